// Stand-in for the JPush SDK (not served by any registry): the push server's side, for tests and the server stand-in. A push for
// this install (matched by alias, tag or registration id) becomes a status-bar notice plus the
// NOTIFICATION_RECEIVED broadcast; tapping the notice sends NOTIFICATION_OPENED. Nothing arrives while stopped.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class JPushDelivery {
    private static int nextId = 1;

    private JPushDelivery() {
    }

    /** Whether a push addressed to this alias, tag or registration id reaches this install. */
    public static boolean isAddressed(Context context, String target) {
        return target != null && (target.equals(JPushInterface.alias()) || JPushInterface.tags().contains(target)
                || target.equals(JPushInterface.getRegistrationID(context)));
    }

    /** Pushes a notice (alert text, extras JSON) to the install; returns its notification id, or -1 when not delivered. */
    public static int pushNotification(Context context, String target, String alert, String extraJson) {
        if (JPushInterface.isStopped() || !isAddressed(context, target)) {
            return -1;
        }
        int id;
        synchronized (JPushDelivery.class) {
            id = nextId++;
        }
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        fill(opened, id, alert, extraJson);
        opened.setPackage(context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent tap = PendingIntent.getBroadcast(context, id, opened, flags);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("jpush", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "jpush");
        } else {
            builder = new Notification.Builder(context);
        }
        BasicPushNotificationBuilder style = JPushInterface.builder(1);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(alert).setContentIntent(tap).setAutoCancel(true)
                .setDefaults(style == null ? Notification.DEFAULT_ALL : style.notificationDefaults);
        manager.notify(id, builder.build());
        Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        fill(received, id, alert, extraJson);
        JPushInterface.broadcast(context, received);
        return id;
    }

    /** The user taps the notice: the receiver gets NOTIFICATION_OPENED. */
    public static void openNotification(Context context, int id, String alert, String extraJson) {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        fill(opened, id, alert, extraJson);
        JPushInterface.broadcast(context, opened);
    }

    /** Pushes a custom (silent) message; false when not delivered. */
    public static boolean pushMessage(Context context, String target, String message, String extraJson) {
        if (JPushInterface.isStopped() || !isAddressed(context, target)) {
            return false;
        }
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extraJson);
        JPushInterface.broadcast(context, intent);
        return true;
    }

    private static void fill(Intent intent, int id, String alert, String extraJson) {
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
        intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extraJson);
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, String.valueOf(id));
    }
}
