package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.purchases.findgood.entity.OrderPayDetailBean;

public interface OrderPayView extends BaseView {

  void onPayDetailLoadFailed();

  /**
   * Reports the join-group share; showDialog is handed back as the caller passed it.
   */
  void showShare(boolean success, ShareBean share,
      boolean showDialog);

  void showOrderPayDetail(OrderPayDetailBean bean);
}
