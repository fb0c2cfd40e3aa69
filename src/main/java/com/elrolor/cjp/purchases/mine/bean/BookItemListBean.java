/*
 * Represents one line in a book: its book, goods, product and shop ids, format text, name, image,
 * unit price, count and status. The id and status are boxed so an unset value can be told apart,
 * and their getters map null to 0 and 1. The seven-argument constructor fills the goods fields and
 * sets status 2, the value that isTake and BookDetailShopBean's take totals look for. The
 * no-argument constructor leaves status null.
 */
package com.elrolor.cjp.purchases.mine.bean;

public class BookItemListBean {

    /**
     * book_ : 5
     * count_ : 12
     * format_ : 50KG//波斯特1
     * goods_ : 146
     * goods_name_ : 波斯特毛
     * id_ : 72
     * product_ : 65
     * shop_ : 15
     * shop_name_ : qwertyuiop
     * status_ : 1
     */

    private long book_;
    private int count_;
    private String format_;
    private long goods_;
    private String goods_name_;
    /**
     * Boxed so it can be null when unset; getId_ reads null as 0.
     */
    private Long id_;
    private String main_img_;
    private double price_;
    private long product_;
    private long shop_;
    private String shop_name_;
    /**
     * Null means never set. getStatus_ reports it as 1 and isTake reports false, while setStatus_
     * only ever stores a non-null value.
     */
    private Integer status_;
    private int goods_batch_number_;/*批发起始量*/

    public BookItemListBean() {
    }

    /**
     * Leaves book_, shop_, id_ and shop_name_ unset, so book_, shop_ and getId_ read 0 until their
     * setters run.
     */
    public BookItemListBean(int count_, String format_, long goods_, String goods_name_, String main_img_, double price_, long product_) {
        this.count_ = count_;
        this.format_ = format_;
        this.goods_ = goods_;
        this.goods_name_ = goods_name_;
        this.main_img_ = main_img_;
        this.price_ = price_;
        this.product_ = product_;
        // Goes through the setter, so status_ is boxed from 2, and items built this way count in
        // BookDetailShopBean's take totals at once.
        setStatus_(2);
    }

    public int getGoods_batch_number_() {
        return goods_batch_number_;
    }

    public void setGoods_batch_number_(int goods_batch_number_) {
        this.goods_batch_number_ = goods_batch_number_;
    }

    public long getBook_() {
        return book_;
    }

    public void setBook_(long book_) {
        this.book_ = book_;
    }

    public int getCount_() {
        return count_;
    }

    public void setCount_(int count_) {
        this.count_ = count_;
    }

    public String getFormat_() {
        return format_;
    }

    public void setFormat_(String format_) {
        this.format_ = format_;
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

    /**
     * Unboxing a null Long would throw NullPointerException, so null is mapped to 0 here.
     */
    public long getId_() {
        return id_ == null ? 0 : id_;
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

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    public String getShop_name_() {
        return shop_name_;
    }

    public void setShop_name_(String shop_name_) {
        this.shop_name_ = shop_name_;
    }

    /**
     * Example: new BookItemListBean().getStatus_() returns 1, so code comparing the result to 2
     * treats an unset status as not 2.
     */
    public int getStatus_() {
        return status_ == null ? 1 : status_;
    }

    public void setStatus_(int status_) {
        this.status_ = status_;
    }

    /**
     * Checks the boxed field directly: null gives false without unboxing, and only 2 gives true.
     */
    public boolean isTake(){
        return status_ != null && status_ == 2;
    }

    /**
     * Defaults to 0; neither constructor sets it.
     */
    private int putaway_;

    public int getPutaway_() {
        return putaway_;
    }

    public void setPutaway_(int putaway_) {
        this.putaway_ = putaway_;
    }
}
