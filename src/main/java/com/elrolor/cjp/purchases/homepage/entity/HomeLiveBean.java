/*
 * Reuses LiveBean unchanged, mapped to the home_live table.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import org.xutils.db.annotation.Table;

@Table(name = "home_live")
public class HomeLiveBean extends LiveBean {
}
