// Stand-in for the app's backend server (not available here), in stubs/server: accounts, SMS, versions, uploads, regions, markets, addresses, home, banners, shares.
package cjpserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static cjpserver.Store.*;

/** Accounts, tokens, SMS, version, upload token, regions, stations/markets, addresses, home and banners, buyer profile, shares. */
class AccountApi {
    private final StubServer srv;
    private final Store st;

    AccountApi(StubServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    static String base(Req r) {
        String host = r.ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "127.0.0.1" : host);
    }

    /** The UserInfoBean of u with fresh tokens. */
    JsonObject userInfo(JsonObject u) {
        JsonObject v = copy(u);
        v.remove("password_");
        long id = L(u, "id_");
        long shop = L(u, "shop_id_");
        if (shop == 0 || st.authority(id, shop) == null) {
            JsonObject own = st.first("shops", s -> L(s, "keeper_") == id);
            JsonObject mgr = st.first("managers", m -> L(m, "user_") == id && st.byId("shops", L(m, "shop_")) != null);
            shop = own != null ? L(own, "id_") : mgr != null ? L(mgr, "shop_") : 0;
            u.addProperty("shop_id_", shop);
        }
        v.addProperty("shop_id_", shop);
        String auth = shop == 0 ? "" : st.authority(id, shop);
        v.addProperty("authority_", auth);
        JsonObject s = st.byId("shops", shop);
        v.addProperty("shop_name_", S0(s, "name_"));
        v.addProperty("mShopHost_", S0(st.byId("users", L(s, "keeper_")), "phone_"));
        v.addProperty("site_name_", S0(st.byId("stations", L(u, "site_id_")), "name_"));
        String access = st.token(id, false), refresh = st.token(id, true);
        st.t("tokenPairs").add(o("access", access, "refresh", refresh));
        v.addProperty("token_", access);
        v.addProperty("refresh_token_", refresh);
        return v;
    }

    static JsonObject share(Req r, String kind, long id, String title, String content, String img) {
        return o("img_", img == null ? "" : img, "url_", base(r) + "/share/" + kind + (id == 0 ? "" : "/" + id), "title_", title, "content_", content);
    }

