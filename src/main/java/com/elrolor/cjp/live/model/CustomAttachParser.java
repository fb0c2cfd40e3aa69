/*
 * Turns NIM custom attachment JSON into attachment objects and builds that JSON for sending. Both
 * sides use an envelope of an int "type" and an optional "data" part. parse switches on type to
 * choose GoodsAttachment or MessageAttachment and hands the data part to fromJson, while packData
 * writes the same envelope.
 */
package com.elrolor.cjp.live.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.elrolor.cjp.live.bean.CustomAttachment;
import com.elrolor.cjp.live.bean.GoodsAttachment;
import com.elrolor.cjp.live.bean.MessageAttachment;
import com.elrolor.cjp.live.constant.MsgAttachmentType;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        // Any exception ends in a printed trace and a null result, as does an unknown type. A
        // missing "type" makes the unboxing to int throw.
        try {
            JSONObject object = JSON.parseObject(json);
            int type = object.getInteger(KEY_TYPE);
            switch (type) {
                case MsgAttachmentType.TYPE_GOODS:
                    attachment = new GoodsAttachment(MsgAttachmentType.TYPE_GOODS);
                    JSONObject data = object.getJSONObject(KEY_DATA);
                    if (attachment != null) {
                        attachment.fromJson(data);
                    }
                    break;
                case MsgAttachmentType.TYPE_GO_BUY:
                    attachment = new GoodsAttachment(MsgAttachmentType.TYPE_GO_BUY);
                    // This case passes the data as a string rather than a JSONObject, so a
                    // different form of fromJson is called.
                    attachment.fromJson(object.getString(KEY_DATA));
                    break;
                case MsgAttachmentType.TYPE_FROM_GOOD:
                    attachment = new MessageAttachment(MsgAttachmentType.TYPE_FROM_GOOD);
                    attachment.fromJson(object.getJSONObject(KEY_DATA));
                    break;
                case MsgAttachmentType.TYPE_FROM_ORDER:
                    attachment = new MessageAttachment(MsgAttachmentType.TYPE_FROM_ORDER);
                    attachment.fromJson(object.getJSONObject(KEY_DATA));
                    break;
                default:
                    attachment = null;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment;
    }

    /**
     * The type is always written. Null data leaves out the "data" key.
     */
    public static String packData(int type, Object data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
