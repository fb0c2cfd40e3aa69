/*
 * Shows one customer's profile, agent status, group, order counts and purchase total, and lets the
 * supplier message, call, regroup or change the agent status of that customer. initData reads
 * either a serialized CustomerBean or only an account id from the launching Intent. With a bean it
 * renders at once and then asks CustomerPresenter for fresh details; with only an account id it
 * asks the presenter by that id. Results come back through the CustomerCallback methods
 * onCustomerLoaded and onCustomerUpdated, which replace the shared customer field and call
 * showCustomer again. showCustomer switches between a full customer panel and a panel for a user
 * who is not yet a customer.
 */
package com.elrolor.cjp.supplier.customer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.elrolor.cjp.R;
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
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.CircleImageView;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc 顾客详情界面
 */
@ContentView(R.layout.layout_activity_customer_detail)
public class CustomerDetailActivity extends BlackBaseActivity implements CustomerCallback{

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;

    @ViewInject(R.id.civ_head)
    private CircleImageView headImage;
    @ViewInject(R.id.et_open_account)
    private TextView accountText;
    @ViewInject(R.id.tv_phone)
    private TextView phoneText;
    @ViewInject(R.id.tv_nick_name)
    private TextView nickNameText;
    @ViewInject(R.id.btn_customer_status)
    private Button statusButton;

    @ViewInject(R.id.tv_is_old_customer)
    private TextView oldCustomerText;
    @ViewInject(R.id.tv_group)
    private TextView groupText;

    @ViewInject(R.id.tv_wait_order)
    private TextView waitOrderText;
    @ViewInject(R.id.tv_sended_order)
    private TextView sendedOrderText;
    @ViewInject(R.id.tv_completed_order)
    private TextView completedOrderText;
    @ViewInject(R.id.tv_total_money)
    private TextView totalMoneyText;

    @ViewInject(R.id.rl_item_group_area)
    private RelativeLayout groupArea;
    @ViewInject(R.id.rl_item_wait_order_area)
    private RelativeLayout waitOrderArea;
    @ViewInject(R.id.rl_item_sended_order_area)
    private RelativeLayout sendedOrderArea;
    @ViewInject(R.id.rl_item_completed_order_area)
    private RelativeLayout completedOrderArea;
    @ViewInject(R.id.ll_msg_area)
    private LinearLayout msgArea;
    @ViewInject(R.id.ll_call_area)
    private LinearLayout callArea;

    @ViewInject(R.id.rl_is_not_customer)
    private RelativeLayout notCustomerArea;
    @ViewInject(R.id.ll_is_customer)
    private LinearLayout isCustomerArea;

    //非客户状态
    @ViewInject(R.id.tv_user_name)
    private TextView userNameText;
    @ViewInject(R.id.tv_user_phone)
    private TextView userPhoneText;
    @ViewInject(R.id.tv_add_to_customer)
    private TextView addToCustomerText;
    @ViewInject(R.id.iv_user_avatar)
    private ImageView userAvatar;

    /**
     * Bean currently on screen; it starts from the Intent and is replaced whenever the presenter
     * delivers a loaded or updated customer, so the click handlers always act on the latest one.
     */
    private CustomerBean customer;
    private CustomerPresenter presenter;
    /**
     * Account id from the Intent; the non-customer panel and the add action use it, and the
     * message button falls back to it when the bean has no account id.
     */
    private String accId;

