/*
 * Pays for orders created on OrderCreateActivity and checks the outcome on three sides: the next
 * screen started, the latest toast, and the order's status_ in the server state. submitOrder logs
 * a certified buyer in once per test, reaches the order screen either through the goods detail
 * (type 1) or with a hand-built intent (type 2), picks the pay method, submits, and waits for a
 * new orders row. Alipay and WeChat Pay answers come from static switches on PayTask and
 * WXAPIFactory, which every test sets as needed and the @After method resets. A paid status only
 * appears after markOrderPaid, which acts as the platform's notice.
 */
package com.elrolor.cjp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupActivityPayDetailActivity;
import com.elrolor.cjp.purchases.order.view.MineOrderActivity;
import com.elrolor.cjp.purchases.order.view.OrderCreateActivity;
import com.elrolor.cjp.purchases.order.view.OrderPayActivity;
import com.elrolor.cjp.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/** An order submitted on OrderCreateActivity is paid through PayManager with Alipay or WeChat Pay. */
public class PayTest extends AppTestBase {

    @After
    public void payStandInsBackToUnpaid() {
        // The switches are static and outlive a test, so both are put back to unpaid to keep later
        // tests from inheriting a paid answer.
        PayTask.setAnswerPaid(false);
        WXAPIFactory.setPayAnswerPaid(false);
    }

    @Test
    public void alipayPaidOrderWaitsForThePlatformNoticeThenShips() throws Exception {
        PayTask.setAnswerPaid(true);
        List<Integer> events = new ArrayList<>();
        // Collects the type of every bus event of this class; a successful Alipay payment must
        // post type 123, and the subscription is dropped afterwards.
        Subscription bus = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(b -> events.add(b.type));
        OrderCreateActivity create = submitOrder(1, 1, 1, R.id.ll_pay_with_alipay);
        Intent next = nextStarted(create);
        assertEquals(MineOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains(123));
        bus.unsubscribe();
        JsonObject order = lastOrder();
        // A client-side success alone leaves the order at status 1; only the notice sent with
        // markOrderPaid moves it to 21.
        assertEquals(1, order.get("status_").getAsInt());
        server.state().markOrderPaid(order.get("id_").getAsLong(), 2);
        assertEquals(21, lastOrder().get("status_").getAsInt());
    }

