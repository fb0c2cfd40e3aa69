/*
 * Pairs a chatroom message with a display type; both are set once in the constructor and only read
 * after that, so a message's type never changes.
 */
package com.elrolor.cjp.live.bean;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * 描述：直播间弹幕列表里的一条消息，type 决定显示方式
 */
public class CustomMessageBean {

    public enum TYPE {
        TYPE_TEXT_BULLET_SCREEN,//文字弹幕
        TYPE_GO_BUY,//正在去购买的路上
        TYPE_ENTER//进入直播间
    }

    private TYPE type;
    private ChatRoomMessage content;

    public CustomMessageBean(TYPE type, ChatRoomMessage content) {
        this.type = type;
        this.content = content;
    }

    public TYPE getType() {
        return type;
    }

    public ChatRoomMessage getContent() {
        return content;
    }
}
