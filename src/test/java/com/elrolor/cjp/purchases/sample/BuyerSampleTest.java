/*
 * Tests the buyer's sample flow from the sample centre to the detail screen and then the request
 * screen. It uses shop 2's seeded campaign and, in one test, a second sample that a shop keeper
 * publishes and the platform approves. Checks cover the started intents and their extras, the text
 * on each screen, and the favShops, sampleApplies and sampleReminds rows on the server.
 * applyFromTheCentre is shared by two tests: it verifies the chat and apply intents along the way
 * and returns the request screen's intent, so callers must log in first.
 */
package com.elrolor.cjp.purchases.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.supplier.customer.ChatP2PActivity;
import com.elrolor.cjp.purchases.homepage.view.SampleGoodsCenterActivity;
import com.elrolor.cjp.purchases.homepage.view.SampleRequestActivity;
import com.elrolor.cjp.purchases.mine.view.DeliveryAddressActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Browsing samples and applying for one (the seeded campaign of shop 2). */
@Config(qualifiers = "w400dp-h8000dp")
public class BuyerSampleTest extends AppTestBase {

    /** 样品中心 → the sample → 申请: the request screen's start intent. */
    private Intent applyFromTheCentre() throws Exception {
        // Clears earlier intents, so each nextStarted call here returns the start caused by the
        // click just before it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SampleGoodsCenterActivity centre = Robolectric.buildActivity(SampleGoodsCenterActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the list loads 2 s after the refresh starts
        waitFor("the samples", () -> viewWithExactText(centre.findViewById(R.id.super_recycle_view), "纯棉圆领T恤（样品）") != null);
        // Clicking the sample's row opens SampleDetailActivity for sample 1.
        recyclerRowOf(viewWithExactText(centre.findViewById(R.id.super_recycle_view), "纯棉圆领T恤（样品）")).performClick();
        Intent open = nextStarted(centre);
        assertEquals(SampleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1L, open.getLongExtra("sampleId", 0));
        SampleDetailActivity detail = Robolectric.buildActivity(SampleDetailActivity.class, open).setup().get();
        // The button reads 免费申请 only once the detail has loaded for a sample that can be applied
        // for.
        waitFor("the sample detail", () -> "免费申请".equals(((TextView) detail.findViewById(R.id.btn_function)).getText().toString()));
        // The chat area starts ChatP2PActivity with the "account" extra checked exactly as shown.
        detail.findViewById(R.id.ll_chat_area).performClick();
        Intent chat = nextStarted(detail);
        assertEquals(ChatP2PActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2_3_chat_shop", chat.getStringExtra("account"));
        // The function button starts SampleRequestActivity for shop 2, the sample's shop.
        detail.findViewById(R.id.btn_function).performClick();
        Intent apply = nextStarted(detail);
        assertEquals(SampleRequestActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(2L, apply.getLongExtra("shopId", 0));
        return apply;
    }

    @Test
    public void sampleFromTheCentreIsAppliedForAfterFavouritingTheShop() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        SampleRequestActivity request = Robolectric.buildActivity(SampleRequestActivity.class, applyFromTheCentre()).setup().get();
        // Favouriting changes the button text and stores exactly one favShops row.
        request.findViewById(R.id.bt_collect_shops).performClick();
        waitFor("the favourite shop", () -> "已收藏店铺".equals(((TextView) request.findViewById(R.id.bt_collect_shops)).getText().toString()));
        assertEquals(1, server.state().rows("favShops").size());

        Thread.sleep(400); // xUtils drops a second tap on the same screen within 300 ms
        request.findViewById(R.id.bt_collect_shops).performClick(); // already collected: nothing is sent
        Thread.sleep(400);
        request.findViewById(R.id.bt_submit_request).performClick();
        // Waits for the applicant count to be filled in, then checks that the success panel has
        // replaced the submit panel.
        waitFor("the success panel", () -> ((TextView) request.findViewById(R.id.tv_man_renshu)).getText().length() > 0);
        assertEquals(View.VISIBLE, request.findViewById(R.id.ll_request_success).getVisibility());
        assertEquals(View.GONE, request.findViewById(R.id.ll_submit_request).getVisibility());
        // One applicant so far, out of a limit of 5 pieces.
        assertEquals("共1人申请", ((TextView) request.findViewById(R.id.tv_man_renshu)).getText().toString());
        assertEquals("限量5份", ((TextView) request.findViewById(R.id.tv_shuliang)).getText().toString());
        JsonObject applied = server.state().rows("sampleApplies").get(0);
        assertEquals(server.state().userId(BUYER), applied.get("user_").getAsLong());
        // Counts the recorded requests: addShopFavorite was sent exactly once even though the
        // button was tapped twice.
        assertEquals(1, server.requests.stream().filter(r -> r.endsWith("addShopFavorite")).count());
        // The campaign's end time is shown with the 结束 suffix.
        assertEquals("2030-12-31 23:59:59 结束", ((TextView) request.findViewById(R.id.tv_end_time)).getText().toString());
        CharSequence price = ((TextView) request.findViewById(R.id.tv_old_price)).getText();
        assertEquals("\uffe525.0", price.toString());
        // The old price carries exactly one StrikethroughSpan over its text.
        assertEquals(1, ((android.text.Spanned) price).getSpans(0, price.length(), android.text.style.StrikethroughSpan.class).length);

        // the shop's goods in stock: one opens its goods detail
        View grid = request.findViewById(R.id.super_recycle_view);
        waitFor("the shop's goods", () -> viewWithExactText(grid, "¥39.00") != null);
        // The image of the ¥39.00 goods row opens GoodsDetailActivity for goods 3.
        recyclerRowOf(viewWithExactText(grid, "¥39.00")).findViewById(R.id.iv_product_image).performClick();
        Intent goods = nextStarted(request);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(3L, goods.getLongExtra("goodsId", 0));
    }

    @Test
    public void upcomingSampleIsFoundUnderItsTabRemindedOnceAndItsShopFavourited() throws Exception {
        // shop 2's keeper publishes a sample that starts later; the platform passes it
        postForm(loginTokenOverHttp("13900000003"), "v1/supply/sampleMgr/addSample", "sampleJson", "{\"goods_name_\":\"亚麻衬衫（样品）\",\"num_\":3,"
                + "\"price_\":99.0,\"start_time_\":\"2030-01-01 00:00:00\",\"end_time_\":\"2030-02-01 00:00:00\",\"imgList\":[]}");
        // Approves the newly published sample, which gets id 2 after the seeded one, as the later
        // sampleId check confirms.
        server.state().reviewSample(2, true);
        loginThroughScreens(BUYER, PASSWORD, 3);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Empties the recorded share bundles and installs a package under the QQ app's name, so
        // that the QQ share from the popup goes through and can be inspected.
        com.tencent.tauth.Tencent.sharedBundles.clear();
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);

        SampleGoodsCenterActivity centre = Robolectric.buildActivity(SampleGoodsCenterActivity.class).setup().get();
        View list = centre.findViewById(R.id.super_recycle_view);
        idleMainLooperFor(2000);
        // The default tab lists only running samples, so the upcoming one is absent.
        waitFor("the running samples", () -> viewWithExactText(list, "纯棉圆领T恤（样品）") != null);
        assertNull(viewWithExactText(list, "亚麻衬衫（样品）"));
        // Share is tapped only after the screen's shareBean field, read by reflection, has loaded.
        waitFor("the list's share info", () -> ReflectionHelpers.getField(centre, "shareBean") != null);
        centre.findViewById(R.id.ll_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_qq_area).performClick();
        waitFor("the QQ share", () -> !com.tencent.tauth.Tencent.sharedBundles.isEmpty());
        // The first shared bundle must carry the centre's title and a target link that ends with
        // the samples share path.
        assertEquals("样品中心", com.tencent.tauth.Tencent.sharedBundles.get(0).getString("title"));
        assertTrue(com.tencent.tauth.Tencent.sharedBundles.get(0).getString("targetUrl").endsWith("/share/samples"));

        list.findViewById(R.id.tv_recent).performClick(); // 即将开始
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the refresh starts, then loads 2 s later
        idleMainLooperFor(2000);
        // The upcoming tab shows only the new sample, and its row opens detail for sampleId 2.
        waitFor("the upcoming sample", () -> viewWithExactText(list, "亚麻衬衫（样品）") != null);
        assertNull(viewWithExactText(list, "纯棉圆领T恤（样品）"));
        recyclerRowOf(viewWithExactText(list, "亚麻衬衫（样品）")).performClick();
        Intent open = nextStarted(centre);
        assertEquals(2L, open.getLongExtra("sampleId", 0));
        SampleDetailActivity detail = Robolectric.buildActivity(SampleDetailActivity.class, open).setup().get();
        TextView remind = detail.findViewById(R.id.btn_function);
        // For an upcoming sample the function button offers a reminder instead of an application.
        waitFor("the upcoming detail", () -> "开始时提醒我".equals(remind.getText().toString()));
        remind.performClick();
        waitForLatestToast("设置提醒成功");
        assertEquals(1, server.state().rows("sampleReminds").size());
        // A second tap is answered with 您已设置过提醒 and stores no second sampleReminds row.
        remind.performClick();
        waitForLatestToast("您已设置过提醒");
        assertEquals(1, server.state().rows("sampleReminds").size());

        // The favourite area favourites shop 2, and the icon switches to the selected drawable
        // once the call returns.
        detail.findViewById(R.id.rl_fav_area).performClick();
        waitFor("the favourite shop", () -> !server.state().rows("favShops").isEmpty());
        assertEquals(2L, server.state().rows("favShops").get(0).get("shop_").getAsLong());
        android.widget.ImageView fav = detail.findViewById(R.id.iv_fav);
        waitFor("the favourite icon", () -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.selector_fav_select_transparent);
    }

    @Test
    public void applyingWithoutADefaultAddressOffersToSetOne() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        // Deletes address 1, the buyer's seeded default address, so that applying finds no
        // default.
        ApiClient.getService(ApiService.class).deleteAddress(1).toBlocking().first();
        SampleRequestActivity request = Robolectric.buildActivity(SampleRequestActivity.class, applyFromTheCentre()).setup().get();
        // Submitting without a default address shows a dialog instead of applying; its 去设置 button
        // opens DeliveryAddressActivity, and no sampleApplies row is stored.
        request.findViewById(R.id.bt_submit_request).performClick();
        waitFor("the address dialog", () -> ShadowDialog.getLatestDialog() != null
                && viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先设置默认收货地址") != null);
        viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置").performClick();
        assertEquals(DeliveryAddressActivity.class.getName(), nextStarted(request).getComponent().getClassName());
        assertTrue(server.state().rows("sampleApplies").isEmpty());
    }
}
