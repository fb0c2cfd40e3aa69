/*
 * Shows the current store's existing customers in a pull-to-refresh list and lets the user open,
 * delete or add one. The screen asks CustomerPresenter for work, and the presenter answers through
 * the CustomerCallback methods below, which refill the adapter or stop the spinner. The store id
 * read in initData is reused for every load. The adapter's listener routes a row tap to the detail
 * screen and a delete request to a one-item confirm menu. The hasLoaded flag makes the first
 * loadData call only show the spinner, while later calls, such as the one in onResume, fetch.
 */
package com.elrolor.cjp.supplier.customer;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.customer.adapter.ShopOldCustomerAdapter;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerContactBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerGroupBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderCount;
import com.elrolor.cjp.supplier.customer.entity.InviteOldCustomerBean;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerApplyBean;
import com.elrolor.cjp.supplier.customer.presenter.CustomerPresenter;
import com.elrolor.cjp.supplier.customer.view.CustomerCallback;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.SelectDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_shop_old_customer)
public class ShopOldCustomerActivity extends BlackBaseActivity implements CustomerCallback{

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;


    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;

    @ViewInject(R.id.btn_add)
    private Button addButton;

    /**
     * Store id read from UserPrefs in initData and passed unchanged to every presenter load.
     */
    private long shopId;

    private CustomerPresenter presenter;
    private ShopOldCustomerAdapter adapter;
    private SelectDialog dialog;
    /**
     * Becomes true on the first loadData call; from then on loadData fetches instead of only
     * switching the spinner on.
     */
    private boolean hasLoaded = false;


    @Override
    public String getName() {
        return "ShopOldCustomerActivity";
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
                // Nothing is read back from the add screen; a newly added customer shows up
                // because onResume calls loadData when this screen comes back to the front.
                Intent intent = new Intent(ShopOldCustomerActivity.this, AddOldCustomerActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        shopId = UserPrefs.getInstance().getStoreId();

        presenter = new CustomerPresenter(this);

        adapter = new ShopOldCustomerAdapter(this, new ShopOldCustomerAdapter.CustomerActionListener() {
            @Override
            public void goCustomerDetail(CustomerBean customer){
                Intent intent = new Intent(ShopOldCustomerActivity.this, CustomerDetailActivity.class);
                intent.putExtra("customer", customer);
                startActivity(intent);
            }

            @Override
            public void onCustomerDel(CustomerBean customer) {
                deleteCustomer(customer);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Stretches the load-more progress view to the full width of the list.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // A pull waits 2000 ms before asking the presenter; the spinner stays on until
                // onCustomersLoaded or cjpError switches it off.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        presenter.loadCustomerData(shopId);
                    }
                }, 2000);
            }
        };
        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setAdapter(adapter);

        loadData();
    }

    /**
     * The first call only switches the spinner on and sets hasLoaded, without querying the
     * presenter; every later call requests the store's customers, and the answer arrives in
     * onCustomersLoaded.
     */
    private void loadData(){
        if (hasLoaded){
            presenter.loadCustomerData(shopId);
        }else{
            recyclerView.setRefreshing(true);
            hasLoaded = true;
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        loadData();
    }

    private void deleteCustomer(final CustomerBean customer){
        if(dialog != null && dialog.isShowing()){//如果有提示框则先关闭
            dialog.dismiss();
        }

        // A one-item menu; the tapped position is ignored, so any tap removes the customer
        // captured when the menu was opened.
        List<String> strings = new ArrayList<>();
        strings.add("删除该客户");
        dialog = new SelectDialog.SelectDialogBuilder(ShopOldCustomerActivity.this)
                .setItems(strings)
                .setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The presenter gets both the id and the phone; the outcome comes back in
                        // onCustomerDeleted.
                        presenter.removeCustomer( customer.id_, customer.phone_ );
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onCustomersLoaded(boolean isSuccess, List<CustomerBean> customers) {
        // The adapter's data is replaced whatever isSuccess says, and only then is the spinner
        // stopped.
        adapter.setDatas(customers);
        adapter.notifyDataSetChanged();
        recyclerView.setRefreshing(false);
    }

    /**
     * Results this screen does not use are left empty.
     */
    @Override
    public void onApplyListLoaded(boolean isSuccess, long totalCount, List<OldCustomerApplyBean> applyList) {

    }

    @Override
    public void onInviteLoaded(boolean isSuccess, boolean isInvited, InviteOldCustomerBean invite) {

    }

    @Override
    public void onContactsLoaded(boolean isSuccess, boolean customersAdded, List<CustomerContactBean> contactBeanList) {

    }

    @Override
    public void cjpError(int cjpErrorCode) {
        // An error also ends the refresh, so the spinner does not keep turning after a failed
        // load.
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onGroupsLoaded(boolean isSuccess, boolean groupAdded, List<CustomerGroupBean> groups) {

    }

    @Override
    public void onCustomerLoaded(boolean isSuccess, CustomerBean customer) {

    }

    @Override
    public void onCustomerDeleted(boolean isSuccess, List<CustomerBean> customerList) {
        // On success the whole list is fetched again, so the deleted row disappears only when that
        // load returns; the list passed in is not used.
        if (isSuccess){
            ToastUtil.show("删除成功");
            presenter.loadCustomerData(shopId);
        }else{
            ToastUtil.show("删除失败");
        }
    }

    @Override
    public void onOrdersLoaded(int maxRow, boolean isSuccess, long totalCount, CustomerOrderCount count, List<CustomerOrderBean> orders) {

    }

    @Override
    public void onCustomerUpdated(boolean isSuccess, CustomerBean customer) {

    }
}
