/*
 * Runs the password-reset flow that uses an SMS code, and reports to the view through
 * onPasswordReset and onCountdown. checkPhone validates the number, starts a 60-second countdown
 * and asks the server whether the number is registered. Only a registered number goes on to
 * sendVerifyCode. resetPassword validates the code, phone and password itself, then submits the
 * encrypted password. The countdown and countdownTimer fields are shared between the timer thread
 * and the send-code failure path, which stops the countdown by setting countdown to 0.
 */
package com.elrolor.cjp.main.login;

import android.text.TextUtils;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.main.bean.UserInfoBean;
import com.elrolor.cjp.main.callback.IndexChangeListener;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class VerifyCodePresenter2 {
    /**
     * Same object as activity; receives the reset and countdown callbacks.
     */
    private IndexChangeListener view ;
    /**
     * Seconds left. The timer thread decrements it, and the UI thread writes 0 when sending the
     * code fails.
     */
    private int countdown;
    private Timer countdownTimer;
    private BaseActivity activity;
    public VerifyCodePresenter2(IndexChangeListener view) {
        this.view=view;
        // The view passed in must be a BaseActivity, or this cast throws ClassCastException at
        // construction; the activity is later used for runOnUiThread.
        activity=(BaseActivity)view;
    }

    //找回密码
    public void resetPassword(String phone,String password,String verfyCode){
        // Checks run in order: code, then phone, then password. The first one that fails shows a
        // toast and returns before any request, so "123" as a code stops here even if the phone is
        // empty.
        if(StringUtils.isEmpty(verfyCode)){
            ToastUtil.show("请输入验证码");
            return;
        }else if(verfyCode.length()!=4){
            ToastUtil.show("请输入四位数验证码");
            return;
        }
        if(StringUtils.isEmpty(phone)){
            ToastUtil.show("请输入手机号");
            return;
        }else if(phone.length()!=11){
            ToastUtil.show("手机号码格式不正确");
            return;
        }
        if(!StringUtils.isMobile(phone)){
            ToastUtil.show("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码");
            return;
        }
        // Six characters is the minimum: "12345" is rejected and "123456" passes.
        if( password.length()<6){
            ToastUtil.show("请输入6位以上长度的密码");
            return;
        }
        // The request carries the lowercased output of StringUtils.encrypt, not the typed
        // password.
        String newPass= StringUtils.encrypt(password).toLowerCase();
        // The request runs on an io thread and the result comes back on the main thread, so the
        // view and toast calls below run on the UI thread.
        ApiClient.getService(ApiService.class).resetPassword(phone,newPass,verfyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<UserInfoBean>>() {
                    @Override
                    public void call(CJPResult<UserInfoBean> result) {
                        handleResult(result);
                    }

                    public void handleResult(CJPResult<UserInfoBean> result){
                        // The server message is toasted in both branches; only a success status
                        // notifies the view.
                        if (result.status == CJPResult.SUCCESS) {
                            view.onPasswordReset();
                            ToastUtil.show(result.message);
                        }else {
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber(null));
    }

    /**
     * Only emptiness and length are checked here; isMobile is not applied.
     */
    public void checkPhone(final String phone){
        if(StringUtils.isEmpty(phone)){
            ToastUtil.show("请输入手机号");
            return;
        }else if(phone.length()!=11){
            ToastUtil.show("手机号码格式不正确");
            return;
        }
        // The countdown starts before the request, so it is already running whatever the server
        // replies.
        startCountdown();
        ApiClient.getService(ApiService.class).checkPhone(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<String>>() {
                    @Override
                    public void call(CJPResult<String> result) {
                        handleResult(result);
                    }

                    public void handleResult(CJPResult<String> result) {
                        if(result.status == CJPResult.SUCCESS){
                            // A code is requested only when data is exactly "ISREGISTER"; any
                            // other successful reply shows the not-registered toast.
                            if (result.data.equals("ISREGISTER")){
                                sendVerifyCode(phone);
                            }else{
                                ToastUtil.show("此账号未注册");
                            }
                            LogUtils.logError("Result" ,"user info is:"+result.data.toString());
                        }
                    }
                },new ErrorSubscriber(new ErrorListener() {
                    @Override
                    public void cjpError(int code) {

                    }
                }));

    }


    //发送验证码
    private void sendVerifyCode(String phone) {
         ApiClient.getService(ApiService.class).getResetCode(phone)
         .subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(new Subscriber<CJPResult<String>>() {
             @Override
             public void onCompleted() {

             }

             @Override
             public void onError(Throwable e) {
                 e.printStackTrace();
             }

             @Override
             public void onNext(CJPResult<String> result) {
                 handleResult(result);
             }

             public void handleResult(final CJPResult<String> result) {
                 if(result.status == CJPResult.SUCCESS){
                     activity.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             ToastUtil.show("验证码已发送");

                         }
                     });
                     LogUtils.logError("getRestar",result.data.toString());
                 } else {
                     // On failure, 0 is reported and countdown is set to 0, so the running
                     // timer cancels itself on its next tick.
                     activity.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             view.onCountdown(0);
                             ToastUtil.show(result.message.toString());
                             countdown = 0;
                         }
                     });
                 }
             }
         });

    }

    /**
     * Schedules a tick every 1000 ms, with the first tick at once. Starting at 60, ticks at 0 s
     * through 59 s bring the value down to 0, and the tick at 60 s sees 0 and cancels the timer.
     * onCountdown is called on the Timer's thread, not the UI thread.
     */
    public void startCountdown() {
        // stop a countdown that is still running before starting a new one
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdown = 60;
        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The <= 0 test also catches the 0 written by the send-failure path.
                if (countdown <= 0) {
                    countdownTimer.cancel();
                } else {
                    countdown--;
                    view.onCountdown(countdown);
                }
            }
        }, 0, 1000);
    }
}
