/*
 * Describes one goods line within a shipment: goods, product and order item ids, name, format
 * text, image, unit price, shipped count and the send record it belongs to. sendinfoBean holds a
 * list of these under infoList. Only getters, setters and an empty constructor are here, and no
 * totals are derived.
 */
package com.elrolor.cjp.purchases.mine.bean;

public class OrderGoodInfo {
    private int count_;//发货数量
    private String format_;
    private long goods_;
    private String goods_name_;
    /**
     * Held as int, unlike the long ids beside it, so values above 2147483647 do not fit.
     */
    private int id_;
    private String main_img_;
    private long order_item_;
    /**
     * Unit price as a double; this class derives no line totals from it.
     */
    private double price_;
    private long product_;
    private long send_;//发货表外键
    /**
     * Leaves every number at 0 and every string null until setters fill them.
     */
    public OrderGoodInfo() {
    }

    public String getFormat_() {
        return format_;
    }

    public void setFormat_(String format_) {
        this.format_ = format_;
    }

    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public long getSend_() {
        return send_;
    }

    public void setSend_(long send_) {
        this.send_ = send_;
    }

    public long getProduct_() {
        return product_;
    }

    public void setProduct_(long product_) {
        this.product_ = product_;
    }

    public long getOrder_item_() {
        return order_item_;
    }

    public void setOrder_item_(long order_item_) {
        this.order_item_ = order_item_;
    }

    public long getGoods_() {
        return goods_;
    }

    public void setGoods_(long goods_) {
        this.goods_ = goods_;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

    public String getMain_img_() {
        return main_img_;
    }

    public void setMain_img_(String main_img_) {
        this.main_img_ = main_img_;
    }

    public String getGoods_name_() {
        return goods_name_;
    }

    public void setGoods_name_(String goods_name_) {
        this.goods_name_ = goods_name_;
    }
}
