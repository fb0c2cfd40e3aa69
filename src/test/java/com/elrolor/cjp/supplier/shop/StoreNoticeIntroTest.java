/*
 * Writes the shop notice and the introduction in the rich-text editor, each with text and one
 * gallery picture, and checks that the string saved on shop 1 holds both the text and a /files/
 * picture path. write() fills the first EditText inside the editor, then adds a picture and waits
 * for the editor's inner layout to gain a second child. A last pass opens the notice screen with a
 * null data extra and saves with nothing entered.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.shop.view.StoreIntroduceActivity;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;
import com.elrolor.cjp.supplier.shop.view.StoreNoticeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The notice and the introduction: rich text with a picture, stored on the shop. */
public class StoreNoticeIntroTest extends ShopJobBase {

    @Test
    public void keeperWritesNoticeAndIntroduction() throws Exception {
        // Both permissions are granted before any screen opens, since both editors add pictures
        // from the device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pictureOnDevice("notice.png");
        StoreManagerActivity hub = openHub(enterWorkspace(SUPPLIER));

        click(hub, R.id.nn_store_notice);
        StoreNoticeActivity notice = open(StoreNoticeActivity.class, nextStarted(hub));
        write(notice, "端午节正常发货");
        clearToasts();
        click(notice, R.id.tv_save_notice);
        expectToast("设置成功");
        String stored = shop("notice_");
        assertTrue(stored, stored.contains("端午节正常发货") && stored.contains("/files/"));

        click(hub, R.id.nn_store_intro);
        StoreIntroduceActivity intro = open(StoreIntroduceActivity.class, nextStarted(hub));
        write(intro, "十年女装批发");
        click(intro, R.id.tv_save_notice);
        expectToast("设置成功");
        stored = shop("introduce_");
        assertTrue(stored, stored.contains("十年女装批发") && stored.contains("/files/"));

        // saving with nothing entered closes without a request
        click(hub, R.id.nn_store_notice);
        // The data extra is forced to null, so the screen starts with no notice text to show.
        StoreNoticeActivity empty = open(StoreNoticeActivity.class, nextStarted(hub).putExtra("data", (String) null));
        String before = shop("notice_");
        click(empty, R.id.tv_save_notice);
        // The screen finishing while notice_ stays the same shows that no save took place.
        assertTrue(empty.isFinishing());
        assertTrue(before.equals(shop("notice_")));
    }

    /** Types the text into the editor and adds a picture from the gallery. */
    private void write(Activity screen, String text) throws Exception {
        firstEdit(screen.findViewById(R.id.richText)).setText(text);
        click(screen, R.id.tv_add_photo);
        pickPictures(screen, 1);
        waitFor("the picture in the editor", () -> editorChildren(screen) >= 2);
    }

    private static int editorChildren(Activity screen) {
        ViewGroup editor = screen.findViewById(R.id.richText);
        // Counts the children of the editor's first child, the layout that holds the text and
        // picture views; 2 or more means a picture followed the text field.
        return ((ViewGroup) editor.getChildAt(0)).getChildCount();
    }

    private static EditText firstEdit(View v) {
        // Depth-first search: returns the view itself if it is an EditText, otherwise the first
        // match among its children in order, or null if there is none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private String shop(String key) {
        com.google.gson.JsonObject s = server.state().row("shops", 1);
        // A missing key reads as an empty string, so a shop with no stored notice still compares
        // without failing.
        return s.has(key) ? s.get(key).getAsString() : "";
    }
}
