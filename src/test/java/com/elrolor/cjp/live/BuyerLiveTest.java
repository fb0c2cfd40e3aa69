package com.elrolor.cjp.live;

import static com.elrolor.cjp.live.SupplierLiveTest.drain;
import static com.elrolor.cjp.live.SupplierLiveTest.latestDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.live.bean.GoodsAttachment;
import com.elrolor.cjp.live.bean.LiveShareBean;
import com.elrolor.cjp.live.liveplayer.NEVideoController;
import com.elrolor.cjp.live.view.AudienceActivity;
import com.elrolor.cjp.live.view.InputActivity;
import com.elrolor.cjp.live.view.LiveGoodsActivity;
import com.elrolor.cjp.live.view.LiveDetailActivity;
import com.elrolor.cjp.live.view.LiveListActivity;
import com.elrolor.cjp.live.view.LiveReplayActivity;
import com.elrolor.cjp.live.view.PreLiveActivity;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.main.view.SplashActivity;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import java.time.Duration;

/** The buyer's live jobs: the live list, forecasts, details, the room, replays. */
public class BuyerLiveTest extends AppTestBase {

    @Before
    public void forgetChatRooms() {
        // Resetting before each test means every test starts with no rooms, members, messages or
        // mutes left from a previous one.
        NimCloud.reset();
    }

