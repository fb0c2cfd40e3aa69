package com.elrolor.cjp.supplier;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.elrolor.cjp.supplier.customer.ChatP2PActivity;

/**
 * After a YunXin login succeeds, this opens the P2P chat with the sender of the launching
 * notification.
 */
class YunXinLoginCallback implements RequestCallback<LoginInfo> {
    final SupplierMainActivity activity;

    YunXinLoginCallback(SupplierMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginInfo loginInfo) {
        // The type-"100" notification's option holds the sender. Without one the lookup throws,
        // which is caught here, and no chat opens.
        try {
            ChatP2PActivity.startChat(activity, activity.jpushNotification.getOption());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailed(int i) {

    }

    @Override
    public void onException(Throwable throwable) {
        
    }
}
