/*
 * Plain public fields for the chatroom, read and written directly with no accessors.
 */
package com.elrolor.cjp.live.bean;

/**
 * 描述：直播聊天室信息，由 LiveDetailBean 里 room_info_ 字段的 JSON 文本解析而来
 */
public class LiveRoomInfo {

    public String roomId;
    public String creator;
    public int onlineUserCount;
    public String extension;
}
