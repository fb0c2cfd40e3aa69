/*
 * Drives the goods detail screen end to end under Robolectric. Each test taps a simulated push of
 * type "4" carrying a goods id, builds PurchasesMainActivity from the intent that tap starts, and
 * follows the activities it starts until one targets GoodsDetailActivity, which it then builds.
 * Assertions read views inside the screen's fragments through inFragment and tip. They also check
 * rows the test server recorded for favourites and view logs, and the intents the screen fires for
 * SMS, dialing, chat and the shop. Login state carries across openFromPush calls within a test, so
 * the first test logs in a certified buyer before any push, while the second starts as a guest and
 * logs in partway.
 */
package com.elrolor.cjp.purchases.findgood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DatabaseManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.supplier.customer.ChatP2PActivity;

import org.junit.Before;
import com.elrolor.cjp.utils.ToastUtil;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushDelivery;
import com.netease.nimlib.sdk.NimCloud;

/** Goods detail as a certified buyer, a guest and an uncertified buyer. */
public class GoodsDetailTest extends AppTestBase {

    /** ToastUtil drops a message repeated within 3 s by a clock that restarts with each test: forget earlier tests' toast. */
    @Before
    public void forgetEarlierToasts() {
        // ReflectionHelpers looks the field up by name, so renaming "lastToastMessage" in
        // ToastUtil makes every test here fail at setup.
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastMessage", null);
    }

