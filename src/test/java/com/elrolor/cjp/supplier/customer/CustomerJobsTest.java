/*
 * Drives the supplier app's customer screens under Robolectric against a test server and an
 * in-memory IM service. Each test logs the supplier in through the real screens with home(), then
 * opens the customer tab of the main pager or builds an activity directly. It acts on views and
 * checks either the intent the screen started or the rows the server state now holds. Started
 * activities are never launched on their own: a test reads the intent with startedActivityOf,
 * builds the next activity from it, and passes results back with receiveResult. The waiting
 * helpers poll the view tree while moving the main looper's clock forward, because lists reload
 * after delays.
 */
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

/** The 客户 tab, chat, customer book, groups, old customers (a tall screen, so the lists show their rows). */
@Config(qualifiers = "w400dp-h1600dp")
public class CustomerJobsTest extends AppTestBase {

    @Before
    public void freshNim() {
        // Conversations, unread counts and recent contacts live in NimCloud across tests, so each
        // test starts from an empty IM state and the counts below are exact.
        NimCloud.reset();
    }

    @Test
    public void conversationsOpenDeleteAndApplications() throws Exception {
        SupplierMainActivity main = home();
        // Both messages go to the shop account "1_2_chat_shop", one from cjp1 and one from cjp3,
        // so the tab shows two conversations.
        IMMessage first = MessageBuilder.createTextMessage("1_2_chat_shop", SessionTypeEnum.P2P, "这款还有吗");
        NimCloud.send("cjp1", first);
        // Waits until the clock passes the first message's time, so the second message gets a
        // strictly later timestamp and the two rows have a fixed order.
        waitFor("a later clock", () -> System.currentTimeMillis() > first.getTime());
        NimCloud.send("cjp3", MessageBuilder.createTextMessage("1_2_chat_shop", SessionTypeEnum.P2P, "今天能发货吗"));
        CustomerFragment tab = customerTab(main);
        waitForText(tab.getView(), "今天能发货吗");
        // One unread message in each conversation gives a total of two, and each tap below should
        // lower it by one.
        assertEquals(2, NimCloud.totalUnread());
        // each row, the lower one first, opens its own buyer's chat and clears his unread count
        clickableParent(waitForText(tab.getView(), "这款还有吗")).performClick();
        // startedActivityOf returns the intent the tab fired; its "account" extra names the buyer
        // whose chat opens.
        assertEquals("cjp1", startedActivityOf(main, ChatP2PActivity.class).getStringExtra("account"));
        // The badge clears asynchronously after the chat opens, so the test polls the row's
        // tv_unread_count, found through the row that holds the message text.
        waitFor("cjp1's unread badge gone", () -> !recyclerRowOf(shownTextContaining(tab.getView(), "这款还有吗")).findViewById(R.id.tv_unread_count).isShown());
        assertEquals(1, NimCloud.totalUnread());
        clickableParent(waitForText(tab.getView(), "今天能发货吗")).performClick();
        assertEquals("cjp3", startedActivityOf(main, ChatP2PActivity.class).getStringExtra("account"));
        waitFor("cjp3's unread badge gone", () -> !recyclerRowOf(shownTextContaining(tab.getView(), "今天能发货吗")).findViewById(R.id.tv_unread_count).isShown());
        assertEquals(0, NimCloud.totalUnread());
        // Tapping the avatar instead of the row opens the customer detail screen, keyed by "accId"
        // rather than "account".
        recyclerRowOf(waitForText(tab.getView(), "这款还有吗")).findViewById(R.id.iv_from_avatar).performClick();
        assertEquals("cjp1", startedActivityOf(main, CustomerDetailActivity.class).getStringExtra("accId"));
        // The long press opens a list dialog, and menu(0) taps its first item, which deletes the
        // conversation.
        longClickable(waitForText(tab.getView(), "这款还有吗")).performLongClick();
        menu(0);
        waitFor("the conversation gone", () -> shownTextContaining(tab.getView(), "这款还有吗") == null);
        // After the delete, only cjp3's conversation is left among the IM recent contacts.
        assertEquals("cjp3", NimCloud.recentContacts().get(0).getContactId());
        assertEquals(1, NimCloud.recentContacts().size());
        // The old-customer area at the top of the tab leads to the application audit screen;
        // startedActivityOf fails if nothing was started.
        tab.getView().findViewById(R.id.rl_old_customer_area).performClick();
        startedActivityOf(main, OldCustomerAuditActivity.class);
    }

