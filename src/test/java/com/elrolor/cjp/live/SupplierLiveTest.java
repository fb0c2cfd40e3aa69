/*
 * Drives the supplier's live-streaming screens end to end under Robolectric. Each test logs in as
 * the supplier, opens an entry in the marketing grid and walks through certification, live set-up,
 * forecasts, broadcasting, goods management or replays, checking both the started intents and the
 * rows in the base class's server state. Screens are chained by reading the intent the host just
 * started, building that activity from it and handing its result back to the host with
 * receiveResult. Before any click whose started intent is read, drain must run so that only the
 * new intent is left to read.
 */
package com.elrolor.cjp.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.live.liveStreaming.PublishParam;
import com.elrolor.cjp.live.bean.GoodsAttachment;
import com.elrolor.cjp.live.view.AnchorActivity;
import com.elrolor.cjp.live.view.AnchorLandscapeActivity;
import com.elrolor.cjp.live.view.LiveFinishActivity;
import com.elrolor.cjp.live.view.LiveGoodsActivity;
import com.elrolor.cjp.live.view.PublishForecastActivity;
import com.elrolor.cjp.live.view.LiveReplayActivity;
import com.elrolor.cjp.live.view.LiveReplayListActivity;
import com.elrolor.cjp.live.view.SuperLiveActivity;
import com.elrolor.cjp.live.view.SuperLiveForecastActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.marketing.MarketingFragment;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.supplier.shop.view.GoodsSortActivity;
import com.elrolor.cjp.supplier.shop.view.StoreEntityActivity;
import com.elrolor.cjp.widget.CycleWheelView;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** The supplier's live entries and the jobs that start from them. */
public class SupplierLiveTest extends AppTestBase {

    /**
     * Runs before every test so that chat-room members and messages left by an earlier test cannot
     * satisfy this test's checks on roomOnline or roomMessages.
     */
    @Before
    public void forgetChatRooms() {
        NimCloud.reset();
    }

    /**
     * Marketing grid positions 2, 1 and 0 open the replay list, the forecast screen and the super
     * live screen. The same home activity is reused for all three, and openMarketing drains before
     * each tap so that each call reads only its own intent.
     */
    @Test
    public void marketingGridOpensTheLiveEntriesAndCertificationGoesThroughStoreEntity() throws Exception {
        SupplierMainActivity home = supplierHome();
        Intent replayList = openMarketing(home, 2);
        assertEquals(LiveReplayListActivity.class.getName(), replayList.getComponent().getClassName());
        // uncertified: the replay list offers the certification instead
        LiveReplayListActivity replays = Robolectric.buildActivity(LiveReplayListActivity.class, replayList).setup().get();
        // The notice text is checked through waitFor rather than read at once, so the replay
        // list's certification state is in place before the button is tapped.
        waitFor("the replay list's notice", () -> ((TextView) replays.findViewById(R.id.tv_live_forbidden)).getText().toString().contains("认证"));
        drain(replays);
        replays.findViewById(R.id.tv_goto_certificate).performClick();
        // An uncertified replay list sends the supplier to the same StoreEntityActivity as the
        // super live screen does.
        assertEquals(StoreEntityActivity.class.getName(), nextStarted(replays).getComponent().getClassName());
        assertEquals(SuperLiveForecastActivity.class.getName(), openMarketing(home, 1).getComponent().getClassName());
        Intent superLive = openMarketing(home, 0);
        assertEquals(SuperLiveActivity.class.getName(), superLive.getComponent().getClassName());

        SuperLiveActivity live = Robolectric.buildActivity(SuperLiveActivity.class, superLive).setup().get();
        TextView tip = live.findViewById(R.id.tv_live_forbidden);
        waitFor("the certification notice", () -> tip.getText().toString().contains("认证"));
        assertEquals("您还没有通过实体店认证，认证通过后，\n有机会抢先体验超级直播功能", tip.getText().toString());
        drain(live);
        live.findViewById(R.id.tv_goto_certificate).performClick();
        Intent entity = nextStarted(live);
        assertEquals(StoreEntityActivity.class.getName(), entity.getComponent().getClassName());
        // The extras identify shop 1, the same shop whose "shops" row submitCertification checks
        // and that certifiedHome approves with approveRealShop(1, true).
        assertEquals(1L, entity.getLongExtra("Id", 0));
        assertEquals("A1-108", entity.getStringExtra("address"));
        assertEquals(0, entity.getIntExtra("real_", -1));
        // The certification is submitted but never approved here, which leaves the shop in the
        // state the next screen reports as under review.
        submitCertification(entity);

        // under review: the notice changes and offers no button
        SuperLiveActivity again = Robolectric.buildActivity(SuperLiveActivity.class, superLive).setup().get();
        // A second SuperLiveActivity built from the same intent reads the shop's state again, so
        // it shows the review notice rather than the first one.
        TextView tip2 = again.findViewById(R.id.tv_live_forbidden);
        waitFor("the review notice", () -> tip2.getText().toString().contains("正在进行认证"));
        assertEquals("您的店铺正在进行认证，暂时不可以直播哦~", tip2.getText().toString());
        // In the review state the go-to-certificate button is hidden, unlike the uncertified case
        // above where it was tapped.
        assertEquals(View.GONE, again.findViewById(R.id.tv_goto_certificate).getVisibility());
    }