    /**
     * Delivers the push as if tapped, then drains the main looper so the app's handling runs
     * before reading the next started intent. The extras are JSON whose "type" picks the target
     * and whose "option" carries the id.
     */
    private static Intent tapPush(String extras) {
        JPushDelivery.openNotification(RuntimeEnvironment.getApplication(), 1, "消息", extras);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The detail screen the push for this goods opens, once its detail is shown. */
    private GoodsDetailActivity openFromPush(long goodsId) throws InterruptedException {
        // The push intent becomes the main screen's launch intent, so it is the main screen that
        // forwards to the detail screen.
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class,
                tapPush("{\"type\":\"4\",\"option\":\"" + goodsId + "\"}")).setup().get();
        Intent toDetail = nextStarted(main);
        while (!GoodsDetailActivity.class.getName().equals(toDetail.getComponent().getClassName())) toDetail = nextStarted(main);
        // Confirms the id travelled from the push's "option" through the main screen; 0 is only
        // the default for a missing extra.
        assertEquals(goodsId, toDetail.getLongExtra("goodsId", 0));
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, toDetail).setup().get();
        // 20 ms of looper time lets posts delayed during setup run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // A visible tip reading "提示" counts as not loaded. A hidden tip or any other text, such as
        // the guest or uncertified tips, ends the wait.
        waitFor("the detail", () -> {
            TextView tip = (TextView) inFragment(detail, R.id.tv_no_login_tip);
            return tip.getVisibility() != View.VISIBLE || !"提示".contentEquals(tip.getText());
        });
        // Discards intents started while loading, so nextStarted afterwards sees only what the
        // test's own clicks start.
        shadowOf(detail).clearNextStartedActivities();
        return detail;
    }

    /**
     * These ids live inside fragments, so each fragment's view is searched in turn. Fragments
     * without a view yet are skipped, and an id found in none fails the test.
     */
    private static View inFragment(GoodsDetailActivity detail, int id) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            View v = f.getView() == null ? null : f.getView().findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no fragment view " + id);
    }

    /**
     * A hidden tip yields "", so an empty result means the price is visible to this user.
     */
    private static String tip(GoodsDetailActivity detail) {
        TextView t = (TextView) inFragment(detail, R.id.tv_no_login_tip);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    @Test
    public void certifiedBuyerFavouritesSharesCallsChatsAndVisitsTheShop() throws Exception {
        long buyer = server.state().userId(BUYER);
        // Certified on the server before login, so the detail is expected to show the price with
        // no tip.
        server.state().certifyBuyer(buyer);
        loginThroughScreens(BUYER, PASSWORD, 3);
        GoodsDetailActivity detail = openFromPush(1);
        assertEquals("", tip(detail));
        assertEquals("68", ((TextView) inFragment(detail, R.id.tv_cjp_price)).getText().toString());
        // Opening the detail should both cache it locally and record a view of goods 1 by this
        // buyer on the server.
        List<GoodsDetailBean> cached = DatabaseManager.getInstance().getDb().findAll(GoodsDetailBean.class);
        assertTrue(cached.stream().anyMatch(g -> g.id_ == 1));
        assertTrue(server.state().rows("viewLog").stream().anyMatch(v -> v.get("user_").getAsLong() == buyer && v.get("goods_").getAsLong() == 1));

        // a drag up reaches the picture-and-text part, which shows the goods' own description
        View drag = detail.findViewById(R.id.dl_area);
        // Builds a swipe: down at three quarters of the height, ten moves 60 px apart and 10 ms
        // apart, then up 600 px above the start. For a view 800 px high, y starts at 600 and ends
        // at 0.
        long t = SystemClock.uptimeMillis();
        int x = drag.getWidth() / 2, y = drag.getHeight() * 3 / 4;
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) drag.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 600, 0));
        waitFor("the description", () -> shownTextContaining(drag, "雪纺面料，显瘦") != null);

        detail.findViewById(R.id.rl_fav_area).performClick();
        waitFor("the favourite", () -> server.state().rows("favGoods").stream()
                .anyMatch(f -> f.get("user_").getAsLong() == buyer && f.get("goods_").getAsLong() == 1));

        // The share area only gets its listener once share info has loaded, so clicking before
        // then would do nothing.
        waitFor("the share info", () -> inFragment(detail, R.id.rl_share_area).hasOnClickListeners());
        inFragment(detail, R.id.rl_share_area).performClick();
        // The share choices appear in a popup. The message choice must start SENDTO with a body
        // naming the goods and holding a link.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.rl_msg_area).performClick();
        Intent sms = nextStarted(detail);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.contains("韩版碎花连衣裙") && body.contains("http"));

        // Dialing uses the shop owner's number carried by the detail.
        detail.findViewById(R.id.ll_call_area).performClick();
        Intent dial = nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());

        // Chat opens on the shop's account with fromType 8 and the goods as attachment. After
        // sending text, the shop's account must receive a message with an attachment from cjp1.
        detail.findViewById(R.id.ll_chat_area).performClick();
        Intent chat = nextStarted(detail);
        assertEquals(ChatP2PActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1_2_chat_shop", chat.getStringExtra("account"));
        assertEquals(8, chat.getIntExtra("fromType", 0));
        assertTrue(chat.getStringExtra("attachment").contains("韩版碎花连衣裙"));
        ChatP2PActivity chatScreen = Robolectric.buildActivity(ChatP2PActivity.class, chat).setup().get();
        // The chat screen logs in to the messaging service asynchronously, so sending waits for
        // that account.
        waitFor("the buyer's chat login", () -> "cjp1".equals(NimCloud.currentAccount()));
        ((EditText) chatScreen.findViewById(R.id.edt_input)).setText("这款还有货吗");
        chatScreen.findViewById(R.id.tv_send_message).performClick();
        waitFor("the goods card delivered to the shop's account", () -> NimCloud.messagesOf("1_2_chat_shop").stream()
                .anyMatch(m -> "cjp1".equals(m.getFromAccount()) && m.getAttachment() != null));

        inFragment(detail, R.id.ll_shop_area).performClick();
        Intent shop = nextStarted(detail);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1L, shop.getLongExtra("shopId", 0));

        // a shop that left no phone
        server.state().dropShopContacts(3);
        // After shop 3's contacts are dropped, calling from goods 6 must toast instead of starting
        // a dial intent.
        GoodsDetailActivity other = openFromPush(6);
        other.findViewById(R.id.ll_call_area).performClick();
        waitFor("该店铺主人未留下电话", () -> ShadowToast.showedToast("该店铺主人未留下电话"));
    }

    @Test
    public void guestSeesLoginForPriceAndFavouriteUncertifiedSeesCertify() throws Exception {
        // With no login, goods 3 shows "登录查看" where the price would be.
        GoodsDetailActivity guest = openFromPush(3);
        assertEquals("登录查看", tip(guest));
        // 收藏 is on a login-only path: the stand-in refuses it and the app opens the login
        guest.findViewById(R.id.rl_fav_area).performClick();
        // The login screen follows a server round trip, so intents are polled rather than read
        // once.
        waitFor("the refused favourite's login", () -> {
            Intent next = shadowOf(guest).getNextStartedActivity();
            return next != null && LoginPhoneActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Tapping the tip itself opens login with type 7.
        inFragment(guest, R.id.tv_no_login_tip).performClick();
        Intent login = nextStarted(guest);
        assertEquals(LoginPhoneActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(7, login.getIntExtra("type", 0));
        // Neither tap stored a favourite.
        assertTrue(server.state().rows("favGoods").isEmpty());

        // certifyBuyer is not called in this test, so after login the same goods shows "认证后查看".
        loginThroughScreens(BUYER, PASSWORD, 3);
        assertEquals("认证后查看", tip(openFromPush(3)));
    }
}
