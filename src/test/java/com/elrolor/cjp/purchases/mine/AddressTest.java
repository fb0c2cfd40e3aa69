/*
 * Tests delivery addresses end to end: the list opened from the Mine tab, the add and edit form
 * with its checks, the long-press menu that sets the default, deletes or edits, the pick mode that
 * returns a result, and the order screen that uses that pick mode. The tall screen set in @Config
 * lets the RecyclerView create every row. withText, fill, dialogText and pick find views by text,
 * fill NormalNameValueItem fields and drive the menu dialog. After each action the server's
 * addresses rows are read back; row 0 is the seeded default address and row 1 is the one added by
 * the test.
 */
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
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.order.view.OrderCreateActivity;
import com.elrolor.cjp.widget.CycleWheelView;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Delivery addresses from 我的 → 收货地址, and picking one as OrderCreateActivity does. */
@Config(qualifiers = "w400dp-h8000dp")
public class AddressTest extends AppTestBase {

    /**
     * Matches when the text only contains the argument, and returns the first view in collectViews
     * order, or null when none matches.
     */
    private static View withText(View root, String text) {
        List<View> all = new ArrayList<>();
        collectViews(root, all);
        for (View v : all) if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        return null;
    }

    /**
     * Writes into the inner EditText of a NormalNameValueItem, which is where the form reads its
     * value.
     */
    private static void fill(Activity a, int id, String text) {
        ((NormalNameValueItem) a.findViewById(id)).getContentEditText().setText(text);
    }

    /**
     * Joins the text of every text view in the latest dialog, separated by '|', so that an
     * assertion can look for a message anywhere in it.
     */
    private static String dialogText() {
        List<View> all = new ArrayList<>();
        collectViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        StringBuilder b = new StringBuilder();
        for (View v : all) if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        return b.toString();
    }

    /**
     * Builds each menu row fresh and item-clicks every row that contains the entry, passing the
     * index as both position and id.
     */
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

    /** The buyer logs in through the screens and opens 我的 → 收货地址. */
    private DeliveryAddressActivity loginAndOpenTheAddresses() throws Exception {
        // The final argument 3 is passed to AppTestBase's login helper as is.
        loginThroughScreens(BUYER, PASSWORD, 3);
        // Clears the intents login started, so that nextStarted returns the address list's intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        main.findViewById(R.id.ll_nvg_4).performClick();
        // Taps the address item on the MineFragment's view, which starts the address list screen.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) f.getView().findViewById(R.id.ll_nn_mine_address).performClick();
        DeliveryAddressActivity list = Robolectric.buildActivity(DeliveryAddressActivity.class, nextStarted(main)).setup().get();
        return list;
    }

    @Test
    public void addressesAreAddedMadeDefaultDeletedAndPicked() throws Exception {
        DeliveryAddressActivity list = loginAndOpenTheAddresses();
        View rows = list.findViewById(R.id.recv_address_list);
        waitFor("the seeded address", () -> withText(rows, "王先生") != null);

        list.findViewById(R.id.tv_add_address).performClick();
        Intent add = nextStarted(list);
        NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class, add).setup().get();
        // Saving an empty form shows the name prompt in a dialog and sends nothing.
        form.findViewById(R.id.tv_save).performClick();
        assertTrue(dialogText().contains("请输入姓名"));
        fill(form, R.id.nnvi_name, "张三");
        // A short phone number, with the other fields valid, isolates the phone-length check that
        // follows.
        fill(form, R.id.nnvi_phone, "1380000");
        form.findViewById(R.id.nnvi_area).performClick();
        // Accepts the area picker's preselected region.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        fill(form, R.id.nnvi_detail, "三元里大道1号");
        form.findViewById(R.id.tv_save).performClick();
        assertTrue(dialogText().contains("手机号码长度不对"));
        fill(form, R.id.nnvi_phone, "13800000009");
        form.findViewById(R.id.tv_save).performClick();
        waitFor("the saved address", form::isFinishing);
        // The list does not reload by itself; it waits for the RxBus event the save posts.
        waitFor("the list refreshed by RxBus 120", () -> withText(rows, "张三") != null);
        // The new address is the second row, after the seeded one.
        JsonObject zhang = addresses().get(1);
        assertEquals("三元里大道1号", zhang.get("detail_").getAsString());
        assertTrue(zhang.get("address_").getAsString().length() > 0);

