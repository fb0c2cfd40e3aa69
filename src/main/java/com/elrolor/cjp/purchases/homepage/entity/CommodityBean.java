/*
 * Declares an empty class with no fields or methods.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class CommodityBean {
}
