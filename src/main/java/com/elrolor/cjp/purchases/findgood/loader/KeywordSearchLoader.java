/*
 * Runs keyword goods searches page by page and records searched keywords in a local table. refresh
 * requests page 1 and replaces the inherited datas list with it; loadMore requests the next page
 * and appends it, stepping pageIndex back on failure. Unlike the other loaders, result pages are
 * held only in memory, and both paths report to the view with the same type 1.
 */
package com.elrolor.cjp.purchases.findgood.loader;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.purchases.findgood.view.KeySearchView;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsPageData;
import com.elrolor.cjp.purchases.findgood.entity.KeySearchBean;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class KeywordSearchLoader extends BaseModel {

    private static int pageSize = 10;

    /**
     * Checked by saveSearchKey, which saves only while it is 0. Nothing in this class changes it.
     */
    private long searchId = 0l;

    private int pageIndex = 1;

    /**
     * Saves a new keyword record only when key is non-empty, searchId is 0 and no stored record
     * has the same key. For a repeated key, touchSavedKey handles it instead and nothing new is
     * saved.
     */
    public void saveSearchKey(String key) {
        if (StringUtils.isNotEmpty(key) && searchId == 0l) {
            KeySearchBean keySearchBean = new KeySearchBean();
            keySearchBean.type_ = 1;
            keySearchBean.search_time_ = TimeUtil.formatNowDateTime();
            keySearchBean.user_ = 0l;
            keySearchBean.key_ = key;
            if (!touchSavedKey(key)) {
                mMDBManager.save(keySearchBean);
            }
        }
    }

    /**
     * Scans every stored keyword record and returns true at the first one whose key_ equals key,
     * after setting that record's search_time_ to the current time. Returns false for an empty
     * table or when nothing matches.
     */
    private boolean touchSavedKey(String key) {
        List<KeySearchBean> keySearchs = mMDBManager.findAll(KeySearchBean.class);
        if (keySearchs != null && keySearchs.size() > 0) {
            for (KeySearchBean bean : keySearchs) {
                if (bean.key_.equals(key)) {
                    bean.search_time_ = TimeUtil.formatNowDateTime();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only datas changes here; search results are not written to the local database, unlike the
     * other loaders.
     */
    private void replaceGoodsCache(List<GoodsBean> goods) {
        datas.clear();
        if (goods != null && goods.size() > 0) {
            datas.addAll(goods);
        }
    }

    private void appendGoodsCache(List<GoodsBean> goods) {
        if (goods != null && goods.size() > 0) {
            datas.addAll(goods);
        }
    }

    public void refresh(final String keyword, final KeySearchView view) {
        // Reset so each refresh starts from the first page, whatever loadMore had reached.
        pageIndex = 1;
        if (mApi != null) {
            mApi.searchGoodsByKeyword(pageSize, pageIndex, null, null, null, keyword)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {

                @Override
                public void call(Object cjpResult) {
                    handleResult((CJPResult<GoodsPageData>) cjpResult);
                }

                public void handleResult(CJPResult<GoodsPageData> result) {
                    if (result.status == CJPResult.SUCCESS) {
                        replaceGoodsCache(result.data.pdList);
                        view.showKeySearch(1, true, result.data.totalResult, datas);
                    } else {
                        view.showKeySearch(1, false, datas.size(), datas);
                    }
                }
            }, new ErrorSubscriber(view));
        } else {
            view.showKeySearch(1, false, datas.size(), datas);
        }
    }

    public void loadMore(final String keyword, final KeySearchView view) {
        // Advanced before the request. The doOnError action and the non-success branch each undo
        // it, so a failed page 2 is asked for again on the next call.
        pageIndex++;
        if (mApi != null) {
            mApi.searchGoodsByKeyword(pageSize, pageIndex, null, null, null, keyword)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            pageIndex--;
                        }
                    }).subscribe(new Action1() {

                @Override
                public void call(Object cjpResult) {
                    handleResult((CJPResult<GoodsPageData>) cjpResult);
                }

                public void handleResult(CJPResult<GoodsPageData> result) {
                    if (result.status == CJPResult.SUCCESS) {
                        appendGoodsCache(result.data.pdList);
                        // The count is the server's totalResult, while datas holds every page
                        // fetched since the last refresh.
                        view.showKeySearch(1, true, result.data.totalResult, datas);
                    } else {
                        pageIndex--;
                        view.showKeySearch(1, false, datas.size(), datas);
                    }
                }
            }, new ErrorSubscriber(view));
        } else {
            view.showKeySearch(1, false, datas.size(), datas);
        }
    }
}
