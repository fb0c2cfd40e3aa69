/*
 * Drives the buyer home's Mine tab under Robolectric by finding the MineFragment's view inside
 * PurchasesMainActivity, clicking its controls, and checking which Intents start and what the
 * views show. The first test begins as a guest, follows the login button through the login
 * screens, and waits for the tab to swap from the guest layout to the profile layout. The second
 * test seeds orders on the test server over HTTP before the tab opens, then checks the four
 * counters, two shortcuts, and logging out from the profile screen. Both tests depend on
 * AppTestBase's shared server and its helpers (loginThroughScreens, waitFor, nextStarted,
 * postForm).
 */
package com.elrolor.cjp.purchases.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.mine.fragment.MineFragment;
import com.elrolor.cjp.purchases.order.view.MineOrderActivity;
import com.elrolor.cjp.main.view.BeginActivity;
import com.elrolor.cjp.purchases.mine.view.FavoritesActivity;
import com.elrolor.cjp.supplier.mine.view.SupplieEditActivity;
import com.elrolor.cjp.supplier.mine.view.SupplieSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Mine tab, as a guest and after logging in from it. */
public class MineTabTest extends AppTestBase {

    /**
     * Searches only the fragments attached at call time, so ll_nvg_4 must already have been
     * clicked. It throws an AssertionError instead of returning null, so a missing fragment fails
     * at the point of lookup and not later as a NullPointerException.
     */
    private static View mineView(PurchasesMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        throw new AssertionError("no MineFragment");
    }

