/*
 * Shows the members of one customer group, lets the user rename the group, delete it or remove a
 * member, and hands the edited group back to the caller on back. initData reads the group from the
 * "group" intent extra, builds the presenter and adapter, and refreshData then asks the presenter
 * for the group detail. Results come back through the CustomerCallback methods, and only four of
 * them act here: the member list, the groups result (read here as the delete outcome), member
 * removal and errors. The group object is shared by the adapter, the back handler and every
 * request, which all use its id_.
 */
package com.elrolor.cjp.supplier.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.customer.adapter.CustomerGroupDetailAdapter;
import com.elrolor.cjp.supplier.customer.dialog.ConfirmDialog;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerContactBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerGroupBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderCount;
import com.elrolor.cjp.supplier.customer.entity.InviteOldCustomerBean;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerApplyBean;
import com.elrolor.cjp.supplier.customer.presenter.CustomerPresenter;
import com.elrolor.cjp.supplier.customer.view.CustomerCallback;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.SelectDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_customer_group_detail)
public class CustomerGroupDetailActivity extends BlackBaseActivity implements CustomerCallback {

    @Override
    public String getName() {
        return CustomerGroupDetailActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;

    @ViewInject(R.id.btn_del)
    private Button delButton;

    private CustomerGroupDetailAdapter adapter;

    private CustomerPresenter presenter;

    private CustomerGroupBean group;

    private ConfirmDialog confirmDialog;

    private SelectDialog itemPopup;

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is copied into group before the result Intent is built, so the caller
                // gets the edited name. RESULT_OK is set on every back press, even when nothing
                // changed.
                saveGroupName();
                Intent intent = new Intent();
                intent.putExtra("group", group);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused after that. Its listener sends
                // the delete only for the positive button, but it dismisses the dialog for any
                // button.
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(CustomerGroupDetailActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                presenter.deleteCustomerGroup(group.id_);
                            }
                            confirmDialog.dismiss();
                        }
                    });
                }
                confirmDialog.show(CustomerGroupDetailActivity.this, "删除分组", "确定要删除分组吗?");
            }
        });
    }

    private void showRemoveCustomerPopup(final CustomerBean customer) {
        // Any popup still on screen is closed before the field is replaced, so at most one is
        // showing and itemPopup always refers to the newest one.
        if (itemPopup != null && itemPopup.isShowing()) {
            itemPopup.dismiss();
        }
        List<String> list = new ArrayList<>();
        list.add("移除该客户");
        itemPopup = new SelectDialog.SelectDialogBuilder(CustomerGroupDetailActivity.this)
                .setItems(list)
                .setItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                       // The list has a single entry, so a click at any position means remove. The
                       // request takes the customer's related_ value, not its id_.
                       presenter.removeCustomerGroupMember(customer.related_);
                        itemPopup.dismiss();
                    }
                }).create();
        itemPopup.show();
    }

    private void saveGroupName() {
        // The name field is looked up in whichever row sits at child index 0 of the recycler view.
        // If the text is blank or the field is not found, group.name_ keeps its old value, so
        // clearing the field does not clear the name.
        EditText nameText = (EditText) recyclerView.getChildAt(0).findViewById(R.id.et_name);
        if (nameText != null && StringUtils.isNotEmpty(nameText.getText().toString())) {
            group.name_ = nameText.getText().toString();
        }
    }

    @Override
    public void initData() {
        group = (CustomerGroupBean) getIntent().getSerializableExtra("group");
        presenter = new CustomerPresenter(this);

        // The adapter gets the same group instance. A row's delete action opens the remove popup,
        // and a row tap opens CustomerDetailActivity with the row's customer in the "customer"
        // extra.
        adapter = new CustomerGroupDetailAdapter(this, group, new CustomerGroupDetailAdapter.CustomerDetailListener() {
            @Override
            public void delCustomerDetail(CustomerBean customer) {
                showRemoveCustomerPopup(customer);
            }

            @Override
            public void goCustomerDetail(CustomerBean customer) {
                Intent intent = new Intent(CustomerGroupDetailActivity.this, CustomerDetailActivity.class);
                intent.putExtra("customer", customer);
                startActivity(intent);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // -1 is LayoutParams.MATCH_PARENT, so the load-more progress view stretches across the
        // full width.
        recyclerView.getMoreProgressView().getLayoutParams().width = -1;

        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh() {

                // A pull-to-refresh waits 2000 ms and then asks for the group detail again. The
                // spinner keeps turning until onCustomersLoaded or cjpError turns it off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.getCustomerGroupDetail(group.id_);
                    }
                }, 2000);
            }
        };

        recyclerView.setRefreshListener(listener);

        recyclerView.setAdapter(adapter);


        refreshData();
    }

    /**
     * Posting to the swipe layout's queue delays setRefreshing(true) and the request until that
     * queue runs, so the spinner can show on first open. The null check skips the call if the view
     * has not been injected.
     */
    public void refreshData() {
        if (recyclerView != null) {
            recyclerView.getSwipeToRefresh().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setRefreshing(true);
                    presenter.getCustomerGroupDetail(group.id_);
                }
            });
        }
    }

    @Override
    public void onCustomersLoaded(boolean success, List<CustomerBean> datas) {
        // The list goes to the adapter and the spinner stops whatever the success flag says.
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
        recyclerView.setRefreshing(false);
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
        // On this screen the groups callback is treated as the result of the delete. On success it
        // shows a toast and closes without setting a result. On failure it shows a toast and
        // stays.
        if (success) {
            ToastUtil.show("删除成功");
            finish();
        } else {
            ToastUtil.show("删除失败");
        }
    }

    @Override
    public void onCustomerLoaded(boolean success, CustomerBean customer) {

    }

    @Override
    public void cjpError(int code) {
        // An error only stops the refresh spinner and leaves the current list as it is.
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onCustomerDeleted(boolean success, List<CustomerBean> datas) {
        if (success) {
            ToastUtil.show("移除成功");
            // After a successful removal the group detail is requested again, so the list is
            // rebuilt without the removed member.
            presenter.getCustomerGroupDetail(group.id_);
        } else {
            ToastUtil.show("移除失败");
        }
    }

    @Override
    public void onOrdersLoaded(int code, boolean success, long total, CustomerOrderCount orderCount, List<CustomerOrderBean> datas) {

    }

    @Override
    public void onCustomerUpdated(boolean success, CustomerBean customerBean) {

    }
}
