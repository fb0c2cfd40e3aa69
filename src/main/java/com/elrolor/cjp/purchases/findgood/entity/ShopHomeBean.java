/*
 * Shop record that xUtils maps to the shop table. Each field annotated with @Column is one column,
 * and local_id is the key column id. Fields without @Column are not saved or loaded by xUtils.
 * They live only in memory and in serialized copies. These include keeper_name_, the two lists,
 * introduce_, notice_, the counts, curSelectType and service_acc_id_.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "shop")
public class ShopHomeBean implements Serializable {

    @Column(name = "id_")
    public long id_;

    @Column(name="code_")
    public String code_;

    @Column(name = "name_")
    public String name_;

    @Column(name = "main_sale_")
    public String main_sale_;

    /**
     * isId makes this local id column the table key. id_ is a separate stored column, so rows are
     * not keyed by id_.
     */
    @Column(isId = true, name = "id")
    public int local_id;

    @Column(name = "header_")
    public String header_;
    @Column(name = "header_img_")
    public String header_img_;
    @Column(name = "market_")
    public long market_;
    @Column(name = "station_")
    public int station_;
    @Column(name = "create_time_")
    public String create_time_;
    @Column(name = "station_name_")
    public String station_name_;
    @Column(name = "market_name_")
    public String market_name_;
    @Column(name = "linkman_")
    public String linkman_;
    @Column(name = "phone_")
    public String phone_;

    @Column(name = "factory_")
    public boolean factory_;//厂家
    @Column(name = "batch_number_")
    public int batch_number_;//出货批次
    @Column(name = "weixin_")
    public String weixin_;

    @Column(name = "keeper_")
    public long keeper_;

    @Column(name = "adress_")
    public String adress_;
    @Column(name = "floor_")
    public int floor_;//楼层id
    @Column(name = "floor_name_")
    public String floor_name_;

    @Column(name = "mixedLot_")
    public boolean mixedLot_;//混批

    public String keeper_name_;

    @Column(name = "is_subscribe_")
    public boolean is_subscribe_;

    @Column(name = "real_")
    public boolean real_;//实名认证
    @Column(name = "honest_")
    public boolean honest_;//商家认证

    @Column(name = "detail_")
    public String detail_;

    @Column(name = "returns_")
    public boolean returns_;//包退

    @Column(name = "replace_")
    public boolean  replace_;//包换

    /**
     * ShopGalleryBean and ShopHotGoodsBean are both Serializable, so Java serialization of this
     * bean can include the list elements.
     */
    public List<ShopGalleryBean> galleryList;

    public List<ShopHotGoodsBean> hotGoodsList;
    public String introduce_;
    public String notice_;
    public int buyer_quality_;//采购数量
    public int hotGoodsCount_;
    public long totalGoodsCount_;
    public int curSelectType=0;//顶部导航栏的上次位置
    public String service_acc_id_;


}
