/*
 * Creates a store manager account: the user picks the boss or guide role, adjusts six permission
 * checkboxes preset for that role, enters a mobile number and taps create. The role choice lives
 * in bossSelected, guideSelected and role, which the two row listeners keep mutually exclusive and
 * which updatePermissionChecks reads to reset the boxes. On create, the number and role are
 * validated, the checked boxes are joined into a permission string, and createShopManager runs on
 * an IO thread with its reply handled on the main thread. A successful reply is posted on RxBus as
 * ADD_ADMIN_LIST and closes the screen.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.shop.entity.AdminBean;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_store_create_admin)
public class StoreCreateAdminActivity extends BlackBaseActivity {

    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.tv_create)
    private TextView createButton;

    @ViewInject(R.id.nn_store_number)
    private NormalNameValueItem storePhoneItem;

    @ViewInject(R.id.ll_boss)
    private LinearLayout bossLayout;

    @ViewInject(R.id.ll_guide)
    private LinearLayout guideLayout;

    @ViewInject(R.id.iv_choose1)
    private ImageView bossCheckIcon;

    @ViewInject(R.id.iv_choose2)
    private ImageView guideCheckIcon;

    @ViewInject(R.id.cb_check_shop)
    private CheckBox shopCheck;
    @ViewInject(R.id.cb_check_goods)
    private CheckBox goodsCheck;
    @ViewInject(R.id.cb_check_order)
    private CheckBox orderCheck;
    @ViewInject(R.id.cb_check_performance)
    private CheckBox performanceCheck;
    @ViewInject(R.id.cb_check_financial)
    private CheckBox financialCheck;
    @ViewInject(R.id.cb_check_customer)
    private CheckBox customerCheck;

    /**
     * Store id read from UserPrefs key store_id, 0 when unset.
     */
    private long storeId;
    private boolean bossSelected = false;
    private boolean guideSelected = false;
    /**
     * 1 for boss, 2 for guide, -1 until a role is picked; sent as the role argument of
     * createShopManager.
     */
    private int  role = -1;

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
        storeId = UserPrefs.getInstance().getLong(this, "store_id", 0);
        // 默认选中非导购（老板/管理员）
        selectBoss();
    }

    /**
     * Runs the same steps as the boss row listener: switching from guide hides the guide icon,
     * shows the boss icon and sets role 1. The checkboxes are reset even when boss was already
     * selected.
     */
    private void selectBoss() {
        if (!bossSelected) {
            if (guideSelected) {
                guideSelected = false;
                guideCheckIcon.setVisibility(View.INVISIBLE);
                bossCheckIcon.setVisibility(View.VISIBLE);
                bossCheckIcon.setImageResource(R.drawable.common_icon_list_select);
            } else {
                bossCheckIcon.setImageResource(R.drawable.common_icon_list_select);
            }
            role = 1;
            bossSelected = true;
        }
        updatePermissionChecks();
    }

    /**
     * Boss gets all six boxes checked; otherwise goods, order and customer are checked and shop,
     * performance and financial are cleared. Each call overwrites any boxes the user changed by
     * hand.
     */
    private void updatePermissionChecks() {
        if (bossSelected) {
            shopCheck.setChecked(true);
            goodsCheck.setChecked(true);
            orderCheck.setChecked(true);
            performanceCheck.setChecked(true);
            financialCheck.setChecked(true);
            customerCheck.setChecked(true);
        } else {
            shopCheck.setChecked(false);
            goodsCheck.setChecked(true);
            orderCheck.setChecked(true);
            performanceCheck.setChecked(false);
            financialCheck.setChecked(false);
            customerCheck.setChecked(true);
        }
    }

    /**
     * Appends one name per checked box in a fixed order, each ending with a comma that is kept at
     * the end; the customer box maps to client. The guide preset gives goods,order,client, and no
     * checked box gives an empty string.
     */
    private String collectPermissions() {
        String str = "";
        if (shopCheck.isChecked()) str += "shop,";
        if (goodsCheck.isChecked()) str += "goods,";
        if (orderCheck.isChecked()) str += "order,";
        if (performanceCheck.isChecked()) str += "performance,";
        if (financialCheck.isChecked()) str += "financial,";
        if (customerCheck.isChecked()) str += "client,";
        return str;
    }

    @Override
    public void bindEvents() {
        bossLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!bossSelected) {
                    if (guideSelected) {
                        guideSelected = false;
                        guideCheckIcon.setVisibility(View.INVISIBLE);
                        bossCheckIcon.setVisibility(View.VISIBLE);
                        bossCheckIcon.setImageResource(R.drawable.common_icon_list_select);
                    } else {
                        bossCheckIcon.setImageResource(R.drawable.common_icon_list_select);
                    }
                    role = 1;
                    bossSelected = true;
                }
                updatePermissionChecks();
            }
        });

        // Mirrors the boss row: switching hides the boss icon, shows the guide icon and sets role
        // 2, while tapping the selected row again only resets the checkboxes.
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!guideSelected) {
                    if (bossSelected) {
                        bossSelected = false;
                        bossCheckIcon.setVisibility(View.INVISIBLE);
                        guideCheckIcon.setVisibility(View.VISIBLE);
                        guideCheckIcon.setImageResource(R.drawable.common_icon_list_select);
                    } else {
                        guideCheckIcon.setImageResource(R.drawable.common_icon_list_select);
                    }
                    role = 2;
                    guideSelected = true;
                }
                updatePermissionChecks();
            }
        });

        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order: empty, then a length other than 11, then
                // StringUtils.isMobile on an 11-character value; each failure shows a toast and
                // stops the click.
                String phone = storePhoneItem.getContentEditText().getText().toString();

                if(StringUtils.isEmpty(phone)){
                    ToastUtil.show("请输入手机号");
                    return;
                } else {
                    if(phone.length()==11){
                        if(!StringUtils.isMobile(phone)){
                            ToastUtil.show("请输入正确的手机号码");
                            return;
                        }
                    } else {
                        ToastUtil.show("手机号码格式不正确");
                        return;
                    }
                }

                // role is -1 only while neither row has ever been selected.
                if(role==-1){
                    ToastUtil.show("请选择创建的角色");
                    return;
                }

                // The request runs on Schedulers.io and its reply arrives on the Android main
                // thread, so the callback can show toasts and finish the activity.
                ApiClient.getService(ApiService.class).createShopManager(storeId,role,phone, collectPermissions())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CJPResult<List<AdminBean>>>() {
                    @Override
                    public void call(CJPResult<List<AdminBean>> listCJPResult) {
                        // On success the returned admin list is posted as ADD_ADMIN_LIST before
                        // the server message is shown and the screen closes; otherwise only the
                        // message is shown and the screen stays open.
                        if(listCJPResult.status==CJPResult.SUCCESS){
                            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.ADD_ADMIN_LIST, listCJPResult.data));
                            ToastUtil.show(listCJPResult.message.toString());
                            finish();
                        } else {
                            ToastUtil.show(listCJPResult.message.toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
            }
        });

    }

    @Override
    public void initData() {
    }


}
