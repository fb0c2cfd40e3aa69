package com.elrolor.cjp.purchases.market.callback;

import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;
import com.elrolor.cjp.purchases.market.bean.AreaBean;

import java.util.List;

/**
 * Receives the results of loading floors, favourite shops, markets and shops, each with the
 * filter state.
 */
public interface AreaLoadCallback {
    void onFloorsLoaded(AreaBean area, int filterState);

    void onFavoriteShopsLoaded(List<AreaBean> favorites, int filterState);

    void onMarketsLoaded(List<AreaBean> markets, int filterState);


    /**
     * 加载商铺
     */
    void onShopsLoaded(boolean success, int mode, long total, List<ShopHomeBean> shops, int filterState);
}