    /**
     * Checks the start-live validation order: the title is checked first, then the cover. Ticking
     * goods rows 0 and 1 gives the created live two goods ids.
     */
    @Test
    public void setUpAndStartALiveOpensTheAnchorScreen() throws Exception {
        SuperLiveActivity live = certifiedSuperLive();
        drain(live);
        live.findViewById(R.id.tv_start_live).performClick(); // no title yet
        // latestDialogMessage idles the main looper first, so the validation dialog raised by the
        // click is already showing when its text is read.
        assertEquals("请输入直播标题", latestDialogMessage());
        ((EditText) live.findViewById(R.id.ysedt_title)).setText("春季新款直播");
        // The second tap on tv_start_live needs a drain before it, or the click would fall inside
        // drain's click window and be lost.
        drain(live);
        live.findViewById(R.id.tv_start_live).performClick();
        assertEquals("请选择一张直播封面", latestDialogMessage());

        drain(live);
        live.findViewById(R.id.itvb_add_cover).performClick();
        // The cover button starts the image picker; pickAndClip follows that picker and then the
        // clipper back to this screen.
        pickAndClip(live);
        pickGoods(live, R.id.rl_add_goods, 0, 1);
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_have_select_goods).getVisibility());
        drain(live);
        live.findViewById(R.id.iv_switch_screen).performClick(); // landscape is the default: portrait
        live.findViewById(R.id.tv_start_live).performClick();

        Intent anchor = nextStarted(live);
        assertEquals(AnchorActivity.class.getName(), anchor.getComponent().getClassName());
        // The newest row of "lives" is the one the start button just created on the server.
        JsonObject row = server.state().rows("lives").get(server.state().rows("lives").size() - 1);
        assertEquals("春季新款直播", row.get("title_").getAsString());
        assertEquals(2, row.get("status_").getAsInt());
        // goods_ids_ is a comma-separated list, so its split length equals the number of picked
        // rows: rows 0 and 1 give 2.
        assertEquals(2, row.get("goods_ids_").getAsString().split(",").length);
        assertTrue(row.get("cover_").getAsString().length() > 0);
        // The anchor intent links to that same row through both its room id and its id.
        assertEquals(row.get("room_id_").getAsString(), anchor.getStringExtra("ROOM_ID"));
        assertEquals(row.get("id_").getAsLong(), anchor.getLongExtra("LIVE_FORECAST_ID", 0));
        // The push settings travel as a serialized PublishParam under "extra_params"; only the
        // scheme of the push URL is checked.
        PublishParam param = (PublishParam) anchor.getSerializableExtra("extra_params");
        assertTrue(param.pushUrl.startsWith("rtmp://"));
    }

    /**
     * Publishing without a start time is refused with a dialog. Once tomorrow 20:00 is chosen the
     * forecast is saved and shown as a card. Editing goes through PublishForecastActivity, whose
     * result is fed back before the forecast screen resumes.
     */
    @Test
    public void publishAndEditAForecast() throws Exception {
        SupplierMainActivity home = certifiedHome();
        Intent intent = openMarketing(home, 1);
        ActivityController<SuperLiveForecastActivity> fcc = Robolectric.buildActivity(SuperLiveForecastActivity.class, intent).setup();
        SuperLiveForecastActivity fc = fcc.get();
        // The form is usable only once rl_can_not_live is gone, which happens after
        // certifiedHome's approval.
        waitFor("the forecast form", () -> fc.findViewById(R.id.rl_can_not_live).getVisibility() == View.GONE);
        ((EditText) fc.findViewById(R.id.ysedt_title)).setText("周五新品预告");
        drain(fc);
        fc.findViewById(R.id.itvb_add_cover).performClick();
        pickAndClip(fc);
        pickGoods(fc, R.id.rl_add_goods, 0);
        drain(fc);
        fc.findViewById(R.id.tv_publish_forecast2).performClick();
        assertEquals("请选择开始直播时间", latestDialogMessage());

        fc.findViewById(R.id.ll_start_time).performClick();
        // The tap on ll_start_time opens the time selector popup, which chooseTomorrowAt20 then
        // operates.
        String time = chooseTomorrowAt20(fc);
        // The label drops the seconds: of "yyyy-MM-dd 20:00:00" only the first 16 characters,
        // "yyyy-MM-dd 20:00", are shown.
        assertEquals(time.substring(0, 16), ((TextView) fc.findViewById(R.id.tv_live_start_time)).getText().toString());
        drain(fc);
        fc.findViewById(R.id.tv_publish_forecast2).performClick();
        waitFor("the forecast card", () -> "周五新品预告".equals(((TextView) fc.findViewById(R.id.tv_live_title)).getText().toString()));
        JsonObject row = server.state().rows("lives").get(server.state().rows("lives").size() - 1);
        assertEquals(1, row.get("status_").getAsInt());
        assertEquals("周五新品预告", row.get("title_").getAsString());
        // The server stores the full string with seconds, exactly as chooseTomorrowAt20 returns
        // it.
        assertEquals(time, row.get("live_time_").getAsString());
        assertEquals(1, row.get("goods_ids_").getAsString().split(",").length);
        assertEquals("周五新品预告", ((TextView) fc.findViewById(R.id.tv_live_title)).getText().toString());

        drain(fc);
        fc.findViewById(R.id.tv_edit).performClick();
        Intent editIntent = nextStarted(fc);
        // The edit intent carries edit=true, so PublishForecastActivity opens on the existing
        // forecast.
        assertEquals(PublishForecastActivity.class.getName(), editIntent.getComponent().getClassName());
        assertTrue(editIntent.getBooleanExtra("edit", false));
        // The forecast screen is paused and stopped so that later restart, start and resume play
        // out the return from the edit screen.
        fcc.pause().stop();
        PublishForecastActivity edit = Robolectric.buildActivity(PublishForecastActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.ysedt_title)).setText("周六新品预告");
        drain(edit);
        edit.findViewById(R.id.tv_publish_forecast2).performClick();
        // The edit screen finishes after a successful save, so isFinishing serves as the sign that
        // the update has been sent.
        waitFor("the edited forecast", () -> edit.isFinishing());
        // The edit updates the same row (looked up by the id read above) instead of adding a new
        // one.
        assertEquals("周六新品预告", server.state().row("lives", row.get("id_").getAsLong()).get("title_").getAsString());
        String json = shadowOf(edit).getResultIntent().getStringExtra("result");
        // The "result" extra is a JSON string; passing it as the assertion message shows the whole
        // text if the title is missing.
        assertTrue(json, json.contains("周六新品预告"));
        // The result is delivered while the forecast screen is stopped, so onActivityResult runs
        // before the resume that follows.
        shadowOf(fc).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        fcc.restart().start().resume();
        // The card is checked after resume, once the edited title has reached it.
        waitFor("the edited card", () -> "周六新品预告".equals(((TextView) fc.findViewById(R.id.tv_live_title)).getText().toString()));
    }

    /**
     * Covers the broadcast itself: the mobile-data question, the push start, a buyer's comment and
     * the viewer count, sending a goods item into the room, and the end summary.
     */
    @Test
    public void broadcastWithCommentsGoodsAndEndShowsTheSummary() throws Exception {
        Intent anchorIntent = startLiveThroughSuperLive(0, 1);
        String room = anchorIntent.getStringExtra("ROOM_ID");
        long liveId = anchorIntent.getLongExtra("LIVE_FORECAST_ID", 0);
        // The permissions are granted before setup, so AnchorActivity is created with camera,
        // audio and phone state already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is what brings up the mobile-data question checked below. The
        // wifi test sets TYPE_WIFI and waits on the push directly.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AnchorActivity anchor = Robolectric.buildActivity(AnchorActivity.class, anchorIntent).setup().get();
        waitFor("the anchor in the room", () -> NimCloud.roomOnline(room).contains("1_2_chat_shop")); // as the shop's IM account
        // The question is a support AlertDialog; its positive button is what lets the push go on.
        waitFor("the mobile data question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("正在使用手机流量,是否开始直播?", latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // controller and its liveStarted flag are private fields read by reflection, so renaming
        // either breaks this test and the two below that read them.
        Object capture = ReflectionHelpers.getField(anchor, "controller");
        waitFor("the push started", () -> ReflectionHelpers.<Boolean>getField(capture, "liveStarted"));
        assertEquals(2, server.state().row("lives", liveId).get("status_").getAsInt());

        // a buyer enters and comments (the room's online count holds the anchor too)
        TextView online = anchor.findViewById(R.id.tv_online_audience_number);
        // The count already includes the anchor, so it reads "1人观看" before anyone else enters and
        // "2人观看" after cjp1 does.
        assertEquals("1人观看", online.getText().toString());
        NimCloud.enterRoomAs(room, "cjp1");
        // The buyer's comment is sent through NimCloud as cjp1, as a plain chat-room text message.
        NimCloud.sendRoomMessage("cjp1", ChatRoomMessageBuilder.createChatRoomTextMessage(room, "有M码吗"));
        waitFor("the viewer count", () -> online.getText().toString().equals("2人观看"));
        RecyclerView bullets = anchor.findViewById(R.id.recv_message);
        // bulletTexts joins the texts of the laid-out bullet rows with newlines, so contains finds
        // the comment in any row.
        waitFor("the comment in the bullet list", () -> bulletTexts(bullets).contains("有M码吗"));

        // 添加商品 → LiveGoodsActivity (type 2) → one goods goes to the room
        drain(anchor);
        anchor.findViewById(R.id.itvb_add_goods).performClick();
        Intent goodsIntent = nextStarted(anchor);
        assertEquals(LiveGoodsActivity.class.getName(), goodsIntent.getComponent().getClassName());
        // The anchor opens LiveGoodsActivity with type 2.
        assertEquals(2, goodsIntent.getIntExtra("type", 0));
        LiveGoodsActivity goods = Robolectric.buildActivity(LiveGoodsActivity.class, goodsIntent).setup().get();
        RecyclerView goodsList = goods.findViewById(R.id.recv_live_good);
        // Tapping the first row's main image sends that goods to the room and closes the goods
        // screen.
        clickRow(goodsList, 0, R.id.iv_main_image);
        assertTrue(goods.isFinishing());
        // Waits for any room message whose attachment is a GoodsAttachment, which is how the goods
        // shows up in the room.
        waitFor("the goods attachment in the room", () -> NimCloud.roomMessages(room).stream()
                .anyMatch(m -> m.getAttachment() instanceof GoodsAttachment));

        // close → confirm → endLive → LiveFinishActivity
        drain(anchor);
        anchor.findViewById(R.id.iv_close).performClick();
        assertEquals("确定要结束直播吗？", latestDialogMessage());
        // but_right is the confirming button of the app's own end-live dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        Intent finish = nextStarted(anchor);
        assertEquals(LiveFinishActivity.class.getName(), finish.getComponent().getClassName());
        JsonObject row = server.state().row("lives", liveId);
        // Ending through the close dialog leaves the row at status_ 6 with a replay URL set.
        assertEquals(6, row.get("status_").getAsInt());
        assertFalse(row.get("replay_url_").getAsString().isEmpty());

        // the summary shows the server's counts; Back closes it
        LiveFinishActivity summary = Robolectric.buildActivity(LiveFinishActivity.class, finish).setup().get();
        // The watched count on the summary is the row's view_count_ written as text.
        assertEquals(String.valueOf(row.get("view_count_").getAsInt()), ((TextView) summary.findViewById(R.id.tv_watched)).getText().toString());
        assertEquals("0", ((TextView) summary.findViewById(R.id.tv_buyed)).getText().toString());
        summary.findViewById(R.id.tv_back).performClick();
        assertTrue(summary.isFinishing());
    }

    /**
     * Position 2 of the marketing grid opens the list of past lives. For the certified shop it
     * holds the single existing replay, live 7.
     */
    @Test
    public void myPastLivesListTheReplayAndOpenIt() throws Exception {
        SupplierMainActivity home = certifiedHome();
        Intent intent = openMarketing(home, 2);
        LiveReplayListActivity replays = Robolectric.buildActivity(LiveReplayListActivity.class, intent).setup().get();
        RecyclerView rv = ((SuperRecyclerView) replays.findViewById(R.id.super_recycle_view)).getRecyclerView();
        // The adapter is created once the list has loaded, so its null check comes before the
        // count.
        waitFor("my replays", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        drain(replays);
        clickRow(rv, 0, R.id.rl_live_area);
        Intent replay = nextStarted(replays);
        assertEquals(LiveReplayActivity.class.getName(), replay.getComponent().getClassName());
        // The extras carry the live id, supplier=true and a URL ending in the live's replay file
        // name.
        assertEquals(7L, replay.getLongExtra("liveId", 0));
        assertTrue(replay.getBooleanExtra("supplier", false));
        assertTrue(replay.getStringExtra("url").endsWith("/files/replay_live7.mp4"));
    }

    /**
     * Starts a live with one goods, adds the shop's other goods through the picker, then removes
     * one with a long press. Each change must reach the server row and the redrawn list.
     */
    @Test
    public void anchorAddsAndDeletesLiveGoods() throws Exception {
        Intent anchorIntent = startLiveThroughSuperLive(0);
        long liveId = anchorIntent.getLongExtra("LIVE_FORECAST_ID", 0);
        // The live starts with only row 0 picked, so goods_ids_ holds one id.
        assertEquals(1, server.state().row("lives", liveId).get("goods_ids_").getAsString().split(",").length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        AnchorActivity anchor = Robolectric.buildActivity(AnchorActivity.class, anchorIntent).setup().get();
        drain(anchor);
        anchor.findViewById(R.id.itvb_add_goods).performClick();
        Intent goodsIntent = nextStarted(anchor);
        LiveGoodsActivity goods = Robolectric.buildActivity(LiveGoodsActivity.class, goodsIntent).setup().get();
        RecyclerView list = goods.findViewById(R.id.recv_live_good);
        // The goods screen lists exactly the live's one goods before anything is added.
        waitFor("the live's goods", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // add the shop's other goods through the picker: the live now holds both
        drain(goods);
        goods.findViewById(R.id.rl_add_goods).performClick();
        Intent pick = nextStarted(goods);
        assertEquals(GoodsSortActivity.class.getName(), pick.getComponent().getClassName());
        GoodsSortActivity sort = Robolectric.buildActivity(GoodsSortActivity.class, pick).setup().get();
        RecyclerView rv = ((SuperRecyclerView) sort.findViewById(R.id.super_recycle_view)).getRecyclerView();
        waitFor("the shop's goods", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // The adapter's private datas list shows which goods are already selected. Only the rest
        // are clicked, so the goods already on the live is left untouched. A childId of 0 clicks
        // the whole row.
        List<GoodsListBean_S> rows = ReflectionHelpers.getField(rv.getAdapter(), "datas");
        for (int i = 0; i < rows.size(); i++) {
            if (!rows.get(i).isSelect()) clickRow(rv, i, 0);
        }
        // tv_remove confirms the picker's selection and returns it, the same button pickGoods
        // uses.
        sort.findViewById(R.id.tv_remove).performClick();
        // The goods screen receives the picker's result and sends the new goods list, which the
        // two waits below check on the server and in the list.
        shadowOf(goods).receiveResult(pick, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        waitFor("both goods on the live", () -> server.state().row("lives", liveId).get("goods_ids_").getAsString().split(",").length == 2);
        waitFor("the list redrawn", () -> list.getAdapter().getItemCount() == 2);

        // long-press one → 删除: the rest goes to the server
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The long press opens a dialog whose lv_message list holds the choices; its first entry
        // is the delete action.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_message);
        // performItemClick needs a view for the item, so one is made from the adapter.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        waitFor("one goods left", () -> server.state().row("lives", liveId).get("goods_ids_").getAsString().split(",").length == 1);
        waitFor("the list redrawn", () -> list.getAdapter().getItemCount() == 1);
    }

    /**
     * With the live stopped on the server before the anchor closes it, the summary falls back to 1
     * watched and 0 bought, and the row ends at status_ 3, not 6.
     */
    @Test
    public void aLiveThePlatformStoppedEndsWithDefaultCountsAndIsListedAsEnded() throws Exception {
        Intent anchorIntent = startLiveThroughSuperLive(0);
        long liveId = anchorIntent.getLongExtra("LIVE_FORECAST_ID", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On wifi no mobile-data question is asked, so the push is waited on directly with no
        // dialog step.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AnchorActivity anchor = Robolectric.buildActivity(AnchorActivity.class, anchorIntent).setup().get();
        Object capture = ReflectionHelpers.getField(anchor, "controller");
        waitFor("the push started", () -> ReflectionHelpers.<Boolean>getField(capture, "liveStarted"));
        server.state().stopLiveByAdmin(liveId); // ended by the platform, without a replay

        // the server has no counts for the anchor's close, so the summary shows 1 watched, 0 bought
        drain(anchor);
        anchor.findViewById(R.id.iv_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.but_right).performClick();
        Intent finish = nextStarted(anchor);
        assertEquals(LiveFinishActivity.class.getName(), finish.getComponent().getClassName());
        LiveFinishActivity summary = Robolectric.buildActivity(LiveFinishActivity.class, finish).setup().get();
        // These values do not come from a server row, as they did in the broadcast test.
        assertEquals("1", ((TextView) summary.findViewById(R.id.tv_watched)).getText().toString());
        assertEquals("0", ((TextView) summary.findViewById(R.id.tv_buyed)).getText().toString());
        assertEquals(3, server.state().row("lives", liveId).get("status_").getAsInt());

        // my past lives list it as ended (newest first); without a replay a tap opens nothing
        LiveReplayListActivity replays = Robolectric.buildActivity(LiveReplayListActivity.class).setup().get();
        // The list is built without an intent and still loads the supplier's past lives.
        RecyclerView rv = ((SuperRecyclerView) replays.findViewById(R.id.super_recycle_view)).getRecyclerView();
        // Two rows: this stopped live and the existing replay, live 7. Newest first puts the
        // stopped live at position 0.
        waitFor("my past lives", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        drain(replays);
        clickRow(rv, 0, R.id.rl_live_area);
        // Row 0 is labelled 直播结束.
        assertEquals("直播结束", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_live_statu)).getText().toString());
        // The looper is idled before the check, so an activity the tap might start later would
        // already be queued.
        shadowOf(Looper.getMainLooper()).idle();
        // An empty queue shows the tap on a live without a replay opened nothing.
        assertEquals(null, shadowOf(replays).getNextStartedActivity());
    }

    /**
     * With no active network the anchor shows the no-network toast and liveStarted stays false.
     */
    @Test
    public void withoutNetworkTheAnchorPushesNothing() throws Exception {
        Intent anchorIntent = startLiveThroughSuperLive(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // setActiveNetworkInfo(null) takes away the active network entirely, unlike the two tests
        // above that set one.
        shadowOf(cm).setActiveNetworkInfo(null);
        AnchorActivity anchor = Robolectric.buildActivity(AnchorActivity.class, anchorIntent).setup().get();
        waitFor("the no-network notice", () -> "无网络,请检查网络设置后重新直播".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(anchor, "controller"), "liveStarted"));
    }

    /**
     * Skipping the orientation toggle keeps the default landscape, which sends the start to
     * AnchorLandscapeActivity and saves is_horizontal_ as true on the row.
     */
    @Test
    public void aLandscapeLiveOpensTheLandscapeAnchor() throws Exception {
        Intent anchorIntent = startLiveThroughSuperLive(false, 0);
        assertEquals(AnchorLandscapeActivity.class.getName(), anchorIntent.getComponent().getClassName());
        long liveId = anchorIntent.getLongExtra("LIVE_FORECAST_ID", 0);
        assertTrue(server.state().row("lives", liveId).get("is_horizontal_").getAsBoolean());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(anchorIntent.getComponent(), 0);
        // The landscape orientation is checked in the activity's manifest entry, read through the
        // package manager.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, info.screenOrientation);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // The landscape anchor enters the room under the same IM account as the portrait one.
        Robolectric.buildActivity(AnchorLandscapeActivity.class, anchorIntent).setup();
        String room = anchorIntent.getStringExtra("ROOM_ID");
        waitFor("the anchor in the room", () -> NimCloud.roomOnline(room).contains("1_2_chat_shop"));
    }

    // ------------------------------------------------------------------ helpers

    /** The live set-up up to 开始直播 (portrait, two goods); returns the AnchorActivity intent. */
    private Intent startLiveThroughSuperLive(int... goodsRows) throws Exception {
        // The portrait flag is true here, so the orientation toggle is tapped before starting.
        return startLiveThroughSuperLive(true, goodsRows);
    }

    /**
     * Fills in the title, cover and the given goods rows on a freshly certified SuperLiveActivity,
     * taps the orientation toggle only for portrait, then starts and returns the anchor intent the
     * start created.
     */
    private Intent startLiveThroughSuperLive(boolean portrait, int... goodsRows) throws Exception {
        SuperLiveActivity live = certifiedSuperLive();
        ((EditText) live.findViewById(R.id.ysedt_title)).setText("春季新款直播");
        drain(live);
        live.findViewById(R.id.itvb_add_cover).performClick();
        pickAndClip(live);
        pickGoods(live, R.id.rl_add_goods, goodsRows);
        drain(live);
        if (portrait) live.findViewById(R.id.iv_switch_screen).performClick(); // landscape is the default
        live.findViewById(R.id.tv_start_live).performClick();
        return nextStarted(live);
    }

    /**
     * Waits until the adapter has the requested row, then lays the list out at 1080×1920 so view
     * holders are bound, then clicks either the item itself (childId 0) or the child with that id.
     * Only rows that fit in 1920 px get a holder.
     */
    static void clickRow(RecyclerView rv, int row, int childId) throws InterruptedException {
        waitFor("row " + row, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View item = rv.findViewHolderForAdapterPosition(row).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
    }

    /**
     * Lays the list out at 1080×1920 so its children exist, then appends the text of a TextView
     * found in each child, one line per child. A child without a TextView adds nothing.
     */
    static String bulletTexts(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = find(rv.getChildAt(i), TextView.class);
            if (t != null) sb.append(t.getText()).append('\n');
        }
        return sb.toString();
    }

    /** Sets the open TimeSelectorDialog's wheels to tomorrow 20:00 and confirms; returns "yyyy-MM-dd 20:00:00". */
    static String chooseTomorrowAt20(Activity host) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        String day = new SimpleDateFormat("MM月dd日", Locale.CHINA).format(c.getTime());
        select(popup.findViewById(R.id.cwv_date), day);
        select(popup.findViewById(R.id.cwv_hour), "20时");
        select(popup.findViewById(R.id.cwv_minute), "00分");
        popup.findViewById(R.id.but_tsw_confirm).performClick();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()) + " 20:00:00";
    }

    /**
     * Selects the first label that starts with prefix. After idling, it measures the wheel at
     * width 300 and at its fixed layout height, then lays it out so that getSelectLabel reflects
     * the new position, and asserts that the label matches. When no label matches, the
     * AssertionError lists every label.
     */
    private static void select(View wheelView, String prefix) {
        CycleWheelView wheel = (CycleWheelView) wheelView;
        List<String> labels = wheel.getLabels();
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).startsWith(prefix)) {
                wheel.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                int h = wheel.getLayoutParams().height;
                wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                wheel.layout(0, 0, 300, h);
                assertEquals(labels.get(i), wheel.getSelectLabel());
                return;
            }
        }
        throw new AssertionError(prefix + " not in " + labels);
    }

    /** Supplier home, certified through 超级直播 → 去认证 → StoreEntityActivity and the platform's approval. */
    private SupplierMainActivity certifiedHome() throws Exception {
        SupplierMainActivity home = supplierHome();
        Intent superLive = openMarketing(home, 0);
        SuperLiveActivity first = Robolectric.buildActivity(SuperLiveActivity.class, superLive).setup().get();
        waitFor("the certification notice", () -> ((TextView) first.findViewById(R.id.tv_live_forbidden)).getText().toString().contains("认证"));
        drain(first);
        first.findViewById(R.id.tv_goto_certificate).performClick();
        submitCertification(nextStarted(first));
        server.state().approveRealShop(1, true);
        return home;
    }

    /** Supplier home → 营销 → 超级直播 → 去认证 → StoreEntityActivity submitted; the platform approves; SuperLiveActivity anew. */
    private SuperLiveActivity certifiedSuperLive() throws Exception {
        // A new SuperLiveActivity is opened after the approval, and the form counts as ready once
        // rl_can_not_live is gone.
        Intent superLive = openMarketing(certifiedHome(), 0);
        SuperLiveActivity live = Robolectric.buildActivity(SuperLiveActivity.class, superLive).setup().get();
        waitFor("the live form", () -> live.findViewById(R.id.rl_can_not_live).getVisibility() == View.GONE);
        return live;
    }

    /** Taps the add-goods view, ticks the rows in GoodsSortActivity ("LIVE") and returns them. */
    static void pickGoods(Activity host, int addView, int... rows) throws Exception {
        drain(host);
        host.findViewById(addView).performClick();
        Intent pick = nextStarted(host);
        assertEquals(GoodsSortActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("LIVE", pick.getStringExtra("from"));
        GoodsSortActivity sort = Robolectric.buildActivity(GoodsSortActivity.class, pick).setup().get();
        RecyclerView rv = ((SuperRecyclerView) sort.findViewById(R.id.super_recycle_view)).getRecyclerView();
        waitFor("the shop's goods", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= rows.length);
        for (int row : rows) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        sort.findViewById(R.id.tv_remove).performClick();
        assertTrue(sort.isFinishing());
        shadowOf(host).receiveResult(pick, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
    }

    /**
     * Needs a dialog to have been shown. Platform AlertDialogs hold their text in
     * android.R.id.message and the app's own dialogs in R.id.tv_content. It returns null if
     * neither view is present.
     */
    static String latestDialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d.findViewById(android.R.id.message);
        if (msg == null) msg = d.findViewById(R.id.tv_content);
        return msg == null ? null : msg.getText().toString();
    }

    /**
     * Logs in through the login screens with the base class's supplier credentials and builds the
     * SupplierMainActivity the login started.
     */
    private SupplierMainActivity supplierHome() throws Exception {
        Activity login = loginThroughScreens(SUPPLIER, PASSWORD, 1);
        Intent main = nextStarted(login);
        assertEquals(SupplierMainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(SupplierMainActivity.class, main).setup().get();
    }

    /** 营销 tab, then the marketing grid's item at position; returns the started intent. */
    private static Intent openMarketing(SupplierMainActivity home, int position) throws Exception {
        drain(home);
        home.findViewById(R.id.ll_nvg_3).performClick();
        MarketingFragment marketing = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketingFragment) marketing = (MarketingFragment) f;
        }
        GridView grid = marketing.getView().findViewById(R.id.gv_tools);
        grid.performItemClick(grid, position, position);
        return nextStarted(home);
    }

    /** Fills StoreEntityActivity's three required photos through the picker and the clipper, submits; the platform approves nothing yet. */
    private void submitCertification(Intent entityIntent) throws Exception {
        StoreEntityActivity entity = Robolectric.buildActivity(StoreEntityActivity.class, entityIntent).setup().get();
        for (int id : new int[]{R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4}) {
            drain(entity);
            entity.findViewById(id).performClick();
            pickAndClip(entity);
        }
        drain(entity);
        entity.findViewById(R.id.tv_sure).performClick();
        waitFor("the submitted certification", () -> server.state().row("shops", 1).has("shopQuality"));
    }

    /** Follows the picker the host started (first device image) and then the clipper. */
    static void pickAndClip(Activity host) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File img = new File(pictures, "shop.png");
        if (!img.exists()) {
            pictures.mkdirs();
            try (FileOutputStream out = new FileOutputStream(img)) {
                Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Intent pick = nextStarted(host);
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        GridView grid = find(selector.getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        if (!selector.isFinishing()) find(selector.getWindow().getDecorView(), Button.class).performClick();
        // The selector's result goes to the host, which then starts the clipper that is read next.
        shadowOf(host).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        Intent clip = nextStarted(host);
        assertEquals(ClipActivity.class.getName(), clip.getComponent().getClassName());
        ClipActivity clipper = Robolectric.buildActivity(ClipActivity.class, clip).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) clipper.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        shadowOf(host).receiveResult(clip, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
    }

    /** Forgets the activities started so far, so that nextStarted reads what the next action starts. */
    static void drain(Activity a) throws InterruptedException {
        Thread.sleep(310); // xUtils' @Event drops a click that follows the last one within 300 ms
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(a).getNextStartedActivity() != null) ;
    }
}
