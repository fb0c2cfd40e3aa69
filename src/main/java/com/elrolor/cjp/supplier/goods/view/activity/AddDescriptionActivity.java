package com.elrolor.cjp.supplier.goods.view.activity;

import com.elrolor.cjp.common.view.BlackBaseActivity;

/**
 * Only isBar is given a value. Views, events and data setup are all empty.
 */
public class AddDescriptionActivity extends BlackBaseActivity {
    @Override
    public String getName() {
        return getName();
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