    @Override
    public String getName() {
        return "CustomerDetailActivity";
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

        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customer != null){
                    // Sends the inverted agent flag without changing the local bean; the screen
                    // only changes when onCustomerUpdated reports success with the returned bean.
                    presenter.updateCustomer(customer.id_, !customer.is_often_);
                }
            }
        });

        groupArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CustomerDetailActivity.this, SelectCustomerGroupActivity.class);
                // The current group ids go to the picker, and its answer comes back to
                // onActivityResult under request code 0.
                i.putExtra("groupIds", customer.groups_);
                startActivityForResult(i, 0);
            }
        });

        waitOrderArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CustomerDetailActivity.this, CustomerOrderActivity.class);
                i.putExtra("customer", customer);
                // Each order area opens the same order screen with the current bean and a type of
                // 0, 1 or 2, matching the waiting, sent and completed rows.
                i.putExtra("orderType", 0);
                startActivity(i);
            }
        });

        sendedOrderArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CustomerDetailActivity.this, CustomerOrderActivity.class);
                i.putExtra("customer", customer);
                i.putExtra("orderType", 1);
                startActivity(i);
            }
        });

        completedOrderArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CustomerDetailActivity.this, CustomerOrderActivity.class);
                i.putExtra("customer", customer);
                i.putExtra("orderType", 2);
                startActivity(i);
            }
        });


        msgArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the customer's own account id and uses the Intent's accId when that is
                // empty.
                if (StringUtils.isNotEmpty(customer.acc_id_)){
                    ChatP2PActivity.startChat(CustomerDetailActivity.this, customer.acc_id_);
                }else{
                    ChatP2PActivity.startChat(CustomerDetailActivity.this, accId);
                }
            }
        });

        callArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Without a stored phone number a toast is shown instead of opening the dialer.
               if (customer != null && StringUtils.isNotEmpty(customer.phone_)){
                   callPhone(customer.phone_);
               }else{
                   ToastUtil.show("该客户未留下电话");
               }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the group picker uses request code 0; any returned Intent is taken as the new
        // selection, shown locally first and then sent to the presenter to save.
        if (requestCode == 0 && data != null){
            customer.groups_ = data.getStringExtra("groupIds");
            customer.group_name_ = data.getStringExtra("groupNames");
            groupText.setText(customer.group_name_);

            presenter.setCustomerGroups(customer.id_, customer.groups_);
        }
    }

    private void callPhone(String phoneNum){
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still places
        // the call and no call permission is required.
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void initData() {
        presenter = new CustomerPresenter(this);

        customer = (CustomerBean) getIntent().getSerializableExtra("customer");
        accId = getIntent().getStringExtra("accId");

        // When both the bean and accId are missing nothing is requested and the layout keeps its
        // default contents.
        if (customer != null){
            showCustomer();
            presenter.getCustomerDetail(customer.id_);
        }else if (StringUtils.isNotEmpty(accId)){
            presenter.getCustomerDetailByAccId(accId);
        }
    }

    private void showCustomer(){
        // The bean's id picks the panel: an id of 15 shows the customer panel, an id of -1 shows
        // the non-customer panel, and 0 or any other negative id matches neither branch, so the
        // views keep whatever they last showed.
        if (customer != null && customer.id_ > 0){
            isCustomerArea.setVisibility(View.VISIBLE);
            notCustomerArea.setVisibility(View.GONE);

            // The stored header value is turned into a full URL and cropped to a circle, with the
            // default head icon shown until it loads.
            Glide.with(CustomerDetailActivity.this).load(ImageUrlUtils.getImageUrl(customer.header_img_))
                    .placeholder(R.drawable.common_icon_head_default)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(CustomerDetailActivity.this)})
                    .into(headImage);
            // Name, phone and nickname rows are each hidden when the value is empty rather than
            // shown blank.
            if (StringUtils.isNotEmpty(customer.name_)){
                accountText.setVisibility(View.VISIBLE);
                accountText.setText(customer.name_);
            }else{
                accountText.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmpty(customer.phone_)){
                phoneText.setVisibility(View.VISIBLE);
                phoneText.setText(customer.phone_);
            }else{
                phoneText.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmpty(customer.nick_name_)){
                nickNameText.setVisibility(View.VISIBLE);
                nickNameText.setText(customer.nick_name_);
            }else{
                nickNameText.setVisibility(View.GONE);
            }

            // The button text, its background and the explanation line all follow is_often_, so
            // one toggle in the bean flips all three on the next render.
            if (customer.is_often_){
                statusButton.setText("取消代理商");
                statusButton.setBackgroundResource(R.drawable.selector_yellow_border_btn);
                oldCustomerText.setText("他是代理商，可以看代理商专区商品");
            } else{
                statusButton.setText("加为代理商");
                statusButton.setBackgroundResource(R.drawable.selector_yellow_bg_btn);
                oldCustomerText.setText("他不是代理商，还不能看代理商专区的商品");
            }

            // An empty group name leaves the previous text, so a value set by onActivityResult is
            // not wiped by a later render that lacks it.
            if (StringUtils.isNotEmpty(customer.group_name_)){
                groupText.setText(customer.group_name_);
            }

            // The counts are appended to an empty string because TextView.setText with an int
            // would look it up as a string resource id.
            waitOrderText.setText(customer.wait_count + "");
            sendedOrderText.setText(customer.send_count + "");
            completedOrderText.setText(customer.finish_count + "");
            totalMoneyText.setText("累计进货总额：¥ " + PriceUtils.formatPrice(customer.pay_money_));
        }else if (customer != null && customer.id_ == -1){
            isCustomerArea.setVisibility(View.GONE);
            notCustomerArea.setVisibility(View.VISIBLE);

            // In this panel the name and avatar come from the instant messaging profile of accId,
            // while the phone number still comes from the bean.
            showUserInfo(userAvatar, userNameText, accId);
            userPhoneText.setText(customer.phone_);
            // The listener is replaced each time this panel is shown. Tapping it adds accId as a
            // customer, and the result comes back through the presenter.
            addToCustomerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.addNormalCustomer(accId);
                }
            });
        }
    }

    private void showUserInfo(ImageView imageView, TextView textView, String acc){
        // The default icon is set first so a previous avatar does not stay visible when the lookup
        // finds nothing.
        imageView.setImageResource(R.drawable.common_icon_head_default);
        // The user info can be null; then the default avatar and the current name text are left as
        // they are.
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(acc);
        if (userInfo != null && StringUtils.isNotEmpty(userInfo.getAvatar())){
            Glide.with(CustomerDetailActivity.this).load(userInfo.getAvatar())
                    .asBitmap()
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(CustomerDetailActivity.this)})
                    .into(imageView);
        }
        if (userInfo != null){
            textView.setText(userInfo.getName());
        }
    }

    /**
     * Of the callbacks in this interface, only onCustomerLoaded and onCustomerUpdated change the
     * screen; the rest are left empty here.
     */
    @Override
    public void onCustomersLoaded(boolean b, List<CustomerBean> list) {

    }

    @Override
    public void onApplyListLoaded(boolean b, long l, List<OldCustomerApplyBean> list) {

    }

    @Override
    public void onInviteLoaded(boolean b, boolean b1, InviteOldCustomerBean inviteOldCustomerBean) {

    }

    @Override
    public void onContactsLoaded(boolean b, boolean b1, List<CustomerContactBean> list) {

    }

    @Override
    public void onGroupsLoaded(boolean b, boolean b1, List<CustomerGroupBean> list) {

    }

    @Override
    public void onCustomerLoaded(boolean b, CustomerBean customerBean) {
        // A null result is ignored, so the bean from the Intent, if any, stays on screen.
        if (customerBean != null){
            this.customer = customerBean;
            showCustomer();
        }
    }

    @Override
    public void cjpError(int i) {

    }

    @Override
    public void onCustomerDeleted(boolean b, List<CustomerBean> list) {

    }

    @Override
    public void onOrdersLoaded(int i, boolean b, long l, CustomerOrderCount customerOrderCount, List<CustomerOrderBean> list) {

    }

    @Override
    public void onCustomerUpdated(boolean b, CustomerBean customerBean) {
        // On success the returned bean replaces the current one and the screen is rebuilt; after
        // addNormalCustomer, a bean with a positive id moves the view from the non-customer panel
        // to the customer panel.
        if (b){
            ToastUtil.show("添加客户成功");
            customer = customerBean;

            showCustomer();
        }
    }
}
