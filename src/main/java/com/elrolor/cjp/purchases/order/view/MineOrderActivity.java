/*
 * Shows the buyer's purchase orders as one non-swipeable pager page, with a horizontal status
 * strip, a status dropdown popup and a search bar above it. initViews creates the presenter and
 * reads the "page" extra. initData builds the single MyOrderFragment, loads it and fills the
 * shared status list. The strip, the popup and a non-zero initial page all go through
 * selectStatus, which turns a position into a status code and reloads the fragment. Presenter
 * results return through onOrdersLoaded, and an RxBus subscription opened in bindEvents triggers
 * reloads until onDestroy removes it.
 */
package com.elrolor.cjp.purchases.order.view;

import android.content.Context;
import android.content.Intent;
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
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.homepage.adapter.FragmentViewPagerAdapter;
import com.elrolor.cjp.purchases.order.contract.OrderListView;
import com.elrolor.cjp.purchases.order.adapter.OrderStatusAdapter;
import com.elrolor.cjp.purchases.order.bean.OrderListBean;
import com.elrolor.cjp.purchases.order.bean.OrderStatusBean;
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

import rx.Subscription;
import rx.functions.Action1;

@ContentView(R.layout.activity_mine_order)
public class MineOrderActivity extends YellowBaseActivity implements OrderListView,OrderStatusPopup.StatusSelectListener {


		 @ViewInject(R.id.title)
	private TitlePanelLayout titlePanel;

	@ViewInject(R.id.viewpager_main)
	private NoScrollViewPager orderViewPager;

	@ViewInject(R.id.recv_order_status)
	private RecyclerView statusRecycler;

	@ViewInject(R.id.iv_more_menu)
	private ImageView moreMenuIcon;

	@ViewInject(R.id.ll_search_input)
	private LinearLayout searchInputLayout;

	@ViewInject(R.id.tv_cancel)
	private TextView cancelSearchText;

	@ViewInject(R.id.view_cancel_search)
	private View cancelSearchView;

	@ViewInject(R.id.iv_clean)
	private ImageView clearInputIcon;

	@ViewInject(R.id.edit_key_input)
	private ElroLorEditText keyInput;


	private MyOrderFragment orderFragment;

	private List<BaseFragment> fragments;

	private FragmentViewPagerAdapter pagerAdapter;

	private OrderListPresenter presenter;

	/**
	 * Read from the "page" extra, default 0. It is passed to the fragment as its "type" argument,
	 * and when it is 1 or more it is also used as a position in statusList.
	 */
	private int initialPage;

	private Subscription orderSubscription;

	private OrderStatusAdapter statusAdapter;

	private OrderStatusPopup statusPopup;

	/**
	 * Built once in initData and handed to both the strip adapter and each popup, so a position
	 * means the same status in both.
	 */
	private List<OrderStatusBean> statusList;

	/**
	 * Holds the status code taken from statusList, not the strip position.
	 */
	private int currentStatus;

	@Override
	public String getName() {
		return null;
	}

	@Override
	public boolean isBar() {
		return true;
	}

	public static void start(Context context) {
		// Asks ActivityStack to finish an already open MineOrderActivity before a new one is
		// launched.
		ActivityStack.getInstance().finishActivity(MineOrderActivity.class);
		Intent starter = new Intent(context, MineOrderActivity.class);
		context.startActivity(starter);
	}

	@Override
	public void initViews() {
		orderViewPager.setScanScroll(false);
		presenter = new OrderListPresenter(this);
		if (getIntent()!=null){
			// Without the extra, the page stays 0 and no status is preselected in initData.
			initialPage = getIntent().getIntExtra("page",0);
		}
		titlePanel.setAddViewRes(R.drawable.top_icon_search);
		statusAdapter = new OrderStatusAdapter(this);
		statusRecycler.setAdapter(statusAdapter);
		statusRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
	}

