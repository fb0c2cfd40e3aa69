/*
 * Holds one format value name and whether it is selected.
 */
package com.elrolor.cjp.purchases.findgood.entity;

public class GoodsFormatValue {
    public boolean is_select_;
    public String name_;
}
