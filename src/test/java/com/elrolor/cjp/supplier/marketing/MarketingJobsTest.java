/*
 * Drives the supplier's marketing tab and its group-buying campaign screens end to end against the
 * server held by AppTestBase. Each test seeds rows through server.state(), logs in through the
 * real screens and builds each next screen with Robolectric from the intent the previous one
 * started. It then clicks views and polls either the UI or the server rows until the expected
 * outcome appears. Results travel back by hand: a child's result code and intent are fed into
 * receiveResult on its parent. Lists reload after delays, so rowOf and waitForText move the main
 * looper's clock while they poll.
 */
package com.elrolor.cjp.supplier.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.marketing.view.AddTheFightGroupActivity;
import com.elrolor.cjp.supplier.marketing.view.FightTheGroupActivity;
import com.elrolor.cjp.supplier.marketing.view.FightTheGroupDetailActivity;
import com.elrolor.cjp.supplier.shop.view.GoodsSortActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The 营销 tab and group-buying campaigns (a tall screen, so the lists show their rows). */
@Config(qualifiers = "w400dp-h1600dp")
public class MarketingJobsTest extends AppTestBase {

    /**
     * Three marketing banners are seeded, and their second argument differs: 2 carries a URL,
     * while 10 and 11 carry an empty one. The carousel then shows four items, one of which the
     * server already held, and every click must raise that banner's count_ to 1.
     */
    @Test
    public void bannerClickIsCountedAndSamplesNeedCertification() throws Exception {
        long web = server.state().publishBanner("marketing", 2, 0, 0, 0, "http://www.example.com/event", 5);
        long orders = server.state().publishBanner("marketing", 10, 0, 0, 0, "", 5);
        long customers = server.state().publishBanner("marketing", 11, 0, 0, 0, "", 5);
        SupplierMainActivity main = home();
        MarketingFragment tab = marketingTab(main);
        GridView tools = tab.getView().findViewById(R.id.gv_tools);
        // For this supplier, grid position 4 only answers with the certification toast awaited
        // below.
        tools.performItemClick(tools, 4, 4);
        waitForLatestToast("您还未通过实体店认证");
        View banner = tab.getView().findViewById(R.id.biv_banner);
        // The carousel's private views list is filled only after the banners load. The wait
        // therefore requires all four items and a click listener on the first one, so the clicks
        // below reach the app's handlers.
        waitFor("the banners", () -> {
            List<View> views = ReflectionHelpers.getField(banner, "views");
            return views != null && views.size() == 4 && views.get(0).hasOnClickListeners();
        });
        List<View> views = ReflectionHelpers.getField(banner, "views");
        // Items follow the order the banners come back in. Item 0 is the URL banner, and the web
        // screen must receive that URL as its "url" extra.
        views.get(0).performClick();
        assertEquals("http://www.example.com/event", startedActivityOf(main, com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity.class).getStringExtra("url"));
        views.get(1).performClick();
        startedActivityOf(main, com.elrolor.cjp.supplier.mine.view.MineOrderSupplierActivity.class);
        views.get(2).performClick();
        // This banner switches the main pager to page 1 instead of starting a screen.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager_main)).getCurrentItem());
        views.get(3).performClick();
        startedActivityOf(main, PurchasesMainActivity.class);
        // Opening the buyer side also finishes the supplier home, so this banner is clicked last,
        // after every other check on main.
        assertTrue(main.isFinishing());
        // Id 4 is the banner the server held before the test. Clicks are counted by requests that
        // may land after the screens open, so each count is polled rather than read once.
        for (long id : new long[]{web, orders, customers, 4})
            waitFor("the counted click on " + id, () -> server.state().row("banners", id).get("count_").getAsLong() == 1);
    }

