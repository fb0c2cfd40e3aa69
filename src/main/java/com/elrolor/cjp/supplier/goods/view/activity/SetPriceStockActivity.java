/*
 * A screen for editing price and stock for each spec combination. The caller passes the
 * combinations as JSON through start, and they are shown in an expandable list whose groups are
 * all expanded and cannot be collapsed. Save passes only when every entry has a non-null price and
 * stock, then returns priceList as JSON under "result".
 */
package com.elrolor.cjp.supplier.goods.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.goods.adapter.FormatPriceAdapter;
import com.elrolor.cjp.supplier.goods.bean.FormatPriceBean;
import com.elrolor.cjp.utils.KeyboardUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.ScrollDisableExpandableListView;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置商品各种规格属性组合对应的价格、库存信息页面
 *
 */
@ContentView(R.layout.layout_activity_set_pricestock)
public class SetPriceStockActivity extends BlackBaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.tv_save)
    private TextView saveButton;

    @ViewInject(R.id.lv_price_stock)
    private ScrollDisableExpandableListView listView;

    private FormatPriceAdapter adapter;
    private List<FormatPriceBean> priceList;

    /**
     * Use this to launch the screen: results come back to the caller's onActivityResult with
     * reqCode. A null list adds no extra, so priceList stays null.
     */
    public static void start(Activity context, List<FormatPriceBean> list, int reqCode) {
        Intent intent = new Intent(context, SetPriceStockActivity.class);
        if (list != null) {
            Gson gson = new Gson();
            intent.putExtra("data", gson.toJson(list));
        }
        context.startActivityForResult(intent, reqCode);
    }

    private void initListeners() {

    }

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
        loadIntentData();

        adapter = new FormatPriceAdapter(this, listView);
        listView.setAdapter(adapter);

        expandAllGroups();
    }

    private void loadIntentData() {
        if (getIntent() != null) {
            String data = getIntent().getStringExtra("data");
            if (StringUtils.isNotEmpty((CharSequence) data)) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds FormatPriceBean
                // entries.
                priceList = gson.fromJson(data, new TypeToken<List<FormatPriceBean>>() {
                }.getType());
            }
        }
    }
    
    private void expandAllGroups() {
        // Reads getGroupCount again on every pass and expands indexes 0 through count−1. It is
        // called again after setPriceList so the groups present then are expanded too.
        if(adapter.getGroupCount() > 0) {
            int i = 0;

            while(true) {
                if(i >= adapter.getGroupCount()) {
                    return;
                }

                this.listView.expandGroup(i);
                ++i;
            }
        }
    }
    
    @Override
    public void bindEvents() {
        // Because the group click is consumed, groups opened by expandAllGroups stay open.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //屏蔽分组的点击响应
                return true;
            }
        });
        //保存
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a passing check sends a result; otherwise the screen stays open and no
                // result is set.
                if (validateInput()) {
                    Intent result = new Intent();
                    result.putExtra("result", new Gson().toJson(priceList));
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
        //返回
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        initListeners();
    }

    private boolean validateInput() {
        // A null or empty list passes. Otherwise the first entry with a null price or null stock
        // stops the loop and returns false.
        if (priceList != null && priceList.size() > 0) {
            for (FormatPriceBean bean : priceList) {
                if (bean.getPrice_() == null) {
                    DialogManager.showDialog(this, "", "");
                    return false;
                }
                if (bean.getStock_() == null) {
                    DialogManager.showDialog(this, "", "");
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void initData() {
        // The adapter gets data only when the intent carried a list.
        if (priceList != null) {
            adapter.setPriceList(priceList);
            expandAllGroups();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard through saveButton's window as the screen goes away.
        KeyboardUtils.hideKeyboard(this, saveButton);
    }
}
