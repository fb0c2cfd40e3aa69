/*
 * Plain holder of one url string; getUrl returns null until setUrl is called.
 */
package com.elrolor.cjp.purchases.order.bean;

/**
 * One uploaded image, by its url.
 */
public class ImageUrlBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
