package com.elrolor.cjp.purchases.findgood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.view2.FindByImageActivity;
import com.elrolor.cjp.purchases.homepage.view.SearchActivity;

import org.junit.Before;
import com.elrolor.cjp.utils.ToastUtil;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import cn.jpush.android.api.JPushDelivery;

/** P09: a photo taken in the app is cropped, uploaded and searched by. */
public class FindByImageTest extends AppTestBase {

    /** ToastUtil drops a message repeated within 3 s by a clock that restarts with each test: forget earlier tests' toast. */
    @Before
    public void forgetEarlierToasts() {
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastMessage", null);
    }

    private static Intent openFromPush() throws InterruptedException {
        JPushDelivery.openNotification(RuntimeEnvironment.getApplication(), 1, "消息", "{\"type\":\"26\"}");
        shadowOf(Looper.getMainLooper()).idle();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        return startedActivityOf(main, FindByImageActivity.class);
    }

    @Test
    public void refusedCameraIsToldAndTakesNoPhoto() throws Exception {
        FindByImageActivity find = Robolectric.buildActivity(FindByImageActivity.class, openFromPush()).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(find).getLastRequestedPermission().requestedPermissions[0]);
        find.onRequestPermissionsResult(17, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor("权限未开启", () -> ShadowToast.showedToast("权限未开启"));
        shadowOf(find).clearNextStartedActivities();
        find.findViewById(R.id.iv_take_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void photoIsCroppedUploadedAndSearched() throws Exception {
        ShopTest.MediaStoreStandIn.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        loginThroughScreens(BUYER, PASSWORD, 3);
        FindByImageActivity find = Robolectric.buildActivity(FindByImageActivity.class, openFromPush()).setup().get();
        find.findViewById(R.id.iv_take_picture).performClick();
        Intent toClip = startedActivityOf(find, ClipActivity.class);
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, toClip).setup().get();
        for (Button b : viewsOfType(clip.getWindow().getDecorView(), Button.class)) if ("确定".contentEquals(b.getText())) b.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        shadowOf(find).receiveResult(toClip, Activity.RESULT_OK, shadowOf(clip).getResultIntent());

        find.findViewById(R.id.tv_find_now).performClick();
        Intent toSearch = startedActivityOf(find, SearchActivity.class);
        assertEquals(11, toSearch.getIntExtra("keyType", 0));
        String url = toSearch.getStringExtra("keyword");
        assertTrue(url, url.startsWith(server.baseUrl().replaceAll("/$", "")));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
        Robolectric.buildActivity(SearchActivity.class, toSearch).setup();
    }
}
