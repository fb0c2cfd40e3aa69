/*
 * Public-field holder that pairs a key_ string with ids, type_ and search_time_.
 */
package com.elrolor.cjp.purchases.findgood.entity;

public class KeySearchBean {

    public int local_id;

    public long id_;
    public String key_;
    public String search_time_;
    public int type_;
    public long user_;

}