    @Test
    public void pullReloadsTheBannersAndTheGridOpensPromotion() throws Exception {
        SupplierMainActivity main = home();
        MarketingFragment tab = marketingTab(main);
        View banner = tab.getView().findViewById(R.id.biv_banner);
        // At first only the already held banner exists, so a size of 1 marks the first load as
        // finished before the new banner is published.
        waitFor("the seeded banner", () -> {
            List<View> views = ReflectionHelpers.getField(banner, "views");
            return views != null && views.size() == 1;
        });
        server.state().publishBanner("marketing", 2, 0, 0, 0, "http://www.example.com/new", 5);
        android.support.v4.widget.SwipeRefreshLayout pull = tab.getView().findViewById(R.id.srl_root);
        // setRefreshing(true) only shows the spinner. The refresh listener is then read from the
        // layout's private mListener field and called directly, doing what a pull gesture would.
        pull.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // Two items prove the banners were fetched again. The assert that follows proves the app
        // turned the spinner off once the reload ended.
        waitFor("the new banner", () -> ((List<?>) ReflectionHelpers.getField(banner, "views")).size() == 2);
        assertFalse(pull.isRefreshing());
        GridView tools = tab.getView().findViewById(R.id.gv_tools);
        // Grid position 5 opens the shop promotion screen.
        tools.performItemClick(tools, 5, 5);
        startedActivityOf(main, com.elrolor.cjp.supplier.shop.view.ShopPromotionActivity.class);
    }

    @Test
    public void theDetailShowsTheMembersOfAGroup() throws Exception {
        // the buyer opens a group of shop 2's running campaign, straight to the stand-in, and pays
        JsonObject order = postForm(loginTokenOverHttp(BUYER), "v1/buyer/order/createGroupOrder", "group", "0", "orderJson",
                "{\"shop_\":2,\"taker_name_\":\"王先生\",\"taker_phone_\":\"" + BUYER + "\",\"taker_address_\":\"三元里大道1号\",\"items\":[{\"goods_\":4,\"count_\":2}]}");
        // The new order's id is read from data.id_ of the create reply. Marking it paid is what
        // gives the group the one member the detail shows below.
        server.state().markOrderPaid(order.getAsJsonObject("data").get("id_").getAsLong(), 1);
        // This account owns shop 2, the shop whose campaign the buyer joined, so its campaign list
        // holds that group.
        loginThroughScreens("13900000003", PASSWORD, 1);
        // Built without an intent, the list opens on its default tab. The row is looked for under
        // the running panel ll_going_area.
        FightTheGroupActivity groups = Robolectric.buildActivity(FightTheGroupActivity.class).setup().visible().get();
        rowOf(groups.findViewById(R.id.srv_group), "加绒连帽卫衣", R.id.ll_going_area).findViewById(R.id.rl_going_all).performClick();
        FightTheGroupDetailActivity detail = Robolectric.buildActivity(FightTheGroupDetailActivity.class,
                startedActivityOf(groups, FightTheGroupDetailActivity.class)).setup().visible().get();
        View root = detail.getWindow().getDecorView();
        // The title joins the group size in brackets with the goods name. Clicking the member
        // count must then bring the buyer's nickname into view.
        waitForText(root, "[2人团]加绒连帽卫衣");
        waitForText(root, "1人参团").performClick();
        waitForText(root, "买家小王");
    }

    @Test
    public void withoutGroupBuyingOnlyThePermissionPanelShows() throws Exception {
        // Logs in with the two-shop account. nextStarted takes the main screen's intent from the
        // last login screen.
        SupplierMainActivity main = Robolectric.buildActivity(SupplierMainActivity.class,
                nextStarted(loginThroughScreens("13900000003", PASSWORD, 1))).setup().visible().get();
        // 我的 → the switch row → shop 3, which has no group buying
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(3);
        waitFor("the mine tab", () -> main.findViewById(R.id.nn_mine_change) != null);
        main.findViewById(R.id.nn_mine_change).performClick();
        com.elrolor.cjp.purchases.mine.view.ChangedentityAcitvity sw = Robolectric.buildActivity(com.elrolor.cjp.purchases.mine.view.ChangedentityAcitvity.class,
                startedActivityOf(main, com.elrolor.cjp.purchases.mine.view.ChangedentityAcitvity.class)).setup().get();
        android.widget.ListView shops = sw.findViewById(R.id.list_view);
        // The account has two shops, so the list is ready only when the adapter holds both.
        waitFor("the shops", () -> shops.getAdapter() != null && shops.getAdapter().getCount() == 2);
        // Each row is bound fresh through getView. The one whose text starts with the shop-3 name
        // is clicked; a prefix match allows more text after the name.
        for (int i = 0; i < 2; i++) {
            View row = shops.getAdapter().getView(i, null, shops);
            List<View> texts = new java.util.ArrayList<>();
            collectViews(row, texts);
            if (texts.stream().anyMatch(t -> t instanceof android.widget.TextView && ((android.widget.TextView) t).getText().toString().startsWith("童趣童装"))) row.performClick();
        }
        // The switch is confirmed through UserPrefs, which holds the current shop id.
        waitFor("shop 3", () -> com.elrolor.cjp.common.manager.UserPrefs.getInstance().getStoreId() == 3);
        GridView tools = marketingTab(main).getView().findViewById(R.id.gv_tools);
        // Grid position 3 opens the campaign list.
        tools.performItemClick(tools, 3, 3);
        FightTheGroupActivity groups = Robolectric.buildActivity(FightTheGroupActivity.class, startedActivityOf(main, FightTheGroupActivity.class)).setup().visible().get();
        // The status tabs hide once the shop's group-buying answer has arrived. After that, only
        // the permission panel may show, and the add button and the list stay hidden.
        waitFor("the shop's answer", () -> !groups.findViewById(R.id.rg_status_area).isShown());
        assertTrue(groups.findViewById(R.id.ll_group_permission).isShown());
        assertFalse(groups.findViewById(R.id.btn_add).isShown());
        assertFalse(groups.findViewById(R.id.srv_group).isShown());
    }

