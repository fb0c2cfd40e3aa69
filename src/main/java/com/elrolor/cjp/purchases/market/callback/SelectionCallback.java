/*
 * Reports a changed shop selection as a list of names and a list of ids.
 */
package com.elrolor.cjp.purchases.market.callback;

import java.util.List;

/**
 * Description:店铺选择监听器
 */
public interface SelectionCallback {
    void onSelectionChanged(List<String> shopName, List<Long> shopId);
}
