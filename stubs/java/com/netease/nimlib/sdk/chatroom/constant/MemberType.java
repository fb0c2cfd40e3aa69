// Stand-in for the NetEase NIM SDK (not served by any registry): role of a chat room member.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    GUEST(0), NORMAL(1), CREATOR(2);

    private final int value;

    MemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
