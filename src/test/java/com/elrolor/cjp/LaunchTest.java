/*
 * Checks how the launcher's splash screen counts down and routes under the shared setup. On a
 * first start the countdown text goes from 3 to 2 after one second of looper time, and the guide
 * opens after three seconds in all. Once first start is cleared, the splash opens BeginActivity
 * with a hasNew extra.
 */
package com.elrolor.cjp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.main.view.BeginActivity;
import com.elrolor.cjp.main.view.GuideActivity;
import com.elrolor.cjp.main.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher's SplashActivity counts down and routes. */
public class LaunchTest extends AppTestBase {

    @Test
    public void firstStartCountsDownToTheGuide() throws Exception {
        // Confirms that Robolectric created the app's own Application class, which the whole setup
        // depends on.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ElroLorApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView countdown = splash.findViewById(R.id.tv_countdown);
        assertEquals("跳过(3)", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过(2)", countdown.getText().toString());
        // One second plus two makes the three the countdown started from, after which the splash
        // starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterStartChecksTheVersionAndOpensBegin() throws Exception {
        // Cleared before the activity is built, so the splash already sees a later start when it
        // runs.
        UserPrefs.getInstance().setFirstStart(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted(splash);
        assertEquals(BeginActivity.class.getName(), next.getComponent().getClassName());
        // Only the presence of hasNew is checked, not its value.
        assertTrue(next.hasExtra("hasNew"));
    }
}
