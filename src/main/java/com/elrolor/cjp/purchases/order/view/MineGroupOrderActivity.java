/*
 * Shows the user's group-buy orders in a single MyOrderFragment held in a pager that does not
 * swipe. A horizontal status strip and a drop-down popup both select the order status, and each
 * selection switches the fragment's type and reloads it. The presenter is created in initViews and
 * handed to the fragment in initData. Its results come back through onOrdersLoaded, which forwards
 * the list to the fragment and updates the strip's counts. An RxBus subscription reloads the list
 * on either refresh event and is removed in onDestroy. A search bar opened from the title's extra
 * icon runs a keyword search on the fragment when the keyboard's search action fires.
 */
package com.elrolor.cjp.purchases.order.view;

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
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.homepage.adapter.FragmentViewPagerAdapter;
import com.elrolor.cjp.purchases.order.adapter.OrderStatusAdapter;
import com.elrolor.cjp.purchases.order.bean.OrderListBean;
import com.elrolor.cjp.purchases.order.bean.OrderStatusBean;
import com.elrolor.cjp.purchases.order.contract.OrderListView;
import com.elrolor.cjp.purchases.order.presenter.OrderListPresenter;
import com.elrolor.cjp.utils.KeyboardUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.NoScrollViewPager;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;
import rx.Subscription;

@ContentView(R.layout.activity_mine_order)
public class MineGroupOrderActivity extends YellowBaseActivity implements OrderListView,OrderStatusPopup.StatusSelectListener{


    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;
    private Subscription busSubscription;
    @ViewInject(R.id.viewpager_main)
    private NoScrollViewPager orderViewPager;
    private FragmentViewPagerAdapter pagerAdapter;
    private List<BaseFragment> fragments;
    /**
     * The single page in the pager, which receives every status switch, search, refresh and error
     * notification.
     */
    private MyOrderFragment orderFragment;
    private OrderListPresenter presenter;
    /**
     * The status index passed in the "page" extra, or 0 when it is absent.
     */
    private int pageIndex;
    @ViewInject(R.id.recv_order_status)
    private RecyclerView statusRecycler;
    private OrderStatusAdapter statusAdapter;
    private List<OrderStatusBean> statusBeans;
    @ViewInject(R.id.iv_more_menu)
    private ImageView moreMenuIcon;
    @ViewInject(R.id.ll_search_input)
    private LinearLayout searchLayout;
    @ViewInject(R.id.tv_cancel)
    private TextView cancelSearchText;
    @ViewInject(R.id.view_cancel_search)
    private View cancelSearchArea;
    @ViewInject(R.id.iv_clean)
    private ImageView clearIcon;
    @ViewInject(R.id.edit_key_input)
    private ElroLorEditText keywordInput;

