/*
 * Drives a buyer from a goods detail screen, through the format popup, into either a take-book or
 * an order, and checks each outcome on screen and in the test server's stored rows. Most tests
 * first make a certified buyer, then open a goods detail, open the format window with one of its
 * two buttons, tap + on format rows and confirm. Robolectric does not follow started activities,
 * so each next screen is taken with nextStarted and built by hand. Results go back with
 * receiveResult. Server-side setup such as books, addresses and certification goes through the API
 * client or server.state() rather than through screens.
 */
package com.elrolor.cjp.purchases.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.mine.view.BookDetailActivity;
import com.elrolor.cjp.purchases.mine.view.DeliveryAddressActivity;
import com.elrolor.cjp.purchases.order.view.MineOrderActivity;
import com.elrolor.cjp.purchases.order.view.OrderCreateActivity;
import com.elrolor.cjp.purchases.order.view.PayOfflineActivity;
import com.elrolor.cjp.purchases.order.view.WriteMessageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Take-books and placing an order, from goods detail, by a certified buyer. */
public class TakeBookAndOrderTest extends AppTestBase {

    private static ApiService api() {
        // Calls made through this service skip the screens. Tests block on them with
        // toBlocking().first(), so the server has stored the change before the next UI step.
        return ApiClient.getService(ApiService.class);
    }

