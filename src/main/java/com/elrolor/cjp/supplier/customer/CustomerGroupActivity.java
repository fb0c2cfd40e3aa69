/*
 * Shows the customer groups of the current store in a pull-to-refresh list and lets the user add a
 * group or open one. initData reads the store id, creates the presenter and wires the adapter and
 * the refresh listener. The presenter's group list comes back through onGroupsLoaded, which fills
 * the adapter and stops the spinner, while cjpError only stops the spinner. A detail screen opened
 * from the list can send back a renamed group, which is then saved through the presenter.
 */
package com.elrolor.cjp.supplier.customer;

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
import com.elrolor.cjp.supplier.customer.view.CustomerCallback;
import com.elrolor.cjp.supplier.customer.adapter.CustomerGroupAdapter;
import com.elrolor.cjp.supplier.customer.dialog.AddCustomerGroupDialog;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerContactBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerGroupBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderCount;
import com.elrolor.cjp.supplier.customer.entity.InviteOldCustomerBean;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerApplyBean;
import com.elrolor.cjp.supplier.customer.presenter.CustomerPresenter;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 客户组界面
 */
@ContentView(R.layout.layout_activity_customer_group)
public class CustomerGroupActivity extends BlackBaseActivity implements CustomerCallback {

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView groupList;
    @ViewInject(R.id.v_line)
    private View topLine;
    @ViewInject(R.id.v_line_1)
    private View bottomLine;
    @ViewInject(R.id.btn_add)
    private Button addButton;
    private CustomerGroupAdapter groupAdapter;
    private CustomerPresenter presenter;
    /**
     * Holds the store id from UserPrefs rather than a user id, and is passed to every group load
     * and group add request.
     */
    private long userId;
    /**
     * Created on first use and then reused for each later add, so the click listener set up at
     * creation stays the same.
     */
    private AddCustomerGroupDialog groupDialog;
    /**
     * The group last tapped in the list, kept so that onActivityResult can compare its old name
     * with the returned one.
     */
    private CustomerGroupBean selectedGroup;
    /**
     * False until loadGroups has run once; it decides whether loadGroups only shows the spinner or
     * asks the presenter for data.
     */
    private boolean refreshedOnce=false;

    @Override
    public String getName() {
        return CustomerGroupActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {

        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddGroupDialog();
            }
        });
    }

    private void showAddGroupDialog() {
        if (groupDialog == null) {
            // The listener reads the typed name through the dialog field, so it works only while
            // that field holds this same dialog.
            groupDialog = new AddCustomerGroupDialog(CustomerGroupActivity.this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        String name = groupDialog.getName();
                        presenter.addCustomerGroup(userId, name);
                    }
                    // The dialog is dismissed whichever button was pressed, but only the positive
                    // button sends an add request.
                    groupDialog.dismiss();
                }
            });
        }
        groupDialog.show(this, "添加分组");
    }

    @Override
    public void initData() {

        userId = UserPrefs.getInstance().getStoreId();
        presenter = new CustomerPresenter(this);

        // A tap on a group stores it in selectedGroup and opens the detail screen with request
        // code 0, passing the bean as the "group" extra.
        groupAdapter = new CustomerGroupAdapter(this, new CustomerGroupAdapter.GroupClickListener() {
            @Override
            public void goCustomerGroupDetail(CustomerGroupBean bean) {
                selectedGroup = bean;
                Intent intent = new Intent(CustomerGroupActivity.this, CustomerGroupDetailActivity.class);
                intent.putExtra("group", bean);
                startActivityForResult(intent,0);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        groupList.setLayoutManager(manager);
        // Widens the load-more progress view to the full width of the list.
        groupList.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 2000 ms after the pull, and the spinner keeps showing until
                // onGroupsLoaded or cjpError turns it off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadCustomerGroupData(userId);
                    }
                }, 2000);
            }
        };
        groupList.setRefreshListener(refreshListener);
        groupList.setAdapter(groupAdapter);
        loadGroups();
    }


    /**
     * The first call only turns on the refresh indicator and sets the flag, without calling the
     * presenter itself. Every later call, for example the one from onResume, asks the presenter
     * for the store's groups.
     */
    private void loadGroups() {

        if(refreshedOnce) {
            presenter.loadCustomerGroupData(userId);
        }else{
            groupList.setRefreshing(true);
            refreshedOnce=true;
        }
    }


    @Override
    public void onResume(){
        super.onResume();
        loadGroups();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are read from any request code and result code. Only a returned "group" extra
        // matters, and a missing intent or extra is ignored.
        if (data != null) {
            CustomerGroupBean customer = (CustomerGroupBean)data.getSerializableExtra("group");
            if (customer == null) {
                return;
            }
            // A rename is sent only if the returned name is not empty, a group was tapped before,
            // and the name changed. For example, tapping "VIP" and getting back "VIP" sends
            // nothing, while getting back "Key" sends updateCustomerGroupName(id_, "Key").
            if (StringUtils.isNotEmpty(customer.name_) && selectedGroup != null) {
                if (!selectedGroup.name_.equals(customer.name_)){
                    presenter.updateCustomerGroupName(customer.id_, customer.name_);
                }
            }
        }
    }

    @Override
    public void onCustomersLoaded(boolean isSuccess, List<CustomerBean> customerBeanList) {

    }

    @Override
    public void onApplyListLoaded(boolean isSuccess, long customerCount, List<OldCustomerApplyBean> oldCustomerApplyBeanList) {

    }

    @Override
    public void onInviteLoaded(boolean isSuccess, boolean isDouble, InviteOldCustomerBean customerBean) {

    }

    @Override
    public void onContactsLoaded(boolean isSuccess, boolean isOk, List<CustomerContactBean> customerBeanList) {

    }

    @Override
    public void onGroupsLoaded(boolean isSuccess, boolean isOk, List<CustomerGroupBean> customerBeanList) {
        // Only an empty list hides the two divider lines. A null list falls into the else branch
        // and shows them, and is still handed to the adapter.
        if (customerBeanList != null && customerBeanList.size() == 0) {
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        }
        groupAdapter.setDatas(customerBeanList);
        groupAdapter.notifyDataSetChanged();
        // Turns off the indicator that the refresh listener or the first loadGroups call turned
        // on.
        groupList.setRefreshing(false);
    }

    @Override
    public void onCustomerLoaded(boolean isSuccess, CustomerBean customer) {

    }

    @Override
    public void onCustomerDeleted(boolean isSuccess, List<CustomerBean> customerBeanList) {

    }

    @Override
    public void onOrdersLoaded(int type, boolean isSuccess, long customerCount, CustomerOrderCount orderCount, List<CustomerOrderBean> orderBeanList) {

    }

    @Override
    public void cjpError(int errCode) {
        // On an error the list keeps its current data and only the refresh indicator is stopped,
        // so a failed pull does not leave it spinning.
        groupList.setRefreshing(false);
    }

    @Override
    public void onCustomerUpdated(boolean isSuccess, CustomerBean customer) {

    }
}
