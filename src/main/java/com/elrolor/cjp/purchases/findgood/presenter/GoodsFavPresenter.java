/*
 * Backs a group-buy goods screen with direct ApiService calls. It adds or removes a goods
 * favorite, builds share content by goods id or by activity id, and loads group goods details by
 * goods id or by group id. Every request subscribes on the io scheduler, answers on the Android
 * main thread, and sends network errors to an ErrorSubscriber built with the view. The only state
 * is the view from the constructor, and each callback calls into it without a null check.
 */
package com.elrolor.cjp.purchases.findgood.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.entity.GoodsFavBean;
import com.elrolor.cjp.purchases.findgood.entity.GroupGoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.view.GroupGoodsDetailView;
import com.elrolor.cjp.utils.ToastUtil;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GoodsFavPresenter extends ErrorPresenter {

    /**
     * Set once in the constructor. Every result callback below reports to it.
     */
    private GroupGoodsDetailView view;

    public GoodsFavPresenter(GroupGoodsDetailView view){
        this.view = view;
    }

    /**
     * On success this passes true to setFavorited, and delFav passes false. The flag tells the
     * view which action completed. A failure toasts the server message.
     */
    public void addFav(long id) {
        ApiClient.getService(ApiService.class).addGoodsFavorite(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The raw Action1 receives Object, so the cast routes each emission to the
                        // typed onResult. A non-CJPResult emission would throw ClassCastException.
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<GoodsFavBean> result) {
                        if(result.status == CJPResult.SUCCESS){
                            view.setFavorited(true);
                        }else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Mirrors addFav, but success passes false to setFavorited.
     */
    public void delFav(long id) {
        ApiClient.getService(ApiService.class).delGoodsFavor(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<GoodsFavBean> result) {
                        if(result.status == CJPResult.SUCCESS){
                            view.setFavorited(false);
                        }else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Requests share content keyed by goods id. Success opens the share dialog with true and the
     * returned data. A failed status gives no feedback at all, and only network errors reach the
     * ErrorSubscriber.
     */
    public void loadShareByGoods(long goodsId) {
        ApiClient.getService(ApiService.class).createOpenGroupShare(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<ShareBean> result) {
                        if(result.status == CJPResult.SUCCESS){
                            view.showShareDialog(true, result.data);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Passes null as the second argument of createJoinGroupShare, where OrderPayDetailPresenter
     * passes its groupFull flag. A non-1 status gives no feedback.
     */
    public void loadShareById(long activityId) {
        ApiClient.getService(ApiService.class).createJoinGroupShare(activityId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<ShareBean> result) {
                        if(result.status == CJPResult.SUCCESS){
                            view.showShareDialog(true, result.data);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Looks up the group goods detail by goods id, while loadGroupGoodsInfo looks it up by group
     * id. Both deliver to the same showGroupGoodsDetail callback with true, so the view cannot
     * tell which request produced the data.
     */
    public void loadGroupGoodsDetail(long id) {
        ApiClient.getService(ApiService.class).getOpenGroupByGoods(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<GroupGoodsDetailBean> result) {
                        if(result.status == CJPResult.SUCCESS){
                            // Success passes result.data on without a null check. Neither lookup
                            // ever calls showGroupGoodsDetail with false, because a failed status
                            // only toasts the server message.
                            view.showGroupGoodsDetail(true, result.data);
                        }else{
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }

    /**
     * Handles results the same way as loadGroupGoodsDetail, but sends the id to
     * getJoinGroupByGroup.
     */
    public void loadGroupGoodsInfo(long id) {
        ApiClient.getService(ApiService.class).getJoinGroupByGroup(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<GroupGoodsDetailBean> result) {
                        if(result.status == CJPResult.SUCCESS){
                            view.showGroupGoodsDetail(true, result.data);
                        }else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(view));
    }
}
