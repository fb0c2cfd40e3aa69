package com.elrolor.cjp.purchases.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;
import com.elrolor.cjp.purchases.mine.fragment.MineFragment;
import com.elrolor.cjp.purchases.mine.view.DeliveryAddressActivity;
import com.elrolor.cjp.purchases.mine.view.NewAddressActivity;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** P28: delivery addresses from 我的 → 收货地址, and picking one as OrderCreateActivity does. */
@Config(qualifiers = "w400dp-h8000dp")
public class AddressTest extends AppTestBase {

    private static View withText(View root, String text) {
        List<View> all = new ArrayList<>();
        collectViews(root, all);
        for (View v : all) if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        return null;
    }

    private static void fill(Activity a, int id, String text) {
        ((NormalNameValueItem) a.findViewById(id)).getContentEditText().setText(text);
    }

    private static String dialogText() {
        List<View> all = new ArrayList<>();
        collectViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        StringBuilder b = new StringBuilder();
        for (View v : all) if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        return b.toString();
    }

    private static void pick(String entry) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_message);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (withText(row, entry) != null) list.performItemClick(row, i, i);
        }
    }

    private List<JsonObject> addresses() {
        return server.state().rows("addresses");
    }

    @Test
    public void addressesAreAddedMadeDefaultDeletedAndPicked() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        main.findViewById(R.id.ll_nvg_4).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) f.getView().findViewById(R.id.ll_nn_mine_address).performClick();
        DeliveryAddressActivity list = Robolectric.buildActivity(DeliveryAddressActivity.class, nextStarted(main)).setup().get();
        View rows = list.findViewById(R.id.recv_address_list);
        waitFor("the seeded address", () -> withText(rows, "王先生") != null);

        list.findViewById(R.id.tv_add_address).performClick();
        Intent add = nextStarted(list);
        NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class, add).setup().get();
        form.findViewById(R.id.tv_save).performClick();
        assertTrue(dialogText().contains("请输入姓名"));
        fill(form, R.id.nnvi_name, "张三");
        fill(form, R.id.nnvi_phone, "1380000");
        form.findViewById(R.id.nnvi_area).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        fill(form, R.id.nnvi_detail, "三元里大道1号");
        form.findViewById(R.id.tv_save).performClick();
        assertTrue(dialogText().contains("手机号码长度不对"));
        fill(form, R.id.nnvi_phone, "13800000009");
        form.findViewById(R.id.tv_save).performClick();
        waitFor("the saved address", form::isFinishing);
        waitFor("the list refreshed by RxBus 120", () -> withText(rows, "张三") != null);
        JsonObject zhang = addresses().get(1);
        assertEquals("三元里大道1号", zhang.get("detail_").getAsString());
        assertTrue(zhang.get("address_").getAsString().length() > 0);

        recyclerRowOf(withText(rows, "张三")).performLongClick();
        pick("设为默认");
        waitFor("the new default", () -> addresses().get(1).get("is_default_").getAsBoolean() && !addresses().get(0).get("is_default_").getAsBoolean());
        recyclerRowOf(withText(rows, "王先生")).performLongClick();
        pick("删除");
        waitFor("the deleted address", () -> addresses().size() == 1);
        assertEquals("张三", addresses().get(0).get("name_").getAsString());

        Intent pickMode = new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class).putExtra("type", 1);
        DeliveryAddressActivity picker = Robolectric.buildActivity(DeliveryAddressActivity.class, pickMode).setup().get();
        View pickRows = picker.findViewById(R.id.recv_address_list);
        waitFor("the addresses", () -> withText(pickRows, "张三") != null);
        recyclerRowOf(withText(pickRows, "张三")).performClick();
        assertTrue(picker.isFinishing());
        DeliveryAddressBean picked = shadowOf(picker).getResultIntent().getParcelableExtra("result");
        assertEquals("张三", picked.getName_());
    }
}
