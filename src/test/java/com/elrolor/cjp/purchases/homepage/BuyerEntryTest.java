/*
 * Drives the buyer's first steps in the app under Robolectric, against the test server that
 * AppTestBase provides. The first test goes from the launcher splash to the purchases home. It
 * checks that the pop-up ad is shown once and counted, switches the bottom tabs, and follows two
 * JPush taps. The second test copies a group link from one buyer's share popup. It then checks
 * that another buyer's home offers that group once, only after the ad closes. Both tests read the
 * server's recorded rows and request log to confirm what the app reported, and mix looper idling
 * with real sleeps because answers arrive off the main thread.
 */
package com.elrolor.cjp.purchases.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.main.view.SplashActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailJoinActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.widget.CommonDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jpush.android.api.JPushDelivery;

/** The buyer enters through the launcher, sees the pop-up ad once, switches tabs, follows pushes and a copied group link. */
public class BuyerEntryTest extends AppTestBase {

    /**
     * Robolectric's application; its shadow sees every activity started and popup window shown by
     * any screen, not only by the one under test.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The most recent popup anywhere in the app, which can belong to a home left by an earlier
     * step; callers compare its content view's context to tell them apart.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** The user taps a JPush notice carrying these extras; returns the screen the receiver opened. */
    static Intent tapPush(String extras) {
        // Opens notification id 1 titled 消息 with these extras, drains the main looper so the
        // receiver's work runs, then takes the application's next started activity, which is null
        // if nothing was started.
        JPushDelivery.openNotification(app(), 1, "消息", extras);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Counts rows in the server's clicks table whose kind_ and target_ match; the tests expect
     * exactly one row per tap, so a doubled report shows up as 2.
     */
    private long clicks(String kind, long target) {
        return server.state().rows("clicks").stream()
                .filter(c -> kind.equals(c.get("kind_").getAsString()) && c.get("target_").getAsLong() == target).count();
    }

    @Test
    public void launcherOpensTheHomeWithTheAdOnceTabsAndAShopPush() throws Exception {
        // home screens left by earlier tests ask for their pop-up 1.5 s after they start: let them ask before the ad exists
        for (int i = 0; i < 170; i++) {
            // Each of the 170 rounds drains the looper and then sleeps 10 ms, so at least 1.7 s
            // pass, beyond the 1.5 s delay, while the earlier homes' posts still get to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Published only after that wait, so no earlier home could have shown it; tapping it is
        // expected to open shop 2, as asserted below.
        long ad = server.state().publishBanner("pop", 1, 0, 2, 0, "", 0);
        loginThroughScreens(BUYER, PASSWORD, 3);
        // With first start off and this flag set, the splash is expected to forward to
        // PurchasesMainActivity, which the assertion after the 3 s idle checks.
        UserPrefs.getInstance().setFirstStart(false);
        UserPrefs.getInstance().saveLong(app(), "flag", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent toMain = nextStarted(splash);
        assertEquals(PurchasesMainActivity.class.getName(), toMain.getComponent().getClassName());

        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class, toMain).setup().get();
        // Three effects of starting this home: the region tree cached under address_data, a visits
        // row for this buyer with down_line_ 2, and the pop-up shown with main as its context
        // rather than a leftover home.
        waitFor("the cached region tree", () -> !UserPrefs.getInstance().getString(main, "address_data").isEmpty());
        waitFor("the counted start", () -> server.state().rows("visits").stream()
                .anyMatch(v -> v.get("user_").getAsLong() == server.state().userId(BUYER) && v.get("down_line_").getAsInt() == 2));
        waitFor("the pop-up ad", () -> latestPopup() != null && latestPopup().isShowing() && latestPopup().getContentView().getContext() == main);
        // The shown ad's id is kept as last_adv_id in the CJP preferences; the second home below
        // relies on this record and shows no pop-up again.
        assertEquals(ad, app().getSharedPreferences("CJP", 0).getLong("last_adv_id", 0));
        PopupWindow popup = latestPopup();
        // Tapping the ad image dismisses the popup, starts ShopActivity for shop 2, and reports
        // one clickPopBanner row for this ad.
        popup.getContentView().findViewById(R.id.iv_adver_image).performClick();
        assertFalse(popup.isShowing());
        Intent shop = nextStarted(main);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(2L, shop.getLongExtra("shopId", 0));
        waitFor("the counted pop-up click", () -> clicks("clickPopBanner", ad) == 1);

        ViewPager pager = main.findViewById(R.id.viewpager_main);
        // Parallel arrays: tapping tabs[i] must leave the pager on pages[i], so ll_nvg_2→1,
        // ll_nvg_3→2, ll_nvg_4→3, and ll_nvg_1 returns to 0.
        int[] tabs = {R.id.ll_nvg_2, R.id.ll_nvg_3, R.id.ll_nvg_4, R.id.ll_nvg_1};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], pager.getCurrentItem());
        }

        // A fresh home waits 2 s of real time, past the pop-up delay; the latest popup is still
        // the same object, so no second ad was shown.
        PurchasesMainActivity again = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(popup, latestPopup());

