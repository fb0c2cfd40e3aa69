// Stand-in for the NetEase NIM SDK (not served by any registry): handler of clicks on notices delivered by phone-vendor push.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

public interface MixPushMessageHandler {
    boolean onNotificationClicked(Context context, Map<String, String> payload);
}
