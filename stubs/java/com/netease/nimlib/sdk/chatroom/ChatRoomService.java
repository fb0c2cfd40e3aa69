// Stand-in for the NetEase NIM SDK (not served by any registry): chat rooms: enter, exit, room info, members, messages. Rooms live in NimCloud.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.List;
import java.util.Map;

/**
 * A class backed by NimCloud's in-process rooms here, while the SDK's ChatRoomService is a
 * server-backed interface.
 */
public class ChatRoomService {
    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        return NimCloud.enterRoom(data.getRoomId());
    }

    public void exitChatRoom(String roomId) {
        NimCloud.exitRoom(roomId, NimCloud.currentAccount());
    }

    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        return NimCloud.roomInfo(roomId);
    }

    /** Members of the query type that entered before time (0: now), newest entry first, at most limit. */
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
        return NimCloud.roomMembers(roomId, type, time, limit);
    }

    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        return NimCloud.roomMembersByIds(roomId, accounts);
    }

    /**
     * resend is ignored here, while the SDK uses it to mark a resend of a message that failed to
     * send.
     */
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        return NimCloud.sendRoomMessage(NimCloud.currentAccount(), message);
    }

    /** Only the creator may update; with needNotify the members get a ChatRoomInfoUpdated notice carrying notifyExtension. */
    public InvocationFuture<Void> updateRoomInfo(String roomId, ChatRoomUpdateInfo info, boolean needNotify,
                                                 Map<String, Object> notifyExtension) {
        return NimCloud.updateRoom(roomId, info.getExtension(), needNotify, notifyExtension);
    }
}
