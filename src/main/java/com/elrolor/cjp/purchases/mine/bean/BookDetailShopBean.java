/*
 * Groups the book items of one shop with that shop's id, name, phone, batch number and mixed-lot
 * flag, and sums over those items. getAllPrice totals price times count for every item.
 * getAllTakePrice and getAllTakeCount total only items whose status is 2, the same state
 * BookItemListBean.isTake tests. All three return zero when the item list is null or empty.
 */
package com.elrolor.cjp.purchases.mine.bean;

import java.util.List;

public class BookDetailShopBean {

    private int shop_batch_number_;
    private long shop_id_;
    private String shop_phone_;
    private boolean shop_mixedLot_;
    private String shop_name_;
    private List<BookItemListBean> itemList;


    public int getShop_batch_number_() {
        return shop_batch_number_;
    }

    public void setShop_batch_number_(int shop_batch_number_) {
        this.shop_batch_number_ = shop_batch_number_;
    }

    public void setShop_phone_(String shop_phone_) {
        this.shop_phone_ = shop_phone_;
    }

    public boolean isShop_mixedLot_() {
        return shop_mixedLot_;
    }

    public void setShop_mixedLot_(boolean shop_mixedLot_) {
        this.shop_mixedLot_ = shop_mixedLot_;
    }

    public long getShop_id_() {
        return shop_id_;
    }

    public String getShop_phone_() {
        return shop_phone_;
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

    public List<BookItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<BookItemListBean> itemList) {
        this.itemList = itemList;
    }

    /**
     * Example: items priced 2.5 x 4 and 10 x 1 give 2.5*4 + 10*1 = 20.0.
     */
    public double getAllPrice(){
        double price = 0;
        if (itemList != null && itemList.size() > 0){
            for (BookItemListBean itemBean : itemList) {
                price = price + itemBean.getPrice_() * itemBean.getCount_();
            }
        }
        return price;
    }

    /**
     * An item with a null status reads as 1 through getStatus_, so it is left out here. Example:
     * items (2.5 x 4, status 2) and (10 x 1, status 1) give 10.0.
     */
    public double getAllTakePrice(){
        double price = 0;
        if (itemList != null && itemList.size() > 0){
            for (BookItemListBean itemBean : itemList) {
                if (itemBean.getStatus_() == 2){
                    price = price + itemBean.getPrice_() * itemBean.getCount_();
                }
            }
        }
        return price;
    }

    /**
     * Counts units, not items: two status-2 items with counts 3 and 5 give 8. The sum is an int,
     * so very large counts can overflow.
     */
    public int getAllTakeCount(){
        int count = 0;
        if (itemList != null && itemList.size() > 0){
            for (BookItemListBean itemBean : itemList) {
                count = itemBean.getStatus_() == 2 ? count + itemBean.getCount_() : count;
            }
        }
        return count;
    }

}
