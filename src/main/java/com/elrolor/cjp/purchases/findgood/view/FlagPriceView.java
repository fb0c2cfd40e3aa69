/*
 * Callbacks for loaded flag and price lists; each one carries a success flag, and ErrorListener is
 * inherited.
 */
package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.GoodsFlagBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsPriceBean;

import java.util.List;

public interface FlagPriceView extends ErrorListener {
    void showFlags(boolean success, List<GoodsFlagBean> flags);
    void showPrices(boolean success, List<GoodsPriceBean> prices);
}
