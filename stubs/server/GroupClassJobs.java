// Part of the stand-in server (see StandInServer): the class group's own jobs (album detail, likes
// and comments, timetable, weekly tasks, live broadcasts, food menus, attendance), answered from
// what the app stored and from seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class GroupClassJobs {
    private GroupClassJobs() {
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
    }

    /** An album of a class the user belongs to. */
    static JSONObject album(StandInServer s, Req r) throws Exception {
        JSONObject a = s.find("album", r.id(0));
        if (!s.classMembers(a.optLong("classId")).contains(r.me().getLong("id"))) {
            throw new Fail(403, 403, "not in class " + a.optLong("classId"));
        }
        return a;
    }
}
