/*
 * Shows one customer's orders in four tabs, each with its own SuperRecyclerView and
 * CustomerOrderAdapter, and only one list is visible at a time. The customer and the starting tab
 * come from the intent. The adapters report tab changes back through loadTabData, which shows the
 * tab and fetches its first page only on the first visit. Pull-to-refresh and load-more go through
 * the presenter after a 2000 ms delay. Every result arrives in onOrdersLoaded, keyed by tab index,
 * which fills the matching adapter and decides whether that list may ask for more.
 */
package com.elrolor.cjp.supplier.customer;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.supplier.customer.adapter.CustomerOrderAdapter;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerContactBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerGroupBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderCount;
import com.elrolor.cjp.supplier.customer.entity.InviteOldCustomerBean;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerApplyBean;
import com.elrolor.cjp.supplier.customer.presenter.CustomerPresenter;
import com.elrolor.cjp.supplier.customer.view.CustomerCallback;
import com.elrolor.cjp.supplier.mine.view.OrderDetailSupplierActivity;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_customer_order)
public class CustomerOrderActivity extends BlackBaseActivity implements CustomerCallback {

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.srv_wait)
    private SuperRecyclerView waitList;

    @ViewInject(R.id.srv_sended)
    private SuperRecyclerView sendedList;

    @ViewInject(R.id.srv_completed)
    private SuperRecyclerView completedList;

    @ViewInject(R.id.srv_all)
    private SuperRecyclerView allList;

    private CustomerPresenter presenter;

    private CustomerBean customer;

    private CustomerOrderAdapter waitAdapter;
    private CustomerOrderAdapter sendedAdapter;
    private CustomerOrderAdapter completedAdapter;
    private CustomerOrderAdapter allAdapter;

    /**
     * The current tab index is set only in initData and showTab. loadTabData, showTab and
     * refreshAdapters all use it to pick which list and adapter to act on.
     */
    private int orderType = 0; // 0 待发货 1 已发货 2已完成 3全部


    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        customer = (CustomerBean) getIntent().getSerializableExtra("customer");
        // The starting tab comes from the "orderType" extra and is 0 when the extra is absent.
        orderType = getIntent().getIntExtra("orderType", 0);
        presenter = new CustomerPresenter(this);

        // The four adapters are built the same way and differ only in the tab index passed as the
        // second argument. Each one sends tab changes to loadTabData and order taps to
        // goOrderDetail, so a tab switch can start from any of the lists.
        waitAdapter = new CustomerOrderAdapter(this, 0, customer, new CustomerOrderAdapter.OrderActionListener() {
            @Override
            public void onCustomerOrderTypeChange(int type) {
                loadTabData(type);
            }

            @Override
            public void onGoOrderDetail(long id) {
                goOrderDetail(id);
            }
        });

        sendedAdapter = new CustomerOrderAdapter(this, 1, customer, new CustomerOrderAdapter.OrderActionListener() {
            @Override
            public void onCustomerOrderTypeChange(int type) {
                loadTabData(type);
            }

            @Override
            public void onGoOrderDetail(long id) {
                goOrderDetail(id);
            }
        });

        completedAdapter = new CustomerOrderAdapter(this, 2, customer, new CustomerOrderAdapter.OrderActionListener() {
            @Override
            public void onCustomerOrderTypeChange(int type) {
                loadTabData(type);
            }

            @Override
            public void onGoOrderDetail(long id) {
                goOrderDetail(id);
            }
        });

        allAdapter = new CustomerOrderAdapter(this, 3, customer, new CustomerOrderAdapter.OrderActionListener() {
            @Override
            public void onCustomerOrderTypeChange(int type) {
                loadTabData(type);
            }

            @Override
            public void onGoOrderDetail(long id) {
                goOrderDetail(id);
            }
        });

        LinearLayoutManager waitLayoutManager = new LinearLayoutManager(this);
        waitList.setLayoutManager(waitLayoutManager);
        waitList.addItemDecoration(new DivItemDecoration(40, true));
        // -1 is LayoutParams.MATCH_PARENT, so the load-more progress view spans the full width.
        // The same setup is repeated for each of the four lists.
        waitList.getMoreProgressView().getLayoutParams().width = -1;

        SwipeRefreshLayout.OnRefreshListener waitRefeshListener = new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh() {

                // A pull-to-refresh waits 2000 ms and then requests with first argument 1, the
                // value also used for a tab's first load. It passes this list's tab index and the
                // customer's id_. The spinner is cleared in onOrdersLoaded or cjpError.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadCustomerOrders(1, 0, customer.id_);
                    }
                }, 2000);
            }
        };

        waitList.setRefreshListener(waitRefeshListener);
        waitList.setAdapter(waitAdapter);

        LinearLayoutManager sendedLayoutManager = new LinearLayoutManager(this);
        sendedList.setLayoutManager(sendedLayoutManager);
        sendedList.addItemDecoration(new DivItemDecoration(40, true));
        sendedList.getMoreProgressView().getLayoutParams().width = -1;

        SwipeRefreshLayout.OnRefreshListener sendedRefeshListener = new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadCustomerOrders(1, 1, customer.id_);
                    }
                }, 2000);
            }
        };
        sendedList.setRefreshListener(sendedRefeshListener);
        sendedList.setAdapter(sendedAdapter);

        LinearLayoutManager completedLayoutManager = new LinearLayoutManager(this);
        completedList.setLayoutManager(completedLayoutManager);
        completedList.addItemDecoration(new DivItemDecoration(40, true));
        completedList.getMoreProgressView().getLayoutParams().width = -1;

        SwipeRefreshLayout.OnRefreshListener completedRefeshListener = new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadCustomerOrders(1, 2, customer.id_);
                    }
                }, 2000);
            }
        };
        completedList.setRefreshListener(completedRefeshListener);
        completedList.setAdapter(completedAdapter);

        LinearLayoutManager allLayoutManager = new LinearLayoutManager(this);
        allList.setLayoutManager(allLayoutManager);
        allList.addItemDecoration(new DivItemDecoration(40, true));
        allList.getMoreProgressView().getLayoutParams().width = -1;

        SwipeRefreshLayout.OnRefreshListener allRefeshListener = new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadCustomerOrders(1, 3, customer.id_);
                    }
                }, 2000);
            }
        };

        allList.setRefreshListener(allRefeshListener);
        allList.setAdapter(allAdapter);

        // Shows the starting tab and fetches its first page. The other tabs stay empty until the
        // user opens them.
        loadTabData(orderType);
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded here, so the lists keep their data when the user comes back from an
        // order detail.
        super.onResume();
    }

    private void goOrderDetail(long id) {
        Intent intent = new Intent(CustomerOrderActivity.this, OrderDetailSupplierActivity.class);
        // The order id is passed to the detail screen as a long under "id".
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * showTab stores tab into orderType first, so the switch below acts on the new tab. Each
     * adapter's edit-mode flag serves as a "loaded" marker: if it reads false, it is set and page
     * 1 is requested. For example, opening at tab 0 loads tab 0; switching to tab 2 loads tab 2;
     * switching back to tab 0 only shows it, with no request. After that, only pull-to-refresh
     * reloads a tab.
     */
    private void loadTabData(int tab) {
        showTab(tab);
        switch (orderType) {
            case 0:

                if (!waitAdapter.getEditMode()) {
                    waitAdapter.setEditMode(true);
                    presenter.loadCustomerOrders(1, 0, customer.id_);
                }
                break;
            case 1:
                if (!sendedAdapter.getEditMode()) {
                    sendedAdapter.setEditMode(true);
                    presenter.loadCustomerOrders(1, 1, customer.id_);
                }

                break;
            case 2:
                if (!completedAdapter.getEditMode()) {
                    completedAdapter.setEditMode(true);
                    presenter.loadCustomerOrders(1, 2, customer.id_);
                }
                break;
            case 3:
                if (!allAdapter.getEditMode()) {
                    allAdapter.setEditMode(true);
                    presenter.loadCustomerOrders(1, 3, customer.id_);
                }
                break;
            default:
                break;
        }
    }

    /**
     * All four lists are hidden first and then only the list for orderType is shown. An index
     * outside 0 to 3 leaves every list hidden, but it is still stored and passed to the adapters.
     */
    private void showTab(int type) {
        this.orderType = type;
        waitList.setVisibility(View.GONE);
        sendedList.setVisibility(View.GONE);
        completedList.setVisibility(View.GONE);
        allList.setVisibility(View.GONE);

        switch (orderType) {
            case 0:
                waitList.setVisibility(View.VISIBLE);
                break;
            case 1:
                sendedList.setVisibility(View.VISIBLE);
                break;
            case 2:
                completedList.setVisibility(View.VISIBLE);
                break;
            case 3:
                allList.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        refreshAdapters();
    }

    /**
     * Every adapter, visible or not, gets the current tab as its status filter. The row 0
     * refreshes are posted so they run after the current message. Empty adapters are skipped
     * because notifyItemChanged(0) needs a row 0 to exist.
     */
    private void refreshAdapters() {
        waitAdapter.setStatusFilter(orderType);
        sendedAdapter.setStatusFilter(orderType);
        completedAdapter.setStatusFilter(orderType);
        allAdapter.setStatusFilter(orderType);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (waitAdapter.getItemCount() > 0) {
                    waitAdapter.notifyItemChanged(0);
                }
                if (sendedAdapter.getItemCount() > 0) {
                    sendedAdapter.notifyItemChanged(0);
                }
                if (completedAdapter.getItemCount() > 0) {
                    completedAdapter.notifyItemChanged(0);
                }
                if (allAdapter.getItemCount() > 0) {
                    allAdapter.notifyItemChanged(0);
                }
            }
        });

    }

    /**
     * This screen uses only order results and errors. The other CustomerCallback methods have
     * empty bodies.
     */
    @Override
    public void onCustomersLoaded(boolean success, List<CustomerBean> datas) {

    }

    @Override
    public void onApplyListLoaded(boolean success, long total, List<OldCustomerApplyBean> datas) {

    }

    @Override
    public void onInviteLoaded(boolean success, boolean valid, InviteOldCustomerBean bean) {

    }

    @Override
    public void onContactsLoaded(boolean success, boolean hasMore, List<CustomerContactBean> datas) {

    }

    @Override
    public void onGroupsLoaded(boolean success, boolean hasMore, List<CustomerGroupBean> datas) {

    }

    @Override
    public void onCustomerLoaded(boolean success, CustomerBean customer) {

    }

    @Override
    public void onCustomerDeleted(boolean success, List<CustomerBean> datas) {

    }

    @Override
    public void onOrdersLoaded(int type, boolean success, long total, CustomerOrderCount orderCount, List<CustomerOrderBean> datas) {
        // A null list changes nothing here: the adapters keep their data and any spinner keeps
        // turning. Otherwise all four refresh spinners stop, whichever tab the result is for.
        if (datas != null) {
            waitList.setRefreshing(false);
            sendedList.setRefreshing(false);
            completedList.setRefreshing(false);
            allList.setRefreshing(false);
            switch (type) {
                case 0:
                    // The order count goes to all four adapters so that every tab shows the same
                    // counts. Only the adapter for this type gets the list.
                    waitAdapter.setOrderCount(orderCount);
                    sendedAdapter.setOrderCount(orderCount);
                    completedAdapter.setOrderCount(orderCount);
                    allAdapter.setOrderCount(orderCount);
                    waitAdapter.setDatas(datas);
                    waitAdapter.notifyDataSetChanged();

                    // Paging depends on the adapter's list size after setDatas compared with
                    // total. For example, with total 25 and 10 rows loaded, a more listener with
                    // threshold 1 is installed. Once 25 rows are loaded, the listener is removed
                    // and the progress view hidden, so no further page is requested.
                    if (waitAdapter.getDatas().size() < total) {

                        waitList.setupMoreListener(new com.malinskiy.superrecyclerview.OnMoreListener() {
                            @Override
                            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Load-more waits 2000 ms and then requests with first
                                        // argument 2, for the same tab and customer. Each page
                                        // that arrives installs the listener again or removes it.
                                        presenter.loadCustomerOrders(2, 0, customer.id_);
                                    }
                                }, 2000);
                            }
                        }, 1);
                    } else {
                        waitList.removeMoreListener();
                        waitList.hideMoreProgress();
                    }
                    break;
                // Cases 1 to 3 repeat case 0 step for step, each with its own adapter, list and
                // tab index. A change to one case usually needs the same change in the other
                // three.
                case 1:
                    waitAdapter.setOrderCount(orderCount);
                    sendedAdapter.setOrderCount(orderCount);
                    completedAdapter.setOrderCount(orderCount);
                    allAdapter.setOrderCount(orderCount);
                    sendedAdapter.setDatas(datas);
                    sendedAdapter.notifyDataSetChanged();

                    if (sendedAdapter.getDatas().size() < total) {

                        sendedList.setupMoreListener(new com.malinskiy.superrecyclerview.OnMoreListener() {
                            @Override
                            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        presenter.loadCustomerOrders(2, 1, customer.id_);
                                    }
                                }, 2000);
                            }
                        }, 1);
                    } else {
                        sendedList.removeMoreListener();
                        sendedList.hideMoreProgress();
                    }
                    break;
                case 2:
                    waitAdapter.setOrderCount(orderCount);
                    sendedAdapter.setOrderCount(orderCount);
                    completedAdapter.setOrderCount(orderCount);
                    allAdapter.setOrderCount(orderCount);
                    completedAdapter.setDatas(datas);
                    completedAdapter.notifyDataSetChanged();

                    if (completedAdapter.getDatas().size() < total) {

                        completedList.setupMoreListener(new com.malinskiy.superrecyclerview.OnMoreListener() {
                            @Override
                            public void onMoreAsked(int numberOfItems, int numberBeforeMore, final int currentItemPos) {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        presenter.loadCustomerOrders(2, 2, customer.id_);
                                    }
                                }, 2000);
                            }
                        }, 1);
                    } else {
                        completedList.removeMoreListener();
                        completedList.hideMoreProgress();
                    }

                    break;
                case 3:
                    waitAdapter.setOrderCount(orderCount);
                    sendedAdapter.setOrderCount(orderCount);
                    completedAdapter.setOrderCount(orderCount);
                    allAdapter.setOrderCount(orderCount);
                    allAdapter.setDatas(datas);
                    allAdapter.notifyDataSetChanged();

                    if (allAdapter.getDatas().size() < total) {

                        allList.setupMoreListener(new com.malinskiy.superrecyclerview.OnMoreListener() {
                            @Override
                            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        presenter.loadCustomerOrders(2, 3, customer.id_);
                                    }
                                }, 2000);
                            }
                        }, 1);
                    } else {
                        allList.removeMoreListener();
                        allList.hideMoreProgress();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCustomerUpdated(boolean success, CustomerBean customerBean) {

    }

    @Override
    public void cjpError(int code) {
        // The error code does not say which tab failed, so the refresh, loading-more and
        // more-progress state is cleared on all four lists. That way no spinner or footer stays
        // stuck.
        waitList.setRefreshing(false);
        waitList.setLoadingMore(false);
        waitList.hideMoreProgress();
        sendedList.setRefreshing(false);
        sendedList.setLoadingMore(false);
        sendedList.hideMoreProgress();
        completedList.setRefreshing(false);
        completedList.setLoadingMore(false);
        completedList.hideMoreProgress();
        allList.setRefreshing(false);
        allList.setLoadingMore(false);
        allList.hideMoreProgress();
    }
}
