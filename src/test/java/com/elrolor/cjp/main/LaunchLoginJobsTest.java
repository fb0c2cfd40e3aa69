/*
 * Drives the app's launch and login screens under Robolectric against a stub server: splash
 * routing by the stored flag and the open-screen banner, the guide pager, BeginActivity's routes
 * and upgrade prompts, phone entry, password login, registration, password reset, the server
 * switch, token refresh and forced logout, the guest login gate and the supplier walkthrough. Each
 * flow chains screens by building the next activity from the intent the previous one started, read
 * through nextStarted or started. Robolectric keeps one started-activity list for the whole app,
 * so drainStarted and allStarted empty it before any step whose start must be told apart from
 * earlier ones. State carries between steps through the UserPrefs singleton, the stub server's
 * state and ElroLorApplication.sessionCounter, which is reset to 0 before each new phone screen is
 * built.
 */
package com.elrolor.cjp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.netease.nimlib.sdk.NimCloud;
import com.elrolor.cjp.main.view.BeginActivity;
import com.elrolor.cjp.main.view.FirstLoadSupperActivity;
import com.elrolor.cjp.main.view.GuideActivity;
import com.elrolor.cjp.main.view.LoginActivity;
import com.elrolor.cjp.main.view.RegisterActivity;
import com.elrolor.cjp.main.view.RegisterActivity2;
import com.elrolor.cjp.main.view.ReplaceApiActivity;
import com.elrolor.cjp.main.view.RestarPassWordActivity;
import com.elrolor.cjp.config.UrlConstants;
import cjpserver.StubServer;
import com.elrolor.cjp.purchases.mine.view.AuthenticationActivity;
import com.elrolor.cjp.supplier.mine.view.NewStoreActivity;
import com.google.gson.JsonObject;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.main.view.SplashActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.goods.view.activity.GoodManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Launch and login jobs. */
public class LaunchLoginJobsTest extends AppTestBase {

    /**
     * Returns the Robolectric application, used as the Context for every UserPrefs call and
     * system-service lookup in these tests.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Gives the target class of an explicit intent; for an intent without a component, such as the
     * ACTION_VIEW ones the upgrade dialog starts, getComponent returns null and this throws, so
     * those are checked through getAction and getDataString instead.
     */
    static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * Runs before each test, so intents left in the shared started list by an earlier test are
     * never taken for this test's next start.
     */
    @Before
    public void freshProcess() {
        drainStarted();
    }

    /** Whether a TextView under v shows exactly text. */
    static boolean shows(View v, String text) {
        // A match needs the exact text and isShown, so a TextView that is hidden, or has a hidden
        // ancestor, does not count; groups are searched depth-first through their children.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        // A leaf that is not a matching TextView, or a group with no matching descendant, ends
        // here as false.
        return false;
    }

    /**
     * Starting at the decor view means the search also covers views outside the content layout.
     */
    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** A tap on a view bound with xUtils' @Event, which drops a click within 300 ms of the last one. */
    static void tap(View v) throws InterruptedException {
        // Sleeping 320 ms leaves a 20 ms margin over the 300 ms window, so each tap counts even
        // right after an earlier click; a bare performClick could be dropped.
        Thread.sleep(320);
        v.performClick();
    }

