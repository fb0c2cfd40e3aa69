/*
 * Tests the supplier's goods form: naming specifications and values, saving them as a template and
 * setting a price and a stock for each combination. Each test opens the form through the supplier
 * workspace and then starts a sub-screen from it. returnTo hands a sub-screen's result back to the
 * form, and the stored templates are checked in server.state(). defineColourAndSize sets up the
 * same 2 × 2 specification for two of the tests.
 */
package com.elrolor.cjp.supplier.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.goods.view.activity.AddGoodActivity;
import com.elrolor.cjp.supplier.goods.view.activity.GoodsFormatActivity;
import com.elrolor.cjp.supplier.goods.view.activity.SetPriceStockActivity;
import com.elrolor.cjp.supplier.shop.ShopJobBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Specifications and templates, and price and stock per combination, from the goods form. */
public class GoodsFormatPriceTest extends ShopJobBase {

    @Test
    public void keeperDefinesSpecsAndSavesATemplate() throws Exception {
        // Each sub-screen is built from the intent the form started, so that its result can be
        // handed back to that same form later.
        AddGoodActivity form = openForm();
        click(form, R.id.nnvi_goods_format);
        Intent start = nextStarted(form);
        GoodsFormatActivity formats = open(GoodsFormatActivity.class, start);
        defineColourAndSize(formats);

        // a name already in the template list: a dialog with that name, nothing saved
        tap(formats.findViewById(R.id.cb_save_template));
        ((EditText) formats.findViewById(R.id.edt_template_name)).setText("颜色尺码");
        // 颜色尺码 is the name of the template the shop already has, so saving under it only shows a
        // dialog.
        click(formats, R.id.tv_save);
        waitFor("the duplicate-name dialog", () -> dialogShows("颜色尺码"));
        assertFalse(formats.isFinishing());
        // templates() still counts just the shop's seeded template.
        assertEquals(1, templates());

        ((EditText) formats.findViewById(R.id.edt_template_name)).setText("女装常规");
        click(formats, R.id.tv_save);
        // A fresh name is stored as a second shop-1 template that keeps both property names typed
        // in defineColourAndSize.
        waitFor("the stored template", () -> templates() == 2);
        JsonObject saved = server.state().rows("templates").stream()
                .filter(t -> "女装常规".equals(t.get("name_").getAsString())).findFirst().orElseThrow(AssertionError::new);
        assertEquals("颜色", saved.get("property1_").getAsString());
        assertEquals("尺码", saved.get("property2_").getAsString());
        returnTo(form, start, formats);
        String result = shadowOf(formats).getResultIntent().getStringExtra("result");
        // The result handed back to the form includes one of the new colours and one of the ticked
        // sizes.
        assertTrue(result, result.contains("红色") && result.contains("L"));

        // reopening lists the new template
        click(form, R.id.nnvi_goods_format);
        // The same form opens the format screen again, which now lists at least both templates.
        GoodsFormatActivity again = open(GoodsFormatActivity.class, nextStarted(form));
        android.support.v7.widget.RecyclerView list = again.findViewById(R.id.rv_template);
        waitFor("the templates", () -> list.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void renamingAnEditedTemplateToTheNameOfALaterOneIsRefused() throws Exception {
        // Two templates with empty value lists are posted over HTTP, so with the shop's own
        // template the list shows 3.
        String keeper = loginTokenOverHttp(SUPPLIER);
        for (String name : new String[]{"春装", "夏装"})
            postForm(keeper, "v1/supply/templet/addTemplates", "templateJson", "{\"name_\":\"" + name
                    + "\",\"property1_\":\"颜色\",\"property2_\":\"尺码\",\"formatList1\":[],\"formatList2\":[]}");
        AddGoodActivity form = openForm();
        click(form, R.id.nnvi_goods_format);
        GoodsFormatActivity formats = open(GoodsFormatActivity.class, nextStarted(form));
        android.support.v7.widget.RecyclerView templates = formats.findViewById(R.id.rv_template);
        waitFor("the templates", () -> templates.getAdapter().getItemCount() == 3);
        // Selects 春装 at position 1 and then tries to save it under 夏装, the name of the other
        // template just posted.
        tapText(row(templates, 1), "春装");
        tap(formats.findViewById(R.id.cb_save_template));
        ((EditText) formats.findViewById(R.id.edt_template_name)).setText("夏装");
        click(formats, R.id.tv_save);
        waitFor("the duplicate-name dialog", () -> dialogShows("夏装"));
        assertFalse(formats.isFinishing());
        // The refused save leaves exactly one 春装 row, so that template is neither renamed nor
        // copied.
        assertEquals(1, server.state().rows("templates").stream().filter(t -> "春装".equals(t.get("name_").getAsString())).count());
    }

    @Test
    public void keeperSetsPriceAndStockPerCombination() throws Exception {
        AddGoodActivity form = openForm();
        click(form, R.id.nnvi_goods_format);
        Intent start = nextStarted(form);
        GoodsFormatActivity formats = open(GoodsFormatActivity.class, start);
        defineColourAndSize(formats);
        // Saves without ticking the template box, so only the chosen specification goes back to
        // the form.
        click(formats, R.id.tv_save);
        returnTo(form, start, formats);

        click(form, R.id.ll_to_set_eachother);
        Intent priceStart = nextStarted(form);
        SetPriceStockActivity prices = open(SetPriceStockActivity.class, priceStart);
        ExpandableListView list = prices.findViewById(R.id.lv_price_stock);
        // Two colours times two ticked sizes gives 4 combinations in each group.
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));
        String[] price = {"45.00", "46.00", "47.00", "48.00"};
        // Group 0 takes the prices 45 to 48 and group 1 takes a stock of 100 for each of the four.
        for (int i = 0; i < 4; i++) {
            field(list, 0, i).setText(price[i]);
            field(list, 1, i).setText("100");
        }
        // a combination without a stock: a dialog, nothing returned
        field(list, 1, 3).setText("");
        // One empty stock blocks the save: a dialog shows, the screen stays open and it sets no
        // result.
        click(prices, R.id.tv_save);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prices.isFinishing());
        assertNull(shadowOf(prices).getResultIntent());
        ShadowDialog.getLatestDialog().dismiss();

