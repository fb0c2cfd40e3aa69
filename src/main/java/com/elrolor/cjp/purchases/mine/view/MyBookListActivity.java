/*
 * Shows the user's books in a list, with a login prompt when needed, and lets the user open, add
 * or delete a book. BookListPresenter does the loading and deleting and reports back through the
 * BookListCallback methods showBookList, onBookDeleted and cjpError, which update the shared
 * bookList and the visible state. A long press opens a one-item menu, then a confirm dialog, then
 * a delete request carrying the row position, and onBookDeleted removes that row. The list reloads
 * when the screen returns after onStop and when RxBus sends a refresh or login event. bindEvents
 * uses the adapter made in initViews, so initViews must run first.
 */
package com.elrolor.cjp.purchases.mine.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.mine.callback.BookListCallback;
import com.elrolor.cjp.purchases.mine.callback.PositionClickListener;
import com.elrolor.cjp.purchases.mine.adapter.BookListAdapter;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;
import com.elrolor.cjp.purchases.mine.presenter2.BookListPresenter;
import com.elrolor.cjp.widget.NormalEmptyView;
import com.elrolor.cjp.widget.SelectDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;
import rx.functions.Action1;

@ContentView(R.layout.layout_activity_mybook_list)
public class MyBookListActivity extends YellowBaseActivity implements BookListCallback{


    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.recv_book_list)
    private RecyclerView bookListView;

    @ViewInject(R.id.tv_add_book)
    private TextView addBookButton;

    /**
     * Created in initViews and null before it; bindEvents and updateEmptyState use it without a
     * null check.
     */
    private BookListAdapter bookAdapter;
    /**
     * Also created in initViews; onStart checks it for null, so a start before initViews skips the
     * reload.
     */
    private BookListPresenter bookPresenter;

    @ViewInject(R.id.nev_nobook)
    private NormalEmptyView emptyView;

    @ViewInject(R.id.rell_nologin_view)
    private RelativeLayout noLoginView;

    @Override
    public String getName() {
        return MyBookListActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // The presenter gets this activity as its callback, so its results come back to
        // showBookList, onBookDeleted and cjpError.
        bookAdapter=new BookListAdapter(this);
        bookPresenter=new BookListPresenter(this);
        bookListView.setAdapter(bookAdapter);
        bookListView.setLayoutManager(new LinearLayoutManager(this));
        bookListView.addItemDecoration(new DivItemDecoration(18,false,true));
    }

    /**
     * True from onStop until the next onStart. The first onStart therefore does not reload,
     * because initData does the first load.
     */
    private boolean stopped;
    @Override
    protected void onStop() {
        super.onStop();
        stopped=true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: on first start stopped is false, so nothing loads here. The user opens
        // NewMyBookActivity and onStop sets it true. On return this reloads the list so a new book
        // shows, then the flag is reset.
        if (stopped&&bookPresenter!=null){
            bookPresenter.loadBookList();
        }
        stopped=false;
    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MyBookListActivity.this,NewMyBookActivity.class);
                startActivity(intent);
            }
        });
        // The position indexes bookList, which showBookList also hands to the adapter, so taps map
        // to the same book.
        bookAdapter.setOnPositionClickListener(new PositionClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent=new Intent(MyBookListActivity.this,BookDetailActivity.class);
                // Each tap reads the id and name from bookList at tap time, so it opens the book
                // now shown at that row.
                intent.putExtra("id",bookList.get(position).getId_());
                intent.putExtra("name",bookList.get(position).getName_());
                startActivity(intent);
            }

            @Override
            public void onLongClick(int position) {
                showPopupMenu(position);
            }
        });

        // Kept in a field so onDestroy can unsubscribe it. Both event types reload through the
        // presenter, so a login or a change made on another screen refreshes this list.
        subscription=RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
            @Override
            public void call(SubscriptionBean.RxBusSendBean rxBusSendBean) {
                // 收到这两类事件时刷新列表
                if (rxBusSendBean.type== SubscriptionBean.REFRESH_BOOK_LIST
                        ||rxBusSendBean.type==SubscriptionBean.LOGIN_SUCCESS){
                    bookPresenter.loadBookList();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });

    }
    private Subscription subscription;
    @Override
    public void initData() {
        // First load. Later loads come from onStart and the RxBus events.
        bookPresenter.loadBookList();
    }

    /**
     * Only the positive button starts the delete. Either button closes the dialog first. The same
     * position is passed on so onBookDeleted can drop that row.
     */
    private void showDeleteDialog(final int position){
        DialogManager.getInstance().createBuilder(this)
                .setTitle("删除拿货簿")
                .setCancelable(true)
                .setMessage("确定要删除吗")
                .setLeftText("取消")
                .setRightText("确定")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which== DialogInterface.BUTTON_POSITIVE){
                            // The book id is read from bookList only when the user confirms, and
                            // the position goes with it so onBookDeleted can remove the same
                            // index.
                            bookPresenter.deleteBook(bookList.get(position).getId_(),position);
                        }
                    }
                })
                .create().show();
    }

    private SelectDialog popupDialog;
    private void showPopupMenu(final int position) {
        // Closes any menu still open, so only one menu is shown at a time.
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        List<String> popupItems = new ArrayList<String>();
        popupItems.add("删除拿货簿");
        popupDialog = new SelectDialog.SelectDialogBuilder(MyBookListActivity.this)
                .setItems(popupItems)
                .setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The menu has one item, so any tap closes it and moves on to the confirm
                        // dialog for the same position.
                        popupDialog.dismiss();
                        showDeleteDialog(position);
                    }
                }).create();
        popupDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the call if there is no subscription or it has already ended.
        if (subscription!=null&&!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    /**
     * Null until showBookList first runs, so onBookDeleted and cjpError both check it for null.
     */
    private List<BookListBean> bookList;
    @Override
    public void showBookList(List<BookListBean> list) {
        this.bookList=list;
        bookAdapter.setBooks(list);
        updateEmptyState();
    }

    private void updateEmptyState(){
        // The empty check counts the adapter's items, not bookList.
        if (bookAdapter.getItemCount()==0){
            setEmptyState(NO_DATA_STATE);
        }else {
            setEmptyState(CONTENT_STATE);
        }
    }

    @Override
    public void onBookDeleted(int position,boolean isSuccess) {
        // Removes the row only when the index is in range. Example: with 2 books, position 1 is
        // removed, while position 2 is skipped.
        if (bookList!=null&&bookList.size()>position){
            bookList.remove(position);
        }
        // The empty state is recomputed before the adapter refresh, so deleting the last book
        // shows the no-data view.
        updateEmptyState();
        bookAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishThis() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void cjpError(int errorCode) {
        // Code 3 switches to the login panel only when no books are shown. If books are already
        // listed, they stay on screen.
        if (errorCode==3){
            if (bookList==null||bookList.size()==0){
                setEmptyState(NO_LOGIN_STATE);
            }

        }
    }

    /**
     * The three values setEmptyState accepts. Any other value leaves both panels as they are and
     * only shows the add button.
     */
    private static final int CONTENT_STATE=0;
    private static final int NO_DATA_STATE=1;
    private static final int NO_LOGIN_STATE=2;

    /**
     * xUtils binds a click on tv_login to this method, so it needs no listener in bindEvents.
     */
    @Event(value = R.id.tv_login)
    private void doClick(View view){
        switch (view.getId()){
            case R.id.tv_login:
                startActivity(new Intent(MyBookListActivity.this,LoginPhoneActivity.class));
                break;
        }
    }

    private void setEmptyState(int state){
        // Every call first shows the add button. Only NO_LOGIN_STATE hides it again, so the button
        // can't stay hidden after the user logs in and a list loads.
        addBookButton.setVisibility(View.VISIBLE);
        if (state==CONTENT_STATE){
            emptyView.setVisibility(View.GONE);
            noLoginView.setVisibility(View.GONE);
        }else if (state==NO_DATA_STATE){
            emptyView.setVisibility(View.VISIBLE);
            noLoginView.setVisibility(View.GONE);
        }else if (state==NO_LOGIN_STATE){
            emptyView.setVisibility(View.GONE);
            noLoginView.setVisibility(View.VISIBLE);
            addBookButton.setVisibility(View.GONE);
        }
    }
}
