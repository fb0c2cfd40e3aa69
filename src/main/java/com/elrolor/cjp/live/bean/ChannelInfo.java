/*
 * A read-only holder for a channel's push and pull addresses; it has no setters, so its fields
 * come only from the JSON parsing.
 */
package com.elrolor.cjp.live.bean;

/**
 * 描述：直播频道信息，由直播 Bean 里 channle_info_ 字段的 JSON 文本解析而来
 */
public class ChannelInfo {

    private String pushUrl;//主播推流地址
    private String rtmpPullUrl;//观众拉流地址

    public String getPushUrl() {
        return pushUrl;
    }

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }
}
