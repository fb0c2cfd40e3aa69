/*
 * Sends the user on from a YunXin (NIM) message notification while a loading dialog shows. The
 * message list in the NIM notify extra decides the target. No messages opens the purchases home,
 * and a session id shaped like number_number_chat_letters opens the purchases home with a chat
 * notification bean. Any other id logs into YunXin and opens the supplier home. Failures end in
 * goToLoginPhone, which, like the other branches, finishes this activity.
 */
package com.elrolor.cjp.main.view;

import android.content.Intent;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.live.manager.YunXinUserInfoManager;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.main.bean.JPushNotificationBean;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

public class MessageNotificationProcessActivity extends BaseActivity {

    @Override
    public String getName() {
        return MessageNotificationProcessActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        LoadingDialog.create(this).setLoadingText("跳转中。。").show();
        ArrayList<IMMessage> messageArray = (ArrayList<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // A missing or empty list reopens the purchases home; finishing the existing instance
        // first means a fresh one starts.
        if (messageArray == null || messageArray.size() <= 0) {
            LoadingDialog.dismissLoading();
            ActivityStack.getInstance().finishActivity(PurchasesMainActivity.class.getName());
            startActivity(new Intent(this, PurchasesMainActivity.class));
            finish();
        } else {
            String sessionId = messageArray.get(0).getSessionId();
            // matches() needs the whole id to fit, so "12_34_chat_abc" matches but
            // "12_34_chat_ABC" and "x12_34_chat_abc" do not. Only the first message's session id
            // is examined.
            Pattern pattern = Pattern.compile("[0-9]+_[0-9]+_chat_[a-z]+");
            Matcher matcher = pattern.matcher(sessionId);
            if (matcher.matches()) {
                LoadingDialog.dismissLoading();
                ActivityStack.getInstance().finishActivity(PurchasesMainActivity.class.getName());
                Intent intent = new Intent(this, PurchasesMainActivity.class);
                JPushNotificationBean bean = new JPushNotificationBean();
                // The bean carries type "100" and the sender's account and is passed under
                // "notification".
                bean.setType("100");
                bean.setOption(messageArray.get(0).getFromAccount());

                intent.putExtra("notification", bean);
                startActivity(intent);
                finish();
            } else {
                openTargetChat(sessionId);
            }
        }
    }

    /**
     * The unmatched session id becomes the chat target. On success the supplier home is restarted
     * with the same type "100" bean; a failure or exception sends the user to phone entry.
     */
    private void openTargetChat(final String targetAccid) {
        YunXinUserInfoManager.create().getYunXinInfoLogin(true, true, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                LoadingDialog.dismissLoading();
                ActivityStack.getInstance().finishActivity(SupplierMainActivity.class.getName());
                Intent intent = new Intent(MessageNotificationProcessActivity.this, SupplierMainActivity.class);
                JPushNotificationBean bean = new JPushNotificationBean();
                bean.setType("100");
                bean.setOption(targetAccid);

                intent.putExtra("notification", bean);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(int code) {
                goToLoginPhone();
            }

            @Override
            public void onException(Throwable exception) {
                goToLoginPhone();
            }
        });

    }

    /**
     * Store lookup result. Only status 1 counts as success. It relies on data being non-null then;
     * any other status sends the user to phone entry. Nothing in this activity subscribes it yet.
     */
    final Action1<CJPResult<StoreBean>> storeResultAction = new Action1<CJPResult<StoreBean>>() {
        @Override
        public void call(final CJPResult<StoreBean> result) {
            if (result.status == CJPResult.SUCCESS) {
                UserSessionManager.getInstance().saveStoreId(MessageNotificationProcessActivity.this, result.data.getId_());
            } else {
                goToLoginPhone();
            }
        }
    };

    /**
     * Any error from the store lookup also ends in phone entry.
     */
    final Action1<Throwable> storeErrorAction = new Action1<Throwable>() {
        @Override
        public void call(final Throwable throwable) {
            goToLoginPhone();
        }
    };

    /**
     * Type 1 makes LoginPhoneActivity reopen BeginActivity when the user backs out. No "auto"
     * extra is set, so that screen shows the light title and waits for input.
     */
    final void goToLoginPhone() {
        LoadingDialog.dismissLoading();
        Intent intent = new Intent(MessageNotificationProcessActivity.this, LoginPhoneActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void bindEvents() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog again in case this activity is destroyed before any branch has done
        // so.
        LoadingDialog.dismissLoading();
    }
}
