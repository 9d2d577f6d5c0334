// Part of the stand-in server (see StandInServer): the school's picture-book lending (the operator's
// library from seed.json, borrowing by a class's teacher for children whose book membership is
// paid, returns and losses, the pickup points near the user). A membership counts only once its order is paid,
// for its plan's months (seed.json "bookVipMenus").
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class Books {
    private Books() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("GET", "/api/rest/v4/book/class/{class}/vips", r -> {
            long classId = r.id(0);
            Squares.teach(s, r, classId);
            JSONArray a = new JSONArray();
            for (JSONObject c : s.children.values()) {
                if (c.optLong("classId") == classId && "approved".equals(s.joins.get(classId + "/" + c.getLong("id")))) {
                    long id = c.getLong("id");
                    JSONArray now = histories(s, id, true);
                    long end = expireTime(s, id);
                    a.put(new JSONObject().put("childId", id).put("childName", c.optString("displayName")).put("childPicture", c.optString("picture"))
                            .put("vipOpen", vip(s, id)).put("expireTime", end).put("expireTimeString", end == 0 ? "" : String.format(Locale.CHINA, "member until %tF", end))
                            .put("inviteed", invited(s, id)).put("borrowCount", now.length())
                            .put("maxBorrowCount", s.seed.optInt("maxBorrowCount", 1)).put("borrowBookHistories", now));
                }
            }
            return a;
        });
        s.on("POST", "/api/rest/v4/book/{child}/vip/invite", r -> {
            JSONObject c = classChild(s, r, r.id(0));
            if (!invited(s, r.id(0))) {
                s.add("bookinvite", new JSONObject().put("childId", c.getLong("id")).put("userId", r.uid));
            }
            return "ok";
        });
        s.on("GET", "/api/rest/v4/book/borrow", r -> {
            r.me();
            JSONArray a = new JSONArray(), books = s.seeded("libraryBooks");
            for (int i = 0; i < books.length(); i++) {
                if (books.getJSONObject(i).optString("isbn").equals(r.q.get("isbn"))) {
                    a.put(books.getJSONObject(i));
                }
            }
            return a;
        });
        s.on("PUT", "/api/rest/v4/book/{child}/borrow/{book}", r -> {
            JSONObject c = classChild(s, r, r.id(0));
            JSONObject book = null;
            JSONArray books = s.seeded("libraryBooks");
            for (int i = 0; i < books.length(); i++) {
                book = books.getJSONObject(i).optLong("bookId") == r.id(1) ? books.getJSONObject(i) : book;
            }
            if (book == null) {
                throw new Fail(404, 404, "book not found");
            }
            if (!vip(s, r.id(0))) {
                throw new Fail(403, 4001, "book membership not paid");
            }
            if (histories(s, r.id(0), true).length() >= s.seed.optInt("maxBorrowCount", 1)) {
                throw new Fail(400, 4002, "borrow limit reached");
            }
            return s.add("borrow", new JSONObject().put("bookId", r.id(1)).put("bookName", book.optString("title"))
                    .put("bookCover", book.optString("cover")).put("desp", book.optString("desp")).put("childId", c.getLong("id"))
                    .put("childName", c.optString("displayName")).put("childPicture", c.optString("picture")).put("status", "BORROWED")
                    .put("teacherId", r.uid));
        });
        s.on("PUT", "/api/rest/v4/book/{child}/return/{id}", r -> {
            classChild(s, r, r.id(0));
            return settle(s, r.id(1), r.id(0), "RETURNED");
        });
        s.on("PUT", "/api/rest/v4/book/lost/{id}", r -> {
            JSONObject h = s.find("borrow", r.id(0));
            classChild(s, r, h.optLong("childId"));
            return settle(s, r.id(0), h.optLong("childId"), "LOSED");
        });
        s.on("GET", "/api/rest/v4/book/{child}/history", r -> {
            JSONObject c = s.children.get(r.id(0));
            long uid = r.me().getLong("id");
            if (c == null || !s.families.get(r.id(0)).contains(uid)
                    && !s.teachers.getOrDefault(c.optLong("classId"), new HashSet<Long>()).contains(uid)) {
                throw new Fail(403, 403, "not allowed");
            }
            return histories(s, r.id(0), false);
        });
        s.on("GET", "/api/rest/v4/book/{school}/service", r -> {
            r.me();
            JSONArray chart = new JSONArray();
            for (JSONObject c : s.children.values()) {
                int n = 0;
                for (JSONObject h : s.list("borrow")) {
                    n += h.optLong("childId") == c.getLong("id") ? 1 : 0;
                }
                JSONObject clazz = s.classes.get(c.optLong("classId"));
                if (n > 0 && clazz != null && clazz.optLong("schoolId") == r.id(0)) {
                    chart.put(new JSONObject().put("childId", c.getLong("id")).put("name", c.optString("displayName"))
                            .put("picture", c.optString("picture")).put("borrowCount", n).put("classId", clazz.getLong("classId"))
                            .put("className", clazz.optString("className")));
                }
            }
            JSONObject school = s.schools.get(r.id(0)), service = s.seed.getJSONObject("bookService");
            return new JSONObject().put("pictureBookCount", s.seeded("libraryBooks").length())
                    .put("title", school == null ? "" : school.optString("name")).put("chart", chart).put("serviceNews", pickupPoints(s, r))
                    .put("btnName", service.getString("btnName")).put("btnUrl", r.url(service.getString("btnUrl")))
                    .put("ruleDespUrl", r.url(service.getString("ruleDespUrl")));
        });
    }

    /** The operator's pickup points within 20 km of the latitude and longitude sent, nearest first, their distance in km. */
    static JSONArray pickupPoints(StandInServer s, Req r) throws Exception {
        JSONObject here = new JSONObject().put("latitude", Double.parseDouble(r.q.getOrDefault("latitude", "0")))
                .put("longitude", Double.parseDouble(r.q.getOrDefault("longitude", "0")));
        List<JSONObject> l = new ArrayList<>();
        JSONArray all = s.seeded("bookPickupPoints");
        for (int i = 0; i < all.length(); i++) {
            double m = School.distance(all.getJSONObject(i), here);
            if (m <= 20000) {
                l.add(new JSONObject(all.getJSONObject(i), new String[]{"title", "desp", "subtitle", "pictureList"}).put("metres", m)
                        .put("distance", String.format(Locale.ROOT, "%.1f", m / 1000)));
            }
        }
        Collections.sort(l, (a, b) -> Double.compare(a.optDouble("metres"), b.optDouble("metres")));
        return StandInServer.arr(l);
    }

    /** A child in a class the user teaches. */
    static JSONObject classChild(StandInServer s, Req r, long childId) throws Exception {
        JSONObject c = s.children.get(childId);
        if (c == null) {
            throw new Fail(404, 404, "child not found");
        }
        if (!s.teachers.getOrDefault(c.optLong("classId"), new HashSet<Long>()).contains(r.me().getLong("id"))) {
            throw new Fail(403, 403, "not the child's teacher");
        }
        return c;
    }

    static boolean vip(StandInServer s, long childId) throws Exception {
        return expireTime(s, childId) > System.currentTimeMillis();
    }

    /** The end of the child's book membership (0: never paid): each paid order adds its plan's months from its payment, or from the end of the one before. */
    static long expireTime(StandInServer s, long childId) throws Exception {
        long end = 0;
        for (JSONObject o : s.list("order")) {
            if (o.optLong("bookVipChildId") == childId && o.optBoolean("paid")) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(Math.max(end, o.optLong("updateTime")));
                c.add(Calendar.MONTH, s.seededById("bookVipMenus", o.optLong("productId")).optInt("months"));
                end = c.getTimeInMillis();
            }
        }
        return end;
    }

    static boolean invited(StandInServer s, long childId) throws Exception {
        for (JSONObject i : s.list("bookinvite")) {
            if (i.optLong("childId") == childId) {
                return true;
            }
        }
        return false;
    }

    static JSONArray histories(StandInServer s, long childId, boolean borrowedOnly) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject h : s.list("borrow")) {
            if (h.optLong("childId") == childId && (!borrowedOnly || "BORROWED".equals(h.optString("status")))) {
                a.put(h);
            }
        }
        return a;
    }

    static Object settle(StandInServer s, long id, long childId, String status) throws Exception {
        JSONObject h = s.find("borrow", id);
        if (h.optLong("childId") != childId || !"BORROWED".equals(h.optString("status"))) {
            throw new Fail(400, 1011, "not borrowed");
        }
        Areas.touch(h.put("status", status));
        return "ok";
    }
}
