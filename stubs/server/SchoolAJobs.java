// Part of the stand-in server (see StandInServer): the old teacher check-in (v1/teacher/check) of the
// legacy attendance and school-location screens (the school's point is the attendance setting's), and
// the old school page's profile and description pages (from the micro-site's descriptions), and the
// old family page's members and invitation by phone.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;

import server.StandInServer.Fail;

final class SchoolAJobs {
    private SchoolAJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("GET", "/rest/user/member/v53/{userId}", r -> {
            long me = r.me().getLong("id");
            JSONArray children = new JSONArray(), members = new JSONArray();
            java.util.Set<Long> seen = new java.util.HashSet<>();
            seen.add(me);
            for (JSONObject c : s.childrenOf(me)) {
                long classId = c.optLong("classId");
                String join = s.joins.get(classId + "/" + c.getLong("id"));
                JSONObject cl = s.classes.get(classId);
                children.put(new JSONObject().put("id", c.getLong("id")).put("displayName", c.optString("displayName"))
                        .put("picture", c.optString("picture")).put("gender", c.optInt("gender")).put("classId", classId)
                        .put("schoolId", cl == null ? 0 : cl.optLong("schoolId")).put("inSchool", join != null)
                        .put("status", "apply".equals(join) ? 1 : 0).put("desc", cl == null ? "" : cl.optString("className")));
                for (Long uid : s.families.get(c.getLong("id"))) {
                    JSONObject u = s.users.get(uid);
                    if (seen.add(uid) && u != null) {
                        members.put(new JSONObject().put("id", uid).put("displayName", u.optString("displayName"))
                                .put("picture", u.optString("picture")).put("gender", u.optInt("gender")).put("desc", c.optString("displayName")));
                    }
                }
            }
            return new JSONObject().put("canAddChild", true).put("canAddMember", children.length() > 0)
                    .put("children", children).put("members", members);
        });
        s.on("GET", "/rest/user/family/invite/{phone}", r -> {
            List<JSONObject> children = s.childrenOf(r.me().getLong("id"));
            for (JSONObject c : children) {
                Areas.inviteFamily(s, r, r.p[0], c.getLong("id"));
            }
            return new JSONObject().put("result", children.isEmpty() ? "normal" : "ok");
        });
        s.on("GET", "/api/rest/v2/class/{classId}/school", r -> {
            JSONObject c = s.classes.get(r.id(0)), sc = c == null ? null : s.schools.get(c.optLong("schoolId"));
            if (sc == null) {
                throw new Fail(404, 404, "no such class");
            }
            JSONObject pics = new JSONObject(), p = SchoolJobs.section(s, "schooldesc", sc.getLong("id"), 1);
            for (int i = 0; p != null && i < p.getJSONArray("pictures").length(); i++) {
                pics.put(String.valueOf(i), p.getJSONArray("pictures").getJSONObject(i).optString("addr"));
            }
            for (JSONObject n : s.list("notice")) {
                if (n.optLong("schoolId") == sc.getLong("id") && n.optLong("classId") == 0) {
                    sc = new JSONObject(sc.toString()).put("notice", new JSONObject().put("title", n.optString("title"))
                            .put("content", n.optString("content")).put("updateTime", n.optLong("updateTime")));
                }
            }
            return new JSONObject().put("id", sc.getLong("id")).put("fullName", sc.optString("name")).put("address", sc.optString("address"))
                    .put("telephone", sc.optString("telephone")).put("website", sc.optString("website")).put("city", sc.optString("city"))
                    .put("logo", sc.optString("logo")).put("notice", sc.opt("notice")).put("pictures", pics);
        });
        s.on("GET", "/api/rest/v2/school/{id}/detail", r -> {
            JSONObject pages = new JSONObject();
            for (int type = 1; type <= 2; type++) {
                JSONObject d = SchoolJobs.section(s, "schooldesc", r.id(0), type);
                for (int i = 0; d != null && i < d.getJSONArray("pictures").length(); i++) {
                    JSONObject a = d.getJSONArray("pictures").getJSONObject(i);
                    pages.put(String.valueOf(pages.length()), new JSONObject().put("type", pages.length() + 1)
                            .put("imgUrl", a.optString("addr")).put("content", a.optString("description")));
                }
            }
            return new JSONObject().put("code", 200).put("content", pages.toString());
        });
        s.on("POST", "/api/rest/v1/teacher/check/school/location/{schoolId}", r -> {
            JSONObject st = School.setting(s, r, true), j = r.json();
            if (st.optLong("schoolId") != r.id(0)) {
                throw new Fail(403, 403, "not allowed");
            }
            st.put("checkHour", j.optInt("hour")).put("checkMinute", j.optInt("minute"));
            return School.save(st, "schoolLoaction", new JSONObject().put("latitude", j.optDouble("latitude"))
                    .put("longitude", j.optDouble("longitude")).put("address", j.optString("location")));
        });
        s.on("GET", "/api/rest/v1/teacher/check/byteacher/{teacherId}/today", r -> {
            JSONObject st = School.setting(s, r, false), at = st.optJSONObject("schoolLoaction");
            long today = School.day(System.currentTimeMillis());
            JSONObject c = null;
            for (JSONObject o : s.list("teachercheck")) {
                if (o.optLong("userId") == r.id(0) && o.optLong("checkDate") == today) {
                    c = new JSONObject(o.toString());
                }
            }
            if (c == null) {
                c = new JSONObject().put("userId", r.id(0)).put("checkDate", today).put("checkType", "NOTCOMMIT");
            }
            return c.put("schoolLatitude", at == null ? 0 : at.optDouble("latitude")).put("schoolLongitude", at == null ? 0 : at.optDouble("longitude"));
        });
        s.on("PUT", "/api/rest/v1/teacher/check/submit", r -> {
            JSONObject u = r.me(), st = School.setting(s, r, false), j = r.json(), at = st.optJSONObject("schoolLoaction");
            long today = School.day(System.currentTimeMillis());
            if (at == null || School.distance(at, j) > st.optInt("maxDistance")) {
                throw new Fail(400, 3001, "too far from the school");
            }
            for (JSONObject o : s.list("teachercheck")) {
                if (o.optLong("userId") == u.getLong("id") && o.optLong("checkDate") == today) {
                    throw new Fail(400, 1011, "already checked in");
                }
            }
            Calendar c = Calendar.getInstance();
            boolean late = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) > st.optInt("checkHour", 24) * 60 + st.optInt("checkMinute");
            s.add("teachercheck", new JSONObject().put("userId", u.getLong("id")).put("userName", u.optString("displayName"))
                    .put("checkDate", today).put("checkTime", System.currentTimeMillis()).put("checkType", late ? "LATE" : "CHECKED")
                    .put("location", j.optString("location")).put("latitude", j.optDouble("latitude")).put("longitude", j.optDouble("longitude")));
            return "ok";
        });
        s.on("GET", "/api/rest/v1/teacher/check/list/{teacherId}/month/{monthTime}", r -> {
            Calendar m = Calendar.getInstance(), c = Calendar.getInstance();
            m.setTimeInMillis(r.id(1));
            JSONArray a = new JSONArray();
            for (JSONObject o : s.list("teachercheck")) {
                c.setTimeInMillis(o.optLong("checkDate"));
                if (o.optLong("userId") == r.id(0) && c.get(Calendar.YEAR) == m.get(Calendar.YEAR) && c.get(Calendar.MONTH) == m.get(Calendar.MONTH)) {
                    a.put(o);
                }
            }
            return a;
        });
    }
}
