// Stand-in for the JPush SDK (not served by any registry): how a pushed notice is shown in the status bar.
package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

public class BasicPushNotificationBuilder {
    /** Notification.DEFAULT_* flags of the notice */
    public int notificationDefaults = Notification.DEFAULT_ALL;

    public BasicPushNotificationBuilder(Context context) {
    }
}
