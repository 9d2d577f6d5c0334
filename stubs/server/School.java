// Part of the stand-in server (see StandInServer): the school home page, the master's management of
// classes and teachers, teachers' training videos (bought with the user's currency) and teacher
// attendance (the master's settings and reports, a teacher's check-in and check-out judged by
// distance or school Wi-Fi and by the set times); answered from what the app stored and seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
            return school == null ? h : h.put("header", phaseHeader(s, school.getLong("id")).put("schoolId", school.getLong("id"))
                    .put("schoolName", school.optString("name")).put("schoolDesc", school.optString("address")));
        });
        s.on("GET", "/rest/school/code/v42", r -> {
            r.me();
            for (JSONObject sc : s.schools.values()) {
                if (!sc.optString("code").isEmpty() && sc.optString("code").equals(r.q.get("code"))) {
                    return String.valueOf(sc.getLong("id"));
                }
            }
            throw new Fail(404, 404, "no school with this code");
        });
        s.on("POST", "/rest/school/teacher/leave/v51", r -> {
            JSONObject u = r.me();
            if (u.optInt("userType") != StandInServer.TEACHER || u.optLong("schoolId") == 0 || u.optBoolean("schoolMaster")) {
                throw new Fail(403, 403, "not a teacher who may leave");
            }
            for (Set<Long> t : s.teachers.values()) {
                t.remove(r.uid);
            }
            Areas.touch(u.put("schoolId", 0));
            return "ok";
        });
        s.on("GET", "/rest/user/honor/list/v50/{user}", r -> {
            r.me();
            return s.seeded("honors");
        });
        // the master's school management
        s.on("GET", "/rest/school/mgmt/class/detail/v51/{class}", r -> {
            JSONObject c = masterClass(s, r, r.id(0));
            List<String> names = new ArrayList<>(), kids = new ArrayList<>();
            JSONArray ids = new JSONArray();
            for (Long t : s.teachers.getOrDefault(r.id(0), new HashSet<Long>())) {
                names.add(s.users.get(t).optString("displayName"));
                ids.put(t);
            }
            for (JSONObject child : s.children.values()) {
                if ("approved".equals(s.joins.get(r.id(0) + "/" + child.getLong("id")))) {
                    kids.add(child.optString("displayName"));
                }
            }
            return new JSONObject().put("classId", r.id(0)).put("className", c.optString("className")).put("classStatus", c.optInt("status"))
                    .put("teachers", String.join(",", names)).put("students", String.join(",", kids)).put("teacherIds", ids);
        });
        s.on("POST", "/rest/school/mgmt/teacher/edit/v51", r -> {
            JSONObject me = r.me(), j = r.json();
            JSONObject t = s.users.get(j.optLong("userId"));
            if (!me.optBoolean("schoolMaster") || t == null || t.optLong("schoolId") != me.optLong("schoolId")) {
                throw new Fail(403, 403, "not allowed");
            }
            if (!j.optString("name").trim().isEmpty()) {
                t.put("displayName", j.getString("name").trim());
            }
            JSONArray list = j.optJSONArray("classList");
            for (int i = 0; list != null && i < list.length(); i++) {
                masterClass(s, r, list.getLong(i));
            }
            for (Map.Entry<Long, Set<Long>> e : s.teachers.entrySet()) {
                if (list != null && s.classes.get(e.getKey()).optLong("schoolId") == me.optLong("schoolId")) {
                    e.getValue().remove(t.getLong("id"));
                }
            }
            for (int i = 0; list != null && i < list.length(); i++) {
                s.teachers.computeIfAbsent(list.getLong(i), k -> new HashSet<>()).add(t.getLong("id"));
            }
            Areas.touch(t);
            return "ok";
        });
        s.on("DELETE", "/api/rest/v3/school/teacher/{user}/delete", r -> {
            JSONObject me = r.me(), t = s.users.get(r.id(0));
            if (!me.optBoolean("schoolMaster") || t == null || t.optLong("schoolId") != me.optLong("schoolId") || r.id(0) == r.uid) {
                throw new Fail(403, 403, "not allowed");
            }
            for (Set<Long> ts : s.teachers.values()) {
                ts.remove(r.id(0));
            }
            Areas.touch(t.put("schoolId", 0));
            return "ok";
        });
        s.on("GET", "/api/rest/school/class/graduatedclasses/get/v410", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : s.classes.values()) {
                if (c.optLong("schoolId") == r.me().optLong("schoolId") && c.has("graduateTime")) {
                    a.put(new JSONObject().put("classId", c.getLong("classId")).put("className", c.optString("className"))
                            .put("graduateTime", c.getLong("graduateTime")).put("teacherCount", s.teachers.getOrDefault(c.getLong("classId"), new HashSet<Long>()).size()));
                }
            }
            return a;
        });
        s.on("POST", "/api/rest/school/class/recovery/do/v410", r -> {
            JSONObject c = masterClass(s, r, r.num("classId", 0));
            c.remove("graduateTime");
            Areas.touch(c.put("status", 1));
            return classSimple(c);
        });
        s.on("POST", "/api/rest/school/class/teacher/remove/v410", r -> {
            masterClass(s, r, r.num("classId", 0));
            if (!s.teachers.getOrDefault(r.num("classId", 0), new HashSet<Long>()).remove(r.num("userId", 0))) {
                throw new Fail(404, 404, "not a teacher of the class");
            }
            return "ok";
        });
        s.on("POST", "/api/rest/school/class/teacher/adjust/v410", r -> {
            JSONObject me = r.me(), t = s.users.get(r.num("userId", 0));
            JSONArray ids = r.array();
            if (t == null || t.optLong("schoolId") != me.optLong("schoolId")) {
                throw new Fail(404, 404, "no such teacher");
            }
            for (int i = 0; i < ids.length(); i++) {
                masterClass(s, r, ids.getLong(i));
            }
            for (int i = 0; i < ids.length(); i++) {
                s.teachers.computeIfAbsent(ids.getLong(i), k -> new HashSet<>()).add(t.getLong("id"));
            }
            return "ok";
        });
        // teachers' training videos: the operator's, bought with the user's currency
        s.on("POST", "/rest/school/teacherremit/search/get/v43", r -> {
            r.me();
            String key = r.text().trim();
            JSONArray all = s.seeded("teacherVideos"), a = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (!key.isEmpty() && all.getJSONObject(i).optString("title").contains(key)) {
                    a.put(new JSONObject(all.getJSONObject(i), new String[]{"id", "title", "subtiTle", "cover", "duration"}));
                }
            }
            return new JSONObject().put("vedios", a).put("infos", new JSONArray());
        });
        s.on("GET", "/rest/school/teacher/attendace/forday/detail/v43", r -> {
            JSONObject st = setting(s, r, true);
            long day = day(r.num("day", System.currentTimeMillis()));
            int type = (int) r.num("checkType", 1);
            JSONArray a = new JSONArray();
            for (JSONObject t : teachers(s, st.optLong("schoolId"))) {
                JSONObject in = onDay(s, t.getLong("id"), 1, day), out = onDay(s, t.getLong("id"), 2, day);
                int result = in == null ? 3 : in.optInt("result") == 2 ? 2 : 1;
                if (result == type) {
                    a.put(new JSONObject().put("id", t.getLong("id")).put("name", t.optString("displayName")).put("picture", t.optString("picture"))
                            .put("checkInTime", in == null ? 0 : in.getLong("time")).put("checkOutTime", out == null ? 0 : out.getLong("time")));
                }
            }
            return a;
        });
        s.on("POST", "/rest/school/service/picbook/open/v51/{school}", r -> {
            JSONObject u = r.me(), sc = s.schools.get(r.id(0));
            if (sc == null || !u.optBoolean("schoolMaster") || u.optLong("schoolId") != r.id(0)) {
                throw new Fail(403, 403, "not your school");
            }
            Areas.touch(sc.put("picbookOpen", true));
            return "ok";
        });
        // attendance settings, by the school master
        s.on("GET", "/rest/school/teacher/attendace/setting/v43", r -> {
            JSONObject st = setting(s, r, true);
            return new JSONObject(st, new String[]{"enable", "grouped", "teacherAttendanceTime", "schoolWifi", "schoolLoaction", "maxDistance"})
                    .put("teacherAttendanceGroupTimes", st.optJSONArray("groups") == null ? new JSONArray() : st.getJSONArray("groups"));
        });
        s.on("POST", "/rest/school/teacher/attendace/setting/location/save/v43", r -> save(setting(s, r, true), "schoolLoaction", r.json()));
        s.on("POST", "/rest/school/teacher/attendace/setting/time/save/v43", r -> save(setting(s, r, true), "teacherAttendanceTime", r.json()));
        s.on("POST", "/rest/school/teacher/attendace/setting/wifi/save/v43", r -> save(setting(s, r, true), "schoolWifi", r.json()));
        s.on("POST", "/rest/school/teacher/attendace/setting/wifi/delete/v43", r -> save(setting(s, r, true), "schoolWifi", null));
        s.on("POST", "/rest/school/teacher/attendace/setting/enable/v43", r -> save(setting(s, r, true), "enable", Boolean.valueOf(r.q.get("enable"))));
        s.on("POST", "/rest/school/teacher/attendace/setting/grouped/v43", r -> save(setting(s, r, true), "grouped", Boolean.valueOf(r.q.get("grouped"))));
        s.on("POST", "/rest/school/teacher/attendace/setting/grouped/time/create/v43", r -> {
            JSONObject st = setting(s, r, true), j = r.json();
            JSONArray g = st.optJSONArray("groups") == null ? new JSONArray() : st.getJSONArray("groups");
            st.put("groups", g.put(group(j.put("id", s.seq.incrementAndGet()))));
            return save(st, "grouped", true);
        });
        s.on("POST", "/rest/school/teacher/attendace/setting/grouped/time/edit/v43", r -> {
            JSONObject st = setting(s, r, true), j = r.json();
            JSONArray g = st.optJSONArray("groups");
            for (int i = 0; g != null && i < g.length(); i++) {
                if (g.getJSONObject(i).getLong("id") == j.optLong("id")) {
                    g.put(i, group(j));
                    return save(st, "grouped", true);
                }
            }
            throw new Fail(404, 404, "no such group");
        });
        s.on("POST", "/rest/school/teacher/attendace/setting/grouped/time/delete/v43/{id}", r -> {
            JSONObject st = setting(s, r, true);
            JSONArray g = st.optJSONArray("groups");
            for (int i = 0; g != null && i < g.length(); i++) {
                if (g.getJSONObject(i).getLong("id") == r.id(0)) {
                    g.remove(i);
                    return save(st, "groups", g);
                }
            }
            throw new Fail(404, 404, "no such group");
        });
        // the master's reports: a day, a month, one teacher's month
        s.on("GET", "/rest/school/teacher/attendace/month/byteacher/v43", r -> {
            JSONObject u = r.me();
            long teacher = r.num("teacherId", u.getLong("id"));
            JSONObject t = s.users.get(teacher);
            if (t == null || teacher != u.getLong("id") && !(u.optBoolean("schoolMaster") && t.optLong("schoolId") == u.optLong("schoolId"))) {
                throw new Fail(403, 403, "not allowed");
            }
            return new JSONObject().put("name", t.optString("displayName")).put("picture", t.optString("picture"))
                    .put("teacherAttendanceDays", month(s, teacher, r.num("month", System.currentTimeMillis())));
        });
        // a teacher's day
        s.on("GET", "/rest/school/teacher/attendace/my/v43", r -> {
            JSONObject st = setting(s, r, false);
            JSONObject in = today(s, r.uid, 1), out = today(s, r.uid, 2);
            JSONObject time = timeOf(st, r.uid);
            int type = !st.optBoolean("enable") ? 4 : time == null || !st.has("schoolLoaction") && !st.has("schoolWifi") ? 3
                    : in == null ? 1 : time.optBoolean("needCheckout") ? 2 : 3;
            return new JSONObject().put("teacherAttendanceType", type).put("currentTime", System.currentTimeMillis())
                    .put("checkInInfos", info(in)).put("checkOutInfos", info(out)).put("teacherAttendanceTime", time)
                    .put("schoolWifiDTO", st.opt("schoolWifi")).put("schoolLoaction", st.opt("schoolLoaction"))
                    .put("maxDistance", st.optInt("maxDistance"));
        });
        s.on("POST", "/rest/school/teacher/attendace/save/v43", r -> {
            JSONObject st = setting(s, r, false);
            JSONObject j = r.json(), time = timeOf(st, r.uid);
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

    /** The times a teacher keeps: the group's holding the teacher when grouped, else the school's. */
    static JSONObject timeOf(JSONObject st, long uid) throws Exception {
        JSONArray g = st.optBoolean("grouped") ? st.optJSONArray("groups") : null;
        for (int i = 0; g != null && i < g.length(); i++) {
            JSONArray ids = g.getJSONObject(i).optJSONArray("teacherIds");
            for (int k = 0; ids != null && k < ids.length(); k++) {
                if (ids.getLong(k) == uid) {
                    return g.getJSONObject(i);
                }
            }
        }
        return st.optJSONObject("teacherAttendanceTime");
    }

    static JSONObject group(JSONObject j) throws Exception {
        JSONArray ids = j.optJSONArray("teacherIds");
        return new JSONObject(j, new String[]{"id", "name", "checkinHour", "checkinMinute", "checkoutHour", "checkoutMinute", "needCheckout", "teacherIds"})
                .put("attendanceTeacherCount", ids == null ? 0 : ids.length());
    }

    static List<JSONObject> teachers(StandInServer s, long school) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject u : s.users.values()) {
            if (u.optInt("userType") == StandInServer.TEACHER && u.optLong("schoolId") == school) {
                l.add(u);
            }
        }
        return l;
    }

    static long day(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static JSONObject onDay(StandInServer s, long uid, int type, long day) throws Exception {
        for (JSONObject o : s.list("attendance")) {
            if (o.optLong("userId") == uid && o.optInt("type") == type && o.optLong("time") >= day && o.optLong("time") < day + 86400000L) {
                return o;
            }
        }
        return null;
    }

    /** Each weekday of the month holding t since the service started and up to today: late, absent,
     * check-in and check-out times. */
    static JSONArray month(StandInServer s, long uid, long t) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day(t));
        c.set(Calendar.DAY_OF_MONTH, 1);
        int month = c.get(Calendar.MONTH);
        JSONArray a = new JSONArray();
        for (; c.get(Calendar.MONTH) == month && c.getTimeInMillis() <= System.currentTimeMillis(); c.add(Calendar.DAY_OF_MONTH, 1)) {
            int dow = c.get(Calendar.DAY_OF_WEEK);
            JSONObject in = onDay(s, uid, 1, c.getTimeInMillis()), out = onDay(s, uid, 2, c.getTimeInMillis());
            if ((dow != Calendar.SATURDAY && dow != Calendar.SUNDAY || in != null) && c.getTimeInMillis() >= day(s.started)) {
                a.put(new JSONObject().put("day", c.getTimeInMillis()).put("late", in != null && in.optInt("result") == 2)
                        .put("absence", in == null).put("leave", false).put("toWorkTime", in == null ? 0 : in.getLong("time"))
                        .put("offWorkTime", out == null ? 0 : out.getLong("time")));
            }
        }
        return a;
    }

    static JSONObject classSimple(JSONObject c) throws Exception {
        return new JSONObject().put("classId", c.getLong("classId")).put("className", c.optString("className"))
                .put("classType", c.optInt("classType")).put("classStatus", c.optInt("status"));
    }

    static boolean owns(StandInServer s, Req r, JSONObject video) throws Exception {
        boolean own = video.optInt("price") <= 0;
        for (JSONObject b : s.list("videobuy")) {
            own |= b.optLong("userId") == r.me().getLong("id") && b.optLong("videoId") == video.getLong("id");
        }
        return own;
    }

    /** A class of the school the user masters. */
    static JSONObject masterClass(StandInServer s, Req r, long classId) throws Exception {
        JSONObject u = r.me(), c = s.classes.get(classId);
        if (c == null || !u.optBoolean("schoolMaster") || c.optLong("schoolId") != u.optLong("schoolId")) {
            throw new Fail(403, 403, "not a class of your school");
        }
        return c;
    }

    /** The school's setup as its home header shows it: the first phase not done, its next task, the share of its tasks done, the way to them. */
    static JSONObject phaseHeader(StandInServer s, long school) throws Exception {
        JSONArray phases = s.seeded("schoolPhases");
        JSONObject h = new JSONObject().put("route", "wawa://phase/" + school).put("precessPercentage", 1);
        for (int i = 0; i < phases.length(); i++) {
            JSONArray tasks = phases.getJSONObject(i).getJSONArray("tasks");
            String next = null;
            int done = 0;
            for (int k = 0; k < tasks.length(); k++) {
                boolean d = SchoolJobs.done(s, school, tasks.getJSONObject(k).optString("kind"));
                done += d ? 1 : 0;
                next = d || next != null ? next : tasks.getJSONObject(k).optString("title");
            }
            if (next != null) {
                return h.put("phaseId", phases.getJSONObject(i).getLong("id")).put("actionName", phases.getJSONObject(i).optString("title"))
                        .put("phaseTaskDesc", next).put("precessPercentage", (double) done / tasks.length());
            }
        }
        return h;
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
        return onDay(s, uid, type, day(System.currentTimeMillis()));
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
