/*
 * Checks two shared widgets on a bare Robolectric activity. A CommonDialogBuilder reused after its
 * first dialog is shown still creates a second dialog that shows. A SpinView that is hidden and
 * then made visible again keeps turning, judged by its private rotation field changing over 200 ms
 * of main-looper time.
 */
package com.elrolor.cjp.widget;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.elrolor.cjp.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The shared dialog builder and the loading spinner, as the screens use them. */
public class WidgetsTest extends AppTestBase {

    @Test
    public void oneBuilderCreatesASecondDialog() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(host)
                .setMessage("确定删除吗？").setLeftText("取消").setRightText("删除");
        builder.create().show();
        CommonDialog second = builder.create();
        second.show();
        assertTrue(second.isShowing());
    }

    @Test
    public void aSpinnerShownAgainTurnsAgain() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpinView spin = new SpinView(host);
        host.setContentView(spin);
        idleMainLooperFor(200);
        spin.setVisibility(View.GONE);
        idleMainLooperFor(200);
        spin.setVisibility(View.VISIBLE);
        // Read right after the view becomes visible again; 200 ms later the value must differ from
        // it by more than 0.001.
        float shown = ReflectionHelpers.getField(spin, "rotation");
        idleMainLooperFor(200);
        assertNotEquals(shown, (float) ReflectionHelpers.getField(spin, "rotation"), 0.001f);
    }
}
