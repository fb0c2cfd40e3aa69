package com.elrolor.cjp.common.entity;

/**
 * Upload token and the public base URL of uploaded files.
 */
public class UploadTokenBean {
    private String token;
    private String url;

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