    @Test
    public void guestLogsInFromTheTabAndSeesProfileAndCounters() throws Exception {
        // setup() drives the activity through create, start and resume, so its views and first
        // fragment exist before any click.
        ActivityController<PurchasesMainActivity> ctl = Robolectric.buildActivity(PurchasesMainActivity.class).setup();
        PurchasesMainActivity main = ctl.get();
        // Clicking ll_nvg_4 selects the Mine tab, which is what brings MineFragment into the
        // fragment manager for mineView to find.
        main.findViewById(R.id.ll_nvg_4).performClick();
        View mine = mineView(main);
        // In the guest state ll_bg2 is shown and ll_bg1 is gone. After login the two swap, and
        // that swap is what the waits below poll for.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_bg2).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_bg1).getVisibility());
        mine.findViewById(R.id.tv_login).performClick();
        Intent login = nextStarted(main);
        assertEquals(LoginPhoneActivity.class.getName(), login.getComponent().getClassName());
        // The login Intent carries type 3, the same value this test later passes as the third
        // argument to loginThroughScreens.
        assertEquals(3, login.getIntExtra("type", 0));

        // Empties the application-wide queue of started activities, so the login screens' own
        // Intents are not mixed up with ones read earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        loginThroughScreens(BUYER, PASSWORD, 3);
        // The layout swap arrives asynchronously, so the test polls until ll_bg1 becomes visible
        // instead of asserting right away.
        waitFor("RxBus 128", () -> mine.findViewById(R.id.ll_bg1).getVisibility() == View.VISIBLE);
        // The phone text is awaited only after this pause and resume cycle.
        ctl.pause().resume(); // back from the login screens
        waitFor("the profile", () -> "13800000001".equals(((TextView) mine.findViewById(R.id.tv_phone)).getText().toString()));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_bg1).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_bg2).getVisibility());
        assertEquals("买家小王", ((TextView) mine.findViewById(R.id.et_open_account)).getText().toString());

        // Clears main's own queue so that the next nextStarted call returns the shortcut's Intent
        // and not an earlier one.
        shadowOf(main).clearNextStartedActivities();
        mine.findViewById(R.id.ll_wait_send).performClick();
        Intent orders = nextStarted(main);
        assertEquals(MineOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The wait-for-shipment shortcut opens MineOrderActivity with page 2.
        assertEquals(2, orders.getIntExtra("page", 0));
    }

    /** The buyer's order of one dress from shop 1 (or of the campaign goods, as a new group); its id. */
    private long order(String buyer, boolean group) throws Exception {
        // Both bodies use the same taker. The group variant orders shop 2, goods 4, product 8
        // through createGroupOrder, and the plain one orders shop 1, goods 1, product 1 through
        // createOrder.
        String json = group ? "{\"shop_\":2,\"taker_name_\":\"小王\",\"taker_phone_\":\"13800000001\",\"taker_address_\":\"杭州\",\"itemList\":[{\"goods_\":4,\"product_\":8,\"count_\":1}]}"
                : "{\"shop_\":1,\"taker_name_\":\"小王\",\"taker_phone_\":\"13800000001\",\"taker_address_\":\"杭州\",\"itemList\":[{\"goods_\":1,\"product_\":1,\"count_\":1}]}";
        // The id comes from data.id_ in the response, so a response without a data object fails
        // here.
        return postForm(buyer, group ? "v1/buyer/order/createGroupOrder" : "v1/buyer/order/createOrder", "orderJson", json)
                .getAsJsonObject("data").get("id_").getAsLong();
    }

    /**
     * Returns the text only while the view is VISIBLE and "" otherwise, so a hidden badge reads as
     * empty. That lets the waitFor below poll on isEmpty(). The id must name a TextView, or the
     * cast fails.
     */
    private static String count(View mine, int id) {
        View v = mine.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    @Test
    public void countersShortcutsAndLoggingOutElsewhere() throws Exception {
        // 3 orders wait for payment, 2 for shipment, 4 for receipt; 1 group order (paid, waiting for the group)
        String buyer = loginTokenOverHttp(BUYER), keeper = loginTokenOverHttp(SUPPLIER);
        // Trace of the loop: i = 0..2 stay unpaid (3 awaiting payment), i = 3..4 are paid only (2
        // awaiting shipment), and i = 5..8 are paid and shipped (4 awaiting receipt). These are
        // the 3/2/4 the counters must show.
        for (int i = 0; i < 9; i++) {
            long id = order(buyer, false);
            if (i >= 3) server.state().markOrderPaid(id, 1);
            if (i >= 5) {
                // The ship call names order items, so the first item's id_ is read from the
                // server's order row. Each shipment gets its own code, SF5 through SF8.
                long item = server.state().row("orders", id).getAsJsonArray("itemList").get(0).getAsJsonObject().get("id_").getAsLong();
                postForm(keeper, "v1/buyer/order/sendOrderGoods", "sendJson", "{\"order_id_\":" + id + ",\"shipping_name_\":\"顺丰速运\","
                        + "\"shipping_code_\":\"SF" + i + "\",\"itemList\":[{\"item_id_\":" + item + ",\"num_\":1}]}");
            }
        }
        // The single paid group order behind tv_group_order_count's expected 1.
        server.state().markOrderPaid(order(buyer, true), 1);

        // Logs in only after seeding, then clears the started-activity queue so the login screens'
        // Intents do not reach the nextStarted and startedActivityOf reads that follow.
        loginThroughScreens(BUYER, PASSWORD, 3);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        main.findViewById(R.id.ll_nvg_4).performClick();
        View mine = mineView(main);
        // Only the payment counter is polled. The other three are asserted right away, on the
        // assumption that they are filled by then.
        waitFor("the counters", () -> !count(mine, R.id.tv_paycout).isEmpty());
        assertEquals("3", count(mine, R.id.tv_paycout));
        assertEquals("2", count(mine, R.id.tv_sendcount));
        assertEquals("4", count(mine, R.id.tv_payin));
        assertEquals("1", count(mine, R.id.tv_group_order_count));

        mine.findViewById(R.id.ll_nn_mine_collect).performClick();
        startedActivityOf(main, FavoritesActivity.class);
        mine.findViewById(R.id.ll_nn_mine_set).performClick();
        // The settings shortcut passes type 1 to SupplieSettingActivity.
        assertEquals(1, startedActivityOf(main, SupplieSettingActivity.class).getIntExtra("type", 0));

        // logging out from the profile screen; the buyer side opened again shows the guest layout
        mine.findViewById(R.id.ll_edit).performClick();
        // Builds the profile screen from the very Intent main started, so it gets the extras the
        // Mine tab put on it.
        SupplieEditActivity profile = Robolectric.buildActivity(SupplieEditActivity.class, startedActivityOf(main, SupplieEditActivity.class)).setup().get();
        profile.findViewById(R.id.tv_exit_login).performClick();
        startedActivityOf(profile, BeginActivity.class);
        // Logging out is expected to finish the open buyer home, so the test polls isFinishing on
        // the old activity.
        waitFor("the buyer home closed by RxBus 117", main::isFinishing);
        // A fresh buyer home after logout must fall back to the guest layout, which checks that
        // the session is gone and not just the old screen.
        PurchasesMainActivity again = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        again.findViewById(R.id.ll_nvg_4).performClick();
        View guest = mineView(again);
        waitFor("the logged-out layout", () -> guest.findViewById(R.id.ll_bg2).getVisibility() == View.VISIBLE
                && guest.findViewById(R.id.ll_bg1).getVisibility() == View.GONE);
    }
}
