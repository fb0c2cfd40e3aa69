/*
 * Declares no members, so all its state and behaviour come from ShareBean.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import com.elrolor.cjp.common.entity.ShareBean;

public class SampleGoodsCenterShareBean extends ShareBean {
}
