/*
 * Lets the user pick customer groups, starting from the ids a caller passed in, and hands the
 * choice back as an activity result. The group list loads when the screen opens and on
 * pull-to-refresh; onGroupsLoaded puts it into the adapter and asks the presenter to mark the
 * incoming ids. The add button opens a name dialog, and confirming it creates a group through the
 * presenter. The complete button returns the presenter's selected ids under the same groupIds key
 * the screen was opened with, plus groupNames, with RESULT_OK.
 */
package com.elrolor.cjp.supplier.customer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.customer.adapter.CustomerGroupSelectAdapter;
import com.elrolor.cjp.supplier.customer.dialog.AddCustomerGroupDialog;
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

@ContentView(R.layout.layout_activity_select_customer_group)
public class SelectCustomerGroupActivity extends BlackBaseActivity implements CustomerCallback {
    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;

    @Override
    public String getName() {
        return SelectCustomerGroupActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.btn_add_group)
    private Button addGroupButton;
    @ViewInject(R.id.btn_complete)
    private Button completeButton;

    private CustomerGroupSelectAdapter adapter;
    private CustomerPresenter presenter;
    private long ownerId;
    /**
     * Read once from the groupIds extra and never changed, so every reload passes the caller's
     * original ids to the presenter again. It is null when the extra is absent and is passed on as
     * it is.
     */
    private String selectedGroupIds;

    /**
     * Created on the first add tap and reused afterwards.
     */
    private AddCustomerGroupDialog groupNameDialog;

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by the back arrow finishes without setResult, so the caller receives
                // RESULT_CANCELED and no data.
                SelectCustomerGroupActivity.this.finish();
            }
        });

        addGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddGroupDialog();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The ids go out under the same key this screen reads on entry, so the caller can
                // pass them straight back in next time.
                data.putExtra("groupIds", presenter.getSelectCustomerGroupIds());
                data.putExtra("groupNames", presenter.getSelectCustomerGroupNames());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }


    private void showAddGroupDialog() {
        if (groupNameDialog == null) {
            groupNameDialog = new AddCustomerGroupDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the confirm button sends the name; any button, confirm included, then
                    // closes the dialog.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        String name = groupNameDialog.getName();
                        presenter.addCustomerGroup(ownerId, name);
                    }
                    groupNameDialog.dismiss();
                }
            });
        }

        // The same instance is shown each time, so it keeps the listener set when it was created.
        groupNameDialog.show(this, "添加分组");
    }

    @Override
    public void initData() {
        selectedGroupIds = getIntent().getStringExtra("groupIds");

        ownerId = UserPrefs.getInstance().getStoreId();
        presenter = new CustomerPresenter(this);
        adapter = new CustomerGroupSelectAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull waits 2000 ms before reloading, while refreshData loads at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadCustomerGroupData(ownerId);
                    }
                }, 2000);
            }
        };

        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    public void refreshData() {
        if (recyclerView != null) {
            // Posted so the spinner and the load start after setup returns; recyclerView is
            // null-checked because this method is public.
            recyclerView.getSwipeToRefresh().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setRefreshing(true);
                    presenter.loadCustomerGroupData(ownerId);
                }
            });
        }
    }

    /**
     * Callbacks unrelated to groups are left empty.
     */
    @Override
    public void onCustomersLoaded(boolean success, List<CustomerBean> customers) {
    }

    @Override
    public void onApplyListLoaded(boolean success, long totalCount, List<OldCustomerApplyBean> customers) {
    }

    @Override
    public void onInviteLoaded(boolean success, boolean toContacts, InviteOldCustomerBean bean) {
    }

    @Override
    public void onContactsLoaded(boolean success, boolean isManual, List<CustomerContactBean> customers) {
    }

    @Override
    public void onGroupsLoaded(boolean success, boolean needNext, List<CustomerGroupBean> customerGroups) {
        // notifyDataSetChanged comes after initSelectCustomerGroups, so the rows are redrawn once,
        // after both the new list and the marking step are done. success and needNext are not
        // checked, so the list is replaced whatever success says.
        adapter.setDatas(customerGroups);
        // mark the groups passed in by the caller as selected
        presenter.initSelectCustomerGroups(selectedGroupIds);
        recyclerView.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCustomerLoaded(boolean success, CustomerBean customer) {
    }

    @Override
    public void cjpError(int errCode) {
        // Only the spinner stops; the groups shown and the selection are kept.
        recyclerView.setRefreshing(false);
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
