/*
 * Covers three jobs started from the Mine tab: the buyer certification form with its checks and
 * the platform's decision, feedback with photos, and switching between the buyer side and a
 * supplier's stores through ChangedentityAcitvity. openFromMine logs in, opens the Mine tab, taps
 * one item and builds the screen that item started, after asserting its class. The switching tests
 * capture RxBus event types by subscribing before the tap. They then check those events, the
 * stored store id in UserPrefs, which activities were started and whether the screen finished.
 * Server rows are read back to confirm what each form actually sent.
 */
package com.elrolor.cjp.purchases.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.mine.fragment.MineFragment;
import com.elrolor.cjp.purchases.mine.view.AuthenticationActivity;
import com.elrolor.cjp.purchases.mine.view.ChangedentityAcitvity;
import com.elrolor.cjp.purchases.mine.view.FeedBackActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.mine.SupplierMineFragment;
import com.elrolor.cjp.supplier.mine.view.NewStoreActivity;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.StatusCode;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Buyer certification, feedback, switching to a supplier store: each from the Mine tab. */
public class AccountJobsTest extends AppTestBase {

    /** Logs in through the screens, opens the Mine tab and taps the item; the screen it starts. */
    private <T extends Activity> T openFromMine(String phone, int itemId, Class<T> screen) throws Exception {
        // The final argument 3 is passed to AppTestBase's login helper as is.
        loginThroughScreens(phone, PASSWORD, 3);
        // Clears the intents login started, so that nextStarted returns the one from the Mine
        // item.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        main.findViewById(R.id.ll_nvg_4).performClick();
        View mine = null;
        // Uses the view of the MineFragment found among the fragments; the last match wins, and
        // mine stays null when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) mine = f.getView();
        mine.findViewById(itemId).performClick();
        Intent next = nextStarted(main);
        // Checks the started class before building it, so a wrong item fails here and not with a
        // cast error.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Depth-first search for the first text view whose whole text equals the argument. It returns
     * performClick's result, which is true only when a listener ran, so a match without a listener
     * keeps the search going.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void buyerCertifiesThroughTheFormAndThePlatformReview() throws Exception {
        AuthenticationActivity auth = openFromMine(BUYER, R.id.ll_nn_mine_identify, AuthenticationActivity.class);
        long loaded = System.currentTimeMillis() + 1500; // checkBuyerQuality's answer refills the form; type after it
        waitFor("the audit info", () -> System.currentTimeMillis() > loaded);
        // An empty form is refused with the company-name toast before anything is sent.
        auth.findViewById(R.id.btn_commit).performClick();
        assertTrue(wasToasted("公司名字不能为空"));

        type(auth, R.id.et_shop_name, "广州三元服饰");
        type(auth, R.id.et_name, "张三");
        type(auth, R.id.et_contact, "13800000001");
        type(auth, R.id.et_sale_total, "5万");
        type(auth, R.id.et_adress_detail, "三元里大道1号");
        // Confirms the address picker with its preselected region; the non-empty label proves the
        // choice reached the form.
        auth.findViewById(R.id.tv_adress).performClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertFalse(((TextView) auth.findViewById(R.id.tv_adress)).getText().toString().isEmpty());
        // Each of the four photo slots gets one image through the clip flow; all four are filled
        // before the next submit.
        pickPhotosThroughClip(auth, auth.findViewById(R.id.tv_card), 1);
        pickPhotosThroughClip(auth, auth.findViewById(R.id.tv_shop), 1);
        pickPhotosThroughClip(auth, auth.findViewById(R.id.tv_shop_head), 1);
        pickPhotosThroughClip(auth, auth.findViewById(R.id.tv_licence), 1);
        auth.findViewById(R.id.btn_commit).performClick();
        // The annual sales field rejects "5万" as a format error, while the plain number typed next
        // passes.
        assertTrue(wasToasted("年销售额填写格式有误"));

        type(auth, R.id.et_sale_total, "500");
        auth.findViewById(R.id.btn_commit).performClick();
        long uid = server.state().userId(BUYER);
        // The submitted application must arrive as the first audits row with status_ 2.
        waitFor("the application", () -> !server.state().rows("audits").isEmpty()
                && server.state().rows("audits").get(0).get("status_").getAsInt() == 2);
        JsonObject audit = server.state().rows("audits").get(0);
        assertEquals("广州三元服饰", audit.get("company_name_").getAsString());
        // Both photos must have been uploaded, since the row keeps http URLs and not local paths.
        assertTrue(audit.get("name_card_").getAsString().startsWith("http"));
        assertTrue(audit.get("license_").getAsString().startsWith("http"));
        // After submitting, the form shows the submitted tip and disables editing.
        waitFor("the locked form", () -> auth.findViewById(R.id.tv_has_commit_tip).getVisibility() == View.VISIBLE
                && !auth.findViewById(R.id.et_shop_name).isEnabled());

        // Approves the buyer on the server. A fresh screen then loads the decided state, showing
        // the result icon and hiding the submit button.
        server.state().decideBuyerQuality(uid, true);
        AuthenticationActivity again = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        waitFor("the approved form", () -> again.findViewById(R.id.iv_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.btn_commit).getVisibility());
    }

    @Test
    public void feedbackIsSentWithPhotosNameAndVersion() throws Exception {
        FeedBackActivity feedback = openFromMine(BUYER, R.id.ll_nn_tickling, FeedBackActivity.class);
        feedback.findViewById(R.id.tv_submit).performClick();
        // Empty feedback is refused with a toast, and the button stays enabled, so the user can
        // try again.
        assertTrue(wasToasted("没有填写反馈意见"));
        assertTrue(feedback.findViewById(R.id.tv_submit).isEnabled());

        type(feedback, R.id.edt_content, "希望增加夜间发货");
        pickPhotosThroughClip(feedback, feedback.findViewById(R.id.iv_add_photo), 2);
        feedback.findViewById(R.id.tv_submit).performClick();
        // A successful send finishes the screen, so the test polls isFinishing rather than a
        // server row.
        waitFor("the feedback", feedback::isFinishing);
        assertTrue(wasToasted("提交成功,感谢您的反馈"));
        JsonObject row = server.state().rows("feedback").get(0);
        // The stored content must carry a prefix of the form something_Android_Vsomething, then a
        // colon, then the typed text.
        assertTrue(row.get("content_").getAsString().matches(".+_Android_V.+:希望增加夜间发货"));
        assertEquals(2, row.get("attachment_").getAsString().split("http").length - 1);
        // The name sent must be the nick_name kept in UserPrefs.
        assertEquals(UserPrefs.getInstance().getString(feedback, "nick_name"), row.get("name_").getAsString());
    }

    @Test
    public void supplierSwitchesFromTheBuyerSideToItsStore() throws Exception {
        // A supplier account reaches the switch screen from the buyer side's Mine tab.
        ChangedentityAcitvity change = openFromMine(SUPPLIER, R.id.nn_mine_change, ChangedentityAcitvity.class);
        android.widget.ListView list = change.findViewById(R.id.list_view);
        waitFor("the shops", () -> list.getAdapter().getCount() > 0);
        java.util.List<Integer> events = new java.util.ArrayList<>();
        // Subscribes before the tap so that the event the row posts is captured.
        RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(e -> events.add(e.type));
        // Builds row 0 fresh from the adapter and clicks it, which works only because the adapter
        // sets the row's own click listener.
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        Intent next = nextStarted(change);
        // Choosing a store from the buyer side posts event type 99, starts SupplierMainActivity,
        // stores store id 1 and finishes the switch screen.
        assertTrue(events.contains(99));
        assertEquals(SupplierMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, UserPrefs.getInstance().getStoreId());
        assertTrue(change.isFinishing());
    }

    @Test
    public void onTheBuyerSideNewStoreTakesTheShopsStationAndTheBuyerEntryOnlyCloses() throws Exception {
        ChangedentityAcitvity change = openFromMine(SUPPLIER, R.id.nn_mine_change, ChangedentityAcitvity.class);
        // Keeps the starting intent so that a second instance can be built with the same extras.
        Intent start = change.getIntent();
        android.widget.ListView list = change.findViewById(R.id.list_view);
        waitFor("the shops", () -> list.getAdapter().getCount() > 0);
        change.findViewById(R.id.tv_new_store).performClick();
        Intent newStore = startedActivityOf(change, NewStoreActivity.class);
        // From the buyer side, new store passes shop 1's station_ as the "id" extra with type 1,
        // and the switch screen finishes.
        assertEquals(server.state().row("shops", 1).get("station_").getAsLong(), newStore.getLongExtra("id", 0));
        assertEquals(1, newStore.getIntExtra("type", 0));
        assertTrue(change.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ChangedentityAcitvity again = Robolectric.buildActivity(ChangedentityAcitvity.class, start).setup().get();
        again.findViewById(R.id.tv_go).performClick();
        assertTrue(again.isFinishing());
        // The tv_go entry on this side only closes the screen; no activity is started.
        assertTrue(startedSoFar().isEmpty());
    }

    @Test
    public void onTheSupplierSideTheScreenSwitchesShopCreatesOneAndGoesBuyer() throws Exception {
        java.util.List<Integer> events = new java.util.ArrayList<>();
        // Builds the supplier home from the intent that supplier login started.
        SupplierMainActivity home = Robolectric.buildActivity(SupplierMainActivity.class, nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 1))).setup().get();
        RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(e -> events.add(e.type));
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.viewpager_main)).setCurrentItem(3);
        waitFor("the mine tab", () -> supplierMine(home) != null);
        supplierMine(home).findViewById(R.id.nn_mine_change).performClick();
        Intent start = startedActivityOf(home, ChangedentityAcitvity.class);
        // The switch screen started from the supplier side carries type 0.
        assertEquals(0, start.getIntExtra("type", 0));

        ChangedentityAcitvity change;
        // While this block holds the server state's monitor, no call is answered, so new store is
        // tapped before the shops have loaded.
        synchronized (server.state()) { // the stand-in answers no call until the block ends: the shops are not loaded yet
            change = Robolectric.buildActivity(ChangedentityAcitvity.class, start).setup().get();
            change.findViewById(R.id.tv_new_store).performClick();
        }
        android.widget.ListView list = change.findViewById(R.id.list_view);
        waitFor("the shops", () -> list.getAdapter().getCount() > 0);
        // That early tap starts nothing and leaves the screen open.
        assertFalse(startedSoFar().contains(NewStoreActivity.class.getName()));
        assertFalse(change.isFinishing());
        change.findViewById(R.id.tv_new_store).performClick();
        Intent newStore = startedActivityOf(change, NewStoreActivity.class);
        // Once the shops are loaded, new store passes users row 2's site_id_ as "id", with type 0.
        assertEquals(server.state().row("users", 2).get("site_id_").getAsLong(), newStore.getLongExtra("id", -1));
        assertEquals(0, newStore.getIntExtra("type", 1));

        // Drains the started queue, so the check after the pick sees only what the pick started.
        startedSoFar();
        ChangedentityAcitvity pick = Robolectric.buildActivity(ChangedentityAcitvity.class, start).setup().get();
        android.widget.ListView shops = pick.findViewById(R.id.list_view);
        waitFor("the shops", () -> shops.getAdapter().getCount() > 0);
        shops.getAdapter().getView(0, null, shops).performClick();
        waitFor("the switch", pick::isFinishing);
        // Picking a shop on the supplier side posts 199 and not 99, stores store id 1 and starts
        // no new SupplierMainActivity.
        assertTrue(events.contains(199) && !events.contains(99));
        assertEquals(1L, UserPrefs.getInstance().getStoreId());
        assertFalse(startedSoFar().contains(SupplierMainActivity.class.getName()));

        ChangedentityAcitvity go = Robolectric.buildActivity(ChangedentityAcitvity.class, start).setup().get();
        go.findViewById(R.id.tv_go).performClick();
        // tv_go logs NIM out at once, posts 133 and starts the buyer's main screen. NIM then logs
        // in again with the account the wait names.
        assertEquals(StatusCode.UNLOGIN, NimCloud.getStatus());
        assertTrue(events.contains(133));
        startedActivityOf(go, PurchasesMainActivity.class);
        waitFor("NIM logged in again", () -> "cjp2".equals(NimCloud.currentAccount()));
    }

    /** The classes of the activities started (by any screen) since the last call, in order. */
    private static java.util.List<String> startedSoFar() {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) out.add(i.getComponent().getClassName());
        }
        return out;
    }

    private static View supplierMine(SupplierMainActivity home) {
        // Returns the first SupplierMineFragment's view, or null while the tab has not been
        // created, which lets waitFor poll it.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof SupplierMineFragment) return f.getView();
        return null;
    }
}
