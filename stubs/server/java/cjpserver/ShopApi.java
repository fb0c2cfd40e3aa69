// Stand-in for the app's backend server (not available here), in stubs/server: shops, staff, shipping, reports, customers and agents.
package cjpserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static cjpserver.Store.*;

/** Supplier side: shops (profile, staff, shipping, album, certification, display sets), dashboard and reports, customers and agents. */
class ShopApi {
    private final StubServer srv;
    private final Store st;

    ShopApi(StubServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    /** StoreBean of shop s as the caller u sees it (with u's rights). */
    JsonObject storeView(JsonObject s, long u) {
        JsonObject v = st.shopView(s, u);
        String a = st.authority(u, L(s, "id_"));
        v.addProperty("authority_", a == null ? "" : a);
        v.addProperty("real_shop_", realShop(s));
        return v;
    }

    static int realShop(JsonObject s) {
        if (B(s, "real_")) return 2;
        JsonObject q = s.has("shopQuality") && s.get("shopQuality").isJsonObject() ? s.getAsJsonObject("shopQuality") : null;
        return q != null && I(q, "status_") == 1 ? 1 : 0;
    }

    private JsonArray managers(long shop) {
        JsonArray a = new JsonArray();
        for (JsonObject m : st.where("managers", m -> L(m, "shop_") == shop)) {
            JsonObject v = copy(m);
            JsonObject u = st.byId("users", L(m, "user_"));
            v.addProperty("name_", S0(u, "nickname_"));
            v.addProperty("header_img_", S0(u, "header_img_"));
            v.addProperty("phone_", S0(u, "phone_"));
            v.addProperty("add_name_", S0(st.byId("users", L(m, "creator_")), "nickname_"));
            a.add(v);
        }
        return a;
    }

    private JsonArray shipping(long shop) {
        return arr(st.where("shipping", x -> L(x, "shop_") == shop));
    }

    JsonObject clientView(JsonObject c) {
        JsonObject v = copy(c);
        long u = L(c, "user_");
        JsonObject user = st.byId("users", u);
        if (user != null) {
            v.addProperty("nick_name_", S0(user, "nickname_"));
            v.addProperty("header_img_", S0(user, "header_img_"));
            v.addProperty("acc_id_", S0(user, "acc_id_"));
        }
        List<JsonObject> ords = u == 0 ? new ArrayList<>() : st.where("orders", o -> L(o, "shop_") == L(c, "shop_") && L(o, "user_") == u);
        double pay = 0;
        long wait = 0, send = 0, fin = 0;
        for (JsonObject o : ords) {
            int s = I(o, "status_");
            if (s != 1 && s != 61 && s != 64) pay += D(o, "order_total_");
            if (s == 11 || s == 21 || s == 31 || s == 36) wait++;
            if (s == 41) send++;
            if (s == 51) fin++;
        }
        v.addProperty("pay_money_", pay);
        v.addProperty("wait_count", wait);
        v.addProperty("send_count", send);
        v.addProperty("finish_count", fin);
        StringBuilder gn = new StringBuilder(), gi = new StringBuilder();
        for (JsonObject rel : st.where("clientRel", x -> L(x, "client_") == L(c, "id_"))) {
            JsonObject g = st.byId("clientGroups", L(rel, "group_"));
            if (g == null) continue;
            gn.append(gn.length() == 0 ? "" : ",").append(S0(g, "name_"));
            gi.append(gi.length() == 0 ? "" : ",").append(L(g, "id_"));
        }
        v.addProperty("groups_", gi.toString());
        v.addProperty("group_name_", gn.toString());
        return v;
    }

    private JsonArray clients(long shop, boolean agentsOnly) {
        JsonArray a = new JsonArray();
        List<JsonObject> l = st.where("clients", c -> L(c, "shop_") == shop && (!agentsOnly || B(c, "is_often_")));
        l.sort(Comparator.comparingLong((JsonObject c) -> L(c, "id_")).reversed());
        for (JsonObject c : l) a.add(clientView(c));
        return a;
    }

    private JsonArray clientGroups(long shop) {
        JsonArray a = new JsonArray();
        for (JsonObject g : st.where("clientGroups", g -> L(g, "shop_") == shop)) {
            JsonObject v = copy(g);
            v.addProperty("num_", st.count("clientRel", x -> L(x, "group_") == L(g, "id_")));
            a.add(v);
        }
        return a;
    }

    private JsonObject myClient(Req r, long id) {
        JsonObject c = st.need("clients", id, "客户");
        r.shop(L(c, "shop_"));
        return c;
    }

    /** Adds (or returns) the customer of shop for user u / phone. */
    JsonObject addClient(long shop, long u, String name, String phone) {
        JsonObject c = st.first("clients", x -> L(x, "shop_") == shop && ((u != 0 && L(x, "user_") == u) || (phone != null && !phone.isEmpty() && phone.equals(S(x, "phone_")))));
        if (c != null) {
            if (L(c, "user_") == 0 && u != 0) c.addProperty("user_", u);
            return c;
        }
        JsonObject user = u != 0 ? st.byId("users", u) : st.userByPhone(phone);
        return st.insert("clients", o("shop_", shop, "user_", L(user, "id_"), "name_", name != null && !name.isEmpty() ? name : S0(user, "nickname_"),
                "phone_", phone != null ? phone : S0(user, "phone_"), "is_often_", false, "status_", 1));
    }

    private JsonObject goodsSetPage(Req r, long shop, String flag) {
        List<JsonObject> l = st.where("goods", g -> L(g, "shop_") == shop && B(g, flag));
        l.sort(GoodsApi.NEWEST);
        return GoodsApi.supplyPage(r, l, st);
    }

    private Object goodsSetChange(Req r, String flag) {
        long shop = 0;
        boolean add = r.i("opType_") == 0;
        for (long id : ids(r.s("ids_"))) {
            JsonObject g = st.need("goods", id, "商品");
            shop = r.shop(L(g, "shop_"));
            g.addProperty(flag, add);
        }
        if (shop == 0) shop = r.shop();
        r.msg = add ? "添加成功" : "移除成功";
        return goodsSetPage(r, shop, flag);
    }

    void register() {
        // ------------------------------------------------------------ shops
        srv.on("GET", "v1/supply/mine/listShopBySupply", r -> {
            long u = r.uid();
            JsonArray a = new JsonArray();
            for (JsonObject s : st.t("shops")) if (st.authority(u, L(s, "id_")) != null) a.add(storeView(s, u));
            return a;
        });
        srv.on("POST", "v1/supply/mine/switchShop", r -> {
            long u = r.uid();
            JsonObject s = st.need("shops", r.l("shop_"), "店铺");
            if (st.authority(u, L(s, "id_")) == null) throw new StubServer.Fail("您不是该店铺的管理员");
            st.byId("users", u).addProperty("shop_id_", L(s, "id_"));
            r.msg = "切换成功";
            return storeView(s, u);
        });
        srv.on("POST", "v1/supply/shop/addShop", r -> {
            long u = r.uid();
            String name = r.req("name_", "店铺名称");
            if (st.first("shops", s -> name.equals(S(s, "name_"))) != null) throw new StubServer.Fail("店铺名称已存在");
            JsonObject s = st.insert("shops", o("name_", name, "code_", r.s("code_"), "main_sale_", r.s("main_sale_"), "keeper_", u,
                    "station_", r.l("station_"), "station_name_", r.s("station_name_"), "market_", r.l("market_"), "market_name_", r.s("market_name_"),
                    "floor_", r.l("floor_"), "floor_name_", r.s("floor_name_"), "status_", 1, "is_public_", true, "batch_number_", 1,
                    "real_", false, "honest_", false, "factory_", false, "returns_", false, "replace_", false, "mixedLot_", false, "is_group_", true,
                    "phone_", S0(st.byId("users", u), "phone_"), "linkman_", S0(st.byId("users", u), "nickname_"), "header_img_", "", "can_apply_", 0.0));
            st.byId("users", u).addProperty("shop_id_", L(s, "id_"));
            r.msg = "店铺创建成功";
            return storeView(s, u);
        });
        srv.on("GET", "v1/supply/shop/getShopById/{id_}", r -> {
            long u = r.uid();
            JsonObject s = st.need("shops", r.l("id_"), "店铺");
            return storeView(s, u);
        });
        srv.on("POST", "v1/supply/shop/updateShop", r -> {
            long u = r.uid();
            long id = r.l("id_") != 0 ? r.l("id_") : r.shop();
            r.shop(id);
            JsonObject s = st.byId("shops", id);
            String fields = r.s("fields_");
            String[] keys = {"name_", "code_", "header_img_", "header_", "adress_", "detail_", "main_sale_", "station_", "station_name_", "market_", "market_name_",
                    "floor_", "floor_name_", "linkman_", "phone_", "weixin_", "quality_", "returns_", "replace_", "mixedLot_", "is_public_", "batch_number_", "notice_", "introduce_"};
            if ((fields == null || inCsv(fields, "name_")) && (r.s("name_") != null ? r.s("name_") : S0(s, "name_")).trim().isEmpty()) throw new StubServer.Fail("店铺名称不能为空");
            for (String k : keys) {
                if (fields != null && !inCsv(fields, k)) continue;
                String v = r.s(k);
                if (v == null) continue;
                if (k.equals("returns_") || k.equals("replace_") || k.equals("mixedLot_") || k.equals("is_public_")) s.addProperty(k, Boolean.parseBoolean(v));
                else if (k.equals("batch_number_") || k.equals("station_") || k.equals("market_") || k.equals("floor_")) s.addProperty(k, r.l(k));
                else s.addProperty(k, v);
            }
            r.msg = "设置成功";
            return storeView(s, u);
        });
        srv.on("POST", "v1/supply/shop/updateGallery", r -> {
            long s = r.shop();
            int n = 0;
            for (JsonElement e : r.jsonArr("gallery_")) {
                String url = e.isJsonObject() ? S(e.getAsJsonObject(), "url_") : e.getAsString();
                if (url == null || url.isEmpty()) continue;
                if (st.first("gallery", x -> L(x, "shop_") == s && url.equals(S(x, "url_"))) == null)
                    st.insert("gallery", o("shop_", s, "url_", url, "sort_", st.count("gallery", x -> L(x, "shop_") == s) + 1));
                n++;
            }
            r.msg = "保存成功";
            return null;
        });
        srv.on("DELETE", "v1/supply/shop/deleteShopGallery/{id_}", r -> {
            JsonObject g = st.need("gallery", r.l("id_"), "图片");
            r.shop(L(g, "shop_"));
            st.t("gallery").remove(g);
            r.msg = "删除成功";
            return null;
        });
        srv.on("POST", "v1/supply/shop/submitShopLicense", r -> {
            long u = r.uid();
            long id = r.l("id_") != 0 ? r.shop(r.l("id_")) : r.shop();
            JsonObject s = st.byId("shops", id);
            for (String k : new String[]{"license_", "legal_positive_", "legal_negative_"}) if (r.s(k) != null) s.addProperty(k, r.s(k));
            if (r.s("name_") != null) s.addProperty("license_name_", r.s("name_"));
            s.addProperty("license_quality_", 1);
            r.msg = "提交成功，请等待审核";
            return storeView(s, u);
        });
        srv.on("POST", "v1/supply/shop/submitShopQuality", r -> {
            long u = r.uid();
            long id = r.l("shop_") != 0 ? r.shop(r.l("shop_")) : r.shop();
            JsonObject s = st.byId("shops", id);
            JsonObject q = o("id_", id, "shop_", id, "status_", 1, "create_time_", now());
            for (String k : new String[]{"code_", "adress_", "detail_", "phone_", "url_", "url2_", "url3_", "url4_", "url5_", "url6_", "url7_", "url8_"})
                if (r.s(k) != null) q.addProperty(k, r.s(k));
            if (S0(q, "url_").isEmpty()) throw new StubServer.Fail("请上传认证图片");
            s.add("shopQuality", q);
            r.msg = "提交成功，请等待审核";
            return storeView(s, u);
        });
        srv.on("POST", "v1/supply/shop/selectShopService", r -> {
            long s = r.shop();
            JsonObject shop = st.byId("shops", s);
            long mid = r.l("managerId");
            JsonObject m = mid == 0 ? null : st.byId("managers", mid);
            long user = m != null && L(m, "shop_") == s ? L(m, "user_") : mid != 0 && st.authority(mid, s) != null ? mid : L(shop, "keeper_");
            shop.addProperty("service_", user);
            shop.addProperty("service_name_", S0(st.byId("users", user), "nickname_"));
            r.msg = "设置成功";
            return storeView(shop, r.uid());
        });

        // ------------------------------------------------------------ staff
        srv.on("GET", "v1/supply/shop/getShopManagerList", r -> managers(r.shop(r.l("id_"))));
        srv.on("POST", "v1/supply/shop/createShopManager", r -> {
            long u = r.uid();
            long s = r.shop(r.l("shop_"));
            if (!inCsv(st.authority(u, s), "shop")) throw new StubServer.Fail("您没有管理员设置权限");
            JsonObject who = st.userByPhone(r.req("phone_", "手机号"));
            if (who == null) throw new StubServer.Fail("该手机号尚未注册");
            if (st.authority(L(who, "id_"), s) != null) throw new StubServer.Fail("该用户已是店铺管理员");
            st.insert("managers", o("shop_", s, "user_", L(who, "id_"), "type_", r.i("type_"), "authority_", r.s("authority_") == null ? "" : r.s("authority_"),
                    "status_", 1, "creator_", u));
            r.msg = "添加成功";
            return managers(s);
        });
        srv.on("DELETE", "v1/supply/shop/deleteShopManager/{id_}", r -> {
            JsonObject m = st.need("managers", r.l("id_"), "管理员");
            long s = r.shop(L(m, "shop_"));
            st.t("managers").remove(m);
            r.msg = "删除成功";
            return managers(s);
        });
        srv.on("POST", "v1/supply/shop/modifAuthority", r -> {
            JsonObject m = st.need("managers", r.l("manager_"), "管理员");
            r.shop(L(m, "shop_"));
            String key = r.req("key", "权限");
            List<String> rights = new ArrayList<>();
            for (String p : S0(m, "authority_").split(",")) if (!p.trim().isEmpty() && !p.trim().equals(key)) rights.add(p.trim());
            if (r.bt("isSelected")) rights.add(key);
            m.addProperty("authority_", String.join(",", rights));
            r.msg = "设置成功";
            return m;
        });

        // ------------------------------------------------------------ shipping methods
        srv.on("GET", "v1/supply/shop/getShippingList", r -> shipping(r.shop(r.l("id_"))));
        srv.on("POST", "v1/supply/shop/saveShopShipping", r -> {
            long s = r.shop(r.l("shop_"));
            String name = r.req("name_", "配送方式");
            if (st.first("shipping", x -> L(x, "shop_") == s && name.equals(S(x, "name_"))) != null) throw new StubServer.Fail("该配送方式已存在");
            st.insert("shipping", o("shop_", s, "name_", name));
            r.msg = "添加成功";
            return shipping(s);
        });
        srv.on("DELETE", "v1/supply/shop/deleteShopShipping/{id_}", r -> {
            JsonObject x = st.need("shipping", r.l("id_"), "配送方式");
            long s = r.shop(L(x, "shop_"));
            st.t("shipping").remove(x);
            r.msg = "删除成功";
            return shipping(s);
        });

        // ------------------------------------------------------------ display sets
        srv.on("GET", "v1/supply/shop/getNoPublicGoodsList", r -> goodsSetPage(r, r.shop(r.l("id_")), "hide_public_"));
        srv.on("GET", "v1/supply/shop/getOldClientGoodsList", r -> goodsSetPage(r, r.shop(r.l("id_")), "old_client_"));
        srv.on("POST", "v1/supply/shop/selectOrRemoveProduct", r -> goodsSetChange(r, "hide_public_"));
        srv.on("POST", "v1/supply/shop/handleOldClientProduct", r -> goodsSetChange(r, "old_client_"));

        // ------------------------------------------------------------ dashboard, mine, reports
        srv.on("GET", "v1/supply/mine/getHomeInfo", r -> {
            long s = r.shop();
            JsonObject shop = st.byId("shops", s);
            List<JsonObject> ords = st.where("orders", x -> L(x, "shop_") == s);
            double sale = 0;
            String today = now().substring(0, 10);
            for (JsonObject x : ords) if (S0(x, "pay_time_").startsWith(today) && I(x, "status_") != 61) sale += D(x, "order_total_");
            return o("shop_id_", s, "shop_name_", S0(shop, "name_"), "sale_record_", sale, "wait_pay_", st.count("orders", x -> L(x, "shop_") == s && I(x, "status_") == 1),
                    "wait_send_", st.count("orders", x -> L(x, "shop_") == s && (I(x, "status_") == 21 || I(x, "status_") == 31 || I(x, "status_") == 36 || I(x, "status_") == 11)),
                    "view_count_", L(shop, "view_count_"));
        });
        srv.on("GET", "v1/supply/mine/getMainInfo", r -> {
            JsonObject u = r.user();
            long id = L(u, "id_");
            long s = L(u, "shop_id_");
            JsonObject shop = st.byId("shops", s);
            r.msg = "查询成功";
            return o("user_", id, "nickname_", S0(u, "nickname_"), "phone_", S0(u, "phone_"), "header_img_", S0(u, "header_img_"), "status_", I(u, "status_"),
                    "keeper_", L(shop, "keeper_"), "shop_id_", s, "shop_name_", S0(shop, "name_"), "code_", S0(shop, "code_"),
                    "client_count_", st.count("clients", c -> L(c, "shop_") == s), "employee_count_", st.count("managers", m -> L(m, "shop_") == s),
                    "goods_count_", st.count("goods", g -> L(g, "shop_") == s), "view_count_", L(shop, "view_count_"),
                    "wait_pay_", st.count("orders", x -> L(x, "shop_") == s && I(x, "status_") == 1),
                    "wait_send_", st.count("orders", x -> L(x, "shop_") == s && (I(x, "status_") == 31 || I(x, "status_") == 36)));
        });
        srv.on("GET", "v1/supply/reports/getReports", r -> {
            long s = r.shop();
            int op = r.i("opType_");
            long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
            long today0 = parseTime(now().substring(0, 10));
            long from = op == 1 ? today0 - day : op == 2 ? now - 7 * day : op == 3 ? now - 30 * day : 0;
            long to = op == 1 ? today0 : Long.MAX_VALUE;
            java.util.function.Predicate<String> inP = t -> {
                long ms = parseTime(t);
                return ms >= from && ms < to;
            };
            int online = 0, offline = 0, send = 0;
            double sale = 0;
            Map<Long, Double> byBuyer = new HashMap<>();
            for (JsonObject x : st.where("orders", x -> L(x, "shop_") == s && !S0(x, "pay_time_").isEmpty() && inP.test(S(x, "pay_time_")))) {
                if (I(x, "pay_way_") == 3) offline++;
                else online++;
                sale += D(x, "order_total_");
                byBuyer.merge(L(x, "user_"), D(x, "order_total_"), Double::sum);
            }
            for (JsonObject x : st.where("sends", x -> inP.test(S(x, "create_time_")))) if (L(st.byId("orders", L(x, "order_")), "shop_") == s) send++;
            List<Long> visitors = new ArrayList<>();
            int views = 0;
            for (JsonObject v : st.where("viewLog", v -> L(v, "shop_") == s && L(v, "time_") >= from && L(v, "time_") < to)) {
                views++;
                if (!visitors.contains(L(v, "user_"))) visitors.add(L(v, "user_"));
            }
            for (JsonObject v : st.where("shopViews", v -> L(v, "shop_") == s && L(v, "time_") >= from && L(v, "time_") < to))
                if (!visitors.contains(L(v, "user_"))) visitors.add(L(v, "user_"));
            JsonArray rank = new JsonArray();
            List<Map.Entry<Long, Double>> es = new ArrayList<>(byBuyer.entrySet());
            es.sort(Map.Entry.<Long, Double>comparingByValue().reversed());
            for (Map.Entry<Long, Double> e : es) {
                JsonObject bu = st.byId("users", e.getKey());
                rank.add(o("nickname_", S0(bu, "nickname_"), "header_img_", S0(bu, "header_img_"), "sale_", e.getValue()));
            }
            r.msg = "查询成功";
            return o("online_", online, "downline_", offline, "look_", visitors.size(), "newClient_", st.count("clients", c -> L(c, "shop_") == s && inP.test(S(c, "create_time_"))),
                    "send_", send, "viewCount_", views, "sale_", sale, "saleRank", rank);
        });

        // ------------------------------------------------------------ customers
        srv.on("GET", "v1/supply/client/getClientList", r -> clients(r.shop(r.l("shop_")), false));
        srv.on("GET", "v1/supply/client/getOldClientList", r -> clients(r.shop(r.l("shop_")), true));
        srv.on("GET", "v1/supply/client/getClientById/{id_}", r -> clientView(myClient(r, r.l("id_"))));
        srv.on("POST", "v1/supply/client/addClient", r -> {
            long shop = 0;
            for (JsonElement e : r.jsonArr("clientsJson")) {
                JsonObject c = e.getAsJsonObject();
                shop = L(c, "shop_") != 0 ? r.shop(L(c, "shop_")) : r.shop();
                String phone = S0(c, "phone_").replaceAll("[^0-9]", "");
                if (phone.isEmpty()) throw new StubServer.Fail("手机号不能为空");
                // picked as old customers (agents), each invited by SMS
                addClient(shop, 0, S(c, "name_"), phone).addProperty("is_often_", true);
                st.insert("smsInvites", o("shop_", shop, "phone_", phone, "text_", S0(st.byId("shops", shop), "name_") + "邀请您成为老客户", "create_time_", now()));
            }
            if (shop == 0) shop = r.shop();
            r.msg = "添加成功";
            return clients(shop, false);
        });
        srv.on("POST", "v1/supply/client/addNormalClient", r -> {
            long s = r.shop(r.l("shop_"));
            String acc = r.req("acc_id_", "用户");
            JsonObject u = st.first("users", x -> acc.equals(S(x, "acc_id_")));
            if (u == null) throw new StubServer.Fail("用户不存在");
            r.msg = "添加成功";
            return clientView(addClient(s, L(u, "id_"), null, S(u, "phone_")));
        });
        srv.on("GET", "v1/supply/client/checkExitClientByAccId", r -> {
            long s = r.shop(r.l("shop_"));
            String acc = r.s("acc_id_");
            JsonObject u = st.first("users", x -> acc != null && acc.equals(S(x, "acc_id_")));
            JsonObject c = u == null ? null : st.first("clients", x -> L(x, "shop_") == s && L(x, "user_") == L(u, "id_"));
            if (c != null) return clientView(c);
            return o("id_", -1, "shop_", s, "phone_", S0(u, "phone_"), "nick_name_", S0(u, "nickname_"), "name_", S0(u, "nickname_"),
                    "header_img_", S0(u, "header_img_"), "acc_id_", acc, "user_", L(u, "id_"));
        });
        srv.on("DELETE", "v1/supply/client/deleteClient/{id_}", r -> {
            JsonObject c = myClient(r, r.l("id_"));
            st.t("clients").remove(c);
            st.t("clientRel").removeIf(x -> L(x, "client_") == L(c, "id_"));
            r.msg = "删除成功";
            return clients(L(c, "shop_"), false);
        });
        srv.on("POST", "v1/supply/client/updateClient", r -> {
            JsonObject c = myClient(r, r.l("id_"));
            if (r.s("name_") != null) c.addProperty("name_", r.s("name_"));
            if (r.has("is_often_")) c.addProperty("is_often_", r.bt("is_often_"));
            r.msg = "修改成功";
            return clientView(c);
        });
        srv.on("POST", "v1/supply/client/selectClientGroup", r -> {
            JsonObject c = myClient(r, r.l("id_"));
            st.t("clientRel").removeIf(x -> L(x, "client_") == L(c, "id_"));
            for (long g : ids(r.s("groups_"))) {
                JsonObject grp = st.need("clientGroups", g, "分组");
                if (L(grp, "shop_") != L(c, "shop_")) throw new StubServer.Fail("分组不存在");
                st.insert("clientRel", o("client_", L(c, "id_"), "group_", g));
            }
            r.msg = "设置成功";
            return clientView(c);
        });
        srv.on("GET", "v1/supply/client/getClientGroupList", r -> clientGroups(r.shop(r.l("shop_"))));
        srv.on("POST", "v1/supply/client/addClientGroup", r -> {
            long s = r.shop(r.l("shop_"));
            String name = r.req("name_", "分组名称");
            if (st.first("clientGroups", g -> L(g, "shop_") == s && name.equals(S(g, "name_"))) != null) throw new StubServer.Fail("分组名称已存在");
            st.insert("clientGroups", o("shop_", s, "name_", name, "status_", 1, "creator_", r.uid()));
            r.msg = "添加成功";
            return clientGroups(s);
        });
        srv.on("POST", "v1/supply/client/updateClientGroup", r -> {
            JsonObject g = st.need("clientGroups", r.l("id_"), "分组");
            long s = r.shop(L(g, "shop_"));
            g.addProperty("name_", r.req("name_", "分组名称"));
            r.msg = "修改成功";
            return clientGroups(s);
        });
        srv.on("DELETE", "v1/supply/client/deleteClientGroup/{id_}", r -> {
            JsonObject g = st.need("clientGroups", r.l("id_"), "分组");
            long s = r.shop(L(g, "shop_"));
            st.t("clientGroups").remove(g);
            st.t("clientRel").removeIf(x -> L(x, "group_") == L(g, "id_"));
            r.msg = "删除成功";
            return clientGroups(s);
        });
        srv.on("GET", "v1/supply/client/getClientListByGroupId", r -> {
            JsonObject g = st.need("clientGroups", r.l("group_"), "分组");
            r.shop(L(g, "shop_"));
            JsonArray a = new JsonArray();
            for (JsonObject rel : st.where("clientRel", x -> L(x, "group_") == L(g, "id_"))) {
                JsonObject c = st.byId("clients", L(rel, "client_"));
                if (c == null) continue;
                JsonObject v = clientView(c);
                v.addProperty("related_", L(rel, "id_"));
                a.add(v);
            }
            return a;
        });
        srv.on("DELETE", "v1/supply/client/removeClientGroup/{related_}", r -> {
            JsonObject rel = st.need("clientRel", r.l("related_"), "分组成员");
            JsonObject g = st.need("clientGroups", L(rel, "group_"), "分组");
            r.shop(L(g, "shop_"));
            st.t("clientRel").remove(rel);
            r.msg = "移除成功";
            JsonArray a = new JsonArray();
            for (JsonObject x : st.where("clientRel", x -> L(x, "group_") == L(g, "id_"))) {
                JsonObject c = st.byId("clients", L(x, "client_"));
                if (c != null) a.add(clientView(c));
            }
            return a;
        });
        srv.on("GET", "v1/supply/client/getOldClientApplyList", r -> {
            long s = r.lo("shop_") != null ? r.shop(r.l("shop_")) : r.shop();
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> l = st.where("clientApplies", a -> L(a, "shop_") == s);
            l.sort(Comparator.comparingLong((JsonObject a) -> L(a, "id_")).reversed());
            for (JsonObject a : l) {
                JsonObject v = copy(a);
                JsonObject u = st.byId("users", L(a, "user_"));
                v.addProperty("name_", S0(u, "nickname_"));
                v.addProperty("header_img_", S0(u, "header_img_"));
                rows.add(v);
            }
            return r.page(rows);
        });
        srv.on("POST", "v1/supply/client/updateOldClientApply", r -> {
            JsonObject a = st.need("clientApplies", r.l("id_"), "申请");
            r.shop(L(a, "shop_"));
            if (I(a, "status_") != 1) throw new StubServer.Fail("该申请已处理");
            boolean ok = r.i("opType_") == 1;
            a.addProperty("status_", ok ? 2 : 3);
            a.addProperty("audit_time_", now());
            if (ok) {
                JsonObject u = st.byId("users", L(a, "user_"));
                addClient(L(a, "shop_"), L(a, "user_"), null, S(u, "phone_")).addProperty("is_often_", true);
            }
            r.msg = ok ? "已同意" : "已拒绝";
            JsonObject v = copy(a);
            v.addProperty("name_", S0(st.byId("users", L(a, "user_")), "nickname_"));
            return v;
        });
        srv.on("POST", "v1/buyer/clientApply/addClientApply", r -> {
            long u = r.uid();
            JsonObject s = st.need("shops", r.l("id_"), "店铺");
            if (st.isAgent(u, L(s, "id_"))) throw new StubServer.Fail("您已是该店铺的老客户");
            JsonObject a = st.first("clientApplies", x -> L(x, "shop_") == L(s, "id_") && L(x, "user_") == u && I(x, "status_") == 1);
            if (a != null) throw new StubServer.Fail("您已提交申请，请等待店铺审核");
            JsonObject me = st.byId("users", u);
            r.msg = "申请已提交";
            return st.insert("clientApplies", o("shop_", L(s, "id_"), "user_", u, "name_", S0(me, "nickname_"), "header_img_", S0(me, "header_img_"),
                    "status_", 1, "apply_time_", now()));
        });
        srv.on("POST", "v1/invite/inviteApply", r -> {
            long u = r.uid();
            long s = r.shop(r.l("shop_"));
            JsonObject shop = st.byId("shops", s);
            JsonObject inv = st.insert("invites", o("shop_", s, "shop_name_", S0(shop, "name_"), "user_", r.l("user_"), "user_name_", S0(st.byId("users", r.l("user_")), "nickname_"),
                    "title_", S0(shop, "name_") + "邀请您成为老客户", "content_", "成为老客户即可查看专属商品", "img_", S0(shop, "header_img_"), "status_", 1, "share_count_", 0,
                    "creator_", u));
            inv.addProperty("url_", AccountApi.base(r) + "/share/invite/" + L(inv, "id_"));
            r.msg = "邀请已生成";
            return inv;
        });
    }
}
