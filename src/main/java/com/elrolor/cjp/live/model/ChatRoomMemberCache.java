/*
 * Caches chat room members from the NIM SDK by room and account behind one shared instance.
 * Lookups check the nested map first, and misses go to fetchMember, which merges repeat requests
 * for one account so one server query answers every waiting callback. Each member saved through
 * saveMembers is also offered to a rolling list of at most five distinct members with avatars. The
 * instance also holds the current room ID and a single forecast detail.
 */
package com.elrolor.cjp.live.model;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.elrolor.cjp.live.bean.LiveForecastDetail;
import com.elrolor.cjp.live.interfaces.SimpleCallback;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomMemberCache {
    private static final String TAG = "ChatRoomMemberCache";

    /**
     * 用于合并同一帐号在请求返回前的重复请求
     */
    private Map<String, List<SimpleCallback<ChatRoomMember>>> frequencyLimitCache = new HashMap<>();

    /**
     * Maps room ID to a map of account to member. A room's inner map is created on the first save
     * for that room.
     */
    private Map<String, Map<String, ChatRoomMember>> cache = new HashMap<>();

    //用于记录直播间ID
    private String roomId;

    private LiveForecastDetail liveForecastDetail;

    /**
     * Holder idiom: the instance is created the first time getInstance runs, guarded by class
     * initialisation.
     */
    static class InstanceHolder {
        final static ChatRoomMemberCache INSTANCE = new ChatRoomMemberCache();
    }

    public static ChatRoomMemberCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keeps roomId and the saved forecast; only members, pending requests and the online list are
     * dropped.
     */
    public void clear() {
        cache.clear();
        frequencyLimitCache.clear();
        onlineMemberList.clear();
    }

    /**
     * Drops one room's members only. Pending requests and the online list are left as they are.
     */
    public void clearRoomCache(String roomId) {
        if (cache.containsKey(roomId)) {
            cache.remove(roomId);
        }
    }

    /**
     * 在主播界面中记录前几位进入直播页面的用户成员信息
     */
    private List<ChatRoomMember> onlineMemberList = new ArrayList<>();

    /**
     * Returns the field itself, so callers see later changes and their edits change the cache.
     */
    public List<ChatRoomMember> getOnlineMemberList() {
        return onlineMemberList;
    }

    /**
     * 仅从本地缓存读取成员信息
     *
     * @param roomId
     * @param account account
     * @return 可能为null
     */
    public ChatRoomMember getChatRoomMemberLocal(String roomId, String account) {
        // Returns null when the room is unknown or the account isn't cached in it.
        if (cache.containsKey(roomId)) {
            return cache.get(roomId).get(account);
        }
        return null;
    }

    public void getChatRoomMember(String roomId, final String account, final SimpleCallback<ChatRoomMember> callback) {
        // A cache hit calls back at once with success. A miss answers later, from the network
        // callback.
        if (cache.containsKey(roomId) && cache.get(roomId).containsKey(account)) {
            callback.onResult(true, cache.get(roomId).get(account));
        } else {
            fetchMember(roomId, account, callback);
        }
    }

    /**
     * Goes into the room cache only; it is not offered to the online list.
     */
    public void saveMyMember(ChatRoomMember member) {
        saveMember(member);
    }

    public void fetchMember(String roomId, final String account, final SimpleCallback<ChatRoomMember> callback) {
        // 基本信息
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(account)) {
            callback.onResult(false, null);
            return;
        }

        // The key is the account alone. A request for the same account in another room, while one
        // is pending, joins it and gets that room's answer.
        if (frequencyLimitCache.containsKey(account)) {
            // 同一帐号重复请求
            if (callback != null) {
                frequencyLimitCache.get(account).add(callback);
            }
            return;
        }

        List<SimpleCallback<ChatRoomMember>> callbackList = new ArrayList<>();
        if (callback != null) {
            callbackList.add(callback);
        }
        // Registered before the request so later calls join this list; the response handler
        // removes it.
        frequencyLimitCache.put(account, callbackList);

        List<String> accountArray = new ArrayList<>(1);
        accountArray.add(account);

        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, accountArray)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {

                    @Override
                    public void onResult(int code, List<ChatRoomMember> members, Throwable exception) {
                        List<SimpleCallback<ChatRoomMember>> waiting = frequencyLimitCache.get(account);
                        boolean isNeedNotify = waiting != null && !waiting.isEmpty();
                        // Success needs both a success code and at least one member, and the first
                        // member is the answer. For example, a success code with an empty list
                        // gives every waiter (false, null).
                        boolean success = (code == ResponseCode.RES_SUCCESS && members != null && !members.isEmpty());
                        ChatRoomMember member = null;

                        if (success) {
                            saveMembers(members);
                            member = members.get(0);
                        } else {
                            LogUtils.logError(TAG, "fetch chat room member failed, code=" + code);
                        }

                        // trigger callback
                        if (isNeedNotify) {
                            for (SimpleCallback<ChatRoomMember> c : waiting) {
                                c.onResult(success, member);
                            }
                        }
                        // After this, the next request for the account goes to the server again.
                        frequencyLimitCache.remove(account);
                    }
                });
    }

    /**
     * Skips an account already listed and members without an avatar. When full, it drops the
     * oldest: with A to E listed, F with an avatar removes A, leaving B to F.
     */
    private void addOnlineMember(ChatRoomMember member) {

        boolean flag = true;
        if (onlineMemberList.size() > 0) {
            for (ChatRoomMember chatRoomMember : onlineMemberList) {
                if (StringUtils.isContentEqual(member.getAccount(), chatRoomMember.getAccount())) {
                    flag = false;
                    break;
                }
            }
        }
        if (!flag) {
            return;
        }

        // 只保留有头像的数据
        if (!StringUtils.isNotEmpty(member.getAvatar())) {
            return;
        }
        if (onlineMemberList.size() >= 5) {
            onlineMemberList.remove(0);
        }
        onlineMemberList.add(onlineMemberList.size(), member);
    }

    /**
     * Removes only the first match. The break right after remove stops the loop from going on over
     * the changed list.
     */
    public void removeOnlineMember(String account) {
        if (onlineMemberList.size() > 0) {
            for (ChatRoomMember member : onlineMemberList) {
                if (StringUtils.isContentEqual(account, member.getAccount())) {
                    onlineMemberList.remove(member);
                    break;
                }
            }
        }
    }

    /**
     * Runs two queries with the same time and limit, GUEST and ONLINE_NORMAL. Both save members,
     * but only the guest result reaches the callback, which doesn't wait for the other.
     */
    public void fetchRoomMembers(String roomId, long time, int limit, final SimpleCallback<List<ChatRoomMember>> callback) {

        if (TextUtils.isEmpty(roomId)) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }

        // 普通等级
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, MemberQueryType.GUEST, time, limit)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> members, Throwable exception) {
                        // Only the code is checked, so the callback can get success with a null or
                        // empty list. saveMembers ignores those.
                        boolean success = code == ResponseCode.RES_SUCCESS;

                        if (success) {
                            saveMembers(members);
                        } else {
                            LogUtils.logError(TAG, "fetch members by page failed, code:" + code);
                        }
                        if (callback != null) {
                            callback.onResult(success, members);
                        }
                    }
                });

        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, MemberQueryType.ONLINE_NORMAL, time, limit)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> members, Throwable exception) {
                        boolean success = code == ResponseCode.RES_SUCCESS;

                        if (success) {
                            saveMembers(members);
                        } else {
                            LogUtils.logError(TAG, "fetch members by page failed, code:" + code);
                        }
                    }
                });
    }

    private void saveMember(ChatRoomMember member) {
        // A member without a room ID or account can't be keyed, so it is dropped.
        if (member == null || TextUtils.isEmpty(member.getRoomId()) || TextUtils.isEmpty(member.getAccount())) {
            return;
        }

        Map<String, ChatRoomMember> roomCache = cache.get(member.getRoomId());
        if (roomCache == null) {
            roomCache = new HashMap<>();
            cache.put(member.getRoomId(), roomCache);
        }

        roomCache.put(member.getAccount(), member);
    }

    /**
     * Feeds each member into both the room cache and the online list.
     */
    private void saveMembers(List<ChatRoomMember> members) {
        if (members == null || members.isEmpty()) {
            return;
        }

        for (ChatRoomMember member : members) {
            saveMember(member);
            addOnlineMember(member);
        }
    }

    public void saveRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void saveForecast(LiveForecastDetail detail) {
        liveForecastDetail = detail;
    }

    /**
     * Only one detail is held; it is returned only when its id matches liveId, otherwise null.
     */
    public LiveForecastDetail getForecast(long liveId) {
        if (liveForecastDetail != null && liveForecastDetail.getId_() == liveId) {
            return liveForecastDetail;
        }
        return null;
    }
}
