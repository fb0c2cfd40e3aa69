/*
 * Declares an empty model type with no fields or methods.
 */
package com.elrolor.cjp.supplier.shop.entity;

public class MarketModel {

}
