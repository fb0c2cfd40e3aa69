/*
 * Runs a screen that lists today's new goods with pull-to-refresh and paging, inline commenting,
 * and adding goods to a take-goods book. A presenter is created in initViews and does all loading.
 * It calls back into the TodayGoodsListView methods here, which fill the adapter, stop spinners,
 * open book pickers or show result dialogs. A layout listener works out the keyboard height from
 * the visible window frame. It then scrolls the list so the item being commented on sits just
 * above the comment bar. commentConfig is the shared state: setCommentVisibility or
 * showCommentDialog set it, and the keyboard listener and sendComment read it.
 */
package com.elrolor.cjp.purchases.homepage.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.view.widget.AddToTakeBookWindow;
import com.elrolor.cjp.purchases.homepage.adapter.ChooseTakeBookAdapter;
import com.elrolor.cjp.purchases.homepage.adapter.TodayNewGoodsAdapter;
import com.elrolor.cjp.purchases.homepage.entity.BaseTodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.CommentConfig;
import com.elrolor.cjp.purchases.homepage.entity.TodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.interfaces.TodayGoodsListView;
import com.elrolor.cjp.purchases.homepage.presenter2.TodayNewGoodsPresenter;
import com.elrolor.cjp.purchases.homepage.view.widget.ContentPopupWindow;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.homepage.view.widget.GoodsCommentListView;
import com.elrolor.cjp.purchases.mine.bean.AddGoodsToBookBean;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;
import com.elrolor.cjp.purchases.mine.view.AuthenticationActivity;
import com.elrolor.cjp.purchases.mine.view.BookDetailActivity;
import com.elrolor.cjp.utils.KeyboardUtils;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Activity whose layout and views are injected by xUtils from the annotations; initViews,
 * bindEvents and initData are base-class hooks that build the list, wire listeners and start the
 * first refresh.
 */
@ContentView(R.layout.layout_activity_new_goods)
public class TodayNewGoodsActivity extends YellowBaseActivity implements TodayGoodsListView {

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    /**
     * Kept as a field so autoRefresh and the RxBus handler can call onRefresh directly, the same
     * path as a user swipe.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private TodayNewGoodsAdapter adapter;

    // 评论区域
    @ViewInject(R.id.ll_edit_new_goods_comment_area)
    private LinearLayout commentArea;

    private CommentConfig commentConfig; // 当前正在发生的评论信息

    @ViewInject(R.id.et_comment)
    private EditText commentInput;

    @ViewInject(R.id.btn_send_comment)
    private Button sendButton;

    @ViewInject(R.id.rl_body_area)
    private RelativeLayout bodyArea;
    private int screenHeight; //根视图高度
    private int keyboardHeight; //键盘高度
    /**
     * Height in px of the item being commented on plus a 50 px margin; set by measureCommentOffset
     * and left unchanged when that item is not attached on screen.
     */
    private int itemHeight;
    /**
     * Comment bar height, read on each keyboard change so calculateListOffset can subtract it.
     */
    private int commentBarHeight;
    /**
     * Extra px from the bottom of the replied-to comment down to the bottom of its item; used only
     * for REPLY comments.
     */
    private int replyOffset;

    private TodayNewGoodsPresenter presenter;

    private ContentPopupWindow takeBookPopup;
    private ChooseTakeBookAdapter takeBookAdapter;

    /**
     * Books collected across pages for the picker; paged results are appended to it.
     */
    private List<BookListBean> bookList;

    private AddToTakeBookWindow actionDialog;

    /**
     * RxBus subscription opened in bindEvents and released in onDestroy.
     */
    private Subscription rxSubscription;
    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public String getName() {
        return TodayNewGoodsActivity.class.getName();
    }

    @Override
    public void initViews() {
        titlePanel.setStatusVisible(false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary), 0);
        // Created before the adapter and listeners below, because they all call into it.
        presenter = new TodayNewGoodsPresenter(this);