    void register() {
        // ------------------------------------------------------------ accounts
        srv.on("POST", "v1/account/refreshToken", r -> {
            JsonObject c = StubServer.verify(r.token());
            if (c == null || !"refresh".equals(S(c, "typ")) || st.revoked.contains(r.token()) || st.replaced.contains(r.token())
                    || L(c, "startTime") + L(c, "expires_in") * 1000 < System.currentTimeMillis() || st.byId("users", L(c, "uid")) == null)
                throw new StubServer.Fail("登录已过期，请重新登录");
            long uid = L(c, "uid");
            st.revoked.add(r.token());
            String access = st.token(uid, false), refresh = st.token(uid, true);
            st.t("tokenPairs").add(o("access", access, "refresh", refresh));
            return o("token_", access, "refresh_token_", refresh, "expires_in_", st.accessSeconds, "start_time_", String.valueOf(System.currentTimeMillis()));
        });
        srv.on("GET", "v1/account/checkPhone", r -> st.userByPhone(r.req("phone_", "手机号")) != null ? "ISREGISTER" : "NOTREGISTER");
        srv.on("GET", "v1/account/registCode", r -> {
            String phone = r.req("phone_", "手机号");
            if (!phone.matches("1\\d{10}")) throw new StubServer.Fail("手机号格式不正确");
            st.issueSms("reg", phone);
            r.msg = "验证码已发送";
            return "验证码已发送";
        });
        srv.on("POST", "v1/account/checkRegistCode", r -> {
            if (!st.checkSms("reg", r.s("phone_"), r.s("code_"))) throw new StubServer.Fail("验证码错误");
            return "验证成功";
        });
        srv.on("GET", "v1/account/resetCode", r -> {
            String phone = r.req("phone_", "手机号");
            if (st.userByPhone(phone) == null) throw new StubServer.Fail("该手机号尚未注册");
            st.issueSms("reset", phone);
            r.msg = "验证码已发送";
            return "验证码已发送";
        });
        srv.on("POST", "v1/account/resetPassword", r -> {
            String phone = r.req("phone_", "手机号");
            JsonObject u = st.userByPhone(phone);
            if (u == null) throw new StubServer.Fail("该手机号尚未注册");
            String code = r.s("verifyCode_");
            if (!st.checkSms("reset", phone, code) && !st.checkSms("reg", phone, code)) throw new StubServer.Fail("验证码错误");
            u.addProperty("password_", r.req("password_", "密码"));
            r.msg = "密码修改成功";
            JsonObject v = copy(u);
            v.remove("password_");
            return v;
        });
        srv.on("POST", "v1/account/buildUserInfo", r -> {
            String phone = r.req("phone_", "手机号");
            if (st.userByPhone(phone) != null) throw new StubServer.Fail("该手机号已注册");
            String pw = r.req("password_", "密码");
            String nick = r.req("nickname_", "昵称");
            JsonObject inviter = r.s("invite_code_") == null ? null : st.userByPhone(r.s("invite_code_"));
            JsonObject st0 = st.t("stations").isEmpty() ? null : st.t("stations").get(0);
            JsonObject u = st.insert("users", o("phone_", phone, "password_", pw, "nickname_", nick, "header_img_", "",
                    "type_", "G".equals(r.s("source_")) ? "G" : "J", "status_", 1, "level_", 1, "buyer_quality_", 0, "shop_id_", 0,
                    "site_id_", L(st0, "id_"), "invite_user_", L(inviter, "id_"), "code_", r.s("invite_code_"), "source_", r.s("source_")));
            u.addProperty("acc_id_", "cjp" + L(u, "id_"));
            u.addProperty("acc_token_", "t" + Integer.toHexString(phone.hashCode()));
            r.msg = "注册成功";
            JsonObject v = copy(u);
            v.remove("password_");
            return v;
        });
        srv.on("POST", "v1/account/login", r -> {
            String phone = r.req("phone_", "手机号");
            JsonObject u = st.userByPhone(phone);
            if (u == null) throw new StubServer.Fail("该手机号尚未注册");
            if (!S0(u, "password_").equalsIgnoreCase(r.s("password_") == null ? "" : r.s("password_"))) throw new StubServer.Fail("密码错误");
            // a login from another device replaces the account's earlier sessions (they get 401 with code 3)
            String device = r.s("device_"), before = S0(u, "device_");
            if (device != null && !device.isEmpty() && !before.isEmpty() && !before.equals(device)) for (JsonObject p : st.t("tokenPairs")) {
                JsonObject c = StubServer.verify(S(p, "access"));
                if (c != null && L(c, "uid") == L(u, "id_")) {
                    st.replaced.add(S(p, "access"));
                    st.replaced.add(S(p, "refresh"));
                }
            }
            if (r.s("device_") != null) u.addProperty("device_", r.s("device_"));
            u.addProperty("last_login_", now());
            u.addProperty("login_count_", I(u, "login_count_") + 1);
            r.msg = "登录成功";
            return userInfo(u);
        });
        srv.on("POST", "v1/account/logout", r -> {
            String t = r.token();
            if (t != null) {
                st.revoked.add(t);
                for (JsonObject p : st.t("tokenPairs")) if (t.equals(S(p, "access"))) st.revoked.add(S(p, "refresh"));
            }
            r.msg = "已退出登录";
            return null;
        });
        srv.on("GET", "v1/user/recordOffline", r -> {
            long u = r.uidOpt();
            JsonObject me = st.byId("users", u);
            st.insert("visits", o("user_", u, "shop_", L(me, "shop_id_"), "down_line_", r.i("down_line_"), "time_", System.currentTimeMillis()));
            return null;
        });
        srv.on("POST", "v1/user/updateUser", r -> {
            long u = r.uid();
            long id = r.l("id_") == 0 ? u : r.l("id_");
            if (id != u) throw new StubServer.Fail("只能修改自己的资料");
            JsonObject me = st.byId("users", u);
            String fields = r.s("fields_") == null ? "nickname_,header_img_" : r.s("fields_");
            for (String f : fields.split(",")) {
                f = f.trim();
                if (("nickname_".equals(f) || "header_img_".equals(f)) && r.s(f) != null) me.addProperty(f, r.s(f));
            }
            r.msg = "修改成功";
            JsonObject v = copy(me);
            v.remove("password_");
            return v;
        });
        srv.on("GET", "v1/user/getAccInfo", r -> {
            // a guest (no token at all) has no IM account: status 1, no data
            if (r.token() == null || r.token().isEmpty()) return StubServer.NULL;
            JsonObject u = r.user();
            String acc = S0(u, "acc_id_");
            if ("G".equals(r.s("source"))) {
                JsonObject s = st.byId("shops", L(u, "shop_id_"));
                if (s != null) acc = st.shopAcc(s);
            }
            return StubServer.GSON.toJson(o("accId", acc, "accTolken", S0(u, "acc_token_")));
        });
        srv.on("GET", "v1/common/push/appPushCallback", r -> {
            st.insert("pushReads", o("push_", r.l("pushId"), "user_", r.uidOpt()));
            return null;
        });

        // ------------------------------------------------------------ version, upload, region
        srv.on("GET", "v1/account/getAppVersionInfo", r -> {
            String type = r.s("type_") == null ? "android" : r.s("type_");
            JsonObject best = null;
            for (JsonObject v : st.where("versions", v -> type.equalsIgnoreCase(S0(v, "type_"))))
                if (best == null || L(v, "id_") >= L(best, "id_")) best = v; // the latest published record
            if (best == null) throw new StubServer.Fail("没有版本信息");
            return best;
        });
        srv.on("GET", "v1/common/upload/getUploadToken", r -> {
            String policy = StubServer.b64(StubServer.GSON.toJson(o("scope", "cjp", "deadline", System.currentTimeMillis() / 1000 + 3600)).getBytes(StandardCharsets.UTF_8));
            String token = "stubak:" + StubServer.hmac(policy) + ":" + policy;
            st.uploadTokens.add(token);
            return o("token", token, "url", base(r) + "/files");
        });
        srv.on("GET", "v1/common/region/analysisRegion", r -> o("data", arr(st.t("regions"))));

        // ------------------------------------------------------------ stations, markets, floors
        srv.on("GET", "v1/supply/shop/getSiteList", r -> arr(st.t("stations")));
        srv.on("GET", "v1/supply/shop/getMarketList", r -> {
            long site = r.l("site_");
            JsonArray a = new JsonArray();
            for (JsonObject m : st.where("markets", m -> site == 0 || L(m, "site_") == site)) {
                JsonObject v = copy(m);
                v.add("floorList", arr(st.where("floors", f -> L(f, "market_") == L(m, "id_"))));
                a.add(v);
            }
            return a;
        });
        srv.on("GET", "v1/supply/shop/getFloorList", r -> arr(st.where("floors", f -> L(f, "market_") == r.l("market_"))));
        srv.on("GET", "v1/supply/shop/getMainGoodsList", r -> arr(st.t("mainGoods")));
        srv.on("GET", "v1/buyer/market/listMarketByQuery", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject m : st.t("markets")) a.add(area(m, null, 0));
            return a;
        });
        srv.on("GET", "v1/buyer/market/listFloorByQuery", r -> {
            JsonObject m = st.need("markets", r.l("market_"), "市场");
            long u = r.uidOpt();
            return area(m, s -> shopFilter(r, s), u);
        });
        srv.on("GET", "v1/buyer/favorite/listShopFavoriteAndOrderBy", r -> {
            long u = r.uid();
            JsonArray a = new JsonArray();
            for (JsonObject m : st.t("markets")) {
                JsonObject v = area(m, s -> st.favShop(u, L(s, "id_")), u);
                if (A(v, "shopList").size() > 0) a.add(v);
            }
            return a;
        });

        // ------------------------------------------------------------ addresses
        srv.on("GET", "v1/buyer/address/getAddressList", r -> addresses(r.uid()));
        srv.on("GET", "v1/buyer/address/getDefaultAddress", r -> {
            long u = r.uid();
            JsonObject a = st.first("addresses", x -> L(x, "user_") == u && B(x, "is_default_"));
            if (a == null) throw new StubServer.Fail("请先添加收货地址");
            return a;
        });
        srv.on("POST", "v1/buyer/address/addAddress", r -> {
            long u = r.uid();
            boolean def = r.bt("is_default_") || st.count("addresses", x -> L(x, "user_") == u) == 0;
            if (def) for (JsonObject x : st.where("addresses", x -> L(x, "user_") == u)) x.addProperty("is_default_", false);
            r.msg = "添加成功";
            return st.insert("addresses", o("user_", u, "name_", r.req("name_", "收货人"), "phone_", r.req("phone_", "手机号"),
                    "address_", r.req("address_", "所在地区"), "detail_", r.req("detail_", "详细地址"), "is_default_", def));
        });
        srv.on("POST", "v1/buyer/address/updateAddress", r -> {
            long u = r.uid();
            JsonObject a = myAddress(u, r.l("id_"));
            for (String k : new String[]{"name_", "phone_", "address_", "detail_"}) if (r.s(k) != null) a.addProperty(k, r.s(k));
            if (r.bt("is_default_")) for (JsonObject x : st.where("addresses", x -> L(x, "user_") == u)) x.addProperty("is_default_", x == a);
            r.msg = "修改成功";
            return a;
        });
        srv.on("POST", "v1/buyer/address/setDefaultAddress", r -> {
            long u = r.uid();
            JsonObject a = myAddress(u, r.l("id_"));
            for (JsonObject x : st.where("addresses", x -> L(x, "user_") == u)) x.addProperty("is_default_", x == a);
            r.msg = "设置成功";
            return addresses(u);
        });
        srv.on("DELETE", "v1/buyer/address/deleteAddress/{id_}", r -> {
            long u = r.uid();
            JsonObject a = myAddress(u, r.l("id_"));
            st.t("addresses").remove(a);
            if (B(a, "is_default_")) {
                JsonObject n = st.first("addresses", x -> L(x, "user_") == u);
                if (n != null) n.addProperty("is_default_", true);
            }
            r.msg = "删除成功";
            return null;
        });

        // ------------------------------------------------------------ home, banners, subjects
        srv.on("GET", "v1/buyer/home/getOpenBanner", r -> bannerOrNull("open"));
        srv.on("GET", "v1/buyer/home/getPopBanner", r -> bannerOrNull("pop"));
        srv.on("GET", "v1/buyer/home/listMarketingBanner", r -> arr(banners("marketing")));
        for (String[] c : new String[][]{{"clickBanner", "banner_"}, {"clickImgBanner", "banner_"}, {"clickMarketingBanner", "banner_"},
                {"clickOpenBanner", "banner_"}, {"clickPopBanner", "banner_"}, {"clickNavigation", "id_"}}) {
            srv.on("POST", "v1/buyer/home/" + c[0], r -> {
                JsonObject b = st.byId(c[1].equals("id_") ? "navigations" : "banners", r.l(c[1]));
                if (b != null) b.addProperty("count_", L(b, "count_") + 1);
                st.insert("clicks", o("kind_", c[0], "target_", r.l(c[1]), "user_", r.uidOpt()));
                return null;
            });
        }
        srv.on("GET", "v1/buyer/home/getHome", r -> {
            long u = r.uidOpt();
            List<JsonObject> hot = GoodsApi.hotGoods(st, u);
            int n = r.io("showCount_") == null ? 10 : r.i("showCount_");
            JsonArray hl = new JsonArray();
            for (int i = 0; i < hot.size() && i < n; i++) hl.add(st.goodsView(hot.get(i), u));
            JsonArray lives = new JsonArray();
            for (JsonObject l : st.where("lives", l -> I(l, "status_") == 1 || I(l, "status_") == 2)) lives.add(PromoApi.liveView(st, l, u));
            return o("banner", arr(banners("home")), "liveList", lives, "hotGoodsList", hl, "hotGoodsCount_", hot.size(), "newVideo_",
                    st.first("goods", g -> B(g, "is_video_") && st.visible(g, u)) != null);
        });
        srv.on("GET", "v1/buyer/home/getHomeInfo", r -> homeModules(r.uidOpt()));
        srv.on("GET", "v1/buyer/home/getSubjectByPage", r -> {
            JsonObject s = st.need("subjects", r.l("id_"), "专题");
            long u = r.uidOpt();
            List<JsonObject> rows = new ArrayList<>();
            for (long g : ids(S(s, "goods_"))) {
                JsonObject go = st.byId("goods", g);
                if (go != null && st.visible(go, u)) rows.add(st.goodsView(go, u));
            }
            JsonObject p = r.page(rows);
            p.addProperty("id_", L(s, "id_"));
            p.addProperty("img_", S0(s, "img_"));
            p.addProperty("name_", S0(s, "name_"));
            p.addProperty("status_", I(s, "status_"));
            return p;
        });

        // ------------------------------------------------------------ buyer profile
        srv.on("GET", "v1/buyer/mine/getMainInfoV1_5", r -> {
            JsonObject u = r.user();
            long id = L(u, "id_");
            List<JsonObject> mine = st.where("orders", x -> L(x, "user_") == id && !B(x, "buyer_deleted_"));
            int waitPay = 0, waitSend = 0, waitTake = 0, group = 0;
            for (JsonObject x : mine) {
                int s = I(x, "status_");
                if (s == 1) waitPay++;
                if (s == 11 || s == 21 || s == 31 || s == 36) waitSend++;
                if (s == 41) waitTake++;
                if (L(x, "group_") != 0) group++;
            }
            return o("user_", id, "nickname_", S0(u, "nickname_"), "phone_", S0(u, "phone_"), "header_img_", S0(u, "header_img_"),
                    "status_", I(u, "status_"), "buyer_quality_", I(u, "buyer_quality_"), "level_", I(u, "level_"), "shop_id_", L(u, "shop_id_"),
                    "wait_pay_", waitPay, "wait_send_", waitSend, "wait_take_", waitTake, "all_group_order_", group);
        });
        srv.on("GET", "v1/buyer/mine/checkBuyerQuality", r -> {
            JsonObject u = r.user();
            JsonObject a = st.first("audits", x -> L(x, "user_") == L(u, "id_"));
            return a != null ? a : o("id_", 0, "status_", 1, "user_", L(u, "id_"), "phone_", S0(u, "phone_"));
        });
        srv.on("POST", "v1/buyer/mine/applyBuyerQuality", r -> {
            long u = r.uid();
            JsonObject a = st.first("audits", x -> L(x, "user_") == u);
            if (a != null && (I(a, "status_") == 2 || I(a, "status_") == 3)) throw new StubServer.Fail("认证资料已提交，请勿重复提交");
            boolean save = r.bt("isSave");
            if (a == null) a = st.insert("audits", o("user_", u));
            for (String k : new String[]{"company_name_", "user_name_", "phone_", "address_", "address_detail_", "name_card_", "license_", "shop_img_", "header_img_"})
                if (r.s(k) != null) a.addProperty(k, r.s(k));
            if (r.dOpt("year_sale_") != null) a.addProperty("year_sale_", r.d("year_sale_"));
            if (!save) {
                for (String k : new String[]{"company_name_", "user_name_", "phone_"}) if (S0(a, k).isEmpty()) throw new StubServer.Fail("请完善认证资料");
            }
            a.addProperty("status_", save ? 1 : 2);
            a.addProperty("mod_time_", now());
            if (!save) st.byId("users", u).addProperty("buyer_quality_", 1);
            r.msg = save ? "保存成功" : "提交成功，请等待审核";
            return a;
        });
        srv.on("POST", "v1/buyer/mine/addFeedback", r -> {
            long u = r.uid();
            r.msg = "感谢您的反馈";
            return st.insert("feedback", o("user_", u, "name_", r.s("name_"), "contact_", r.s("contact_"), "content_", r.req("content_", "反馈内容"),
                    "attachment_", r.s("attachment_"), "status_", 1));
        });
        srv.on("GET", "v1/buyer/mine/listGoodsViewLog", r -> {
            long u = r.uid();
            List<JsonObject> logs = st.where("viewLog", v -> L(v, "user_") == u);
            logs.sort(Comparator.comparingLong((JsonObject v) -> L(v, "time_")).reversed());
            List<JsonObject> rows = new ArrayList<>();
            List<Long> seen = new ArrayList<>();
            for (JsonObject v : logs) {
                long g = L(v, "goods_");
                JsonObject go = st.byId("goods", g);
                if (go == null || seen.contains(g)) continue;
                seen.add(g);
                rows.add(st.goodsView(go, u));
            }
            return r.page(rows);
        });

        // ------------------------------------------------------------ shares
        srv.on("POST", "v1/share/createArticleShare", r -> o("img_", "", "url_", r.s("url") == null ? base(r) : r.s("url"), "title_", "超级拿货头条", "content_", "快来看看这篇文章"));
        srv.on("POST", "v1/share/createGoodsShare", r -> {
            JsonObject g = st.need("goods", r.l("id_"), "商品");
            return share(r, "goods", L(g, "id_"), S0(g, "name_"), "¥" + D(g, "price_") + " " + st.shopName(L(g, "shop_")), S(g, "main_img_"));
        });
        srv.on("POST", "v1/share/createShopShare", r -> {
            JsonObject s = st.need("shops", r.l("id_"), "店铺");
            return share(r, "shop", L(s, "id_"), S0(s, "name_"), S0(s, "main_sale_"), S(s, "header_img_"));
        });
        srv.on("POST", "v1/share/createSubjectShare", r -> {
            JsonObject s = st.need("subjects", r.l("id_"), "专题");
            return share(r, "subject", L(s, "id_"), S0(s, "name_"), "原创好货", S(s, "img_"));
        });
        srv.on("POST", "v1/share/createLiveShare", r -> {
            JsonObject l = st.need("lives", r.l("id_"), "直播");
            return share(r, "live", L(l, "id_"), S0(l, "title_"), st.shopName(L(l, "shop_")) + "的直播", S(l, "cover_"));
        });
        srv.on("POST", "v1/share/createGroupListShare", r -> share(r, "groups", 0, "拼团活动", "正在进行的拼团活动", ""));
        srv.on("POST", "v1/share/createSampleListShare", r -> share(r, "samples", 0, "样品中心", "免费申请样品", ""));
        srv.on("POST", "v1/share/createSampleInfoListShare", r -> {
            JsonObject s = st.need("samples", r.l("id_"), "样品");
            return share(r, "sample", L(s, "id_"), S0(s, "goods_name_"), "免费申请样品", S(s, "main_img_"));
        });
        srv.on("POST", "v1/share/createOpenGroupShare", r -> {
            JsonObject g = st.byId("goods", r.l("id_"));
            if (g == null) {
                JsonObject act = st.need("groupActs", r.l("id_"), "拼团");
                g = st.byId("goods", L(act, "goods_"));
            }
            return share(r, "openGroup", r.l("id_"), "一起拼团：" + S0(g, "name_"), "拼团价更优惠", S(g, "main_img_"));
        });
        srv.on("POST", "v1/share/createJoinGroupShare", r -> {
            long id = r.l("id_");
            JsonObject grp = st.byId("groups", id);
            if (grp == null) {
                JsonObject ord = st.byId("orders", id);
                if (ord != null) grp = st.byId("groups", L(ord, "group_"));
            }
            if (grp == null) throw new StubServer.Fail("拼团不存在");
            JsonObject g = st.byId("goods", L(grp, "goods_"));
            return share(r, "joinGroup", L(grp, "id_"), (r.bt("is_complete_") ? "已成团：" : "快来参团：") + S0(g, "name_"), "拼团价更优惠", S(g, "main_img_"));
        });
    }

    private JsonObject banner(String kind) {
        List<JsonObject> b = banners(kind);
        return b.isEmpty() ? null : b.get(0);
    }

    private Object bannerOrNull(String kind) {
        JsonObject b = banner(kind);
        return b == null ? StubServer.NULL : b;
    }

    List<JsonObject> banners(String kind) {
        List<JsonObject> b = st.where("banners", x -> kind.equals(S(x, "kind")) && I(x, "status_") != 0);
        b.sort(Comparator.comparingLong(x -> L(x, "sort_")));
        return b;
    }

    private boolean shopFilter(Req r, JsonObject s) {
        for (String k : new String[]{"replace_", "returns_", "real_", "factory_", "honest_"}) if (r.bt(k) && !B(s, k)) return false;
        return I(s, "status_") != 99;
    }

    /** AreaBean of market m: floors with the shops that pass the filter (all floors listed). */
    JsonObject area(JsonObject m, java.util.function.Predicate<JsonObject> shops, long u) {
        JsonObject v = copy(m);
        JsonArray floors = new JsonArray();
        JsonArray all = new JsonArray();
        for (JsonObject f : st.where("floors", f -> L(f, "market_") == L(m, "id_"))) {
            JsonObject fv = copy(f);
            JsonArray sl = new JsonArray();
            if (shops != null)
                for (JsonObject s : st.where("shops", s -> L(s, "floor_") == L(f, "id_") && shops.test(s))) {
                    JsonObject sv = st.shopView(s, u);
                    sl.add(sv);
                    all.add(sv);
                }
            fv.add("shopList", sl);
            floors.add(fv);
        }
        v.add("floorList", floors);
        v.add("shopList", all);
        return v;
    }

    private JsonArray addresses(long u) {
        List<JsonObject> l = st.where("addresses", x -> L(x, "user_") == u);
        l.sort(Comparator.comparing((JsonObject x) -> !B(x, "is_default_")));
        return arr(l);
    }

    private JsonObject myAddress(long u, long id) {
        JsonObject a = st.need("addresses", id, "地址");
        if (L(a, "user_") != u) throw new StubServer.Fail("地址不存在");
        return a;
    }

    /** The configurable home modules, computed from banners, lives, new goods, group activities and samples. */
    private JsonArray homeModules(long u) {
        JsonArray a = new JsonArray();
        int id = 1;
        a.add(o("id_", id++, "type_", 1, "name_", "轮播图", "sort_", 1, "bannerList", arr(banners("home"))));
        JsonArray lives = new JsonArray();
        for (JsonObject l : st.where("lives", l -> I(l, "status_") == 1 || I(l, "status_") == 2)) lives.add(PromoApi.liveView(st, l, u));
        if (lives.size() > 0) a.add(o("id_", id++, "type_", 4, "name_", "直播", "sort_", 2, "liveList", lives));
        List<JsonObject> recent = GoodsApi.latelyGoods(st, u, null);
        JsonArray rl = new JsonArray();
        for (int i = 0; i < recent.size() && i < 6; i++) rl.add(GoodsApi.todayView(st, recent.get(i), u));
        long week = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        int inWeek = 0;
        for (JsonObject g : recent) if (parseTime(S(g, "create_time_")) >= week) inWeek++;
        a.add(o("id_", id++, "type_", 5, "name_", "新品首发", "sort_", 3, "latelyGoodsByHome", o("newGoodsInWeek", inWeek, "latelyGoodsList", rl),
                "newGoodsInWeek", inWeek, "latelyGoodsList", rl));
        JsonObject act = st.first("groupActs", x -> I(x, "status_") == 2);
        if (act != null) a.add(o("id_", id++, "type_", 9, "name_", "拼团", "sort_", 4, "groupActivity", PromoApi.activityView(st, act), "goods", L(act, "goods_")));
        JsonArray samples = new JsonArray();
        for (JsonObject s : st.where("samples", s -> PromoApi.sampleStatus(s) != 3 && PromoApi.reviewed(s))) samples.add(PromoApi.sampleView(st, s, u));
        if (samples.size() > 0) a.add(o("id_", id++, "type_", 10, "name_", "样品", "sort_", 5, "sampleList", samples));
        List<JsonObject> navs = st.where("navigations", x -> I(x, "status_") == 1);
        navs.sort(Comparator.comparingLong(x -> L(x, "sort_")));
        if (!navs.isEmpty()) a.add(o("id_", id++, "type_", 2, "name_", "导航", "sort_", 6, "navigationList", arr(navs)));
        JsonObject sub = st.first("subjects", x -> I(x, "status_") == 1);
        if (sub != null) {
            JsonArray gl = new JsonArray();
            for (long g : ids(S(sub, "goods_"))) {
                JsonObject go = st.byId("goods", g);
                if (go != null && st.visible(go, u)) gl.add(st.goodsView(go, u));
            }
            a.add(o("id_", id, "type_", 7, "name_", S0(sub, "name_"), "sort_", 7, "subject_", L(sub, "id_"),
                    "subject", o("id_", L(sub, "id_"), "name_", S0(sub, "name_"), "goodsList", gl)));
        }
        return a;
    }
}
