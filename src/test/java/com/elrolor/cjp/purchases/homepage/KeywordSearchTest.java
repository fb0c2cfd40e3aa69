/*
 * Follows keyword search from the home's search box. Typing shows goods suggestions, submitting
 * opens SearchActivity, and a style filter narrows the results. The server keeps each keyword in
 * searchKeys, by type (1 goods, 2 shops) and user. Back on the search screen, the test covers the
 * history shown for an empty box, switching between goods and shop modes, opening a shop, and
 * clearing both histories. Requests and their answers overlap, so the test marks its place in the
 * server's request log and counts list redraws. A switch or new keyword waits until every answer
 * sent since that mark has landed.
 */
package com.elrolor.cjp.purchases.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.purchases.homepage.view.GoodsOrShopSearchActivity;
import com.elrolor.cjp.purchases.homepage.view.SearchActivity;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

/** Keyword search for goods and shops, the result filter and the search history. */
public class KeywordSearchTest extends AppTestBase {

    private static RecyclerView list(View root) {
        // Measures and lays out the list at an exact 480×5000, so its rows exist before their text
        // views are read or tapped.
        RecyclerView rv = ((SuperRecyclerView) root.findViewById(R.id.super_recycle_view)).getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 5000);
        return rv;
    }

    /**
     * Finds the first TextView with this text and climbs its parents to the nearest view that has
     * a click listener, then clicks that view.
     */
    private static void tap(View root, String text) {
        for (TextView t : viewsOfType(root, TextView.class)) {
            if (text.contentEquals(t.getText())) {
                View v = t;
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                return;
            }
        }
        throw new AssertionError("nothing reads " + text);
    }

    /**
     * The ids of the GoodsBean items in the adapter's data; the set is empty when there is no
     * adapter or no data, and a TreeSet makes the comparison ignore order.
     */
    private static TreeSet<Long> goodsListed(View root) {
        TreeSet<Long> ids = new TreeSet<>();
        RecyclerView.Adapter<?> a = ((SuperRecyclerView) root.findViewById(R.id.super_recycle_view)).getRecyclerView().getAdapter();
        if (a != null && ((BaseRecycleViewAdapter<?, ?>) a).getDatas() != null) for (Object g : ((BaseRecycleViewAdapter<?, ?>) a).getDatas()) if (g instanceof GoodsBean) ids.add(((GoodsBean) g).id_);
        return ids;
    }

    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    private static TreeSet<Long> ids(long... ids) {
        TreeSet<Long> s = new TreeSet<>();
        for (long i : ids) s.add(i);
        return s;
    }

    /**
     * Keywords the server stored in searchKeys for BUYER with this type_, in row order; type 1
     * holds goods keywords and type 2 shop keywords.
     */
    private List<String> history(int type) {
        List<String> keys = new ArrayList<>();
        for (JsonObject k : server.state().rows("searchKeys")) {
            if (k.get("type_").getAsInt() == type && k.get("user_").getAsLong() == server.state().userId(BUYER)) keys.add(k.get("key_").getAsString());
        }
        return keys;
    }

    /**
     * Index into server.requests where counting starts; set just before the redraw observer is
     * attached, so requests and redraws are counted from the same point.
     */
    private int mark;
    /**
     * Counts onChanged calls of the search screen's list adapter after the mark; each answer is
     * taken to redraw once.
     */
    private final AtomicInteger redraws = new AtomicInteger();

    private long sentSinceMark(String path) {
        return server.requests.subList(mark, server.requests.size()).stream().filter(r -> r.contains(path)).count();
    }

    /** Every search-screen request the server got since the mark has landed: each answer redraws the list once. */
    private boolean allAnswered() {
        // Sums the requests since the mark that contain SearchKeyBy, searchGoodsByKeyword or
        // searchShopList; for example, 2 history loads need at least 2 redraws before this is
        // true.
        return redraws.get() >= sentSinceMark("SearchKeyBy") + sentSinceMark("searchGoodsByKeyword") + sentSinceMark("searchShopList");
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void searchGoodsFilterThemKeepHistorySearchShopsAndClear() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        // The search box of the first fragment opens GoodsOrShopSearchActivity.
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_search).performClick();
        Intent toSearch = nextStarted(main);
        assertEquals(GoodsOrShopSearchActivity.class.getName(), toSearch.getComponent().getClassName());
        GoodsOrShopSearchActivity search = Robolectric.buildActivity(GoodsOrShopSearchActivity.class, toSearch).setup().get();

        ((EditText) search.findViewById(R.id.edt_search_box)).setText("卫衣");
        // Typing 卫衣 lists goods 4 and 6 as suggestions before the search is submitted.
        waitFor("the suggestions", () -> ids(4, 6).equals(goodsListed(root(search))));
        search.findViewById(R.id.tv_search).performClick();
        Intent toResults = nextStarted(search);
        assertEquals(SearchActivity.class.getName(), toResults.getComponent().getClassName());
        // The result screen is opened in type 1 (goods) with the typed keyword.
        assertEquals(1, toResults.getIntExtra("type", 0));
        assertEquals("卫衣", toResults.getStringExtra("keyword"));
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, toResults).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitFor("the results", () -> ids(4, 6).equals(goodsListed(root(results))));
        results.findViewById(R.id.rl_filter_area).performClick();
        PopupWindow filter = latestPopup();
        // The filter popup's style area opens a second popup; once its 2 tags are listed, 韩版 is
        // picked and btn_filter applies it.
        filter.getContentView().findViewById(R.id.ll_style_area).performClick();
        PopupWindow styles = latestPopup();
        waitFor("the style tags", () -> list(styles.getContentView()).getAdapter().getItemCount() == 2);
        tap(list(styles.getContentView()), "韩版");
        filter.getContentView().findViewById(R.id.btn_filter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The filter leaves only goods 6 of the earlier 4 and 6.
        waitFor("the filtered results", () -> ids(6).equals(goodsListed(root(results))));
        assertTrue(history(1).contains("卫衣"));

        // back on the search screen: an empty box shows the history and sends no query
        long queries = server.requests.stream().filter(r -> r.contains("searchGoodsByKeyword")).count();
        mark = server.requests.size();
        list(root(search)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws.incrementAndGet();
            }
        });
        search.findViewById(R.id.iv_clean).performClick();
        // The empty box shows one history row, 卫衣, while the searchGoodsByKeyword count is
        // unchanged.
        waitFor("the history", () -> list(root(search)).getAdapter().getItemCount() == 1);
        assertEquals(queries, server.requests.stream().filter(r -> r.contains("searchGoodsByKeyword")).count());
        List<TextView> shown = viewsOfType(list(root(search)), TextView.class);
        assertTrue(shown.stream().anyMatch(t -> "卫衣".contentEquals(t.getText())));

        // clearing the box sends a second history load: it lands before the switch
        waitFor("the history loads", () -> sentSinceMark("listSearchKeyByGoods") == 2 && allAnswered());
        // The type popup's tv_shop switches to shop mode, whose history is still empty, so the
        // list drops to 0 rows.
        search.findViewById(R.id.tv_type).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_shop).performClick();
        waitFor("the empty shop history", () -> list(root(search)).getAdapter().getItemCount() == 0);
        ((EditText) search.findViewById(R.id.edt_search_box)).setText("女装");
        // Typing 女装 in shop mode lists 小美女装; tapping it opens shop 1 and stores 女装 as the only
        // shop keyword.
        waitFor("the shop results", () -> viewsOfType(list(root(search)), TextView.class).stream().anyMatch(t -> "小美女装".contentEquals(t.getText())));
        tap(list(root(search)), "小美女装");
        Intent shop = nextStarted(search);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1L, shop.getLongExtra("shopId", 0));
        assertEquals(List.of("女装"), history(2));

        // Cleaning the box and deleting removes the shop history; the wait also needs every answer
        // sent since the mark to have redrawn.
        search.findViewById(R.id.iv_clean).performClick();
        search.findViewById(R.id.rl_del_area).performClick();
        waitFor("the cleared shop history", () -> history(2).isEmpty() && allAnswered());
        // Back in goods mode, a third goods history load is sent; it must land before the goods
        // history is deleted.
        search.findViewById(R.id.tv_type).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_goods).performClick();
        waitFor("the goods history", () -> sentSinceMark("listSearchKeyByGoods") == 3 && allAnswered());
        search.findViewById(R.id.rl_del_area).performClick();
        // a history answer landing after the search below would replace its goods
        waitFor("the cleared goods history", () -> history(1).isEmpty() && allAnswered());
        ((EditText) search.findViewById(R.id.edt_search_box)).setText("工");
        // In goods mode, the keyword 工 must list at least one goods item before the mode switch.
        waitFor("the goods for the keyword", () -> !goodsListed(root(search)).isEmpty());
        // Switching to shops with 工 still typed searches shops for it: 潮男工厂店 is listed and 小美女装 is
        // not.
        search.findViewById(R.id.tv_type).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_shop).performClick();
        waitFor("the shops for the goods-mode keyword", () -> viewsOfType(list(root(search)), TextView.class).stream().anyMatch(t -> "潮男工厂店".contentEquals(t.getText()))
                && viewsOfType(list(root(search)), TextView.class).stream().noneMatch(t -> "小美女装".contentEquals(t.getText())));
    }
}
