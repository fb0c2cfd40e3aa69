// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk, not served by any registry): receiver of WeChat's requests and answers (the app's wxapi activities).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
