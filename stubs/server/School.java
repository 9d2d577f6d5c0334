// Part of the stand-in server (see StandInServer): the school home page and teacher attendance
// (the master's settings, a teacher's check-in and check-out judged by distance or school Wi-Fi
// and by the set times); answered from what the app stored and from seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class School {
    private School() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("GET", "/rest/school/homepage/teacher/v51", r -> home(s, r));
        s.on("GET", "/rest/school/homepage/index/v51", r -> {
            JSONObject u = r.me();
            JSONObject school = s.schools.get(u.optLong("schoolId"));
            JSONObject h = home(s, r).put("bookUrl", r.url("/app/group/index.shtml")).put("loopPictures", new JSONArray());
            return school == null ? h : h.put("header", new JSONObject().put("schoolId", school.getLong("id"))
                    .put("schoolName", school.optString("name")).put("schoolDesc", school.optString("address")));
        });
        // attendance settings, by the school master
        s.on("GET", "/rest/school/teacher/attendace/setting/v43", r -> {
            JSONObject st = setting(s, r, true);
            return new JSONObject(st, new String[]{"enable", "teacherAttendanceTime", "schoolWifi", "schoolLoaction", "maxDistance"})
                    .put("grouped", false).put("teacherAttendanceGroupTimes", new JSONArray());
        });
        s.on("POST", "/rest/school/teacher/attendace/setting/location/save/v43", r -> save(setting(s, r, true), "schoolLoaction", r.json()));
        s.on("POST", "/rest/school/teacher/attendace/setting/time/save/v43", r -> save(setting(s, r, true), "teacherAttendanceTime", r.json()));
        s.on("POST", "/rest/school/teacher/attendace/setting/wifi/save/v43", r -> save(setting(s, r, true), "schoolWifi", r.json()));
        s.on("POST", "/rest/school/teacher/attendace/setting/wifi/delete/v43", r -> save(setting(s, r, true), "schoolWifi", null));
        s.on("POST", "/rest/school/teacher/attendace/setting/enable/v43", r -> save(setting(s, r, true), "enable", Boolean.valueOf(r.q.get("enable"))));
        // a teacher's day
        s.on("GET", "/rest/school/teacher/attendace/my/v43", r -> {
            JSONObject st = setting(s, r, false);
            JSONObject in = today(s, r.uid, 1), out = today(s, r.uid, 2);
            JSONObject time = st.optJSONObject("teacherAttendanceTime");
            int type = !st.optBoolean("enable") ? 4 : time == null || !st.has("schoolLoaction") && !st.has("schoolWifi") ? 3
                    : in == null ? 1 : time.optBoolean("needCheckout") ? 2 : 3;
            return new JSONObject().put("teacherAttendanceType", type).put("currentTime", System.currentTimeMillis())
                    .put("checkInInfos", info(in)).put("checkOutInfos", info(out)).put("teacherAttendanceTime", time)
                    .put("schoolWifiDTO", st.opt("schoolWifi")).put("schoolLoaction", st.opt("schoolLoaction"))
                    .put("maxDistance", st.optInt("maxDistance"));
        });
        s.on("POST", "/rest/school/teacher/attendace/save/v43", r -> {
            JSONObject st = setting(s, r, false);
            JSONObject j = r.json(), time = st.optJSONObject("teacherAttendanceTime");
            int type = j.optInt("teacherAttendanceType");
            if (!st.optBoolean("enable") || time == null || type != 1 && type != 2) {
                throw new Fail(400, 1011, "no attendance to take");
            }
            JSONObject wifi = st.optJSONObject("schoolWifi"), at = j.optJSONObject("teacehrWifi");
            boolean onWifi = wifi != null && at != null && !wifi.optString("mac").isEmpty() && wifi.optString("mac").equalsIgnoreCase(at.optString("mac"));
            JSONObject school = st.optJSONObject("schoolLoaction"), here = j.optJSONObject("teacehrLoaction");
            if (!onWifi && (school == null || here == null || distance(school, here) > st.optInt("maxDistance"))) {
                throw new Fail(400, 3001, "too far from the school");
            }
            Calendar c = Calendar.getInstance();
            int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            int result = type == 1 ? (now > time.optInt("checkinHour") * 60 + time.optInt("checkinMinute") ? 2 : 1)
                    : (now < time.optInt("checkoutHour") * 60 + time.optInt("checkoutMinute") ? 5 : 1);
            JSONObject rec = today(s, r.uid, type);
            if (rec != null && type == 1) {
                throw new Fail(400, 1011, "already checked in");
            }
            if (rec != null) {
                s.list("attendance").remove(rec);
            }
            rec = s.add("attendance", new JSONObject().put("userId", r.uid).put("schoolId", r.me().optLong("schoolId"))
                    .put("type", type).put("time", System.currentTimeMillis()).put("result", result).put("desp", onWifi ? "wifi" : "location"));
            return info(rec);
        });
    }

    static JSONObject home(StandInServer s, Req r) throws Exception {
        r.me();
        JSONObject h = s.seed.optJSONObject("homepage");
        return new JSONObject().put("readingUrl", h == null ? "" : r.url(h.optString("readingPath")))
                .put("serviceUrl", h == null ? "" : r.url(h.optString("servicePath")))
                .put("itemStatuses", new JSONArray()).put("syncTime", s.started);
    }

    /** The attendance setting of the user's school; master: only the school's master may change it. */
    static JSONObject setting(StandInServer s, Req r, boolean master) throws Exception {
        JSONObject u = r.me();
        long school = u.optLong("schoolId");
        if (u.optInt("userType") != StandInServer.TEACHER || school == 0 || master && !u.optBoolean("schoolMaster")) {
            throw new Fail(403, 403, "not allowed");
        }
        for (JSONObject o : s.list("attsetting")) {
            if (o.optLong("schoolId") == school) {
                return o;
            }
        }
        return s.add("attsetting", new JSONObject().put("schoolId", school).put("enable", false)
                .put("maxDistance", s.seed.optInt("attendanceMaxDistance", 500)));
    }

    static Object save(JSONObject setting, String key, Object value) throws Exception {
        if (value == null) {
            setting.remove(key);
        } else {
            setting.put(key, value);
        }
        Areas.touch(setting);
        return "ok";
    }

    static JSONObject today(StandInServer s, long uid, int type) throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        for (JSONObject o : s.list("attendance")) {
            if (o.optLong("userId") == uid && o.optInt("type") == type && o.optLong("time") >= c.getTimeInMillis()) {
                return o;
            }
        }
        return null;
    }

    static JSONObject info(JSONObject rec) throws Exception {
        return rec == null ? null : new JSONObject(rec, new String[]{"time", "result", "desp"});
    }

    /** Metres between two points on the earth. */
    static double distance(JSONObject a, JSONObject b) {
        double la1 = Math.toRadians(a.optDouble("latitude")), la2 = Math.toRadians(b.optDouble("latitude"));
        double dla = la2 - la1, dlo = Math.toRadians(b.optDouble("longitude") - a.optDouble("longitude"));
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
