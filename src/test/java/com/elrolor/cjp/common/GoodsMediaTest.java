/*
 * Drives the supplier's add-goods flow under Robolectric: each screen is built from the Intent its
 * predecessor started, and answers are handed back with receiveResult because nothing routes them
 * on its own. addGoods logs in and opens the add-goods screen, openRecorder goes on to the video
 * recorder, and publish fills the required fields, taps 上架 and polls the server state for the
 * stored goods row. The recorderStart field is shared state: openRecorder sets it, and the video
 * test later passes it to receiveResult, so openRecorder must run first. Permission prompts are
 * answered by allow, which checks the requested permission, grants it, then calls the screen's
 * callback with the given request code.
 */
package com.elrolor.cjp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.StoragePaths;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.customcamera.MediaRecorderActivity2;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.goods.view.activity.AddGoodActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import richtexteditor.DataImageView;
import richtexteditor.RichTextActivity;

/** The supplier's add-goods screen edits a rich-text description and records a short video. */
public class GoodsMediaTest extends AppTestBase {

    @Test
    public void descriptionWithTextAndPickedImageComesBackAndReopens() throws Exception {
        // The image is written before the picker opens; the test expects picking the first grid
        // item to return exactly this file's absolute path.
        File picture = picture();
        AddGoodActivity add = addGoods();
        add.findViewById(R.id.nnvi_goods_sale_description).performClick();
        Intent open = nextStarted(add);
        // The first open carries no "data" extra, so the editor starts empty; the reopen below
        // must carry the earlier result back unchanged.
        assertNull(open.getStringExtra("data"));
        RichTextActivity editor = Robolectric.buildActivity(RichTextActivity.class, open).setup().get();
        ((EditText) blocks(editor).getChildAt(0)).setText("纯棉面料，三色可选");

        // first tap: the camera dialog; allowing it alone opens nothing
        editor.findViewById(R.id.img_addPicture).performClick();
        // Request codes 110 and 111 are the ones the editor is expected to use for camera and
        // storage; allow asserts the prompt asked for that permission before answering it.
        allow(editor, Manifest.permission.CAMERA, 110);
        // screenStarted skips intents without a component, such as permission prompts, so null
        // here means no real screen was launched after the camera grant alone.
        assertNull(screenStarted(editor));
        // second tap: the storage dialog; once both are allowed the picker opens
        editor.findViewById(R.id.img_addPicture).performClick();
        allow(editor, Manifest.permission.WRITE_EXTERNAL_STORAGE, 111);
        Intent pick = screenStarted(editor);
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // When the adapter's item 0 is null, the first real image sits at position 1; the same
        // index is reused for the goods-photo picker further down.
        int first = grid.getAdapter().getItem(0) == null ? 1 : 0;
        grid.performItemClick(null, first, first);
        // The picker's result is delivered by hand, and idling the main looper lets any work
        // posted by the editor's result handler run before the blocks are read.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        editor.findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String result = shadowOf(editor).getResultIntent().getStringExtra("result");
        JsonArray entries = JsonParser.parseString(result).getAsJsonArray();
        // The result is a JSON array in block order: the text entry first (type 1), then the
        // picked image, whose content is the local file path.
        assertEquals(2, entries.size());
        JsonObject text = entries.get(0).getAsJsonObject(), image = entries.get(1).getAsJsonObject();
        assertEquals(1, text.get("type").getAsInt());
        assertEquals("纯棉面料，三色可选", text.get("content").getAsString());
        assertEquals(picture.getAbsolutePath(), image.get("content").getAsString());
        // Handing the editor's answer to the add-goods screen is what makes the next open pass the
        // same string back as "data".
        shadowOf(add).receiveResult(open, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        add.findViewById(R.id.nnvi_goods_sale_description).performClick();
        Intent again = nextStarted(add);
        assertEquals(result, again.getStringExtra("data"));
        RichTextActivity reopened = Robolectric.buildActivity(RichTextActivity.class, again).setup().get();
        ViewGroup blocks = blocks(reopened);
        assertEquals("纯棉面料，三色可选", ((EditText) blocks.getChildAt(0)).getText().toString());
        // The reopened editor rebuilds the blocks in saved order: an EditText at index 0 and a
        // DataImageView holding the file path at index 1.
        assertEquals(picture.getAbsolutePath(), ((DataImageView) blocks.getChildAt(1)).getAbsolutePath());

        // a goods photo (添加图片 → 图片 → picker → crop), then 上架: the description goes up with it
        add.findViewById(R.id.iv_add_photo).performClick();
        // The latest popup is the menu opened by iv_add_photo; its tv_photo entry leads to the
        // image picker.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo).performClick();
        Intent photos = screenStarted(add);
        MultiImageSelectorActivity photoPicker = Robolectric.buildActivity(MultiImageSelectorActivity.class, photos).setup().get();
        GridView photoGrid = find(photoPicker.getWindow().getDecorView(), GridView.class);
        photoGrid.performItemClick(null, first, first);
        // The confirm button is found by its exact label, which reads 完成(1/9) once one image is
        // selected.
        clickText(photoPicker.getWindow().getDecorView(), "完成(1/9)");
        shadowOf(add).receiveResult(photos, shadowOf(photoPicker).getResultCode(), shadowOf(photoPicker).getResultIntent());
        // After the picker's answer, the add-goods screen starts the crop screen; its answer to 确定
        // is fed back the same way.
        Intent clip = screenStarted(add);
        com.elrolor.cjp.common.photovideo.view.ClipActivity clipper = Robolectric.buildActivity(com.elrolor.cjp.common.photovideo.view.ClipActivity.class, clip).setup().get();
        clickText(clipper.getWindow().getDecorView(), "确定");
        shadowOf(add).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
        JsonObject goods = publish(add, "纯棉T恤");
        JsonArray description = JsonParser.parseString(goods.get("introduce_").getAsString()).getAsJsonArray();
        assertEquals("纯棉面料，三色可选", description.get(0).getAsJsonObject().get("content").getAsString());
        String imageUrl = description.get(1).getAsJsonObject().get("content").getAsString();
        // After publishing, the description's image entry no longer holds the local path but an
        // uploaded URL: the server base URL with any trailing slash removed, followed by
        // /files/elrolorImage_.
        assertTrue(imageUrl, imageUrl.startsWith(server.baseUrl().replaceAll("/$", "") + "/files/elrolorImage_"));
    }

    @Test
    public void confirmingAnEmptyDescriptionReturnsAnEmptyResult() throws Exception {
        AddGoodActivity add = addGoods();
        add.findViewById(R.id.nnvi_goods_sale_description).performClick();
        RichTextActivity editor = Robolectric.buildActivity(RichTextActivity.class, nextStarted(add)).setup().get();
        editor.findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // An editor confirmed with nothing entered still answers RESULT_OK, with an empty string
        // rather than an empty JSON array.
        assertEquals("", shadowOf(editor).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void shortClipIsDroppedAndTheKeptClipReturnsAsTheGoodsVideo() throws Exception {
        AddGoodActivity add = addGoods();
        MediaRecorderActivity2 recorder = openRecorder(add);
        View record = recorder.findViewById(R.id.button_start);
        // A 1000 ms hold is too short to keep: the media object's duration drops back to 0 and the
        // after-record bar stays hidden.
        hold(record, 1000);
        assertEquals("the 1 s clip is dropped", 0, media(recorder).getDuration());
        assertEquals(View.GONE, recorder.findViewById(R.id.ll_after_record).getVisibility());
        // A 3000 ms hold is kept and shows the after-record bar with the confirm button.
        hold(record, 3000);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.ll_after_record).getVisibility());
        recorder.findViewById(R.id.iv_sure).performClick();
        // Idling lets the work posted by the confirm tap finish and set the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent data = shadowOf(recorder).getResultIntent();
        // storage was not granted, so the recorder works in the app cache temp dir
        String temp = new File(StoragePaths.getCacheTempDir()).getAbsolutePath();
        for (String key : new String[]{"output_directory", "video_uri", "video_screenshot"}) {
            assertTrue(key + " " + data.getStringExtra(key), data.getStringExtra(key).startsWith(temp));
        }
        assertTrue(new File(data.getStringExtra("video_uri")).length() > 0);
        assertTrue(new File(data.getStringExtra("video_screenshot")).length() > 0);

        // recorderStart is the intent openRecorder saved, so the answer reaches the request that
        // started the recorder.
        shadowOf(add).receiveResult(recorderStart, Activity.RESULT_OK, data);
        ArrayList<UploadFileBean> files = ReflectionHelpers.getField(add, "uploadFiles");
        // The recorded clip becomes the first upload entry with type 2 and the returned video
        // path, and the goods media view turns visible.
        assertEquals(2, files.get(0).getType());
        assertEquals(data.getStringExtra("video_uri"), files.get(0).getPath());
        assertEquals(View.VISIBLE, add.findViewById(R.id.piuv_goods_image).getVisibility());

        JsonObject goods = publish(add, "短视频卫衣");
        String video = goods.getAsJsonArray("goodsImgList").get(0).getAsJsonObject().get("url_").getAsString();
        // After publishing, the first goods image entry's url_ must be an uploaded file named
        // elrolorVideo_ with an .mp4 extension.
        assertTrue(video, video.matches(".*/files/elrolorVideo_.+\\.mp4"));
    }

    /** Name, price, stock and batch typed, then 上架; returns the goods row the stand-in stored. */
    private JsonObject publish(AddGoodActivity add, String name) throws Exception {
        ((com.elrolor.cjp.widget.NormalNameValueItem) add.findViewById(R.id.nnvi_goods_name)).getContentEditText().setText(name);
        ((com.elrolor.cjp.widget.NormalNameValueItem) add.findViewById(R.id.nnvi_goods_wholesale_price)).getContentEditText().setText("45");
        ((com.elrolor.cjp.widget.NormalNameValueItem) add.findViewById(R.id.nnvi_goods_stock)).getContentEditText().setText("100");
        ((EditText) add.findViewById(R.id.edt_batch_number)).setText("3");
        // A real-time pause, not looper time, comes between typing the fields and tapping 上架.
        Thread.sleep(350);
        add.findViewById(R.id.tv_putaway).performClick();
        // Waits until a goods row with this name exists, then finds it again by name, so each test
        // must publish under a name of its own.
        waitFor("the published goods", () -> server.state().rows("goods").stream().anyMatch(g -> name.equals(g.get("name_").getAsString())));
        return server.state().rows("goods").stream().filter(g -> name.equals(g.get("name_").getAsString())).findFirst().get();
    }

    private static void clickText(View root, String text) {
        // On a match it clicks and stops descending into that view, but the caller's loop goes on,
        // so every TextView with exactly this text is clicked, not just the first.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
    }

    @Test
    public void recordingStopsByItselfAtNineSeconds() throws Exception {
        MediaRecorderActivity2 recorder = openRecorder(addGoods());
        View record = recorder.findViewById(R.id.button_start);
        // A 10 s hold outlasts the limit; the recorder stops by itself, and the check allows a
        // duration from 9000 up to but not including 9500 ms.
        hold(record, 10000);
        int d = media(recorder).getDuration();
        assertTrue("stopped at " + d, d >= 9000 && d < 9500);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.ll_after_record).getVisibility());
    }

    private static mabeijianxi.camera.model.MediaObject media(MediaRecorderActivity2 recorder) {
        // Reads the recorder's private mediaObject field, whose duration shows whether a clip was
        // kept.
        return ReflectionHelpers.getField(recorder, "mediaObject");
    }

    /**
     * Set by openRecorder and read by the video test when it hands the recorder's answer back.
     */
    private Intent recorderStart;

    /** The supplier logged in, on the add-goods screen (店铺 → 添加商品). */
    private AddGoodActivity addGoods() throws Exception {
        Intent workspace = nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 1));
        SupplierMainActivity main = Robolectric.buildActivity(SupplierMainActivity.class, workspace).setup().get();
        // the shop tab's first-run guide is not part of these jobs
        while (shadowOf(main).getNextStartedActivity() != null) { }
        main.findViewById(R.id.rl_add_product_area).performClick();
        Intent open = nextStarted(main);
        assertEquals(AddGoodActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(AddGoodActivity.class, open).setup().get();
    }

    /** 添加图片 → 视频 → camera allowed → the recorder screen. */
    private MediaRecorderActivity2 openRecorder(AddGoodActivity add) throws Exception {
        add.findViewById(R.id.iv_add_photo).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_video).performClick();
        // Request code 2 is the one the add-goods screen is expected to use for its camera prompt.
        allow(add, Manifest.permission.CAMERA, 2);
        recorderStart = screenStarted(add);
        assertEquals(MediaRecorderActivity2.class.getName(), recorderStart.getComponent().getClassName());
        return Robolectric.buildActivity(MediaRecorderActivity2.class, recorderStart).setup().get();
    }

    /** The user holds the record button for ms. */
    private static void hold(View button, long ms) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Each 50 ms step both sleeps in real time and advances the main looper by 50 ms, so
        // timers on either clock move together; a 1000 ms hold takes 20 steps.
        for (long held = 0; held < ms; held += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The permission dialog for permission is up, and the user allows it. */
    private static void allow(Activity a, String permission, int code) {
        assertEquals(permission, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // The grant is made before the callback, so any permission check inside the callback
        // already sees it.
        a.onRequestPermissionsResult(code, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** The next screen started, past the permission dialogs. */
    private static Intent screenStarted(Activity from) {
        Intent i;
        do {
            // Takes started intents in order until one names a component or the queue is empty.
            i = shadowOf(from).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    private static ViewGroup blocks(RichTextActivity editor) {
        // The editor's block views live in the first child of the richText view.
        return (ViewGroup) ((ViewGroup) editor.findViewById(R.id.richText)).getChildAt(0);
    }

    private static File picture() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, "cotton.png");
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        // Each pixel gets the value x*y, so the 120×90 image is not a single flat colour.
        for (int y = 0; y < 90; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, x * y);
        ImageIO.write(img, "png", f);
        return f;
    }
}
