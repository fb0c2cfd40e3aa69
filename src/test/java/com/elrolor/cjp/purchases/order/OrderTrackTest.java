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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** P15 tracking orders and P16 asking for a refund, from 我的 → 我的订单 (a tall screen, so the lists show every row). */
@Config(qualifiers = "w400dp-h8000dp")
public class OrderTrackTest extends AppTestBase {

    private static View withTextStart(View root, String prefix) {
        List<View> all = new ArrayList<>();
        collectViews(root, all);
        for (View v : all) if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return v;
        return null;
    }


    private static void confirmDialog(String button) {
        shownViewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    /** An unpaid order of n pieces of one format, placed as OrderCreateActivity places it (buyNow). */
    private long buy(long goods, long product, int n) {
        ApiClient.getService(ApiService.class).buyNow("{\"shop_\":1,\"pay_way_\":3,\"taker_name_\":\"王先生\",\"taker_phone_\":\"13800000001\","
                + "\"taker_address_\":\"浙江省杭州市西湖区\",\"taker_detail_\":\"文三路100号\",\"itemList\":[{\"goods_\":" + goods
                + ",\"product_\":" + product + ",\"count_\":" + n + "}]}", null).toBlocking().first();
        List<JsonObject> orders = server.state().rows("orders");
        return orders.get(orders.size() - 1).get("id_").getAsLong();
    }

    /** Logs in as another account through the screens, waiting for its own token. */
    private void relogin(String phone) throws Exception {
        String before = UserPrefs.getInstance().getToken();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        loginThroughScreens(phone, PASSWORD, 3);
        waitFor("the new token", () -> !before.equals(UserPrefs.getInstance().getToken()));
    }

    private int status(long order) {
        return server.state().row("orders", order).get("status_").getAsInt();
    }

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
        long dress = buy(1, 1, 3);
        long cardigan = buy(2, 5, 3);
        long shipped = buy(1, 2, 3);
        server.state().markOrderPaid(shipped, 1);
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
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownViewWithExactText(list, "针织开衫上衣") != null);
        key.setText("连衣裙");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search", () -> shownViewWithExactText(list, "针织开衫上衣") == null && shownViewWithExactText(list, "韩版碎花连衣裙") != null);

        shownViewWithExactText(recyclerRowOf(shownViewWithExactText(list, "韩版碎花连衣裙")), "取消付款").performClick();
        confirmDialog("确定");
        waitFor("the cancelled order", () -> status(dress) == 61);

        MineOrderActivity all = ordersFromMine(R.id.ll_nn_order);
        View allList = all.findViewById(R.id.recv_my_order);
        waitFor("the closed order", () -> shownViewWithExactText(allList, "删除订单") != null);
        shownViewWithExactText(allList, "删除订单").performClick();
        confirmDialog("确定");
        waitFor("the deleted order", () -> server.state().row("orders", dress).has("buyer_deleted_"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", shipped);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        waitFor("the shipped order", () -> shownViewWithExactText(detail.getWindow().getDecorView(), "确认收货") != null);
        // 延长收货 (tv_function3) shows only from the 4th day after shipping (isCanAfter)
        assertEquals(View.GONE, detail.findViewById(R.id.tv_function3).getVisibility());
        shownViewWithExactText(detail.getWindow().getDecorView(), "确认收货").performClick();
        confirmDialog("确定");
        waitFor("the receipt", () -> status(shipped) == 51);

        View logistics = shownViewWithExactText(detail.getWindow().getDecorView(), "顺丰, 运单编号:SF1");
        while (!logistics.hasOnClickListeners()) logistics = (View) logistics.getParent();
        logistics.performClick();
        Intent send = nextStarted(detail);
        assertEquals(SendDetailActivity.class.getName(), send.getComponent().getClassName());
        SendDetailActivity sendDetail = Robolectric.buildActivity(SendDetailActivity.class, send).setup().get();
        waitFor("the shipment", () -> withTextStart(sendDetail.getWindow().getDecorView(), "物流公司：顺丰") != null);
        assertEquals(1, status(cardigan));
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
        assertTrue(wasToasted("请选择退款原因"));

        waitFor("the causes", () -> {
            form.findViewById(R.id.iv_select_down).performClick();
            com.elrolor.cjp.widget.CycleWheelView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.cwv_cause);
            if (!wheel.getSelectLabel().isEmpty()) return true;
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.but_confirm).performClick();
        ((EditText) form.findViewById(R.id.yset_reason)).setText("面料起球");
        pickPhotosThroughClip(orders, form.findViewById(R.id.iv_add_photo), 2);
        button(form, "申请退款").performClick();
        waitFor("the refund application", () -> status(order) == 71);
        JsonObject refund = server.state().rows("refunds").get(0);
        assertEquals("不想要了", refund.get("reason_").getAsString());
        assertEquals("面料起球", refund.get("remark_").getAsString());
        assertEquals(2, refund.get("attachment_").getAsString().split("http").length - 1);
    }
}
