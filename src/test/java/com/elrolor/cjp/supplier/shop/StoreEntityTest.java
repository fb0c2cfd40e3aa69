/*
 * Fills the physical-store certification form slot by slot with picked and clipped pictures,
 * checks that an empty slot blocks submission, then submits with a phone number. The result is
 * read from shop 1's shopQuality object, whose status_ is 1 after submission, and from the hub's
 * row text. After the server approves, a freshly built hub must show the passed state.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.shop.view.StoreEntityActivity;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** The keeper submits the physical-store certification and the platform passes it. */
public class StoreEntityTest extends ShopJobBase {

    @Test
    public void keeperSubmitsThePhysicalStore() throws Exception {
        StoreManagerActivity hub = openHub(enterWorkspace(SUPPLIER));
        click(hub, R.id.nn_store_entity);
        StoreEntityActivity form = open(StoreEntityActivity.class, nextStarted(hub));
        pictureOnDevice("door.png");
        // Only slots 1 and 2 are filled here, so the first submission below finds slot 3 still
        // empty.
        for (int slot : new int[]{R.id.tv_1, R.id.tv_2}) {
            click(form, slot);
            pickPictures(form, 1);
            confirmClip(form);
        }
        // backing out of the picker of slot 3 leaves the form as it was
        click(form, R.id.tv_3);
        Intent pick = nextStarted(form);
        MultiImageSelectorActivity picker = open(MultiImageSelectorActivity.class, pick);
        // Backing out gives no picture; returnTo hands that outcome to the form, which must stay
        // as it was.
        picker.onBackPressed();
        returnTo(form, pick, picker);
        clearToasts();
        click(form, R.id.tv_sure);
        expectToast("请添加认证所需要的图片");

        // the presenter sends four pictures: the three required ones and one more
        for (int slot : new int[]{R.id.tv_3, R.id.tv_4}) {
            click(form, slot);
            pickPictures(form, 1);
            confirmClip(form);
        }
        typeRow(form, R.id.nn_store_phone, "13900000002");
        click(form, R.id.tv_sure);
        waitFor("the submitted certification", () -> {
            JsonObject s = server.state().row("shops", 1);
            return s.has("shopQuality") && s.getAsJsonObject("shopQuality").get("status_").getAsInt() == 1;
        });
        JsonObject quality = server.state().row("shops", 1).getAsJsonObject("shopQuality");
        // url4_ shows that the fourth, optional picture was sent along with the three required
        // ones.
        assertEquals(true, quality.has("url4_"));
        tapDialog("我知道了");
        waitFor("the hub's state", () -> "已提交".equals(((NormalNameValueItem) hub.findViewById(R.id.nn_store_entity)).getContent()));

        server.state().approveRealShop(1, true);
        // A new hub is built so it loads the shop again, now with the approval applied.
        StoreManagerActivity again = Robolectric.buildActivity(StoreManagerActivity.class).setup().get();
        waitFor("the certified store", () -> "认证通过".equals(((NormalNameValueItem) again.findViewById(R.id.nn_store_entity)).getContent()));
    }
}