    @Test
    public void createAGroupBuyingCampaign() throws Exception {
        // openGroups returns only once the add button shows, so the current shop, shop 1, is
        // allowed to run campaigns.
        FightTheGroupActivity groups = openGroups(home());
        Intent toAdd = tapAdd(groups);
        AddTheFightGroupActivity add = Robolectric.buildActivity(AddTheFightGroupActivity.class, toAdd).setup().visible().get();
        // Saving with no goods picked must be refused with a toast before anything is stored.
        add.findViewById(R.id.tv_save).performClick();
        waitForLatestToast("商品不能为空");
        pickGoods(add, "韩版碎花连衣裙");
        ((EditText) add.findViewById(R.id.et_nums)).setText("1");
        ((EditText) add.findViewById(R.id.et_day)).setText("2");
        ((EditText) add.findViewById(R.id.et_time_out)).setText("30");
        add.findViewById(R.id.tv_save).performClick();
        // A size of 1 is below the 2-100 range, so the save is refused even though the day and
        // validity values are in range.
        waitForLatestToast("成团人数必须2-100范围");
        ((EditText) add.findViewById(R.id.et_nums)).setText("3");
        add.findViewById(R.id.tv_save).performClick();
        // The server starts with one campaign row, so a size of 2 means exactly one new campaign
        // was stored.
        waitFor("the campaign", () -> server.state().rows("groupActs").size() == 2);
        JsonObject act = server.state().rows("groupActs").get(1);
        assertEquals(1, act.get("shop_").getAsLong());
        assertEquals(3, act.get("group_num_").getAsInt());
        // status_ 1 is the state the waiting tab lists, as the row check at the end shows.
        assertEquals(1, act.get("status_").getAsInt());
        waitFor("the form closed", add::isFinishing);
        // The form's result is handed to the list as a device would hand it, so the list can
        // reload and show the new row.
        shadowOf(groups).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        groups.findViewById(R.id.rb_waiting).performClick();
        rowOf(groups.findViewById(R.id.srv_group), "韩版碎花连衣裙", R.id.ll_wait_publish);
    }

    @Test
    @Config(qualifiers = "w400dp-h4000dp") // two campaign rows, each with a screen-wide image
    public void editStartShareDetailEndAndDeleteCampaigns() throws Exception {
        // A package named for QQ is installed in the shadow package manager, so the app finds the
        // client and the share sheet can use it. Tencent.sharedBundles is a class-level list, so
        // it is cleared to drop shares left by earlier tests.
        android.content.pm.PackageInfo qqApp = new android.content.pm.PackageInfo();
        qqApp.packageName = "com.tencent.mobileqq";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qqApp);
        com.tencent.tauth.Tencent.sharedBundles.clear();
        SupplierMainActivity main = home();
        FightTheGroupActivity groups = openGroups(main);
        View list = groups.findViewById(R.id.srv_group);
        // one form, two goods: two waiting campaigns
        AddTheFightGroupActivity add = Robolectric.buildActivity(AddTheFightGroupActivity.class, tapAdd(groups)).setup().visible().get();
        // Two goods in one form produce one campaign per goods, which is why three rows are
        // awaited after the save.
        pickGoods(add, "韩版碎花连衣裙", "针织开衫上衣");
        ((EditText) add.findViewById(R.id.et_nums)).setText("3");
        ((EditText) add.findViewById(R.id.et_day)).setText("31");
        ((EditText) add.findViewById(R.id.et_time_out)).setText("30");
        add.findViewById(R.id.tv_save).performClick();
        // Day 31 is above the 1-30 range. After it is fixed, validity 91 is above the 1-90 range,
        // so each bad field is refused in turn.
        waitForLatestToast("成团时间必须1-30天范围");
        ((EditText) add.findViewById(R.id.et_day)).setText("2");
        ((EditText) add.findViewById(R.id.et_time_out)).setText("91");
        add.findViewById(R.id.tv_save).performClick();
        waitForLatestToast("有效期必须1-90天范围");
        ((EditText) add.findViewById(R.id.et_time_out)).setText("30");
        add.findViewById(R.id.tv_save).performClick();
        waitFor("the two campaigns", () -> server.state().rows("groupActs").size() == 3);
        waitFor("the form closed", add::isFinishing);
        // kept is the campaign for goods 1 and dropped the one for goods 2. The steps below delete
        // the row named 针织开衫上衣, whose campaign must be dropped.
        long kept = actOfGoods(1), dropped = actOfGoods(2);

