/*
 * Holds one goods line of an order as plain fields with getters and setters and no logic, so each
 * value is only what was stored. Besides count, sent count, price and the goods, product and order
 * numbers, it carries a shippable quantity and a selection flag, and nothing here derives either
 * of them from the other fields.
 */
package com.elrolor.cjp.purchases.order.bean;

public class OrderGoodsItemBean {
    /**
     * count_, sended_count_ and sendPlanCount are independent ints; nothing here keeps
     * sended_count_ at or below count_, or sendPlanCount within their difference.
     */
    private int count_;
    private String create_time_;
    private String format_;
    private String format_code_;
    private long goods_;
    private String goods_name_;
    private long id_;
    private String main_img_;
    private long order_;
    /**
     * price_ is a double, so sums of prices can pick up binary rounding; for example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double price_;
    private long product_;
    private int sended_count_;
    private int status_;
    private int sendPlanCount;//可发货数量
    /**
     * Selection flag for this line. It is false until setSelect is called, and the bean never
     * changes it on its own.
     */
    private boolean isSelect;
    private int goods_type_;//商品类型

    /**
     * goods_type_ can be read but not set through this class, and its default is 0.
     */
    public int getGoods_type_() {
        return goods_type_;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getSendPlanCount() {
        return sendPlanCount;
    }

    public void setSendPlanCount(int sendPlanCount) {
        this.sendPlanCount = sendPlanCount;
    }

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public String getFormat_() {
        return format_;
    }

    public void setFormat_(String format_) {
        this.format_ = format_;
    }

    public String getFormat_code_() {
        return format_code_;
    }

    public void setFormat_code_(String format_code_) {
        this.format_code_ = format_code_;
    }

    public long getGoods_() {
        return goods_;
    }

    public void setGoods_(long goods_) {
        this.goods_ = goods_;
    }

    public String getGoods_name_() {
        return goods_name_;
    }

    public void setGoods_name_(String goods_name_) {
        this.goods_name_ = goods_name_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getMain_img_() {
        return main_img_;
    }

    public void setMain_img_(String main_img_) {
        this.main_img_ = main_img_;
    }

    public long getOrder_() {
        return order_;
    }

    public void setOrder_(long order_) {
        this.order_ = order_;
    }

    public double getPrice_() {
        return price_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public long getProduct_() {
        return product_;
    }

    public void setProduct_(long product_) {
        this.product_ = product_;
    }

    public int getSended_count_() {
        return sended_count_;
    }

    public void setSended_count_(int sended_count_) {
        this.sended_count_ = sended_count_;
    }

    public int getStatus_() {
        return status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }
}
