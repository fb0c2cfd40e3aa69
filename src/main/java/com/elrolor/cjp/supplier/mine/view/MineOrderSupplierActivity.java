/*
 * Shows a supplier's sales orders through one MyOrderFragment held in a NoScrollViewPager, with a
 * horizontal strip of order statuses, a dropdown status popup and a keyboard search box. The
 * OrderListPresenter made in initViews is handed to the fragment in initFragments, and its
 * callbacks land here in onOrdersLoaded and cjpError, which pass results back to the fragment and
 * update the strip's counts. Status picks from the strip, the popup or the "page" extra all go
 * through selectStatus. Refresh events from RxBus reload the list. Every list action calls into
 * myorderFragment, so initData must have built it first.
 */
package com.elrolor.cjp.supplier.mine.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ItemClickListener;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.homepage.adapter.FragmentViewPagerAdapter;
import com.elrolor.cjp.purchases.order.adapter.OrderStatusAdapter;
import com.elrolor.cjp.purchases.order.bean.OrderListBean;
import com.elrolor.cjp.purchases.order.bean.OrderStatusBean;
import com.elrolor.cjp.purchases.order.contract.OrderListView;
import com.elrolor.cjp.purchases.order.presenter.OrderListPresenter;
import com.elrolor.cjp.purchases.order.view.MyOrderFragment;
import com.elrolor.cjp.purchases.order.view.OrderStatusPopup;
import com.elrolor.cjp.utils.KeyboardUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.NoScrollViewPager;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 销售管理
 *
 */
