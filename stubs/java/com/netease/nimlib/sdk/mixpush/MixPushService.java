// Stand-in for the NetEase NIM SDK (not served by any registry): switch of phone-vendor push. No vendor push exists in this process, so it keeps the switch and answers success.
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;

public class MixPushService {
    private static boolean enabled;

    public InvocationFuture<Void> enable(boolean enable) {
        enabled = enable;
        return NimCloud.done(null);
    }

}
