package com.elrolor.cjp.main.callback;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.main.bean.StationListBean;

import java.util.List;

public interface StationListView extends BaseView{
    /**
     * View side of the station list: a text message or the stations to display.
     */
    void showMessage(String msg);
    void showStations(List<StationListBean> stations);
}
