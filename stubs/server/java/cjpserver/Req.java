// Stand-in for the app's backend server (not available here), in stubs/server: request parameters, caller and paging.
package cjpserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** One call: its parameters (path, form, query), the caller from elrolor_token, the message to answer with. */
class Req {
    final Store st;
    final HttpExchange ex;
    final String path;
    final Map<String, String> pp, form, query;
    /** Success message (many callers toast it). */
    String msg = "操作成功";

    Req(StubServer srv, HttpExchange ex, String path, Map<String, String> pp, byte[] body, String ctype) {
        this.st = srv.st;
        this.ex = ex;
        this.path = path;
        this.pp = pp;
        this.query = StubServer.parseForm(ex.getRequestURI().getRawQuery());
        this.form = StubServer.parseForm(new String(body, StandardCharsets.UTF_8));
    }

    String s(String k) {
        if (pp.containsKey(k)) return pp.get(k);
        if (form.containsKey(k)) return form.get(k);
        return query.get(k);
    }

    boolean has(String k) {
        return s(k) != null;
    }

    /** Non-empty string or a business error. */
    String req(String k, String what) {
        String v = s(k);
        if (v == null || v.trim().isEmpty()) throw new StubServer.Fail("请填写" + what);
        return v.trim();
    }

    Long lo(String k) {
        String v = s(k);
        if (v == null || v.trim().isEmpty() || "null".equals(v)) return null;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return (long) Double.parseDouble(v.trim());
        }
    }

    long l(String k) {
        Long v = lo(k);
        return v == null ? 0 : v;
    }

    int i(String k) {
        return (int) Math.min(Integer.MAX_VALUE, l(k));
    }

    Integer io(String k) {
        Long v = lo(k);
        return v == null ? null : (int) Math.min(Integer.MAX_VALUE, v);
    }

    double d(String k) {
        String v = s(k);
        return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
    }

    Double dOpt(String k) {
        String v = s(k);
        return v == null || v.trim().isEmpty() ? null : Double.parseDouble(v.trim());
    }

    Boolean b(String k) {
        String v = s(k);
        return v == null || v.isEmpty() ? null : Boolean.valueOf(v.trim());
    }

    boolean bt(String k) {
        return Boolean.TRUE.equals(b(k));
    }

    /** A JSON text parameter (goodsJson, orderJson, ...). */
    JsonElement json(String k) {
        String v = s(k);
        if (v == null || v.trim().isEmpty()) throw new StubServer.Fail("参数" + k + "为空");
        try {
            return JsonParser.parseString(v);
        } catch (Exception e) {
            throw new StubServer.Fail("参数" + k + "格式错误");
        }
    }

    JsonArray jsonArr(String k) {
        String v = s(k);
        if (v == null || v.trim().isEmpty()) return new JsonArray();
        try {
            JsonElement e = JsonParser.parseString(v);
            if (e.isJsonArray()) return e.getAsJsonArray();
            JsonArray a = new JsonArray();
            a.add(e);
            return a;
        } catch (Exception e) {
            JsonArray a = new JsonArray();
            for (String p : v.split(",")) if (!p.trim().isEmpty()) a.add(p.trim());
            return a;
        }
    }

    // ---------------------------------------------------------------- caller

    String token() {
        return ex.getRequestHeaders().getFirst("elrolor_token");
    }

    /** The caller's user id; without a valid access token the call is rejected with 401 and a code header. */
    long uid() {
        String t = token();
        if (t == null || t.isEmpty()) throw new StubServer.Denied(401, "0");
        JsonObject c = StubServer.verify(t);
        if (c == null) throw new StubServer.Denied(401, "1");
        if (c.has("typ") && "refresh".equals(c.get("typ").getAsString())) throw new StubServer.Denied(401, "2");
        long start = c.get("startTime").getAsLong();
        long exp = c.get("expires_in").getAsLong();
        if (st.replaced.contains(t)) throw new StubServer.Denied(401, "3");
        if (start + exp * 1000 < System.currentTimeMillis() || st.revoked.contains(t)) throw new StubServer.Denied(401, "5");
        long id = c.get("uid").getAsLong();
        if (st.byId("users", id) == null) throw new StubServer.Denied(401, "0");
        return id;
    }

    /** The caller's id, or 0 for an anonymous (or badly authenticated) call on a browse endpoint. */
    long uidOpt() {
        try {
            return uid();
        } catch (StubServer.Denied d) {
            return 0;
        }
    }

    JsonObject user() {
        return st.byId("users", uid());
    }

    /** The caller's current shop; the caller must still be its keeper or manager (else 401 code 7). */
    long shop() {
        long u = uid();
        long s = Store.L(st.byId("users", u), "shop_id_");
        if (s == 0) throw new StubServer.Fail("您还没有店铺");
        if (st.authority(u, s) == null) throw new StubServer.Denied(401, st.byId("shops", s) == null ? "8" : "7");
        return s;
    }

    /** Checks that the caller manages shop s (keeper or manager). */
    long shop(long s) {
        long u = uid();
        if (st.byId("shops", s) == null) throw new StubServer.Fail("店铺不存在");
        if (st.authority(u, s) == null) throw new StubServer.Denied(401, "7");
        return s;
    }

    // ---------------------------------------------------------------- paging

    long currentPage() {
        long p = l("currentPage");
        return p < 1 ? 1 : p;
    }

    long showCount() {
        long c = l("showCount");
        return c < 1 ? 10 : c;
    }

    /** {currentPage, showCount, totalPage, totalResult, pdList} for rows (already filtered and ordered). */
    JsonObject page(List<JsonObject> rows) {
        long cur = currentPage(), size = showCount();
        long total = rows.size();
        long from = (cur - 1) * size;
        JsonArray a = new JsonArray();
        for (long i = from; i < total && i < from + size; i++) a.add(rows.get((int) i));
        JsonObject o = new JsonObject();
        o.addProperty("currentPage", cur);
        o.addProperty("showCount", (int) Math.min(size, Integer.MAX_VALUE));
        o.addProperty("totalPage", (total + size - 1) / size);
        o.addProperty("totalResult", total);
        o.add("pdList", a);
        return o;
    }
}
