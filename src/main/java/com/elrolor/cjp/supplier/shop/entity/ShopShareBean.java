/*
 * Subtypes ShareBean without adding members, giving shop share results their own type.
 */
package com.elrolor.cjp.supplier.shop.entity;

import com.elrolor.cjp.common.entity.ShareBean;

public class ShopShareBean extends ShareBean {

}
