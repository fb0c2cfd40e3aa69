/*
 * A BaseNameSelectBean whose two-argument constructor sets the name and the selection flag
 * together.
 */
package com.elrolor.cjp.supplier.goods.bean;

public class FormatBean extends BaseNameSelectBean {


    public FormatBean(String name_) {
        super(name_);

    }

    public FormatBean(String name, boolean b) {
        super(name);
        is_select_=b;
    }

    public FormatBean() {
    }
}
