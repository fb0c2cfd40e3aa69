/*
 * Drives the buyer's market tab under Robolectric against the server state that AppTestBase
 * provides. The first test follows a shop, then walks the areas and floors, the filter popup, the
 * navigation dialog, the shop rows, the followed shops and the two search screens, checking what
 * is shown, which requests were made and which intents were started. market lays the tab out on a
 * 480 by 4000 px canvas so that rows far down the lists are created, and shows and tapText look
 * for text views by exact text. A second test opens the tab from a push notification. A third
 * checks that navigation is refused when the area has no name or no map app is installed.
 */
package com.elrolor.cjp.purchases.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.homepage.view.GoodsOrShopSearchActivity;
import com.elrolor.cjp.purchases.homepage.view.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cn.jpush.android.api.JPushDelivery;

/** The wholesale market's areas, floors, shops, filter, favourites, navigation and search. */
public class MarketTest extends AppTestBase {

    /** The market tab's view, laid out on a tall screen. */
    private static View market(PurchasesMainActivity main) {
        // Takes the fragment at index 1 of the main activity's list as the market tab, so it must
        // be called only after the tab has been added, or the get throws.
        View v = main.getSupportFragmentManager().getFragments().get(1).getView();
        // Measures at exactly 480 by 4000 px and lays out by hand, so that list rows below a
        // normal screen height exist and pass isShown. Callers call market(main) again after each
        // data change to lay out afresh.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
        return v;
    }

    private static boolean shows(View root, String text) {
        // True only if some text view is on screen and its whole text equals the argument;
        // contentEquals compares a styled CharSequence character by character, so a partial match
        // does not count.
        return viewsOfType(root, TextView.class).stream().anyMatch(t -> t.isShown() && text.contentEquals(t.getText()));
    }

    /**
     * Taps the first shown text view whose text matches exactly, the way a user would tap a row.
     */
    private static void tapText(View root, String text) {
        for (TextView t : viewsOfType(root, TextView.class)) {
            if (t.isShown() && text.contentEquals(t.getText())) {
                View v = t;
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                return;
            }
        }
        // No matching text fails the test, so a wrong label shows up as an assertion error and not
        // as a silent no-op.
        throw new AssertionError("nothing reads " + text);
    }

    @Test
    public void areasFloorsFilterFavouritesNavigationShopAndSearch() throws Exception {
        // Logs in as the buyer through the real screens, so the session the market calls use is
        // set up by the app itself.
        loginThroughScreens(BUYER, PASSWORD, 3);
        long buyer = server.state().userId(BUYER);
        // Opens shop 1 directly, so that the buyer follows it before the market tab is ever shown.
        ShopActivity followed = Robolectric.buildActivity(ShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("shopId", 1L)).setup().get();
        // Advances the main looper's clock by 2100 ms so that tasks the screen posts with a delay
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Reads the private field shopHome by reflection; it becomes non-null once the shop's
        // details have arrived, which must happen before the follow button acts.
        waitFor("the shop", () -> ReflectionHelpers.getField(followed, "shopHome") != null);
        followed.findViewById(R.id.rl_fav_area).performClick();
        // The follow is confirmed on the server as a favShops row for this buyer; the
        // followed-shops view checked further down relies on it.
        waitFor("the followed shop", () -> server.state().rows("favShops").stream().anyMatch(f -> f.get("user_").getAsLong() == buyer));

        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        main.findViewById(R.id.ll_nvg_2).performClick();
        ListView areas = main.findViewById(R.id.lv_left);
        // Waits for all three areas, and for the second area's name being drawn, before tapping
        // it.
        waitFor("the areas", () -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3 && shows(market(main), "意法服饰城"));
        tapText(market(main).findViewById(R.id.lv_left), "意法服饰城");
        // Exactly one floor query proves that tapping the second area sent one request and no
        // more.
        waitFor("the second area's floors", () -> server.requests.stream().filter(r -> r.contains("listFloorByQuery")).count() == 1);
        // A fixed settle period of about 500 ms of looper idling, because the absence check that
        // follows cannot be awaited with waitFor.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The first area's shop must not appear under the second area.
        assertFalse(shows(market(main).findViewById(R.id.eplv_view), "小美女装"));
        tapText(market(main).findViewById(R.id.lv_left), "四季青服装大厦");
        // Going back to the first area must list both of its shops again.
        waitFor("the first area's shops", () -> shows(market(main), "小美女装") && shows(market(main), "潮男工厂店"));

        market(main).findViewById(R.id.ll_filter).performClick();
        // The filter opens as a PopupWindow, which Robolectric records on the application, not on
        // the activity.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.ll_filter1).performClick();
        filter.getContentView().findViewById(R.id.ll_filter2).performClick();
        filter.getContentView().findViewById(R.id.bt_sure).performClick();
        // With both options ticked and confirmed, only the shop that meets both stays listed.
        waitFor("the shops that exchange and take returns", () -> shows(market(main), "小美女装") && !shows(market(main), "潮男工厂店"));

        // Clears earlier starts so that nextStarted returns the map intent and not an older one.
        shadowOf(main).clearNextStartedActivities();
        market(main).findViewById(R.id.ll_location).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.but_right).performClick();
        Intent map = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The confirmed dialog must hand the location to any map app as an ACTION_VIEW geo: URI
        // that carries a ?q= query.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:") && map.getDataString().contains("?q="));

