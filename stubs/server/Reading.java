// Part of the stand-in server (see StandInServer): the reading screens' portal and its further pages,
// lists, item details, play info and play lists, favourites, replies, search, songs and picture books,
// videos and live casts, reading plans and their shows, the check before a book is lent and a child's
// book membership; also class course schedules and weekly tasks, school food menus, topic groups and
// live-cast viewing time. Items, videos, live casts, plans and scenarios are the operator's, from
// seed.json; lists are the portal's page items; the rest is what the app stored. Paid items give no
// play address and bought time counts only once their order is paid.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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
            if (!ClassGroup.inClass(s, r, t)) {
                throw new Fail(403, 403, "not in class");
            }
            JSONArray replys = new JSONArray(), all = t.getJSONArray("replys");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optBoolean("done")) {
                    replys.put(all.getJSONObject(i));
                }
            }
            return new JSONObject(t, new String[]{"id", "senderId", "updateTime", "senderName", "senderPicture", "attachs", "title", "content"})
                    .put("replys", replys).put("canOpt", true);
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
            // a text menu (type 0) is whole when added; a picture menu once its pictures are up (complete)
            return String.valueOf(s.add("food", new JSONObject().put("schoolId", schoolId).put("type", j.optInt("type"))
                    .put("content", j.optString("content")).put("schoolFoodWeekItems", weekItems(j))
                    .put("senderId", r.uid).put("senderName", u.optString("displayName")).put("senderPicture", u.optString("picture"))
                    .put("attachs", new JSONArray()).put("done", j.optInt("type") == 0)).getLong("id"));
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
        // a list, portal or series page of one kind: the portal page item with that id
        s.on("GET", "/rest/read/series/(?:picbook|song|video|custom)/{id}", r -> {
            JSONObject item = pageItem(s, r.id(0));
            JSONArray units = units(item, 0);
            return new JSONObject().put("name", item.optString("name")).put("units", units).put("hasMore", false).put("playAll", true)
                    .put("head", new JSONObject().put("id", item.getLong("id")).put("title", item.optString("title"))
                            .put("desp", units.length() + " stories").put("cover", ""));
        });
        s.on("GET", "/rest/read/portal/(?:picbook|song|video|custom)/{id}", r -> {
            JSONObject item = pageItem(s, r.id(0));
            return new JSONObject().put("name", item.optString("name")).put("items", new JSONArray().put(item))
                    .put("navs", new JSONArray()).put("ads", new JSONArray());
        });
        s.on("GET", "/rest/read/list/(?:picbook|song|video|custom)/{id}", r -> {
            JSONObject item = pageItem(s, r.id(0));
            return new JSONObject().put("name", item.optString("name")).put("units", units(item, 0)).put("ads", new JSONArray())
                    .put("likable", true).put("liked", categoryFavourite(s, r.me().getLong("id"), item.getLong("id")) != null);
        });
        // a list (category) on the user's shelf, or off it again
        s.on("GET", "/rest/read/item/category/favourite/{id}", r -> {
            pageItem(s, r.id(0));
            JSONObject f = categoryFavourite(s, r.me().getLong("id"), r.id(0));
            if (f != null) {
                s.list("categoryfavourite").remove(f);
                return "false";
            }
            s.add("categoryfavourite", new JSONObject().put("userId", r.uid).put("categoryId", r.id(0)));
            return "true";
        });
        s.on("GET", "/rest/read/(?:list|portal|series)/(?:picbook|pickbook|song|video|custom)/more/{id}",
                r -> units(pageItem(s, r.id(0)), (int) r.num("offset", 0)));
        // the reading tab's other tabs: a nav list (the portal page item with that id); a category's items as a list,
        // or as a portal of one page item; the live casts, an upcoming one subscribed to shown so (8)
        s.on("GET", "/rest/read/list/nav/{id}", r -> {
            JSONObject item = pageItem(s, r.id(0));
            return new JSONObject().put("name", item.optString("name")).put("units", units(item, 0)).put("ads", new JSONArray());
        });
        s.on("GET", "/rest/read/list/nav/more/{id}", r -> units(pageItem(s, r.id(0)), (int) r.num("offset", 0)));
        s.on("GET", "/rest/read/list/category/{id}", r -> {
            JSONObject c = category(s, r.id(0));
            return new JSONObject().put("name", c.optString("name")).put("units", categoryUnits(s, c, 0)).put("ads", new JSONArray());
        });
        s.on("GET", "/rest/read/list/category/more/{id}", r -> categoryUnits(s, category(s, r.id(0)), (int) r.num("offset", 0)));
        s.on("GET", "/rest/read/portal/category/{id}", r -> {
            JSONObject c = category(s, r.id(0));
            return new JSONObject().put("name", c.optString("name")).put("navs", new JSONArray()).put("ads", new JSONArray())
                    .put("items", new JSONArray().put(new JSONObject().put("id", c.getLong("id")).put("name", c.optString("name"))
                            .put("title", c.optString("name")).put("layout", 10).put("offset", 1).put("units", categoryUnits(s, c, 0))));
        });
        s.on("GET", "/rest/read/portal/category/more/{id}", r -> {
            category(s, r.id(0));
            return new JSONArray();
        });
        s.on("GET", "/rest/read/list/livecast", r -> new JSONObject().put("name", "Live casts").put("liveCasts", liveCasts(s, r))
                .put("ads", new JSONArray()));
        s.on("GET", "/rest/read/list/livecast/more", r -> liveCasts(s, r));
        // the hot lists: the operator's videos (type 3) or items, most played, favoured and replied to first
        s.on("GET", "/rest/read/list/hot/{type}", r -> new JSONObject().put("name", "Hot").put("units", hot(s, r, 0))
                .put("ads", new JSONArray()));
        s.on("GET", "/rest/read/list/hot/more/{type}", r -> hot(s, r, (int) r.num("offset", 0)));
        // one item with its replies, related items and counts
        s.on("GET", "/rest/read/item/detail/{type}/{id}", r -> {
            r.me();
            JSONObject b = s.seededById("books", r.id(1));
            JSONArray replies = replies(s, r, r.p[0], r.id(1), Long.MAX_VALUE);
            JSONArray related = new JSONArray(), all = s.seeded("books");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getLong("id") != b.getLong("id")) {
                    related.put(unit(all.getJSONObject(i), r.p[0]));
                }
            }
            return new JSONObject().put("dto", planState(s, r.uid, b.getLong("id"), new JSONObject().put("id", b.getLong("id")).put("title", b.optString("title"))
                    .put("desp", b.optString("desp", b.optString("author"))).put("cover", b.optString("cover"))
                    .put("liked", favourite(s, r.uid, r.id(1)) != null).put("type", 0).put("pics", b.optJSONArray("pics"))))
                    .put("replies", replies).put("related", related).put("replyCount", replies.length())
                    .put("replyTitle", "Replies").put("readCount", 0).put("likeCount", 0);
        });
        // the play list an item belongs to: every operator item, or for random play a scenario's
        // items (the first scenario when none was chosen) in a shuffled order
        s.on("GET", "/rest/read/item/playitems/{category}/{id}", r -> {
            r.me();
            JSONArray a = new JSONArray(), all = s.seeded("books");
            List<Long> ids = new ArrayList<>();
            if ("random".equals(r.q.get("listType"))) {
                JSONArray sc = s.seeded("scenarios");
                JSONObject chosen = sc.length() == 0 ? new JSONObject().put("books", new JSONArray()) : sc.getJSONObject(0);
                for (int i = 0; i < sc.length(); i++) {
                    chosen = sc.getJSONObject(i).getLong("id") == r.id(0) ? sc.getJSONObject(i) : chosen;
                }
                for (int i = 0; i < chosen.getJSONArray("books").length(); i++) {
                    ids.add(chosen.getJSONArray("books").getLong(i));
                }
                Collections.shuffle(ids, s.random);
            } else {
                for (int i = 0; i < all.length(); i++) {
                    ids.add(all.getJSONObject(i).getLong("id"));
                }
            }
            for (long id : ids) {
                JSONObject b = s.seededById("books", id);
                a.put(new JSONObject().put("id", id).put("title", b.optString("title")).put("cover", b.optString("cover")).put("type", "book"));
            }
            return a;
        });
        // children's songs (the operator's items, by category) and the picture-book and song searches
        s.on("GET", "/api/rest/reading/song/category/list/v42", r -> {
            r.me();
            JSONArray a = new JSONArray(), c = s.seeded("songCategories");
            for (int i = 0; i < c.length(); i++) {
                JSONObject o = c.getJSONObject(i);
                a.put(new JSONObject().put("categoryId", o.getLong("id")).put("name", o.optString("name")).put("cover", o.optString("cover")));
            }
            return a;
        });
        s.on("GET", "/api/rest/reading/song/category/songs/v42", r -> {
            r.me();
            JSONArray a = new JSONArray(), ids = s.seededById("songCategories", r.num("categoryId", 0)).getJSONArray("songs");
            for (int i = (int) r.num("offset", 0); i < ids.length() && a.length() < 20; i++) {
                a.put(song(s.seededById("books", ids.getLong(i)), "songId", "audioCover"));
            }
            return a;
        });
        s.on("GET", "/api/rest/reading/song/detail/v42", r -> {
            JSONObject b = s.seededById("books", r.num("songId", 0));
            played(s, r, b.getLong("id"), 2);
            return song(b, "songId", "cover").put("liked", songLike(s, r.me().getLong("id"), b.getLong("id")) != null);
        });
        // like a song, or take the like back
        s.on("POST", "/api/rest/reading/song/like/v42", r -> {
            long id = s.seededById("books", r.num("songId", 0)).getLong("id");
            JSONObject like = songLike(s, r.me().getLong("id"), id);
            if (like != null) {
                s.list("songlike").remove(like);
            } else {
                s.add("songlike", new JSONObject().put("userId", r.uid).put("songId", id));
            }
            return "ok";
        });
        s.on("GET", "/api/rest/reading/(song|book)/(?:heat/list|search)/v42", r -> {
            r.me();
            String key = r.q.containsKey("keyword") ? r.q.get("keyword").toLowerCase() : "";
            JSONArray a = new JSONArray(), all = s.seeded("books");
            boolean song = "song".equals(r.p[0]);
            for (int i = 0, skip = (int) r.num("offset", 0); i < all.length() && a.length() < 20; i++) {
                if (all.getJSONObject(i).optString("title").toLowerCase().contains(key) && skip-- <= 0) {
                    a.put(song(all.getJSONObject(i), song ? "songId" : "bookId", song ? "audioCover" : "cover"));
                }
            }
            return a;
        });
        // a picture book's detail (opening it plays it: a play record), and the user's favourite mark on it
        s.on("GET", "/api/rest/reading/book/detail/v42", r -> {
            JSONObject b = s.seededById("books", r.num("bookId", 0));
            played(s, r, b.getLong("id"), 1);
            return new JSONObject().put("bookId", b.getLong("id")).put("title", b.optString("title")).put("desp", b.optString("author"))
                    .put("cover", b.optString("cover")).put("audioCanPlay", true).put("liked", favourite(s, r.uid, b.getLong("id")) != null);
        });
        s.on("POST", "/api/rest/reading/book/like/v42", r -> {
            long id = s.seededById("books", r.num("bookId", 0)).getLong("id");
            JSONObject f = favourite(s, r.me().getLong("id"), id);
            if (f != null) {
                s.list("favourite").remove(f);
            } else {
                s.add("favourite", new JSONObject().put("userId", r.uid).put("favouriteId", id).put("favouriteType", 0).put("itemType", "book"));
            }
            return "ok";
        });
        // the user's histories, newest first, 20 from offset on: plays, favourite books, liked songs, the children's borrowed books
        s.on("GET", "/api/rest/reading/(record/play|book/favorite|song/favorite|book/borrow/history)/v42", r -> {
            long uid = r.me().getLong("id");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : s.list(r.p[0].equals("record/play") ? "playrecord" : r.p[0].startsWith("song") ? "songlike" : r.p[0].startsWith("book/f") ? "favourite" : "borrow")) {
                if (r.p[0].contains("borrow") ? s.families.getOrDefault(o.optLong("childId"), new java.util.HashSet<Long>()).contains(uid) : o.optLong("userId") == uid) {
                    l.add(0, o);
                }
            }
            JSONArray a = new JSONArray();
            for (int i = (int) r.num("offset", 0); i < l.size() && a.length() < 20; i++) {
                JSONObject o = l.get(i);
                if (r.p[0].equals("record/play")) {
                    JSONObject b = s.seededById("books", o.getLong("audioId"));
                    a.put(new JSONObject(o, new String[]{"audioId", "audioType"}).put("audioName", b.optString("title")).put("cover", b.optString("cover")));
                } else if (r.p[0].contains("borrow")) {
                    a.put(new JSONObject().put("bookId", o.optLong("bookId")).put("name", o.optString("bookName")).put("cover", o.optString("bookCover"))
                            .put("borrowStatus", o.optString("status")).put("borrowTime", o.optLong("createTime")).put("borrowCount", 1));
                } else {
                    boolean song = r.p[0].startsWith("song");
                    a.put(song(s.seededById("books", o.getLong(song ? "songId" : "favouriteId")), song ? "songId" : "bookId", song ? "audioCover" : "cover"));
                }
            }
            return a;
        });
        // the picture-book tab: today's book and the book and song zones; the children's memberships; the categories and their books
        s.on("GET", "/api/rest/reading/index/v42", r -> {
            r.me();
            JSONArray all = s.seeded("books"), books = new JSONArray(), songs = new JSONArray();
            for (int i = 0; i < all.length() && i < 4; i++) {
                books.put(new JSONObject().put("name", all.getJSONObject(i).optString("title")).put("cover", all.getJSONObject(i).optString("cover")));
            }
            JSONArray c = s.seeded("songCategories");
            for (int i = 0; c.length() > 0 && i < c.getJSONObject(0).getJSONArray("songs").length() && i < 3; i++) {
                songs.put(new JSONObject().put("name", s.seededById("books", c.getJSONObject(0).getJSONArray("songs").getLong(i)).optString("title")));
            }
            JSONObject b = all.getJSONObject(0);
            return new JSONObject().put("loopPictures", new JSONArray())
                    .put("recommendBook", new JSONObject().put("bookId", b.getLong("id")).put("name", b.optString("title")).put("cover", b.optString("cover"))
                            .put("title", "Today").put("desp", b.optString("author")).put("replyCount", 0).put("playCount", 0))
                    .put("bookZone", new JSONObject().put("subTitle", "Stories").put("bookListSimples", books))
                    .put("songZoneDTO", new JSONObject().put("subTitle", "Songs").put("songListSimples", songs));
        });
        s.on("GET", "/api/rest/reading/home/v42", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : s.childrenOf(r.me().getLong("id"))) {
                a.put(new JSONObject().put("childId", c.getLong("id")).put("name", c.optString("displayName")).put("picture", c.optString("picture"))
                        .put("firstDesp", Books.vip(s, c.getLong("id")) ? "book member" : "no book membership")
                        .put("payUrl", "http://" + r.host + "/app/home/book_vip.shtml?childId=" + c.getLong("id") + "&sessionKey=" + r.q.get("sessionKey")));
            }
            return new JSONObject().put("url", "").put("picture", "").put("childVip", a);
        });
        s.on("GET", "/api/rest/reading/book/category/list/v42", r -> {
            r.me();
            JSONArray a = new JSONArray(), c = s.seeded("bookCategories");
            for (int i = 0; i < c.length(); i++) {
                a.put(new JSONObject().put("categoryId", c.getJSONObject(i).getLong("id")).put("name", c.getJSONObject(i).optString("name"))
                        .put("cover", c.getJSONObject(i).optString("cover")));
            }
            return a;
        });
        s.on("GET", "/api/rest/reading/book/category/books/v42", r -> {
            r.me();
            JSONArray a = new JSONArray(), all = s.seeded("books");
            JSONArray ids = r.num("categoryId", 0) == 0 ? null : s.seededById("bookCategories", r.num("categoryId", 0)).getJSONArray("books");
            for (int i = (int) r.num("offset", 0); i < (ids == null ? all.length() : ids.length()) && a.length() < 20; i++) {
                a.put(song(ids == null ? all.getJSONObject(i) : s.seededById("books", ids.getLong(i)), "bookId", "cover"));
            }
            return a;
        });
        // a picture book's replies: sent with up to three pictures, listed newest first 20 from offset, deleted by the sender; its pages
        s.on("POST", "/api/rest/v4/book/reply/save", r -> {
            JSONObject u = r.me(), j = new JSONObject(new String(r.parts().get("pictureBookReply"), "UTF-8"));
            s.seededById("books", j.getLong("bookId"));
            JSONArray pics = new JSONArray();
            for (String n : new String[]{"firstPicture", "secondPicture", "thirdPicture"}) {
                if (r.parts().containsKey(n)) {
                    pics.put(s.keepFile(r, r.parts().get(n)));
                }
            }
            return s.add("bookreply", new JSONObject().put("bookId", j.getLong("bookId")).put("content", j.optString("content")).put("pictures", pics)
                    .put("senderId", r.uid).put("senderName", u.optString("displayName")).put("senderPicture", u.optString("picture")));
        });
        s.on("GET", "/api/rest/v4/book/reply/list", r -> {
            r.me();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : s.list("bookreply")) {
                if (o.optLong("bookId") == r.num("bookId", 0)) {
                    l.add(0, o);
                }
            }
            JSONArray a = new JSONArray();
            for (int i = (int) r.num("offset", 0); i < l.size() && a.length() < 20; i++) {
                a.put(new JSONObject(l.get(i), new String[]{"id", "content", "senderId", "senderName", "senderPicture", "pictures"}).put("hot", false));
            }
            return a;
        });
        s.on("POST", "/api/rest/v4/book/reply/delete/{id}", r -> {
            s.list("bookreply").remove(Squares.own(s, r, "bookreply", r.id(0)));
            return "ok";
        });
        s.on("GET", "/api/rest/reading/book/pictures/v42", r -> {
            JSONObject b = s.seededById("books", r.num("bookId", 0));
            r.me();
            JSONArray pics = new JSONArray(), p = b.optJSONArray("pics");
            for (int i = 0; p != null && i < p.length(); i++) {
                pics.put(new JSONObject().put("picture", p.getString(i)));
            }
            return new JSONObject().put("audiobook", b.optString("playUrl")).put("pictureBookImages", pics);
        });
        // the picture-book catalogue: the books whose title holds the keyword, 20 from start, with their reply and borrow counts
        s.on("GET", "/api/rest/v4/book/search", r -> {
            r.me();
            String key = r.q.containsKey("keyword") ? r.q.get("keyword").toLowerCase() : "";
            JSONArray a = new JSONArray(), all = s.seeded("books");
            for (int i = 0, skip = (int) r.num("start", 0); i < all.length() && a.length() < 20; i++) {
                JSONObject b = all.getJSONObject(i);
                if (b.optString("title").toLowerCase().contains(key) && skip-- <= 0) {
                    int replies = 0, borrows = 0;
                    for (JSONObject o : s.list("bookreply")) {
                        replies += o.optLong("bookId") == b.getLong("id") ? 1 : 0;
                    }
                    for (JSONObject o : s.list("borrow")) {
                        borrows += o.optLong("bookId") == b.getLong("id") ? 1 : 0;
                    }
                    a.put(new JSONObject().put("bookId", b.getLong("id")).put("title", b.optString("title")).put("desp", b.optString("author"))
                            .put("cover", b.optString("cover")).put("commentCount", replies).put("borrowCount", borrows));
                }
            }
            return a;
        });
        // a child's book membership: its price plans, and once paid the child and the books borrowed
        s.on("GET", "/api/rest/v4/book/{child}/vip", r -> {
            JSONObject c = child(s, r, r.id(0));
            boolean vip = Books.vip(s, r.id(0));
            return new JSONObject().put("vip", s.seeded("bookVipMenus")).put("loopPicture", new JSONArray()).put("borrowed", borrowed(s, r.id(0), 0))
                    .put("child", vip ? new JSONObject().put("childId", r.id(0)).put("name", c.optString("displayName")).put("picture", c.optString("picture"))
                            .put("borrowDesp", " is a book member") : JSONObject.NULL).put("folded", vip);
        });
        s.on("GET", "/api/rest/v4/book/{child}/recommend", r -> {
            child(s, r, r.id(0));
            JSONArray a = new JSONArray(), books = s.seeded("libraryBooks");
            for (int i = 0; i < books.length(); i++) {
                JSONObject b = books.getJSONObject(i);
                a.put(new JSONObject().put("bookId", b.getLong("bookId")).put("name", b.optString("title")).put("cover", b.optString("cover")));
            }
            return a;
        });
        s.on("GET", "/api/rest/v4/book/{child}/borrowed", r -> borrowed(s, child(s, r, r.id(0)).getLong("id"), (int) r.num("offset", 0)));
        // ordering a plan: an unpaid order and the payment call for it (the pay stand-in answers unpaid)
        s.on("POST", "/api/rest/v4/book/vip/pay", r -> {
            JSONObject b = r.json();
            return Reading.payCall(bookVipOrder(s, r, b.getLong("childId"), b.getLong("productId"), b.optString("payType"))).toString();
        });
        // the child's membership page (its payUrl): the operator's page with the plans, a link a plan and pay type; the
        // link orders the plan, and the order's page sends the web view on to the payment call, which the app takes
        s.open("GET", "/app/home/book_vip.shtml", r -> {
            JSONObject c = s.children.get(r.num("childId", 0)), pg = new JSONObject(s.seed.getJSONObject("pages").getJSONObject(r.path).toString());
            if (c == null) {
                throw new Fail(404, 404, "child not found");
            }
            JSONArray plans = s.seeded("bookVipMenus"), links = new JSONArray();
            for (int i = 0; i < plans.length(); i++) {
                for (String pay : new String[]{"TENPAY", "ALIPAY"}) {
                    links.put(new JSONObject().put("text", plans.getJSONObject(i).optString("title") + " " + plans.getJSONObject(i).optString("cost") + " (" + pay + ")")
                            .put("href", r.url("/app/home/book_vip/order.shtml?childId=" + c.getLong("id") + "&productId=" + plans.getJSONObject(i).getLong("id")
                                    + "&payType=" + pay + "&sessionKey=" + r.q.get("sessionKey"))));
                }
            }
            return s.page(r, pg.put("text", c.optString("displayName") + ": " + pg.optString("text")).put("links", links));
        });
        s.open("GET", "/app/home/book_vip/order.shtml", r -> {
            JSONObject o = bookVipOrder(s, r, r.num("childId", 0), r.num("productId", 0), r.q.get("payType"));
            String call = "torvafen_native_call:" + URLEncoder.encode(payCall(o).toString(), "UTF-8").replace("+", "%20");
            return s.page(r, new JSONObject().put("title", s.seededById("bookVipMenus", o.getLong("productId")).optString("title"))
                    .put("text", o.optString("amount")).put("next", call).put("links", new JSONArray().put(new JSONObject().put("text", "Pay").put("href", call))));
        });
        s.on("GET", "/api/rest/v4/share/childvip/{child}", r -> {
            child(s, r, r.id(0));
            return "http://" + r.host + "/app/share/childvip.shtml?childId=" + r.id(0);
        });
        s.on("GET", "/rest/read/item/scenario/prefers", r -> {
            r.me();
            JSONArray a = new JSONArray(), sc = s.seeded("scenarios");
            for (int i = 0; i < sc.length(); i++) {
                a.put(new JSONObject(sc.getJSONObject(i), new String[]{"id", "name"}));
            }
            return a;
        });
        // a share-to-unlock item shared by the user: unlocked for that user, its play addresses answered
        s.on("GET", "/rest/read/item/shared/success/{type}/{id}", r -> {
            JSONObject b = s.seededById("books", r.id(1));
            if (!b.optBoolean("shareToUnlock")) {
                throw new Fail(400, 1011, "item is not unlocked by sharing");
            }
            if (shareLocked(s, r.me().getLong("id"), b)) {
                s.add("shareunlock", new JSONObject().put("userId", r.uid).put("itemId", b.getLong("id")));
            }
            return Reading.playInfo(s, r, b);
        });
        s.on("POST", "/rest/read/item/favourite/{type}/{id}", r -> {
            s.seededById("books", r.id(1));
            JSONObject f = favourite(s, r.me().getLong("id"), r.id(1));
            if (f != null) {
                s.list("favourite").remove(f);
                return "false";
            }
            s.add("favourite", new JSONObject().put("userId", r.uid).put("favouriteId", r.id(1)).put("favouriteType", 0).put("itemType", r.p[0]));
            return "true";
        });
        // replies: posted, paged from an offset (a create time; direction 0 newer, else older), liked, deleted by the sender
        s.on("POST", "/rest/read/item/reply/{type}/{id}", r -> {
            JSONObject u = r.me(), j = r.json();
            if (j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "empty reply");
            }
            return reply(r, s.add("readreply", new JSONObject().put("itemType", r.p[0]).put("itemId", r.id(1)).put("senderId", r.uid)
                    .put("senderName", u.optString("displayName")).put("senderPicture", u.optString("picture"))
                    .put("content", j.getString("content")).put("likes", new JSONArray())));
        });
        s.on("GET", "/rest/read/item/morereply/{type}/{id}", r -> {
            r.me();
            long offset = r.num("offset", 0);
            if (r.num("direction", 1) == 0) {
                JSONArray a = new JSONArray(), older = replies(s, r, r.p[0], r.id(1), Long.MAX_VALUE);
                for (int i = 0; i < older.length() && older.getJSONObject(i).getLong("createTime") > offset; i++) {
                    a.put(older.getJSONObject(i));
                }
                return a;
            }
            return replies(s, r, r.p[0], r.id(1), offset <= 0 ? Long.MAX_VALUE : offset);
        });
        s.on("GET", "/rest/read/item/reply/like/{type}/{id}", r -> {
            JSONArray likes = s.find("readreply", r.id(1)).getJSONArray("likes");
            for (int i = 0; i < likes.length(); i++) {
                if (likes.getLong(i) == r.me().getLong("id")) {
                    likes.remove(i);
                    return "false";
                }
            }
            likes.put(r.uid);
            return "true";
        });
        // reading plans: the operator's interest tags and plans; a user joins a plan once
        s.on("GET", "/rest/read/tag/leaf", r -> {
            r.me();
            return s.seeded("planTags");
        });
        s.on("GET", "/rest/read/plan/recommend", r -> plans(s, r, null));
        s.on("POST", "/rest/read/plan/query", r -> plans(s, r, r.json().optJSONArray("leafTags")));
        s.on("POST", "/rest/read/plan/detail", r -> {
            JSONObject p = s.seededById("readPlans", r.json().optLong("planId"));
            JSONObject joined = userPlan(s, r.me().getLong("id"), p.getLong("id"));
            JSONObject d = new JSONObject(p, new String[]{"id", "title", "desp", "cover", "tags", "typeDesp", "recomTime", "total"})
                    .put("attended", joined != null).put("userPlanId", joined == null ? 0 : joined.getLong("id"))
                    .put("book", p.getJSONArray("books").length() + " books").put("canChangeBook", joined == null)
                    .put("bookList", new JSONArray().put(new JSONObject().put("planId", p.getLong("id")).put("title", p.optString("title"))
                            .put("books", bookProcesses(s, r.uid, p, joined))));
            return joined == null ? d.put("optName", "Join").put("optRoute", "wawa://rp_join") : d;
        });
        s.on("POST", "/rest/read/plan/join", r -> {
            JSONObject j = r.json();
            long uid = r.me().getLong("id"), planId = j.optLong("planId");
            s.seededById("readPlans", planId);
            JSONObject up = userPlan(s, uid, planId);
            if (up == null) {
                up = s.add("userplan", new JSONObject().put("userId", uid).put("planId", planId).put("childId", j.optLong("childId")));
                r.me().put("hasReadPlan", true);
            }
            return new JSONObject().put("userPlanId", up.getLong("id")).put("status", 0).put("payUrl", "").put("children", new JSONArray());
        });
        // a joined plan started; a book of a plan not yet joined swapped for another the plan lacks
        s.on("GET", "/rest/read/plan/start/{userPlan}", r -> {
            Squares.own(s, r, "userplan", r.id(0)).put("started", true);
            return "ok";
        });
        s.on("POST", "/rest/read/plan/book/change", r -> {
            JSONObject j = r.json(), p = s.seededById("readPlans", j.optLong("planId"));
            JSONArray mine = planBooks(s, r.me().getLong("id"), p), all = s.seeded("books");
            for (int i = 0; i < all.length(); i++) {
                long id = all.getJSONObject(i).getLong("id");
                if (!holds(mine, id) && !all.getJSONObject(i).optBoolean("vip") && !all.getJSONObject(i).optBoolean("shareToUnlock")) {
                    for (int k = 0; k < mine.length(); k++) {
                        if (mine.getLong(k) == j.optLong("bookId")) {
                            mine.put(k, id);
                            return bookProcess(all.getJSONObject(i), 0);
                        }
                    }
                }
            }
            throw new Fail(400, 1011, "no book to swap in");
        });
        // a plan book's quiz: each answer stored with whether it was right; a finished book shared
        s.on("POST", "/rest/read/plan/execution/question/answer", r -> {
            JSONObject j = r.json(), up = Squares.own(s, r, "userplan", j.optLong("userPlanId")), q = null;
            JSONArray qs = s.seededById("readPlans", up.getLong("planId")).optJSONArray("questions");
            for (int i = 0; qs != null && i < qs.length(); i++) {
                q = qs.getJSONObject(i).getLong("questionId") == j.optLong("questionId") ? qs.getJSONObject(i) : q;
            }
            if (q == null) {
                throw new Fail(404, 404, "question not found");
            }
            boolean correct = q.optLong("answerId") == j.optLong("optionsesId");
            s.add("planquizanswer", new JSONObject().put("userId", r.uid).put("userPlanId", up.getLong("id")).put("bookId", q.optLong("bookId"))
                    .put("questionId", q.getLong("questionId")).put("optionId", j.optLong("optionsesId")).put("correct", correct));
            return new JSONObject().put("correct", correct).put("desp", correct ? "Well done" : "Not quite");
        });
        s.on("POST", "/rest/read/plan/execution/share/{userPlan}/{book}", r -> {
            JSONObject up = Squares.own(s, r, "userplan", r.id(0)), b = s.seededById("books", r.id(1));
            return new JSONObject().put("sharedKey", Me.shareKey(s, r, "read_plan", up.getLong("id"))).put("title", b.optString("title"))
                    .put("picture", b.optString("cover")).put("content", s.seededById("readPlans", up.getLong("planId")).optString("title"));
        });
        // a scanned book: the child's joined plans' books with that ISBN
        s.on("GET", "/rest/read/plan/execution/book/detail/{child}/{isbn}", r -> {
            Areas.ownChild(s, r, r.id(0));
            JSONArray a = new JSONArray(), lib = s.seeded("libraryBooks");
            for (int i = 0; i < lib.length(); i++) {
                for (JSONObject up : s.list("userplan")) {
                    JSONObject p = s.seededById("readPlans", up.optLong("planId"));
                    long id = lib.getJSONObject(i).optLong("bookId");
                    if (r.p[1].equals(lib.getJSONObject(i).optString("isbn")) && up.optLong("userId") == r.uid
                            && up.optLong("childId") == r.id(0) && holds(planBooks(s, r.uid, p), id)) {
                        a.put(new JSONObject(bookProcess(s.seededById("books", id), up.getLong("id")), new String[]{"id", "title", "route"})
                                .put("cover", s.seededById("books", id).optString("cover")));
                    }
                }
            }
            return a;
        });
        // before a borrow: a reminder when the child still has a book out
        // a plan book's page: the shows made for the book and the replies posted on it, newest first
        s.on("GET", "/rest/read/plan/show/page/{id}", r -> bookPage(s, r, r.id(0), null));
        // a plan book's show: a child record made first, pictures uploaded to it, then completed
        s.on("POST", "/rest/read/plan/execution/wwshow/picture/create", r -> {
            JSONObject j = r.json();
            Areas.ownChild(s, r, j.optLong("childId"));
            return String.valueOf(s.add("planshow", new JSONObject().put("userId", r.uid).put("childId", j.optLong("childId"))
                    .put("bookId", j.optLong("bookId")).put("userPlanId", j.optLong("userPlanId")).put("content", j.optString("content"))
                    .put("attachs", new JSONArray()).put("done", false)).getLong("id"));
        });
        s.on("POST", "/rest/read/plan/execution/wwshow/picture/upload", r -> Squares.attach(s, r, Squares.own(s, r, "planshow",
                r.num("childRecordId", 0))));
        s.on("POST", "/rest/read/plan/execution/wwshow/picture/complete", r -> {
            JSONObject show = Squares.own(s, r, "planshow", r.json().optLong("childRecordId")).put("done", true);
            JSONArray pics = new JSONArray();
            for (int i = 0; i < show.getJSONArray("attachs").length(); i++) {
                pics.put(show.getJSONArray("attachs").getJSONObject(i).getString("addr"));
            }
            return new JSONObject().put("pic", new JSONObject().put("id", show.getLong("id")).put("content", show.optString("content"))
                    .put("pictures", pics).put("route", "wawa://babyshow/" + show.getLong("id")));
        });
        // search: the operator's items whose title holds the text sent as the body
        s.on("POST", "/rest/read/item/search", r -> {
            r.me();
            String key = r.text().trim().toLowerCase();
            JSONArray a = new JSONArray(), all = s.seeded("books");
            for (int i = (int) r.num("offset", 0); i < all.length() && a.length() < 20; i++) {
                if (!key.isEmpty() && all.getJSONObject(i).optString("title").toLowerCase().contains(key)) {
                    a.put(unit(all.getJSONObject(i), "book").put("offset", i + 1));
                }
            }
            return a;
        });
        s.on("GET", "/rest/read/video/detail/{type}/{id}", r -> video(s, r));
        // live casts: an upcoming one can be subscribed to (status 1, then 8 for the subscriber)
        s.on("GET", "/rest/read/video/livecast/{id}", r -> {
            long uid = r.me().getLong("id");
            JSONObject c = s.seededById("liveCasts", r.id(0)), anchor = s.users.get(c.optLong("anchorId"));
            boolean subscribed = subscription(s, uid, c.getLong("id")) != null;
            return new JSONObject().put("dto", new JSONObject(c, new String[]{"id", "title", "desp", "cover"}).put("feeStatus", 0)
                    .put("livecastDTO", new JSONObject().put("status", subscribed && c.optInt("status") == 1 ? 8 : c.optInt("status"))
                            .put("fromTime", c.optString("fromTime")).put("statistics", c.optString("fromTime"))))
                    .put("anchor", new JSONObject().put("id", c.optLong("anchorId")).put("title", anchor == null ? "" : anchor.optString("displayName"))
                            .put("desp", "").put("follow", c.optLong("anchorId") != uid && !Me.follows(s, uid, c.optLong("anchorId"))))
                    .put("anchorTitle", "Host").put("replies", new JSONArray()).put("related", new JSONArray());
        });
        s.on("GET", "/rest/read/video/subscribe/{id}", r -> {
            JSONObject c = s.seededById("liveCasts", r.id(0));
            if (c.optInt("status") != 1) {
                throw new Fail(400, 1011, "live cast not upcoming");
            }
            if (subscription(s, r.me().getLong("id"), c.getLong("id")) == null) {
                s.add("livesubscribe", new JSONObject().put("userId", r.uid).put("liveCastId", c.getLong("id")));
            }
            return "ok";
        });
        s.on("POST", "/rest/read/item/reply/delete/{type}/{id}", r -> {
            s.list("readreply").remove(Squares.own(s, r, "readreply", r.id(1)));
            return "ok";
        });
        // a child's book membership, as the older reading screens ask for it
        s.on("GET", "/api/rest/reading/book/child/detail/v42", r -> {
            for (JSONObject c : s.childrenOf(r.me().getLong("id"))) {
                if (c.getLong("id") == r.num("childId", 0)) {
                    return new JSONObject().put("childId", c.getLong("id")).put("name", c.optString("displayName")).put("picture", c.optString("picture"))
                            .put("firstDesp", Books.vip(s, c.getLong("id")) ? "book member" : "no book membership");
                }
            }
            throw new Fail(404, 404, "no such child");
        });
        // the older favourites list's delete path
        s.on("DELETE", "/rest/ugcengin/favourite/delete/{id}/{type}", r -> {
            if (!Reading.dropFavourite(s, r.me().getLong("id"), r.id(0), (int) r.id(1))) {
                throw new Fail(404, 404, "not a favourite");
            }
            return "ok";
        });
        // R10 a plan book's video show
        s.on("POST", "/rest/read/plan/execution/wwshow/vcr/create", r -> {
            JSONObject j = r.json();
            Areas.ownChild(s, r, j.optLong("childId"));
            if (j.optString("videoUrl").isEmpty()) {
                throw new Fail(400, 1011, "no video");
            }
            JSONObject show = s.add("planshow", new JSONObject().put("userId", r.uid).put("childId", j.optLong("childId"))
                    .put("bookId", j.optLong("bookId")).put("userPlanId", j.optLong("userPlanId")).put("content", j.optString("content"))
                    .put("videoUrl", j.getString("videoUrl")).put("cover", j.optString("cover")).put("playTime", j.optLong("playTime"))
                    .put("attachs", new JSONArray()).put("done", true));
            return new JSONObject().put("vcr", new JSONObject().put("id", show.getLong("id")).put("cover", show.optString("cover"))
                    .put("content", show.optString("content")).put("playUrl", show.getString("videoUrl"))
                    .put("playTime", String.valueOf(show.optLong("playTime"))).put("route", "wawa://babyshow/" + show.getLong("id")));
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
        boolean paid = book.optInt("price") <= 0 && !book.optBoolean("vip"), share = Reading.shareLocked(s, uid, book);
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

    /** An unpaid order of the child's book membership plan. */
    static JSONObject bookVipOrder(StandInServer s, Req r, long childId, long productId, String payType) throws Exception {
        JSONObject menu = null;
        child(s, r, childId);
        for (int i = 0; i < s.seeded("bookVipMenus").length(); i++) {
            menu = s.seeded("bookVipMenus").getJSONObject(i).getLong("id") == productId ? s.seeded("bookVipMenus").getJSONObject(i) : menu;
        }
        if (menu == null) {
            throw new Fail(404, 404, "plan not found");
        }
        return s.add("order", new JSONObject().put("userId", r.uid).put("bookVipChildId", childId)
                .put("productId", menu.getLong("id")).put("amount", menu.optDouble("price")).put("paymentPlatform", payType).put("paid", false));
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
                a.put(Reading.unit(s.seededById("books", f.optLong("favouriteId")), f.getString("itemType")));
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
                    JSONObject item = Reading.pageItem(s, f.optLong("categoryId"));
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

    /**
     * A plan book's page: its finished shows (child records for the book and plan shows) and the replies posted on it,
     * newest first, 20 at a time; the offsets handed back page it (direction 0: newer than their score, else older).
     */
    static JSONObject bookPage(StandInServer s, Req r, long bookId, JSONObject off) throws Exception {
        r.me();
        JSONObject b = s.seededById("books", bookId);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject rec : s.list("show")) {
            if (rec.optLong("bookId") == bookId && rec.optInt("status") == 0 && rec.has("planId")) {
                l.add(Squares.entity(s, r, rec));
            }
        }
        for (JSONObject o : s.list("planshow")) {
            if (o.optLong("bookId") == bookId && o.optBoolean("done")) {
                l.add(new JSONObject().put("id", o.getLong("id")).put("childId", o.optLong("childId")).put("picDesp", o.optString("content"))
                        .put("route", "wawa://babyshow/" + o.getLong("id")).put("createTime", o.getLong("createTime")).put("score", o.getLong("createTime")));
            }
        }
        for (JSONObject o : s.list("readreply")) {
            if ("book".equals(o.optString("itemType")) && o.optLong("itemId") == bookId) {
                l.add(reply(r, o).put("layout", 6).put("route", "wawa://read_reply").put("score", o.getLong("createTime")));
            }
        }
        Collections.sort(l, (x, y) -> Long.compare(y.optLong("score"), x.optLong("score")));
        long score = off == null || off.optJSONObject("offsets") == null ? 0 : off.getJSONObject("offsets").optLong("score");
        boolean newer = off != null && off.optInt("direction", 1) == 0;
        JSONArray a = new JSONArray();
        for (JSONObject e : l) {
            if (a.length() < 20 && (score <= 0 || (newer ? e.optLong("score") > score : e.optLong("score") < score))) {
                a.put(e);
            }
        }
        long head = l.isEmpty() ? score : Math.max(score, l.get(0).optLong("score"));
        long tail = a.length() > 0 ? a.getJSONObject(a.length() - 1).optLong("score") : Math.max(score, 1);
        return new JSONObject().put("name", b.optString("title")).put("entities", a)
                .put("offsetHead", new JSONObject().put("direction", 0).put("offsets", new JSONObject().put("score", head)))
                .put("offsetTail", new JSONObject().put("direction", 1).put("offsets", new JSONObject().put("score", tail)));
    }

    /** A video's detail; a paid one without a paid order gives no play address. */
    static JSONObject video(StandInServer s, Req r) throws Exception {
        long uid = r.me().getLong("id");
        JSONObject v = s.seededById("videos", r.id(1));
        boolean paid = v.optInt("price") <= 0 && !v.optBoolean("vip");
        for (JSONObject o : s.list("order")) {
            paid |= o.optLong("userId") == uid && o.optLong("itemId") == v.getLong("id") && o.optBoolean("paid");
        }
        JSONObject d = new JSONObject(v, new String[]{"id", "title", "desp", "cover"}).put("feeStatus", paid ? 0 : 1);
        return new JSONObject().put("dto", paid ? d.put("playUrl", v.optString("playUrl")) : d)
                .put("replies", replies(s, r, r.p[0], v.getLong("id"), Long.MAX_VALUE)).put("repliesTitle", "Replies")
                .put("related", new JSONArray());
    }

    /** The operator's plans, those carrying one of the picked tags when tags are given. */
    static JSONObject plans(StandInServer s, Req r, JSONArray leafTags) throws Exception {
        r.me();
        List<Long> picked = new ArrayList<>();
        for (int i = 0; leafTags != null && i < leafTags.length(); i++) {
            JSONArray leaves = leafTags.getJSONObject(i).optJSONArray("leaves");
            for (int k = 0; leaves != null && k < leaves.length(); k++) {
                picked.add(leaves.getJSONObject(k).getJSONObject("root").getLong("id"));
            }
        }
        JSONArray a = new JSONArray(), all = s.seeded("readPlans");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            boolean match = picked.isEmpty();
            for (int k = 0; k < p.getJSONArray("tags").length(); k++) {
                match |= picked.contains(p.getJSONArray("tags").getJSONObject(k).getLong("id"));
            }
            if (match) {
                a.put(new JSONObject(p, new String[]{"id", "title", "desp", "cover", "tags"})
                        .put("attended", userPlan(s, r.uid, p.getLong("id")) != null));
            }
        }
        return new JSONObject().put("plans", a).put("tags", leafTags == null ? new JSONArray() : leafTags).put("offset", a.length());
    }

    /** The plan's books as the user has them (books swapped), kept per user. */
    static JSONArray planBooks(StandInServer s, long uid, JSONObject p) throws Exception {
        for (JSONObject o : s.list("planbooks")) {
            if (o.optLong("userId") == uid && o.optLong("planId") == p.getLong("id")) {
                return o.getJSONArray("books");
            }
        }
        return s.add("planbooks", new JSONObject().put("userId", uid).put("planId", p.getLong("id"))
                .put("books", new JSONArray(p.getJSONArray("books").toString()))).getJSONArray("books");
    }

    static boolean holds(JSONArray ids, long id) throws Exception {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getLong(i) == id) {
                return true;
            }
        }
        return false;
    }

    static JSONObject bookProcess(JSONObject b, long userPlanId) throws Exception {
        return new JSONObject().put("id", b.getLong("id")).put("title", b.optString("title")).put("picture", b.optString("cover"))
                .put("desp", b.optString("author")).put("route", "wawa://rp_book/" + b.getLong("id") + "/book/" + userPlanId);
    }

    static JSONArray bookProcesses(StandInServer s, long uid, JSONObject p, JSONObject joined) throws Exception {
        JSONArray ids = planBooks(s, uid, p), a = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            a.put(bookProcess(s.seededById("books", ids.getLong(i)), joined == null ? 0 : joined.getLong("id")));
        }
        return a;
    }

    /** The reading portal's plans: the user's joined plans, waiting to be started (13) or under way at their first book. */
    static JSONArray planProcesses(StandInServer s, Req r) throws Exception {
        JSONArray a = new JSONArray();
        long uid;
        try {
            uid = r.me().getLong("id");
        } catch (Fail visitor) {
            return a;
        }
        for (JSONObject up : s.list("userplan")) {
            if (up.optLong("userId") == uid) {
                JSONObject p = s.seededById("readPlans", up.getLong("planId"));
                JSONArray books = bookProcesses(s, uid, p, up);
                boolean started = up.optBoolean("started");
                a.put(new JSONObject().put("childId", up.optLong("childId")).put("title", p.optString("title")).put("icon", "")
                        .put("statistics", new JSONObject()).put("plan", new JSONObject().put("status", started ? 1 : 13)
                                .put("title", p.optString("title")).put("desc", p.optString("desp")).put("books", books)
                                .put("userPlanId", up.getLong("id")).put("currentBook", 0)
                                .put("route", "wawa://rp_plan/" + p.getLong("id") + "/" + up.getLong("id"))
                                .put("optName", started ? "Continue reading" : "Start the plan").put("optDesp", p.optString("recomTime"))
                                .put("optRoute", started && books.length() > 0 ? books.getJSONObject(0).getString("route") : "")));
            }
        }
        return a;
    }

    /** An item's place in the reading plans: a plan's book; joined, with the plan's quiz on it. */
    static JSONObject planState(StandInServer s, long uid, long bookId, JSONObject dto) throws Exception {
        JSONArray plans = s.seeded("readPlans");
        for (int i = 0; i < plans.length(); i++) {
            JSONObject p = plans.getJSONObject(i), up = userPlan(s, uid, p.getLong("id"));
            if (holds(planBooks(s, uid, p), bookId)) {
                dto.put("rpBook", true);
                if (up != null) {
                    JSONArray qs = new JSONArray(), all = p.optJSONArray("questions");
                    for (int k = 0; all != null && k < all.length(); k++) {
                        if (all.getJSONObject(k).optLong("bookId") == bookId) {
                            qs.put(all.getJSONObject(k));
                        }
                    }
                    dto.put("join", true).put("userPlanId", up.getLong("id"));
                    if (qs.length() > 0) {
                        dto.put("exeBookQuestionDTO", new JSONObject().put("title", "Quiz").put("desp", p.optString("title")).put("btnName", "Start")
                                .put("popBtnName", "Next").put("completeBtnName", "Again").put("completeDesp", "Done").put("bookQuestionDTOs", qs));
                    }
                    return dto;
                }
            }
        }
        return dto;
    }

    static JSONObject userPlan(StandInServer s, long uid, long planId) {
        for (JSONObject p : s.list("userplan")) {
            if (p.optLong("userId") == uid && p.optLong("planId") == planId) {
                return p;
            }
        }
        return null;
    }

    static JSONObject pageItem(StandInServer s, long id) throws Exception {
        JSONArray items = Reading.portalItems(s);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optLong("id") == id) {
                return items.getJSONObject(i);
            }
        }
        throw new Fail(404, 404, "list " + id + " not found");
    }

    static JSONArray units(JSONObject item, int offset) throws Exception {
        JSONArray all = item.optJSONArray("units"), a = new JSONArray();
        for (int i = offset; all != null && i < all.length() && a.length() < 20; i++) {
            a.put(new JSONObject(all.getJSONObject(i).toString()).put("offset", i + 1));
        }
        return a;
    }

    static JSONObject unit(JSONObject b, String type) throws Exception {
        return new JSONObject().put("id", b.getLong("id")).put("title", b.optString("title")).put("desp", b.optString("author", b.optString("desp")))
                .put("cover", b.optString("cover")).put("route", "wawa://readitem/" + b.getLong("id") + "/" + type).put("playable", true);
    }

    /** A book or song category of the seed. */
    static JSONObject category(StandInServer s, long id) throws Exception {
        for (String kind : new String[]{"bookCategories", "songCategories"}) {
            JSONArray a = s.seeded(kind);
            for (int i = 0; i < a.length(); i++) {
                if (a.getJSONObject(i).getLong("id") == id) {
                    return a.getJSONObject(i);
                }
            }
        }
        throw new Fail(404, 404, "category " + id + " not found");
    }

    /** A category's items, 20 from offset on, each opening in the category's play list. */
    static JSONArray categoryUnits(StandInServer s, JSONObject c, int offset) throws Exception {
        String type = c.has("songs") ? "song" : "book";
        JSONArray ids = c.optJSONArray(type + "s"), a = new JSONArray();
        for (int i = offset; ids != null && i < ids.length() && a.length() < 20; i++) {
            JSONObject u = unit(s.seededById("books", ids.getLong(i)), type);
            a.put(u.put("route", u.getString("route") + "/" + c.getLong("id")).put("offset", i + 1));
        }
        return a;
    }

    /** The operator's live casts, 20 from the offset on. */
    static JSONArray liveCasts(StandInServer s, Req r) throws Exception {
        long uid = r.me().getLong("id");
        JSONArray all = s.seeded("liveCasts"), a = new JSONArray();
        for (int i = (int) r.num("offset", 0); i < all.length() && a.length() < 20; i++) {
            JSONObject c = all.getJSONObject(i);
            int status = c.optInt("status") == 1 && subscription(s, uid, c.getLong("id")) != null ? 8 : c.optInt("status");
            a.put(new JSONObject(c, new String[]{"id", "title", "desp", "cover"}).put("livecastFlag", c.optString("fromTime"))
                    .put("status", status).put("route", "wawa://readitem/" + c.getLong("id") + "/livecast").put("offset", i + 1));
        }
        return a;
    }

    /** A hot list, 20 from offset on: by the users' plays, favourites and replies of each item. */
    static JSONArray hot(StandInServer s, Req r, int offset) throws Exception {
        r.me();
        long type = r.id(0);
        JSONArray all = s.seeded(type == 3 ? "videos" : "books"), a = new JSONArray();
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            long id = all.getJSONObject(i).getLong("id"), heat = 0;
            for (String kind : new String[]{"playrecord", "favourite", "readreply"}) {
                for (JSONObject o : s.list(kind)) {
                    heat += o.optLong(kind.equals("playrecord") ? "audioId" : kind.equals("favourite") ? "favouriteId" : "itemId") == id ? 1 : 0;
                }
            }
            l.add(unit(all.getJSONObject(i), type == 3 ? "video" : type == 2 ? "song" : "book").put("heat", heat));
        }
        Collections.sort(l, (x, y) -> Long.compare(y.optLong("heat"), x.optLong("heat")));
        for (int i = offset; i < l.size() && a.length() < 20; i++) {
            a.put(l.get(i).put("offset", i + 1));
        }
        return a;
    }

    /** The user's latest play of an item (1 picture book, 2 song) goes to the top of the play records. */
    static void played(StandInServer s, Req r, long id, int type) throws Exception {
        long uid = r.me().getLong("id");
        for (JSONObject o : new ArrayList<>(s.list("playrecord"))) {
            if (o.optLong("userId") == uid && o.optLong("audioId") == id) {
                s.list("playrecord").remove(o);
            }
        }
        s.add("playrecord", new JSONObject().put("userId", uid).put("audioId", id).put("audioType", type));
    }

    static JSONObject favourite(StandInServer s, long uid, long itemId) {
        for (JSONObject f : s.list("favourite")) {
            if (f.optLong("userId") == uid && f.optLong("favouriteId") == itemId) {
                return f;
            }
        }
        return null;
    }

    /** A share-to-unlock item the user has not shared yet. */
    static boolean shareLocked(StandInServer s, long uid, JSONObject book) {
        for (JSONObject o : s.list("shareunlock")) {
            if (o.optLong("userId") == uid && o.optLong("itemId") == book.optLong("id")) {
                return false;
            }
        }
        return book.optBoolean("shareToUnlock");
    }

    static JSONObject categoryFavourite(StandInServer s, long uid, long id) {
        for (JSONObject f : s.list("categoryfavourite")) {
            if (f.optLong("userId") == uid && f.optLong("categoryId") == id) {
                return f;
            }
        }
        return null;
    }

    static JSONObject subscription(StandInServer s, long uid, long id) {
        for (JSONObject o : s.list("livesubscribe")) {
            if (o.optLong("userId") == uid && o.optLong("liveCastId") == id) {
                return o;
            }
        }
        return null;
    }

    static JSONObject songLike(StandInServer s, long uid, long songId) {
        for (JSONObject o : s.list("songlike")) {
            if (o.optLong("userId") == uid && o.optLong("songId") == songId) {
                return o;
            }
        }
        return null;
    }

    /** A child the signed-in user may see. */
    static JSONObject child(StandInServer s, Req r, long id) throws Exception {
        r.me();
        JSONObject c = s.children.get(id);
        if (c == null) {
            throw new Fail(404, 404, "child not found");
        }
        return c;
    }

    /** A child's borrowed books, 20 from offset on. */
    static JSONArray borrowed(StandInServer s, long childId, int offset) throws Exception {
        JSONArray h = Books.histories(s, childId, false), a = new JSONArray();
        for (int i = offset; i < h.length() && a.length() < 20; i++) {
            JSONObject o = h.getJSONObject(i);
            a.put(new JSONObject().put("bookId", o.optLong("bookId")).put("name", o.optString("title")).put("cover", o.optString("cover"))
                    .put("borrowStatus", o.optString("status")).put("borrowTime", o.optLong("createTime")).put("borrowCount", 1));
        }
        return a;
    }

    /** An operator item as a song or book list entry, under the given id and cover names. */
    static JSONObject song(JSONObject b, String id, String cover) throws Exception {
        return new JSONObject().put(id, b.getLong("id")).put("name", b.optString("title")).put(cover, b.optString("cover"));
    }

    static JSONObject reply(Req r, JSONObject o) throws Exception {
        JSONArray likes = o.getJSONArray("likes");
        boolean liked = false;
        for (int i = 0; i < likes.length(); i++) {
            liked |= likes.getLong(i) == r.uid;
        }
        return new JSONObject(o, new String[]{"id", "senderId", "senderName", "senderPicture", "content", "createTime"})
                .put("likeCount", likes.length()).put("liked", liked);
    }

    /** Newest first, older than the given create time, 20 at most. */
    static JSONArray replies(StandInServer s, Req r, String type, long itemId, long before) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : s.list("readreply")) {
            if (type.equals(o.optString("itemType")) && o.optLong("itemId") == itemId && o.getLong("createTime") < before) {
                l.add(0, o);
            }
        }
        JSONArray a = new JSONArray();
        for (int i = 0; i < l.size() && a.length() < 20; i++) {
            a.put(reply(r, l.get(i)));
        }
        return a;
    }
}
