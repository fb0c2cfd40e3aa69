/*
 * Drives the supplier's shop-management hub through two edit screens with Robolectric and checks
 * what lands in the test server's shops row 1. The address test makes a save fail on an empty
 * detail first. It then picks an area by setting the picker wheels' scroll positions through
 * reflection, saves, and reads the values back from the extras of the hub's next launch. A screen
 * opened with type 1 then has its save refused. The contact test steps through the name and phone
 * checks in the order the form applies them, then saves valid values.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.shop.view.StoreAdressActivity;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;
import com.elrolor.cjp.supplier.shop.view.StoreSendWayActivity;
import com.elrolor.cjp.widget.CycleWheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The address and the contact from the store-management hub. */
public class StoreAddressContactTest extends ShopJobBase {

    @Test
    public void keeperSetsTheShopAddress() throws Exception {
        SupplierMainActivity main = enterWorkspace(SUPPLIER);
        // The test holds off until the region data cached under address_data is non-empty, before
        // the area picker is opened below.
        waitFor("the region tree", () -> !UserPrefs.getInstance().getString(main, "address_data").isEmpty());
        StoreManagerActivity hub = openHub(main);
        click(hub, R.id.nn_store_address);
        StoreAdressActivity form = open(StoreAdressActivity.class, nextStarted(hub));
        typeRow(form, R.id.nn_store_address, "");
        // Emptied before the save, so expectToast looks only at toasts that this save raises.
        clearToasts();
        click(form, R.id.tv_save);
        expectToast("请填写店铺详细地址，方便客户导航定位");

        click(form, R.id.nn_store_area);
        // The picker dialog and its wheels are private fields, read by name through reflection.
        Object picker = ReflectionHelpers.getField(form, "areaDialog");
        CycleWheelView province = ReflectionHelpers.getField(picker, "provinceWheel");
        // the wheels' scroll state as a user's fling leaves it (the dialog is not laid out here)
        province.currentPosition = 1 + province.wheelSize / 2;
        province.wheelItemSelectedListener.onWheelItemSelected(1, "广东省");
        CycleWheelView district = ReflectionHelpers.getField(picker, "districtWheel");
        // As with the province, this is 1 plus half the wheel size, so a wheel size of 5 gives
        // position 3. The city wheel is not touched, so its value is whatever the province choice
        // leaves there.
        district.currentPosition = 1 + district.wheelSize / 2;
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        typeRow(form, R.id.nn_store_address, "三元里大道1-3号");
        type(form, R.id.et_name, "510000");
        click(form, R.id.tv_save);
        expectToast("保存成功");
        JsonObject shop = server.state().row("shops", 1);
        // The saved area joins province, city and district with single spaces.
        assertEquals("广东省 广州市 白云区", shop.get("adress_").getAsString());
        assertEquals("三元里大道1-3号", shop.get("detail_").getAsString());
        assertEquals("510000", shop.get("code_").getAsString());
        // the hub reads the saved address back: a hyphen in it shifts nothing
        click(hub, R.id.nn_store_address);
        Intent again = nextStarted(hub);
        assertEquals("三元里大道1-3号", again.getStringExtra("address"));
        assertEquals("510000", again.getStringExtra("code"));

        // while the entity certification is under review (status 1) the address stays
        Intent underReview = new Intent(hub, StoreAdressActivity.class).putExtra("area", "广东省").putExtra("type", 1);
        // Built straight from an intent, so the lock comes only from the type extra of 1 and not
        // from any change to the server's shop row.
        StoreAdressActivity locked = Robolectric.buildActivity(StoreAdressActivity.class, underReview).setup().get();
        typeRow(locked, R.id.nn_store_address, "别处");
        click(locked, R.id.tv_save);
        expectToast("您实体店认证正在审核中，不能修改店铺地址");
        assertEquals("三元里大道1-3号", server.state().row("shops", 1).get("detail_").getAsString());
    }

    @Test
    public void keeperSetsTheShopContact() throws Exception {
        StoreManagerActivity hub = openHub(enterWorkspace(SUPPLIER));
        click(hub, R.id.nn_store_way);
        StoreSendWayActivity form = open(StoreSendWayActivity.class, nextStarted(hub));
        clearToasts();
        typeRow(form, R.id.nn_linkman, "");
        click(form, R.id.tv_save);
        expectToast("请填写店铺联系人姓名");
        typeRow(form, R.id.nn_linkman, "王五");
        // Three digits fail the phone check. The name is already filled, so this toast comes from
        // the phone field.
        typeRow(form, R.id.nn_phone, "139");
        click(form, R.id.tv_save);
        expectToast("手机号码格式不正确");
        typeRow(form, R.id.nn_phone, "13900000002");
        typeRow(form, R.id.nn_weixin, "sanyuan01");
        click(form, R.id.tv_save);
        expectToast("保存成功");
        JsonObject shop = server.state().row("shops", 1);
        assertEquals("王五", shop.get("linkman_").getAsString());
        assertEquals("13900000002", shop.get("phone_").getAsString());
        assertEquals("sanyuan01", shop.get("weixin_").getAsString());
    }
}
