/*
 * Logs the supplier in through the login screens, checks the workspace's first tab label and that
 * each bottom nav item moves the pager, and waits for the region tree and shop flags saved in
 * preferences. It then acts out a relaunch: after its countdown the splash screen starts the phone
 * login screen, which starts the workspace by itself.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.main.view.LoginActivity;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.main.view.SplashActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The supplier logs in through the screens, lands in the four-tab workspace, and a relaunch skips the login. */
public class SupplierWorkspaceTest extends AppTestBase {

    @Test
    public void supplierLogsInAndSwitchesTabs() throws Exception {
        LoginActivity login = loginThroughScreens(SUPPLIER, PASSWORD, 1);
        Intent next = nextStarted(login);
        assertEquals(SupplierMainActivity.class.getName(), next.getComponent().getClassName());
        SupplierMainActivity main = Robolectric.buildActivity(SupplierMainActivity.class, next).setup().get();
        assertEquals("店铺", ((TextView) main.findViewById(R.id.tv_checkbox_text1)).getText().toString());
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        main.findViewById(R.id.ll_nvg_3).performClick();
        // ll_nvg_3 selects page 2: nav items are numbered from 1 and pages from 0.
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.ll_nvg_4).performClick();
        assertEquals(3, pager.getCurrentItem());
        main.findViewById(R.id.ll_nvg_2).performClick();
        assertEquals(1, pager.getCurrentItem());
        waitFor("the region tree", () -> !UserPrefs.getInstance().getString(main, "address_data").isEmpty());
        // flag holds -1 after the supplier's login; the default 0 would mean it was never written.
        assertEquals(-1, UserPrefs.getInstance().getLong(main, "flag", 0));
        waitFor("the shop flags", () -> UserPrefs.getInstance().isStoreInfoLoaded());

        // relaunch: Splash → LoginPhoneActivity (auto) → the workspace, nothing typed
        UserPrefs.getInstance().setFirstStart(false);
        ElroLorApplication.sessionCounter = 0; // a new process: the earlier phone screen is gone
        // Drains every intent still queued on main from the login run.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // past the 3 s countdown (its ticks are each re-posted 1 s after the last ran)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent auto = nextStarted(splash);
        assertEquals(LoginPhoneActivity.class.getName(), auto.getComponent().getClassName());
        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class, auto).setup().get();
        // Nothing is typed: the phone screen goes straight on to the workspace using the session
        // saved by the first login.
        assertEquals(SupplierMainActivity.class.getName(), nextStarted(phone).getComponent().getClassName());
    }
}
