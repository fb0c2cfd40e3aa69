/*
 * Holds a station's numeric id and name, both read-only after the object is filled.
 */
package com.elrolor.cjp.main.bean;

/**
 * 站点 (site): id_ and name_.
 */
public class StationListBean {
    private long id_;
    private String name_;

    public long getId_() {
        return id_;
    }

    public String getName_() {
        return name_;
    }
}
