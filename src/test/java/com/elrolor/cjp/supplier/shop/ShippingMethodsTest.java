/*
 * Robolectric test of the keeper's list of shipping methods and of the same screen's pick mode. It
 * opens ChooseSendWayActivity from the store hub and checks that an empty name is refused. It adds
 * two methods and deletes one through the long-press popup, confirming each change both in the
 * reloaded list and in the server's "shipping" rows for shop 1. It then reopens the screen in pick
 * mode and checks that tapping a row returns that method.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.shop.view.ChooseSendWayActivity;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The keeper keeps the shop's logistics companies; the order screen picks one. */
public class ShippingMethodsTest extends ShopJobBase {

    @Test
    public void keeperAddsAndDeletesShippingMethodsAndAnOrderPicksOne() throws Exception {
        StoreManagerActivity hub = openHub(enterWorkspace(SUPPLIER));
        click(hub, R.id.nn_logistics);
        ChooseSendWayActivity ways = open(ChooseSendWayActivity.class, nextStarted(hub));
        ListView list = ways.findViewById(R.id.sl_view);
        // The server seeds shop 1 with two methods, so the counts below run 2 → 3 → 4 → 3.
        waitFor("the seeded methods", () -> list.getAdapter().getCount() == 2);

        clearToasts();
        click(ways, R.id.tv_addway);
        // Tapping 添加 with the field still empty must only toast and must add no row.
        tapDialog("添加");
        expectToast("请输入发货方式");
        add("顺丰速运");
        waitFor("the reloaded list", () -> list.getAdapter().getCount() == 3);
        click(ways, R.id.tv_addway);
        add("韵达快递");
        waitFor("the reloaded list", () -> list.getAdapter().getCount() == 4);
        assertTrue(names().contains("顺丰速运"));

        // Position 3 is the fourth row, the last one added, so the wait below confirms it was 韵达快递
        // that left the server.
        list.getAdapter().getView(3, null, list).performLongClick();
        PopupWindow popup = ReflectionHelpers.getField(ways, "popup");
        tap(popup.getContentView().findViewById(R.id.tv_delete));
        waitFor("the deleted method", () -> !names().contains("韵达快递"));
        waitFor("the reloaded list", () -> list.getAdapter().getCount() == 3);

        // pick mode, as the order-shipping screen opens it
        Intent pickStart = new Intent(hub, ChooseSendWayActivity.class).putExtra("category", 1).putExtra("selectedId", 0L);
        // category 1 opens the screen for choosing, and selectedId 0 marks no method as
        // preselected.
        ChooseSendWayActivity pick = Robolectric.buildActivity(ChooseSendWayActivity.class, pickStart).setup().get();
        ListView pickList = pick.findViewById(R.id.sl_view);
        waitFor("the methods", () -> pickList.getAdapter().getCount() == 3);
        // Tapping a row in pick mode finishes the screen with RESULT_OK and the chosen method in
        // the "result" extra, which should contain 顺丰速运.
        pickList.getAdapter().getView(2, null, pickList).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertTrue(shadowOf(pick).getResultIntent().getStringExtra("result").contains("顺丰速运"));
    }

    private void add(String name) throws InterruptedException {
        // The add dialog is the latest one shown, so its input field is found in that dialog's
        // window.
        EditText field = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.et_add);
        field.setText(name);
        tapDialog("添加");
    }

    private java.util.List<String> names() {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Only shop 1's rows count, so methods seeded for other shops never affect the checks.
        server.state().rows("shipping").forEach(r -> { if (r.get("shop_").getAsLong() == 1) out.add(r.get("name_").getAsString()); });
        return out;
    }
}
