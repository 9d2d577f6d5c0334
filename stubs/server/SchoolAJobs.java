// Part of the stand-in server (see StandInServer): the old teacher check-in (v1/teacher/check) of the
// legacy attendance and school-location screens; the school's point is the attendance setting's.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

import server.StandInServer.Fail;

final class SchoolAJobs {
    private SchoolAJobs() {
    }

    static void routes(StandInServer s) throws Exception {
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
