package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;

import java.util.List;

/**
 * setAddressResult pairs a success flag with an int type code.
 */
public interface AddressListCallback extends BaseView {

    void showAddressList(List<DeliveryAddressBean> addresses);

    void setAddressResult(boolean result, int type);

}