    @Test
    public void liveListOpensTheLiveTheForecastAndTheReplayAndSetsAReminder() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 0);
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        RecyclerView rv = ((SuperRecyclerView) list.findViewById(R.id.super_recycle_view)).getRecyclerView();
        // At least three rows are needed, because the live, forecast and replay rows are all
        // looked up below.
        waitFor("the lives", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 3);

        // Each row() call lays the list out again; these three views are captured once and used
        // for the clicks that follow.
        View live = row(rv, 2), forecast = row(rv, 1), replay = row(rv, 6);
        drain(list);
        live.findViewById(R.id.rl_live_area).performClick();
        Intent room = nextStarted(list);
        assertEquals(AudienceActivity.class.getName(), room.getComponent().getClassName());
        // The live row leads to room 2001 and the rtmp stream of live 5, both passed as string
        // extras.
        assertEquals("2001", room.getStringExtra("ROOM_ID"));
        assertEquals("rtmp://127.0.0.1/live/live5", room.getStringExtra("EXTRA_URL"));

        forecast.findViewById(R.id.ll_pre_live_area).performClick();
        Intent detail = nextStarted(list);
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A forecast opens its detail with the live id as a long extra and the whole bean as a
        // serializable extra.
        assertEquals(6L, detail.getLongExtra("liveId", 0));
        assertNotNull(detail.getSerializableExtra("livebean"));

        replay.findViewById(R.id.rl_live_area).performClick();
        Intent replayIntent = nextStarted(list);
        assertEquals(LiveReplayActivity.class.getName(), replayIntent.getComponent().getClassName());
        assertTrue(replayIntent.getStringExtra("url").endsWith("/files/replay_live7.mp4"));

        TextView remind = forecast.findViewById(R.id.tv_set_remind_statu);
        assertEquals("设置提醒", remind.getText().toString());
        remind.performClick();
        long buyer = server.state().userId(BUYER);
        // The reminder counts only when the server has stored a liveTips row with live_ 6 and
        // user_ equal to the buyer's id.
        waitFor("the reminder", () -> server.state().rows("liveTips").stream()
                .anyMatch(t -> t.get("live_").getAsLong() == 6 && t.get("user_").getAsLong() == buyer));
        // The row is fetched again inside the wait, because the adapter rebinds after the reminder
        // is set and the earlier view may not show the new label.
        waitFor("the set state", () -> "取消提醒".equals(((TextView) row(rv, 1).findViewById(R.id.tv_set_remind_statu)).getText().toString()));

        row(rv, 1).findViewById(R.id.ll_more).performClick();
        assertEquals(PreLiveActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void watchTheLiveGoToBuyThroughTheSmallWindowAndOpenTheShop() throws Exception {
        NimCloud.createRoom("2001", "cjp3", null); // the seeded live's room, opened by its anchor
        // a guest is asked to log in first and does not enter
        LiveListActivity guestList = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        RecyclerView guestRv = livesOf(guestList);
        row(guestRv, 2).findViewById(R.id.rl_live_area).performClick();
        // The whole dialog text is compared, including its line break.
        assertEquals("您还未登录或登录已过期，重\n新登录后可收看，是否登录", latestDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        assertEquals(LoginPhoneActivity.class.getName(), nextStarted(guestList).getComponent().getClassName());
        // The guest's tap must not put anyone in room 2001.
        assertTrue(NimCloud.roomOnline("2001").isEmpty());

        loginThroughScreens(BUYER, PASSWORD, 0);
        // READ_PHONE_STATE is granted before the room is built, as in every test here that enters
        // a room.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent roomIntent = openTheLive();
        // An unregistered data source is rejected by ShadowMediaPlayer, so the stream url must be
        // registered before the room starts playing.
        streamAt(roomIntent.getStringExtra("EXTRA_URL"));
        // The controller is kept so the room can later be paused, stopped and brought back.
        ActivityController<AudienceActivity> ctl = Robolectric.buildActivity(AudienceActivity.class, roomIntent).setup();
        AudienceActivity room = ctl.get();
        waitFor("the buyer in the room", () -> NimCloud.roomOnline("2001").contains("cjp1"));
        // Entering the room is counted on the server: live 5's view_count_ must reach 13.
        waitFor("the counted view", () -> server.state().row("lives", 5).get("view_count_").getAsInt() == 13);

        // the anchor pushes a goods: the app's attachment parser rebuilds it and the goods bar shows
        GoodsListBean_S pushed = new Gson().fromJson("{\"id_\":3,\"name_\":\"男士卫衣\",\"price_\":59.0}", GoodsListBean_S.class);
        // The anchor account joins the room so the goods message below is sent as the anchor.
        NimCloud.enterRoomAs("2001", "cjp3");
        NimCloud.sendRoomMessage("cjp3", ChatRoomMessageBuilder.createChatRoomCustomMessage("2001", new GoodsAttachment(pushed)));
        waitFor("the goods bar", () -> "男士卫衣".equals(((TextView) room.findViewById(R.id.tv_bullet_goods_name)).getText().toString()));

        // goods → LiveGoodsActivity (type 3) → a goods → GoodsDetailActivity, "going to buy" to the room
        drain(room);
        room.findViewById(R.id.itvb_live_goods).performClick();
        Intent goodsIntent = nextStarted(room);
        assertEquals(3, goodsIntent.getIntExtra("type", 0));
        LiveGoodsActivity goods = Robolectric.buildActivity(LiveGoodsActivity.class, goodsIntent).setup().get();
        // Row 0's main image is clicked, and the goods list must finish itself right away.
        SupplierLiveTest.clickRow(goods.findViewById(R.id.recv_live_good), 0, R.id.iv_main_image);
        assertTrue(goods.isFinishing());
        // The detail is taken from the room's queue, which is the single queue shared by all
        // activities, even though the goods list started it.
        Intent detail = nextStarted(room);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3L, detail.getLongExtra("goodsId", 0));
        // When the buyer picks a goods, the room must carry a GoodsAttachment message of type 7.
        waitFor("the going-to-buy notice", () -> NimCloud.roomMessages("2001").stream().anyMatch(m ->
                m.getAttachment() instanceof GoodsAttachment && ((GoodsAttachment) m.getAttachment()).getType() == 7));

        // the room leaves for the goods: the video floats in an overlay window
        ctl.pause().stop();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View small = null;
        // Every view held by the shadow window manager is scanned; the last one that contains
        // video_layout_2 is taken as the small window.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.video_layout_2) != null) small = v;
        }
        assertNotNull("the small window", small);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) small.getLayoutParams()).type);
        // A down event and an up event at the same point form a tap, and that tap must start
        // AudienceActivity again.
        small.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(AudienceActivity.class.getName(), nextStarted(room).getComponent().getClassName());
        // Once the room is back in the foreground, the overlay must be gone from the window
        // manager; smallGone is an effectively final copy for the lambda.
        ctl.restart().start().resume();
        View smallGone = small;
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().noneMatch(v -> v == smallGone));

        drain(room);
        room.findViewById(R.id.ll_anchor_information).performClick();
        Intent shop = nextStarted(room);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // The anchor area opens shop 2, the shop of the seeded live.
        assertEquals(2L, shop.getLongExtra("shopId", 0));
    }

    @Test
    public void sendABulletCommentBlankAndMuted() throws Exception {
        AudienceActivity room = loginAndEnterTheLive();
        // The buyer must be listed in the room before anything is sent, otherwise the message
        // could not be attributed.
        waitFor("the buyer in the room", () -> NimCloud.roomOnline("2001").contains("cjp1"));

        drain(room);
        room.findViewById(R.id.tv_input).performClick();
        Intent inputIntent = nextStarted(room);
        assertEquals(InputActivity.class.getName(), inputIntent.getComponent().getClassName());
        InputActivity input = Robolectric.buildActivity(InputActivity.class, inputIntent).setup().get();
        EditText text = input.findViewById(R.id.edt_input);
        text.setText("有M码吗");
        input.findViewById(R.id.tv_send).performClick();
        // The comment must reach the room under the buyer's account and also appear in the buyer's
        // own bullet list.
        waitFor("the comment in the room", () -> NimCloud.roomMessages("2001").stream()
                .anyMatch(m -> "有M码吗".equals(m.getContent()) && "cjp1".equals(m.getFromAccount())));
        waitFor("the comment in the buyer's list", () -> SupplierLiveTest.bulletTexts(room.findViewById(R.id.recv_message)).contains("有M码吗"));

        // Text made only of spaces counts as empty and must be refused with a toast.
        text.setText("  ");
        input.findViewById(R.id.tv_send).performClick();
        waitFor("the blank notice", () -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));

        // A muted buyer gets a toast, and the text must never reach the room.
        NimCloud.setMuted("2001", "cjp1", true);
        text.setText("还有L码吗");
        input.findViewById(R.id.tv_send).performClick();
        waitFor("the muted notice", () -> "用户被禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(NimCloud.roomMessages("2001").stream().noneMatch(m -> "还有L码吗".equals(m.getContent())));
    }

    /** The anchor's room is open; the buyer logs in and enters the seeded live from the list. */
    private AudienceActivity loginAndEnterTheLive() throws Exception {
        // Room 2001 is created with the anchor before the buyer enters, so the buyer has a room to
        // join.
        NimCloud.createRoom("2001", "cjp3", null);
        loginThroughScreens(BUYER, PASSWORD, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent roomIntent = openTheLive();
        streamAt(roomIntent.getStringExtra("EXTRA_URL"));
        AudienceActivity room = Robolectric.buildActivity(AudienceActivity.class, roomIntent).setup().get();
        return room;
    }

    /** The live list's rows, once at least three have loaded and their images settled. */
    private RecyclerView livesOf(LiveListActivity list) throws Exception {
        RecyclerView rv = ((SuperRecyclerView) list.findViewById(R.id.super_recycle_view)).getRecyclerView();
        // A list with fewer than three rows makes this wait time out, and drain runs before any
        // row is clicked.
        waitFor("the lives", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 3);
        drain(list);
        return rv;
    }

    /** The buyer logs in, opens the live list and taps 更多预告. */
    private PreLiveActivity loginAndOpenTheForecasts() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 0);
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        RecyclerView listRv = livesOf(list);
        // The forecast row's 更多 area starts PreLiveActivity, which is built from that exact
        // intent.
        row(listRv, 1).findViewById(R.id.ll_more).performClick();
        PreLiveActivity pre = Robolectric.buildActivity(PreLiveActivity.class, nextStarted(list)).setup().get();
        return pre;
    }

    @Test
    public void forecastsSetAndCancelAReminderAndOpenTheDetail() throws Exception {
        PreLiveActivity pre = loginAndOpenTheForecasts();
        RecyclerView rv = ((SuperRecyclerView) pre.findViewById(R.id.super_recycle_view)).getRecyclerView();
        // The forecast list must hold exactly one item, the seeded forecast 6.
        waitFor("the forecasts", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        long buyer = server.state().userId(BUYER);
        // The row is looked up by the view type of item 0, so it is found whatever type this
        // adapter gives forecasts.
        TextView remind = row(rv, rv.getAdapter().getItemViewType(0)).findViewById(R.id.tv_set_remind_statu);
        assertEquals("设置提醒", remind.getText().toString());
        remind.performClick();
        waitFor("the reminder set", () -> server.state().rows("liveTips").stream()
                .anyMatch(t -> t.get("live_").getAsLong() == 6 && t.get("user_").getAsLong() == buyer));
        waitFor("the set state", () -> "取消提醒".equals(((TextView) row(rv, rv.getAdapter().getItemViewType(0)).findViewById(R.id.tv_set_remind_statu)).getText().toString()));
        row(rv, rv.getAdapter().getItemViewType(0)).findViewById(R.id.tv_set_remind_statu).performClick();
        // An empty liveTips table proves the cancel deleted the only reminder row.
        waitFor("the reminder cancelled", () -> server.state().rows("liveTips").isEmpty());

        drain(pre);
        row(rv, rv.getAdapter().getItemViewType(0)).findViewById(R.id.ll_pre_live_area).performClick();
        Intent detail = nextStarted(pre);
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(6L, detail.getLongExtra("liveId", 0));
    }

    @Test
    public void aFailedForecastPageHidesItsProgressAndIsAskedForAgain() throws Exception {
        // shop 2 publishes ten forecasts: with the seed's, 11 at 10 a page
        String shop2 = loginTokenOverHttp("13900000003");
        for (int i = 1; i <= 10; i++) {
            // Each live is set 86400000 ms, one day, ahead, so all ten count as forecasts.
            postForm(shop2, "v2/supply/live/addLive", "shopId", "2", "title", "预告" + i, "liveTime", String.valueOf(System.currentTimeMillis() + 86400000L));
        }
        loginThroughScreens(BUYER, PASSWORD, 0);
        SuperRecyclerView srv = Robolectric.buildActivity(PreLiveActivity.class).setup().get().findViewById(R.id.super_recycle_view);
        // The first page must show exactly 10 items, which leaves the 11th for a second page.
        waitFor("the first page", () -> srv.getAdapter() != null && srv.getAdapter().getItemCount() == 10);
        // The port is saved so the server can come back on the same address the app already uses.
        int port = server.port();
        server.stop();
        // Scrolling to item 9 reaches the end of the list and starts loading more, which shows the
        // progress view.
        srv.getRecyclerView().scrollToPosition(9);
        idleMainLooperFor(100);
        assertTrue(srv.getMoreProgressView().isShown());
        idleMainLooperFor(2000); // the list waits 2 s before it asks
        waitFor("the failed page's progress hidden", () -> !srv.getMoreProgressView().isShown());

        // The field is replaced so the request check below reads the new server's log, which holds
        // only requests made after the restart.
        server = new cjpserver.StubServer(port);
        server.start();
        // Scrolling to the top and back to the end starts a second load, and 2100 ms is more than
        // the list's 2 s wait.
        srv.getRecyclerView().scrollToPosition(0);
        idleMainLooperFor(100);
        srv.getRecyclerView().scrollToPosition(9);
        idleMainLooperFor(2100);
        waitFor("the page asked again", () -> server.requests.stream().anyMatch(r -> r.endsWith("v2/buyer/live/listLive")));
    }

    @Test
    public void liveDetailOpensAGoodsSetsAReminderAndSharesToWeChat() throws Exception {
        PreLiveActivity pre = loginAndOpenTheForecasts();
        RecyclerView preRv = ((SuperRecyclerView) pre.findViewById(R.id.super_recycle_view)).getRecyclerView();
        waitFor("the forecasts", () -> preRv.getAdapter() != null && preRv.getAdapter().getItemCount() == 1);
        drain(pre);
        row(preRv, preRv.getAdapter().getItemViewType(0)).findViewById(R.id.ll_pre_live_area).performClick();
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, nextStarted(pre)).setup().get();
        RecyclerView rv = ((SuperRecyclerView) detail.findViewById(R.id.super_recycle_view)).getRecyclerView();

        // The header is the detail list's row of view type 1, and it must show the forecast's
        // title.
        waitFor("the header", () -> "周六新品预告".equals(((TextView) row(rv, 1).findViewById(R.id.tv_live_dec)).getText().toString()));

        // the goods (id 3) opens its detail
        waitFor("the goods", () -> rv.getAdapter().getItemCount() == 2);
        drain(detail);
        SupplierLiveTest.clickRow(rv, 1, R.id.iv_product_image);
        Intent goods = nextStarted(detail);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(3L, goods.getLongExtra("goodsId", 0));

        // Setting the reminder from the detail header stores the same liveTips row as the list
        // does.
        row(rv, 1).findViewById(R.id.tv_set_remind_statu).performClick();
        long buyer = server.state().userId(BUYER);
        waitFor("the reminder", () -> server.state().rows("liveTips").stream()
                .anyMatch(t -> t.get("live_").getAsLong() == 6 && t.get("user_").getAsLong() == buyer));

        // The WeChat package is installed so the sheet sends instead of showing an error toast.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        WXAPIFactory.sentRequests.clear();
        // The share info must arrive first; without it the share button only shows a wait toast,
        // as a later test shows.
        waitFor("the share info", () -> ReflectionHelpers.getField(detail, "mLiveShareBean") != null);
        row(rv, 1).findViewById(R.id.tv_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_wechat_area).performClick();
        waitFor("the WeChat request", () -> WXAPIFactory.sentRequests.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject instanceof WXWebpageObject);
        // The request must be a webpage share to live 6's share url, sent to chat and titled with
        // the forecast's title.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/share/live/6"));
        assertEquals("周六新品预告", req.message.title);
    }

    @Test
    public void watchAReplayPauseSeekGoodsAndShop() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 0);
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        RecyclerView rv = livesOf(list);
        row(rv, 6).findViewById(R.id.rl_live_area).performClick();
        Intent intent = nextStarted(list);
        // The replay file is registered as 200 s long, so the seek bar checks below run on that
        // length.
        streamAt(intent.getStringExtra("url"));
        LiveReplayActivity replay = Robolectric.buildActivity(LiveReplayActivity.class, intent).setup().get();
        NEVideoController player = ReflectionHelpers.getField(replay, "mediaPlayController");
        waitFor("the replay playing", player::isPlaying);
        // The header must show the name of shop 1, read from the server's own data.
        String shopName = server.state().row("shops", 1).get("name_").getAsString();
        waitFor("the header", () -> shopName.equals(((TextView) replay.findViewById(R.id.master_company_name)).getText().toString()));

        replay.findViewById(R.id.iv_start_pause).performClick();
        assertTrue(!player.isPlaying());
        SeekBar bar = replay.findViewById(R.id.sb_bar);
        // A drag is simulated through the bar's listener: start tracking, set the progress, stop
        // tracking. A progress of 150 must move the player to 150000 ms, so the bar counts in
        // seconds.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(150);
        drag.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(150, bar.getProgress());
        assertEquals(150000, player.getCurrentPosition());

        drain(replay);
        replay.findViewById(R.id.itvb_live_goods).performClick();
        Intent goodsIntent = nextStarted(replay);
        assertEquals(3, goodsIntent.getIntExtra("type", 0));
        LiveGoodsActivity goods = Robolectric.buildActivity(LiveGoodsActivity.class, goodsIntent).setup().get();
        SupplierLiveTest.clickRow(goods.findViewById(R.id.recv_live_good), 0, R.id.iv_main_image);
        Intent detail = nextStarted(replay);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A goods opened from the replay carries the replay's live id, 7.
        assertEquals(7L, detail.getLongExtra("liveId", 0));

        replay.findViewById(R.id.ll_anchor_information).performClick();
        Intent shop = nextStarted(replay);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1L, shop.getLongExtra("shopId", 0));

        waitFor("the share info", () -> ReflectionHelpers.getField(replay, "mLiveShareBean") != null);
        LiveShareBean share = ReflectionHelpers.getField(replay, "mLiveShareBean");
        // The replay's share info points at live 7, and the share button opens a popup.
        assertTrue(share.url_.endsWith("/share/live/7"));
        replay.findViewById(R.id.iv_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        replay.findViewById(R.id.iv_start_pause).performClick();
        // After playback resumes from 150 s, sixty idle seconds run past the 200 s end, so the bar
        // must stop at 200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(200, bar.getProgress());
    }

    @Test
    public void aViewerCannotDeleteTheLiveGoods() throws Exception {
        AudienceActivity room = loginAndEnterTheLive();
        drain(room);
        room.findViewById(R.id.itvb_live_goods).performClick();
        LiveGoodsActivity goods = Robolectric.buildActivity(LiveGoodsActivity.class, nextStarted(room)).setup().get();
        RecyclerView list = goods.findViewById(R.id.recv_live_good);
        waitFor("the live's goods", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The list is laid out at a fixed size so row 0 has a view holder to long-press.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_message);
        // The first item of the long-press menu is chosen; the viewer must be refused and the
        // live's goods_ids_ must stay "3,4".
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        waitFor("the refusal", () -> "您不是该直播的主播，无权操作".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3,4", server.state().row("lives", 5).get("goods_ids_").getAsString());
    }

    @Test
    public void theReplaysShopWaitsForItsDetails() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 0);
        String url = server.baseUrl().replaceAll("/$", "");
        ApiClient.setBaseUrl("http://127.0.0.1:9"); // nothing answers there: the details never come
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveReplayActivity.class)
                .putExtra("roomId", "2007").putExtra("url", url + "/files/replay_live7.mp4").putExtra("liveId", 7L).putExtra("portrait", true);
        streamAt(intent.getStringExtra("url"));
        LiveReplayActivity replay = Robolectric.buildActivity(LiveReplayActivity.class, intent).setup().get();
        drain(replay);
        replay.findViewById(R.id.ll_anchor_information).performClick();
        waitFor("the notice", () -> ShadowToast.showedToast("获取该店铺信息失败了，请稍候重试"));
        // While the shop details are missing, the tap must only toast and start no screen.
        assertEquals(null, shadowOf(replay).getNextStartedActivity());
        // The real base url is restored so that later steps reach the server again.
        ApiClient.setBaseUrl(url);
    }

    @Test
    public void aLiveWhoseChannelIsGoneDoesNotExist() throws Exception {
        // The channel of the seeded live 5 is removed on the server before the list loads.
        server.state().dropLiveChannel(5);
        loginThroughScreens(BUYER, PASSWORD, 0);
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        RecyclerView rv = livesOf(list);
        row(rv, 2).findViewById(R.id.rl_live_area).performClick();
        waitForLatestToast("该直播不存在!");
        // After the toast, the list must not have started any screen.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aFailedForecastLoadOffersToLoadAgain() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 0);
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        RecyclerView listRv = livesOf(list);
        row(listRv, 1).findViewById(R.id.ll_more).performClick();
        Intent preIntent = nextStarted(list);
        String url = server.baseUrl().replaceAll("/$", "");
        ApiClient.setBaseUrl("http://127.0.0.1:9"); // the network is down: nothing answers
        PreLiveActivity pre;
        // The finally block restores the base url even when a wait fails, and the reload below
        // depends on that restore.
        try {
            pre = Robolectric.buildActivity(PreLiveActivity.class, preIntent).setup().get();
            View root = pre.getWindow().getDecorView();
            waitFor("the reload view", () -> shownViewWithExactText(root, "重新加载") != null);
            assertNotNull(shownViewWithExactText(root, "数据加载失败"));
        } finally {
            ApiClient.setBaseUrl(url);
        }
        // The 重新加载 label is not clickable itself, so the click goes to its clickable parent.
        clickableParent(shownViewWithExactText(pre.getWindow().getDecorView(), "重新加载")).performClick();
        RecyclerView rv = ((SuperRecyclerView) pre.findViewById(R.id.super_recycle_view)).getRecyclerView();
        waitFor("the forecasts", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // After a successful reload the empty view must be hidden again.
        assertEquals(View.GONE, pre.findViewById(R.id.nev_empty).getVisibility());
    }

    @Test
    public void liveDetailSharesOnlyOnceTheInfoCameAndOpensAGroupGoodsAsGroup() throws Exception {
        // the supplier of shop 2 puts its group-buy goods (4) into the forecast from its own phone
        postForm(loginTokenOverHttp("13900000003"), "v2/supply/live/editLive", "liveId", "6", "goodsIds", "3,4");
        PreLiveActivity pre = loginAndOpenTheForecasts();
        RecyclerView preRv = ((SuperRecyclerView) pre.findViewById(R.id.super_recycle_view)).getRecyclerView();
        waitFor("the forecasts", () -> preRv.getAdapter() != null && preRv.getAdapter().getItemCount() == 1);
        drain(pre);
        row(preRv, preRv.getAdapter().getItemViewType(0)).findViewById(R.id.ll_pre_live_area).performClick();
        Intent detailIntent = nextStarted(pre);
        String url = server.baseUrl().replaceAll("/$", "");
        ApiClient.setBaseUrl("http://127.0.0.1:9"); // the share info never arrives
        try {
            LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, detailIntent).setup().get();
            RecyclerView rv = ((SuperRecyclerView) detail.findViewById(R.id.super_recycle_view)).getRecyclerView();
            // Share is tapped before the share info can arrive, so only the waiting toast shows
            // and no share view is created.
            row(rv, 1).findViewById(R.id.tv_share).performClick();
            waitForLatestToast("正在创建直播分享中，请稍后重试");
            assertNull(ReflectionHelpers.getField(detail, "mShareView"));

            drain(detail);
            // The item at position 2 is group-buy goods 4, which must open the group goods screen
            // with its id.
            SupplierLiveTest.clickRow(rv, 2, R.id.iv_product_image);
            Intent group = nextStarted(detail);
            assertEquals(GroupGoodsDetailStartActivity.class.getName(), group.getComponent().getClassName());
            assertEquals(4L, group.getLongExtra("id", 0));
        } finally {
            ApiClient.setBaseUrl(url);
        }
    }

    @Test
    public void aLiveLinkWithoutALiveIdLoadsNoLiveGoods() throws Exception {
        NimCloud.createRoom("2001", "cjp3", null);
        // The app is marked as not on its first start before the splash is built from the link.
        UserPrefs.getInstance().setFirstStart(false);
        loginThroughScreens(BUYER, PASSWORD, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The link names live id 0 along with the room and pull url, so the room is entered with
        // no live id.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("elrolorcjp://live?liveid=0&roomid=2001&pullurl=127.0.0.1/live/live5"))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        idleMainLooperFor(3000);
        // After three idle seconds the splash must have started AudienceActivity, found among its
        // started intents.
        Intent roomIntent = startedActivityOf(splash, AudienceActivity.class);
        // A default of -1 tells an extra of 0 apart from one that is missing.
        assertEquals(0L, roomIntent.getLongExtra("LIVE_FORECAST_ID", -1));
        streamAt(roomIntent.getStringExtra("EXTRA_URL"));
        AudienceActivity room = Robolectric.buildActivity(AudienceActivity.class, roomIntent).setup().get();
        waitFor("the buyer in the room", () -> NimCloud.roomOnline("2001").contains("cjp1"));
        drain(room);
        room.findViewById(R.id.itvb_live_goods).performClick();
        LiveGoodsActivity goods = Robolectric.buildActivity(LiveGoodsActivity.class, nextStarted(room)).setup().get();
        // A short sleep plus an idle give any request time to happen; then the list must be empty
        // and no listLiveGoods request logged.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) goods.findViewById(R.id.recv_live_good)).getAdapter().getItemCount());
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("listLiveGoods")));
    }

    // ------------------------------------------------------------------ helpers

    /** The stream (or replay file) at url is there to play, 200 s long. */
    static void streamAt(String url) {
        // The media info gives a duration of 200000 ms and a preparation delay of 0, so the player
        // is ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 0));
    }

    /** LiveListActivity → the live now (status 2); returns the AudienceActivity intent. */
    private Intent openTheLive() throws Exception {
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        RecyclerView rv = livesOf(list);
        // The row of view type 2, the live now, must start AudienceActivity.
        row(rv, 2).findViewById(R.id.rl_live_area).performClick();
        Intent room = nextStarted(list);
        assertEquals(AudienceActivity.class.getName(), room.getComponent().getClassName());
        return room;
    }

    /** The laid-out row of the given adapter view type (LiveListAdapterNew: 1 forecast, 2 live, 6 replay). */
    static View row(RecyclerView rv, int viewType) {
        // The list is laid out at 1080×8000 so every loaded row gets a view holder. The first row
        // of the type is returned, and an AssertionError is thrown when there is none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (rv.getAdapter().getItemViewType(i) == viewType) return rv.findViewHolderForAdapterPosition(i).itemView;
        }
        throw new AssertionError("no row of type " + viewType);
    }
}
