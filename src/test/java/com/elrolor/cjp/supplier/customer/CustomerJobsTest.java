package com.elrolor.cjp.supplier.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** S32-S39: the 客户 tab, chat, customer book, groups, old customers (a tall screen, so the lists show their rows). */
@Config(qualifiers = "w400dp-h1600dp")
public class CustomerJobsTest extends AppTestBase {

    @Before
    public void freshNim() {
        NimCloud.reset();
    }

    @Test
    public void conversationsOpenDeleteAndApplications() throws Exception {
        SupplierMainActivity main = home();
        NimCloud.send("cjp1", MessageBuilder.createTextMessage("cjp2", SessionTypeEnum.P2P, "这款还有吗"));
        CustomerFragment tab = customerTab(main);
        View row = waitForText(tab.getView(), "这款还有吗");
        clickableParent(row).performClick();
        assertEquals("cjp1", startedActivityOf(main, ChatP2PActivity.class).getStringExtra("account"));
        tab.getView().findViewById(R.id.iv_from_avatar).performClick();
        assertEquals("cjp1", startedActivityOf(main, CustomerDetailActivity.class).getStringExtra("accId"));
        longClickable(row).performLongClick();
        menu(0);
        waitFor("the conversation gone", () -> NimCloud.recentContacts().isEmpty());
        tab.getView().findViewById(R.id.rl_old_customer_area).performClick();
        startedActivityOf(main, OldCustomerAuditActivity.class);
    }