        // The send button starts disabled; the TextWatcher in bindEvents enables it once the input
        // has text.
        sendButton.setEnabled(false);
        sendButton.setTextColor(getResources().getColor(R.color.white));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // While the comment bar is open, a touch on the list closes it and returns true, so that
        // touch does not also scroll the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (commentArea.getVisibility() == View.VISIBLE) {
                    setCommentVisibility(View.GONE, null);
                    return true;
                }

                return false;
            }
        });

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 2000 ms, then asks for mode 1 (refresh). showTodayGoodsPage case 1 stops
                // the spinner that was started for it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() { // handle load data
                        presenter.loadData(1);
                    }
                }, 2000);
            }
        };

        recyclerView.setRefreshListener(refreshListener);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are paused while the list moves and resumed once it is idle. Any
                // exception from Glide here is swallowed.
                try {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(TodayNewGoodsActivity.this).resumeRequests();
                    } else {
                        Glide.with(TodayNewGoodsActivity.this).pauseRequests();
                    }
                } catch (Exception e) {
                }
            }
        });

        adapter = new TodayNewGoodsAdapter(this, presenter);
        recyclerView.setAdapter(adapter);

        // A View keeps one click listener, so whichever of this one and the one set in bindEvents
        // is registered last is the one that runs.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCommentVisibility(View.GONE, null);
            }
        });
        registerKeyboardListener();

        commentArea.setVisibility(View.GONE);

    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodayNewGoodsActivity.this.finish();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });

        // Enables sending only for non-empty text. Whitespace-only input still enables it, and
        // sendComment trims that to an empty string.
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    sendButton.setTextColor(getResources().getColor(R.color.color_primary_1a));
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.white));
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Any RxBusSendBean posted on the bus triggers the same refresh as autoRefresh. Posting to
        // the refresh view puts it on the main thread after pending layout.
        rxSubscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
                    @Override
                    public void call(SubscriptionBean.RxBusSendBean bean) {
                        if (recyclerView != null) {
                            recyclerView.getSwipeToRefresh().post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.setRefreshing(true);
                                    refreshListener.onRefresh();
                                }
                            });

                        }
                    }
                });
    }

    @Override
    public void initData() {
        autoRefresh();

    }

    /**
     * SwipeRefreshLayout.setRefreshing(true) only shows the spinner, so onRefresh is called by
     * hand to load data. Posting waits until the view is laid out, so the spinner can appear.
     */
    private void autoRefresh() {
        if (recyclerView != null) {
            recyclerView.getSwipeToRefresh().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setRefreshing(true);
                    refreshListener.onRefresh();
                }
            });

        }
    }

    @Event(value = {R.id.btn_send_comment})
    private void doClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_comment:
                sendComment();
                break;
        }
    }

    /**
     * Needs commentConfig set by an earlier call with a config; its position picks the commented
     * goods from the adapter data. Closing the bar afterwards also clears commentConfig.
     */
    private void sendComment() {
        if (presenter != null) {
            String content = commentInput.getText().toString().trim();
            TodayGoodsBean bean = (TodayGoodsBean) adapter.getDatas().get(commentConfig.position);
            presenter.addGoodsComments(bean, content, commentConfig);
        }

        setCommentVisibility(View.GONE, null);
    }

    /**
     * Stores config, shows or hides the bar, and measures the item offsets before the keyboard
     * appears. The keyboard layout listener then uses those offsets to scroll. Passing null clears
     * the active comment.
     */
    public void setCommentVisibility(int visibility, CommentConfig config) {
        commentConfig = config;
        commentArea.setVisibility(visibility);

        measureCommentOffset(config);
        if (visibility == View.VISIBLE) {
            commentInput.requestFocus();
            KeyboardUtils.showKeyboard(commentInput.getContext(), commentInput);
        } else if (View.GONE == visibility) {
            KeyboardUtils.hideKeyboard(commentInput.getContext(), commentInput);
        }
    }

    /**
     * Maps the adapter position to a child index among the attached rows by subtracting the first
     * visible position. For example, position 7 with first visible 5 gives child 2; a row that is
     * not attached gives null and is skipped.
     */
    private void measureCommentOffset(CommentConfig config) {
        if (config != null) {
            int first = layoutManager.findFirstVisibleItemPosition();
            View selectItem = layoutManager.getChildAt(config.position - first);
            if (selectItem != null) {
                itemHeight = selectItem.getHeight() + 50;
            }

            if (config.commentType == CommentConfig.Type.REPLY && selectItem != null) {
                GoodsCommentListView lv_comments = (GoodsCommentListView) selectItem.findViewById(R.id.lv_comments);
                if (lv_comments != null) {
                    View replyItem = lv_comments.getChildAt(config.commentPosition);
                    if (replyItem != null) {
                        // 选中评论item的评论列表中内容底部距离其父item的高度comments height
                        replyOffset = 0;

                        View v = replyItem;
                        // Walks from the reply row up to the list item and adds, at each level,
                        // the parent's height minus the child's bottom. Example: bottom 200 in a
                        // 300 px list adds 100; that list's bottom 800 in a 1000 px item adds 200;
                        // replyOffset is 300.
                        while (true) {
                            int bottom = v.getBottom();
                            try {
                                // A non-View parent throws ClassCastException here; that is caught
                                // and ends the walk.
                                v = (View) v.getParent();
                                if (v != null) {
                                    replyOffset += (v.getHeight() - bottom);
                                }
                            } catch (Exception e) {
                                v = null;
                            }

                            if (v == null || v == selectItem) {
                                break;
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * Global layout passes run whenever the keyboard opens or closes, because the visible window
     * frame shrinks or grows.
     */
    private void registerKeyboardListener() {
        // 布局变化时检测键盘高度
        bodyArea.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // 获取当前根视图在屏幕上显示的大小
                        Rect r = new Rect();
                        bodyArea.getWindowVisibleDisplayFrame(r);

                        int statusBarH = getStatusBarHeight();//状态栏高度
                        int screenH = bodyArea.getRootView().getHeight();
                        // Forces the frame top to the status bar height, so keyboardH below always
                        // includes the status bar height as well as the keyboard.
                        if (r.top != statusBarH ){
                            //用状态栏高度修正r.top
                            r.top = statusBarH;
                        }
                        //得到键盘的高度
                        int keyboardH = screenH - (r.bottom - r.top);

                        Log.d("TodayNewGoodsActivity", "screenH＝ "+ screenH +" &keyboardH = " + keyboardH + " &r.bottom=" + r.bottom + " &top=" + r.top + " &statusBarH=" + statusBarH);

                        // Most layout passes do not change the keyboard height; returning early
                        // avoids re-scrolling or re-hiding on each pass. keyboardHeight starts at
                        // 0.
                        if (keyboardH == keyboardHeight) {
                            // 键盘高度有变化时才处理
                            return;
                        }

                        keyboardHeight = keyboardH;
                        screenHeight = screenH;
                        commentBarHeight = commentArea.getHeight();

                        // Example: screen 1920, status bar 72, frame bottom 1920 gives 1920 - 1848
                        // = 72, below 150, so the keyboard counts as hidden. A frame bottom of
                        // 1100 gives 892, so the list is scrolled to the commented item.
                        if (keyboardHeight < 150) {// 键盘已隐藏
                            setCommentVisibility(View.GONE, null);

                        } else {
                            if (layoutManager != null && commentConfig != null) {
                                layoutManager.scrollToPositionWithOffset(commentConfig.position,
                                        calculateListOffset(commentConfig));
                            }
                        }
                    }
                });
    }

    /**
     * Looks up the system status_bar_height dimension; returns 0 when the platform does not define
     * it.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 列表偏移量 = 屏幕高 - 条目高 - 键盘高 - 评论栏高 - 标题栏高
    private int calculateListOffset(CommentConfig config) {
        // Returns 0 when there is no active comment; the keyboard listener only calls this with a
        // non-null config.
        if (config == null) {
            return 0;
        }

        // Example: 1920 - 600 item - 892 keyboard - 120 bar - 150 title = 58, so the item top is
        // placed 58 px below the list top, with its bottom near the comment bar.
        int offset = screenHeight - itemHeight - keyboardHeight - commentBarHeight - titlePanel.getHeight();
        if (config.commentType == CommentConfig.Type.REPLY) { // 回复评论时再加上回复条目的偏移
            offset += replyOffset;
        }
        Log.i("TodayNewGoodsActivity", "listviewOffset : " + offset);
        return offset;
    }

    /**
     * View-interface counterpart of setCommentVisibility, with the same steps: store config, show
     * or hide the bar, measure offsets, then show or hide the keyboard.
     */
    @Override
    public void showCommentDialog(int visibility, CommentConfig config) {
        commentConfig = config;
        commentArea.setVisibility(visibility);

        measureCommentOffset(config);
        if (visibility == View.VISIBLE) {
            commentInput.requestFocus();
            KeyboardUtils.showKeyboard(commentInput.getContext(), commentInput);
        } else if (View.GONE == visibility) {
            KeyboardUtils.hideKeyboard(commentInput.getContext(), commentInput);
        }
    }

    /**
     * mode 1 is a refresh and mode 2 is a further page; the matching spinner is stopped. Paging
     * stays armed while fewer rows are shown than totals. Example: 20 of 45 keeps the more
     * listener, and 45 of 45 removes it and hides the progress view.
     */
    @Override
    public void showTodayGoodsPage(boolean isHot, int mode, long totals, List<TodayGoodsBean> data) {
        adapter.setDatas(data);
        adapter.notifyDataSetChanged();

        switch (mode) {
            case 1:
                recyclerView.setRefreshing(false);
                break;
            case 2:
                recyclerView.setLoadingMore(false);
                break;
        }

        if (adapter.getDatas().size() < totals) {
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int i, int i1, int i2) {
                    // Waits 2000 ms, then loads mode 2; showTodayGoodsPage then stops the
                    // loading-more indicator.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() { // handle load data
                            presenter.loadData(2);

                        }
                    }, 2000);

                }
            }, 1);
        } else {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
    }

    @Override
    public void showTodayGoodsList(boolean isOk, List<TodayGoodsBean> data, String errorMsg) {
        if (isOk) {
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.showToastDirect(errorMsg);
        }

        commentInput.setText("");
    }

    @Override
    public void refreshTodayGoods() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The positive button opens the authentication screen; both buttons close the dialog.
     */
    public void showAuthDialog() {
        View parent = View.inflate(TodayNewGoodsActivity.this, R.layout.view_not_identity, null);
        DialogManager.getInstance().createBuilder(TodayNewGoodsActivity.this).setMessageView(parent)
                .setLeftText("稍后提醒").setRightText("马上认证").setLeftTextColor(R.color.color_primary_99).setRightTextColor(R.color.color_primary_33)
                .setCancelable(true).setTitle("认证提示").setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(TodayNewGoodsActivity.this, AuthenticationActivity.class);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void showAddToBookWindow(TodayGoodsBean todayGoodsBean) {
        actionDialog = new AddToTakeBookWindow(this, new AddToTakeBookWindow.TakeBookListener() {
            @Override
            public void onTakeBook(BaseTodayGoodsBean bean) {
                // The buyer-quality check runs only when a token is stored. With a token and a
                // quality of 0, the auth dialog is shown instead of loading books.
                if (StringUtils.isNotEmpty(UserPrefs.getInstance().getToken())) {
                    if (presenter.getBuyerQuality() == 0) {
                        showAuthDialog();
                        return;
                    }
                }
                if (bean != null) {
                    // bookList is reset before the first page loads, so later pages appended in
                    // showBookSelector start from an empty list.
                    bookList = new ArrayList<>();
                    presenter.loadBooksForGoods(1, true, (TodayGoodsBean) bean);
                }

            }

            @Override
            public void onTakeBook(GoodsDetailBean bean) {

            }

            @Override
            public void onBuyNow(GoodsDetailBean bean) {

            }
        });
        // The buyer quality from the presenter decides which mode the window is shown in.
        actionDialog.setDisplayMode(presenter.getBuyerQuality());
        actionDialog.showTodayGoods(findViewById(R.id.rl_body_area), todayGoodsBean);
    }

    @Override
    public void showBookSelector(int mode, List<BookListBean> data, boolean isSelect, TodayGoodsBean bean) {
        // In mode 1, exactly one book skips the picker and adds the goods to it directly.
        // Otherwise isSelect opens a new picker, and false only refreshes a picker that already
        // exists.
        if (mode == 1) {
            bookList = data;
            if (bookList != null && 1 == bookList.size()) {
                presenter.addGoodsFormatsToBook(data.get(0).getId_(), bean.id_, bean.shop_, bean.productList, data.get(0).getName_());
            } else {
                if (isSelect) {
                    showTakeBookWindow(bookList, bean);
                } else {
                    if (takeBookAdapter != null) {
                        takeBookAdapter.setDatas(data);
                        takeBookAdapter.notifyDataSetChanged();
                    }
                }
            }

        } else {
            // Later pages are appended to bookList, so the picker shows every page loaded so far.
            bookList.addAll(data);
            if (isSelect) {
                showTakeBookWindow(bookList, bean);
            } else {
                if (takeBookAdapter != null) {
                    takeBookAdapter.setDatas(bookList);
                    takeBookAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void onAddToBookResult(boolean isOk, List<AddGoodsToBookBean> data, long bookId, String bookName) {
        if (isOk) {
            showAddSuccessDialog("加入拿货簿", bookId, bookName);
        } else {
            showAddFailedDialog("加入拿货簿", data, bookId, bookName);
        }
    }

    /**
     * Dismisses any picker still open so only one is shown. A new adapter is built each time, and
     * takeBookAdapter then points at it for later page updates.
     */
    private void showTakeBookWindow(List<BookListBean> data, final TodayGoodsBean goodsBean) {
        if (takeBookPopup != null && takeBookPopup.isShowing()) {
            takeBookPopup.dismiss();
        }

        View parent = LayoutInflater.from(TodayNewGoodsActivity.this).inflate(R.layout.view_choose_take_book_window, null);
        RelativeLayout rlClose = (RelativeLayout) parent.findViewById(R.id.rl_close);
        SuperRecyclerView superRecyclerView = (SuperRecyclerView) parent.findViewById(R.id.srv_take_books);
        Button btnSure = (Button) parent.findViewById(R.id.btn_sure_add);

        superRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        superRecyclerView.addItemDecoration(new DivItemDecoration(2, true));

        takeBookPopup = new ContentPopupWindow(TodayNewGoodsActivity.this).withContentView(parent);
        takeBookAdapter = new ChooseTakeBookAdapter(TodayNewGoodsActivity.this);
        takeBookAdapter.setDatas(data);
        takeBookAdapter.notifyDataSetChanged();
        superRecyclerView.setAdapter(takeBookAdapter);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeBookPopup.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first selected book is used. With none selected, a toast asks for one
                // and the picker stays open.
                List<BookListBean> list = takeBookAdapter.getSelectedBooks();
                if (list == null || list.size() == 0) {
                    ToastUtil.show("请选择一个拿货簿");
                } else {
                    presenter.addGoodsFormatsToBook(list.get(0).getId_(), goodsBean.id_, goodsBean.shop_, goodsBean.productList, list.get(0).getName_());
                    takeBookPopup.dismiss();
                }
            }
        });

        takeBookPopup.showAtLocation(findViewById(R.id.rl_body_area), Gravity.BOTTOM, 0, 0);
    }

    /**
     * The positive button opens the book's detail screen, passing its id and name as extras;
     * either button closes the dialog.
     */
    private void showAddSuccessDialog(String title, final long bookId, final String bookName) {
        View parent = View.inflate(TodayNewGoodsActivity.this, R.layout.view_add_take_book_success, null);
        DialogManager.getInstance().createBuilder(TodayNewGoodsActivity.this).setMessageView(parent)
                .setLeftText("继续逛").setRightText("去拿货簿看看").setLeftTextColor(R.color.color_primary_99).setCancelable(true).setTitle(title)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(TodayNewGoodsActivity.this, BookDetailActivity.class);
                            intent.putExtra("id", bookId);
                            intent.putExtra("name", bookName);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * The positive button resubmits the failed items from data to the same book through the
     * presenter.
     */
    private void showAddFailedDialog(String title, final List<AddGoodsToBookBean> data, final long bookId, final String bookName) {
        View parent = View.inflate(TodayNewGoodsActivity.this, R.layout.view_add_take_book_failed, null);
        DialogManager.getInstance().createBuilder(TodayNewGoodsActivity.this).setMessageView(parent)
                .setLeftText("知道了").setRightText("重新添加").setLeftTextColor(R.color.color_primary_99).setCancelable(true).setTitle(title)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            presenter.submitBookGoods(data, bookId, bookName);
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void cjpError(int errno) {
        dismissLoading();
        recyclerView.setRefreshing(false);
        recyclerView.setLoadingMore(false);
        recyclerView.hideMoreProgress();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops later bus events from reaching this activity's views after it is
        // destroyed.
        super.onDestroy();
        if (rxSubscription != null) {
            rxSubscription.unsubscribe();
        }
    }
}
