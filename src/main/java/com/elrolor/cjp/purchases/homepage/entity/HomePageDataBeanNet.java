/*
 * Describes one home-page module with one payload field for each kind of module, and getData picks
 * among them by the numeric type_. The layout fields (name, sort, spacing, display count, creation
 * time) are common to every kind. cloneData copies only those fields plus type_, giving an empty
 * module of the same kind. TodayNewGoodsModule is the payload returned for type 5, and
 * setTodayNewGoods replaces its goods list in place.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import com.elrolor.cjp.purchases.sample.bean.SampleDetailBean;

import java.util.List;

public class HomePageDataBeanNet {
    private SampleDetailBean sampleBean;

    public List<SampleDetailBean> getSampleList() {
        return sampleList;
    }

    private List<SampleDetailBean> sampleList;

    public void setType_(int type_) {
        this.type_ = type_;
    }

    /**
     * Decides which payload getData returns. Changing it through setType_ redirects getData
     * without touching any payload field.
     */
    private int type_;
    /**
     * 轮播图
     */
    private List<BannerBean> bannerList;
    private String name_;
    private int sort_;

    public List<FunctionNevigationBean> getNavigationList() {
        return navigationList;
    }
    /**
     * 功能导航
     */
    private List<FunctionNevigationBean> navigationList;

    private List<SuperHeadlineBean> sysArticleList;

    public List<HomeLiveBean> getLiveList() {
        return liveList;
    }

    private List<HomeLiveBean> liveList;
    private int up_space_;
    private int down_space_;
    private String create_time_;
    private long subject_;
    private TopicPromotionBean subject;

    public MarketBean getShopByHome() {
        return shopByHome;
    }

    private MarketBean shopByHome;
    private long goods;
    private GroupBuyActivityBean groupActivity;

    public TodayNewGoodsModule getLatelyGoodsByHome() {
        return latelyGoodsByHome;
    }

    private TodayNewGoodsModule latelyGoodsByHome;

    /**
     * This is an inner class, not a static one. Creating an instance needs an enclosing
     * HomePageDataBeanNet, as in outer.new TodayNewGoodsModule().
     */
    public class TodayNewGoodsModule {

        public int getNewGoodsInWeek() {
            return newGoodsInWeek;
        }

        public void setNewGoodsInWeek(int newGoodsInWeek) {
            this.newGoodsInWeek = newGoodsInWeek;
        }

        private int newGoodsInWeek;

        public List<TodayGoodsBean> getLatelyGoodsList() {
            return latelyGoodsList;
        }

        public void setLatelyGoodsList(List<TodayGoodsBean> latelyGoodsList) {
            this.latelyGoodsList = latelyGoodsList;
        }

        private List<TodayGoodsBean> latelyGoodsList;
    }

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public int getDisplay_count_() {
        return display_count_;
    }

    public int getDown_space_() {
        return down_space_;
    }

    public int getId_() {
        return id_;
    }

    public BannerBean getImgBanner() {
        return imgBanner;
    }

    public long getImg_banner_() {
        return img_banner_;
    }

    public String getName_() {
        return name_;
    }

    public int getSort_() {
        return sort_;
    }

    public long getSubject_() {
        return subject_;
    }

    public TopicPromotionBean getSubject() {
        return subject;
    }

    public List<SuperHeadlineBean> getSysArticleList() {
        return sysArticleList;
    }

    public int getType_() {
        return type_;
    }

    private int display_count_;

    public SampleDetailBean getSampleBean() {
        return sampleBean;
    }

    public void setSampleBean(SampleDetailBean sampleBean) {
        this.sampleBean = sampleBean;
    }

    private int id_;
    private BannerBean imgBanner;
    private long img_banner_;

    /**
     * Returns up_space_ and is the only getter for that field in this class.
     */
    public int getUs_space_() {
        return up_space_;
    }

    /**
     * 按模块类型返回对应数据，未知类型返回null
     */
    public <T> T getData() {
        T data = null;
        // Each type_ maps to one field: 1 bannerList, 2 navigationList, 3 sysArticleList, 4
        // liveList, 5 latelyGoodsByHome, 6 shopByHome, 7 subject, 8 imgBanner, 9 groupActivity, 31
        // sampleBean. Any other value, including the default 0, leaves data null. The cast is
        // unchecked, so with type_ 4 a caller assigning the result to MarketBean gets a
        // ClassCastException at its own assignment, not here.
        switch (type_) {
            case 1:
                data=(T)bannerList;
                break;
                case 31:
                    data=(T)sampleBean;
                    break;
            case 2:
                data = (T)navigationList;
                break;
            case 3:
                data = (T)sysArticleList;
                break;
            case 4:
                data = (T)liveList;
                break;
            case 6:
                data = (T)shopByHome;
                break;
            case 5:
                data = (T)latelyGoodsByHome;
                break;
            case 7:
                data = (T)subject;
                break;
            case 8:
                data = (T)imgBanner;
                break;
            case 9:
                data = (T)groupActivity;
                break;
        }
        return data;
    }

    /**
     * Requires latelyGoodsByHome to be set already. If it is null, this throws
     * NullPointerException. The given list reference is stored as it is.
     */
    public void setTodayNewGoods(List<TodayGoodsBean> todayGoodsBeanList) {
        latelyGoodsByHome.setLatelyGoodsList(todayGoodsBeanList);
    }

    /**
     * The new instance leaves every list, nested bean and id at null or 0. As a result, getData on
     * the copy returns null for every type until a payload is set, and setSampleBean is the only
     * payload setter. setTodayNewGoods on a clone throws, because latelyGoodsByHome stays null.
     */
    public HomePageDataBeanNet cloneData() {
        HomePageDataBeanNet data = new HomePageDataBeanNet();
        data.create_time_ = this.create_time_;
        data.down_space_ = this.down_space_;
        data.name_ = this.name_;
        data.sort_ = this.sort_;
        data.up_space_ = this.up_space_;
        data.type_ = this.type_;
        return data;
    }
}
