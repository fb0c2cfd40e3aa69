/*
 * Covers the supplier's 我的 tab. Each test logs in through the screens, opens the main screen and
 * moves its pager to page 3. It then follows clicks into child screens built from their started
 * intents. Results are checked in server rows, UserPrefs, recorded intents, dialogs and recorded
 * share requests. home and mineTab hold the shared navigation, and findText picks a shop row by
 * the start of its name.
 */
package com.elrolor.cjp.supplier.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.main.view.BeginActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.mine.view.ChangedentityAcitvity;
import com.elrolor.cjp.purchases.mine.view.FeedBackActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.mine.SupplierMineFragment;
import com.elrolor.cjp.supplier.mine.view.SupplieEditActivity;
import com.elrolor.cjp.supplier.mine.view.SupplieNickNameActivity;
import com.elrolor.cjp.supplier.mine.view.SupplieSettingActivity;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The supplier's Mine tab, logout, settings, web pages, switching shop, feedback. */
public class MineJobsTest extends AppTestBase {

    @Test
    public void mineTabCountsAndNicknameChange() throws Exception {
        SupplierMainActivity main = home(SUPPLIER);
        SupplierMineFragment mine = mineTab(main);
        TextView goods = mine.getView().findViewById(R.id.tv_good);
        // The count is polled because it arrives after the tab loads; 2 is the number of goods
        // this supplier has on the server.
        waitFor("the goods count", () -> goods.getText().toString().contains("2"));
        assertEquals(SUPPLIER, ((TextView) mine.getView().findViewById(R.id.tv_phone)).getText().toString());
        mine.getView().findViewById(R.id.ll_edit).performClick();
        SupplieEditActivity edit = Robolectric.buildActivity(SupplieEditActivity.class, startedActivityOf(main, SupplieEditActivity.class)).setup().get();
        edit.findViewById(R.id.nn_nick_name).performClick();
        SupplieNickNameActivity nick = Robolectric.buildActivity(SupplieNickNameActivity.class, startedActivityOf(edit, SupplieNickNameActivity.class)).setup().get();
        ((EditText) nick.findViewById(R.id.et_nick)).setText("王老板");
        nick.findViewById(R.id.tv_save).performClick();
        // users row 2 is the SUPPLIER account. The nickname is stored first and the tab only
        // updates later, so both are polled.
        waitFor("the stored nickname", () -> "王老板".equals(server.state().row("users", 2).get("nickname_").getAsString()));
        waitFor("the tab's nickname", () -> "王老板".equals(((TextView) mine.getView().findViewById(R.id.et_open_account)).getText().toString()));
    }

    @Test
    public void logOutReturnsToBegin() throws Exception {
        SupplierMainActivity main = home(SUPPLIER);
        mineTab(main).getView().findViewById(R.id.ll_edit).performClick();
        SupplieEditActivity edit = Robolectric.buildActivity(SupplieEditActivity.class, startedActivityOf(main, SupplieEditActivity.class)).setup().get();
        edit.findViewById(R.id.tv_exit_login).performClick();
        // Logging out must start the begin screen, empty the stored token and finish the main
        // screen.
        startedActivityOf(edit, BeginActivity.class);
        assertTrue(UserPrefs.getInstance().getToken().isEmpty());
        waitFor("the home closed", main::isFinishing);
    }

