/*
 * Handles the broadcasts JPush delivers to the app. onReceive logs every intent with its extras
 * and then branches on the action. All branches except one only log. When a notification is
 * opened, its extra JSON is parsed into a JPushNotificationBean, and the type field decides which
 * main activity opens. The bean's push field is then reported to the server as read; if there is
 * no extra or parsing fails, the app opens BeginActivity instead.
 */
package com.elrolor.cjp.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.main.bean.JPushNotificationBean;
import com.elrolor.cjp.main.view.BeginActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class JPushNotificationReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "JPushNotificationReceiver";
    /**
     * 点击通知打开Activity
     * @param context
     * @param notification
     */
    private void openNotification(Context context,String notification){
        // An empty or null extra opens BeginActivity directly, with no parsing and no read report.
        if(StringUtils.isNotEmpty(notification)){
            try {
                Gson gson = new Gson();
                // Any exception in this block, such as malformed JSON, falls through to the catch.
                // The catch opens BeginActivity instead of a main activity.
                JPushNotificationBean notificationBean = gson.fromJson(notification,new TypeToken<JPushNotificationBean>(){}.getType());
                // Type "1" or "9999" opens SupplierMainActivity; every other type value opens
                // PurchasesMainActivity.
                if(StringUtils.isContentEqual(notificationBean.getType(),"1") || StringUtils.isContentEqual(notificationBean.getType(),"9999")){
                    Intent notificationIntent = new Intent(context,SupplierMainActivity.class);
                    notificationIntent.putExtra("notification",notificationBean);
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // activity. CLEAR_TOP reuses an existing instance of the target and finishes
                    // the activities above it.
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(notificationIntent);
                }else {
                    Intent notificationIntent = new Intent(context,PurchasesMainActivity.class);
                    notificationIntent.putExtra("notification",notificationBean);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(notificationIntent);
                }
                // Runs only after startActivity returns, so a failed start skips the read report.
                reportPushRead(notificationBean);
            }catch (Exception e){
                Intent notificationIntent = new Intent(context,BeginActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(notificationIntent);
                e.printStackTrace();
            }
        }else{
            //仅打开App的主页面
            Intent mainIntent = new Intent(context, BeginActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mainIntent);
        }
    }

    private void reportPushRead(JPushNotificationBean notificationBean){
        // The push field must be non-empty and parse as a long: "123" is sent as 123, while "abc"
        // is caught below and no request is made.
        if(notificationBean != null && StringUtils.isNotEmpty(notificationBean.getPush())){
            try {
                long messageId = Long.parseLong(notificationBean.getPush());
                ApiClient.getService(ApiService.class)
                        .updateAppPush(messageId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CJPResult<Object>>() {
                            @Override
                            public void call(CJPResult<Object> result) {
                                handleResult(result);
                            }

                            public void handleResult(CJPResult<Object> result){
                                //do nothing
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            public void handleError(Throwable e){
                                //do nothing
                            }
                        });
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The extras are rendered by buildExtrasString and logged before dispatch, for every
        // action.
        LogUtils.logInfo(LOG_TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(bundle));

        // The branch is chosen by matching the action string against JPush's constants; unknown
        // actions reach the final else and are only logged.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LogUtils.logInfo(LOG_TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.logInfo(LOG_TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.logInfo(LOG_TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            LogUtils.logInfo(LOG_TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            LogUtils.logInfo(LOG_TAG, "[MyReceiver] 接收到推送下来的通知内容: " + bundle.getString(JPushInterface.EXTRA_ALERT));
            LogUtils.logInfo(LOG_TAG, "[MyReceiver] 接收到推送下来的通知附件: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            bundle.getString(JPushInterface.EXTRA_MSG_ID);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.logInfo(LOG_TAG, "[MyReceiver] 用户点击打开了通知");
            //process the notification open callback.
            openNotification(context,bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtils.logInfo(LOG_TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        }  else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtils.logDebug(LOG_TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            LogUtils.logInfo(LOG_TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Builds a log string with one "\nkey:" line per bundle key. The notification id is read with
     * getInt, the connection flag with getBoolean, and every other key with getString. EXTRA_EXTRA
     * is expanded so that each top-level JSON key gets its own line; for example,
     * {"type":"1","push":"5"} yields "[type - 1]" and "[push - 5]" lines, in whatever order
     * JSONObject iterates.
     */
    private static String buildExtrasString(Bundle bundle){
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    LogUtils.logWarn(LOG_TAG, "This message has no Extra data");
                    // Skips only this key, after the warning, and the loop goes on with the rest
                    // of the bundle.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Invalid JSON adds no lines for this key; the other keys are still appended.
                    LogUtils.logError(LOG_TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
