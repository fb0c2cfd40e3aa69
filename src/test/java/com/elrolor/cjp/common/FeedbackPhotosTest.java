/*
 * Tests the feedback screen from start to end. feedbackWithTwoPhotos logs in as the buyer, writes
 * a large JPEG and a small PNG into the shared pictures directory and opens 我的 → 意见反馈. It then
 * picks both photos in the real image selector and passes them through the crop screen. The tests
 * submit the feedback and check the stored record and the served files, page through the preview
 * screen, and call UploadManagerHelper directly with an oversized file, a remote URL, a small file
 * and a large file. get fetches files back over plain HTTP, and tap spaces clicks past the
 * screen's 300 ms tap filter.
 */
package com.elrolor.cjp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.common.photovideo.view.LookPhotoActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.mine.fragment.MineFragment;
import com.elrolor.cjp.purchases.mine.view.FeedBackActivity;
import com.elrolor.cjp.widget.ElroLorEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** Photos picked and cropped on the feedback screen, previewed, and uploaded through Qiniu. */
public class FeedbackPhotosTest extends AppTestBase {

    @Test
    public void pickedPhotosAreCroppedUploadedAndJoinTheFeedback() throws Exception {
        FeedBackActivity feedback = feedbackWithTwoPhotos();
        ((ElroLorEditText) feedback.findViewById(R.id.edt_content)).setText("希望增加夜间发货");
        feedback.findViewById(R.id.tv_submit).performClick();
        // The submit runs on other threads, so the test waits until the server holds the row
        // instead of checking at once.
        waitFor("the feedback record", () -> !server.state().rows("feedback").isEmpty());
        JsonObject record = server.state().rows("feedback").get(0);
        // Only the part after the colon is checked; whatever the app puts before it is left open.
        assertTrue(record.get("content_").getAsString().endsWith(":希望增加夜间发货"));
        // attachment_ holds a JSON array as a string, with one object carrying a url for each
        // photo.
        JsonArray images = JsonParser.parseString(record.get("attachment_").getAsString()).getAsJsonArray();
        assertEquals(2, images.size());
        for (int i = 0; i < 2; i++) {
            String url = images.get(i).getAsJsonObject().get("url").getAsString();
            // Both URLs must point at the test server's /files/ path, with an elrolorImage_ name
            // ending in .png, whatever format the picked file had.
            assertTrue(url, url.matches(server.baseUrl().replaceAll("/$", "") + "/files/elrolorImage_.+\\.png"));
            byte[] served = get(url);
            // The picked JPEG is over 1 MB on disk, so this bound shows that it was made smaller
            // before upload.
            assertTrue("served back at most 1 MB", served.length > 0 && served.length <= 1024 * 1024);
        }
    }

