package com.elrolor.cjp.supplier.goods.view;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;

import java.util.List;

/**
 * Shows classifies, adds one to the shown list, and removes one from it by position.
 */
public interface GoodsClassifyView extends BaseView{
    void showClassifies(List<GoodsClassifyBean> clas);
    void addClassify(GoodsClassifyBean gcb);
    void removeClassify(int position);
}
