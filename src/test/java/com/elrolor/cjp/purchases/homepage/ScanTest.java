/*
 * Opens the QR scanner from a push, starts its camera preview by hand, and feeds the camera
 * synthetic preview frames that contain a generated QR code. A code holding a URL on the test
 * server must open ChaoJPHttpActivity with that URL, while plain text must be refused with a
 * toast. The camera is read from CameraManager's singleton by reflection, so showCode must run
 * after openScanner has created the surface.
 */
package com.elrolor.cjp.purchases.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.homepage.view.ScanActivity;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import com.elrolor.cjp.utils.ToastUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import cn.jpush.android.api.JPushDelivery;
import mining.zxing.camera.CameraManager;

/** The scanner reads a QR code from a camera frame. */
public class ScanTest extends AppTestBase {

    /** ToastUtil drops a message repeated within 3 s by a clock that restarts with each test: forget earlier tests' toast. */
    @Before
    public void forgetEarlierToasts() {
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastMessage", null);
    }

    /** The scanner opened from a scan push, with its camera previewing. */
    private ScanActivity openScanner() throws Exception {
        // Push type 22 routes through PurchasesMainActivity to ScanActivity.
        JPushDelivery.openNotification(RuntimeEnvironment.getApplication(), 1, "消息", "{\"type\":\"22\"}");
        shadowOf(Looper.getMainLooper()).idle();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, startedActivityOf(main, ScanActivity.class)).setup().get();
        SurfaceView preview = scan.findViewById(R.id.sv_ltda_preview);
        // Calling surfaceCreated on every registered callback plays the part of a real surface
        // appearing; the scanner's camera setup waits for it.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(preview.getHolder());
        return scan;
    }

    /** Preview frames (NV21) whose picture is a QR code of text, until the scanner closes. */
    private static void showCode(ScanActivity scan, String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn as a square 20 pixels smaller than the shorter side, offset 10 pixels
        // from the top-left, so a white margin surrounds it. For a 640x480 preview, side is 460.
        int w = size.width, h = size.height, side = Math.min(w, h) - 20;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame is w*h luma bytes followed by w*h/2 interleaved chroma bytes, so 640x480
        // gives 460800 bytes. Luma is filled white (255) and chroma neutral (128), so the picture
        // is grey-scale.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        for (int y = 0; y < side; y++) {
            // Only the luma plane is written: module (x, y) lands at index (y+10)*w + x+10 and is
            // set black.
            for (int x = 0; x < side; x++) if (code.get(x, y)) frame[(y + 10) * w + x + 10] = 0;
        }
        waitFor("the scanner asking for a frame", () -> shadowOf(camera).isPreviewing());
        // A one-element array lets the lambda record when the last frame was sent, so frames go
        // out at most every 500 ms until the activity finishes.
        long[] shown = {0};
        waitFor("the scanner to close", () -> {
            // the camera keeps sending frames: a frame that came before the decoder was ready is followed by another
            if (!scan.isFinishing() && System.currentTimeMillis() - shown[0] > 500) {
                shown[0] = System.currentTimeMillis();
                shadowOf(camera).invokePreviewCallback(frame);
            }
            return scan.isFinishing();
        });
    }

    @Test
    public void qrCodeOfAUrlOpensItAndOtherTextIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        loginThroughScreens(BUYER, PASSWORD, 3);
        // The trailing slash is stripped so the path joins with exactly one slash.
        String url = server.baseUrl().replaceAll("/$", "") + "/share/goods?id_=1";
        ScanActivity scan = openScanner();
        showCode(scan, url);
        Intent page = startedActivityOf(scan, ChaoJPHttpActivity.class);
        assertEquals(url, page.getStringExtra("url"));
        assertEquals("scan", page.getStringExtra("name"));
        assertEquals(1, page.getIntExtra("type", 0));

        // A second scanner is opened because the first one finished after handling the URL.
        ScanActivity again = openScanner();
        showCode(again, "hello");
        waitFor("the refusal", () -> ShadowToast.showedToast("超级批不支持该结果解析，扫描结果:hello"));
    }
}
