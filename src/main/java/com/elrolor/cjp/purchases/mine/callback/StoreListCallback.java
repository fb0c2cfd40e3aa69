package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.purchases.market.bean.StoreBean;

import java.util.List;

public interface StoreListCallback {

    /**
     * shopId is a boxed Long, so implementers may receive null.
     */
    void showStores(List<StoreBean> items, Long shopId);

}
