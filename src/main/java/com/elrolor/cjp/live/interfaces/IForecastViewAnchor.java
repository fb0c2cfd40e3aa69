/*
 * View callbacks for an anchor's live forecast screen: deletion, forecast publishing, loading the
 * anchor's lives and goods, and starting a live.
 */
package com.elrolor.cjp.live.interfaces;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.live.bean.GetLiveListResult;
import com.elrolor.cjp.live.bean.LiveForecastBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

import java.util.List;

public interface IForecastViewAnchor extends BaseView{
    void deleteSuccess();
    void publishFial(String msg);
    void getMyLiveSuccess(GetLiveListResult result);
    void publishForecastSuccess(LiveForecastBean bean);
    void getLiveGoodsSuccess(List<GoodsListBean_S> result);
    /**
     * Failure counterpart of getMyLiveSuccess, with error code and message.
     */
    void getMyLiveFail(int code,String msg);
    void startLiveResult(boolean state, Object tag);
}
