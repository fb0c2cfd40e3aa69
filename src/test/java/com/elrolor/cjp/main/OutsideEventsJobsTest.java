/*
 * Robolectric tests that drive the app from outside its own screens and check where each event
 * leads. The events are a browser deep link into SplashActivity, custom notices that NimCloud
 * delivers to MessageReceiveService, taps on JPush notifications, taps on NIM chat notifications,
 * unread badges and the buyer's conversation list. Most tests first log in through the screens,
 * and tests that need notices then start the service the way Splash does. The intent helpers
 * imported from LaunchLoginJobsTest share one record of started activities, so tests call
 * drainStarted before an action whenever they read the first or next start afterwards.
 */
package com.elrolor.cjp.main;

import static com.elrolor.cjp.main.LaunchLoginJobsTest.allStarted;
import static com.elrolor.cjp.main.LaunchLoginJobsTest.app;
import static com.elrolor.cjp.main.LaunchLoginJobsTest.cls;
import static com.elrolor.cjp.main.LaunchLoginJobsTest.drainStarted;
import static com.elrolor.cjp.main.LaunchLoginJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DatabaseManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.live.view.AudienceActivity;
import com.elrolor.cjp.live.view.LiveDetailActivity;
import com.elrolor.cjp.live.view.LiveListActivity;
import com.elrolor.cjp.main.view.MessageNotificationProcessActivity;
import com.elrolor.cjp.main.view.SystemNotificatioListActivity;
import com.elrolor.cjp.supplier.customer.ChatP2PActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import android.app.Activity;
import org.robolectric.shadows.ShadowDialog;
import com.elrolor.cjp.purchases.mine.view.MyMessageListActivity;
import com.elrolor.cjp.main.bean.SystemNotificationBean;
import com.elrolor.cjp.main.bean.YSMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import android.widget.ListView;
import android.app.Dialog;
import com.elrolor.cjp.main.helper.ExternalOpenParams;
import com.elrolor.cjp.main.view.BeginActivity;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.main.view.SplashActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.sample.SampleDetailActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.customer.OldCustomerAuditActivity;
import com.elrolor.cjp.supplier.mine.view.SupplieSettingActivity;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimCloud;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import cn.jpush.android.api.JPushDelivery;
import cn.jpush.android.api.JPushInterface;

/** Outside events: deep link, notices, pushes, IM. */
public class OutsideEventsJobsTest extends AppTestBase {

    /**
     * Runs before each test. It turns JPush and NIM notifications back on and clears the NIM
     * notification config, because the settings test switches notifications off and the buyer-chat
     * test waits for that config to be set again. It also drops any intents that earlier steps
     * left in the started record.
     */
    @Before
    public void freshProcess() {
        JPushInterface.resumePush(app());
        NimCloud.setNotificationOn(true);
        NimCloud.setNotificationConfig(null);
        UserPrefs.getInstance().setFirstStart(false);
        drainStarted();
    }

