/*
 * Robolectric tests of the shop promotion screen and of the shop preview buyers see. The first
 * test waits for the share data, checks the QR code bitmap, and checks the Moments request sent
 * through WXAPIFactory and the SMS intent. The second stops the server so the share data never
 * loads, and checks that SMS then only toasts. The third opens the shop page in preview mode and
 * checks that favouriting and opening a goods item are both refused with a toast.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import android.support.v7.widget.RecyclerView;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.shop.entity.ShopShareBean;
import com.elrolor.cjp.supplier.shop.view.ShopPromotionActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The shop's promotion screen (QR code, Moments, SMS); the preview of the shop page. */
public class ShopPromotionPreviewTest extends ShopJobBase {

    @Test
    public void keeperPromotesTheShop() throws Exception {
        SupplierMainActivity main = enterWorkspace(SUPPLIER);
        ((GridView) main.findViewById(R.id.gv_managers)).performItemClick(null, 5, 5);
        // Grid position 5 is the promotion tile.
        ShopPromotionActivity promo = open(ShopPromotionActivity.class, nextStarted(main));
        // The share data arrives asynchronously and stays null in "shareBean" until the server
        // answers.
        waitFor("the share data", () -> ReflectionHelpers.getField(promo, "shareBean") != null);
        ShopShareBean share = ReflectionHelpers.getField(promo, "shareBean");
        assertTrue(share.url_.startsWith("http"));
        // The QR code is drawn into iv_code as a bitmap once the share data has loaded.
        assertNotNull(((BitmapDrawable) ((ImageView) promo.findViewById(R.id.iv_code)).getDrawable()).getBitmap());

        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm"; // WeChat is on the phone
        shadowOf(promo.getPackageManager()).installPackage(wechat);
        // The recorded requests are cleared so that only the one this tap sends is checked.
        WXAPIFactory.sentRequests.clear();
        click(promo, R.id.rl_wechat_cycle_area);
        waitFor("the Moments request", () -> !WXAPIFactory.sentRequests.isEmpty());
        // Sharing to Moments must use the timeline scene, not the chat scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0)).scene);

        click(promo, R.id.rl_sms_area);
        Intent sms = nextStarted(promo);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body is the share content, a space, then the share URL.
        assertEquals(share.content_ + " " + share.url_, sms.getStringExtra("sms_body"));
    }

    @Test
    public void smsWithoutShareDataShowsTheError() throws Exception {
        SupplierMainActivity main = enterWorkspace(SUPPLIER);
        // The server is stopped before the screen opens, so the share request fails and shareBean
        // stays null.
        server.stop(); // the share data never arrives
        ((GridView) main.findViewById(R.id.gv_managers)).performItemClick(null, 5, 5);
        ShopPromotionActivity promo = open(ShopPromotionActivity.class, nextStarted(main));
        clearToasts();
        click(promo, R.id.rl_sms_area);
        expectToast("获取店铺推广信息失败");
        // Without share data no SMS intent may be started.
        assertNull(shadowOf(promo).getNextStartedActivity());
    }

    @Test
    public void keeperPreviewsTheShopAsBuyersSeeIt() throws Exception {
        SupplierMainActivity main = enterWorkspace(SUPPLIER);
        ((GridView) main.findViewById(R.id.gv_managers)).performItemClick(null, 4, 4);
        Intent start = nextStarted(main);
        // Grid position 4 opens ShopActivity with isPre = true, the preview flag.
        assertEquals(true, start.getBooleanExtra("isPre", false));
        ShopActivity preview = open(ShopActivity.class, start);
        // The page is ready once the "shopHome" field is set from the server.
        waitFor("the shop page", () -> ReflectionHelpers.getField(preview, "shopHome") != null);
        clearToasts();
        tap(preview.findViewById(R.id.rl_fav_area));
        expectToast("预览状态下，不能收藏店铺!");

        RecyclerView goods = ((SuperRecyclerView) preview.findViewById(R.id.srv_shop_hot_goods)).getRecyclerView();
        // The goods rows bind asynchronously, so the test waits until a bound row has a clickable
        // picture.
        waitFor("the shop's goods", () -> goodsImage(goods) != null);
        tap(goodsImage(goods));
        expectToast("预览状态下，不能查看商品详情!");
    }

    /** The picture of the first goods row the list binds (tapping it opens the goods). */
    private static android.view.View goodsImage(RecyclerView list) {
        // Each position is bound with row(), and the first row with a clickable picture wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View v = row(list, i);
            android.view.View img = findClickableImage(v);
            if (img != null) return img;
        }
        return null;
    }

    private static android.view.View findClickableImage(android.view.View v) {
        // Only an ImageView with a click listener counts, so decorative pictures are skipped.
        if (v instanceof ImageView && v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = findClickableImage(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
