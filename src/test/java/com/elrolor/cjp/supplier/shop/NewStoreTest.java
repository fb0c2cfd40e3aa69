/*
 * Robolectric test that logs in an account with no shop and follows it into the new-shop form. It
 * first checks that an empty name is rejected. It then fills the name and code, confirms the floor
 * picker and chooses an industry from ChooseLocation. Last, it checks the server's newest shop row
 * and the store id saved in UserPrefs. A second test leaves the form with back and expects a full
 * logout.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.main.view.BeginActivity;
import com.elrolor.cjp.supplier.mine.view.ChooseLocation;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.mine.view.NewStoreActivity;
import com.elrolor.cjp.widget.CycleWheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** An account without a shop creates one from the login. */
public class NewStoreTest extends ShopJobBase {

    @Test
    public void accountWithoutShopCreatesOne() throws Exception {
        // For this account the login ends on the shop form, and the intent marks where it came
        // from with "from" = "BEGIN".
        Intent started = nextStarted(loginThroughScreens(BUYER, PASSWORD, 1));
        assertEquals("BEGIN", started.getStringExtra("from"));
        NewStoreActivity form = open(NewStoreActivity.class, started);
        clearToasts();
        // Tapping create with every field empty must stop at the name check, before any other
        // validation or server call.
        click(form, R.id.tv_new);
        expectToast("店铺名称不能为空");

        type(form, R.id.et_name, "三元女装");
        type(form, R.id.et_code, "A-101");
        click(form, R.id.ll_choose);
        View picker = ReflectionHelpers.getField(ReflectionHelpers.getField(form, "pickerDialog"), "view");
        // Confirming before the wheel has a non-zero selected label would leave the floor unset,
        // so the test waits for the wheel's data to load.
        waitFor("the floor wheel", () -> ((CycleWheelView) picker.findViewById(R.id.cwv_city)).getSelectLabelId() != 0);
        picker.findViewById(R.id.but_confirm).performClick();

        click(form, R.id.ll_main);
        Intent pick = nextStarted(form);
        // Title 4 asks ChooseLocation for the industry list, which the server serves as four rows.
        assertEquals(4, pick.getIntExtra("title", 0));
        ChooseLocation chooser = open(ChooseLocation.class, pick);
        ListView list = chooser.findViewById(R.id.list_view);
        waitFor("the industries", () -> list.getAdapter().getCount() == 4);
        shadowOf(list).performItemClick(0);
        ShadowActivity sc = shadowOf(chooser);
        // Robolectric does not deliver results between activities, so the chooser's result code
        // and intent are handed to the form by hand.
        shadowOf(form).receiveResult(pick, sc.getResultCode(), sc.getResultIntent());

        click(form, R.id.tv_new);
        Intent home = nextStarted(form);
        assertEquals(SupplierMainActivity.class.getName(), home.getComponent().getClassName());
        // The shop just created is the last row appended to the server's "shops" table.
        JsonObject shop = server.state().rows("shops").get(server.state().rows("shops").size() - 1);
        assertEquals("三元女装", shop.get("name_").getAsString());
        assertEquals("A-101", shop.get("code_").getAsString());
        assertEquals("女装", shop.get("main_sale_").getAsString());
        // Market and floor both read 1, the picker's selection taken as it stood once loaded.
        assertEquals(1, shop.get("market_").getAsLong());
        assertEquals(1, shop.get("floor_").getAsLong());
        assertEquals(shop.get("id_").getAsLong(), UserPrefs.getInstance().getStoreId());
    }

    @Test
    public void backWithoutAShopLogsOut() throws Exception {
        NewStoreActivity form = open(NewStoreActivity.class, nextStarted(loginThroughScreens(BUYER, PASSWORD, 1)));
        tap(form.findViewById(R.id.view_backtrack));
        assertEquals(BeginActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        // Logging out empties the token and removes the saved nick name.
        assertEquals("", UserPrefs.getInstance().getToken());
        assertNull(UserPrefs.getInstance().getString(form, "nick_name"));
    }
}
