package com.elrolor.cjp.supplier.marketing;

import static org.junit.Assert.assertEquals;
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
import com.elrolor.cjp.supplier.shop.view.GoodsSortActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** S40, S42: the 营销 tab and group-buying campaigns (a tall screen, so the lists show their rows). */
@Config(qualifiers = "w400dp-h1600dp")
public class MarketingJobsTest extends AppTestBase {

    @Test
    public void bannerClickIsCountedAndSamplesNeedCertification() throws Exception {
        long web = server.state().publishBanner("marketing", 2, 0, 0, 0, "http://www.example.com/event", 5);
        long orders = server.state().publishBanner("marketing", 10, 0, 0, 0, "", 5);
        long customers = server.state().publishBanner("marketing", 11, 0, 0, 0, "", 5);
        SupplierMainActivity main = home();
        MarketingFragment tab = marketingTab(main);
        GridView tools = tab.getView().findViewById(R.id.gv_tools);
        tools.performItemClick(tools, 4, 4);
        waitForLatestToast("您还未通过实体店认证");
        View banner = tab.getView().findViewById(R.id.biv_banner);
        waitFor("the banners", () -> {
            List<View> views = ReflectionHelpers.getField(banner, "views");
            return views != null && views.size() == 4 && views.get(0).hasOnClickListeners();
        });
        List<View> views = ReflectionHelpers.getField(banner, "views");
        views.get(0).performClick();
        assertEquals("http://www.example.com/event", startedActivityOf(main, com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity.class).getStringExtra("url"));
        views.get(1).performClick();
        startedActivityOf(main, com.elrolor.cjp.supplier.mine.view.MineOrderSupplierActivity.class);
        views.get(2).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager_main)).getCurrentItem());
        views.get(3).performClick();
        startedActivityOf(main, PurchasesMainActivity.class);
        assertTrue(main.isFinishing());
        for (long id : new long[]{web, orders, customers, 4})
            waitFor("the counted click on " + id, () -> server.state().row("banners", id).get("count_").getAsLong() == 1);
    }

    @Test
    public void createAGroupBuyingCampaign() throws Exception {
        SupplierMainActivity main = home();
        GridView tools = marketingTab(main).getView().findViewById(R.id.gv_tools);
        tools.performItemClick(tools, 3, 3);
        FightTheGroupActivity groups = Robolectric.buildActivity(FightTheGroupActivity.class, startedActivityOf(main, FightTheGroupActivity.class)).setup().visible().get();
        waitFor("the add button", () -> groups.findViewById(R.id.btn_add).isShown());
        groups.findViewById(R.id.btn_add).performClick();
        Intent toAdd = startedActivityOf(groups, AddTheFightGroupActivity.class);
        AddTheFightGroupActivity add = Robolectric.buildActivity(AddTheFightGroupActivity.class, toAdd).setup().visible().get();
        add.findViewById(R.id.tv_save).performClick();
        waitForLatestToast("商品不能为空");
        add.findViewById(R.id.btn_add_goods).performClick();
        Intent toPick = startedActivityOf(add, GoodsSortActivity.class);
        GoodsSortActivity pick = Robolectric.buildActivity(GoodsSortActivity.class, toPick).setup().visible().get();
        clickableParent(waitForText(pick.getWindow().getDecorView(), "韩版碎花连衣裙")).performClick();
        pick.findViewById(R.id.tv_remove).performClick();
        shadowOf(add).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        ((EditText) add.findViewById(R.id.et_nums)).setText("1");
        ((EditText) add.findViewById(R.id.et_day)).setText("2");
        ((EditText) add.findViewById(R.id.et_time_out)).setText("30");
        add.findViewById(R.id.tv_save).performClick();
        waitForLatestToast("成团人数必须2-100范围");
        ((EditText) add.findViewById(R.id.et_nums)).setText("3");
        add.findViewById(R.id.tv_save).performClick();
        waitFor("the campaign", () -> server.state().rows("groupActs").size() == 2);
        JsonObject act = server.state().rows("groupActs").get(1);
        assertEquals(1, act.get("shop_").getAsLong());
        assertEquals(3, act.get("group_num_").getAsInt());
        waitFor("the form closed", add::isFinishing);
        shadowOf(groups).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        long id = act.get("id_").getAsLong();
        groups.findViewById(R.id.rb_waiting).performClick();
        waitFor("the campaign's start button", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return firstShownWithId(groups.getWindow().getDecorView(), R.id.tv_publish) != null;
        });
        firstShownWithId(groups.getWindow().getDecorView(), R.id.tv_publish).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        waitFor("the campaign running", () -> server.state().row("groupActs", id).get("status_").getAsInt() == 2);
    }

    // ---- helpers

    private SupplierMainActivity home() throws Exception {
        return Robolectric.buildActivity(SupplierMainActivity.class, nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 1))).setup().visible().get();
    }

    private static MarketingFragment marketingTab(SupplierMainActivity main) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(2);
        waitFor("the marketing tab", () -> tab(main) != null && tab(main).getView() != null);
        return tab(main);
    }

    private static MarketingFragment tab(SupplierMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MarketingFragment) return (MarketingFragment) f;
        return null;
    }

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
