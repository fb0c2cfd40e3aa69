/*
 * Follows a goods item from the home feed's new-goods section into GoodsImageShareActivity. There
 * the price dialog rejects an empty or out-of-range price, and two selected images are shared at
 * price 88 through a chooser. The server records the share, and the saved image files are gone
 * once the screen is destroyed. The helpers reset two static timers, ToastUtil's repeat filter and
 * the xUtils click interval, because both outlive a single test. They also give recycler views a
 * fixed size, so that rows exist to be tapped.
 */
package com.elrolor.cjp.purchases.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.ShopTest;
import com.elrolor.cjp.purchases.homepage.view.GoodsImageShareActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Before;
import com.elrolor.cjp.utils.ToastUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Goods images shared with a custom price stamped on them. */
public class GoodsImageShareTest extends AppTestBase {

    /** ToastUtil drops a message repeated within 3 s by a clock that restarts with each test: forget earlier tests' toast. */
    @Before
    public void forgetEarlierToasts() {
        // Clearing the last message lets a toast text that an earlier test already showed appear
        // again here.
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastMessage", null);
    }

    /**
     * Measures and lays out the list at an exact 480×8000, so it binds and attaches its rows; the
     * tests read getChildCount and view holders only after this.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        return rv;
    }

    /** The home feed's new-goods section, laid out. */
    private static View newGoodsSection(PurchasesMainActivity main) {
        // Scans adapter positions for view type 5, scrolls there, and lays out again; a holder
        // that is not laid out would come back null.
        RecyclerView rv = laidOut(((SuperRecyclerView) main.findViewById(R.id.srv_hot_goods)).getRecyclerView());
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (rv.getAdapter().getItemViewType(i) == 5) {
                rv.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return laidOut(rv).findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no new-goods section");
    }

    /** Types a price into the price dialog and confirms it. */
    private static void enterPrice(GoodsImageShareActivity share, String price) {
        // Opens the price dialog, types into its first EditText, confirms with but_right, and
        // drains the looper so the screen's checks and toasts run.
        tap(share, R.id.btn_modify_price);
        Dialog d = ShadowDialog.getLatestDialog();
        viewsOfType(d.getWindow().getDecorView(), EditText.class).get(0).setText(price);
        d.findViewById(R.id.but_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap on the screen's buttons, apart as a user's taps are: xUtils drops an event within 300 ms of the last one (by
     * the clock, which restarts with each test while xUtils keeps the last time in a static).
     */
    private static void tap(GoodsImageShareActivity share, int id) {
        // Sets the static lastClickTime to 0 and advances the clock 350 ms, so this click lands
        // more than 300 ms after the last one and is not dropped.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(GoodsImageShareTest.class.getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        share.findViewById(id).performClick();
    }

    private static void waitForToast(String text) throws InterruptedException {
        waitFor(text, () -> ShadowToast.showedToast(text));
    }

    @Test
    public void selectedImagesAreStampedSavedSharedCountedAndRemoved() throws Exception {
        // Installed before any save, so the image files the screen writes are recorded in
        // MediaStoreStandIn.saved for the checks at the end.
        ShopTest.MediaStoreStandIn.install();
        loginThroughScreens(BUYER, PASSWORD, 3);
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        // Advances the looper clock 2.1 s so the home's delayed loads start before the feed is
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitFor("the home feed", () -> ((SuperRecyclerView) main.findViewById(R.id.srv_hot_goods)).getAdapter().getItemCount() > 1);
        View section = newGoodsSection(main);
        View row = null;
        // Finds the TextView reading 针织开衫上衣 and climbs its parents to the first view that contains
        // the rl_btn_share button of that goods row.
        for (TextView t : viewsOfType(section, TextView.class)) {
            if ("针织开衫上衣".contentEquals(t.getText())) {
                row = t;
                while (row.findViewById(R.id.rl_btn_share) == null) row = (View) row.getParent();
            }
        }
        // Earlier started activities are cleared, so the next started intent is the one from this
        // share tap.
        shadowOf(main).clearNextStartedActivities();
        row.findViewById(R.id.rl_btn_share).performClick();
        Intent toShare = nextStarted(main);
        assertEquals(GoodsImageShareActivity.class.getName(), toShare.getComponent().getClassName());
        ActivityController<GoodsImageShareActivity> controller = Robolectric.buildActivity(GoodsImageShareActivity.class, toShare).setup();
        GoodsImageShareActivity share = controller.get();

        // Order matters: share with nothing selected gives 未选择图片; an empty price gives 价格不能为空; "."
        // has no toast checked; 12345678 exceeds 9999999 and gives the range toast; 88 is
        // accepted.
        tap(share, R.id.btn_share);
        waitForToast("未选择图片");
        enterPrice(share, "");
        waitForToast("价格不能为空");
        enterPrice(share, ".");
        enterPrice(share, "12345678");
        waitForToast("价格范围必须在0~9999999");
        enterPrice(share, "88");

        // Both goods images must be attached rows (child count 2) before each rl_share_area can be
        // tapped to select it.
        RecyclerView images = laidOut(((SuperRecyclerView) share.findViewById(R.id.super_recycle_view)).getRecyclerView());
        assertEquals(2, images.getAdapter().getItemCount());
        assertEquals(2, images.getChildCount());
        for (int i = 0; i < 2; i++) images.getChildAt(i).findViewById(R.id.rl_share_area).performClick();
        tap(share, R.id.btn_share);
        // Sharing starts an ACTION_CHOOSER whose wrapped send intent carries one stream Uri per
        // selected image, so 2 here.
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // Copied before destroy, because the files are checked after the screen has torn down.
        List<File> saved = new ArrayList<>(ShopTest.MediaStoreStandIn.saved);
        assertEquals(2, saved.size());
        assertTrue(saved.get(0).length() > 0);
        // Waits for an imgShares row for goods 2 with new_price_ 88, the price entered above.
        waitFor("the counted image share", () -> server.state().rows("imgShares").stream()
                .anyMatch(r -> r.get("goods_").getAsLong() == 2 && r.get("new_price_").getAsDouble() == 88));

        // Running the screen through pause, stop and destroy is what must delete every saved image
        // file.
        controller.pause().stop().destroy();
        for (File f : saved) assertFalse(f.exists());
    }
}
