/*
 * Handles RxJava errors: it prints the Throwable, shows a toast for some error types and reports
 * an integer code to an optional ErrorListener. The type checks run in order, and the first match
 * decides the code: an AuthException gives -1, a ConnectException gives 1, an ApiException gives 2
 * and anything else gives 1. For AuthException, handleError runs before the callback, and
 * subclasses override it to change how login expiry is handled.
 */
package com.elrolor.cjp.common.manager;

import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.exception.ApiException;
import com.elrolor.cjp.common.exception.AuthException;
import com.elrolor.cjp.utils.ToastUtil;

import java.net.ConnectException;

import rx.functions.Action1;

public class ErrorSubscriber<T> implements Action1<T> {
    protected ErrorListener errorCallback;

    public ErrorSubscriber(ErrorListener errorCallback) {
        this.errorCallback = errorCallback;
    }

    public ErrorSubscriber() {
        this.errorCallback = errorCallback;
    }

    @Override
    public void call(T t) {
        // Values that are not Throwables are ignored entirely.
        if(t instanceof Throwable) {
            Throwable throwable = (Throwable)t;
            throwable.printStackTrace();

            if(t instanceof AuthException){
                //权限过期
                handleError(throwable);
                // The callback is optional; with null only the toast and log remain.
                if(errorCallback != null) {
                    errorCallback.cjpError(-1);
                }
            }else if(t instanceof ConnectException){
                //网络异常
                ToastUtil.showToastDirect("网络异常，请检查你的网络!");

                if(errorCallback != null) {
                    errorCallback.cjpError(1);
                }
            }else if (t instanceof ApiException){
                ToastUtil.showToastDirect("暂无法连接到服务器，请稍后重试");

                if(errorCallback != null) {
                    errorCallback.cjpError(2);
                }
            }
            else {
                //其他异常
                if(errorCallback != null) {
                    errorCallback.cjpError(1);
                }
            }
        }
    }

    /**
     * Acts only when the message is exactly "402": it posts both reset-login events on RxBus and
     * clears the stored nick_name and token.
     */
    protected void handleError(Throwable throwable) {
        if (throwable.getMessage().equals("402")) { //用户身份过期
            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.RESETLOGIN, ""));
            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.RESETLOGINS, ""));

            UserPrefs.getInstance().remove(ElroLorApplication.instance, "nick_name");
            UserPrefs.getInstance().remove(ElroLorApplication.instance, "token");
        }
    }
}
