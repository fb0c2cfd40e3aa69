/*
 * Lists the user's stores, lets one be chosen as the default, and leads to store creation, a login
 * screen or the purchaser home. The intent's "type" picks the title style and what the buttons do:
 * -1 skips loading stores, and 1 makes a store switch open the supplier home. The presenter
 * answers through showStores for two different replies. A non-null list is a load result that
 * fills storeList, while a null list reports a finished store switch. Other screens are told of
 * changes by RxBus events.
 */
package com.elrolor.cjp.purchases.mine.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.live.manager.YunXinUserInfoManager;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.purchases.mine.callback.StoreListCallback;
import com.elrolor.cjp.purchases.mine.presenter2.StorePresenter;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.supplier.mine.view.NewStoreActivity;
import com.elrolor.cjp.supplier.shop.adapter.StoreAdapter;
import com.elrolor.cjp.supplier.shop.listener.ItemClickListener;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
* 切换身份页面
* */
@ContentView(R.layout.activity_changedentity_acitvity)
public class ChangedentityAcitvity extends YellowBaseActivity implements StoreListCallback {
    @ViewInject(R.id.title)
    private TitlePanelLayout titleLayout;
    @ViewInject(R.id.ll_bg)
    private LinearLayout bgLayout;
    @ViewInject(R.id.tv_go)
    private LinearLayout goLayout;
    @ViewInject(R.id.tv_new_store)
    private TextView newStoreView;
    @ViewInject(R.id.list_view)
    private ListView listView;

    private StoreAdapter storeAdapter;
    private StorePresenter presenter;
    /**
     * Read from the intent's "type" extra; the code checks 0, 1 and -1, and any other value gets
     * the same handling as 1 except where 1 is tested directly.
     */
    private int type = 0;

    /**
     * Filled only by showStores; its indexes match the adapter positions used by the item click
     * handler.
     */
    private List<StoreBean> storeList = new ArrayList<>();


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
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
            storeAdapter = new StoreAdapter(this);
            listView.setAdapter(storeAdapter);
        }
        presenter = new StorePresenter(this);
        setupTitleStyle(type);
        // With type -1 no stores are loaded, so storeList stays empty.
        if (type != -1) {
            presenter.loadStores();
        }

    }

    public void setupTitleStyle(int type) {
        // Type 0 gets a dark title bar and status bar. Its new-store button acts only once at
        // least one store has loaded, and it passes the session's station id with type 0.
        if (type == 0) {
            titleLayout.setBackIcon(R.drawable.common_icon_top_arrow_left_2);
            bgLayout.setBackgroundResource(R.color.black);
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
            titleLayout.setCenterTitleTextColor(getResources().getColor(R.color.white));
            titleLayout.setBackGround(R.color.color_primary_33);
            newStoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (storeList.size() != 0) {
                        Intent intent = new Intent(ChangedentityAcitvity.this, NewStoreActivity.class);
                        intent.putExtra("id", UserSessionManager.getInstance().getStationId());
                        intent.putExtra("type", 0);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } else {
            // Every type other than 0 gets the light title style and this handler.
            newStoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Type -1 goes to phone login with type 1 and auto set. It posts
                    // FINISH_SUPPLIER and event 133 so other screens can react, then closes.
                    if (ChangedentityAcitvity.this.type == -1) {
                        Intent intent = new Intent(ChangedentityAcitvity.this, LoginPhoneActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("auto", true);
                        startActivity(intent);
                        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.FINISH_SUPPLIER, ""));
                        RxBus.getInstance().post(SubscriptionBean.createSendBean(133, ""));
                        finish();
                        return;
                    }
                    // The station id comes from the first loaded store, or from the session when
                    // no stores have loaded.
                    if (storeList.size() != 0) {
                        Intent intent = new Intent(ChangedentityAcitvity.this, NewStoreActivity.class);
                        intent.putExtra("id", storeList.get(0).getStation_());
                        LogUtils.logDebug("Station_ID", storeList.get(0).getStation_() + "");
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(ChangedentityAcitvity.this, NewStoreActivity.class);
                        intent.putExtra("id", UserSessionManager.getInstance().getStationId());
                        LogUtils.logDebug("Station_ID", String.valueOf(UserSessionManager.getInstance().getStationId()));
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        finish();
                    }

                }
            });
            titleLayout.setStatuBg(getResources().getColor(R.color.colorStatusBarP));
            bgLayout.setBackgroundResource(R.color.colorTitleBarP);
            titleLayout.setBackIcon(R.drawable.common_icon_top_arrow_left);
            titleLayout.setCenterTitleTextColor(getResources().getColor(R.color.black));
            titleLayout.setBackGround(R.color.colorTitleBarP);
        }
    }


    @Override
    public void bindEvents() {
        goLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 only closes this screen. Every other type logs out of YunXin, posts event
                // 133 and opens the purchaser home before closing.
                if (type == 1) {
                    finish();
                } else {
                    //清空网易云信用户信息
                    YunXinUserInfoManager.create().logoutYunXin();
                    YunXinUserInfoManager.create().getYunXinInfoLogin(false, false, null);
                    RxBus.getInstance().post(SubscriptionBean.createSendBean(133, ""));
                    Intent intent = new Intent(ChangedentityAcitvity.this, PurchasesMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        titleLayout.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        storeAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position, GoodsListBean_S goodsListBean_s) {
                // Leaves exactly one store marked as default: the clicked position is set to true
                // and every other store to false.
                for (int i = 0; i < storeList.size(); i++) {
                    if (position == i) {
                        storeList.get(i).setIs_default_(true);
                    } else {
                        storeList.get(i).setIs_default_(false);
                    }
                }
                storeAdapter.notifyDataSetChanged();
                storeAdapter.setStores(storeList);
                // The result of the switch comes back through showStores with a null list.
                presenter.switchStore(storeList.get(position).getId_());
            }

            @Override
            public void cjpError(int i) {

            }
        });
    }

    @Override
    public void showStores(List<StoreBean> storeBeanList, Long storeId) {
        // Null entries are skipped and the rest are appended to storeList, not put in its place.
        if (storeBeanList != null) {
            for (StoreBean li : storeBeanList) {
                if (li != null) {
                    storeList.add(li);
                }
            }
            storeAdapter.setStores(storeList);
        } else {
            //设置成功
            if (type == 1) {
                UserSessionManager.getInstance().saveStoreId(this, storeId);
                RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.FINISH_SUPPLIER, "1"));
                startActivity(new Intent(this, SupplierMainActivity.class));
                finish();
            } else {
                UserSessionManager.getInstance().saveStoreId(this, storeId);
                RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.SHOP_ID_CHANGE, "1"));
                finish();
            }


        }
    }

    /**
     * Left empty because stores are already requested in initViews.
     */
    @Override
    public void initData() {

    }
}
