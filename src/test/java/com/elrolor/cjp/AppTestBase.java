package com.elrolor.cjp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elrolor.cjp.common.manager.DatabaseManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.config.UrlConstants;
import com.elrolor.cjp.main.view.LoginActivity;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.network.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.util.function.BooleanSupplier;

import cjpserver.StubServer;

/**
 * Runs the app under Robolectric (Application and manifest of the app) against a fresh server
 * stand-in on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String BUYER = "13800000001";
    protected static final String SUPPLIER = "13900000002";
    protected static final String PASSWORD = "abc123";

    protected StubServer server;

    @Before
    public void startServerAndPointAppAtIt() throws Exception {
        server = new StubServer(0);
        server.start();
        // statics that a new process starts with (Robolectric keeps them between tests)
        ElroLorApplication.sessionCounter = 0;
        com.netease.nimlib.sdk.NimCloud.reset();
        ReflectionHelpers.setStaticField(com.elrolor.cjp.common.manager.RxBus.class, "instance", null);
        ReflectionHelpers.setStaticField(com.elrolor.cjp.utils.ToastUtil.class, "lastToastMessage", null);
        // xUtils' @Event drops a tap within 300 ms of the last one; the clock restarts with each test
        ReflectionHelpers.setStaticField(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        // xUtils keeps the first test's Application in a static
        ReflectionHelpers.setStaticField(x.Ext.class, "app", RuntimeEnvironment.getApplication());
        String url = server.baseUrl().replaceAll("/$", "");
        UrlConstants.serverUrl = url;
        ApiClient.setBaseUrl(url);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        if (DatabaseManager.getInstance().getDb() != null) {
            DatabaseManager.getInstance().getDb().close();
        }
    }

    /** Runs the main looper until the condition holds (server calls answer on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The next activity the given one started, after waiting for it. */
    protected static Intent nextStarted(Activity from) throws InterruptedException {
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Logs in the way a user does: LoginPhoneActivity (extra "type") → 下一步 → LoginActivity → 登录.
     * Returns the LoginActivity once the token is stored; what it started is still to be read.
     */
    protected LoginActivity loginThroughScreens(String phone, String password, int type) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        String oldToken = UserPrefs.getInstance().getToken();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginPhoneActivity.class).putExtra("type", type);
        LoginPhoneActivity phoneScreen = Robolectric.buildActivity(LoginPhoneActivity.class, start).setup().get();
        ((EditText) phoneScreen.findViewById(R.id.et_phone)).setText(phone);
        phoneScreen.findViewById(R.id.tv_next).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(phoneScreen)).setup().get();
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        waitFor("the login's token", () -> {
            String token = UserPrefs.getInstance().getToken();
            return !token.isEmpty() && !token.equals(oldToken);
        });
        return login;
    }
}
