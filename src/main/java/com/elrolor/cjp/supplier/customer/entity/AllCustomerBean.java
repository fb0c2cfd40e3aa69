/*
 * Maps the inherited CustomerBean columns onto the all_customer table and adds nothing.
 */
package com.elrolor.cjp.supplier.customer.entity;

import org.xutils.db.annotation.Table;

@Table(name = "all_customer")
public class AllCustomerBean extends CustomerBean {
}
