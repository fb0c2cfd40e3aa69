/*
 * Exercises the supplier's withdrawal screens against the test server. The first test needs
 * income, so completedOrderOfShop1 first puts a finished 136.00 order on shop 1, using HTTP calls
 * and one direct state change. The supplier then logs in through the screens and opens the
 * withdraw screen from the shop fragment. There it applies for 100.00 with an SMS code read from
 * the server, then follows the success dialog to the records and the income details. The other two
 * tests start ApplyCashActivity straight from an intent carrying sum, name and phone extras. One
 * checks the name and amount refusals, the other a code request made while the server is stopped.
 */
package com.elrolor.cjp.supplier.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.shop.fragment.ShopFragment;
import com.elrolor.cjp.supplier.withdraw.view.ApplicationRecordActivity;
import com.elrolor.cjp.supplier.withdraw.view.ApplyCashActivity;
import com.elrolor.cjp.supplier.withdraw.view.IncomDetailActivity;
import com.elrolor.cjp.supplier.withdraw.view.WithdrawActivity;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Withdraw the income of a completed order, then read the records and the income details. */
public class WithdrawJobsTest extends AppTestBase {

    @Test
    public void withdrawIncomeAndReadRecords() throws Exception {
        completedOrderOfShop1();
        // The intent that the login flow starts next is used to build the supplier main screen.
        SupplierMainActivity main = Robolectric.buildActivity(SupplierMainActivity.class,
                nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 1))).setup().get();
        ShopFragment shop = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ShopFragment) shop = (ShopFragment) f;
        shop.getView().findViewById(R.id.rl_crash_area).performClick();
        Intent toWithdraw = nextStarted(main);
        assertEquals(WithdrawActivity.class.getName(), toWithdraw.getComponent().getClassName());
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, toWithdraw).setup().get();
        TextView balance = withdraw.findViewById(R.id.tv_can_apply);
        // 136 is the order total set up by completedOrderOfShop1, and the wait ends once the
        // balance text contains it.
        waitFor("the balance", () -> balance.getText().toString().contains("136"));
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        ApplyCashActivity apply = Robolectric.buildActivity(ApplyCashActivity.class, nextStarted(withdraw)).setup().get();
        apply.findViewById(R.id.ll_nvg_2).performClick();
        ((TextView) apply.findViewById(R.id.et_open_account_name)).setText("小美老板");
        ((EditText) apply.findViewById(R.id.et_number_two)).setText("6222000011112222");
        ((EditText) apply.findViewById(R.id.et_open_account)).setText("招商银行");
        ((EditText) apply.findViewById(R.id.et_sum)).setText("100.00");
        apply.findViewById(R.id.tv_send_number).performClick();
        // The code comes from the test server's record of the SMS sent to the supplier's number,
        // so the test waits for it before typing it in.
        waitFor("the SMS code", () -> server.lastSmsCode(SUPPLIER) != null);
        ((EditText) apply.findViewById(R.id.et_put_code)).setText(server.lastSmsCode(SUPPLIER));
        apply.findViewById(R.id.tv_sure).performClick();
        waitFor("the application", () -> server.state().rows("cashApplies").size() == 1);
        JsonObject stored = server.state().rows("cashApplies").get(0);
        assertEquals(100.0, stored.get("money_").getAsDouble(), 0.001);
        assertEquals("6222000011112222", stored.get("account_").getAsString());
        // The withdrawn 100.00 comes off the 136.00 balance, leaving 136 − 100 = 36 to apply for.
        assertEquals(36.0, server.state().row("shops", 1).get("can_apply_").getAsDouble(), 0.001);

        // The success dialog appears only after the server answers. The test therefore waits for a
        // showing dialog that holds a view with exactly this text, and only then clicks it.
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看提现记录") != null);
        shownViewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看提现记录").performClick();
        assertTrue(apply.isFinishing());
        ApplicationRecordActivity records = Robolectric.buildActivity(ApplicationRecordActivity.class, nextStarted(apply)).setup().get();
        SuperRecyclerView recordList = records.findViewById(R.id.super_recycle_view);
        // Exactly one record is expected: the application made above.
        waitFor("the record list", () -> recordList.getAdapter() != null && recordList.getAdapter().getItemCount() == 1);

        withdraw.findViewById(R.id.ll_online_sale).performClick();
        IncomDetailActivity income = Robolectric.buildActivity(IncomDetailActivity.class, nextStarted(withdraw)).setup().get();
        SuperRecyclerView incomeList = income.findViewById(R.id.super_recycle_view);
        // At least one row is expected, since the completed order gives the shop income.
        waitFor("the income list", () -> incomeList.getAdapter() != null && incomeList.getAdapter().getItemCount() >= 1);
    }

    @Test
    public void confirmingWithZeroBalanceIsRefused() throws Exception {
        loginThroughScreens(SUPPLIER, PASSWORD, 1);
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ApplyCashActivity.class)
                .putExtra("sum", 0.0).putExtra("name", "小美老板").putExtra("phone", SUPPLIER);
        ApplyCashActivity apply = Robolectric.buildActivity(ApplyCashActivity.class, start).setup().get();
        ((TextView) apply.findViewById(R.id.et_open_account_name)).setText("别人");
        // The name check runs before the amount check. A name unlike the name extra is refused
        // first; with the matching name, the 0.0 sum is refused next.
        apply.findViewById(R.id.tv_sure).performClick();
        waitForLatestToast("账号名应与店铺谁法人姓名一致");
        ((TextView) apply.findViewById(R.id.et_open_account_name)).setText("小美老板");
        apply.findViewById(R.id.tv_sure).performClick();
        waitForLatestToast("没有可提现的金额");
        // Neither refusal reaches the server, which stores no application.
        assertTrue(server.state().rows("cashApplies").isEmpty());
    }

    @Test
    public void aFailedCodeRequestStopsTheCountdown() throws Exception {
        loginThroughScreens(SUPPLIER, PASSWORD, 1);
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ApplyCashActivity.class)
                .putExtra("sum", 100.0).putExtra("name", "小美老板").putExtra("phone", SUPPLIER);
        ApplyCashActivity apply = Robolectric.buildActivity(ApplyCashActivity.class, start).setup().get();
        // The server is stopped before the click, so the code request fails.
        server.stop();
        TextView send = apply.findViewById(R.id.tv_send_number);
        send.performClick();
        // After the failure, the button is enabled again and shows its default label.
        waitFor("the send button back", () -> send.isEnabled() && send.getText().toString().equals("发送验证码"));
        // Then 1.5 s of wall-clock time passes; a countdown still running would have changed the
        // label by then.
        long end = System.currentTimeMillis() + 1500;
        waitFor("a tick's time", () -> System.currentTimeMillis() > end);
        assertEquals("发送验证码", send.getText().toString());
    }

    // ---- the other side: the buyer's and the platform's part of an order, straight to the stand-in

    /** Buyer orders 2 dresses (136.00) from shop 1, pays online, the shop ships, the buyer confirms. */
    private void completedOrderOfShop1() throws Exception {
        // These are tokens for direct HTTP calls as the buyer and as the keeper; no screens are
        // involved here.
        String buyer = loginTokenOverHttp(BUYER), keeper = loginTokenOverHttp(SUPPLIER);
        long id = postForm(buyer, "v1/buyer/order/createOrder", "orderJson",
                "{\"shop_\":1,\"taker_name_\":\"小王\",\"taker_phone_\":\"13800000001\",\"taker_address_\":\"杭州\","
                        + "\"itemList\":[{\"goods_\":1,\"product_\":1,\"count_\":2}]}")
                .getAsJsonObject("data").get("id_").getAsLong();
        // Payment is marked straight in the server state, not through an HTTP call.
        server.state().markOrderPaid(id, 1);
        JsonObject ord = server.state().row("orders", id);
        // The shipping request names each order item by its stored id, so the id is read from the
        // order row the server saved.
        long item = ord.getAsJsonArray("itemList").get(0).getAsJsonObject().get("id_").getAsLong();
        postForm(keeper, "v1/buyer/order/sendOrderGoods", "sendJson", "{\"order_id_\":" + id + ",\"shipping_name_\":\"顺丰速运\","
                + "\"shipping_code_\":\"SF1\",\"itemList\":[{\"item_id_\":" + item + ",\"num_\":2}]}");
        // The buyer confirms receipt last, after shipping, which completes the order.
        postForm(buyer, "v1/buyer/order/confirmGoodsReceipt", "order_", String.valueOf(id));
    }
}
