/*
 * Public-field holder for a message payload with no behaviour; most field names end with an
 * underscore.
 */
package com.elrolor.cjp.common.entity;

public class MessageContent {
    public String create_;
    public String name_;
    public String type_;
    public String code_;
    public String url_;

    public long size_;
    public int stock_;
    public int status_;
    public String productInfo;
    public String target_type;
    public long businessId_;
    public String title_;

    public String phone_;
    public String senderPhone_;
    public String content_;
}
