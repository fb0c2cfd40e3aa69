/*
 * Loads group-buy activities page by page, plus a share payload for the list, and reports to the
 * GroupBuyView held by BasePresenter as mView. The activities gathered so far are kept in
 * groupList across calls. Page 1 replaces it, later pages append to it, and the whole list is
 * pushed to the view each time. Load-more is switched on or off by comparing the held count with
 * the server's total.
 */
package com.elrolor.cjp.purchases.findgood.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.entity.GetGroupActivityResultBean;
import com.elrolor.cjp.purchases.findgood.view.GroupBuyView;
import com.elrolor.cjp.purchases.homepage.entity.GroupBuyActivityBean;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GroupActivityPresenter extends BasePresenter<GroupBuyView> {

    /**
     * Written only inside the loadGroupActivities callback. It stays null until the first
     * successful response that carries data.
     */
    private List<GroupBuyActivityBean> groupList;

    public GroupActivityPresenter(GroupBuyView view) {
        super(view);
    }

    public void loadGroupActivities(final int pageIndex){
        // The page size is fixed at 15. Only pageIndex 1 resets the list, so pages count from 1.
        ApiClient.getService(ApiService.class).searchGroupActivityListByBuyer(15, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<GetGroupActivityResultBean> result) {
                        // Refreshing stops as soon as any response arrives, before its status is
                        // checked. Network errors bypass this callback and go to the
                        // ErrorSubscriber.
                        mView.setRefreshing(false);
                        if(result.status == CJPResult.SUCCESS){
                            if(result.data != null){
                                // A null pdList on page 1 leaves an empty list rather than null,
                                // so the view and the size check below always receive a list.
                                if(pageIndex == 1){
                                    groupList = result.data.getPdList();
                                    if(groupList == null){
                                        groupList = new ArrayList<>();
                                    }
                                }else{
                                    // A later page that arrives before any page 1 still starts a
                                    // fresh list instead of failing.
                                    if(groupList == null){
                                        groupList = new ArrayList<>();
                                    }
                                    if(result.data.getPdList() != null){
                                        groupList.addAll(result.data.getPdList());
                                    }
                                }
                                mView.showGroupBuys(groupList);
                                // Load-more stays on while fewer items are held than
                                // totalResult. For example, 30 of 42 keeps it, while 42 of 42
                                // turns it off.
                                if(groupList.size() >= result.data.getTotalResult()){
                                    mView.disableLoadMore();
                                }else {
                                    mView.enableLoadMore();
                                }
                            }

                        }else if(result.status == CJPResult.ERROR){
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }

    /**
     * Fetches share content for the whole group list. A failed status shows nothing.
     */
    public void loadShareInfo() {
        ApiClient.getService(ApiService.class).createGroupListShare()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResult((CJPResult) o);
                    }

                    public void onResult(CJPResult<ShareBean> result) {
                        if(result.status == CJPResult.SUCCESS){
                            mView.showShare(true, result.data);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }
}
