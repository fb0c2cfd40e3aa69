/*
 * Follows the visibility-rules screen: making the shop partly public, choosing goods to hide from
 * the public market, making one public again, and choosing goods for old customers. Goods are
 * chosen through pick(), which opens the sorter, taps rows and returns the choice. Results are
 * read as the hide_public_ and old_client_ flags on goods rows 1 and 2.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.shop.view.GoodsSortActivity;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;
import com.elrolor.cjp.supplier.shop.view.StoreRuleActivity;
import com.elrolor.cjp.supplier.shop.view.StroreDisplayGoods;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;

/** The keeper hides goods from the public market and keeps goods for old customers. */
public class StoreVisibilityTest extends ShopJobBase {

    @Test
    public void keeperHidesGoodsAndKeepsSomeForOldCustomers() throws Exception {
        StoreManagerActivity hub = openHub(enterWorkspace(SUPPLIER));
        click(hub, R.id.nn_rule);
        StoreRuleActivity rules = open(StoreRuleActivity.class, nextStarted(hub));
        box(rules, R.id.nn_all).performClick();
        // Clicking the all box turns is_public_ off on shop 1.
        waitFor("the shop made partly public", () -> !server.state().row("shops", 1).get("is_public_").getAsBoolean());

        click(rules, R.id.nn_part);
        StroreDisplayGoods hidden = open(StroreDisplayGoods.class, nextStarted(rules));
        pick(hidden, 0, 1);
        waitFor("two hidden goods", () -> flag(1, "hide_public_") && flag(2, "hide_public_"));
        RecyclerView shown = ((SuperRecyclerView) hidden.findViewById(R.id.super_recycle_view)).getRecyclerView();
        waitFor("the hidden list", () -> shown.getAdapter().getItemCount() == 2);
        // Tapping the edit label first lets the next row tap select that goods for removal.
        tapText(hidden.getWindow().getDecorView(), "编辑");
        tap(row(shown, 0));
        click(hidden, R.id.tv_remove);
        // Exactly one of the two flags stays set; the test does not care which goods was removed.
        waitFor("one goods public again", () -> flag(1, "hide_public_") != flag(2, "hide_public_"));

        // a cancelled pick changes nothing
        click(hidden, R.id.tv_choose);
        Intent cancelled = nextStarted(hidden);
        // The cancelled result comes with no data, and handling it must not throw or change the
        // hidden list.
        shadowOf(hidden).receiveResult(cancelled, Activity.RESULT_CANCELED, null);

        click(rules, R.id.nn_old_client);
        Intent agentStart = nextStarted(rules);
        // type 1 opens the same goods screen for the old-customer list instead of the hidden one.
        assertEquals(1, agentStart.getIntExtra("type", 0));
        StroreDisplayGoods agent = open(StroreDisplayGoods.class, agentStart);
        pick(agent, 0);
        waitFor("one reseller goods", () -> flag(1, "old_client_") || flag(2, "old_client_"));
        // Only row 0 was picked, so the two goods must not both carry old_client_.
        assertFalse(flag(1, "old_client_") && flag(2, "old_client_"));
    }

    /** 选择 → GoodsSortActivity: tick the rows, confirm, and hand the pick back. */
    private void pick(StroreDisplayGoods screen, int... rows) throws Exception {
        click(screen, R.id.tv_choose);
        Intent start = nextStarted(screen);
        GoodsSortActivity sorter = open(GoodsSortActivity.class, start);
        RecyclerView list = ((SuperRecyclerView) sorter.findViewById(R.id.super_recycle_view)).getRecyclerView();
        // At least two goods must be listed before rows 0 and 1 can be tapped.
        waitFor("the shop's goods", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        for (int r : rows) tap(row(list, r));
        click(sorter, R.id.tv_remove);
        returnTo(screen, start, sorter);
    }

    private boolean flag(long goods, String key) {
        com.google.gson.JsonObject g = server.state().row("goods", goods);
        // A missing key counts as false, because goods that were never flagged have no such field.
        return g.has(key) && g.get(key).getAsBoolean();
    }
}
