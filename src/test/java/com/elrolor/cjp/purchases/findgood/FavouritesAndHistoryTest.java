/*
 * Robolectric tests drive the buyer screens against the test server to check favourite goods and
 * shops, the browsing history and where each listed row leads. Each test logs in through the login
 * screens and opens goods through a push notification, so the server records a view. It then opens
 * the Mine tab and its favourites or history screen. Server answers arrive asynchronously, so
 * every check polls either a server table or a list's size. The list helpers lay the
 * SuperRecyclerView out at a fixed size so rows have view holders before one is tapped. The guest
 * test skips login and checks that no favourites request reaches the server.
 */
package com.elrolor.cjp.purchases.findgood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.purchases.mine.view.FavoritesActivity;
import com.elrolor.cjp.purchases.mine.view.SkimRecordActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushDelivery;

/** Favourite goods and shops; the browsing history. */
public class FavouritesAndHistoryTest extends AppTestBase {

    /**
     * Returns the SuperRecyclerView's inner RecyclerView after a measure and layout pass at 480 x
     * 5000 px. Without a layout pass the RecyclerView binds no rows, so
     * findViewHolderForAdapterPosition would find nothing. The tall height lets every row of these
     * short lists be bound.
     */
    private static RecyclerView list(View root) {
        RecyclerView rv = ((SuperRecyclerView) root.findViewById(R.id.super_recycle_view)).getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 5000);
        return rv;
    }

    private static int rows(View root) {
        // Counts the adapter's data list rather than calling getItemCount. A missing adapter or
        // null data both count as 0, so waitFor can poll this before the first page has loaded.
        RecyclerView.Adapter<?> a = list(root).getAdapter();
        return a == null || ((BaseRecycleViewAdapter<?, ?>) a).getDatas() == null ? 0 : ((BaseRecycleViewAdapter<?, ?>) a).getDatas().size();
    }

    private static void tapFirstRow(View root, int clickableId) {
        // Clicks the view with clickableId inside row 0. Callers first wait until rows reports a
        // non-empty list, because an empty list has no holder at position 0.
        list(root).findViewHolderForAdapterPosition(0).itemView.findViewById(clickableId).performClick();
    }

    /** The buyer opens a goods from its push and waits for the detail. */
    private GoodsDetailActivity view(long goodsId) throws InterruptedException {
        // A push of type "4" whose option is the goods id. Opening it starts
        // PurchasesMainActivity, which in turn starts GoodsDetailActivity, and each hop is read
        // from the intents the previous activity started.
        JPushDelivery.openNotification(RuntimeEnvironment.getApplication(), 1, "消息", "{\"type\":\"4\",\"option\":\"" + goodsId + "\"}");
        // Runs the main looper so the notification's intent has been started before
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class, toMain).setup().get();
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, startedActivityOf(main, GoodsDetailActivity.class)).setup().get();
        idleMainLooperFor(20);
        // Waits until the server's viewLog holds a row for this goods, so a later history list can
        // include it.
        waitFor("the viewed goods " + goodsId, () -> server.state().rows("viewLog").stream().anyMatch(v -> v.get("goods_").getAsLong() == goodsId));
        return detail;
    }

    private PurchasesMainActivity mineTab() {
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        // ll_nvg_4 is the Mine tab. Clearing the started activities afterwards means the next
        // intent read from main is the one the test's following click opens.
        main.findViewById(R.id.ll_nvg_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    @Test
    public void favouritesListGoodsAndShopsOpenThemAndEmptyLeadsToFindGoods() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        long buyer = server.state().userId(BUYER);
        GoodsDetailActivity goods = view(1);
        // The favourite toggle is pressed only after the detail's goodsDetail field, read by
        // reflection, has loaded.
        waitFor("the loaded detail", () -> org.robolectric.util.ReflectionHelpers.getField(goods, "goodsDetail") != null);
        goods.findViewById(R.id.rl_fav_area).performClick();
        waitFor("the favourite goods", () -> server.state().rows("favGoods").size() == 1);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("shopId", 1L)).setup().get();
        // Runs the shop screen's pending main-looper work before its shopHome field is polled.
        idleMainLooperFor(2100);
        waitFor("the shop", () -> org.robolectric.util.ReflectionHelpers.getField(shop, "shopHome") != null);
        shop.findViewById(R.id.rl_fav_area).performClick();
        // Matches a favourite-shop row by the buyer's id rather than by row count.
        waitFor("the favourite shop", () -> server.state().rows("favShops").stream().anyMatch(f -> f.get("user_").getAsLong() == buyer));

        PurchasesMainActivity main = mineTab();
        main.findViewById(R.id.ll_nn_mine_collect).performClick();
        FavoritesActivity favs = Robolectric.buildActivity(FavoritesActivity.class, startedActivityOf(main, FavoritesActivity.class)).setup().get();
        ViewPager pager = favs.findViewById(R.id.viewpager_main);
        // The pager's page 0 is the goods tab and page 1 is the shop tab. Their views are taken
        // once here and polled later as the lists load.
        View goodsTab = ((Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getView();
        View shopTab = ((Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1)).getView();
        idleMainLooperFor(2100);
        waitFor("the favourite goods listed", () -> rows(goodsTab) == 1);
        tapFirstRow(goodsTab, R.id.ll_bg);
        // Tapping a favourite goods row opens its detail with goodsId 1, the goods favourited
        // above.
        assertEquals(1L, startedActivityOf(favs, GoodsDetailActivity.class).getLongExtra("goodsId", 0));
        // Moves to the shop page so its list loads before it is polled.
        pager.setCurrentItem(1);
        idleMainLooperFor(2100);
        waitFor("the favourite shops listed", () -> rows(shopTab) == 1);
        tapFirstRow(shopTab, R.id.ll_bg);
        assertEquals(1L, startedActivityOf(favs, ShopActivity.class).getLongExtra("shopId", 0));

        // un-favourite on the goods detail: the goods tab is empty and offers find goods
        goods.findViewById(R.id.rl_fav_area).performClick();
        // The second tap on the same detail's favourite area removes the favourite, emptying
        // favGoods.
        waitFor("the removed favourite", () -> server.state().rows("favGoods").isEmpty());
        // A fresh FavoritesActivity, so the goods tab loads again from the server and finds no
        // favourites.
        FavoritesActivity again = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ViewPager pager2 = again.findViewById(R.id.viewpager_main);
        View emptyGoods = ((Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager2.getAdapter()).getItem(0)).getView();
        idleMainLooperFor(2100);
        View empty = emptyGoods.findViewById(R.id.nev_empty);
        waitFor("the empty view", () -> empty.isShown());
        // The empty view's first Button leads back to PurchasesMainActivity, with "current" set to
        // 2 as checked below.
        viewsOfType(empty, Button.class).get(0).performClick();
        Intent find = startedActivityOf(again, PurchasesMainActivity.class);
        assertEquals(2, find.getIntExtra("current", 0));
    }

    @Test
    public void historyListsViewedGoodsNewestFirstAndOpensThem() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        view(1);
        // A short pause between the two views so that goods 3 is the later one. The history is
        // expected to show it in the first row.
        Thread.sleep(5);
        view(3);
        PurchasesMainActivity main = mineTab();
        main.findViewById(R.id.ll_nn_mine_crounded).performClick();
        SkimRecordActivity skim = Robolectric.buildActivity(SkimRecordActivity.class, startedActivityOf(main, SkimRecordActivity.class)).setup().get();
        idleMainLooperFor(2100);
        View root = skim.getWindow().getDecorView();
        waitFor("the two viewed goods", () -> rows(root) == 2);
        // With views of goods 1 and then goods 3, row 0 must be goods 3, which shows the
        // newest-first order.
        tapFirstRow(root, R.id.iv_product_image);
        assertEquals(3L, startedActivityOf(skim, GoodsDetailActivity.class).getLongExtra("goodsId", 0));
    }

    @Test
    public void groupGoodsLeavesTheDetailAndTheHistoryForItsGroupScreen() throws Exception {
        // The supplier adds goods over HTTP with goods_type_ 3, and its id is read from the
        // response's data.id_.
        long group = postForm(loginTokenOverHttp(SUPPLIER), "v1/supply/goodsMgr/addGoods", "goodsJson",
                "{\"name_\":\"拼团款\",\"price_\":80,\"stock_\":9,\"goods_type_\":3}").getAsJsonObject("data").get("id_").getAsLong();
        loginThroughScreens(BUYER, PASSWORD, 3);
        GoodsDetailActivity detail = view(group);
        // For this goods the detail screen hands the id to GroupGoodsDetailStartActivity and
        // finishes itself.
        assertEquals(group, startedActivityOf(detail, GroupGoodsDetailStartActivity.class).getLongExtra("id", 0));
        assertTrue(detail.isFinishing());

        PurchasesMainActivity main = mineTab();
        main.findViewById(R.id.ll_nn_mine_crounded).performClick();
        SkimRecordActivity skim = Robolectric.buildActivity(SkimRecordActivity.class, startedActivityOf(main, SkimRecordActivity.class)).setup().get();
        idleMainLooperFor(2100);
        View root = skim.getWindow().getDecorView();
        // The view is still recorded, so the history lists the group goods, and its row opens the
        // group screen too.
        waitFor("the viewed group goods", () -> rows(root) == 1);
        tapFirstRow(root, R.id.iv_product_image);
        assertEquals(group, startedActivityOf(skim, GroupGoodsDetailStartActivity.class).getLongExtra("id", 0));
    }

    @Test
    public void guestOpeningFavouritesIsSentToTheLogin() throws Exception {
        // A push of type "25" opened without logging in first.
        JPushDelivery.openNotification(RuntimeEnvironment.getApplication(), 1, "消息", "{\"type\":\"25\"}");
        shadowOf(Looper.getMainLooper()).idle();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Building FavoritesActivity from the intent main started is enough for the guest check.
        Robolectric.buildActivity(FavoritesActivity.class, startedActivityOf(main, FavoritesActivity.class)).setup();
        idleMainLooperFor(2100);
        // The login screen is found among the intents started by main, carrying type 4.
        Intent login = startedActivityOf(main, LoginPhoneActivity.class);
        assertEquals(4, login.getIntExtra("type", 0));
        // No request for the favourites list reached the server.
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("listGoodsFavorite")));
    }
}
