/*
 * Robolectric test of shop staff rights, with the keeper and the staff member logging in by turns.
 * The keeper adds the seeded buyer as a guide and checks the "managers" row on the server. The
 * guide's login must then refuse 店铺管理. The keeper swaps the client right for the shop right, and
 * the guide's next login hides the 客户 tab but opens the hub. Last, the keeper deletes the guide,
 * and the guide's old session is rejected on its next call.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.shop.view.StoreAdministrDetailActivity;
import com.elrolor.cjp.supplier.shop.view.StoreAdministratorActivity;
import com.elrolor.cjp.supplier.shop.view.StoreCreateAdminActivity;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The keeper adds a guide, changes the guide's rights, and the guide's login follows them. */
public class StaffAccountsTest extends ShopJobBase {

    /** The staff member: an account registered in the app (the seeded buyer's). */
    private static final String STAFF = BUYER;

    @Test
    public void keeperManagesAStaffMember() throws Exception {
        SupplierMainActivity main = enterWorkspace(SUPPLIER);
        // The 我的 tab loads the keeper id into prefs, and it must equal 2 before the rights checks
        // run.
        waitFor("the keeper id from the 我的 tab", () -> UserPrefs.getInstance().getLong(main, "keeper", 0) == 2);
        StoreManagerActivity hub = openHub(main);
        click(hub, R.id.nn_store_administrate);
        Intent listStart = nextStarted(hub);
        // isStore = true opens the staff list for the shop.
        assertEquals(true, listStart.getBooleanExtra("isStore", false));
        StoreAdministratorActivity list = open(StoreAdministratorActivity.class, listStart);
        ListView rows = list.findViewById(R.id.list_view);
        // The list must show as many rows as the server holds for shop 1.
        int before = managers();
        waitFor("the staff list", () -> rows.getAdapter().getCount() == before);

        click(list, R.id.tv_add);
        StoreCreateAdminActivity create = open(StoreCreateAdminActivity.class, nextStarted(list));
        clearToasts();
        click(create, R.id.tv_create);
        expectToast("请输入手机号");
        typeRow(create, R.id.nn_store_number, STAFF);
        // ll_guide picks the guide role, which the server stores as type 2 with goods, order and
        // client rights.
        click(create, R.id.ll_guide);
        click(create, R.id.tv_create);
        expectToast("添加成功");
        JsonObject member = member();
        assertEquals(2, member.get("type_").getAsInt());
        // The default rights string as saved ends with a trailing comma.
        assertEquals("goods,order,client,", member.get("authority_").getAsString());
        waitFor("the new row", () -> rows.getAdapter().getCount() == before + 1);

        // the guide, without shop rights yet, gets no 店铺管理
        SupplierMainActivity guideHome = enterWorkspace(STAFF);
        ((GridView) guideHome.findViewById(R.id.gv_managers)).performItemClick(null, 0, 0);
        // The guide has no shop right, so tile 0 only toasts and starts nothing.
        expectToast("权限不足");
        assertNull(shadowOf(guideHome).getNextStartedActivity());
        // The keeper logs in again, while the staff list opened earlier stays in use.
        enterWorkspace(SUPPLIER);

        // The new member is appended, so its row sits at index before.
        rows.performItemClick(null, before, before);
        StoreAdministrDetailActivity detail = open(StoreAdministrDetailActivity.class, nextStarted(list));
        ((CheckBox) detail.findViewById(R.id.cb_check_customer)).performClick();
        expectToast("设置成功");
        ((CheckBox) detail.findViewById(R.id.cb_check_shop)).performClick();
        expectToast("设置成功");
        // Unticking client and ticking shop rewrites the string as "goods,order,shop", with no
        // trailing comma.
        assertEquals("goods,order,shop", member().get("authority_").getAsString());

        // the guide logs in: no 客户 tab, but 店铺管理 opens
        SupplierMainActivity staffHome = enterWorkspace(STAFF);
        // The guide's session token is kept so it can be put back after the keeper removes the
        // guide.
        String staffSession = UserPrefs.getInstance().getToken();
        assertEquals("goods,order,shop", UserPrefs.getInstance().getString(staffHome, "authority_"));
        ViewPager pager = staffHome.findViewById(R.id.viewpager_main);
        click(staffHome, R.id.ll_nvg_2);
        expectToast("权限不足");
        // Without the client right the 客户 tab toasts and the pager stays on page 0.
        assertEquals(0, pager.getCurrentItem());
        ((GridView) staffHome.findViewById(R.id.gv_managers)).performItemClick(null, 0, 0);
        assertEquals(StoreManagerActivity.class.getName(), nextStarted(staffHome).getComponent().getClassName());

        // the keeper removes the guide
        enterWorkspace(SUPPLIER);
        StoreAdministrDetailActivity again = open(StoreAdministrDetailActivity.class, nextStartedDetail(list, before));
        click(again, R.id.tv_delete);
        expectToast("删除成功");
        // Deleting removes the member's row from the server.
        assertNull(memberOrNull());

        // the guide's phone, still in its session, is turned out on its next call
        UserPrefs.getInstance().saveString(staffHome, "token", staffSession);
        // Screens queued by the guide's earlier login are drained, so the next nextStarted sees
        // only the relogin.
        while (shadowOf(staffHome).getNextStartedActivity() != null) { }
        // Any call made with the removed member's token is refused, and the app then toasts and
        // opens the login screen with type 5.
        box(openHub(staffHome), R.id.nn_change).performClick();
        expectToast("已被移除管理员权限");
        Intent relogin = nextStarted(staffHome);
        assertEquals(LoginPhoneActivity.class.getName(), relogin.getComponent().getClassName());
        assertEquals(5, relogin.getIntExtra("type", 0));
    }

    private Intent nextStartedDetail(StoreAdministratorActivity list, int pos) throws Exception {
        ((ListView) list.findViewById(R.id.list_view)).performItemClick(null, pos, pos);
        return nextStarted(list);
    }

    /**
     * Counted from the server's own rows for shop 1, so the expected list size follows the seed
     * data.
     */
    private int managers() {
        return (int) server.state().rows("managers").stream().filter(m -> m.get("shop_").getAsLong() == 1).count();
    }

    private JsonObject member() {
        JsonObject m = memberOrNull();
        if (m == null) throw new AssertionError("no staff member");
        return m;
    }

    private JsonObject memberOrNull() {
        long staff = server.state().userId(STAFF);
        // A member is matched by user id alone, and the first match is returned.
        return server.state().rows("managers").stream().filter(m -> m.get("user_").getAsLong() == staff).findFirst().orElse(null);
    }
}
