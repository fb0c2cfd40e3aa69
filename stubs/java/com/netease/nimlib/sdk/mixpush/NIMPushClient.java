// Stand-in for the NetEase NIM SDK (not served by any registry): registration of the phone-vendor push click handler.
package com.netease.nimlib.sdk.mixpush;

public class NIMPushClient {
    private static MixPushMessageHandler handler;

    /**
     * Only stored: nothing here reads the handler, so onNotificationClicked never runs.
     */
    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }

}
