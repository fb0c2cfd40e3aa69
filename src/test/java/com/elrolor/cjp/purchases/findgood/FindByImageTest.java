/*
 * Robolectric tests for searching goods by photo. A push of type "26" makes the main screen start
 * FindByImageActivity, and each test builds that activity from the intent. Camera permission is
 * tested by calling onRequestPermissionsResult directly with a denied or granted result. The full
 * test first publishes a goods item with a drawn picture as the supplier, using the ShopJobBase
 * form helpers. It then, as the buyer, crops a camera frame in ClipActivity and searches by it,
 * which hands SearchActivity an image URL as the keyword. A second search uses a slightly cropped
 * copy of the goods picture picked from the gallery.
 */
package com.elrolor.cjp.purchases.findgood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.view2.FindByImageActivity;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.purchases.homepage.view.SearchActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.goods.view.activity.AddGoodActivity;
import com.elrolor.cjp.supplier.shop.ShopJobBase;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Before;
import com.elrolor.cjp.utils.ToastUtil;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushDelivery;

/** A photo taken in the app is cropped, uploaded and searched by. */
public class FindByImageTest extends ShopJobBase {

    /** ToastUtil drops a message repeated within 3 s by a clock that restarts with each test: forget earlier tests' toast. */
    @Before
    public void forgetEarlierToasts() {
        // Setting the field to null makes the first expected toast of this test show even if an
        // earlier test showed the same text.
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastMessage", null);
    }

