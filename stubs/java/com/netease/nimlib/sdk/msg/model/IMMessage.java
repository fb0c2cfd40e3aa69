// Stand-in for the NetEase NIM SDK (not served by any registry): a message. Custom attachments travel to the receiver as JSON and are rebuilt there by the
// parser registered with MsgService.registerCustomAttachmentParser.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * In the NIM SDK IMMessage is an interface; here it is a class that code can construct directly.
 */
public class IMMessage implements Serializable, Cloneable {
    private final String uuid = UUID.randomUUID().toString().replace("-", "");
    private String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private final String content;
    private String fromAccount;
    private String fromNick;
    private long time;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private transient MsgAttachment attachment;
    /** true when the attachment is the app's own and goes through the registered parser */
    private final boolean customAttachment;
    private String attachJson;
    private Map<String, Object> remoteExtension;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                     MsgAttachment attachment, boolean customAttachment) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
        this.customAttachment = customAttachment;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromNick() {
        return fromNick;
    }

    public long getTime() {
        return time;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public MsgAttachment getAttachment() {
        if (attachment == null && attachJson != null) {
            attachment = NimCloud.parseAttachment(attachJson);
        }
        return attachment;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    // ---- used by the stand-in's NimCloud only ----

    /** Marks the message as sent by the account at the time; a custom attachment is written to JSON. */
    public void stamp(String fromAccount, String fromNick, long time) {
        this.fromAccount = fromAccount;
        this.fromNick = fromNick;
        this.time = time;
        if (customAttachment && attachment != null) {
            attachJson = attachment.toJson(true);
        }
    }

    /** The message as the other side gets it: its own session and direction, the attachment rebuilt from JSON. */
    public IMMessage copyFor(String sessionId, MsgDirectionEnum direct) {
        IMMessage copy;
        try {
            copy = (IMMessage) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        copy.sessionId = sessionId;
        copy.direct = direct;
        if (remoteExtension != null) {
            copy.remoteExtension = new HashMap<>(remoteExtension);
        }
        if (attachJson != null) {
            copy.attachment = null;
        }
        return copy;
    }
}
