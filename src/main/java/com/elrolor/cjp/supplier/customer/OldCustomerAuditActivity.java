/*
 * Shows pending applications from old customers and lets the store approve them from the list.
 * initData calls presenter.loadData and then refreshData, which turns on the spinner and runs the
 * pull-to-refresh listener, so the first list also arrives after the 2000 ms delay with the
 * argument 1. Each result lands in onApplyListLoaded, which replaces the adapter data, stops both
 * spinners, stores the reported total in applyTotal and installs or removes the load-more
 * listener. Load-more asks with the argument 2. Approving a row sends its id, true and the last
 * stored applyTotal to agreeOrNotApply.
 */
package com.elrolor.cjp.supplier.customer;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.customer.adapter.OldCustomerApplyAdapter;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerContactBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerGroupBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderCount;
import com.elrolor.cjp.supplier.customer.entity.InviteOldCustomerBean;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerApplyBean;
import com.elrolor.cjp.supplier.customer.presenter.CustomerPresenter;
import com.elrolor.cjp.supplier.customer.view.CustomerCallback;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_old_customer_audit)
public class OldCustomerAuditActivity extends BlackBaseActivity implements CustomerCallback {
    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;

    @Override
    public String getName() {
        return "OldCustomerAuditActivity";
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;

    private OldCustomerApplyAdapter adapter;
    private CustomerPresenter presenter;
    private long ownerId;
    /**
     * Kept as a field so refreshData can run the same delayed load that a pull gesture does.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Total count from the latest onApplyListLoaded, 0 until the first result arrives; it is
     * passed along with every approval.
     */
    private long applyTotal;

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OldCustomerAuditActivity.this.finish();
            }
        });

    }

    @Override
    public void initData() {
        ownerId = UserPrefs.getInstance().getStoreId();
        presenter = new CustomerPresenter(this);
        adapter = new OldCustomerApplyAdapter(this, new OldCustomerApplyAdapter.ApplyAgreeListener() {
            @Override
            public void onAgree(OldCustomerApplyBean customer) {
                // Every tap on the agree button approves; this screen never sends false.
                presenter.agreeOrNotApply(customer.id_, true, applyTotal);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Both the pull gesture and the opening load wait 2000 ms before asking for the
                // list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadOldCustomerApplyData(ownerId, 1);
                    }
                }, 2000);
            }
        };

        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setAdapter(adapter);

        presenter.loadData(ownerId);
        refreshData();
    }

    @Override
    public void onCustomersLoaded(boolean success, List<CustomerBean> customers) {
    }

    @Override
    public void onApplyListLoaded(boolean success, long totalCount, List<OldCustomerApplyBean> customers) {
        // The adapter's list is replaced by customers on every result, first page or later, so the
        // rows shown are exactly what the presenter last returned.
        adapter.setDatas(customers);
        adapter.notifyDataSetChanged();
        recyclerView.setRefreshing(false);
        recyclerView.setLoadingMore(false);

        applyTotal = totalCount;
        // keep paging while fewer applies are shown than the server reports
        if (adapter.getDatas().size() < totalCount) {
            // Example: a total of 25 with 20 shown installs the listener, and a later result with
            // 25 shown removes it and hides the footer. A total of 0 with an empty list also takes
            // the else branch. The listener is set again on each result that still leaves rows
            // outstanding.
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadOldCustomerApplyData(ownerId, 2);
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
    public void cjpError(int errCode) {
        // A failure clears the refresh spinner and the load-more footer but keeps the list and any
        // load-more listener, so a later scroll can ask again.
        recyclerView.setRefreshing(false);
        recyclerView.setLoadingMore(false);
        recyclerView.hideMoreProgress();
    }

    public void refreshData() {
        // recyclerView is null-checked because refreshData is public. Posting to the swipe view
        // defers the spinner and the load until the current setup has returned.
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

    /**
     * The remaining callbacks are unused here and stay empty.
     */
    @Override
    public void onInviteLoaded(boolean success, boolean toContacts, InviteOldCustomerBean bean) {
    }

    @Override
    public void onContactsLoaded(boolean success, boolean isManual, List<CustomerContactBean> customers) {
    }

    @Override
    public void onGroupsLoaded(boolean success, boolean needNext, List<CustomerGroupBean> customerGroups) {
    }

    @Override
    public void onCustomerLoaded(boolean success, CustomerBean customer) {
    }

    @Override
    public void onCustomerDeleted(boolean success, List<CustomerBean> customers) {
    }

    @Override
    public void onOrdersLoaded(int orderType, boolean success, long totalCount, CustomerOrderCount orderCount, List<CustomerOrderBean> customerOrders) {
    }

    @Override
    public void onCustomerUpdated(boolean success, CustomerBean customer) {
    }
}