        // 未开始: delete one
        groups.findViewById(R.id.rb_waiting).performClick();
        rowOf(list, "针织开衫上衣", R.id.ll_wait_publish).findViewById(R.id.tv_del).performClick();
        // Deleting waits for a confirmation dialog, and but_right is the button that confirms it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        waitFor("the campaign deleted", () -> server.state().row("groupActs", dropped) == null);
        // The row is awaited until gone because the list reloads after a delay.
        waitFor("its row gone", () -> shownViewWithExactText(list, "针织开衫上衣") == null);

        // edit the other: size 4
        rowOf(list, "韩版碎花连衣裙", R.id.ll_wait_publish).findViewById(R.id.tv_edit).performClick();
        Intent toEdit = startedActivityOf(groups, AddTheFightGroupActivity.class);
        AddTheFightGroupActivity edit = Robolectric.buildActivity(AddTheFightGroupActivity.class, toEdit).setup().visible().get();
        // The edit form opens filled with the stored size 3.
        assertEquals("3", ((EditText) edit.findViewById(R.id.et_nums)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_nums)).setText("4");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor("size 4 stored", () -> server.state().row("groupActs", kept).get("group_num_").getAsInt() == 4);
        waitFor("the form closed", edit::isFinishing);
        // The edit's result is passed back so the list reloads and shows the new size.
        shadowOf(groups).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

        // start it: it shows under 进行中
        rowOf(list, "4人团", R.id.ll_wait_publish).findViewById(R.id.tv_publish).performClick();
        // Publishing also asks for confirmation. The row was found by its "4人团" label, which
        // proves the edited size reached the list.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        // status_ 2 is the state listed under the running tab. A running row offers stop and no
        // longer offers publish.
        waitFor("the campaign running", () -> server.state().row("groupActs", kept).get("status_").getAsInt() == 2);
        groups.findViewById(R.id.rb_sale).performClick();
        View running = rowOf(list, "韩版碎花连衣裙", R.id.ll_going_area);
        assertTrue(running.findViewById(R.id.tv_stop).isShown());
        assertFalse(running.findViewById(R.id.tv_publish).isShown());

        // share → QQ
        running.findViewById(R.id.rl_share_area).performClick();
        // The share sheet is a PopupWindow, reached through the application shadow's latest popup.
        waitFor("the share sheet", () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_qq_area).performClick();
        // Each QQ share is recorded in sharedBundles. The title must join the fixed prefix with
        // the goods name.
        waitFor("the QQ share", () -> !com.tencent.tauth.Tencent.sharedBundles.isEmpty());
        assertEquals("一起拼团：韩版碎花连衣裙", com.tencent.tauth.Tencent.sharedBundles.get(0).getString("title"));

        // the detail shows the goods
        running.findViewById(R.id.rl_going_all).performClick();
        FightTheGroupDetailActivity detail = Robolectric.buildActivity(FightTheGroupDetailActivity.class,
                startedActivityOf(groups, FightTheGroupDetailActivity.class)).setup().visible().get();
        waitForText(detail.getWindow().getDecorView(), "韩版碎花连衣裙");

