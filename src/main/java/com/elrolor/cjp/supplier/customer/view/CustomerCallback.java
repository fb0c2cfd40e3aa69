/*
 * Declares the results the customer presenter reports back to a screen, one method per kind of
 * load or change, each carrying a success flag and its data. ShopOldCustomerActivity implements
 * it, acting on the customer list, the deletion result and cjpError and leaving the other methods
 * empty.
 */
package com.elrolor.cjp.supplier.customer.view;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerContactBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerGroupBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderCount;
import com.elrolor.cjp.supplier.customer.entity.InviteOldCustomerBean;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerApplyBean;

import java.util.List;

/**
 * 客户管理回调
 */

public interface CustomerCallback extends ErrorListener {

    void onCustomersLoaded(boolean isSuccess, List<CustomerBean> customerList);
    void onCustomerLoaded(boolean isSuccess, CustomerBean customer);

    void onApplyListLoaded(boolean isSuccess, long totalCount, List<OldCustomerApplyBean> applyList);

    /**
     * The second flag is named shareToSession here and isInvited in ShopOldCustomerActivity;
     * overrides are matched by parameter types, not names.
     */
    void onInviteLoaded(boolean isSuccess, boolean shareToSession, InviteOldCustomerBean invite);

    void onContactsLoaded(boolean isSuccess, boolean customersAdded, List<CustomerContactBean> contactList);

    void onGroupsLoaded(boolean isSuccess, boolean groupAdded, List<CustomerGroupBean> groups);


    /**
     * Also carries a customer list; ShopOldCustomerActivity ignores it and reloads instead.
     */
    void onCustomerDeleted(boolean isSuccess, List<CustomerBean> customerList);
    void onCustomerUpdated(boolean isSuccess, CustomerBean customer);

    /**
     * The first int is named tab here and maxRow in ShopOldCustomerActivity; only its position and
     * type matter to an override.
     */
    void onOrdersLoaded(int tab, boolean isSuccess, long total, CustomerOrderCount  orderCount, List<CustomerOrderBean> orders);
}
