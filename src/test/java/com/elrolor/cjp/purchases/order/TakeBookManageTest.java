/*
 * Drives the buyer's take-book screens with Robolectric against a local server, from the Mine tab
 * through the book list, a book's detail, ordering and deletion. Each test seeds data through
 * ApiService or reads it back from server.state() and checks both the screens and the stored rows.
 * The rowOf, item and pick helpers locate rows and dialog entries by their visible text. Row
 * lookups are repeated after every change, because the detail screen rebuilds its rows and held
 * views go stale.
 */
package com.elrolor.cjp.purchases.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.mine.fragment.MineFragment;
import com.elrolor.cjp.purchases.mine.view.BookDetailActivity;
import com.elrolor.cjp.purchases.mine.view.MyBookListActivity;
import com.elrolor.cjp.purchases.mine.view.NewMyBookActivity;
import com.elrolor.cjp.purchases.order.view.OrderCreateActivity;
import com.elrolor.cjp.purchases.order.view.PayOfflineActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Managing take-books from 我的 → 拿货簿. */
public class TakeBookManageTest extends AppTestBase {


    /** The row (the view carrying the click listeners) around a text, up to the given container id. */
    private static View rowOf(View text, int containerId) {
        // Climbs one parent at a time and stops at the view directly under the container, so the
        // text must sit inside a view with that id; otherwise the walk runs off the top of the
        // view tree and throws.
        View row = text;
        while (((View) row.getParent()).getId() != containerId) row = (View) row.getParent();
        return row;
    }

    /** The current row of a book item (rows are rebuilt after each change). */
    private static View item(View root, String format) {
        // Runs queued main-thread work first, so rows rebuilt by the last change are in place
        // before the search; callers look the row up again on each use instead of keeping it.
        shadowOf(Looper.getMainLooper()).idle();
        return rowOf(viewWithExactText(root, format), R.id.ll_item_content);
    }

