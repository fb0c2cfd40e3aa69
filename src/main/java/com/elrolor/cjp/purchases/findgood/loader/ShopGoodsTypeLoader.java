/*
 * Loads the goods type list of one shop, showing the locally stored types for that shop first and
 * then replacing them with the network list. There is no paging: refresh makes one request, and
 * its result replaces the whole table and the inherited datas list.
 */
package com.elrolor.cjp.purchases.findgood.loader;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.purchases.findgood.view.ShopGoodsTypeView;
import com.elrolor.cjp.purchases.findgood.entity.ShopAllGoodsTypeBean;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShopGoodsTypeLoader extends BaseModel {

    /**
     * Keeps only rows whose shop_ equals shopId, so the list comes out empty when the stored types
     * belong to another shop.
     */
    private void loadCachedShopGoodsTypes(long shopId) {
        datas.clear();
        List<ShopAllGoodsTypeBean> goodsTypes = mMDBManager.findAll(ShopAllGoodsTypeBean.class);
        if (goodsTypes != null && goodsTypes.size() > 0) {
            for (ShopAllGoodsTypeBean bean : goodsTypes) {
                if (bean.shop_ == shopId) {
                    datas.add(bean);
                }
            }
        }
    }

    private void replaceShopGoodsTypeCache(List<ShopAllGoodsTypeBean> goods) {
        datas.clear();
        // Clears the table for all shops before saving, so it holds only the latest shop's types.
        // A null or empty result leaves both the table and datas empty, yet it is still reported
        // as success.
        mMDBManager.deleteTable(ShopAllGoodsTypeBean.class);
        if (goods != null && goods.size() > 0) {
            mMDBManager.saveAll(goods);
            datas.addAll(goods);
        }
    }

    public void refresh(final long shopId, final ShopGoodsTypeView view) {
        loadCachedShopGoodsTypes(shopId);
        // The cached list is shown as a success before any request, and the view gets a second
        // call once the request returns a result.
        view.showGoodsTypes(true, datas);

        if (mApi != null) {
            mApi.getShopAllGoodsTypeList(shopId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object cjpResult) {
                    handleResult((CJPResult<List<ShopAllGoodsTypeBean>>) cjpResult);
                }

                public void handleResult(CJPResult<List<ShopAllGoodsTypeBean>> result) {
                    if (result.status == CJPResult.SUCCESS) {
                        replaceShopGoodsTypeCache(result.data);
                        view.showGoodsTypes(true, datas);
                    } else {
                        view.showGoodsTypes(false, datas);
                    }
                }
            }, new ErrorSubscriber(view));
        } else {
            view.showGoodsTypes(false, datas);
        }
    }

}
