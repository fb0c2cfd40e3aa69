/*
 * Read-only main-product record; id_ defaults to 0 and name_ to null when they are not set.
 */
package com.elrolor.cjp.supplier.mine.bean;

/**
 * 主营 (main product line): id_ and name_.
 */
public class ProductInfo {
    private long id_;
    private String name_;

    public long getId_() {
        return id_;
    }

    public String getName_() {
        return name_;
    }
}