    @Test
    public void unpaidAlipayAndCancelledWeChatPayLeaveTheOrderUnpaid() throws Exception {
        OrderCreateActivity create = submitOrder(1, 1, 1, R.id.ll_pay_with_alipay);
        Intent next = nextStarted(create);
        assertEquals(MineOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lastOrder().get("status_").getAsInt());

        // payOption 0 skips the tap and keeps WeChat Pay, the default; this order uses product 2.
        OrderCreateActivity second = submitOrder(1, 1, 2, 0);
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted(second)).setup().get();
        // Advances the main looper by 600 ms before looking for the screen the WeChat answer
        // screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MineOrderActivity.class.getName(), nextStarted(answer).getComponent().getClassName());
        assertTrue(answer.isFinishing());
        assertEquals(1, lastOrder().get("status_").getAsInt());
    }

    @Test
    public void paidGroupOrderReturnsFromWeChatPayToItsPayDetail() throws Exception {
        WXAPIFactory.setPayAnswerPaid(true);
        // Type 2 builds the order intent directly, here for goods 4 and product 8.
        OrderCreateActivity create = submitOrder(2, 4, 8, 0);
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted(create)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent detail = nextStarted(answer);
        assertEquals(GroupActivityPayDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The pay detail opened after WeChat Pay must carry the id of the order just created.
        assertEquals(lastOrder().get("id_").getAsLong(), detail.getLongExtra("orderId", 0));
    }

    /**
     * A certified buyer logged in; OrderCreateActivity reached for 3 pieces of one product: for type 1 through the
     * goods detail's 立即购买 and its format window, for type 2 with the intent the group goods detail builds;
     * then the pay method tapped (0 keeps WeChat Pay) and 提交.
     */
    private OrderCreateActivity submitOrder(int type, long goods, long product, int payOption) throws Exception {
        // JUnit makes a new instance for each test, so loggedIn starts false every time; a second
        // submitOrder in the same test skips the login.
        if (!loggedIn) {
            loginThroughScreens(BUYER, PASSWORD, 0);
            server.state().certifyBuyer(server.state().userId(BUYER));
            loggedIn = true;
        }
        // The row count taken before submitting is what the final wait compares against to notice
        // the new order.
        int before = server.state().rows("orders").size();
        JsonObject g = server.state().row("goods", goods);
        Intent start;
        if (type == 1) {
            Intent detailStart = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", goods);
            GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, detailStart).setup().get();
            waitFor("the goods detail", () -> withText(detail.getWindow().getDecorView(), g.get("name_").getAsString()) != null);
            // Clearing earlier started intents makes nextStarted(detail) return the one produced
            // by the format window's confirm.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            detail.findViewById(R.id.btn_buy_now).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            waitFor("the format window", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            waitFor("the formats", () -> withText(window, "白色,M") != null);
            View row = withText(window, "白色,M");
            while (row.findViewById(R.id.tv_number_selector_add) == null) row = (View) row.getParent();
            // Taps add batch_number_ times, so the chosen count equals the goods row's batch size.
            for (int i = 0; i < g.get("batch_number_").getAsInt(); i++) row.findViewById(R.id.tv_number_selector_add).performClick();
            window.findViewById(R.id.btn_sure).performClick();
            start = nextStarted(detail);
            assertEquals(1, start.getIntExtra("type", 0));
        } else {
            // The hand-built data mirrors what the group goods detail passes: one shop and one
            // item whose count_ is the batch size.
            String data = "{\"shop_id_\":" + g.get("shop_").getAsLong() + ",\"shop_name_\":\"店\",\"itemList\":[{\"goods_\":" + goods
                    + ",\"product_\":" + product + ",\"count_\":" + g.get("batch_number_").getAsInt() + ",\"status_\":2,\"shop_\":"
                    + g.get("shop_").getAsLong() + "}]}";
            start = new Intent(RuntimeEnvironment.getApplication(), OrderCreateActivity.class).putExtra("data", data).putExtra("type", type);
        }
        assertEquals(OrderCreateActivity.class.getName(), start.getComponent().getClassName());
        OrderCreateActivity create = Robolectric.buildActivity(OrderCreateActivity.class, start).setup().get();
        // The screen is ready once the default address, with 王先生 in its name line, has loaded.
        waitFor("the default address", () -> ((TextView) create.findViewById(R.id.tv_name_phone)).getText().toString().contains("王先生"));
        if (payOption != 0) {
            // A real-time pause comes before the pay-method tap.
            Thread.sleep(350);
            create.findViewById(payOption).performClick();
        }
        create.findViewById(R.id.tv_submit).performClick();
        waitFor("the order", () -> server.state().rows("orders").size() > before);
        return create;
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // Returns the first match in depth-first order and null when none is found, unlike
        // clickText, which clicks every match.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private boolean loggedIn;

    /**
     * Treats the last row of orders as the order just created.
     */
    private JsonObject lastOrder() {
        List<JsonObject> orders = server.state().rows("orders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void orderLeftUnpaidByAlipayIsPaidAgainFromTheOrderList() throws Exception {
        OrderCreateActivity create = submitOrder(1, 1, 1, R.id.ll_pay_with_alipay);
        MineOrderActivity orders = Robolectric.buildActivity(MineOrderActivity.class, nextStarted(create)).setup().get();
        View list = orders.findViewById(R.id.recv_my_order);
        waitFor("the unpaid order", () -> shownViewWithExactText(list, "付款") != null);
        shownViewWithExactText(list, "付款").performClick();
        Intent payStart = nextStarted(orders);
        assertEquals(OrderPayActivity.class.getName(), payStart.getComponent().getClassName());
        long order = lastOrder().get("id_").getAsLong();
        assertEquals(order, payStart.getLongExtra("orderId", 0));
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payStart).setup().get();
        withText(pay.getWindow().getDecorView(), "支付宝支付").performClick();
        // The count of orders PayTask has seen so far; the refused attempt must add exactly one,
        // and the next attempt is the entry at tries + 1.
        int tries = PayTask.orders.size();
        withText(pay.getWindow().getDecorView(), "确认支付").performClick();
        waitFor("the refused payment", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()) && PayTask.orders.size() == tries + 1);
        // A refused payment leaves the pay screen open so the user can try again.
        assertTrue(!pay.isFinishing());

        PayTask.setAnswerPaid(true);
        withText(pay.getWindow().getDecorView(), "确认支付").performClick();
        waitFor("the paid order", pay::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The second attempt's order string must contain the order's code_.
        assertTrue(PayTask.orders.get(tries + 1).contains(lastOrder().get("code_").getAsString()));
        // the platform's notice arrives; the list reloads on the pay screen's answer
        server.state().markOrderPaid(order, 2);
        // The order list reloads on the pay screen's answer and then shows 申请退款 instead of 付款.
        shadowOf(orders).receiveResult(payStart, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        waitFor("the paid order in the list", () -> shownViewWithExactText(list, "申请退款") != null && shownViewWithExactText(list, "付款") == null);
    }
}
