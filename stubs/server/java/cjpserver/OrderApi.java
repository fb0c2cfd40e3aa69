// Stand-in for the app's backend server (not available here), in stubs/server: orders, refunds and after-sale, payments, withdrawals.
package cjpserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static cjpserver.Store.*;

/** Orders (create, lists, detail, state changes), refunds and after-sales, payment, supplier withdrawals. */
class OrderApi {
    private final StubServer srv;
    private final Store st;

    static final List<Integer> REFUND = Arrays.asList(71, 111, 121, 131, 141, 152, 171, 172);
    static final List<Integer> AFTER = Arrays.asList(81, 91, 101, 151, 161);

    OrderApi(StubServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    static void log(Store st, JsonObject ord, long uid, String title, String content) {
        JsonObject u = st.byId("users", uid);
        JsonArray logs = A(ord, "logList");
        logs.add(o("id_", st.nextId("orderLogs"), "fk_", L(ord, "id_"), "op_", uid, "title_", title, "content_", content == null ? "" : content,
                "status_", I(ord, "status_"), "nickname_", S0(u, "nickname_"), "header_img_", S0(u, "header_img_"), "create_time_", now()));
        st.t("orderLogs").add(o("id_", L(logs.get(logs.size() - 1).getAsJsonObject(), "id_")));
        ord.add("logList", logs);
        ord.addProperty("mod_time_", now());
    }

    static void setStatus(Store st, JsonObject ord, int status, long uid, String title, String content) {
        ord.addProperty("status_", status);
        log(st, ord, uid, title, content);
    }

    /** The payment platform's paid notice: 1 -> 21, or 24 / 21 for a group order. */
    static void paid(Store st, long orderId, int payWay) {
        JsonObject ord = st.need("orders", orderId, "订单");
        if (I(ord, "status_") != 1) throw new StubServer.Fail("订单不是待付款状态");
        ord.addProperty("pay_way_", payWay);
        ord.addProperty("pay_time_", now());
        st.insert("payLogs", o("code_", "P" + System.currentTimeMillis() + orderId, "order_", orderId, "shop_", L(ord, "shop_"), "channel_", payWay,
                "type_", 1, "status_", 1, "pay_way_", payWay, "pay_money_", D(ord, "order_total_"), "msg_", S0(ord, "code_")));
        long g = L(ord, "group_");
        if (g == 0) {
            setStatus(st, ord, 21, L(ord, "user_"), "买家已付款", "支付方式：" + payName(payWay));
            return;
        }
        setStatus(st, ord, 24, L(ord, "user_"), "买家已付款", "等待成团");
        PromoApi.groupPaid(st, g);
    }

    static String payName(int w) {
        return w == 1 ? "微信支付" : w == 2 ? "支付宝" : w == 3 ? "线下支付" : "其他";
    }

    /** An order as the detail and list screens read it. */
    JsonObject view(JsonObject ord) {
        JsonObject v = copy(ord);
        v.addProperty("service_time_", now());
        JsonObject client = st.byId("users", L(ord, "user_"));
        JsonObject c = st.first("clients", x -> L(x, "shop_") == L(ord, "shop_") && L(x, "user_") == L(ord, "user_"));
        v.addProperty("client_", c == null ? 0 : L(c, "id_"));
        v.addProperty("client_name_", c == null ? S0(client, "nickname_") : S0(c, "name_"));
        v.addProperty("client_nick_name_", S0(client, "nickname_"));
        v.addProperty("client_phone_", S0(client, "phone_"));
        v.addProperty("client_header_img_", S0(client, "header_img_"));
        v.addProperty("client_is_often_", c != null && B(c, "is_often_") ? "1" : "0");
        v.addProperty("acc_id_", S0(client, "acc_id_"));
        JsonObject shop = st.byId("shops", L(ord, "shop_"));
        v.addProperty("shop_name_", S0(shop, "name_"));
        v.addProperty("shop_phone_", S0(shop, "phone_"));
        v.addProperty("shop_linkman_", S0(shop, "linkman_"));
        v.addProperty("shop_service_acc_id_", st.shopAcc(shop));
        JsonArray items = A(ord, "itemList");
        int count = 0;
        for (JsonElement e : items) count += I(e.getAsJsonObject(), "count_");
        v.addProperty("count_", count);
        v.addProperty("count", count);
        if (items.size() > 0) {
            JsonObject i = items.get(0).getAsJsonObject();
            for (String k : new String[]{"goods_", "goods_name_", "main_img_", "format_", "price_", "product_", "id_"})
                if (i.has(k)) v.add("item_" + k, i.get(k));
        }
        long g = L(ord, "group_");
        if (g != 0) {
            JsonObject grp = st.byId("groups", g);
            JsonObject act = st.byId("groupActs", L(grp, "activity_"));
            v.addProperty("group_count_", I(act, "group_num_"));
            v.addProperty("group_join_count_", PromoApi.paidMembers(st, g).size());
        }
        if (I(ord, "status_") == 1) {
            long left = parseTime(S(ord, "create_time_")) + 24L * 3600 * 1000 - System.currentTimeMillis();
            v.addProperty("pay_expired_", (int) Math.max(0, left / 1000));
        }
        return v;
    }

    private boolean keyword(JsonObject ord, String kw) {
        if (kw == null || kw.trim().isEmpty()) return true;
        kw = kw.trim();
        if (S0(ord, "code_").contains(kw) || S0(ord, "taker_name_").contains(kw) || S0(ord, "taker_phone_").contains(kw) || st.shopName(L(ord, "shop_")).contains(kw)) return true;
        for (JsonElement e : A(ord, "itemList")) if (S0(e.getAsJsonObject(), "goods_name_").contains(kw)) return true;
        return false;
    }

    private JsonObject list(Req r, List<JsonObject> mine, Predicate<JsonObject> tab) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : mine) if (tab.test(x) && keyword(x, r.s("keyword_"))) rows.add(view(x));
        rows.sort(Comparator.comparingLong((JsonObject x) -> L(x, "id_")).reversed());
        return r.page(rows);
    }

    private static int cnt(List<JsonObject> l, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject x : l) if (p.test(x)) n++;
        return n;
    }

    static Predicate<JsonObject> in(Integer... s) {
        List<Integer> l = Arrays.asList(s);
        return x -> l.contains(I(x, "status_"));
    }

    static Predicate<JsonObject> in(List<Integer> l) {
        return x -> l.contains(I(x, "status_"));
    }

    JsonObject buyerOrder(Req r) {
        long u = r.uid();
        JsonObject ord = st.need("orders", r.l("order_"), "订单");
        if (L(ord, "user_") != u) throw new StubServer.Fail("订单不存在");
        return ord;
    }

    JsonObject shopOrder(Req r) {
        JsonObject ord = st.need("orders", r.l("order_"), "订单");
        r.shop(L(ord, "shop_"));
        return ord;
    }

    static void need(JsonObject ord, Integer... allowed) {
        if (!Arrays.asList(allowed).contains(I(ord, "status_"))) throw new StubServer.Fail("订单当前状态不能进行此操作");
    }

    /** Builds and stores an order from an OrderCreateBean; stock is reserved. */
    JsonObject create(Req r, JsonObject in, long group, long live) {
        long u = r.uid();
        JsonObject shop = st.need("shops", L(in, "shop_"), "店铺");
        JsonArray items = A(in, "itemList").size() > 0 ? A(in, "itemList") : A(in, "items");
        if (items.size() == 0) throw new StubServer.Fail("请选择商品");
        if (S0(in, "taker_name_").isEmpty() || S0(in, "taker_phone_").isEmpty() || S0(in, "taker_address_").isEmpty())
            throw new StubServer.Fail("请填写收货地址");
        JsonArray il = new JsonArray();
        double total = 0;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            JsonObject g = st.need("goods", L(it, "goods_"), "商品");
            if (L(g, "shop_") != L(shop, "id_")) throw new StubServer.Fail("商品不属于该店铺");
            if (!st.visible(g, u)) throw new StubServer.Fail("商品" + S0(g, "name_") + "已下架");
            JsonObject p = GoodsApi.product(g, L(it, "product_"));
            if (p == null) p = A(g, "productList").size() > 0 ? A(g, "productList").get(0).getAsJsonObject() : null;
            int c = I(it, "count_");
            if (c <= 0) throw new StubServer.Fail("购买数量不正确");
            if (p == null || L(p, "stock_") < c) throw new StubServer.Fail(S0(g, "name_") + "库存不足");
            double price = D(p, "price_");
            if (group != -1) {
                JsonObject act = st.first("groupActs", a -> L(a, "goods_") == L(g, "id_") && I(a, "status_") == 2);
                if (act != null && D(act, "price_") > 0) price = D(act, "price_");
            }
            total += price * c;
            il.add(o("id_", st.nextId("orderItems"), "goods_", L(g, "id_"), "product_", L(p, "id_"), "goods_name_", S0(g, "name_"), "main_img_", S0(g, "main_img_"),
                    "format_", S0(p, "format_"), "format_code_", S0(g, "code_"), "price_", price, "count_", c, "sended_count_", 0, "status_", 1, "goods_type_", I(g, "goods_type_"),
                    "create_time_", now(), "book_item_", L(it, "item_id_")));
            st.t("orderItems").add(o("id_", L(il.get(il.size() - 1).getAsJsonObject(), "id_")));
        }
        for (JsonElement e : il) {
            JsonObject i = e.getAsJsonObject();
            JsonObject g = st.byId("goods", L(i, "goods_"));
            JsonObject p = GoodsApi.product(g, L(i, "product_"));
            p.addProperty("stock_", L(p, "stock_") - I(i, "count_"));
            st.refreshGoodsStock(g);
            if (L(i, "book_item_") != 0) st.delete("bookItems", L(i, "book_item_"));
        }
        total = Math.round(total * 100) / 100.0;
        JsonObject ord = o("user_", u, "shop_", L(shop, "id_"), "status_", 1, "type_", group == -1 ? 1 : 3, "group_", 0, "live_", live,
                "pay_way_", I(in, "pay_way_"), "shipping_way_", I(in, "shipping_way_"), "send_choose_", I(in, "send_choose_"),
                "logistics_", S0(in, "logistics_"), "msg_", S0(in, "msg_"), "source_", S(in, "source_") == null ? "APP" : S(in, "source_"),
                "taker_name_", S(in, "taker_name_"), "taker_phone_", S(in, "taker_phone_"), "taker_address_", S(in, "taker_address_"), "taker_detail_", S0(in, "taker_detail_"),
                "goods_total_", total, "order_total_", total, "shipping_fee_", "0", "service_fee_", 0.0, "is_prolong_", false,
                "itemList", il, "logList", new JsonArray(), "sendList", new JsonArray());
        st.insert("orders", ord);
        ord.addProperty("code_", "CJP" + System.currentTimeMillis() % 100000000 + L(ord, "id_"));
        log(st, ord, u, "订单已提交", "等待买家付款");
        return ord;
    }

    private void restock(JsonObject ord) {
        for (JsonElement e : A(ord, "itemList")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject g = st.byId("goods", L(i, "goods_"));
            JsonObject p = g == null ? null : GoodsApi.product(g, L(i, "product_"));
            if (p == null) continue;
            p.addProperty("stock_", L(p, "stock_") + I(i, "count_") - I(i, "sended_count_"));
            st.refreshGoodsStock(g);
        }
    }

    void register() {
        srv.on("POST", "v1/buyer/order/createOrder", r -> {
            r.msg = "下单成功";
            return view(create(r, r.json("orderJson").getAsJsonObject(), -1, 0));
        });
        srv.on("POST", "v1/buyer/order/buyNow", r -> {
            JsonObject ord = create(r, r.json("orderJson").getAsJsonObject(), -1, r.l("live"));
            ord.addProperty("type_", 2);
            r.msg = "下单成功";
            return view(ord);
        });
        srv.on("POST", "v1/buyer/order/createGroupOrder", r -> {
            long u = r.uid();
            JsonObject in = r.json("orderJson").getAsJsonObject();
            JsonArray items = A(in, "itemList").size() > 0 ? A(in, "itemList") : A(in, "items");
            if (items.size() == 0) throw new StubServer.Fail("请选择商品");
            long goods = L(items.get(0).getAsJsonObject(), "goods_");
            long join = r.l("group");
            JsonObject grp;
            if (join != 0) {
                grp = st.need("groups", join, "拼团");
                if (I(grp, "status_") != 1) throw new StubServer.Fail("该团已结束");
                JsonObject act = st.byId("groupActs", L(grp, "activity_"));
                if (PromoApi.paidMembers(st, join).size() >= I(act, "group_num_")) throw new StubServer.Fail("该团已满");
                if (st.first("orders", x -> L(x, "group_") == join && L(x, "user_") == u && I(x, "status_") != 61) != null) throw new StubServer.Fail("您已参加该团");
            } else {
                JsonObject act = st.first("groupActs", a -> L(a, "goods_") == goods && I(a, "status_") == 2);
                if (act == null) throw new StubServer.Fail("该商品没有进行中的拼团活动");
                grp = st.insert("groups", o("activity_", L(act, "id_"), "goods_", goods, "user_", u, "start_time_", now(), "status_", 0,
                        "limit_", B(act, "limit_"), "validate_day_", I(act, "validate_day_")));
            }
            JsonObject ord = create(r, in, L(grp, "id_"), 0);
            ord.addProperty("group_", L(grp, "id_"));
            ord.addProperty("is_group_", join == 0);
            r.msg = "下单成功";
            return view(ord);
        });
        srv.on("GET", "v1/buyer/order/getOrderById/{order_}", r -> {
            long u = r.uid();
            JsonObject ord = st.need("orders", r.l("order_"), "订单");
            if (L(ord, "user_") != u && st.authority(u, L(ord, "shop_")) == null) throw new StubServer.Fail("订单不存在");
            return view(ord);
        });
        srv.on("GET", "v1/buyer/order/getPayAfterDetail/{order_}", r -> {
            long u = r.uid();
            JsonObject ord = st.need("orders", r.l("order_"), "订单");
            if (L(ord, "user_") != u) throw new StubServer.Fail("订单不存在");
            JsonObject i = A(ord, "itemList").get(0).getAsJsonObject();
            int count = 0;
            for (JsonElement e : A(ord, "itemList")) count += I(e.getAsJsonObject(), "count_");
            JsonObject v = o("id_", L(ord, "id_"), "count_", count, "goods_name_", S0(i, "goods_name_"), "goods_main_img_", S0(i, "main_img_"),
                    "goods_price_", D(i, "price_"), "goods_code_", S0(i, "format_code_"), "money_", D(ord, "order_total_"), "group_", L(ord, "group_"), "infoList", new JsonArray());
            long g = L(ord, "group_");
            if (g != 0) {
                JsonObject grp = st.byId("groups", g);
                JsonObject act = st.byId("groupActs", L(grp, "activity_"));
                JsonArray info = new JsonArray();
                for (JsonObject m : PromoApi.paidMembers(st, g)) {
                    JsonObject mu = st.byId("users", L(m, "user_"));
                    info.add(o("id_", L(m, "id_"), "user_", L(m, "user_"), "group_", g, "name_", S0(mu, "nickname_"), "header_img_", S0(mu, "header_img_"),
                            "is_group_", L(m, "user_") == L(grp, "user_"), "money_", D(m, "order_total_"), "start_time_", S0(m, "pay_time_")));
                }
                v.add("infoList", info);
                v.addProperty("count_", info.size()); // a group's count_ is its paid members (OrderPayDetailBean)
                v.addProperty("group_count_", I(act, "group_num_"));
                v.addProperty("validate_day_", I(act, "validate_day_"));
                v.addProperty("info_start_time_", S0(grp, "start_time_"));
                v.addProperty("left_time_", PromoApi.leftSeconds(grp, act));
                v.addProperty("is_group_", true);
            }
            return v;
        });
        srv.on("GET", "v1/buyer/order/listSnedInfoBySned/{send_}", r -> {
            long u = r.uid();
            JsonObject s = st.need("sends", r.l("send_"), "发货记录");
            JsonObject ord = st.need("orders", L(s, "order_"), "订单");
            if (L(ord, "user_") != u && st.authority(u, L(ord, "shop_")) == null) throw new StubServer.Fail("发货记录不存在");
            JsonObject v = copy(s);
            v.addProperty("shop_name_", st.shopName(L(ord, "shop_")));
            return v;
        });
        srv.on("POST", "v1/buyer/order/addOrderRemark", r -> {
            long u = r.uid();
            JsonObject ord = st.need("orders", r.l("fk_"), "订单");
            if (L(ord, "user_") != u && st.authority(u, L(ord, "shop_")) == null) throw new StubServer.Fail("订单不存在");
            log(st, ord, u, "备注", r.req("content_", "备注内容"));
            JsonArray logs = A(ord, "logList");
            if (r.s("img_json_") != null) logs.get(logs.size() - 1).getAsJsonObject().addProperty("img_json_", r.s("img_json_"));
            r.msg = "添加成功";
            return logs;
        });

        // ------------------------------------------------------------ lists
        srv.on("GET", "v1/buyer/mine/searchOrderListV1_5", r -> {
            long u = r.uid();
            List<JsonObject> mine = st.where("orders", x -> L(x, "user_") == u && L(x, "group_") == 0 && !B(x, "buyer_deleted_"));
            Integer t = r.io("type_");
            Predicate<JsonObject> tab = t == null || t == 0 ? x -> true : t == 1 ? in(1) : t == 2 ? in(11, 21, 31, 36) : t == 3 ? in(41) : t == 4 ? in(51)
                    : t == 5 ? in(61) : t == 6 ? in(REFUND) : in(AFTER);
            JsonObject p = list(r, mine, tab);
            p.addProperty("all_order_buyer_", mine.size());
            p.addProperty("wait_pay_buyer_", cnt(mine, in(1)));
            p.addProperty("wait_send_buyer_", cnt(mine, in(11, 21, 31, 36)));
            p.addProperty("wait_take_buyer_", cnt(mine, in(41)));
            p.addProperty("completed_buyer_", cnt(mine, in(51)));
            p.addProperty("close_buyer_", cnt(mine, in(61)));
            p.addProperty("refund_buyer_", cnt(mine, in(REFUND)));
            p.addProperty("after_sale_buyer_", cnt(mine, in(AFTER)));
            return p;
        });
        srv.on("GET", "v1/buyer/mine/searchGroupOrderListV1_5", r -> {
            long u = r.uid();
            List<JsonObject> mine = st.where("orders", x -> L(x, "user_") == u && L(x, "group_") != 0 && !B(x, "buyer_deleted_"));
            Integer t = r.io("type_");
            List<Integer> ra = new ArrayList<>(REFUND);
            ra.addAll(AFTER);
            Predicate<JsonObject> tab = t == null || t == 0 ? x -> true : t == 1 ? in(1) : t == 2 ? in(24) : t == 3 ? in(11, 21, 31, 36) : t == 4 ? in(41)
                    : t == 5 ? in(51) : t == 6 ? in(64) : in(ra);
            JsonObject p = list(r, mine, tab);
            p.addProperty("all_order_group_buyer_", mine.size());
            p.addProperty("wait_pay_group_buyer_", cnt(mine, in(1)));
            p.addProperty("wait_group_buyer_", cnt(mine, in(24)));
            p.addProperty("wait_send_group_buyer_", cnt(mine, in(11, 21, 31, 36)));
            p.addProperty("wait_take_group_buyer_", cnt(mine, in(41)));
            p.addProperty("completed_group_buyer_", cnt(mine, in(51)));
            p.addProperty("fail_group_buyer_", cnt(mine, in(64)));
            p.addProperty("after_sale_group_buyer_", cnt(mine, in(ra)));
            return p;
        });
        srv.on("GET", "v1/supply/mine/searchOrderListV1_2", r -> {
            long s = r.shop();
            List<JsonObject> mine = st.where("orders", x -> L(x, "shop_") == s);
            Integer t = r.io("type_");
            List<Integer> ra = new ArrayList<>(REFUND);
            ra.addAll(AFTER);
            Predicate<JsonObject> tab = t == null || t == 0 ? x -> true : t == 1 ? in(1) : t == 2 ? in(11, 21) : t == 3 ? in(31, 36) : t == 4 ? in(41)
                    : t == 5 ? in(51) : t == 6 ? in(61, 64) : in(ra);
            JsonObject p = list(r, mine, tab);
            p.addProperty("all_", mine.size());
            p.addProperty("wait_pay_", cnt(mine, in(1)));
            p.addProperty("wait_confirm_", cnt(mine, in(11, 21)));
            p.addProperty("wait_send_supply_", cnt(mine, in(31, 36)));
            p.addProperty("delivered", cnt(mine, in(41)));
            p.addProperty("completed", cnt(mine, in(51)));
            p.addProperty("close", cnt(mine, in(61, 64)));
            p.addProperty("refund_after_sale_supply", cnt(mine, in(ra)));
            return p;
        });
        srv.on("GET", "v1/supply/mine/searchOrderList", r -> {
            long s = r.shop();
            JsonObject c = st.need("clients", r.l("client_"), "客户");
            if (L(c, "shop_") != s) throw new StubServer.Fail("客户不存在");
            List<JsonObject> mine = st.where("orders", x -> L(x, "shop_") == s && L(x, "user_") == L(c, "user_") && L(c, "user_") != 0);
            Predicate<JsonObject> tab = r.bt("wait_pay_") ? in(1) : r.bt("wait_confirm_") ? in(11, 21) : r.bt("wait_send_") ? in(11, 21, 31, 36)
                    : r.bt("delivered") ? in(41) : r.bt("completed") ? in(51) : x -> true;
            JsonObject p = list(r, mine, tab);
            p.addProperty("all_", mine.size());
            p.addProperty("wait_pay_", cnt(mine, in(1)));
            p.addProperty("wait_confirm_", cnt(mine, in(11, 21)));
            p.addProperty("wait_send_supply_", cnt(mine, in(31, 36)));
            p.addProperty("wait_send_buyer_", cnt(mine, in(11, 21, 31, 36)));
            p.addProperty("wait_take_", cnt(mine, in(41)));
            p.addProperty("delivered", cnt(mine, in(41)));
            p.addProperty("completed", cnt(mine, in(51)));
            return p;
        });

        // ------------------------------------------------------------ state changes
        srv.on("POST", "v1/buyer/order/cancelOrder", r -> {
            JsonObject ord = buyerOrder(r);
            need(ord, 1);
            restock(ord);
            setStatus(st, ord, 61, r.uid(), "订单已取消", "买家取消了订单");
            r.msg = "订单已取消";
            return view(ord);
        });
        srv.on("DELETE", "v1/buyer/order/delOrder/{order_}", r -> {
            JsonObject ord = buyerOrder(r);
            need(ord, 61, 64, 101, 131, 161, 171, 172);
            ord.addProperty("buyer_deleted_", true);
            r.msg = "删除成功";
            return null;
        });
        srv.on("POST", "v1/buyer/order/modifyOrderTotal", r -> {
            JsonObject ord = shopOrder(r);
            need(ord, 1);
            double t = r.d("total_");
            if (t <= 0) throw new StubServer.Fail("金额不正确");
            ord.addProperty("order_total_", t);
            log(st, ord, r.uid(), "修改价格", "订单金额改为" + t);
            r.msg = "修改成功";
            return view(ord);
        });
        srv.on("POST", "v1/buyer/order/payByOffline", r -> {
            JsonObject ord = buyerOrder(r);
            need(ord, 1);
            ord.addProperty("pay_way_", 3);
            ord.addProperty("offline_url_", r.s("url_"));
            setStatus(st, ord, 11, r.uid(), "买家已线下付款", r.s("msg_"));
            r.msg = "提交成功，等待卖家确认收款";
            return view(ord);
        });
        srv.on("POST", "v1/buyer/order/confirmReceipt", r -> {
            JsonObject ord = shopOrder(r);
            need(ord, 11);
            ord.addProperty("pay_time_", now());
            ord.addProperty("offline_money_", r.d("money_"));
            st.insert("payLogs", o("code_", "F" + System.currentTimeMillis(), "order_", L(ord, "id_"), "shop_", L(ord, "shop_"), "channel_", 3,
                    "type_", 1, "status_", 1, "pay_way_", 3, "pay_money_", r.d("money_"), "msg_", S0(ord, "code_")));
            setStatus(st, ord, 21, r.uid(), "卖家已确认收款", "收款金额：" + r.d("money_"));
            r.msg = "已确认收款";
            return view(ord);
        });
        srv.on("POST", "v1/buyer/order/confirmOrder", r -> {
            JsonObject ord = shopOrder(r);
            need(ord, 21);
            setStatus(st, ord, 31, r.uid(), "卖家已确认订单", "等待发货");
            r.msg = "已确认订单";
            return view(ord);
        });
        srv.on("POST", "v1/buyer/order/sendOrderGoods", r -> {
            JsonObject in = r.json("sendJson").getAsJsonObject();
            JsonObject ord = st.need("orders", L(in, "order_id_"), "订单");
            r.shop(L(ord, "shop_"));
            need(ord, 21, 31, 36);
            JsonArray info = new JsonArray();
            long sendId = st.nextId("sends");
            for (JsonElement e : A(in, "itemList")) {
                JsonObject si = e.getAsJsonObject();
                int n = I(si, "num_");
                if (n <= 0) continue;
                JsonObject item = null;
                for (JsonElement ie : A(ord, "itemList")) if (L(ie.getAsJsonObject(), "id_") == L(si, "item_id_")) item = ie.getAsJsonObject();
                if (item == null) throw new StubServer.Fail("订单商品不存在");
                if (I(item, "sended_count_") + n > I(item, "count_")) throw new StubServer.Fail("发货数量超过购买数量");
                item.addProperty("sended_count_", I(item, "sended_count_") + n);
                info.add(o("id_", st.nextId("sendItems"), "send_", sendId, "order_item_", L(item, "id_"), "goods_", L(item, "goods_"), "product_", L(item, "product_"),
                        "goods_name_", S0(item, "goods_name_"), "main_img_", S0(item, "main_img_"), "format_", S0(item, "format_"), "price_", D(item, "price_"), "count_", n));
                st.t("sendItems").add(o("id_", L(info.get(info.size() - 1).getAsJsonObject(), "id_")));
            }
            if (info.size() == 0) throw new StubServer.Fail("请选择发货商品");
            JsonObject send = st.insert("sends", o("id_", sendId, "order_", L(ord, "id_"), "creator_", r.uid(), "shipping_code_", S0(in, "shipping_code_"),
                    "shipping_name_", S0(in, "shipping_name_"), "infoList", info));
            JsonArray sl = A(ord, "sendList");
            sl.add(o("id_", sendId, "order_", L(ord, "id_"), "creator_", r.uid(), "shipping_code_", S0(send, "shipping_code_"), "shipping_name_", S0(send, "shipping_name_"), "create_time_", now()));
            ord.add("sendList", sl);
            boolean all = true;
            for (JsonElement ie : A(ord, "itemList")) if (I(ie.getAsJsonObject(), "sended_count_") < I(ie.getAsJsonObject(), "count_")) all = false;
            ord.addProperty("send_time_", now());
            for (JsonElement ie : info) {
                JsonObject g = st.byId("goods", L(ie.getAsJsonObject(), "goods_"));
                if (g != null) g.addProperty("sale_count_", L(g, "sale_count_") + I(ie.getAsJsonObject(), "count_"));
            }
            setStatus(st, ord, all ? 41 : 36, r.uid(), all ? "卖家已发货" : "卖家部分发货", S0(send, "shipping_name_") + " " + S0(send, "shipping_code_"));
            r.msg = "发货成功";
            return view(ord);
        });
        srv.on("POST", "v1/buyer/order/confirmGoodsReceipt", r -> {
            JsonObject ord = buyerOrder(r);
            need(ord, 41);
            ord.addProperty("finish_time_", now());
            setStatus(st, ord, 51, r.uid(), "买家已确认收货", "交易完成");
            if (I(ord, "pay_way_") != 3) {
                JsonObject s = st.byId("shops", L(ord, "shop_"));
                s.addProperty("can_apply_", D(s, "can_apply_") + D(ord, "order_total_"));
                s.addProperty("online_sale_", D(s, "online_sale_") + D(ord, "order_total_"));
            } else {
                JsonObject s = st.byId("shops", L(ord, "shop_"));
                s.addProperty("offline_sale_", D(s, "offline_sale_") + D(ord, "order_total_"));
            }
            r.msg = "已确认收货";
            return view(ord);
        });
        srv.on("POST", "v1/buyer/order/prolongReceipt", r -> {
            JsonObject ord = buyerOrder(r);
            need(ord, 41);
            if (B(ord, "is_prolong_")) throw new StubServer.Fail("只能延长一次收货时间");
            ord.addProperty("is_prolong_", true);
            log(st, ord, r.uid(), "延长收货", "收货时间延长7天");
            r.msg = "已延长收货时间";
            return view(ord);
        });

        // ------------------------------------------------------------ refunds and after-sales
        srv.on("GET", "v1/buyer/aftersale/listSaleReason", r -> {
            int t = r.i("type_");
            JsonArray a = new JsonArray();
            String[] rs = t == 1 ? new String[]{"商品质量问题", "尺码不合适", "与描述不符", "其他原因"} : t == 2 ? new String[]{"不想要了", "卖家缺货", "未按约定时间发货", "其他原因"}
                    : new String[]{"卖家不处理", "协商不一致", "其他原因"};
            for (String s : rs) a.add(s);
            return a;
        });
        srv.on("POST", "v1/buyer/aftersale/applyRefund", r -> {
            JsonObject ord = buyerOrder(r);
            need(ord, 11, 21, 31, 36, 41);
            JsonObject d = st.insert("refunds", o("order_", L(ord, "id_"), "user_", r.uid(), "code_", "R" + L(ord, "id_"), "reason_", r.req("reason_", "退款原因"),
                    "remark_", r.s("remark_"), "attachment_", r.s("attachment_"), "money_", D(ord, "order_total_"),
                    "status_", 71, "pre_status_", I(ord, "status_")));
            setStatus(st, ord, 71, r.uid(), "买家申请退款", r.s("reason_"));
            r.msg = "退款申请已提交";
            return d;
        });
        srv.on("POST", "v1/buyer/aftersale/refundProcess", r -> {
            JsonObject ord = shopOrder(r);
            need(ord, 71);
            JsonObject d = st.first("refunds", x -> L(x, "order_") == L(ord, "id_") && I(x, "status_") == 71);
            boolean ok = r.bt("option_");
            d.addProperty("supply_remark_", r.s("supply_remark_"));
            d.addProperty("supply_attachment_", r.s("supply_attachment_"));
            d.addProperty("status_", ok ? 121 : 141);
            d.addProperty("mod_time_", now());
            setStatus(st, ord, ok ? 121 : 141, r.uid(), ok ? "卖家同意退款" : "卖家拒绝退款", r.s("supply_remark_"));
            r.msg = ok ? "已同意退款" : "已拒绝退款";
            return d;
        });
        srv.on("POST", "v1/buyer/aftersale/finishRefund", r -> {
            JsonObject ord = shopOrder(r);
            need(ord, 121);
            double m = r.d("money_");
            if (m < 0 || m > D(ord, "order_total_")) throw new StubServer.Fail("退款金额不能超过订单金额");
            JsonObject d = st.first("refunds", x -> L(x, "order_") == L(ord, "id_") && I(x, "status_") == 121);
            d.addProperty("money_", m);
            d.addProperty("back_attachment_", r.s("back_attachment_"));
            d.addProperty("status_", 131);
            d.addProperty("backer_", r.uid());
            restock(ord);
            st.insert("payLogs", o("code_", "T" + System.currentTimeMillis(), "order_", L(ord, "id_"), "shop_", L(ord, "shop_"), "channel_", I(ord, "pay_way_"),
                    "type_", 2, "refund_", 1, "status_", 1, "pay_way_", I(ord, "pay_way_"), "pay_money_", m, "msg_", S0(ord, "code_")));
            setStatus(st, ord, 131, r.uid(), "卖家已退款", "退款金额：" + m);
            r.msg = "退款完成";
            return d;
        });
        srv.on("POST", "v1/buyer/aftersale/applyAfterSale", r -> {
            JsonObject ord = buyerOrder(r);
            need(ord, 51);
            JsonObject a = st.insert("afterSales", o("order_", L(ord, "id_"), "user_", r.uid(), "code_", "S" + L(ord, "id_"), "reason_", r.req("reason_", "售后原因"),
                    "remark_", r.s("remark_"), "attachment_", r.s("attachment_"), "status_", 81));
            setStatus(st, ord, 81, r.uid(), "买家申请售后", r.s("reason_"));
            r.msg = "售后申请已提交";
            return a;
        });
        srv.on("POST", "v1/buyer/aftersale/afterProcess", r -> {
            JsonObject ord = shopOrder(r);
            need(ord, 81);
            setStatus(st, ord, 91, r.uid(), "卖家处理售后", null);
            r.msg = "已开始处理售后";
            return view(ord);
        });
        srv.on("POST", "v1/buyer/aftersale/finishAfter", r -> {
            JsonObject ord = buyerOrder(r);
            need(ord, 81, 91);
            JsonObject a = st.first("afterSales", x -> L(x, "order_") == L(ord, "id_"));
            if (a != null) a.addProperty("status_", 101);
            setStatus(st, ord, 101, r.uid(), "售后完成", null);
            r.msg = "售后已完成";
            return a == null ? o("order_", L(ord, "id_"), "status_", 101) : a;
        });
        srv.on("POST", "v1/buyer/aftersale/applyIntervene", r -> {
            JsonObject ord = buyerOrder(r);
            need(ord, 71, 81, 91, 141);
            int to = I(ord, "status_") == 81 || I(ord, "status_") == 91 ? 151 : 152;
            st.insert("intervenes", o("order_", L(ord, "id_"), "user_", r.uid(), "apply_way_", r.s("apply_way_"), "apply_reason_", r.s("apply_reason_"),
                    "apply_attachment_", r.s("apply_attachment_"), "status_", to));
            setStatus(st, ord, to, r.uid(), "买家申请平台介入", r.s("apply_reason_"));
            r.msg = "已申请平台介入";
            return view(ord);
        });

        // ------------------------------------------------------------ payment
        srv.on("POST", "v1/buyer/pay/buildAlipayOrderStr", r -> {
            JsonObject ord = buyerOrder(r);
            need(ord, 1);
            // The order string has a fixed app_id and sign=stub here. A real Alipay app-pay string
            // is signed with the merchant's private key over all its parameters, so this one would
            // fail Alipay's signature check. Only out_trade_no and total_amount are taken from the
            // order.
            return "app_id=stub&biz_content=" + StubServer.enc("{\"out_trade_no\":\"" + S0(ord, "code_") + "\",\"total_amount\":\"" + D(ord, "order_total_") + "\"}")
                    + "&method=alipay.trade.app.pay&sign=stub";
        });
        srv.on("POST", "v1/buyer/pay/buildWxPayOrderParams", r -> {
            JsonObject ord = buyerOrder(r);
            need(ord, 1);
            // appid, partnerid and sign are fixed values here. WeChat Pay's app payment expects
            // the merchant's own app id and merchant id, plus a signature computed over these
            // fields. prepayid is built from the order code rather than returned by WeChat Pay's
            // unified order call.
            return o("appid", "wxstub", "partnerid", "1000000001", "prepayid", "wx" + S0(ord, "code_"), "noncestr", Long.toHexString(System.nanoTime()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", "STUB");
        });

        // ------------------------------------------------------------ withdrawals
        srv.on("GET", "v1/supply/cashapply/getCashApplyHomeInfo", r -> {
            long s = r.shop();
            JsonObject shop = st.byId("shops", s);
            JsonObject keeper = st.byId("users", L(shop, "keeper_"));
            r.msg = "查询成功";
            return o("shop_id_", s, "shop_name_", S0(shop, "name_"), "shop_keeper_phone_", S0(keeper, "phone_"), "alipay_account_", S0(shop, "alipay_account_"),
                    "alipay_name_", S0(shop, "alipay_name_"), "bail_bond_", D(shop, "bail_bond_"), "can_apply_", D(shop, "can_apply_"),
                    "frozen_bond_", D(shop, "frozen_bond_"), "offline_sale_", D(shop, "offline_sale_"), "online_sale_", D(shop, "online_sale_"),
                    "license_quality_", I(shop, "license_quality_"));
        });
        srv.on("GET", "v1/supply/cashapply/sendVerifyCodeByCashApply", r -> {
            long s = r.shop();
            JsonObject keeper = st.byId("users", L(st.byId("shops", s), "keeper_"));
            String phone = r.s("phone_") == null ? S0(keeper, "phone_") : r.s("phone_");
            st.issueSms("cash", phone);
            r.msg = "验证码已发送";
            return "验证码已发送";
        });
        srv.on("POST", "v1/supply/cashapply/addCashApply", r -> {
            long s = r.shop();
            JsonObject shop = st.byId("shops", s);
            double m = r.d("money_");
            if (m <= 0) throw new StubServer.Fail("请输入提现金额");
            if (m > D(shop, "can_apply_")) throw new StubServer.Fail("提现金额超过可提现余额");
            if (!st.checkSms("cash", r.s("phone_"), r.s("verify_code_"))) throw new StubServer.Fail("验证码错误");
            int type = r.i("type_");
            if (type == 2 && (r.s("bank_") == null || r.s("bank_").isEmpty())) throw new StubServer.Fail("请填写开户银行");
            shop.addProperty("can_apply_", D(shop, "can_apply_") - m);
            if (type == 1) {
                shop.addProperty("alipay_account_", r.s("account_"));
                shop.addProperty("alipay_name_", r.s("name_"));
            }
            r.msg = "提现申请已提交";
            return st.insert("cashApplies", o("shop_", s, "user_", r.uid(), "name_", r.req("name_", "姓名"), "account_", r.req("account_", "账号"), "money_", m,
                    "phone_", r.s("phone_"), "bank_", r.s("bank_"), "type_", type, "status_", 1));
        });
        srv.on("GET", "v1/supply/cashapply/listCashApply", r -> {
            long s = r.shop();
            List<JsonObject> l = st.where("cashApplies", a -> L(a, "shop_") == s);
            l.sort(Comparator.comparingLong((JsonObject a) -> L(a, "id_")).reversed());
            return r.page(l);
        });
        srv.on("GET", "v1/supply/cashapply/listPayLog", r -> {
            long s = r.shop();
            String w0 = r.s("pay_way_");
            // the income screens ask by "ONLINE" (WeChat Pay, Alipay) or "OFFLINE" (paid offline)
            String w = "ONLINE".equals(w0) ? "1,2" : "OFFLINE".equals(w0) ? "3" : w0;
            List<JsonObject> l = st.where("payLogs", a -> L(a, "shop_") == s && (w == null || w.isEmpty() || inCsv(w, String.valueOf(I(a, "pay_way_")))));
            l.sort(Comparator.comparingLong((JsonObject a) -> L(a, "id_")).reversed());
            return r.page(l);
        });
    }
}