    /** Forgets the activities started so far (Robolectric keeps one list for the whole app). */
    static void drainStarted() {
        // Idling first lets starts posted by pending main-looper messages reach the list before it
        // is emptied.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one intent and returns null once the list is empty, so the empty loop
        // body is all that is needed.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    /** Starts Splash on a later start and lets the countdown run out. */
    private Intent launchAndWait() throws InterruptedException {
        // Emptying the list first makes the intent returned below the splash's own start rather
        // than one left by earlier steps.
        drainStarted();
        // setup() takes the splash through create, start and resume, so its countdown is scheduled
        // on the main looper.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by three seconds, running the countdown's posted steps;
        // the splash then starts its next screen, which nextStarted reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return nextStarted(splash);
    }

    @Test
    public void adTapOpensTheGoodsAndFlagsRouteLaterStarts() throws Exception {
        // With first start off, the splash skips the guide and routes by its banner or the stored
        // flag.
        UserPrefs.getInstance().setFirstStart(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The banner is read by reflection on the private field name, so renaming adBanner breaks
        // this wait.
        waitFor("the open-screen banner", () -> ReflectionHelpers.getField(splash, "adBanner") != null);
        splash.findViewById(R.id.iv_avatar).performClick();
        Intent main = nextStarted(splash);
        assertEquals(PurchasesMainActivity.class.getName(), cls(main));
        // The purchases screen is built from the splash's intent, and what the banner tap put in
        // it makes that screen start GoodsDetailActivity itself.
        Activity purchases = Robolectric.buildActivity(PurchasesMainActivity.class, main).setup().get();
        Intent detail = nextStarted(purchases);
        assertEquals(GoodsDetailActivity.class.getName(), cls(detail));
        assertEquals(1L, detail.getLongExtra("goodsId", 0));
        // The stub server's click count on banner row 1 must reach exactly 1, so the tap is
        // reported once.
        waitFor("the open-banner click", () -> server.state().row("banners", 1).get("count_").getAsLong() == 1);

        // PurchasesMainActivity set flag 1: the next start goes straight to it
        assertEquals(PurchasesMainActivity.class.getName(), cls(launchAndWait()));

        // a supplier logged in through the app: flag -1 → automatic login → SupplierMainActivity
        Intent supplierMain = nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 1));
        // The supplier home is built before the flag is read, so the value checked is the one in
        // force once it has started.
        Robolectric.buildActivity(SupplierMainActivity.class, supplierMain).setup();
        assertEquals(-1L, UserPrefs.getInstance().getLong(app(), "flag", 0));
        // With flag -1 the splash opens LoginPhoneActivity with type 1 and auto true, not the
        // supplier home.
        Intent auto = launchAndWait();
        assertEquals(LoginPhoneActivity.class.getName(), cls(auto));
        assertEquals(1, auto.getIntExtra("type", 0));
        assertTrue(auto.getBooleanExtra("auto", false));
        // Reset as in typePhone, because phone screens built earlier were finished but not
        // destroyed here.
        ElroLorApplication.sessionCounter = 0;
        Activity phone = Robolectric.buildActivity(LoginPhoneActivity.class, auto).setup().get();
        // The automatic login uses the stored session and moves straight on to
        // SupplierMainActivity without any typing.
        assertEquals(SupplierMainActivity.class.getName(), cls(nextStarted(phone)));
    }

