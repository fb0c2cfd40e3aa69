package com.elrolor.cjp.main.view;

import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.purchases.market.bean.StoreBean;

import rx.functions.Action1;

/**
 * Only status 1 counts as success. It relies on data being non-null then; any other status sends
 * the user to phone entry.
 */
class MessageNotificationProcessActivity$1 implements Action1<CJPResult<StoreBean>> {
    final MessageNotificationProcessActivity activity;

    MessageNotificationProcessActivity$1(MessageNotificationProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(final CJPResult<StoreBean> result) {
        if (result.status == 1) {
            UserSessionManager.getInstance().saveStoreId(activity, result.data.getId_());
        } else {
            activity.goToLoginPhone();
        }
    }
}
