// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk, not served by any registry): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** Command type of the request (2 share, 5 pay). */
    public abstract int getType();
}
