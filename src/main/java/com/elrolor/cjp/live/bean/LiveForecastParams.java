/*
 * Builds the request parameters a host sends to create a live preview, including a list of goods
 * entries. setItem_list_FromGoodsList replaces that list with one ItemListBean per goods ID.
 * getGoodsIds joins the IDs from the list into a comma-separated string.
 */
package com.elrolor.cjp.live.bean;

import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：主播端 直播预告的请求 参数Bean
 *
 */
public class LiveForecastParams {

    private String cover_;
    private String live_time_;
    private long shop_;
    private String title_;
    private long user_;
    private List<ItemListBean> item_list_;

    public String getCover_() {
        return cover_;
    }

    public void setCover_(String cover_) {
        this.cover_ = cover_;
    }

    public String getLive_time_() {
        return live_time_;
    }

    public void setLive_time_(String live_time_) {
        this.live_time_ = live_time_;
    }

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public long getUser_() {
        return user_;
    }

    public void setUser_(long user_) {
        this.user_ = user_;
    }

    public List<ItemListBean> getItem_list_() {
        return item_list_;
    }

    public void setItem_list_(List<ItemListBean> item_list_) {
        this.item_list_ = item_list_;
    }

    public void setItem_list_FromGoodsList(List<GoodsListBean_S> goodsList){
        // Starts a fresh list each time, so earlier entries are dropped. A null input leaves an
        // empty list rather than null.
        item_list_ = new ArrayList<>();
        if (null != goodsList){
            for (GoodsListBean_S goods : goodsList) {
                item_list_.add(new ItemListBean(goods.getId_()));
            }
        }
    }

    public String getGoodsIds(){
        return getGoodsIds(item_list_);
    }

    public static String getGoodsIds(List<ItemListBean> itemList){
        // A null or empty list gives null, not an empty string.
        if (null == itemList || itemList.size() == 0){
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (ItemListBean data : itemList) {
            long goods_id = data.getGoods_();
            stringBuilder.append(goods_id+",");
        }

        // Drops the trailing comma; for example, IDs 12 and 34 build "12,34," and return "12,34".
        if (stringBuilder.length()>0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }
    /**
     * Wraps one goods ID as goods_, the element type of item_list_.
     */
    public static class ItemListBean {

        private long goods_;

        public ItemListBean(long goods_) {
            this.goods_ = goods_;
        }

        public long getGoods_() {
            return goods_;
        }

        public void setGoods_(long goods_) {
            this.goods_ = goods_;
        }
    }
}
