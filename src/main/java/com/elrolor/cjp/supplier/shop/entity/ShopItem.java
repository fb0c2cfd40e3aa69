/*
 * Immutable grid tile set once by the constructor, holding an int icon resource id and a caption;
 * there is no way to change either afterwards.
 */
package com.elrolor.cjp.supplier.shop.entity;

/**
 * One grid tile: icon resource and title.
 */
public class ShopItem {
    private int icon;
    private String name;

    public ShopItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
