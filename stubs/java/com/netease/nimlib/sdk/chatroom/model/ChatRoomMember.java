// Stand-in for the NetEase NIM SDK (not served by any registry): a member of a chat room.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

import java.io.Serializable;

/**
 * Only roomId can change after construction; the SDK's member also reports online, muted and
 * blacklist state.
 */
public class ChatRoomMember implements Serializable, Cloneable {
    private String roomId;
    private final String account;
    private final String nick;
    private final String avatar;
    private final MemberType memberType;
    private final long enterTime;

    public ChatRoomMember(String roomId, String account, String nick, String avatar, MemberType memberType, long enterTime) {
        this.roomId = roomId;
        this.account = account;
        this.nick = nick;
        this.avatar = avatar;
        this.memberType = memberType;
        this.enterTime = enterTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public long getEnterTime() {
        return enterTime;
    }
}
