package com.elrolor.cjp.purchases.order.contract;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.mine.bean.BookItemListBean;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;

import java.util.List;

/**
 * The presenter reads the logistics note, message, send way, delivery type, shop, payment and goods
 * from this form and writes back the address and the created order id.
 */
public interface OrderFormView extends BaseView{
    List<BookItemListBean> getGoodsList();
    void setAddress(DeliveryAddressBean address);
    void setOrderId(long order_id);
    String getLogisticsNote();
    String getMessage();
    int getSendWay();
    int getDeliveryType();
    DeliveryAddressBean getDeliveryAddress();
    long getShopId();
    int getPayWay();
}
