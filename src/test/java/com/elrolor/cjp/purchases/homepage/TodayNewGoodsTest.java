/*
 * Exercises the buyer's social actions on new goods in two places: the home feed's new-goods
 * section in PurchasesMainActivity, and the full TodayNewGoodsActivity feed, reached from that
 * section's header or from a push. Rows are found by laying the RecyclerView out at a fixed tall
 * size and matching the goods name. Each action is then confirmed in the test server's stored
 * tables (likes, comments, favShops, dislikes) and, where the screen redraws, in the rows
 * themselves. As the checks show, 针织开衫上衣 is goods 2 of shop 1 and 加绒连帽卫衣 belongs to shop 2.
 */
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
import android.widget.ListView;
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

import cn.jpush.android.api.JPushDelivery;

/** Likes, comments, follows, hides and shares on the new-goods feed. */
public class TodayNewGoodsTest extends AppTestBase {

    /**
     * A 20000-pixel height makes every row of a short feed a child at once, so the name scans
     * below see all rows without scrolling; rows past that height would be missed.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv;
    }

    /** The feed row of the goods with this name, or null. */
    private static View row(TodayNewGoodsActivity feed, String goodsName) {
        RecyclerView rv = laidOut(((SuperRecyclerView) feed.findViewById(R.id.super_recycle_view)).getRecyclerView());
        // Only laid-out children are searched, so null means the name is not among the currently
        // bound rows.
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
            // Home items nest the name deep inside, so every TextView of each child is checked by
            // id and text.
            for (TextView t : viewsOfType(rv.getChildAt(i), TextView.class)) {
                if (t.getId() == R.id.tv_good_name && goodsName.contentEquals(t.getText())) {
                    View v = t;
                    while (v.findViewById(R.id.btn_concern) == null) v = (View) v.getParent();
                    return v;
                }
            }
        }
        // Throwing rather than returning null makes direct callers fail loudly; homeRowOrNull
        // turns this into null for polling.
        throw new AssertionError("no home item " + goodsName);
    }

    private boolean has(String table, java.util.function.Predicate<JsonObject> p) {
        // Checks whether any stored row of the server's table matches p; this confirms that an
        // action reached the server.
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
        // Looks for the section header among the laid-out children; if none has one, head stays
        // null and the click below throws.
        for (int i = 0; i < homeList.getChildCount() && head == null; i++) head = homeList.getChildAt(i).findViewById(R.id.rl_newgoods_head);
        // Drops the starts from setup, so nextStarted returns the feed intent from this click.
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
        // A line must both contain the text and have a click listener; only that clickable line
        // opens the comment menu used below.
        waitFor("the comment shown", () -> row(feed, "针织开衫上衣") != null && viewsOfType(row(feed, "针织开衫上衣"), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().contains("面料怎么样") && t.hasOnClickListeners()));
        viewsOfType(row(feed, "针织开衫上衣"), TextView.class).stream()
                .filter(t -> t.getText().toString().contains("面料怎么样") && t.hasOnClickListeners()).findFirst().get().performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The delete check is that goods 2 then has no stored comments at all, which holds because
        // this test added only one.
        menu.findViewById(R.id.deleteTv).performClick();
        waitFor("the deleted comment", () -> !has("comments", c -> c.get("goods_").getAsLong() == 2));

        row(feed, "针织开衫上衣").findViewById(R.id.btn_concern).performClick();
        waitFor("the followed shop", () -> has("favShops", f -> f.get("user_").getAsLong() == buyer && f.get("shop_").getAsLong() == 1));

        row(feed, "加绒连帽卫衣").findViewById(R.id.rl_down_show_area).performClick();
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Clicks every TextView of the popup whose text is exactly 不想看Ta.
        for (TextView t : viewsOfType(actions.getContentView(), TextView.class)) if ("不想看Ta".contentEquals(t.getText())) t.performClick();
        waitFor("the hidden shop", () -> has("dislikes", d -> d.get("user_").getAsLong() == buyer && d.get("shop_").getAsLong() == 2));
        // Idling 2.1 s lets the feed's refresh after hiding run before its rows are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitFor("the feed without the hidden shop", () -> row(feed, "加绒连帽卫衣") == null && row(feed, "针织开衫上衣") != null);

        shadowOf(feed).clearNextStartedActivities();
        row(feed, "针织开衫上衣").findViewById(R.id.rl_btn_share).performClick();
        Intent share = nextStarted(feed);
        assertEquals(GoodsImageShareActivity.class.getName(), share.getComponent().getClassName());
        // The images are passed as JSON text; only the seeded image name is checked.
        assertTrue(share.getStringExtra("imgsJson").contains("seed_goods2"));
    }

    @Test
    public void buyerRepliesToTheShopOwnersCommentAndCannotShareAGoodsWithoutImages() throws Exception {
        // As the supplier, comments on goods 2 and adds a goods without images before the buyer
        // logs in, so both are present when the feed loads.
        String owner = loginTokenOverHttp(SUPPLIER);
        postForm(owner, "v1/buyer/lately/addComment", "goods_", "2", "content_", "这款有现货");
        postForm(owner, "v1/supply/goodsMgr/addGoods", "goodsJson", "{\"name_\":\"无图新款\",\"price_\":50,\"stock_\":5}");
        loginThroughScreens(BUYER, PASSWORD, 3);
        // Push type 16 routes through the main activity to TodayNewGoodsActivity.
        JPushDelivery.openNotification(RuntimeEnvironment.getApplication(), 1, "消息", "{\"type\":\"16\"}");
        shadowOf(Looper.getMainLooper()).idle();
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TodayNewGoodsActivity feed = Robolectric.buildActivity(TodayNewGoodsActivity.class, startedActivityOf(main, TodayNewGoodsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitFor("the owner's comment", () -> row(feed, "针织开衫上衣") != null && commentView(row(feed, "针织开衫上衣"), "这款有现货") != null);

        // another user's comment opens the reply box
        commentView(row(feed, "针织开衫上衣"), "这款有现货").performClick();
        ((EditText) feed.findViewById(R.id.et_comment)).setText("几号发货");
        feed.findViewById(R.id.btn_send_comment).performClick();
        long buyer = server.state().userId(BUYER);
        // The stored reply must belong to the buyer, point at the supplier's user id through
        // parent_, and carry the owner's display name in replyname_.
        waitFor("the reply", () -> has("comments", c -> "几号发货".equals(c.get("content_").getAsString()) && c.get("user_").getAsLong() == buyer
                && parent(c) == server.state().userId(SUPPLIER) && "小美老板".equals(c.get("replyname_").getAsString())));
        // The shown line combines both display names with the reply text.
        waitFor("the reply shown", () -> commentView(row(feed, "针织开衫上衣"), "买家小王 回复 小美老板: 几号发货") != null);

        waitFor("the goods without images", () -> row(feed, "无图新款") != null);
        shadowOf(feed).clearNextStartedActivities();
        row(feed, "无图新款").findViewById(R.id.rl_btn_share).performClick();
        // A refused share shows the toast and starts no activity, which the null next intent
        // confirms.
        waitForLatestToast("分享失败，该商品没有图片!");
        assertEquals(null, shadowOf(feed).getNextStartedActivity());
    }

    @Test
    public void homeFeedSectionLikesCommentsRepliesDeletesUnfollowsAndHides() throws Exception {
        // The supplier's comment is posted before the buyer logs in, so the home feed loads with
        // it.
        postForm(loginTokenOverHttp(SUPPLIER), "v1/buyer/lately/addComment", "goods_", "2", "content_", "这款有现货");
        loginThroughScreens(BUYER, PASSWORD, 3);
        long buyer = server.state().userId(BUYER);
        PurchasesMainActivity main = Robolectric.buildActivity(PurchasesMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitFor("the owner's comment on the home feed", () -> commentView(homeRowOrNull(main, "针织开衫上衣"), "这款有现货") != null);

        homeRow(main, "针织开衫上衣").findViewById(R.id.rl_btn_like).performClick();
        waitFor("the like", () -> has("likes", l -> l.get("goods_").getAsLong() == 2 && l.get("user_").getAsLong() == buyer));
        homeRow(main, "针织开衫上衣").findViewById(R.id.rl_btn_comment).performClick();
        typeComment("面料怎么样");
        // parent 0 marks a top-level comment, since parent() maps a missing or null parent_ to 0.
        waitFor("the comment", () -> has("comments", c -> "面料怎么样".equals(c.get("content_").getAsString()) && parent(c) == 0));
        commentView(homeRow(main, "针织开衫上衣"), "这款有现货").performClick();
        typeComment("几号发货");
        waitFor("the reply", () -> has("comments", c -> "几号发货".equals(c.get("content_").getAsString())
                && parent(c) == server.state().userId(SUPPLIER)));
        waitFor("the own comment shown", () -> commentView(homeRowOrNull(main, "针织开衫上衣"), "面料怎么样") != null);
        commentView(homeRow(main, "针织开衫上衣"), "面料怎么样").performClick();
        // The home feed's comment menu is a list dialog; position 1 is the entry expected to
        // delete the comment.
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_message);
        menu.performItemClick(null, 1, 1);
        waitFor("the deleted comment", () -> !has("comments", c -> "面料怎么样".equals(c.get("content_").getAsString())));

        homeRow(main, "针织开衫上衣").findViewById(R.id.btn_concern).performClick();
        waitFor("the followed shop", () -> has("favShops", f -> f.get("shop_").getAsLong() == 1));
        // After a follow, the drop-down menu is shown, and menuEntry opens it.
        waitFor("the menu of a followed shop", () -> homeRow(main, "针织开衫上衣").findViewById(R.id.rl_down_show_area).isShown());
        menuEntry(main, "取消关注");
        waitFor("the unfollowed shop", () -> !has("favShops", f -> f.get("shop_").getAsLong() == 1));
        waitFor("the follow button back", () -> homeRow(main, "针织开衫上衣").findViewById(R.id.btn_concern).isShown());

        // Follows again so that the hide entry is offered from the same menu.
        homeRow(main, "针织开衫上衣").findViewById(R.id.btn_concern).performClick();
        waitFor("the menu of a followed shop", () -> homeRow(main, "针织开衫上衣").findViewById(R.id.rl_down_show_area).isShown());
        menuEntry(main, "不想看Ta");
        waitFor("the hidden shop", () -> has("dislikes", d -> d.get("user_").getAsLong() == buyer && d.get("shop_").getAsLong() == 1));
        // The other shop's goods must remain, showing that only the hidden shop's items were
        // removed.
        waitFor("the home feed without the hidden shop", () -> homeRowOrNull(main, "针织开衫上衣") == null && homeRowOrNull(main, "加绒连帽卫衣") != null);
    }

    /** The user a stored comment replies to, or 0. */
    private static long parent(JsonObject comment) {
        // Treats both an absent and a JSON-null parent_ as 0.
        return comment.has("parent_") && !comment.get("parent_").isJsonNull() ? comment.get("parent_").getAsLong() : 0;
    }

    /** Types the text into the home's comment dialog and confirms it. */
    private static void typeComment(String text) {
        // Relies on the comment input being the latest dialog shown.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edt_input)).setText(text);
        input.findViewById(R.id.but_right).performClick();
    }

    /** Opens the drop-down menu of the home item of 针织开衫上衣 and taps the entry. */
    private static void menuEntry(PurchasesMainActivity main, String entry) {
        homeRow(main, "针织开衫上衣").findViewById(R.id.rl_down_show_area).performClick();
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The click goes to the view returned by clickableParent rather than to the matching
        // TextView itself.
        for (TextView t : viewsOfType(actions.getContentView(), TextView.class)) if (entry.contentEquals(t.getText())) clickableParent(t).performClick();
    }

    private static View homeRowOrNull(PurchasesMainActivity main, String goodsName) {
        try {
            return homeRow(main, goodsName);
        } catch (AssertionError | RuntimeException e) {
            return null;
        }
    }

    /** The clickable comment line of a row that contains the text, or null. */
    private static View commentView(View row, String text) {
        // Accepts a null row, so it can be chained directly after row or homeRowOrNull.
        if (row == null) return null;
        return viewsOfType(row, TextView.class).stream()
                .filter(t -> t.getText().toString().contains(text) && t.hasOnClickListeners()).findFirst().orElse(null);
    }
}
