/*
 * Covers the group-buying flows end to end under Robolectric against the shared test server. One
 * buyer opens a group on the campaign goods, orders two pieces, pays, and sees the pay detail;
 * group orders are filtered, searched and opened from the Mine tab; the campaign list pages
 * through the server's results; sharing the list retries until the share info arrives; and a
 * second buyer joins a running group and completes it. Each test sets its server state through
 * HTTP calls, the app's ApiService, or server.state() first, then builds the activities from the
 * Intents the previous screen started. The @After hook resets WXAPIFactory's static pay answer.
 */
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
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailJoinActivity;
import com.elrolor.cjp.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** 拼团 list → the campaign goods → 发起拼团 with 2 pieces → the group order, paid, and its pay detail. */
@Config(qualifiers = "w400dp-h8000dp")
public class GroupBuyTest extends AppTestBase {

    /**
     * Opens a new group from the campaign list and checks the order total, the status after
     * payment, and the waiting state shown on the pay detail.
     */
    @Test
    public void groupIsOpenedOrderedPaidAndShown() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        // Files a buyer qualification through the app's own ApiService and blocks on the first
        // result. The server then approves it before any group screen opens.
        ApiClient.getService(ApiService.class).applyBuyerQuality("广州三元服饰", "张三", BUYER, 500d, "广东省 广州市 白云区", "三元里大道1号",
                "http://x/card.png", null, "http://x/shop.png", "http://x/door.png", false).toBlocking().first();
        server.state().decideBuyerQuality(server.state().userId(BUYER), true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        GroupActivityActivity list = Robolectric.buildActivity(GroupActivityActivity.class).setup().get();
        View rows = list.findViewById(R.id.recv_group_list);
        waitFor("the campaigns", () -> viewWithExactText(rows, "加绒连帽卫衣") != null);
        // recyclerRowOf climbs from the matched title to its list row, which is the view that
        // carries the click listener.
        recyclerRowOf(viewWithExactText(rows, "加绒连帽卫衣")).performClick();
        Intent open = nextStarted(list);
        assertEquals(GroupGoodsDetailStartActivity.class.getName(), open.getComponent().getClassName());
        GroupGoodsDetailStartActivity detail = Robolectric.buildActivity(GroupGoodsDetailStartActivity.class, open).setup().get();
        waitFor("the group goods", () -> viewWithExactText(detail.getWindow().getDecorView(), "加绒连帽卫衣") != null);

        viewWithExactText(detail.getWindow().getDecorView(), "发起拼团").performClick();
        // The format picker is a popup window and not an activity, so it is read as the
        // application's latest popup.
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor("the formats", () -> viewWithExactText(window, "黑色,L") != null);
        View row = viewWithExactText(window, "黑色,L");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        // Two clicks on add pick 2 pieces. The total asserted below depends on this count.
        row.findViewById(R.id.tv_number_selector_add).performClick();
        row.findViewById(R.id.tv_number_selector_add).performClick();
        window.findViewById(R.id.btn_sure).performClick();
        Intent create = nextStarted(detail);
        assertEquals(OrderCreateActivity.class.getName(), create.getComponent().getClassName());
        // Opening a group starts OrderCreateActivity with type 2, while joining a group (last
        // test) uses type 3.
        assertEquals(2, create.getIntExtra("type", 0));

        OrderCreateActivity order = Robolectric.buildActivity(OrderCreateActivity.class, create).setup().get();
        waitFor("the default address", () -> ((TextView) order.findViewById(R.id.tv_name_phone)).getText().toString().contains("王先生"));
        order.findViewById(R.id.ll_pay_with_wechat).performClick();
        order.findViewById(R.id.tv_submit).performClick();
        // Submitting is asynchronous, so the test polls the server's order store.
        // rows("orders").get(0) is this order only because no other order exists in this test.
        waitFor("the group order", () -> !server.state().rows("orders").isEmpty());
        JsonObject placed = server.state().rows("orders").get(0);
        assertEquals(1, placed.get("status_").getAsInt());
        // Worked value: 2 pieces at 69.0 each gives 138.0, allowing a 0.001 tolerance for double
        // rounding.
        assertEquals(69.0 * 2, placed.get("order_total_").getAsDouble(), 0.001);

        long id = placed.get("id_").getAsLong();
        server.state().markOrderPaid(id, 1);
        // After markOrderPaid, a group with only its opener has status 24. Compare this with the
        // 21 the last test sees once a second member has paid.
        assertEquals(24, server.state().row("orders", id).get("status_").getAsInt());
        // Opens the pay detail directly with the order's id in orderId, the same extra
        // WXPayEntryActivity is shown later to pass.
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), GroupActivityPayDetailActivity.class).putExtra("orderId", id);
        GroupActivityPayDetailActivity payDetail = Robolectric.buildActivity(GroupActivityPayDetailActivity.class, paid).setup().get();
        waitFor("the paid group", () -> "加绒连帽卫衣".equals(((TextView) payDetail.findViewById(R.id.tv_goods_name)).getText().toString()));
        assertTrue(((TextView) payDetail.findViewById(R.id.tv_group_member_size)).getText().toString().contains("2"));
        // one of two members so far: the group waits, with its time left
        assertEquals("还差1人，点击右上角发送给朋友/群", ((TextView) payDetail.findViewById(R.id.tv_share_tip)).getText().toString());
        // The time left is read after the polling loop, because it appears only after the detail
        // loads.
        waitFor("the time left", () -> "剩余 2 天".equals(((TextView) payDetail.findViewById(R.id.tv_left_day)).getText().toString()));
    }

    /**
     * Checks the group order list: the status tab filter, keyword search (including that an empty
     * key sends nothing), and opening a row's detail.
     */
    @Test
    public void groupOrdersAreFilteredSearchedAndOpened() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        // Creates the group order through the app's own ApiService, so it uses the logged-in
        // buyer's token, then blocks on the result.
        ApiClient.getService(ApiService.class).createGroupOrder("{\"shop_\":2,\"pay_way_\":2,\"taker_name_\":\"王先生\",\"taker_phone_\":\"13800000001\","
                + "\"taker_address_\":\"浙江省杭州市西湖区\",\"taker_detail_\":\"文三路100号\",\"itemList\":[{\"goods_\":4,\"product_\":8,\"count_\":2}]}", 0L).toBlocking().first();
        long id = server.state().rows("orders").get(0).get("id_").getAsLong();
        server.state().markOrderPaid(id, 1);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The Mine tab is opened and its group-order shortcut clicked, which starts
        // MineGroupOrderActivity. nextStarted below reads that Intent.
        com.elrolor.cjp.purchases.PurchasesMainActivity main = Robolectric.buildActivity(com.elrolor.cjp.purchases.PurchasesMainActivity.class).setup().get();
        main.findViewById(R.id.ll_nvg_4).performClick();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof com.elrolor.cjp.purchases.mine.fragment.MineFragment) f.getView().findViewById(R.id.ll_pingtuan_order).performClick();
        MineGroupOrderActivity orders = Robolectric.buildActivity(MineGroupOrderActivity.class, nextStarted(main)).setup().get();
        View list = orders.findViewById(R.id.recv_my_order);
        waitFor("the group order", () -> viewWithExactText(list, "加绒连帽卫衣") != null);
        // The status filter is a separate RecyclerView, recv_order_status. Clicking its "待成团" tab
        // reloads recv_my_order, which must still contain the paid but waiting group.
        recyclerRowOf(viewWithExactText(orders.findViewById(R.id.recv_order_status), "待成团")).performClick();
        waitFor("the waiting group orders", () -> viewWithExactText(list, "加绒连帽卫衣") != null);

        android.widget.EditText key = orders.findViewById(R.id.edit_key_input);
        // Counts the search requests already sent, so the assertion below checks only the searches
        // started from here.
        long asked = server.requests.stream().filter(r -> r.contains("searchGroupOrderListV1_5")).count();
        key.setText("");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH); // an empty text starts no search
        key.setText("连衣裙");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // A key that matches no group order empties the list, which also shows that the search
        // reply has arrived before the request count is checked.
        waitFor("the empty search result", () -> viewWithExactText(list, "加绒连帽卫衣") == null);
        // Exactly one new search request: the empty key sent none, and the "连衣裙" key sent one.
        assertEquals(asked + 1, server.requests.stream().filter(r -> r.contains("searchGroupOrderListV1_5")).count());
        key.setText("卫衣");
        key.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search result", () -> viewWithExactText(list, "加绒连帽卫衣") != null);

        // Clicks the goods area inside the row, not the row itself. That area opens
        // OrderDetailActivity with the order id and isGroup set to true.
        recyclerRowOf(viewWithExactText(list, "加绒连帽卫衣")).findViewById(R.id.ll_goods_item_only_one).performClick();
        Intent open = nextStarted(orders);
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getLongExtra("id", 0));
        assertTrue(open.getBooleanExtra("isGroup", false));
    }

    /**
     * Checks the campaign list's paging: a full first page, one more request when scrolled to its
     * end, and no third request once a short page has arrived.
     */
    @Test
    @Config(qualifiers = "w400dp-h1000dp")
    public void scrollingToTheEndOfTheCampaignsLoadsTheNextPageThenStops() throws Exception {
        // the supplier starts 15 more campaigns: with the seed's, 16 at 15 a page
        String supplier = loginTokenOverHttp(SUPPLIER);
        StringBuilder goods = new StringBuilder();
        // Adds 15 goods through the supplier API and builds the goodList JSON, with a comma before
        // every entry except the first (i == 1).
        for (int i = 1; i <= 15; i++) {
            long id = postForm(supplier, "v1/supply/goodsMgr/addGoods", "goodsJson", "{\"name_\":\"团购款" + i + "\",\"price_\":50,\"stock_\":9}")
                    .getAsJsonObject("data").get("id_").getAsLong();
            goods.append(i == 1 ? "" : ",").append("{\"goods_\":").append(id).append('}');
        }
        // Starts a single campaign over all 15 goods. With the seed's campaign, the buyer list
        // then has 16 entries.
        postForm(supplier, "v1/supply/groupMgr/handleGroup", "opType_", "start",
                "groupJson", "{\"group_num_\":2,\"group_day_\":3,\"validate_day_\":30,\"price_\":40,\"goodList\":[" + goods + "]}");

        GroupActivityActivity list = Robolectric.buildActivity(GroupActivityActivity.class).setup().get();
        SuperRecyclerView srv = list.findViewById(R.id.recv_group_list);
        waitFor("the first page", () -> srv.getAdapter().getItemCount() == 15);
        // Idles the main looper so that any load-more check the first layout might trigger has run
        // before the request count is read.
        idleMainLooperFor(600);
        assertEquals(1, pagesAsked()); // the first screenful asks for nothing more
        srv.getRecyclerView().scrollToPosition(14);
        idleMainLooperFor(600);
        // Scrolling to position 14, the last of the 15 rows, requests page 2, which brings the
        // single remaining campaign (16 in total).
        waitFor("the next page", () -> srv.getAdapter().getItemCount() == 16);
        srv.getRecyclerView().scrollToPosition(15);
        idleMainLooperFor(600);
        // The extra wall-clock sleep gives a possible third page request time to reach the server
        // before the final count.
        Thread.sleep(300);
        assertTrue(viewWithExactText(srv, "加绒连帽卫衣") != null); // the seed's campaign, the oldest, ends the list
        // Two requests in total: page 2 returned 1 row, fewer than 15, so reaching the end again
        // asks for nothing more.
        assertEquals(2, pagesAsked());
    }

    private long pagesAsked() {
        // Counts the campaign-list requests by path suffix. Both the first page and load-more go
        // to the same endpoint.
        return server.requests.stream().filter(r -> r.endsWith("searchGroupActivityListByBuyer")).count();
    }

    /**
     * WXAPIFactory's pay answer is static, so the last test's setPayAnswerPaid(true) would carry
     * into later tests without this reset.
     */
    @After
    public void weChatPayBackToUnpaid() {
        WXAPIFactory.setPayAnswerPaid(false);
    }

    @Test
    public void groupListShareIsAskedForAgainUntilItArrivesThenGoesToWeChat() throws Exception {
        // Registers an installed package named com.tencent.mm, so the app's WeChat-installed check
        // passes and the share can be sent.
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // sentRequests is a static list, so it is emptied to make the index 0 read below belong to
        // this test.
        WXAPIFactory.sentRequests.clear();
        GroupActivityActivity list;
        synchronized (server.state()) { // the stand-in answers nothing while the test holds its state
            list = Robolectric.buildActivity(GroupActivityActivity.class).setup().get();
            list.findViewById(R.id.ll_share).performClick();
            // While the lock is held, the first share-info request gets no reply, so the activity
            // shows its failure toast.
            waitForLatestToast("获取分享信息失败，请稍后重试");
        }
        // Once the lock is released, the activity asks again on its own, so the test waits for the
        // second createGroupListShare request.
        waitFor("the share info asked for again", () -> server.requests.stream().filter(r -> r.endsWith("createGroupListShare")).count() == 2);
        // No share popup opened while the info was missing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null);
        // The arrival of the info is detected by reading the activity's private shareBean field by
        // reflection.
        waitFor("the share info", () -> ReflectionHelpers.getField(list, "shareBean") != null);
        list.findViewById(R.id.ll_share).performClick();
        // rl_wechat_area is the chat-share entry of the share popup. The request it sends is
        // checked for the session scene, title and URL.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_wechat_area).performClick();
        waitFor("the WeChat share", () -> !WXAPIFactory.sentRequests.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("拼团活动", req.message.title);
        assertTrue(req.message.mediaObject.webpageUrl.endsWith("/share/groups"));
    }

    /**
     * Another account opens and pays for a group of goods 4. The logged-in buyer then joins it
     * from the goods detail, pays through the WeChat pay entry, and both orders reach the
     * completed group state.
     */
    @Test
    public void secondBuyerJoinsTheRunningGroupPaysWithWeChatAndCompletesIt() throws Exception {
        // another buyer has opened (and paid) a group of the campaign goods
        postForm(null, "v1/account/buildUserInfo", "phone_", "13700000009", "password_", "e9a5b934db6905019371cfe0d9a9ede8", "nickname_", "买家小李");
        postForm(loginTokenOverHttp("13700000009"), "v1/buyer/order/createGroupOrder", "group", "0", "orderJson", "{\"shop_\":2,\"pay_way_\":1,"
                + "\"taker_name_\":\"李\",\"taker_phone_\":\"13700000009\",\"taker_address_\":\"杭州\",\"itemList\":[{\"goods_\":4,\"product_\":8,\"count_\":2}]}");
        JsonObject opened = server.state().rows("orders").get(0);
        server.state().markOrderPaid(opened.get("id_").getAsLong(), 1);
        // group_ on the opener's order is the group id that the join screen and the new order must
        // carry.
        long group = opened.get("group_").getAsLong();

        loginThroughScreens(BUYER, PASSWORD, 3);
        // The joining buyer is certified directly on the server, instead of going through the
        // qualification form as the first test does.
        server.state().certifyBuyer(server.state().userId(BUYER));
        // Makes the WeChat pay entry answer with a successful payment, so the app continues to the
        // pay detail.
        WXAPIFactory.setPayAnswerPaid(true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Opens the goods detail directly with id 4 (the campaign goods) and displayMode 0,
        // instead of going through the campaign list.
        Intent goods = new Intent(RuntimeEnvironment.getApplication(), GroupGoodsDetailStartActivity.class).putExtra("id", 4L).putExtra("displayMode", 0);
        GroupGoodsDetailStartActivity detail = Robolectric.buildActivity(GroupGoodsDetailStartActivity.class, goods).setup().get();
        waitFor("the running group", () -> "还差1人成团".equals(((TextView) detail.findViewById(R.id.tv_group_first_short)).getText().toString()));
        assertEquals("买家小李", ((TextView) detail.findViewById(R.id.tv_group_first_user)).getText().toString());
        detail.findViewById(R.id.tv_group_first_join).performClick();
        Intent joinStart = nextStarted(detail);
        assertEquals(GroupGoodsDetailJoinActivity.class.getName(), joinStart.getComponent().getClassName());
        assertEquals(group, joinStart.getLongExtra("id", 0));

        GroupGoodsDetailJoinActivity join = Robolectric.buildActivity(GroupGoodsDetailJoinActivity.class, joinStart).setup().get();
        waitFor("the group to join", () -> viewWithExactText(join.getWindow().getDecorView(), "团长 买家小李") != null);
        viewWithExactText(join.getWindow().getDecorView(), "参与拼团").performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor("the formats", () -> viewWithExactText(window, "黑色,L") != null);
        View row = recyclerRowOf(viewWithExactText(window, "黑色,L"));
        row.findViewById(R.id.tv_number_selector_add).performClick();
        row.findViewById(R.id.tv_number_selector_add).performClick();
        window.findViewById(R.id.btn_sure).performClick();
        Intent create = nextStarted(join);
        // Joining passes type 3 and the running group's id in groupId. Opening a group uses type 2
        // with no groupId.
        assertEquals(3, create.getIntExtra("type", 0));
        assertEquals(group, create.getLongExtra("groupId", 0));

        OrderCreateActivity order = Robolectric.buildActivity(OrderCreateActivity.class, create).setup().get();
        waitFor("the default address", () -> ((TextView) order.findViewById(R.id.tv_name_phone)).getText().toString().contains("王先生"));
        order.findViewById(R.id.tv_submit).performClick(); // WeChat Pay is the preset way
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted(order)).setup().get();
        // Lets WXPayEntryActivity handle the paid answer and start the next screen, which
        // nextStarted(answer) reads.
        idleMainLooperFor(600);
        Intent paid = nextStarted(answer);
        assertEquals(GroupActivityPayDetailActivity.class.getName(), paid.getComponent().getClassName());
        // rows("orders").get(1) is the joined order, because the opener's order was created first
        // at index 0.
        JsonObject joined = server.state().rows("orders").get(1);
        assertEquals(joined.get("id_").getAsLong(), paid.getLongExtra("orderId", 0));
        assertEquals(group, joined.get("group_").getAsLong());

        server.state().markOrderPaid(joined.get("id_").getAsLong(), 1); // the payment platform's notice
        // With two paid members, both orders change to status 21, unlike the 24 a lone paid opener
        // had in the first test.
        assertEquals(21, server.state().row("orders", opened.get("id_").getAsLong()).get("status_").getAsInt());
        assertEquals(21, server.state().row("orders", joined.get("id_").getAsLong()).get("status_").getAsInt());
        GroupActivityPayDetailActivity payDetail = Robolectric.buildActivity(GroupActivityPayDetailActivity.class, paid).setup().get();
        waitFor("the complete group", () -> "恭喜你，拼团成功".equals(((TextView) payDetail.findViewById(R.id.tv_success_content)).getText().toString()));
        // The avatar list has one entry per member: the opener and the joiner.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) payDetail.findViewById(R.id.recv_join_member_avatar)).getAdapter().getItemCount());
    }
}
