// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk, not served by any registry): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the request to WeChat; true when it was taken. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent that opened a wxapi activity and passes it to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
