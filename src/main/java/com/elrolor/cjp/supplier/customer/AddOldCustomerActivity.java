/*
 * Collects a name and a mobile number for an existing customer and submits them through
 * CustomerPresenter as a one-contact list, together with the store id that initData reads from
 * UserPrefs. The activity is also the presenter's callback. The only callback with a body is
 * onContactsLoaded, which shows a confirmation dialog when its sent flag is true. Pressing the
 * dialog's button clears both fields for the next entry. initData has to run before the add button
 * is pressed, because submitInvite uses both presenter and accItemId.
 */
package com.elrolor.cjp.supplier.customer;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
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
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_add_old_customer)
public class AddOldCustomerActivity extends BlackBaseActivity implements CustomerCallback {
    @Override
    public String getName() {
        return getClass().getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;

    @Override
    public void bindEvents() {
        // The title bar's back arrow closes the screen without submitting anything.
        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every submission goes through submitInvite, which checks the inputs before it calls the
        // presenter.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInvite();
            }
        });
    }

    @ViewInject(R.id.et_name)
    private EditText nameEdit;

    @ViewInject(R.id.et_phone)
    private EditText phoneEdit;

    @ViewInject(R.id.btn_add)
    private Button addButton;

    private CustomerPresenter presenter;
    /**
     * Store id read from UserPrefs in initData and passed along with every invite submitted from
     * this screen.
     */
    private long accItemId;

    @Override
    public void initData() {
        presenter = new CustomerPresenter(this);
        accItemId = UserPrefs.getInstance().getStoreId();
    }

    /**
     * Checks run in this order: name not empty, phone not empty, then phone accepted by
     * StringUtils.isMobile. The first check that fails shows its toast and returns, so the
     * presenter is never called with partial or invalid input.
     */
    private void submitInvite() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        if (StringUtils.isEmpty(name)) {
            ToastUtil.show("请输入姓名");
            return;
        }

        if (StringUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号码");
            return;
        }

        if (!StringUtils.isMobile(phone)) {
            ToastUtil.show("请输入正确手机号码");
            return;
        }

        // addOldCustomers takes a list, so the single contact is wrapped in a one-element list.
        List<CustomerContactBean> contacts = new ArrayList<>();
        CustomerContactBean contact = new CustomerContactBean();
        contact.phone = phone;
        contact.name = name;
        contacts.add(contact);
        presenter.addOldCustomers(contacts, accItemId);
    }

    @Override
    public void onCustomersLoaded(boolean success, List<CustomerBean> data) {

    }

    @Override
    public void onApplyListLoaded(boolean sent, long total, List<OldCustomerApplyBean> data) {

    }

    @Override
    public void onInviteLoaded(boolean success, boolean sent, InviteOldCustomerBean info) {

    }

    /**
     * Created on the first sent notification and reused afterwards, so repeated invites share one
     * dialog instance.
     */
    private MessageDialog inviteDialog;
    @Override
    public void onContactsLoaded(boolean success, boolean sent, List<CustomerContactBean> data) {
        // When sent is false nothing is shown, and success and data are not looked at in either
        // case.
        if (sent) {
            if (this.inviteDialog == null) {
                this.inviteDialog = new MessageDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing both inputs leaves the form empty for another invite. The
                        // listener reads the inviteDialog field, which is already assigned by the
                        // time the button can be clicked.
                        nameEdit.setText("");
                        phoneEdit.setText("");
                        inviteDialog.dismiss();
                    }
                });
            }

            inviteDialog.show(this, "操作提示", "已发送短信邀请客户");
        }
    }

    @Override
    public void cjpError(int errorCode) {

    }

    @Override
    public void onGroupsLoaded(boolean sent, boolean success, List<CustomerGroupBean> data) {

    }

    @Override
    public void onCustomerLoaded(boolean success, CustomerBean data) {

    }

    @Override
    public void onCustomerDeleted(boolean success, List<CustomerBean> data) {

    }

    @Override
    public void onOrdersLoaded(int type, boolean success, long total, CustomerOrderCount count, List<CustomerOrderBean> orders) {

    }

    @Override
    public void onCustomerUpdated(boolean success, CustomerBean customerBean) {

    }
}
