/*
 * Keeps the server addresses as static fields shared by the whole app. serverUrl falls back to
 * prodApiUrl when the property is not set, and switchServer replaces both serverUrl and the mode
 * at runtime.
 */
package com.elrolor.cjp.config;

/**
 * 服务器地址配置
 * The presets are addresses on this machine; the system property "cjp.serverUrl" sets the current one.
 */
public class UrlConstants {

    public static final String prodApiUrl = "http://127.0.0.1:8080";
    public static final String testApiUrl = "http://127.0.0.1:8081";
    public static final String localApiUrl = "http://127.0.0.1:8082";
    public static final String legacyApiUrl = "http://127.0.0.1:8083";
    public static final String localAdminUrl = "http://127.0.0.1:8084";

    public static String serverUrl = System.getProperty("cjp.serverUrl", prodApiUrl);
    /**
     * The mode as a string; it stays "3" until switchServer is called.
     */
    public static String serverType = "3";

    /**
     * 切换服务器
     * @param url  新的服务地址（不带结尾的/）
     * @param mode 1、2、3 对应选中的单选项
     */
    public static void switchServer(String url, int mode) {
        // The url is stored exactly as given, with no check; anything that reads serverUrl after
        // this call sees the new value.
        serverUrl = url;
        serverType = String.valueOf(mode);
    }
}
