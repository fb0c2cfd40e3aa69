/*
 * Holds the acc_id and acc_token pair as two public fields.
 */
package com.elrolor.cjp.live.bean;

/**
 * 描述：主播的身份信息，注册云信需要 的参数
 */
public class YunXinUser {

    public String acc_id;
    public String acc_token;
}
