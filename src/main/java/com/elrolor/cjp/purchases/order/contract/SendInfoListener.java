/*
 * Delivers a loaded sendinfoBean to the code that asked for it.
 */
package com.elrolor.cjp.purchases.order.contract;

import com.elrolor.cjp.purchases.mine.bean.sendinfoBean;

/**
 * 发送信息
 */
public interface SendInfoListener {
    void onSendInfoLoaded(sendinfoBean sendinfosBean);
}
