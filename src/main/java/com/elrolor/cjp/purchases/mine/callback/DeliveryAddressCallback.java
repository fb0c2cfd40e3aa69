package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;

/**
 * Receives the result of saving one delivery address, with the saved address on success; also a
 * BaseView.
 */
public interface DeliveryAddressCallback extends BaseView {

    void onAddressSaved(boolean success, DeliveryAddressBean addressInfo);

}