    @Test
    public void chatWithTheBuyer() throws Exception {
        home();
        NimCloud.send("cjp1", MessageBuilder.createTextMessage("cjp2", SessionTypeEnum.P2P, "这款还有吗"));
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChatP2PActivity.class).putExtra("account", "cjp1");
        ChatP2PActivity chat = Robolectric.buildActivity(ChatP2PActivity.class, i).setup().visible().get();
        waitForText(chat.getWindow().getDecorView(), "这款还有吗");
        EditText input = chat.findViewById(R.id.edt_input);
        input.setText("   ");
        chat.findViewById(R.id.tv_send_message).performClick();
        input.setText("有的，今天发货");
        chat.findViewById(R.id.tv_send_message).performClick();
        waitFor("the reply at the buyer", () -> {
            for (IMMessage m : NimCloud.messagesOf("cjp1")) if ("有的，今天发货".equals(m.getContent())) return true;
            return false;
        });
        int texts = 0;
        for (IMMessage m : NimCloud.messagesOf("cjp1")) if (m.getContent() != null && m.getContent().trim().isEmpty()) texts++;
        assertEquals(0, texts);
    }

    @Test
    public void customerDetailStarCallAndDelete() throws Exception {
        SupplierMainActivity main = home();
        CustomerFragment tab = customerTab(main);
        tab.getView().findViewById(R.id.tv_customer_manager).performClick();
        pull(tab.getView().findViewById(R.id.super_recycle_view));
        clickableParent(waitForText(tab.getView(), "买家小王")).performClick();
        Intent toDetail = startedActivityOf(main, CustomerDetailActivity.class);
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, toDetail).setup().visible().get();
        detail.findViewById(R.id.btn_customer_status).performClick();
        waitFor("the star", () -> server.state().row("clients", 1).get("is_often_").getAsBoolean());
        detail.findViewById(R.id.ll_call_area).performClick();
        Intent dial = startedActivityOf(detail, null);
        assertEquals("tel:" + BUYER, dial.getDataString());
        detail.findViewById(R.id.rl_item_sended_order_area).performClick();
        assertEquals(1, startedActivityOf(detail, CustomerOrderActivity.class).getIntExtra("orderType", -1));

        tab.getView().findViewById(R.id.tv_customer_manager).performClick();
        longClickable(waitForText(tab.getView(), "买家小王")).performLongClick();
        menu(0);
        waitFor("the customer deleted", () -> server.state().rows("clients").isEmpty());
    }

    @Test
    public void customerOrdersPerTab() throws Exception {
        String buyer = loginTokenOverHttp(BUYER);
        long id = postForm(buyer, "v1/buyer/order/createOrder", "orderJson", "{\"shop_\":1,\"taker_name_\":\"小王\",\"taker_phone_\":\"13800000001\","
                + "\"taker_address_\":\"杭州\",\"itemList\":[{\"goods_\":1,\"product_\":1,\"count_\":1}]}")
                .getAsJsonObject("data").get("id_").getAsLong();
        server.state().markOrderPaid(id, 1);
        home();
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomerDetailActivity.class).putExtra("accId", "cjp1");
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, i).setup().visible().get();
        waitFor("the customer", () -> detail.findViewById(R.id.ll_is_customer).isShown());
        detail.findViewById(R.id.rl_item_wait_order_area).performClick();
        Intent toOrders = startedActivityOf(detail, CustomerOrderActivity.class);
        CustomerOrderActivity orders = Robolectric.buildActivity(CustomerOrderActivity.class, toOrders).setup().visible().get();
        View row = (View) waitForText(orders.getWindow().getDecorView(), "韩版碎花连衣裙").getParent();
        row.findViewById(R.id.ll_order_area).performClick();
        startedActivityOf(orders, com.elrolor.cjp.supplier.mine.view.OrderDetailSupplierActivity.class);
    }

    @Test
    public void groupsAddRenameDelete() throws Exception {
        home();
        CustomerGroupActivity groups = Robolectric.buildActivity(CustomerGroupActivity.class).setup().visible().get();
        groups.findViewById(R.id.btn_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        waitForLatestToast("客户分组名不能为空");
        groups.findViewById(R.id.btn_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_name)).setText("批发大客户");
        add.findViewById(R.id.but_right).performClick();
        waitFor("the group", () -> server.state().rows("clientGroups").size() == 1);
        clickableParent(waitForText(groups.getWindow().getDecorView(), "批发大客户")).performClick();
        Intent toGroup = startedActivityOf(groups, CustomerGroupDetailActivity.class);
        CustomerGroupDetailActivity group = Robolectric.buildActivity(CustomerGroupDetailActivity.class, toGroup).setup().visible().get();
        group.findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        waitFor("the group deleted", () -> server.state().rows("clientGroups").isEmpty());
    }

    @Test
    public void addAnOldCustomerByHand() throws Exception {
        home();
        AddOldCustomerActivity add = Robolectric.buildActivity(AddOldCustomerActivity.class).setup().get();
        add.findViewById(R.id.btn_add).performClick();
        waitForLatestToast("请输入姓名");
        ((EditText) add.findViewById(R.id.et_name)).setText("钱七");
        ((EditText) add.findViewById(R.id.et_phone)).setText("1370000");
        add.findViewById(R.id.btn_add).performClick();
        waitForLatestToast("请输入正确手机号码");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000005");
        add.findViewById(R.id.btn_add).performClick();
        waitFor("the old customer", () -> {
            for (JsonObject c : server.state().rows("clients")) if ("13700000005".equals(c.get("phone_").getAsString())) return true;
            return false;
        });
    }

    @Test
    public void inviteFromThePhoneContacts() throws Exception {
        Robolectric.buildContentProvider(DeviceContacts.class).create("com.android.contacts");
        home();
        InviteFromContactActivity invite = Robolectric.buildActivity(InviteFromContactActivity.class).setup().visible().get();
        String[] asked = org.robolectric.Shadows.shadowOf(invite).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.READ_CONTACTS, asked[0]);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(asked[0]);
        invite.onRequestPermissionsResult(1, asked, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        clickableParent(waitForText(invite.getWindow().getDecorView(), "赵一")).performClick();
        clickableParent(waitForText(invite.getWindow().getDecorView(), "钱二")).performClick();
        waitForText(invite.getWindow().getDecorView(), "孙三");
        invite.findViewById(R.id.btn_add).performClick();
        waitFor("the invited contacts", () -> server.state().rows("clients").size() == 3);
    }

    /** The device's address book: three contacts. */
    public static class DeviceContacts extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            c.addRow(new Object[]{"赵一", "137 0000 0001"});
            c.addRow(new Object[]{"钱二", "13700000002"});
            c.addRow(new Object[]{"孙三", "13700000003"});
            return c;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void approveAnApplicationAndListOldCustomers() throws Exception {
        postForm(loginTokenOverHttp(BUYER), "v1/buyer/clientApply/addClientApply", "id_", "1");
        home();
        OldCustomerAuditActivity audit = Robolectric.buildActivity(OldCustomerAuditActivity.class).setup().visible().get();
        waitForText(audit.getWindow().getDecorView(), "同意申请").performClick();
        waitForText(audit.getWindow().getDecorView(), "已同意");
        assertTrue(server.state().row("clients", 1).get("is_often_").getAsBoolean());

        ShopOldCustomerActivity old = Robolectric.buildActivity(ShopOldCustomerActivity.class).setup().visible().get();
        View row = waitForText(old.getWindow().getDecorView(), "买家小王");
        clickableParent(row).performClick();
        startedActivityOf(old, CustomerDetailActivity.class);
        longClickable(row).performLongClick();
        menu(0);
        waitFor("the old customer deleted", () -> server.state().rows("clients").isEmpty());
        waitForLatestToast("删除成功");
    }

    // ---- helpers

    private SupplierMainActivity home() throws Exception {
        return Robolectric.buildActivity(SupplierMainActivity.class, nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 1))).setup().visible().get();
    }

    private static CustomerFragment customerTab(SupplierMainActivity main) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(1);
        waitFor("the customer tab", () -> tab(main) != null && tab(main).getView() != null);
        return tab(main);
    }

    private static CustomerFragment tab(SupplierMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof CustomerFragment) return (CustomerFragment) f;
        return null;
    }

    /** Pulls the list down (its SwipeRefreshLayout's refresh). */
    private static void pull(com.malinskiy.superrecyclerview.SuperRecyclerView list) {
        android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener l =
                org.robolectric.util.ReflectionHelpers.getField(list.getSwipeToRefresh(), "mListener");
        l.onRefresh();
    }

    /** Taps item i of the latest list dialog (SelectDialog). */
    private static void menu(int i) {
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ListView f = findList(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    private static View longClickable(View v) {
        while (!v.isLongClickable()) v = (View) v.getParent();
        return v;
    }

    private static String dump(View v) {
        if (v instanceof TextView) return (v.isShown() ? "" : "!") + ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder(v.getClass().getSimpleName() + (v.isShown() ? "" : "!") + v.getHeight() + "[");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i)));
        return b.append("]").toString();
    }

    private static View waitForText(View root, String text) throws InterruptedException {
        // lists here reload after a 2 s delay, so the looper's clock is moved on while waiting
        long deadline = System.currentTimeMillis() + 15000;
        while (shownTextContaining(root, text) == null) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for the text " + text + " in " + dump(root));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(10);
        }
        return shownTextContaining(root, text);
    }

    // ---- the buyer's side, straight to the stand-in

}
