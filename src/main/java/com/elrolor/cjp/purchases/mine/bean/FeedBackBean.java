/*
 * Holds one feedback entry as public fields: user id, name, contact, content, attachment, status
 * and creation time.
 */
package com.elrolor.cjp.purchases.mine.bean;

public class FeedBackBean {
    public String attachment_;
    public String contact_;
    public String content_;
    public String create_time_;
    public long id_;
    public String name_;
    public int status_;
    public long user_;
}
