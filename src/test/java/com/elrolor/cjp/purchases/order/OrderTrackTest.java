/*
 * Covers the buyer's order life cycle from the Mine tab's order lists and the order detail:
 * searching, cancelling, deleting, confirming receipt, viewing logistics, paged search, refund,
 * after-sale, platform intervention, and extending the receipt time. Orders are placed through the
 * app's ApiService (buy) and advanced on the shared server with server.state() or supplier HTTP
 * calls. The tests then drive MineOrderActivity and OrderDetailActivity and the dialogs they open,
 * and check results by reading order status_ and related rows from the server store.
 * ordersFromMine opens the list through a fresh PurchasesMainActivity each time, so each list
 * shows the server's state at that point.
 */
package com.elrolor.cjp.purchases.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.mine.fragment.MineFragment;
import com.elrolor.cjp.purchases.order.view.MineOrderActivity;
import com.elrolor.cjp.purchases.order.view.OrderDetailActivity;
import com.elrolor.cjp.purchases.order.view.SendDetailActivity;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Tracking orders and asking for a refund, from 我的 → 我的订单 (a tall screen, so the lists show every row). */
@Config(qualifiers = "w400dp-h8000dp")
public class OrderTrackTest extends AppTestBase {

    /**
     * Returns the first TextView, in collectViews order, whose text starts with the prefix, or
     * null if none does. It matches a prefix because the shipment line holds more text after the
     * carrier name.
     */
    private static View withTextStart(View root, String prefix) {
        List<View> all = new ArrayList<>();
        collectViews(root, all);
        for (View v : all) if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return v;
        return null;
    }


