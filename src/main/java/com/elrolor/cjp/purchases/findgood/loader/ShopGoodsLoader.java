/*
 * Pages through all goods of one shop, optionally narrowed to one type, and keeps the latest
 * results in a local table. refresh first shows the stored rows that match the shop and type as
 * cached data (type 3), then requests page 1 and replaces both the table and datas. loadMore
 * requests the next page and appends it. pageIndex is the shared paging state: refresh resets it,
 * loadMore advances it, and it is stepped back when a page fails.
 */
package com.elrolor.cjp.purchases.findgood.loader;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.purchases.findgood.view.ShopAllGoodsView;
import com.elrolor.cjp.purchases.findgood.entity.ShopAllGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopAllGoodsPageData;
import com.elrolor.cjp.utils.StringUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShopGoodsLoader extends BaseModel {

    private static int pageSize = 10;

    private int pageIndex = 1;

    /**
     * Filters the whole table in memory by shop_, and also by type_ when typeId is non-empty. In
     * that case typeId must be a decimal integer, or Integer.valueOf throws NumberFormatException.
     * Example: shopId 7 and typeId "2" keep only rows with shop_ 7 and type_ 2.
     */
    private void loadCachedShopGoods(long shopId, String typeId) {
        datas.clear();
        List<ShopAllGoodsBean> goodsList = mMDBManager.findAll(ShopAllGoodsBean.class);
        if (goodsList != null && goodsList.size() > 0) {
            if (StringUtils.isEmpty(typeId)) {
                for (ShopAllGoodsBean bean : goodsList) {
                    if (bean.shop_ == shopId) {
                        datas.add(bean);
                    }
                }
            } else {
                int type = Integer.valueOf(typeId);
                for (ShopAllGoodsBean bean : goodsList) {
                    if (bean.shop_ == shopId && bean.type_ == type) {
                        datas.add(bean);
                    }
                }
            }
        }
    }

    private void replaceShopGoodsCache(List<ShopAllGoodsBean> goods) {
        datas.clear();
        // Deletes the rows for every shop and type, so afterwards the table holds only this result
        // set. A later cached read for a different shop or type finds only those rows of this set
        // that happen to match it.
        mMDBManager.deleteTable(ShopAllGoodsBean.class);
        if (goods != null && goods.size() > 0) {
            mMDBManager.saveAll(goods);
            datas.addAll(goods);
        }
    }

    private void appendShopGoodsCache(List<ShopAllGoodsBean> goods) {
        if (goods != null && goods.size() > 0) {
            mMDBManager.saveAll(goods);
            datas.addAll(goods);
        }
    }

    // view result types: 3 = cached data, 1 = network result
    public void refresh(final long shopId, final String typeId, final ShopAllGoodsView view) {
        loadCachedShopGoods(shopId, typeId);
        view.showShopAllGoods(true, 3, datas.size(), datas);

        pageIndex = 1;
        if (mApi != null) {
            // shopId goes in the sixth argument and typeId in the last; every other filter is
            // null.
            mApi.searchShopAllGoodsList(pageSize, pageIndex, null, null, null, shopId, null, null, null, null,
                    null, null, null, null, null, null, typeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object cjpResult) {
                    handleResult((CJPResult<ShopAllGoodsPageData>) cjpResult);
                }

                public void handleResult(CJPResult<ShopAllGoodsPageData> result) {
                    if (result.status == CJPResult.SUCCESS) {
                        replaceShopGoodsCache(result.data.pdList);
                        view.showShopAllGoods(true, 1, result.data.totalResult, datas);
                    } else {
                        view.showShopAllGoods(false, 1, datas.size(), datas);
                    }
                }
            }, new ErrorSubscriber(view));
        } else {
            view.showShopAllGoods(false, 1, datas.size(), datas);
        }
    }

    public void loadMore(final long shopId, final String typeId, final ShopAllGoodsView view) {
        // Advanced before the request and undone by either doOnError or the non-success branch, so
        // the same page is asked for on the next call.
        pageIndex++;
        if (mApi != null) {
            mApi.searchShopAllGoodsList(pageSize, pageIndex, null, null, null, shopId, null, null, null, null,
                    null, null, null, null, null, null, typeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            pageIndex--;
                        }
                    }).subscribe(new Action1() {
                @Override
                public void call(Object cjpResult) {
                    handleResult((CJPResult<ShopAllGoodsPageData>) cjpResult);
                }

                public void handleResult(CJPResult<ShopAllGoodsPageData> result) {
                    if (result.status == CJPResult.SUCCESS) {
                        appendShopGoodsCache(result.data.pdList);
                        // Reported with type 1, the same as a network refresh. datas holds every
                        // page fetched since the last refresh, while the count is the server's
                        // totalResult.
                        view.showShopAllGoods(true, 1, result.data.totalResult, datas);
                    } else {
                        pageIndex--;
                        view.showShopAllGoods(false, 1, datas.size(), datas);
                    }
                }
            }, new ErrorSubscriber(view));
        } else {
            view.showShopAllGoods(false, 1, datas.size(), datas);
        }
    }

}
