// Part of the stand-in server (see StandInServer): class course schedules and weekly tasks, school
// food menus, the reading portal's further pages, favourites and play info, topic groups and
// live-cast viewing time; answered from what the app stored and from seed.json. Paid items give no
// play address and bought time counts only once their order is paid.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class Reading {
    private Reading() {
    }

    static void routes(StandInServer s) throws Exception {
        // weekly tasks: created as a draft, pictures added, then completed
        s.on("POST", "/rest/classsquare/weeklytask/create/{class}", r -> {
            long classId = r.id(0);
            Squares.teach(s, r, classId);
            JSONObject j = r.json(), u = r.me();
            if (j.optString("title").trim().isEmpty()) {
                throw new Fail(400, 1011, "task needs a title");
            }
            return String.valueOf(s.add("weeklytask", new JSONObject().put("classId", classId).put("title", j.getString("title"))
                    .put("content", j.optString("content")).put("senderId", r.uid).put("senderName", u.optString("displayName"))
                    .put("senderPicture", u.optString("picture")).put("attachs", new JSONArray()).put("replys", new JSONArray())
                    .put("done", false)).getLong("id"));
        });
        s.on("POST", "/rest/classsquare/weeklytask/picture/create/{id}", r -> Squares.attach(s, r, Squares.own(s, r, "weeklytask", r.id(0))));
        s.on("PUT", "/rest/classsquare/weeklytask/update/{id}", r -> {
            JSONObject t = Squares.own(s, r, "weeklytask", r.id(0));
            JSONObject j = r.json();
            for (String k : new String[]{"title", "content"}) {
                if (j.has(k)) {
                    t.put(k, j.getString(k));
                }
            }
            Areas.touch(t);
            return "ok";
        });
        s.on("GET", "/rest/classsquare/weeklytask/detail/{id}", r -> {
            JSONObject t = s.find("weeklytask", r.id(0));
            if (!s.classMembers(t.optLong("classId")).contains(r.me().getLong("id"))) {
                throw new Fail(403, 403, "not in class");
            }
            JSONArray replys = new JSONArray(), all = t.getJSONArray("replys");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optBoolean("done")) {
                    replys.put(all.getJSONObject(i));
                }
            }
            return new JSONObject(t, new String[]{"id", "senderId", "updateTime", "senderName", "senderPicture", "attachs", "title", "content"})
                    .put("replys", replys).put("canOpt", t.optLong("senderId") == r.uid);
        });
        s.on("POST", "/rest/classsquare/weeklytask/reply/picture/create/{id}", r -> Squares.attach(s, r, taskReply(s, r)));
        s.on("POST", "/rest/classsquare/weeklytask/reply/complete/{id}", r -> {
            JSONObject rp = taskReply(s, r).put("done", true);
            return new JSONObject(rp, new String[]{"id", "senderIcon", "senderName", "updateTime", "content", "attachs", "senderId"});
        });
        s.on("POST", "/rest/classsquare/weeklytask/reply/delete/{id}", r -> Squares.unreply(s, r, "weeklytask", "replys"));
        // course schedules, one a class and week; course names: the operator's and the class's own
        s.on("POST", "/rest/classsquare/course/update", r -> {
            JSONObject j = new JSONObject(String.valueOf(r.part("classCourseRequest")));
            long classId = j.optLong("classId");
            Squares.teach(s, r, classId);
            JSONObject c = schedule(s, classId, week(System.currentTimeMillis()));
            if (c == null) {
                c = s.add("course", new JSONObject().put("classId", classId).put("week", week(System.currentTimeMillis())).put("pictureUrl", ""));
            }
            String pic = s.keepFile(r, r.parts().get("attachBytes"));
            c.put("type", j.optInt("type")).put("classWeekCourse", j.optJSONArray("classWeekCourse") == null ? new JSONArray()
                    : j.getJSONArray("classWeekCourse")).put("pictureUrl", pic == null ? c.optString("pictureUrl") : pic);
            Areas.touch(c);
            return "ok";
        });
        s.on("GET", "/rest/classsquare/course/{class}", r -> {
            long classId = r.id(0), week = week(r.num("weekTime", System.currentTimeMillis()));
            if (!s.classMembers(classId).contains(r.me().getLong("id"))) {
                throw new Fail(403, 403, "not in class " + classId);
            }
            JSONObject c = schedule(s, classId, week);
            JSONObject last = schedule(s, classId, week - 7 * 86400000L);
            JSONObject d = c == null ? new JSONObject().put("type", 0).put("classWeekCourse", new JSONArray())
                    : new JSONObject(c, new String[]{"type", "pictureUrl", "classWeekCourse"}).put("scheduleId", c.getLong("id"));
            if (c == null && last != null) {
                d.put("copyLastWeekCourse", true).put("scheduleId", last.getLong("id"));
            }
            JSONArray tasks = new JSONArray();
            for (JSONObject t : s.list("weeklytask")) {
                if (t.optLong("classId") == classId && t.optBoolean("done") && week(t.getLong("createTime")) == week) {
                    tasks.put(new JSONObject(t, new String[]{"id", "updateTime", "title", "content", "attachs"})
                            .put("replyCount", t.getJSONArray("replys").length()));
                }
            }
            return d.put("weekTasks", tasks);
        });
        s.on("GET", "/rest/classsquare/course/copy/{id}", r -> {
            JSONObject from = s.find("course", r.id(0));
            long classId = from.optLong("classId"), week = week(System.currentTimeMillis());
            Squares.teach(s, r, classId);
            if (schedule(s, classId, week) != null) {
                throw new Fail(400, 1011, "this week has a schedule");
            }
            JSONObject c = s.add("course", new JSONObject(from, new String[]{"classId", "type", "pictureUrl", "classWeekCourse"})
                    .put("week", week));
            return new JSONObject(c, new String[]{"type", "pictureUrl", "classWeekCourse"}).put("scheduleId", c.getLong("id"))
                    .put("weekTasks", new JSONArray());
        });
        s.on("GET", "/rest/classsquare/course/contents/{class}", r -> {
            r.me();
            JSONArray a = new JSONArray(s.seeded("courseNames").toString());
            for (JSONObject n : s.list("coursename")) {
                if (n.optLong("classId") == r.id(0)) {
                    a.put(new JSONObject(n, new String[]{"id", "name", "type"}));
                }
            }
            return a;
        });
        s.on("POST", "/rest/classsquare/course/contents/add", r -> {
            JSONObject j = r.json();
            Squares.teach(s, r, j.optLong("classId"));
            if (j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "empty course name");
            }
            // type 1 is an official course (the seed's), which the app keeps from deletion; a teacher's own is 0
            JSONObject n = s.add("coursename", new JSONObject().put("classId", j.optLong("classId")).put("name", j.getString("content"))
                    .put("type", 0).put("senderId", r.uid));
            return new JSONObject(n, new String[]{"id", "name", "type"});
        });
        s.on("POST", "/rest/classsquare/course/contents/delete/{id}", r -> {
            s.list("coursename").remove(Squares.own(s, r, "coursename", r.id(0)));
            return "ok";
        });
        // school food menus
        s.on("POST", "/rest/classsquare/foodmenu/add/v51/{school}", r -> {
            JSONObject u = r.me();
            long schoolId = r.id(0);
            if (u.optLong("schoolId") != schoolId || u.optInt("userType") != StandInServer.TEACHER) {
                throw new Fail(403, 403, "not a teacher of school " + schoolId);
            }
            JSONObject j = r.json();
            return String.valueOf(s.add("food", new JSONObject().put("schoolId", schoolId).put("type", j.optInt("type"))
                    .put("content", j.optString("content")).put("schoolFoodWeekItems", weekItems(j))
                    .put("senderId", r.uid).put("senderName", u.optString("displayName")).put("senderPicture", u.optString("picture"))
                    .put("attachs", new JSONArray()).put("done", false)).getLong("id"));
        });
        s.on("POST", "/rest/classsquare/foodmenu/upload/attach/v51/{id}", r -> Squares.attach(s, r, Squares.own(s, r, "food", r.id(0))));
        s.on("POST", "/rest/classsquare/foodmenu/update/v51/{id}", r -> {
            JSONObject f = Squares.own(s, r, "food", r.id(0));
            JSONObject j = r.json();
            f.put("type", j.optInt("type", f.optInt("type"))).put("content", j.optString("content", f.optString("content")));
            if (j.has("schoolFoodWeekItems") || j.has("schoolFoodMenu")) {
                f.put("schoolFoodWeekItems", weekItems(j));
            }
            JSONArray rm = j.optJSONArray("rmAttachIds");
            if (rm != null) {
                Squares.dropAttachs(f, rm.join(","));
            }
            Areas.touch(f);
            return "ok";
        });
        s.on("GET", "/rest/classsquare/foodmenu/complete/v51/{id}", r -> {
            Areas.touch(Squares.own(s, r, "food", r.id(0)).put("done", true));
            return "ok";
        });
        s.on("GET", "/rest/classsquare/foodmenu/list/v51/{school}", r -> {
            r.me();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject f : s.list("food")) {
                if (f.optBoolean("done") && f.optLong("schoolId") == r.id(0)) {
                    l.add(food(f));
                }
            }
            return Squares.offsetPage(r, l, "id", "senderId", "senderName", "senderPicture", "schoolId", "type", "content",
                    "schoolFoodWeekItems", "attaches", "updateTime");
        });
        s.on("GET", "/rest/classsquare/foodmenu/get/v51/{id}", r -> {
            r.me();
            return food(s.find("food", r.id(0)));
        });
        // reading portal: further pages, a page item's next batch, favourites, play info
        s.open("GET", "/rest/read/portal/more", r -> {
            JSONArray items = portalItems(s), a = new JSONArray();
            for (int i = (int) r.num("offset", 0); i < items.length() && a.length() < 10; i++) {
                a.put(items.getJSONObject(i));
            }
            return a;
        });
        s.open("GET", "/rest/read/portal/refresh/{item}", r -> {
            JSONArray items = portalItems(s);
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).optLong("id") == r.id(0)) {
                    JSONArray units = items.getJSONObject(i).optJSONArray("units"), a = new JSONArray();
                    int n = units == null ? 0 : units.length();
                    for (int k = 0; k < Math.min(n, r.num("count", n)); k++) {
                        a.put(units.getJSONObject((int) ((r.num("offset", 0) + k) % n)));
                    }
                    return a;
                }
            }
            throw new Fail(404, 404, "page item not found");
        });
        s.on("POST", "/rest/ugcengin/favourite/save", r -> {
            JSONObject j = r.json();
            Members.target(s, j.optLong("favouriteId"));
            dropFavourite(s, r.me().getLong("id"), j.optLong("favouriteId"), j.optInt("favouriteType"));
            s.add("favourite", new JSONObject().put("userId", r.uid).put("favouriteId", j.optLong("favouriteId"))
                    .put("favouriteType", j.optInt("favouriteType")));
            return "ok";
        });
        s.on("POST", "/rest/ugcengin/favourite/delete", r -> {
            JSONObject j = r.json();
            if (!dropFavourite(s, r.me().getLong("id"), j.optLong("favouriteId"), j.optInt("favouriteType"))) {
                throw new Fail(404, 404, "not a favourite");
            }
            return "ok";
        });
        // the user's reading shelf: the items favoured, and the lists, paged after the last list's id
        s.on("GET", "/rest/read/item/favourite/mine", r -> new JSONObject().put("title", s.seed.optJSONObject("portal") == null ? ""
                : s.seed.getJSONObject("portal").optString("name")).put("items", favourites(s, r)).put("categories", shelfLists(s, r, 0)));
        s.on("GET", "/rest/read/item/favourite/mine/more", r -> shelfLists(s, r, r.num("offset", 0)));
        s.on("GET", "/rest/read/item/playinfo/{type}/{id}", r -> playInfo(s, r, s.seededById("books", r.id(1))));
        // a reading item's page: the operator's book, its comments and likes
        s.on("POST", "/rest/read/item/reply/like/{type}/{id}", r -> {
            s.seededById("books", r.id(1));
            JSONArray likes = itemState(s, r.p[0], r.id(1)).getJSONArray("likes");
            for (int i = 0; i < likes.length(); i++) {
                if (likes.getLong(i) == r.me().getLong("id")) {
                    return String.valueOf(likes.length());
                }
            }
            return String.valueOf(likes.put(r.uid).length());
        });
        // live-cast viewing time: bought with orders that stay unpaid until the payment is confirmed
        s.on("GET", "/rest/live/cast/recharge/v50", r -> {
            r.me();
            return new JSONObject().put("rechargeItems", s.seeded("rechargeItems")).put("desp", s.seed.optString("rechargeDesp"));
        });
        s.on("POST", "/rest/live/cast/recharge/pay/v50", r -> {
            JSONObject j = r.json();
            JSONObject item = s.seededById("rechargeItems", j.optLong("rechargeItemId"));
            return payCall(s.add("order", new JSONObject().put("userId", r.me().getLong("id")).put("rechargeItemId", item.getLong("id"))
                    .put("minutes", item.optInt("minutes")).put("price", item.optDouble("price"))
                    .put("paymentPlatform", j.optString("paymentPlatform")).put("status", 0).put("paid", false))).toString();
        });
        // a gift to a broadcast that takes gifts: a free one is given at once (status 1), a paid one waits for its payment
        s.on("POST", "/rest/live/cast/gift/v50/{id}", r -> {
            JSONObject j = r.json();
            if (!ClassGroup.live(s, r, r.id(0)).optBoolean("sendGift")) {
                throw new Fail(400, 1011, "this broadcast takes no gifts");
            }
            boolean free = !ClassGroup.gift(s, j.optLong("giftId")).optBoolean("needpay");
            JSONObject o = s.add("order", new JSONObject().put("userId", r.me().getLong("id")).put("liveCastId", r.id(0)).put("giftId", j.optLong("giftId"))
                    .put("count", Math.max(1, j.optInt("payGiftCount"))).put("paymentPlatform", j.optString("paymentPlatform"))
                    .put("status", free ? 1 : 0).put("paid", free));
            return free ? new JSONObject().put("status", 1) : new JSONObject().put("status", 2).put("payUrl", payCall(o).toString());
        });
        s.on("POST", "/rest/live/cast/account/duration/v50/{id}", r -> {
            JSONObject w = null;
            for (JSONObject o : s.list("watch")) {
                w = o.optLong("userId") == r.me().getLong("id") && o.optLong("liveCastId") == r.id(0) ? o : w;
            }
            long now = System.currentTimeMillis();
            if (w == null) {
                s.add("watch", new JSONObject().put("userId", r.uid).put("liveCastId", r.id(0)).put("since", now).put("minutes", 0));
            } else {
                w.put("minutes", w.optInt("minutes") + (int) ((now - w.getLong("since")) / 60000)).put("since", now - (now - w.getLong("since")) % 60000);
            }
            return account(s, r);
        });
        s.on("GET", "/rest/live/cast/account/v50/{id}", r -> account(s, r));
        // topic groups: the operator's groups from the seed, joined per user
        s.on("GET", "/rest/topic/group/recom/v50", r -> {
            JSONArray recom = new JSONArray(), joined = new JSONArray(), all = s.seeded("groups");
            for (int i = 0; i < all.length(); i++) {
                (joined(s, r.me().getLong("id"), all.getJSONObject(i).getLong("id")) ? joined : recom).put(all.getJSONObject(i));
            }
            return new JSONObject().put("recomGroups", recom).put("joinedGroups", joined);
        });
        s.on("POST", "/rest/topic/group/detail/v50", r -> group(s, r, r.json().optLong("groupId")));
        s.on("GET", "/rest/topic/group/join/v50/{id}", r -> {
            s.seededById("groups", r.id(0));
            if (!joined(s, r.me().getLong("id"), r.id(0))) {
                s.add("groupjoin", new JSONObject().put("userId", r.uid).put("groupId", r.id(0)));
            }
            return "ok";
        });
        s.on("POST", "/rest/topic/group/leave/v50/{id}", r -> {
            for (JSONObject j : s.list("groupjoin")) {
                if (j.optLong("userId") == r.me().getLong("id") && j.optLong("groupId") == r.id(0)) {
                    s.list("groupjoin").remove(j);
                    return "ok";
                }
            }
            throw new Fail(404, 404, "not in group");
        });
        s.on("GET", "/rest/topic/group/start/list/v50", r -> {
            JSONArray a = new JSONArray(), all = s.seeded("groups");
            for (int i = 0; i < all.length(); i++) {
                if (joined(s, r.me().getLong("id"), all.getJSONObject(i).getLong("id"))) {
                    a.put(group(s, r, all.getJSONObject(i).getLong("id")));
                }
            }
            return a;
        });
    }

    /** The start of the week (Monday) holding time t. */
    static long week(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static JSONObject schedule(StandInServer s, long classId, long week) throws Exception {
        for (JSONObject c : s.list("course")) {
            if (c.optLong("classId") == classId && c.optLong("week") == week) {
                return c;
            }
        }
        return null;
    }

    /** An operator item's play addresses; paid items only for users whose order is paid, share-to-unlock items once the user shared them. */
    static JSONObject playInfo(StandInServer s, Req r, JSONObject book) throws Exception {
        long uid = r.me().getLong("id");
        boolean paid = book.optInt("price") <= 0 && !book.optBoolean("vip"), share = ReadingJobs.shareLocked(s, uid, book);
        for (JSONObject o : s.list("order")) {
            paid |= o.optLong("userId") == uid && o.optLong("itemId") == book.getLong("id") && o.optBoolean("paid");
        }
        paid &= !share;
        JSONObject p = new JSONObject().put("feeStatus", paid ? 0 : share ? 3 : 1);
        return paid ? p.put("playUrl", book.optString("playUrl")).put("startUrl", book.optString("startUrl"))
                .put("endUrl", book.optString("endUrl")) : p;
    }

    /** The users' likes, comments and reads of one operator item. */
    static JSONObject itemState(StandInServer s, String type, long id) throws Exception {
        for (JSONObject o : s.list("readitem")) {
            if (o.optString("type").equals(type) && o.optLong("itemId") == id) {
                return o;
            }
        }
        return s.add("readitem", new JSONObject().put("type", type).put("itemId", id).put("likes", new JSONArray()).put("replies", new JSONArray()));
    }

    /** The user's live-cast time: paid minutes less the minutes watched. */
    static JSONObject account(StandInServer s, Req r) throws Exception {
        JSONObject u = r.me();
        int minutes = 0;
        for (JSONObject o : s.list("order")) {
            minutes += o.optLong("userId") == r.uid && o.optBoolean("paid") ? o.optInt("minutes") : 0;
        }
        for (JSONObject w : s.list("watch")) {
            minutes -= w.optLong("userId") == r.uid ? w.optInt("minutes") : 0;
        }
        return new JSONObject().put("liveCastUser", new JSONObject().put("userId", r.uid).put("userName", u.optString("displayName"))
                .put("userPicture", u.optString("picture"))).put("canWatched", minutes > 0).put("timeLeft", String.valueOf(Math.max(0, minutes)));
    }

    /** The app's call to the payment stand-in for an order (WeChat Pay for TENPAY, else Alipay). */
    static JSONObject payCall(JSONObject order) throws Exception {
        return new JSONObject().put("action", "TENPAY".equals(order.optString("paymentPlatform")) ? "payment_weixin" : "payment")
                .put("content", order.toString()).put("order", String.valueOf(order.getLong("id")));
    }

    static JSONObject taskReply(StandInServer s, Req r) throws Exception {
        for (JSONObject t : s.list("weeklytask")) {
            JSONArray a = t.getJSONArray("replys");
            for (int i = 0; i < a.length(); i++) {
                if (a.getJSONObject(i).getLong("id") == r.id(0)) {
                    if (a.getJSONObject(i).getLong("senderId") != r.me().getLong("id")) {
                        throw new Fail(403, 403, "not your reply");
                    }
                    Areas.touch(t);
                    return a.getJSONObject(i);
                }
            }
        }
        throw new Fail(404, 404, "reply not found");
    }

    static JSONArray weekItems(JSONObject j) throws Exception {
        JSONArray a = j.optJSONArray("schoolFoodWeekItems");
        return a != null ? a : j.optJSONArray("schoolFoodMenu") != null ? j.getJSONArray("schoolFoodMenu") : new JSONArray();
    }

    static JSONObject food(JSONObject f) throws Exception {
        return new JSONObject(f.toString()).put("attaches", f.getJSONArray("attachs"));
    }

    static JSONArray portalItems(StandInServer s) throws Exception {
        JSONObject p = s.seed.optJSONObject("portal");
        return p == null || p.optJSONArray("items") == null ? new JSONArray() : p.getJSONArray("items");
    }

    /** A reading unit of the portal by id; 404 when the operator has none. */
    static JSONObject unit(StandInServer s, long id) throws Exception {
        JSONArray items = portalItems(s);
        for (int i = 0; i < items.length(); i++) {
            JSONArray units = items.getJSONObject(i).optJSONArray("units");
            for (int k = 0; units != null && k < units.length(); k++) {
                if (units.getJSONObject(k).optLong("id") == id) {
                    return units.getJSONObject(k);
                }
            }
        }
        throw new Fail(404, 404, "item " + id + " not found");
    }

    static boolean dropFavourite(StandInServer s, long uid, long id, int type) throws Exception {
        for (JSONObject f : s.list("favourite")) {
            if (f.optLong("userId") == uid && f.optLong("favouriteId") == id && f.optInt("favouriteType") == type) {
                return s.list("favourite").remove(f);
            }
        }
        return false;
    }

    /** The operator's items the user favoured (on an item's page), newest first. */
    static JSONArray favourites(StandInServer s, Req r) throws Exception {
        long uid = r.me().getLong("id");
        JSONArray a = new JSONArray();
        List<JSONObject> l = s.list("favourite");
        for (int i = l.size() - 1; i >= 0; i--) {
            JSONObject f = l.get(i);
            if (f.optLong("userId") == uid && f.has("itemType")) {
                a.put(ReadingJobs.unit(s.seededById("books", f.optLong("favouriteId")), f.getString("itemType")));
            }
        }
        return a;
    }

    /** The lists the user put on the shelf, newest first, 20 after the one with the given id (0: from the first). */
    static JSONArray shelfLists(StandInServer s, Req r, long after) throws Exception {
        long uid = r.me().getLong("id");
        JSONArray a = new JSONArray();
        List<JSONObject> l = s.list("categoryfavourite");
        boolean past = after == 0;
        for (int i = l.size() - 1; i >= 0 && a.length() < 20; i--) {
            JSONObject f = l.get(i);
            if (f.optLong("userId") == uid) {
                if (past) {
                    JSONObject item = ReadingJobs.pageItem(s, f.optLong("categoryId"));
                    a.put(new JSONObject().put("id", item.getLong("id")).put("title", item.optString("name")).put("cover", item.optString("cover"))
                            .put("route", "wawa://readbook/" + item.getLong("id") + "/list"));
                }
                past |= f.optLong("categoryId") == after;
            }
        }
        return a;
    }

    static boolean joined(StandInServer s, long uid, long groupId) throws Exception {
        for (JSONObject j : s.list("groupjoin")) {
            if (j.optLong("userId") == uid && j.optLong("groupId") == groupId) {
                return true;
            }
        }
        return false;
    }

    static JSONObject group(StandInServer s, Req r, long id) throws Exception {
        JSONObject g = s.seededById("groups", id);
        long uid = r.me().getLong("id"), today = School.day(System.currentTimeMillis());
        int users = 0, topics = 0, todayTopics = 0;
        for (JSONObject j : s.list("groupjoin")) {
            users += j.optLong("groupId") == id ? 1 : 0;
        }
        for (JSONObject t : s.list("topic")) {
            if (t.optBoolean("done") && t.optLong("groupId") == id) {
                topics++;
                todayTopics += t.getLong("createTime") >= today ? 1 : 0;
            }
        }
        // the sign row: who signed in today, and the user's own button
        JSONArray signers = new JSONArray();
        for (JSONObject sg : s.list("groupsign")) {
            if (sg.optLong("groupId") == id && sg.getLong("createTime") >= today) {
                signers.put(s.users.get(sg.getLong("userId")).optString("picture"));
            }
        }
        boolean signed = Topics.signedIn(s, uid, id);
        JSONArray tabs = g.optJSONArray("postTabs");
        return new JSONObject().put("id", id).put("title", g.optString("title")).put("iconPath", g.optString("iconPath"))
                .put("shortDesp", g.optString("desp")).put("longDesp", g.optString("desp")).put("totalUserCount", users)
                .put("totalTopicCount", topics).put("todayTopicCount", todayTopics)
                .put("joined", joined(s, uid, id)).put("tabs", tabs == null ? new JSONArray() : tabs)
                .put("sign", Topics.signButton(signed).put("signIn", signed).put("pictures", signers));
    }
}