        // A long press on the row opens the menu dialog that pick drives.
        recyclerRowOf(withText(rows, "张三")).performLongClick();
        pick("设为默认");
        // Setting the new address as default must clear the flag on the seeded address.
        waitFor("the new default", () -> addresses().get(1).get("is_default_").getAsBoolean() && !addresses().get(0).get("is_default_").getAsBoolean());
        recyclerRowOf(withText(rows, "王先生")).performLongClick();
        pick("删除");
        waitFor("the deleted address", () -> addresses().size() == 1);
        // Deleting the seeded address leaves only the new one.
        assertEquals("张三", addresses().get(0).get("name_").getAsString());

        // Extra type 1 opens the list in pick mode: tapping a row finishes the screen and returns
        // the address under "result".
        Intent pickMode = new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class).putExtra("type", 1);
        DeliveryAddressActivity picker = Robolectric.buildActivity(DeliveryAddressActivity.class, pickMode).setup().get();
        View pickRows = picker.findViewById(R.id.recv_address_list);
        waitFor("the addresses", () -> withText(pickRows, "张三") != null);
        recyclerRowOf(withText(pickRows, "张三")).performClick();
        assertTrue(picker.isFinishing());
        DeliveryAddressBean picked = shadowOf(picker).getResultIntent().getParcelableExtra("result");
        assertEquals("张三", picked.getName_());
    }

    @Test
    public void anAddressIsEditedAndTickedAsTheDefault() throws Exception {
        // Adds a second, non-default address over HTTP before the screens open, so the list starts
        // with two rows.
        postForm(loginTokenOverHttp(BUYER), "v1/buyer/address/addAddress", "name_", "李四", "phone_", "13800000008",
                "address_", "浙江省 杭州市 上城区", "detail_", "机场路2号", "is_default_", "false");
        DeliveryAddressActivity list = loginAndOpenTheAddresses();
        View rows = list.findViewById(R.id.recv_address_list);
        waitFor("both addresses", () -> withText(rows, "王先生") != null && withText(rows, "李四") != null);

        // the default address's menu has no 设为默认, so 编辑 comes first
        recyclerRowOf(withText(rows, "王先生")).performLongClick();
        // The default address's menu must not offer setting it as default.
        assertTrue(!dialogText().contains("设为默认"));
        pick("编辑");
        // Edit passes the chosen address under "data".
        assertEquals("王先生", nextStarted(list).<DeliveryAddressBean>getParcelableExtra("data").getName_());

        recyclerRowOf(withText(rows, "李四")).performLongClick();
        pick("编辑");
        Intent edit = nextStarted(list);
        // Edit mode is type 2; the form shows the edit title and is prefilled with the stored
        // phone.
        assertEquals(2, edit.getIntExtra("type", 0));
        NewAddressActivity form = Robolectric.buildActivity(NewAddressActivity.class, edit).setup().get();
        assertNotNull(withText(form.findViewById(R.id.tpl_title), "编辑收货地址"));
        assertEquals("13800000008", ((NormalNameValueItem) form.findViewById(R.id.nnvi_phone)).getContent());
        // Checks the validation in order: an empty phone, then a phone with a wrong prefix, then
        // an empty detail. Each gives its own dialog message.
        fill(form, R.id.nnvi_phone, "");
        form.findViewById(R.id.tv_save).performClick();
        assertTrue(dialogText().contains("请输入手机号码"));
        fill(form, R.id.nnvi_phone, "12800000008");
        form.findViewById(R.id.tv_save).performClick();
        assertTrue(dialogText().contains("请输入正错的手机号码"));
        fill(form, R.id.nnvi_phone, "13800000008");
        fill(form, R.id.nnvi_detail, "");
        form.findViewById(R.id.tv_save).performClick();
        assertTrue(dialogText().contains("请输入详细地址"));
        fill(form, R.id.nnvi_detail, "机场路8号");
        // the picker lists the region tree the home cached (the stand-in's regions); the user turns it to 广东省 广州市 白云区
        form.findViewById(R.id.nnvi_area).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<CycleWheelView> wheels = viewsOfType(picker, CycleWheelView.class);
        // The first wheel lists the two provinces, and selecting the second makes the city wheel
        // reload after a delay, hence the wait.
        assertEquals(List.of("浙江省", "广东省"), wheels.get(0).getLabels());
        wheels.get(0).setSelection(1);
        waitFor("the cities of 广东省", () -> List.of("广州市").equals(wheels.get(1).getLabels()));
        // Selecting index 1 of the district wheel gives 白云区, and confirming writes the three
        // names, joined by spaces, into the area field.
        wheels.get(2).setSelection(1);
        waitFor("白云区", () -> "白云区".equals(wheels.get(2).getSelectLabel()));
        withText(picker, "确定").performClick();
        assertEquals("广东省 广州市 白云区", ((NormalNameValueItem) form.findViewById(R.id.nnvi_area)).getContent());
        // Ticking default with the save must move the flag from the seeded address to this one.
        form.findViewById(R.id.check_set_default).performClick();
        form.findViewById(R.id.tv_save).performClick();
        waitFor("the saved address", form::isFinishing);
        assertEquals(2, addresses().size());
        JsonObject li = addresses().get(1);
        assertEquals("机场路8号", li.get("detail_").getAsString());
        assertEquals("广东省 广州市 白云区", li.get("address_").getAsString());
        assertTrue(li.get("is_default_").getAsBoolean());
        assertTrue(!addresses().get(0).get("is_default_").getAsBoolean());
        waitFor("the list refreshed by RxBus 120", () -> withText(rows, "机场路8号") != null);

        // the default address's 删除 is its second entry; the other address becomes the default
        recyclerRowOf(withText(rows, "李四")).performLongClick();
        pick("删除");
        waitFor("the deleted address", () -> addresses().size() == 1);
        // After the default address is deleted, the remaining address must hold the default flag.
        assertEquals("王先生", addresses().get(0).get("name_").getAsString());
        assertTrue(addresses().get(0).get("is_default_").getAsBoolean());
    }

    @Test
    public void theOrderScreenPicksAnotherAddress() throws Exception {
        postForm(loginTokenOverHttp(BUYER), "v1/buyer/address/addAddress", "name_", "李四", "phone_", "13800000008",
                "address_", "广东省 广州市 白云区", "detail_", "机场路2号", "is_default_", "false");
        loginThroughScreens(BUYER, PASSWORD, 3);
        // Certifies the buyer on the server before the purchase path is opened.
        server.state().certifyBuyer(server.state().userId(BUYER));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent goods = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", 1L);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, goods).setup().get();
        waitFor("the goods detail", () -> viewWithExactText(detail.getWindow().getDecorView(), "韩版碎花连衣裙") != null);
        detail.findViewById(R.id.btn_buy_now).performClick();
        waitFor("the format window", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && viewWithExactText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "白色,M") != null);
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View format = viewWithExactText(window, "白色,M");
        while (!(format.getParent() instanceof android.support.v7.widget.RecyclerView)) format = (View) format.getParent();
        for (int i = 0; i < 3; i++) format.findViewById(R.id.tv_number_selector_add).performClick(); // the shop sells from 3 pieces
        window.findViewById(R.id.btn_sure).performClick();
        // The order screen is built from the intent that buy now started.
        OrderCreateActivity order = Robolectric.buildActivity(OrderCreateActivity.class, startedActivityOf(detail, OrderCreateActivity.class)).setup().get();
        TextView namePhone = order.findViewById(R.id.tv_name_phone);
        // The order opens with the default address.
        waitFor("the default address", () -> namePhone.getText().toString().contains("王先生"));

        order.findViewById(R.id.ll_address).performClick();
        // Peeks without consuming, so that nextStarted still gets the same intent; the tap must
        // use request code 17.
        assertEquals(17, shadowOf(order).peekNextStartedActivityForResult().requestCode);
        Intent pickStart = nextStarted(order);
        assertEquals(1, pickStart.getIntExtra("type", 0));
        DeliveryAddressActivity picker = Robolectric.buildActivity(DeliveryAddressActivity.class, pickStart).setup().get();
        View rows = picker.findViewById(R.id.recv_address_list);
        waitFor("the addresses", () -> withText(rows, "李四") != null);
        recyclerRowOf(withText(rows, "李四")).performClick();
        // Robolectric does not link the two activities, so the picker's result code and intent are
        // handed to the order screen by hand.
        shadowOf(order).receiveResult(pickStart, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The order screen must show the picked address's name and detail.
        assertTrue(namePhone.getText().toString().contains("李四"));
        assertTrue(((TextView) order.findViewById(R.id.tv_address_detail)).getText().toString().contains("机场路2号"));
    }
}
