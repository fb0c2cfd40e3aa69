/*
 * Manages goods categories from the category picker reached through the add-goods form. It adds a
 * category through the input dialog, deletes one through the long-press action list, and returns
 * the chosen one to the form. names() reads the server's "classifies" rows for shop 1, and each
 * server-side wait checks against it. The list's item count is compared with the count recorded
 * once loading finished.
 */
package com.elrolor.cjp.supplier.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.goods.view.activity.AddGoodActivity;
import com.elrolor.cjp.supplier.goods.view.activity.GoodsClassifyActivity;
import com.elrolor.cjp.supplier.shop.ShopJobBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The keeper adds and deletes goods categories and picks one. */
public class GoodsClassifyTest extends ShopJobBase {

    @Test
    public void keeperManagesCategories() throws Exception {
        SupplierMainActivity main = enterWorkspace(SUPPLIER);
        click(main, R.id.rl_add_product_area);
        AddGoodActivity form = open(AddGoodActivity.class, nextStarted(main));
        click(form, R.id.nnvi_goods_classify);
        GoodsClassifyActivity classify = open(GoodsClassifyActivity.class, nextStarted(form));
        RecyclerView list = classify.findViewById(R.id.rv_type);
        // The server's count is taken first, so the wait holds until the list shows at least every
        // stored category.
        int seeded = names().size();
        waitFor("the categories", () -> list.getAdapter().getItemCount() >= seeded);
        // This count is the base for later checks: shown + 1 after the add, and shown again after
        // the delete.
        int shown = list.getAdapter().getItemCount();

        clearToasts();
        // Confirming with an empty input must raise the toast and leave the dialog open, since
        // that same dialog is then filled through edt_input and confirmed.
        click(classify, R.id.tv_add_type);
        tapDialog("确定");
        expectToast("请输入内容");
        ((EditText) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.edt_input)).setText("新款");
        tapDialog("确定");
        waitFor("the new category", () -> names().contains("新款"));
        waitFor("the longer list", () -> list.getAdapter().getItemCount() == shown + 1);

        int top = position(list, "上衣");
        // A long-press on the row's ll_item opens an action dialog; its ListView is found by
        // searching the dialog's view tree, and item 0 is the delete, as the wait below shows.
        row(list, top).findViewById(R.id.ll_item).performLongClick();
        android.widget.ListView actions = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        actions.performItemClick(null, 0, 0);
        waitFor("the deleted category", () -> !names().contains("上衣"));
        waitFor("the shorter list", () -> list.getAdapter().getItemCount() == shown);

        // The position is looked up again, because the add and the delete have both changed the
        // row order.
        tap(row(list, position(list, "新款")).findViewById(R.id.ll_item));
        click(classify, R.id.tv_finish);
        String result = shadowOf(classify).getResultIntent().getStringExtra("result");
        assertTrue(result, result.contains("新款"));
        // Splitting on "name_" gives one more piece than there are keys, so length - 1 == 1 means
        // the result holds exactly one category.
        assertEquals(1, result.split("name_").length - 1);
    }

    /**
     * Collects the names of shop 1's categories in the order the server keeps them.
     */
    private java.util.List<String> names() {
        java.util.List<String> out = new java.util.ArrayList<>();
        server.state().rows("classifies").forEach(c -> { if (c.get("shop_").getAsLong() == 1) out.add(c.get("name_").getAsString()); });
        return out;
    }

    /**
     * Returns the first row whose name matches; the AssertionError names the missing row instead
     * of returning -1.
     */
    private static int position(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(((TextView) row(list, i).findViewById(R.id.tv_type_name)).getText().toString())) return i;
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Searches depth-first and returns the first ListView found, or null if the tree has none, in
     * which case the caller throws NullPointerException.
     */
    private static android.widget.ListView findList(android.view.View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
