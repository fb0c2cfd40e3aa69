// Stand-in for the NetEase NIM SDK (not served by any registry): the in-process "cloud" behind the
// stand-in services. One static store holds accounts, profiles, each account's P2P messages, unread
// counts, custom notifications and chat rooms. The app reaches it through NIMClient.getService(..);
// a test (or a server stand-in in the same process) acts as the other side through the public
// static methods marked "other side" below.
package com.netease.nimlib.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NimCloud {
    /** Intent extra (ArrayList of IMMessage) of the status-bar notice's entrance activity. */
    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";

    public static final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    public static final List<Observer<List<IMMessage>>> messageObservers = new ArrayList<>();
    public static final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    public static final List<Observer<CustomNotification>> notificationObservers = new ArrayList<>();
    public static final List<Observer<List<ChatRoomMessage>>> roomMessageObservers = new ArrayList<>();
    public static final List<Observer<ChatRoomStatusChangeData>> roomStatusObservers = new ArrayList<>();
    public static final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new ArrayList<>();

    private static Context context;
    private static Handler mainHandler;
    private static String account;
    private static StatusCode status = StatusCode.UNLOGIN;
    private static MsgAttachmentParser parser;
    private static StatusBarNotificationConfig notificationConfig;
    private static boolean notificationOn = true;
    private static String chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;

    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, NimUserInfo> users = new HashMap<>();
    /** account -> its copy of every P2P message it sent or got, oldest first */
    private static final Map<String, List<IMMessage>> boxes = new HashMap<>();
    /** account -> contact -> unread count */
    private static final Map<String, Map<String, Integer>> unread = new HashMap<>();
    /** account -> contacts removed from its recent list until their next message */
    private static final Map<String, Set<String>> hiddenContacts = new HashMap<>();
    /** account -> contact -> time up to which the account has read the session */
    private static final Map<String, Map<String, Long>> receipts = new HashMap<>();
    /** account -> custom notifications waiting for its next login */
    private static final Map<String, List<CustomNotification>> pendingNotifications = new HashMap<>();
    private static final Map<String, Room> rooms = new LinkedHashMap<>();

    private static final class Room {
        final String id;
        final String creator;
        Map<String, Object> extension;
        boolean closed;
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final Set<String> online = new HashSet<>();
        final Set<String> muted = new HashSet<>();
        final List<ChatRoomMessage> messages = new ArrayList<>();

        Room(String id, String creator, Map<String, Object> extension) {
            this.id = id;
            this.creator = creator;
            this.extension = extension == null ? new HashMap<String, Object>() : extension;
        }

        ChatRoomInfo info() {
            return new ChatRoomInfo(id, creator, new HashMap<>(extension), online.size());
        }
    }

    private NimCloud() {
    }

    // ---------------------------------------------------------------- futures and delivery

    /** Result of a request, handed to the callback on the main thread after the caller returns (as the SDK answers after its round trip). */
    public static final class Future<T> implements AbortableFuture<T> {
        private final int code;
        private final T result;
        private volatile boolean aborted;

        Future(int code, T result) {
            this.code = code;
            this.result = result;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            main().post(new Runnable() {
                @Override
                public void run() {
                    if (aborted) {
                        return;
                    }
                    if (code == ResponseCode.RES_SUCCESS) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }

        @Override
        public boolean abort() {
            aborted = true;
            return true;
        }
    }

    public static <T> Future<T> done(T result) {
        return new Future<>(ResponseCode.RES_SUCCESS, result);
    }

    private static <T> Future<T> failed(int code) {
        return new Future<>(code, null);
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Posts the event to the main thread, as the SDK delivers it after the call that causes it, and
     * calls the observers registered when it runs (so it reaches those registered right after the request).
     */
    private static <T> void deliver(final List<Observer<T>> observers, final T event) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                List<Observer<T>> copy;
                synchronized (NimCloud.class) {
                    copy = new ArrayList<>(observers);
                }
                for (Observer<T> o : copy) {
                    o.onEvent(event);
                }
            }
        };
        main().post(r);
    }

    public static synchronized <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    // ---------------------------------------------------------------- login

    public static void init(Context appContext, LoginInfo autoLogin) {
        synchronized (NimCloud.class) {
            context = appContext == null ? null : appContext.getApplicationContext();
        }
        if (autoLogin != null) {
            login(autoLogin);
        }
    }

    public static synchronized StatusCode getStatus() {
        return status;
    }

    public static synchronized String currentAccount() {
        return status == StatusCode.LOGINED ? account : null;
    }

    public static Future<LoginInfo> login(LoginInfo info) {
        List<CustomNotification> pending;
        synchronized (NimCloud.class) {
            String known = tokens.get(info.getAccount());
            // Here an account that was never given a token logs in with any token, whereas the NIM
            // server rejects an account it does not know.
            if (info.getAccount() == null || info.getAccount().isEmpty()
                    || (known != null && !known.equals(info.getToken()))) {
                return failed(ResponseCode.RES_EUIDPASS);
            }
            account = info.getAccount();
            status = StatusCode.LOGINED;
            pending = pendingNotifications.remove(account);
        }
        deliver(statusObservers, StatusCode.LOGINED);
        if (pending != null) {
            for (CustomNotification n : pending) {
                deliver(notificationObservers, n);
            }
        }
        return done(info);
    }

    public static void logout() {
        synchronized (NimCloud.class) {
            if (account != null) {
                for (Room room : rooms.values()) {
                    room.online.remove(account);
                }
            }
            account = null;
            status = StatusCode.UNLOGIN;
        }
        deliver(statusObservers, StatusCode.UNLOGIN);
    }

    // ---------------------------------------------------------------- profiles and settings

    public static synchronized NimUserInfo getUser(String account) {
        return users.get(account);
    }

    public static synchronized Future<List<NimUserInfo>> fetchUsers(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        if (accounts != null) {
            for (String a : accounts) {
                if (users.containsKey(a)) {
                    found.add(users.get(a));
                }
            }
        }
        return done(found);
    }

    public static synchronized void setAttachmentParser(MsgAttachmentParser attachmentParser) {
        parser = attachmentParser;
    }

    /** The attachment the registered parser makes of the JSON (null without a parser). */
    public static MsgAttachment parseAttachment(String json) {
        MsgAttachmentParser p;
        synchronized (NimCloud.class) {
            p = parser;
        }
        return p == null ? null : p.parse(json);
    }

    public static synchronized void setNotificationOn(boolean on) {
        notificationOn = on;
    }

    public static synchronized void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    public static synchronized void setChattingAccount(String contact) {
        chattingAccount = contact;
    }

    // ---------------------------------------------------------------- P2P messages

    /** Sends as the logged-in account. */
    public static Future<Void> sendP2P(IMMessage message) {
        String from = currentAccount();
        if (from == null) {
            return failed(ResponseCode.RES_UNLOGIN);
        }
        return sendAs(from, message);
    }

    private static Future<Void> sendAs(String from, IMMessage message) {
        String to = message.getSessionId();
        if (to == null || to.isEmpty()) {
            return failed(ResponseCode.RES_ENONEXIST);
        }
        IMMessage received;
        boolean toMe;
        boolean fromMe;
        boolean notify;
        RecentContact senderView = null;
        RecentContact receiverView = null;
        synchronized (NimCloud.class) {
            NimUserInfo user = users.get(from);
            message.stamp(from, user == null ? null : user.getName(), System.currentTimeMillis());
            received = message.copyFor(from, MsgDirectionEnum.In);
            box(from).add(message);
            box(to).add(received);
            hidden(from).remove(to);
            hidden(to).remove(from);
            toMe = to.equals(currentAccount());
            fromMe = from.equals(currentAccount());
            if (!(toMe && from.equals(chattingAccount))) {
                Map<String, Integer> counts = unreadOf(to);
                Integer n = counts.get(from);
                counts.put(from, n == null ? 1 : n + 1);
            }
            notify = toMe && notificationOn && notificationConfig != null
                    && !MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount) && !from.equals(chattingAccount);
            if (fromMe) {
                senderView = recent(from, to);
            }
            if (toMe) {
                receiverView = recent(to, from);
            }
        }
        if (toMe) {
            // a fresh list: ChatP2PActivity may keep it as its message list and add to it
            deliver(messageObservers, new ArrayList<>(Collections.singletonList(received)));
            deliver(recentObservers, Collections.singletonList(receiverView));
            if (notify) {
                showNotice(received);
            }
        }
        if (fromMe && senderView != null) {
            deliver(recentObservers, Collections.singletonList(senderView));
        }
        return done(null);
    }

    private static List<IMMessage> box(String owner) {
        List<IMMessage> box = boxes.get(owner);
        if (box == null) {
            box = new ArrayList<>();
            boxes.put(owner, box);
        }
        return box;
    }

    private static Map<String, Integer> unreadOf(String owner) {
        Map<String, Integer> counts = unread.get(owner);
        if (counts == null) {
            counts = new HashMap<>();
            unread.put(owner, counts);
        }
        return counts;
    }

    private static Set<String> hidden(String owner) {
        Set<String> set = hiddenContacts.get(owner);
        if (set == null) {
            set = new HashSet<>();
            hiddenContacts.put(owner, set);
        }
        return set;
    }

    /** The owner's recent contact for the session, or null when it has no message or was deleted. */
    private static RecentContact recent(String owner, String contact) {
        if (hidden(owner).contains(contact)) {
            return null;
        }
        IMMessage last = null;
        for (IMMessage m : box(owner)) {
            if (contact.equals(m.getSessionId())) {
                last = m;
            }
        }
        if (last == null) {
            return null;
        }
        Integer n = unreadOf(owner).get(contact);
        return new RecentContact(contact, last, n == null ? 0 : n);
    }

    private static void showNotice(IMMessage message) {
        Context ctx;
        StatusBarNotificationConfig config;
        synchronized (NimCloud.class) {
            ctx = context;
            config = notificationConfig;
        }
        if (ctx == null || config == null || config.notificationEntrance == null) {
            return;
        }
        ArrayList<IMMessage> content = new ArrayList<>();
        content.add(message);
        Intent intent = new Intent(ctx, config.notificationEntrance);
        intent.putExtra(EXTRA_NOTIFY_CONTENT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(ctx, message.getSessionId().hashCode(), intent, flags);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("nim_message", "Messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(ctx, "nim_message");
        } else {
            builder = new Notification.Builder(ctx);
        }
        int defaults = Notification.DEFAULT_LIGHTS;
        if (config.ring) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (config.vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        String title = message.getFromNick() != null ? message.getFromNick() : message.getFromAccount();
        builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title)
                .setContentText(message.getContent()).setContentIntent(pending).setAutoCancel(true)
                .setDefaults(defaults);
        manager.notify(message.getSessionId().hashCode(), builder.build());
    }

    public static synchronized Future<List<IMMessage>> queryHistory(IMMessage anchor, QueryDirectionEnum direction,
                                                                    int limit, boolean asc) {
        String me = currentAccount();
        if (me == null) {
            return failed(ResponseCode.RES_UNLOGIN);
        }
        List<IMMessage> found = new ArrayList<>();
        List<IMMessage> box = box(me);
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        for (int i = old ? box.size() - 1 : 0; old ? i >= 0 : i < box.size(); i += old ? -1 : 1) {
            IMMessage m = box.get(i);
            boolean side = old ? m.getTime() <= anchor.getTime() : m.getTime() >= anchor.getTime();
            if (found.size() < limit && side && !m.getUuid().equals(anchor.getUuid())
                    && m.getSessionId().equals(anchor.getSessionId())) {
                found.add(m);
            }
        }
        // found runs away from the anchor: newest first for QUERY_OLD, oldest first for QUERY_NEW
        if (asc == old) {
            Collections.reverse(found);
        }
        return done(found);
    }

    public static synchronized List<IMMessage> queryByUuid(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        String me = currentAccount();
        if (me != null && uuids != null) {
            for (IMMessage m : box(me)) {
                if (uuids.contains(m.getUuid())) {
                    found.add(m);
                }
            }
        }
        return found;
    }

    /** The logged-in account's sessions, last message newest first. */
    public static synchronized List<RecentContact> recentContacts() {
        List<RecentContact> list = new ArrayList<>();
        String me = currentAccount();
        if (me == null) {
            return list;
        }
        Set<String> contacts = new HashSet<>();
        for (IMMessage m : box(me)) {
            contacts.add(m.getSessionId());
        }
        for (String contact : contacts) {
            RecentContact r = recent(me, contact);
            if (r != null) {
                list.add(r);
            }
        }
        Collections.sort(list, new java.util.Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return list;
    }

    public static synchronized int totalUnread() {
        String me = currentAccount();
        int total = 0;
        if (me != null) {
            for (Map.Entry<String, Integer> e : unreadOf(me).entrySet()) {
                if (!hidden(me).contains(e.getKey())) {
                    total += e.getValue();
                }
            }
        }
        return total;
    }

    public static void clearUnread(String contact) {
        RecentContact changed;
        synchronized (NimCloud.class) {
            String me = currentAccount();
            if (me == null || contact == null || unreadOf(me).remove(contact) == null) {
                return;
            }
            changed = recent(me, contact);
        }
        if (changed != null) {
            deliver(recentObservers, Collections.singletonList(changed));
        }
    }

    public static synchronized void deleteRecent(String contact) {
        String me = currentAccount();
        if (me != null && contact != null) {
            hidden(me).add(contact);
            unreadOf(me).remove(contact);
        }
    }

    public static synchronized void clearHistory(String contact) {
        String me = currentAccount();
        if (me == null || contact == null) {
            return;
        }
        List<IMMessage> box = box(me);
        for (int i = box.size() - 1; i >= 0; i--) {
            if (contact.equals(box.get(i).getSessionId())) {
                box.remove(i);
            }
        }
        unreadOf(me).remove(contact);
    }

    public static synchronized Future<Void> sendReceipt(String contact, IMMessage message) {
        String me = currentAccount();
        if (me == null) {
            return failed(ResponseCode.RES_UNLOGIN);
        }
        // The receipt is only recorded for readUpTo here, and no receipt event reaches the other
        // account, whereas the NIM service reports a read receipt to the message's sender.
        Map<String, Long> read = receipts.get(me);
        if (read == null) {
            read = new HashMap<>();
            receipts.put(me, read);
        }
        read.put(contact, message.getTime());
        return done(null);
    }

    // ---------------------------------------------------------------- chat rooms

    /** Enters as the logged-in account. A room nobody created yet is opened with the entering account as creator. */
    public static Future<EnterChatRoomResultData> enterRoom(String roomId) {
        String me = currentAccount();
        if (me == null) {
            return failed(ResponseCode.RES_UNLOGIN);
        }
        EnterChatRoomResultData result;
        synchronized (NimCloud.class) {
            Room room = rooms.get(roomId);
            if (room == null) {
                room = new Room(roomId, me, null);
                rooms.put(roomId, room);
            }
            if (room.closed) {
                return failed(ResponseCode.RES_CHATROOM_CLOSED);
            }
            ChatRoomMember member = join(room, me);
            result = new EnterChatRoomResultData(room.info(), member);
        }
        deliver(roomStatusObservers, new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED));
        return done(result);
    }

    private static ChatRoomMember join(Room room, String who) {
        NimUserInfo user = users.get(who);
        ChatRoomMember member = new ChatRoomMember(room.id, who, user == null ? null : user.getName(),
                user == null ? null : user.getAvatar(),
                who.equals(room.creator) ? MemberType.CREATOR : MemberType.GUEST, System.currentTimeMillis());
        room.members.put(who, member);
        room.online.add(who);
        return member;
    }

    /** Leaves the room; the other members get a ChatRoomMemberExit notice. */
    public static void exitRoom(String roomId, String who) {
        ChatRoomMessage notice = null;
        synchronized (NimCloud.class) {
            Room room = rooms.get(roomId);
            if (room != null && who != null && room.online.remove(who)) {
                notice = roomNotice(room, NotificationType.ChatRoomMemberExit, who, null);
            }
        }
        deliverToRoom(roomId, who, notice);
    }

    public static synchronized Future<ChatRoomInfo> roomInfo(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? NimCloud.<ChatRoomInfo>failed(ResponseCode.RES_ENONEXIST) : done(room.info());
    }

    public static synchronized Future<List<ChatRoomMember>> roomMembers(String roomId, MemberQueryType type, long time, int limit) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return failed(ResponseCode.RES_ENONEXIST);
        }
        List<ChatRoomMember> all = new ArrayList<>(room.members.values());
        Collections.reverse(all);
        List<ChatRoomMember> found = new ArrayList<>();
        for (ChatRoomMember m : all) {
            boolean guest = m.getMemberType() == MemberType.GUEST;
            if (found.size() < limit && room.online.contains(m.getAccount())
                    && (type == MemberQueryType.GUEST) == guest && (time <= 0 || m.getEnterTime() <= time)) {
                found.add(m);
            }
        }
        return done(found);
    }

    public static synchronized Future<List<ChatRoomMember>> roomMembersByIds(String roomId, List<String> accounts) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return failed(ResponseCode.RES_ENONEXIST);
        }
        List<ChatRoomMember> found = new ArrayList<>();
        for (String a : accounts) {
            if (room.members.containsKey(a)) {
                found.add(room.members.get(a));
            }
        }
        return done(found);
    }

    /**
     * Sends into the room as the given member (the app sends as the logged-in account; a test may
     * send as another one). The other members get it, custom attachments rebuilt by the parser.
     */
    public static Future<Void> sendRoomMessage(String from, ChatRoomMessage message) {
        ChatRoomMessage delivered;
        String roomId = message.getSessionId();
        synchronized (NimCloud.class) {
            Room room = rooms.get(roomId);
            if (from == null) {
                return failed(ResponseCode.RES_UNLOGIN);
            }
            if (room == null) {
                return failed(ResponseCode.RES_ENONEXIST);
            }
            if (!room.online.contains(from)) {
                return failed(ResponseCode.RES_CHATROOM_NOT_IN);
            }
            if (room.muted.contains(from)) {
                return failed(ResponseCode.RES_CHATROOM_MUTED);
            }
            ChatRoomMember member = room.members.get(from);
            message.stamp(from, member.getNick(), System.currentTimeMillis());
            message.setChatRoomMessageExtension(new ChatRoomMessageExtension(member.getNick()));
            room.messages.add(message);
            delivered = (ChatRoomMessage) message.copyFor(roomId, MsgDirectionEnum.In);
        }
        deliverToRoom(roomId, from, delivered);
        return done(null);
    }

    public static Future<Void> updateRoom(String roomId, Map<String, Object> extension, boolean notify,
                                          Map<String, Object> notifyExtension) {
        String me = currentAccount();
        synchronized (NimCloud.class) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return failed(ResponseCode.RES_ENONEXIST);
            }
            // Only the creator may update here, whereas the NIM service also lets the room's
            // administrators update its info.
            if (me == null || !me.equals(room.creator)) {
                return failed(ResponseCode.RES_FORBIDDEN);
            }
            if (extension != null) {
                room.extension = new HashMap<>(extension);
            }
            if (notify) {
                // With notify set, the notice is only stored with the room's messages and is not
                // handed to room observers, whereas the NIM service sends the info-update notice
                // to the room's members.
                roomNotice(room, NotificationType.ChatRoomInfoUpdated, me, notifyExtension);
            }
        }
        return done(null);
    }

    /** A notice from the room, kept with its messages. */
    private static ChatRoomMessage roomNotice(Room room, NotificationType type, String operator, Map<String, Object> ext) {
        ChatRoomMember member = room.members.get(operator);
        String nick = member == null ? null : member.getNick();
        ChatRoomMessage notice = new ChatRoomMessage(room.id, MsgTypeEnum.notification, null,
                new ChatRoomNotificationAttachment(type, nick, ext), false);
        notice.stamp(operator, nick, System.currentTimeMillis());
        room.messages.add(notice);
        return notice;
    }

    /** Hands the message to this process's room observers when the logged-in account (not the sender) is in the room. */
    private static void deliverToRoom(String roomId, String from, ChatRoomMessage message) {
        String me = currentAccount();
        boolean in;
        synchronized (NimCloud.class) {
            Room room = rooms.get(roomId);
            in = message != null && me != null && !me.equals(from) && room != null && room.online.contains(me);
        }
        if (in) {
            deliver(roomMessageObservers, Collections.singletonList(message));
        }
    }

    // ---------------------------------------------------------------- other side (tests, server stand-in)

    /** Gives the account a token; from then on a login of the account must bring it. */
    public static synchronized void registerAccount(String account, String token) {
        tokens.put(account, token);
    }

    /** Stores the profile that user info lookups and chat room members show. */
    public static synchronized void putUser(String account, String name, String avatar) {
        users.put(account, new NimUserInfo(account, name, avatar));
    }

    /** Sends a P2P message built with MessageBuilder as the given account. */
    public static Future<Void> send(String fromAccount, IMMessage message) {
        return sendAs(fromAccount, message);
    }

    /** Sends a custom notification; an account that is not logged in gets it at its next login. */
    public static void sendCustomNotification(String fromAccount, String toAccount, String content) {
        CustomNotification n = new CustomNotification(fromAccount, content, System.currentTimeMillis());
        synchronized (NimCloud.class) {
            if (!toAccount.equals(currentAccount())) {
                List<CustomNotification> list = pendingNotifications.get(toAccount);
                if (list == null) {
                    list = new ArrayList<>();
                    pendingNotifications.put(toAccount, list);
                }
                list.add(n);
                return;
            }
        }
        deliver(notificationObservers, n);
    }

    /** Opens a room (as the live server does) with its creator and extension. */
    public static synchronized void createRoom(String roomId, String creator, Map<String, Object> extension) {
        rooms.put(roomId, new Room(roomId, creator, extension == null ? null : new HashMap<>(extension)));
    }

    /** Another account enters the room; the members get a ChatRoomMemberIn notice. */
    public static void enterRoomAs(String roomId, String who) {
        ChatRoomMessage notice;
        synchronized (NimCloud.class) {
            Room room = rooms.get(roomId);
            if (room == null || room.closed) {
                return;
            }
            join(room, who);
            notice = roomNotice(room, NotificationType.ChatRoomMemberIn, who, null);
        }
        deliverToRoom(roomId, who, notice);
    }

    /** Mutes or unmutes a member: a muted member's messages fail with 13004. */
    public static synchronized void setMuted(String roomId, String who, boolean muted) {
        Room room = rooms.get(roomId);
        if (room != null) {
            if (muted) {
                room.muted.add(who);
            } else {
                room.muted.remove(who);
            }
        }
    }

    /** Removes a member; when it is the logged-in account, the kick-out observers are told why. */
    public static void kickOut(String roomId, String who, ChatRoomKickOutEvent.ChatRoomKickOutReason reason) {
        boolean me;
        synchronized (NimCloud.class) {
            Room room = rooms.get(roomId);
            if (room == null || !room.online.remove(who)) {
                return;
            }
            me = who.equals(currentAccount());
        }
        if (me) {
            deliver(kickOutObservers, new ChatRoomKickOutEvent(reason));
        }
    }

    /** Closes the room: every member leaves, the logged-in one is told CHAT_ROOM_INVALID. */
    public static void closeRoom(String roomId) {
        List<String> online;
        synchronized (NimCloud.class) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return;
            }
            room.closed = true;
            online = new ArrayList<>(room.online);
        }
        for (String who : online) {
            kickOut(roomId, who, ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID);
        }
    }

    /** The time up to which the account has sent a read receipt for the contact's session (0 for none). */
    public static synchronized long readUpTo(String account, String contact) {
        Map<String, Long> read = receipts.get(account);
        Long t = read == null ? null : read.get(contact);
        return t == null ? 0 : t;
    }

    /** Every message the account holds (sent and got), oldest first. */
    public static synchronized List<IMMessage> messagesOf(String owner) {
        return new ArrayList<>(box(owner));
    }

    /** Every message and notice sent into the room, oldest first. */
    public static synchronized List<ChatRoomMessage> roomMessages(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? new ArrayList<ChatRoomMessage>() : new ArrayList<>(room.messages);
    }

    /** Accounts in the room now. */
    public static synchronized List<String> roomOnline(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? new ArrayList<String>() : new ArrayList<>(room.online);
    }

    /** Forgets everything (between tests); observers stay registered. */
    public static synchronized void reset() {
        account = null;
        status = StatusCode.UNLOGIN;
        chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
        tokens.clear();
        users.clear();
        boxes.clear();
        unread.clear();
        hiddenContacts.clear();
        receipts.clear();
        pendingNotifications.clear();
        rooms.clear();
    }
}
