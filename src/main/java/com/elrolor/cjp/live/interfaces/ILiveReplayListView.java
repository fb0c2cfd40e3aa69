/*
 * Replay list callbacks: loaded lives on success, otherwise an error code and message.
 */
package com.elrolor.cjp.live.interfaces;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.live.bean.GetLiveListResult;

public interface ILiveReplayListView extends BaseView {

    void getMyLiveSuccess(GetLiveListResult result);
    void getMyLiveFail(int code,String msg);

}
