/*
 * Shared helpers for the shop tests, built on AppTestBase's login, server and waiting helpers.
 * enterWorkspace logs in and opens SupplierMainActivity. open and openHub build the screens that
 * earlier intents started. The picture, picker and crop helpers work with returnTo to pass
 * activity results back by hand, since Robolectric does not deliver them. The tap, dialog and
 * toast helpers reset the app's static debounce fields first, so that repeated taps and toasts in
 * a fast test are not dropped.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.widget.NormalNameValueItem;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the supplier's shop and goods jobs: log in through the screens, read toasts. */
public abstract class ShopJobBase extends AppTestBase {

    /** Logs the seeded keeper in through the screens and opens the workspace the login starts. */
    protected SupplierMainActivity enterWorkspace(String phone) throws Exception {
        Intent next = nextStarted(loginThroughScreens(phone, PASSWORD, 1));
        // A login that lands anywhere other than the supplier workspace fails here instead of in a
        // later step.
        assertEquals(SupplierMainActivity.class.getName(), next.getComponent().getClassName());
        SupplierMainActivity main = Robolectric.buildActivity(SupplierMainActivity.class, next).setup().get();
        // the first-run guide the shop tab starts is not part of these jobs
        while (shadowOf(main).getNextStartedActivity() != null) { }
        return main;
    }

    /** Builds the screen an intent the app started names, checking its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Class<T> cls, Intent started) {
        // The class is checked before building, so a wrong start fails with a clear assertion and
        // not an exception during setup.
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Opens 店铺管理 from the 店铺 tab and waits for the shop to load. */
    protected static StoreManagerActivity openHub(SupplierMainActivity main) throws Exception {
        ((GridView) main.findViewById(R.id.gv_managers)).performItemClick(null, 0, 0);
        StoreManagerActivity hub = open(StoreManagerActivity.class, nextStarted(main));
        // The hub loads its shop asynchronously, and the "store" field stays null until the load
        // completes.
        waitFor("the shop", () -> ReflectionHelpers.getField(hub, "store") != null);
        return hub;
    }

    /** Waits for a screen started for a result to finish and hands its result to the caller. */
    protected static void returnTo(Activity caller, Intent started, Activity callee) throws InterruptedException {
        // A result is only final once the callee is finishing, so the test waits for that before
        // reading its code and intent.
        waitFor(callee.getClass().getSimpleName() + " to finish", callee::isFinishing);
        // The result is delivered into the caller's onActivityResult for the intent that started
        // the callee.
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** A small picture in the device's Pictures folder, where the image picker finds it. */
    protected static File pictureOnDevice(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists, and that result is ignored.
        dir.mkdirs();
        File f = new File(dir, name);
        // The picture is a 20×20 solid red PNG, so any picker or crop step gets a real, decodable
        // file.
        Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** In the image picker the caller started, taps the first `count` pictures and returns them. */
    protected static void pickPictures(Activity caller, int count) throws Exception {
        Intent pick = nextStarted(caller);
        MultiImageSelectorActivity picker = open(MultiImageSelectorActivity.class, pick);
        GridView grid = ReflectionHelpers.getField(picker, "grid");
        // When the grid shows a camera tile first, picture i sits at grid position i + 1.
        boolean camera = ReflectionHelpers.getField(picker, "cameraTile");
        for (int i = 0; i < count; i++) grid.performItemClick(null, i + (camera ? 1 : 0), i);
        // If tapping the pictures has not already finished the picker, the done button is pressed
        // to finish it.
        if (!picker.isFinishing()) ((View) ReflectionHelpers.getField(picker, "doneButton")).performClick();
        returnTo(caller, pick, picker);
    }

    /** Confirms the crop screen the caller started and hands its result back. */
    protected static void confirmClip(Activity caller) throws Exception {
        Intent start = nextStarted(caller);
        ClipActivity clip = open(ClipActivity.class, start);
        tapText(clip.getWindow().getDecorView(), "确定");
        returnTo(caller, start, clip);
    }

    /** Whether a dialog now showing holds a text view with exactly that text. */
    protected static boolean dialogShows(String text) {
        // Dialogs shown earlier stay in the shown list, so only those still showing count.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) return true;
        return false;
    }

    /** Taps a button of the dialog shown last. */
    protected static void tapDialog(String text) throws InterruptedException {
        // Dialogs can appear after an async step, so the tap is retried until a showing dialog
        // holds that text.
        waitFor("a dialog showing " + text, () -> tapDialogNow(text));
    }

    private static boolean tapDialogNow(String text) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // The list is walked from its end, so the newest showing dialog wins when several have the
        // same button text.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).isShowing()) continue;
            View v = withText(shown.get(i).getWindow().getDecorView(), text);
            if (v != null) {
                tap(v);
                return true;
            }
        }
        return false;
    }

    /** Taps the row a RecyclerView shows for an adapter position (bound as the list binds it). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static View row(android.support.v7.widget.RecyclerView list, int position) {
        android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound at the position instead of using a laid-out child,
        // which works even when the list has no size in the test.
        android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Forgets earlier toasts (ToastUtil drops a repeat within 3 s). */
    protected static void clearToasts() {
        // ToastUtil skips a text equal to lastToastMessage, so it is cleared along with
        // Robolectric's toast record.
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastMessage", null);
        ShadowToast.reset();
    }

    protected static void expectToast(String text) throws InterruptedException {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Clearing after a match keeps the next expectToast of the same text from passing on this
        // old toast.
        clearToasts();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** A tap; xUtils' @Event drops a second click within 300 ms, which a user's taps never are. */
    protected static void tap(View v) {
        // Setting xUtils' static lastClickTime to 0 makes every tap count as the first, even in
        // quick succession.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(ShopJobBase.class.getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        v.performClick();
    }

    /** Taps the first view under root that shows the text. */
    protected static void tapText(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        tap(v);
    }

    private static View withText(View v, String text) {
        // The search is depth-first in child order, and the whole text must match exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the edit field of a NormalNameValueItem row. */
    protected static void typeRow(Activity a, int rowId, String text) {
        ((NormalNameValueItem) a.findViewById(rowId)).getContentEditText().setText(text);
    }

    /** The check box a NormalNameValueItem row holds. */
    protected static View box(Activity a, int rowId) {
        // The row's check box is taken as its third child, index 2.
        return ((ViewGroup) a.findViewById(rowId)).getChildAt(2);
    }
}
