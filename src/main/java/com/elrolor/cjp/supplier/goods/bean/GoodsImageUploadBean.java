/*
 * Adds no members to BaseUrlBean; it only gives goods images their own type.
 */
package com.elrolor.cjp.supplier.goods.bean;

import com.elrolor.cjp.common.entity.BaseUrlBean;

public class GoodsImageUploadBean extends BaseUrlBean {
}