        field(list, 1, 3).setText("100");
        click(prices, R.id.tv_save);
        returnTo(form, priceStart, prices);
        String result = shadowOf(prices).getResultIntent().getStringExtra("result");
        assertTrue(result, result.contains("48") && result.contains("100"));
        // The form sums the stock, 4 × 100 = 400, and takes the lowest of the four prices, 45.
        assertEquals(400, ((AddGoodActivity) form).getStock());
        assertEquals(45.0, ((AddGoodActivity) form).getMinPrice(), 0.001);
    }

    private AddGoodActivity openForm() throws Exception {
        // Enters the workspace as SUPPLIER and opens the add-goods form from the shop page's add
        // area.
        SupplierMainActivity main = enterWorkspace(SUPPLIER);
        click(main, R.id.rl_add_product_area);
        return open(AddGoodActivity.class, nextStarted(main));
    }

    /** 颜色: 红色, 蓝色; 尺码: M, L — names by long-press, new values by the "+" item. */
    private void defineColourAndSize(GoodsFormatActivity formats) throws Exception {
        // the shop's first template (颜色尺码: 白色, 黑色; S, M, L, none ticked) is shown once loaded
        android.support.v7.widget.RecyclerView templates = formats.findViewById(R.id.rv_template);
        // Waits for the loaded template before making any change on the screen.
        waitFor("the templates", () -> templates.getAdapter().getItemCount() >= 1);
        // Long-pressing each specification header opens a text dialog that renames it.
        formats.findViewById(R.id.ll_format_first).performLongClick();
        input("颜色");
        formats.findViewById(R.id.ll_format_second).performLongClick();
        input("尺码");
        // Each "+" tap opens a dialog, and the value typed in it is added to the first
        // specification.
        for (String v : new String[]{"红色", "蓝色"}) {
            tapText(formats.findViewById(R.id.gfv_format_1), "+");
            input(v);
        }
        // M and L are there already: tick them
        tapText(formats.findViewById(R.id.gfv_format_2), "M");
        tapText(formats.findViewById(R.id.gfv_format_2), "L");
        assertEquals("颜色", ((TextView) formats.findViewById(R.id.tv_format_first)).getText().toString());
    }

    /** Types into the input dialog shown last and confirms it (its buttons carry no text). */
    private static void input(String text) {
        // Reads the latest dialog at call time, so each call has to follow the action that opened
        // its dialog.
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) decor.findViewById(R.id.edt_input)).setText(text);
        tap(decor.findViewById(R.id.but_right));
    }

    private static EditText field(ExpandableListView list, int group, int child) {
        // Builds the child row through the adapter with no recycled view; child 3 is passed as the
        // last child of its group.
        View row = list.getExpandableListAdapter().getChildView(group, child, child == 3, null, list);
        return row.findViewById(R.id.edt_input);
    }

    private long templates() {
        // Counts only shop 1's stored templates, so templates belonging to other shops do not
        // change the counts the tests assert.
        return server.state().rows("templates").stream().filter(t -> t.get("shop_").getAsLong() == 1).count();
    }
}
