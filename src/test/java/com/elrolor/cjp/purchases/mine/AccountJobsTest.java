package com.elrolor.cjp.purchases.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.mine.fragment.MineFragment;
import com.elrolor.cjp.purchases.mine.view.AuthenticationActivity;
import com.elrolor.cjp.purchases.mine.view.ChangedentityAcitvity;
import com.elrolor.cjp.purchases.mine.view.FeedBackActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** P29 buyer certification, P30 feedback, P33 switching to a supplier store: each from the Mine tab. */
public class AccountJobsTest extends AppTestBase {

    /** Logs in through the screens, opens the Mine tab and taps the item; the screen it starts. */
    private <T extends Activity> T openFromMine(String phone, int itemId, Class<T> screen) throws Exception {
        loginThroughScreens(phone, PASSWORD, 3);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        main.findViewById(R.id.ll_nvg_4).performClick();
        View mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) mine = f.getView();
        mine.findViewById(itemId).performClick();
        Intent next = nextStarted(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void buyerCertifiesThroughTheFormAndThePlatformReview() throws Exception {
        AuthenticationActivity auth = openFromMine(BUYER, R.id.ll_nn_mine_identify, AuthenticationActivity.class);
        long loaded = System.currentTimeMillis() + 1500; // checkBuyerQuality's answer refills the form; type after it
        waitFor("the audit info", () -> System.currentTimeMillis() > loaded);
        auth.findViewById(R.id.btn_commit).performClick();
        assertTrue(wasToasted("公司名字不能为空"));

        type(auth, R.id.et_shop_name, "广州三元服饰");
        type(auth, R.id.et_name, "张三");
        type(auth, R.id.et_contact, "13800000001");
        type(auth, R.id.et_sale_total, "5万");
        type(auth, R.id.et_adress_detail, "三元里大道1号");
        auth.findViewById(R.id.tv_adress).performClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertFalse(((TextView) auth.findViewById(R.id.tv_adress)).getText().toString().isEmpty());
        pickPhotosThroughClip(auth, auth.findViewById(R.id.tv_card), 1);
        pickPhotosThroughClip(auth, auth.findViewById(R.id.tv_shop), 1);
        pickPhotosThroughClip(auth, auth.findViewById(R.id.tv_shop_head), 1);
        auth.findViewById(R.id.btn_commit).performClick();
        assertTrue(wasToasted("年销售额填写格式有误"));

        type(auth, R.id.et_sale_total, "500");
        auth.findViewById(R.id.btn_commit).performClick();
        long uid = server.state().userId(BUYER);
        waitFor("the application", () -> !server.state().rows("audits").isEmpty()
                && server.state().rows("audits").get(0).get("status_").getAsInt() == 2);
        JsonObject audit = server.state().rows("audits").get(0);
        assertEquals("广州三元服饰", audit.get("company_name_").getAsString());
        assertTrue(audit.get("name_card_").getAsString().startsWith("http"));
        waitFor("the locked form", () -> auth.findViewById(R.id.tv_has_commit_tip).getVisibility() == View.VISIBLE
                && !auth.findViewById(R.id.et_shop_name).isEnabled());

        server.state().decideBuyerQuality(uid, true);
        AuthenticationActivity again = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        waitFor("the approved form", () -> again.findViewById(R.id.iv_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.btn_commit).getVisibility());
    }

    @Test
    public void feedbackIsSentWithPhotosNameAndVersion() throws Exception {
        FeedBackActivity feedback = openFromMine(BUYER, R.id.ll_nn_tickling, FeedBackActivity.class);
        feedback.findViewById(R.id.tv_submit).performClick();
        assertTrue(wasToasted("没有填写反馈意见"));
        assertTrue(feedback.findViewById(R.id.tv_submit).isEnabled());

        type(feedback, R.id.edt_content, "希望增加夜间发货");
        pickPhotosThroughClip(feedback, feedback.findViewById(R.id.iv_add_photo), 2);
        feedback.findViewById(R.id.tv_submit).performClick();
        waitFor("the feedback", feedback::isFinishing);
        assertTrue(wasToasted("提交成功,感谢您的反馈"));
        JsonObject row = server.state().rows("feedback").get(0);
        assertTrue(row.get("content_").getAsString().matches(".+_Android_V.+:希望增加夜间发货"));
        assertEquals(2, row.get("attachment_").getAsString().split("http").length - 1);
        assertEquals(UserPrefs.getInstance().getString(feedback, "nick_name"), row.get("name_").getAsString());
    }

    @Test
    public void supplierSwitchesFromTheBuyerSideToItsStore() throws Exception {
        ChangedentityAcitvity change = openFromMine(SUPPLIER, R.id.nn_mine_change, ChangedentityAcitvity.class);
        android.widget.ListView list = change.findViewById(R.id.list_view);
        waitFor("the shops", () -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        Intent next = nextStarted(change);
        assertEquals(SupplierMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, UserPrefs.getInstance().getStoreId());
        assertTrue(change.isFinishing());
    }
}
