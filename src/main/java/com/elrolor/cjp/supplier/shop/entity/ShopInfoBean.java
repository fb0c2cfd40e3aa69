/*
 * Maps rows of the shop_info table through xUtils annotations. ShopFragment.showShopInfo reads the
 * public fields directly to fill its title, total and counters.
 */
package com.elrolor.cjp.supplier.shop.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 供应商首页信息
 */
@Table(name = "shop_info")
public class ShopInfoBean {
    /**
     * The table's own id column, separate from the shop id below.
     */
    @Column(isId = true,name = "id")
    public int local_id;
    @Column(name ="shop_id_")
    public long shop_id_;
    @Column(name ="shop_id_")
    public String shop_name_;
    @Column(name ="sale_record_")
    public double sale_record_;
    @Column(name ="wait_pay_")
    public long wait_pay_;
    @Column(name ="wait_send_")
    public long wait_send_;
    @Column(name ="view_count_")
    public long view_count_;

}
