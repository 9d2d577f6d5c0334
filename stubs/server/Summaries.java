// Part of the stand-in server (see StandInServer): a child's weekly summaries, written by the class's
// teacher and answered by the child's family; answered from what the app stored.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class Summaries {
    private Summaries() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("POST", "/rest/classsquare/weeksummary/create", r -> {
            JSONObject j = r.json(), u = r.me();
            JSONObject c = s.children.get(j.optLong("childId"));
            if (c == null || !"approved".equals(s.joins.get(j.optLong("classId") + "/" + c.getLong("id")))) {
                throw new Fail(404, 404, "child not in class");
            }
            long school = Squares.teach(s, r, j.optLong("classId")), week = Reading.week(j.optLong("weekTime"));
            for (JSONObject o : s.list("summary")) {
                if (o.optLong("childId") == c.getLong("id") && o.optLong("weekTime") == week) {
                    throw new Fail(400, 1011, "this week has a summary");
                }
            }
            return view(s, r, s.add("summary", fill(j, new JSONObject()).put("childId", c.getLong("id")).put("classId", j.optLong("classId"))
                    .put("schoolId", school).put("weekTime", week).put("childName", c.optString("displayName")).put("childIcon", c.optString("picture"))
                    .put("byTeacherId", r.uid).put("byTeacherName", u.optString("displayName")).put("byTeacherPicture", u.optString("picture"))
                    .put("senderId", r.uid).put("status", 1)));
        });
        s.on("POST", "/rest/classsquare/weeksummary/update/{id}", r -> view(s, r, fill(r.json(), Squares.own(s, r, "summary", r.id(0)))));
        s.on("POST", "/rest/classsquare/weeksummary/reply/{id}", r -> {
            JSONObject o = s.find("summary", r.id(0)), u = r.me();
            if (!s.families.getOrDefault(o.optLong("childId"), new HashSet<Long>()).contains(r.uid)) {
                throw new Fail(403, 403, "not your child");
            }
            String said = r.json().optString("parentSaid").trim();
            if (said.isEmpty()) {
                throw new Fail(400, 1011, "empty reply");
            }
            Areas.touch(o.put("parentSaid", said).put("byParentId", r.uid).put("byParentName", u.optString("displayName"))
                    .put("byParentPicture", u.optString("picture")).put("status", 2));
            return view(s, r, o);
        });
        s.on("GET", "/rest/classsquare/weeksummary/child/{child}", r -> {
            long week = Reading.week(r.num("weekTime", System.currentTimeMillis()));
            for (JSONObject o : s.list("summary")) {
                if (o.optLong("childId") == r.id(0) && o.optLong("weekTime") == week) {
                    return view(s, r, o);
                }
            }
            throw new Fail(404, 404, "no summary this week");
        });
        s.on("GET", "/rest/classsquare/weeksummary/child/list/{child}", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject o : s.list("summary")) {
                if (o.optLong("childId") == r.id(0) && o.optLong("weekTime") >= r.num("minWeekTime", 0)) {
                    a.put(view(s, r, o));
                }
            }
            return a;
        });
        s.on("GET", "/rest/classsquare/weeksummary/detail/v65/{id}", r -> view(s, r, s.find("summary", r.id(0))));
        s.on("GET", "/rest/classsquare/weeksummary/class/list/{class}", r -> {
            Squares.teach(s, r, r.id(0));
            long week = Reading.week(r.num("weekTime", System.currentTimeMillis()));
            JSONArray a = new JSONArray();
            for (JSONObject o : s.list("summary")) {
                if (o.optLong("classId") == r.id(0) && o.optLong("weekTime") == week) {
                    a.put(view(s, r, o));
                }
            }
            return a;
        });
        s.on("GET", "/rest/classsquare/weeksummary/detail/list/{class}", r -> {
            Squares.teach(s, r, r.id(0));
            JSONArray a = new JSONArray();
            List<JSONObject> l = s.list("summary");
            long skip = r.num("offset", 0);
            for (int i = l.size() - 1; i >= 0 && a.length() < 20; i--) {
                if (l.get(i).optLong("classId") == r.id(0) && skip-- <= 0) {
                    a.put(view(s, r, l.get(i)));
                }
            }
            return a;
        });
    }

    static JSONObject fill(JSONObject j, JSONObject o) throws Exception {
        for (String k : new String[]{"title", "weekDetail", "weekDesp", "teacherSaid", "picture"}) {
            if (j.has(k)) {
                o.put(k, j.getString(k));
            }
        }
        Areas.touch(o);
        return o;
    }

    /** A summary for one of the child's family or the class's teachers. */
    static JSONObject view(StandInServer s, Req r, JSONObject o) throws Exception {
        long uid = r.me().getLong("id");
        boolean teacher = s.teachers.getOrDefault(o.optLong("classId"), new HashSet<Long>()).contains(uid);
        if (!teacher && !s.families.getOrDefault(o.optLong("childId"), new HashSet<Long>()).contains(uid)) {
            throw new Fail(403, 403, "not allowed");
        }
        return new JSONObject(o.toString()).put("canOpt", teacher);
    }
}
