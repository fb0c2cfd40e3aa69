/*
 * Shows short messages either as Android Toasts or through MessageDialogManager. The dialog is
 * used on devices that DeviceUtil reports as MIUI, Huawei or Flyme, at API 19 or later, when the
 * app's notifications are not allowed. Two static fields remember the last text shown and when it
 * was shown: the same text repeated within 3000 ms is dropped, while different text is always
 * shown and replaces the record. showToast moves delivery to the main thread with RxJava, and
 * showToastDirect shows on the caller's thread. isNotificationEnabled reads the post-notification
 * app-op through reflection.
 */
package com.elrolor.cjp.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.widget.Toast;

import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.manager.MessageDialogManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ToastUtil {
    /**
     * Written by both show paths: on the main thread from showToast and on the caller's thread
     * from showToastDirect.
     */
    private static long lastToastTime;
    private static String lastToastMessage;

    /**
     * 保证 上一个toast大概已经消失了
     */
    public static void show (String text) {
        if (!StringUtils.isEmpty(text)) {
            // Always uses Toast.LENGTH_LONG.
            showToast(text, Toast.LENGTH_LONG);
        }
    }

    /**
     * 显示toast，间隔3秒
     */
    public static void showToast(final String text, final int length) {
        if (StringUtils.isEmpty(text)) return;
        // Emits the text once and never completes. observeOn makes display run on the Android main
        // thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (text!=null)
                subscriber.onNext(text);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override public void onCompleted() {
                    }
                    @Override public void onError(Throwable e) {
                    }
                    @Override public void onNext(String text) {
                        display(text);
                    }
                    public void display(String text) {
                        // For example, with the same text arriving 1,500 ms after it was last
                        // shown, nothing happens; at 3,001 ms it is shown again.
                        if (StringUtils.isContentEqual(lastToastMessage,text)) {
                            if (System.currentTimeMillis()-lastToastTime>3000) {
                                if (shouldShowNotification())
                                    showInNotification(text);
                                else
                                    Toast.makeText(ElroLorApplication.getInstance(),text,length).show();

                                // The time is recorded only when something is shown, so the 3000
                                // ms window counts from the last actual display.
                                lastToastTime = System.currentTimeMillis();
                                lastToastMessage = text;
                            }
                        } else {
                            if (shouldShowNotification())
                                showInNotification(text);
                            else
                                Toast.makeText(ElroLorApplication.getInstance(),text,length).show();

                            lastToastTime = System.currentTimeMillis();
                            lastToastMessage = text;
                        }
                    }
                });
    }

    /**
     * 显示toast，不保证传递进来的文本显示出来
     */
    public static void showToastDirect(String message) {
        // This runs on the caller's thread.
        if (StringUtils.isEmpty(message)) return;
        // Applies the same repeat rule as display inside showToast.
        if (StringUtils.isContentEqual(lastToastMessage,message)) {
            if (System.currentTimeMillis()-lastToastTime>3000) {
                if (shouldShowNotification())
                    showInNotification(message);
                else
                    Toast.makeText( ElroLorApplication.instance,message,Toast.LENGTH_LONG).show();

                lastToastTime = System.currentTimeMillis();
                lastToastMessage = message;
            }
        } else {
            if (shouldShowNotification())
                showInNotification(message);
            else
                Toast.makeText( ElroLorApplication.instance,message,Toast.LENGTH_LONG).show();

            lastToastTime = System.currentTimeMillis();
            lastToastMessage = message;
        }
    }
    private static boolean shouldShowNotification()
    {
        // The && operators short-circuit, so the reflective isNotificationEnabled check runs only
        // on the listed vendors at API 19 or later.
        return (DeviceUtil.isMiui()||DeviceUtil.isHuawei()||DeviceUtil.isFlyme())&& Build.VERSION.SDK_INT>=19&&!isNotificationEnabled(ElroLorApplication.getInstance());
    }
    private static void showInNotification(String message) {
        MessageDialogManager.getInstance().showMessage(message);
    }
    /**
     * Returns true only when checkOpNoThrow reports MODE_ALLOWED for this app's uid and package.
     * If any reflection step fails, it returns false, which makes shouldShowNotification choose
     * the dialog path on the listed vendors.
     */
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // OP_POST_NOTIFICATION is a static field, so the object passed to Field.get is
            // ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }
}
