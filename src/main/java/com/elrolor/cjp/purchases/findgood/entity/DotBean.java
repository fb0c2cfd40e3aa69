/*
 * Holds only a selected flag, for one indicator dot's selected state.
 */
package com.elrolor.cjp.purchases.findgood.entity;

public class DotBean {
    public boolean isSelect;
}
