/*
 * Holds a name and value pair for a price entry.
 */
package com.elrolor.cjp.purchases.findgood.entity;

public class GoodsPriceBean {
    public String name;
    public String value;

    public GoodsPriceBean(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
