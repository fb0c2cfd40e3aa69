package com.elrolor.cjp.purchases.findgood.entity;

import com.elrolor.cjp.common.entity.ShareBean;

/**
 * 商品分享的数据
 */

public class GoodsShareBean extends ShareBean {
}
