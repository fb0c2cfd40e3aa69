package com.elrolor.cjp.supplier.goods.view;

import com.elrolor.cjp.common.base.BaseView;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

import java.util.List;

/**
 * List screen contract covering paging, search, sorting, filtering and batch edit.
 */
public interface GoodsListView extends BaseView{
    /**
     * Replaces the shown list, whereas appendGoodsList adds a further page to it.
     */
    void showGoodsList(int page,List<GoodsListBean_S> list);
    void appendGoodsList(int pageCount,List<GoodsListBean_S> list);
    void setRefreshEnabled(boolean refreshEnabled);
    /**
     * isEmpty toggles the empty state, and isHttp is passed along with it.
     */
    void setEmptyState(boolean isHttp,boolean isEmpty);
    void setLoadMoreEnabled(boolean loadMoreEnabled);
    void setLoadState(boolean isLoading,boolean isLoadEnabled);
    void setSelectAllChecked(boolean checked);
    void setBatchState(boolean isSelectedOne,boolean isAllSelected);
    void showSearchResult(int size,List<GoodsListBean_S> list);
    void showSortPanel(boolean showSort);
    void showFilterPanel(boolean showFilter);
    void showEditMode(boolean onEditMode);
}
