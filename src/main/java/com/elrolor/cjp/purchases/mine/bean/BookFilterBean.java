/*
 * Holds one market entry for filtering books: the market id and name, a wait_tack_ count and the
 * shops under that market. Each ShopListBean carries a shop's id, name, count_ and its own
 * wait_tack_. Only getters and setters are here, so the market-level wait_tack_ is not derived
 * from the shops' values in this class.
 */
package com.elrolor.cjp.purchases.mine.bean;

import java.util.List;

public class BookFilterBean {

    private long market_id_;
    private String market_name_;
    private int wait_tack_;
    /**
     * Null until setShopList runs, so callers iterating it should check first.
     */
    private List<ShopListBean> shopList;

    public long getMarket_id_() {
        return market_id_;
    }

    public void setMarket_id_(long market_id_) {
        this.market_id_ = market_id_;
    }

    public String getMarket_name_() {
        return market_name_;
    }

    public void setMarket_name_(String market_name_) {
        this.market_name_ = market_name_;
    }

    public int getWait_tack_() {
        return wait_tack_;
    }

    public void setWait_tack_(int wait_tack_) {
        this.wait_tack_ = wait_tack_;
    }

    public List<ShopListBean> getShopList() {
        return shopList;
    }

    public void setShopList(List<ShopListBean> shopList) {
        this.shopList = shopList;
    }

    /**
     * One shop row within a market; its field names match the keys in the sample below.
     */
    public static class ShopListBean {
        /**
         * count_ : 3
         * shop_id_ : 15
         * shop_name_ : qwertyuiop
         * wait_tack_ : 0
         */

        private int count_;
        private long shop_id_;
        private String shop_name_;
        /**
         * Kept per shop beside the market-level wait_tack_ in BookFilterBean; nothing here keeps
         * the two in step.
         */
        private int wait_tack_;

        public int getCount_() {
            return count_;
        }

        public void setCount_(int count_) {
            this.count_ = count_;
        }

        public long getShop_id_() {
            return shop_id_;
        }

        public void setShop_id_(long shop_id_) {
            this.shop_id_ = shop_id_;
        }

        public String getShop_name_() {
            return shop_name_;
        }

        public void setShop_name_(String shop_name_) {
            this.shop_name_ = shop_name_;
        }

        public int getWait_tack_() {
            return wait_tack_;
        }

        public void setWait_tack_(int wait_tack_) {
            this.wait_tack_ = wait_tack_;
        }



    }
}
