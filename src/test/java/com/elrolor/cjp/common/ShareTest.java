/*
 * Opens the group activities screen through the buyer home and drives its share sheet one option
 * at a time. Each channel's outcome is read from a recorder: WXAPIFactory.sentRequests and
 * Tencent.sharedBundles are static lists, the SMS is the next started intent, and the copy goes to
 * the clipboard service. The lists are cleared before the taps so only this test's sends are
 * counted. Whether WeChat or QQ is seen as present depends only on install(), which registers a
 * package with the shadow package manager.
 */
package com.elrolor.cjp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.PopupWindow;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.purchases.findgood.view2.GroupActivityActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The group activities' share sheet sends to WeChat chat and Moments, QQ, SMS and the clipboard. */
public class ShareTest extends AppTestBase {

    @Test
    public void shareSheetReachesEveryChannel() throws Exception {
        // Both packages must be present or the sheet refuses to send, as the second test shows.
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        GroupActivityActivity groups = openGroups();
        // The share bean the activity loaded is read by reflection and used as the expected values
        // for every channel.
        ShareBean bean = ReflectionHelpers.getField(groups, "shareBean");
        assertTrue(bean.url_.endsWith("/share/groups"));
        WXAPIFactory.sentRequests.clear();
        Tencent.sharedBundles.clear();

        tapInSheet(groups, R.id.rl_wechat_area);
        tapInSheet(groups, R.id.rl_wechat_cycle_area);
        // WeChat requests are awaited by polling because they may be recorded after the tap
        // returns; QQ is read right after the looper goes idle.
        waitFor("two WeChat requests", () -> WXAPIFactory.sentRequests.size() == 2);
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(i);
            assertEquals(bean.url_, req.message.mediaObject.webpageUrl);
            assertEquals(bean.title_, req.message.title);
            assertEquals(bean.content_, req.message.description);
        }
        // The two requests keep the order of the taps: chat first, then Moments.
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0)).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.sentRequests.get(1)).scene);

        tapInSheet(groups, R.id.rl_qq_area);
        Bundle qq = Tencent.sharedBundles.get(0);
        assertEquals(bean.title_, qq.getString("title"));
        assertEquals(bean.content_, qq.getString("summary"));
        assertEquals(bean.url_, qq.getString("targetUrl"));
        assertNotNull(qq.getString("imageUrl"));

        tapInSheet(groups, R.id.rl_msg_area);
        Intent sms = shadowOf(groups).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS targets smsto: with no number; the body is the title and the url joined by a
        // single space.
        assertEquals("smsto:", sms.getData().toString());
        assertEquals(bean.title_ + " " + bean.url_, sms.getStringExtra("sms_body"));

        tapInSheet(groups, R.id.rl_copy_link_area);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(bean.url_, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复链接地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutWeChatOrQqNothingIsSent() throws Exception {
        // No packages are installed here, so each tap must only show a toast.
        GroupActivityActivity groups = openGroups();
        WXAPIFactory.sentRequests.clear();
        Tencent.sharedBundles.clear();
        tapInSheet(groups, R.id.rl_wechat_area);
        assertEquals("分享失败，未安装微信应用", ShadowToast.getTextOfLatestToast());
        tapInSheet(groups, R.id.rl_qq_area);
        assertEquals("分享失败，未安装QQ应用", ShadowToast.getTextOfLatestToast());
        // The short sleep gives any background send time to appear before the recorders are
        // checked for emptiness.
        Thread.sleep(300);
        assertTrue(WXAPIFactory.sentRequests.isEmpty());
        assertTrue(Tencent.sharedBundles.isEmpty());
    }

    /** Buyer logged in, on the group activities screen (home 拼团), once its share info has arrived. */
    private GroupActivityActivity openGroups() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 0);
        server.state().publishNavigation("19", "拼团", 0);
        // The home's navigation lookup is shared with the scanner tests, and 拼团 must resolve to
        // GroupActivityActivity.
        Intent open = ScanTest.fromHomeNavigation("拼团");
        assertEquals(GroupActivityActivity.class.getName(), open.getComponent().getClassName());
        GroupActivityActivity groups = Robolectric.buildActivity(GroupActivityActivity.class, open).setup().get();
        waitFor("the share info", () -> ReflectionHelpers.getField(groups, "shareBean") != null);
        // the home applies the push settings a second after it opens and toasts; let that pass first
        waitFor("the home's push settings", () -> ShadowToast.showedToast("设置成功"));
        return groups;
    }

    /** 分享, then a tap on one option of the sheet that opens. */
    private static void tapInSheet(GroupActivityActivity groups, int option) {
        // The sheet is opened afresh before every option; getLatestPopupWindow then returns the
        // newest popup, which must be showing.
        groups.findViewById(R.id.ll_share).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(option).performClick();
        // Idling the looper runs work the option posted, so the checks that follow see its
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void install(String pkg) {
        // A bare PackageInfo with only the package name is enough for the shadow package manager
        // to list the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
