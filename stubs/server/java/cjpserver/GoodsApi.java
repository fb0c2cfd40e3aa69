// Stand-in for the app's backend server (not available here), in stubs/server: goods, search, categories, specs, comments, favourites, take-books.
package cjpserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static cjpserver.Store.*;

/** Goods (supplier CRUD, buyer detail, feeds, search), tags, classifies, spec templates, comments/likes, favourites, take-books. */
class GoodsApi {
    private final StubServer srv;
    private final Store st;

    GoodsApi(StubServer srv) {
        this.srv = srv;
        this.st = srv.st;
    }

    static Comparator<JsonObject> HOT = Comparator.comparingLong((JsonObject g) -> L(g, "sale_count_")).reversed()
            .thenComparing(Comparator.comparingLong((JsonObject g) -> L(g, "view_count_")).reversed())
            .thenComparing(Comparator.comparingLong((JsonObject g) -> L(g, "id_")).reversed());
    static Comparator<JsonObject> NEWEST = Comparator.comparingLong((JsonObject g) -> parseTime(S(g, "create_time_"))).reversed()
            .thenComparing(Comparator.comparingLong((JsonObject g) -> L(g, "id_")).reversed());

    static List<JsonObject> hotGoods(Store st, long u) {
        List<JsonObject> l = st.where("goods", g -> st.visible(g, u));
        l.sort(HOT);
        return l;
    }

    static List<JsonObject> latelyGoods(Store st, long u, Long shop) {
        List<JsonObject> l = st.where("goods", g -> st.visible(g, u) && (shop == null || L(g, "shop_") == shop));
        l.sort(NEWEST);
        return l;
    }

    /** TodayGoodsBean: the goods with its images, comments, likes and products as lists. */
    static JsonObject todayView(Store st, JsonObject g, long u) {
        JsonObject v = st.goodsView(g, u);
        v.remove("selectShop");
        return v;
    }

    /** GoodsListBean_S: supplier list row. */
    static JsonObject supplyView(Store st, JsonObject g) {
        JsonObject v = copy(g);
        v.remove("productList");
        v.remove("goodsImgList");
        v.remove("formatList1");
        v.remove("formatList2");
        return v;
    }

    static JsonObject supplyPage(Req r, List<JsonObject> rows, Store st) {
        List<JsonObject> v = new ArrayList<>();
        for (JsonObject g : rows) v.add(supplyView(st, g));
        return r.page(v);
    }

