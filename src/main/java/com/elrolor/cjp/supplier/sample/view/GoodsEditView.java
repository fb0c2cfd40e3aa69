package com.elrolor.cjp.supplier.sample.view;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;

import java.util.ArrayList;
import java.util.List;

import richtexteditor.GoodsDescriptionData;

/**
 * Contract between the goods-edit screen and its presenter. The getters return the form's current
 * values.
 */
public interface GoodsEditView extends BaseView{
    void clearDescription();

    void setPrice(double price);

    void setCategory(int id, String category);

    ArrayList<UploadFileBean> getImages();

    String getGoodsName();

    int getCategoryId();

    String getGoodsCode();

    String getBrand();

    List<GoodsDescriptionData> getDescriptions();

    double getPrice();

    void refreshView();
}
