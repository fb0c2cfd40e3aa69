/*
 * Drives the supplier app's sample-campaign screens end to end under Robolectric, against the
 * server state that the base class exposes. Robolectric does not chain activities by itself, so
 * each test builds every activity by hand from the intent the previous screen started. Results go
 * back with receiveResult. The first test goes from the marketing tab to the add form, records a
 * video, feeds in picked and cropped photos, sets the dates and checks the stored row. The other
 * two seed applications over HTTP, log in as shop 2's keeper and check what the centre, selection,
 * applicant and report screens allow. The helpers move the main looper on so that delayed UI work
 * and list reloads run before each assertion.
 */
package com.elrolor.cjp.supplier.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.customcamera.MediaRecorderActivity2;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.marketing.MarketingFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Sample campaigns, applicants and reports (a tall screen, so the lists show their rows). */
@Config(qualifiers = "w400dp-h1600dp")
public class SampleCampaignJobsTest extends AppTestBase {

    /** Shop 2 (keeper 13900000003) runs the seeded sample campaign 1. */
    private static final String KEEPER2 = "13900000003";

    /**
     * The form refuses to publish with no image. The test then adds one video and two photos, so
     * the stored row must hold three images, the video first, and the chosen start and end days.
     */
    @Test
    public void publishNeedsAnImageAndOffersAVideo() throws Exception {
        server.state().approveRealShop(1, true);
        // The intent that the login screens start last becomes the main activity's intent, so the
        // main screen opens as it would after a real login.
        SupplierMainActivity main = Robolectric.buildActivity(SupplierMainActivity.class,
                nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 1))).setup().visible().get();
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(2);
        // The fragment in tab 2 is attached after the page change. The test polls until both the
        // fragment and its view exist, because marketing() returns null until then.
        waitFor("the marketing tab", () -> marketing(main) != null && marketing(main).getView() != null);
        GridView tools = marketing(main).getView().findViewById(R.id.gv_tools);
        // The tool at position 4 in the grid opens the sample centre, as the next line's
        // startedActivityOf asserts.
        tools.performItemClick(tools, 4, 4);
        SampleCenterActivity center = Robolectric.buildActivity(SampleCenterActivity.class, startedActivityOf(main, SampleCenterActivity.class)).setup().visible().get();
        center.findViewById(R.id.tv_toolbar_right).performClick();
        // toAdd is kept so the add screen's result can later be handed back to the centre with
        // this same request intent.
        Intent toAdd = startedActivityOf(center, AddSampleActivity.class);
        AddSampleActivity add = Robolectric.buildActivity(AddSampleActivity.class, toAdd).setup().visible().get();
        // Tapping publish on an empty form shows the image rule's toast before any field is
        // checked.
        add.findViewById(R.id.tv_putaway).performClick();
        waitForLatestToast("请至少添加一张样品图");
        // The camera permission is granted on the shadow application before the tap, so the video
        // path opens the recorder instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        add.findViewById(R.id.iv_add_photo).performClick();
        // The photo or video choice opens in its own window, so its views are found with
        // windowView and not the activity's findViewById.
        waitFor("the photo popup", () -> windowView(R.id.tv_video) != null);
        windowView(R.id.tv_video).performClick();
        Intent toRecorder = startedActivityOf(add, MediaRecorderActivity2.class);
        MediaRecorderActivity2 recorder = Robolectric.buildActivity(MediaRecorderActivity2.class, toRecorder).setup().get();
        // Holding the start button for 3000 ms records a clip; hold() moves the looper on in 50 ms
        // steps, so timers in the recorder run during the hold.
        hold(recorder.findViewById(R.id.button_start), 3000);
        recorder.findViewById(R.id.iv_sure).performClick();
        // The sure click posts work to the main looper, so the test runs it before reading the
        // recorder's result code and intent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(add).receiveResult(toRecorder, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        // the device's picker answers with two photos, which go through the crop screen
        java.util.ArrayList<String> photos = new java.util.ArrayList<>();
        // Two 40x40 PNG files are written to the cache directory. Only their paths reach the add
        // screen, in the "select_result" extra that the picker would return.
        for (int i = 0; i < 2; i++) {
            java.io.File f = new java.io.File(add.getCacheDir(), "sample" + i + ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(f.getAbsolutePath());
        }
        add.findViewById(R.id.iv_add_photo).performClick();
        windowView(R.id.tv_photo).performClick();
        Intent toPicker = startedActivityOf(add, me.nereo.multi_image_selector.MultiImageSelectorActivity.class);
        shadowOf(add).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photos));
        // After the picker's result, the add screen starts the crop screen. Its confirm control is
        // found by its text and clicked through the nearest clickable parent.
        Intent toClip = startedActivityOf(add, com.elrolor.cjp.common.photovideo.view.ClipActivity.class);
        Activity clip = Robolectric.buildActivity(com.elrolor.cjp.common.photovideo.view.ClipActivity.class, toClip).setup().get();
        clickableParent(shownTextContaining(clip.getWindow().getDecorView(), "确定")).performClick();
        shadowOf(add).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        ((TextView) add.findViewById(R.id.edit_sample_title)).setText("新款连衣裙免费试穿");
        ((com.elrolor.cjp.widget.NormalNameValueItem) add.findViewById(R.id.nnvi_sample_number_count)).getContentEditText().setText("10");
        ((com.elrolor.cjp.widget.NormalNameValueItem) add.findViewById(R.id.nnvi_goods_sale_price)).getContentEditText().setText("59.00");
        // a start after the end (7 days ahead by default) is refused; a later end passes
        add.findViewById(R.id.nnvi_start_time).performClick();
        // The start is set 8 days ahead, after the 7-day default end, so the next publish must be
        // refused with the end-before-start toast.
        String start = chooseDay(add, 8);
        add.findViewById(R.id.tv_putaway).performClick();
        waitForLatestToast("结束时间应大于开始时间");
        add.findViewById(R.id.nnvi_end_time).performClick();
        // An end 10 days ahead is later than the start, so the second publish succeeds.
        String end = chooseDay(add, 10);
        add.findViewById(R.id.tv_putaway).performClick();
        waitForLatestToast("新增成功");
        // Index 1 holds the new row, because the seeded sample campaign is already stored before
        // it.
        JsonObject stored = server.state().rows("samples").get(1);
        assertEquals(1, stored.get("shop_").getAsLong());
        assertEquals(10, stored.get("num_").getAsInt());
        assertEquals(3, stored.getAsJsonArray("imgList").size());
        String video = stored.getAsJsonArray("imgList").get(0).getAsJsonObject().get("url_").getAsString();
        assertTrue(video, video.matches(".*/files/elrolorVideo_.+\\.mp4"));
        // chooseDay returns only "yyyy-MM-dd", and the stored times are compared by prefix, so any
        // time part after the date does not matter.
        assertTrue(stored.get("start_time_").getAsString().startsWith(start));
        assertTrue(stored.get("end_time_").getAsString().startsWith(end));
        // Passing the add result back to the centre makes it show the review dialog and reload its
        // list, where the new title must appear.
        shadowOf(center).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor("the publish dialog", () -> ShadowDialog.getLatestDialog() != null
                && shownTextContaining(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请等待平台审核") != null);
        waitForAnyText(center.findViewById(R.id.super_recycle_view), "新款连衣裙免费试穿");
    }

    /**
     * A running campaign's applicants can only be viewed (type 1, no selection bar). Once it has
     * ended they can be selected for sending (type 2). Both buyers must be selected before the
     * applications change status.
     */
    @Test
    public void pickApplicantsAndSendSamples() throws Exception {
        postForm(loginTokenOverHttp(BUYER), "v1/buyer/sample/addSampleApply", "sample_", "1");
        // a second buyer registers, sets a default address and applies too
        postForm(null, "v1/account/buildUserInfo", "phone_", "13700000009", "password_", "e9a5b934db6905019371cfe0d9a9ede8", "nickname_", "买家小李");
        String second = loginTokenOverHttp("13700000009");
        postForm(second, "v1/buyer/address/addAddress", "name_", "李", "phone_", "13700000009", "address_", "浙江杭州", "detail_", "文一路1号", "is_default_", "true");
        postForm(second, "v1/buyer/sample/addSampleApply", "sample_", "1");
        loginThroughScreens(KEEPER2, PASSWORD, 1);
        // while it runs, the applicants can only be looked at
        SampleCenterActivity running = Robolectric.buildActivity(SampleCenterActivity.class).setup().visible().get();
        waitForAnyText(running.getWindow().getDecorView(), "查看申请").performClick();
        Intent toLook = startedActivityOf(running, SendSampleActivity.class);
        assertEquals(1, toLook.getIntExtra("type", 0));
        SendSampleActivity look = Robolectric.buildActivity(SendSampleActivity.class, toLook).setup().visible().get();
        waitForAnyText(look.getWindow().getDecorView(), "买家小王");
        // In view-only mode the selection bar is hidden.
        assertEquals(View.GONE, look.findViewById(R.id.ll_select_send).getVisibility());

        // Moving the campaign's end into the past makes the centre offer the send action instead
        // of the view action.
        server.state().sampleEndedDaysAgo(1, 1); // samples are sent once the campaign has ended
        SampleCenterActivity center = Robolectric.buildActivity(SampleCenterActivity.class).setup().visible().get();
        waitForAnyText(center.getWindow().getDecorView(), "选择送样").performClick();
        Intent toSend = startedActivityOf(center, SendSampleActivity.class);
        assertEquals(2, toSend.getIntExtra("type", 0));
        SendSampleActivity send = Robolectric.buildActivity(SendSampleActivity.class, toSend).setup().visible().get();
        waitForAnyText(send.getWindow().getDecorView(), "买家小王");
        assertTrue(send.findViewById(R.id.tv_submit_send).isShown());
        send.findViewById(R.id.tv_submit_send).performClick();
        // Submitting with nobody selected is refused with a toast and changes no rows.
        waitForLatestToast("请先选择送样用户");
        // The name text is not the tap target, so the click goes to its nearest clickable parent,
        // the applicant's row.
        clickableParent(waitForAnyText(send.getWindow().getDecorView(), "买家小王")).performClick();
        clickableParent(waitForAnyText(send.getWindow().getDecorView(), "买家小李")).performClick();
        send.findViewById(R.id.tv_submit_send).performClick();
        // Submitting opens a confirm dialog, and its right button confirms the choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        waitForLatestToast("已成功选择用户送样");
        for (JsonObject a : server.state().rows("sampleApplies")) assertEquals(2, a.get("apply_status_").getAsInt());
        // The count check ensures the loop above really checked two rows and did not pass over an
        // empty table.
        assertEquals(2, server.state().rows("sampleApplies").size());
        // back in the centre, the campaign now offers its applicants and reports
        shadowOf(center).receiveResult(toSend, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        waitForAnyText(center.getWindow().getDecorView(), "查看活动").performClick();
        assertEquals(1L, startedActivityOf(center, SampleActivityActivity.class).getLongExtra("sampleId", 0));
    }

    /**
     * One application is selected and given a report while a second stays waiting. The applicant
     * screen must count both, dial the selected buyer and open the report with its text and image.
     */
    @Test
    public void applicantsCallAndReport() throws Exception {
        postForm(loginTokenOverHttp(BUYER), "v1/buyer/sample/addSampleApply", "sample_", "1");
        // The first application's id is kept, because both the selection and the report JSON refer
        // to it.
        long apply = server.state().rows("sampleApplies").get(0).get("id_").getAsLong();
        String other = loginTokenOverHttp(SUPPLIER); // a second applicant, still waiting, with a short address
        postForm(other, "v1/buyer/address/addAddress", "name_", "张", "phone_", SUPPLIER, "address_", "杭州", "detail_", "1号", "is_default_", "true");
        postForm(other, "v1/buyer/sample/addSampleApply", "sample_", "1");
        // Only the first application's id is sent, so the second stays waiting.
        postForm(loginTokenOverHttp(KEEPER2), "v1/supply/sampleMgr/selectSample", "ids_", "" + apply);
        // The report JSON is built by hand, and its single image points at a file under the
        // server's base URL.
        postForm(loginTokenOverHttp(BUYER), "v1/buyer/sample/addSampleReport", "reportJson", "{\"id_\":" + apply + ",\"experience_\":\"面料很好\",\"applyImgList\":[{\"url_\":\"" + server.baseUrl() + "files/seed_goods3.png\"}]}");
        loginThroughScreens(KEEPER2, PASSWORD, 1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SampleActivityActivity.class).putExtra("sampleId", 1L);
        SampleActivityActivity applicants = Robolectric.buildActivity(SampleActivityActivity.class, i).setup().visible().get();
        waitForAnyText(applicants.getWindow().getDecorView(), "共2人申请");
        firstShownWithId(applicants.getWindow().getDecorView(), R.id.tv_sure).performClick();
        waitForAnyText(applicants.getWindow().getDecorView(), "买家小王");
        // The call button of the first shown row must start a dial intent for the buyer's own
        // number.
        firstShownWithId(applicants.getWindow().getDecorView(), R.id.btn_call).performClick();
        Intent dial = nextStarted(applicants);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + BUYER, dial.getDataString());
        waitForAnyText(applicants.getWindow().getDecorView(), "查看挂样报告").performClick();
        Intent toReport = startedActivityOf(applicants, SampleReportActivity.class);
        assertEquals(1, toReport.getIntExtra("type", 0));
        SampleReportActivity report = Robolectric.buildActivity(SampleReportActivity.class, toReport).setup().visible().get();
        waitForAnyText(report.getWindow().getDecorView(), "面料很好");
        // The image row is visible because the report carries one image.
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_imgs).getVisibility());
    }

    // ---- helpers

    private static MarketingFragment marketing(SupplierMainActivity main) {
        // Returns the first attached MarketingFragment, or null while none is attached; the wait
        // in the first test relies on that null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MarketingFragment) return (MarketingFragment) f;
        return null;
    }

    /** Turns the open TimeSelectorDialog's date wheel to the given days from today and confirms; returns "yyyy-MM-dd". */
    private static String chooseDay(Activity host, int days) {
        // Running the looper first makes sure the date popup opened by the preceding click is
        // showing before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View popup = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        // Calendar.add rolls over month and year ends, and the label is formatted like the wheel's
        // entries, month and day only, so only the start of each entry is compared.
        String label = new java.text.SimpleDateFormat("MM月dd日", java.util.Locale.CHINA).format(c.getTime());
        com.elrolor.cjp.widget.CycleWheelView wheel = popup.findViewById(R.id.cwv_date);
        java.util.List<String> labels = wheel.getLabels();
        int i = 0;
        while (!labels.get(i).startsWith(label)) i++;
        wheel.setSelection(i);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int h = wheel.getLayoutParams().height;
        // The wheel is measured and laid out at 300 px by its own set height, so its selection can
        // settle before the assert compares the selected label.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, h);
        assertEquals(labels.get(i), wheel.getSelectLabel());
        popup.findViewById(R.id.but_tsw_confirm).performClick();
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(c.getTime());
    }

    /** The user holds the record button for ms. */
    private static void hold(View button, long ms) throws InterruptedException {
        // The down event is stamped with the current uptime, so the view sees a real press start.
        long t = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Each 50 ms step both sleeps in real time and moves the looper clock on. For 3000 ms that
        // is 60 steps, so timers of either kind see the button held.
        for (long held = 0; held < ms; held += 50) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        t = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns a text form of the view tree for timeout messages. Text views print their text,
     * groups print class name, height and their children in brackets, and "!" marks a view that is
     * not shown.
     */
    private static String dump(View v) {
        if (v instanceof TextView) return (v.isShown() ? "" : "!") + ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder(v.getClass().getSimpleName() + (v.isShown() ? "" : "!") + v.getHeight() + "[");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i)));
        return b.append("]").toString();
    }

    /**
     * Returns the first shown view that contains any of the texts, checked in the given order. It
     * gives up after 15 seconds of real time, though the timeout message names only the first
     * text.
     */
    private static View waitForAnyText(View root, String... texts) throws InterruptedException {
        // lists here reload after a delay, so the looper's clock is moved on while waiting
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            for (String t : texts) if (shownTextContaining(root, t) != null) return shownTextContaining(root, t);
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for the text " + texts[0] + " in " + dump(root));
            // Each pass moves the looper on by 200 ms and sleeps 10 ms of real time, so both
            // delayed posts and background responses get a chance to arrive.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }

    // ---- the buyer's side, straight to the stand-in

}
