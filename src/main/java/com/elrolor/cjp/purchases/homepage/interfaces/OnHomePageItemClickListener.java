/*
 * Item click callback with a type code and an untyped payload that returns a boolean. ClickType is
 * kept only in source.
 */
package com.elrolor.cjp.purchases.homepage.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnHomePageItemClickListener {
    boolean onItemClick(int type,Object t);

    @Retention(RetentionPolicy.SOURCE)
    @interface ClickType{}
}
