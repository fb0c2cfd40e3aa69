// Stand-in for the app's backend server (not available here), in stubs/server: in-memory state, seed loading and the platform-side actions tests perform.
package cjpserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The stand-in's in-memory state: tables of JSON rows whose keys are the app's bean field names,
 * seeded from /cjpserver/seed.json. Public methods are the platform-side actions a test performs.
 */
public class Store {
    static final String ALL_RIGHTS = "shop,goods,order,performance,financial,client";

    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> seq = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Set<String> revoked = new HashSet<>();
    /** Tokens of sessions that a later login of the same account replaced (401 with code 3). */
    final Set<String> replaced = new HashSet<>();
    final Set<String> uploadTokens = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Random rnd = new Random();
    /** Lifetimes of issued tokens in seconds (tests may shorten them). */
    public int accessSeconds = 7200, refreshSeconds = 30 * 24 * 3600;

    Store() {
        InputStream in = Store.class.getResourceAsStream("/cjpserver/seed.json");
        if (in == null) throw new IllegalStateException("classpath resource /cjpserver/seed.json is missing");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = t(e.getKey());
            for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
        }
        for (JsonObject g : t("goods")) {
            refreshGoodsStock(g);
            for (JsonElement p : A(g, "productList")) t("products").add(o("id_", L(p.getAsJsonObject(), "id_")));
        }
        substitute("{now}", now());
    }

    /** Replaces a placeholder in every string value of every table ({base} at start, {now} at load). */
    synchronized void substitute(String from, String to) {
        for (List<JsonObject> rows : tables.values()) for (JsonObject r : rows) subst(r, from, to);
    }

    private static JsonElement subst(JsonElement e, String from, String to) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(subst(en.getValue(), from, to));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, subst(a.get(i), from, to));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains(from)) {
            return new JsonPrimitive(e.getAsString().replace(from, to));
        }
        return e;
    }

    // ---------------------------------------------------------------- tables

    List<JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JsonObject byId(String table, long id) {
        for (JsonObject o : t(table)) if (L(o, "id_") == id) return o;
        return null;
    }

    JsonObject need(String table, long id, String what) {
        JsonObject o = byId(table, id);
        if (o == null) throw new StubServer.Fail(what + "不存在");
        return o;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) if (p.test(o)) out.add(o);
        return out;
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : t(table)) if (p.test(o)) return o;
        return null;
    }

    int count(String table, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject o : t(table)) if (p.test(o)) n++;
        return n;
    }

    long nextId(String table) {
        long max = seq.getOrDefault(table, 0L);
        for (JsonObject o : t(table)) max = Math.max(max, L(o, "id_"));
        seq.put(table, max + 1);
        return max + 1;
    }

    /** Adds row with a fresh id_ and create_time_ (unless set). */
    JsonObject insert(String table, JsonObject row) {
        if (L(row, "id_") == 0) row.addProperty("id_", nextId(table));
        if (!row.has("create_time_")) row.addProperty("create_time_", now());
        t(table).add(row);
        return row;
    }

    boolean delete(String table, long id) {
        return t(table).removeIf(o -> L(o, "id_") == id);
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) o.remove(k);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(x instanceof JsonElement ? (JsonElement) x : new JsonPrimitive(String.valueOf(x)));
            o.add(k, a);
        } else o.addProperty(k, String.valueOf(v));
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }

    static long L(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return 0;
        JsonElement e = o.get(k);
        if (!e.isJsonPrimitive()) return 0;
        try {
            return e.getAsLong();
        } catch (NumberFormatException x) {
            try {
                return (long) Double.parseDouble(e.getAsString());
            } catch (NumberFormatException y) {
                return 0;
            }
        }
    }

    static int I(JsonObject o, String k) {
        return (int) L(o, k);
    }

    static double D(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull() || !o.get(k).isJsonPrimitive()) return 0;
        try {
            return o.get(k).getAsDouble();
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    static String S(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String S0(JsonObject o, String k) {
        String s = S(o, k);
        return s == null ? "" : s;
    }

    static boolean B(JsonObject o, String k) {
        if (o == null || !o.has(k) || !o.get(k).isJsonPrimitive()) return false;
        JsonPrimitive p = o.get(k).getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : p.isNumber() ? p.getAsInt() != 0 : "true".equals(p.getAsString());
    }

    static JsonArray A(JsonObject o, String k) {
        if (o == null || !o.has(k) || !o.get(k).isJsonArray()) return new JsonArray();
        return o.get(k).getAsJsonArray();
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    static boolean inCsv(String csv, String v) {
        if (csv == null || v == null) return false;
        for (String p : csv.split(",")) if (p.trim().equals(v.trim())) return true;
        return false;
    }

    static List<Long> ids(String csv) {
        List<Long> out = new ArrayList<>();
        if (csv == null) return out;
        for (String p : csv.replace("[", "").replace("]", "").split(",")) {
            try {
                if (!p.trim().isEmpty()) out.add(Long.parseLong(p.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    static String now() {
        return fmt(System.currentTimeMillis());
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static long parseTime(String s) {
        if (s == null || s.isEmpty()) return 0;
        try {
            if (s.matches("\\d+")) return Long.parseLong(s);
            String p = s.length() <= 10 ? "yyyy-MM-dd" : s.length() <= 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
            return new SimpleDateFormat(p).parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- accounts, tokens, SMS

    JsonObject userByPhone(String phone) {
        return first("users", u -> phone != null && phone.equals(S(u, "phone_")));
    }

    String issueSms(String purpose, String phone) {
        String code = String.format("%04d", rnd.nextInt(10000));
        sms.put(purpose + ":" + phone, code);
        lastSms.put(phone, code);
        System.out.println("[sms] " + phone + " " + code);
        return code;
    }

    boolean checkSms(String purpose, String phone, String code) {
        return code != null && code.equals(sms.get(purpose + ":" + phone));
    }

    String lastSmsCode(String phone) {
        synchronized (this) {
            return lastSms.get(phone);
        }
    }

    String token(long uid, boolean refresh) {
        JsonObject u = byId("users", uid);
        JsonObject c = o("aud", "Claims", "uid", uid, "typ", refresh ? "refresh" : "access",
                "startTime", System.currentTimeMillis(), "expires_in", refresh ? refreshSeconds : accessSeconds,
                "acc_id", S0(u, "acc_id_"), "acc_token", S0(u, "acc_token_"), "jti", rnd.nextInt(Integer.MAX_VALUE));
        return StubServer.sign(c);
    }

    /** Rights string of user u in shop s ("shop,goods,..." for the keeper), or null when u has no part in it. */
    String authority(long u, long s) {
        JsonObject shop = byId("shops", s);
        if (shop == null) return null;
        if (L(shop, "keeper_") == u) return ALL_RIGHTS;
        JsonObject m = first("managers", x -> L(x, "shop_") == s && L(x, "user_") == u);
        return m == null ? null : S0(m, "authority_");
    }

    // ---------------------------------------------------------------- shared views

    String shopName(long s) {
        return S0(byId("shops", s), "name_");
    }

    void refreshGoodsStock(JsonObject g) {
        JsonArray pl = A(g, "productList");
        if (pl.size() == 0) return;
        long stock = 0;
        for (JsonElement e : pl) stock += L(e.getAsJsonObject(), "stock_");
        g.addProperty("stock_", stock);
    }

    boolean favShop(long u, long s) {
        return u != 0 && first("favShops", f -> L(f, "user_") == u && L(f, "shop_") == s) != null;
    }

    boolean favGoods(long u, long g) {
        return u != 0 && first("favGoods", f -> L(f, "user_") == u && L(f, "goods_") == g) != null;
    }

    /** buyer_quality_ as goods and shop answers carry it: 1 once the platform approved the user (user's 2), else 0. */
    int buyerQuality(long u) {
        return I(byId("users", u), "buyer_quality_") == 2 ? 1 : 0;
    }

    /** A goods row as the buyer lists and detail read it, with the caller's flags. */
    JsonObject goodsView(JsonObject g, long u) {
        JsonObject v = copy(g);
        long s = L(g, "shop_");
        JsonObject shop = byId("shops", s);
        v.addProperty("shop_name_", S0(shop, "name_"));
        v.addProperty("header_img_", S0(shop, "header_img_"));
        v.addProperty("adress_", S0(shop, "adress_"));
        v.addProperty("detail_", S0(shop, "detail_"));
        v.addProperty("is_being_", L(g, "stock_") > 0);
        v.addProperty("is_subscribe_", favGoods(u, L(g, "id_")));
        v.addProperty("subscribe_count_", count("favGoods", f -> L(f, "goods_") == L(g, "id_")));
        v.addProperty("is_focus_", favShop(u, s));
        v.addProperty("is_manager_", u != 0 && authority(u, s) != null);
        v.addProperty("is_like_", u != 0 && first("likes", x -> L(x, "goods_") == L(g, "id_") && L(x, "user_") == u) != null);
        v.addProperty("buyer_quality_", buyerQuality(u));
        long gid = L(g, "id_");
        v.add("goodsCommentList", arr(where("comments", c -> L(c, "goods_") == gid)));
        v.add("goodsLikeList", arr(where("likes", c -> L(c, "goods_") == gid)));
        JsonArray pl = new JsonArray();
        for (JsonElement e : A(g, "productList")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("goods_", gid);
            pl.add(p);
        }
        v.add("productList", pl);
        JsonArray il = new JsonArray();
        for (JsonElement e : A(g, "goodsImgList")) {
            JsonObject i = e.getAsJsonObject().deepCopy();
            i.addProperty("goods_", gid);
            il.add(i);
        }
        v.add("goodsImgList", il);
        if (shop != null) v.add("selectShop", shopView(shop, u));
        return v;
    }

    /** A shop row as buyer screens read it (ShopHomeBean / ShopBean / StoreBean keys). */
    JsonObject shopView(JsonObject s, long u) {
        JsonObject v = copy(s);
        long id = L(s, "id_");
        v.addProperty("is_subscribe_", favShop(u, id));
        v.add("galleryList", arr(where("gallery", x -> L(x, "shop_") == id)));
        v.addProperty("totalGoodsCount_", count("goods", g -> L(g, "shop_") == id && I(g, "putaway_") == 0));
        JsonObject keeper = byId("users", L(s, "keeper_"));
        v.addProperty("keeper_name_", S0(keeper, "nickname_"));
        v.addProperty("service_acc_id_", shopAcc(s));
        v.addProperty("buyer_quality_", buyerQuality(u));
        return v;
    }

    /** The shop's IM account (its service user's, else its keeper's) as "<shop id>_<user id>_chat_shop"; "" when it has none. */
    String shopAcc(JsonObject s) {
        JsonObject service = s == null ? null : byId("users", L(s, "service_") != 0 ? L(s, "service_") : L(s, "keeper_"));
        return service == null ? "" : L(s, "id_") + "_" + L(service, "id_") + "_chat_shop";
    }

    /** Whether goods g is visible to buyer u on the public market. */
    boolean visible(JsonObject g, long u) {
        if (I(g, "putaway_") != 0 || I(g, "status_") == 99) return false;
        long s = L(g, "shop_");
        if (u != 0 && first("dislikes", d -> L(d, "user_") == u && L(d, "shop_") == s) != null) return false;
        if (B(g, "old_client_")) return u != 0 && (isAgent(u, s) || authority(u, s) != null);
        if (B(g, "hide_public_")) return false;
        return true;
    }

    boolean isAgent(long u, long s) {
        return first("clients", c -> L(c, "shop_") == s && L(c, "user_") == u && B(c, "is_often_")) != null;
    }

    // ---------------------------------------------------------------- platform-side actions (tests)

    /** The platform approves (status 2) or rejects the real-shop certification of shop s. */
    public synchronized void approveRealShop(long shopId, boolean approve) {
        JsonObject s = need("shops", shopId, "店铺");
        s.addProperty("real_", approve);
        s.addProperty("license_quality_", approve ? 2 : 0);
        JsonObject q = s.has("shopQuality") && s.get("shopQuality").isJsonObject() ? s.getAsJsonObject("shopQuality") : o("shop_", shopId);
        q.addProperty("status_", approve ? 2 : 3);
        s.add("shopQuality", q);
    }

    /** The platform passes (2) or refuses (3) the business-licence qualification of shop s. */
    public synchronized void decideShopLicense(long shopId, boolean approve) {
        need("shops", shopId, "店铺").addProperty("license_quality_", approve ? 2 : 3);
    }

    /** The payment platform's paid notice for order o (payWay 1 WeChat Pay, 2 Alipay): 1 -> 21; a group order -> 24, or 21 once the group is full. */
    public synchronized void markOrderPaid(long orderId, int payWay) {
        OrderApi.paid(this, orderId, payWay);
    }

    /** The platform publishes an ad of kind ("home", "pop", "open", "marketing") pointing by type_ at goods, shop, market area or url; returns its id. */
    public synchronized long publishBanner(String kind, int type, long goods, long shop, long market, String url, int avdType) {
        return L(insert("banners", o("kind", kind, "type_", type, "goods_", goods, "shop_", shop, "market_", market, "title_", "广告" + type,
                "img_", "", "url_", url, "status_", 1, "sort_", 0, "count_", 0, "avdType", avdType)), "id_");
    }

    /** The platform adds goods g to the end of original-goods subject s. */
    public synchronized void addSubjectGoods(long subjectId, long goodsId) {
        JsonObject s = need("subjects", subjectId, "专题");
        s.addProperty("goods_", S0(s, "goods_").isEmpty() ? "" + goodsId : S0(s, "goods_") + "," + goodsId);
    }

    /** The platform edits the name and address of market area m. */
    public synchronized void editMarket(long marketId, String name, String address) {
        JsonObject m = need("markets", marketId, "市场");
        m.addProperty("name_", name);
        m.addProperty("address_", address);
    }

    /** The platform adds a home navigation icon of type_ (as the app reads it) pointing at goods; returns its id. */
    public synchronized long publishNavigation(String type, String name, long goods) {
        return L(insert("navigations", o("type_", type, "name_", name, "icon_", "", "goods_", goods, "status_", 1, "is_display_", 1, "sort_", 0, "count_", 0)), "id_");
    }

    /** The platform certifies a buyer directly (back office), as decideBuyerQuality does on approving an application. */
    public synchronized void certifyBuyer(long userId) {
        need("users", userId, "用户").addProperty("buyer_quality_", 2);
    }

    /** The shop leaves no phone and no customer-service account. */
    public synchronized void dropShopContacts(long shopId) {
        JsonObject s = need("shops", shopId, "店铺");
        s.addProperty("phone_", "");
        s.addProperty("service_", -1);
    }

    /** The user's account keeps no phone number (as an account the platform imported without one). */
    public synchronized void dropUserPhone(long userId) {
        need("users", userId, "用户").addProperty("phone_", "");
    }

    /** Publishes a new app version record for type ("android"). */
    public synchronized void publishVersion(String type, String version, String downloadUrl, boolean needUpdate, String msg) {
        insert("versions", o("type_", type, "version_", version, "download_url_", downloadUrl, "need_update_", needUpdate, "msg_", msg, "mod_time_", now()));
    }

    /** The platform decides a buyer certification: approved (3) or rejected (4). */
    public synchronized void decideBuyerQuality(long userId, boolean approve) {
        JsonObject a = first("audits", x -> L(x, "user_") == userId);
        if (a == null) throw new StubServer.Fail("没有认证申请");
        a.addProperty("status_", approve ? 3 : 4);
        a.addProperty("audit_time_", now());
        JsonObject u = byId("users", userId);
        if (u != null) u.addProperty("buyer_quality_", approve ? 2 : 0);
    }

    /** The platform passes (2) or rejects (3) a new sample campaign. */
    public synchronized void reviewSample(long sampleId, boolean pass) {
        need("samples", sampleId, "样品").addProperty("review_", pass ? 2 : 3);
    }

    /** The platform settles (2) or refuses (3) a withdrawal application. */
    public synchronized void decideCashApply(long applyId, boolean paid) {
        JsonObject a = need("cashApplies", applyId, "提现申请");
        a.addProperty("status_", paid ? 2 : 3);
        a.addProperty("turn_time_", now());
        if (!paid) {
            JsonObject s = byId("shops", L(a, "shop_"));
            if (s != null) s.addProperty("can_apply_", D(s, "can_apply_") + D(a, "money_"));
        }
    }

    /** The platform's admin stops a running live: it ends (3, 直播结束) without a replay. */
    public synchronized void stopLiveByAdmin(long liveId) {
        JsonObject l = need("lives", liveId, "直播");
        if (I(l, "status_") != 2) throw new StubServer.Fail("直播未开始");
        l.addProperty("status_", 3);
        l.addProperty("end_time_", now());
        l.addProperty("replay_url_", "");
    }

    /** The live's NetEase channel is gone (deleted on NetEase's side): the live has no channel info. */
    public synchronized void dropLiveChannel(long liveId) {
        need("lives", liveId, "直播").addProperty("channel_gone_", true);
    }

    /** Time passes: the order's (last) shipment was sent the given number of days ago. */
    public synchronized void shippedDaysAgo(long orderId, int days) {
        need("orders", orderId, "订单").addProperty("send_time_", fmt(System.currentTimeMillis() - days * 86400000L));
    }

    /** Time passes: the sample campaign ended the given number of days ago. */
    public synchronized void sampleEndedDaysAgo(long sampleId, int days) {
        need("samples", sampleId, "样品").addProperty("end_time_", fmt(System.currentTimeMillis() - days * 86400000L));
    }

    /** Runs the platform's clock jobs now: expired groups fail (64), due forecasts may start. */
    public synchronized void tick() {
        PromoApi.expireGroups(this);
    }

    /** The id of the user with that phone, or 0. */
    public synchronized long userId(String phone) {
        return L(userByPhone(phone), "id_");
    }

    /** A copy of any row, for assertions (null when absent). */
    public synchronized JsonObject row(String table, long id) {
        return copy(byId(table, id));
    }

    /** Copies of all rows of a table, for assertions. */
    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) out.add(o.deepCopy());
        return out;
    }
}
