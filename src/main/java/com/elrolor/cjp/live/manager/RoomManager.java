/*
 * Helpers for sending chat-room messages through the NIM ChatRoomService, plus a lazily created
 * singleton. The text overload builds a text message for the room id held by ChatRoomMemberCache,
 * tags it with the sender's member type when the cache knows the audience account, and sends it.
 * It then relays the outcome to the caller's RequestCallback and shows a toast on failure. The
 * overload that takes a ready ChatRoomMessage sends it as is, only relays the outcome, and skips a
 * null callback.
 */
package com.elrolor.cjp.live.manager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.elrolor.cjp.live.model.ChatRoomMemberCache;
import com.elrolor.cjp.live.model.LiveSession;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomManager {

    private String roomId;

    private RoomManager() {}

    /**
     * SingletonHolder is initialized only on the first call, so the single instance is created
     * lazily, and JVM class initialization makes that creation happen once.
     */
    public static RoomManager getInstance() {
        return SingletonHolder.instance;
    }

    public interface RoomCreateCallBack {
        void success(String roomId, String account, String status);

        void fail(int code, String errMsg);
    }

    private static class SingletonHolder {
        public static final RoomManager instance = new RoomManager();
    }

    /**
     * Copies each map entry into a JSONObject keyed by the key's string form. A null map gives
     * null, and a JSONException from put passes to the caller.
     */
    private JSONObject parseMap(Map data) throws JSONException {
        if (data == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        for (Object o : data.entrySet()) {
            obj.put(String.valueOf(((Map.Entry) o).getKey()), ((Map.Entry) o).getValue());
        }
        return obj;
    }

    public static void sendChatRoomGoodsMessage(final String content, final RequestCallback callback) {
        ChatRoomMessage message =
                ChatRoomMessageBuilder.createChatRoomTextMessage(ChatRoomMemberCache.getInstance().getRoomId(), content);
        Map<String, Object> map = new HashMap<>();
        // The lookup uses the same room id and the audience account from LiveSession. With no
        // cached member, or a member without a type, the message is sent without a remote
        // extension.
        ChatRoomMember chatRoomMember = ChatRoomMemberCache.getInstance().getChatRoomMemberLocal(
                ChatRoomMemberCache.getInstance().getRoomId(), LiveSession.getAudienceAcount());
        if (chatRoomMember != null) {
            if (chatRoomMember.getMemberType() != null) {
                map.put("type", chatRoomMember.getMemberType().getValue());
                message.setRemoteExtension(map);
            }
        }

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // On success the caller receives the original text content, not the
                        // message object.
                        callback.onSuccess(content);
                    }

                    @Override
                    public void onFailed(int code) {
                        callback.onFailed(code);
                        // The caller's callback is told first. Code 13004 then gets the muted-user
                        // toast, and every other code is shown inside the failure toast text.
                        if (code == 13004) {
                            ToastUtil.show("用户被禁言");
                        } else {
                            ToastUtil.show("消息发送失败：code:" + code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // An exception is relayed to the caller and followed by a generic
                        // send-failed toast.
                        callback.onException(exception);
                        ToastUtil.show("消息发送失败!");
                    }
                });
    }

    public static void sendChatRoomGoodsMessage(final ChatRoomMessage message, final RequestCallback callback) {

        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        if (callback != null) {
                            // Here the success value is the sent message itself, unlike the text
                            // overload.
                            callback.onSuccess(message);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }

}
