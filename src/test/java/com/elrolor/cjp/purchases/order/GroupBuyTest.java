package com.elrolor.cjp.purchases.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.view2.GroupActivityActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupActivityPayDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.order.view.MineGroupOrderActivity;
import com.elrolor.cjp.purchases.order.view.OrderCreateActivity;
import com.elrolor.cjp.purchases.order.view.OrderDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P17: 拼团 list → the campaign goods → 发起拼团 with 2 pieces → the group order, paid, and its pay detail. */
@Config(qualifiers = "w400dp-h8000dp")
public class GroupBuyTest extends AppTestBase {

    @Test
    public void groupIsOpenedOrderedPaidAndShown() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        ApiClient.getService(ApiService.class).applyBuyerQuality("广州三元服饰", "张三", BUYER, 500d, "广东省 广州市 白云区", "三元里大道1号",
                "http://x/card.png", null, "http://x/shop.png", "http://x/door.png", false).toBlocking().first();
        server.state().decideBuyerQuality(server.state().userId(BUYER), true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        GroupActivityActivity list = Robolectric.buildActivity(GroupActivityActivity.class).setup().get();
        View rows = list.findViewById(R.id.recv_group_list);
        waitFor("the campaigns", () -> viewWithExactText(rows, "加绒连帽卫衣") != null);
        recyclerRowOf(viewWithExactText(rows, "加绒连帽卫衣")).performClick();
        Intent open = nextStarted(list);
        assertEquals(GroupGoodsDetailStartActivity.class.getName(), open.getComponent().getClassName());
        GroupGoodsDetailStartActivity detail = Robolectric.buildActivity(GroupGoodsDetailStartActivity.class, open).setup().get();
        waitFor("the group goods", () -> viewWithExactText(detail.getWindow().getDecorView(), "加绒连帽卫衣") != null);

        viewWithExactText(detail.getWindow().getDecorView(), "发起拼团").performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor("the formats", () -> viewWithExactText(window, "黑色,L") != null);
        View row = viewWithExactText(window, "黑色,L");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.tv_number_selector_add).performClick();
        row.findViewById(R.id.tv_number_selector_add).performClick();
        window.findViewById(R.id.btn_sure).performClick();
        Intent create = nextStarted(detail);
        assertEquals(OrderCreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(2, create.getIntExtra("type", 0));

        OrderCreateActivity order = Robolectric.buildActivity(OrderCreateActivity.class, create).setup().get();
        waitFor("the default address", () -> ((TextView) order.findViewById(R.id.tv_name_phone)).getText().toString().contains("王先生"));
        order.findViewById(R.id.ll_pay_with_wechat).performClick();
        order.findViewById(R.id.tv_submit).performClick();
        waitFor("the group order", () -> !server.state().rows("orders").isEmpty());
        JsonObject placed = server.state().rows("orders").get(0);
        assertEquals(1, placed.get("status_").getAsInt());
        assertEquals(69.0 * 2, placed.get("order_total_").getAsDouble(), 0.001);

        long id = placed.get("id_").getAsLong();
        server.state().markOrderPaid(id, 1);
        assertEquals(24, server.state().row("orders", id).get("status_").getAsInt());
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), GroupActivityPayDetailActivity.class).putExtra("orderId", id);
        GroupActivityPayDetailActivity payDetail = Robolectric.buildActivity(GroupActivityPayDetailActivity.class, paid).setup().get();
        waitFor("the paid group", () -> "加绒连帽卫衣".equals(((TextView) payDetail.findViewById(R.id.tv_goods_name)).getText().toString()));
        assertTrue(((TextView) payDetail.findViewById(R.id.tv_group_member_size)).getText().toString().contains("2"));
    }

    @Test
    public void groupOrdersAreFilteredSearchedAndOpened() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        ApiClient.getService(ApiService.class).createGroupOrder("{\"shop_\":2,\"pay_way_\":2,\"taker_name_\":\"王先生\",\"taker_phone_\":\"13800000001\","
                + "\"taker_address_\":\"浙江省杭州市西湖区\",\"taker_detail_\":\"文三路100号\",\"itemList\":[{\"goods_\":4,\"product_\":8,\"count_\":2}]}", 0L).toBlocking().first();
        long id = server.state().rows("orders").get(0).get("id_").getAsLong();
        server.state().markOrderPaid(id, 1);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        com.elrolor.cjp.purchases.PurchasesMainActivity main = Robolectric.buildActivity(com.elrolor.cjp.purchases.PurchasesMainActivity.class).setup().get();
        main.findViewById(R.id.ll_nvg_4).performClick();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof com.elrolor.cjp.purchases.mine.fragment.MineFragment) f.getView().findViewById(R.id.ll_pingtuan_order).performClick();
        MineGroupOrderActivity orders = Robolectric.buildActivity(MineGroupOrderActivity.class, nextStarted(main)).setup().get();
        View list = orders.findViewById(R.id.recv_my_order);
        waitFor("the group order", () -> viewWithExactText(list, "加绒连帽卫衣") != null);
        recyclerRowOf(viewWithExactText(orders.findViewById(R.id.recv_order_status), "待成团")).performClick();
        waitFor("the waiting group orders", () -> viewWithExactText(list, "加绒连帽卫衣") != null);

        android.widget.EditText key = orders.findViewById(R.id.edit_key_input);
        key.setText("连衣裙");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor("the empty search result", () -> viewWithExactText(list, "加绒连帽卫衣") == null);
        key.setText("卫衣");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search result", () -> viewWithExactText(list, "加绒连帽卫衣") != null);

        recyclerRowOf(viewWithExactText(list, "加绒连帽卫衣")).findViewById(R.id.ll_goods_item_only_one).performClick();
        Intent open = nextStarted(orders);
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getLongExtra("id", 0));
        assertTrue(open.getBooleanExtra("isGroup", false));
    }
}
