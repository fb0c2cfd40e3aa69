/*
 * Read-only market record with its floors; getFloorList returns the stored list itself, which is
 * null when no floors were set.
 */
package com.elrolor.cjp.supplier.mine.bean;

import java.util.List;

/**
 * 商场 (market/mall): id_, name_ and its floors.
 */
public class ShoppingInfo {
    private long id_;
    private String name_;
    private List<FloorInfo> floorList;

    public long getId_() {
        return id_;
    }

    public String getName_() {
        return name_;
    }

    public List<FloorInfo> getFloorList() {
        return floorList;
    }
}
