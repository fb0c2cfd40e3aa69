/*
 * Carries one request to add a goods item to a book, identified by book, goods and shop ids, with
 * the chosen products and a count for each. The two clone methods build a new bean field by field.
 * The one-argument version puts in a different book id, so one selection can be reused with
 * another book.
 */
package com.elrolor.cjp.purchases.mine.bean;

import java.util.List;

public class AddGoodsToBookBean{

    private long book_;
    private long goods_;
    private long shop_;
    /**
     * Both clone methods pass this same list reference to the copy, so changing entries through a
     * clone also changes them here.
     */
    private List<AddBookFormatBean> productList;

    public List<AddBookFormatBean> getProductList() {
        return productList;
    }

    public void setProductList(List<AddBookFormatBean> productList) {
        this.productList = productList;
    }


    public long getBook_() {
        return book_;
    }

    public void setBook_(long book_) {
        this.book_ = book_;
    }

    public long getGoods_() {
        return goods_;
    }

    public void setGoods_(long goods_) {
        this.goods_ = goods_;
    }

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    @Override
    public AddGoodsToBookBean clone() {
        AddGoodsToBookBean addGoodsToBookBean = new AddGoodsToBookBean();
        addGoodsToBookBean.setBook_(this.book_);
        addGoodsToBookBean.setShop_(this.shop_);
        addGoodsToBookBean.setGoods_(this.goods_);
        addGoodsToBookBean.setProductList(productList);
        return addGoodsToBookBean;
    }

    /**
     * Works like clone() except that book_ comes from the argument. For example, clone(7) on a
     * bean with shop 3 gives book 7, shop 3, the same goods and the same list.
     */
    public AddGoodsToBookBean clone(long book_) {
        AddGoodsToBookBean addGoodsToBookBean = new AddGoodsToBookBean();
        addGoodsToBookBean.setBook_(book_);
        addGoodsToBookBean.setShop_(this.shop_);
        addGoodsToBookBean.setGoods_(this.goods_);
        addGoodsToBookBean.setProductList(productList);
        return addGoodsToBookBean;
    }

    /**
     * One product line of the request; count_ holds the quantity wanted for that product.
     */
    public static class AddBookFormatBean {
        public long product_;//sku_id
        public int count_;
    }

}
