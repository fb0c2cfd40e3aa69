/*
 * Drives the supplier's add-goods form from start to finish, then edits the saved item, checking
 * the server's "goods" rows after each part. Control passes from the workspace to the form, then
 * to the tag picker, the photo popup and the category picker, and back to the form. Each child
 * screen is opened from the intent its parent started and handed back through returnTo, so the
 * parent gets what that screen returned. The add step finds the new row by name and keeps its id,
 * and the edit step uses that id to check the changed price.
 */
package com.elrolor.cjp.supplier.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.goods.view.activity.AddGoodActivity;
import com.elrolor.cjp.supplier.goods.view.activity.GoodManagerActivity;
import com.elrolor.cjp.supplier.goods.view.activity.GoodsClassifyActivity;
import com.elrolor.cjp.supplier.goods.view.activity.GoodsTagActivity;
import com.elrolor.cjp.supplier.shop.ShopJobBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The keeper adds a goods item and then changes its price. */
public class AddGoodsTest extends ShopJobBase {

    @Test
    public void keeperPublishesAndEditsAGoodsItem() throws Exception {
        // Camera and storage permissions are granted before any screen opens, ahead of the photo
        // steps further down; the three pictures placed on the device are the ones
        // pickPictures(form, 3) later selects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String n : new String[]{"g1.png", "g2.png", "g3.png"}) pictureOnDevice(n);
        SupplierMainActivity main = enterWorkspace(SUPPLIER);
        click(main, R.id.rl_add_product_area);
        AddGoodActivity form = open(AddGoodActivity.class, nextStarted(main));

        // Submitting the empty form first checks validation: a dialog naming the goods-name field
        // must appear, and it is dismissed before the name is typed.
        click(form, R.id.tv_putaway);
        waitFor("the first missing field", () -> dialogShows("请输入商品的名称"));
        tapDialog("我知道了");
        typeRow(form, R.id.nnvi_goods_name, "雪纺连衣裙");

        // tags: one type only, then a style
        click(form, R.id.nnvi_goods_tag);
        Intent tagStart = nextStarted(form);
        GoodsTagActivity tags = open(GoodsTagActivity.class, tagStart);
        // The wait needs gfv_type to be a ViewGroup with at least one child, because the tag
        // buttons appear only after loading and tapText would otherwise find nothing to tap.
        waitFor("the tags", () -> tags.findViewById(R.id.gfv_type) instanceof android.view.ViewGroup
                && ((android.view.ViewGroup) tags.findViewById(R.id.gfv_type)).getChildCount() > 0);
        tapText(tags.findViewById(R.id.gfv_type), "女装");
        // Toasts are cleared between the two type taps, so expectToast can only match the limit
        // message raised by the second tap.
        clearToasts();
        tapText(tags.findViewById(R.id.gfv_type), "男装");
        expectToast("最多只能选一种类型");
        tapText(tags.findViewById(R.id.gfv_style), "韩版");
        click(tags, R.id.tv_finish);
        // The form, the intent it started and the finished tag screen are passed together, so the
        // form receives the tags chosen there.
        returnTo(form, tagStart, tags);

        click(form, R.id.iv_add_photo);
        // The photo menu is the form's private photoPopup field, read by reflection because its
        // content view is not inside the form's own layout.
        android.widget.PopupWindow photoMenu = ReflectionHelpers.getField(form, "photoPopup");
        tap(photoMenu.getContentView().findViewById(R.id.tv_photo));
        pickPictures(form, 3);
        confirmClip(form);
        typeRow(form, R.id.nnvi_goods_wholesale_price, "45");
        typeRow(form, R.id.nnvi_goods_stock, "100");
        ((EditText) form.findViewById(R.id.edt_batch_number)).setText("3");

        click(form, R.id.nnvi_goods_classify);
        Intent classifyStart = nextStarted(form);
        GoodsClassifyActivity classify = open(GoodsClassifyActivity.class, classifyStart);
        RecyclerView types = classify.findViewById(R.id.rv_type);
        waitFor("the categories", () -> types.getAdapter().getItemCount() >= 2);
        // Every row is scanned and the matching name is tapped, so the choice does not depend on
        // the category's position in the list.
        for (int i = 0; i < types.getAdapter().getItemCount(); i++) {
            if ("连衣裙".equals(((TextView) row(types, i).findViewById(R.id.tv_type_name)).getText().toString()))
                tap(row(types, i).findViewById(R.id.ll_item));
        }
        click(classify, R.id.tv_finish);
        returnTo(form, classifyStart, classify);

        clearToasts();
        click(form, R.id.tv_putaway);
        expectToast("添加成功");
        // The new item is found by name, not by id; orElseThrow fails the test when submitting
        // created no row. The checks expect putaway_ 0, price_ 45.0 from the wholesale-price row,
        // and a classify_ that contains "1".
        JsonObject added = server.state().rows("goods").stream()
                .filter(g -> "雪纺连衣裙".equals(g.get("name_").getAsString())).findFirst().orElseThrow(AssertionError::new);
        assertEquals(0, added.get("putaway_").getAsInt());
        assertEquals(45.0, added.get("price_").getAsDouble(), 0.001);
        assertTrue(added.get("classify_").getAsString().contains("1"));
        long id = added.get("id_").getAsLong();

        // edit it from the goods list: 编辑 → new price → save
        ((GridView) main.findViewById(R.id.gv_managers)).performItemClick(null, 1, 1);
        // Position 1 of gv_managers starts GoodManagerActivity, as the next started intent shows.
        GoodManagerActivity manager = open(GoodManagerActivity.class, nextStarted(main));
        android.support.v4.app.Fragment onSale = ReflectionHelpers.getField(manager, "onSaleFragment");
        RecyclerView list = ((com.malinskiy.superrecyclerview.SuperRecyclerView) onSale.getView().findViewById(R.id.rv_goods)).getRecyclerView();
        // Three items must be on sale before row 0 is used; the goods_id check below confirms that
        // row 0 is the item just added.
        waitFor("the goods on sale", () -> list.getAdapter().getItemCount() == 3);
        tap(row(list, 0).findViewById(R.id.iv_more_menu));
        // The edit entry is the private editView of the on-sale fragment's popupMenu, reached by
        // two reflection reads.
        tap((View) ReflectionHelpers.getField(ReflectionHelpers.getField(onSale, "popupMenu"), "editView"));
        Intent editStart = nextStarted(manager);
        assertEquals(id, editStart.getLongExtra("goods_id", 0));
        AddGoodActivity edit = open(AddGoodActivity.class, editStart);
        // Waiting until the form shows the loaded name means the price typed next goes into loaded
        // data and is not overwritten when loading ends.
        waitFor("the loaded goods", () -> "雪纺连衣裙".equals(((com.elrolor.cjp.widget.NormalNameValueItem) edit.findViewById(R.id.nnvi_goods_name)).getContent()));
        typeRow(edit, R.id.nnvi_goods_wholesale_price, "48");
        click(edit, R.id.tv_putaway);
        expectToast("修改成功");
        // The row is read again by the saved id, so 48.0 proves the same item changed from 45.
        assertEquals(48.0, server.state().row("goods", id).get("price_").getAsDouble(), 0.001);
    }
}