    @Test
    public void deletingAConversationGoneMeanwhileOnlyClosesTheMenu() throws Exception {
        SupplierMainActivity main = home();
        NimCloud.send("cjp1", MessageBuilder.createTextMessage("1_2_chat_shop", SessionTypeEnum.P2P, "这款还有吗"));
        CustomerFragment tab = customerTab(main);
        longClickable(waitForText(tab.getView(), "这款还有吗")).performLongClick();
        // Keeps the menu opened for the conversation so that it can be tapped after that
        // conversation has gone.
        Dialog menu = ShadowDialog.getLatestDialog();
        // The conversation is removed in IM behind the open menu; switching the pager away and
        // back on the next lines makes the tab reload its list without it.
        NimCloud.deleteRecent("cjp1");
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(0);
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(1);
        waitFor("the conversation gone", () -> shownTextContaining(tab.getView(), "这款还有吗") == null);
        // Tapping delete for a row that no longer exists must not fail; the menu is still expected
        // to close.
        menu(0);
        assertTrue(!menu.isShowing());
    }

    @Test
    public void chatWithTheBuyer() throws Exception {
        home();
        java.util.List<String> sent = new java.util.ArrayList<>();
        for (int n = 1; n <= 45; n++) { // more than two history pages of 20
            // Messages 1 to 44 read "款号" plus their number, and the 45th, which is the newest,
            // carries the text the chat screen shows first.
            IMMessage m = MessageBuilder.createTextMessage("1_2_chat_shop", SessionTypeEnum.P2P, n < 45 ? "款号" + n : "这款还有吗");
            NimCloud.send("cjp1", m);
            sent.add(m.getContent());
            // Each message gets a later timestamp than the one before, so history pages come back
            // in send order with no ties.
            waitFor("a later clock", () -> System.currentTimeMillis() > m.getTime());
        }
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChatP2PActivity.class).putExtra("account", "cjp1");
        ChatP2PActivity chat = Robolectric.buildActivity(ChatP2PActivity.class, i).setup().visible().get();
        waitForText(chat.getWindow().getDecorView(), "这款还有吗");
        // The texts gathered while scrolling to the top, oldest first, must equal the sent list
        // exactly: all three pages loaded, in order, with no gaps or repeats.
        assertEquals(sent, scrollUpToTheOldest(chat.findViewById(R.id.recv_message_content)));
        EditText input = chat.findViewById(R.id.edt_input);
        // A whitespace-only input is sent first; the count at the end checks that it never reached
        // IM.
        input.setText("   ");
        chat.findViewById(R.id.tv_send_message).performClick();
        input.setText("有的，今天发货");
        chat.findViewById(R.id.tv_send_message).performClick();
        // Polls the message log kept for cjp1 until the real reply shows up.
        waitFor("the reply at the buyer", () -> {
            for (IMMessage m : NimCloud.messagesOf("cjp1")) if ("有的，今天发货".equals(m.getContent())) return true;
            return false;
        });
        int texts = 0;
        // Counts messages whose content trims to empty; it must be zero.
        for (IMMessage m : NimCloud.messagesOf("cjp1")) if (m.getContent() != null && m.getContent().trim().isEmpty()) texts++;
        assertEquals(0, texts);
    }

    @Test
    public void chatCardsReadReceiptAvatarAndLoggedOut() throws Exception {
        String buyer = loginTokenOverHttp(BUYER);
        // The buyer creates an order for one item of goods 1 in shop 1 over HTTP; the new order id
        // comes from data.id_ in the response.
        long orderId = postForm(buyer, "v1/buyer/order/createOrder", "orderJson", "{\"shop_\":1,\"taker_name_\":\"小王\",\"taker_phone_\":\"13800000001\","
                + "\"taker_address_\":\"杭州\",\"itemList\":[{\"goods_\":1,\"product_\":1,\"count_\":1}]}").getAsJsonObject("data").get("id_").getAsLong();
        // The order code is read from the server's orders row, because the chat card shows that
        // code and the test finds the card by it.
        String code = server.state().row("orders", orderId).get("code_").getAsString();
        home();
        // A custom message with a type-8 attachment whose JSON has id_ 1 and goods_type_ 1; the
        // chat renders it as a card with the goods name.
        NimCloud.send("cjp1", MessageBuilder.createCustomMessage("1_2_chat_shop", SessionTypeEnum.P2P, "这款还有吗",
                new com.elrolor.cjp.live.bean.MessageAttachment(8, "{\"id_\":1,\"name_\":\"韩版碎花连衣裙\",\"goods_type_\":1}")));
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChatP2PActivity.class).putExtra("account", "cjp1");
        ChatP2PActivity chat = Robolectric.buildActivity(ChatP2PActivity.class, i).setup().visible().get();
        View root = chat.getWindow().getDecorView();
        clickableParent(waitForText(root, "韩版碎花连衣裙")).performClick();
        Intent goods = startedActivityOf(chat, com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity.class);
        // The card's tap carries goodsId 1 and, for this attachment, isPre true.
        assertEquals(1, goods.getLongExtra("goodsId", 0));
        assertTrue(goods.getBooleanExtra("isPre", false));

        // A type-9 attachment with the order's id_ and code_ is sent next; the chat renders it as
        // an order card showing the code.
        IMMessage orderCard = MessageBuilder.createCustomMessage("1_2_chat_shop", SessionTypeEnum.P2P, "这单什么时候发",
                new com.elrolor.cjp.live.bean.MessageAttachment(9, "{\"id_\":" + orderId + ",\"code_\":\"" + code + "\",\"count_\":1}"));
        NimCloud.send("cjp1", orderCard);
        // With the chat open, the shop's read position for cjp1 must move up to exactly the newest
        // message's time.
        waitFor("the read receipt", () -> NimCloud.readUpTo("1_2_chat_shop", "cjp1") == orderCard.getTime());
        clickableParent(waitForText(root, code)).performClick();
        // The order card opens the supplier's order detail, keyed by the "id" extra.
        assertEquals(orderId, startedActivityOf(chat, com.elrolor.cjp.supplier.mine.view.OrderDetailSupplierActivity.class).getLongExtra("id", 0));
        // The first shown avatar belongs to the buyer's incoming messages, and it opens that
        // buyer's detail.
        firstShownWithId(root, R.id.iv_from_avatar).performClick();
        assertEquals("cjp1", startedActivityOf(chat, CustomerDetailActivity.class).getStringExtra("accId"));

        // After an IM logout, a freshly built chat shows the disconnect toast and finishes itself.
        NimCloud.logout();
        ChatP2PActivity cut = Robolectric.buildActivity(ChatP2PActivity.class, i).setup().get();
        waitForLatestToast("您的登录已断开，请重新登录后重试");
        assertTrue(cut.isFinishing());
    }

    @Test
    public void customerDetailStarCallAndDelete() throws Exception {
        SupplierMainActivity main = home();
        CustomerFragment tab = customerTab(main);
        // Switches the tab to its customer list; the pull below forces that list to load.
        tab.getView().findViewById(R.id.tv_customer_manager).performClick();
        pull(tab.getView().findViewById(R.id.super_recycle_view));
        clickableParent(waitForText(tab.getView(), "买家小王")).performClick();
        Intent toDetail = startedActivityOf(main, CustomerDetailActivity.class);
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, toDetail).setup().visible().get();
        detail.findViewById(R.id.btn_customer_status).performClick();
        // The status button stars the customer: client row 1's is_often_ becomes true on the
        // server.
        waitFor("the star", () -> server.state().row("clients", 1).get("is_often_").getAsBoolean());
        detail.findViewById(R.id.ll_call_area).performClick();
        // Passing null accepts any started activity; the dial intent's data is a tel: URI with the
        // buyer's phone.
        Intent dial = startedActivityOf(detail, null);
        assertEquals("tel:" + BUYER, dial.getDataString());
        detail.findViewById(R.id.rl_item_sended_order_area).performClick();
        // The sent-orders area opens the order list with orderType 1.
        assertEquals(1, startedActivityOf(detail, CustomerOrderActivity.class).getIntExtra("orderType", -1));

        // Back in the tab, the long-press menu's first item deletes the customer until no client
        // rows are left.
        tab.getView().findViewById(R.id.tv_customer_manager).performClick();
        longClickable(waitForText(tab.getView(), "买家小王")).performLongClick();
        menu(0);
        waitFor("the customer deleted", () -> server.state().rows("clients").isEmpty());
    }

    @Test
    public void addABuyerWithoutPhoneFromTheChatThenCallHim() throws Exception {
        // User 3 loses his phone, so cjp3 becomes a customer with no number to call.
        server.state().dropUserPhone(3);
        home();
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomerDetailActivity.class).putExtra("accId", "cjp3");
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, i).setup().visible().get();
        // The add button gets its listener only after the detail has loaded, so the test waits for
        // it before tapping.
        waitFor("the add-customer button", () -> detail.findViewById(R.id.tv_add_to_customer).hasOnClickListeners());
        detail.findViewById(R.id.tv_add_to_customer).performClick();
        // The one existing client plus the new one make two rows, and the second row belongs to
        // user 3.
        waitFor("the new customer", () -> server.state().rows("clients").size() == 2);
        assertEquals(3, server.state().rows("clients").get(1).get("user_").getAsLong());
        // Once added, the screen swaps the not-a-customer panel for the customer panel.
        waitFor("the customer panel", () -> !detail.findViewById(R.id.rl_is_not_customer).isShown() && detail.findViewById(R.id.ll_is_customer).isShown());
        detail.findViewById(R.id.ll_call_area).performClick();
        waitForLatestToast("该客户未留下电话");
    }

    @Test
    public void customerOrdersPerTab() throws Exception {
        String buyer = loginTokenOverHttp(BUYER);
        // Two orders of the same goods with counts 1 and 2; their totals, 68.00 and 136.00, tell
        // the rows apart below.
        long paid = buyerOrder(buyer, 1), shipped = buyerOrder(buyer, 2);
        server.state().markOrderPaid(paid, 1);
        server.state().markOrderPaid(shipped, 1);
        long item = server.state().row("orders", shipped).getAsJsonArray("itemList").get(0).getAsJsonObject().get("id_").getAsLong();
        // Ships the count-2 order's single item line with num_ 2, so that order moves from waiting
        // to sent.
        postForm(loginTokenOverHttp(SUPPLIER), "v1/buyer/order/sendOrderGoods", "sendJson", "{\"order_id_\":" + shipped
                + ",\"shipping_name_\":\"顺丰速运\",\"shipping_code_\":\"SF1\",\"itemList\":[{\"item_id_\":" + item + ",\"num_\":2}]}");
        home();
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomerDetailActivity.class).putExtra("accId", "cjp1");
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, i).setup().visible().get();
        waitFor("the customer", () -> "买家小王".equals(((TextView) detail.findViewById(R.id.et_open_account)).getText().toString()));
        detail.findViewById(R.id.rl_item_wait_order_area).performClick();
        Intent toOrders = startedActivityOf(detail, CustomerOrderActivity.class);
        CustomerOrderActivity orders = Robolectric.buildActivity(CustomerOrderActivity.class, toOrders).setup().visible().get();
        View root = orders.getWindow().getDecorView();
        // The waiting tab shows only the paid, unshipped order: 68.00 appears, 136.00 doesn't, and
        // the tab label counts (1).
        waitForText(root, "68.00");
        assertEquals(null, shownTextContaining(root, "136.00"));
        assertTrue(((TextView) firstShownWithId(root, R.id.rb_wait_send)).getText().toString().contains("(1)"));
        // The sent tab shows only the shipped order, at 136.00.
        firstShownWithId(root, R.id.rb_sended).performClick();
        waitForText(root, "136.00");
        assertEquals(null, shownTextContaining(root, "68.00"));
        firstShownWithId(root, R.id.rb_all).performClick();
        waitForText(root, "68.00");
        // The all tab holds both orders and its label counts (2).
        assertTrue(((TextView) firstShownWithId(root, R.id.rb_all)).getText().toString().contains("(2)"));
        View row = recyclerRowOf(waitForText(root, "136.00"));
        // A row's order area opens that order's supplier detail, which must be the shipped one.
        row.findViewById(R.id.ll_order_area).performClick();
        assertEquals(shipped, startedActivityOf(orders, com.elrolor.cjp.supplier.mine.view.OrderDetailSupplierActivity.class).getLongExtra("id", 0));
        long paidItem = server.state().row("orders", paid).getAsJsonArray("itemList").get(0).getAsJsonObject().get("id_").getAsLong();
        // Ships the remaining paid order too, so nothing is left to send.
        postForm(loginTokenOverHttp(SUPPLIER), "v1/buyer/order/sendOrderGoods", "sendJson", "{\"order_id_\":" + paid
                + ",\"shipping_name_\":\"顺丰速运\",\"shipping_code_\":\"SF2\",\"itemList\":[{\"item_id_\":" + paidItem + ",\"num_\":1}]}");
        pull(orders.findViewById(R.id.srv_all));
        // The list reloads after a delay, so the looper clock is moved on 2 s before the label is
        // checked.
        idleMainLooperFor(2000);
        // After the refresh the waiting tab's label drops to (0).
        waitFor("no order left to send", () -> ((TextView) firstShownWithId(root, R.id.rb_wait_send)).getText().toString().contains("(0)"));
    }

    @Test
    public void scrollingTheCustomersOrdersToTheEndShowsAllAndStopsLoading() throws Exception {
        String buyer = loginTokenOverHttp(BUYER);
        // 21 orders in total: the first is the oldest, and the last, created in the loop, is the
        // newest.
        long first = buyerOrder(buyer, 1), last = 0;
        for (int i = 2; i <= 21; i++) last = buyerOrder(buyer, 1);
        home();
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomerDetailActivity.class).putExtra("accId", "cjp1");
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, i).setup().visible().get();
        waitFor("the customer", () -> "买家小王".equals(((TextView) detail.findViewById(R.id.et_open_account)).getText().toString()));
        detail.findViewById(R.id.rl_item_wait_order_area).performClick();
        CustomerOrderActivity orders = Robolectric.buildActivity(CustomerOrderActivity.class, startedActivityOf(detail, CustomerOrderActivity.class)).setup().visible().get();
        View root = orders.getWindow().getDecorView();
        waitForText(root, "全部");
        firstShownWithId(root, R.id.rb_all).performClick();
        com.malinskiy.superrecyclerview.SuperRecyclerView list = orders.findViewById(R.id.srv_all);
        // The newest order appears first, on page 1.
        waitForText(root, code(last));
        assertEquals(1 + 20, list.getAdapter().getItemCount()); // the header and page 1
        scrollToTheEndUntil(root, list, code(first)); // the oldest, on page 2
        assertEquals(1 + 21, list.getAdapter().getItemCount());
        // all are shown, so the more-listener is gone: scrolling to the end again loads nothing
        list.getRecyclerView().scrollToPosition(21);
        // Three seconds of looper time is enough for any load-more to start if a listener were
        // still set.
        idleMainLooperFor(3000);
        // SuperRecyclerView's more-progress view would be shown while a further page loads.
        assertTrue("no more-progress", !list.getMoreProgressView().isShown());
        assertEquals(1 + 21, list.getAdapter().getItemCount());
        list.getRecyclerView().scrollToPosition(0);
        // Scrolling back to the top still finds the newest order in the header-led list.
        waitForText(root, code(last));
    }

    private String code(long order) {
        // Builds the text an order row shows: the "单号 : " prefix followed by the order's code_
        // from the server state.
        return "单号 : " + server.state().row("orders", order).get("code_").getAsString();
    }

    /** The buyer orders count dresses from shop 1. */
    private long buyerOrder(String buyer, int count) throws Exception {
        // Posts createOrder as the given buyer and returns the new order's id from data.id_ in the
        // JSON reply.
        return postForm(buyer, "v1/buyer/order/createOrder", "orderJson", "{\"shop_\":1,\"taker_name_\":\"小王\",\"taker_phone_\":\"13800000001\","
                + "\"taker_address_\":\"杭州\",\"itemList\":[{\"goods_\":1,\"product_\":1,\"count_\":" + count + "}]}")
                .getAsJsonObject("data").get("id_").getAsLong();
    }

    @Test
    public void groupsAddRenameDelete() throws Exception {
        home();
        CustomerGroupActivity groups = Robolectric.buildActivity(CustomerGroupActivity.class).setup().visible().get();
        // Confirming the add dialog with an empty name only shows a toast and creates nothing.
        groups.findViewById(R.id.btn_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        waitForLatestToast("客户分组名不能为空");
        groups.findViewById(R.id.btn_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_name)).setText("批发大客户");
        add.findViewById(R.id.but_right).performClick();
        // The group exists once a clientGroups row appears on the server.
        waitFor("the group", () -> server.state().rows("clientGroups").size() == 1);
        clickableParent(waitForText(groups.getWindow().getDecorView(), "批发大客户")).performClick();
        Intent toGroup = startedActivityOf(groups, CustomerGroupDetailActivity.class);
        CustomerGroupDetailActivity group = Robolectric.buildActivity(CustomerGroupDetailActivity.class, toGroup).setup().visible().get();
        // Deleting asks for confirmation; the dialog's right button confirms, and the row must
        // disappear.
        group.findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        waitFor("the group deleted", () -> server.state().rows("clientGroups").isEmpty());
    }

    @Test
    public void pickAGroupThenRenameItAndRemoveTheMember() throws Exception {
        // Creates the group for shop 1 through the API up front, so the picker has one entry to
        // choose.
        postForm(loginTokenOverHttp(SUPPLIER), "v1/supply/client/addClientGroup", "shop_", "1", "name_", "批发大客户");
        home();
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CustomerDetailActivity.class).putExtra("accId", "cjp1");
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, i).setup().visible().get();
        waitFor("the customer", () -> "买家小王".equals(((TextView) detail.findViewById(R.id.et_open_account)).getText().toString()));
        detail.findViewById(R.id.rl_item_group_area).performClick();
        Intent toPicker = startedActivityOf(detail, SelectCustomerGroupActivity.class);
        SelectCustomerGroupActivity picker = Robolectric.buildActivity(SelectCustomerGroupActivity.class, toPicker).setup().visible().get();
        clickableParent(waitForText(picker.getWindow().getDecorView(), "批发大客户")).performClick();
        picker.findViewById(R.id.btn_complete).performClick();
        // Robolectric doesn't deliver activity results, so the picker's result code and intent are
        // handed to the detail screen by hand.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(toPicker, org.robolectric.Shadows.shadowOf(picker).getResultCode(),
                org.robolectric.Shadows.shadowOf(picker).getResultIntent());
        // Picking the group adds one clientRel row, and the detail's group label shows the group's
        // name.
        waitFor("the member", () -> server.state().rows("clientRel").size() == 1);
        assertEquals("批发大客户", ((TextView) detail.findViewById(R.id.tv_group)).getText().toString());

        CustomerGroupActivity groups = Robolectric.buildActivity(CustomerGroupActivity.class).setup().visible().get();
        clickableParent(waitForText(groups.getWindow().getDecorView(), "批发大客户")).performClick();
        Intent toGroup = startedActivityOf(groups, CustomerGroupDetailActivity.class);
        // The group detail is built from a parceled copy, as on a device, so it works on copies of
        // the extras and not on objects shared with the list.
        CustomerGroupDetailActivity group = Robolectric.buildActivity(CustomerGroupDetailActivity.class, parceled(toGroup)).setup().visible().get();
        longClickable(waitForText(group.getWindow().getDecorView(), "买家小王")).performLongClick();
        // The member's long-press menu, first item, removes him from the group; the relation row
        // goes at once, and the row leaves the list.
        menu(0);
        waitForLatestToast("移除成功");
        assertTrue(server.state().rows("clientRel").isEmpty());
        waitFor("the member gone", () -> shownTextContaining(group.getWindow().getDecorView(), "买家小王") == null);
        ((EditText) group.findViewById(R.id.et_name)).setText("大客户");
        // Going back with the edited name saves the rename; the result is then handed to the group
        // list by hand, as above.
        group.findViewById(R.id.view_backtrack).performClick();
        org.robolectric.Shadows.shadowOf(groups).receiveResult(toGroup, org.robolectric.Shadows.shadowOf(group).getResultCode(),
                org.robolectric.Shadows.shadowOf(group).getResultIntent());
        // The server row takes the new name, and the group list shows it after the result.
        waitFor("the new name", () -> "大客户".equals(server.state().rows("clientGroups").get(0).get("name_").getAsString()));
        waitForText(groups.getWindow().getDecorView(), "大客户");
    }

    @Test
    public void addAnOldCustomerByHand() throws Exception {
        home();
        org.robolectric.android.controller.ActivityController<ShopOldCustomerActivity> oldList =
                Robolectric.buildActivity(ShopOldCustomerActivity.class).setup().visible();
        oldList.get().findViewById(R.id.btn_add).performClick();
        AddOldCustomerActivity add = Robolectric.buildActivity(AddOldCustomerActivity.class,
                startedActivityOf(oldList.get(), AddOldCustomerActivity.class)).setup().get();
        // The list is paused while the add screen works and resumed after, as when returning from
        // it; after the resume it must show the new customer.
        oldList.pause();
        add.findViewById(R.id.btn_add).performClick();
        // An empty name is refused first.
        waitForLatestToast("请输入姓名");
        ((EditText) add.findViewById(R.id.et_name)).setText("钱七");
        ((EditText) add.findViewById(R.id.et_phone)).setText("1370000");
        // A 7-digit phone is refused as malformed; the 11-digit one below is accepted.
        add.findViewById(R.id.btn_add).performClick();
        waitForLatestToast("请输入正确手机号码");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000005");
        add.findViewById(R.id.btn_add).performClick();
        waitFor("the old customer", () -> {
            // The new old customer is found by its phone among the client rows.
            for (JsonObject c : server.state().rows("clients")) if ("13700000005".equals(c.get("phone_").getAsString())) return true;
            return false;
        });
        oldList.resume();
        waitForText(oldList.get().getWindow().getDecorView(), "钱七");
    }

    @Test
    public void inviteFromThePhoneContacts() throws Exception {
        // Registers the three-contact provider under the contacts authority, so the invite screen
        // reads it as the device's address book.
        Robolectric.buildContentProvider(DeviceContacts.class).create("com.android.contacts");
        home();
        InviteFromContactActivity invite = Robolectric.buildActivity(InviteFromContactActivity.class).setup().visible().get();
        // The screen asks for READ_CONTACTS on start.
        String[] asked = org.robolectric.Shadows.shadowOf(invite).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.READ_CONTACTS, asked[0]);
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(asked[0]);
        // Robolectric doesn't answer permission requests, so the grant is set and the result
        // callback is called directly with request code 1.
        invite.onRequestPermissionsResult(1, asked, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        clickableParent(waitForText(invite.getWindow().getDecorView(), "赵一")).performClick();
        // Two contacts are selected; the third only has to be listed.
        clickableParent(waitForText(invite.getWindow().getDecorView(), "钱二")).performClick();
        waitForText(invite.getWindow().getDecorView(), "孙三");
        invite.findViewById(R.id.btn_add).performClick();
        // The one existing client plus the two invited contacts make three rows.
        waitFor("the invited contacts", () -> server.state().rows("clients").size() == 3);
    }

    @Test
    public void inviteThroughWeChatThenSelectAllUntilNoContactIsLeft() throws Exception {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package with WeChat's name makes the app treat WeChat as present.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Robolectric.buildContentProvider(DeviceContacts.class).create("com.android.contacts");
        SupplierMainActivity main = home();
        CustomerFragment tab = customerTab(main);
        tab.getView().findViewById(R.id.tv_customer_manager).performClick();
        waitFor("the invite entry", () -> firstShownWithId(tab.getView(), R.id.rl_invite_old_customer_area) != null);
        firstShownWithId(tab.getView(), R.id.rl_invite_old_customer_area).performClick();
        InviteOldCustomerActivity invite = Robolectric.buildActivity(InviteOldCustomerActivity.class,
                startedActivityOf(main, InviteOldCustomerActivity.class)).setup().visible().get();
        // Remembers how many requests were sent before, so the new request is the one at that
        // index.
        int before = com.tencent.mm.sdk.openapi.WXAPIFactory.sentRequests.size();
        invite.findViewById(R.id.rl_wechat_area).performClick();
        waitFor("the WeChat request", () -> com.tencent.mm.sdk.openapi.WXAPIFactory.sentRequests.size() > before);
        com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req = (com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req)
                com.tencent.mm.sdk.openapi.WXAPIFactory.sentRequests.get(before);
        // The share targets a chat session, and its webpage link ends with the id of the invite
        // row the server created.
        assertEquals(com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req.WXSceneSession, req.scene);
        long inviteId = server.state().rows("invites").get(0).get("id_").getAsLong();
        assertTrue(req.message.mediaObject.webpageUrl.endsWith("/share/invite/" + inviteId));

        invite.findViewById(R.id.rl_contact_area).performClick();
        InviteFromContactActivity contacts = Robolectric.buildActivity(InviteFromContactActivity.class,
                startedActivityOf(invite, InviteFromContactActivity.class)).setup().visible().get();
        String[] asked = org.robolectric.Shadows.shadowOf(contacts).getLastRequestedPermission().requestedPermissions;
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(asked[0]);
        contacts.onRequestPermissionsResult(1, asked, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        waitForText(contacts.getWindow().getDecorView(), "孙三");
        // Select-all picks all three contacts, and adding them makes four clients with three SMS
        // invites.
        contacts.findViewById(R.id.ll_select_all_area).performClick();
        contacts.findViewById(R.id.btn_add).performClick();
        waitFor("the three contacts added", () -> server.state().rows("clients").size() == 4);
        assertEquals(3, server.state().rows("smsInvites").size());
        // A dialog confirms that SMS invites were sent; it is dismissed before the next step.
        waitFor("the SMS notice", () -> ShadowDialog.getLatestDialog() != null
                && shownTextContaining(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已发送短信邀请客户") != null);
        ShadowDialog.getLatestDialog().dismiss();
        // With every contact already added, select-all only shows the all-added toast.
        contacts.findViewById(R.id.ll_select_all_area).performClick();
        waitForLatestToast("您手机联系人已全部添加");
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
        /**
         * The provider is read-only: the other operations change nothing and return null or 0.
         */
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void approveAnApplicationAndListOldCustomers() throws Exception {
        // The buyer applies to become a customer of shop 1.
        postForm(loginTokenOverHttp(BUYER), "v1/buyer/clientApply/addClientApply", "id_", "1");
        home();
        OldCustomerAuditActivity audit = Robolectric.buildActivity(OldCustomerAuditActivity.class).setup().visible().get();
        // Approving turns the row's button into the approved label and stars client row 1 on the
        // server.
        waitForText(audit.getWindow().getDecorView(), "同意申请").performClick();
        waitForText(audit.getWindow().getDecorView(), "已同意");
        assertTrue(server.state().row("clients", 1).get("is_often_").getAsBoolean());

        ShopOldCustomerActivity old = Robolectric.buildActivity(ShopOldCustomerActivity.class).setup().visible().get();
        View row = waitForText(old.getWindow().getDecorView(), "买家小王");
        clickableParent(row).performClick();
        startedActivityOf(old, CustomerDetailActivity.class);
        // The same row's long-press menu, first item, deletes the old customer and shows a success
        // toast.
        longClickable(row).performLongClick();
        menu(0);
        waitFor("the old customer deleted", () -> server.state().rows("clients").isEmpty());
        waitForLatestToast("删除成功");
    }

    @Test
    public void scrollingTheApplicationsToTheEndShowsAllAndStopsLoading() throws Exception {
        for (int i = 1; i <= 25; i++) {
            // %02d pads the index to two digits, giving eleven-digit phones ending in 01 to 25.
            String phone = String.format("136000000%02d", i);
            // Registers each applicant with a nickname that carries its index.
            postForm(null, "v1/account/buildUserInfo", "phone_", phone, "password_", "e9a5b934db6905019371cfe0d9a9ede8", "nickname_", "第" + i + "位申请人");
            postForm(loginTokenOverHttp(phone), "v1/buyer/clientApply/addClientApply", "id_", "1");
        }
        home();
        OldCustomerAuditActivity audit = Robolectric.buildActivity(OldCustomerAuditActivity.class).setup().visible().get();
        View root = audit.getWindow().getDecorView();
        com.malinskiy.superrecyclerview.SuperRecyclerView list = audit.findViewById(R.id.super_recycle_view);
        waitForText(root, "第25位申请人");
        // Page 1 holds 20 applications, newest first, so the 25th applicant is shown at the top.
        assertEquals(20, list.getAdapter().getItemCount());
        scrollToTheEndUntil(root, list, "第1位申请人"); // the oldest, on page 2
        // After page 2 all 25 are loaded.
        assertEquals(25, list.getAdapter().getItemCount());
        // all are shown, so the more-listener is gone: scrolling to the end again loads nothing
        list.getRecyclerView().scrollToPosition(24);
        // Gives any load-more three seconds of looper time to show up; none may start.
        idleMainLooperFor(3000);
        assertTrue("no more-progress", !list.getMoreProgressView().isShown());
        assertEquals(25, list.getAdapter().getItemCount());
        list.getRecyclerView().scrollToPosition(0);
        waitForText(root, "第25位申请人");
    }

    // ---- helpers

    private SupplierMainActivity home() throws Exception {
        // Logs the supplier in through the login screens, takes the intent those screens started
        // last, and builds the main activity from it.
        return Robolectric.buildActivity(SupplierMainActivity.class, nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 1))).setup().visible().get();
    }

    /** The intent as the started activity gets it on a device: through a parcel, so its extras are copies. */
    private static Intent parceled(Intent i) {
        // Writes the whole intent into a parcel and reads a new one back, so every extra is
        // rebuilt from bytes.
        android.os.Parcel p = android.os.Parcel.obtain();
        i.writeToParcel(p, 0);
        // Rewinds to the start, because reading must begin where the writing began.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // Returns the parcel to its pool after the copy has been read.
        p.recycle();
        return copy;
    }

    private static CustomerFragment customerTab(SupplierMainActivity main) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(1);
        waitFor("the customer tab", () -> tab(main) != null && tab(main).getView() != null);
        return tab(main);
    }

    private static CustomerFragment tab(SupplierMainActivity main) {
        // Scans the fragment manager's fragments for the customer tab; null until it has been
        // added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof CustomerFragment) return (CustomerFragment) f;
        return null;
    }

    /** Scrolls the list to its last row again and again (as a user does) until the text shows. */
    private static void scrollToTheEndUntil(View root, com.malinskiy.superrecyclerview.SuperRecyclerView list, String text) throws InterruptedException {
        // Keeps jumping to the last row until the text appears, with a 15 s deadline. Each pass
        // moves the looper 200 ms so a triggered load-more can finish.
        for (long end = System.currentTimeMillis() + 15000; shownTextContaining(root, text) == null; Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out scrolling for " + text + " in " + dump(root));
            // The last row is item count minus one; reaching it is what triggers the next page.
            list.getRecyclerView().scrollToPosition(list.getAdapter().getItemCount() - 1);
            idleMainLooperFor(200);
        }
    }

    /** Scrolls the chat up (as a user does) until nothing is left above; the texts that scrolled by, oldest first. */
    private static java.util.List<String> scrollUpToTheOldest(android.support.v7.widget.RecyclerView list) throws InterruptedException {
        // Keys are adapter positions sorted in descending order; in this chat higher positions
        // hold older messages, so the values come out oldest first.
        java.util.TreeMap<Integer, String> seen = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        for (long end = System.currentTimeMillis() + 15000; ; idleMainLooperFor(200)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                // Children being removed have position -1 and are skipped; keying by position
                // means rows seen on several passes are stored once.
                if (position >= 0) seen.put(position, ((TextView) list.getChildAt(i).findViewById(R.id.tv_message_content)).getText().toString());
            }
            // The list can't scroll further up only when every page has loaded.
            if (!list.canScrollVertically(-1)) return new java.util.ArrayList<>(seen.values());
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out scrolling up, seen " + seen.values());
            // Scrolls half a screen at a time, so consecutive passes overlap and no row is
            // skipped.
            list.scrollBy(0, -list.getHeight() / 2);
        }
    }

    /** Pulls the list down (its SwipeRefreshLayout's refresh). */
    private static void pull(com.malinskiy.superrecyclerview.SuperRecyclerView list) {
        // Reads SwipeRefreshLayout's private listener field by reflection and calls onRefresh,
        // triggering the refresh without a gesture or animation.
        android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener l =
                org.robolectric.util.ReflectionHelpers.getField(list.getSwipeToRefresh(), "mListener");
        l.onRefresh();
    }

    /** Taps item i of the latest list dialog (SelectDialog). */
    private static void menu(int i) {
        // Finds the list inside the latest dialog's view tree.
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Builds row i through the adapter and clicks it with position and id i, which runs the
        // list's item-click listener.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static ListView findList(View v) {
        // Depth-first search that returns the first ListView found, or null if there is none.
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
        // Flattens the view tree into one string for timeout messages. "!" marks hidden views, and
        // groups show their class and height.
        if (v instanceof TextView) return (v.isShown() ? "" : "!") + ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder(v.getClass().getSimpleName() + (v.isShown() ? "" : "!") + v.getHeight() + "[");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i)));
        return b.append("]").toString();
    }

    private static View waitForText(View root, String text) throws InterruptedException {
        // lists here reload after a 2 s delay, so the looper's clock is moved on while waiting
        long deadline = System.currentTimeMillis() + 15000;
        // Polls until a shown view contains the text, failing after 15 s with a dump of the tree.
        while (shownTextContaining(root, text) == null) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for the text " + text + " in " + dump(root));
            // Moves the looper's clock 200 ms so delayed posts, such as reloads, run.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            // The short real sleep lets work on other threads, such as network calls, make
            // progress.
            Thread.sleep(10);
        }
        // Looks the view up again and returns it, so callers can click it or find its row.
        return shownTextContaining(root, text);
    }

    // ---- the buyer's side, straight to the stand-in

}
