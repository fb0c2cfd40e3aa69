// Stand-in for the WeChat open SDK (old com.tencent.mm.sdk, not served by any registry): web page content of a share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
