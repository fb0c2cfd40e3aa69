/*
 * Logs the current user into NetEase YunXin (NIM) chat. getYunXinInfoLogin asks the server for
 * account info, stores the parsed account and token in UserPrefs, and then logs in either directly
 * or after a refresh-token check. loginYunXin() runs that check with the stored account. The check
 * calls TokenValidator.refreshToken off the main thread and logs in only when it returns true;
 * otherwise it clears the session token and fails the callback with code 0. login saves the
 * credentials, keeps the pending NIM request in loginRequest and relays its outcome to the
 * optional callback.
 */
package com.elrolor.cjp.live.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.live.bean.YunXinInfo;
import com.elrolor.cjp.live.bean.YunXinUser;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.network.TokenValidator;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class YunXinUserInfoManager {
    private static final String TAG = "YunXinUserInfoManager";
    /**
     * Holds the latest NIM login request, and each login call replaces it.
     */
    private AbortableFuture<LoginInfo> loginRequest;
    /**
     * The handler keeps only a weak reference back to this manager.
     */
    private MessageHandler mHandler = new MessageHandler(this);

    /**
     * Each call returns a new instance with its own loginRequest and handler.
     */
    public static YunXinUserInfoManager create() {
        return new YunXinUserInfoManager();
    }

    //忽略token登陆
    private void loginYunXinIgnoreToken(final RequestCallback<LoginInfo> callback) {
        // Uses the account saved in UserPrefs without any refresh check. With no saved account
        // nothing happens and the callback is never called.
        YunXinUser user = UserPrefs.getInstance().getAccount();
        if (user != null) {
            login(user.acc_id, user.acc_token, callback);
        }
    }

    //登陆云信
    private void loginYunXin(final String account, final String token, final RequestCallback<LoginInfo> callback) {
        // The check runs on the IO scheduler because TokenValidator.refreshToken is called
        // synchronously inside it, and the login decision then runs on the main thread.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                checkRefreshToken((Subscriber) o);
            }

            public void checkRefreshToken(Subscriber<? super Boolean> subscriber) {
                // Without a saved refresh token the check emits false, which clears the session
                // token and fails the login below.
                if (StringUtils.isNotEmpty(UserPrefs.getInstance().getString(ElroLorApplication.instance, "refesh_token"))) {
                    subscriber.onNext(TokenValidator.refreshToken());
                } else {
                    subscriber.onNext(false);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleLoginCheck((Boolean) o);
                    }

                    public void handleLoginCheck(Boolean refreshed) {
                        if (refreshed) {
                            // Explicit credentials are used first. If either one is empty, as with
                            // the null pair passed from getYunXinInfoLogin, the saved UserPrefs
                            // account is used instead, and with none saved the callback is never
                            // called.
                            if (StringUtils.isNotEmpty(account) && StringUtils.isNotEmpty(token)) {
                                login(account, token, callback);
                            } else {
                                YunXinUser user = UserPrefs.getInstance().getAccount();
                                if (user != null) {
                                    login(user.acc_id, user.acc_token, callback);
                                }
                            }
                        } else {
                            // A failed or skipped refresh clears the session token and reports
                            // failure code 0.
                            UserSessionManager.getInstance().clearToken();
                            if (callback != null) {
                                callback.onFailed(0);
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleLoginCheckError((Throwable) o);
                    }

                    // An error thrown during the check is printed and reported as failure code 0.
                    public void handleLoginCheckError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(0);
                        }
                    }
                });
    }

    //登陆云信
    private void login(String account, String token, final RequestCallback<LoginInfo> callback) {
        LogUtils.logDebug(TAG, "account : " + account);
        // The credentials are saved before the NIM call, so they stay stored even if the login
        // fails.
        UserPrefs.getInstance().saveAccount(account, token);
        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                handleLoginSuccess(param);
            }

            public void handleLoginSuccess(LoginInfo param) {
                LogUtils.logDebug(TAG, "login success");
                if (callback != null) {
                    callback.onSuccess(param);
                }
                // After a successful login the caller's callback runs first, then
                // NimMessageManager's listeners are notified.
                NimMessageManager.getInstance().notifyMessageListenersOfNull();
            }

            @Override
            public void onFailed(int code) {
                Log.w(TAG, "login fail : " + code);
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                Log.w(TAG, "login onException : " + exception.getMessage());
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    public void loginYunXin() {
        try {
            // Reads the saved account twice. If none is saved, the resulting exception is caught
            // and printed, and no login is attempted. No callback is passed, so the outcome is not
            // reported.
            loginYunXin(UserPrefs.getInstance().getAccount().acc_id, UserPrefs.getInstance().getAccount().acc_token, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //登出云信
    public void logoutYunXin() {
        NIMClient.getService(AuthService.class).logout();
    }

    //获取云信账号
    public void getYunXinInfoLogin(final boolean useGroup, final boolean needRefreshToken, final RequestCallback<LoginInfo> callback) {
        // useGroup chooses between the "G" and "J" request arguments.
        ApiClient.getService(ApiService.class)
                .getAccInfo(useGroup ? "G" : "J")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleYunXinInfoResult((CJPResult<String>) o);
                    }

                    public void handleYunXinInfoResult(CJPResult<String> stringCJPResult) {
                        if (stringCJPResult.status == CJPResult.SUCCESS) {
                            LogUtils.logDebug(TAG, "获取云信账号");
                            // An empty data string skips parsing and falls back to the saved
                            // account, through the refresh check when needRefreshToken is true and
                            // directly otherwise.
                            if (StringUtils.isNotEmpty(stringCJPResult.data)) {
                                Gson gson = new Gson();
                                YunXinInfo yunXinInfo = gson.fromJson(stringCJPResult.data, new TypeToken<YunXinInfo>() {
                                }.getType());
                                LogUtils.logDebug(TAG, "获取云信账号 acount:" + yunXinInfo.accId);
                                if (yunXinInfo != null) {
                                    // The parsed account is saved here and again inside login.
                                    UserPrefs.getInstance().saveAccount(yunXinInfo.accId, yunXinInfo.accTolken);
                                    // needRefreshToken picks the refresh-check path or an
                                    // immediate login. When they go ahead, both log in with the
                                    // parsed credentials.
                                    if (needRefreshToken) {
                                        loginYunXin(yunXinInfo.accId, yunXinInfo.accTolken, callback);
                                    } else {
                                        login(yunXinInfo.accId, yunXinInfo.accTolken, callback);
                                    }
                                }
                            } else {
                                if (needRefreshToken) {
                                    loginYunXin(null, null, callback);
                                } else {
                                    loginYunXinIgnoreToken(callback);
                                }
                            }
                        } else {
                            // A non-SUCCESS status fails the callback with code 0 and tries no
                            // saved account.
                            if (callback != null) {
                                callback.onFailed(0);
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleYunXinInfoError((Throwable) o);
                    }

                    // A request error is printed and reported as failure code 0.
                    public void handleYunXinInfoError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(0);
                        }
                    }
                });
    }

    /**
     * A static nested class with a WeakReference keeps a queued message from holding the manager
     * in memory.
     */
    private static class MessageHandler extends Handler {
        WeakReference<YunXinUserInfoManager> managerRef;

        MessageHandler(YunXinUserInfoManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }
}
