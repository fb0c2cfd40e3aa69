package com.elrolor.cjp.common.entity;

/**
 * A market or floor in the address wheels: its name and id.
 */
public class AdressBean {
    private String names;
    private long ids;

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public long getIds() {
        return ids;
    }

    public void setIds(long ids) {
        this.ids = ids;
    }
}
