// Stand-in for the NetEase NIM SDK (not served by any registry): direction of a message as the logged-in account sees it.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
