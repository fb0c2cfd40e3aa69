/*
 * Search filter that pairs a keyword with five on/off flags. The flags are Boolean fields that
 * hold either TRUE or null, and the getters turn null back into false. Callers therefore see plain
 * booleans, and an unset flag stays null in the bean.
 */
package com.elrolor.cjp.purchases.homepage.entity;

public class ShopSearchParam {
    public String keyword_;
    public Boolean replace_;
    public Boolean returns_;
    public Boolean real_;
    public Boolean factory_;
    public Boolean honest_;

    /**
     * Passing false stores null rather than Boolean.FALSE. For example, setReplace_(false) leaves
     * replace_ null, and getReplace_() then returns false. The four setters below follow the same
     * rule.
     */
    public void setReplace_(boolean yes) {
        if (yes) {
            replace_ = yes;
        } else {
            replace_ = null;
        }
    }

    public void setReturns_(boolean yes) {
        if (yes) {
            returns_ = yes;
        } else {
            returns_ = null;
        }
    }

    public void setReal_(boolean yes) {
        if (yes) {
            real_ = yes;
        } else {
            real_ = null;
        }
    }

    public void setFactory_(boolean yes) {
        if (yes) {
            factory_ = yes;
        } else {
            factory_ = null;
        }
    }

    public void setHonest_(boolean yes) {
        if (yes) {
            honest_ = yes;
        } else {
            honest_ = null;
        }
    }

    /**
     * A null field reads as false. Because the fields are public, a direct assignment of FALSE
     * also reads as false.
     */
    public boolean getReplace_() {
        return replace_ == null ? false : replace_;
    }

    public boolean getReturns_() {
        return returns_ == null ? false : returns_;
    }

    public boolean getReal_() {
        return real_ == null ? false : real_;
    }

    public boolean getFactory_() {
        return factory_ == null ? false : factory_;
    }

    public boolean getHonest_() {
        return honest_ == null ? false : honest_;
    }
}
