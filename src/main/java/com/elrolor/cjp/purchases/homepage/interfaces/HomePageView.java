/*
 * Screen callback for a home page load. One call delivers the result flag, the banners, the live
 * items, the hot goods and a total count together. Error reporting comes from ErrorListener.
 */
package com.elrolor.cjp.purchases.homepage.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;
import com.elrolor.cjp.purchases.homepage.entity.HomeHotGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.HomeLiveBean;

import java.util.List;

public interface HomePageView extends ErrorListener {

    void showHomeData(boolean result,
                      List<BannerBean> banner_res,
                      List<HomeLiveBean> homeLiveBeen,
                      long total,
                      List<HomeHotGoodsBean> homeHotGoodsBeen);
}
