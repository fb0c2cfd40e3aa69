package com.elrolor.cjp.main.callback;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.main.bean.StationListBean;

import java.util.List;

public interface StationListView extends BaseView{
    /**
     * onAutoLoginFailed gets the phone when the login after registration fails; showStations gets
     * the stations loaded after it succeeds.
     */
    void onAutoLoginFailed(String phone);
    void showStations(List<StationListBean> stations);
}
