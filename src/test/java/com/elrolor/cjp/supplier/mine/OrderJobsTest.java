/*
 * Tests the supplier's order work against a local server: the sales report, the order list and its
 * filters, order detail actions, shipping and refund or after-sale replies. The buyer's side of
 * each order is made over HTTP with postForm, or by changing server.state() directly. The
 * supplier's screens are then built with Robolectric and driven by taps. Results are read back as
 * order statuses and rows in the server state. Screens started for a result get that result passed
 * back by hand through receiveResult, because each activity here is built on its own.
 */
package com.elrolor.cjp.supplier.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.customer.ChatP2PActivity;
import com.elrolor.cjp.supplier.mine.view.MineOrderSupplierActivity;
import com.elrolor.cjp.supplier.mine.view.OrderDetailSupplierActivity;
import com.elrolor.cjp.supplier.mine.view.OrderSendActivity;
import com.elrolor.cjp.supplier.shop.fragment.ShopFragment;
import com.elrolor.cjp.supplier.shop.view.ChooseSendWayActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shop's orders, order detail and price, shipping, refunds and after-sale. */
public class OrderJobsTest extends AppTestBase {

    @Test
    public void salesReportCountsThePaidOrder() throws Exception {
        // Marks one order of 2 pieces as paid, so the 7-day report has a sale to total.
        server.state().markOrderPaid(order(), 1);
        SupplierMainActivity main = supplierHome();
        ShopFragment shop = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ShopFragment) shop = (ShopFragment) f;
        android.widget.GridView grid = findGrid(shop.getView());
        // Grid position 3 of the shop page starts the performance report.
        grid.performItemClick(grid, 3, 3);
        android.support.v4.app.FragmentActivity perf = Robolectric.buildActivity(
                com.elrolor.cjp.supplier.shop.view.PerformanceActivity.class, startedActivityOf(main, com.elrolor.cjp.supplier.shop.view.PerformanceActivity.class))
                .setup().visible().get();
        Fragment seven = null;
        for (Fragment f : perf.getSupportFragmentManager().getFragments())
            if (f instanceof com.elrolor.cjp.supplier.shop.fragment.SupplierSevenDayFragment) seven = f;
        TextView sum = seven.getView().findViewById(R.id.tv_sum);
        // The total must include the 136 of the paid order.
        waitFor("the 7-day sales", () -> sum.getText().toString().contains("136"));
        // Also waits until the region data cached in UserPrefs is present and not empty.
        waitFor("the cached regions", () -> com.elrolor.cjp.common.manager.UserPrefs.getInstance().getString(perf, "address_data") != null
                && !com.elrolor.cjp.common.manager.UserPrefs.getInstance().getString(perf, "address_data").isEmpty());
    }

    @Test
    public void unreachableReportsReloadAndAnEmptyPeriodShowsTheEmptyView() throws Exception {
        loginThroughScreens(SUPPLIER, PASSWORD, 1);
        int port = server.port();
        // With the server stopped, the report's first request fails.
        server.stop();
        android.support.v4.app.FragmentActivity perf = Robolectric.buildActivity(
                com.elrolor.cjp.supplier.shop.view.PerformanceActivity.class).setup().visible().get();
        perf.findViewById(R.id.ll_nvg_4).performClick();
        // ll_nvg_4 selects the 90-day report fragment.
        View ninety = fragmentView(perf, com.elrolor.cjp.supplier.shop.fragment.SupplierNigthDayFragment.class);
        View empty = ninety.findViewById(R.id.nev_empty);
        waitFor("the unreachable view", empty::isShown);
        // A new server is started on the same port, so the address the app already uses reaches
        // it; it is then given one paid order.
        server = new cjpserver.StubServer(port);
        server.start();
        server.state().markOrderPaid(order(), 1);
        // The first button inside the empty view reloads the report.
        viewsOfType(empty, android.widget.Button.class).get(0).performClick();
        TextView sum = ninety.findViewById(R.id.tv_sum);
        waitFor("the 90-day sales", () -> sum.isShown() && sum.getText().toString().contains("136"));

        perf.findViewById(R.id.ll_nvg_1).performClick();
        // ll_nvg_1 selects the yesterday report, which also failed while the server was down.
        View yesterday = fragmentView(perf, com.elrolor.cjp.supplier.shop.fragment.SupplieryesterdayFragment.class);
        View emptyYesterday = yesterday.findViewById(R.id.nev_empty);
        waitFor("the unreachable view", emptyYesterday::isShown);
        android.widget.Button reload = viewsOfType(emptyYesterday, android.widget.Button.class).get(0);
        reload.performClick();
        // After the reload the empty view stays without its reload button, and the total stays
        // hidden, because the period has no sales.
        waitFor("the empty report", () -> emptyYesterday.isShown() && !reload.isShown());
        assertTrue(!yesterday.findViewById(R.id.tv_sum).isShown());
    }

    @Test
    public void anUnreadableReportAnswerShowsTheReloadView() throws Exception {
        loginThroughScreens(SUPPLIER, PASSWORD, 1);
        int port = server.port();
        server.stop();
        // A plain HTTP server on the app's port answers every path with status 200 and an HTML
        // body instead of the data the report reads.
        com.sun.net.httpserver.HttpServer busy = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", port), 0);
        busy.createContext("/", ex -> {
            byte[] page = "<html>busy</html>".getBytes();
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        busy.start();
        try {
            android.support.v4.app.FragmentActivity perf = Robolectric.buildActivity(
                    com.elrolor.cjp.supplier.shop.view.PerformanceActivity.class).setup().visible().get();
            perf.findViewById(R.id.ll_nvg_4).performClick();
            View ninety = fragmentView(perf, com.elrolor.cjp.supplier.shop.fragment.SupplierNigthDayFragment.class);
            // The reload view is shown and the report body ll_bg is hidden.
            waitFor("the reload view", () -> ninety.findViewById(R.id.nev_empty).isShown() && !ninety.findViewById(R.id.ll_bg).isShown());
        } finally {
            // Stopped in finally so that the port is freed even if the wait fails.
            busy.stop(0);
        }
    }

    private static View fragmentView(android.support.v4.app.FragmentActivity a, Class<?> type) throws InterruptedException {
        // Waits until a fragment of the type exists and has its view, and then returns the view of
        // the first match.
        waitFor("the fragment " + type.getSimpleName(), () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return true;
            return false;
        });
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    @Test
    public void browseOrdersDialChatAndOpenOne() throws Exception {
        long id = order();
        SupplierMainActivity main = supplierHome();
        ShopFragment shop = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ShopFragment) shop = (ShopFragment) f;
        android.widget.GridView grid = findGrid(shop.getView());
        // Grid position 2 of the shop page starts the order list.
        grid.performItemClick(grid, 2, 2);
        Intent toOrders = nextStarted(main);
        assertEquals(MineOrderSupplierActivity.class.getName(), toOrders.getComponent().getClassName());
        Activity orders = Robolectric.buildActivity(MineOrderSupplierActivity.class, toOrders).setup().visible().get();
        waitFor("the order rows", () -> firstShownWithId(orders.getWindow().getDecorView(), R.id.tv_contact_buyer) != null);
        // The third argument of click is ignored; the first shown contact button must start a dial
        // intent to the buyer's number.
        click(orders, R.id.tv_contact_buyer, null);
        Intent dial = startedActivityOf(orders, null);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + BUYER, dial.getDataString());
        click(orders, R.id.iv_chat, null);
        Intent chat = startedActivityOf(orders, ChatP2PActivity.class);
        assertEquals(ChatP2PActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent's extras must contain the text cjp1.
        assertTrue(chat.getExtras().toString().contains("cjp1"));
        click(orders, R.id.ll_goods_item_only_one, null);
        Intent detail = startedActivityOf(orders, OrderDetailSupplierActivity.class);
        assertEquals(OrderDetailSupplierActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the single-goods row opens the detail for that order's id.
        assertEquals(id, detail.getLongExtra("id", 0));
    }

    @Test
    public void changeTheTotalAndConfirmAnOfflinePayment() throws Exception {
        // Two unpaid orders; the buyer reports an offline payment for the second one.
        long unpaid = order(), offline = order();
        postForm(buyer(), "v1/buyer/order/payByOffline", "order_", "" + offline, "url_", "x", "msg_", "转账");
        supplierHome();
        OrderDetailSupplierActivity detail = detail(unpaid);
        // Reads the private orderDetail field by reflection to be sure the detail has loaded
        // before the edit icon is tapped.
        waitFor("the detail", () -> org.robolectric.util.ReflectionHelpers.getField(detail, "orderDetail") != null && detail.findViewById(R.id.iv_edit_price).isShown());
        detail.findViewById(R.id.iv_edit_price).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.but_right).performClick();
        // Confirming with the total left empty only shows a toast.
        waitForLatestToast("请输入新的订单金额");
        ((EditText) dialog.findViewById(R.id.tv_total)).setText("180");
        dialog.findViewById(R.id.but_right).performClick();
        // A total of 180 is stored on the unpaid order.
        waitFor("the new total", () -> server.state().row("orders", unpaid).get("order_total_").getAsDouble() == 180.0);

        OrderDetailSupplierActivity paidOffline = detail(offline);
        waitForText(paidOffline, "确认收款").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        // Confirming the offline payment sets the order's status to 21.
        waitFor("the payment confirmed", () -> status(offline) == 21);
    }

    @Test
    public void shipAPaidOrder() throws Exception {
        long id = paidAndConfirmedOrder();
        supplierHome();
        OrderDetailSupplierActivity detail = detail(id);
        waitForText(detail, "发货").performClick();
        Intent toSend = nextStarted(detail);
        OrderSendActivity send = Robolectric.buildActivity(OrderSendActivity.class, toSend).setup().visible().get();
        assertEquals(id, toSend.getLongExtra("orderId", 0));
        // Confirming before any goods are chosen only shows a toast.
        send.findViewById(R.id.tv_confirm).performClick();
        waitForLatestToast("请选择要发货的商品");
        android.widget.ListView goods = send.findViewById(R.id.lv_goods_list);
        waitFor("the order's goods", () -> goods.getAdapter().getCount() == 1);
        goods.getAdapter().getView(0, null, goods).performClick();
        send.findViewById(R.id.ll_logistics_company).performClick();
        Intent toWays = nextStarted(send);
        Activity ways = Robolectric.buildActivity(ChooseSendWayActivity.class, toWays).setup().visible().get();
        ((View) waitForText(ways, "顺丰快递").getParent()).performClick();
        // Hands the way-choosing screen's result back to the send screen, which fills in the
        // courier.
        shadowOf(send).receiveResult(toWays, shadowOf(ways).getResultCode(), shadowOf(ways).getResultIntent());
        ((EditText) send.findViewById(R.id.edt_logitics_ordernumber)).setText("SF1234567890");
        send.findViewById(R.id.tv_confirm).performClick();
        // A full shipment sets status 41 and stores one send row with the chosen courier and code.
        waitFor("the shipment", () -> status(id) == 41);
        JsonObject shipment = server.state().rows("sends").get(0);
        assertEquals("顺丰快递", shipment.get("shipping_name_").getAsString());
        assertEquals("SF1234567890", shipment.get("shipping_code_").getAsString());
    }

    @Test
    public void shipPartOfAnOrderThenContinue() throws Exception {
        long id = paidAndConfirmedOrder();
        supplierHome();
        OrderDetailSupplierActivity detail = detail(id);
        waitForText(detail, "发货").performClick();
        Intent toSend = nextStarted(detail);
        OrderSendActivity send = Robolectric.buildActivity(OrderSendActivity.class, toSend).setup().visible().get();
        android.widget.ListView goods = send.findViewById(R.id.lv_goods_list);
        waitFor("the order's goods", () -> goods.getAdapter().getCount() == 1);
        View row = goods.getAdapter().getView(0, null, goods);
        row.performClick();
        ((EditText) row.findViewById(R.id.edt_number_selector_number)).setText("1");
        goods.getAdapter().getView(0, null, goods); // a relayout binds the row again
        send.findViewById(R.id.tv_confirm).performClick();
        // Confirming first without a courier, and then without a tracking number, each gives its
        // own toast.
        waitForLatestToast("请选择发货物流");
        send.findViewById(R.id.ll_logistics_company).performClick();
        Intent toWays = nextStarted(send);
        Activity ways = Robolectric.buildActivity(ChooseSendWayActivity.class, toWays).setup().visible().get();
        ((View) waitForText(ways, "顺丰快递").getParent()).performClick();
        shadowOf(send).receiveResult(toWays, shadowOf(ways).getResultCode(), shadowOf(ways).getResultIntent());
        send.findViewById(R.id.tv_confirm).performClick();
        waitForLatestToast("请填写订单号");
        ((EditText) send.findViewById(R.id.edt_logitics_ordernumber)).setText("SF1234567890");
        send.findViewById(R.id.tv_confirm).performClick();
        // The part shipment sets status 36 and records 1 sent piece on the item.
        waitFor("the part shipped", () -> status(id) == 36);
        assertEquals(1, server.state().row("orders", id).getAsJsonArray("itemList").get(0).getAsJsonObject().get("sended_count_").getAsInt());
        waitFor("the send screen closed", send::isFinishing);
        // Passes the closed send screen's result to the detail, which then offers 继续发货 and lists
        // the shipment.
        shadowOf(detail).receiveResult(toSend, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        waitForText(detail, "继续发货").performClick();
        assertEquals(id, startedActivityOf(detail, OrderSendActivity.class).getLongExtra("orderId", 0));
        // The shipment line opens its send record by the send row's id, and the remark entry opens
        // with the order id.
        clickableParent(waitForText(detail, "顺丰快递, 运单编号:SF1234567890")).performClick();
        long sendId = server.state().rows("sends").get(0).get("id_").getAsLong();
        assertEquals(sendId, startedActivityOf(detail, com.elrolor.cjp.purchases.order.view.SendDetailActivity.class).getLongExtra("id", 0));
        detail.findViewById(R.id.ll_write_remark).performClick();
        assertEquals(id, startedActivityOf(detail, com.elrolor.cjp.purchases.order.view.OrderRemarkActivity.class).getLongExtra("id", 0));
    }

    @Test
    public void handleRefundsAndAfterSale() throws Exception {
        // Three orders: one paid, one paid with a refund request, and one paid, shipped, received
        // and then sent for after-sale.
        long paid = order(), refund = order(), after = order();
        String buyer = buyer();
        server.state().markOrderPaid(paid, 1);
        server.state().markOrderPaid(refund, 1);
        postForm(buyer, "v1/buyer/aftersale/applyRefund", "order_", "" + refund, "reason_", "不想要了");
        server.state().markOrderPaid(after, 1);
        // The order has to be shipped before the buyer can confirm receipt and ask for after-sale.
        ship(after);
        postForm(buyer, "v1/buyer/order/confirmGoodsReceipt", "order_", "" + after);
        postForm(buyer, "v1/buyer/aftersale/applyAfterSale", "order_", "" + after, "reason_", "商品质量问题");
        supplierHome();

        OrderDetailSupplierActivity d1 = detail(paid);
        waitForText(d1, "确认订单").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        // Confirming the paid order sets its status to 31.
        waitFor("the order confirmed", () -> status(paid) == 31);

        OrderDetailSupplierActivity d2 = detail(refund);
        waitForText(d2, "同意退款").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        waitFor("the refund agreed", () -> status(refund) == 121);
        // The detail is opened again so the agreed refund shows its next action.
        OrderDetailSupplierActivity d3 = detail(refund);
        waitForText(d3, "完成退款").performClick();
        Dialog finish = ShadowDialog.getLatestDialog();
        EditText money = findEdit(finish.getWindow().getDecorView());
        // An amount of 0 is refused with a toast; 50.00 is accepted and sets status 131.
        money.setText("0");
        finish.findViewById(R.id.but_right).performClick();
        waitForLatestToast("请填写大于0的退款金额");
        money.setText("50.00");
        finish.findViewById(R.id.but_right).performClick();
        waitFor("the refund finished", () -> status(refund) == 131);

        OrderDetailSupplierActivity d4 = detail(after);
        waitForText(d4, "售后处理").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        // Accepting the after-sale request sets status 91.
        waitFor("the after-sale in progress", () -> status(after) == 91);
    }

    @Test
    public void statusTabsBuyerSearchAndAnOrderWithoutPhone() throws Exception {
        // The unpaid order is taken by 小王 and the paid one by 老李.
        long unpaid = order("小王"), paid = order("老李");
        server.state().markOrderPaid(paid, 1);
        // dropUserPhone(1) removes a user phone in the server state; the contact tap later gets
        // the no-phone dialog.
        server.state().dropUserPhone(1);
        supplierHome();
        MineOrderSupplierActivity orders = Robolectric.buildActivity(MineOrderSupplierActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineOrderSupplierActivity.class)).setup().visible().get();
        android.support.v7.widget.RecyclerView list = ((com.malinskiy.superrecyclerview.SuperRecyclerView) orders.findViewById(R.id.recv_my_order)).getRecyclerView();
        // The list shows the later order first.
        waitFor("both orders", () -> ids(list).equals(java.util.Arrays.asList(paid, unpaid)));
        android.support.v7.widget.RecyclerView tabs = orders.findViewById(R.id.recv_order_status);
        // Status tab 1 shows only the unpaid order and tab 2 only the paid one; tab 0 shows both
        // again.
        tabs.getChildAt(1).performClick();
        waitFor("the unpaid order alone", () -> ids(list).equals(java.util.Arrays.asList(unpaid)));
        tabs.getChildAt(2).performClick();
        waitFor("the paid order alone", () -> ids(list).equals(java.util.Arrays.asList(paid)));
        tabs.getChildAt(0).performClick();
        waitFor("both orders", () -> ids(list).size() == 2);
        orders.findViewById(R.id.view_abo_add).performClick();
        EditText key = orders.findViewById(R.id.edit_key_input);
        key.setText("老李");
        // The search runs through the keyboard's search action; the taker's name finds the paid
        // order, and an unknown name shows the not-found text.
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor("the buyer's order", () -> ids(list).equals(java.util.Arrays.asList(paid)));
        key.setText("没有这人");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitForText(orders, "没有找到相关订单");

        tabs.getChildAt(0).performClick();
        waitFor("both orders", () -> ids(list).size() == 2);
        click(orders, R.id.tv_contact_buyer, null);
        waitFor("the no-phone dialog", () -> ShadowDialog.getLatestDialog() != null
                && shownViewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "没有客户电话信息") != null);
        // Reads every queued started activity and checks that none of them is a dial intent.
        for (Intent i; (i = shadowOf(orders).getNextStartedActivity()) != null; ) assertTrue(!Intent.ACTION_DIAL.equals(i.getAction()));
    }

    @Test
    public void theWaitSendTileOpensTheOrdersToShip() throws Exception {
        order();
        long confirmed = order();
        server.state().markOrderPaid(confirmed, 1);
        // Only the second order is paid and confirmed, so it alone is waiting to be shipped.
        postForm(loginTokenOverHttp(SUPPLIER), "v1/buyer/order/confirmOrder", "order_", "" + confirmed);
        SupplierMainActivity main = supplierHome();
        ShopFragment shop = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ShopFragment) shop = (ShopFragment) f;
        shop.getView().findViewById(R.id.rl_wait_send).performClick();
        Intent toOrders = startedActivityOf(main, MineOrderSupplierActivity.class);
        // The wait-send tile opens the order list with the extra "page" set to 3, and the list
        // then shows only the confirmed order.
        assertEquals(3, toOrders.getIntExtra("page", 0));
        Activity orders = Robolectric.buildActivity(MineOrderSupplierActivity.class, toOrders).setup().visible().get();
        android.support.v7.widget.RecyclerView list = ((com.malinskiy.superrecyclerview.SuperRecyclerView) orders.findViewById(R.id.recv_my_order)).getRecyclerView();
        waitFor("the order to ship alone", () -> ids(list).equals(java.util.Arrays.asList(confirmed)));
    }

    @Test
    public void rejectARefundWithReasonAndPhoto() throws Exception {
        long refund = order();
        server.state().markOrderPaid(refund, 1);
        postForm(buyer(), "v1/buyer/aftersale/applyRefund", "order_", "" + refund, "reason_", "不想要了");
        supplierHome();
        OrderDetailSupplierActivity detail = detail(refund);
        waitForText(detail, "拒绝退款").performClick();
        Dialog reject = ShadowDialog.getLatestDialog();
        ((EditText) reject.findViewById(R.id.yset_reason)).setText("已发货，请走售后");
        // Attaches one photo, picked through the clip, to the reject dialog.
        pickPhotosThroughClip(detail, reject.findViewById(R.id.iv_add_photo), 1);
        reject.findViewById(R.id.but_right).performClick();
        // The refusal sets status 141 and stores the reason, plus an attachment address that
        // contains http.
        waitFor("the refund refused", () -> status(refund) == 141);
        JsonObject r = server.state().rows("refunds").get(0);
        assertEquals("已发货，请走售后", r.get("supply_remark_").getAsString());
        assertTrue(r.get("supply_attachment_").getAsString(), r.get("supply_attachment_").getAsString().contains("http"));
    }

    // ---- screens

    private SupplierMainActivity supplierHome() throws Exception {
        // Logs in through the screens as SUPPLIER and builds the activity that the login started.
        return Robolectric.buildActivity(SupplierMainActivity.class, nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 1))).setup().get();
    }

    private OrderDetailSupplierActivity detail(long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailSupplierActivity.class).putExtra("id", id);
        // Builds the order detail for the given order id, set up and visible.
        return Robolectric.buildActivity(OrderDetailSupplierActivity.class, i).setup().visible().get();
    }

    /** The order ids the list shows, top first. */
    private static java.util.List<Long> ids(android.support.v7.widget.RecyclerView list) {
        // Reads the ids from MyOrderAdapter; the list is empty while no adapter is set.
        java.util.List<Long> out = new java.util.ArrayList<>();
        com.elrolor.cjp.purchases.order.adapter.MyOrderAdapter a = (com.elrolor.cjp.purchases.order.adapter.MyOrderAdapter) list.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) out.add(a.getItem(i).getId_());
        return out;
    }

    private int status(long id) {
        return server.state().row("orders", id).get("status_").getAsInt();
    }

    private static View findText(View v, String text) {
        // Depth-first search that only matches shown TextViews whose text is exactly equal.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static View waitForText(Activity a, String text) throws InterruptedException {
        // Polls until the text is shown, then searches once more and returns the view it finds.
        waitFor("the text " + text, () -> findText(a.getWindow().getDecorView(), text) != null);
        return findText(a.getWindow().getDecorView(), text);
    }

    private static EditText findEdit(View v) {
        // Returns the first shown EditText found depth-first, or null.
        if (v instanceof EditText && v.isShown()) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText f = findEdit(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    private static android.widget.GridView findGrid(View v) {
        // Returns the first GridView found depth-first, or null.
        if (v instanceof android.widget.GridView) return (android.widget.GridView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.GridView f = findGrid(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the first shown view with that id. */
    private static void click(Activity a, int id, String unused) {
        View v = firstShownWithId(a.getWindow().getDecorView(), id);
        // Fails with the id's resource name when no view with that id is shown.
        assertNotNull("no shown view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
    }

    // ---- the other side: the buyer's part of an order, straight to the stand-in

    private String buyer() throws Exception {
        return loginTokenOverHttp(BUYER);
    }

    /** The buyer orders 2 dresses (136.00) from shop 1; the order waits for payment. */
    private long order() throws Exception {
        // The taker is 小王 unless a name is given.
        return order("小王");
    }

    private long order(String taker) throws Exception {
        // Creates the order as the buyer and returns the id_ from the answer's data object.
        return postForm(buyer(), "v1/buyer/order/createOrder", "orderJson",
                "{\"shop_\":1,\"taker_name_\":\"" + taker + "\",\"taker_phone_\":\"13800000001\",\"taker_address_\":\"杭州\","
                        + "\"itemList\":[{\"goods_\":1,\"product_\":1,\"count_\":2}]}")
                .getAsJsonObject("data").get("id_").getAsLong();
    }

    /** An order the buyer paid and the shop confirmed, waiting to be shipped. */
    private long paidAndConfirmedOrder() throws Exception {
        long id = order();
        server.state().markOrderPaid(id, 1);
        // The supplier confirms the paid order over HTTP, as the detail screen would.
        postForm(loginTokenOverHttp(SUPPLIER), "v1/buyer/order/confirmOrder", "order_", "" + id);
        return id;
    }

    private void ship(long id) throws Exception {
        // Reads the order's first item id from the server state and ships both of its pieces in
        // one shipment.
        long item = server.state().row("orders", id).getAsJsonArray("itemList").get(0).getAsJsonObject().get("id_").getAsLong();
        postForm(loginTokenOverHttp(SUPPLIER), "v1/buyer/order/sendOrderGoods", "sendJson", "{\"order_id_\":" + id + ",\"shipping_name_\":\"顺丰速运\","
                + "\"shipping_code_\":\"SF1\",\"itemList\":[{\"item_id_\":" + item + ",\"num_\":2}]}");
    }
}
