/*
 * Groups the home-page payload: a new-video flag, live list, banners, hot goods and their total
 * count.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import java.util.List;

public class HomeBean {
    public boolean newVideo_;
    public List<HomeLiveBean> liveList;
    public List<BannerBean> banner;
    public List<HomeHotGoodsBean> hotGoodsList;
    public long hotGoodsCount_;
}
