// Stand-in for the NetEase NIM SDK (not served by any registry): P2P messages of the logged-in account: send, history, recent contacts, unread counts.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class MsgService {
    /** chatting with nobody: notices are shown for every session */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";
    /** chatting "with everybody": no status-bar notices at all */
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimCloud.setAttachmentParser(parser);
    }

    /**
     * resend is ignored, and every message goes through NimCloud.sendP2P whatever its session
     * type.
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return NimCloud.sendP2P(message);
    }

    /** Up to limit messages of the anchor's session before (QUERY_OLD) or after it, newest first unless asc. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        return NimCloud.queryHistory(anchor, direction, limit, asc);
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return NimCloud.queryByUuid(uuids);
    }

    public List<RecentContact> queryRecentContactsBlock() {
        return NimCloud.recentContacts();
    }

    public int getTotalUnreadCount() {
        return NimCloud.totalUnread();
    }

    /**
     * sessionType is ignored here, in clearChattingHistory and in setChattingAccount. The account
     * alone picks the session, where the SDK keys a session by account and type.
     */
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        NimCloud.clearUnread(account);
    }

    public void deleteRecentContact(RecentContact recent) {
        if (recent != null) {
            NimCloud.deleteRecent(recent.getContactId());
        }
    }

    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        NimCloud.clearHistory(account);
    }

    /** Tells the sender that the account has read the session up to this message. */
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        return NimCloud.sendReceipt(sessionId, message);
    }

    /** The session open on screen: its messages raise no unread count and no notice. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        NimCloud.setChattingAccount(account);
    }
}