    /**
     * Returns the started intent rather than the activity, so each test builds FindByImageActivity
     * with its own setup.
     */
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
        // Setting the activity up must already have requested the camera permission first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(find).getLastRequestedPermission().requestedPermissions[0]);
        // The denied result is delivered with request code 17 as the activity would receive it.
        find.onRequestPermissionsResult(17, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor("权限未开启", () -> ShadowToast.showedToast("权限未开启"));
        // Clearing the intents first means the null read below shows that the tap started nothing.
        shadowOf(find).clearNextStartedActivities();
        find.findViewById(R.id.iv_take_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void cameraGrantedOnFirstLaunchTakesAPhoto() throws Exception {
        ShopTest.MediaStoreStandIn.install();
        FindByImageActivity find = Robolectric.buildActivity(FindByImageActivity.class, openFromPush()).setup().get();
        // Grants the permissions in the shadow application so the activity's own checks pass, then
        // delivers the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        find.onRequestPermissionsResult(17, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        find.findViewById(R.id.iv_take_picture).performClick();
        // The test's only check is that the tap started ClipActivity.
        startedActivityOf(find, ClipActivity.class);
    }

    /** A goods picture 160 x 120 (dark left part, light rest with a dark square) cut to width w on the right. */
    private static void draw(File f, int w) throws Exception {
        // The picture is 120 px high. A pixel is dark (0x202020) when x < 60, or when it lies in
        // the square x 90..129, y 30..69. Every other pixel is light (0xf0f0f0). With w = 160 this
        // is the whole picture. With w = 152 the rightmost 8 columns are gone but the square is
        // kept.
        BufferedImage img = new BufferedImage(w, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < 120; y++) img.setRGB(x, y, x < 60 || x >= 90 && x < 130 && y >= 30 && y < 70 ? 0x202020 : 0xf0f0f0);
        // Writes a PNG and overwrites f, so the later redraw at width 152 replaces the supplier's
        // file.
        ImageIO.write(img, "png", f);
    }

    private static List<?> listed(SearchActivity results) {
        // The adapter's data stays null until results arrive, which the found case polls for.
        return ((BaseRecycleViewAdapter<?, ?>) ((SuperRecyclerView) results.findViewById(R.id.super_recycle_view)).getAdapter()).getDatas();
    }

    @Test
    public void photoIsCroppedUploadedAndSearched() throws Exception {
        ShopTest.MediaStoreStandIn.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the supplier publishes a goods item with a picture from the device
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shirt.png");
        // ImageIO cannot create missing directories, so the pictures folder is made first.
        picture.getParentFile().mkdirs();
        draw(picture, 160);
        SupplierMainActivity workspace = enterWorkspace(SUPPLIER);
        click(workspace, R.id.rl_add_product_area);
        AddGoodActivity form = open(AddGoodActivity.class, nextStarted(workspace));
        typeRow(form, R.id.nnvi_goods_name, "格纹衬衫");
        click(form, R.id.iv_add_photo);
        // The photo popup is read by reflection, and its tv_photo row starts the device-picture
        // pick that pickPictures answers.
        tap(((PopupWindow) ReflectionHelpers.getField(form, "photoPopup")).getContentView().findViewById(R.id.tv_photo));
        pickPictures(form, 1);
        confirmClip(form);
        typeRow(form, R.id.nnvi_goods_wholesale_price, "45");
        typeRow(form, R.id.nnvi_goods_stock, "100");
        type(form, R.id.edt_batch_number, "3");
        click(form, R.id.tv_putaway);
        expectToast("添加成功");
        // The published goods id is looked up by name in the server's goods table.
        long shirt = server.state().rows("goods").stream().filter(g -> "格纹衬衫".equals(g.get("name_").getAsString())).findFirst().get().get("id_").getAsLong();

        // the buyer shoots something else (the camera's plain grey frame): nothing looks like it
        loginThroughScreens(BUYER, PASSWORD, 3);
        FindByImageActivity find = Robolectric.buildActivity(FindByImageActivity.class, openFromPush()).setup().get();
        find.findViewById(R.id.iv_take_picture).performClick();
        Intent toClip = startedActivityOf(find, ClipActivity.class);
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, toClip).setup().get();
        // Presses the clip screen's 确定 button, which must finish the screen with RESULT_OK.
        for (Button b : viewsOfType(clip.getWindow().getDecorView(), Button.class)) if ("确定".contentEquals(b.getText())) b.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // Robolectric does not deliver results between activities by itself, so the clip result is
        // handed to FindByImageActivity here.
        shadowOf(find).receiveResult(toClip, Activity.RESULT_OK, shadowOf(clip).getResultIntent());

        find.findViewById(R.id.tv_find_now).performClick();
        Intent toSearch = startedActivityOf(find, SearchActivity.class);
        // The search is started with keyType 11 and the keyword is a URL on the test server.
        assertEquals(11, toSearch.getIntExtra("keyType", 0));
        String url = toSearch.getStringExtra("keyword");
        // Any trailing slash is stripped from the base URL, so the prefix check holds either way.
        assertTrue(url, url.startsWith(server.baseUrl().replaceAll("/$", "")));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A 200 response shows the uploaded image is served at that URL.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
        SearchActivity nothing = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        idleMainLooperFor(2100);
        waitFor("the empty view", () -> nothing.findViewById(R.id.v_empty).isShown());
        // Nothing resembles the grey frame: the empty view is shown and the list is empty.
        assertEquals(0, listed(nothing).size());

        // a photo of the goods picture, cropped a little, picked from the gallery finds that goods
        draw(picture, 152);
        find.findViewById(R.id.itvb_gallery).performClick();
        pickPictures(find, 1);
        confirmClip(find);
        find.findViewById(R.id.tv_find_now).performClick();
        SearchActivity found = Robolectric.buildActivity(SearchActivity.class, startedActivityOf(find, SearchActivity.class)).setup().get();
        idleMainLooperFor(2100);
        waitFor("the goods of that picture", () -> listed(found) != null);
        assertEquals(1, listed(found).size());
        // Exactly one goods is found, the shirt published above, and the empty view stays hidden.
        assertEquals(shirt, ((GoodsBean) listed(found).get(0)).id_);
        assertEquals(View.GONE, found.findViewById(R.id.v_empty).getVisibility());
    }
}
