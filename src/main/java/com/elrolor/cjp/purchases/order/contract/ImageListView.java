/*
 * Receives a list of image URL beans to show.
 */
package com.elrolor.cjp.purchases.order.contract;

import com.elrolor.cjp.purchases.order.bean.ImageUrlBean;

import java.util.List;

public interface ImageListView {
    void showImages(List<ImageUrlBean> list);
}