    void register() {
        // ------------------------------------------------------------ tags
        String[][] kinds = {{"listTagsType", "type", "typeList"}, {"listTagsStyle", "style", "styleList"}, {"listTagsZone", "zone", "zoneList"}, {"listTagsTitle", "title", "titleList"}};
        for (String[] k : kinds) srv.on("GET", "v1/common/tags/" + k[0], r -> arr(st.where("tags", t -> k[1].equals(S(t, "kind")))));
        srv.on("GET", "v1/common/tags/getAllTags", r -> {
            JsonObject o = new JsonObject();
            for (String[] k : kinds) o.add(k[2], arr(st.where("tags", t -> k[1].equals(S(t, "kind")))));
            return o;
        });

        // ------------------------------------------------------------ classifies
        srv.on("GET", "v1/supply/goodsClassify/getGoodsClassifyList", r -> {
            long s = r.l("shop_");
            JsonArray a = new JsonArray();
            a.add(o("id_", 0, "name_", "全部", "shop_", s, "goods_count_", st.count("goods", g -> L(g, "shop_") == s && I(g, "putaway_") == 0)));
            for (JsonObject c : st.where("classifies", c -> L(c, "shop_") == s)) a.add(classifyView(c, null));
            return a;
        });
        srv.on("GET", "v1/supply/goodsClassify/listGoodsClassify", r -> {
            long s = r.shop(r.l("shop_"));
            String f = r.s("filter_");
            Predicate<JsonObject> tab = "isSale".equals(f) ? g -> I(g, "putaway_") == 0 && L(g, "stock_") > 0
                    : "isOver".equals(f) ? g -> L(g, "stock_") <= 0 : "isHouse".equals(f) ? g -> I(g, "putaway_") == 1 : g -> true;
            JsonArray a = new JsonArray();
            for (JsonObject c : st.where("classifies", c -> L(c, "shop_") == s)) a.add(classifyView(c, tab));
            return a;
        });
        srv.on("POST", "v1/supply/goodsClassify/addGoodsClassify", r -> {
            long s = r.shop(r.l("shop_"));
            String name = r.req("name_", "分类名称");
            Long id = r.lo("id_");
            if (st.first("classifies", c -> L(c, "shop_") == s && name.equals(S(c, "name_")) && (id == null || L(c, "id_") != id)) != null)
                throw new StubServer.Fail("分类已存在");
            JsonObject c;
            if (id != null && id != 0) {
                c = st.need("classifies", id, "分类");
                c.addProperty("name_", name);
            } else c = st.insert("classifies", o("shop_", s, "name_", name, "sort_", st.count("classifies", x -> L(x, "shop_") == s) + 1));
            r.msg = "保存成功";
            return classifyView(c, null);
        });
        srv.on("DELETE", "v1/supply/goodsClassify/deleteGoodsClassify/{id_}", r -> {
            JsonObject c = st.need("classifies", r.l("id_"), "分类");
            r.shop(L(c, "shop_"));
            st.t("classifies").remove(c);
            String id = String.valueOf(L(c, "id_"));
            for (JsonObject g : st.where("goods", g -> inCsv(S(g, "classify_"), id))) setClassifies(g, remove(S(g, "classify_"), id));
            r.msg = "删除成功";
            return null;
        });

        // ------------------------------------------------------------ spec templates
        srv.on("GET", "v1/supply/templet/listTemplateByShop", r -> arr(st.where("templates", t -> L(t, "shop_") == r.shop(r.l("shop_")))));
        srv.on("POST", "v1/supply/templet/addTemplates", r -> {
            long s = r.shop();
            JsonObject t = r.json("templateJson").getAsJsonObject();
            if (S0(t, "name_").isEmpty()) throw new StubServer.Fail("请填写模板名称");
            t.remove("id_");
            t.addProperty("shop_", s);
            t.addProperty("status_", 1);
            r.msg = "保存成功";
            return st.insert("templates", t);
        });
        srv.on("POST", "v1/supply/templet/updateTemplate", r -> {
            JsonObject t = r.json("templateJson").getAsJsonObject();
            JsonObject old = st.need("templates", L(t, "id_"), "模板");
            r.shop(L(old, "shop_"));
            for (String k : t.keySet()) if (!k.equals("id_") && !k.equals("shop_")) old.add(k, t.get(k));
            r.msg = "保存成功";
            return old;
        });

        // ------------------------------------------------------------ supplier goods
        srv.on("POST", "v1/supply/goodsMgr/addGoods", r -> {
            JsonObject g = r.json("goodsJson").getAsJsonObject();
            long s = L(g, "shop_") != 0 ? r.shop(L(g, "shop_")) : r.shop();
            g.remove("id_");
            g.addProperty("shop_", s);
            normalizeGoods(g);
            st.insert("goods", g);
            if (S0(g, "code_").isEmpty()) g.addProperty("code_", "HH" + (1000 + L(g, "id_")));
            r.msg = "发布成功";
            return g;
        });
        srv.on("POST", "v1/supply/goodsMgr/updateGoods", r -> {
            JsonObject in = r.json("goodsJson").getAsJsonObject();
            JsonObject g = st.need("goods", L(in, "id_"), "商品");
            r.shop(L(g, "shop_"));
            for (JsonElement e : A(in, "productList")) {
                JsonObject p = e.getAsJsonObject();
                if (L(p, "id_") != 0) continue;
                for (JsonElement oe : A(g, "productList"))
                    if (S0(oe.getAsJsonObject(), "format_").equals(S0(p, "format_"))) p.addProperty("id_", L(oe.getAsJsonObject(), "id_"));
            }
            for (String k : in.keySet()) if (!k.equals("id_") && !k.equals("shop_") && !in.get(k).isJsonNull()) g.add(k, in.get(k));
            normalizeGoods(g);
            r.msg = "修改成功";
            return g;
        });
        srv.on("GET", "v1/supply/goodsMgr/getGoodsById/{id_}", r -> {
            JsonObject g = st.need("goods", r.l("id_"), "商品");
            r.shop(L(g, "shop_"));
            return g;
        });
        srv.on("GET", "v1/supply/goodsMgr/searchGoodsList", r -> {
            long s = r.shop(r.l("shop_"));
            String cl = r.s("classify_");
            Integer type = r.io("goods_type_");
            List<JsonObject> l = st.where("goods", g -> L(g, "shop_") == s
                    && (!r.bt("is_sale_") || (I(g, "putaway_") == 0 && L(g, "stock_") > 0))
                    && (!r.bt("is_over_") || L(g, "stock_") <= 0)
                    && (!r.bt("is_house_") || I(g, "putaway_") == 1)
                    && (type == null || I(g, "goods_type_") == type)
                    && (cl == null || cl.isEmpty() || inCsv(S(g, "classify_"), cl) || (!cl.matches("\\d+") && (S0(g, "name_").contains(cl) || S0(g, "code_").contains(cl)))));
            l.sort(NEWEST);
            return supplyPage(r, l, st);
        });
        srv.on("POST", "v1/supply/goodsMgr/batchClassify", r -> {
            for (long id : ids(r.s("ids_"))) {
                JsonObject g = st.need("goods", id, "商品");
                r.shop(L(g, "shop_"));
                setClassifies(g, r.s("classifys_") == null ? "" : r.s("classifys_"));
            }
            r.msg = "设置成功";
            return null;
        });
        srv.on("POST", "v1/supply/goodsMgr/batchPutaway", r -> {
            int p = r.i("putaway_");
            for (long id : ids(r.s("ids_"))) {
                JsonObject g = st.need("goods", id, "商品");
                r.shop(L(g, "shop_"));
                g.addProperty("putaway_", p);
                g.addProperty("mod_time_", now());
            }
            r.msg = p == 0 ? "上架成功" : "下架成功";
            return null;
        });
        srv.on("DELETE", "v1/supply/goodsMgr/batchDelete", r -> {
            for (long id : ids(r.s("ids_"))) deleteGoods(r, id);
            r.msg = "删除成功";
            return o();
        });
        srv.on("DELETE", "v1/supply/goodsMgr/deleteGoods/{id_}", r -> {
            deleteGoods(r, r.l("id_"));
            r.msg = "删除成功";
            return o();
        });

        // ------------------------------------------------------------ buyer goods
        srv.on("GET", "v1/buyer/goods/getGoodsById/{id_}", r -> {
            long u = r.uidOpt();
            JsonObject g = st.need("goods", r.l("id_"), "商品");
            if (!st.visible(g, u) && (u == 0 || st.authority(u, L(g, "shop_")) == null)) throw new StubServer.Fail("商品已下架");
            g.addProperty("view_count_", L(g, "view_count_") + 1);
            if (u != 0) st.insert("viewLog", o("user_", u, "goods_", L(g, "id_"), "shop_", L(g, "shop_"), "time_", System.currentTimeMillis()));
            JsonObject s = st.byId("shops", L(g, "shop_"));
            if (s != null) s.addProperty("view_count_", L(s, "view_count_") + 1);
            return st.goodsView(g, u);
        });
        srv.on("GET", "v1/buyer/goods/latelyGoodsList", r -> {
            long u = r.uidOpt();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : latelyGoods(st, u, r.lo("shop_"))) rows.add(todayView(st, g, u));
            JsonObject p = r.page(rows);
            p.addProperty("buyer_quality_", st.buyerQuality(u));
            return p;
        });
        srv.on("GET", "v1/buyer/goods/getOldGoodsWithStatusList", r -> {
            long u = r.uidOpt();
            long s = r.l("id_");
            JsonObject apply = st.first("clientApplies", a -> L(a, "shop_") == s && L(a, "user_") == u);
            int status = u == 0 ? 0 : st.isAgent(u, s) ? 1 : apply != null && I(apply, "status_") == 1 ? 2 : 0;
            List<JsonObject> rows = new ArrayList<>();
            if (status == 1)
                for (JsonObject g : st.where("goods", g -> L(g, "shop_") == s && B(g, "old_client_") && I(g, "putaway_") == 0)) rows.add(st.goodsView(g, u));
            return o("status_", status, "page", r.page(rows));
        });
        StubServer.Handler search = r -> {
            long u = r.uidOpt();
            if (r.path.endsWith("searchGoodsListByBuyer") && r.s("img_url_") != null && r.s("keyword_") == null) r.form.put("keyword_", r.s("img_url_"));
            return r.page(searchGoods(r, u));
        };
        srv.on("GET", "v1/buyer/goods/searchGoodsList", search);
        srv.on("GET", "v1/buyer/goods/searchGoodsListByBuyer", search);
        srv.on("GET", "v1/buyer/goods/searchGoodsByKeyword", r -> {
            long u = r.uidOpt();
            String kw = r.s("keyword");
            if (kw != null && !kw.trim().isEmpty()) {
                r.form.put("keyword_", kw);
                history(u, kw.trim(), 1);
            }
            return r.page(searchGoods(r, u));
        });
        srv.on("GET", "v1/buyer/goods/searchShopList", r -> {
            long u = r.uidOpt();
            String kw = r.s("keyword_");
            if (kw != null && !kw.trim().isEmpty()) history(u, kw.trim(), 2);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : st.t("shops")) {
                if (I(s, "status_") == 99) continue;
                boolean ok = kw == null || kw.trim().isEmpty() || S0(s, "name_").contains(kw.trim()) || S0(s, "main_sale_").contains(kw.trim()) || S0(s, "code_").contains(kw.trim());
                for (String k : new String[]{"replace_", "returns_", "real_", "factory_", "honest_"}) if (r.bt(k) && !B(s, k)) ok = false;
                if (ok) rows.add(st.shopView(s, u));
            }
            return r.page(rows);
        });
        srv.on("GET", "v1/buyer/goods/shopHome/{id_}", r -> {
            long u = r.uidOpt();
            JsonObject s = st.need("shops", r.l("id_"), "店铺");
            s.addProperty("view_count_", L(s, "view_count_") + 1);
            if (u != 0) st.insert("shopViews", o("user_", u, "shop_", L(s, "id_"), "time_", System.currentTimeMillis()));
            JsonObject v = st.shopView(s, u);
            List<JsonObject> hot = st.where("goods", g -> L(g, "shop_") == L(s, "id_") && st.visible(g, u));
            hot.sort(HOT);
            int n = r.io("showCount_") == null ? 8 : r.i("showCount_");
            JsonArray hl = new JsonArray();
            for (int i = 0; i < hot.size() && i < n; i++) hl.add(st.goodsView(hot.get(i), u));
            v.add("hotGoodsList", hl);
            v.addProperty("hotGoodsCount_", hot.size());
            return v;
        });
        srv.on("GET", "v1/buyer/goods/listSearchKeyByGoods", r -> historyList(r.uidOpt(), 1));
        srv.on("GET", "v1/buyer/goods/listSearchKeyByShop", r -> historyList(r.uidOpt(), 2));
        srv.on("DELETE", "v1/buyer/goods/delSearchKeyByGoods", r -> {
            long u = r.uid();
            st.t("searchKeys").removeIf(k -> L(k, "user_") == u && I(k, "type_") == 1);
            return null;
        });
        srv.on("DELETE", "v1/buyer/goods/delSearchKeyByShop", r -> {
            long u = r.uid();
            st.t("searchKeys").removeIf(k -> L(k, "user_") == u && I(k, "type_") == 2);
            return null;
        });

        // ------------------------------------------------------------ comments, likes, dislikes, image shares
        srv.on("POST", "v1/buyer/lately/addComment", r -> {
            JsonObject me = r.user();
            JsonObject g = st.need("goods", r.l("goods_"), "商品");
            Long parent = r.lo("parent_"); // the app sends the id of the user replied to
            JsonObject p = parent == null ? null : st.byId("users", parent);
            r.msg = "评论成功";
            return st.insert("comments", o("goods_", L(g, "id_"), "user_", L(me, "id_"), "nickname_", S0(me, "nickname_"), "content_", r.req("content_", "评论内容"),
                    "parent_", p == null ? null : L(p, "id_"), "replyname_", p == null ? null : S(p, "nickname_")));
        });
        srv.on("DELETE", "v1/buyer/lately/deleteComment/{id_}", r -> {
            long u = r.uid();
            JsonObject c = st.need("comments", r.l("id_"), "评论");
            if (L(c, "user_") != u) throw new StubServer.Fail("只能删除自己的评论");
            st.t("comments").remove(c);
            r.msg = "删除成功";
            return c;
        });
        srv.on("POST", "v1/buyer/lately/handleGoodsLike", r -> {
            JsonObject me = r.user();
            long u = L(me, "id_");
            JsonObject g = st.need("goods", r.l("id_"), "商品");
            JsonObject like = st.first("likes", x -> L(x, "goods_") == L(g, "id_") && L(x, "user_") == u);
            if (r.bt("opType_")) {
                if (like == null) like = st.insert("likes", o("goods_", L(g, "id_"), "user_", u, "nickname_", S0(me, "nickname_"), "header_img_", S0(me, "header_img_")));
                r.msg = "点赞成功";
            } else {
                if (like == null) like = o("goods_", L(g, "id_"), "user_", u, "nickname_", S0(me, "nickname_"));
                else st.t("likes").remove(like);
                r.msg = "已取消点赞";
            }
            return like;
        });
        srv.on("POST", "v1/buyer/lately/addShopDisLike", r -> {
            long u = r.uid();
            long s = st.need("shops", r.l("id_"), "店铺").get("id_").getAsLong();
            if (st.first("dislikes", d -> L(d, "user_") == u && L(d, "shop_") == s) == null) st.insert("dislikes", o("user_", u, "shop_", s));
            r.msg = "将减少推荐该店铺商品";
            return "OK";
        });
        srv.on("POST", "v1/buyer/lately/addImgShare", r -> {
            st.insert("imgShares", o("user_", r.uidOpt(), "goods_", r.l("goods_"), "status_", r.i("status_"), "price_", r.dOpt("price_"), "new_price_", r.dOpt("new_price_")));
            return "OK";
        });

        // ------------------------------------------------------------ favourites
        srv.on("POST", "v1/buyer/favorite/addGoodsFavorite", r -> {
            long u = r.uid();
            JsonObject g = st.need("goods", r.l("goods_"), "商品");
            JsonObject f = st.first("favGoods", x -> L(x, "user_") == u && L(x, "goods_") == L(g, "id_"));
            if (f == null) f = st.insert("favGoods", o("user_", u, "goods_", L(g, "id_")));
            r.msg = "收藏成功";
            return f;
        });
        srv.on("DELETE", "v1/buyer/favorite/delGoodsFavorite/{goods_}", r -> {
            long u = r.uid();
            long g = r.l("goods_");
            JsonObject f = st.first("favGoods", x -> L(x, "user_") == u && L(x, "goods_") == g);
            if (f != null) st.t("favGoods").remove(f);
            r.msg = "已取消收藏";
            return f == null ? o("goods_", g, "user_", u) : f;
        });
        srv.on("POST", "v1/buyer/favorite/addShopFavorite", r -> {
            long u = r.uid();
            JsonObject s = st.need("shops", r.l("shop_"), "店铺");
            JsonObject f = st.first("favShops", x -> L(x, "user_") == u && L(x, "shop_") == L(s, "id_"));
            if (f == null) f = st.insert("favShops", o("user_", u, "shop_", L(s, "id_")));
            r.msg = "关注成功";
            return f;
        });
        srv.on("DELETE", "v1/buyer/favorite/delShopFavorite/{shop_}", r -> {
            long u = r.uid();
            long s = r.l("shop_");
            JsonObject f = st.first("favShops", x -> L(x, "user_") == u && L(x, "shop_") == s);
            if (f != null) st.t("favShops").remove(f);
            r.msg = "已取消关注";
            return f == null ? o("shop_", s, "user_", u) : f;
        });
        srv.on("GET", "v1/buyer/favorite/listGoodsFavorite", r -> {
            long u = r.uid();
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> favs = st.where("favGoods", x -> L(x, "user_") == u);
            favs.sort(Comparator.comparingLong((JsonObject x) -> L(x, "id_")).reversed());
            for (JsonObject f : favs) {
                JsonObject g = st.byId("goods", L(f, "goods_"));
                if (g != null) rows.add(st.goodsView(g, u));
            }
            return r.page(rows);
        });
        srv.on("GET", "v1/buyer/favorite/listShopFavorite", r -> {
            long u = r.uid();
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> favs = st.where("favShops", x -> L(x, "user_") == u);
            favs.sort(Comparator.comparingLong((JsonObject x) -> L(x, "id_")).reversed());
            for (JsonObject f : favs) {
                JsonObject s = st.byId("shops", L(f, "shop_"));
                if (s != null) rows.add(st.shopView(s, u));
            }
            return r.page(rows);
        });

        // ------------------------------------------------------------ take-books
        srv.on("POST", "v1/buyer/book/addBook", r -> {
            long u = r.uid();
            String name = r.req("name_", "拿货簿名称");
            if (st.first("books", b -> L(b, "user_") == u && name.equals(S(b, "name_"))) != null) throw new StubServer.Fail("拿货簿名称已存在");
            r.msg = "创建成功";
            return st.insert("books", o("user_", u, "name_", name, "status_", 1));
        });
        srv.on("GET", "v1/buyer/book/listBook", r -> {
            long u = r.uid();
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> books = st.where("books", b -> L(b, "user_") == u);
            books.sort(Comparator.comparingLong((JsonObject b) -> L(b, "id_")).reversed());
            for (JsonObject b : books) {
                JsonObject v = copy(b);
                v.addProperty("item_count_", st.count("bookItems", i -> L(i, "book_") == L(b, "id_")));
                rows.add(v);
            }
            return r.page(rows);
        });
        srv.on("DELETE", "v1/buyer/book/delBook/{book_}", r -> {
            JsonObject b = myBook(r.uid(), r.l("book_"));
            st.t("books").remove(b);
            st.t("bookItems").removeIf(i -> L(i, "book_") == L(b, "id_"));
            r.msg = "删除成功";
            return null;
        });
        srv.on("POST", "v1/buyer/book/addBookItems", r -> {
            long u = r.uid();
            int n = 0;
            for (JsonElement e : r.jsonArr("itemsJson")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject b = myBook(u, L(it, "book_"));
                JsonObject g = st.need("goods", L(it, "goods_"), "商品");
                for (JsonElement pe : A(it, "productList")) {
                    JsonObject p = pe.getAsJsonObject();
                    long prod = L(p, "product_");
                    int cnt = I(p, "count_");
                    if (cnt <= 0) continue;
                    JsonObject product = product(g, prod);
                    JsonObject ex = st.first("bookItems", i -> L(i, "book_") == L(b, "id_") && L(i, "product_") == prod && L(i, "goods_") == L(g, "id_"));
                    if (ex != null) ex.addProperty("count_", I(ex, "count_") + cnt);
                    else st.insert("bookItems", o("book_", L(b, "id_"), "goods_", L(g, "id_"), "shop_", L(g, "shop_"), "product_", prod,
                            "format_", S0(product, "format_"), "price_", product == null ? D(g, "price_") : D(product, "price_"), "count_", cnt, "status_", 1));
                    n++;
                }
            }
            if (n == 0) throw new StubServer.Fail("请选择规格和数量");
            r.msg = "已加入拿货簿";
            return null;
        });
        srv.on("DELETE", "v1/buyer/book/delBookItem/{item_}", r -> {
            JsonObject i = myItem(r.uid(), r.l("item_"));
            st.t("bookItems").remove(i);
            r.msg = "删除成功";
            return null;
        });
        srv.on("POST", "v1/buyer/book/markBookItem", r -> {
            myItem(r.uid(), r.l("item_")).addProperty("status_", r.i("status_"));
            r.msg = "标记成功";
            return null;
        });
        srv.on("POST", "v1/buyer/book/updateBookItemNum", r -> {
            if (r.i("num_") < 1) throw new StubServer.Fail("数量至少为1");
            myItem(r.uid(), r.l("item_")).addProperty("count_", r.i("num_"));
            r.msg = "修改成功";
            return null;
        });
        srv.on("GET", "v1/buyer/book/getBookDetail", r -> {
            JsonObject b = myBook(r.uid(), r.l("book_"));
            Long market = r.lo("market_"), shop = r.lo("shop_");
            JsonArray out = new JsonArray();
            for (JsonObject s : st.t("shops")) {
                if (shop != null && shop != 0 && L(s, "id_") != shop) continue;
                if (market != null && market != 0 && L(s, "market_") != market) continue;
                List<JsonObject> items = st.where("bookItems", i -> L(i, "book_") == L(b, "id_") && L(i, "shop_") == L(s, "id_"));
                if (items.isEmpty()) continue;
                JsonArray il = new JsonArray();
                for (JsonObject i : items) {
                    JsonObject g = st.byId("goods", L(i, "goods_"));
                    JsonObject v = copy(i);
                    v.addProperty("goods_name_", S0(g, "name_"));
                    v.addProperty("main_img_", S0(g, "main_img_"));
                    v.addProperty("shop_name_", S0(s, "name_"));
                    v.addProperty("goods_batch_number_", I(g, "batch_number_"));
                    v.addProperty("putaway_", g == null ? 1 : I(g, "putaway_"));
                    il.add(v);
                }
                out.add(o("shop_id_", L(s, "id_"), "shop_name_", S0(s, "name_"), "shop_phone_", S0(s, "phone_"), "shop_batch_number_", I(s, "batch_number_"),
                        "shop_mixedLot_", B(s, "mixedLot_"), "itemList", il));
            }
            return out;
        });
        srv.on("GET", "v1/buyer/book/getSimpleBook/{book_}", r -> {
            JsonObject b = myBook(r.uid(), r.l("book_"));
            JsonArray out = new JsonArray();
            for (JsonObject m : st.t("markets")) {
                JsonArray sl = new JsonArray();
                int mw = 0;
                for (JsonObject s : st.where("shops", s -> L(s, "market_") == L(m, "id_"))) {
                    int c = st.count("bookItems", i -> L(i, "book_") == L(b, "id_") && L(i, "shop_") == L(s, "id_") && I(i, "status_") != 3);
                    int all = st.count("bookItems", i -> L(i, "book_") == L(b, "id_") && L(i, "shop_") == L(s, "id_"));
                    if (all == 0) continue;
                    mw += c;
                    sl.add(o("shop_id_", L(s, "id_"), "shop_name_", S0(s, "name_"), "wait_tack_", c, "count_", all, "market_id_", L(m, "id_"), "market_name_", S0(m, "name_")));
                }
                if (sl.size() > 0) out.add(o("market_id_", L(m, "id_"), "market_name_", S0(m, "name_"), "wait_tack_", mw, "shopList", sl));
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject classifyView(JsonObject c, Predicate<JsonObject> tab) {
        JsonObject v = copy(c);
        String id = String.valueOf(L(c, "id_"));
        v.addProperty("goods_count_", st.count("goods", g -> inCsv(S(g, "classify_"), id) && (tab == null || tab.test(g))));
        return v;
    }

    private static String remove(String csv, String id) {
        StringBuilder sb = new StringBuilder();
        for (String p : csv.split(",")) if (!p.trim().isEmpty() && !p.trim().equals(id)) sb.append(sb.length() == 0 ? "" : ",").append(p.trim());
        return sb.toString();
    }

    private void setClassifies(JsonObject g, String csv) {
        g.addProperty("classify_", csv);
        StringBuilder names = new StringBuilder();
        for (long id : ids(csv)) {
            JsonObject c = st.byId("classifies", id);
            if (c != null) names.append(names.length() == 0 ? "" : ",").append(S0(c, "name_"));
        }
        g.addProperty("classify_names_", names.toString());
    }

    private String tagNames(String csv) {
        StringBuilder names = new StringBuilder();
        for (long id : ids(csv)) {
            JsonObject t = st.byId("tags", id);
            if (t != null) names.append(names.length() == 0 ? "" : ",").append(S0(t, "name_"));
        }
        return names.toString();
    }

    /** Fills the derived fields of a goods row from what the editor sent. */
    private void normalizeGoods(JsonObject g) {
        if (S0(g, "name_").trim().isEmpty()) throw new StubServer.Fail("请填写商品名称");
        JsonArray pl = A(g, "productList");
        double min = Double.MAX_VALUE;
        for (JsonElement e : pl) {
            JsonObject p = e.getAsJsonObject();
            if (L(p, "id_") == 0) p.addProperty("id_", st.nextId("products"));
            st.t("products").add(o("id_", L(p, "id_")));
            if (!p.has("price_") || p.get("price_").isJsonNull()) p.addProperty("price_", D(g, "price_"));
            if (!p.has("stock_") || p.get("stock_").isJsonNull()) p.addProperty("stock_", 0);
            if (!p.has("status_")) p.addProperty("status_", 1);
            min = Math.min(min, D(p, "price_"));
        }
        if (pl.size() == 0) {
            JsonObject p = o("id_", st.nextId("products"), "format_", "默认", "price_", D(g, "price_"), "stock_", L(g, "stock_"), "status_", 1);
            st.t("products").add(o("id_", L(p, "id_")));
            pl.add(p);
            g.add("productList", pl);
        }
        if (D(g, "price_") <= 0 && min != Double.MAX_VALUE) g.addProperty("price_", min);
        st.refreshGoodsStock(g);
        setClassifies(g, S0(g, "classify_"));
        g.addProperty("style_names_", tagNames(S(g, "style_")));
        g.addProperty("space_names_", tagNames(S(g, "space_")));
        g.addProperty("call_names_", tagNames(S(g, "call_")));
        JsonObject type = st.byId("tags", L(g, "type_"));
        g.addProperty("type_name_", S0(type, "name_"));
        boolean video = false;
        for (JsonElement e : A(g, "goodsImgList")) {
            JsonObject i = e.getAsJsonObject();
            if (S0(i, "url_").endsWith(".mp4") || I(i, "type_") == 2) video = true;
        }
        g.addProperty("is_video_", video);
        if (S0(g, "main_img_").isEmpty() && A(g, "goodsImgList").size() > 0)
            g.addProperty("main_img_", S0(A(g, "goodsImgList").get(0).getAsJsonObject(), "url_"));
        if (!g.has("putaway_") || g.get("putaway_").isJsonNull()) g.addProperty("putaway_", 0);
        if (!g.has("status_")) g.addProperty("status_", 1);
        if (!g.has("is_public_")) g.addProperty("is_public_", true);
        if (!g.has("goods_type_")) g.addProperty("goods_type_", 1);
        g.addProperty("mod_time_", now());
    }

    static JsonObject product(JsonObject g, long prod) {
        for (JsonElement e : A(g, "productList")) if (L(e.getAsJsonObject(), "id_") == prod) return e.getAsJsonObject();
        return null;
    }

    private void deleteGoods(Req r, long id) {
        JsonObject g = st.need("goods", id, "商品");
        r.shop(L(g, "shop_"));
        st.t("goods").remove(g);
        st.t("favGoods").removeIf(f -> L(f, "goods_") == id);
        st.t("bookItems").removeIf(f -> L(f, "goods_") == id);
    }

    /** The buyer goods search behind searchGoodsList / searchGoodsListByBuyer / searchGoodsByKeyword. */
    private List<JsonObject> searchGoods(Req r, long u) {
        Long shop = r.lo("shop_");
        String kw = r.s("keyword_") == null ? null : r.s("keyword_").trim();
        String price = r.s("price_");
        double lo = 0, hi = Double.MAX_VALUE;
        if (price != null && price.contains("-")) {
            String[] p = price.split("-", -1);
            try {
                if (!p[0].trim().isEmpty()) lo = Double.parseDouble(p[0].trim());
                if (p.length > 1 && !p[1].trim().isEmpty()) hi = Double.parseDouble(p[1].trim());
            } catch (NumberFormatException ignored) {
            }
        }
        final double plo = lo, phi = hi;
        long week = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        // a keyword that is the address of a picture uploaded here finds the goods whose pictures look like it
        int[] look = thumb(uploaded(r, kw));
        Map<Long, Integer> far = new HashMap<>();
        List<JsonObject> l = st.where("goods", g -> st.visible(g, u)
                && (shop == null || shop == 0 || L(g, "shop_") == shop)
                && (look != null ? far.computeIfAbsent(L(g, "id_"), id -> distance(r, g, look)) <= 24
                : kw == null || kw.isEmpty() || S0(g, "name_").contains(kw) || S0(g, "code_").contains(kw) || S0(g, "type_name_").contains(kw)
                || S0(g, "style_names_").contains(kw) || st.shopName(L(g, "shop_")).contains(kw))
                && (!r.bt("is_new_") || parseTime(S(g, "create_time_")) >= week)
                && (!r.bt("is_video_") || B(g, "is_video_"))
                && (!r.bt("is_being_") || L(g, "stock_") > 0)
                && tag(r.s("type_"), String.valueOf(L(g, "type_"))) && anyTag(r.s("style_"), S(g, "style_"))
                && anyTag(r.s("space_"), S(g, "space_")) && anyTag(r.s("call_"), S(g, "call_"))
                && (r.s("classify_") == null || r.s("classify_").isEmpty() || "0".equals(r.s("classify_")) || inCsv(S(g, "classify_"), r.s("classify_")))
                && D(g, "price_") >= plo && D(g, "price_") <= phi);
        l.sort(look != null ? Comparator.comparingInt((JsonObject g) -> far.get(L(g, "id_"))) : r.bt("is_hot_") ? HOT : NEWEST);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : l) out.add(st.goodsView(g, u));
        return out;
    }

    /** The picture uploaded to this stand-in at the address, or null. */
    private byte[] uploaded(Req r, String url) {
        String files = AccountApi.base(r) + "/files/";
        return url != null && url.startsWith(files) ? st.files.get(url.substring(files.length())) : null;
    }

    /** The mean grey of each of 8x8 cells of the picture; null when it is none or smaller than that. */
    private static int[] thumb(byte[] b) {
        BufferedImage img;
        try {
            img = b == null ? null : ImageIO.read(new ByteArrayInputStream(b));
        } catch (IOException e) {
            return null;
        }
        if (img == null || img.getWidth() < 8 || img.getHeight() < 8) return null;
        int w = img.getWidth(), h = img.getHeight();
        int[] t = new int[64], n = new int[64];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int p = img.getRGB(x, y), c = y * 8 / h * 8 + x * 8 / w;
                t[c] += ((p >> 16 & 255) + (p >> 8 & 255) + (p & 255)) / 3;
                n[c]++;
            }
        for (int i = 0; i < 64; i++) t[i] /= n[i];
        return t;
    }

    /** The mean grey difference between the thumbnail and the likest uploaded picture of goods g (MAX_VALUE without one). */
    private int distance(Req r, JsonObject g, int[] look) {
        int best = Integer.MAX_VALUE;
        for (JsonElement e : A(g, "goodsImgList")) {
            int[] t = thumb(uploaded(r, S0(e.getAsJsonObject(), "url_")));
            if (t == null) continue;
            int d = 0;
            for (int i = 0; i < 64; i++) d += Math.abs(t[i] - look[i]);
            best = Math.min(best, d / 64);
        }
        return best;
    }

    private static boolean tag(String want, String have) {
        return want == null || want.isEmpty() || inCsv(want, have);
    }

    private static boolean anyTag(String want, String haveCsv) {
        if (want == null || want.isEmpty()) return true;
        for (String w : want.split(",")) if (inCsv(haveCsv, w)) return true;
        return false;
    }

    private void history(long u, String key, int type) {
        if (u == 0) return;
        st.t("searchKeys").removeIf(k -> L(k, "user_") == u && I(k, "type_") == type && key.equals(S(k, "key_")));
        st.insert("searchKeys", o("user_", u, "key_", key, "type_", type, "search_time_", now(), "seq_", System.nanoTime()));
    }

    private JsonArray historyList(long u, int type) {
        List<JsonObject> l = st.where("searchKeys", k -> L(k, "user_") == u && I(k, "type_") == type);
        l.sort(Comparator.comparingLong((JsonObject k) -> L(k, "id_")).reversed());
        return arr(l.subList(0, Math.min(10, l.size())));
    }

    private JsonObject myBook(long u, long id) {
        JsonObject b = st.need("books", id, "拿货簿");
        if (L(b, "user_") != u) throw new StubServer.Fail("拿货簿不存在");
        return b;
    }

    private JsonObject myItem(long u, long id) {
        JsonObject i = st.need("bookItems", id, "拿货记录");
        myBook(u, L(i, "book_"));
        return i;
    }
}
