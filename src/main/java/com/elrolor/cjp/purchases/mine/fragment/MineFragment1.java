/*
 * Binds the layout and four view fields through xUtils annotations, then `init` gives each view a
 * click listener that starts a different activity. Every listener builds a fresh intent from
 * `getActivity()` and sets an integer "type" extra: -1, 1, 1 and 3 in turn. The listeners share no
 * state and return nothing to this fragment.
 */
package com.elrolor.cjp.purchases.mine.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.mine.view.ChangedentityAcitvity;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.elrolor.cjp.supplier.mine.view.SupplieSettingActivity;
import com.elrolor.cjp.widget.NormalNameValueItem;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_fragment1_mine)
public class MineFragment1 extends BaseFragment {

    /**
     * xUtils injection fills these fields from ids in the layout named on the class. `init`
     * dereferences them without null checks, so it must run after injection.
     */
    @ViewInject(R.id.nn_mine_help)
    private NormalNameValueItem helpItem;
    @ViewInject(R.id.nn_mine_set)
    private NormalNameValueItem settingsItem;
    @ViewInject(R.id.nn_mine_change)
    private NormalNameValueItem changeItem;
    @ViewInject(R.id.tv_login)
    private TextView loginView;

    @Override
    public void init() {
        changeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChangedentityAcitvity.class);
                i.putExtra("type", -1);
                startActivity(i);
            }
        });
        // The settings and help entries both send "type" 1, even though they open different
        // activities.
        settingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SupplieSettingActivity.class);
                i.putExtra("type", 1);
                startActivity(i);
            }
        });
        helpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChaoJPHttpActivity.class);
                // Help is the only entry that sends a second extra, the string "help" under
                // "name", alongside "type".
                i.putExtra("name", "help");
                i.putExtra("type", 1);
                startActivity(i);
            }
        });
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginPhoneActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
    }
}
