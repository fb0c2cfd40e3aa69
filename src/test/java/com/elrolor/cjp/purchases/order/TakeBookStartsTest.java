/*
 * Each test reaches its screen the way a user would: through a tapped push routed by the main
 * screen, through a shop's tab, or through the home feed. It then checks the started intent or the
 * rows the server recorded. laidOut forces a RecyclerView to measure and lay out, so that view
 * holders exist to click. threeInTheOnlyBook drives the newest popup window and checks the single
 * stored book item. pushOpens skips service intents to report the first activity a push type
 * opens.
 */
package com.elrolor.cjp.purchases.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.mine.view.BookDetailActivity;
import com.elrolor.cjp.purchases.mine.view.MyBookListActivity;
import com.elrolor.cjp.purchases.order.view.MineOrderActivity;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.jpush.android.api.JPushDelivery;

/**
 * The other starts of take-books (a shop's new-goods tab, the home feed's new goods: the same format window puts the goods
 * into the buyer's only book), of managing take-books (home icon 109, push "24") and of tracking orders (home icon 107, push "20").
 */
public class TakeBookStartsTest extends AppTestBase {

    /**
     * Measures and lays out the inner RecyclerView at exactly 480 × 8000 px, so that
     * findViewHolderForAdapterPosition and findViewById can reach rows that would otherwise be
     * unbound. It is called again on each use because the adapter's contents change between waits.
     */
    private static RecyclerView laidOut(SuperRecyclerView srv) {
        RecyclerView rv = srv.getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        return rv;
    }

    /** Adds 3 pieces of the window's first format (the batch) with 加入拿货簿; waits for the success dialog. */
    private void threeInTheOnlyBook() throws Exception {
        // Idling lets the format window's popup appear before it is read as the newest popup.
        shadowOf(Looper.getMainLooper()).idle();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor("the formats", () -> window.findViewById(R.id.tv_number_selector_add) != null);
        // findViewById returns the first plus button, so all three taps go to the window's first
        // format.
        for (int i = 0; i < 3; i++) window.findViewById(R.id.tv_number_selector_add).performClick();
        // With the buyer owning a single book, the add button puts the goods straight into that
        // book; the success dialog's 去拿货簿看看 entry signals the end.
        window.findViewById(R.id.btn_put_take_book).performClick();
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去拿货簿看看") != null);
        // Exactly one bookItems row with count 3 shows that the three taps were stored as one
        // item.
        List<JsonObject> items = server.state().rows("bookItems");
        assertEquals(1, items.size());
        assertEquals(3, items.get(0).get("count_").getAsInt());
    }

