/*
 * Runs the scanner from start to finish and checks where the decoded text goes. Each test opens
 * ScanActivity with an intent and hands it to scan(), which grants the camera and feeds a
 * generated QR frame into the camera's preview callback until the activity finishes. The test then
 * reads the intent the scanner started, or the result it returned. fromHomeNavigation is
 * package-visible so ShareTest can reuse it: it finds a labelled entry in the buyer home's
 * navigation row and returns the intent that entry's click starts.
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
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.homepage.view.ScanActivity;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.elrolor.cjp.supplier.mine.view.OrderSendActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import mining.zxing.camera.CameraManager;

/** The scanner asks for the camera, decodes a preview frame and routes the text. */
public class ScanTest extends AppTestBase {

    @Test
    public void scannedShopLinkFromTheHomeOpensTheWebPage() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 0);
        // Publishing this entry puts 扫一扫 into the home's navigation section, so fromHomeNavigation
        // has an entry to find.
        server.state().publishNavigation("12", "扫一扫", 0);
        Intent open = fromHomeNavigation("扫一扫");
        assertEquals(ScanActivity.class.getName(), open.getComponent().getClassName());
        // Only a trailing slash is stripped from the base url, so the link has exactly one slash
        // before share: a base of ".../" becomes ".../share/shop/1".
        String link = server.baseUrl().replaceAll("/$", "") + "/share/shop/1";
        ScanActivity scan = scan(open, link);
        // started is used instead of nextStarted so that any permission request recorded on the
        // way is skipped.
        Intent web = started(scan);
        assertEquals(ChaoJPHttpActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("scan", web.getStringExtra("name"));
        assertEquals(1, web.getIntExtra("type", 0));
        assertEquals(link, web.getStringExtra("url"));
    }

    @Test
    public void returnModeHandsTheWaybillToTheShippingForm() throws Exception {
        // Robolectric keeps one queue of started intents for the whole application, so the screen
        // the login started is taken off here; otherwise started(send) would return it instead of
        // the scanner.
        nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 1));
        OrderSendActivity send = Robolectric.buildActivity(OrderSendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderSendActivity.class)).setup().get();
        // The scan icon starts the scanner itself, and the type extra of 1 checked below is what
        // puts it in return mode.
        send.findViewById(R.id.iv_scan).performClick();
        Intent open = started(send);
        assertEquals(1, open.getIntExtra("type", 0));
        // In return mode the text is handed back as the activity result and is never routed, so a
        // plain waybill number is enough.
        ScanActivity ret = scan(open, "SF1234567890");
        assertEquals(Activity.RESULT_OK, shadowOf(ret).getResultCode());
        // The result is delivered by hand with the same request intent, as if the scanner had
        // closed over the shipping form.
        shadowOf(send).receiveResult(open, shadowOf(ret).getResultCode(), shadowOf(ret).getResultIntent());
        assertEquals("SF1234567890", ((EditText) send.findViewById(R.id.edt_logitics_ordernumber)).getText().toString());
    }

    @Test
    public void plainTextIsNotOpenedAndTheScannerCloses() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 0);
        // An intent with no type extra takes the routing path, and "hello" matches no link, so
        // nothing may open.
        ScanActivity scan = scan(new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class), "hello");
        assertNull(started(scan));
        // Only the end of the toast is compared, so any text before the scanned value is allowed.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("不支持该结果解析，扫描结果:hello"));
    }

    /** Buyer home (PurchasesMainActivity) → the navigation icon reading name → the screen it starts. */
    static Intent fromHomeNavigation(String name) throws InterruptedException {
        // Clearing the cached home data means the wait below passes only once a fresh feed has
        // been stored.
        UserPrefs.getInstance().saveString(RuntimeEnvironment.getApplication(), "purchase_home_data", "");
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        // Idling the looper for two seconds lets the home's delayed posts run before the feed is
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the home feed", () -> !UserPrefs.getInstance().getString(main, "purchase_home_data").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Intents the home started while loading are dropped, so nextStarted below returns the one
        // the icon's click started.
        shadowOf(main).clearNextStartedActivities();
        RecyclerView rv = ((SuperRecyclerView) main.findViewById(R.id.srv_hot_goods)).getRecyclerView();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Only rows of view type 2 are searched for the label, and the first such row decides
            // the result.
            if (rv.getAdapter().getItemViewType(i) != 2) continue;
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            // A pass at a fixed 480×5000 size is needed because findViewHolderForAdapterPosition
            // returns null for a row that has not been laid out.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 5000);
            View icon = withText(rv.findViewHolderForAdapterPosition(i).itemView, name);
            while (!icon.hasOnClickListeners()) icon = (View) icon.getParent();
            icon.performClick();
            return nextStarted(main);
        }
        throw new AssertionError("no navigation section on the home");
    }

    /**
     * Depth-first search in child order that returns the first TextView with the given text, or
     * null. contentEquals compares the label's CharSequence, so styled text matches too.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the scanner, grants the camera in the permission dialog and shows it a frame holding text. */
    private ScanActivity scan(Intent start, String text) throws Exception {
        ActivityController<ScanActivity> c = Robolectric.buildActivity(ScanActivity.class, start).setup();
        ScanActivity scan = c.get();
        SurfaceView preview = scan.findViewById(R.id.sv_ltda_preview);
        SurfaceHolder holder = preview.getHolder();
        // The fake surface holder does not call its callbacks itself, so surfaceCreated is called
        // here; that is what makes the scanner open the camera or ask for permission.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
        if (shadowOf(scan).getLastRequestedPermission() != null) {
            // first time: the permission dialog is up and the camera stays shut until the user allows it
            assertEquals(Manifest.permission.CAMERA, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);
            // The camera field is read by reflection; it stays null until permission is granted.
            Camera none = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
            assertNull("no camera before the grant", none);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // Robolectric records permission requests but never answers them, so the grant is made
            // on the shadow application and the callback is called directly.
            scan.onRequestPermissionsResult(244, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        // The frame is built at the preview size the camera reports, so its byte length matches
        // what the decoder expects for NV21.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] data = frame(text, size.width, size.height);
        // The time of the last frame is kept in a one-element array so the lambda can change it;
        // frames are re-sent at most every 500 ms.
        long[] shown = {0};
        waitFor("the scanner to close", () -> {
            // the camera keeps sending frames: a frame that came before the decoder was ready is followed by another
            if (!scan.isFinishing() && System.currentTimeMillis() - shown[0] > 500) {
                shown[0] = System.currentTimeMillis();
                shadowOf(camera).invokePreviewCallback(data);
            }
            return scan.isFinishing();
        });
        c.pause();
        return scan;
    }

    /** The next screen the scanner started, past the permission dialog. */
    private static Intent started(Activity from) {
        // Intents without a component are skipped until a real screen, or null when the queue runs
        // dry, comes up.
        Intent i;
        do {
            i = shadowOf(from).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    /** An NV21 preview frame: white, with the QR code of text in its luminance plane. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The QR square takes the shorter side and sits in the top-left corner: at 640×480 it is
        // 480×480.
        int side = Math.min(width, height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luminance plane followed by interleaved chroma at quarter
        // resolution, so 1.5 bytes per pixel; 640×480 gives 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        // A fill of 128 leaves the chroma neutral; the loop below then overwrites every luminance
        // byte.
        java.util.Arrays.fill(data, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels outside the square are never dark, so the rest of the frame stays white
                // at 255.
                boolean dark = x < side && y < side && qr.get(x, y);
                data[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }
}