    /**
     * Clicks the shown view labelled button in the most recent dialog. It must be called after the
     * click that opens the confirmation dialog, or it acts on an older dialog.
     */
    private static void confirmDialog(String button) {
        shownViewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    /** An unpaid order of n pieces of one format, placed as OrderCreateActivity places it (buyNow). */
    private long buy(long goods, long product, int n) {
        // Pays by way 3 and passes null as the second argument. The call blocks until the server
        // replies, so the new row exists when this returns.
        ApiClient.getService(ApiService.class).buyNow("{\"shop_\":1,\"pay_way_\":3,\"taker_name_\":\"王先生\",\"taker_phone_\":\"13800000001\","
                + "\"taker_address_\":\"浙江省杭州市西湖区\",\"taker_detail_\":\"文三路100号\",\"itemList\":[{\"goods_\":" + goods
                + ",\"product_\":" + product + ",\"count_\":" + n + "}]}", null).toBlocking().first();
        // Takes the id of the last row in the order store, which relies on new orders being
        // appended at the end.
        List<JsonObject> orders = server.state().rows("orders");
        return orders.get(orders.size() - 1).get("id_").getAsLong();
    }

    /** Logs in as another account through the screens, waiting for its own token. */
    private void relogin(String phone) throws Exception {
        // The token is read before logging in and then polled until it changes. Logging in again
        // as the same account would time out unless the server issued a new token.
        String before = UserPrefs.getInstance().getToken();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        loginThroughScreens(phone, PASSWORD, 3);
        waitFor("the new token", () -> !before.equals(UserPrefs.getInstance().getToken()));
    }

    private int status(long order) {
        return server.state().row("orders", order).get("status_").getAsInt();
    }

    /**
     * Each call builds a new buyer home and clicks counterId inside the Mine tab, so the list
     * opens on the page that shortcut selects with the server's current data. The started-activity
     * queue is cleared first, so nextStarted returns that shortcut's Intent.
     */
    private MineOrderActivity ordersFromMine(int counterId) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        main.findViewById(R.id.ll_nvg_4).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) f.getView().findViewById(counterId).performClick();
        return Robolectric.buildActivity(MineOrderActivity.class, nextStarted(main)).setup().get();
    }

    @Test
    public void unpaidOrdersAreSearchedCancelledAndDeletedShippedOnesReceived() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        // Three unpaid orders: goods 1/product 1 (the dress), goods 2/product 5 (the cardigan),
        // and goods 1/product 2, which is then paid and shipped.
        long dress = buy(1, 1, 3);
        long cardigan = buy(2, 5, 3);
        long shipped = buy(1, 2, 3);
        server.state().markOrderPaid(shipped, 1);
        // sendOrderGoods is sent with the session token of whoever is logged in, so the test
        // switches to the supplier account to ship and then switches back.
        relogin(SUPPLIER);
        long item = server.state().row("orders", shipped).getAsJsonArray("itemList").get(0).getAsJsonObject().get("id_").getAsLong();
        ApiClient.getService(ApiService.class).sendOrderGoods("{\"order_id_\":" + shipped + ",\"shipping_name_\":\"顺丰\",\"shipping_code_\":\"SF1\","
                + "\"itemList\":[{\"item_id_\":" + item + ",\"num_\":3}]}").toBlocking().first();
        relogin(BUYER);

        MineOrderActivity orders = ordersFromMine(R.id.ll_wait_pay);
        View list = orders.findViewById(R.id.recv_my_order);
        waitFor("the unpaid orders", () -> shownViewWithExactText(list, "针织开衫上衣") != null && shownViewWithExactText(list, "韩版碎花连衣裙") != null);
        EditText key = orders.findViewById(R.id.edit_key_input);
        key.setText("");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Runs all pending main-looper work, so any request or list update from the empty search
        // has happened before the unchanged list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownViewWithExactText(list, "针织开衫上衣") != null);
        key.setText("连衣裙");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search", () -> shownViewWithExactText(list, "针织开衫上衣") == null && shownViewWithExactText(list, "韩版碎花连衣裙") != null);

        shownViewWithExactText(recyclerRowOf(shownViewWithExactText(list, "韩版碎花连衣裙")), "取消付款").performClick();
        confirmDialog("确定");
        // Cancelling the unpaid dress order sets its status to 61.
        waitFor("the cancelled order", () -> status(dress) == 61);

        MineOrderActivity all = ordersFromMine(R.id.ll_nn_order);
        View allList = all.findViewById(R.id.recv_my_order);
        // The cancelled order should be the only one in the full list offering "删除订单", so the
        // first match is the dress order.
        waitFor("the closed order", () -> shownViewWithExactText(allList, "删除订单") != null);
        shownViewWithExactText(allList, "删除订单").performClick();
        confirmDialog("确定");
        // Deleting on the buyer side marks the row with buyer_deleted_ instead of removing it, so
        // the test checks for that field.
        waitFor("the deleted order", () -> server.state().row("orders", dress).has("buyer_deleted_"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", shipped);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        waitFor("the shipped order", () -> shownViewWithExactText(detail.getWindow().getDecorView(), "确认收货") != null);
        // 延长收货 (tv_function3) shows only from the 4th day after shipping (isCanAfter)
        assertEquals(View.GONE, detail.findViewById(R.id.tv_function3).getVisibility());
        shownViewWithExactText(detail.getWindow().getDecorView(), "确认收货").performClick();
        confirmDialog("确定");
        // Confirming receipt sets the status to 51. The same 51 is later used as the "completed"
        // starting point in the after-sale test.
        waitFor("the receipt", () -> status(shipped) == 51);

        View logistics = shownViewWithExactText(detail.getWindow().getDecorView(), "顺丰, 运单编号:SF1");
        while (!logistics.hasOnClickListeners()) logistics = (View) logistics.getParent();
        logistics.performClick();
        Intent send = nextStarted(detail);
        assertEquals(SendDetailActivity.class.getName(), send.getComponent().getClassName());
        SendDetailActivity sendDetail = Robolectric.buildActivity(SendDetailActivity.class, send).setup().get();
        waitFor("the shipment", () -> withTextStart(sendDetail.getWindow().getDecorView(), "物流公司：顺丰") != null);
        // The cardigan order was never touched, so it is still at status 1, the unpaid status
        // every order from buy starts with.
        assertEquals(1, status(cardigan));
    }

    @Test
    public void searchResultsPageOnWithTheKeyword() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        // 21 orders of goods 1, cycling through products 1, 2, 3 (i % 3), all with a name matching
        // "连衣裙". The goods 2 order placed last is the only one that does not match.
        for (int i = 0; i < 21; i++) buy(1, 1 + i % 3, 3);
        buy(2, 5, 3); // the newest order, the only one without 连衣裙
        MineOrderActivity orders = ordersFromMine(R.id.ll_wait_pay);
        SuperRecyclerView list = orders.findViewById(R.id.recv_my_order);
        waitFor("the first page", () -> shownViewWithExactText(list, "针织开衫上衣") != null);
        EditText key = orders.findViewById(R.id.edit_key_input);
        key.setText("连衣裙");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search page holds 20 rows, and the cardigan must be filtered out, so the first page is
        // exactly 20 of the 21 matches.
        waitFor("the search", () -> list.getAdapter().getItemCount() == 20 && shownViewWithExactText(list, "针织开衫上衣") == null);
        list.getRecyclerView().scrollToPosition(19);
        waitFor("the second page", () -> list.getAdapter().getItemCount() >= 21);
        // Exactly 21 after loading more: the second page brings the one remaining match and not
        // the cardigan, which shows that the keyword is sent again with the next page.
        assertEquals(21, list.getAdapter().getItemCount());
    }

    /** The dialog's button with that label (the title may carry the same text). */
    private static View button(android.app.Dialog d, String label) {
        List<View> all = new ArrayList<>();
        collectViews(d.getWindow().getDecorView(), all);
        View last = null;
        for (View v : all) if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) last = v;
        return last;
    }

    @Test
    public void paidOrderAsksForARefundWithCausePhotosAndRemark() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        long order = buy(1, 1, 3);
        server.state().markOrderPaid(order, 1);
        MineOrderActivity orders = ordersFromMine(R.id.ll_wait_send);
        View list = orders.findViewById(R.id.recv_my_order);
        waitFor("the paid order", () -> shownViewWithExactText(list, "申请退款") != null);
        shownViewWithExactText(list, "申请退款").performClick();
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        button(form, "申请退款").performClick();
        // Submitting without a cause only shows a toast. No request is checked here.
        assertTrue(wasToasted("请选择退款原因"));

        // The causes arrive asynchronously. Each poll opens the picker, accepts it once the wheel
        // has a selected label, and otherwise dismisses it so the next poll opens a fresh one.
        waitFor("the causes", () -> {
            form.findViewById(R.id.iv_select_down).performClick();
            com.elrolor.cjp.widget.CycleWheelView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.cwv_cause);
            if (!wheel.getSelectLabel().isEmpty()) return true;
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        // Confirms whatever the wheel shows first without turning it. The server row is expected
        // to record "不想要了".
        ShadowDialog.getLatestDialog().findViewById(R.id.but_confirm).performClick();
        ((EditText) form.findViewById(R.id.yset_reason)).setText("面料起球");
        // Attaches two photos through the clip flow, started from the form's add-photo view in the
        // orders activity.
        pickPhotosThroughClip(orders, form.findViewById(R.id.iv_add_photo), 2);
        button(form, "申请退款").performClick();
        waitFor("the refund application", () -> status(order) == 71);
        JsonObject refund = server.state().rows("refunds").get(0);
        assertEquals("不想要了", refund.get("reason_").getAsString());
        assertEquals("面料起球", refund.get("remark_").getAsString());
        assertEquals(2, refund.get("attachment_").getAsString().split("http").length - 1);
    }

    /** A completed order: shipped, then received by the buyer. */
    private long completedOrder() throws Exception {
        long id = shippedOrder();
        // Receipt is confirmed through the app's ApiService as the logged-in buyer, so the caller
        // must already be logged in as that buyer.
        ApiClient.getService(ApiService.class).confirmGoodsReceipt(id).toBlocking().first();
        return id;
    }

    /** A paid order the supplier shipped whole (its app's call). */
    private long shippedOrder() throws Exception {
        long id = buy(1, 1, 3);
        server.state().markOrderPaid(id, 1);
        long item = server.state().row("orders", id).getAsJsonArray("itemList").get(0).getAsJsonObject().get("id_").getAsLong();
        // Ships all 3 pieces of the single item with the supplier's token over HTTP, while the app
        // stays logged in as the buyer.
        postForm(loginTokenOverHttp(SUPPLIER), "v1/buyer/order/sendOrderGoods", "sendJson", "{\"order_id_\":" + id
                + ",\"shipping_name_\":\"顺丰\",\"shipping_code_\":\"SF2\",\"itemList\":[{\"item_id_\":" + item + ",\"num_\":3}]}");
        return id;
    }

    /** Opens the form's cause picker until the causes are in, turns the wheel to the cause and confirms. */
    private static void pickCause(android.app.Dialog form, String cause) throws Exception {
        // Polls until the picker's labels contain the wanted cause. Each failed poll dismisses the
        // picker so the next click opens a new one.
        waitFor("the causes", () -> {
            form.findViewById(R.id.iv_select_down).performClick();
            com.elrolor.cjp.widget.CycleWheelView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.cwv_cause);
            if (wheel.getLabels() != null && wheel.getLabels().contains(cause)) return true;
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        com.elrolor.cjp.widget.CycleWheelView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.cwv_cause);
        // Turns the wheel to the cause's index in its label list. An absent cause cannot reach
        // this point, because the wait above requires it.
        wheel.setSelection(wheel.getLabels().indexOf(cause));
        shadowOf(Looper.getMainLooper()).idle();
        // Measures and lays out the wheel at width 300 and its own layout height before reading
        // getSelectLabel. This relies on that height being a fixed value, since it is used with
        // EXACTLY.
        int h = wheel.getLayoutParams().height;
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, h);
        assertEquals(cause, wheel.getSelectLabel());
        ShadowDialog.getLatestDialog().findViewById(R.id.but_confirm).performClick();
    }

    @Test
    public void completedOrderGetsAfterSaleWhichTheBuyerFinishes() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        long order = completedOrder();
        MineOrderActivity orders = ordersFromMine(R.id.ll_nn_order);
        View list = orders.findViewById(R.id.recv_my_order);
        waitFor("the completed order", () -> shownViewWithExactText(list, "申请售后") != null);
        shownViewWithExactText(list, "申请售后").performClick();
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        button(form, "申请售后").performClick();
        // Each missing field only shows a toast: first the cause, then the reason.
        assertTrue(wasToasted("请选择售后原因"));
        pickCause(form, "其他原因");
        button(form, "申请售后").performClick();
        assertTrue(wasToasted("请填写申请理由"));
        // Still 51 after the two rejected submits, which shows that neither sent an application.
        assertEquals(51, status(order));
        ((EditText) form.findViewById(R.id.yset_reason)).setText("面料起球");
        button(form, "申请售后").performClick();
        // A valid application sets the order to 81 and adds a row to afterSales with the cause and
        // the typed reason.
        waitFor("the after-sale application", () -> status(order) == 81);
        JsonObject afterSale = server.state().rows("afterSales").get(0);
        assertEquals("其他原因", afterSale.get("reason_").getAsString());
        assertEquals("面料起球", afterSale.get("remark_").getAsString());
        waitForLatestToast("已提交售后申请");
        waitFor("the new status's button", () -> shownViewWithExactText(list, "申请超级批介入") != null);

        // the supplier takes the after-sale up, then the buyer ends it
        postForm(loginTokenOverHttp(SUPPLIER), "v1/buyer/aftersale/afterProcess", "order_", String.valueOf(order));
        MineOrderActivity again = ordersFromMine(R.id.ll_nn_order);
        View list2 = again.findViewById(R.id.recv_my_order);
        waitFor("完成售后", () -> shownViewWithExactText(list2, "完成售后") != null);
        shownViewWithExactText(list2, "完成售后").performClick();
        confirmDialog("确定");
        // Finishing the after-sale sets status 101 on both the order and its afterSales row.
        waitFor("the finished after-sale", () -> status(order) == 101);
        assertEquals(101, server.state().rows("afterSales").get(0).get("status_").getAsInt());
    }

    @Test
    public void orderInRefundAsksForPlatformInterventionFromItsDetail() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        long order = buy(1, 1, 3);
        server.state().markOrderPaid(order, 1);
        // Applies for the refund through the app's ApiService with an empty remark and null as the
        // last argument, so the order is already in refund when the list opens.
        ApiClient.getService(ApiService.class).applyRefund(order, "不想要了", "", null).toBlocking().first();
        MineOrderActivity orders = ordersFromMine(R.id.ll_nn_order);
        View list = orders.findViewById(R.id.recv_my_order);
        waitFor("the order in refund", () -> shownViewWithExactText(list, "申请超级批介入") != null);
        firstShownWithId(list, R.id.ll_goods_item_only_one).performClick();
        Intent open = nextStarted(orders);
        assertEquals(order, open.getLongExtra("id", 0));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        waitFor("the detail's button", () -> shownViewWithExactText(detail.getWindow().getDecorView(), "申请超级批介入") != null);
        shownViewWithExactText(detail.getWindow().getDecorView(), "申请超级批介入").performClick();
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        // The dialog's submit button is labelled "申请惠采宝介入", unlike the "申请超级批介入" button that
        // opened it.
        button(form, "申请惠采宝介入").performClick();
        assertTrue(wasToasted("请选择您期望的处理方式"));
        // For this form the picker holds the expected handling, and the chosen label is stored as
        // apply_way_.
        pickCause(form, "卖家不处理");
        ((EditText) form.findViewById(R.id.yset_reason)).setText("卖家一直不回复");
        pickPhotosThroughClip(detail, form.findViewById(R.id.iv_add_photo), 1);
        // the attached photo opens in the viewer
        viewsOfType(form.findViewById(R.id.piuv_goods_image), android.widget.ImageView.class).get(0).performClick();
        Intent look = nextStarted(detail);
        assertEquals(com.elrolor.cjp.common.photovideo.view.LookPhotoActivity.class.getName(), look.getComponent().getClassName());
        assertEquals(0, look.getIntExtra("index", -1));
        button(form, "申请惠采宝介入").performClick();
        // A successful intervention request sets status 152 and adds a row to intervenes with the
        // way, the reason and the attachment URLs.
        waitFor("the intervention", () -> status(order) == 152);
        JsonObject intervene = server.state().rows("intervenes").get(0);
        assertEquals("卖家不处理", intervene.get("apply_way_").getAsString());
        assertEquals("卖家一直不回复", intervene.get("apply_reason_").getAsString());
        assertTrue(intervene.get("apply_attachment_").getAsString().contains("http"));
    }

    @Test
    public void orderShippedDaysAgoIsExtendedOnceThenReceivedFromTheList() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        long order = shippedOrder();
        // Moves the shipping time 5 days back, past the point from which 延长收货 is offered.
        server.state().shippedDaysAgo(order, 5);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", order);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        View extend = detail.findViewById(R.id.tv_function3);
        waitFor("延长收货", extend::isShown);
        assertEquals("延长收货", ((TextView) extend).getText().toString());
        extend.performClick();
        assertTrue(viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "延长收货时间") != null);
        confirmDialog("确定");
        // extended once: the button goes
        waitFor("the extension", () -> server.state().row("orders", order).get("is_prolong_").getAsBoolean() && extend.getVisibility() == View.GONE);
        assertEquals(41, status(order));

        // Reads shop 1's can_apply_ before receipt. Confirming receipt must add exactly the order
        // total, for example a balance b plus a total t gives b + t.
        double balance = server.state().row("shops", 1).get("can_apply_").getAsDouble();
        MineOrderActivity orders = ordersFromMine(R.id.ll_nn_order);
        View list = orders.findViewById(R.id.recv_my_order);
        waitFor("确认收货", () -> shownViewWithExactText(list, "确认收货") != null);
        shownViewWithExactText(list, "确认收货").performClick();
        confirmDialog("确定");
        waitFor("the receipt", () -> status(order) == 51);
        double total = server.state().row("orders", order).get("order_total_").getAsDouble();
        assertEquals(balance + total, server.state().row("shops", 1).get("can_apply_").getAsDouble(), 0.001);
        waitFor("the completed order's button", () -> shownViewWithExactText(list, "申请售后") != null);

        // a list row's 延长收货 asks too
        long listed = shippedOrder();
        server.state().shippedDaysAgo(listed, 5);
        View rows = ordersFromMine(R.id.ll_nn_order).findViewById(R.id.recv_my_order);
        waitFor("the row's 延长收货", () -> shownViewWithExactText(rows, "延长收货") != null);
        shownViewWithExactText(rows, "延长收货").performClick();
        confirmDialog("确定");
        waitFor("the row's extension", () -> server.state().row("orders", listed).get("is_prolong_").getAsBoolean());
    }
}
