/*
 * Describes one goods item for the today goods feed, with its columns mapped by xUtils and the
 * class made Serializable. Nested lists of images, comments, likes and formats are stored in
 * columns as JSON strings, while the matching List fields hold parsed objects. The helper methods
 * read only the List fields. isFormatCountZero tells whether any format has a chosen quantity
 * above zero.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;

public class BaseTodayGoodsBean implements Serializable{
    /**
     * Type codes that setType stores in the private type field.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_URL = 1;
    public static final int TYPE_VIDEO = 2;

    @Column(isId = true,name = "id")
    public int local_id;
    @Column(name = "code_")
    public String code_;
    @Column(name = "create_time_")
    public String create_time_;
    @Column(name = "id_")
    public long id_;
    @Column(name = "introduce_")
    public String introduce_;
    @Column(name = "is_focus_")
    public boolean is_focus_;
    @Column(name = "is_hot_")
    public boolean is_hot_;
    @Column(name = "is_like_")
    public boolean is_like_;
    @Column(name = "is_manager_ ")
    public boolean is_manager_;
    @Column(name = "is_video_")
    public boolean is_video_;
    @Column(name = "main_img_")
    public String main_img_;
    @Column(name = "mod_time_")
    public String mod_time_;
    @Column(name = "name_")
    public String name_;
    @Column(name = "price_")
    public double price_;
    @Column(name = "sale_count_")
    public long sale_count_;
    @Column(name = "shop_")
    public long shop_;
    @Column(name = "shop_name_")
    public String shop_name_;
    @Column(name = "stock_")
    public long stock_;
    @Column(name = "view_count_")
    public long view_count_;
    @Column(name = "header_img_")
    public String header_img_;
    @Column(name = "adress_")
    public String adress_;
    @Column(name = "single_price_")
    public double single_price_;//单批价格
    @Column(name = "detail_")
    public String detail_;
    @Column(name = "is_being_")
    public boolean is_being_;
    @Column(name = "ship_")
    public String ship_;
    @Column(name = "batch_number_")
    public int batch_number_;
    /**
     * The four *Json columns hold the lists as text; nothing in this class converts between them
     * and the List fields below.
     */
    @Column(name = "goods_img_list")
    public String goodsImgListJson;
    @Column(name = "goods_comment_list")
    public String goodsCommentListJson;
    @Column(name = "goods_like_list")
    public String goodsLikeListJson;
    @Column(name = "product_list")
    public String productListJson;

    public List<GoodsImageBean> goodsImgList;
    public List<GoodsComentBean> goodsCommentList;
    public List<GoodsLikesBean> goodsLikeList;
    public List<GoodsFormatBean> productList;

    private int type = TYPE_IMAGE;

    /**
     * Returns false for both a null and an empty list, so callers need no separate null check.
     */
    public boolean hasComment(){
        return goodsCommentList != null && goodsCommentList.size() > 0;
    }

    /**
     * Same rule as hasComment, applied to the like list.
     */
    public boolean hasLikes(){
        return goodsLikeList !=null && goodsLikeList.size() >0;
    }

    // always reports the image type; the stored type is not returned
    public int getType(){
        return TYPE_IMAGE;
    }

    public void setType(int type){
        this.type = type;
    }

    /**
     * Returns true when the format list is null or empty, or when every format's num is zero or
     * less. For example, nums [0, 2] return false on reaching the second entry.
     */
    public boolean isFormatCountZero() {
        if(productList == null || productList.size() == 0){
            return true;
        }
        for (GoodsFormatBean formatBean : productList) {
            if (formatBean.num > 0) {
                return false;
            }
        }
        return true;
    }
}
