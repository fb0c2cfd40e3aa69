package com.elrolor.cjp.purchases.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import com.elrolor.cjp.purchases.homepage.view.GoodsImageShareActivity;
import com.elrolor.cjp.purchases.homepage.view.TodayNewGoodsActivity;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** P03: likes, comments, follows, hides and shares on the new-goods feed. */
public class TodayNewGoodsTest extends AppTestBase {

    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv;
    }

    /** The feed row of the goods with this name, or null. */
    private static View row(TodayNewGoodsActivity feed, String goodsName) {
        RecyclerView rv = laidOut(((SuperRecyclerView) feed.findViewById(R.id.super_recycle_view)).getRecyclerView());
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_good_name);
            if (name != null && goodsName.contentEquals(name.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    /** The item of the home feed's new-goods section that shows this goods. */
    private static View homeRow(PurchasesMainActivity main, String goodsName) {
        RecyclerView rv = laidOut(((SuperRecyclerView) main.findViewById(R.id.srv_hot_goods)).getRecyclerView());
        for (int i = 0; i < rv.getChildCount(); i++) {
            for (TextView t : viewsOfType(rv.getChildAt(i), TextView.class)) {
                if (t.getId() == R.id.tv_good_name && goodsName.contentEquals(t.getText())) {
                    View v = t;
                    while (v.findViewById(R.id.btn_concern) == null) v = (View) v.getParent();
                    return v;
                }
            }
        }
        throw new AssertionError("no home item " + goodsName);
    }

    private boolean has(String table, java.util.function.Predicate<JsonObject> p) {
        return server.state().rows(table).stream().anyMatch(p);
    }

    @Test
    public void buyerLikesCommentsDeletesFollowsHidesAndShares() throws Exception {
        loginThroughScreens(BUYER, PASSWORD, 3);
        long buyer = server.state().userId(BUYER);
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        SuperRecyclerView home = main.findViewById(R.id.srv_hot_goods);
        waitFor("the home feed", () -> home.getAdapter().getItemCount() > 1);
        // on the home feed's new-goods section: follow a goods' shop, and the feed shows it followed
        homeRow(main, "加绒连帽卫衣").findViewById(R.id.btn_concern).performClick();
        waitFor("the shop followed from the home feed", () -> has("favShops", f -> f.get("user_").getAsLong() == buyer && f.get("shop_").getAsLong() == 2));
        waitFor("the home feed showing the follow", () -> homeRow(main, "加绒连帽卫衣").findViewById(R.id.btn_concern).getVisibility() == View.GONE);

        RecyclerView homeList = laidOut(home.getRecyclerView());
        View head = null;
        for (int i = 0; i < homeList.getChildCount() && head == null; i++) head = homeList.getChildAt(i).findViewById(R.id.rl_newgoods_head);
        shadowOf(main).clearNextStartedActivities();
        head.performClick();
        Intent toFeed = nextStarted(main);
        assertEquals(TodayNewGoodsActivity.class.getName(), toFeed.getComponent().getClassName());
        TodayNewGoodsActivity feed = Robolectric.buildActivity(TodayNewGoodsActivity.class, toFeed).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitFor("the new goods", () -> row(feed, "针织开衫上衣") != null && row(feed, "加绒连帽卫衣") != null);

        row(feed, "针织开衫上衣").findViewById(R.id.rl_btn_like).performClick();
        waitFor("the like", () -> has("likes", l -> l.get("goods_").getAsLong() == 2 && l.get("user_").getAsLong() == buyer));

        row(feed, "针织开衫上衣").findViewById(R.id.rl_btn_comment).performClick();
        ((EditText) feed.findViewById(R.id.et_comment)).setText("面料怎么样");
        feed.findViewById(R.id.btn_send_comment).performClick();
        waitFor("the comment", () -> has("comments", c -> "面料怎么样".equals(c.get("content_").getAsString()) && c.get("goods_").getAsLong() == 2));
        waitFor("the comment shown", () -> row(feed, "针织开衫上衣") != null && viewsOfType(row(feed, "针织开衫上衣"), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().contains("面料怎么样") && t.hasOnClickListeners()));
        viewsOfType(row(feed, "针织开衫上衣"), TextView.class).stream()
                .filter(t -> t.getText().toString().contains("面料怎么样") && t.hasOnClickListeners()).findFirst().get().performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.deleteTv).performClick();
        waitFor("the deleted comment", () -> !has("comments", c -> c.get("goods_").getAsLong() == 2));

        row(feed, "针织开衫上衣").findViewById(R.id.btn_concern).performClick();
        waitFor("the followed shop", () -> has("favShops", f -> f.get("user_").getAsLong() == buyer && f.get("shop_").getAsLong() == 1));

        row(feed, "加绒连帽卫衣").findViewById(R.id.rl_down_show_area).performClick();
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (TextView t : viewsOfType(actions.getContentView(), TextView.class)) if ("不想看Ta".contentEquals(t.getText())) t.performClick();
        waitFor("the hidden shop", () -> has("dislikes", d -> d.get("user_").getAsLong() == buyer && d.get("shop_").getAsLong() == 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitFor("the feed without the hidden shop", () -> row(feed, "加绒连帽卫衣") == null && row(feed, "针织开衫上衣") != null);

        shadowOf(feed).clearNextStartedActivities();
        row(feed, "针织开衫上衣").findViewById(R.id.rl_btn_share).performClick();
        Intent share = nextStarted(feed);
        assertEquals(GoodsImageShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("imgsJson").contains("seed_goods2"));
    }
}
