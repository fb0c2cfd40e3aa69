/*
 * Validates and submits a withdrawal application, and sends an SMS code while counting down 60
 * seconds. Both requests run on an io scheduler and report back on the Android main thread, while
 * the countdown ticks come from a java.util.Timer thread. countdown and timer are shared by
 * startCountdown, stopCountdown and the timer task, and each new countdown cancels the previous
 * timer first.
 */
package com.elrolor.cjp.supplier.withdraw.presenter;

import android.text.TextUtils;
import android.widget.TextView;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.withdraw.bean.ApplyWithdrawBean;
import com.elrolor.cjp.supplier.withdraw.callback.ApplyWithdrawView;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ApplyWithdrawPresenter {
    private ApplyWithdrawView view;
    private BaseActivity activity;

    /**
     * Seconds left; startCountdown resets it and the timer thread decrements it.
     */
    private int countdown;

    /**
     * Null before the first countdown, and left set after cancel.
     */
    private Timer timer;
    public ApplyWithdrawPresenter(ApplyWithdrawView view) {
        this.view = view;
        this.activity = (BaseActivity) view;
    }

    /**
     * The checks run in a fixed order, and the first failure shows a toast and returns before
     * anything is sent or the button changes. Example: with an empty code, the code check fires
     * before name is looked at, but a 5-character code passes until name and account pass and then
     * fails the length check. amount is not checked.
     */
    public void submitWithdraw(String phone, final String name, String account, double amount, String code, int type, String bankAccount, final TextView button) {
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.show("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
            return;
        }
        if (phone.length() != 11) {
            ToastUtil.show("\u624b\u673a\u53f7\u7801\u683c\u5f0f\u4e0d\u6b63\u786e");
            return;
        }
        if (!StringUtils.isMobile(phone)) {
            ToastUtil.show("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return;
        }
        if (TextUtils.isEmpty(name)) {//判断是否为空
            ToastUtil.show("\u8bf7\u8f93\u5165\u8d26\u6237\u540d");
            return;
        }
        if (TextUtils.isEmpty(account)) {//判断是否为空
            ToastUtil.show("\u8bf7\u8f93\u5165\u8d26\u53f7");
            return;
        }
        if (code.length() != 4) {
            ToastUtil.show("\u8bf7\u8f93\u51654\u4f4d\u9a8c\u8bc1\u7801");
            return;
        }
        // Only type 2 requires bankAccount; other types still send it as given, even when it is
        // empty or null.
        if(type==2){
            if(TextUtils.isEmpty(bankAccount)) {
                ToastUtil.show("\u8bf7\u8f93\u5165\u94f6\u884c\u5361\u8d26\u53f7");
                return;
            }
        }
        // The button is disabled before sending to block repeat taps. It is re-enabled only on a
        // failed status or an error, so after success it stays disabled.
        button.setEnabled(false);
        ApiService service = ApiClient.getService(ApiService.class);
        service.addCashApply(name, account, amount, phone,code, bankAccount, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleSubmitResult((CJPResult<ApplyWithdrawBean>) result);
                    }

                    public void handleSubmitResult(final CJPResult<ApplyWithdrawBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.showApplySuccess(result.data);
                        } else {
                            button.setEnabled(true);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(result.message);
                                }
                            });
                        }
                    }
                }, new ErrorSubscriber(new ErrorListener(){
                    @Override
                    public void cjpError(int i) {
                        button.setEnabled(true);
                    }
                }));
    }
    /**
     * The countdown starts before the request is sent, so it is already running when a failure
     * arrives; on failure it is stopped and the view's resetCountdown is asked to undo it.
     */
    public void sendSmsCode(String phone) {
        // phone is sent without the checks that submitWithdraw makes.
        startCountdown();

        ApiService service = ApiClient.getService(ApiService.class);
        service.sendVerifyCodeByCashApply(phone).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleSmsResult((CJPResult<String>) result);
                    }

                    public void handleSmsResult(final CJPResult<String> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // A sent code also reports through showApplySuccess, passing null
                            // rather than a bean.
                            view.showApplySuccess(null);
                        } else {
                            ToastUtil.show(result.message);
                            if (view != null) {
                                stopCountdown();
                                view.resetCountdown();
                            }
                        }
                    }
                }, new ErrorSubscriber(new ErrorListener() {
                    @Override
                    public void cjpError(int errorType) {
                        if (view != null) {
                            stopCountdown();
                            view.resetCountdown();
                        }
                    }
                }));
    }

    public void startCountdown() {
        // Cancels any earlier timer so the old one schedules no more ticks; a cancelled Timer
        // cannot be rescheduled, which is why a new one is created.
        stopCountdown();
        countdown = 60;
        timer = new Timer();
        // The first tick runs at once, then one every 1000 ms: 60 becomes 59 and is shown, and so
        // on until the 60th tick shows 0 at about 59 s. The 61st tick sees 0 and cancels.
        // showCountdown runs on the Timer's own thread, not the main thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (countdown <= 0) {
                    timer.cancel();
                } else {
                    countdown--;
                    view.showCountdown(countdown);
                }
            }
        }, 0, 1000);
    }

    /**
     * Cancels the running countdown, if any: before a new one starts, when sending fails and when
     * the screen is destroyed.
     */
    public void stopCountdown() {
        // Timer.cancel has no further effect on a timer that is already cancelled, so repeat calls
        // change nothing.
        if (timer != null) {
            timer.cancel();
        }
    }
}
