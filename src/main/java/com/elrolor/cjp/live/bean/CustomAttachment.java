/*
 * Base for custom message attachments: each subclass fixes its type code at construction and
 * converts its content to and from a payload object. toJson hands that type and payload to
 * CustomAttachParser.packData to build the wire string.
 */
package com.elrolor.cjp.live.bean;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.elrolor.cjp.live.model.CustomAttachParser;

public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    CustomAttachment(int type) {
        this.type = type;
    }

    protected abstract void parseData(Object data);             // 解析自定义消息内容，子类实现

    protected abstract Object packData();                       // 打包自定义消息内容，子类实现

    /**
     * A null payload skips parseData and leaves the fields as they were.
     */
    public void fromJson(Object data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean b) {
        return CustomAttachParser.packData(type, packData());
    }

    public int getType() {
        return type;
    }
}
