/*
 * Plain data holder for an invitation entry: text, image, owner, shop, share count, status and url
 * fields, with no logic.
 */
package com.elrolor.cjp.supplier.customer.entity;

public class InviteOldCustomerBean {
    public long id_;

    public String title_;

    public String content_;

    public String img_;

    public String create_time_;

    public String mod_time_;

    public long user_;

    public String user_name_;

    public long shop_;

    public String shop_name_;

    public long share_count_;

    public int status_;

    public String url_;
}
