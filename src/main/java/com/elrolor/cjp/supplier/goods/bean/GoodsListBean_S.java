/*
 * Holds one row of a goods list: ids, names, prices, counts, flags and tag strings, plus a local
 * isSelect flag. Every field has a getter. Only code_, id_, main_img_, name_, price_, sale_count_,
 * single_price_ and stock_ have setters, and setSelect covers isSelect. No method of this class
 * assigns any other field.
 */
package com.elrolor.cjp.supplier.goods.bean;

public class GoodsListBean_S {
    /**
     * type_ and goods_type_ are separate int fields with separate getters; nothing here relates
     * them.
     */
    private int type_;
    private long id_;
    private String name_;
    private String main_img_;
    /**
     * Both prices are primitive doubles, so a missing value reads as 0.0, unlike the boxed
     * single_price_ in AddGoodsBean.
     */
    private double price_;
    private double single_price_;

    private String code_;

    private int putaway_;
    private int sale_count_;
    private int stock_;

    private boolean is_img_;
    private boolean is_video_;

    private int goods_type_;
    /**
     * Selection state is kept on the row itself, apart from the goods data; it starts false and
     * only setSelect changes it.
     */
    private boolean isSelect;



    public int getGoods_type_() {
        return goods_type_;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Declared between methods; it has a getter but no setter, like the fields that follow it.
     */
    private String classify_names_;

    public String getClassify_names_() {
        return classify_names_;
    }

    private int status_;
    private int view_count_;
    private long shop_;
    private String mod_time_;

    private boolean is_public_;
    private boolean is_notice_;
    private boolean is_being_;
    private boolean is_hot_;
    private boolean is_often_;

    private String style_;
    private String style_names_;
    private String space_;
    private String space_names_;
    private String type_name_;
    private String ship_;
    private String introduce_;
    private String classify_;
    private String call_names_;
    private String call_;

    public String getCode_() {
        return code_;
    }

    public long getId_() {
        return id_;
    }

    public String getIntroduce_() {
        return introduce_;
    }

    public boolean is_being_() {
        return is_being_;
    }

    public boolean is_hot_() {
        return is_hot_;
    }

    public boolean is_img_() {
        return is_img_;
    }

    public boolean is_notice_() {
        return is_notice_;
    }

    public boolean is_often_() {
        return is_often_;
    }

    public boolean is_public_() {
        return is_public_;
    }

    public boolean is_video_() {
        return is_video_;
    }

    public String getMain_img_() {
        return main_img_;
    }

    public String getMod_time_() {
        return mod_time_;
    }

    public String getName_() {
        return name_;
    }

    public double getPrice_() {
        return price_;
    }

    public int getPutaway_() {
        return putaway_;
    }

    public int getSale_count_() {
        return sale_count_;
    }

    public String getShip_() {
        return ship_;
    }

    public long getShop_() {
        return shop_;
    }

    public double getSingle_price_() {
        return single_price_;
    }

    public String getSpace_() {
        return space_;
    }

    public String getSpace_names_() {
        return space_names_;
    }

    public int getStatus_() {
        return status_;
    }

    public int getStock_() {
        return stock_;
    }

    public String getStyle_() {
        return style_;
    }

    public String getStyle_names_() {
        return style_names_;
    }

    public int getType_() {
        return type_;
    }

    public String getType_name_() {
        return type_name_;
    }

    public int getView_count_() {
        return view_count_;
    }

    public String getClassify_() {
        return classify_;
    }

    public String getCall_names_() {
        return call_names_;
    }

    public String getCall_() {
        return call_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public void setMain_img_(String main_img_) {
        this.main_img_ = main_img_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public void setPrice_(double price_) {
        this.price_ = price_;
    }

    public void setSale_count_(int sale_count_) {
        this.sale_count_ = sale_count_;
    }

    /**
     * Takes a primitive, so unlike AddGoodsBean.setSingle_price_ it cannot be given null.
     */
    public void setSingle_price_(double single_price_) {
        this.single_price_ = single_price_;
    }

    public void setStock_(int stock_) {
        this.stock_ = stock_;
    }
}
