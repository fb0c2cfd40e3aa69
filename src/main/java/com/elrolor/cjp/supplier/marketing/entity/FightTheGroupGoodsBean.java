/*
 * Wraps a single goods id; the form builds one of these for each selected goods.
 */
package com.elrolor.cjp.supplier.marketing.entity;

public class FightTheGroupGoodsBean {
    public long goods_;
}
