// Part of the stand-in server (see StandInServer): searching what users posted (topics, shows,
// answered questions, users) by a keyword, public shows to browse and to vote on, and a user's home
// page counts and cover.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer.Req;

final class Search {
    private Search() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("POST", "/rest/search/topic", r -> topics(s, r, r.text().trim(), (int) r.num("offset", 0)));
        s.on("POST", "/rest/search/wwshow", r -> shows(s, r, r.text().trim(), (int) r.num("offset", 0), true));
        s.on("POST", "/rest/search/question", r -> questions(s, r, r.text().trim(), (int) r.num("offset", 0)));
        s.on("GET", "/api/rest/wawa/show/v41/choice", r -> publicShows(s, r, (int) r.num("offset", 0), false));
        s.on("POST", "/api/rest/wawa/show/v41/flower/{id}", r -> Squares.like(s, r, Squares.visibleShow(s, r, r.id(0))) ? "ok" : "-1");
        s.on("POST", "/rest/user/homepage/cover/v50/{user}", r -> {
            if (r.id(0) != r.me().getLong("id")) {
                throw new StandInServer.Fail(403, 403, "not your home page");
            }
            String url = s.keepFile(r, r.parts().get("attachBytes"));
            if (url == null) {
                throw new StandInServer.Fail(400, 1011, "no picture");
            }
            Areas.touch(r.me().put("cover", url));
            return url;
        });
        s.on("GET", "/rest/user/attention/recommend/v50", r -> {
            long me = r.me().getLong("id");
            JSONArray a = new JSONArray();
            for (JSONObject u : s.users.values()) {
                boolean followed = u.getLong("id") == me;
                int fans = 0;
                for (JSONObject f : s.list("follow")) {
                    followed |= f.optLong("userId") == me && f.optLong("targetId") == u.getLong("id");
                    fans += f.optLong("targetId") == u.getLong("id") ? 1 : 0;
                }
                if (!followed && a.length() < r.num("count", 10)) {
                    a.put(new JSONObject().put("attentionUserId", u.getLong("id")).put("attentionUserName", u.optString("displayName"))
                            .put("attentionUserPicture", u.optString("picture")).put("fansCount", fans).put("updateTime", u.optLong("updateTime")));
                }
            }
            return a;
        });
        s.on("GET", "/rest/user/homepage/statistic/v50/{user}", r -> {
            long me = r.me().getLong("id");
            JSONObject u = s.users.get(r.id(0));
            if (u == null) {
                throw new StandInServer.Fail(404, 404, "no such user");
            }
            int follows = 0, fans = 0;
            boolean attention = false, mutual = false;
            for (JSONObject f : s.list("follow")) {
                follows += f.optLong("userId") == r.id(0) ? 1 : 0;
                fans += f.optLong("targetId") == r.id(0) ? 1 : 0;
                attention |= f.optLong("userId") == me && f.optLong("targetId") == r.id(0);
                mutual |= f.optLong("userId") == r.id(0) && f.optLong("targetId") == me;
            }
            boolean blocked = false;
            for (JSONObject b : s.list("block")) {
                blocked |= b.optLong("userId") == r.id(0) && b.optLong("targetId") == me;
            }
            return new JSONObject().put("userProfile", new JSONObject(u, new String[]{"id", "displayName", "picture", "gender", "userType", "schoolId"})
                            .put("coverPicture", u.optString("cover")))
                    .put("myAttentionCount", follows).put("myFansCount", fans).put("attention", attention)
                    .put("mutualAttention", attention && mutual).put("chatEnable", !blocked && me != r.id(0)).put("honors", new JSONArray());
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
    }

    /** Public shows the operator has not hidden, for others to pick (review) or browse (choice). */
    static JSONArray publicShows(StandInServer s, Req r, int offset, boolean review) throws Exception {
        long uid = r.me().getLong("id");
        JSONArray a = new JSONArray();
        List<JSONObject> l = s.list("show");
        for (int i = l.size() - 1; i >= 0 && a.length() < 20; i--) {
            JSONObject rec = l.get(i);
            if (rec.optInt("status") == 0 && rec.optInt("purview") == 1 && rec.optLong("recorderId") != (review ? uid : -1) && offset-- <= 0) {
                JSONObject e = Squares.entity(s, r, rec);
                JSONObject v = review ? new JSONObject().put("id", rec.getLong("id")).put("content", rec.optString("content"))
                        .put("pictures", e.getJSONArray("pictures")).put("likeCount", rec.optInt("ups")).put("disLikeCount", rec.optInt("downs"))
                        : new JSONObject(e, new String[]{"id", "purview", "content", "senderId", "pictures", "senderName", "senderPicture",
                        "createTime", "updateTime", "liked", "likeCount", "replyCount", "label", "childId"}).put("childName", rec.optString("childName"));
                a.put(v);
            }
        }
        return a;
    }

    static JSONArray topics(StandInServer s, Req r, String key, int offset) throws Exception {
        long group = r.num("groupId", 0);
        JSONArray a = new JSONArray();
        List<JSONObject> l = s.list("topic");
        for (int i = l.size() - 1; i >= 0 && a.length() < 20; i--) {
            JSONObject t = l.get(i);
            if (t.optBoolean("done") && (group == 0 || t.optLong("groupId") == group) && match(t, key, "title", "content") && offset-- <= 0) {
                JSONArray p = t.getJSONArray("imageTextList");
                a.put(new JSONObject().put("id", t.getLong("id")).put("title", t.optString("title")).put("createTime", t.getLong("createTime"))
                        .put("picture", p.length() > 0 ? p.getJSONObject(0).optString("picture") : ""));
            }
        }
        return a;
    }

    /** Shows of the user's own children (mine) or public shows of others. */
    static JSONArray shows(StandInServer s, Req r, String key, int offset, boolean mine) throws Exception {
        long uid = r.me().getLong("id");
        JSONArray a = new JSONArray();
        List<JSONObject> l = s.list("show");
        for (int i = l.size() - 1; i >= 0 && a.length() < 20; i--) {
            JSONObject rec = l.get(i);
            boolean own = s.families.containsKey(rec.optLong("childId")) && s.families.get(rec.optLong("childId")).contains(uid);
            if (rec.optInt("status") == 0 && (mine ? own : !own && rec.optInt("purview") == 1) && match(rec, key, "content", "label") && offset-- <= 0) {
                JSONArray p = rec.getJSONArray("childRecordPictures");
                a.put(new JSONObject().put("id", rec.getLong("id")).put("content", rec.optString("content")).put("create_time", rec.getLong("createTime"))
                        .put("picture", p.length() > 0 ? p.getJSONObject(0).optString("picture") : ""));
            }
        }
        return a;
    }

    static JSONArray questions(StandInServer s, Req r, String key, int offset) throws Exception {
        r.me();
        JSONArray a = new JSONArray();
        List<JSONObject> l = s.list("question");
        for (int i = l.size() - 1; i >= 0 && a.length() < 20; i--) {
            JSONObject q = l.get(i);
            if (q.has("audioUrl") && match(q, key, "content") && offset-- <= 0) {
                a.put(new JSONObject().put("id", q.getLong("id")).put("content", q.optString("content")).put("createTime", q.getLong("createTime"))
                        .put("picture", q.optString("answerPicture")));
            }
        }
        return a;
    }

    static boolean match(JSONObject o, String key, String... fields) {
        for (String f : fields) {
            if (!key.isEmpty() && o.optString(f).contains(key)) {
                return true;
            }
        }
        return false;
    }
}
