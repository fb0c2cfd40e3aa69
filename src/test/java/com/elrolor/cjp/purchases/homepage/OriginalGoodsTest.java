/*
 * Drives the buyer's original-goods subject screen end to end under Robolectric. A push
 * notification opens PurchasesMainActivity, which starts OriginalGoodsActivity for subject 1. The
 * tests then read the grid's adapter data, lay the list out by hand so rows far down get view
 * holders, and click goods images and the share popup. The paging test first has the supplier add
 * goods to subject 1 over HTTP, so the listing grows past one page. The sharing test registers a
 * WeChat package and reads the requests captured by WXAPIFactory.
 */
package com.elrolor.cjp.purchases.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.elrolor.cjp.AppTestBase;
import com.elrolor.cjp.R;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.homepage.adapter.BaseRecycleViewAdapter;
import com.elrolor.cjp.purchases.homepage.view.OriginalGoodsActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import com.elrolor.cjp.utils.ToastUtil;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TreeSet;

import cn.jpush.android.api.JPushDelivery;

/** An original-goods subject, its goods and its share to WeChat Moments. */
public class OriginalGoodsTest extends AppTestBase {

    /** ToastUtil drops a message repeated within 3 s by a clock that restarts with each test: forget earlier tests' toast. */
    @Before
    public void forgetEarlierToasts() {
        // The field is private, so it is set by reflection; the name must match ToastUtil's static
        // field exactly, or setStaticField throws.
        ReflectionHelpers.setStaticField(ToastUtil.class, "lastToastMessage", null);
    }

    /**
     * Forces a measure and layout pass at a fixed 480 by 8000 pixels, so rows are bound without a
     * real screen. The tall height binds many rows at once, so findViewHolderForAdapterPosition
     * returns holders far down the grid. The paging test relies on this pass reaching the end of
     * the list to ask for the next page.
     */
    private static RecyclerView laidOut(SuperRecyclerView srv) {
        RecyclerView rv = srv.getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        return rv;
    }

    /**
     * Collects the id_ of every GoodsBean the adapter holds, sorted and without duplicates. Other
     * entries are skipped, and a missing adapter or data list gives an empty set, so conditions
     * can poll this before the first page arrives. The cast assumes the grid's adapter is a
     * BaseRecycleViewAdapter.
     */
    private static TreeSet<Long> listed(SuperRecyclerView srv) {
        TreeSet<Long> ids = new TreeSet<>();
        RecyclerView.Adapter<?> a = srv.getAdapter();
        if (a != null && ((BaseRecycleViewAdapter<?, ?>) a).getDatas() != null) {
            for (Object g : ((BaseRecycleViewAdapter<?, ?>) a).getDatas()) if (g instanceof GoodsBean) ids.add(((GoodsBean) g).id_);
        }
        return ids;
    }

    /** The logged-in buyer taps the push of subject 1; its screen, once its first page is asked for. */
    private OriginalGoodsActivity openSubjectFromPush() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        // The payload carries type 19 and option 1; the assertions below check that it routes
        // through the main activity to OriginalGoodsActivity with id 1.
        JPushDelivery.openNotification(RuntimeEnvironment.getApplication(), 1, "消息", "{\"type\":\"19\",\"option\":\"1\"}");
        // Idling lets the notification's start intent be posted before it is read as the next
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Intent toSubject = startedActivityOf(main, OriginalGoodsActivity.class);
        assertEquals(1L, toSubject.getLongExtra("id", 0));
        OriginalGoodsActivity subject = Robolectric.buildActivity(OriginalGoodsActivity.class, toSubject).setup().get();
        // Advancing the clock by 2.1 s lets the screen's scheduled first-page request run before
        // the caller starts waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return subject;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndAGroupGoodsOpensItsGroupScreen() throws Exception {
        String supplier = loginTokenOverHttp(SUPPLIER);
        long id = 0;
        // Nine added goods plus the three the subject already holds (1, 3 and 4) make 12: the
        // first page shows 10 and the next page brings the last 2. Only the ninth has goods_type_
        // 3, and id keeps its id for the final check.
        for (int i = 1; i <= 9; i++) { // the last one a group goods
            id = postForm(supplier, "v1/supply/goodsMgr/addGoods", "goodsJson", "{\"name_\":\"原创款" + i + "\",\"price_\":60,\"stock_\":3,\"goods_type_\":"
                    + (i == 9 ? 3 : 1) + "}").getAsJsonObject("data").get("id_").getAsLong();
            server.state().addSubjectGoods(1, id);
        }
        OriginalGoodsActivity subject = openSubjectFromPush();
        SuperRecyclerView grid = subject.findViewById(R.id.super_recycle_view);
        waitFor("the first page of 10", () -> listed(grid).size() == 10);
        // The forced layout reaches the end of the grid, and the 2.1 s idle then lets the
        // next-page request run.
        laidOut(grid);
        idleMainLooperFor(2100);
        waitFor("all 12 goods after the next page", () -> listed(grid).size() == 12);
        // Drops earlier starts, so nextStarted returns only the intent from this click.
        shadowOf(subject).clearNextStartedActivities();
        // A fresh layout is needed because the second page added rows; position 12 is where the
        // group goods is expected to be bound.
        laidOut(grid).findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.iv_product_image).performClick();
        Intent group = nextStarted(subject);
        assertEquals(GroupGoodsDetailStartActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(id, group.getLongExtra("id", 0));
    }

    @Test
    public void subjectListsItsGoodsOpensThemAndSharesToMoments() throws Exception {
        OriginalGoodsActivity subject = openSubjectFromPush();
        SuperRecyclerView grid = subject.findViewById(R.id.super_recycle_view);
        // Subject 1 as seeded holds goods 1, 3 and 4; comparing sets ignores their order in the
        // grid.
        TreeSet<Long> expected = new TreeSet<>(java.util.Arrays.asList(1L, 3L, 4L));
        waitFor("the subject's goods", () -> expected.equals(listed(grid)));

        RecyclerView rv = laidOut(grid);
        View first = null;
        // Scans positions until one has a bound view holder. first stays null only if none has
        // one, and the click below then throws.
        for (int i = 0; i < rv.getAdapter().getItemCount() && first == null; i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null) first = h.itemView.findViewById(R.id.iv_product_image);
        }
        first.performClick();
        Intent goods = startedActivityOf(subject, GoodsDetailActivity.class);
        // Any of the three goods is accepted, since which one comes first depends on the list's
        // order.
        assertTrue(expected.contains(goods.getLongExtra("goodsId", 0)));

        // Empties the captured requests so only this share is counted. The package named
        // com.tencent.mm is then registered so the screen finds WeChat installed.
        WXAPIFactory.sentRequests.clear();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        subject.findViewById(R.id.view_abo_add).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The modify-price share with no goods selected must be refused with a toast and send
        // nothing.
        share.getContentView().findViewById(R.id.rl_modify_price_area).performClick();
        waitFor("请选择商品进行改价分享!", () -> ShadowToast.showedToast("请选择商品进行改价分享!"));

        subject.findViewById(R.id.view_abo_add).performClick();
        share.getContentView().findViewById(R.id.rl_wechat_cycle_area).performClick();
        waitFor("the Moments share", () -> !WXAPIFactory.sentRequests.isEmpty());
        BaseReq req = WXAPIFactory.sentRequests.get(0);
        // WXSceneTimeline is the Moments scene; the shared link is only checked to start with
        // http.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) req).scene);
        assertTrue(((SendMessageToWX.Req) req).message.mediaObject.webpageUrl.startsWith("http"));
    }
}
