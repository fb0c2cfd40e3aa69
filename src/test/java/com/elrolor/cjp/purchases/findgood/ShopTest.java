/*
 * Exercises the shop pages under Robolectric. openShop taps a type "5" push, builds
 * PurchasesMainActivity from it and then the ShopActivity it starts; the tests drive that screen's
 * tabbed lists, favourite, share, profile and all-goods screens from there. No real window lays
 * out RecyclerViews here, so laidOut measures and lays each one at 480 by 8000 before children or
 * view holders are read, and tab, newGoodsRow and most waits depend on that. Server effects are
 * checked through rows the test server recorded, local caching through DatabaseManager, and saved
 * images through MediaStoreStandIn, whose static list install resets before use.
 */
package com.elrolor.cjp.purchases.findgood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.common.manager.DatabaseManager;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopAllGoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopAllGoodsTypeBean;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopAllGoodsActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopCardActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopInfoActivity;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.supplier.customer.ChatP2PActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Before;
import com.elrolor.cjp.utils.ToastUtil;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import cn.jpush.android.api.JPushDelivery;

/** A shop's page; all its goods by category; its profile and card. */
public class ShopTest extends AppTestBase {

    /** ToastUtil drops a message repeated within 3 s by a clock that restarts with each test: forget earlier tests' toast. */
    @Before
    public void forgetEarlierToasts() {
        // The field is looked up by name, so renaming it in ToastUtil fails every test here at
        // setup.
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastMessage", null);
    }

    /**
     * Matches a substring in any TextView under root, so a hit can come from any view in that
     * tree.
     */
    private static boolean shows(View root, String text) {
        return viewsOfType(root, TextView.class).stream().anyMatch(t -> t.getText().toString().contains(text));
    }

    /**
     * Fixed 480 × 8000 exact specs make the RecyclerView create children and view holders for the
     * rows that fit. Without this, getChildCount stays 0 and findViewHolderForAdapterPosition
     * returns null. Calling it again lays out the current adapter data afresh.
     */
    private static RecyclerView laidOut(SuperRecyclerView srv) {
        RecyclerView rv = srv.getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        return rv;
    }

    /** A shop's page opened from its push ("5"). */
    private ShopActivity openShop(long shopId, boolean waitLoaded) throws InterruptedException {
        // Type "5" with the shop id in "option" routes the push to the shop page through the main
        // screen.
        JPushDelivery.openNotification(RuntimeEnvironment.getApplication(), 1, "消息", "{\"type\":\"5\",\"option\":\"" + shopId + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, startedActivityOf(main, ShopActivity.class)).setup().get();
        // When waitLoaded is set, 2.1 s of looper time passes first. The hot list then counts as
        // loaded only once its adapter holds more than one item.
        if (waitLoaded) {
            idleMainLooperFor(2100);
            SuperRecyclerView hot = shop.findViewById(R.id.srv_shop_hot_goods);
            waitFor("the shop's hot goods", () -> laidOut(hot).getAdapter().getItemCount() > 1);
        }
        // Clears intents from loading so later startedActivityOf and nextStarted calls see only
        // what clicks start.
        shadowOf(shop).clearNextStartedActivities();
        return shop;
    }

    /** The first goods row of the shop's new-goods list. */
    private static View newGoodsRow(SuperRecyclerView newList) {
        // Rows are recognised by having a like button, which skips rows without one, such as the
        // first row that tab clicks into.
        RecyclerView rv = laidOut(newList);
        for (int i = 0; i < rv.getChildCount(); i++) if (rv.getChildAt(i).findViewById(R.id.rl_btn_like) != null) return rv.getChildAt(i);
        throw new AssertionError("no new goods row");
    }

    /**
     * Each list carries its tabs in the row at position 0, so switching clicks the tab inside the
     * list currently shown. The 2.1 s idle gives the next list time to load.
     */
    private static void tab(ShopActivity shop, int listId, int tabId) {
        RecyclerView rv = laidOut((SuperRecyclerView) shop.findViewById(listId));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(tabId).performClick();
        idleMainLooperFor(2100);
    }

