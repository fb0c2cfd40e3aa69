package com.elrolor.cjp.live.interfaces;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * 功能接口回调
 */

public interface ModuleProxy {


    // 发送聊天室消息
    boolean sendMessage(ChatRoomMessage message);

    /**
     * 收起输入面板
     */
    void shouldCollapseInputPanel();
}
