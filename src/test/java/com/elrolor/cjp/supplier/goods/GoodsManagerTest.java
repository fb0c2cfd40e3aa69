/*
 * Walks the goods manager through its state tabs. It filters the on-sale list by category through
 * the classify popup and moves the dress to the warehouse and back through each item's more-menu.
 * It then opens the dress's preview and deletes it. The popup, its list and the menu entries are
 * private fields read by reflection. The server row with id 1 confirms each change, while the
 * adapters' item counts confirm what each tab shows.
 */
package com.elrolor.cjp.supplier.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.goods.view.activity.GoodManagerActivity;
import com.elrolor.cjp.supplier.shop.ShopJobBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The keeper browses the goods by state and category, and shelves, unshelves and deletes them. */
public class GoodsManagerTest extends ShopJobBase {

    @Test
    public void keeperManagesGoodsByState() throws Exception {
        SupplierMainActivity main = enterWorkspace(SUPPLIER);
        ((GridView) main.findViewById(R.id.gv_managers)).performItemClick(null, 1, 1);
        GoodManagerActivity manager = open(GoodManagerActivity.class, nextStarted(main));
        RecyclerView onSale = list(manager, "onSaleFragment");
        // Two items are on sale before filtering, and the category filter must reduce them to one.
        waitFor("the goods on sale", () -> onSale.getAdapter().getItemCount() == 2);

        // filter by 连衣裙
        click(manager, R.id.iv_classify);
        // The popup and its ListView are private fields; the wait also needs a non-null adapter,
        // since the list fills only after loading.
        Object popup = ReflectionHelpers.getField(manager, "classifyPopup");
        ListView classes = ReflectionHelpers.getField(popup, "listView");
        waitFor("the categories", () -> classes.getAdapter() != null && classes.getAdapter().getCount() >= 2);
        int dress = -1;
        // dress ends as the index of the last row whose combined text contains the category name.
        for (int i = 0; i < classes.getAdapter().getCount(); i++) if (rowText(classes, i).contains("连衣裙")) dress = i;
        // The tapped view is a row view built by the adapter's getView, not one attached to the
        // list on screen.
        tap(classes.getAdapter().getView(dress, null, classes));
        waitFor("the dresses", () -> onSale.getAdapter().getItemCount() == 1);

        // 下架 the dress → warehouse
        more(onSale, 0);
        tap(popupView(manager, "onSaleFragment", "shelfView"));
        waitFor("the question", () -> dialogShows("确定下架该商品？"));
        tapDialog("确定");
        // Item 1 is the filtered dress, as the goodsId extra checked further down confirms.
        waitFor("the dress in the warehouse", () -> goods(1).get("putaway_").getAsInt() == 1);
        click(manager, R.id.rb_no_sale);
        RecyclerView house = list(manager, "onHouseFragment");
        waitFor("the warehouse", () -> house.getAdapter().getItemCount() == 1);
        more(house, 0);
        tap(popupView(manager, "onHouseFragment", "shelfView"));
        // Shelving from the warehouse is followed by no dialog tap; the wait alone confirms
        // putaway_ back at 0.
        waitFor("the dress on sale again", () -> goods(1).get("putaway_").getAsInt() == 0);

        // tapping an item opens its preview
        waitFor("the dress on sale", () -> onSale.getAdapter().getItemCount() == 1);
        tap(row(onSale, 0));
        Intent detail = nextStarted(manager);
        // The preview intent must target GoodsDetailActivity with goodsId 1 and isPre true.
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongExtra("goodsId", 0));
        assertTrue(detail.getBooleanExtra("isPre", false));

        // 删除 asks first
        more(onSale, 0);
        tap(popupView(manager, "onSaleFragment", "deleteView"));
        waitFor("the question", () -> dialogShows("确定删除该商品？"));
        tapDialog("删除");
        // Success means no goods row with id 1 remains on the server.
        waitFor("the deleted dress", () -> server.state().rows("goods").stream().noneMatch(g -> g.get("id_").getAsLong() == 1));
    }

    private JsonObject goods(long id) {
        return server.state().row("goods", id);
    }

    /**
     * Reads the fragment field from the manager; its view must exist, so the tab has already been
     * created.
     */
    private static RecyclerView list(GoodManagerActivity manager, String fragment) {
        Fragment f = ReflectionHelpers.getField(manager, fragment);
        return ((com.malinskiy.superrecyclerview.SuperRecyclerView) f.getView().findViewById(R.id.rv_goods)).getRecyclerView();
    }

    /**
     * Taps the iv_more_menu of the given row, which opens the fragment's popupMenu used by
     * popupView.
     */
    private static void more(RecyclerView list, int position) {
        tap(row(list, position).findViewById(R.id.iv_more_menu));
    }

    /**
     * Three reflection reads: the fragment field of the manager, that fragment's popupMenu, then
     * the named entry view.
     */
    private static View popupView(GoodManagerActivity manager, String fragment, String view) {
        Object popup = ReflectionHelpers.getField(ReflectionHelpers.getField(manager, fragment), "popupMenu");
        return ReflectionHelpers.getField(popup, view);
    }

    /**
     * Builds a fresh row view through the adapter and reads all of its text.
     */
    private static String rowText(ListView list, int i) {
        return textOf(list.getAdapter().getView(i, null, list));
    }

    /**
     * Joins the text of every TextView under v, depth-first; a row holding TextViews "A" then "B"
     * yields "AB", and views with no text add nothing.
     */
    private static String textOf(View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(textOf(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
