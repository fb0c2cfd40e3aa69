package com.elrolor.cjp.live.constant;

/**
 * 直播消息
 */
public class MsgAttachmentType {

    /**
     * 商品
     */
    public final static int TYPE_GOODS = 6;

    /**
     * 立即去抢
     */
    public final static int TYPE_GO_BUY = 7;
    /**
     * 直播商品推送
     */
    public final static int TYPE_FROM_GOOD = 8;
    /**
     * 直播订单推送
     */
    public final static int TYPE_FROM_ORDER = 9;
}
