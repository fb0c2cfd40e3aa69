/*
 * Holds an account ID and token pair as public fields.
 */
package com.elrolor.cjp.live.bean;

public class YunXinInfo {

    /**
     * 云信注册ID
     */
    public String accId;
    /**
     * 密钥
     */
    public String accTolken;
}
