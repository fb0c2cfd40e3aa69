/*
 * Checks a phone number on the client, asks the server through checkPhone whether it is already
 * registered, and then either reports that to the view or requests a code through registCode.
 * checkPhone runs three local checks in order and stops at the first failure with a toast, so only
 * a number that passes all three reaches the network. Both requests run on an IO thread and
 * deliver their results on the main thread, where the view callbacks and toasts run. The view must
 * also be a BaseActivity.
 */
package com.elrolor.cjp.main.login;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.main.callback.LoadCallback;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class CheckPhonePresenter {

    private LoadCallback view;
    private String phone;
    private BaseActivity activity;

    public CheckPhonePresenter(LoadCallback view) {
        this.view = view;

        // Throws ClassCastException if the LoadCallback passed in is not a BaseActivity.
        activity = (BaseActivity)view;
    }

    public void checkPhone(String phone) {
        this.phone=phone;
        //判断手机号是否合法
        if(StringUtils.isEmpty(phone)){
            ToastUtil.show("请输入手机号");
            return;
        }
        // Example: a 10-digit entry fails here with the format prompt before isMobile is
        // consulted. An 11-digit entry must still pass isMobile.
        if (phone.length() != 11) {
            ToastUtil.show("手机号码格式不正确");
            return;
        }
        if(!StringUtils.isMobile(phone)){
            ToastUtil.show("请输入正确的手机号码");
            return;
        }
        ApiClient.getService(ApiService.class)
                .checkPhone(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The raw Action1 receives an Object, so this cast assumes checkPhone
                        // emits CJPResult values whose data is a String.
                        CJPResult<String> result = (CJPResult<String>)o;
                        handleResult(result);
                    }
                    public void handleResult(CJPResult<String> result) {
                        if (result.status==CJPResult.SUCCESS) {
                            //请求验证码
                            if(result.data.equals("ISREGISTER")){
                                // Only the exact, case-sensitive data "ISREGISTER" counts as
                                // already registered; any other success value leads to the code
                                // request.
                                view.onPhoneRegistered();
                            }else{
                                requestVerifyCode(phone);
                            }


                            LogUtils.logDebug("Result", "user info is:" + result.data.toString());
                        } else {
                            // A failed status shows the server's message when it has one, and a
                            // generic retry prompt otherwise.
                            if(StringUtils.isNotEmpty(result.message)){
                                ToastUtil.show(result.message);
                            }else{
                                ToastUtil.show("登录失败了，请重试");
                            }

                        }
                    }
                }, new ErrorSubscriber(new ErrorListener() {
                    @Override
                    public void cjpError(int code) {

                    }
                }));
    }

    /**
     * 请求验证码
     * @param phone
     */
    private void requestVerifyCode(String phone) {
        //请求验证码
        ApiClient.getService(ApiService.class)
                .registCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CJPResult>() {

                    @Override
                    public void onNext(CJPResult cjpResult) {
                        // The Subscriber is typed only as CJPResult, so the String data type rests
                        // on this unchecked cast.
                        handleResult((CJPResult<String>)cjpResult);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Transport failures are logged and end with a toast, and the view gets no
                        // callback in this case.
                        LogUtils.logDebug("onFailure", t.toString());
                        ToastUtil.show("");
                    }
                    public void handleResult(CJPResult<String> result) {
                        if (result.status==CJPResult.SUCCESS) {
                            // onRegisterCodeSent is called only after the server accepts the code request; a
                            // rejection shows the server message instead.
                            view.onRegisterCodeSent();
                        } else {
                            // A rejection passes result.message to the toast as it is.
                            ToastUtil.show(result.message);
                        }
                    }
                });
    }
}
