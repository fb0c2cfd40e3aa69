/*
 * Robolectric test of the supplier's shop tab. It computes the expected wait-pay count from the
 * server's orders and waits until the tab shows it. It then taps each tile and checks which screen
 * is started. For the two order shortcuts it also checks the page extra that selects the order
 * tab.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.goods.view.activity.AddGoodActivity;
import com.elrolor.cjp.supplier.goods.view.activity.GoodManagerActivity;
import com.elrolor.cjp.supplier.mine.view.MineOrderSupplierActivity;
import com.elrolor.cjp.supplier.shop.view.PerformanceActivity;
import com.elrolor.cjp.supplier.shop.view.ShopPromotionActivity;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;
import com.elrolor.cjp.supplier.withdraw.view.WithdrawActivity;

import org.junit.Test;

/** The 店铺 tab shows the shop's figures and opens its screens. */
public class ShopDashboardTest extends ShopJobBase {

    @Test
    public void dashboardShowsFiguresAndOpensScreens() throws Exception {
        SupplierMainActivity main = enterWorkspace(SUPPLIER);
        // The expected figure counts shop 1's orders with status 1, which the tab must show
        // exactly as text.
        long waitPay = server.state().rows("orders").stream()
                .filter(o -> o.get("shop_").getAsLong() == 1 && o.get("status_").getAsInt() == 1).count();
        TextView waitPayText = main.findViewById(R.id.tv_wait_pay_count);
        // Both texts fill from one async load, so the test waits for the viewer count and the
        // wait-pay count together.
        waitFor("the home info", () -> ((TextView) main.findViewById(R.id.tv_viewer_count)).getText().length() > 0
                && waitPayText.getText().toString().equals("" + waitPay));

        click(main, R.id.rl_wait_pay);
        Intent orders = nextStarted(main);
        assertEquals(MineOrderSupplierActivity.class.getName(), orders.getComponent().getClassName());
        // Wait-pay opens the orders screen on page 2, and wait-send opens it on page 3.
        assertEquals(2, orders.getIntExtra("page", 0));
        click(main, R.id.rl_wait_send);
        assertEquals(3, nextStarted(main).getIntExtra("page", 0));

        GridView grid = main.findViewById(R.id.gv_managers);
        // The array order is the grid order: position i of gv_managers must start targets[i].
        Class<?>[] targets = {StoreManagerActivity.class, GoodManagerActivity.class, MineOrderSupplierActivity.class,
                PerformanceActivity.class, ShopActivity.class, ShopPromotionActivity.class};
        for (int i = 0; i < targets.length; i++) {
            // The view argument is null and the position and id are both i, which is enough for
            // the grid's item-click listener.
            grid.performItemClick(null, i, i);
            assertEquals(targets[i].getName(), nextStarted(main).getComponent().getClassName());
        }
        click(main, R.id.rl_crash_area);
        assertEquals(WithdrawActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.rl_add_product_area);
        assertEquals(AddGoodActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
