/*
 * Loads pages of a shop's goods, pages of the live store's goods, and the goods category list,
 * pushing each into a GoodsView. loadGoodsList uses the ApiService search by shop id.
 * loadLiveGoodsList uses LiveApi with the store id from UserPrefs. Both hand the same result bean
 * to showGoods, together with the caller's loadType and the total page count. Every request runs
 * on the io scheduler and reports on the main thread, and a non-success status is ignored, leaving
 * the view unchanged.
 */
package com.elrolor.cjp.supplier.shop.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.LiveApi;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.goods.bean.GetGoodsListResutlBean_S;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.supplier.shop.listener.GoodsView;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GoodsListPresenter {
    private GoodsView view;
    private BaseActivity activity;
    private TitlePanelLayout titlePanel;
    /**
     * Set on each loadGoodsList call to the shop id of that request.
     */
    private long shopId;

    public GoodsListPresenter(GoodsView view, TitlePanelLayout titlePanel) {
        this.titlePanel = titlePanel;
        this.view = view;
        // The cast requires the GoodsView to also be a BaseActivity.
        this.activity = (BaseActivity) view;
    }

    /**
     * loadType is not sent to the server. It is passed unchanged to showGoods so the view can place
     * the result.
     */
    public void loadGoodsList(int page,long shopId, final int loadType, final String classifyId,final Integer goodsType) {
        // Stored before the request starts, so the field holds the latest call's shop even if an
        // earlier response arrives later.
        this.shopId = shopId;
        // 15 is the page size. loadLiveGoodsList also asks for 15, so both sources page the
        // same way.
        ApiClient.getService(ApiService.class).searchGoodsList(page,shopId,null,null, null, classifyId == null ? null : classifyId, 15,goodsType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }

                    public void handleResult(final CJPResult<GetGoodsListResutlBean_S> result) {
                        // Logs the category filter captured for this request when its response
                        // arrives, before the status is checked.
                        LogUtils.logDebug("classifyId",classifyId);
                        if (result.status == CJPResult.SUCCESS) {
                            // result.data is read without a null check, so a success response must
                            // carry data.
                            view.showGoods(true, loadType,result.data.getTotalPage(), result.data.getPdList());
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    public void loadLiveGoodsList(final int page, final String classifyId,final int loadType) {
        // The store id is read at call time, so a store change in UserPrefs applies from the next
        // page request on.
        final long storeId = UserPrefs.getInstance().getStoreId();
        // Here the page size 15 comes first and the page second, while searchGoodsList takes the
        // page first and the size later, so argument order differs between the two APIs.
        ApiClient.getService(LiveApi.class).listGoodsByLive(15,page, storeId,classifyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }
                    public void handleResult(final CJPResult<GetGoodsListResutlBean_S> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.showGoods(true, loadType,result.data.getTotalPage(), result.data.getPdList());
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    public void loadGoodsClassify(long shopId) {
        // The second argument is always null here. Categories arrive as a list for setClassifies.
        ApiClient.getService(ApiService.class).listGoodsClassify(shopId,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult) o);
                    }

                    public void handleResult(final CJPResult<List<GoodsClassifyBean>> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            view.setClassifies(result.data);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

}
