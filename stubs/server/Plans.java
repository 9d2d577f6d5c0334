// Part of the stand-in server (see StandInServer): reading plans. The operator's plans and tags come
// from seed.json; a user joins a plan for a child (a paid plan waits for its order to be paid), the
// server keeps the user's plans and the children's shows posted for a plan's books.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class Plans {
    private Plans() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("POST", "/rest/read/plan/temp/create", r -> {
            JSONObject book = s.seededById("books", r.json().optLong("bookId"));
            JSONObject plan = s.add("tempplan", new JSONObject().put("title", book.optString("title")).put("cover", book.optString("cover"))
                    .put("books", new JSONArray().put(book.getLong("id"))).put("userId", r.me().getLong("id")));
            return detail(s, r, plan);
        });
        // a child's show for a book of a joined plan, shown on the plan's pages
        s.on("GET", "/rest/read/plan/show/init/{plan}", r -> showPage(s, r, "planId", r.id(0), null));
        s.on("POST", "/rest/read/plan/show/more/{plan}/{tab}", r -> showPage(s, r, "planId", r.id(0), r.json()));
        s.on("POST", "/rest/read/plan/show/page/more/{book}", r -> Reading.bookPage(s, r, r.id(0), r.json()));
    }

    /** Finished plan shows of a plan or a book, newest first, by the offset the app hands back. */
    static JSONObject showPage(StandInServer s, Req r, String key, long id, JSONObject off) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject rec : s.list("show")) {
            if (rec.optLong(key) == id && rec.optInt("status") == 0 && rec.has("planId")) {
                l.add(rec);
            }
        }
        long score = off == null || off.optJSONObject("offsets") == null ? 0 : off.getJSONObject("offsets").optLong("score");
        JSONArray items = Squares.feed(s, r, l, score, off == null ? 3 : off.optInt("direction", 3));
        long tail = items.length() > 0 ? items.getJSONObject(items.length() - 1).getLong("score") : score;
        return new JSONObject().put("entities", items).put("tabs", new JSONArray())
                .put("offsetHead", new JSONObject().put("direction", 3).put("offsets", new JSONObject().put("score", 0)))
                .put("offsetTail", new JSONObject().put("direction", 1).put("offsets", new JSONObject().put("score", tail)));
    }

    static void leafIds(JSONArray leaves, Set<Long> ids) throws Exception {
        for (int i = 0; leaves != null && i < leaves.length(); i++) {
            JSONObject l = leaves.getJSONObject(i);
            if (l.optJSONObject("root") != null) {
                ids.add(l.getJSONObject("root").optLong("id"));
            }
            leafIds(l.optJSONArray("leaves"), ids);
        }
    }

    /** The user's joined plan, counted only once a paid plan's order is paid. */
    static JSONObject userPlan(StandInServer s, long uid, long planId) throws Exception {
        for (JSONObject up : s.list("userplan")) {
            if (up.optLong("userId") == uid && up.optLong("planId") == planId) {
                return up;
            }
        }
        return null;
    }

    static boolean attended(StandInServer s, long uid, JSONObject plan) throws Exception {
        JSONObject up = userPlan(s, uid, plan.optLong("id"));
        if (up == null) {
            return false;
        }
        boolean paid = plan.optDouble("price", 0) <= 0;
        for (JSONObject o : s.list("order")) {
            paid |= o.optLong("userPlanId") == up.getLong("id") && o.optBoolean("paid");
        }
        return paid;
    }

    static JSONObject plans(StandInServer s, Req r, Set<Long> tags) throws Exception {
        long uid = r.me().getLong("id");
        JSONArray all = s.seeded("readPlans"), a = new JSONArray();
        int offset = (int) r.num("offset", 0), i = offset;
        for (; i < all.length() && a.length() < 20; i++) {
            JSONObject p = all.getJSONObject(i);
            JSONArray pt = p.optJSONArray("tags");
            boolean match = tags == null || tags.isEmpty();
            for (int k = 0; !match && pt != null && k < pt.length(); k++) {
                match = tags.contains(pt.getJSONObject(k).optLong("id"));
            }
            if (match) {
                a.put(dto(s, uid, p));
            }
        }
        return new JSONObject().put("plans", a).put("tags", s.seeded("readTags")).put("offset", i);
    }

    static JSONObject dto(StandInServer s, long uid, JSONObject p) throws Exception {
        JSONObject up = userPlan(s, uid, p.optLong("id"));
        return new JSONObject(p, new String[]{"id", "title", "desp", "cover", "tags", "type", "layout"}).put("attended", attended(s, uid, p))
                .put("userPlanId", up == null ? 0 : up.getLong("id"));
    }

    static JSONObject detail(StandInServer s, Req r, JSONObject plan) throws Exception {
        long uid = r.me().getLong("id");
        JSONArray ids = plan.optJSONArray("books"), books = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject b = s.seededById("books", ids.getLong(i));
            books.put(new JSONObject().put("id", b.getLong("id")).put("title", b.optString("title")).put("picture", b.optString("cover"))
                    .put("desp", b.optString("author")).put("route", "wawa://pictureBook/" + b.getLong("id")));
        }
        return dto(s, uid, plan).put("total", String.valueOf(books.length())).put("canChangeBook", false)
                .put("bookList", new JSONArray().put(new JSONObject().put("planId", plan.getLong("id")).put("title", plan.optString("title"))
                        .put("books", books)));
    }
}
