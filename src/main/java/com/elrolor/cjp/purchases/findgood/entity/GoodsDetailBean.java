/*
 * Describes one goods item in full, stored in the local goods_detail table through xutils
 * annotations. Beside the mapped server fields, it holds client-side state: a selected shop,
 * format value lists, images and the per-format products chosen for a purchase book. Only the
 * *Json string fields carry @Column, so the object lists themselves are not columns.
 * isFormatCountZero and getAllSelectGoodsCount both scan productList, reading each
 * GoodsFormatBean.num to tell whether anything is chosen and how many in total.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import com.elrolor.cjp.purchases.homepage.entity.GoodsFormatBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "goods_detail")
public class GoodsDetailBean {
    @Column(isId = true, name = "id")
    public int local_id;//本地数据库 id
    @Column(name = "call_")
    public String call_;
    @Column(name = "call_names_")
    public String call_names_;
    @Column(name = "classify_")
    public String classify_;
    @Column(name = "classify_names_")
    public String classify_names_;
    @Column(name = "code_")
    public String code_;
    @Column(name = "create_time_")
    public String create_time_;
    @Column(name = "creator_")
    public long creator_;

    @Column(name = "id_")
    public long id_;//商品id
    @Column(name = "batch_number_")
    public int batch_number_;//拿货倍数（1）
    @Column(name = "introduce_")
    public String introduce_;
    @Column(name = "is_being_")
    public boolean is_being_;//是否商品详情
    @Column(name = "is_hot_")
    public boolean is_hot_;
    @Column(name = "is_img_")
    public boolean is_img_;//是否有图片
    @Column(name = "is_notice_")
    public boolean is_notice_;//上架通知
    @Column(name = "is_often_")
    public boolean is_often_;//是否当季爆款
    @Column(name = "is_public_")
    public boolean is_public_;//是否公开
    @Column(name = "is_subscribe_")
    public boolean is_subscribe_;//是否预约
    @Column(name = "is_video_")
    public boolean is_video_;//是否有视屏
    @Column(name = "is_manager_")//店长
    public boolean is_manager_;


    @Column(name = "main_img_")
    public String main_img_;
    @Column(name = "mod_time_")
    public String mod_time_;
    @Column(name = "name_")
    public String name_;
    @Column(name = "price_")
    public double price_;
    @Column(name = "putaway_")
    public int putaway_;
    @Column(name = "sale_count_")
    public int sale_count_;
    @Column(name = "ship_")
    public String ship_;
    @Column(name = "shop_")
    public long shop_;


    @Column(name = "single_price_")
    public double single_price_;//商品规格单价（0/保持原价，1/最低价，2/最高价）
    @Column(name = "space_")
    public String space_;
    @Column(name = "space_names_")
    public String space_names_;


    @Column(name = "status_")
    public int status_;//商品状态：'0/下架','1/上架','2/删除','3/预发布'
    @Column(name = "stock_")
    public int stock_;
    @Column(name = "style_")
    public String style_;
    @Column(name = "style_names_")
    public String style_names_;

    @Column(name = "type_")
    public int type_;//	否	（色粉1/中花，2/烫钻）默认1
    @Column(name = "type_name_")
    public String type_name_;
    @Column(name = "view_count_")
    public long view_count_;//	否	浏览量数
    @Column(name = "subscribe_count_")
    public int subscribe_count_;//	否	已预定数

    @Column(name = "goods_type_ ")
    public int goods_type_;//商品类型（0/零售，1/新品，2/热卖，3/团购,）

    @Column(name = "property1_")
    public String property1_;
    @Column(name = "property2_")
    public String property2_;

    public ShopBean selectShop;//当前拿货的商品（单规格和多规格都只有一个对象，有多个对象是当前拿货簿）
    @Column(name = "selectShopJson")
    public String selectShopJson;
    /**
     * Not annotated, so it is kept only in memory.
     */
    public int buyer_quality_;

    //图片集合（客户端添加，多规格添加了规格图片集合）
    @Column(name = "goodsImgListJson")
    public String goodsImgListJson;
    /**
     * Not a column; only goodsImgListJson is stored in the table.
     */
    public List<GoodsImageBean> goodsImgList;
    //规格列表1，2（客户端添加）
    @Column(name = "formatList1Json")
    public String formatList1Json;
    /**
     * Not a column; the table keeps formatList1Json instead.
     */
    public List<GoodsFormatValue> formatList1;

    @Column(name = "formatList2Json")
    public String formatList2Json;
    public List<GoodsFormatValue> formatList2;

    //获取拿货簿中的商品，客户端添加
    @Column(name = "productListJson")
    public String productListJson;
    /**
     * Not a column. Both count methods below read each entry's num from this list.
     */
    public List<GoodsFormatBean> productList;


    /**
     * Returns true when the list is null or empty, or when no entry has num above 0. For example,
     * nums 0, 0, 2 return false at the third entry.
     */
    public boolean isFormatCountZero(){
        if(productList == null || productList.size() == 0)
            return true;
        for(GoodsFormatBean goodsFormatBean : productList){
            if(goodsFormatBean.num>0)
                return false;
        }
        return true;

    }

    /**
     * Returns the stored value as is, with no default applied, so an unset bean gives 0.
     */
    public int getBatchNumber(){
        return batch_number_;
    }
    /**
     * Sums num over productList; nums 2, 0, 3 give 5. A null or empty list gives 0.
     */
    public int getAllSelectGoodsCount(){
        int result = 0;
        if(productList == null || productList.size() == 0)
            return result;
        for (GoodsFormatBean goodsFormatBean : productList) {
            result+=goodsFormatBean.num;
        }
        return result;
    }
}
