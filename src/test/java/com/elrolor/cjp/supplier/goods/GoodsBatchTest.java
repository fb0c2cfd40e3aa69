/*
 * Exercises the batch screen that is opened from the goods manager: unshelving, shelving,
 * re-categorising and deleting several goods at once, with each result checked in the server's
 * "goods" rows. For every step, a new GoodsBatchManagerActivity is opened through batch() from
 * whichever tab the manager shows. list() reads the goods list from that screen's private fragment
 * field. As the step waits show, putaway_ 1 marks an item in the warehouse and 0 marks one on
 * sale.
 */
package com.elrolor.cjp.supplier.goods;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.goods.view.activity.GoodManagerActivity;
import com.elrolor.cjp.supplier.goods.view.activity.GoodsBatchManagerActivity;
import com.elrolor.cjp.supplier.goods.view.activity.GoodsClassifyActivity;
import com.elrolor.cjp.supplier.shop.ShopJobBase;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The keeper unshelves, shelves, re-categorises and deletes goods in batches. */
public class GoodsBatchTest extends ShopJobBase {

    @Test
    public void keeperWorksOnGoodsInBatches() throws Exception {
        SupplierMainActivity main = enterWorkspace(SUPPLIER);
        ((GridView) main.findViewById(R.id.gv_managers)).performItemClick(null, 1, 1);
        GoodManagerActivity manager = open(GoodManagerActivity.class, nextStarted(main));
        // Two items start on sale; both are used by the unshelve and shelve steps below.
        waitFor("the goods on sale", () -> list(manager, "onSaleFragment").getAdapter().getItemCount() == 2);

        GoodsBatchManagerActivity batch = batch(manager);
        // Pressing the action with nothing selected must raise the select-goods dialog, which is
        // dismissed before any row is picked.
        click(batch, R.id.ll_putaway);
        waitFor("the 请选择商品 dialog", () -> dialogShows("请选择商品"));
        ShadowDialog.getLatestDialog().dismiss();

        // 下架 two
        RecyclerView onSale = list(batch, "onSaleFragment");
        // Rows 0 and 1 are tapped to select both on-sale items; the confirmed action then moves
        // both to putaway_ 1.
        tap(row(onSale, 0));
        tap(row(onSale, 1));
        click(batch, R.id.ll_putaway);
        tapDialog("确认");
        waitFor("both in the warehouse", () -> putaway(1) == 1 && putaway(2) == 1);

        // 上架 all from the warehouse tab
        click(manager, R.id.rb_no_sale);
        waitFor("the warehouse", () -> list(manager, "onHouseFragment").getAdapter().getItemCount() == 2);
        GoodsBatchManagerActivity houseBatch = batch(manager);
        waitFor("the warehouse page", () -> list(houseBatch, "onHouseFragment").getAdapter().getItemCount() == 2);
        // Select-all ticks both warehouse items; unlike the unshelve step, no confirmation dialog
        // is tapped before the wait.
        tap(houseBatch.findViewById(R.id.checkbox_select_all));
        click(houseBatch, R.id.ll_putaway);
        waitFor("both on sale", () -> putaway(1) == 0 && putaway(2) == 0);

        // one into 上衣
        click(manager, R.id.rb_on_sale);
        waitFor("the goods on sale", () -> list(manager, "onSaleFragment").getAdapter().getItemCount() == 2);
        GoodsBatchManagerActivity classBatch = batch(manager);
        RecyclerView rows = list(classBatch, "onSaleFragment");
        // The id of the first item is read from the fragment's private goods list before row 0 is
        // tapped, so the later wait can look up exactly that server row.
        long first = ((com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S) ReflectionHelpers.<java.util.List<?>>getField(
                ReflectionHelpers.getField(classBatch, "onSaleFragment"), "goods").get(0)).getId_();
        tap(row(rows, 0));
        click(classBatch, R.id.ll_change_classify);
        Intent pick = nextStarted(classBatch);
        GoodsClassifyActivity classify = open(GoodsClassifyActivity.class, pick);
        RecyclerView types = classify.findViewById(R.id.rv_type);
        waitFor("the categories", () -> types.getAdapter().getItemCount() >= 2);
        for (int i = 0; i < types.getAdapter().getItemCount(); i++)
            if ("上衣".equals(((TextView) row(types, i).findViewById(R.id.tv_type_name)).getText().toString()))
                tap(row(types, i).findViewById(R.id.ll_item));
        click(classify, R.id.tv_finish);
        returnTo(classBatch, pick, classify);
        // The wait compares that row's classify_ with "2" after the category picker returns its
        // choice to the batch screen.
        waitFor("the new category", () -> server.state().row("goods", first).get("classify_").getAsString().equals("2"));

        // delete one
        GoodsBatchManagerActivity deleteBatch = batch(manager);
        tap(row(list(deleteBatch, "onSaleFragment"), 0));
        click(deleteBatch, R.id.ll_delete);
        tapDialog("确认");
        // Only rows with shop_ 1 are counted: two before the delete, one after it.
        waitFor("one goods left", () -> server.state().rows("goods").stream().filter(g -> g.get("shop_").getAsLong() == 1).count() == 1);
    }

    /**
     * Each call taps iv_batch and opens the screen from the intent the manager started, so every
     * caller gets a new batch screen.
     */
    private GoodsBatchManagerActivity batch(GoodManagerActivity manager) throws Exception {
        click(manager, R.id.iv_batch);
        return open(GoodsBatchManagerActivity.class, nextStarted(manager));
    }

    /**
     * Reads putaway_ straight from the server row with this id; the waits poll it until the change
     * arrives.
     */
    private int putaway(long id) {
        return server.state().row("goods", id).get("putaway_").getAsInt();
    }

    /**
     * The fragment must already have its view, so this is called only on an open screen; its
     * SuperRecyclerView wraps the RecyclerView whose adapter and rows the tests read.
     */
    private static RecyclerView list(android.app.Activity screen, String fragment) {
        Fragment f = ReflectionHelpers.getField(screen, fragment);
        return ((SuperRecyclerView) f.getView().findViewById(R.id.rv_goods)).getRecyclerView();
    }
}
