/*
 * Robolectric test of the 找货 tab of PurchasesMainActivity. Four radio buttons select pages of a
 * ViewPager, and each page lists its own goods. Each list is compared with expected ids and with
 * the rows cached in a local database table per bean class. Filter popup choices and then a
 * keyword picked from the search screen's history narrow the hot list. Choosing the same keyword
 * again must send no further searchGoodsList request. The id lists are compared as TreeSets, so
 * their order doesn't matter.
 */
package com.elrolor.cjp.purchases.findgood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.common.manager.DatabaseManager;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.entity.HasStockGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.HotGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.NewGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.VideoGoodsBean;
import com.elrolor.cjp.purchases.homepage.view.GoodsOrShopSearchActivity;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.TreeSet;

/** The 找货 tab's four lists, the filter and the keyword from the search screen. */
public class FindGoodsTest extends AppTestBase {

    private static void layout(RecyclerView rv) {
        // A fixed 480 x 5000 px layout makes the RecyclerView bind its rows, so viewsOfType can
        // find the row TextViews.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 5000);
    }

    /** Taps the row of a popup's list that reads text. */
    private static void pick(PopupWindow popup, String text) throws InterruptedException {
        RecyclerView rv = ((SuperRecyclerView) popup.getContentView().findViewById(R.id.super_recycle_view)).getRecyclerView();
        // The options load asynchronously, so the list is laid out only once its adapter has
        // items.
        waitFor("the options", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        layout(rv);
        for (TextView t : viewsOfType(rv, TextView.class)) {
            if (text.contentEquals(t.getText())) {
                // The click listener may sit on a row container rather than the TextView, so the
                // climb goes up to the nearest ancestor that has one.
                View v = t;
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                return;
            }
        }
        // No bound row reads the text.
        throw new AssertionError("no option " + text);
    }

    private static Fragment tab(PurchasesMainActivity main, int i) {
        // Lays the whole window out at 480 x 800 on each call, then returns the pager adapter's
        // fragment at position i.
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        ViewPager pager = main.findViewById(R.id.nsvp_goods_list);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** Ids of the goods a tab lists. */
    private static TreeSet<Long> listed(PurchasesMainActivity main, int i) {
        RecyclerView rv = ((SuperRecyclerView) tab(main, i).getView().findViewById(R.id.super_recycle_view)).getRecyclerView();
        TreeSet<Long> ids = new TreeSet<>();
        // With no adapter yet, the result is an empty set, which never equals a non-empty expected
        // set.
        if (rv.getAdapter() == null) return ids;
        for (Object g : ((BaseRecycleViewAdapter<?, ?>) rv.getAdapter()).getDatas()) ids.add(((GoodsBean) g).id_);
        return ids;
    }

    private static TreeSet<Long> cached(Class<? extends GoodsBean> table) throws Exception {
        TreeSet<Long> ids = new TreeSet<>();
        // Reads every row of the bean class's table through DatabaseManager, and a null result
        // counts as empty.
        List<? extends GoodsBean> rows = DatabaseManager.getInstance().getDb().findAll(table);
        if (rows != null) for (GoodsBean g : rows) ids.add(g.id_);
        return ids;
    }

    private static TreeSet<Long> ids(long... ids) {
        TreeSet<Long> s = new TreeSet<>();
        for (long i : ids) s.add(i);
        return s;
    }

    private void showTab(PurchasesMainActivity main, int radio, int i, TreeSet<Long> expected) throws InterruptedException {
        // Clicks the tab's radio button and runs two rounds of main-looper work, then polls until
        // the page lists exactly the expected ids.
        main.findViewById(radio).performClick();
        idleMainLooperFor(1100);
        idleMainLooperFor(2100);
        waitFor("tab " + i + " listing " + expected, () -> expected.equals(listed(main, i)));
    }

    /** 找货's search box → the search screen: types the keyword, clears it and picks it from the history; the result goes back to main. */
    private void pickHistoryKeyword(PurchasesMainActivity main, String keyword) throws InterruptedException {
        main.findViewById(R.id.ll_search_area).performClick();
        Intent toSearch = nextStarted(main);
        // The search area opens GoodsOrShopSearchActivity with "only" set to true.
        assertEquals(GoodsOrShopSearchActivity.class.getName(), toSearch.getComponent().getClassName());
        assertTrue(toSearch.getBooleanExtra("only", false));
        GoodsOrShopSearchActivity search = Robolectric.buildActivity(GoodsOrShopSearchActivity.class, toSearch).setup().get();
        // what the user types goes into the history; a keyword in use is in the box already
        EditText box = search.findViewById(R.id.edt_search_box);
        // When the box already holds the keyword it is not set again.
        if (!keyword.contentEquals(box.getText())) box.setText(keyword);
        // Typing sends the keyword to the server, which stores it in searchKeys, and the test
        // waits for that row.
        waitFor("the suggestion for " + keyword, () -> server.state().rows("searchKeys").stream().anyMatch(k -> keyword.equals(k.get("key_").getAsString())));
        RecyclerView history = ((SuperRecyclerView) search.findViewById(R.id.super_recycle_view)).getRecyclerView();
        // While the box holds the keyword, the list shows suggested goods, and the test waits for
        // a known goods name.
        waitFor("the suggested goods", () -> {
            layout(history);
            return viewsOfType(history, TextView.class).stream().anyMatch(t -> "韩版碎花连衣裙".contentEquals(t.getText()));
        });
        for (int i = 0; i < 50; i++) { // the user reads the suggestions: answers still on the way arrive
            idleMainLooperFor(0);
            Thread.sleep(10);
        }
        // Clearing the box turns the list into the search history, which must contain the keyword.
        search.findViewById(R.id.iv_clean).performClick();
        waitFor("the history", () -> {
            layout(history);
            return viewsOfType(history, TextView.class).stream().anyMatch(t -> keyword.contentEquals(t.getText()));
        });
        View key = null;
        // Keeps the last TextView reading the keyword, then climbs to its clickable ancestor.
        for (TextView t : viewsOfType(history, TextView.class)) if (keyword.contentEquals(t.getText())) key = t;
        while (!key.hasOnClickListeners()) key = (View) key.getParent();
        key.performClick();
        // Picking a history row finishes the search with RESULT_OK and the keyword, and that
        // result is delivered to main by hand.
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(keyword, shadowOf(search).getResultIntent().getStringExtra("keyword"));
        shadowOf(main).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    @Test
    public void fourTabsListTheirOwnGoodsAndNarrowByFilterAndKeyword() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        // ll_nvg_3 opens the 找货 tab, whose pages 0 to 3 are the hot, new, video and in-stock
        // lists.
        main.findViewById(R.id.ll_nvg_3).performClick();
        showTab(main, R.id.rb_hot_sale, 0, ids(1, 2, 3, 4, 6));
        showTab(main, R.id.rb_new, 1, ids(2, 4));
        showTab(main, R.id.rb_video, 2, ids(2));
        showTab(main, R.id.rb_has_stock, 3, ids(1, 2, 3, 4, 6));
        // Each page's goods are also cached in the table of its bean class, with the same ids as
        // listed.
        assertEquals(ids(1, 2, 3, 4, 6), cached(HotGoodsBean.class));
        assertEquals(ids(2, 4), cached(NewGoodsBean.class));
        assertEquals(ids(2), cached(VideoGoodsBean.class));
        assertEquals(ids(1, 2, 3, 4, 6), cached(HasStockGoodsBean.class));

        showTab(main, R.id.rb_hot_sale, 0, ids(1, 2, 3, 4, 6));
        main.findViewById(R.id.ll_filter_area).performClick();
        // Each area click opens a further popup, read as the latest one, and its option is picked.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.ll_type_area).performClick();
        pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "女装");
        filter.getContentView().findViewById(R.id.ll_price_area).performClick();
        pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "100元以下");
        // Applying 女装 and 100元以下 narrows the hot list from 1, 2, 3, 4 and 6 to 1 and 2.
        filter.getContentView().findViewById(R.id.btn_filter).performClick();
        idleMainLooperFor(2100);
        waitFor("the filtered hot goods", () -> ids(1, 2).equals(listed(main, 0)));

        // The keyword applies on top of the filter and leaves only goods 1.
        pickHistoryKeyword(main, "连衣裙");
        idleMainLooperFor(2100);
        waitFor("the hot goods of 连衣裙 among the filtered", () -> ids(1).equals(listed(main, 0)));

        // the keyword already in use, chosen again: no reload
        long searches = server.requests.stream().filter(r -> r.contains("searchGoodsList")).count();
        // The count of search requests was taken just above. Picking the same keyword again must
        // leave that count unchanged while the list still shows goods 1.
        pickHistoryKeyword(main, "连衣裙");
        idleMainLooperFor(2100);
        idleMainLooperFor(2100);
        assertEquals(searches, server.requests.stream().filter(r -> r.contains("searchGoodsList")).count());
        assertEquals(ids(1), listed(main, 0));
    }
}
