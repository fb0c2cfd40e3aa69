package com.elrolor.cjp.purchases.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.network.ApiClient;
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

/** P23 browsing samples and P24 applying for one (the seeded campaign of shop 2). */
@Config(qualifiers = "w400dp-h8000dp")
public class BuyerSampleTest extends AppTestBase {

    /** 样品中心 → the sample → 申请: the request screen's start intent. */
    private Intent applyFromTheCentre() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SampleGoodsCenterActivity centre = Robolectric.buildActivity(SampleGoodsCenterActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the list loads 2 s after the refresh starts
        waitFor("the samples", () -> viewWithExactText(centre.findViewById(R.id.super_recycle_view), "纯棉圆领T恤（样品）") != null);
        recyclerRowOf(viewWithExactText(centre.findViewById(R.id.super_recycle_view), "纯棉圆领T恤（样品）")).performClick();
        Intent open = nextStarted(centre);
        assertEquals(SampleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1L, open.getLongExtra("sampleId", 0));
        SampleDetailActivity detail = Robolectric.buildActivity(SampleDetailActivity.class, open).setup().get();
        waitFor("the sample detail", () -> "免费申请".equals(((TextView) detail.findViewById(R.id.btn_function)).getText().toString()));
        detail.findViewById(R.id.ll_chat_area).performClick();
        Intent chat = nextStarted(detail);
        assertEquals(ChatP2PActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("cjp3", chat.getStringExtra("account"));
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
        request.findViewById(R.id.bt_collect_shops).performClick();
        waitFor("the favourite shop", () -> "已收藏店铺".equals(((TextView) request.findViewById(R.id.bt_collect_shops)).getText().toString()));
        assertEquals(1, server.state().rows("favShops").size());

        Thread.sleep(400); // xUtils drops a second tap on the same screen within 300 ms
        request.findViewById(R.id.bt_submit_request).performClick();
        waitFor("the success panel", () -> ((TextView) request.findViewById(R.id.tv_man_renshu)).getText().length() > 0);
        assertEquals(View.VISIBLE, request.findViewById(R.id.ll_request_success).getVisibility());
        assertEquals(View.GONE, request.findViewById(R.id.ll_submit_request).getVisibility());
        assertEquals("共1人申请", ((TextView) request.findViewById(R.id.tv_man_renshu)).getText().toString());
        assertEquals("限量5份", ((TextView) request.findViewById(R.id.tv_shuliang)).getText().toString());
        JsonObject applied = server.state().rows("sampleApplies").get(0);
        assertEquals(server.state().userId(BUYER), applied.get("user_").getAsLong());
    }

    @Test
    public void applyingWithoutADefaultAddressOffersToSetOne() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        ApiClient.getService(ApiService.class).deleteAddress(1).toBlocking().first();
        SampleRequestActivity request = Robolectric.buildActivity(SampleRequestActivity.class, applyFromTheCentre()).setup().get();
        request.findViewById(R.id.bt_submit_request).performClick();
        waitFor("the address dialog", () -> ShadowDialog.getLatestDialog() != null
                && viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先设置默认收货地址") != null);
        viewWithExactText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置").performClick();
        assertEquals(DeliveryAddressActivity.class.getName(), nextStarted(request).getComponent().getClassName());
        assertTrue(server.state().rows("sampleApplies").isEmpty());
    }
}
