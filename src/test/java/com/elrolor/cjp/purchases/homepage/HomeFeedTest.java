/*
 * Tests the purchases home feed. As a guest, login-only shortcuts and banners raise the login
 * dialog. As a buyer, the feed is refreshed by pull and cached in purchase_home_data, and a later
 * start fills from that cache without the server. Each navigation icon, hot goods item and banner
 * opens its screen and is counted on the server. Rows of the home RecyclerView are found by view
 * type (1 banners, 2 icons, 7 hot goods). Banner views are matched to ids by reading the adapter's
 * private lists by reflection.
 */
package com.elrolor.cjp.purchases.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.live.view.LiveListActivity;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.homepage.view.TodayNewGoodsActivity;
import com.elrolor.cjp.purchases.homepage.view.widget.BannerImageView;
import com.elrolor.cjp.purchases.homepage.view.widget.HomepageFunctionView;
import com.elrolor.cjp.purchases.homepage.view.widget.HomepageNormalGoodsView;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Before;
import com.elrolor.cjp.utils.ToastUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The home feed and its shortcuts; the banner carousel. */
public class HomeFeedTest extends AppTestBase {

    /** ToastUtil drops a message repeated within 3 s by a clock that restarts with each test: forget earlier tests' toast. */
    @Before
    public void forgetEarlierToasts() {
        // Clearing the last message lets a toast that an earlier test already showed, such as
        // 商品不存在, be shown and awaited here.
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastMessage", null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the home list holding a section of this view type, scrolled into view. */
    private static View section(PurchasesMainActivity main, int viewType) {
        // Takes the first position with this view type, scrolls to it, and lays the list out at
        // 480×5000 so its holder is bound; otherwise the holder lookup would give null.
        RecyclerView rv = ((SuperRecyclerView) main.findViewById(R.id.srv_hot_goods)).getRecyclerView();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (rv.getAdapter().getItemViewType(i) == viewType) {
                rv.scrollToPosition(i);
                idle();
                rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 480, 5000);
                return rv.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no home section of type " + viewType);
    }

    private static View withText(View root, String text) {
        // Returns the first TextView, in viewsOfType order, whose text equals the given text, and
        // fails the test when none does.
        for (TextView t : viewsOfType(root, TextView.class)) if (text.contentEquals(t.getText())) return t;
        throw new AssertionError("no view reads " + text);
    }

    /**
     * Counts the server's clicks rows of this kind and target; a count of 1 shows the tap was
     * reported once.
     */
    private long clicks(String kind, long target) {
        return server.state().rows("clicks").stream()
                .filter(c -> kind.equals(c.get("kind_").getAsString()) && c.get("target_").getAsLong() == target).count();
    }

    private static String started(Activity from) throws InterruptedException {
        return nextStarted(from).getComponent().getClassName();
    }

    /**
     * Blanks the cached feed first, so that a non-empty purchase_home_data proves this home wrote
     * a fresh answer; previously started activities are cleared for the caller.
     */
    private PurchasesMainActivity home(String why) throws InterruptedException {
        UserPrefs.getInstance().saveString(RuntimeEnvironment.getApplication(), "purchase_home_data", "");
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(why, () -> !UserPrefs.getInstance().getString(main, "purchase_home_data").isEmpty());
        idle();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    @Test
    public void homeFeedIsCachedRefreshedAndItsShortcutsOpenTheirScreens() throws Exception {
        PurchasesMainActivity guestHome = home("the guest's home feed");
        // As a guest, 我的订单 asks for login; the later count of zero shows that this declined icon
        // is not reported.
        clickableParent(withText(section(guestHome, 2), "我的订单")).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("您需要先登录再使用该功能，是否登录？", ((TextView) login.findViewById(R.id.tv_content)).getText().toString());
        idle();
        assertEquals(0, clicks("clickNavigation", 2));

        loginThroughScreens(BUYER, PASSWORD, 3);
        PurchasesMainActivity main = home("the home feed");
        // A new icon titled 爆款推荐 with goods 0; after refresh it appears in the feed, and tapping
        // it gives 商品不存在 and opens no screen.
        long zeroGoods = server.state().publishNavigation("0", "爆款推荐", 0);
        // The pull-to-refresh listener is read from SwipeRefreshLayout's mListener field and
        // called directly, in place of a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(
                ((SuperRecyclerView) main.findViewById(R.id.srv_hot_goods)).getSwipeToRefresh(), "mListener");
        pull.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The cache holds the new title only after the refresh answer is stored, which confirms
        // both the refresh and the cache write.
        waitFor("the refreshed, cached feed", () -> UserPrefs.getInstance().getString(main, "purchase_home_data").contains("爆款推荐"));
        idle();

        View nav = section(main, 2);
        // 今日新货 opens TodayNewGoodsActivity and reports navigation 1 once.
        clickableParent(withText(nav, "今日新货")).performClick();
        assertEquals(TodayNewGoodsActivity.class.getName(), started(main));
        waitFor("the counted icon", () -> clicks("clickNavigation", 1) == 1);

        View hot = section(main, 7);
        // In the hot goods section, the item priced ¥98.00 opens GoodsDetailActivity with goodsId
        // 1.
        clickableParent(withText(hot, "¥98.00")).performClick();
        Intent goods = nextStarted(main);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(1L, goods.getLongExtra("goodsId", 0));

        clickableParent(withText(section(main, 2), "爆款推荐")).performClick();
        waitFor("商品不存在", () -> ShadowToast.showedToast("商品不存在"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // the next start shows the cached feed, here without any answer from the server
        server.stop();
        PurchasesMainActivity next = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        RecyclerView nextList = ((SuperRecyclerView) next.findViewById(R.id.srv_hot_goods)).getRecyclerView();
        waitFor("the cached feed", () -> nextList.getAdapter().getItemCount() > 1);
        withText(section(next, 2), "爆款推荐");
    }

    @Test
    public void bannersAreCountedAndOpenTheirTargets() throws Exception {
        // The base URL without a trailing slash plus /page/1; the web banner must pass exactly
        // this string as the url extra.
        String web = server.baseUrl().replaceAll("/$", "") + "/page/1";
        // As a guest, this banner asks for login; but_right opens LoginPhoneActivity, and the
        // guest's tap is still reported as clickBanner.
        long ordersAd = server.state().publishBanner("home", 10, 0, 0, 0, "", 0);
        PurchasesMainActivity guestHome = home("the guest's home feed");
        bannerImage(guestHome, ordersAd).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("您需要先登录再使用该功能，是否登录？", ((TextView) login.findViewById(R.id.tv_content)).getText().toString());
        login.findViewById(R.id.but_right).performClick();
        assertEquals(LoginPhoneActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        waitFor("the guest's counted click", () -> clicks("clickBanner", ordersAd) == 1);

        loginThroughScreens(BUYER, PASSWORD, 3);
        // Six banners whose taps must lead, in order, to goods 4, shop 2, the web page, the market
        // tab's area 1, LiveListActivity, and nothing for the last one.
        long[] ads = {
                server.state().publishBanner("home", 0, 4, 0, 0, "", 0),
                server.state().publishBanner("home", 1, 0, 2, 0, "", 0),
                server.state().publishBanner("home", 2, 0, 0, 0, web, 0),
                server.state().publishBanner("home", 3, 0, 0, 2, "", 0),
                server.state().publishBanner("home", 4, 0, 0, 0, "", 4),
                server.state().publishBanner("home", 2, 0, 0, 0, "", 0)};
        PurchasesMainActivity main = home("the home feed");

        bannerImage(main, ads[0]).performClick();
        Intent goods = nextStarted(main);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(4L, goods.getLongExtra("goodsId", 0));
        bannerImage(main, ads[1]).performClick();
        Intent shop = nextStarted(main);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(2L, shop.getLongExtra("shopId", 0));
        bannerImage(main, ads[2]).performClick();
        Intent page = nextStarted(main);
        assertEquals(ChaoJPHttpActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(web, page.getStringExtra("url"));
        assertEquals("广告2", page.getStringExtra("title"));
        bannerImage(main, ads[3]).performClick();
        // This banner switches the pager to page 1, and the left list of three areas must show
        // selectedPosition 1.
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        waitFor("the market tab", () -> pager.getCurrentItem() == 1);
        android.widget.ListView areas = main.findViewById(R.id.lv_left);
        waitFor("the banner's area selected", () -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3
                && ReflectionHelpers.<Integer>getField(areas.getAdapter(), "selectedPosition") == 1);
        bannerImage(main, ads[4]).performClick();
        assertEquals(LiveListActivity.class.getName(), started(main));
        bannerImage(main, ads[5]).performClick();
        // The first four are reported as clickBanner; ads[4] is reported as clickImgBanner; the
        // last, whose URL is empty, is reported as clickBanner while starting nothing, as the
        // final null check shows.
        for (int i = 0; i < 4; i++) {
            long ad = ads[i];
            waitFor("the counted banner " + ad, () -> clicks("clickBanner", ad) == 1);
        }
        waitFor("the live banner counted as its avdType", () -> clicks("clickImgBanner", ads[4]) == 1);
        waitFor("the empty web banner counted", () -> clicks("clickBanner", ads[5]) == 1);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Maps a banner id to its carousel ImageView by index, which holds only if views follows the
     * same order as the adapter's bannerList.
     */
    private static ImageView bannerImage(PurchasesMainActivity main, long adId) {
        BannerImageView carousel = viewsOfType(section(main, 1), BannerImageView.class).get(0);
        List<ImageView> views = ReflectionHelpers.getField(carousel, "views");
        int i = 0;
        for (Object b : bannersOf(main)) {
            if (ReflectionHelpers.<Long>getField(b, "id_") == adId) return views.get(i);
            i++;
        }
        throw new AssertionError("no banner " + adId);
    }

    private static List<?> bannersOf(PurchasesMainActivity main) {
        RecyclerView rv = ((SuperRecyclerView) main.findViewById(R.id.srv_hot_goods)).getRecyclerView();
        // Reads the adapter's private dataList and returns the bannerList of the first row whose
        // type_ is 1.
        List<?> rows = ReflectionHelpers.getField(rv.getAdapter(), "dataList");
        for (Object row : rows) {
            if (ReflectionHelpers.<Integer>getField(row, "type_") == 1) return ReflectionHelpers.getField(row, "bannerList");
        }
        throw new AssertionError("no banner section");
    }
}
