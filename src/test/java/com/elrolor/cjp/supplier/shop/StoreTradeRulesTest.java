/*
 * Checks the hub's trade-rule switches and its minimum-batch picker against shop 1, then reopens
 * the hub to see the stored values shown. A second test stops the server before the hub loads and
 * checks that rows needing the loaded shop start no screen. The hub counts as ready only once its
 * private store field is set.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The store-management hub stores the trade rules. */
public class StoreTradeRulesTest extends ShopJobBase {

    @Test
    public void hubTogglesTradeRulesAndMinimumBatch() throws Exception {
        SupplierMainActivity main = enterWorkspace(SUPPLIER);
        ((GridView) main.findViewById(R.id.gv_managers)).performItemClick(null, 0, 0);
        // Position 0 of the manager grid is the entry that starts this hub.
        StoreManagerActivity hub = open(StoreManagerActivity.class, nextStarted(main));
        // Clicks made before store is loaded do nothing, as the second test shows, so the wait
        // must come first.
        waitFor("the shop", () -> ReflectionHelpers.getField(hub, "store") != null);
        clearToasts();

        // the seeded shop has all three rules on
        box(hub, R.id.nn_change).performClick();
        expectToast("设置成功");
        assertFalse(shop().get("replace_").getAsBoolean());
        box(hub, R.id.nn_mixedlot).performClick();
        expectToast("设置成功");
        assertFalse(shop().get("mixedLot_").getAsBoolean());
        // Toggling mixed lot twice must restore it, while returns_, which is never touched, stays
        // on.
        box(hub, R.id.nn_mixedlot).performClick();
        expectToast("设置成功");
        assertTrue(shop().get("mixedLot_").getAsBoolean());
        assertTrue(shop().get("returns_").getAsBoolean());

        click(hub, R.id.nn_store_min);
        PopupWindow popup = ReflectionHelpers.getField(hub, "batchPopup");
        NumberPicker picker = popup.getContentView().findViewById(R.id.hourpicker);
        // The seeded minimum batch is 3, and the step below moves it to 4.
        assertEquals(3, picker.getValue());
        // the wheel's step as a user's scroll makes it (the picker is not laid out here)
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal", ReflectionHelpers.ClassParameter.from(int.class, 4),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        tap(popup.getContentView().findViewById(R.id.but_confirm));
        waitFor("the stored minimum", () -> shop().get("batch_number_").getAsInt() == 4);

        // reopening shows the stored values
        StoreManagerActivity again = Robolectric.buildActivity(StoreManagerActivity.class).setup().get();
        waitFor("the shop", () -> ReflectionHelpers.getField(again, "store") != null);
        assertTrue(((android.widget.CheckBox) box(again, R.id.nn_mixedlot)).isChecked());
        assertFalse(((android.widget.CheckBox) box(again, R.id.nn_change)).isChecked());
        // The stored batch comes back as the row text 4, and both switches keep their toggled
        // states.
        assertEquals("4", ((com.elrolor.cjp.widget.NormalNameValueItem) again.findViewById(R.id.nn_store_min)).getContent());
    }

    private JsonObject shop() {
        return server.state().row("shops", 1);
    }

    @Test
    public void rowsNeedingTheShopDoNothingBeforeItLoads() throws Exception {
        enterWorkspace(SUPPLIER);
        // With the server stopped the shop never loads, so store stays null for the rest of the
        // test.
        server.stop();
        StoreManagerActivity hub = Robolectric.buildActivity(StoreManagerActivity.class).setup().get();
        for (int id : new int[]{R.id.nn_store_aptitude, R.id.nn_store_gallery, R.id.nn_store_notice, R.id.nn_store_intro}) {
            click(hub, id);
            // Each of these rows must start nothing while the shop is missing.
            assertNull(shadowOf(hub).getNextStartedActivity());
        }
    }
}
