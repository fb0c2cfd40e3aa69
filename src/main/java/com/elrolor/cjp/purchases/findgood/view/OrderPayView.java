package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.purchases.findgood.entity.OrderPayDetailBean;

public interface OrderPayView extends BaseView {

  void onPayDetailLoadFailed();

  /**
   * isGroup and is_valid_group are passed separately, so a group order can still carry false for
   * the second.
   */
  void showPaySuccess(boolean isGroup, ShareBean share,
      boolean is_valid_group);

  void showOrderPayDetail(OrderPayDetailBean bean);
}
