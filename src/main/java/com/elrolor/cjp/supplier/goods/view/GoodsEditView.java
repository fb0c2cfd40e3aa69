package com.elrolor.cjp.supplier.goods.view;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.supplier.goods.bean.AddGoodsBean;
import com.elrolor.cjp.supplier.goods.bean.FormatBean;
import com.elrolor.cjp.supplier.goods.bean.FormatPriceBean;
import com.elrolor.cjp.supplier.goods.bean.FormatTemplateBean;
import com.elrolor.cjp.supplier.goods.bean.GetTagResultBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;

import java.util.ArrayList;
import java.util.List;

import richtexteditor.GoodsDescriptionData;

/**
 * Screen contract for editing a goods item. It supplies the form values and receives results.
 */
public interface GoodsEditView extends BaseView {
    void setBatchNumber(int batchNumber);

    void fillGoods(AddGoodsBean goods);
    ArrayList<UploadFileBean> getImages();

    List<GoodsDescriptionData> getDescriptions();

    String getGoodsName();

    List<FormatBean> getFormatList1();

    List<FormatBean> getFormatList2();
    List<FormatPriceBean> getFormatPrices();

    /**
     * Takes the upload progress as a fraction of all images to upload.
     */
    void setUploadProgress(double progress);
    double getMinPrice();

    int getStock();

    double getSalePrice();

    GetTagResultBean getTag();

    /**
     * code 1 is a rejected form field, 2 a failed image upload and 3 a failed add or update
     * request, each with its message.
     */
    boolean onSubmitFailed(int code,String message);

    List<GoodsClassifyBean> getClassifies();

    boolean isOldCustomersOnly();

    boolean isNotifyCustomers();

    boolean isPublic();

    boolean isInStock();
    void showUploading();//显示上传中
    void onGoodsSaved();//保存成功

    FormatTemplateBean getFormatTemplate();

    String[] getTagValues();

    /**
     * Comma-joined classify names, in the order of getClassifyIds.
     */
    String getClassifyNames();

    String getClassifyIds();

    int getBatchNumber();
}