    @Test
    public void certifiedBuyerUsesTheShopPage() throws Exception {
        long buyer = server.state().userId(BUYER);
        server.state().certifyBuyer(buyer);
        loginThroughScreens(BUYER, PASSWORD, 3);

        // Shop 1 with waitLoaded, so the hot list is filled before the first tab switch.
        ShopActivity shop = openShop(1, true);
        tab(shop, R.id.srv_shop_hot_goods, R.id.tv_new);
        SuperRecyclerView newList = shop.findViewById(R.id.srv_shop_new_goods);
        waitFor("the new goods", () -> newList.isShown() && laidOut(newList).getAdapter().getItemCount() > 1);
        newGoodsRow(newList).findViewById(R.id.rl_btn_like).performClick();
        waitFor("the like", () -> server.state().rows("likes").stream().anyMatch(l -> l.get("user_").getAsLong() == buyer));
        // The comment button opens the et_comment input, and the sent text must appear as a server
        // comment row by this buyer.
        newGoodsRow(newList).findViewById(R.id.rl_btn_comment).performClick();
        ((EditText) shop.findViewById(R.id.et_comment)).setText("什么时候补货");
        shop.findViewById(R.id.btn_send_comment).performClick();
        waitFor("the comment", () -> server.state().rows("comments").stream()
                .anyMatch(c -> "什么时候补货".equals(c.get("content_").getAsString()) && c.get("user_").getAsLong() == buyer));
        // The new-goods list is now the one shown, so its position-0 row holds the tab that is
        // clicked.
        tab(shop, R.id.srv_shop_new_goods, R.id.tv_old_customer);
        SuperRecyclerView notOld = shop.findViewById(R.id.srv_shop_not_old_customer_goods);
        // A buyer not yet an old customer of shop 1 sees the apply button. Applying must record a
        // row for this buyer and shop 1 with status_ 1.
        waitFor("the old-customer offer", () -> notOld.isShown() && laidOut(notOld).findViewById(R.id.btn_apply_old_customer) != null);
        laidOut(notOld).findViewById(R.id.btn_apply_old_customer).performClick();
        waitFor("the pending application", () -> server.state().rows("clientApplies").stream()
                .anyMatch(a -> a.get("user_").getAsLong() == buyer && a.get("shop_").getAsLong() == 1 && a.get("status_").getAsInt() == 1));
        // The boss contact dials the same owner number the goods detail uses.
        laidOut(notOld).findViewById(R.id.btn_contact_boss).performClick();
        Intent dial = nextStarted(shop);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
        // The all tab shows the shop notice list, found by its text.
        tab(shop, R.id.srv_shop_not_old_customer_goods, R.id.tv_all);
        SuperRecyclerView notice = shop.findViewById(R.id.srv_shop_notice);
        waitFor("the notice", () -> notice.isShown() && shows(laidOut(notice), "新款每周二上新"));

        shop.findViewById(R.id.rl_fav_area).performClick();
        waitFor("the favourite shop", () -> server.state().rows("favShops").stream().anyMatch(f -> f.get("user_").getAsLong() == buyer));
        // The share click depends on the private field shareBean being filled, so the test polls
        // it by reflection first.
        waitFor("the share info", () -> ReflectionHelpers.getField(shop, "shareBean") != null);
        shop.findViewById(R.id.rl_share_area).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Copy link puts the share URL on the clipboard as the primary clip's first item.
        share.getContentView().findViewById(R.id.rl_copy_link_area).performClick();
        ClipboardManager clip = (ClipboardManager) shop.getSystemService(Context.CLIPBOARD_SERVICE);
        String url = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(url, url.startsWith("http"));

        // 全部商品 → the shop's goods by category
        shop.findViewById(R.id.btn_all_goods).performClick();
        // The all-goods screen is started with the shop id; 0 is only the default for a missing
        // extra.
        Intent toAll = startedActivityOf(shop, ShopAllGoodsActivity.class);
        assertEquals(1L, toAll.getLongExtra("shopId", 0));
        ShopAllGoodsActivity allGoods = Robolectric.buildActivity(ShopAllGoodsActivity.class, toAll).setup().get();
        idleMainLooperFor(2100);
        SuperRecyclerView goodsList = allGoods.findViewById(R.id.srv_all_goods);
        // ids returns a sorted set, so comparing with set(1, 2) ignores display order.
        waitFor("all the shop's goods", () -> ids(goodsList).equals(set(1, 2)));
        allGoods.findViewById(R.id.iv_filter).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SuperRecyclerView typeList = types.getContentView().findViewById(R.id.super_recycle_view);
        waitFor("the shop's categories", () -> shows(laidOut(typeList), "连衣裙"));
        // The category label may not be clickable itself, so each matching label walks up its
        // parents to the first view with a click listener.
        for (TextView t : viewsOfType(laidOut(typeList), TextView.class)) {
            if ("连衣裙".contentEquals(t.getText())) {
                View v = t;
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
            }
        }
        idleMainLooperFor(2100);
        // Filtering by "连衣裙" must leave only goods 1 in the list.
        waitFor("the dresses", () -> ids(goodsList).equals(set(1)));
        // Tapping the first row's image opens the detail for that goods.
        laidOut(goodsList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_product_image).performClick();
        assertEquals(1L, startedActivityOf(allGoods, GoodsDetailActivity.class).getLongExtra("goodsId", 0));
    }

