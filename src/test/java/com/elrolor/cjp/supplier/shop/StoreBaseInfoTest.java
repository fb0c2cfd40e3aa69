/*
 * Walks the shop's basic-info form through its sub-screens: the name editor, the industry chooser,
 * the mall-and-floor wheel dialog and the logo picker. Every edit is checked on shop row 1 through
 * shop(key), and the name is also checked on the hub's header text. Each sub-screen opened with
 * nextStarted is closed with returnTo, so the form receives its result before the next row is
 * clicked.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.ListView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.mine.view.ChooseLocation;
import com.elrolor.cjp.supplier.shop.view.StoreBaseInofActivity;
import com.elrolor.cjp.supplier.shop.view.StoreEditName;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;
import com.elrolor.cjp.widget.CycleWheelView;
import com.elrolor.cjp.widget.NormalNameValueItem;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** The keeper changes the shop's name, main product, mall and floor, and logo. */
public class StoreBaseInfoTest extends ShopJobBase {

    @Test
    public void keeperEditsLogoNameAndMainProduct() throws Exception {
        StoreManagerActivity hub = openHub(enterWorkspace(SUPPLIER));
        click(hub, R.id.ll_edit);
        StoreBaseInofActivity form = open(StoreBaseInofActivity.class, nextStarted(hub));

        click(form, R.id.nn_store_name);
        Intent nameStart = nextStarted(form);
        StoreEditName nameScreen = open(StoreEditName.class, nameStart);
        // Read before the blank save, so the refused attempt can be shown to leave both name_ and
        // code_ as they were.
        String oldName = shop("name_"), oldCode = shop("code_");
        clearToasts();
        ((NormalNameValueItem) nameScreen.findViewById(R.id.nn_store_name)).getContentEditText().setText("  ");
        // Whitespace-only text is refused with a toast, and the two asserts below show nothing
        // stored changed.
        click(nameScreen, R.id.tv_save);
        expectToast("店铺名称不能为空");
        assertEquals(oldName, shop("name_"));
        assertEquals(oldCode, shop("code_"));
        ((NormalNameValueItem) nameScreen.findViewById(R.id.nn_store_name)).getContentEditText().setText("三元女装旗舰");
        click(nameScreen, R.id.tv_save);
        returnTo(form, nameStart, nameScreen);
        assertEquals("三元女装旗舰", shop("name_"));
        // The hub stays open behind the form, and its header must show the new name without being
        // rebuilt.
        waitFor("the hub's name", () -> ((android.widget.TextView) hub.findViewById(R.id.et_open_account)).getText().toString().equals("三元女装旗舰"));

        click(form, R.id.nn_store_product);
        Intent productStart = nextStarted(form);
        ChooseLocation chooser = open(ChooseLocation.class, productStart);
        ListView list = chooser.findViewById(R.id.list_view);
        // Four industries are expected; clicking position 2 must store the one the wait below
        // names as main_sale_.
        waitFor("the industries", () -> list.getAdapter().getCount() == 4);
        shadowOf(list).performItemClick(2);
        returnTo(form, productStart, chooser);
        waitFor("the stored main product", () -> "童装".equals(shop("main_sale_")));

        // mall and floor: the second market, its first floor
        click(form, R.id.ll_choose);
        // The wheel dialog is a private field of the form, not a started activity, so its view is
        // reached through two reflective reads.
        android.view.View picker = ReflectionHelpers.getField(ReflectionHelpers.getField(form, "locationDialog"), "dialogView");
        CycleWheelView markets = picker.findViewById(R.id.cwv_province);
        waitFor("the markets", () -> markets.labels != null && markets.labels.size() >= 2);
        markets.currentPosition = 1 + markets.wheelSize / 2; // where a user's fling leaves the wheel
        // The listener is called by hand with index 1 and its label, as a fling would; the floor
        // wheel is left at its first entry, which is why floor_name_ is checked without touching
        // it.
        markets.wheelItemSelectedListener.onWheelItemSelected(1, markets.labels.get(1));
        tap(picker.findViewById(R.id.but_confirm));
        waitFor("the stored mall", () -> "意法服饰城".equals(shop("market_name_")));
        assertEquals("1楼", shop("floor_name_"));

        String oldLogo = shop("header_img_");
        pictureOnDevice("logo.png");
        click(form, R.id.ll_edit_photos);
        pickPictures(form, 1);
        waitFor("the uploaded logo", () -> !oldLogo.equals(shop("header_img_")));
        // A header_img_ that changed and is not empty shows the upload result was stored rather
        // than cleared.
        assertNotEquals("", shop("header_img_"));
    }

    private String shop(String key) {
        return server.state().row("shops", 1).get(key).getAsString();
    }
}