        tapText(market(main).findViewById(R.id.eplv_view), "小美女装");
        // Tapping a shop row must open ShopActivity with that shop's id, 1.
        assertEquals(1L, startedActivityOf(main, ShopActivity.class).getLongExtra("shopId", 0));

        market(main).findViewById(R.id.tv_shop_collection).performClick();
        // The followed-shops view must ask the server with listShopFavoriteAndOrderBy.
        waitFor("the followed shops asked for", () -> server.requests.stream().anyMatch(r -> r.contains("listShopFavoriteAndOrderBy")));
        // Only the shop followed at the start of the test may be listed.
        waitFor("the followed shops by area", () -> shows(market(main), "小美女装") && !shows(market(main), "潮男工厂店"));

        market(main).findViewById(R.id.tv_search_box).performClick();
        Intent toSearch = startedActivityOf(main, GoodsOrShopSearchActivity.class);
        // The market's search box opens the shared search screen with type 2, and the same type
        // must reach the results screen.
        assertEquals(2, toSearch.getIntExtra("type", 0));
        GoodsOrShopSearchActivity search = Robolectric.buildActivity(GoodsOrShopSearchActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.edt_search_box)).setText("女装");
        search.findViewById(R.id.tv_search).performClick();
        Intent toResults = startedActivityOf(search, SearchActivity.class);
        assertEquals(2, toResults.getIntExtra("type", 0));
        assertEquals("女装", toResults.getStringExtra("keyword"));
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, toResults).setup().get();
        // Lets delayed work on the results screen run before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        View resultsRoot = results.getWindow().getDecorView();
        // Lays the results out again inside the condition on every poll, because the rows arrive
        // after the screen is built and only a laid-out list creates them.
        waitFor("the shop results", () -> {
            resultsRoot.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            resultsRoot.layout(0, 0, 480, 4000);
            return viewsOfType(resultsRoot, TextView.class).stream().anyMatch(t -> "小美女装".contentEquals(t.getText()));
        });
    }

    @Test
    public void marketPushOpensTheMarketTabOnItsArea() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        // Delivers a notification click whose JSON payload has type "6" and option "3"; the app
        // reacts by starting an activity on the application.
        JPushDelivery.openNotification(RuntimeEnvironment.getApplication(), 1, "消息", "{\"type\":\"6\",\"option\":\"3\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the main screen from the intent the notification click started, as the system
        // would.
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        // The push must switch the pager to index 1, the market tab.
        waitFor("the market tab", () -> pager.getCurrentItem() == 1);
        ListView areas = main.findViewById(R.id.lv_left);
        // After a payload with option "3", the area adapter's private selectedPosition must be 2.
        waitFor("the pushed area selected", () -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3
                && ReflectionHelpers.<Integer>getField(areas.getAdapter(), "selectedPosition") == 2);
    }

    @Test
    public void navigationWithoutAnAreaNameOrAMapAppIsRefused() throws Exception {
        // Edits market 1 with two empty values, which leaves the first area without a name.
        server.state().editMarket(1, "", "");
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        main.findViewById(R.id.ll_nvg_2).performClick();
        ListView areas = main.findViewById(R.id.lv_left);
        TextView name = main.findViewById(R.id.tv_location_name);
        waitFor("the areas, the first without a name", () -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3
                && name.getText().length() == 0);
        // Clears earlier starts so that the null check below sees only what the navigation tap
        // started.
        shadowOf(main).clearNextStartedActivities();
        market(main).findViewById(R.id.ll_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        waitForLatestToast("没有该地址");
        // Refused navigation shows the toast and starts no activity at all.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // an area with a name, on a phone without a map app
        tapText(market(main).findViewById(R.id.lv_left), "意法服饰城");
        waitFor("the second area shown", () -> "意法服饰城".contentEquals(name.getText()));
        // Makes Robolectric check that a started intent resolves, so the geo intent finds no
        // handler; the screen is expected to answer with the no-map-app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        market(main).findViewById(R.id.ll_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        waitForLatestToast("抱歉，手机系统未安装地图APP,暂不能为您导航!");
    }
}