    private OrderStatusPopup actionPopup;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // Swiping is disabled, so the status strip and the popup are the only ways to change what
        // the list shows.
        orderViewPager.setScanScroll(false);
        presenter = new OrderListPresenter(this);
        if(getIntent()!=null){
            pageIndex = getIntent().getIntExtra("page",0);
        }
        titlePanel.setTitle("拼团订单");
        titlePanel.setAddViewRes(R.drawable.top_icon_search);
        statusAdapter = new OrderStatusAdapter(this);
        statusRecycler.setAdapter(statusAdapter);
        statusRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both refresh event types lead to the same full reload, and any other event type is
        // ignored.
        busSubscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
                    @Override
                    public void call(SubscriptionBean.RxBusSendBean rxBusSendBean) {
                        if(rxBusSendBean!=null){
                            if(rxBusSendBean.type == SubscriptionBean.REFRESH_ORDER_LIST){
                                refreshOrders();
                            }else if(rxBusSendBean.type == SubscriptionBean.REFRESH_ORDER_LIST_2){
                                refreshOrders();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        // Registered with the bus so that onDestroy can remove it again.
        RxBus.getInstance().addSubscription(busSubscription);
        moreMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionPopup();
            }
        });
        statusAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int id) {
                selectStatus(position);
            }
        });
        titlePanel.setOnClickAddition(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.VISIBLE);
                keywordInput.requestFocus();
                KeyboardUtils.showKeyboard(MineGroupOrderActivity.this,keywordInput);
            }
        });
        cancelSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(MineGroupOrderActivity.this,keywordInput);
                searchLayout.setVisibility(View.GONE);
            }
        });
        // The dimmed area only hides the bar and leaves the keyboard as it is, unlike the cancel
        // text.
        cancelSearchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear icon is shown only while the field holds text.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordInput.setText("");
                clearIcon.setVisibility(View.GONE);
            }
        });

        setupSearch();
    }

    public void setupSearch(){

        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. It returns true to consume the
                // action; any other action returns false so that default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.d("SearchBox", "soft input search ");
                    ((InputMethodManager) keywordInput.getContext().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
                    // An empty keyword skips the search, but the field is still cleared and the
                    // bar closed either way.
                    if(StringUtils.isNotEmpty(keywordInput.getTextString())){
                        orderFragment.searchOrders(keywordInput.getTextString());
                    }
                    keywordInput.setText("");
                    searchLayout.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
    }

    private void showActionPopup(){
        // Dismisses any popup already showing before building a new one, so at most one popup is
        // on screen.
        if(actionPopup!=null && actionPopup.isShowing()){
            actionPopup.dismiss();
        }
        actionPopup = new OrderStatusPopup
                .StatusPopupBuilder(this)
                .setListener(this)
                .setStatuses(statusBeans)
                .build();
        actionPopup.showAsDropDown(titlePanel);
    }

    @Override
    public void initData() {
        // The fragment has to exist before the pager adapter and refreshOrders use it.
        createFragments();
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),fragments);
        orderViewPager.setAdapter(pagerAdapter);
        refreshOrders();
        // The status list is set only here, and selectStatus indexes into it by position.
        statusBeans = OrderStatusBean.createGroupOrderStatus();
        statusAdapter.setStatusList(statusBeans);
        // Index 0 is the fragment's starting type, so only a later page needs an explicit switch.
        // For example, page 2 highlights item 2 and switches the fragment to
        // statusBeans.get(2).getStatus().
        if(pageIndex>=1){
            statusAdapter.selectItem(pageIndex);
            selectStatus(pageIndex);
        }

    }

    private void refreshOrders(){
        orderFragment.refreshList();
    }

    private void createFragments(){
        fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        // The fragment's starting type comes from pageIndex, so initViews must have read the
        // intent before this runs.
        bundle.putInt("type",pageIndex);
        bundle.putInt("part",3);
        orderFragment = (MyOrderFragment) Fragment.instantiate(this, MyOrderFragment.class.getName(),bundle);
        orderFragment.setPresenter(presenter);
        fragments.add(orderFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before bindEvents has created the
        // subscription.
        if(busSubscription!=null) {
            RxBus.getInstance().removeSubscription(busSubscription);
        }
        fragments.clear();
        fragments = null;
    }

    @Override
    public void onOrdersLoaded(OrderListBean data, int type, int page) {
        // A null result is ignored, so neither the list nor the counts change.
        if(data!=null){
            orderFragment.onOrdersLoaded(data,type,page,data.getTotalResult());
            statusAdapter.updateGroupBuyerCounts(data);
        }
    }

    @Override
    public void finishThis() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Whatever the error code, the fragment's load-more state is ended.
     */
    @Override
    public void cjpError(int errorCode) {
        orderFragment.finishLoadingMore();
    }

    /**
     * Called by the popup. It scrolls the strip and highlights the chosen item so that the strip
     * matches the popup's choice, then reloads.
     */
    @Override
    public void onSelect(int position) {
        statusRecycler.scrollToPosition(position);
        statusAdapter.selectItem(position);
        selectStatus(position);
    }

    private int currentStatus;
    /**
     * Used both for strip taps and for popup choices. It maps the position to that bean's status
     * code, switches the fragment to it and reloads the list.
     */
    private void selectStatus(int position){
        currentStatus = statusBeans.get(position).getStatus();
        orderFragment.switchType(currentStatus);
        orderFragment.refreshList();
    }

    @Override
    public void onStatusPopupDismissed() {

    }
}
