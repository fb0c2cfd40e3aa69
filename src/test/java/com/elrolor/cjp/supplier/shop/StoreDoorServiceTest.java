/*
 * Two hub flows checked against shop row 1: uploading a storefront photo through the picker and
 * clip steps, and naming a staff member as customer service. The second test first creates that
 * member through the staff screens, so the chooser list holds exactly one entry.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.ListView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.shop.view.ChooseCustomerServiceActivity;
import com.elrolor.cjp.supplier.shop.view.StoreAdministratorActivity;
import com.elrolor.cjp.supplier.shop.view.StoreCreateAdminActivity;
import com.elrolor.cjp.supplier.shop.view.StoreDoorActivity;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;

import org.junit.Test;

/** The storefront photo and the shop's customer-service person from the hub. */
public class StoreDoorServiceTest extends ShopJobBase {

    @Test
    public void keeperUploadsTheStorefrontPhoto() throws Exception {
        StoreManagerActivity hub = openHub(enterWorkspace(SUPPLIER));
        // Read before the upload so the wait below can tell that the stored header_ has changed.
        String before = door();
        click(hub, R.id.nn_store_top);
        StoreDoorActivity door = open(StoreDoorActivity.class, nextStarted(hub));
        pictureOnDevice("door.png");
        click(door, R.id.tv_choose);
        pickPictures(door, 1);
        confirmClip(door);
        waitFor("the stored storefront", () -> !before.equals(door()));
        assertNotEquals("", door());
    }

    @Test
    public void keeperMakesAStaffMemberTheCustomerService() throws Exception {
        StoreManagerActivity hub = openHub(enterWorkspace(SUPPLIER));
        // a staff member, added through the staff screens
        click(hub, R.id.nn_store_administrate);
        StoreAdministratorActivity staff = open(StoreAdministratorActivity.class, nextStarted(hub));
        click(staff, R.id.tv_add);
        StoreCreateAdminActivity create = open(StoreCreateAdminActivity.class, nextStarted(staff));
        // The buyer's account is entered as the new member's number; its user id is later expected
        // as service_.
        typeRow(create, R.id.nn_store_number, BUYER);
        click(create, R.id.ll_guide);
        click(create, R.id.tv_create);
        // Waiting for the managers row keeps the chooser from being opened before the new member
        // exists.
        waitFor("the new member", () -> !server.state().rows("managers").isEmpty());

        click(hub, R.id.nn_store_customer_service);
        ChooseCustomerServiceActivity choose = open(ChooseCustomerServiceActivity.class, nextStarted(hub));
        ListView list = choose.findViewById(R.id.list_view);
        waitFor("the staff list", () -> list.getAdapter().getCount() == 1);
        clearToasts();
        // Row 0 is the only member, and clicking it stores that user's id as the shop's service_.
        list.performItemClick(null, 0, 0);
        expectToast("设置成功");
        assertEquals(server.state().userId(BUYER), server.state().row("shops", 1).get("service_").getAsLong());
    }

    private String door() {
        // Reads header_ of shop 1 as a string; the upload test compares it before and after.
        return server.state().row("shops", 1).get("header_").getAsString();
    }
}
