/*
 * Read-only shipping method; unlike the other records, its id_ is an int rather than a long.
 */
package com.elrolor.cjp.supplier.shop.entity;

/**
 * 发货方式 (shipping method of a shop): id_ and name_.
 */
public class SendWayBean {
    private int id_;
    private String name_;

    public int getId_() {
        return id_;
    }

    public String getName_() {
        return name_;
    }
}
