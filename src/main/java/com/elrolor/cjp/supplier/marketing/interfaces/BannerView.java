/*
 * Lets a screen receive banner list results, and errors through the inherited ErrorListener.
 */
package com.elrolor.cjp.supplier.marketing.interfaces;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;

import java.util.List;

public interface BannerView extends ErrorListener {
    /**
     * 轮播图加载
     */
    void onBannersLoaded(boolean result,  List<BannerBean> banners);
}
