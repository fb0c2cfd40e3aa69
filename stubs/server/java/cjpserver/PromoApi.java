// Stand-in for the app's backend server (not available here), in stubs/server: samples, group buying, live.
package cjpserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static cjpserver.Store.*;

/** Samples (trial goods), group buying, live streaming. */
class PromoApi {
    private final StubServer srv;
    private final Store st;
    static final long DAY = 24L * 3600 * 1000;

    PromoApi(StubServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    // ---------------------------------------------------------------- samples

    /** 1 not started, 2 running, 3 ended (from the times, or closed by the supplier). */
    static int sampleStatus(JsonObject s) {
        if (I(s, "closed_") == 1) return 3;
        long now = System.currentTimeMillis();
        long start = parseTime(S(s, "start_time_")), end = parseTime(S(s, "end_time_"));
        if (start > now) return 1;
        if (end != 0 && end + DAY <= now && S0(s, "end_time_").length() <= 10) return 3;
        if (end != 0 && end < now && S0(s, "end_time_").length() > 10) return 3;
        return 2;
    }

    /** Whether the platform has passed the campaign (a new one waits: review_ 1, rejected: 3; the seed's have none). */
    static boolean reviewed(JsonObject s) {
        return I(s, "review_") != 1 && I(s, "review_") != 3;
    }

    /** The status the supplier's sample centre reads: 1 in review, 2 rejected, 3 not started, 4 running, 5 ended (choose), 6 samples chosen. */
    static int supplyStatus(Store st, JsonObject s) {
        if (I(s, "review_") == 1) return 1;
        if (I(s, "review_") == 3) return 2;
        int ss = sampleStatus(s);
        if (ss == 1) return 3;
        if (ss == 2) return 4;
        return st.first("sampleApplies", a -> L(a, "sample_") == L(s, "id_") && I(a, "apply_status_") >= 2) != null ? 6 : 5;
    }

    static JsonObject sampleView(Store st, JsonObject s, long u) {
        JsonObject v = copy(s);
        int status = sampleStatus(s);
        // buyer screens read status_ as 3 not started, 4 running, 5 ended (SampleGoodsAdapter, SampleDetailActivity)
        v.addProperty("status_", status == 1 ? 3 : status == 2 ? 4 : 5);
        v.addProperty("sample_status_", status);
        long id = L(s, "id_");
        v.addProperty("apply_num_", st.count("sampleApplies", a -> L(a, "sample_") == id));
        JsonObject mine = u == 0 ? null : st.first("sampleApplies", a -> L(a, "sample_") == id && L(a, "user_") == u);
        v.addProperty("is_apply_", mine != null);
        v.addProperty("apply_status_", mine == null ? 0 : I(mine, "apply_status_"));
        v.addProperty("is_remind_", u != 0 && st.first("sampleReminds", x -> L(x, "sample_") == id && L(x, "user_") == u) != null);
        v.addProperty("is_subscribe_", st.favShop(u, L(s, "shop_")));
        long end = parseTime(S(s, "end_time_"));
        long start = parseTime(S(s, "start_time_"));
        long target = status == 1 ? start : end;
        v.addProperty("left_time_", (int) Math.max(0, (target - System.currentTimeMillis()) / 1000));
        JsonObject shop = st.byId("shops", L(s, "shop_"));
        if (shop != null) v.add("selectShop", st.shopView(shop, u));
        JsonArray al = new JsonArray();
        for (JsonObject a : st.where("sampleApplies", a -> L(a, "sample_") == id)) al.add(applyView(st, a));
        v.add("applyList", al);
        return v;
    }

    static JsonObject applyView(Store st, JsonObject a) {
        JsonObject v = copy(a);
        JsonObject u = st.byId("users", L(a, "user_"));
        JsonObject addr = st.first("addresses", x -> L(x, "user_") == L(a, "user_") && B(x, "is_default_"));
        v.addProperty("user_name_", S0(u, "nickname_"));
        v.addProperty("user_phone_", S0(u, "phone_"));
        v.addProperty("user_address_", addr == null ? "" : S0(addr, "address_") + S0(addr, "detail_"));
        v.addProperty("user_login_count_", L(u, "login_count_"));
        long joined = parseTime(S(u, "create_time_"));
        v.addProperty("user_join_date_", joined == 0 ? 0 : (int) ((System.currentTimeMillis() - joined) / DAY));
        // as in the "my samples" list: 1 chosen and report due, 2 report submitted (the supplier's applicant rows read it)
        v.addProperty("sample_status_", I(a, "apply_status_") != 2 ? 0 : S0(a, "experience_").isEmpty() ? 1 : 2);
        v.addProperty("apply_status_", applyStatus(st, a));
        return v;
    }

    /** Apply status: 1 waiting, 2 chosen, 3 not chosen (the activity ended without choosing it). */
    static int applyStatus(Store st, JsonObject a) {
        int s = I(a, "apply_status_");
        JsonObject sample = st.byId("samples", L(a, "sample_"));
        return s == 1 && (sample == null || sampleStatus(sample) == 3) ? 3 : s;
    }

    /** A sample application as the "my samples" list reads it (SampleRequestBean): id_ is the application,
     * sample_status_ 1 = chosen and report due, 2 = report submitted, 0 = nothing to do. */
    static JsonObject myApplyView(Store st, JsonObject a) {
        JsonObject s = st.byId("samples", L(a, "sample_"));
        JsonObject v = sampleView(st, s, L(a, "user_"));
        v.remove("applyList");
        v.addProperty("id_", L(a, "id_"));
        v.addProperty("sample_", L(a, "sample_"));
        int as = applyStatus(st, a);
        v.addProperty("apply_status_", as);
        v.addProperty("sample_status_", as != 2 ? 0 : S0(a, "experience_").isEmpty() ? 1 : 2);
        return v;
    }

    private JsonObject sampleHeader(Req r, JsonObject s, List<JsonObject> rows) {
        JsonObject p = r.page(rows);
        JsonObject v = sampleView(st, s, 0);
        for (String k : new String[]{"goods_name_", "main_img_", "start_time_", "end_time_", "price_", "num_", "apply_num_", "status_"}) if (v.has(k)) p.add(k, v.get(k));
        return p;
    }

    // ---------------------------------------------------------------- groups

    static List<JsonObject> paidMembers(Store st, long g) {
        List<JsonObject> l = st.where("orders", x -> L(x, "group_") == g && !S0(x, "pay_time_").isEmpty());
        l.sort(Comparator.comparing((JsonObject x) -> S0(x, "pay_time_")));
        return l;
    }

    static int leftSeconds(JsonObject grp, JsonObject act) {
        long end = parseTime(S(grp, "start_time_")) + Math.max(1, I(act, "group_day_")) * DAY;
        return (int) Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    /** A member paid: the group opens; once full every waiting member order moves 24 -> 21. */
    static void groupPaid(Store st, long g) {
        JsonObject grp = st.byId("groups", g);
        if (grp == null) return;
        if (I(grp, "status_") == 0) {
            grp.addProperty("status_", 1);
            grp.addProperty("start_time_", now());
        }
        JsonObject act = st.byId("groupActs", L(grp, "activity_"));
        if (I(grp, "status_") == 1 && paidMembers(st, g).size() >= I(act, "group_num_")) {
            grp.addProperty("status_", 2);
            grp.addProperty("complete_time_", now());
            for (JsonObject o : st.where("orders", x -> L(x, "group_") == g && I(x, "status_") == 24))
                OrderApi.setStatus(st, o, 21, L(o, "user_"), "拼团成功", "等待卖家确认");
        }
    }

    /** Open groups past their time fail: paid members 24 -> 64, unpaid 1 -> 61. */
    static void expireGroups(Store st) {
        for (JsonObject grp : st.where("groups", x -> I(x, "status_") <= 1)) {
            JsonObject act = st.byId("groupActs", L(grp, "activity_"));
            if (leftSeconds(grp, act) > 0 && I(act, "status_") != 3) continue;
            failGroup(st, grp);
        }
    }

    static void failGroup(Store st, JsonObject grp) {
        grp.addProperty("status_", 3);
        for (JsonObject o : st.where("orders", x -> L(x, "group_") == L(grp, "id_"))) {
            if (I(o, "status_") == 24) OrderApi.setStatus(st, o, 64, L(o, "user_"), "拼团失败", "未在规定时间内成团，款项将原路退回");
            else if (I(o, "status_") == 1) OrderApi.setStatus(st, o, 61, L(o, "user_"), "订单已关闭", "拼团失败");
        }
    }

    static JsonObject activityView(Store st, JsonObject act) {
        JsonObject v = copy(act);
        JsonObject g = st.byId("goods", L(act, "goods_"));
        v.addProperty("goods_name_", S0(g, "name_"));
        v.addProperty("goods_code_", S0(g, "code_"));
        v.addProperty("goods_main_img_", S0(g, "main_img_"));
        v.addProperty("goods_single_price_", D(g, "single_price_") > 0 ? D(g, "single_price_") : D(g, "price_"));
        v.addProperty("goods_price_", D(act, "price_") > 0 ? D(act, "price_") : D(g, "price_"));
        v.addProperty("goods_stock_", L(g, "stock_"));
        v.addProperty("goods_sale_count_", L(g, "sale_count_"));
        v.addProperty("goods_focus_count_", st.count("favGoods", f -> L(f, "goods_") == L(act, "goods_")));
        List<JsonObject> groups = st.where("groups", x -> L(x, "activity_") == L(act, "id_") && I(x, "status_") > 0);
        v.addProperty("all_count_", groups.size());
        v.addProperty("finish_count_", groups.stream().filter(x -> I(x, "status_") == 2).count());
        long attend = 0;
        for (JsonObject x : groups) attend += paidMembers(st, L(x, "id_")).size();
        v.addProperty("attend_count_", attend);
        long end = parseTime(S(act, "end_time_"));
        v.addProperty("left_time_", end == 0 ? 0 : Math.max(0, (end - System.currentTimeMillis()) / 1000));
        return v;
    }

    JsonObject groupInfo(JsonObject grp) {
        JsonObject act = st.byId("groupActs", L(grp, "activity_"));
        JsonObject u = st.byId("users", L(grp, "user_"));
        JsonObject addr = st.first("addresses", x -> L(x, "user_") == L(grp, "user_") && B(x, "is_default_"));
        JsonObject v = copy(grp);
        List<JsonObject> members = paidMembers(st, L(grp, "id_"));
        v.addProperty("count_", members.size());
        v.addProperty("group_count_", I(act, "group_num_"));
        v.addProperty("left_time_", leftSeconds(grp, act));
        v.addProperty("user_nickname_", S0(u, "nickname_"));
        v.addProperty("user_header_img_", S0(u, "header_img_"));
        v.addProperty("user_city_", addr == null ? "" : S0(addr, "address_"));
        v.addProperty("validate_day_", I(act, "validate_day_"));
        v.addProperty("limit_", B(act, "limit_"));
        double money = 0;
        JsonArray users = new JsonArray();
        for (JsonObject m : members) {
            money += D(m, "order_total_");
            JsonObject mu = st.byId("users", L(m, "user_"));
            users.add(o("id_", L(m, "id_"), "user_", L(m, "user_"), "group_", L(grp, "id_"), "money_", D(m, "order_total_"), "start_time_", S0(m, "pay_time_"),
                    "name_", S0(mu, "nickname_"), "header_img_", S0(mu, "header_img_"), "is_group_", L(m, "user_") == L(grp, "user_")));
        }
        v.addProperty("total_money_", money);
        v.add("attendUsers", users);
        return v;
    }

    private JsonObject groupGoodsDetail(JsonObject act, long u, JsonObject grp) {
        JsonObject g = st.need("goods", L(act, "goods_"), "商品");
        JsonObject v = o("goods", st.goodsView(g, u), "group_num_", I(act, "group_num_"), "group_day_", I(act, "group_day_"), "validate_day_", I(act, "validate_day_"),
                "start_time_", S0(act, "start_time_"), "goods_focus_count_", st.count("favGoods", f -> L(f, "goods_") == L(g, "id_")));
        long end = parseTime(S(act, "end_time_"));
        v.addProperty("left_time_", end == 0 ? 0 : (int) Math.max(0, (end - System.currentTimeMillis()) / 1000));
        JsonArray gl = new JsonArray();
        for (JsonObject x : st.where("groups", x -> L(x, "activity_") == L(act, "id_") && I(x, "status_") == 1)) gl.add(groupInfo(x));
        v.add("groupList", gl);
        v.addProperty("is_join_", u != 0 && st.first("orders", x -> L(x, "user_") == u && L(x, "group_") != 0
                && L(st.byId("groups", L(x, "group_")), "activity_") == L(act, "id_") && !S0(x, "pay_time_").isEmpty()) != null);
        if (grp != null) v.add("group", groupInfo(grp));
        List<JsonObject> all = st.where("orders", x -> L(x, "group_") != 0 && !S0(x, "pay_time_").isEmpty()
                && L(st.byId("groups", L(x, "group_")), "activity_") == L(act, "id_"));
        if (!all.isEmpty()) {
            JsonObject last = all.get(all.size() - 1);
            JsonObject lu = st.byId("users", L(last, "user_"));
            v.addProperty("last_user_header_img_", S0(lu, "header_img_"));
            v.addProperty("last_user_shop_name_", S0(lu, "nickname_"));
            v.addProperty("last_user_join_time_", (int) ((System.currentTimeMillis() - parseTime(S(last, "pay_time_"))) / 1000));
        }
        return v;
    }

    /** Validates and applies the fields of a FightTheGroupBean to activity row a. */
    private void applyGroupFields(JsonObject a, JsonObject in) {
        int num = in.has("group_num_") ? I(in, "group_num_") : I(a, "group_num_");
        int day = in.has("group_day_") ? I(in, "group_day_") : I(a, "group_day_");
        int valid = in.has("validate_day_") ? I(in, "validate_day_") : I(a, "validate_day_");
        if (num < 2 || num > 100) throw new StubServer.Fail("成团人数须为2-100人");
        if (day < 1 || day > 30) throw new StubServer.Fail("成团时间须为1-30天");
        if (valid < 1 || valid > 90) throw new StubServer.Fail("活动有效期须为1-90天");
        a.addProperty("group_num_", num);
        a.addProperty("group_day_", day);
        a.addProperty("validate_day_", valid);
        if (in.has("limit_")) a.addProperty("limit_", B(in, "limit_"));
        if (in.has("price_")) a.addProperty("price_", D(in, "price_"));
    }

    private void startAct(JsonObject a) {
        a.addProperty("status_", 2);
        a.addProperty("start_time_", now());
        a.addProperty("end_time_", fmt(System.currentTimeMillis() + I(a, "validate_day_") * DAY));
    }

    // ---------------------------------------------------------------- live

    static String channel(JsonObject l) {
        if (B(l, "channel_gone_")) return "";
        String k = "live" + L(l, "id_");
        return StubServer.GSON.toJson(o("pushUrl", "rtmp://127.0.0.1/live/" + k, "rtmpPullUrl", "rtmp://127.0.0.1/live/" + k,
                "httpPullUrl", "http://127.0.0.1/live/" + k + ".flv", "hlsPullUrl", "http://127.0.0.1/live/" + k + ".m3u8", "cid", k));
    }

    static JsonObject liveView(Store st, JsonObject l, long u) {
        JsonObject v = copy(l);
        JsonObject shop = st.byId("shops", L(l, "shop_"));
        JsonObject anchor = st.byId("users", L(l, "user_"));
        v.addProperty("shop_name_", S0(shop, "name_"));
        v.addProperty("shop_img_", S0(shop, "header_img_"));
        v.addProperty("user_name_", S0(anchor, "nickname_"));
        v.addProperty("channle_info_", channel(l));
        v.addProperty("is_living_", I(l, "status_") == 2);
        long id = L(l, "id_");
        v.addProperty("tip_count_", st.count("liveTips", x -> L(x, "live_") == id));
        v.addProperty("is_tip_", u != 0 && st.first("liveTips", x -> L(x, "live_") == id && L(x, "user_") == u) != null);
        JsonArray gl = new JsonArray();
        for (long g : ids(S(l, "goods_ids_"))) {
            JsonObject go = st.byId("goods", g);
            if (go == null) continue;
            JsonObject gv = GoodsApi.supplyView(st, go);
            if (st.first("groupActs", a -> L(a, "goods_") == g && I(a, "status_") == 2) != null) gv.addProperty("goods_type_", 3); // 团购
            gl.add(gv);
        }
        v.add("goods_list_", gl);
        v.remove("goods_ids_");
        return v;
    }

    private JsonObject liveDetail(JsonObject l) {
        JsonObject anchor = st.byId("users", L(l, "user_"));
        return o("live_id_", L(l, "id_"), "id_", L(l, "id_"), "room_id_", S0(l, "room_id_"), "user_", L(l, "user_"), "live_name_", S0(l, "title_"),
                "channle_id_", "live" + L(l, "id_"), "channle_info_", channel(l), "acc_id_", S0(anchor, "acc_id_"), "acc_token_", S0(anchor, "acc_token_"),
                "room_info_", StubServer.GSON.toJson(o("roomId", S0(l, "room_id_"), "creator", S0(anchor, "acc_id_"), "onlineUserCount", I(l, "online_"), "extension", "")),
                "mod_time_", now());
    }

    private JsonObject myLive(Req r, long id) {
        JsonObject l = st.need("lives", id, "直播");
        if (st.authority(r.uid(), L(l, "shop_")) == null) throw new StubServer.Fail("您不是该直播的主播，无权操作");
        r.shop(L(l, "shop_"));
        return l;
    }

    private JsonObject newLive(Req r, long shop, boolean start) {
        JsonObject s = st.byId("shops", r.shop(shop));
        if (B(s, "forbid_live_")) throw new StubServer.Fail("该店铺已被禁止直播");
        if (ShopApi.realShop(s) != 2) throw new StubServer.Fail("店铺未通过实体认证，暂不能直播");
        String title = r.req("title", "直播标题");
        JsonObject l = st.insert("lives", o("shop_", L(s, "id_"), "user_", r.uid(), "title_", title, "cover_", r.s("cover") == null ? S0(s, "header_img_") : r.s("cover"),
                "status_", start ? 2 : 1, "goods_ids_", r.s("goodsIds") == null ? "" : r.s("goodsIds"), "view_count_", 0, "is_horizontal_", r.bt("is_horizontal_"),
                "live_time_", start ? now() : fmt(r.l("liveTime")), "replay_url_", "", "replay_status_", 0, "is_show_square_", true, "sort_", 0));
        l.addProperty("room_id_", String.valueOf(2000 + L(l, "id_")));
        if (start) l.addProperty("begin_time_", now());
        return l;
    }

    private JsonObject liveList(Req r, List<JsonObject> rows, long shop) {
        JsonObject p = r.page(rows);
        JsonObject s = st.byId("shops", shop);
        p.addProperty("real_shop_", s == null ? 0 : ShopApi.realShop(s));
        p.addProperty("is_forbidden_live_", B(s, "forbid_live_"));
        p.addProperty("pact_img_", "");
        p.addProperty("pact_url_", "");
        return p;
    }

    private static boolean statusIn(String csv, JsonObject l) {
        if (csv == null || csv.isEmpty()) return true;
        int s = I(l, "status_");
        return inCsv(csv, String.valueOf(s)) || (s == 3 && !S0(l, "replay_url_").isEmpty() && inCsv(csv, "4"));
    }

    void register() {
        // ------------------------------------------------------------ samples (buyer)
        srv.on("GET", "v1/buyer/sample/noAuth/searchSampleList", r -> {
            long u = r.uidOpt();
            int t = r.i("type_");
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> l = st.t("samples");
            for (JsonObject s : l) {
                int ss = sampleStatus(s);
                if (!reviewed(s)) continue;
                if ((t == 1 && ss != 2) || (t == 2 && ss != 1) || (t == 3 && ss != 3)) continue;
                rows.add(sampleView(st, s, u));
            }
            rows.sort(Comparator.comparingLong((JsonObject s) -> L(s, "id_")).reversed());
            return r.page(rows);
        });
        srv.on("GET", "v1/buyer/sample/noAuth/getSampleById/{sample_}", r -> sampleView(st, st.need("samples", r.l("sample_"), "样品"), r.uidOpt()));
        srv.on("POST", "v1/buyer/sample/setSampleRemind", r -> {
            long u = r.uid();
            JsonObject s = st.need("samples", r.l("sample_"), "样品");
            if (st.first("sampleReminds", x -> L(x, "sample_") == L(s, "id_") && L(x, "user_") == u) == null) st.insert("sampleReminds", o("sample_", L(s, "id_"), "user_", u));
            r.msg = "设置提醒成功";
            return null;
        });
        srv.on("POST", "v1/buyer/sample/addSampleApply", r -> {
            long u = r.uid();
            JsonObject s = st.need("samples", r.l("sample_"), "样品");
            if (sampleStatus(s) != 2 || !reviewed(s)) throw new StubServer.Fail("活动不在进行中");
            if (st.first("sampleApplies", a -> L(a, "sample_") == L(s, "id_") && L(a, "user_") == u) != null) throw new StubServer.Fail("您已申请过该样品");
            if (st.first("addresses", x -> L(x, "user_") == u && B(x, "is_default_")) == null) throw new StubServer.Fail("未设置默认收货地址");
            JsonObject a = st.insert("sampleApplies", o("sample_", L(s, "id_"), "user_", u, "apply_status_", 1, "apply_time_", now(), "experience_", "", "applyImgList", new JsonArray()));
            r.msg = "申请成功";
            return myApplyView(st, a);
        });
        srv.on("GET", "v1/buyer/sample/searchMySampleList", r -> {
            long u = r.uid();
            int t = r.i("type_");
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> l = st.where("sampleApplies", a -> L(a, "user_") == u && (t <= 1 || applyStatus(st, a) == t));
            l.sort(Comparator.comparingLong((JsonObject a) -> L(a, "id_")).reversed());
            for (JsonObject a : l) rows.add(myApplyView(st, a));
            r.msg = "查询成功";
            return r.page(rows);
        });
        srv.on("POST", "v1/buyer/sample/addSampleReport", r -> {
            long u = r.uid();
            JsonObject in = r.json("reportJson").getAsJsonObject();
            JsonObject a = st.need("sampleApplies", L(in, "id_"), "申请");
            if (L(a, "user_") != u) throw new StubServer.Fail("申请不存在");
            if (I(a, "apply_status_") != 2) throw new StubServer.Fail("未获得样品，不能提交报告");
            if (S0(in, "experience_").trim().isEmpty()) throw new StubServer.Fail("请填写试用体验");
            a.addProperty("experience_", S(in, "experience_"));
            a.add("applyImgList", A(in, "applyImgList"));
            a.addProperty("report_time_", now());
            r.msg = "报告已提交";
            return "OK";
        });
        srv.on("GET", "v1/buyer/sample/getSampleReportByBuyer", r -> {
            long u = r.uid();
            JsonObject a = st.need("sampleApplies", r.l("id_"), "申请");
            if (L(a, "user_") != u) throw new StubServer.Fail("申请不存在");
            return applyView(st, a);
        });

        // ------------------------------------------------------------ samples (supplier)
        srv.on("POST", "v1/supply/sampleMgr/addSample", r -> {
            long s = r.shop();
            JsonObject in = r.json("sampleJson").getAsJsonObject();
            if (S0(in, "goods_name_").trim().isEmpty()) throw new StubServer.Fail("请填写样品名称");
            if (I(in, "num_") <= 0) throw new StubServer.Fail("请填写样品数量");
            if (parseTime(S(in, "start_time_")) == 0 || parseTime(S(in, "end_time_")) < parseTime(S(in, "start_time_"))) throw new StubServer.Fail("活动时间不正确");
            in.remove("id_");
            in.addProperty("shop_", s);
            in.addProperty("creator_", r.uid());
            in.addProperty("review_", 1);
            JsonArray imgs = A(in, "imgList");
            if (!in.has("main_img_") && imgs.size() > 0) in.addProperty("main_img_", S0(imgs.get(0).getAsJsonObject(), "url_"));
            st.insert("samples", in);
            r.msg = "发布成功";
            return null;
        });
        srv.on("GET", "v1/supply/sampleMgr/searchSampleList", r -> {
            long s = r.shop();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : st.where("samples", x -> L(x, "shop_") == s)) {
                JsonObject v = sampleView(st, x, 0);
                v.addProperty("status_", supplyStatus(st, x));
                rows.add(v);
            }
            rows.sort(Comparator.comparingLong((JsonObject x) -> L(x, "id_")).reversed());
            return r.page(rows);
        });
        srv.on("GET", "v1/supply/sampleMgr/getSampleDetailBySupply", r -> {
            JsonObject s = st.need("samples", r.l("sample_"), "样品");
            r.shop(L(s, "shop_"));
            Integer status = r.io("status_");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : st.where("sampleApplies", a -> L(a, "sample_") == L(s, "id_") && (status == null || status == 0 || I(a, "apply_status_") == status)))
                rows.add(applyView(st, a));
            return sampleHeader(r, s, rows);
        });
        srv.on("GET", "v1/supply/sampleMgr/getSampleReportById", r -> {
            JsonObject a = st.need("sampleApplies", r.l("id_"), "申请");
            r.shop(L(st.need("samples", L(a, "sample_"), "样品"), "shop_"));
            return applyView(st, a);
        });
        srv.on("POST", "v1/supply/sampleMgr/selectSample", r -> {
            List<Long> ids = ids(r.s("ids_"));
            if (ids.isEmpty()) throw new StubServer.Fail("请选择申请人");
            for (long id : ids) {
                JsonObject a = st.need("sampleApplies", id, "申请");
                JsonObject s = st.need("samples", L(a, "sample_"), "样品");
                r.shop(L(s, "shop_"));
                long chosen = st.count("sampleApplies", x -> L(x, "sample_") == L(s, "id_") && I(x, "apply_status_") >= 2);
                if (I(a, "apply_status_") == 1 && chosen >= I(s, "num_")) throw new StubServer.Fail("选择人数超过样品数量");
                if (I(a, "apply_status_") == 1) a.addProperty("apply_status_", 2);
            }
            r.msg = "选择成功";
            return null;
        });

        // ------------------------------------------------------------ group buying (supplier)
        srv.on("POST", "v1/supply/groupMgr/handleGroup", r -> {
            long s = r.shop();
            JsonObject in = r.json("groupJson").getAsJsonObject();
            JsonArray goods = A(in, "goodList");
            if (goods.size() == 0 && L(in, "goods_") != 0) goods.add(o("goods_", L(in, "goods_")));
            if (goods.size() == 0) throw new StubServer.Fail("请选择拼团商品");
            boolean start = "start".equals(r.s("opType_"));
            int n = 0;
            for (JsonElement e : goods) {
                JsonObject g = st.need("goods", L(e.getAsJsonObject(), "goods_"), "商品");
                if (L(g, "shop_") != s) throw new StubServer.Fail("商品不属于当前店铺");
                if (st.first("groupActs", a -> L(a, "goods_") == L(g, "id_") && I(a, "status_") != 3) != null) throw new StubServer.Fail(S0(g, "name_") + "已有拼团活动");
                JsonObject a = o("shop_", s, "goods_", L(g, "id_"), "status_", 1, "limit_", false);
                applyGroupFields(a, in);
                if (start) startAct(a);
                st.insert("groupActs", a);
                n++;
            }
            String m = start ? "拼团活动已开始" : "拼团活动已保存";
            r.msg = m;
            return m + "（" + n + "个商品）";
        });
        srv.on("POST", "v1/supply/groupMgr/editGroup", r -> {
            JsonObject in = r.json("groupJson").getAsJsonObject();
            JsonObject a = st.need("groupActs", L(in, "id_"), "拼团活动");
            r.shop(L(a, "shop_"));
            if (I(a, "status_") == 3) throw new StubServer.Fail("活动已结束");
            applyGroupFields(a, in);
            if (L(in, "goods_") != 0) a.addProperty("goods_", L(st.need("goods", L(in, "goods_"), "商品"), "id_"));
            if ("start".equals(r.s("opType_")) && I(a, "status_") == 1) startAct(a);
            r.msg = "保存成功";
            return activityView(st, a);
        });
        srv.on("POST", "v1/supply/groupMgr/startGroup", r -> {
            JsonObject a = st.need("groupActs", r.l("id_"), "拼团活动");
            r.shop(L(a, "shop_"));
            if (I(a, "status_") != 1) throw new StubServer.Fail("活动不是待开始状态");
            startAct(a);
            r.msg = "活动已开始";
            return activityView(st, a);
        });
        srv.on("POST", "v1/supply/groupMgr/endGroup", r -> {
            JsonObject a = st.need("groupActs", r.l("id_"), "拼团活动");
            r.shop(L(a, "shop_"));
            a.addProperty("status_", 3);
            a.addProperty("end_time_", now());
            for (JsonObject g : st.where("groups", x -> L(x, "activity_") == L(a, "id_") && I(x, "status_") <= 1)) failGroup(st, g);
            r.msg = "活动已结束";
            return activityView(st, a);
        });
        srv.on("DELETE", "v1/supply/groupMgr/deleteGroup/{id_}", r -> {
            JsonObject a = st.need("groupActs", r.l("id_"), "拼团活动");
            r.shop(L(a, "shop_"));
            if (I(a, "status_") == 2) throw new StubServer.Fail("进行中的活动不能删除，请先结束");
            st.t("groupActs").remove(a);
            r.msg = "删除成功";
            return "删除成功";
        });
        srv.on("GET", "v1/supply/groupMgr/searchGroupList", r -> {
            long s = r.shop();
            PromoApi.expireGroups(st);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : st.where("groupActs", a -> L(a, "shop_") == s)) {
                int x = I(a, "status_");
                if (r.bt("is_sale_") && x != 2 || r.bt("is_waiting_") && x != 1 || r.bt("is_done_") && x != 3) continue;
                rows.add(activityView(st, a));
            }
            rows.sort(Comparator.comparingLong((JsonObject a) -> L(a, "id_")).reversed());
            return r.page(rows);
        });
        srv.on("GET", "v1/supply/groupMgr/getGroupDetailList", r -> {
            JsonObject a = st.need("groupActs", r.l("id_"), "拼团活动");
            r.shop(L(a, "shop_"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : st.where("groups", x -> L(x, "activity_") == L(a, "id_") && I(x, "status_") > 0)) rows.add(groupInfo(g));
            rows.sort(Comparator.comparingLong((JsonObject x) -> L(x, "id_")).reversed());
            JsonObject p = r.page(rows);
            JsonObject v = activityView(st, a);
            for (String k : new String[]{"goods_code_", "goods_name_", "goods_main_img_", "goods_single_price_", "goods_price_", "group_num_", "attend_count_", "all_count_", "finish_count_"})
                p.add(k, v.get(k));
            return p;
        });
        srv.on("GET", "v1/supply/groupMgr/getGroupInfoList", r -> {
            JsonObject g = st.need("groups", r.l("id_"), "拼团");
            r.shop(L(st.byId("groupActs", L(g, "activity_")), "shop_"));
            return groupInfo(g).get("attendUsers");
        });

        // ------------------------------------------------------------ group buying (buyer)
        srv.on("GET", "v1/buyer/group/searchGroupActivityListByBuyer", r -> {
            PromoApi.expireGroups(st);
            List<JsonObject> rows = new ArrayList<>();
            long u = r.uidOpt();
            for (JsonObject a : st.where("groupActs", a -> I(a, "status_") == 2)) {
                JsonObject g = st.byId("goods", L(a, "goods_"));
                if (g != null && st.visible(g, u)) rows.add(activityView(st, a));
            }
            rows.sort(Comparator.comparingLong((JsonObject a) -> L(a, "id_")).reversed());
            return r.page(rows);
        });
        srv.on("POST", "v1/buyer/group/getOpenGroupByGoods", r -> {
            PromoApi.expireGroups(st);
            long g = r.l("goods");
            JsonObject a = st.first("groupActs", x -> L(x, "goods_") == g && I(x, "status_") == 2);
            if (a == null) a = st.first("groupActs", x -> L(x, "goods_") == g);
            if (a == null) throw new StubServer.Fail("该商品没有拼团活动");
            return groupGoodsDetail(a, r.uidOpt(), null);
        });
        srv.on("POST", "v1/buyer/group/getJoinGroupByGroup", r -> {
            PromoApi.expireGroups(st);
            JsonObject grp = st.need("groups", r.l("group_"), "拼团");
            return groupGoodsDetail(st.need("groupActs", L(grp, "activity_"), "拼团活动"), r.uidOpt(), grp);
        });
        srv.on("GET", "v1/buyer/group/decrypt", r -> {
            // the text of a share link as createOpenGroupShare (goods or campaign id) / createJoinGroupShare (group id) make it
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("/share/(openGroup|joinGroup)/(\\d+)").matcher(r.req("key", "key"));
            if (!m.find()) throw new StubServer.Fail("不是拼团链接");
            long id = Long.parseLong(m.group(2));
            boolean open = "openGroup".equals(m.group(1));
            JsonObject g = open ? st.byId("goods", id) : null, grp = st.byId(open ? "groupActs" : "groups", id);
            if (g == null && grp != null) g = st.byId("goods", L(grp, "goods_"));
            if (g == null) throw new StubServer.Fail("拼团不存在");
            return st.goodsView(g, r.uidOpt());
        });

        // ------------------------------------------------------------ live (buyer)
        srv.on("GET", "v2/buyer/live/getLiveById/{liveId}", r -> liveView(st, st.need("lives", r.l("liveId"), "直播"), r.uidOpt()));
        srv.on("POST", "v2/buyer/live/addLiveViewCount", r -> {
            JsonObject l = st.need("lives", r.l("liveId"), "直播");
            l.addProperty("view_count_", I(l, "view_count_") + 1);
            return null;
        });
        srv.on("POST", "v2/buyer/live/setLiveTip", r -> {
            long u = r.uid();
            JsonObject l = st.need("lives", r.l("liveId"), "直播");
            if (st.first("liveTips", x -> L(x, "live_") == L(l, "id_") && L(x, "user_") == u) == null) st.insert("liveTips", o("live_", L(l, "id_"), "user_", u));
            r.msg = "已设置开播提醒";
            return liveView(st, l, u);
        });
        srv.on("POST", "v2/buyer/live/cancelLiveTip", r -> {
            long u = r.uid();
            JsonObject l = st.need("lives", r.l("liveId"), "直播");
            st.t("liveTips").removeIf(x -> L(x, "live_") == L(l, "id_") && L(x, "user_") == u);
            r.msg = "已取消提醒";
            return liveView(st, l, u);
        });
        StubServer.Handler list = r -> {
            long u = r.uidOpt();
            Long user = r.lo("userId"), shop = r.lo("shopId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : st.t("lives")) {
                if (!statusIn(r.s("status"), l)) continue;
                if (user != null && user != 0 && L(l, "user_") != user) continue;
                if (shop != null && shop != 0 && L(l, "shop_") != shop) continue;
                rows.add(liveView(st, l, u));
            }
            rows.sort(Comparator.comparingInt((JsonObject l) -> I(l, "status_") == 2 ? 0 : I(l, "status_") == 1 ? 1 : 2)
                    .thenComparing(Comparator.comparingLong((JsonObject l) -> L(l, "id_")).reversed()));
            long s = shop != null && shop != 0 ? shop : L(st.byId("users", u), "shop_id_");
            return liveList(r, rows, s);
        };
        srv.on("GET", "v2/buyer/live/listLive", list);
        srv.on("GET", "v2/buyer/live/listLiveByBuyerV1_7", list);

        // ------------------------------------------------------------ live (anchor)
        srv.on("POST", "v2/supply/live/addLive", r -> {
            JsonObject l = newLive(r, r.l("shopId"), false);
            if (r.l("liveTime") < System.currentTimeMillis()) {
                st.t("lives").remove(l);
                throw new StubServer.Fail("预告时间须晚于当前时间");
            }
            r.msg = "预告发布成功";
            return liveView(st, l, r.uid());
        });
        srv.on("POST", "v2/supply/live/addAndStartLiveV1_7", r -> {
            JsonObject l = newLive(r, r.l("shopId"), true);
            r.msg = "直播已开始";
            return liveDetail(l);
        });
        srv.on("POST", "v2/supply/live/startLiveV1_7", r -> {
            JsonObject l = myLive(r, r.l("liveId"));
            if (I(l, "status_") == 3 || I(l, "status_") == 6) throw new StubServer.Fail("直播已结束");
            JsonObject s = st.byId("shops", L(l, "shop_"));
            if (ShopApi.realShop(s) != 2) throw new StubServer.Fail("店铺未通过实体认证，暂不能直播");
            l.addProperty("status_", 2);
            l.addProperty("begin_time_", now());
            r.msg = "直播已开始";
            return liveDetail(l);
        });
        srv.on("POST", "v2/supply/live/editLive", r -> {
            JsonObject l = myLive(r, r.l("liveId"));
            if (I(l, "status_") != 1) throw new StubServer.Fail("只能修改未开始的预告");
            if (r.s("title") != null) l.addProperty("title_", r.s("title"));
            if (r.s("cover") != null) l.addProperty("cover_", r.s("cover"));
            if (r.l("liveTime") > 0) l.addProperty("live_time_", fmt(r.l("liveTime")));
            if (r.s("goodsIds") != null) l.addProperty("goods_ids_", r.s("goodsIds"));
            r.msg = "修改成功";
            return liveView(st, l, r.uid());
        });
        srv.on("DELETE", "v2/supply/live/deleteLive/{liveId}", r -> {
            JsonObject l = myLive(r, r.l("liveId"));
            if (I(l, "status_") == 2) throw new StubServer.Fail("直播中不能删除");
            st.t("lives").remove(l);
            st.t("liveTips").removeIf(x -> L(x, "live_") == L(l, "id_"));
            r.msg = "删除成功";
            return null;
        });
        srv.on("POST", "v2/supply/live/modifyTitleOrCover", r -> {
            JsonObject l = myLive(r, r.l("liveId"));
            if (r.s("title") != null && !r.s("title").isEmpty()) l.addProperty("title_", r.s("title"));
            if (r.s("cover") != null && !r.s("cover").isEmpty()) l.addProperty("cover_", r.s("cover"));
            r.msg = "修改成功";
            return liveView(st, l, r.uid());
        });
        srv.on("POST", "v2/supply/live/endLiveV1_7", r -> {
            JsonObject l = myLive(r, r.l("liveId"));
            if (I(l, "status_") != 2) throw new StubServer.Fail(I(l, "status_") == 1 ? "直播未开始" : "直播已结束");
            l.addProperty("status_", 6);
            l.addProperty("end_time_", now());
            l.addProperty("replay_url_", AccountApi.base(r) + "/files/replay_live" + L(l, "id_") + ".mp4");
            l.addProperty("replay_status_", 1);
            int orders = st.count("orders", x -> L(x, "live_") == L(l, "id_"));
            r.msg = "直播已结束";
            return StubServer.GSON.toJson(o("viewCount", I(l, "view_count_"), "orderCount", orders));
        });
        srv.on("POST", "v2/supply/live/addGoodsOnLiving", r -> {
            JsonObject l = myLive(r, r.l("liveId"));
            StringBuilder sb = new StringBuilder();
            for (long g : ids(r.s("goodsIds"))) {
                JsonObject go = st.need("goods", g, "商品");
                if (L(go, "shop_") != L(l, "shop_")) throw new StubServer.Fail("商品不属于该店铺");
                sb.append(sb.length() == 0 ? "" : ",").append(g);
            }
            l.addProperty("goods_ids_", sb.toString());
            r.msg = "设置成功";
            return liveView(st, l, 0).get("goods_list_");
        });
        srv.on("GET", "v2/supply/live/listLiveGoods", r -> liveView(st, st.need("lives", r.l("liveId"), "直播"), 0).get("goods_list_"));
        srv.on("GET", "v2/supply/live/listGoodsByLive", r -> {
            long s = r.shop(r.l("shop_"));
            String kw = r.s("classify_");
            List<JsonObject> l = st.where("goods", g -> L(g, "shop_") == s && I(g, "putaway_") == 0
                    && (kw == null || kw.isEmpty() || S0(g, "name_").contains(kw) || S0(g, "code_").contains(kw) || inCsv(S(g, "classify_"), kw)));
            l.sort(GoodsApi.NEWEST);
            return GoodsApi.supplyPage(r, l, st);
        });
        srv.on("GET", "v2/supply/live/listRepalyBySupply", r -> {
            long s = r.shop();
            long u = r.uid();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : st.where("lives", l -> L(l, "shop_") == s && I(l, "status_") >= 3 && I(l, "status_") != 4)) rows.add(liveView(st, l, u));
            rows.sort(Comparator.comparingLong((JsonObject l) -> L(l, "id_")).reversed());
            return liveList(r, rows, s);
        });
    }
}
