/*
 * Income screen for a supplier. The layout is inflated from activity_withdraw and its views are
 * bound through xUtils annotations. initViews creates WithdrawPresenter, onResume asks it to load,
 * and the presenter answers through showWithdraw, which stores the data and formats each amount.
 * bindEvents attaches listeners for back, withdraw and the two sales rows. The only state shared
 * between the listeners and the loaded data is the withdraw field.
 */
package com.elrolor.cjp.supplier.withdraw.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.withdraw.bean.WithdrawBean;
import com.elrolor.cjp.supplier.withdraw.callback.WithdrawView;
import com.elrolor.cjp.supplier.withdraw.presenter.WithdrawPresenter;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Income overview: the balance that can be withdrawn, bond and online/offline sales. Withdraw opens
 * ApplyCashActivity with "sum", "name" and "phone"; the sales rows open IncomDetailActivity
 * (type 1 offline, 2 online).
 */
@ContentView(R.layout.activity_withdraw)
public class WithdrawActivity extends BlackBaseActivity implements WithdrawView {
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanelLayout;

    @ViewInject(R.id.tv_can_apply)
    private TextView tvCanApply;

    @ViewInject(R.id.tv_bail_bond)
    private TextView tvBailBond;

    @ViewInject(R.id.tv_frozen_bond)
    private TextView tvFrozenBond;

    @ViewInject(R.id.tv_online_sale)
    private TextView tvOnlineSale;

    @ViewInject(R.id.tv_offline_sale)
    private TextView tvOfflineSale;

    @ViewInject(R.id.ll_online_sale)
    private LinearLayout llOnlineSale;

    @ViewInject(R.id.ll_offline_sale)
    private LinearLayout llOfflineSale;

    @ViewInject(R.id.tv_withdraw)
    private TextView tvWithdraw;

    /**
     * Created in initViews and used in onResume, so initViews must have run before the first
     * onResume.
     */
    private WithdrawPresenter presenter;

    /**
     * Null until the first successful load; the withdraw button does nothing before that.
     */
    private WithdrawBean withdraw;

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
        presenter = new WithdrawPresenter(this);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so the balance is current after a withdrawal.
        presenter.loadWithdraw();
    }

    @Override
    public void bindEvents() {
        titlePanelLayout.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (withdraw == null) {
                    return;
                }
                Intent intent = new Intent(WithdrawActivity.this, ApplyCashActivity.class);
                // These values come from the most recent load, so a tap made before the reload in
                // onResume answers sends the previous figures.
                intent.putExtra("sum", withdraw.getCan_apply_());
                intent.putExtra("name", withdraw.getAlipay_name_());
                intent.putExtra("phone", withdraw.getShop_keeper_phone_());
                startActivity(intent);
            }
        });
        llOfflineSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sales rows open the same detail screen and differ only in the "type" extra.
                Intent intent = new Intent(WithdrawActivity.this, IncomDetailActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        llOnlineSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawActivity.this, IncomDetailActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }

    @Override
    public void showWithdraw(WithdrawBean result) {
        // Storing the result is what lets the withdraw tap go ahead; each later load replaces it.
        withdraw = result;
        // Every amount goes through PriceUtils.formatPrice, so all five are shown in the same
        // format.
        tvCanApply.setText(PriceUtils.formatPrice(result.getCan_apply_()));
        tvBailBond.setText(PriceUtils.formatPrice(result.getBail_bond_()));
        tvFrozenBond.setText(PriceUtils.formatPrice(result.getFrozen_bond_()));
        tvOnlineSale.setText(PriceUtils.formatPrice(result.getOnline_sale_()));
        tvOfflineSale.setText(PriceUtils.formatPrice(result.getOffline_sale_()));
    }

    @Override
    public void cjpError(int code) {

    }
}
