// Stand-in for the NetEase NIM SDK (not served by any registry): settings of the status-bar notice shown for incoming messages.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    /** Activity opened from the notice; it gets the messages as ArrayList extra NimCloud.EXTRA_NOTIFY_CONTENT. */
    public Class<? extends Activity> notificationEntrance;
    public boolean ring = true;
    public boolean vibrate = true;
}
