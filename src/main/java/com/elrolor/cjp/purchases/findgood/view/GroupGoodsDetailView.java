package com.elrolor.cjp.purchases.findgood.view;

import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.purchases.findgood.entity.GroupGoodsDetailBean;

public interface GroupGoodsDetailView extends ErrorListener {
    /**
     * Reports the favourite state after a request succeeds: true once the goods was added to
     * favourites, false once it was removed.
     */
    void setFavorited(boolean favorited);

    void showGroupGoodsDetail(boolean success, GroupGoodsDetailBean detailBean);

    void showShareDialog(boolean isSuccess, ShareBean shareBean);
}
