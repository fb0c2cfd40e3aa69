/*
 * Public-field holder for share data: image, url, title and content.
 */
package com.elrolor.cjp.common.entity;

public class ShareBean {

    public String img_;
    public String url_;
    public String title_;
    public String content_;
}
