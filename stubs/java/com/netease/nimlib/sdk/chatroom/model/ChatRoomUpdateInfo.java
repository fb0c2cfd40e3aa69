// Stand-in for the NetEase NIM SDK (not served by any registry): new state of a chat room (the stand-in's rooms only have an extension to update).
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

public class ChatRoomUpdateInfo implements Serializable {
    private Map<String, Object> extension;

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }
}
