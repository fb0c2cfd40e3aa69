// Stand-in for the NetEase NIM SDK (not served by any registry): kind of chat room notification.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomMemberIn, ChatRoomMemberExit, ChatRoomInfoUpdated
}