@ContentView(R.layout.activity_mine_order_supplier)
public class MineOrderSupplierActivity extends BlackBaseActivity implements OrderListView,
        OrderStatusPopup.StatusSelectListener {

    @ViewInject(R.id.title)
    private TitlePanelLayout titleLayout;
    @ViewInject(R.id.viewpager_main) private NoScrollViewPager pager;
    @ViewInject(R.id.recv_order_status) private RecyclerView statusRecv;
    @ViewInject(R.id.iv_more_menu) private ImageView moreIv;
    @ViewInject(R.id.ll_search_input) private LinearLayout ll_edit_input;/** 搜索框 */
    @ViewInject(R.id.tv_cancel) private TextView tv_cancel;/** 搜索框 取消*/
    @ViewInject(R.id.view_cancel_search) private View view_cancel_search;
    @ViewInject(R.id.iv_clean) private ImageView iv_clean;
    @ViewInject(R.id.edit_key_input)
    private ElroLorEditText edit_key_input;/** 搜索框 输入*/
    /**
     * The pager's only page; refresh, search, status switches and loaded results all go through
     * it.
     */
    private MyOrderFragment myorderFragment;
    private FragmentViewPagerAdapter adapter;
    /**
     * Holds just myorderFragment; cleared and set to null in onDestroy.
     */
    private List<BaseFragment>  fragments;
    private Subscription subscription;
    private OrderListPresenter presenter;
    /** 从哪个页面跳入该页 */
    private int page;

    private OrderStatusAdapter statusAdapter;

    /**
     * Built in initData; selectStatus and the popup index it by position, so strip and popup
     * positions must match this list.
     */
    private List<OrderStatusBean> statusList;

    /**
     * Rebuilt on each open; a popup still showing is dismissed first.
     */
    private OrderStatusPopup statusPopup;

    /**
     * Status code of the last selected entry, as passed to switchType.
     */
    private int status;

    @Override
    public String getName() { return null; }

    @Override
    public boolean isBar() { return true; }

    @Override
    public void initViews() {
        pager.setScanScroll(false);
        // The presenter reports back to this activity as its OrderListView.
        presenter = new OrderListPresenter(this);
        if (getIntent() != null){
            // Defaults to 0 without the extra; initFragments passes it as the fragment's "type",
            // and initData preselects it as a status position when it is 1 or more.
            page = getIntent().getIntExtra("page",0);
        }
        titleLayout.setAddViewRes(R.drawable.top_icon_search_white);
        statusAdapter = new OrderStatusAdapter(this);
        statusRecv.setAdapter(statusAdapter);
        statusRecv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void bindEvents() {
        titleLayout.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both refresh event types lead to the same full reload; null events and other types are
        // ignored.
        subscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
                    @Override
                    public void call(SubscriptionBean.RxBusSendBean rxBusSendBean) {
                        if (rxBusSendBean != null){
                            if(rxBusSendBean.type == SubscriptionBean.REFRESH_ORDER_LIST){
                                refreshOrders();
                            } else if (rxBusSendBean.type == SubscriptionBean.REFRESH_ORDER_LIST_2){
                                refreshOrders();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Bus errors are only printed; the list is not touched.
                        throwable.printStackTrace();
                    }
                });
        // Registered with RxBus so onDestroy can remove it by the same reference.
        RxBus.getInstance().addSubscription(subscription);

        moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopup();
            }
        });

        statusAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion, int key) {
                selectStatus(postion);
            }
        });


        // The title's extra icon opens the search panel and focuses the input with the keyboard
        // up.
        titleLayout.setOnClickAddition(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_edit_input.setVisibility(View.VISIBLE);
                edit_key_input.requestFocus();
                KeyboardUtils.showKeyboard(MineOrderSupplierActivity.this, edit_key_input);
            }
        });

        // 搜索框取消键
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(MineOrderSupplierActivity.this, edit_key_input);
                ll_edit_input.setVisibility(View.GONE);

            }
        });

        // 搜索框透明区
        view_cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_edit_input.setVisibility(View.GONE);
            }
        });

        edit_key_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the input holds text.
                if (s.length() > 0) {
                    iv_clean.setVisibility(View.VISIBLE);
                } else {
                    iv_clean.setVisibility(View.GONE);
                }
            }
        });

        iv_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also runs afterTextChanged above with length 0.
                edit_key_input.setText("");
                iv_clean.setVisibility(View.GONE);
            }
        });



        initSearch();

    }


    public void initSearch() {
        edit_key_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("SearchBox", "soft input search ");
                    InputMethodManager mInputMethodManager = (InputMethodManager) edit_key_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(edit_key_input.getWindowToken(), 0);
                    // Empty input sends no query, but the box is still cleared after the keyboard
                    // is hidden.
                    if (StringUtils.isNotEmpty((CharSequence) edit_key_input.getTextString())) {
                        myorderFragment.searchOrders(edit_key_input.getTextString());
                    }
                    edit_key_input.setText("");
                    return true;
                }
                return false;
            }
        });
    }

    private void showFilterPopup(){
        if (statusPopup != null && statusPopup.isShowing()) {
            statusPopup.dismiss();
        }
        // The popup gets the current statusList and reports picks to onSelect.
        statusPopup = new OrderStatusPopup.StatusPopupBuilder(this).
                setListener(this)
                .setStatuses(statusList)
                .build();
        statusPopup.showAsDropDown(titleLayout);
    }


    @Override
    public void initData() {
        // The fragment must exist before the adapter is built from the list and before
        // refreshOrders calls into it.
        initFragments();
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        refreshOrders();
        statusList = OrderStatusBean.createSupplierOrderStatus();
        statusAdapter.setStatusList(statusList);
        // Example: started with page 2, the strip highlights position 2 and selectStatus loads the
        // status of statusList.get(2); page 0 keeps the default.
        if (page >= 1){
            statusAdapter.selectItem(page);
            selectStatus(page);
        }
    }

    /**
     * 刷新所有订单列表
     */
    private void refreshOrders(){
            myorderFragment.refreshList();
    }

    /**
     * 初始化所有页面
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        Bundle allBundle  = new Bundle();
        // "part" 2 goes with the start position as "type" to the fragment.
        allBundle.putInt("type",page);
        allBundle.putInt("part", 2);
        // Fragment.instantiate creates the fragment by class name and attaches the bundle as its
        // arguments.
        myorderFragment = (MyOrderFragment) Fragment.instantiate(this,MyOrderFragment.class.getName(),allBundle );
        myorderFragment.setPresenter(presenter);
        fragments.add(myorderFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the bus subscription so refresh events stop reaching this activity.
        if(subscription != null){
            RxBus.getInstance().removeSubscription(subscription);
        }
        fragments.clear();
        fragments = null;
    }

    @Override
    public void onOrdersLoaded(OrderListBean orders, int type, int total) {
        // Null results are ignored; otherwise the fragment gets the list, the same bean goes out
        // on the bus as REFRESH_MINE_ORDER_COUNT, and the strip's counts are updated from it.
        if (orders != null){
            myorderFragment.onOrdersLoaded(orders, type, total, orders.getTotalResult());
            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_MINE_ORDER_COUNT,orders));
            statusAdapter.updateSupplyCounts(orders);
        }
    }

    @Override
    public void onStatusPopupDismissed() {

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
    public void cjpError(int order) {
        // A presenter error only ends the fragment's load-more state.
        myorderFragment.finishLoadingMore();
    }

    /**
     * A popup pick keeps the strip in step: it scrolls to and highlights the same position before
     * loading it.
     */
    @Override
    public void onSelect(int postion) {
        statusRecv.scrollToPosition(postion);
        statusAdapter.selectItem(postion);
        selectStatus(postion);
    }

    /**
     * Maps a strip position to its status code, switches the fragment to it and reloads; pos must
     * be a valid index into statusList.
     */
    private void selectStatus(int pos){
        status = statusList.get(pos).getStatus();
        myorderFragment.switchType(status);
        myorderFragment.refreshList();
    }

}