    /**
     * Reads the adapter's data list, not laid-out rows, so it counts items off screen too. A
     * missing adapter or null data gives an empty set, and each item is cast to GoodsBean.
     */
    private static TreeSet<Long> ids(SuperRecyclerView srv) {
        TreeSet<Long> ids = new TreeSet<>();
        RecyclerView.Adapter<?> a = srv.getAdapter();
        if (a != null && ((BaseRecycleViewAdapter<?, ?>) a).getDatas() != null) {
            for (Object g : ((BaseRecycleViewAdapter<?, ?>) a).getDatas()) ids.add(((GoodsBean) g).id_);
        }
        return ids;
    }

    /**
     * A TreeSet makes comparison with ids a plain set equality, whatever the order or duplicates.
     */
    private static TreeSet<Long> set(long... ids) {
        TreeSet<Long> s = new TreeSet<>();
        for (long i : ids) s.add(i);
        return s;
    }

    @Test
    public void oldCustomerGoodsShowOnceTheShopAcceptsTheApplication() throws Exception {
        long buyer = server.state().userId(BUYER);
        server.state().certifyBuyer(buyer);
        loginThroughScreens(BUYER, PASSWORD, 3);
        ShopActivity shop = openShop(2, true);
        tab(shop, R.id.srv_shop_hot_goods, R.id.tv_old_customer);
        SuperRecyclerView notOld = shop.findViewById(R.id.srv_shop_not_old_customer_goods);
        waitFor("the old-customer offer", () -> notOld.isShown() && laidOut(notOld).findViewById(R.id.btn_apply_old_customer) != null);
        laidOut(notOld).findViewById(R.id.btn_apply_old_customer).performClick();
        waitFor("the pending application", () -> server.state().rows("clientApplies").stream().anyMatch(a -> a.get("user_").getAsLong() == buyer));
        // Before the shop accepts, the old-customer goods list stays hidden.
        assertTrue(!shop.findViewById(R.id.srv_shop_old_customer_goods).isShown());

        // The first application row is this test's only one. It is accepted over HTTP by user
        // 13900000003 with opType_ 1.
        long apply = server.state().rows("clientApplies").get(0).get("id_").getAsLong();
        postForm(loginTokenOverHttp("13900000003"), "v1/supply/client/updateOldClientApply", "id_", "" + apply, "opType_", "1");
        // The shop is reopened so the page reloads with the accepted status.
        ShopActivity again = openShop(2, true);
        tab(again, R.id.srv_shop_hot_goods, R.id.tv_old_customer);
        SuperRecyclerView old = again.findViewById(R.id.srv_shop_old_customer_goods);
        // Once accepted, the old-customer list must hold exactly goods 5.
        waitFor("the old-customer goods", () -> old.isShown() && ids(old).equals(set(5)));
    }