        // end it: it moves to 已结束
        running.findViewById(R.id.tv_stop).performClick();
        // Ending also asks for confirmation. status_ 3 is the state shown under the ended tab,
        // where the stop action is hidden.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        waitFor("the campaign ended", () -> server.state().row("groupActs", kept).get("status_").getAsInt() == 3);
        groups.findViewById(R.id.rb_completed).performClick();
        assertFalse(rowOf(list, "韩版碎花连衣裙", R.id.ll_over_area).findViewById(R.id.tv_stop).isShown());
    }

    // ---- helpers

    private FightTheGroupActivity openGroups(SupplierMainActivity main) throws Exception {
        // Moves to the marketing tab and taps grid position 3. The campaign list is built from the
        // intent that tap started.
        GridView tools = marketingTab(main).getView().findViewById(R.id.gv_tools);
        tools.performItemClick(tools, 3, 3);
        FightTheGroupActivity groups = Robolectric.buildActivity(FightTheGroupActivity.class, startedActivityOf(main, FightTheGroupActivity.class)).setup().visible().get();
        // The add button shows only for a shop with group buying, so callers receive a list that
        // can create campaigns.
        waitFor("the add button", () -> groups.findViewById(R.id.btn_add).isShown());
        return groups;
    }

    /**
     * Returns the form's intent so the caller can build the form and later route its result back
     * with receiveResult.
     */
    private static Intent tapAdd(FightTheGroupActivity groups) throws InterruptedException {
        groups.findViewById(R.id.btn_add).performClick();
        return startedActivityOf(groups, AddTheFightGroupActivity.class);
    }

    /** The goods picker from the form, with the named goods ticked. */
    private static void pickGoods(AddTheFightGroupActivity add, String... names) throws Exception {
        // Opens the goods picker from the form and waits for each name to show, then ticks it
        // through its clickable parent. tv_remove closes the picker, and its result is handed to
        // the form; without that step the form would still have no goods.
        add.findViewById(R.id.btn_add_goods).performClick();
        Intent toPick = startedActivityOf(add, GoodsSortActivity.class);
        GoodsSortActivity pick = Robolectric.buildActivity(GoodsSortActivity.class, toPick).setup().visible().get();
        for (String name : names) clickableParent(waitForText(pick.getWindow().getDecorView(), name)).performClick();
        pick.findViewById(R.id.tv_remove).performClick();
        shadowOf(add).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    /**
     * Returns the first campaign whose goods_ matches. If none matches it throws an AssertionError
     * naming the goods, so the test fails with that message.
     */
    private long actOfGoods(long goods) {
        for (JsonObject a : server.state().rows("groupActs")) if (a.get("goods_").getAsLong() == goods) return a.get("id_").getAsLong();
        throw new AssertionError("no campaign of goods " + goods);
    }

    /** The list's row that shows the text with the panel of a state (the list reloads after a delay). */
    private static View rowOf(View list, String text, int panel) throws InterruptedException {
        // Polls for up to 15 s of wall time. A row matches only when a shown TextView has exactly
        // the text and that row's panel for the wanted state is shown, so the same goods under
        // another state is skipped. Each pass moves the looper 200 ms so delayed reloads run, then
        // sleeps 10 ms.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            List<View> all = new java.util.ArrayList<>();
            collectViews(list, all);
            for (View v : all)
                if (v instanceof android.widget.TextView && v.isShown() && ((android.widget.TextView) v).getText().toString().equals(text)
                        && recyclerRowOf(v).findViewById(panel).isShown()) return recyclerRowOf(v);
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for a row with " + text);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }

    private SupplierMainActivity home() throws Exception {
        // Logs in as SUPPLIER through the screens and builds the visible main screen from the
        // intent the last login screen started.
        return Robolectric.buildActivity(SupplierMainActivity.class, nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 1))).setup().visible().get();
    }

    private static MarketingFragment marketingTab(SupplierMainActivity main) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(2);
        // Page 2 is the marketing tab. Its fragment or view may not exist just after the page
        // switch, so both are awaited.
        waitFor("the marketing tab", () -> tab(main) != null && tab(main).getView() != null);
        return tab(main);
    }

    private static MarketingFragment tab(SupplierMainActivity main) {
        // Returns null while no MarketingFragment is attached, which the wait in marketingTab
        // treats as not ready.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MarketingFragment) return (MarketingFragment) f;
        return null;
    }

    /**
     * Matches by containment through shownTextContaining, unlike rowOf's exact match. It looks the
     * view up once more after the loop to return it.
     */
    private static View waitForText(View root, String text) throws InterruptedException {
        // lists here reload after a delay, so the looper's clock is moved on while waiting
        long deadline = System.currentTimeMillis() + 15000;
        while (shownTextContaining(root, text) == null) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for the text " + text);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(10);
        }
        return shownTextContaining(root, text);
    }

}
