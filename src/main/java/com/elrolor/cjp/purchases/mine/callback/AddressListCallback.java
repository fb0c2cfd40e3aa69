package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;

import java.util.List;

/**
 * onAddressDeleted pairs a success flag with the list position of the deleted address.
 */
public interface AddressListCallback extends BaseView {

    void showAddressList(List<DeliveryAddressBean> addresses);

    void onAddressDeleted(boolean success, int position);

}
