/*
 * Shows one store sub-account passed in by StoreAdministratorActivity and lets the store keeper
 * delete it or change its permissions. initViews copies the intent extras into fields, fills the
 * labels and avatar, and sets the six permission boxes from the authority string through
 * applyAuthority. Deleting calls deleteShopManager with the record id. On success it posts the
 * returned list on RxBus as ADMIN_LIST, so the list screen replaces its rows, and then this screen
 * closes. Each box change sends one modifAuthority request for its own key. initData hides the
 * delete and permission controls unless the current user is the keeper viewing someone else.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.shop.entity.AdminBean;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleImageView;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.CircleCropTransformation;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_store_administr_detail)
public class StoreAdministrDetailActivity extends BlackBaseActivity {

    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.line)
    private View line;
    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;
    @ViewInject(R.id.nn_store_time)
    private NormalNameValueItem storeTime;
    @ViewInject(R.id.nn_store_type)
    private NormalNameValueItem storeType;
    @ViewInject(R.id.nn_store_add_name)
    private NormalNameValueItem addName;
    @ViewInject(R.id.et_open_account)
    private TextView etOpenAccount;//姓名
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;//电话
    @ViewInject(R.id.iv_img)
    private CircleImageView ivImg;
    @ViewInject(R.id.ll_manager_permission)
    private LinearLayout managerPermission;
    private String addName2;
    private String phone;
    private String imgUrl;
    /**
     * Defaults to true, so the delete control is shown when the extra is missing. The list screen
     * sends its isStore value here.
     */
    private boolean isShow = true;
    private String createTime;
    /**
     * Account kind. Only the value 1 is treated specially, in the store type label set in
     * initViews.
     */
    private int type;
    private long id;
    private long userId;
    private String name;
    private String authority;
    @ViewInject(R.id.cb_check_shop)
    private CheckBox checkShop;
    @ViewInject(R.id.cb_check_goods)
    private CheckBox checkGoods;
    @ViewInject(R.id.cb_check_order)
    private CheckBox checkOrder;
    @ViewInject(R.id.cb_check_performance)
    private CheckBox checkPerformance;
    @ViewInject(R.id.cb_check_financial)
    private CheckBox checkFinancial;
    @ViewInject(R.id.cb_check_customer)
    private CheckBox checkCustomer;
    /**
     * User id of the store keeper, read from preferences in initData; 0 when nothing is stored.
     */
    private long keeperId;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // Every field comes from extras put by StoreAdministratorActivity. id is the admin record
        // id used by delete and modifAuthority. userId is the account's user id, compared with
        // the current user in initData. Missing numbers default to 0.
        Intent intent = getIntent();
        if (intent != null){
            addName2 = intent.getStringExtra("add_name");
            phone = intent.getStringExtra("phone");
            imgUrl = intent.getStringExtra("img");
            isShow = intent.getBooleanExtra("isShow",true);
            createTime = intent.getStringExtra("createTime");
            type = intent.getIntExtra("type",0);
            id = intent.getLongExtra("id",0);
            userId = intent.getLongExtra("userId",0);
            name = intent.getStringExtra("name");
            authority = intent.getStringExtra("authority");
            // A null or empty img extra shows the launcher icon. A non-empty URL is loaded and
            // cropped to a circle.
            RequestManager requestManager = Glide.with(this);
            if(StringUtils.isNotEmpty(imgUrl)){
                requestManager.load(imgUrl).transform(new CircleCropTransformation(this)).into(ivImg);
            }else{
                ivImg.setImageResource(R.drawable.ic_launcher);
            }
            // This only hides the views. initData also sets both of them again from isShow and the
            // ownership checks.
            if (!isShow){
                tv_delete.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            etOpenAccount.setText(name);
            tvPhone.setText(phone);
            storeTime.setContentHint(createTime);
            addName.setContentHint(addName2);
            // 1 picks the owner label. Every other value, including the default 0 for a missing
            // extra, picks the other label.
            storeType.setContentHint(type == 1?"老板":"导购");
        }
        // Also runs when there is no intent. authority is then null, and every box is cleared.
        applyAuthority();
    }

    /**
     * Maps the authority string to the six boxes by substring test: for authority "shop,order",
     * only the shop and order boxes end up checked. The key client drives checkCustomer. Every box
     * is set explicitly in both branches, so none keeps an earlier state. A null or empty string
     * clears them all.
     */
    private void applyAuthority() {
        if (StringUtils.isEmpty(authority)){
            checkShop.setChecked(false);
            checkGoods.setChecked(false);
            checkOrder.setChecked(false);
            checkPerformance.setChecked(false);
            checkFinancial.setChecked(false);
            checkCustomer.setChecked(false);
        }else{
            if (authority.contains("shop")){
                checkShop.setChecked(true);
            }else{
                checkShop.setChecked(false);
            }

            if (authority.contains("goods")){
                checkGoods.setChecked(true);
            }else{
                checkGoods.setChecked(false);
            }

            if (authority.contains("order")){
                checkOrder.setChecked(true);
            }else{
                checkOrder.setChecked(false);
            }

            if (authority.contains("performance")){
                checkPerformance.setChecked(true);
            }else{
                checkPerformance.setChecked(false);
            }

            if (authority.contains("financial")){
                checkFinancial.setChecked(true);
            }else{
                checkFinancial.setChecked(false);
            }

            if (authority.contains("client")){
                checkCustomer.setChecked(true);
            }else{
                checkCustomer.setChecked(false);
            }
        }
    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reachable only while the delete text is visible, that is, when isShow is true and the
        // keeper checks in initData pass.
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // id is the admin record id from the extras. The request runs on the io scheduler,
                // and its result is handled on the main thread.
                ApiClient.getService(ApiService.class)
                        .deleteShopManager(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CJPResult<List<AdminBean>>>() {
                            @Override
                            public void call(CJPResult<List<AdminBean>> listCJPResult) {
                                // The response data is the store's updated admin list.
                                // StoreAdministratorActivity listens for ADMIN_LIST and swaps its
                                // rows for this list. The post comes before the toast and finish.
                                if (listCJPResult.status ==CJPResult.SUCCESS){
                                    RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.ADMIN_LIST,listCJPResult.data));
                                    ToastUtil.show("删除成功");
                                    finish();
                                }else{
                                    ToastUtil.show(listCJPResult.message.toString());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A network or parsing failure is only logged. The screen stays
                                // open and the user sees no message.
                                LogUtils.logError("StoreAdministrDetailActivity Throw",throwable.toString());
                            }
                        });
            }
        });

        // setChecked also fires these listeners, so any programmatic change to a box after binding
        // sends a modifAuthority request.
        checkShop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePermission("shop", isChecked);
            }
        });

        checkGoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePermission("goods", isChecked);
            }
        });

        checkOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePermission("order", isChecked);
            }
        });

        checkPerformance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePermission("performance", isChecked);
            }
        });

        checkFinancial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePermission("financial", isChecked);
            }
        });

        checkCustomer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePermission("client", isChecked);
            }
        });
    }

    /**
     * Sends one permission key, named as applyAuthority tests it, together with its new state for
     * record id. The box keeps the state the user gave it whatever the outcome. A reply shows
     * either the success toast or the server's message. A thrown error shows the generic failure
     * toast.
     */
    private void updatePermission(String permission, boolean isCheck) {
        ApiClient.getService(ApiService.class)
                .modifAuthority(id, permission, isCheck)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<AdminBean>>() {
                    @Override
                    public void call(CJPResult<AdminBean> adminBeanCJPResult) {
                        if (adminBeanCJPResult.status ==CJPResult.SUCCESS){
                            ToastUtil.show("设置成功");
                        }else{
                            ToastUtil.show(adminBeanCJPResult.message.toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show("设置失败");
                    }
                });
    }

    @Override
    public void initData() {
        // With the default 0, the keeper check below hides the controls for any nonzero current
        // user id.
        keeperId = UserPrefs.getInstance().getLong(this,"keeper",0);
        // Start visible (delete and divider only if isShow), then hide on either check. The
        // controls stay shown only when the current user is the keeper and the viewed account is
        // someone else.
        tv_delete.setVisibility(isShow ? View.VISIBLE : View.GONE);
        line.setVisibility(isShow ? View.VISIBLE : View.GONE);
        managerPermission.setVisibility(View.VISIBLE);
        // Viewing one's own account hides delete and permissions, even for the keeper.
        if (userId==UserPrefs.getInstance().getUserId()){
            tv_delete.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            managerPermission.setVisibility(View.GONE);
        }
        // Example: keeper 7 viewing user 9 with isShow true keeps everything visible. Keeper 7
        // viewing user 7 fails the check above. User 9 viewing anyone fails this check.
        if (UserPrefs.getInstance().getUserId()!=keeperId){
            tv_delete.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            managerPermission.setVisibility(View.GONE);
        }
    }
}