    /** Logged in through the screens; the certification application sent as the Mine tab's buyer certification sends it, then approved by the platform. */
    private void certifiedBuyer() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        // Drops the activities started during login, so later nextStarted and startedActivityOf
        // calls see only the starts caused by the test body.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Sends the certification application over the API and blocks until it is answered. The
        // null and false arguments are passed exactly as written.
        api().applyBuyerQuality("广州三元服饰", "张三", BUYER, 500d, "广东省 广州市 白云区", "三元里大道1号",
                "http://x/card.png", null, "http://x/shop.png", "http://x/door.png", false).toBlocking().first();
        // Approves the application on the server, looked up by the buyer's user id, so the account
        // is certified before any goods detail opens.
        server.state().decideBuyerQuality(server.state().userId(BUYER), true);
    }


    /** The goods detail of the seeded dress (goods 1, batch 3, mixed lots), opened as lists open it. */
    private GoodsDetailActivity dressDetail() throws Exception {
        return goodsDetail(1, "韩版碎花连衣裙");
    }

    private GoodsDetailActivity goodsDetail(long id, String name) throws Exception {
        // The goods id goes in as the "goodsId" long extra; the screen reads nothing else from the
        // intent here.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", id);
        // setup() runs create, start and resume, so the detail's load has begun by the time this
        // returns.
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, start).setup().get();
        // The goods name appearing anywhere in the window marks the detail as loaded. Callers rely
        // on this before tapping its buttons.
        waitFor("the goods detail", () -> viewWithExactText(detail.getWindow().getDecorView(), name) != null);
        return detail;
    }

    /** The format window's content after tapping button id; adds the counts to the named formats. */
    private View formatWindow(Activity host, int buttonId) throws Exception {
        // Defaults the awaited format to "白色,M", which the dress has. Goods without that format
        // must pass their own, as the tee does.
        return formatWindow(host, buttonId, "白色,M");
    }

    private View formatWindow(Activity host, int buttonId, String format) throws Exception {
        // Both the take-book and buy-now buttons open the format window. Idling the main looper
        // lets the popup actually show.
        host.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the format window", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // Takes the content of the most recent popup window the application showed.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Format rows arrive after the window opens, so the test waits until the named one is
        // rendered.
        waitFor("the formats", () -> viewWithExactText(content, format) != null);
        return content;
    }

    /** Taps + n times on the format's row, scrolling the format list to it first. */
    private static void add(View window, String format, int n) {
        // Collects every view in the window to find the format list. If several RecyclerViews
        // exist, the last one in traversal order is used.
        List<View> all = new ArrayList<>();
        collectViews(window, all);
        android.support.v7.widget.RecyclerView list = null;
        for (View v : all) if (v instanceof android.support.v7.widget.RecyclerView) list = (android.support.v7.widget.RecyclerView) v;
        // RecyclerView only binds rows near the visible range, so this scrolls one position at a
        // time until the format's text is bound. If the format never appears, the loop stops at
        // the item count.
        for (int p = 0; p < list.getAdapter().getItemCount() && viewWithExactText(list, format) == null; p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Climbs from the text view to the list's direct child, which is the row. The + button
        // found is then that row's own, not another format's.
        View row = viewWithExactText(list, format);
        while (row.getParent() != list) row = (View) row.getParent();
        // Each tap adds one piece, so n = 3 taps three times for a count of 3.
        for (int i = 0; i < n; i++) row.findViewById(R.id.tv_number_selector_add).performClick();
    }

    @Test
    public void goodsGoIntoTheOnlyTakeBookAndShowInIt() throws Exception {
        certifiedBuyer();
        // With exactly one book, confirming adds straight into it, with no book chooser.
        api().addBook("五月补货").toBlocking().first();
        GoodsDetailActivity detail = dressDetail();
        View window = formatWindow(detail, R.id.btn_take_book);
        // Confirming with every count at zero must stop at a toast and send nothing.
        window.findViewById(R.id.btn_sure).performClick();
        assertTrue(wasToasted("您还未选择任何规格的商品"));

        // 2 + 3 pieces over two formats should store two book item rows whose counts sum to 5.
        add(window, "白色,M", 2);
        add(window, "白色,L", 3);
        window.findViewById(R.id.btn_sure).performClick();
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<JsonObject> items = server.state().rows("bookItems");
        assertEquals(2, items.size());
        // Sums both rows' count_, because the order of the stored rows is not asserted.
        assertEquals(5, items.get(0).get("count_").getAsInt() + items.get(1).get("count_").getAsInt());

        Dialog success = ShadowDialog.getLatestDialog();
        // The dialog's link must start the book screen with the book's name as the "name" extra.
        viewWithExactText(success.getWindow().getDecorView(), "去拿货簿看看").performClick();
        Intent book = nextStarted(detail);
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("五月补货", book.getStringExtra("name"));
        // Building the book screen from that intent and waiting for the dress name checks that the
        // stored items load back.
        BookDetailActivity bookScreen = Robolectric.buildActivity(BookDetailActivity.class, book).setup().get();
        waitFor("the book's items", () -> viewWithExactText(bookScreen.getWindow().getDecorView(), "韩版碎花连衣裙") != null);
    }

    @Test
    public void buyNowPlacesAnOrderPaidOffline() throws Exception {
        certifiedBuyer();
        GoodsDetailActivity detail = dressDetail();
        View window = formatWindow(detail, R.id.btn_buy_now);
        // 3 pieces of one format meet the dress shop's mixed-lot minimum of 3.
        add(window, "白色,M", 3);
        window.findViewById(R.id.btn_sure).performClick();
        Intent create = nextStarted(detail);
        assertEquals(OrderCreateActivity.class.getName(), create.getComponent().getClassName());
        // The order screen is started with the int extra "type" set to 1; the value is checked as
        // it stands.
        assertEquals(1, create.getIntExtra("type", 0));
        OrderCreateActivity order = Robolectric.buildActivity(OrderCreateActivity.class, create).setup().get();
        // The seeded default address must load into the name-and-phone view before the test goes
        // on.
        waitFor("the default address", () -> ((TextView) order.findViewById(R.id.tv_name_phone)).getText().toString().contains("王先生"));

        order.findViewById(R.id.nnvi_write_message).performClick();
        Intent write = nextStarted(order);
        WriteMessageActivity message = Robolectric.buildActivity(WriteMessageActivity.class, write).setup().get();
        ((TextView) message.findViewById(R.id.edt_message)).setText("周五前发货");
        message.findViewById(R.id.tv_save).performClick();
        // The message screen's result code and intent are handed to the order screen, as the
        // framework would do on return.
        shadowOf(order).receiveResult(write, shadowOf(message).getResultCode(), shadowOf(message).getResultIntent());

        // Offline payment is chosen before submit, so submit stores the order and opens the
        // offline payment screen with its id.
        order.findViewById(R.id.ll_pay_offline).performClick();
        order.findViewById(R.id.tv_submit).performClick();
        Intent offline = nextStarted(order);
        assertEquals(PayOfflineActivity.class.getName(), offline.getComponent().getClassName());
        // Only one order exists at this point, so row 0 is the one just placed.
        JsonObject placed = server.state().rows("orders").get(0);
        assertEquals(1, placed.get("status_").getAsInt());
        assertEquals("周五前发货", placed.get("msg_").getAsString());
        // The "orderId" extra must equal the stored row's id_, so the payment applies to this
        // order.
        assertEquals(placed.get("id_").getAsLong(), offline.getLongExtra("orderId", 0));

        PayOfflineActivity pay = Robolectric.buildActivity(PayOfflineActivity.class, offline).setup().get();
        ((TextView) viewWithExactText(pay.getWindow().getDecorView(), "")).setText("已转账");
        viewWithExactText(pay.getWindow().getDecorView(), "提交").performClick();
        // Finishing marks the payment as submitted. The stored status_ then moves from 1 to 11,
        // values checked as they stand.
        waitFor("the offline payment", pay::isFinishing);
        assertEquals(11, server.state().row("orders", placed.get("id_").getAsLong()).get("status_").getAsInt());
        // Feeding the payment result back makes the order screen go on to the order list.
        shadowOf(order).receiveResult(offline, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(MineOrderActivity.class.getName(), nextStarted(order).getComponent().getClassName());
    }

    @Test
    public void withoutABookNothingIsAddedWithTwoTheChosenOneGetsTheGoods() throws Exception {
        // No book exists yet, so confirm must open the book chooser instead of adding.
        certifiedBuyer();
        GoodsDetailActivity detail = dressDetail();
        View window = formatWindow(detail, R.id.btn_take_book);
        add(window, "白色,M", 3);
        window.findViewById(R.id.btn_sure).performClick();
        waitFor("the book chooser", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure_add) != null);
        View empty = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming in the chooser with no book picked must toast. The chooser is then closed.
        empty.findViewById(R.id.btn_sure_add).performClick();
        assertTrue(wasToasted("请选择一个拿货簿"));
        empty.findViewById(R.id.rl_close).performClick();

        // Two books now, so the chooser lists both and one must be picked.
        api().addBook("五月补货").toBlocking().first();
        api().addBook("六月补货").toBlocking().first();
        window = formatWindow(detail, R.id.btn_take_book);
        add(window, "白色,M", 3);
        window.findViewById(R.id.btn_sure).performClick();
        // Waiting for the second name means the whole list has loaded.
        waitFor("the book chooser", () -> viewWithExactText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "六月补货") != null);
        View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Climbs to the rl_item row, because the click that picks a book is on the row, not on its
        // text.
        View may = viewWithExactText(chooser, "五月补货");
        while (may.getId() != R.id.rl_item) may = (View) may.getParent();
        may.performClick();
        chooser.findViewById(R.id.btn_sure_add).performClick();
        waitFor("the goods in the chosen book", () -> server.state().rows("bookItems").size() == 1);
        // Books row 0 is the first book added, the one picked. The single item must point to it
        // through book_.
        long chosen = server.state().rows("books").get(0).get("id_").getAsLong();
        assertEquals(chosen, server.state().rows("bookItems").get(0).get("book_").getAsLong());
    }

    @Test
    public void orderWithoutAnAddressIsNotSubmitted() throws Exception {
        certifiedBuyer();
        // Deletes address 1, the seeded default, so the order screen has no address to show.
        api().deleteAddress(1).toBlocking().first();
        GoodsDetailActivity detail = dressDetail();
        View window = formatWindow(detail, R.id.btn_buy_now);
        add(window, "白色,M", 3);
        window.findViewById(R.id.btn_sure).performClick();
        OrderCreateActivity order = Robolectric.buildActivity(OrderCreateActivity.class, nextStarted(detail)).setup().get();
        waitFor("the missing default address", () -> order.findViewById(R.id.tv_no_address).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.ll_pay_offline).performClick();
        order.findViewById(R.id.tv_submit).performClick();
        // Submit without an address shows a dialog, and no order row is stored.
        assertNotNull(viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择收货的地址"));
        assertTrue(server.state().rows("orders").isEmpty());
    }

    @Test
    public void addToABookDeletedMeanwhileFailsAndIsSentAgain() throws Exception {
        certifiedBuyer();
        api().addBook("五月补货").toBlocking().first();
        api().addBook("六月补货").toBlocking().first();
        GoodsDetailActivity detail = dressDetail();
        View window = formatWindow(detail, R.id.btn_take_book);
        add(window, "白色,M", 3);
        window.findViewById(R.id.btn_sure).performClick();
        waitFor("the book chooser", () -> viewWithExactText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "五月补货") != null);
        View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the buyer deletes the book on another phone meanwhile
        api().deleteBook(server.state().rows("books").get(0).get("id_").getAsLong()).toBlocking().first();
        // The chooser still lists the deleted book, because it loaded before the deletion.
        View may = viewWithExactText(chooser, "五月补货");
        while (may.getId() != R.id.rl_item) may = (View) may.getParent();
        may.performClick();
        chooser.findViewById(R.id.btn_sure_add).performClick();
        // The add fails on the server, and the failure dialog offers the retry text.
        waitFor("the failed add", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新添加") != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        // Counts addBookItems requests so far, so the retry can be shown to send exactly one more.
        long sent = server.requests.stream().filter(r -> r.endsWith("addBookItems")).count();
        viewWithExactText(failed.getWindow().getDecorView(), "重新添加").performClick();
        // The retry must send once more and show a new failure dialog, not leave the old one up.
        waitFor("the add sent again", () -> server.requests.stream().filter(r -> r.endsWith("addBookItems")).count() == sent + 1
                && ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新添加"));
        // Nothing is stored, because the book no longer exists.
        assertTrue(server.state().rows("bookItems").isEmpty());
    }

    @Test
    public void anotherAddressPickedOnTheOrderScreenGoesWithTheOrder() throws Exception {
        // Adds a second, non-default address over HTTP before the screen login, so the order
        // screen still opens on the seeded default.
        postForm(loginTokenOverHttp(BUYER), "v1/buyer/address/addAddress", "name_", "张三", "phone_", "13800000009",
                "address_", "广东省 广州市 白云区", "detail_", "三元里大道1号", "is_default_", "false");
        certifiedBuyer();
        GoodsDetailActivity detail = dressDetail();
        View window = formatWindow(detail, R.id.btn_buy_now);
        add(window, "白色,M", 3);
        window.findViewById(R.id.btn_sure).performClick();
        OrderCreateActivity order = Robolectric.buildActivity(OrderCreateActivity.class, nextStarted(detail)).setup().get();
        TextView who = order.findViewById(R.id.tv_name_phone);
        waitFor("the default address", () -> who.getText().toString().contains("王先生"));
        order.findViewById(R.id.ll_address).performClick();
        Intent pick = nextStarted(order);
        // The address picker is started with "type" 1, checked as it stands.
        assertEquals(1, pick.getIntExtra("type", 0));
        DeliveryAddressActivity picker = Robolectric.buildActivity(DeliveryAddressActivity.class, pick).setup().get();
        View rows = picker.findViewById(R.id.recv_address_list);
        waitFor("the addresses", () -> shownTextContaining(rows, "张三") != null);
        // Tapping the row of the added address picks it and sets the picker's result.
        recyclerRowOf(shownTextContaining(rows, "张三")).performClick();
        shadowOf(order).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The order screen must show the picked address once the result is delivered.
        assertTrue(who.getText().toString().contains("张三"));

        Thread.sleep(350);
        order.findViewById(R.id.ll_pay_offline).performClick();
        order.findViewById(R.id.tv_submit).performClick();
        // The order is stored asynchronously, so the test waits for the row to appear.
        waitFor("the order", () -> !server.state().rows("orders").isEmpty());
        JsonObject placed = server.state().rows("orders").get(0);
        // The taker fields must carry the picked address, not the default.
        assertEquals("张三", placed.get("taker_name_").getAsString());
        assertEquals("三元里大道1号", placed.get("taker_detail_").getAsString());
    }

    @Test
    public void buyingBelowTheBatchMinimumShowsTheMinimumAndOrdersNothing() throws Exception {
        certifiedBuyer();
        // shop 1 sells in mixed lots of 3: 1 + 1 pieces are too few
        GoodsDetailActivity dress = dressDetail();
        View window = formatWindow(dress, R.id.btn_buy_now);
        add(window, "白色,M", 1);
        add(window, "白色,L", 1);
        // 1 + 1 = 2 pieces is below the mixed-lot minimum of 3, so confirm must show the minimum
        // dialog and start nothing.
        window.findViewById(R.id.btn_sure).performClick();
        waitFor("the minimum", () -> ShadowDialog.getLatestDialog() != null
                && viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "店铺的起批数量为3,支持混批") != null);
        // Dismissed before the second goods is tried.
        ShadowDialog.getLatestDialog().dismiss();
        // shop 2 has no mixed lots: each format needs the goods' 5, so 6 + 3 fails on the 3
        GoodsDetailActivity tee = goodsDetail(3, "纯棉圆领T恤");
        // The tee has no "白色,M", so the window waits for "白色,XL" instead.
        window = formatWindow(tee, R.id.btn_buy_now, "白色,XL");
        // 6 reaches 5 but 3 does not. Without mixed lots each format is checked alone, so the
        // total of 9 still fails.
        add(window, "白色,XL", 6);
        add(window, "灰色,XL", 3);
        window.findViewById(R.id.btn_sure).performClick();
        waitFor("the minimum", () -> viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前商品的起批数量为5,不支持混批") != null);
        // Runs pending main-thread work, so any activity start would be recorded before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(dress).getNextStartedActivity());
        assertNull(shadowOf(tee).getNextStartedActivity());
        assertTrue(server.state().rows("orders").isEmpty());
    }

    @Test
    public void guestIsSentToLoginAndAnUncertifiedBuyerToCertification() throws Exception {
        // No one is logged in yet.
        GoodsDetailActivity guest = dressDetail();
        guest.findViewById(R.id.btn_take_book).performClick();
        // Take-book as a guest starts the phone login screen with "type" 7.
        Intent login = startedActivityOf(guest, com.elrolor.cjp.main.view.LoginPhoneActivity.class);
        assertEquals(7, login.getIntExtra("type", 0));

        // Logged in but never certified.
        loginThroughScreens(BUYER, PASSWORD, 3);
        GoodsDetailActivity buyer = dressDetail();
        // Clears the starts from login and the detail, so the later check sees only what the tap
        // causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Thread.sleep(350);
        buyer.findViewById(R.id.btn_buy_now).performClick();
        // Buy-now by an uncertified buyer must show the certification prompt instead of the format
        // window.
        waitFor("the certification prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "马上认证") != null);
        viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "马上认证").performClick();
        assertEquals(com.elrolor.cjp.purchases.mine.view.AuthenticationActivity.class.getName(),
                startedActivityOf(buyer, com.elrolor.cjp.purchases.mine.view.AuthenticationActivity.class).getComponent().getClassName());
        // No order is stored on either path.
        assertTrue(server.state().rows("orders").isEmpty());
    }
}
