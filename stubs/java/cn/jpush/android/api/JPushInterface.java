// Stand-in for the JPush SDK (not served by any registry): registration id, alias and tags, notice style, stop and resume. No push
// server exists in this process: pushes are handed in by JPushDelivery (tests, server stand-in) and reach
// the app's receiver only through the broadcasts below, sent to the app's own package.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String registrationId;
    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = new HashSet<>();
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();

    /** Gives the install its registration id (kept across starts) and tells the receiver, then reports connected. */
    public static void init(Context context) {
        String id = getRegistrationID(context);
        Intent registration = new Intent(ACTION_REGISTRATION_ID);
        registration.putExtra(EXTRA_REGISTRATION_ID, id);
        broadcast(context, registration);
        Intent connection = new Intent(ACTION_CONNECTION_CHANGE);
        connection.putExtra(EXTRA_CONNECTION_CHANGE, true);
        broadcast(context, connection);
    }

    /** The install's registration id; "" while none was made and no context is given. */
    public static synchronized String getRegistrationID(Context context) {
        if (registrationId == null && context != null) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
            registrationId = prefs.getString("registration_id", null);
            // In this stub the id is made locally from a random UUID and kept in shared
            // preferences, unlike JPush, whose server assigns it at registration.
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
                prefs.edit().putString("registration_id", registrationId).apply();
            }
        }
        return registrationId == null ? "" : registrationId;
    }

    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
                                       final TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            alias = newAlias;
            tags = newTags == null ? new HashSet<String>() : new HashSet<>(newTags);
        }
        // The callback always gets code 0 here, whereas in JPush setting alias and tags goes
        // through the server and can report a non-zero error code.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, newAlias, newTags);
                }
            });
        }
    }

    public static synchronized void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    // ---- read by JPushDelivery ----

    static synchronized boolean isStopped() {
        return stopped;
    }

    static synchronized String alias() {
        return alias;
    }

    static synchronized Set<String> tags() {
        return new HashSet<>(tags);
    }

    static synchronized BasicPushNotificationBuilder builder(int builderId) {
        return builders.get(builderId);
    }

    static void broadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
