/*
 * Wraps the sample detail page's server calls: loading the detail, loading share info, setting a
 * start reminder, and adding or removing a shop favorite. Each method gets ApiService from
 * ApiClient, runs the request on the io scheduler and observes the result on the main thread. It
 * turns the CJPResult status into exactly one SampleDetailView callback. Errors in the stream go
 * to an ErrorSubscriber built on the same view.
 */
package com.elrolor.cjp.purchases.sample;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.homepage.entity.ShopFavoriteBean;
import com.elrolor.cjp.purchases.sample.bean.SampleDetailBean;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SampleDetailPresenter extends BasePresenter<SampleDetailView> {

    public SampleDetailPresenter(SampleDetailView mView) {
        super(mView);
    }

    /**
     * The second argument false marks the result as coming from a removal, so the view can tell it
     * apart from addFavorite's results.
     */
    public void removeFavorite(long id) {
        ApiClient.getService(ApiService.class).delShopFavor(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CJPResult<ShopFavoriteBean>>() {
            @Override
            public void call(CJPResult<ShopFavoriteBean> result) {
                if (result.status == CJPResult.SUCCESS) {
                    mView.onFavoriteResult(true, false);
                } else {
                    mView.onFavoriteResult(false, false);
                }
            }
        }, new ErrorSubscriber(mView));
    }

    /**
     * Mirrors removeFavorite but passes true as the second argument, telling the view that the
     * requested action was adding.
     */
    public void addFavorite(long id) {
        ApiClient.getService(ApiService.class).addShopFavorite(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CJPResult<ShopFavoriteBean>>() {
            @Override
            public void call(CJPResult<ShopFavoriteBean> result) {
                if (result.status == CJPResult.SUCCESS) {
                    mView.onFavoriteResult(true, true);
                } else {
                    mView.onFavoriteResult(false, true);
                }
            }
        }, new ErrorSubscriber(mView));
    }

    /**
     * Only a SUCCESS status forwards result.data; any other status reports false with a null bean,
     * so the view must not read the bean on failure.
     */
    public void loadSampleDetail(long id) {
        ApiClient.getService(ApiService.class).getSampleById(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CJPResult<SampleDetailBean>>() {
            @Override
            public void call(CJPResult<SampleDetailBean> result) {
                if (result.status == CJPResult.SUCCESS) {
                    mView.onSampleDetailLoaded(true, result.data);
                } else {
                    mView.onSampleDetailLoaded(false, null);
                }
            }
        }, new ErrorSubscriber(mView));
    }

    /**
     * Failure is signalled only by a null ShareBean; there is no separate success flag.
     */
    public void loadShareInfo(long id) {
        ApiClient.getService(ApiService.class).createSampleInfoListShare(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<ShareBean>>() {
                    @Override
                    public void call(CJPResult<ShareBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            mView.onShareLoaded(result.data);
                        } else {
                            mView.onShareLoaded(null);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }

    /**
     * On failure the server's message goes to the view for display; on success the message
     * argument is null.
     */
    public void setReminder(long id) {
        ApiClient.getService(ApiService.class).setSampleRemind(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CJPResult<Object>>() {
            @Override
            public void call(CJPResult<Object> result) {
                if (result.status == CJPResult.SUCCESS) {
                    mView.onReminderResult(true, null);
                } else {
                    mView.onReminderResult(false, result.message);
                }

            }
        }, new ErrorSubscriber(mView));
    }

}
