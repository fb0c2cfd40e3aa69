package com.elrolor.cjp.supplier.shop.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.goods.bean.GetGoodsListResutlBean_S;
import com.elrolor.cjp.supplier.shop.listener.GoodsPickView;
import com.elrolor.cjp.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Lists goods for a store and moves them on or off the shelf, reporting to a GoodsPickView.
 */
public class GoodsListPresenter2 {

    private GoodsPickView view;
    private int startPage = 1;
    private BaseActivity activity;

    /**
     * The view must also be a BaseActivity; otherwise the cast throws ClassCastException.
     */
    public GoodsListPresenter2(GoodsPickView activity){
        this.view = activity;
        this.activity = (BaseActivity) view;
    }

    /**
     * 获取商品列表
     * @param id     店铺id
     * @param num    当前页数
     * @param state  回传给视图的状态
     */
    public void loadGoodsList(long id, int num, int state){
        // num is passed through unchanged as the page number. The state argument is echoed back to
        // showGoods so the view can tell which request the list answers.
        ApiClient.getService(ApiService.class)
                .getNoPublicGoodsList(15,num,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetGoodsListResutlBean_S>>() {
                    @Override
                    public void call(CJPResult<GetGoodsListResutlBean_S> result) {
                        // On any status other than 1 the view is not called.
                        if (result.status == CJPResult.SUCCESS){
                            view.showGoods(true,state,result.data.getTotalResult(),result.data.getPdList());
                        }
                    }
                },new ErrorSubscriber(view));
    }

    /**
     * 获取旧客平台商品
     * @param id     店铺id
     * @param num    当前页数
     * @param state  回传给视图的状态
     */
    public void searchGoodsList(long id, int num, int state   ){
        ApiClient.getService(ApiService.class)
                .getOldClientGoodsList(15,num,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetGoodsListResutlBean_S>>() {
                    @Override
                    public void call(CJPResult<GetGoodsListResutlBean_S> result) {
                        if (result.status == CJPResult.SUCCESS){
                            view.showGoods(true,state,result.data.getTotalResult(),result.data.getPdList());
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Uses handleMainGoods with 0 as the first argument, the same call setGoodsOffShelf
     * makes with 1. Results reach showGoods with the fixed state 3 rather than a caller-supplied
     * one.
     */
    public void queryGoodsByKeyword(String keywords){
        ApiClient.getService(ApiService.class)
                .handleMainGoods(0,keywords)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetGoodsListResutlBean_S>>() {
                    @Override
                    public void call(CJPResult<GetGoodsListResutlBean_S> result) {
                        if(result.status == CJPResult.SUCCESS){
                            view.showGoods(true,3,result.data.getTotalResult(),result.data.getPdList());
                            ToastUtil.show(result.message.toString());
                        }else{
                            ToastUtil.show(result.message.toString());
                        }
                    }
                }, new ErrorSubscriber(view));
    }
    /**
     * Same endpoint as setGoodsOnShelf, differing only in the first argument: 0 here, 1 there.
     * Results use the fixed state 3, like the keyword search.
     */
    public void queryGoodsByCode(String code){
        ApiClient.getService(ApiService.class)
                .handleOldClientProduct(0,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetGoodsListResutlBean_S>>() {
                    @Override
                    public void call(CJPResult<GetGoodsListResutlBean_S> result) {
                        if(result.status == CJPResult.SUCCESS){
                            view.showGoods(true,3,result.data.getTotalResult(),result.data.getPdList());
                            ToastUtil.show(result.message.toString());
                        }else{
                            ToastUtil.show(result.message.toString());
                        }
                    }
                }, new ErrorSubscriber(view));
    }
    /**
     * 添加上架商品
     * @param goods_barcode  商品条码
     */
    public void setGoodsOnShelf(String goods_barcode ){
        ApiClient.getService(ApiService.class)
                .handleOldClientProduct(1,goods_barcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetGoodsListResutlBean_S>>() {
                    @Override
                    public void call(CJPResult<GetGoodsListResutlBean_S> result) {
                        if(result.status == CJPResult.SUCCESS){
                            ToastUtil.show(result.message.toString());
                            // After a successful on-shelf change the view is asked to refresh; the
                            // off-shelf path calls showLoadMore instead.
                            view.showRefreshing(true);
                        }else{
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber(view));
    }

    /**
     * 取消上架商品
     * @param goods_barcode 商品条码
     */
    public void setGoodsOffShelf(String goods_barcode){
        ApiClient.getService(ApiService.class)
                .handleMainGoods(1,goods_barcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetGoodsListResutlBean_S>>() {
                    @Override
                    public void call(CJPResult<GetGoodsListResutlBean_S> result) {
                        if(result.status == CJPResult.SUCCESS){
                            ToastUtil.show(result.message.toString());
                            // The off-shelf success path reacts with showLoadMore, unlike
                            // setGoodsOnShelf, which calls showRefreshing.
                            view.showLoadMore(true);
                        }else{
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber(view));
    }
}
