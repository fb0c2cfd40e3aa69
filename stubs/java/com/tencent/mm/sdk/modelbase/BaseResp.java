// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk, not served by any registry): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String transaction;
    private final int type;

    public BaseResp(int type, int errCode, String transaction) {
        this.type = type;
        this.errCode = errCode;
        this.transaction = transaction;
    }

    public int getType() {
        return type;
    }
}