    @Test
    public void allGoodsPageOnScrollAndAreCachedWithTheShopsCategories() throws Exception {
        // Shop 1 starts with goods 1 and 2; nine more make 11, one past the first page of 10, so a
        // second page has to load.
        String owner = loginTokenOverHttp(SUPPLIER);
        for (int i = 1; i <= 9; i++) postForm(owner, "v1/supply/goodsMgr/addGoods", "goodsJson", "{\"name_\":\"新款" + i + "\",\"price_\":30,\"stock_\":2}");
        ShopActivity shop = openShop(1, true);
        shop.findViewById(R.id.btn_all_goods).performClick();
        ShopAllGoodsActivity allGoods = Robolectric.buildActivity(ShopAllGoodsActivity.class, startedActivityOf(shop, ShopAllGoodsActivity.class)).setup().get();
        idleMainLooperFor(2100);
        SuperRecyclerView goodsList = allGoods.findViewById(R.id.srv_all_goods);
        waitFor("the first page of 10", () -> ids(goodsList).size() == 10);
        // Laying out the short list lets it reach its end and ask for the next page, and the idle
        // gives that request time.
        laidOut(goodsList);
        idleMainLooperFor(2100);
        waitFor("all 11 goods after the next page", () -> ids(goodsList).size() == 11);
        // All 11 goods, from both pages, must be in the local cache.
        assertEquals(11, DatabaseManager.getInstance().getDb().findAll(ShopAllGoodsBean.class).size());
        allGoods.findViewById(R.id.iv_filter).performClick();
        SuperRecyclerView typeList = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.super_recycle_view);
        waitFor("the shop's categories", () -> shows(laidOut(typeList), "连衣裙"));
        // Opening the filter should also cache the shop's categories, tagged with shop_ 1.
        List<ShopAllGoodsTypeBean> types = DatabaseManager.getInstance().getDb().findAll(ShopAllGoodsTypeBean.class);
        assertTrue(types.stream().anyMatch(t -> "连衣裙".equals(t.name_) && t.shop_ == 1));
    }

    @Test
    public void favouriteBeforeTheShopHasLoadedAsksToWait() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        // With the server stopped, favourite and share must toast a wait message instead of
        // acting.
        server.stop(); // the shop's page never comes in
        // Built directly from an intent carrying shopId, with no push and no main screen.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("shopId", 1L)).setup().get();
        shop.findViewById(R.id.rl_fav_area).performClick();
        waitForLatestToast("加载店铺数据中，请稍后");
        assertTrue(server.state().rows("favShops").isEmpty());
        shop.findViewById(R.id.rl_share_area).performClick(); // asks to wait the same way, no crash
    }

    @Test
    public void allGoodsWithoutAShopCloses() throws InterruptedException {
        // Started with no shopId extra, the screen must toast and finish itself.
        ShopAllGoodsActivity screen = Robolectric.buildActivity(ShopAllGoodsActivity.class).setup().get();
        waitFor("未获取到店铺相关信息", () -> ShadowToast.showedToast("未获取到店铺相关信息"));
        assertTrue(screen.isFinishing());
    }

    /** The device's media store (Robolectric has none): keeps what is saved in files. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static and shared by every instance and test; install clears it before a test uses it.
         */
        public static final List<File> saved = new ArrayList<>();

        public static void install() {
            saved.clear();
            Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns one row whose DATA column is the file path for the uri's id,
         * whatever the projection or selection.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            c.addRow(new Object[]{file(u).getPath()});
            return c;
        }
        @Override public String getType(Uri u) { return "image/jpeg"; }
        /**
         * Removes only the list entry, returning 1 if it was present and 0 otherwise.
         */
        @Override public int delete(Uri u, String s, String[] a) { return saved.remove(file(u)) ? 1 : 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }

        @Override public Uri insert(Uri u, ContentValues v) {
            try {
                // Each insert creates a temp file and appends its index to the uri, so the first
                // insert gets id 0. Writes the app makes to that uri through the resolver go into
                // the file via the registered output stream.
                File f = File.createTempFile("media", ".jpg");
                saved.add(f);
                Uri item = ContentUris.withAppendedId(u, saved.size() - 1);
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(item, new FileOutputStream(f));
                return item;
            } catch (IOException e) {
                // A temp file that cannot be created makes the insert return null.
                return null;
            }
        }

        /**
         * parseId reads the appended id, which is cast to int and used as the index into saved.
         */
        private static File file(Uri u) {
            return saved.get((int) ContentUris.parseId(u));
        }
    }

    @Test
    public void shopProfileShowsItsTextsAndCardIsSavedAndShared() throws Exception {
        // Installed before anything that saves an image, and it also empties saved.
        MediaStoreStandIn.install();
        loginThroughScreens(BUYER, PASSWORD, 3);
        ShopActivity shop = openShop(1, true);
        shop.findViewById(R.id.btn_shop_info).performClick();
        ShopInfoActivity info = Robolectric.buildActivity(ShopInfoActivity.class, startedActivityOf(shop, ShopInfoActivity.class)).setup().get();
        idleMainLooperFor(100);
        View root = info.getWindow().getDecorView();
        assertTrue(shows(root, "专注韩版女装批发"));
        assertTrue(shows(root, "新款每周二上新"));
        // Measuring the whole window gives the gallery a real height, checked below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        SuperRecyclerView gallery = info.findViewById(R.id.ll_pics_pic_txt_area);
        assertEquals(1, gallery.getAdapter().getItemCount());
        assertTrue("the one picture has room", gallery.isShown() && gallery.getHeight() > 0);
        // The message entry opens chat on the shop's customer-service account.
        info.findViewById(R.id.rl_msg).performClick();
        Intent chat = startedActivityOf(info, ChatP2PActivity.class);
        assertEquals("1_2_chat_shop", chat.getStringExtra("account"));

        waitFor("the share info", () -> ReflectionHelpers.getField(shop, "shareBean") != null);
        shop.findViewById(R.id.rl_share_area).performClick();
        // rl_modify_price_area in the share popup is what starts ShopCardActivity with a URL.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_modify_price_area).performClick();
        Intent toCard = startedActivityOf(shop, ShopCardActivity.class);
        assertTrue(toCard.getStringExtra("url").startsWith("http"));
        org.robolectric.android.controller.ActivityController<ShopCardActivity> cardScreen = Robolectric.buildActivity(ShopCardActivity.class, toCard).setup();
        ShopCardActivity card = cardScreen.get();
        // Saving must show "保存成功" and write exactly one non-empty file through the media store.
        card.findViewById(R.id.btn_save).performClick();
        waitFor("保存成功", () -> ShadowToast.showedToast("保存成功"));
        assertEquals(1, MediaStoreStandIn.saved.size());
        assertTrue(MediaStoreStandIn.saved.get(0).length() > 0);
        // Sharing starts a chooser, and the shared image is the newest saved file.
        card.findViewById(R.id.btn_share).performClick();
        Intent send = nextStarted(card);
        assertEquals(Intent.ACTION_CHOOSER, send.getAction());
        File shared = MediaStoreStandIn.saved.get(MediaStoreStandIn.saved.size() - 1);
        assertTrue(shared.length() > 0);
        // Running the lifecycle to destroy must remove the shared file from disk.
        cardScreen.pause().stop().destroy();
        assertTrue("the shared card is deleted on closing", !shared.exists());

        // a shop without a customer-service account
        server.state().dropShopContacts(3);
        // Shop 3's contacts were dropped, so messaging from its profile must toast instead of
        // opening chat.
        ShopActivity other = openShop(3, true);
        other.findViewById(R.id.btn_shop_info).performClick();
        ShopInfoActivity otherInfo = Robolectric.buildActivity(ShopInfoActivity.class, startedActivityOf(other, ShopInfoActivity.class)).setup().get();
        otherInfo.findViewById(R.id.rl_msg).performClick();
        waitFor("该店铺没有设置客户", () -> ShadowToast.showedToast("该店铺没有设置客户"));
    }
}