    /**
     * Counts the recorded requests whose text contains pathPart, by substring, while holding the
     * list's monitor during the stream. Logging in already makes some of these calls, so tests
     * take a count first and compare against it later rather than checking absolute numbers.
     */
    private int calls(String pathPart) {
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(r -> r.contains(pathPart)).count();
        }
    }

    /** The live link the way a browser hands it to the app. */
    private SplashActivity openLink(String liveId) {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("elrolorcjp://live?liveid=" + liveId + "&roomid=2001&pullurl=127.0.0.1/live/live5"));
        // Setting the class explicitly sends the link straight to SplashActivity, with no
        // resolution against intent filters.
        link.setClass(app(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // Advances the main looper by three seconds of virtual time so Splash's delayed steps run
        // and it starts its next screen before the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void liveLinkOpensTheRoom() throws Exception {
        NimCloud.createRoom("2001", "cjp3", null); // the supplier's live runs on room 2001
        loginThroughScreens(BUYER, PASSWORD, 3);
        drainStarted();
        // Baseline taken after the login, so the assertion below checks that the link itself adds
        // exactly one token refresh.
        int refreshes = calls("v1/account/refreshToken");
        Intent room = nextStarted(openLink("5"));
        assertEquals(AudienceActivity.class.getName(), cls(room));
        assertEquals("2001", room.getStringExtra("ROOM_ID"));
        assertEquals("rtmp://127.0.0.1/live/live5", room.getStringExtra("EXTRA_URL"));
        assertEquals(5L, room.getLongExtra("LIVE_FORECAST_ID", 0));
        assertEquals(refreshes + 1, calls("v1/account/refreshToken"));
        // The view count is read before the room screen opens, and the wait below expects it to
        // rise by exactly one once the buyer is in room 2001.
        int views = server.state().row("lives", 5).get("view_count_").getAsInt();
        Robolectric.buildActivity(AudienceActivity.class, room).setup();
        waitFor("the buyer in the room", () -> NimCloud.roomOnline("2001").contains("cjp1"));
        waitFor("one more view", () -> server.state().row("lives", 5).get("view_count_").getAsInt() == views + 1);

        // without a refresh token: log in first, then the room opens
        UserPrefs.getInstance().remove(app(), "refesh_token");
        // Clears the starts from the first half, so nextStarted returns what the second link
        // opens.
        drainStarted();
        Intent login = nextStarted(openLink("5"));
        assertEquals(LoginPhoneActivity.class.getName(), cls(login));
        // Reset before logging in a second time within the same test, as the other tests that log
        // in again also do.
        ElroLorApplication.sessionCounter = 0;
        // The login screen's own type extra is passed back in, in the slot where other calls pass
        // 3 for the buyer and 1 for the supplier. The login that finishes should then open the
        // room that the link asked for.
        Intent again = nextStarted(loginThroughScreens(BUYER, PASSWORD, login.getIntExtra("type", 0)));
        assertEquals(AudienceActivity.class.getName(), cls(again));
        assertEquals("2001", again.getStringExtra("ROOM_ID"));
    }

    @Test
    public void aBadLiveIdSendsToLoginAndTheLoginStillWorks() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        drainStarted();
        // A non-numeric liveid is expected to send the user to login and to leave no external-open
        // params stored.
        Intent login = nextStarted(openLink("abc"));
        assertEquals(LoginPhoneActivity.class.getName(), cls(login));
        assertNull(ExternalOpenParams.getParams());
        ElroLorApplication.sessionCounter = 0;
        // With the token removed, the second login starts from scratch, and no AudienceActivity
        // may follow it because the bad link's params were dropped.
        UserPrefs.getInstance().remove(app(), "token");
        assertTrue("the login went its own way", loginThroughScreens(BUYER, PASSWORD, 3).isFinishing());
        assertNull(started(AudienceActivity.class));
    }

    /** The service the way Splash's ticks start it, run. */
    private MessageReceiveService startServiceFromSplash() throws InterruptedException {
        // Waits for the NIM login that the earlier screen login started. A Splash built without a
        // link then runs for one virtual second, during which it is expected to start
        // MessageReceiveService. Robolectric only records that start, so the service is built and
        // given onStartCommand by hand with start id 1.
        waitFor("the login's NIM login", () -> NimCloud.currentAccount() != null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageReceiveService.class.getName(), start.getComponent().getClassName());
        MessageReceiveService service = Robolectric.buildService(MessageReceiveService.class, start).create().startCommand(0, 1).get();
        // Runs whatever the service posted to the main thread while it was starting.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * Builds the notice body as JSON. The option field is left out when null, which is how the
     * tests produce notices with no option.
     */
    private static String notice(int type, String title, String content, String option) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("content", content);
        if (option != null) o.addProperty("option", option);
        return o.toString();
    }

    /** The platform's sender delivers a notice to account; returns the notification then shown under id 1, if any. */
    private Notification arrive(String account, String json) throws InterruptedException {
        // Cancelling first means that notification id 1 can only come from this delivery, so a
        // null return shows that the service posted nothing.
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Thread.sleep(2); // notices are told apart by their time
        // The notice is sent from the admin account to the given IM account. The looper is then
        // idled so that the handler in the service runs before the notification is read.
        NimCloud.sendCustomNotification("admin", account, json);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(nm).getNotification(1);
    }

    private static Intent target(Notification n) {
        // Each notice's PendingIntent must be immutable. The saved intent is the screen that a tap
        // would open.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void serviceRefreshesBindsAndPostsNotices() throws Exception {
        loginThroughScreens(SUPPLIER, PASSWORD, 1);
        // Baseline for the refresh that the service is expected to make on its own.
        int refreshes = calls("v1/account/refreshToken");
        startServiceFromSplash();
        waitFor("the service's token refresh", () -> calls("v1/account/refreshToken") == refreshes + 1);
        // The push alias is the device id with every colon removed, so an id such as aa:bb becomes
        // aabb.
        String alias = DisplayUtils.getDeviceId(app()).replaceAll(":", "");
        assertTrue(JPushDelivery.isAddressed(app(), alias));

        // A type-1 notice is shown with its own title and content on the message_notice channel,
        // and tapping it opens OldCustomerAuditActivity.
        Notification a = arrive("1_2_chat_shop", notice(1, "老客户申请", "张三申请成为老客户", null));
        assertEquals("老客户申请", a.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("张三申请成为老客户", a.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("message_notice", a.getChannelId());
        assertEquals(OldCustomerAuditActivity.class.getName(), cls(target(a)));

        // For a type-2 notice the app writes its own title and body, placing the notice's title
        // into the text. The empty content is not used, and a tap opens LiveListActivity.
        Notification b = arrive("1_2_chat_shop", notice(2, "春季新款", "", "{\"liveId\":5}"));
        assertEquals("直播预告通知", b.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您关注的直播春季新款即将开播，点击查看详情", b.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LiveListActivity.class.getName(), cls(target(b)));

        // The sample_ value in a type-3 option becomes the long sampleId extra, so 1 becomes 1L.
        // The count that follows expects each of the three notices to have been stored.
        Intent sample = target(arrive("1_2_chat_shop", notice(3, "挂样开始", "", "{\"sample_\":1,\"name_\":\"样品\"}")));
        assertEquals(SampleDetailActivity.class.getName(), cls(sample));
        assertEquals(1L, sample.getLongExtra("sampleId", 0));
        assertEquals(3, DatabaseManager.getInstance().getDb().selector(SystemNotificationBean.class).count());

        // 我的 → 设置: the new-message switch off
        SupplieSettingActivity settings = Robolectric.buildActivity(SupplieSettingActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.cb_check_new_message_notification)).setChecked(false);
        // Unchecking the switch has to turn off the stored preference, the NIM switch and JPush
        // delivery to the alias, which returns -1. After that a new notice produces no
        // notification.
        assertFalse(UserPrefs.getInstance().isOpenNotification());
        assertFalse((Boolean) ReflectionHelpers.getStaticField(NimCloud.class, "notificationOn"));
        assertEquals(-1, JPushDelivery.pushNotification(app(), alias, "x", "{}"));
        assertNull(arrive("1_2_chat_shop", notice(1, "老客户申请", "李四申请成为老客户", null)));
    }

    @Test
    public void aSampleNoticeWithoutASampleIsNotShown() throws Exception {
        loginThroughScreens(SUPPLIER, PASSWORD, 1);
        startServiceFromSplash();
        // A type-3 notice is dropped both when it has no option and when its option lacks sample_.
        assertNull(arrive("1_2_chat_shop", notice(3, "挂样开始", "", null)));
        assertNull(arrive("1_2_chat_shop", notice(3, "挂样开始", "", "{\"name_\":\"样品\"}")));
    }

    @Test
    public void aTimedOutAliasIsSetAgainAMinuteLater() throws Exception {
        loginThroughScreens(SUPPLIER, PASSWORD, 1);
        MessageReceiveService service = startServiceFromSplash();
        String alias = DisplayUtils.getDeviceId(app()).replaceAll(":", "");
        JPushInterface.setAliasAndTags(app(), null, null, null); // JPush lost it: the call timed out
        // The TestScheduler takes the place of the IO scheduler only while the callback runs,
        // which is when the retry gets scheduled. The finally block restores the default hook so
        // later tests get real IO threads.
        rx.schedulers.TestScheduler clock = new rx.schedulers.TestScheduler();
        rx.plugins.RxJavaHooks.setOnIOScheduler(s -> clock);
        try {
            // The service's alias callback is read by reflection and handed result code 6002 for
            // the alias, as JPush would report it.
            cn.jpush.android.api.TagAliasCallback callback = ReflectionHelpers.getField(service, "aliasCallback");
            callback.gotResult(6002, alias, null);
        } finally {
            rx.plugins.RxJavaHooks.setOnIOScheduler(null);
        }
        // The retry has not run at 59 virtual seconds, and it has set the alias by 60, which pins
        // the delay to one minute.
        clock.advanceTimeBy(59, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(JPushDelivery.isAddressed(app(), alias));
        clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JPushDelivery.isAddressed(app(), alias));
    }

    /** The user taps a JPush notice: the broadcast reaches the manifest's receiver. */
    private Intent tapPush(String extra) {
        // Clears earlier starts so that the first recorded start is the one made by the push
        // receiver.
        drainStarted();
        JPushDelivery.openNotification(app(), 1, "通知", extra);
        shadowOf(Looper.getMainLooper()).idle();
        return allStarted().get(0);
    }

    @Test
    public void tappedPushOpensItsScreenAndIsReported() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        // A type-4 push with option 1 opens the buyer home. The home then starts
        // GoodsDetailActivity with goodsId 1 and reports push 17 to the server's pushReads rows.
        Intent main = tapPush("{\"type\":\"4\",\"option\":\"1\",\"push\":\"17\"}");
        assertEquals(PurchasesMainActivity.class.getName(), cls(main));
        Robolectric.buildActivity(PurchasesMainActivity.class, main).setup();
        Intent goods = started(GoodsDetailActivity.class);
        assertNotNull(goods);
        assertEquals(1L, goods.getLongExtra("goodsId", 0));
        waitFor("push 17 reported", () -> server.state().rows("pushReads").stream().anyMatch(r -> r.get("push_").getAsLong() == 17));

        // The buyer's token is removed and the counter reset before the supplier logs in within
        // the same process.
        UserPrefs.getInstance().remove(app(), "token");
        ElroLorApplication.sessionCounter = 0;
        loginThroughScreens(SUPPLIER, PASSWORD, 1);
        // A type-1 push opens the supplier home, which then starts OldCustomerAuditActivity and
        // reports push 18.
        Intent supplier = tapPush("{\"type\":\"1\",\"push\":\"18\"}");
        assertEquals(SupplierMainActivity.class.getName(), cls(supplier));
        Robolectric.buildActivity(SupplierMainActivity.class, supplier).setup();
        assertNotNull(started(OldCustomerAuditActivity.class));
        waitFor("push 18 reported", () -> server.state().rows("pushReads").stream().anyMatch(r -> r.get("push_").getAsLong() == 18));
    }

    @Test
    public void aShopSwitchNoticeStoresAndReloadsTheNewShop() throws Exception {
        // This account is expected to hold shop 2 after login. A 9999 push that carries shop_ 3
        // must store shop 3 and fetch that shop again from the server.
        loginThroughScreens("13900000003", PASSWORD, 1);
        waitFor("shop 2 stored", () -> UserPrefs.getInstance().getStoreId() == 2);
        Intent supplier = tapPush("{\"type\":\"9999\",\"shop_\":\"3\"}");
        Robolectric.buildActivity(SupplierMainActivity.class, supplier).setup();
        waitFor("shop 3 stored", () -> UserPrefs.getInstance().getStoreId() == 3);
        waitFor("shop 3 reloaded", () -> calls("getShopById/3") > 0);
    }

    @Test
    public void badPushExtrasFallBack() throws Exception {
        // No one is logged in here. Extras that are not JSON fall back to BeginActivity.
        assertEquals(BeginActivity.class.getName(), cls(tapPush("not json")));
        int reads = server.state().rows("pushReads").size();
        // A type-21 push whose push id is not numeric still opens the buyer home. The 300 ms pause
        // gives any report time to arrive, and afterwards there must be no new pushReads row and
        // no appPushCallback request.
        assertEquals(PurchasesMainActivity.class.getName(), cls(tapPush("{\"type\":\"21\",\"push\":\"x\"}")));
        Thread.sleep(300);
        assertEquals(reads, server.state().rows("pushReads").size());
        assertEquals(0, calls("appPushCallback"));
    }

    /** The supplier of shop 2 publishes a forecast from its own phone; returns the live id. */
    private long forecastFromAnotherPhone(String title) throws Exception {
        // Uses its own OkHttp client, so the app's session is untouched. It logs in as the shop-2
        // supplier with the lowercased encrypted password and reads data.token_. It then posts
        // addLive with that token in the elrolor_token header and a start time 86400000 ms, which
        // is 24 hours, ahead, and returns data.id_. The try-with-resources blocks close both
        // responses.
        OkHttpClient http = new OkHttpClient();
        String hash = com.elrolor.cjp.utils.StringUtils.encrypt(PASSWORD).toLowerCase();
        String token;
        try (Response r = http.newCall(new Request.Builder().url(server.baseUrl() + "v1/account/login")
                .post(new FormBody.Builder().add("phone_", "13900000003").add("password_", hash).build()).build()).execute()) {
            token = com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("data").get("token_").getAsString();
        }
        try (Response r = http.newCall(new Request.Builder().url(server.baseUrl() + "v2/supply/live/addLive").header("elrolor_token", token)
                .post(new FormBody.Builder().add("shopId", "2").add("title", title)
                        .add("liveTime", String.valueOf(System.currentTimeMillis() + 86400000L)).build()).build()).execute()) {
            return com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("data").get("id_").getAsLong();
        }
    }

    /** The row of the list that shows title, clicked. */
    private static void tapRow(RecyclerView list, String title) {
        // Measuring and laying out at 480×1600 makes the RecyclerView bind its visible rows. Only
        // those children are searched, by the text of their et_open_account view, so a row that
        // falls outside that height is reported as missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.et_open_account)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void systemNoticesOpenTheForecastOrTheLive() throws Exception {
        long forecast = forecastFromAnotherPhone("春季新款");
        loginThroughScreens(BUYER, PASSWORD, 3);
        startServiceFromSplash();
        // The room id is built as 2000 plus the forecast id, so a forecast id of 7 gives room
        // "2007".
        arrive("cjp1", notice(2, "春季新款", "店铺二", "{\"liveId\":" + forecast + ",\"room_id_\":\"" + (2000 + forecast) + "\"}"));
        arrive("cjp1", notice(2, "工厂直播：秋冬新款", "店铺二", "{\"liveId\":5,\"room_id_\":\"2001\"}"));
        // A notice with no option. Tapping its row later has to show the invalid-live toast rather
        // than open a screen.
        arrive("cjp1", notice(2, "平台公告", "平台", null));

        MyMessageListActivity messages = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        messages.findViewById(R.id.ll_system_message).performClick();
        SystemNotificatioListActivity list = Robolectric.buildActivity(SystemNotificatioListActivity.class,
                started(SystemNotificatioListActivity.class)).setup().get();
        RecyclerView rows = find(list.findViewById(R.id.super_recycle_view), RecyclerView.class);
        // Waits until all three stored notices are listed, since the adapter may be set or filled
        // after setup.
        waitFor("three rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);

        tapRow(rows, "春季新款");
        // Each tap is followed by a wait for any new start, because the screen it opens is chosen
        // only after work that may finish later.
        waitFor("the forecast page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = started(LiveDetailActivity.class);
        // The forecast row opens LiveDetailActivity for the id that the other phone created. The
        // row for the running live 5 opens the room with its pull URL instead.
        assertEquals(forecast, detail.getLongExtra("liveId", 0));

        tapRow(rows, "工厂直播：秋冬新款");
        waitFor("the room", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent room = started(AudienceActivity.class);
        assertEquals("2001", room.getStringExtra("ROOM_ID"));
        assertEquals("rtmp://127.0.0.1/live/live5", room.getStringExtra("EXTRA_URL"));

        tapRow(rows, "平台公告");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("这不是一个有效的直播", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNoticeOfALiveThePlatformStoppedSaysItHasEnded() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        startServiceFromSplash();
        arrive("cjp1", notice(2, "工厂直播：秋冬新款", "店铺二", "{\"liveId\":5,\"room_id_\":\"2001\"}"));
        server.state().stopLiveByAdmin(5); // ended without a replay: status 3

        MyMessageListActivity messages = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        messages.findViewById(R.id.ll_system_message).performClick();
        SystemNotificatioListActivity list = Robolectric.buildActivity(SystemNotificatioListActivity.class,
                started(SystemNotificatioListActivity.class)).setup().get();
        RecyclerView rows = find(list.findViewById(R.id.super_recycle_view), RecyclerView.class);
        waitFor("the notice", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        tapRow(rows, "工厂直播：秋冬新款");
        // Once the admin has stopped the live, tapping its notice only shows the ended toast, and
        // neither the room nor the detail screen may be started.
        waitForLatestToast("该直播已结束");
        List<Intent> after = allStarted();
        assertTrue(after.stream().noneMatch(i -> AudienceActivity.class.getName().equals(cls(i)) || LiveDetailActivity.class.getName().equals(cls(i))));
    }

    /**
     * Searches the view tree depth first and returns true at the first TextView whose whole text
     * equals the given text.
     */
    private static boolean holdsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (holdsText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** from sends text to the logged-in account; the user taps NIM's status-bar notice. */
    private MessageNotificationProcessActivity tapChatNotice(String from, String to, String text) throws InterruptedException {
        // Clears notifications so that only this message's notice is present. NIM's notice is
        // expected under the sender's hashCode as its id, and its tap intent must target
        // MessageNotificationProcessActivity. Starts are drained so that callers see only what
        // that entrance screen starts.
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        NimCloud.send(from, MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notice = shadowOf(nm).getNotification(from.hashCode());
        assertNotNull("NIM's status-bar notice", notice);
        Intent entrance = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MessageNotificationProcessActivity.class.getName(), cls(entrance));
        drainStarted();
        return Robolectric.buildActivity(MessageNotificationProcessActivity.class, entrance).setup().get();
    }

    /**
     * Checks that the chat intent names the expected account, opens the chat, and waits until the
     * text appears. The screen is returned so that callers can act on it, for example by pressing
     * back.
     */
    private Activity assertChatShows(Intent chat, String account, String text) throws InterruptedException {
        assertEquals(account, chat.getStringExtra("account"));
        Activity screen = Robolectric.buildActivity(ChatP2PActivity.class, chat).setup().get();
        waitFor("the message in the chat", () -> LaunchLoginJobsTest.shows(screen, text));
        return screen;
    }

    @Test
    public void buyerTapsAShopsChatNotice() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        Robolectric.buildActivity(PurchasesMainActivity.class).setup();
        // The buyer home is expected to set NIM's notification config, which freshProcess cleared.
        // The chat notice tapped later relies on it.
        waitFor("applyPushSettings", () -> ReflectionHelpers.getStaticField(NimCloud.class, "notificationConfig") != null);
        // goods detail → 客服: the buyer writes to the shop's IM account as the server names it
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(app(), GoodsDetailActivity.class).putExtra("goodsId", 1L)).setup().get();
        // The chat button is clicked only after the goods detail has loaded, and the shop's IM
        // account is then taken from the started chat intent rather than assumed.
        waitFor("the goods detail", () -> ReflectionHelpers.getField(detail, "goodsDetail") != null);
        drainStarted();
        detail.findViewById(R.id.ll_chat_area).performClick();
        Intent ask = started(ChatP2PActivity.class);
        String shop = ask.getStringExtra("account");
        ActivityController<ChatP2PActivity> asking = Robolectric.buildActivity(ChatP2PActivity.class, ask).setup();
        waitFor("NIM logged in", () -> "cjp1".equals(NimCloud.currentAccount()));
        ((EditText) asking.get().findViewById(R.id.edt_input)).setText("这款还有货吗");
        asking.get().findViewById(R.id.tv_send_message).performClick();
        waitFor("the message at the shop", () -> NimCloud.messagesOf(shop).stream().anyMatch(m -> "这款还有货吗".equals(m.getContent())));
        // The buyer's chat screen is closed before the shop replies, so the reply arrives with no
        // chat open.
        asking.pause().stop().destroy();
        // the supplier replies from the shop's account
        MessageNotificationProcessActivity entrance = tapChatNotice(shop, "cjp1", "在吗？有现货");
        // The entrance screen shows its jump dialog, starts the buyer home and finishes. The home
        // then opens the chat with purchase set to true.
        assertTrue(holdsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "跳转中。。"));
        Intent main = started(PurchasesMainActivity.class);
        assertTrue(entrance.isFinishing());
        Robolectric.buildActivity(PurchasesMainActivity.class, main).setup();
        Intent chat = started(ChatP2PActivity.class);
        assertTrue(chat.getBooleanExtra("purchase", false));
        assertChatShows(chat, shop, "在吗？有现货");
    }

    @Test
    public void supplierTapsABuyersChatNotice() throws Exception {
        Intent home = nextStarted(loginThroughScreens(SUPPLIER, PASSWORD, 1));
        Robolectric.buildActivity(SupplierMainActivity.class, home).setup();
        waitFor("NIM logged in", () -> "1_2_chat_shop".equals(NimCloud.currentAccount())); // shop 1's account
        tapChatNotice("cjp1", "1_2_chat_shop", "这款还有吗");
        // On the supplier side the entrance leads to the supplier home, and the home then opens
        // the chat with the buyer's account, cjp1.
        waitFor("the supplier home", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent main = started(SupplierMainActivity.class);
        Robolectric.buildActivity(SupplierMainActivity.class, main).setup();
        waitFor("the chat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertChatShows(started(ChatP2PActivity.class), "cjp1", "这款还有吗");
    }

    @Test
    public void anEntranceWithoutMessagesRestartsTheBuyerHome() throws Exception {
        // Built with no extras, the entrance still starts the buyer home first and finishes.
        Activity entrance = Robolectric.buildActivity(MessageNotificationProcessActivity.class).setup().get();
        assertEquals(PurchasesMainActivity.class.getName(), cls(allStarted().get(0)));
        assertTrue(entrance.isFinishing());
    }

    private static void text(String from, String to, String body) throws InterruptedException {
        // The 2 ms pause keeps each message's time distinct, so the order in which they are sent
        // is the order in which they are listed.
        Thread.sleep(2); // messages are ordered by time
        NimCloud.send(from, MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, body));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the badge's text, or an empty string when the badge is not visible, so a cleared
     * badge compares as empty.
     */
    private static String badge(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    /**
     * Returns the unread count of the contact's recent entry, or -1 when the contact has no entry,
     * for example after its conversation has been deleted.
     */
    private static int unreadOf(String contact) {
        for (RecentContact r : NimCloud.recentContacts()) if (contact.equals(r.getContactId())) return r.getUnreadCount();
        return -1;
    }

    @Test
    public void badgesCountUnreadChatsAndNoticesUntilRead() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        startServiceFromSplash();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        waitFor("NIM logged in", () -> "cjp1".equals(NimCloud.currentAccount()));
        String shop = "1_2_chat_shop";
        text(shop, "cjp1", "新款到了");
        text(shop, "cjp1", "要看看吗");
        arrive("cjp1", notice(2, "春季新款", "店铺一", "{\"liveId\":5,\"room_id_\":\"2001\"}"));
        // Two chat messages plus one notice give 3 on both badges, while only the two chat
        // messages are expected to be copied into YSMessage rows.
        waitFor("the home badge", () -> "3".equals(badge(main, R.id.tv_unread_message_count)));
        waitFor("the mine badge", () -> "3".equals(badge(main, R.id.tv_unread_count)));
        waitFor("the copies", () -> {
            try {
                return DatabaseManager.getInstance().getDb().selector(YSMessage.class).count() == 2;
            } catch (Exception e) {
                return false;
            }
        });

        Intent chat = new Intent(app(), ChatP2PActivity.class).putExtra("account", shop).putExtra("purchase", true);
        // Opening the chat and going back clears that shop's unread count. Opening the system
        // messages then marks every notice as read.
        assertChatShows(chat, shop, "要看看吗").onBackPressed();
        assertEquals(0, unreadOf(shop));
        MyMessageListActivity messages = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        messages.findViewById(R.id.ll_system_message).performClick();
        assertEquals(0, NimMessageManager.getInstance().getUnreadCount(2));
        assertEquals(0, DatabaseManager.getInstance().getDb().selector(SystemNotificationBean.class).where("read_status", "=", 0).count());
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(3);
        waitFor("the mine badge cleared", () -> badge(main, R.id.tv_unread_count).isEmpty());
    }

    @Test
    public void chatHistoryLoadsTwentyAtATime() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        waitFor("NIM logged in", () -> "cjp1".equals(NimCloud.currentAccount()));
        // Twenty-five messages arrive, yet the chat shows the newest one with only 20 items
        // loaded, which is the first page.
        for (int i = 1; i <= 25; i++) text("1_2_chat_shop", "cjp1", "第" + i + "条");
        Activity chat = assertChatShows(new Intent(app(), ChatP2PActivity.class).putExtra("account", "1_2_chat_shop")
                .putExtra("purchase", true), "1_2_chat_shop", "第25条");
        RecyclerView list = chat.findViewById(R.id.recv_message_content);
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void noUnreadCountWhileNimIsLoggedOut() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        startServiceFromSplash();
        waitFor("NIM logged in", () -> "cjp1".equals(NimCloud.currentAccount()));
        text("1_2_chat_shop", "cjp1", "在吗");
        arrive("cjp1", notice(2, "春季新款", "店铺一", null));
        // The count with argument 2 sums one unread chat and one unread notice, and it falls to 0
        // once NIM is logged out.
        assertEquals(2, NimMessageManager.getInstance().getUnreadCount(2));
        NimCloud.logout();
        assertEquals(0, NimMessageManager.getInstance().getUnreadCount(2));
    }

    /** The buyer has chatted with two shops, both replied; returns 我的 → 消息 with its list laid out. */
    private RecyclerView conversations(MyMessageListActivity[] screen) throws InterruptedException {
        // The one-slot array lets the caller keep the activity that was built. The list is
        // measured and laid out only after it has items, so its rows exist as children.
        screen[0] = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        RecyclerView rows = screen[0].findViewById(R.id.recv_message_list);
        waitFor("the conversations", () -> rows.getAdapter().getItemCount() > 0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        return rows;
    }

    private void twoShopsReplied() throws InterruptedException {
        loginThroughScreens(BUYER, PASSWORD, 3);
        waitFor("NIM logged in", () -> "cjp1".equals(NimCloud.currentAccount()));
        // Nicknames are registered for both shop accounts. The exchange with 2_3_chat_shop is sent
        // last, so it is the newest, and each shop has one unread reply.
        NimCloud.putUser("1_2_chat_shop", "小美女装", null);
        NimCloud.putUser("2_3_chat_shop", "阿强工厂", null);
        text("cjp1", "1_2_chat_shop", "这款有货吗");
        text("1_2_chat_shop", "cjp1", "有的");
        text("cjp1", "2_3_chat_shop", "多少钱");
        text("2_3_chat_shop", "cjp1", "三十五");
    }

    /**
     * Lays the list out again before taking child i, because a deletion changes which rows are
     * bound.
     */
    private static View row(RecyclerView rows, int i) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        return rows.getChildAt(i);
    }

    /**
     * The latest dialog must be showing, and its message list must hold exactly one item.
     */
    private static ListView menu() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ListView items = d.findViewById(R.id.lv_message);
        assertEquals("only 删除", 1, items.getAdapter().getCount());
        return items;
    }

    @Test
    public void conversationsOpenAndDelete() throws Exception {
        twoShopsReplied();
        MyMessageListActivity[] screen = new MyMessageListActivity[1];
        RecyclerView rows = conversations(screen);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        // The newest conversation is listed first with its nickname, last message and an unread
        // count of 1. The buyer's own message does not add to the unread count.
        assertEquals("阿强工厂", ((TextView) first.findViewById(R.id.tv_from_nick)).getText().toString());
        assertEquals("三十五", ((TextView) first.findViewById(R.id.tv_newest_message)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_unread_count)).getText().toString());
        assertEquals("有的", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_newest_message)).getText().toString());

        drainStarted();
        first.performClick();
        Intent chat = started(ChatP2PActivity.class);
        assertEquals("2_3_chat_shop", chat.getStringExtra("account"));
        assertTrue(chat.getBooleanExtra("purchase", false));
        // Opening a conversation from the list marks it as read.
        assertEquals(0, unreadOf("2_3_chat_shop"));

        // Deleting the second row removes the contact's recent entry and every message in that
        // session, and a fresh load of the list shows one conversation.
        row(rows, 1).performLongClick();
        ListView items = menu();
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertEquals(-1, unreadOf("1_2_chat_shop"));
        assertTrue(NimCloud.messagesOf("cjp1").stream().noneMatch(m -> "1_2_chat_shop".equals(m.getSessionId())));
        assertEquals(1, conversations(screen).getAdapter().getItemCount());
    }

    @Test
    public void aRowThatIsGoneOnlyClosesTheMenu() throws Exception {
        twoShopsReplied();
        MyMessageListActivity[] screen = new MyMessageListActivity[1];
        RecyclerView rows = conversations(screen);
        // Keeps the view of the second row. After the first row is deleted that view lies past the
        // end of the list, and choosing delete from its menu must only close the dialog and remove
        // nothing.
        View stale = rows.getChildAt(1);
        rows.getChildAt(0).performLongClick();
        ListView items = menu();
        items.performItemClick(items.getChildAt(0), 0, 0);
        stale.performLongClick(); // the old second row, now past the end of the list
        items = menu();
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("the other conversation stays", 1, unreadOf("1_2_chat_shop"));
    }
}
