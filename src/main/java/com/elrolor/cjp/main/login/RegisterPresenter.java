/*
 * Drives registration. loadStations fetches the site list for the view, register checks the
 * nickname and password and creates the account, and loginAfterRegister then logs in with the same
 * phone and password hash. register stores phone and passwordHash in fields and loginAfterRegister
 * reads them from there, so register must run first. After the automatic login succeeds, the
 * session is saved and loadStations runs, which hands the view the station list; if the server
 * rejects the login, the view gets onAutoLoginFailed with the phone instead. Results arrive on the
 * main thread, and the view must be a BaseActivity.
 */
package com.elrolor.cjp.main.login;

import cn.jpush.android.api.JPushInterface;

import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.main.bean.StationListBean;
import com.elrolor.cjp.main.bean.UserInfoBean;
import com.elrolor.cjp.main.callback.StationListView;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RegisterPresenter {

    private StationListView view;
    /**
     * Holds the list from the last successful getSiteList call and is replaced on each one.
     */
    private List<StationListBean> stations;
    private BaseActivity activity;
    private String phone;
    private String passwordHash;

    public RegisterPresenter(StationListView view) {
        this.view = view;

        activity = (BaseActivity)view;
    }

    public void loadStations() {
        ApiClient.getService(ApiService.class)
                .getSiteList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        CJPResult<List<StationListBean>> result = (CJPResult<List<StationListBean>>)o;
                        handleResult(result);
                    }

                    public void handleResult(CJPResult<List<StationListBean>> result) {
                        // On success the new list replaces stations and goes to showStations. On
                        // failure the previous list stays and the server message is shown.
                        if (result.status==CJPResult.SUCCESS) {
                            stations = result.data;
                            view.showStations(stations);
                            LogUtils.logDebug("Result", stations.toString());
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        Throwable throwable = (Throwable)o;
                        handleError(throwable);
                    }

                    // Load errors are only logged, and the view gets no callback.
                    public void handleError(Throwable t) {
                        LogUtils.logDebug("throwable", t.toString());
                    }
                });

    }

    /**
     * role is captured by the inner subscriber and passed on to loginAfterRegister.
     */
    public void register(String phone,String nickName,String verifyCode,String password,final String role) {
        // This is stored before validation, so even a rejected attempt overwrites the phone that
        // loginAfterRegister will use.
        this.phone=phone;
        // Only the password length and the nickname are checked here; the phone and verifyCode go
        // to the server as given. Example: "12345" shows the length prompt and sends nothing.
        if (password.length() < 6) {
            ToastUtil.show("请输入6位以上长度的密码");
            return;
        }
        if(!StringUtils.isNotEmpty(nickName)){
            ToastUtil.show("昵称不能为空");
            return;
        }
        // Kept in a field so that loginAfterRegister sends this same hash rather than hashing
        // again.
        passwordHash = StringUtils.encrypt(password).toLowerCase();
        ApiClient.getService(ApiService.class)
                .buildUserInfo(phone, passwordHash, nickName, verifyCode, role)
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
                        LogUtils.logDebug("onFailure", t.toString());
                        ToastUtil.show("注册失败");
                    }

                    public void handleResult(CJPResult<UserInfoBean> result) {
                        if (result.status==CJPResult.SUCCESS) {
                            ToastUtil.show("注册成功");
                            // The automatic login starts only after the server has accepted the
                            // new account.
                            loginAfterRegister(role);
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                });

    }

    /**
     * Precondition: phone and passwordHash must have been set by an earlier register call, which
     * calls this from its success path.
     */
    public void loginAfterRegister(String role) {
        // The registration id comes from JPush, using whichever activity the application reports
        // as current.
        String registrationId = JPushInterface.getRegistrationID(ElroLorApplication.getInstance().getCurrentActivity());
        ApiClient.getService(ApiService.class)
                .login(phone,passwordHash,registrationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        CJPResult<UserInfoBean> result = (CJPResult<UserInfoBean>)o;
                        handleResult(result);
                    }

                    public void handleResult(CJPResult<UserInfoBean> result) {
                        if (result.status==CJPResult.SUCCESS) {
                            UserSessionManager.getInstance().saveUserInfo(activity, result.data);
                            if(result.data != null){
                                UserSessionManager.getInstance().saveStoreId(activity, result.data.getShop_id_());
                            }

                            // Reloading the stations hands the view a fresh list through
                            // showStations; no separate login-success callback is made.
                            loadStations();
                        } else {
                            ToastUtil.show(result.message);
                            // The view receives the phone that was used for the failed automatic
                            // login.
                            view.onAutoLoginFailed(phone);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        Throwable throwable = (Throwable)o;
                        handleError(throwable);
                    }

                    // Errors are only logged, and neither onAutoLoginFailed nor a toast follows.
                    public void handleError(Throwable t) {
                        LogUtils.logDebug("throwable", t.toString());
                    }
                });
    }

}
