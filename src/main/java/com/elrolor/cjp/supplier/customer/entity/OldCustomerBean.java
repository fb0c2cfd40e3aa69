/*
 * Maps the inherited CustomerBean columns onto the old_customer table and adds nothing.
 */
package com.elrolor.cjp.supplier.customer.entity;

import org.xutils.db.annotation.Table;

@Table(name = "old_customer")
public class OldCustomerBean extends CustomerBean {
}
