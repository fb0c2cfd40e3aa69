/*
 * Groups a supplier total with a list of shops for a home-page market module, which
 * HomePageDataBeanNet returns as the payload for type 6. Each HomeShopListBean carries a shop's
 * contact, address, name, header image, main-sale text, detail and code, a favorite flag, a goods
 * count and a list of its goods. Every accessor reads or replaces a field directly, with no
 * copying or validation.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;

import java.util.List;

public class MarketBean {
    /**
     * supplyCount is stored as given and is not counted from homeShopList. For example, a list of
     * 4 shops can sit beside a supplyCount of 300.
     */
    private int supplyCount;
    private List<HomeShopListBean> homeShopList;

    public int getSupplyCount() {
        return supplyCount;
    }

    public void setSupplyCount(int supplyCount) {
        this.supplyCount = supplyCount;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every other
     * holder of this bean.
     */
    public List<HomeShopListBean> getHomeShopList() {
        return homeShopList;
    }

    public void setHomeShopList(List<HomeShopListBean> homeShopList) {
        this.homeShopList = homeShopList;
    }


    /**
     * Static nested class, so it can be built as new MarketBean.HomeShopListBean() without a
     * MarketBean instance.
     */
    public static class HomeShopListBean {
        private List<GoodsBean> goodsList;
        private long id_;
        private String linkman_;
        private String phone_;
        private String adress_;
        private String header_;
        private String header_img_;
        private String main_sale_;
        private String name_;
        private String detail_;
        private String code_;
        /**
         * goodsCount and goodsList are independent, because setGoodsList does not update
         * goodsCount. For example, 3 listed goods may appear beside a goodsCount of 120.
         */
        private int goodsCount;
        /**
         * Primitive boolean, so an unset value reads as false.
         */
        private boolean favorite;
        private int keeper_;

        public List<GoodsBean> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<GoodsBean> goodsList) {
            this.goodsList = goodsList;
        }

        public String getAdress_() {
            return adress_;
        }

        public void setAdress_(String adress_) {
            this.adress_ = adress_;
        }

        public String getCode_() {
            return code_;
        }

        public void setCode_(String code_) {
            this.code_ = code_;
        }

        public String getDetail_() {
            return detail_;
        }

        public void setDetail_(String detail_) {
            this.detail_ = detail_;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }

        public String getHeader_() {
            return header_;
        }

        public void setHeader_(String header_) {
            this.header_ = header_;
        }

        public String getHeader_img_() {
            return header_img_;
        }

        public void setHeader_img_(String header_img_) {
            this.header_img_ = header_img_;
        }

        public long getId_() {
            return id_;
        }

        public void setId_(long id_) {
            this.id_ = id_;
        }

        public int getKeeper_() {
            return keeper_;
        }

        public void setKeeper_(int keeper_) {
            this.keeper_ = keeper_;
        }

        public String getLinkman_() {
            return linkman_;
        }

        public void setLinkman_(String linkman_) {
            this.linkman_ = linkman_;
        }

        public String getMain_sale_() {
            return main_sale_;
        }

        public void setMain_sale_(String main_sale_) {
            this.main_sale_ = main_sale_;
        }

        public String getName_() {
            return name_;
        }

        public void setName_(String name_) {
            this.name_ = name_;
        }

        public String getPhone_() {
            return phone_;
        }

        public void setPhone_(String phone_) {
            this.phone_ = phone_;
        }
    }
}
