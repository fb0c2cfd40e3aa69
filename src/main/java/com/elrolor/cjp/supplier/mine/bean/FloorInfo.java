/*
 * Read-only floor record; nothing here assigns id_ or name_, so unset values stay 0 and null.
 */
package com.elrolor.cjp.supplier.mine.bean;

/**
 * 楼层 (floor of a market): id_ and name_.
 */
public class FloorInfo {
    private long id_;
    private String name_;

    public long getId_() {
        return id_;
    }

    public String getName_() {
        return name_;
    }
}
