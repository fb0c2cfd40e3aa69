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
    void setPriceType(int num);

    void fillGoods(AddGoodsBean goods);
    ArrayList<UploadFileBean> getImages();

    List<GoodsDescriptionData> getDescriptions();

    String getGoodsName();

    List<FormatBean> getFormats();

    List<FormatBean> getSelectedFormats();
    List<FormatPriceBean> getFormatPrices();

    /**
     * Takes the lowest price worked out from the format prices. getMinPrice reads it back.
     */
    void setPrice(double minPrice);
    double getMinPrice();

    int getStock();

    double getFreight();

    GetTagResultBean getTag();

    /**
     * The inventory arrives as the raw text for the format at position. It returns whether that
     * entry is accepted.
     */
    boolean validateFormat(int position,String inventory);

    List<GoodsClassifyBean> getClassifies();

    boolean isPublished();

    boolean isCustomFormat();

    boolean isFreeShipping();

    boolean isDraft();
    void saveDraft();//保存草稿
    void submitGoods();//提交

    FormatTemplateBean getFormatTemplate();

    String[] getImageUrls();

    /**
     * The group id is a String, while the category id below is an int.
     */
    String getBrand();

    String getCategoryName();

    int getCategoryId();
}
