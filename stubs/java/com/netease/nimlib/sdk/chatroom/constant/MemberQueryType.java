// Stand-in for the NetEase NIM SDK (not served by any registry): which chat room members a member query returns.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    /** online members with a fixed role (creator, normal) */
    ONLINE_NORMAL,
    /** guests: the others, newest entry first */
    GUEST
}
