/*
 * Base for the app's Robolectric tests. Before each test it starts a StubServer on a port the
 * server picks, resets statics the app keeps between tests, and points UrlConstants and ApiClient
 * at the server; after each test it stops the server and closes the database. The helpers drive
 * the UI as a user would (login screens, photo picking and cropping) and use waitFor to run the
 * main looper, because server replies arrive on other threads. View searches go depth first in
 * child order, so "first" means first in that order.
 */
package com.elrolor.cjp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.common.manager.DatabaseManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.config.UrlConstants;
import com.elrolor.cjp.main.view.LoginActivity;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.network.ApiClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cjpserver.StubServer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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
        // Port 0 leaves the choice of port to the server; the URL used below is then read back
        // from baseUrl instead of being built here.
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
        // -Dcjp.serverUrl=... points the app at a server stand-in started on its own (README)
        String url = System.getProperty("cjp.serverUrl", server.baseUrl().replaceAll("/$", ""));
        // The constant and ApiClient get the same URL, so requests made through either reach the
        // same server.
        UrlConstants.serverUrl = url;
        ApiClient.setBaseUrl(url);
    }

    @After
    public void stopServer() throws Exception {
        // The database is closed so the next test does not reuse an open connection through the
        // DatabaseManager singleton.
        server.stop();
        if (DatabaseManager.getInstance().getDb() != null) {
            DatabaseManager.getInstance().getDb().close();
        }
    }

    /** Runs the main looper until the condition holds (server calls answer on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 s of real time, not of the looper's clock, because the awaited work
        // runs on real threads.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            // idle() runs only tasks that are due on the main looper's clock; the short sleep
            // gives other threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The next activity the given one started, after waiting for it. */
    protected static Intent nextStarted(Activity from) throws InterruptedException {
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        // peek only waits without taking anything; get then removes the intent from the queue, so
        // each started activity is returned only once.
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Logs in the way a user does: LoginPhoneActivity (extra "type") → 下一步 → LoginActivity → 登录.
     * Returns the LoginActivity once the token is stored; what it started is still to be read.
     */
    protected LoginActivity loginThroughScreens(String phone, String password, int type) throws InterruptedException {
        // Clears intents queued by earlier steps so that nextStarted below finds the phone
        // screen's start of LoginActivity and nothing older.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // an earlier phone screen finished but was never destroyed here, so its count is dropped
        ElroLorApplication.sessionCounter = 0;
        // Kept so that the wait below needs a new token and is not met by one left from an earlier
        // login in the same test.
        String oldToken = UserPrefs.getInstance().getToken();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginPhoneActivity.class).putExtra("type", type);
        LoginPhoneActivity phoneScreen = Robolectric.buildActivity(LoginPhoneActivity.class, start).setup().get();
        ((EditText) phoneScreen.findViewById(R.id.et_phone)).setText(phone);
        phoneScreen.findViewById(R.id.tv_next).performClick();
        // The intent the phone screen actually started builds the login screen, so every extra it
        // added reaches LoginActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(phoneScreen)).setup().get();
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        waitFor("the login's token", () -> {
            String token = UserPrefs.getInstance().getToken();
            // Times out after 15 s if no new, non-empty token is stored.
            return !token.isEmpty() && !token.equals(oldToken);
        });
        return login;
    }

    /**
     * One client serves all postForm calls of this test instance.
     */
    private final OkHttpClient http = new OkHttpClient();

    /**
     * Posts a form (name, value, name, value, ...) straight to the server stand-in, with the token
     * as elrolor_token when there is one; asserts the JSON envelope's status is 1 and returns it.
     */
    protected JsonObject postForm(String token, String path, String... form) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        // Names and values alternate, so form needs an even length; with an odd length, reading
        // the value of the last name throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < form.length; i += 2) b.add(form[i], form[i + 1]);
        Request.Builder rq = new Request.Builder().url(server.baseUrl() + path).post(b.build());
        if (token != null) rq.header("elrolor_token", token);
        // execute() blocks the test thread until the reply comes, so no looper work is needed
        // here, unlike the app's own requests.
        JsonObject res = JsonParser.parseString(http.newCall(rq.build()).execute().body().string()).getAsJsonObject();
        // The whole reply is the failure message, so a rejected call shows the server's answer.
        assertEquals(res.toString(), 1, res.get("status").getAsInt());
        return res;
    }

    /** Logs in over HTTP (password abc123, as the app sends it) and returns the token. */
    protected String loginTokenOverHttp(String phone) throws Exception {
        return postForm(null, "v1/account/login", "phone_", phone, "password_", "e9a5b934db6905019371cfe0d9a9ede8")
                .getAsJsonObject("data").get("token_").getAsString();
    }

    /** Waits until the latest toast reads exactly the text; on time-out names the last toast. */
    protected static void waitForLatestToast(String text) throws InterruptedException {
        try {
            // the buyer home applies the push settings a second after it opens and toasts 设置成功,
            // which may come after the toast awaited
            waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast())
                    || "设置成功".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.showedToast(text));
        } catch (AssertionError e) {
            // Rethrows with the text of the last toast, which tells a wrong message apart from no
            // message at all.
            throw new AssertionError(e.getMessage() + ", the last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper, then tells whether a toast with this text was shown. */
    protected static boolean wasToasted(String message) {
        // Toasts still queued on the main looper are shown before the check.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.showedToast(message);
    }

    /** Runs the main looper for the given time of its clock. */
    protected static void idleMainLooperFor(long ms) {
        // Moves the looper's clock forward without sleeping, so delayed tasks such as countdowns
        // run at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Waits for the activity started from the given one for an explicit intent of the class,
     * skipping others (and implicit ones); with a null class, for a dial intent.
     */
    protected static Intent startedActivityOf(Activity from, Class<?> cls) throws InterruptedException {
        while (true) {
            // Each round takes one started intent off the queue, so skipped intents are lost; if
            // nothing matches, the loop ends in waitFor's time-out.
            Intent i = nextStarted(from);
            // With a null class only dial intents match; otherwise the intent needs an explicit
            // component with exactly this class name, and a subclass does not match.
            if (cls == null ? Intent.ACTION_DIAL.equals(i.getAction())
                    : i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        }
    }

    /** All views of the type in the tree, the root first, depth first. */
    protected static <T extends View> List<T> viewsOfType(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // The root is checked before its children, so the list comes out in pre-order.
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(viewsOfType(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** Adds the view and all views under it to out, depth first. */
    protected static void collectViews(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectViews(((ViewGroup) v).getChildAt(i), out);
    }

    /** The first view of that type at or below v, depth first. */
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A shown view with that id in any window (popups included). */
    protected static View windowView(int id) {
        try {
            // Reads the window manager's list of root views by reflection, so dialogs and popups
            // are searched as well as activity windows.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.util.List<View> roots = org.robolectric.util.ReflectionHelpers.getField(global, "mViews");
            // Iterates over a copy, so windows opened or closed during the loop cannot break it;
            // the first root holding the id wins.
            for (View r : new java.util.ArrayList<>(roots)) {
                View v = r.findViewById(id);
                if (v != null) return v;
            }
            return null;
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    /** The first TextView in the tree whose text equals the given one (shown or not), or null. */
    protected static View viewWithExactText(View root, String text) {
        List<View> all = new ArrayList<>();
        collectViews(root, all);
        // The match is on exact text, and hidden views count too.
        for (View v : all) if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        return null;
    }

    /** The first shown TextView in the tree whose text contains the given one, or null. */
    protected static View shownTextContaining(View v, String text) {
        // isShown needs the view and every parent to be visible, so a matching view in a hidden
        // branch is skipped.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shownTextContaining(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The view itself or its nearest parent that has a click listener. */
    protected static View clickableParent(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** The row (direct child of a RecyclerView) that holds the view. */
    protected static View recyclerRowOf(View text) {
        View row = text;
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) row = (View) row.getParent();
        // A view that is already a direct child of the RecyclerView comes back unchanged.
        return row;
    }

    /** The first shown TextView in the tree whose text equals the given one, or null. */
    protected static View shownViewWithExactText(View root, String text) {
        List<View> all = new ArrayList<>();
        collectViews(root, all);
        for (View v : all) if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        return null;
    }

    /** The first shown view in the tree with the id, or null. */
    protected static View firstShownWithId(View v, int id) {
        // Both the id and visibility must match, and the first match in pre-order wins.
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = firstShownWithId(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Taps add on host, answers the photo picker with n fresh 40x30 PNGs, confirms the crop screen
     * (确定) and hands its result back to host.
     */
    protected static void pickPhotosThroughClip(Activity host, View add, int n) throws Exception {
        // The add view must start the picker; its intent is then answered directly, so no picker
        // screen is ever built.
        add.performClick();
        Intent pick = nextStarted(host);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            java.io.File f = java.io.File.createTempFile("photo", ".png");
            // Real PNG files, each a new temp file, because their paths are handed to the app as
            // picked photos.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
            paths.add(f.getAbsolutePath());
        }
        // The picked paths go back under select_result, the key the host reads them from.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        Intent clipStart = nextStarted(host);
        com.elrolor.cjp.common.photovideo.view.ClipActivity clip =
                Robolectric.buildActivity(com.elrolor.cjp.common.photovideo.view.ClipActivity.class, clipStart).setup().get();
        shownViewWithExactText(clip.getWindow().getDecorView(), "确定").performClick();
        // The crop screen's own result code and intent are passed on unchanged, so the host sees
        // the same result a real crop would give it.
        shadowOf(host).receiveResult(clipStart, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
    }
}