    @Test
    public void newGoodsOfAShopGoIntoTheTakeBook() throws Exception {
        // Marks the buyer certified on the test server before logging in.
        server.state().certifyBuyer(server.state().userId(BUYER));
        loginThroughScreens(BUYER, PASSWORD, 3);
        // Creates the buyer's only book for threeInTheOnlyBook to fill.
        ApiClient.getService(ApiService.class).addBook("五月补货").toBlocking().first();

        // the shop's page, opened from its push ("5"), then its new-goods tab
        JPushDelivery.openNotification(RuntimeEnvironment.getApplication(), 1, "消息", "{\"type\":\"5\",\"option\":\"1\"}");
        // A type-"5" push with option "1" is routed through the main screen, which starts
        // ShopActivity; the item is later checked to belong to shop 1.
        shadowOf(Looper.getMainLooper()).idle();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, startedActivityOf(main, ShopActivity.class)).setup().get();
        // Advances the main looper past the shop page's delayed loading before the hot-goods list
        // is read.
        idleMainLooperFor(2100);
        SuperRecyclerView hot = shop.findViewById(R.id.srv_shop_hot_goods);
        waitFor("the shop's hot goods", () -> laidOut(hot).getAdapter().getItemCount() > 1);
        // The tv_new view in the first hot-goods row switches the page to its new-goods tab.
        laidOut(hot).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_new).performClick();
        idleMainLooperFor(2100);
        SuperRecyclerView newList = shop.findViewById(R.id.srv_shop_new_goods);
        waitFor("the new goods", () -> newList.isShown() && laidOut(newList).findViewById(R.id.rl_btn_book) != null);
        // The book button of the first new-goods row opens the format window that
        // threeInTheOnlyBook drives.
        laidOut(newList).findViewById(R.id.rl_btn_book).performClick();

        threeInTheOnlyBook();
        // 去拿货簿看看 opens BookDetailActivity for the only book, whose id travels as the "id" extra.
        viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去拿货簿看看").performClick();
        Intent book = nextStarted(shop);
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(1, server.state().rows("bookItems").get(0).get("shop_").getAsLong());
        assertEquals(server.state().rows("books").get(0).get("id_").getAsLong(), book.getLongExtra("id", 0));
    }

    @Test
    public void newGoodsOfTheHomeFeedGoIntoTheTakeBook() throws Exception {
        server.state().certifyBuyer(server.state().userId(BUYER));
        loginThroughScreens(BUYER, PASSWORD, 3);
        ApiClient.getService(ApiService.class).addBook("五月补货").toBlocking().first();
        // No push or intent here: the main screen's own home feed supplies the goods.
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        idleMainLooperFor(2000);
        RecyclerView rv = ((SuperRecyclerView) main.findViewById(R.id.srv_hot_goods)).getRecyclerView();
        waitFor("the new goods section", () -> {
            // The test treats item view type 5 as the new-goods section and waits until the feed
            // contains one.
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (rv.getAdapter().getItemViewType(i) == 5) return true;
            return false;
        });
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (rv.getAdapter().getItemViewType(i) != 5) continue;
            // Scrolling, idling and an explicit 480 × 5000 layout make sure that position has a
            // bound holder before its book button is clicked; break stops after the first such
            // section.
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 5000);
            rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rl_btn_book).performClick();
            break;
        }
        threeInTheOnlyBook();
    }

    /** The screen the push of that type opens, through the main screen as a tapped notification opens it. */
    private static String pushOpens(String type) throws Exception {
        // The main screen is built from the intent the notification tap queued, just as a real tap
        // starts it.
        JPushDelivery.openNotification(RuntimeEnvironment.getApplication(), 1, "消息", "{\"type\":\"" + type + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Intent next = nextStarted(main);
        while (next.getComponent() == null || next.getComponent().getClassName().endsWith("Service")) next = nextStarted(main);
        return next.getComponent().getClassName();
    }

    @Test
    public void ordersAndTakeBooksOpenFromTheHomeIconsAndFromPushes() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        // Publishes a home navigation entry labelled 拿货簿 on the server, so the home icon row has
        // one to tap later.
        server.state().publishNavigation("14", "拿货簿", 0);
        // Push "20" opens MineOrderActivity and push "24" opens MyBookListActivity.
        assertEquals(MineOrderActivity.class.getName(), pushOpens("20"));
        assertEquals(MyBookListActivity.class.getName(), pushOpens("24"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Clears the cached home feed to the empty string, so the wait below only passes once a
        // fresh feed has been saved.
        com.elrolor.cjp.common.manager.UserPrefs.getInstance().saveString(RuntimeEnvironment.getApplication(), "purchase_home_data", "");
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        idleMainLooperFor(2000);
        RecyclerView rv = ((SuperRecyclerView) main.findViewById(R.id.srv_hot_goods)).getRecyclerView();
        waitFor("the home feed", () -> !com.elrolor.cjp.common.manager.UserPrefs.getInstance().getString(main, "purchase_home_data").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        int at = 0;
        while (rv.getAdapter().getItemViewType(at) != 2) at++;
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 5000);
        View icons = rv.findViewHolderForAdapterPosition(at).itemView;
        // clickableParent climbs from the label to the view that holds the click listener; each
        // icon must start its own screen.
        clickableParent(viewWithExactText(icons, "我的订单")).performClick();
        assertEquals(MineOrderActivity.class.getName(), startedActivityOf(main, MineOrderActivity.class).getComponent().getClassName());
        clickableParent(viewWithExactText(icons, "拿货簿")).performClick();
        assertEquals(MyBookListActivity.class.getName(), startedActivityOf(main, MyBookListActivity.class).getComponent().getClassName());
    }
}
