package com.elrolor.cjp.common.entity;

import com.google.gson.JsonElement;

/**
 * Result whose data callers keep as raw JSON.
 */
public class GetAddressListResultBean {
    private JsonElement data;

    public JsonElement getData() {
        return data;
    }
}
