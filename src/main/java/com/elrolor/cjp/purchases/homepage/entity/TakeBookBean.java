/*
 * Named list entry with a flag marking whether it is selected.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class TakeBookBean {

    public String name;
    //是否选中
    public boolean isSelected;
}
