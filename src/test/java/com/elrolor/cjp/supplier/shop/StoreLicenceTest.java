/*
 * Submits the business-licence form: first with nothing, then with the licence picture and both
 * identity-card pictures, then with a blank and then a real company name. Uploads are awaited
 * through the form's private path fields, the stored result through license_quality_ on shop 1,
 * and the approval through a newly built hub.
 */
package com.elrolor.cjp.supplier.shop;

import static org.junit.Assert.assertEquals;

import com.elrolor.cjp.R;
import com.elrolor.cjp.supplier.shop.view.StoreAptitudeActivity;
import com.elrolor.cjp.supplier.shop.view.StoreManagerActivity;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The keeper submits the business licence and the platform passes it. */
public class StoreLicenceTest extends ShopJobBase {

    @Test
    public void keeperSubmitsTheLicenceForReview() throws Exception {
        StoreManagerActivity hub = openHub(enterWorkspace(SUPPLIER));
        click(hub, R.id.nn_store_aptitude);
        StoreAptitudeActivity form = open(StoreAptitudeActivity.class, nextStarted(hub));
        clearToasts();
        click(form, R.id.tv_sure);
        expectToast("请添加所有认证需要图片");

        pictureOnDevice("licence.png");
        // The licence picture is picked without a clip step, unlike the two identity pictures
        // below.
        click(form, R.id.ll_license);
        tapDialog("选择图片");
        pickPictures(form, 1);
        click(form, R.id.ll_identity_front);
        tapDialog("选择图片");
        pickPictures(form, 1);
        confirmClip(form);
        // The front upload must be in frontPath before the back picture is chosen.
        waitFor("the front upload", () -> ReflectionHelpers.getField(form, "frontPath") != null);
        click(form, R.id.ll_ll_identity);
        tapDialog("选择图片");
        pickPictures(form, 1);
        confirmClip(form);
        waitFor("the uploads", () -> ReflectionHelpers.getField(form, "licensePath") != null
                && ReflectionHelpers.getField(form, "backPath") != null);

        // Kept so the blank-name attempt below can be shown to leave license_quality_ unchanged.
        int quality = server.state().row("shops", 1).get("license_quality_").getAsInt();
        ((NormalNameValueItem) form.findViewById(R.id.nn_store_name)).getContentEditText().setText("  ");
        // A whitespace-only company name is refused with a toast, and license_quality_ keeps its
        // earlier value.
        click(form, R.id.tv_sure);
        expectToast("请输入店铺名称");
        assertEquals(quality, server.state().row("shops", 1).get("license_quality_").getAsInt());
        ((NormalNameValueItem) form.findViewById(R.id.nn_store_name)).getContentEditText().setText("小美服饰有限公司");
        click(form, R.id.tv_sure);
        // 1 marks the licence as submitted and pending, which matches the hub's submitted text
        // checked below.
        waitFor("the pending licence", () -> server.state().row("shops", 1).get("license_quality_").getAsInt() == 1);
        JsonObject shop = server.state().row("shops", 1);
        // The stored license_ must equal the path the form received from the licence upload.
        assertEquals(ReflectionHelpers.getField(form, "licensePath"), shop.get("license_").getAsString());
        assertEquals("小美服饰有限公司", shop.get("license_name_").getAsString());
        tapDialog("我知道了");
        waitFor("the hub's state", () -> "已提交".equals(((NormalNameValueItem) hub.findViewById(R.id.nn_store_aptitude)).getContent()));

        server.state().decideShopLicense(1, true);
        // Built anew so the hub reads the shop after decideShopLicense has passed it.
        StoreManagerActivity again = Robolectric.buildActivity(StoreManagerActivity.class).setup().get();
        waitFor("the certified licence", () -> "认证通过".equals(((NormalNameValueItem) again.findViewById(R.id.nn_store_aptitude)).getContent()));
    }
}
