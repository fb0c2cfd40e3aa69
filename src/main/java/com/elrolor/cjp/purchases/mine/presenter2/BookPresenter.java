/*
 * Three public shop loaders all feed one private fetchShops, which turns optional filter beans
 * into nullable market and shop ids. Separate calls load the filter choices and change one item's
 * quantity, taken mark or presence. Each request uses a fresh ApiClient service, runs on an IO
 * thread and delivers on the main thread. The loads unsubscribe at activity DESTROY; the three
 * item edits are subscribed without a lifecycle binding. Success calls the matching view method,
 * any other status only shows result.message, and thrown errors go to an ErrorSubscriber wrapping
 * the view.
 */
package com.elrolor.cjp.purchases.mine.presenter2;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.mine.bean.BookDetailShopBean;
import com.elrolor.cjp.purchases.mine.bean.BookFilterBean;
import com.elrolor.cjp.purchases.mine.callback.BookDetailCallback;
import com.elrolor.cjp.utils.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import rx.functions.Action1;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for the purchase list detail screen: its shops, filters and per-item edits. The group
 * and child positions are returned to the view as given, so it can find the changed row.
 */
public class BookPresenter extends BasePresenter<BookDetailCallback>{
    public BookPresenter(BookDetailCallback view) {
        super(view);
    }

    /**
     * No market or shop filter; this is the same request as loadShopsByMarket with a null filter.
     */
    public void loadShops(long id){
        fetchShops(id,null,null);
    }

    /**
     * A null filter falls back to the unfiltered request instead of throwing.
     */
    public void loadShopsByMarket(long itemID,BookFilterBean filter){
        if (filter!=null)
            fetchShops(itemID,filter.getMarket_id_(),null);
        else fetchShops(itemID,null,null);
    }

    /**
     * Each bean may be null on its own. For example, a null filter with a shop bean gives
     * fetchShops(itemID, null, shopId), so a shop can be sent without a market.
     */
    public void loadShopsByMarketAndShop(long itemID,BookFilterBean filter,BookFilterBean.ShopListBean shopBean){
        fetchShops(itemID,filter==null?null:filter.getMarket_id_(),shopBean==null?null:shopBean.getShop_id_());
    }

    /**
     * market and shop are boxed Long, so a missing filter reaches getBookDetail as null rather
     * than as a number.
     */
    private void fetchShops(final long itemID,Long market,Long shop){
        ApiClient.getService(ApiService.class)
                .getBookDetail(itemID,market,shop)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<CJPResult<List<BookDetailShopBean>>>() {
                    @Override
                    public void call(CJPResult<List<BookDetailShopBean>> result) {
                        if (result.status==CJPResult.SUCCESS){
                            mView.showBookDetailShops(result.data);
                        }else{
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber(mView));
    }

    /**
     * Fetches the filter choices for the list id as BookFilterBean, the same type
     * loadShopsByMarket and loadShopsByMarketAndShop accept.
     */
    public void loadBookFilters(long id){
        ApiClient.getService(ApiService.class)
                .getSimpleBook(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<CJPResult<List<BookFilterBean>>>() {
                    @Override
                    public void call(CJPResult<List<BookFilterBean>> result) {
                        if (result.status==CJPResult.SUCCESS){
                            mView.showBookFilters(result.data);
                        }else{
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber(mView));
    }

    /**
     * The view gets back the num that was sent, not a value read from the reply, along with both
     * positions.
     */
    public void updateBookQuantity(final int groupPosition,final int childPosition,final long bookItemID,final int num){
        ApiClient.getService(ApiService.class)
                .updateBookItemNum(bookItemID,num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<Object>>() {
                    @Override
                    public void call(CJPResult<Object> result) {
                        if (result.status==CJPResult.SUCCESS){
                            mView.onItemQuantityUpdated(true,groupPosition,childPosition,num);
                        }else{
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber(mView));
    }

    /**
     * true is sent as 2 and false as 1. On success the view receives the same taken flag and both
     * positions.
     */
    public void setBookItemTaken(final int groupPosition,final int childPosition,final long bookItemID,final boolean taken){
        ApiClient.getService(ApiService.class)
                .markBookItem(bookItemID,taken?2:1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<Object>>() {
                    @Override
                    public void call(CJPResult<Object> result) {
                        if (result.status==CJPResult.SUCCESS){
                            mView.onItemTakeMarked(true,taken,groupPosition,childPosition);
                        }else{
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber(mView));

    }

    /**
     * groupPosition is passed to onItemDeleted exactly as received.
     */
    public void removeBookItem(final long itemID,final int groupPosition,final int childPosition){
        // On a non-success status the view is not called and the positions are dropped after the
        // toast.
        ApiClient.getService(ApiService.class)
                .deleteBookItem(itemID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<Object>>() {
                    @Override
                    public void call(CJPResult<Object> result) {
                        if (result.status==CJPResult.SUCCESS){
                            mView.onItemDeleted(true,groupPosition,childPosition);
                        }else {
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber(mView));
    }
}
