/*
 * Collects the fields of a new order request: payment and shipping choices, recipient details, the
 * shop ID and a list of line items. Line items are either set directly or built from
 * BookItemListBean entries through setItemListByBook. That method copies the needed IDs and counts
 * into the nested ItemListBean. The source field starts as "APP" and changes only through its
 * setter.
 */
package com.elrolor.cjp.purchases.order.bean;

import com.elrolor.cjp.purchases.mine.bean.BookItemListBean;

import java.util.ArrayList;
import java.util.List;

public class OrderCreateBean {
    private int pay_way_; //支付方式
    private String logistics_; //物流备注
    private String msg_; //留言
    /**
     * The initializer and the constructor both assign "APP", so every new instance starts with
     * this value until setSource_ is called.
     */
    private String source_ = "APP"; //订单来源

    private int send_choose_; //发货方式

    private int shipping_way_; //运送方式

    private long shop_; //店铺id

    private String taker_address_; //收货地址1

    private String taker_detail_; //收货地址详细

    private String taker_name_; //收货人
    private String taker_phone_; //收货人电话

    /**
     * Null until set. setItemListByBook also leaves it null when given no books.
     */
    private List<ItemListBean> itemList;

    public OrderCreateBean() {
        source_ = "APP";
    }

    public int getPay_way_() {
        return pay_way_;
    }

    public void setPay_way_(int pay_way_) {
        this.pay_way_ = pay_way_;
    }

    public String getLogistics_() {
        return logistics_;
    }

    public void setLogistics_(String logistics_) {
        this.logistics_ = logistics_;
    }

    public String getMsg_() {
        return msg_;
    }

    public void setMsg_(String msg_) {
        this.msg_ = msg_;
    }

    public int getSend_choose_() {
        return send_choose_;
    }

    public void setSend_choose_(int send_choose_) {
        this.send_choose_ = send_choose_;
    }

    public int getShipping_way_() {
        return shipping_way_;
    }

    public void setShipping_way_(int shipping_way_) {
        this.shipping_way_ = shipping_way_;
    }

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    public String getSource_() {
        return source_;
    }

    public void setSource_(String source_) {
        this.source_ = source_;
    }

    public String getTaker_address_() {
        return taker_address_;
    }

    public void setTaker_address_(String taker_address_) {
        this.taker_address_ = taker_address_;
    }

    public String getTaker_detail_() {
        return taker_detail_;
    }

    public void setTaker_detail_(String taker_detail_) {
        this.taker_detail_ = taker_detail_;
    }

    public String getTaker_name_() {
        return taker_name_;
    }

    public void setTaker_name_(String taker_name_) {
        this.taker_name_ = taker_name_;
    }

    public String getTaker_phone_() {
        return taker_phone_;
    }

    public void setTaker_phone_(String taker_phone_) {
        this.taker_phone_ = taker_phone_;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    /**
     * Replaces any previous list outright. Null or empty input sets itemList to null, not an empty
     * list. Each book becomes one item in the same order. Example: two books in, two ItemListBean
     * entries out, each with its book's count, goods and product.
     */
    public void setItemListByBook(List<BookItemListBean> books) {
        if (books != null && books.size() > 0) {
            List<ItemListBean> items = new ArrayList<>();
            ItemListBean itemBean;
            for (BookItemListBean book : books) {
                itemBean = new ItemListBean();
                itemBean.setCount_(book.getCount_());
                itemBean.setGoods_(book.getGoods_());
                // The book's own id_, not its goods or product ID, becomes item_id_.
                itemBean.setItem_id_(book.getId_());
                itemBean.setProduct_(book.getProduct_());
                items.add(itemBean);
            }
            itemList = items;
        } else {
            itemList = null;
        }
    }

    /**
     * Static nested type that carries only the four values copied from a book. It keeps no
     * reference to the book or to the enclosing order.
     */
    public static class ItemListBean {

        private int count_;
        private long goods_;
        private long item_id_;
        private long product_;

        public int getCount_() {
            return count_;
        }

        public void setCount_(int count_) {
            this.count_ = count_;
        }

        public long getGoods_() {
            return goods_;
        }

        public void setGoods_(long goods_) {
            this.goods_ = goods_;
        }

        public long getItem_id_() {
            return item_id_;
        }

        public void setItem_id_(long item_id_) {
            this.item_id_ = item_id_;
        }

        public long getProduct_() {
            return product_;
        }

        public void setProduct_(long product_) {
            this.product_ = product_;
        }
    }
}