    @Test
    public void settingsCheckTheNewVersion() throws Exception {
        // A newer version published on the server is what makes the settings check show the dialog
        // awaited at the end.
        server.state().publishVersion("android", "9.9.9", server.baseUrl() + "files/app.apk", false, "新版本");
        SupplierMainActivity main = home(SUPPLIER);
        mineTab(main).getView().findViewById(R.id.ll_nn_mine_set).performClick();
        SupplieSettingActivity set = Robolectric.buildActivity(SupplieSettingActivity.class, startedActivityOf(main, SupplieSettingActivity.class)).setup().get();
        android.widget.CheckBox messages = set.findViewById(R.id.cb_check_new_message_notification);
        // The box may start either way, so it is first forced to checked. The next two clicks then
        // turn the notification flag off and back on, and each change is checked in UserPrefs.
        if (!messages.isChecked()) messages.performClick();
        messages.performClick();
        assertTrue(!UserPrefs.getInstance().isOpenNotification());
        messages.performClick();
        assertTrue(UserPrefs.getInstance().isOpenNotification());
        set.findViewById(R.id.nn_net).performClick();
        // The net row opens the web page screen with the name "CJP".
        assertEquals("CJP", startedActivityOf(set, ChaoJPHttpActivity.class).getStringExtra("name"));
        set.findViewById(R.id.nn_inspect).performClick();
        waitFor("the new-version dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpAndHeadlinePagesShareToWeChat() throws Exception {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package named for WeChat is installed so the app finds the client and the headline
        // page's share can reach it.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        SupplierMainActivity main = home(SUPPLIER);
        SupplierMineFragment mine = mineTab(main);
        mine.getView().findViewById(R.id.ll_nn_mine_help).performClick();
        assertEquals("Help", startedActivityOf(main, ChaoJPHttpActivity.class).getStringExtra("name"));
        mine.getView().findViewById(R.id.ll_nn_headline).performClick();
        Intent toHeadline = startedActivityOf(main, ChaoJPHttpActivity.class);
        ChaoJPHttpActivity headline = Robolectric.buildActivity(ChaoJPHttpActivity.class, toHeadline).setup().visible().get();
        WebView web = headline.findViewById(R.id.wv_deal);
        // A non-null last loaded URL shows that the headline page began loading into its WebView.
        assertTrue(shadowOf(web).getLastLoadedUrl() != null);
        headline.findViewById(R.id.view_abo_add).performClick();
        waitFor("the share popup", () -> windowView(R.id.rl_wechat_area) != null);
        // sentRequests is compared with its size before the click, so requests left over from
        // other tests do not matter.
        int before = WXAPIFactory.sentRequests.size();
        windowView(R.id.rl_wechat_area).performClick();
        waitFor("the WeChat request", () -> WXAPIFactory.sentRequests.size() > before);
    }

    @Test
    public void switchToTheSecondShopAndToTheBuyerSide() throws Exception {
        SupplierMainActivity main = home("13900000003");
        mineTab(main).getView().findViewById(R.id.nn_mine_change).performClick();
        Intent toSwitch = startedActivityOf(main, ChangedentityAcitvity.class);
        ChangedentityAcitvity sw = Robolectric.buildActivity(ChangedentityAcitvity.class, toSwitch).setup().get();
        ListView shops = sw.findViewById(R.id.list_view);
        waitFor("the shops", () -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
        // Whichever shop is current, the other one is picked: current 2 gives 3, and anything else
        // gives 2. The row is then chosen by that shop's name prefix.
        long other = UserPrefs.getInstance().getStoreId() == 2 ? 3 : 2;
        for (int i = 0; i < 2; i++) {
            View row = shops.getAdapter().getView(i, null, shops);
            if (findText(row, other == 2 ? "潮男工厂店" : "童趣童装")) row.performClick();
        }
        // Picking a shop finishes the switch screen. Both users row 3 on the server and UserPrefs
        // must then hold the new shop id.
        waitFor("the switched shop", sw::isFinishing);
        assertEquals(other, server.state().row("users", 3).get("shop_id_").getAsLong());
        assertEquals(other, UserPrefs.getInstance().getStoreId());

        // The same intent builds a fresh switch screen to try its other two buttons: one opens the
        // new-store screen and the other opens the buyer side.
        ChangedentityAcitvity again = Robolectric.buildActivity(ChangedentityAcitvity.class, toSwitch).setup().get();
        ListView shops2 = again.findViewById(R.id.list_view);
        waitFor("the shops", () -> shops2.getAdapter() != null && shops2.getAdapter().getCount() == 2);
        again.findViewById(R.id.tv_new_store).performClick();
        startedActivityOf(again, com.elrolor.cjp.supplier.mine.view.NewStoreActivity.class);
        again.findViewById(R.id.tv_go).performClick();
        startedActivityOf(again, PurchasesMainActivity.class);
    }

    @Test
    public void sendFeedback() throws Exception {
        SupplierMainActivity main = home(SUPPLIER);
        mineTab(main).getView().findViewById(R.id.ll_nn_tickling).performClick();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, startedActivityOf(main, FeedBackActivity.class)).setup().get();
        // Submitting with no text must be refused with a toast before anything is stored.
        feedback.findViewById(R.id.tv_submit).performClick();
        waitForLatestToast("没有填写反馈意见");
        ((EditText) feedback.findViewById(R.id.edt_content)).setText("希望支持批量改价");
        feedback.findViewById(R.id.tv_submit).performClick();
        waitForLatestToast("提交成功,感谢您的反馈");
        // Only the end of the stored content is compared, so text the app adds before the message
        // does not fail the check.
        assertTrue(server.state().rows("feedback").get(0).get("content_").getAsString().endsWith("希望支持批量改价"));
    }

    // ---- helpers

    private SupplierMainActivity home(String phone) throws Exception {
        // Unlike the marketing tests, the main screen is built without being made visible.
        return Robolectric.buildActivity(SupplierMainActivity.class, nextStarted(loginThroughScreens(phone, PASSWORD, 1))).setup().get();
    }

    /** Goes to the 我的 tab the way the bottom bar does (the pager's page 3). */
    private static SupplierMineFragment mineTab(SupplierMainActivity main) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(3);
        // Page 3 is the 我的 tab. The fragment and its view may appear after the page switch, so
        // both are awaited.
        waitFor("the mine tab", () -> mine(main) != null && mine(main).getView() != null);
        return mine(main);
    }

    private static SupplierMineFragment mine(SupplierMainActivity main) {
        // Returns null while no SupplierMineFragment is attached, which the wait in mineTab treats
        // as not ready.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof SupplierMineFragment) return (SupplierMineFragment) f;
        return null;
    }

    /**
     * Searches the tree depth first and returns true as soon as any TextView's text starts with
     * text. A row therefore matches on a name followed by more text.
     */
    private static boolean findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return true;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
            if (findText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

}
