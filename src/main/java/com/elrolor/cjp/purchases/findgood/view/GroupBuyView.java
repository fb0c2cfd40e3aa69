package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.purchases.homepage.entity.GroupBuyActivityBean;

import java.util.List;

/**
 * Unlike most views here, this extends BaseView rather than ErrorListener.
 */
public interface GroupBuyView extends BaseView {
    /**
     * Refresh state is set apart from the enableLoadMore and disableLoadMore pair, so callers may
     * need both.
     */
    void setRefreshing(boolean refresh);

    void enableLoadMore();

    void disableLoadMore();

    void showShare(boolean isSuccess, ShareBean shareBean);

    void showGroupBuys(List<GroupBuyActivityBean> groupBuys);
}
