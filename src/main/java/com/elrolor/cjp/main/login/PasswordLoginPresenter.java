/*
 * Checks phone and password locally, then sends the phone, a lowercased password hash and the
 * given registrationId to the login endpoint. On success it records the session before telling the
 * view. The success path runs in a fixed order: post LOGIN_SUCCESS on RxBus, save the user info
 * and store id, switch the local database, show a toast, then call onLoggedIn. The view must be a
 * BaseActivity, because it is cast to one and used as the context for UserSessionManager.
 */
package com.elrolor.cjp.main.login;

import android.text.TextUtils;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.DatabaseManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.main.bean.UserInfoBean;
import com.elrolor.cjp.main.callback.ResultCallback;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PasswordLoginPresenter {

    private ResultCallback view;
    private BaseActivity activity;
    private UserInfoBean user;

    public PasswordLoginPresenter(ResultCallback view) {
        this.view = view;

        activity = (BaseActivity)view;
    }

    public void login(String phone, String password, String registrationId) {
        //判断手机号是否合法
        if(StringUtils.isEmpty(phone)){
            ToastUtil.show("请输入手机号");
            return;
        }
        // The phone checks run in the same order as in CheckPhonePresenter (empty, 11 characters,
        // isMobile), and the first failure returns without a request.
        if (phone.length() != 11) {
            ToastUtil.show("手机号码格式不正确");
            return;
        }
        if(!StringUtils.isMobile(phone)){
            ToastUtil.show("请输入正确的手机号码");
            return;
        }
        //判断密码长度，并加密
        if(TextUtils.isEmpty(password)){
            ToastUtil.show("请输入密码");
            return;
        }
        // Length counts chars, so "abc12" (5) is rejected and "abc123" (6) passes. No upper limit
        // is applied.
        if (password.length() < 6) {
            ToastUtil.show("请输入6位以上长度的密码");
            return;
        }
        // Only the lowercased result of StringUtils.encrypt is sent, never the plain password.
        String passwordHash = StringUtils.encrypt(password).toLowerCase();
        ApiClient.getService(ApiService.class)
                .login(phone, passwordHash, registrationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CJPResult>() {

                    @Override
                    public void onNext(CJPResult cjpResult) {
                        handleResult((CJPResult<UserInfoBean>)cjpResult);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtils.logDebug("onFailure", t + "");
                        // Only an IOException produces a toast; any other Throwable is just
                        // logged.
                        if( t instanceof IOException ){
                            ToastUtil.show("登陆失败");
                        }
                    }
                    public void handleResult(CJPResult<UserInfoBean> result) {
                        if (result.status==CJPResult.SUCCESS) {

                            // This is posted before the user info is saved, and it is posted even
                            // when result.data is null.
                            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.LOGIN_SUCCESS,null));
                            // Session data is saved only when the server returned a user, and
                            // saveStoreId takes the shop id from that same object.
                            if(result.data != null){
                                UserSessionManager.getInstance().saveUserInfo(activity, result.data);
                                UserSessionManager.getInstance().saveStoreId(activity, result.data.getShop_id_());
                            }
                            user = result.data;

                            // The local database is switched to this account's (named after the
                            // phone just saved) on every successful login, including a repeat
                            // login to the same account.
                            DatabaseManager.getInstance().initDb();
                            ToastUtil.show("登录成功");
                            // When result.data is null the success toast still shows, but
                            // onLoggedIn is not called.
                            if(result.data != null){
                                view.onLoggedIn(result.data.getSite_id_(), result.data.getSite_name_(), result.data.getShop_id_());
                            }
                        } else {
                            // A rejected login shows the server's message, and the view gets no
                            // callback.
                            ToastUtil.show(result.message);
                        }
                    }
                });
    }

}
