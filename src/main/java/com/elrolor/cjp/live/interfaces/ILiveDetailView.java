/*
 * View callbacks for a live detail screen; each reports a success flag with the detail, reminder
 * state or share data.
 */
package com.elrolor.cjp.live.interfaces;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.live.bean.LiveShareBean;
import com.elrolor.cjp.purchases.homepage.entity.LiveBean;

public interface ILiveDetailView extends BaseView{

    void onLiveDetail(boolean success, LiveBean live);
    void onSetTip(boolean success, boolean isTip );
    void onLiveShare(boolean success,LiveShareBean shareBean);
}