        // A push of type 5 with option 1 opens the home, and that home then starts ShopActivity
        // for shop 1.
        Intent pushed = tapPush("{\"type\":\"5\",\"option\":\"1\"}");
        assertEquals(PurchasesMainActivity.class.getName(), pushed.getComponent().getClassName());
        PurchasesMainActivity fromPush = Robolectric.buildActivity(PurchasesMainActivity.class, pushed).setup().get();
        Intent pushedShop = nextStarted(fromPush);
        assertEquals(ShopActivity.class.getName(), pushedShop.getComponent().getClassName());
        assertEquals(1L, pushedShop.getLongExtra("shopId", 0));

        // a push whose option is no number opens the home and nothing else
        pushed = tapPush("{\"type\":\"4\",\"option\":\"abc\"}");
        PurchasesMainActivity plain = Robolectric.buildActivity(PurchasesMainActivity.class, pushed).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The 300 ms sleep and idle let any follow-up start happen; null means the home opened
        // nothing for the non-numeric option.
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void aCopiedGroupLinkIsOfferedOnceOnTheHomeAfterTheAd() throws Exception {
        // buyer A has opened a group of the campaign goods and shares it: 分享 → 复制链接
        postForm(null, "v1/account/buildUserInfo", "phone_", "13700000009", "password_", "e9a5b934db6905019371cfe0d9a9ede8", "nickname_", "买家小李");
        postForm(loginTokenOverHttp("13700000009"), "v1/buyer/order/createGroupOrder", "group", "0", "orderJson", "{\"shop_\":2,\"pay_way_\":1,"
                + "\"taker_name_\":\"李\",\"taker_phone_\":\"13700000009\",\"taker_address_\":\"杭州\",\"itemList\":[{\"goods_\":4,\"product_\":8,\"count_\":2}]}");
        // The join screen is opened for the group_ id of the first order row, which is the order
        // just created.
        Intent group = new Intent(app(), GroupGoodsDetailJoinActivity.class).putExtra("id", server.state().rows("orders").get(0).get("group_").getAsLong());
        GroupGoodsDetailJoinActivity join = Robolectric.buildActivity(GroupGoodsDetailJoinActivity.class, group).setup().get();
        // The clickable share area is the parent of the text 分享; its listener exists only once the
        // group details have loaded, hence the wait.
        View share = (View) viewWithExactText(join.getWindow().getDecorView(), "分享").getParent();
        waitFor("the group's share", share::hasOnClickListeners);
        share.performClick();
        // Copy link in the share popup puts the group link on the clipboard; it is read back as
        // plain text for later use.
        latestPopup().getContentView().findViewById(R.id.rl_copy_link_area).performClick();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clip.getText().toString();

        // buyer B starts the app from the launcher with an ordinary text copied, and the ad shows
        clip.setText("明天发货");
        server.state().publishBanner("pop", 1, 0, 2, 0, "", 0);
        loginThroughScreens(BUYER, PASSWORD, 3);
        UserPrefs.getInstance().setFirstStart(false);
        UserPrefs.getInstance().saveLong(app(), "flag", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ActivityController<PurchasesMainActivity> home = Robolectric.buildActivity(PurchasesMainActivity.class, nextStarted(splash)).setup();
        waitFor("the pop-up ad", () -> latestPopup() != null && latestPopup().isShowing() && latestPopup().getContentView().getContext() == home.get());
        // An ordinary clipboard text is still sent once to group/decrypt; with no group in the
        // answer, no group-buy dialog appears.
        waitFor("明天发货 asked about", () -> decrypts() == 1); // no group: nothing shown
        assertNull(groupBuyPopup());

        // B copies A's link in a chat and comes back: the group waits for the ad
        clip.setText(link);
        // Resuming with the link on the clipboard sends nothing while the ad is up: the decrypt
        // count stays at 1 until iv_close closes the ad.
        home.pause().resume();
        assertEquals(1, decrypts());
        latestPopup().getContentView().findViewById(R.id.iv_close).performClick();
        waitFor("the group-buy popup", () -> groupBuyPopup() != null);
        View dialog = groupBuyPopup().getWindow().getDecorView();
        // The dialog shows the goods name and its price on two lines, taken from the group order's
        // goods 4.
        assertEquals("加绒连帽卫衣\n¥79.00", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        viewWithExactText(dialog, "去拼团").performClick();
        // 去拼团 starts GroupGoodsDetailStartActivity for goods 4 in displayMode 0; -1 is only the
        // default used to tell a missing extra apart.
        Intent goods = startedActivityOf(home.get(), GroupGoodsDetailStartActivity.class);
        assertEquals(4L, goods.getLongExtra("id", 0));
        assertEquals(0, goods.getIntExtra("displayMode", -1));

        // back on the home the same copy is not offered again
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, decrypts());
        assertNull(groupBuyPopup());
    }

    /** The app's own dialog (DialogManager's builder) showing, or null. */
    private static Dialog groupBuyPopup() {
        // Finds the first shown CommonDialog that is still showing, so dialogs already dismissed
        // in earlier steps are skipped.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CommonDialog && d.isShowing()).findFirst().orElse(null);
    }

    private long decrypts() {
        // Counts every request in the server's log whose text contains group/decrypt, across the
        // whole test.
        return server.requests.stream().filter(r -> r.contains("group/decrypt")).count();
    }
}