    @Test
    public void previewPagesThroughThePhotosAndIgnoresStepsPastTheEnds() throws Exception {
        FeedBackActivity feedback = feedbackWithTwoPhotos();
        ViewGroup row = (ViewGroup) ((ViewGroup) feedback.findViewById(R.id.piuv_remark_image)).getChildAt(0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        Intent open = nextStarted(feedback);
        assertEquals(1, open.getIntExtra("index", -1));
        // The default of true makes this fail if the extra is missing, not only if it is set to
        // true.
        assertFalse(open.getBooleanExtra("delete", true));
        LookPhotoActivity look = Robolectric.buildActivity(LookPhotoActivity.class, open).setup().get();
        TextView title = look.findViewById(R.id.tpl_title).findViewById(R.id.tv_title_panel);
        assertEquals("2/2", title.getText().toString());
        assertEquals(View.GONE, look.findViewById(R.id.but_del).getVisibility());
        // Right on the last photo and left on the first leave the title as it was, so the preview
        // does not wrap around.
        tap(look.findViewById(R.id.but_right));
        assertEquals("2/2", title.getText().toString());
        tap(look.findViewById(R.id.but_left));
        assertEquals("1/2", title.getText().toString());
        tap(look.findViewById(R.id.but_left));
        assertEquals("1/2", title.getText().toString());
        tap(look.findViewById(R.id.but_right));
        assertEquals("2/2", title.getText().toString());
        look.findViewById(R.id.tpl_title).findViewById(R.id.view_backtrack).performClick();
        // Going back returns RESULT_OK with the photo list, which still holds both photos because
        // deleting is off.
        assertEquals(Activity.RESULT_OK, shadowOf(look).getResultCode());
        ArrayList<UploadFileBean> back = shadowOf(look).getResultIntent().getParcelableArrayListExtra("EXTRA_RESULT");
        assertEquals(2, back.size());
    }

    @Test
    public void oversizedFileIsSkippedRemoteOnesPassAndLargePhotosAreScaledDown() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 0);
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // Only the length of this file matters; the expected outcome is a failure for index 0
            // with code -9999.
            f.setLength(24657921L);
        }
        File small = png("small.png", RuntimeEnvironment.getApplication().getCacheDir());
        File photo = bigJpeg(RuntimeEnvironment.getApplication().getCacheDir());
        List<UploadFileBean> files = new ArrayList<>();
        files.add(new UploadFileBean(1, big.getAbsolutePath()));
        files.add(new UploadFileBean(1, "https://img.example/a.png"));
        files.add(new UploadFileBean(1, small.getAbsolutePath()));
        files.add(new UploadFileBean(1, photo.getAbsolutePath()));
        List<String> failed = new ArrayList<>();
        List<List<BaseUrlBean>> done = new ArrayList<>();
        // The run is asynchronous, so both lists are read only after onAllComplete has added the
        // results.
        UploadManagerHelper.getInstance().uploadFiles(files, new UploadManagerHelper.UploadCallbackAdapter() {
            @Override
            public void onComplete(int index, String netPath) {
            }

            @Override
            public void onAllComplete(List<BaseUrlBean> paths) {
                done.add(paths);
            }

            @Override
            public void onUploadFail(int index, int errorCode) {
                failed.add(index + ":" + errorCode);
            }

            @Override
            public void onError(Throwable throwable) {
                failed.add("error " + throwable);
            }
        });
        waitFor("the run to end", () -> !done.isEmpty());
        // Only the oversized file failed, with code -9999, and onError was never called.
        assertEquals(List.of("0:-9999"), failed);
        // Three results for four files: the failed file leaves no entry, and the rest keep their
        // order, so the remote URL comes first.
        assertEquals(3, done.get(0).size());
        // The remote URL comes back unchanged, without an upload.
        assertEquals("https://img.example/a.png", done.get(0).get(0).getUrl_());
        assertTrue(done.get(0).get(1).getUrl_().contains("/files/elrolorImage_"));
        // the photo over 1 MB went up scaled to 800 px wide and at most 1 MB
        byte[] served = get(done.get(0).get(2).getUrl_());
        assertTrue(served.length <= 1024 * 1024);
        // Only the width is asserted; the source photo is 3000 px wide.
        assertEquals(800, ImageIO.read(new ByteArrayInputStream(served)).getWidth());
    }

    /** Buyer logged in, 我的 → 意见反馈, with a large JPEG and a small PNG picked in the selector and cropped. */
    private FeedBackActivity feedbackWithTwoPhotos() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 0);
        // The files go into the shared pictures directory before the selector opens, so it has
        // them to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        bigJpeg(pictures);
        png("small.png", pictures);

        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        // Clears the starts left from the login, so nextStarted(main) finds the feedback screen's
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.ll_nvg_4).performClick();
        View mine = null;
        // The navigation tap comes first so that the MineFragment is present when its view is
        // looked up.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) mine = f.getView();
        mine.findViewById(R.id.ll_nn_tickling).performClick();
        Intent open = nextStarted(main);
        assertEquals(FeedBackActivity.class.getName(), open.getComponent().getClassName());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        feedback.findViewById(R.id.iv_add_photo).performClick();
        Intent pick = nextStarted(feedback);
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        GridView grid = findGrid(picker.getWindow().getDecorView());
        // When the adapter's first item is null, the photos start at position 1; for example,
        // first = 1 selects positions 1 and 2.
        int first = grid.getAdapter().getItem(0) == null ? 1 : 0;
        grid.performItemClick(null, first, first);
        grid.performItemClick(null, first + 1, first + 1);
        Button done = findDone(picker.getWindow().getDecorView());
        done.performClick();
        // The selector must return both chosen paths before its result is given to the feedback
        // screen.
        assertEquals(2, shadowOf(picker).getResultIntent().getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT).size());
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        Intent clip = nextStarted(feedback);
        assertEquals(ClipActivity.class.getName(), clip.getComponent().getClassName());
        ClipActivity clipper = Robolectric.buildActivity(ClipActivity.class, clip).setup().get();
        // 确定 finishes the crop screen, and its result is then handed back to the feedback screen
        // as a real return would be.
        findButton(clipper.getWindow().getDecorView(), "确定").performClick();
        shadowOf(feedback).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
        ViewGroup row = (ViewGroup) ((ViewGroup) feedback.findViewById(R.id.piuv_remark_image)).getChildAt(0);
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.piuv_remark_image).getVisibility());
        // Requires at least the two photos in the first row and allows further children.
        assertTrue(row.getChildCount() >= 2);
        return feedback;
    }

    /** A user's tap; the screen's click binding drops taps that come within 300 ms of the last one. */
    private static void tap(View v) throws InterruptedException {
        // Both clocks move forward: the sleep covers time read from the system clock, and the
        // looper idle covers time read from the looper's clock, so the tap filter lets the click
        // through whichever clock it uses.
        Thread.sleep(350);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(350));
        v.performClick();
    }

    /** A 3000×2000 photo of well over 1 MB. */
    private static File bigJpeg(File dir) throws Exception {
        File jpeg = new File(dir, "big.jpg");
        BufferedImage img = new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB);
        Random rnd = new Random(1);
        // Random colours from a fixed seed make the JPEG compress badly, so it stays over 1 MB and
        // is the same in every run.
        for (int y = 0; y < 2000; y++) for (int x = 0; x < 3000; x++) img.setRGB(x, y, rnd.nextInt(0x1000000));
        ImageIO.write(img, "jpg", jpeg);
        assertTrue(jpeg.length() > 1024 * 1024);
        return jpeg;
    }

    private static File png(String name, File dir) throws Exception {
        File f = new File(dir, name);
        BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        // A smooth pattern keeps this PNG small, at 200×150.
        for (int y = 0; y < 150; y++) for (int x = 0; x < 200; x++) img.setRGB(x, y, (x * 1000 + y * 7) & 0xffffff);
        ImageIO.write(img, "png", f);
        f.setLastModified(System.currentTimeMillis() - 60000);
        return f;
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = findGrid(((ViewGroup) v).getChildAt(i));
            if (g != null) return g;
        }
        return null;
    }

    private static Button findDone(View v) {
        return findButton(v, "完成");
    }

    private static Button findButton(View v, String prefix) {
        // Matching is by prefix, so a button whose label starts with the given text matches even
        // with more text after it.
        if (v instanceof Button && ((Button) v).getText().toString().startsWith(prefix)) return (Button) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = findButton(((ViewGroup) v).getChildAt(i), prefix);
            if (b != null) return b;
        }
        return null;
    }
}
