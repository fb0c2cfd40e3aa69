/*
 * Callback that hands the entered text content over for sending.
 */
package com.elrolor.cjp.live.interfaces;

public interface InputProcy {

    /**
     *获得发送消息的接口
     */
    public void onSendMessage(String content);
}
