/*
 * Fetches pages of a store's goods and adds or removes goods by an id string, reporting each
 * result to one GoodsPickView. Every request runs on the RxJava io scheduler and delivers on the
 * Android main thread, and every network error goes to an ErrorSubscriber built around the same
 * view. The two list methods pass the caller's state back to showGoods. The add methods reuse
 * showGoods with state 3 and show the server message. The remove methods show the message and call
 * one of two removal callbacks. No request depends on an earlier one, so calls can come in any
 * order.
 */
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
 * Lists a store's agent-only and not-public goods and adds goods to or removes them from those
 * lists, reporting to a GoodsPickView.
 */
public class GoodsListPresenter2 {

    /**
     * Receives every callback from every request in this class; it is the object given to the
     * constructor.
     */
    private GoodsPickView view;
    private int startPage = 1;
    private BaseActivity activity;

    public GoodsListPresenter2(GoodsPickView activity){
        this.view = activity;
        // The cast means the GoodsPickView given to the constructor must also be a BaseActivity,
        // or construction throws ClassCastException.
        this.activity = (BaseActivity) view;
    }

    /**
     * 获取商品列表
     * @param id     店铺id
     * @param num    当前页数
     * @param state  回传给视图的状态
     */
    public void loadGoodsList(long id, int num, int state){
        // The page size is fixed at 15 and num is passed through unchanged. For example, num 2
        // asks for the second page of 15 items.
        ApiClient.getService(ApiService.class)
                .getNoPublicGoodsList(15,num,id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetGoodsListResutlBean_S>>() {
                    @Override
                    public void call(CJPResult<GetGoodsListResutlBean_S> result) {
                        // A non-success status reaches neither the view nor a toast, so the view
                        // hears nothing for that page.
                        if (result.status == CJPResult.SUCCESS){
                            // state is not read here, only handed back, so the view can match the
                            // result to its request. On success result.data must be non-null,
                            // because its totals and list are read without a check.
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
        // Same flow as loadGoodsList, with the same page size of 15, but it reads from
        // getOldClientGoodsList.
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
     * Uses handleMainGoods with 0 as the first argument, the same call removeNoPublicGoods
     * makes with 1. Results reach showGoods with the fixed state 3 rather than a caller-supplied
     * one.
     */
    public void addNoPublicGoods(String ids){
        ApiClient.getService(ApiService.class)
                .handleMainGoods(0,ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetGoodsListResutlBean_S>>() {
                    @Override
                    public void call(CJPResult<GetGoodsListResutlBean_S> result) {
                        if(result.status == CJPResult.SUCCESS){
                            view.showGoods(true,3,result.data.getTotalResult(),result.data.getPdList());
                            // The server message is shown after the list update on success and
                            // also on failure, so the user sees it either way.
                            ToastUtil.show(result.message.toString());
                        }else{
                            // On failure showGoods is not called, so the list on screen keeps its
                            // previous contents.
                            ToastUtil.show(result.message.toString());
                        }
                    }
                }, new ErrorSubscriber(view));
    }
    /**
     * Same endpoint as removeOldClientGoods, differing only in the first argument: 0 here, 1 there.
     * Results use the fixed state 3, like addNoPublicGoods.
     */
    public void addOldClientGoods(String ids){
        ApiClient.getService(ApiService.class)
                .handleOldClientProduct(0,ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetGoodsListResutlBean_S>>() {
                    @Override
                    public void call(CJPResult<GetGoodsListResutlBean_S> result) {
                        if(result.status == CJPResult.SUCCESS){
                            view.showGoods(true,3,result.data.getTotalResult(),result.data.getPdList());
                            ToastUtil.show(result.message.toString());
                        }else{
                            // The failure path only shows the message; the view's list is left
                            // unchanged.
                            ToastUtil.show(result.message.toString());
                        }
                    }
                }, new ErrorSubscriber(view));
    }
    /**
     * 删除代理商品
     * @param ids  商品id串
     */
    public void removeOldClientGoods(String ids ){
        ApiClient.getService(ApiService.class)
                .handleOldClientProduct(1,ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetGoodsListResutlBean_S>>() {
                    @Override
                    public void call(CJPResult<GetGoodsListResutlBean_S> result) {
                        if(result.status == CJPResult.SUCCESS){
                            // The message is shown before the view is told of the removal.
                            ToastUtil.show(result.message.toString());
                            // After a successful removal the view gets onOldClientGoodsRemoved;
                            // removeNoPublicGoods calls onNoPublicGoodsRemoved instead.
                            view.onOldClientGoodsRemoved(true);
                        }else{
                            // On failure no removal callback fires, so the view keeps its current
                            // list.
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber(view));
    }

    /**
     * 删除公开市场不展示的商品
     * @param ids 商品id串
     */
    public void removeNoPublicGoods(String ids){
        ApiClient.getService(ApiService.class)
                .handleMainGoods(1,ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetGoodsListResutlBean_S>>() {
                    @Override
                    public void call(CJPResult<GetGoodsListResutlBean_S> result) {
                        if(result.status == CJPResult.SUCCESS){
                            ToastUtil.show(result.message.toString());
                            // This success path calls onNoPublicGoodsRemoved, unlike
                            // removeOldClientGoods, which calls onOldClientGoodsRemoved.
                            view.onNoPublicGoodsRemoved(true);
                        }else{
                            // On failure onNoPublicGoodsRemoved is not called.
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber(view));
    }
}
