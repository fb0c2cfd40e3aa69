/*
 * Covers the buyer's sample report after the shop 2 keeper chose the buyer's application, plus
 * paging of the all-applications tab. The first test switches accounts: the buyer applies, the
 * keeper selects the application, and the buyer comes back through 我的 → 我的样品. It then submits a
 * report and has it checked against the photo and text rules. relogin logs in as another user and
 * waits for the stored token to change, so later API calls run as that user; text(n) builds
 * content of an exact length.
 */
package com.elrolor.cjp.purchases.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.mine.fragment.MineFragment;
import com.elrolor.cjp.purchases.mine.view.MySampleActivity;
import com.elrolor.cjp.purchases.sample.view.SubmitSampleReportActivity;
import com.elrolor.cjp.supplier.sample.SampleReportActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;



/** 我的 → 我的样品 → 申请成功 → 提交挂样报告, after the supplier (shop 2's keeper) chose the buyer. */
@Config(qualifiers = "w400dp-h8000dp")
public class MySampleReportTest extends AppTestBase {


    private void relogin(String phone) throws Exception {
        // The token from before the login is kept so the wait can tell when the new login has
        // replaced it.
        String before = UserPrefs.getInstance().getToken();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        loginThroughScreens(phone, PASSWORD, 3);
        waitFor("the new token", () -> !before.equals(UserPrefs.getInstance().getToken()));
    }

    private static String text(int n) {
        StringBuilder b = new StringBuilder();
        // Returns n copies of one character; text(150) and text(100) fall on either side of the
        // 140-character minimum.
        for (int i = 0; i < n; i++) b.append("好");
        return b.toString();
    }

    @Test
    public void chosenBuyerSubmitsAReportWithFourPhotos() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        // The buyer applies for sample 1, and its apply id is read from the first sampleApplies
        // row.
        ApiClient.getService(ApiService.class).addSampleApply(1).toBlocking().first();
        long apply = server.state().rows("sampleApplies").get(0).get("id_").getAsLong();
        relogin("13900000003");
        // Logged in as the keeper, the application is selected; the buyer then logs in again to
        // see the chosen state.
        ApiClient.getService(ApiService.class).selectSample(String.valueOf(apply)).toBlocking().first();
        relogin(BUYER);

        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        main.findViewById(R.id.ll_nvg_4).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) f.getView().findViewById(R.id.ll_nn_mine_sample).performClick();
        MySampleActivity mine = Robolectric.buildActivity(MySampleActivity.class, nextStarted(main)).setup().get();
        // Switches to the 申请成功 tab, where chosen applications offer a report.
        mine.findViewById(R.id.rb_request_success).performClick();
        View root = mine.getWindow().getDecorView();
        // shownViewWithExactText ignores hidden tabs that could hold the same text.
        waitFor("the chosen sample", () -> shownViewWithExactText(root, "提交挂样报告") != null);
        shownViewWithExactText(root, "提交挂样报告").performClick();
        Intent open = nextStarted(mine);
        SubmitSampleReportActivity report = Robolectric.buildActivity(SubmitSampleReportActivity.class, open).setup().get();

        // Three photos with enough text are refused with the photo toast, so the photo rule is
        // checked on its own.
        pickPhotosThroughClip(report, report.findViewById(R.id.btn_add_big), 3);
        ((EditText) report.findViewById(R.id.et_content)).setText(text(150));
        report.findViewById(R.id.btn_submit).performClick();
        assertTrue(wasToasted("图片必须至少上传4张!"));
        // Adding one small photo reaches 4, but 100 characters then trip the text rule.
        pickPhotosThroughClip(report, report.findViewById(R.id.btn_add_small), 1);
        ((EditText) report.findViewById(R.id.et_content)).setText(text(100));
        report.findViewById(R.id.btn_submit).performClick();
        assertTrue(wasToasted("挂样心得不能少于140字"));

        ((EditText) report.findViewById(R.id.et_content)).setText(text(150));
        // With 4 photos and 150 characters the report is sent, and the screen finishes.
        report.findViewById(R.id.btn_submit).performClick();
        waitFor("the report", report::isFinishing);
        assertTrue(wasToasted("提交成功!"));
        JsonObject row = server.state().row("sampleApplies", apply);
        assertEquals(text(150), row.get("experience_").getAsString());
        // The server row holds the exact text and four images.
        assertEquals(4, row.getAsJsonArray("applyImgList").size());

        // back on 申请成功 the row offers the report, which opens as the buyer's own (type 0)
        shadowOf(mine).receiveResult(open, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        // After the report's result is delivered back, the row's action changes to 查看挂样报告.
        waitFor("the submitted row", () -> shownViewWithExactText(root, "查看挂样报告") != null);
        shownViewWithExactText(root, "查看挂样报告").performClick();
        Intent view = nextStarted(mine);
        assertEquals(SampleReportActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(0, view.getIntExtra("type", -1));
        assertEquals(apply, view.getLongExtra("id", 0));
        SampleReportActivity shown = Robolectric.buildActivity(SampleReportActivity.class, view).setup().get();
        waitFor("the report's text", () -> text(150).equals(((TextView) shown.findViewById(R.id.tv_content)).getText().toString()));
        // The shown report has the submitted text, and its image area is visible.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_imgs).getVisibility());
    }

    @Test
    public void allTabLoadsItsSecondPageOfEveryApplication() throws Exception {
        // shop 2 runs ten more sample campaigns; the buyer applies for all eleven (one page is 10)
        String keeper = loginTokenOverHttp("13900000003");
        // Publishes ten samples on top of the seeded one, giving ids 1 to 11.
        for (int i = 0; i < 10; i++) postForm(keeper, "v1/supply/sampleMgr/addSample", "sampleJson", "{\"goods_name_\":\"样品" + i + "\",\"num_\":3,"
                + "\"price_\":9.0,\"start_time_\":\"2026-01-01 00:00:00\",\"end_time_\":\"2030-12-31 23:59:59\",\"imgList\":[]}");
        String buyer = loginTokenOverHttp(BUYER);
        for (long id = 1; id <= 11; id++) {
            // Sample 1 is already approved; ids 2 to 11 are approved before the buyer applies,
            // making eleven applications.
            if (id > 1) server.state().reviewSample(id, true);
            postForm(buyer, "v1/buyer/sample/addSampleApply", "sample_", String.valueOf(id));
        }
        loginThroughScreens(BUYER, PASSWORD, 3);

        MySampleActivity mine = Robolectric.buildActivity(MySampleActivity.class).setup().get();
        com.malinskiy.superrecyclerview.SuperRecyclerView all = null;
        // Finds the list of the AllSampleActivityFragment; if that fragment is absent, all stays
        // null and the next line fails.
        for (Fragment f : mine.getSupportFragmentManager().getFragments())
            if (f instanceof com.elrolor.cjp.purchases.mine.fragment.AllSampleActivityFragment) all = f.getView().findViewById(R.id.super_recycle_view);
        android.support.v7.widget.RecyclerView rows = all.getRecyclerView();
        // Waits for at least ten rows, because a tall window may already have asked for the second
        // page.
        waitFor("the first page", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 10);
        rows.scrollToPosition(9); // the end of the page asks for more (with a tall window it may have already)
        // Exactly 11 rows shows the second page was appended once, with no repeated rows.
        waitFor("the second page, of every application again", () -> rows.getAdapter().getItemCount() == 11);
    }
}
