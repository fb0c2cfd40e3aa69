package com.elrolor.cjp.supplier.goods.view.activity;

import com.elrolor.cjp.common.view.BlackBaseActivity;

/**
 * Only isBar and getName are given values. Views, events and data setup are all empty.
 */
public class AddDescriptionActivity extends BlackBaseActivity {
    @Override
    public String getName() {
        return getClass().getSimpleName();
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

    }

    @Override
    public void initData() {

    }
}
