/*
 * Offers four ways to invite existing customers: two areas open the contacts screen and the
 * add-customer screen, and two start a WeChat share. Both share areas show a loading dialog and
 * call presenter.inviteOldCustomer with the store and user ids; rl_wechat_area passes true and
 * rl_wechat_cycle_area passes false. onInviteLoaded closes the dialog. On success with content, it
 * copies the link, title, text and image into a ShareBean for ShareManager.shareWeChat and passes
 * on the callback's boolean. cjpError also closes the dialog.
 */
package com.elrolor.cjp.supplier.customer;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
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

@ContentView(R.layout.layout_activity_invite_old_customer)
public class InviteOldCustomerActivity extends BlackBaseActivity implements CustomerCallback {
    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;
    @ViewInject(R.id.rl_contact_area)
    private RelativeLayout contactArea;
    @ViewInject(R.id.rl_wechat_area)
    private RelativeLayout wechatArea;
    @ViewInject(R.id.rl_wechat_cycle_area)
    private RelativeLayout wechatCycleArea;
    @ViewInject(R.id.rl_add_area)
    private RelativeLayout addArea;

    @Override
    public String getName() {
        return InviteOldCustomerActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }


    private ShareManager shareManager;
    private CustomerPresenter presenter;
    /**
     * Store id and user id, read once from UserPrefs in initData and sent with every invite
     * request.
     */
    private long shopId;
    private long userId;

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteOldCustomerActivity.this.finish();
            }
        });

        // The contacts and add areas just start their screens with no extras, leaving this one on
        // the back stack.
        contactArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteOldCustomerActivity.this, InviteFromContactActivity.class);
                startActivity(intent);
            }
        });

        wechatArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog opened here is closed by onInviteLoaded or cjpError.
                showLoading("获取中");
                presenter.inviteOldCustomer(shopId, userId, true);
            }
        });

        wechatCycleArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("获取中");
                presenter.inviteOldCustomer(shopId, userId, false);
            }
        });

        addArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteOldCustomerActivity.this, AddOldCustomerActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        shopId = UserPrefs.getInstance().getStoreId();
        userId = UserPrefs.getInstance().getUserId();

        presenter = new CustomerPresenter(this);
        // ShareManager is obtained as a shared instance; only its shareWeChat is used here.
        shareManager = ShareManager.getInstance();
    }

    /**
     * Callbacks this screen does not use are left empty; only onInviteLoaded and cjpError act.
     */
    @Override
    public void onCustomersLoaded(boolean success, List<CustomerBean> customers) {
    }

    @Override
    public void onApplyListLoaded(boolean success, long totalCount, List<OldCustomerApplyBean> customers) {
    }

    @Override
    public void onInviteLoaded(boolean success, boolean toWechat, InviteOldCustomerBean bean) {
        dismissLoading();

        // A failed call and a successful one with no bean both end in the failure toast, so
        // shareWeChat only gets a ShareBean built from a non-null bean.
        if (success && bean != null) {
            ShareBean shareBean = new ShareBean();
            shareBean.url_ = bean.url_;
            shareBean.title_ = bean.title_;
            shareBean.content_ = bean.content_;
            shareBean.img_ = bean.img_;
            // The boolean from the callback is what reaches shareWeChat; this class keeps no
            // record of which area was tapped.
            shareManager.shareWeChat(shareBean, toWechat);
        } else {
            ToastUtil.show("邀请失败");
        }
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

    @Override
    public void cjpError(int errCode) {
        dismissLoading();
    }
}