    /** Picks an entry of the latest SelectDialog. */
    private static void pick(String entry) {
        // Asks the adapter for a fresh view of each entry to find the text, then clicks that
        // position; every matching entry is clicked, and none is if the text is absent.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_message);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (viewWithExactText(row, entry) != null) list.performItemClick(row, i, i);
        }
    }

    private static View dialogButton(String text) {
        // Searches the whole window of the latest dialog, so it only works right after the action
        // that opened that dialog.
        return viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void booksAreCreatedEditedOrderedFromAndDeleted() throws Exception {
        // The seeded book gets two items of goods 1 in shop 1: product 1 with 2 pieces, which
        // later shows as 白色,M and is bookItems row 0, and product 2 with 3 pieces, shown as 白色,L
        // in row 1.
        loginThroughScreens(BUYER, PASSWORD, 3);
        ApiService api = ApiClient.getService(ApiService.class);
        api.addBook("五月补货").toBlocking().first();
        long may = server.state().rows("books").get(0).get("id_").getAsLong();
        api.addBookItems("[{\"book_\":" + may + ",\"goods_\":1,\"shop_\":1,\"productList\":[{\"product_\":1,\"count_\":2},{\"product_\":2,\"count_\":3}]}]").toBlocking().first();
        // Empties Robolectric's queue of started activities so that the activities left over from
        // the login are not read back as the ones the taps below start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        // ll_nvg_4 switches to the Mine tab; the take-goods entry of its MineFragment then starts
        // the book list built on the next line.
        main.findViewById(R.id.ll_nvg_4).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) f.getView().findViewById(R.id.ll_nn_take_goods).performClick();
        MyBookListActivity list = Robolectric.buildActivity(MyBookListActivity.class, nextStarted(main)).setup().get();
        waitFor("the books", () -> viewWithExactText(list.findViewById(R.id.recv_book_list), "五月补货") != null);

        // The new book screen saves through the server, and the list that is still open must show
        // the new name and a success toast.
        list.findViewById(R.id.tv_add_book).performClick();
        NewMyBookActivity newBook = Robolectric.buildActivity(NewMyBookActivity.class, nextStarted(list)).setup().get();
        ((EditText) newBook.findViewById(R.id.edt_name)).setText("六月补货");
        newBook.findViewById(R.id.tv_add_book).performClick();
        waitFor("the new book in the list", () -> viewWithExactText(list.findViewById(R.id.recv_book_list), "六月补货") != null);
        assertTrue(wasToasted("添加成功"));

        // Clicks the row directly under the book list; the started intent has to carry the book's
        // server id as its "id" extra.
        rowOf(viewWithExactText(list.findViewById(R.id.recv_book_list), "五月补货"), R.id.recv_book_list).performClick();
        Intent open = nextStarted(list);
        assertEquals(may, open.getLongExtra("id", 0));
        BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
        View root = book.getWindow().getDecorView();
        waitFor("the book's items", () -> viewWithExactText(root, "白色,L") != null);

        // each tap sends the whole new count, so the second waits for the first to land
        item(root, "白色,M").findViewById(R.id.tv_number_selector_add).performClick();
        // Row 0 counts go from 2 to 3 after the first tap, and from 3 to 4 after the second one.
        waitFor("the first tap's quantity", () -> server.state().rows("bookItems").get(0).get("count_").getAsInt() == 3);
        item(root, "白色,M").findViewById(R.id.tv_number_selector_add).performClick();
        waitFor("the new quantity", () -> server.state().rows("bookItems").get(0).get("count_").getAsInt() == 4);

        // Nothing is marked taken yet, so 去下单 only shows the empty dialog, which is dismissed
        // before going on.
        viewWithExactText(root, "去下单").performClick();
        assertTrue(viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你还没有拿货！") != null);
        ShadowDialog.getLatestDialog().dismiss();

        // L's row drops from 3 to 2 and is then marked taken; the wait needs both server fields
        // and the rebuilt row's selected icon.
        item(root, "白色,L").findViewById(R.id.tv_number_selector_minus).performClick();
        item(root, "白色,L").findViewById(R.id.iv_take).performClick();
        waitFor("the taken mark", () -> server.state().rows("bookItems").get(1).get("status_").getAsInt() == 2
                && server.state().rows("bookItems").get(1).get("count_").getAsInt() == 2
                && item(root, "白色,L").findViewById(R.id.iv_take).isSelected());
        // Only L's 2 pieces are taken, fewer than the minimum of 3 named in the shop's dialog.
        viewWithExactText(root, "去下单").performClick();
        assertTrue(viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "店铺的起批数量为3,支持混批") != null);
        ShadowDialog.getLatestDialog().dismiss();
        // Long-pressing a taken row and choosing delete is refused with a toast.
        item(root, "白色,L").performLongClick();
        pick("删除商品");
        assertTrue(wasToasted("已拿商品不能删除"));

        // With M taken as well, 4 + 2 = 6 pieces are taken, which meets the minimum of 3, so 去下单
        // now starts OrderCreateActivity.
        item(root, "白色,M").findViewById(R.id.iv_take).performClick();
        waitFor("the second taken mark", () -> item(root, "白色,M").findViewById(R.id.iv_take).isSelected());
        viewWithExactText(root, "去下单").performClick();
        Intent create = nextStarted(book);
        assertEquals(OrderCreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(0, create.getIntExtra("type", 0));
        assertTrue(create.getStringExtra("data").contains("\"shop_id_\":1"));
        // type 0: the book's pieces become one order of the shop (createOrder), paid offline
        OrderCreateActivity order = Robolectric.buildActivity(OrderCreateActivity.class, create).setup().get();
        // The default address arriving in the name-and-phone field shows that the screen has
        // finished loading before the taps below.
        waitFor("the default address", () -> ((TextView) order.findViewById(R.id.tv_name_phone)).getText().toString().contains("王先生"));
        Thread.sleep(350);
        order.findViewById(R.id.ll_pay_offline).performClick();
        order.findViewById(R.id.tv_submit).performClick();
        assertEquals(PayOfflineActivity.class.getName(), nextStarted(order).getComponent().getClassName());
        // The placed order is stored with status 1, shop 1 and the pay way recorded after
        // ll_pay_offline is chosen; its items add up to M's 4 plus L's 2.
        JsonObject placed = server.state().rows("orders").get(0);
        assertEquals(1, placed.get("status_").getAsInt());
        assertEquals(1, placed.get("shop_").getAsLong());
        assertEquals(3, placed.get("pay_way_").getAsInt());
        int pieces = 0;
        for (com.google.gson.JsonElement i : placed.getAsJsonArray("itemList")) pieces += i.getAsJsonObject().get("count_").getAsInt();
        assertEquals(6, pieces);

        // The book list activity is still alive, so its rows can be used again: long-press the new
        // book, pick delete and confirm, leaving only the seeded book.
        rowOf(viewWithExactText(list.findViewById(R.id.recv_book_list), "六月补货"), R.id.recv_book_list).performLongClick();
        pick("删除拿货簿");
        dialogButton("确定").performClick();
        waitFor("the deleted book", () -> server.state().rows("books").size() == 1);
        assertEquals("五月补货", server.state().rows("books").get(0).get("name_").getAsString());
    }

    /** Taps the filter icon and waits for the book's markets in the popup. */
    private static android.widget.ExpandableListView openFilter(BookDetailActivity book) throws Exception {
        // Pauses briefly, taps the icon, then reads the list from the popup window Robolectric saw
        // last; the wait expects the two markets of the seeded shops.
        Thread.sleep(350);
        book.findViewById(R.id.iv_filter).performClick();
        android.widget.ExpandableListView markets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_market_list);
        waitFor("the markets", () -> markets.getExpandableListAdapter().getGroupCount() == 2);
        return markets;
    }

    /**
     * A very tall screen lets the lists lay out many more rows at once, so text searches can reach
     * every item.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h8000dp")
    public void bookIsFilteredByMarketAndByShop() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        ApiService api = ApiClient.getService(ApiService.class);
        api.addBook("五月补货").toBlocking().first();
        long may = server.state().rows("books").get(0).get("id_").getAsLong();
        // One item in each of shops 1, 2 and 3, which the filter later narrows by market and then
        // by shop.
        api.addBookItems("[{\"book_\":" + may + ",\"goods_\":1,\"shop_\":1,\"productList\":[{\"product_\":1,\"count_\":3}]},"
                + "{\"book_\":" + may + ",\"goods_\":3,\"shop_\":2,\"productList\":[{\"product_\":6,\"count_\":5}]},"
                + "{\"book_\":" + may + ",\"goods_\":6,\"shop_\":3,\"productList\":[{\"product_\":11,\"count_\":2}]}]").toBlocking().first();
        // Opens the detail directly with the book's id and name extras, skipping the Mine tab and
        // the list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("id", may).putExtra("name", "五月补货");
        BookDetailActivity book = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
        View root = book.getWindow().getDecorView();
        waitFor("the book's three shops", () -> viewWithExactText(root, "韩版碎花连衣裙") != null
                && viewWithExactText(root, "纯棉圆领T恤") != null && viewWithExactText(root, "儿童卡通卫衣") != null);

        android.widget.ExpandableListView markets = openFilter(book);
        android.widget.ExpandableListAdapter a = markets.getExpandableListAdapter();
        assertTrue(viewWithExactText(a.getGroupView(0, false, null, markets), "四季青服装大厦") != null);
        // Choosing group 0 keeps the rows of shops 1 and 2 and hides the shop-3 item.
        markets.performItemClick(a.getGroupView(0, false, null, markets), 0, 0);
        waitFor("the market's shops only", () -> viewWithExactText(root, "儿童卡通卫衣") == null
                && viewWithExactText(root, "韩版碎花连衣裙") != null && viewWithExactText(root, "纯棉圆领T恤") != null);

        android.widget.ExpandableListView again = openFilter(book);
        android.widget.ExpandableListAdapter b = again.getExpandableListAdapter();
        // The indicator expands group 0, so its children get flat positions in the list.
        b.getGroupView(0, false, null, again).findViewById(R.id.iv_indicator).performClick();
        View shop = b.getChildView(0, 1, true, null, again);
        assertTrue(viewWithExactText(shop, "潮男工厂店（1）") != null);
        // The list click takes a flat position, so the packed position of child (0, 1) is
        // converted first; choosing that shop leaves only its single item.
        again.performItemClick(shop, again.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        waitFor("the shop only", () -> viewWithExactText(root, "韩版碎花连衣裙") == null && viewWithExactText(root, "纯棉圆领T恤") != null);
    }

    @Test
    public void guestSeesTheLoginStateInsteadOfBooks() throws Exception {
        // Opens a notification whose extras carry type 24, with no login, and then builds the main
        // activity it starts.
        cn.jpush.android.api.JPushDelivery.openNotification(RuntimeEnvironment.getApplication(), 1, "消息", "{\"type\":\"24\"}");
        shadowOf(Looper.getMainLooper()).idle();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The main activity passes the notification on by starting the book list, which a guest
        // sees without the add button.
        MyBookListActivity list = Robolectric.buildActivity(MyBookListActivity.class, startedActivityOf(main, MyBookListActivity.class)).setup().get();
        waitFor("the login state", () -> list.findViewById(R.id.tv_login).isShown());
        assertEquals(View.GONE, list.findViewById(R.id.tv_add_book).getVisibility());
        // The login prompt starts the phone login screen.
        list.findViewById(R.id.tv_login).performClick();
        assertEquals(com.elrolor.cjp.main.view.LoginPhoneActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }
}
