/*
 * Shows a placeholder screen whose single button opens the login screen and then closes this one,
 * so going back from login doesn't return here.
 */
package com.elrolor.cjp.purchases;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.main.view.LoginPhoneActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_not_open_main)
public class PurchasesNotOpenActivity extends BaseActivity {

    @ViewInject(R.id.btn_go_supplier)
    private Button goSupplierButton;

    @Override
    public String getName() {
        return getClass().getName();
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
        goSupplierButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PurchasesNotOpenActivity.this, LoginPhoneActivity.class);
                // Login opens with type 1 and the "auto" flag set, and finish() removes this
                // screen from the back stack.
                intent.putExtra("type", 1);
                intent.putExtra("auto", true);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
