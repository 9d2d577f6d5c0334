// Part of the stand-in server (see StandInServer): a show channel's pictures, a teacher's shows for
// the children of a class (one record per child), and a teacher's own show house; answered from the
// shows the app stored.
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class BabyshowJobs {
    private BabyshowJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        // a channel's pictures from its public shows; direction 0: newer than offset, 1: older
        s.on("GET", "/rest/wwshow/channel/pictures/v50/{channel}", r -> {
            r.me();
            long off = r.num("offset", 0), dir = r.num("direction", 0);
            JSONArray a = new JSONArray();
            for (int i = s.list("show").size() - 1; i >= 0 && a.length() < r.num("limit", 30); i--) {
                JSONObject rec = s.list("show").get(i);
                long t = rec.optLong("recordTime", rec.getLong("createTime"));
                if (rec.optLong("channelId") == r.id(0) && rec.optInt("purview") == 1 && rec.optInt("status") == 0
                        && (off <= 0 || (dir == 1 ? t < off : t > off))) {
                    JSONArray p = rec.getJSONArray("childRecordPictures");
                    for (int k = 0; k < p.length(); k++) {
                        a.put(new JSONObject().put("id", rec.getLong("id")).put("picture", p.getJSONObject(k).optString("picture")).put("createTime", t));
                    }
                }
            }
            return a;
        });
        // a teacher's record for each child named: kept as shows of those children, unpublished until completed
        s.on("POST", "/rest/wwshow/byteacher/save/v51", r -> {
            JSONObject j = r.json();
            List<String> ids = new ArrayList<>();
            for (String c : r.q.getOrDefault("childIds", "").split(",")) {
                JSONObject child = s.children.get(Long.parseLong(c.trim()));
                if (child == null) {
                    throw new Fail(404, 404, "child not found " + c);
                }
                Squares.teach(s, r, child.optLong("classId"));
                JSONObject rec = new JSONObject(j.toString());
                rec.remove("id");
                rec.put("childId", child.getLong("id")).put("recorderId", r.uid).put("recorderType", r.me().optInt("userType")).put("status", 1)
                        .put("classId", child.optLong("classId")).put("childName", child.optString("displayName"))
                        .put("childPicture", child.optString("picture")).put("recordTime", System.currentTimeMillis())
                        .put("childRecordPictures", new JSONArray()).put("likes", new JSONArray()).put("replies", new JSONArray());
                ids.add(String.valueOf(s.add("show", rec).getLong("id")));
            }
            return String.join(",", ids);
        });
        s.on("POST", "/rest/wwshow/byteacher/picture/upload/v51/{ids}", r -> {
            List<JSONObject> recs = teacherShows(s, r, r.p[0]);
            String url = s.keepFile(r, r.parts().get("attachBytes"));
            if (url == null) {
                throw new Fail(400, 1011, "no picture");
            }
            for (JSONObject rec : recs) {
                rec.getJSONArray("childRecordPictures").put(new JSONObject().put("picture", url));
            }
            return url;
        });
        s.on("POST", "/rest/wwshow/byteacher/complete/v51", r -> {
            for (JSONObject rec : teacherShows(s, r, r.q.getOrDefault("childRecordIds", ""))) {
                Areas.touch(rec.put("status", r.num("status", 0)));
            }
            return "ok";
        });
        // a teacher's show house: name, portrait and cover, and the teacher's own shows, newest first
        s.on("GET", "/api/rest/wawa/show/v41/showTeacherHouse", r -> {
            r.me();
            JSONObject u = s.users.get(r.num("userId", 0));
            if (u == null) {
                throw new Fail(404, 404, "user not found");
            }
            return new JSONObject().put("userName", u.optString("displayName")).put("userPicture", u.optString("picture"))
                    .put("coverPicture", u.optString("showCover"));
        });
        s.on("GET", "/api/rest/wawa/show/v41/teacherList/{user}", r -> {
            r.me();
            long before = r.num("recordTime", 0);
            JSONArray a = new JSONArray();
            for (int i = s.list("show").size() - 1; i >= 0 && a.length() < 20; i--) {
                JSONObject rec = s.list("show").get(i);
                long t = rec.optLong("recordTime", rec.getLong("createTime"));
                if (rec.optInt("recorderType") == 3 && rec.optLong("recorderId") == r.id(0) && rec.optInt("status") == 0 && (before <= 0 || t < before)) {
                    a.put(new JSONObject(rec.toString()).put("recordTime", t));
                }
            }
            return a;
        });
        s.on("POST", "/api/rest/wawa/show/v41/cover", r -> {
            String url = s.keepFile(r, r.parts().get("picture"));
            if (url == null) {
                throw new Fail(400, 1011, "no picture");
            }
            r.me().put("showCover", url);
            return url;
        });
    }

    /** The shows named by a comma list that the signed-in teacher recorded. */
    static List<JSONObject> teacherShows(StandInServer s, Req r, String ids) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (String id : ids.split(",")) {
            JSONObject rec = s.find("show", Long.parseLong(id.trim()));
            if (rec.optLong("recorderId") != r.me().getLong("id")) {
                throw new Fail(403, 403, "not your record " + id);
            }
            l.add(rec);
        }
        return l;
    }
}
