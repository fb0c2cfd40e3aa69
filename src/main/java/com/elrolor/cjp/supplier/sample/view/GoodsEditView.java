/*
 * Contract between a goods-editing screen and the code driving it: the getters expose the entered
 * images, name, count, times, descriptions and price, while the other methods report upload
 * progress, a failure with code and message, and a completed add.
 */
package com.elrolor.cjp.supplier.sample.view;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;

import java.util.ArrayList;
import java.util.List;

import richtexteditor.GoodsDescriptionData;

public interface GoodsEditView extends BaseView{
    void showUploading();

    void setUploadProgress(double progress);

    void onSubmitFailed(int code, String message);

    ArrayList<UploadFileBean> getImages();

    String getGoodsName();

    int getSampleCount();

    String getStartTime();

    String getEndTime();

    List<GoodsDescriptionData> getDescriptions();

    double getPrice();

    void onSampleAdded();
}