	@Override
	public void bindEvents() {
		titlePanel.setOnClickBacktrack(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// reload the order list when order events arrive on the bus
		orderSubscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class)
				.subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
					@Override
					public void call(SubscriptionBean.RxBusSendBean bean) {
						if (bean != null){
							// Both refresh event types lead to the same reload of the current
							// list.
							if (bean.type == SubscriptionBean.REFRESH_ORDER_LIST){
								refreshOrders();
							} else if (bean.type == SubscriptionBean.REFRESH_ORDER_LIST_2){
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
		// Registered with RxBus as well so onDestroy can remove it; it is the only handle kept.
		RxBus.getInstance().addSubscription(orderSubscription);

		moreMenuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showStatusPopup();
			}
		});

		statusAdapter.setOnItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, int viewType) {
				selectStatus(position);
			}
		});

		titlePanel.setOnClickAddition(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The title's extra icon opens the search bar, focuses the input and raises the
				// keyboard.
				searchInputLayout.setVisibility(View.VISIBLE);
				keyInput.requestFocus();
				KeyboardUtils.showKeyboard(MineOrderActivity.this, keyInput);
			}
		});

		cancelSearchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KeyboardUtils.hideKeyboard(MineOrderActivity.this, keyInput);
				searchInputLayout.setVisibility(View.GONE);
			}
		});

		cancelSearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchInputLayout.setVisibility(View.GONE);
			}
		});

		keyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The clear icon is visible only while the input holds text.
				if (editable.length()>0){
					clearInputIcon.setVisibility(View.VISIBLE);
				} else {
					clearInputIcon.setVisibility(View.GONE);
				}
			}
		});

		clearInputIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				keyInput.setText("");
				clearInputIcon.setVisibility(View.GONE);
			}
		});
		initSearchListener();
	}

	public void initSearchListener(){
		keyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed by returning true; any other
				// action returns false so default handling continues.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.d("SearchBox", "soft input search ");
					InputMethodManager imm = (InputMethodManager) keyInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(keyInput.getWindowToken(), 0); //强制隐藏键盘
					// An empty query starts no search, but the bar is still cleared and hidden
					// below.
					if (StringUtils.isNotEmpty((CharSequence) keyInput.getTextString())) {
						orderFragment.searchOrders(keyInput.getTextString());
					}
					keyInput.setText("");
					searchInputLayout.setVisibility(View.GONE);
					return true;
				}
				return false;
			}
		});
	}

	private void showStatusPopup(){
		// A popup that is still open is dismissed first. A fresh one is built every time, so it
		// always shows the current statusList.
		if (statusPopup!=null&&statusPopup.isShowing()){
			statusPopup.dismiss();
		}
		statusPopup = new OrderStatusPopup.StatusPopupBuilder(this)
				.setListener(this)
				.setStatuses(statusList)
				.build();
		statusPopup.showAsDropDown(titlePanel);
	}

	@Override
	public void initData() {
		initFragments();
		pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
		orderViewPager.setAdapter(pagerAdapter);
		// Loads the list with the "type" the fragment got from its bundle, before any status is
		// selected.
		refreshOrders();
		statusList = OrderStatusBean.createPurchaseOrderStatus();
		statusAdapter.setStatusList(statusList);
		// For page 2, item 2 is highlighted, currentStatus becomes statusList.get(2).getStatus()
		// and the fragment reloads with that code. Page 0 keeps the first load from refreshOrders.
		if (initialPage>= 1){
			statusAdapter.selectItem(initialPage);
			selectStatus(initialPage);
		}
	}

	private void refreshOrders(){
		// Needs orderFragment, which only initFragments creates.
		orderFragment.refreshList();
	}

	private void initFragments() {
		fragments = new ArrayList<>();
		Bundle bundle = new Bundle();
		bundle.putInt("type", initialPage);
		// The fragment receives the initial page as "type" and a fixed "part" of 1.
		bundle.putInt("part", 1);
		orderFragment = (MyOrderFragment) Fragment
				.instantiate(this, MyOrderFragment.class.getName(), bundle);
		// The fragment drives loading through this shared presenter, whose results arrive in this
		// activity's OrderListView callbacks.
		orderFragment.setPresenter(presenter);
		fragments.add(orderFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the subscription stops bus events from calling refreshOrders after the activity
		// is gone.
		if (orderSubscription != null){
			RxBus.getInstance().removeSubscription(orderSubscription);
		}
		fragments.clear();
		fragments = null;
	}

	@Override
	public void onOrdersLoaded(OrderListBean orderListBean, int type, int page) {
		// A null result is dropped: the fragment, the count broadcast and the strip counts are all
		// left unchanged.
		if (orderListBean != null) {
			orderFragment.onOrdersLoaded(orderListBean, type, page, orderListBean.getTotalResult());
			// Rebroadcasts the loaded bean so other subscribers can refresh their order counts.
			RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_MINE_ORDER_COUNT, orderListBean));
			statusAdapter.updateBuyerCounts(orderListBean);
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

	@Override
	public void cjpError(int type) {
		// On any error type, the fragment only leaves its load-more state; the list is not
		// reloaded.
		orderFragment.finishLoadingMore();
	}

	@Override
	public void onSelect(int position) {
		// The strip scrolls to the chosen position so the highlighted item is visible, then
		// reloads like a tap on the strip.
		statusRecycler.scrollToPosition(position);
		statusAdapter.selectItem(position);
		selectStatus(position);
	}

	@Override
	public void onStatusPopupDismissed() {

	}

	private void selectStatus(int position){
		// Requires statusList from initData and a position inside it; otherwise get throws.
		currentStatus = statusList.get(position).getStatus();
		orderFragment.switchType(currentStatus);
		orderFragment.refreshList();
	}
}
