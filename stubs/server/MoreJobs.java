// Part of the stand-in server (see StandInServer): paths the jobs' screens call that no area file
// answered (found by comparing the app's requests with the routes), answered from stored state.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class MoreJobs {
    private MoreJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        s.open("GET", "/html/.*", s::page);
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
        s.on("POST", "/rest/classsquare/album/editwithattach/v50", r -> {
            JSONObject j = r.json();
            Areas.touch(Squares.own(s, r, "album", j.optLong("id")).put("content", j.optString("content")));
            return "ok";
        });
        s.on("POST", "/rest/classsquare/album/savewithattach/v55", r -> {
            JSONObject j = r.json(), u = r.me();
            JSONArray ids = j.optJSONArray("classids");
            JSONObject video = j.optJSONObject("video");
            if (ids == null || video == null || video.optString("path").isEmpty()) {
                throw new Fail(400, 1011, "no classes or video");
            }
            String flag = UUID.randomUUID().toString().replace("-", "");
            for (int i = 0; i < ids.length(); i++) {
                Squares.teach(s, r, ids.getLong(i));
                s.add("album", new JSONObject().put("flag", flag).put("classId", ids.getLong(i)).put("senderId", r.uid)
                        .put("senderName", u.optString("displayName")).put("senderPicture", u.optString("picture"))
                        .put("attachType", j.optInt("albumType")).put("content", j.optString("content"))
                        .put("cover", j.optString("videoCover")).put("attachs", new JSONArray().put(new JSONObject()
                                .put("id", s.seq.incrementAndGet()).put("addr", video.getString("path")).put("index", 0).put("type", 1)))
                        .put("likes", new JSONArray()).put("replies", new JSONArray()).put("done", true).put("status", 1));
            }
            return flag;
        });
        // G11/S10 move a child to another class of the school
        s.on("POST", "/api/rest/v3/school/class/{from}/change/{child}/{to}", r -> {
            long from = r.id(0), childId = r.id(1), to = r.id(2);
            long school = Squares.teach(s, r, r.me().optBoolean("schoolMaster") ? 0 : from);
            JSONObject child = s.children.get(childId), target = s.classes.get(to);
            if (child == null || target == null || target.optLong("schoolId") != school || child.optLong("classId") != from) {
                throw new Fail(404, 404, "child or class not found");
            }
            String state = s.joins.remove(from + "/" + childId);
            s.joins.put(to + "/" + childId, state == null ? "approved" : state);
            Areas.touch(child.put("classId", to).put("className", target.optString("className")));
            return "ok";
        });
        // D39 the classes of a school to join
        s.on("GET", "/api/rest/v2/school/{id}/class", r -> {
            r.me();
            JSONArray a = new JSONArray();
            for (JSONObject c : s.classes.values()) {
                if (c.optLong("schoolId") == r.id(0)) {
                    a.put(new JSONObject().put("id", c.getLong("classId")).put("schoolId", c.optLong("schoolId"))
                            .put("className", c.optString("className")).put("status", c.optInt("status")).put("type", c.optInt("classType")));
                }
            }
            return a;
        });
        // D34 a child's interests (the operator's list) and cover
        s.on("GET", "/rest/user/child/interest/listall", r -> {
            JSONArray a = s.seeded("childInterests");
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < a.length(); i++) {
                b.append(i > 0 ? "," : "").append(a.getString(i));
            }
            return b.toString();
        });
        s.on("POST", "/rest/user/child/interest/update", r -> {
            JSONObject j = r.json();
            Areas.touch(Areas.ownChild(s, r, j.optLong("childId")).put("interesting", j.optString("interestStrArr")));
            return "ok";
        });
        s.on("POST", "/rest/wwshow/child/change/cover/v51/{child}", r -> {
            JSONObject c = Areas.ownChild(s, r, r.id(0));
            String url = s.keepFile(r, r.parts().get("attachBytes"));
            if (url == null) {
                throw new Fail(400, 1011, "no picture");
            }
            Areas.touch(c.put("recordCover", url));
            return url;
        });
        // D9 a video show edited, D14/D19 likes and deletes of replies (shows and topic posts)
        s.on("POST", "/rest/wwshow/updatevcr/v64", r -> {
            JSONObject j = r.json(), rec = Squares.ownShow(s, r, j.optLong("id"));
            if (j.optString("videoUrl").isEmpty()) {
                throw new Fail(400, 1011, "no video");
            }
            rec.put("content", j.optString("content")).put("purview", j.optInt("purview")).put("label", j.optString("label"))
                    .put("videoUrl", j.getString("videoUrl")).put("playTime", j.optLong("playTime"))
                    .put("childRecordPictures", new JSONArray().put(new JSONObject().put("picture", j.optString("cover"))));
            Areas.touch(rec);
            return "ok";
        });
        s.on("POST", "/rest/wwshow/liked/reply/v50/{id}", r -> likeReply(s, r, showReply(s, r.id(0))));
        s.on("GET", "/rest/topic/like/reply/v50/{id}", r -> likeReply(s, r, Topics.reply(s, r.id(0))));
        s.on("POST", "/rest/wwshow/reply/delete/v50/{id}", r -> {
            JSONObject[] sr = showReply(s, r.id(0));
            if (sr[1].optLong("senderId") != r.me().getLong("id")) {
                Squares.ownShow(s, r, sr[0].getLong("id"));
            }
            JSONArray all = sr[0].getJSONArray("replies");
            for (int i = all.length() - 1; i >= 0; i--) {
                if (all.getJSONObject(i).getLong("id") == r.id(0)) {
                    all.remove(i);
                }
            }
            Areas.touch(sr[0]);
            return "ok";
        });
    }

    /** A show and one of its replies, by the reply's id. */
    static JSONObject[] showReply(StandInServer s, long id) throws Exception {
        for (JSONObject o : s.list("show")) {
            JSONArray a = o.optJSONArray("replies");
            for (int i = 0; a != null && i < a.length(); i++) {
                if (a.getJSONObject(i).getLong("id") == id) {
                    return new JSONObject[]{o, a.getJSONObject(i)};
                }
            }
        }
        throw new Fail(404, 404, "reply not found");
    }

    /** One like a user gives a reply: "-1" when given before, else the new count. */
    static String likeReply(StandInServer s, Req r, JSONObject[] item) throws Exception {
        JSONArray likers = item[1].optJSONArray("likers");
        likers = likers == null ? new JSONArray() : likers;
        for (int i = 0; i < likers.length(); i++) {
            if (likers.getLong(i) == r.me().getLong("id")) {
                return "-1";
            }
        }
        item[1].put("likers", likers.put(r.uid)).put("likeCount", likers.length());
        Areas.touch(item[0]);
        return String.valueOf(likers.length());
    }

    /** Replaces the file of one attachment (by its id) of an item the user sent. */
    static String replaceAttach(StandInServer s, Req r, String kind) throws Exception {
        for (JSONObject o : s.list(kind)) {
            JSONArray a = o.optJSONArray("attachs");
            for (int i = 0; a != null && i < a.length(); i++) {
                if (a.getJSONObject(i).getLong("id") == r.id(0)) {
                    Squares.own(s, r, kind, o.getLong("id"));
                    String url = s.keepFile(r, r.parts().get("attachBytes"));
                    if (url == null) {
                        throw new Fail(400, 1011, "no attachment");
                    }
                    a.getJSONObject(i).put("addr", url);
                    Areas.touch(o);
                    return url;
                }
            }
        }
        throw new Fail(404, 404, "attachment not found");
    }
}
