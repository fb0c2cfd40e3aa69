/*
 * A store visibility screen. A checkbox item asks ShopPublicPresenter to make the store public or
 * not, and other items open the customer-invite and goods-display screens. The extras "Id" and
 * "is" give the store id and the initial public state. The presenter reports back through the
 * ShopRefreshView callbacks, and onComplete applies the requested state. The checked field carries
 * the requested state from the checkbox listener to onComplete.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.customer.InviteOldCustomerActivity;
import com.elrolor.cjp.supplier.shop.listener.ShopRefreshView;
import com.elrolor.cjp.supplier.shop.presenter.ShopPublicPresenter;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_store_rule)
public class StoreRuleActivity extends BlackBaseActivity implements ShopRefreshView {
    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.nn_all)
    private NormalNameValueItem allStoreItem;
    @ViewInject(R.id.nn_part)
    private NormalNameValueItem partItem;
    @ViewInject(R.id.nn_old)
    private NormalNameValueItem oldCustomerItem;
    @ViewInject(R.id.nn_old_client)
    private NormalNameValueItem oldClientItem;
    @ViewInject(R.id.ll_show)
    private LinearLayout showLayout;

    private ShopPublicPresenter presenter;

    private long storeId;
    private boolean checked;
    private boolean enabled;

    @Override
    public void initViews() {
        if (getIntent() != null) {
            // Defaults to 0 when the extra is missing; the presenter receives this id.
            storeId = getIntent().getLongExtra("Id", 0);
            enabled = getIntent().getBooleanExtra("is", false);
            // When "is" is false or missing, the option panel is hidden and the checkbox is left
            // unchecked.
            if (enabled){
                showLayout.setVisibility(View.VISIBLE);
                allStoreItem.setCheck(true);
                allStoreItem.setSelected(true);
            }else {
                showLayout.setVisibility(View.GONE);
            }

        }
        presenter = new ShopPublicPresenter(this);
    }

    @Override
    public void bindEvents() {
        oldCustomerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StoreRuleActivity.this, InviteOldCustomerActivity.class));
            }
        });
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        allStoreItem.setListener(new NormalNameValueItem.ItemCheckListener() {
            @Override
            public void CheckBoxListener(boolean check) {
                // Recorded before the request, so onComplete can apply the state that was asked
                // for. With two quick toggles, the later value wins.
                checked = check;
                presenter.setPublic(storeId, check);
            }
        });

        partItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StoreRuleActivity.this, StroreDisplayGoods.class));
            }
        });

        oldClientItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreRuleActivity.this, StroreDisplayGoods.class);
                // The extra type 1 sets this launch apart from the partItem launch, which sends no
                // type.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * On failure nothing changes, so the panel and the posted public state stay as they were.
     */
    @Override
    public void cjpError(int code) {

    }

    @Override
    public void onComplete() {
       // This sets the stored state from the last checkbox state. The new state is posted as
       // event 124 and the options panel follows it.
       if (!checked){
           enabled = false;
           RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.IS_PUBLIC,false));
           showLayout.setVisibility(View.GONE);
       }else {
           enabled = true;
           RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.IS_PUBLIC,true));
           showLayout.setVisibility(View.VISIBLE);
       }

    }
}
