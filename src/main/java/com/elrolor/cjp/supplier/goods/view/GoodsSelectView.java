package com.elrolor.cjp.supplier.goods.view;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

import java.util.List;

/**
 * Two-level picker of classifies and their goods pages, all addressed by position.
 */
public interface GoodsSelectView extends BaseView {

    void showClassifyList(List<GoodsClassifyBean> goodsClassifyBean);

    /**
     * The show, append and replace calls each act on the goods page for the classify at position.
     */
    void showGoodsListPage(int position, List<GoodsListBean_S> goodsListS);

    void setItemChecked(int position, boolean isChecked);

    /**
     * The none and none1 flags are passed through as given.
     */
    void setItemState(int position, boolean none, boolean none1);

    void appendGoodsListPage(int position, List<GoodsListBean_S> goodsListS);

    void setItemSelected(int position, boolean isSelected);

    /**
     * firstLevel tells whether position refers to a first-level row.
     */
    void setItemEnabled(int position, boolean isEnabled, boolean firstLevel);

    void replaceGoodsListPage(int position, List<GoodsListBean_S> goodsListS);

    void setItemVisible(int position, boolean isVisible);

    void setItemExpanded(int position, boolean firstLevel, boolean isExpanded);
}
