package com.elrolor.cjp.live.bean;

import com.elrolor.cjp.common.entity.ShareBean;

/**
 * 描述：客户端点击分享按钮的第三方分享Bean
 */
public class LiveShareBean extends ShareBean {
}
