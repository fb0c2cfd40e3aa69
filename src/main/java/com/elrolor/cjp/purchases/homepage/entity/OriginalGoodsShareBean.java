package com.elrolor.cjp.purchases.homepage.entity;

import com.elrolor.cjp.common.entity.ShareBean;

/**
 * 问题描述：原产地直供分享实体bean,继承分享公共ShareBean
 */


public class OriginalGoodsShareBean extends ShareBean {

}
