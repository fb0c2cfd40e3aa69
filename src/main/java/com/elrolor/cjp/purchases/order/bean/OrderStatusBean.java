/*
 * Describes one tab of an order-status filter: a label, a status number, a selected flag and a
 * pending count. Three static factories build fixed eight-tab lists for purchase, supplier and
 * group-buy views. Each list has statuses 0 to 7 in order, only the first "全部" (all) tab selected,
 * and every count at 0; setSelect and setInSuspenseCount can change these later. The status number
 * is the tab's position in its own list, not a shared code: "待发货" (awaiting shipment) is 2 in the
 * purchase list but 3 in the other two.
 */
package com.elrolor.cjp.purchases.order.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusBean {

    private String name;
    private int status;
    private boolean isSelect;
    /**
     * inSuspenseCount starts at 0 in every factory entry and changes only through
     * setInSuspenseCount.
     */
    private int inSuspenseCount;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInSuspenseCount() {
        return inSuspenseCount;
    }

    public void setInSuspenseCount(int inSuspenseCount) {
        this.inSuspenseCount = inSuspenseCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Each call returns a new ArrayList of new beans, so changing the selection in one list does
     * not affect a list from another call.
     */
    public static List<OrderStatusBean> createPurchaseOrderStatus() {
        List<OrderStatusBean> list = new ArrayList<>();
        list.add(new OrderStatusBean("全部", 0, true, 0, 1));
        list.add(new OrderStatusBean("待付款", 1, false, 0, 1));
        list.add(new OrderStatusBean("待发货", 2, false, 0, 1));
        list.add(new OrderStatusBean("待收货", 3, false, 0, 1));
        list.add(new OrderStatusBean("已完成", 4, false, 0, 1));
        list.add(new OrderStatusBean("已关闭", 5, false, 0, 1));
        list.add(new OrderStatusBean("退款", 6, false, 0, 1));
        list.add(new OrderStatusBean("售后", 7, false, 0, 1));
        return list;
    }

    /**
     * Same layout as the purchase list, but here status 2 is "待确认" (awaiting confirmation) and
     * status 7 is "退货退款" (return and refund).
     */
    public static List<OrderStatusBean> createSupplierOrderStatus() {
        List<OrderStatusBean> list = new ArrayList<>();
        list.add(new OrderStatusBean("全部", 0, true, 0, 1));
        list.add(new OrderStatusBean("待付款", 1, false, 0, 1));
        list.add(new OrderStatusBean("待确认", 2, false, 0, 1));
        list.add(new OrderStatusBean("待发货", 3, false, 0, 1));
        list.add(new OrderStatusBean("已发货", 4, false, 0, 1));
        list.add(new OrderStatusBean("已完成", 5, false, 0, 1));
        list.add(new OrderStatusBean("已关闭", 6, false, 0, 1));
        list.add(new OrderStatusBean("退货退款", 7, false, 0, 1));
        return list;
    }

    /**
     * Group-buy tabs add "待成团" (awaiting group) at 2 and "未成团" (group failed) at 6, which shifts
     * shipping and receipt to 3 and 4.
     */
    public static List<OrderStatusBean> createGroupOrderStatus() {
        List<OrderStatusBean> list = new ArrayList<>();
        list.add(new OrderStatusBean("全部", 0, true, 0, 1));
        list.add(new OrderStatusBean("待付款", 1, false, 0, 1));
        list.add(new OrderStatusBean("待成团", 2, false, 0, 1));
        list.add(new OrderStatusBean("待发货", 3, false, 0, 1));
        list.add(new OrderStatusBean("待收货", 4, false, 0, 1));
        list.add(new OrderStatusBean("已完成", 5, false, 0, 1));
        list.add(new OrderStatusBean("未成团", 6, false, 0, 1));
        list.add(new OrderStatusBean("售后", 7, false, 0, 1));
        return list;
    }

    /**
     * The public no-argument constructor leaves name null, status 0 and isSelect false. The
     * factories use the private constructor below.
     */
    public OrderStatusBean() {
    }

    private OrderStatusBean(String name, int status, boolean isSelect, int inSuspenseCount, int type) {
        this.name = name;
        this.status = status;
        this.isSelect = isSelect;
        this.inSuspenseCount = inSuspenseCount;
        this.type = type;
    }
}
