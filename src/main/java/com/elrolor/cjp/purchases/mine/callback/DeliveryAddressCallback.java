package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;

/**
 * Receives one delivery address with an isNewData flag; also a BaseView.
 */
public interface DeliveryAddressCallback extends BaseView {

    void showDeliveryAddress(boolean isNewData, DeliveryAddressBean addressInfo);

}
