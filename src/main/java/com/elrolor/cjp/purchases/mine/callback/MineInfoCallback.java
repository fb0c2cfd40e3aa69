/*
 * Receives a MineInfoBean to display; errors go through the ErrorListener it extends.
 */
package com.elrolor.cjp.purchases.mine.callback;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.mine.bean.MineInfoBean;

public interface MineInfoCallback extends ErrorListener {

    void showMineInfo(MineInfoBean mineInfo);

}
