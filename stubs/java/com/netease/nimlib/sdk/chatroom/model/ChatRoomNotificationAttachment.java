// Stand-in for the NetEase NIM SDK (not served by any registry): attachment of a room notification (member in / out, room info updated).
package com.netease.nimlib.sdk.chatroom.model;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.Map;

/**
 * Carries only type, operator nick and extension; the SDK's attachment also lists the target
 * accounts and their nicks.
 */
public class ChatRoomNotificationAttachment implements MsgAttachment {
    private final NotificationType type;
    private final String operatorNick;
    private final Map<String, Object> extension;

    public ChatRoomNotificationAttachment(NotificationType type, String operatorNick, Map<String, Object> extension) {
        this.type = type;
        this.operatorNick = operatorNick;
        this.extension = extension;
    }

    public NotificationType getType() {
        return type;
    }

    public String getOperatorNick() {
        return operatorNick;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("type", type.name());
        json.put("operatorNick", operatorNick);
        json.put("ext", extension);
        return json.toJSONString();
    }
}
