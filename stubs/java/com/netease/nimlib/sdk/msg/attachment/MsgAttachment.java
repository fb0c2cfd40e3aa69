// Stand-in for the NetEase NIM SDK (not served by any registry): attachment of a custom or notification message, sent as JSON.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
