// Part of the stand-in server (see StandInServer): paths the jobs' screens call that no area file
// answered (found by comparing the app's requests with the routes), answered from stored state.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class MoreJobs {
    private MoreJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        // G7 who read a notice, G7/G10 a replaced picture, G8 album edits and video albums
        s.on("GET", "/rest/classsquare/notice/visitor/{id}", r -> {
            JSONObject n = s.find("notice", r.id(0));
            if (!s.classMembers(n.optLong("classId")).contains(r.me().getLong("id"))) {
                throw new Fail(403, 403, "not in class");
            }
            List<JSONObject> l = new ArrayList<>();
            JSONArray v = n.getJSONArray("visitors");
            for (int i = 0; i < v.length(); i++) {
                JSONObject u = s.users.get(v.getLong(i));
                l.add(new JSONObject().put("userId", u.getLong("id")).put("userName", u.optString("displayName"))
                        .put("pictrue", u.optString("picture")));
            }
            return Squares.offsetPage(r, l, "userId", "userName", "pictrue");
        });
        s.on("POST", "/rest/classsquare/notice/attach/update/{id}", r -> replaceAttach(s, r, "notice"));
        s.on("POST", "/rest/classsquare/weeklytask/picture/update/{id}", r -> replaceAttach(s, r, "weeklytask"));
        s.on("POST", "/rest/classsquare/album/picture/upload/{id}", r -> Squares.attach(s, r, Squares.own(s, r, "album", r.id(0))));
        s.on("PUT", "/rest/classsquare/album/edit/{id}", r -> {
            JSONObject a = Squares.own(s, r, "album", r.id(0));
            a.put("content", r.json().optString("content", a.optString("content")));
            Squares.dropAttachs(a, String.valueOf(r.q.get("momentPictureIds")));
            Areas.touch(a);
            return "ok";
        });
        // a video album's text edit: the edit screen sends classId 0 (its launcher gives none); the album keeps its class
        s.on("POST", "/rest/classsquare/album/editwithattach/v50", r -> {
            JSONObject j = r.json();
            Areas.touch(Squares.own(s, r, "album", j.optLong("id")).put("content", j.optString("content")));
            return "ok";
        });
        // M9 shares: a key per shared item, which the share page (public_key) is opened with
        s.on("PUT", "/api/rest/v1/share/healthy/{class}", r -> {
            JSONObject c = s.classes.get(r.id(0));
            if (c == null || !s.classMembers(r.id(0)).contains(r.me().getLong("id"))) {
                throw new Fail(404, 404, "class not found");
            }
            return new JSONObject().put("sharedKey", shareKey(s, r, "healthy", r.id(0))).put("title", c.optString("className"))
                    .put("desp", c.optString("schoolName")).put("picture", "");
        });
        s.on("PUT", "/api/rest/v1/share/baby_show/{id}/{type}", r -> shareKey(s, r, "baby_show", r.id(0)));
        s.on("PUT", "/api/rest/v1/share/{kind}/{id}", r -> shareKey(s, r, r.p[0], r.id(1)));
        s.on("GET", "/api/rest/v1/share/question/{id}", r -> shareKey(s, r, "question", r.id(0)));
        s.on("GET", "/rest/read/item/shared/{type}/{id}", r -> shareKey(s, r, "read_" + r.p[0], r.id(1)));
        s.on("POST", "/rest/live/cast/{when}/share/v52/{id}", r -> {
            JSONObject l = s.find("live", r.id(1));
            return new JSONObject().put("title", l.optString("title")).put("desp", l.optString("desp", l.optString("title")))
                    .put("url", r.url("/shared_record.shtml?public_key=" + shareKey(s, r, "live_" + r.p[0], r.id(1))));
        });
        // D7/M12 users by name (the keyword is the body), 20 from offset
        s.on("POST", "/rest/search/user", r -> {
            String key = r.text().trim();
            r.me();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject u : s.users.values()) {
                if (!key.isEmpty() && u.optString("displayName").contains(key)) {
                    l.add(new JSONObject().put("id", u.getLong("id")).put("name", u.optString("displayName")).put("picture", u.optString("picture")));
                }
            }
            return Squares.offsetPage(r, l, "id", "name", "picture");
        });
        // M4 the operator's news for teachers: menus, a menu's news (older than minDataId), replies and their likes; searches
        s.on("GET", "/api/rest/v1/teacher/news/menu", r -> {
            r.me();
            return s.seeded("newsMenus");
        });
        s.on("GET", "/api/rest/v1/teacher/news/{menu}/index", r -> new JSONObject().put("teacherNews", news(s, r, r.id(0), Long.MAX_VALUE)));
        s.on("GET", "/api/rest/v1/teacher/news/{menu}/list", r -> news(s, r, r.id(0), r.num("minDataId", 0)));
        s.on("GET", "/api/rest/v1/teacher/news/{id}/reply/list", r -> {
            r.me();
            long min = r.num("minDataId", 0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : s.list("newsreply")) {
                if (o.optLong("newsId") == r.id(0) && o.optLong("replyToId") == 0 && (min <= 0 || o.getLong("id") < min)) {
                    l.add(new JSONObject(o.toString()).put("liked", o.getJSONArray("likers").toString().matches(".*\\b" + r.uid + "\\b.*"))
                            .put("replyComments", newsComments(s, o.getLong("id"))));
                }
            }
            return Squares.offsetPage(r, l, "id", "senderId", "senderName", "senderPicture", "createTime", "content", "likeCount", "liked",
                    "index", "replyComments");
        });
        // a reply is a floor (numbered in order); a reply to a floor or to one of its comments (replyToId) is a comment
        // of that floor, and the answer is then the floor's comments
        s.on("PUT", "/api/rest/v1/teacher/news/{id}/reply/create", r -> {
            JSONObject u = r.me(), j = r.json();
            s.seededById("teacherNews", r.id(0));
            if (j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "empty reply");
            }
            JSONObject floor = j.optLong("replyToId") > 0 ? s.find("newsreply", j.getLong("replyToId")) : null;
            int index = 0;
            for (JSONObject o : s.list("newsreply")) {
                index = o.optLong("newsId") == r.id(0) ? Math.max(index, o.optInt("index")) : index;
            }
            JSONObject reply = s.add("newsreply", new JSONObject().put("newsId", r.id(0)).put("senderId", r.uid).put("senderName", u.optString("displayName"))
                    .put("senderPicture", u.optString("picture")).put("content", j.getString("content")).put("likeCount", 0)
                    .put("likers", new JSONArray()).put("replyToId", floor == null ? 0 : floor.getLong("id"))
                    .put("replyToUserId", j.optLong("replyToUserId")).put("replyToUserName", j.optString("replyToUserName")));
            if (floor == null) {
                return reply.put("index", index + 1);
            }
            return new JSONObject(floor.toString()).put("replyComments", newsComments(s, floor.getLong("id")));
        });
        s.on("PUT", "/api/rest/v1/teacher/news/reply/{id}/like", r -> {
            JSONObject o = s.find("newsreply", r.id(0));
            return Discover.likeReply(s, r, new JSONObject[]{o, o});
        });
        s.on("DELETE", "/api/rest/v1/teacher/news/reply/{id}/delete", r -> {
            long id = r.id(0);
            s.list("newsreply").remove(Squares.own(s, r, "newsreply", id));
            s.list("newsreply").removeIf(o -> o.optLong("replyToId") == id);
            return "ok";
        });
        s.on("POST", "/rest/school/teacherremit/info/search/get/v43", r -> remitSearch(s, r, "teacherNews"));
        s.on("POST", "/rest/school/teacherremit/vedio/search/get/v43", r -> remitSearch(s, r, "teacherVideos"));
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
        // M12 the user's live-cast time: what is left, and each cast watched
        s.on("GET", "/rest/live/cast/mytime/v50", r -> new JSONObject().put("liveCastTime",
                Integer.parseInt(Reading.account(s, r).getString("timeLeft"))).put("liveCastTimeList", watched(s, r))
                .put("desp", s.seed.optString("rechargeDesp")));
        s.on("GET", "/rest/live/cast/mytime/info/v50", r -> watched(s, r));
    }

    /** The comments of a news reply (a floor), oldest first, as the reply's replyComments. */
    static JSONArray newsComments(StandInServer s, long floor) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : s.list("newsreply")) {
            if (o.optLong("replyToId") == floor) {
                a.put(new JSONObject(o, new String[]{"id", "replyToId", "replyToUserId", "replyToUserName", "senderId", "senderName", "createTime", "content"})
                        .put("headPicture", o.optString("senderPicture")));
            }
        }
        return a;
    }

    /** A menu's news, newest first, older than before, 20 at most, with their reply counts. */
    static JSONArray news(StandInServer s, Req r, long menu, long before) throws Exception {
        r.me();
        JSONArray all = s.seeded("teacherNews"), a = new JSONArray();
        for (int i = all.length() - 1; i >= 0 && a.length() < 20; i--) {
            JSONObject n = all.getJSONObject(i);
            if (n.optLong("menuId") == menu && (before <= 0 || n.getLong("id") < before)) {
                int replies = 0;
                for (JSONObject o : s.list("newsreply")) {
                    replies += o.optLong("newsId") == n.getLong("id") ? 1 : 0;
                }
                a.put(new JSONObject(n.toString()).put("replyCount", replies));
            }
        }
        return a;
    }

    /** Operator items whose title holds the keyword (the body), pageSize from offset. */
    static JSONArray remitSearch(StandInServer s, Req r, String kind) throws Exception {
        r.me();
        String key = r.text().trim();
        JSONArray all = s.seeded(kind), a = new JSONArray();
        long skip = r.num("offset", 0);
        for (int i = 0; i < all.length() && a.length() < r.num("pageSize", 10); i++) {
            JSONObject o = all.getJSONObject(i);
            if (!key.isEmpty() && o.optString("title").contains(key) && skip-- <= 0) {
                a.put(new JSONObject(o, new String[]{"id", "title", "subtiTle", "cover", "duration"})
                        .put("createTime", o.optLong("senderTime", o.optLong("createTime"))));
            }
        }
        return a;
    }

    static String shareKey(StandInServer s, Req r, String kind, long id) throws Exception {
        String key = UUID.randomUUID().toString().replace("-", "");
        s.add("shared", new JSONObject().put("sharedKey", key).put("kind", kind).put("targetId", id).put("userId", r.me().getLong("id")));
        return key;
    }

    /** The live casts the user watched, newest first, 20 from offset. */
    static JSONArray watched(StandInServer s, Req r) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject w : s.list("watch")) {
            if (w.optLong("userId") == r.me().getLong("id")) {
                JSONObject live = null;
                for (JSONObject c : s.list("live")) {
                    live = c.getLong("id") == w.optLong("liveCastId") ? c : live;
                }
                l.add(new JSONObject().put("title", live == null ? "" : live.optString("title"))
                        .put("duration", w.optInt("minutes")).put("fromTime", w.optLong("since")));
            }
        }
        return Squares.offsetPage(r, l, "title", "duration", "fromTime");
    }

    /** Updates one attachment (by its id) of an item the user sent: its description and place, and its file when one is sent. */
    static String replaceAttach(StandInServer s, Req r, String kind) throws Exception {
        for (JSONObject o : s.list(kind)) {
            JSONArray a = o.optJSONArray("attachs");
            for (int i = 0; a != null && i < a.length(); i++) {
                if (a.getJSONObject(i).getLong("id") == r.id(0)) {
                    Squares.own(s, r, kind, o.getLong("id"));
                    String url = s.keepFile(r, r.parts().get("attachBytes"));
                    JSONObject at = a.getJSONObject(i).put("addr", url == null ? a.getJSONObject(i).optString("addr") : url);
                    for (String k : new String[]{"desp", "index", "type"}) {
                        if (r.part(k) != null) {
                            at.put(k, k.equals("desp") ? r.part(k) : (Object) Integer.parseInt(r.part(k).trim()));
                        }
                    }
                    Areas.touch(o);
                    return at.getString("addr");
                }
            }
        }
        throw new Fail(404, 404, "attachment not found");
    }
}
