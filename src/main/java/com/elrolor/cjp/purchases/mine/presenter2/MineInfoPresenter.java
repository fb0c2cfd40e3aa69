/*
 * Loads the user's profile summary with getMainInfoV1_5 on an IO thread and hands it to
 * showMineInfo on the main thread. The view is called on every status, with the bean on SUCCESS
 * and null otherwise. Thrown errors go to an ErrorSubscriber whose listener ignores the status.
 */
package com.elrolor.cjp.purchases.mine.presenter2;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.mine.bean.MineInfoBean;
import com.elrolor.cjp.purchases.mine.callback.MineInfoCallback;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MineInfoPresenter{

    private MineInfoCallback view;
    private BaseFragment fragment;

    /**
     * The callback must also be a BaseFragment, or the cast throws ClassCastException.
     */
    public MineInfoPresenter(MineInfoCallback v){
        view = v;
        fragment = (BaseFragment)v;
    }

    public void loadMineInfo(){
        ApiClient.getService(ApiService.class)
                .getMainInfoV1_5()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<MineInfoBean>>() {
                    @Override
                    public void call(CJPResult<MineInfoBean> result) {
                        if (result.status==CJPResult.SUCCESS){
                            view.showMineInfo(result.data);
                        }else{
                            // showMineInfo must accept null, which it gets for any status other
                            // than SUCCESS.
                            view.showMineInfo(null);
                        }
                    }
                }, new ErrorSubscriber(new ErrorListener() {
                    @Override
                    public void cjpError(int status) {
                    }
                }));
    }
}
