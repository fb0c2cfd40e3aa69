/*
 * Public-field record that xUtils maps to the shop_all_goods_type table.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "shop_all_goods_type")
public class ShopAllGoodsTypeBean {

    @Column(name = "goods_count_")
    public int goods_count_;//商品数量
    @Column(name = "name_")
    public String name_;

    @Column(name = "id_")
    public long id_;
    @Column(name = "shop_")
    public long shop_;//商店Id

    /**
     * isId makes this local id column the table key. id_ is a separate stored column, so rows are
     * not keyed by id_.
     */
    @Column(isId = true, name = "id")
    public int local_id;

    @Column(name = "create_time_")
    public String create_time_;//创建时间
    @Column(name = "sort_")
    public long sort_;//排序


}
