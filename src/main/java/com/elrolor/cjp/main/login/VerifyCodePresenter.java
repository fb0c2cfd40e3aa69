/*
 * Checks a 4-character code locally, sends it to checkRegistCode, and calls view.onCodeVerified
 * when the server accepts it; resendRegisterCode asks for a new code through registCode. Both
 * requests restart the countdown first, so timer and countdown are the state they share. Each
 * restart cancels the previous Timer, which leaves one ticking task. Network results arrive on the
 * main thread, while countdown ticks come from the Timer's own thread. The view must be a
 * BaseActivity, which resendRegisterCode uses to post a toast.
 */
package com.elrolor.cjp.main.login;

import android.text.TextUtils;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.main.callback.ItemSelectListener;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Checks SMS codes and drives a 60-second countdown, reported through view.onCountdown.
 */
public class VerifyCodePresenter {

    private ItemSelectListener view;
    /**
     * Null until the first countdown starts, and replaced on every startCountdown after the old
     * one is cancelled.
     */
    private Timer timer;
    /**
     * Set by startCountdown on the caller's thread and decremented on the Timer thread, going from
     * 60 down to 0.
     */
    private int countdown;
    private BaseActivity activity;

    public VerifyCodePresenter(ItemSelectListener view) {
        this.view = view;

        activity = (BaseActivity)view;
    }

    /**
     * 校验验证码是否正确
     * @param phone
     * @param code
     */
    public void verifyRegisterCode(final String phone, String code) {
        //判断验证码是否输入,是否合法
        if(TextUtils.isEmpty(code)){
            ToastUtil.show("请输入验证码");
            return;
        }
        // The code must be exactly 4 chars, so "123" and "12345" both get the same prompt; no
        // digit check is made.
        if (code.length() != 4) {
            ToastUtil.show("请输入4位长度的验证码");
            return;
        }
        // The countdown restarts before the request is sent, whether or not the server then
        // accepts the code.
        startCountdown();
        ApiClient.getService(ApiService.class)
                .checkRegistCode(phone,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CJPResult>() {
                    @Override
                    public void onNext(CJPResult cjpResult) {
                        handleResult((CJPResult<String>)cjpResult);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtils.logDebug("onFailure", t.toString());
                        ToastUtil.show("注册失败");
                    }
                    public void handleResult(CJPResult<String> result) {
                        if (result.status==CJPResult.SUCCESS) {
                            // Only a success status reaches onCodeVerified. A rejection shows the
                            // server's message, and the countdown keeps running.
                            view.onCodeVerified();
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                });

    }

    /**
     * Restarts the countdown from 60. Ticks run every 1000 ms on the Timer thread, so onCountdown is
     * called off the main thread.
     */
    public void startCountdown() {
        // stop a countdown that is still running before starting a new one
        if (timer != null) {
            timer.cancel();
        }
        // Example: the tick at 0 ms reports 59, and the tick at 59 s reports 0. The tick at 60 s
        // cancels the timer without calling onCountdown.
        countdown = 60;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (countdown <= 0) {
                    // Cancelling lets the Timer thread end instead of waking every second with
                    // nothing to report.
                    timer.cancel();
                } else {
                    countdown--;
                    view.onCountdown(countdown);
                }
            }
        };
        // A zero initial delay makes the first tick fire at once, and fixed-rate scheduling
        // catches up on late ticks instead of drifting.
        timer.scheduleAtFixedRate(task, 0, 1000);
    }

    public void resendRegisterCode(String phone) {

        // The countdown is restarted before the request, so a failed resend still starts a new
        // 60-second wait.
        startCountdown();
        ApiClient.getService(ApiService.class)
                .registCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CJPResult>() {
                    @Override
                    public void onNext(CJPResult cjpResult) {
                        handleResult((CJPResult<String>)cjpResult);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtils.logDebug("onFailure", t.toString());
                        ToastUtil.show("较验验证码失败");
                    }

                    public void handleResult(CJPResult<String> result) {
                        // A successful resend shows nothing. Only a non-success status shows a
                        // fixed error toast, not the server's message.
                        if (result.status != CJPResult.SUCCESS) {
                            // observeOn already delivers this on the main thread, so runOnUiThread
                            // runs the toast immediately.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show("验证码错误");
                                }
                            });
                        }
                    }
                });
    }

}
