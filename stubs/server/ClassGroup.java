// Part of the stand-in server (see StandInServer): the class group's own jobs (album detail, likes
// and comments, album and notice edits, who read a notice, timetable, weekly tasks, live broadcasts,
// food menus, attendance, one-to-one contacts), answered from what the app stored and from seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class ClassGroup {
    private ClassGroup() {
    }

    /** Registered before Squares, so a path answered here is answered here first. */
    static void routes(StandInServer s) throws Exception {
        // albums: one published to several classes (v55, keyed by a flag) is shown once its
        // pictures are up, as the app completes only drafts it edits
        s.on("GET", "/rest/classsquare/album/list/{class}", r -> {
            if (!s.classMembers(r.id(0)).contains(r.me().getLong("id"))) {
                throw new Fail(403, 403, "not in class " + r.id(0));
            }
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject a : s.list("album")) {
                boolean shown = a.optBoolean("done") || a.has("flag") && a.getJSONArray("attachs").length() > 0;
                if (shown && a.optLong("classId") == r.id(0)) {
                    l.add(new JSONObject(a.toString()).put("attachsCount", a.getJSONArray("attachs").length())
                            .put("likeCount", a.getJSONArray("likes").length()).put("replyCount", a.getJSONArray("replies").length()));
                }
            }
            return Squares.offsetPage(r, l, "id", "classId", "senderId", "attachType", "cover", "attachs", "attachsCount",
                    "senderPicture", "senderName", "updateTime", "content", "likeCount", "replyCount");
        });
        // album detail: likes (type 1) and comments (type 2) in one "replys" list
        s.on("GET", "/rest/classsquare/album/getdetail/v50/{id}", r -> {
            JSONObject a = album(s, r);
            JSONObject d = new JSONObject(a.toString());
            JSONArray replys = new JSONArray();
            for (String k : new String[]{"likes", "replies"}) {
                for (int i = 0; i < a.getJSONArray(k).length(); i++) {
                    replys.put(a.getJSONArray(k).get(i));
                }
            }
            d.remove("likes");
            d.remove("replies");
            return d.put("replys", replys).put("canOpt", true);
        });
        s.on("POST", "/rest/classsquare/album/like/{id}", r -> {
            JSONObject a = album(s, r);
            JSONArray likes = a.getJSONArray("likes");
            for (int i = 0; i < likes.length(); i++) {
                if (likes.getJSONObject(i).getLong("senderId") == r.uid) {
                    throw new Fail(400, 1011, "already liked");
                }
            }
            likes.put(new JSONObject().put("id", s.seq.incrementAndGet()).put("senderId", r.uid).put("type", 1)
                    .put("senderName", r.me().optString("displayName")).put("sendTime", System.currentTimeMillis()));
            Areas.touch(a);
            return "ok";
        });
        s.on("POST", "/rest/classsquare/album/reply/{id}", r -> ((JSONObject) Squares.reply(s, r, album(s, r), "replies")).put("type", 2));
        s.on("POST", "/rest/classsquare/album/reply/delete/{id}", r -> Squares.unreply(s, r, "album", "replies"));
        // one-to-one contacts: everyone sharing a class with the user, teachers grouped apart from parents
        s.on("GET", "/api/rest/v1/relation/chat/peer_contacts", r -> {
            long me = r.me().getLong("id");
            Set<Long> seen = new HashSet<>();
            JSONArray a = new JSONArray();
            for (JSONObject c : s.classesOf(me)) {
                for (Long uid : s.classMembers(c.getLong("classId"))) {
                    JSONObject u = s.users.get(uid);
                    if (uid != me && seen.add(uid)) {
                        a.put(Members.chatUser(u).put("groupName", u.optInt("userType") == StandInServer.TEACHER ? "老师" : "家长"));
                    }
                }
            }
            return a;
        });
        // attendance: the class's children, today's roll, the roll over a time span by class or child
        s.on("GET", "/api/rest/v1/relation/class/{class}/children", r -> {
            Members.member(s, r, r.id(0));
            JSONArray a = new JSONArray(), all = Members.children(s, r.id(0), "approved");
            for (int i = 0; i < all.length(); i++) {
                a.put(new JSONObject(all.getJSONObject(i), new String[]{"id", "displayName", "picture", "birthday"}));
            }
            return a;
        });
        s.on("PUT", "/api/rest/v2/child/check/create/{class}", r -> roll(s, r, true));
        s.on("POST", "/api/rest/v2/child/check/edit/{class}", r -> roll(s, r, false));
        s.on("GET", "/api/rest/v2/child/check/query/class/{class}", r -> {
            Members.member(s, r, r.id(0));
            return checks(s, r, "classId", r.id(0));
        });
        s.on("GET", "/api/rest/v2/child/check/query/child/{child}", r -> {
            JSONObject child = s.children.get(r.id(0));
            long uid = r.me().getLong("id");
            if (child == null || !s.families.get(r.id(0)).contains(uid)
                    && !s.teachers.getOrDefault(child.optLong("classId"), new java.util.HashSet<Long>()).contains(uid)) {
                throw new Fail(403, 403, "not your child");
            }
            return checks(s, r, "childId", r.id(0));
        });
        // live broadcasts: reserved by a class's teacher (or the school master for the school),
        // started (the push stand-in streams nowhere), paused, closed; watched by the class
        s.on("POST", "/rest/live/cast/reserve/class/v51/{class}", r -> reserve(s, r, r.id(0)));
        s.on("POST", "/rest/live/cast/reserve/school/v51", r -> reserve(s, r, 0));
        s.on("GET", "/rest/live/cast/reserve/list/v50", r -> {
            long uid = r.me().getLong("id"), school = Squares.schoolOf(s, r.me());
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : s.list("live")) {
                boolean seen = c.optLong("classId") > 0 ? s.classMembers(c.optLong("classId")).contains(uid) : c.optLong("schoolId") == school;
                if (seen && !"closed".equals(c.getString("state"))) {
                    l.add(liveDto(c, uid));
                }
            }
            return new JSONObject().put("liveCasts", StandInServer.arr(l)).put("knowUrl", r.url("/app/live/know.html"))
                    .put("protocolUrl", r.url("/app/live/protocol.html"));
        });
        s.on("GET", "/rest/live/cast/detail/v50/{id}", r -> {
            JSONObject l = live(s, r, r.id(0));
            boolean host = l.optLong("userId") == r.uid;
            String state = l.getString("state");
            JSONObject clazz = s.classes.get(l.optLong("classId"));
            return liveDto(l, r.uid).put("userPicture", l.optString("userPicture"))
                    .put("desp", clazz == null ? s.schools.get(l.optLong("schoolId")).optString("name") : clazz.optString("className"))
                    .put("btnType", host ? 2 : 1).put("btnName", host ? (state.equals("paused") ? "恢复直播" : "开始直播") : "观看直播")
                    .put("btnStatus", state.equals("closed") ? 3 : host || state.equals("live") ? 1 : 2)
                    .put("showCancelBtn", host && state.equals("reserved"));
        });
        s.on("DELETE", "/rest/live/cast/cancel/v50/{id}", r -> {
            JSONObject l = hosted(s, r, r.id(0));
            if (!l.getString("state").equals("reserved")) {
                throw new Fail(400, 1011, "only a broadcast not yet started can be cancelled");
            }
            s.list("live").remove(l);
            return "ok";
        });
        s.on("GET", "/rest/live/cast/history/v50/{school}", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : s.list("live")) {
                if (c.getString("state").equals("closed") && c.optLong("schoolId") == r.id(0) && c.optLong("userId") == r.me().getLong("id")) {
                    l.add(new JSONObject().put("liveCastId", c.getLong("id")).put("title", c.optString("title"))
                            .put("liveCastDate", c.optLong("fromTime")).put("price", "0").put("url", ""));
                }
            }
            return Squares.offsetPage(r, l, "liveCastId", "title", "liveCastDate", "price", "url");
        });
        s.on("POST", "/rest/live/cast/start/v51/{id}", r -> {
            JSONObject l = hosted(s, r, r.id(0));
            if (l.getString("state").equals("closed")) {
                throw new Fail(400, 1011, "broadcast closed");
            }
            Areas.touch(l.put("state", "live"));
            return new JSONObject().put("classId", l.optLong("classId")).put("pushUrl", "rtmp://" + r.host + "/live/" + l.getLong("id"))
                    .put("anchor", new JSONObject().put("userId", r.uid).put("userName", l.optString("userName")).put("userPicture", l.optString("userPicture")));
        });
        s.on("POST", "/rest/live/cast/pause/v50/{id}", r -> {
            Areas.touch(hosted(s, r, r.id(0)).put("state", "paused"));
            return "ok";
        });
        s.on("POST", "/rest/live/cast/close/v50/{id}", r -> {
            JSONObject l = hosted(s, r, r.id(0));
            Areas.touch(l.put("state", "closed"));
            return new JSONObject().put("viewersSum", l.optInt("viewersSum")).put("giftCount", 0).put("income", 0).put("ticklingUrl", "");
        });
        s.on("POST", "/rest/live/cast/silent/v50/{id}", r -> {
            JSONObject l = hosted(s, r, r.id(0));
            l.put("silent", !l.optBoolean("silent"));
            return new JSONObject().put("liveCastId", l.getLong("id")).put("silent", l.getBoolean("silent"));
        });
        s.on("GET", "/rest/live/cast/heartbeat/v51/{id}/{class}", r -> moreInfo(s, r, live(s, r, r.id(0))));
        s.on("GET", "/rest/live/cast/viewers/v50/{id}", r -> {
            JSONObject l = live(s, r, r.id(0));
            JSONArray viewers = new JSONArray();
            for (int i = 0; i < l.getJSONArray("viewers").length(); i++) {
                JSONObject u = s.users.get(l.getJSONArray("viewers").getLong(i));
                viewers.put(new JSONObject().put("userId", u.getLong("id")).put("name", u.optString("displayName")));
            }
            JSONObject c = s.classes.get(l.optLong("classId"));
            return new JSONArray().put(new JSONObject().put("classId", l.optLong("classId"))
                    .put("className", c == null ? "" : c.optString("className")).put("viewers", viewers));
        });
        s.on("POST", "/rest/live/cast/chat/v50", r -> {
            JSONObject j = r.json(), l = live(s, r, j.optLong("liveCastId")), u = r.me();
            if (l.optBoolean("silent") && l.optLong("userId") != r.uid) {
                throw new Fail(403, 403, "chat is silenced");
            }
            if (j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "empty chat");
            }
            JSONObject chat = new JSONObject().put("liveCastChatId", s.seq.incrementAndGet()).put("liveCastId", l.getLong("id"))
                    .put("content", j.getString("content")).put("senderId", r.uid).put("senderName", u.optString("displayName"))
                    .put("senderPicture", u.optString("picture")).put("senderType", u.optInt("userType"));
            l.getJSONArray("chats").put(chat);
            return chat;
        });
        // watching: the play address of a live broadcast; paid time is checked by the account path
        s.on("GET", "/rest/live/cast/watch/v50/{id}", r -> {
            JSONObject l = live(s, r, r.id(0));
            if (!l.getString("state").equals("live")) {
                throw new Fail(400, 1011, "not live");
            }
            JSONArray v = l.getJSONArray("viewers");
            boolean seen = false;
            for (int i = 0; i < v.length(); i++) {
                seen |= v.getLong(i) == r.uid;
            }
            if (!seen) {
                v.put(r.uid);
                l.put("viewersSum", l.optInt("viewersSum") + 1);
            }
            String url = r.host + "/live/" + l.getLong("id");
            return new JSONObject().put("liveCastId", l.getLong("id")).put("rtmp", "rtmp://" + url).put("flv", "http://" + url + ".flv")
                    .put("hls", "http://" + url + ".m3u8").put("needToPay", l.optLong("classId") == 0).put("sendGift", l.optBoolean("sendGift"))
                    .put("anchor", new JSONObject().put("userId", l.optLong("userId")).put("userName", l.optString("userName")));
        });
        s.on("POST", "/rest/live/cast/like/v50/{id}", r -> {
            JSONObject l = live(s, r, r.id(0));
            l.put("likes", l.optInt("likes") + (int) Math.max(1, r.num("count", 1)));
            return "ok";
        });
        s.on("POST", "/rest/live/cast/leave/v50/{id}", r -> {
            JSONArray v = live(s, r, r.id(0)).getJSONArray("viewers");
            for (int i = v.length() - 1; i >= 0; i--) {
                if (v.getLong(i) == r.uid) {
                    v.remove(i);
                }
            }
            return "ok";
        });
        // G7 who read a notice, G7/G10 a replaced picture, G8 album edits and video albums
        s.on("GET", "/rest/classsquare/notice/visitor/{id}", r -> {
            JSONObject n = s.find("notice", r.id(0));
            if (!inClass(s, r, n)) {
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
    }

    /** Start of the day a time falls in (the server's time zone). */
    static long dayStart(long t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A class's roll records from start to end; both 0 mean today. */
    static JSONArray checks(StandInServer s, Req r, String field, long id) throws Exception {
        long from = r.num("startTime", 0), to = r.num("endTime", 0);
        if (from == 0 && to == 0) {
            from = dayStart(System.currentTimeMillis());
            to = from + 86400000L - 1;
        }
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.list("check")) {
            if (c.optLong(field) == id && c.optLong("checkTime") >= from && c.optLong("checkTime") <= to) {
                JSONObject child = s.children.get(c.optLong("childId"));
                l.add(new JSONObject(c.toString()).put("childName", child == null ? "" : child.optString("displayName"))
                        .put("childPicture", child == null ? "" : child.optString("picture")));
            }
        }
        return StandInServer.arr(l);
    }

    /** Takes (create) or corrects (edit) today's roll of a class. */
    static Object roll(StandInServer s, Req r, boolean create) throws Exception {
        long classId = r.id(0);
        Squares.teach(s, r, classId);
        JSONArray a = r.array();
        long today = dayStart(System.currentTimeMillis());
        for (JSONObject c : s.list("check")) {
            if (create && c.optLong("classId") == classId && c.optLong("checkTime") >= today) {
                throw new Fail(400, 1011, "today's roll is taken");
            }
        }
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            String type = "YES".equals(j.optString("type")) ? "YES" : "NO";
            JSONObject old = null;
            for (JSONObject c : s.list("check")) {
                old = !create && c.optLong("id") == j.optLong("id") && c.optLong("classId") == classId ? c : old;
            }
            if (old != null) {
                Areas.touch(old.put("type", type).put("content", j.optString("content")));
            } else if (j.optLong("childId") > 0) {
                s.add("check", new JSONObject().put("classId", classId).put("childId", j.getLong("childId")).put("type", type)
                        .put("content", j.optString("content")).put("checkTime", System.currentTimeMillis()).put("deleted", false));
            }
        }
        return "ok";
    }

    /** A broadcast's state: reserved, live, paused, closed; the list status the app draws from it. */
    static int status(JSONObject live, long uid) throws Exception {
        switch (live.getString("state")) {
            case "live":
                return 2;
            case "paused":
                return 4;
            default:
                return live.optLong("userId") == uid && live.optLong("fromTime") <= System.currentTimeMillis() ? 3 : 1;
        }
    }

    /** A broadcast the user may see: of a class the user is in, or of the user's school. */
    static JSONObject live(StandInServer s, Req r, long id) throws Exception {
        JSONObject l = s.find("live", id);
        long uid = r.me().getLong("id");
        boolean seen = l.optLong("classId") > 0 ? s.classMembers(l.optLong("classId")).contains(uid)
                : l.optLong("schoolId") == Squares.schoolOf(s, r.me());
        if (!seen) {
            throw new Fail(403, 403, "not your broadcast");
        }
        return l;
    }

    static JSONObject hosted(StandInServer s, Req r, long id) throws Exception {
        JSONObject l = s.find("live", id);
        if (l.optLong("userId") != r.me().getLong("id")) {
            throw new Fail(403, 403, "not your broadcast");
        }
        return l;
    }

    static Object reserve(StandInServer s, Req r, long classId) throws Exception {
        long schoolId = Squares.teach(s, r, classId);
        JSONObject j = r.json(), u = r.me();
        if (j.optString("title").trim().isEmpty() || j.optLong("fromTime") < System.currentTimeMillis()) {
            throw new Fail(400, 1011, "a broadcast needs a title and a time to come");
        }
        s.add("live", new JSONObject().put("classId", classId).put("schoolId", schoolId).put("title", j.getString("title"))
                .put("fromTime", j.getLong("fromTime")).put("userId", r.uid).put("userName", u.optString("displayName"))
                .put("userPicture", u.optString("picture")).put("state", "reserved").put("likes", 0).put("silent", false)
                .put("viewers", new JSONArray()).put("chats", new JSONArray()).put("sendGift", gifts(s).optBoolean("sendGift")));
        return "ok";
    }

    static JSONObject liveDto(JSONObject l, long uid) throws Exception {
        return new JSONObject(l, new String[]{"id", "classId", "title", "fromTime", "userId"}).put("status", status(l, uid));
    }

    /** The operator's gift setting for broadcasts: whether gifts may be sent, their tip and the gifts. */
    static JSONObject gifts(StandInServer s) {
        JSONObject g = s.seed.optJSONObject("liveGift");
        return g == null ? new JSONObject() : g;
    }

    /** The broadcast's heartbeat; gifts that reached it (paid or free) since the user's last heartbeat come along. */
    static JSONObject moreInfo(StandInServer s, Req r, JSONObject l) throws Exception {
        JSONArray viewers = new JSONArray();
        for (int i = 0; i < l.getJSONArray("viewers").length(); i++) {
            JSONObject u = s.users.get(l.getJSONArray("viewers").getLong(i));
            viewers.put(new JSONObject().put("picture", u.optString("picture")));
        }
        List<JSONObject> sent = new ArrayList<>();
        for (JSONObject o : s.list("order")) {
            if (o.optLong("liveCastId") == l.getLong("id") && o.has("giftId") && o.optBoolean("paid")) {
                sent.add(o);
            }
        }
        JSONObject seen = l.optJSONObject("giftsSeen") == null ? new JSONObject() : l.getJSONObject("giftsSeen");
        JSONArray gifts = new JSONArray();
        for (JSONObject o : sent.subList(Math.min(sent.size(), seen.optInt(String.valueOf(r.uid))), sent.size())) {
            JSONObject gift = gift(s, o.getLong("giftId")), u = s.users.get(o.optLong("userId"));
            gifts.put(new JSONObject().put("giftId", gift.getLong("giftId")).put("giftName", gift.optString("desp"))
                    .put("giftPicture", gift.optString("picture")).put("giftCount", o.optInt("count"))
                    .put("userName", u.optString("displayName")).put("userPicture", u.optString("picture")));
        }
        l.put("giftsSeen", seen.put(String.valueOf(r.uid), sent.size()));
        JSONObject setting = gifts(s);
        return new JSONObject().put("liveCastId", l.getLong("id")).put("title", l.optString("title"))
                .put("liveCastGifts", gifts).put("liveCastGiftDTO", l.optBoolean("sendGift")
                        ? new JSONObject().put("desp", setting.optString("desp")).put("liveCastGifts", setting.optJSONArray("liveCastGifts")) : null)
                .put("liveStatus", status(l, r.uid)).put("likeCount", l.optInt("likes")).put("viewersCount", viewers.length())
                .put("silent", l.optBoolean("silent")).put("liveCastChats", l.getJSONArray("chats")).put("viewers", viewers)
                .put("liveCastUser", new JSONObject().put("userId", l.optLong("userId")).put("userName", l.optString("userName"))
                        .put("userPicture", l.optString("userPicture")));
    }

    /** A gift of the operator's list. */
    static JSONObject gift(StandInServer s, long id) throws Exception {
        JSONArray a = gifts(s).optJSONArray("liveCastGifts");
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.getJSONObject(i).optLong("giftId") == id) {
                return a.getJSONObject(i);
            }
        }
        throw new Fail(404, 404, "gift " + id + " not found");
    }

    /** An album of a class the user belongs to. */
    static JSONObject album(StandInServer s, Req r) throws Exception {
        JSONObject a = s.find("album", r.id(0));
        if (!inClass(s, r, a)) {
            throw new Fail(403, 403, "not in class " + a.optLong("classId"));
        }
        return a;
    }

    /** Whether the user is of the item's class (its teachers and the parents of its children); of a school's item (class 0), of its school. */
    static boolean inClass(StandInServer s, Req r, JSONObject o) throws Exception {
        return o.optLong("classId") == 0 ? Squares.schoolOf(s, r.me()) == o.optLong("schoolId")
                : s.classMembers(o.optLong("classId")).contains(r.me().getLong("id"));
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
