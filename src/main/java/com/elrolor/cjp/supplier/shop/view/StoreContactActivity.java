/*
 * Shows the store contact layout with no title name and isBar false; every lifecycle hook is
 * empty, so the screen adds no behaviour to its layout.
 */
package com.elrolor.cjp.supplier.shop.view;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BlackBaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_store_contact)
public class StoreContactActivity extends BlackBaseActivity {

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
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
