/*
 * Lists the phone's contacts so the store can pick some and add them as customers, with a
 * select-all toggle and a count on the add button. Loading starts in refreshContacts, which turns
 * on the spinner and calls loadContacts. Without READ_CONTACTS, loadContacts asks for the
 * permission; a grant makes ContactManager read the contacts, and then refreshContacts runs again.
 * Results arrive in onContactsLoaded, which fills the adapter and calls updateSelection. Row taps
 * and select-all change the beans' isSelected flags, and after each such change updateSelection
 * recomputes the icon, isAllSelected and the button text from the presenter's counts.
 */
package com.elrolor.cjp.supplier.customer;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.ContactManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.customer.adapter.InviteFromContactAdapter;
import com.elrolor.cjp.supplier.customer.dialog.MessageDialog;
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
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_invite_from_contact)
public class InviteFromContactActivity extends BlackBaseActivity implements CustomerCallback {
    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;

    @Override
    public String getName() {
        return InviteFromContactActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.iv_select)
    private ImageView selectIcon;
    @ViewInject(R.id.btn_add)
    private Button addButton;
    @ViewInject(R.id.ll_select_all_area)
    private LinearLayout selectAllLayout;


    private CustomerPresenter presenter;
    private InviteFromContactAdapter adapter;
    /**
     * Store id from UserPrefs, used both to load the contacts and to add them.
     */
    private long ownerId;

    private MessageDialog tipDialog;

    /**
     * Tracks whether every uninvited contact is selected. Only updateSelection writes it, and the
     * select-all click reads it to choose between clearing and selecting.
     */
    private boolean isAllSelected = false;
    /**
     * Request code for the contacts permission. onRequestPermissionsResult compares against it
     * through this.requestCode because its parameter has the same name.
     */
    private int requestCode = 1;

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteFromContactActivity.this.finish();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter's whole contact list is handed over here, not a filtered one,
                // together with the store id.
                List<CustomerContactBean> contacts = presenter.getContactList();
                presenter.addOldCustomers(contacts, ownerId);
            }
        });

        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A count of zero means no row can be selected, so the tap only shows a toast and
                // leaves the icon and the list untouched.
                int count = presenter.countUninvitedContacts();
                if (count == 0) {
                    ToastUtil.show("您手机联系人已全部添加");
                } else {
                    // toggle between selecting and clearing all contacts
                    if (isAllSelected) {
                        presenter.deselectAllContacts();
                    } else {
                        presenter.selectAllContacts();
                    }

                    // Rows are redrawn before updateSelection so the checks and the icon agree.
                    // isAllSelected is recomputed from the counts rather than simply flipped here.
                    adapter.notifyDataSetChanged();
                    updateSelection();
                }
            }
        });
    }


    @Override
    public void initData() {
        presenter = new CustomerPresenter(this);
        ownerId = UserPrefs.getInstance().getStoreId();
        // Taps on invited rows are ignored. Any other tap flips the bean's own isSelected flag,
        // then redraws the list and recomputes the select-all state.
        adapter = new InviteFromContactAdapter(this, new InviteFromContactAdapter.ContactInviteListener() {
            @Override
            public void onClick(CustomerContactBean customer) {
                if (customer.isInvited) {
                    return;
                }

                customer.isSelected = !customer.isSelected;
                adapter.notifyDataSetChanged();
                updateSelection();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Stretches the library's load-more progress view to the full width of the list.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh waits 2000 ms before loadContacts, so the spinner shows for at
                // least two seconds; the opening load in refreshContacts has no such delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadContacts();
                    }
                }, 2000);
            }
        };

        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setAdapter(adapter);

        // First load when the screen opens.
        refreshContacts();
    }

    public void refreshContacts() {
        if (recyclerView != null) {
            // recyclerView is null-checked because this method is public. Posting to the swipe
            // view defers the spinner and the load to a later pass of the main thread's queue,
            // after the current setup has returned.
            recyclerView.getSwipeToRefresh().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setRefreshing(true);
                    loadContacts();
                }
            });
        }
    }

    // asks for the contacts permission first; the contacts are loaded once it is granted
    private void loadContacts() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // The spinner is stopped before the permission prompt so it does not keep turning
            // while the user decides.
            recyclerView.setRefreshing(false);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
        } else {
            presenter.getContacts(ownerId);
        }
    }


    /**
     * Sets the select-all icon and isAllSelected from the presenter's counts. The three checks
     * below cover every case exactly once. Example: 3 selected of 3 uninvited gives the
     * filled icon; 2 of 3 or 0 gives the plain one. The button count comes from the selected count,
     * e.g. "添加为代理商 (3)". With none selected the bare label is used.
     */
    private void updateSelection() {
        String alterText = "添加为代理商";

        int uninvitedCount = presenter.countUninvitedContacts();
        int selectedCount = presenter.countSelectedContacts();

        if (uninvitedCount != 0 && uninvitedCount == selectedCount) {
            selectIcon.setImageResource(R.drawable.market_icon_filter_s);
            isAllSelected = true;
        }

        if (uninvitedCount != 0 && selectedCount != uninvitedCount) {
            selectIcon.setImageResource(R.drawable.market_icon_filter_n);
            isAllSelected = false;
        }

        if (uninvitedCount == 0) {
            selectIcon.setImageResource(R.drawable.market_icon_filter_n);
            isAllSelected = false;
        }

        alterText = selectedCount > 0 ? "添加为代理商 (" + selectedCount + ")" : alterText;
        addButton.setText(alterText);
    }


    @Override
    public void onContactsLoaded(boolean success, boolean customersAdded, List<CustomerContactBean> customers) {
        // Any result, successful or not, replaces the list, stops the spinner and updates the
        // selection. Only a successful addCustomers also shows the notice.
        adapter.setDatas(customers);
        adapter.notifyDataSetChanged();
        recyclerView.setRefreshing(false);
        updateSelection();

        // The dialog is built once, when first needed, and reused after that; its button only
        // dismisses it.
        if (customersAdded) {
            if (tipDialog == null) {
                tipDialog = new MessageDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tipDialog.dismiss();
                    }
                });
            }

            tipDialog.show(this, "操作提示", "已发送短信邀请客户");
        }
    }

    /**
     * The remaining CustomerCallback methods have no use on this screen and are left empty.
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

    @Override
    public void cjpError(int errCode) {
        // Only the spinner is stopped; the current list and selection stay as they were.
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for other request codes are ignored. An empty grantResults, as when the prompt
        // is interrupted, counts as a refusal and shows the toast.
        if (requestCode == this.requestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant reads the device contacts through ContactManager behind a loading
                // dialog. Once they are read, refreshContacts runs loadContacts again, which now
                // passes the permission check and asks the presenter for the list.
                showLoading("获取中");
                ContactManager.getInstance().readContact(new ContactManager.ContactLoadListener() {

                    @Override
                    public void onLoaded() {
                        dismissLoading();
                        refreshContacts();
                    }
                });
            } else {
                ToastUtil.show("你禁止了超级批读取联系人");
            }
        }
    }
}
