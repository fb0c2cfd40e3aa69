/*
 * Loads, caches and updates a single goods detail for a GoodsDetailView, using the inherited API
 * client, Gson and local database manager. Each public method sends one request on the io
 * scheduler, handles the result on the Android main thread and reports through the view callbacks,
 * with errors passed to an ErrorSubscriber. The detail field is shared state: loadDetail replaces
 * it, the favourite calls flip its subscribe state and count, and every detail callback hands it
 * to the view, so a failure still shows the last known detail. Before a detail is stored, its list
 * and shop fields are written as JSON into companion string fields.
 */
package com.elrolor.cjp.purchases.findgood.loader;

import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.purchases.findgood.view.GoodsDetailView;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsFavBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsFormatValue;
import com.elrolor.cjp.purchases.findgood.entity.GoodsShareBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsFormatBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;
import com.elrolor.cjp.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GoodsDetailPresenter extends BaseModel {
    /**
     * Most recent detail, from a successful load or picked from the cache by toggleSubscribe; null
     * until one is found, and passed to the view on success and failure alike.
     */
    private GoodsDetailBean     detail;

    /**
     * The JSON fields are filled before the save so the stored row carries the lists as text; a
     * null bean is ignored, leaving detail as it was.
     */
    private void saveDetail(GoodsDetailBean goodsDetailBean) {
        if(goodsDetailBean != null){
            convertJson(true,goodsDetailBean);
            mMDBManager.save(goodsDetailBean);
            detail = goodsDetailBean;
        }
    }

    // Flips the subscribe state of the goods with the given id (current detail or cached one) and stores it
    private void toggleSubscribe(long id) {
        // Fast path: the goods already held in detail is flipped in memory without a cache lookup.
        if(detail != null && detail.id_ == id){
            detail.is_subscribe_ = !detail.is_subscribe_;
        }else {
            // Otherwise the cached details are scanned, and the first one with the same id becomes
            // detail before it is flipped.
            List list = mMDBManager.findAll(GoodsDetailBean.class);
            if(list != null && list.size() > 0){
                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                    GoodsDetailBean goodsDetailBean = (GoodsDetailBean)iterator.next();
                    if(goodsDetailBean.id_ != id)
                        continue;
                    detail = goodsDetailBean;
                    detail.is_subscribe_ = !detail.is_subscribe_;
                    break;
                }
            }
        }
        if(detail == null)
            return;
        // The count follows the new state: a goods going from unsubscribed to subscribed with
        // count 4 ends at 5, and flipping back gives 4 again.
        if(detail.is_subscribe_) {
            detail.subscribe_count_++;
        } else {
            detail.subscribe_count_--;
        }
        // Writes the changed detail back so the cache holds the new state and count.
        mMDBManager.save(detail);
    }

    // flag true: lists are written into their JSON fields; false: lists are restored from those fields
    private void convertJson(boolean flag, GoodsDetailBean goodsdetailbean) {
        if(goodsdetailbean != null){
            if(flag){
                // Null or empty lists are skipped, so their JSON field keeps whatever value it
                // had; an empty productList, for example, does not overwrite productListJson.
                if(goodsdetailbean.formatList1 != null && goodsdetailbean.formatList1.size() > 0)
                    goodsdetailbean.formatList1Json = mGson.toJson(goodsdetailbean.formatList1);
                if(goodsdetailbean.formatList2 != null && goodsdetailbean.formatList2.size() > 0)
                    goodsdetailbean.formatList2Json = mGson.toJson(goodsdetailbean.formatList2);
                if(goodsdetailbean.goodsImgList != null && goodsdetailbean.goodsImgList.size() > 0)
                    goodsdetailbean.goodsImgListJson = mGson.toJson(goodsdetailbean.goodsImgList);
                if(goodsdetailbean.productList != null && goodsdetailbean.productList.size() > 0) {
                    goodsdetailbean.productListJson = mGson.toJson(goodsdetailbean.productList);
                }
                if(goodsdetailbean.selectShop != null){
                    String jsonStr = mGson.toJson(goodsdetailbean.selectShop);
                    goodsdetailbean.selectShopJson = jsonStr;
                }
            } else {
                // Each field is parsed only when StringUtils.isNotEmpty holds; the anonymous
                // TypeToken subclasses carry the generic element type Gson needs to build an
                // ArrayList of the right beans.
                if(StringUtils.isNotEmpty(goodsdetailbean.formatList1Json))
                    goodsdetailbean.formatList1 = mGson.fromJson(goodsdetailbean.formatList1Json, new TypeToken<ArrayList<GoodsFormatValue>>() {

                    }.getType());
                if(StringUtils.isNotEmpty(goodsdetailbean.formatList2Json))
                    goodsdetailbean.formatList2 = mGson.fromJson(goodsdetailbean.formatList2Json, new TypeToken<ArrayList<GoodsFormatValue>>() {

                    }.getType());
                if(StringUtils.isNotEmpty(goodsdetailbean.goodsImgListJson))
                    goodsdetailbean.goodsImgList = mGson.fromJson(goodsdetailbean.goodsImgListJson, new TypeToken<ArrayList<GoodsImageBean>>() {

                    }.getType());
                if(StringUtils.isNotEmpty(goodsdetailbean.productListJson))
                    goodsdetailbean.productList = mGson.fromJson(goodsdetailbean.productListJson, new TypeToken<ArrayList<GoodsFormatBean>>() {

                    }.getType());
                if(StringUtils.isNotEmpty(goodsdetailbean.selectShopJson))
                    goodsdetailbean.selectShop = mGson.fromJson(goodsdetailbean.selectShopJson, new TypeToken<ShopBean>() {

                    }.getType());
            }
        }
    }

    /**
     * On success the response data goes through saveDetail and the view receives the updated
     * detail; on a non-success status it receives the previous one. Without an API client the view
     * is told of failure at once with the held detail, which may be null.
     */
    public void loadDetail(final long id, final GoodsDetailView view) {
        if (mApi != null) {
            mApi.getGoodsById(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {

                @Override
                public void call(Object object) {
                    // The observable emits Object, so the result is cast to the expected CJPResult
                    // type here.
                    onResult((CJPResult<GoodsDetailBean>) object);
                }

                public void onResult(CJPResult<GoodsDetailBean> cjpResult) {
                    if (cjpResult.status == CJPResult.SUCCESS) {
                        // saveDetail runs before the callback, so the view gets the bean after its
                        // JSON fields are filled and it has been stored.
                        saveDetail(cjpResult.data);
                        view.onGoodsDetailLoaded(true, detail);
                    } else {
                        view.onGoodsDetailLoaded(false, detail);
                    }
                }
            }, new ErrorSubscriber(view));
            return;
        } else {
            view.onGoodsDetailLoaded(false, detail);
            return;
        }
    }

    /**
     * Follows the same flow as loadDetail but toggles the subscribe state on success; the view is
     * refreshed through onGoodsDetailLoaded rather than through a separate favourite callback.
     */
    public void addFavorite(long id, final GoodsDetailView view) {
        if (mApi != null) {
            mApi.addGoodsFavorite(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {

                @Override
                public void call(Object object) {
                    onResult((CJPResult<GoodsFavBean>) object);
                }

                public void onResult(CJPResult<GoodsFavBean> cjpResult) {
                    if (cjpResult.status == CJPResult.SUCCESS) {
                        // The favourite response names the goods in goods_; that goods is
                        // flipped to favourite and stored.
                        toggleSubscribe(cjpResult.data.goods_);
                        view.onGoodsDetailLoaded(true, detail);
                    } else {
                        // A non-success status leaves detail and the cache untouched.
                        view.onGoodsDetailLoaded(false, detail);
                    }
                }
            }, new ErrorSubscriber(view));
            return;
        } else {
            view.onGoodsDetailLoaded(false, detail);
            return;
        }
    }

    /**
     * Same flow as addFavorite, except that the toggle uses the id passed in rather than an id
     * from the response. Because toggleSubscribe flips the state rather than clearing it, the
     * result depends on the state held when the response arrives.
     */
    public void removeFavorite(final long id, final GoodsDetailView view) {
        if(mApi != null){
            mApi.delGoodsFavor(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {

                @Override
                public void call(Object object) {
                    onResult((CJPResult<GoodsFavBean>) object);
                }

                public void onResult(CJPResult<GoodsFavBean> cjpResult) {
                    if(cjpResult.status == CJPResult.SUCCESS) {
                        toggleSubscribe(id);
                        view.onGoodsDetailLoaded(true, detail);
                    } else {
                        view.onGoodsDetailLoaded(false, detail);
                    }
                }
            }, new ErrorSubscriber(view));
        }else {
            view.onGoodsDetailLoaded(false, detail);
            return;
        }
    }

    /**
     * Only this method reports through onGoodsShareLoaded, passing the data on success and null on
     * any other status or when there is no API client; it never reads or changes detail.
     */
    public void loadShare(long id, final GoodsDetailView view) {
        if(mApi != null){
            mApi.createGoodsShare(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {

                @Override
                public void call(Object object) {
                    onResult((CJPResult<GoodsShareBean>) object);
                }

                public void onResult(CJPResult<GoodsShareBean> cjpResult) {
                    if(cjpResult.status == CJPResult.SUCCESS) {
                        view.onGoodsShareLoaded(true, cjpResult.data);
                    } else {
                        view.onGoodsShareLoaded(false, null);
                    }
                }
            }, new ErrorSubscriber(view));
        }else {
            view.onGoodsShareLoaded(false, null);
            return;
        }
    }
}
