/*
 * Pairs a name with a selection flag that starts false; is_select_ is protected so subclasses such
 * as FormatBean can set it directly in their constructors.
 */
package com.elrolor.cjp.supplier.goods.bean;

public class BaseNameSelectBean {
    protected boolean is_select_;
    protected String name_;

    public BaseNameSelectBean(String name_) {
        this.name_ = name_;
    }

    public BaseNameSelectBean() {
    }

    public boolean is_select_() {
        return is_select_;
    }

    public void setIs_select_(boolean is_select_) {
        this.is_select_ = is_select_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }
}
