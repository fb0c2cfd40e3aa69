package com.elrolor.cjp.purchases.market.callback;

import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;
import com.elrolor.cjp.purchases.market.bean.AreaBean;

import java.util.List;

/**
 * Receives the results of loading areas and shops, each with a position.
 */
public interface AreaLoadCallback {
    void onAreaLoaded(AreaBean area, int position);

    void onAreasLoaded(List<AreaBean> areas, int position);

    void onAreasRefreshed(List<AreaBean> areas, int position);


    /**
     * 加载商铺
     */
    void onShopsLoaded(boolean hasMore, int first_page, long isnext, List<ShopHomeBean> shopArrayList, int hasNext);
}
