package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.purchases.findgood.entity.KeySearchBean;

import java.util.List;

public interface KeySearchView extends ErrorListener
{
  /**
   * Delivers keyword search results with the total result count and the type passed in.
   */
  void showKeySearch(int type, boolean success, int total,
      List<KeySearchBean> datas);
}
