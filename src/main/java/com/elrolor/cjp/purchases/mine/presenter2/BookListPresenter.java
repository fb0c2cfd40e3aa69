/*
 * Loads the user's purchase lists and deletes single ones. Both calls get a fresh service from
 * ApiClient, run on an IO thread, observe on the main thread and unsubscribe when the activity
 * reaches DESTROY. A load calls showBookList on every status, passing the list or null. A delete
 * calls the view only on success. Other statuses show result.message as a toast.
 */
package com.elrolor.cjp.purchases.mine.presenter2;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.FallbackErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.mine.bean.GetBookListResultBean;
import com.elrolor.cjp.purchases.mine.callback.BookListCallback;
import com.elrolor.cjp.utils.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BookListPresenter extends BasePresenter<BookListCallback>{

    public BookListPresenter(BookListCallback view) {
        super(view);
    }


    /**
     * 加载采购单列表
     */
    public void loadBookList(){
        // The query uses the fixed arguments null, 1 and Integer.MAX_VALUE, so every call issues
        // the same request and the caller passes nothing.
        ApiClient.getService(ApiService.class)
                .listBook(null,1,Integer.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<CJPResult<GetBookListResultBean>>() {
                    @Override
                    public void call(CJPResult<GetBookListResultBean> result) {
                        if (result.status==CJPResult.SUCCESS){
                            // On SUCCESS, data must be non-null, because getPdList is read from it
                            // directly.
                            mView.showBookList(result.data.getPdList());
                        }else{
                            // The view is called before the toast and must accept a null list.
                            mView.showBookList(null);
                            ToastUtil.show(result.message);
                        }
                    }
                },new FallbackErrorSubscriber(mView));

    }

    /**
     * 删除采购单
     * @param bookID 采购单id
     * @param position 列表位置
     */
    public void deleteBook(long bookID,final int position){
        // position comes back to onBookDeleted, always with true, and only on success. On
        // other statuses only the toast runs.
        ApiClient.getService(ApiService.class)
                .deleteBook(bookID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<CJPResult<Object>>() {
                    // Errors thrown by the request skip this callback and go to the second
                    // subscriber. Unlike the load's FallbackErrorSubscriber, that ErrorSubscriber
                    // is built without the view.
                    @Override
                    public void call(CJPResult<Object> result) {
                        if (result.status==CJPResult.SUCCESS){
                            mView.onBookDeleted(position,true);
                        }
                        else {
                            ToastUtil.show(result.message);
                        }
                    }
                },new ErrorSubscriber());
    }
}