    @Test
    public void offlineLaunchDropsTheLoginAndOpensBegin() throws Exception {
        UserPrefs.getInstance().setFirstStart(false);
        UserPrefs prefs = UserPrefs.getInstance();
        // A full session with flag 1 is stored so the test can show every part of it is dropped
        // when the network is missing.
        prefs.saveString(app(), "token", "t");
        prefs.saveLong(app(), "store_id", 1);
        prefs.saveString(app(), "nick_name", "n");
        prefs.saveLong(app(), "flag", 1);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent next = launchAndWait();
        // Even with flag 1, which otherwise routes to PurchasesMainActivity, the offline splash
        // sends the user to BeginActivity.
        assertEquals(BeginActivity.class.getName(), cls(next));
        assertEquals("网络无法连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString(app(), "token"));
        assertNull(prefs.getString(app(), "nick_name"));
        // store_id is checked on the raw preferences file because a getLong default could not tell
        // a removed key from a stored 0.
        assertFalse(app().getSharedPreferences("CJP", 0).contains("store_id"));
        assertEquals(0L, prefs.getLong(app(), "flag", 0));
    }

    @Test
    public void guideSwipesFivePagesAndStartsBegin() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        LinearLayout dots = guide.findViewById(R.id.ll);
        // A disabled dot marks the current page, so on page 0 only the first dot is disabled.
        assertFalse(dots.getChildAt(0).isEnabled());
        // Pages 1 to 4 complete the five guide pages; each step checks that the new dot is
        // disabled and the previous one enabled again.
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page);
            // Idling lets the pager's page-change callback run before the dots are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dots.getChildAt(page).isEnabled());
            assertTrue(dots.getChildAt(page - 1).isEnabled());
        }
        // out-of-range and repeated positions leave the dots as they are
        guide.onPageSelected(5);
        guide.onPageSelected(-1);
        guide.onPageSelected(4);
        // Dot 4 stays the only disabled one, exactly as after the swipe to the last page.
        assertFalse(dots.getChildAt(4).isEnabled());
        for (int i = 0; i < 4; i++) assertTrue(dots.getChildAt(i).isEnabled());

        // The start button opens BeginActivity, finishes the guide and clears first start, so a
        // later launch also lands on BeginActivity.
        guide.findViewById(R.id.btn_start).performClick();
        assertEquals(BeginActivity.class.getName(), cls(nextStarted(guide)));
        assertTrue(guide.isFinishing());
        assertFalse(UserPrefs.getInstance().isFirstStart());
        assertEquals(BeginActivity.class.getName(), cls(launchAndWait()));
    }

    @Test
    public void beginOpensTheSupplierLoginOrTheBuyerSide() throws Exception {
        BeginActivity begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
        // Right after the tap the supplier button is no longer clickable, which keeps a second tap
        // from opening a second login screen.
        tap(begin.findViewById(R.id.btn_supplier));
        assertFalse("a second tap starts nothing", begin.findViewById(R.id.btn_supplier).isClickable());
        Intent login = nextStarted(begin);
        assertEquals(LoginPhoneActivity.class.getName(), cls(login));
        assertEquals(1, login.getIntExtra("type", 0));
        // The supplier route sends type 1 with auto true, the same extras the splash uses for the
        // automatic login.
        assertTrue(login.getBooleanExtra("auto", false));
        Activity phone = Robolectric.buildActivity(LoginPhoneActivity.class, login).setup().get();
        assertTrue(shows(phone, "输入手机号"));

        // A fresh BeginActivity is built for each route because the first one has already started
        // a screen and disabled its supplier button.
        BeginActivity begin2 = Robolectric.buildActivity(BeginActivity.class).setup().get();
        tap(begin2.findViewById(R.id.btn_purchases));
        assertEquals(PurchasesMainActivity.class.getName(), cls(nextStarted(begin2)));
        assertTrue(begin2.isFinishing());

        BeginActivity begin3 = Robolectric.buildActivity(BeginActivity.class).setup().get();
        // Five back-to-back clicks on tv_click_purchases, without tap's pause, also open the buyer
        // side and finish the screen.
        for (int i = 0; i < 5; i++) begin3.findViewById(R.id.tv_click_purchases).performClick();
        assertEquals(PurchasesMainActivity.class.getName(), cls(nextStarted(begin3)));
        assertTrue(begin3.isFinishing());
    }

    /** Opens BeginActivity without extras and waits for its own version check. */
    private BeginActivity beginAfterItsCheck() throws InterruptedException {
        // Blanking the key first means the wait below only ends once this screen's check has
        // written a version.
        UserPrefs.getInstance().saveString(app(), "new_version", "");
        BeginActivity begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
        waitFor("the version check", () -> !UserPrefs.getInstance().getString(app(), "new_version").isEmpty());
        return begin;
    }

    @Test
    public void newerVersionIsOfferedUntilIgnoredAndAForcedOneOnlyUpgrades() throws Exception {
        UserPrefs.getInstance().setFirstStart(false);
        // Version 1.10.0 is published as optional; the splash passes hasNew, and BeginActivity
        // built from that intent shows the prompt with the release note.
        server.state().publishVersion("android", "1.10.0", "http://dl.example/cjp.apk", false, "修复若干问题");
        Intent toBegin = launchAndWait();
        assertTrue(toBegin.getBooleanExtra("hasNew", false));
        Robolectric.buildActivity(BeginActivity.class, toBegin).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(shows(d.getWindow().getDecorView(), "新版本提示"));
        assertTrue(shows(d.getWindow().getDecorView(), "修复若干问题"));
        // The left button ignores the update: the dialog closes and update_tip is filled in, which
        // holds back the prompt on later checks.
        d.findViewById(R.id.but_left).performClick();
        assertFalse(d.isShowing());
        assertFalse(UserPrefs.getInstance().getString(app(), "update_tip").isEmpty());
        beginAfterItsCheck();
        assertEquals("ignored today: no second prompt", d, ShadowDialog.getLatestDialog());

        // Clearing update_tip lets the optional prompt show again on the next check.
        UserPrefs.getInstance().saveString(app(), "update_tip", "");
        BeginActivity begin = beginAfterItsCheck();
        // The right button starts an ACTION_VIEW intent whose data is the published download
        // address.
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        Intent view = nextStarted(begin);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://dl.example/cjp.apk", view.getDataString());

        // Republishing the same version as forced changes the dialog: the left button is gone and
        // it cannot be cancelled, so upgrading is the only choice left.
        server.state().publishVersion("android", "1.10.0", "http://dl.example/cjp.apk", true, "必须升级");
        beginAfterItsCheck();
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        assertEquals(View.GONE, forced.findViewById(R.id.but_left).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void aNonHttpDownloadOpensTheStorePage() throws Exception {
        // A download address that is not http makes the right button open the fixed store page
        // instead of the published address.
        server.state().publishVersion("android", "2.0", "ftp://x", false, "");
        BeginActivity begin = beginAfterItsCheck();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        assertEquals("http://www.store.example", nextStarted(begin).getDataString());
    }

    /** LoginPhoneActivity of the given type with a typed phone number, 下一步 tapped. */
    private LoginPhoneActivity typePhone(int type, String phone) {
        ElroLorApplication.sessionCounter = 0; // earlier phone screens finished but were not destroyed here
        // auto is true only for type 1, matching BeginActivity's supplier route; other types open
        // the screen as a plain entry.
        Intent start = new Intent(app(), LoginPhoneActivity.class).putExtra("type", type).putExtra("auto", type == 1);
        LoginPhoneActivity screen = Robolectric.buildActivity(LoginPhoneActivity.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        // The click returns at once; the screen's answer, a toast or a start, is read by the
        // caller after idling or through nextStarted.
        screen.findViewById(R.id.tv_next).performClick();
        return screen;
    }

    @Test
    public void phoneEntryOpensLoginOrRegistrationAndBackReturnsToBegin() throws Exception {
        // A known number opens LoginActivity; its type travels under the key "tpye", so reading
        // "type" would only give the default.
        Intent login = nextStarted(typePhone(1, SUPPLIER));
        assertEquals(LoginActivity.class.getName(), cls(login));
        assertEquals(SUPPLIER, login.getStringExtra("phone"));
        assertEquals(1, login.getIntExtra("tpye", 0));

        // An unknown number opens RegisterActivity, with its type under "type", and the stub
        // server has recorded an SMS code for it.
        Intent register = nextStarted(typePhone(1, "13700000003"));
        assertEquals(RegisterActivity.class.getName(), cls(register));
        assertEquals("13700000003", register.getStringExtra("phone"));
        assertEquals(1, register.getIntExtra("type", 0));
        assertTrue(server.lastSmsCode("13700000003") != null);

        // With flag -1, as after a supplier login, back on the auto phone screen returns to
        // BeginActivity and sets the flag to 0.
        UserPrefs.getInstance().saveLong(app(), "flag", -1);
        ElroLorApplication.sessionCounter = 0;
        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class,
                new Intent(app(), LoginPhoneActivity.class).putExtra("type", 1).putExtra("auto", true)).setup().get();
        phone.onBackPressed();
        assertEquals(BeginActivity.class.getName(), cls(nextStarted(phone)));
        assertEquals(0L, UserPrefs.getInstance().getLong(app(), "flag", 0));
    }

    @Test
    public void phoneNumbersAreCheckedBeforeAnyCall() throws Exception {
        // Each case pairs typed input with the expected toast: an empty field, ten digits, and
        // eleven digits beginning 12 that the format check still refuses.
        String[][] cases = {{"", "请输入手机号"}, {"1380000000", "手机号码格式不正确"}, {"12345678901", "请输入正确的手机号码"}};
        for (String[] c : cases) {
            LoginPhoneActivity screen = typePhone(3, c[0]);
            // One idle is enough for the toast, and no start follows, so the number never gets
            // past the screen's own checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void passwordLoginStoresTheSessionAndRoutesByType() throws Exception {
        // Subscribing before any login collects every bus event type sent during both logins.
        List<Integer> bus = new ArrayList<>();
        RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(b -> bus.add(b.type));
        LoginActivity login = loginThroughScreens(SUPPLIER, PASSWORD, 1);
        Intent next = nextStarted(login);
        assertEquals(SupplierMainActivity.class.getName(), cls(next));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        UserPrefs p = UserPrefs.getInstance();
        assertEquals(SUPPLIER, p.getString(app(), "phone"));
        assertEquals(2L, p.getUserId());
        assertEquals(1L, p.getStoreId());
        assertFalse(p.getString(app(), "refesh_token").isEmpty());
        // The IM login completes asynchronously, so the current account is polled rather than read
        // at once.
        waitFor("the NIM login", () -> "1_2_chat_shop".equals(NimCloud.currentAccount())); // the shop's IM account
        assertEquals("1_2_chat_shop", p.getAccount().acc_id);

        // The stored token is removed so the buyer's login does not start with the supplier's
        // session.
        UserPrefs.getInstance().remove(app(), "token");
        // The type-3 buyer login sends bus event 128 and finishes instead of the supplier's home
        // start, and its IM account differs from the shop's.
        LoginActivity buyer = loginThroughScreens(BUYER, PASSWORD, 3);
        waitFor("RxBus 128", () -> bus.contains(128));
        assertTrue(buyer.isFinishing());
        waitFor("the buyer's NIM login", () -> "cjp1".equals(NimCloud.currentAccount()));
    }

    @Test
    public void shortOrWrongPasswordsLogNobodyIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(typePhone(3, BUYER))).setup().get();
        EditText pw = login.findViewById(R.id.et_password);
        // "abc12" has five characters, short of the six required, and one idle is enough for its
        // toast.
        pw.setText("abc12");
        login.findViewById(R.id.tv_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入6位以上长度的密码", ShadowToast.getTextOfLatestToast());
        // A long enough but wrong password reaches the stub server, whose refusal is awaited as a
        // toast.
        pw.setText("wrong-password");
        login.findViewById(R.id.tv_login).performClick();
        waitFor("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt stores a token or starts a screen.
        assertNull(UserPrefs.getInstance().getString(app(), "token"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Phone entry → RegisterActivity for a new phone; returns it. */
    private RegisterActivity registerScreen(int type, String phone) throws InterruptedException {
        // The phone must be unknown to the stub server, otherwise typePhone's next start is for
        // LoginActivity, not RegisterActivity.
        return Robolectric.buildActivity(RegisterActivity.class, nextStarted(typePhone(type, phone))).setup().get();
    }

    private RegisterActivity2 secondStep(RegisterActivity first, String code, String invite) throws InterruptedException {
        ((EditText) first.findViewById(R.id.et_code)).setText(code);
        ((EditText) first.findViewById(R.id.et_names)).setText(invite);
        // Next starts RegisterActivity2 only when the typed code passes the screen's check.
        first.findViewById(R.id.tv_next).performClick();
        return Robolectric.buildActivity(RegisterActivity2.class, nextStarted(first)).setup().get();
    }

    private Intent submit(RegisterActivity2 second, String nick, String pw) throws InterruptedException {
        ((EditText) second.findViewById(R.id.et_name)).setText(nick);
        ((EditText) second.findViewById(R.id.et_password)).setText(pw);
        // Finishing the second step registers and logs in; the returned intent is the screen
        // chosen for the new account's type.
        second.findViewById(R.id.tv_finish).performClick();
        return nextStarted(second);
    }

    @Test
    public void registrationCreatesTheAccountAndLogsIn() throws Exception {
        String buyer = "13700000003";
        RegisterActivity first = registerScreen(3, buyer);
        // Right after setup the resend label already shows a running countdown at 59 seconds.
        assertEquals("重发验证码(59s)", ((TextView) first.findViewById(R.id.tv_number)).getText().toString());
        // The SMS code is read back from the stub server, and the supplier's phone is typed as the
        // invite.
        Intent auth = submit(secondStep(first, server.lastSmsCode(buyer), SUPPLIER), "新买家", PASSWORD);
        assertEquals(AuthenticationActivity.class.getName(), cls(auth));
        assertTrue(auth.getBooleanExtra("fromRegister", false));
        JsonObject row = server.state().row("users", server.state().userId(buyer));
        assertEquals("新买家", row.get("nickname_").getAsString());
        // The invite typed in the first step is stored in code_; source_ is J for this type-3
        // registration and G for the type-1 one below.
        assertEquals(SUPPLIER, row.get("code_").getAsString());
        assertEquals("J", row.get("source_").getAsString());
        assertFalse(PASSWORD.equals(row.get("password_").getAsString()));
        assertEquals(buyer, UserPrefs.getInstance().getString(app(), "phone"));

        String supplier = "13700000004";
        // A supplier registration with no invite goes on to NewStoreActivity, carrying id 1 and a
        // store name.
        Intent store = submit(secondStep(registerScreen(1, supplier), server.lastSmsCode(supplier), ""), "新供应商", PASSWORD);
        assertEquals(NewStoreActivity.class.getName(), cls(store));
        assertEquals(1L, store.getLongExtra("id", 0));
        assertEquals("杭州四季青", store.getStringExtra("name"));
        assertEquals("G", server.state().row("users", server.state().userId(supplier)).get("source_").getAsString());

        // Dropping the token and resetting the counter lets the new buyer log in again through the
        // screens with the password chosen at registration.
        UserPrefs.getInstance().remove(app(), "token");
        ElroLorApplication.sessionCounter = 0;
        loginThroughScreens(buyer, PASSWORD, 3);
        assertEquals(buyer, UserPrefs.getInstance().getString(app(), "phone"));
    }

    @Test
    public void shortCodeOrEmptyNicknameIsRefused() throws Exception {
        RegisterActivity first = registerScreen(3, "13700000003");
        ((EditText) first.findViewById(R.id.et_code)).setText("123");
        // A three-digit code is refused with a toast; the valid code then takes the same screen on
        // to the second step.
        first.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入4位长度的验证码", ShadowToast.getTextOfLatestToast());
        RegisterActivity2 second = secondStep(first, server.lastSmsCode("13700000003"), "");
        ((EditText) second.findViewById(R.id.et_password)).setText(PASSWORD);
        // With the nickname left empty but a password given, finish is refused with a toast and
        // nothing starts.
        second.findViewById(R.id.tv_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    /** LoginActivity for the supplier → 忘记密码 → RestarPassWordActivity. */
    private RestarPassWordActivity resetScreen() throws InterruptedException {
        // The supplier number is known, so typePhone leads to LoginActivity, whose forgot-password
        // view opens the reset screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(typePhone(1, SUPPLIER))).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        Intent reset = nextStarted(login);
        assertEquals(RestarPassWordActivity.class.getName(), cls(reset));
        RestarPassWordActivity screen = Robolectric.buildActivity(RestarPassWordActivity.class, reset).setup().get();
        // The reset screen arrives with the phone already filled in and the field locked.
        assertEquals(SUPPLIER, ((EditText) screen.findViewById(R.id.et_phone_number)).getText().toString());
        assertFalse(screen.findViewById(R.id.et_phone_number).isEnabled());
        screen.findViewById(R.id.tv_send_number).performClick();
        // The wait ends on the sent toast, after which the stub server's lastSmsCode gives the
        // code to type.
        waitFor("the reset code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        RestarPassWordActivity screen = resetScreen();
        ((EditText) screen.findViewById(R.id.et_code)).setText(server.lastSmsCode(SUPPLIER));
        ((EditText) screen.findViewById(R.id.et_password)).setText("xyz789");
        // A valid code and the six-character new password send the user back to LoginActivity for
        // the same phone.
        screen.findViewById(R.id.tv_sure).performClick();
        Intent login = nextStarted(screen);
        assertEquals(LoginActivity.class.getName(), cls(login));
        assertEquals(SUPPLIER, login.getStringExtra("phone"));

        // The old password is tried first to show it is refused; the full flow then logs in with
        // the new one.
        LoginActivity old = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) old.findViewById(R.id.et_password)).setText(PASSWORD);
        old.findViewById(R.id.tv_login).performClick();
        waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Reset because the phone screens built earlier in this test were finished but not
        // destroyed.
        ElroLorApplication.sessionCounter = 0;
        loginThroughScreens(SUPPLIER, "xyz789", 1);
    }

    @Test
    public void aTwoDigitCodeIsRefused() throws Exception {
        RestarPassWordActivity screen = resetScreen();
        ((EditText) screen.findViewById(R.id.et_code)).setText("12");
        ((EditText) screen.findViewById(R.id.et_password)).setText("xyz789");
        // Two digits are refused with the reset screen's own toast, and nothing starts.
        screen.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入四位数验证码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void hiddenScreenSwitchesTheServer() throws Exception {
        // A second stub server is started so the switch can be proven by where a later call lands.
        StubServer second = new StubServer(0);
        second.start();
        // The finally block stops the second server even when an assertion fails, so it does not
        // outlive the test.
        try {
            BeginActivity begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
            // Eight clicks on tv_click open ReplaceApiActivity.
            for (int i = 0; i < 8; i++) begin.findViewById(R.id.tv_click).performClick();
            Intent replace = nextStarted(begin);
            assertEquals(ReplaceApiActivity.class.getName(), cls(replace));
            ReplaceApiActivity screen = Robolectric.buildActivity(ReplaceApiActivity.class, replace).setup().get();
            String url2 = "http://127.0.0.1:" + second.port();
            ((EditText) screen.findViewById(R.id.et_api)).setText("当前URL: " + url2 + " ");
            // The typed text has a label before the address and a trailing space, yet serverUrl
            // and the stored URL both end up as the bare address, so the screen keeps only the
            // address part.
            screen.findViewById(R.id.but_api).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("切换成功!", ShadowToast.getTextOfLatestToast());
            assertEquals(url2, UrlConstants.serverUrl);
            assertEquals(url2, UserPrefs.getInstance().getUrl());

            // the next screen's calls reach the second server
            typePhone(1, "13700000005");
            // Only the second server has a code for the new number, so typePhone's registration
            // call went there.
            waitFor("the registration code on the second server", () -> second.lastSmsCode("13700000005") != null);
            assertNull(server.lastSmsCode("13700000005"));
        } finally {
            second.stop();
        }
    }

    /** Every activity started so far, oldest first; the list is emptied. */
    static List<Intent> allStarted() {
        // Idling first lets pending starts reach the list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> all = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) all.add(0, i);
        // Each call hands back the most recent start, so inserting at index 0 leaves the list
        // oldest-first.
        return all;
    }

    static Intent started(Class<?> c) {
        // Returns the oldest start of class c, or null; the rest of the batch is discarded too, so
        // a later call only sees starts made after this one.
        for (Intent i : allStarted()) if (c.getName().equals(cls(i))) return i;
        return null;
    }

    /** The supplier logged in through the phone entry and the password login, sitting on SupplierMainActivity. */
    private SupplierMainActivity supplierHome() throws InterruptedException {
        // Type 1 takes the supplier path, ending with a start of SupplierMainActivity.
        Intent main = nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 1));
        return Robolectric.buildActivity(SupplierMainActivity.class, main).setup().get();
    }

    /** 商品管理 in the shop grid; returns the goods manager once its on-sale list is asked for. */
    private GoodManagerActivity openGoodsManager(SupplierMainActivity home) throws InterruptedException {
        // The list is emptied first so started below sees only the grid's start, not intents from
        // the login or an earlier visit.
        drainStarted();
        GridView grid = find(home.getWindow().getDecorView(), GridView.class);
        // Position 1 with id 1 is the goods-manager item; no item view is passed because the click
        // is simulated on the grid itself.
        grid.performItemClick(null, 1, 1);
        Intent goods = started(GoodManagerActivity.class);
        assertTrue(goods != null);
        return Robolectric.buildActivity(GoodManagerActivity.class, goods).setup().get();
    }

    private int calls(String pathPart) {
        // The request list is read while holding its lock; every request whose text contains
        // pathPart counts, so a fragment such as "/supply/" covers each call under that path.
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(r -> r.contains(pathPart)).count();
        }
    }

    @Test
    public void expiredTokenIsRefreshedAndALoginElsewhereEndsTheSession() throws Exception {
        // Access tokens last two seconds for this login, so the 2100 ms sleep below lets the first
        // token expire.
        server.state().accessSeconds = 2;
        SupplierMainActivity home = supplierHome();

        String firstToken = UserPrefs.getInstance().getToken();
        Thread.sleep(2100);
        // Tokens issued from here on get the long lifetime, so the refreshed one stays valid for
        // the rest of the test.
        server.state().accessSeconds = 7200;
        // The count before opening the goods manager is the baseline; a higher count afterwards
        // shows the list call got through after the refresh.
        int listed = calls("/supply/");
        openGoodsManager(home);
        waitFor("the goods list after the refresh", () -> calls("/supply/") > listed);
        assertTrue(calls("v1/account/refreshToken") >= 1);
        assertFalse(firstToken.equals(UserPrefs.getInstance().getToken()));

        // the same account logs in on another device
        String hash = com.elrolor.cjp.utils.StringUtils.encrypt(PASSWORD).toLowerCase();
        // A login for the same account with device "other" is posted straight to the stub server
        // with the password in the encrypt-then-lowercase form built above; the response is closed
        // unread.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "v1/account/login")
                .post(new FormBody.Builder().add("phone_", SUPPLIER).add("password_", hash).add("device_", "other").build())
                .build()).execute().close();
        // The goods manager's next call is refused after that login, which finishes the home
        // screen, shows the toast and opens LoginPhoneActivity with type 5.
        openGoodsManager(home);
        waitFor("the forced logout", home::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您的账号已在其他设备登录\n如果不是本人操作，请尽快修改密码", ShadowToast.getTextOfLatestToast());
        Intent again = started(LoginPhoneActivity.class);
        assertEquals(5, again.getIntExtra("type", 0));

        Thread.sleep(500); // the goods manager's other refused calls land as well
        // Starts caused by those later refusals are thrown away so nextStarted below sees only the
        // new login's result.
        drainStarted();
        UserPrefs.getInstance().remove(app(), "token");
        ElroLorApplication.sessionCounter = 0;
        // After the forced logout, a full login with type 5 leads back to SupplierMainActivity.
        assertEquals(SupplierMainActivity.class.getName(), cls(nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 5))));
    }

    @Test
    public void aGuestsLoginOnlyCallIsStoppedInTheClient() throws Exception {
        // Only bus events of type 103 are kept, with their content, which here is the
        // not-logged-in message.
        List<Object> bus = new ArrayList<>();
        RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(b -> { if (b.type == 103) bus.add(b.content); });
        BeginActivity begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
        // The buyer button opens PurchasesMainActivity without any login.
        tap(begin.findViewById(R.id.btn_purchases));
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class, nextStarted(begin)).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(1);
        // Waiting for getAccInfo shows the page has made its calls; the starts they caused are
        // then dropped so only the collection tap's start is seen.
        waitFor("the home calls", () -> calls("v1/user/getAccInfo") > 0);
        drainStarted();
        main.findViewById(R.id.tv_shop_collection).performClick();
        waitFor("RxBus 103", () -> !bus.isEmpty());
        assertEquals("您还没有登录，请登录后再试", bus.get(0));
        // No call for the favourite shops list reached the server; the tap only produced the bus
        // message and a login screen of type 4.
        assertEquals(0, calls("listShopFavoriteAndOrderBy"));
        Intent login = started(LoginPhoneActivity.class);
        assertEquals(4, login.getIntExtra("type", 0));
        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class, login).setup().get();
        // Back from this type-4 login finishes it without opening BeginActivity, and the market
        // screen stays open.
        phone.onBackPressed();
        assertTrue(phone.isFinishing());
        assertNull("back returns to the market", started(BeginActivity.class));
        assertFalse(main.isFinishing());
    }

    @Test
    public void firstSupplierLoginShowsTheWalkthroughOnce() throws Exception {
        // The first supplier login also starts FirstLoadSupperActivity over the home screen.
        supplierHome();
        Intent overlay = started(FirstLoadSupperActivity.class);
        FirstLoadSupperActivity guide = Robolectric.buildActivity(FirstLoadSupperActivity.class, overlay).setup().get();
        // Each row lists the views expected visible at steps 0 to 3; step 3 shows next1, the
        // button that closes the walkthrough.
        int[][] shown = {{R.id.first_1}, {R.id.second}, {R.id.third, R.id.ll_third}, {R.id.four_1, R.id.four_2, R.id.four_3, R.id.next1}};
        for (int step = 0; step < 4; step++) {
            for (int id : shown[step]) assertEquals(View.VISIBLE, guide.findViewById(id).getVisibility());
            // Back is pressed at every step and never finishes the walkthrough.
            guide.onBackPressed();
            assertFalse(guide.isFinishing());
            // next moves through steps 0 to 2 only; the last step is left through next1.
            if (step < 3) guide.findViewById(R.id.next).performClick();
        }
        guide.findViewById(R.id.next1).performClick();
        assertTrue(guide.isFinishing());
        // Closing stores "FIRST" under flags, and a second SupplierMainActivity then starts no
        // walkthrough.
        assertEquals("FIRST", UserPrefs.getInstance().getString(app(), "flags"));

        Robolectric.buildActivity(SupplierMainActivity.class).setup();
        assertNull(started(FirstLoadSupperActivity.class));
    }
}
