package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.purchases.findgood.entity.GroupGoodsDetailBean;

public interface GroupGoodsDetailView extends ErrorListener {
    /**
     * A single boolean toggle, so callers must pass false when a request ends, including on
     * failure.
     */
    void setLoadingState(boolean loading);

    void showGroupGoodsDetail(boolean success, GroupGoodsDetailBean detailBean);

    void showShareDialog(boolean isSuccess, ShareBean shareBean);
}
