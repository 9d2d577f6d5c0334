// Part of the stand-in server (see StandInServer): the school home page, the principal's management of
// teachers, classes and students, teachers' training videos (bought with the user's currency), teacher
// attendance (the master's settings and reports, a teacher's check-in and check-out judged by
// distance or school Wi-Fi and by the set times, and its review), the school micro-site (its sections,
// picture-book library and archive), enrolment and trial classes, graduation, setup phases, children's
// check-in per class, week summaries, a parent's answer to a class's invitation, and the older school
// screens' paths; answered from what the app stored and seed.json (seeded families: "schoolFamilies", a
// parent account with children already in a class).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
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
        // seeded families ("schoolFamilies": a parent account with children already in a class, who made them, and
        // the parent's relation to each; a child's birthday in ms and gender, 1 a boy, 0 a girl) and group masters
        JSONArray fam = s.seeded("schoolFamilies");
        for (int i = 0; i < fam.length(); i++) {
            JSONObject f = fam.getJSONObject(i);
            long uid = s.addUser(f.getString("account"), f.getString("password"), StandInServer.PARENT, f.optString("displayName"), f.optLong("id"));
            JSONArray kids = f.optJSONArray("children");
            for (int j = 0; kids != null && j < kids.length(); j++) {
                JSONObject c = new JSONObject(kids.getJSONObject(j).toString());
                s.children.put(c.getLong("id"), c.put("schoolId", 0).put("inClass", false).put("picture", "").put("creatorId", uid));
                People.setRelation(c, uid, c.getString("relation"));
                s.families.computeIfAbsent(c.getLong("id"), k -> new HashSet<>()).add(uid);
                if (s.classes.containsKey(c.optLong("classId"))) {
                    join(s, c, s.classes.get(c.optLong("classId")));
                }
            }
        }
        JSONArray gm = s.seeded("groupMasters");
        for (int i = 0; i < gm.length(); i++) {
            JSONObject g = gm.getJSONObject(i);
            s.addUser(g.getString("account"), g.getString("password"), 3, g.optString("displayName"), g.optLong("id"));
        }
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
                    int kids = 0;
                    for (JSONObject k : s.children.values()) {
                        kids += k.optLong("classId") == c.getLong("classId") ? 1 : 0;
                    }
                    Calendar when = Calendar.getInstance();
                    when.setTimeInMillis(c.getLong("graduateTime"));
                    a.put(new JSONObject().put("classId", c.getLong("classId")).put("className", c.optString("className"))
                            .put("graduateTime", c.getLong("graduateTime")).put("graduateYear", when.get(Calendar.YEAR))
                            .put("teacherCount", s.teachers.getOrDefault(c.getLong("classId"), new HashSet<Long>()).size()).put("childCount", kids));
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
        // teachers' training videos: the operator's, bought with the user's currency; their search also finds the operator's news
        s.on("POST", "/rest/school/teacherremit/search/get/v43", r -> {
            r.me();
            String key = r.text().trim();
            JSONArray all = s.seeded("teacherVideos"), a = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (!key.isEmpty() && all.getJSONObject(i).optString("title").contains(key)) {
                    a.put(new JSONObject(all.getJSONObject(i), new String[]{"id", "title", "subtiTle", "cover", "duration"}));
                }
            }
            return new JSONObject().put("vedios", a).put("infos", Me.remitSearch(s, r, "teacherNews"));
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
            JSONArray ts = attendanceTeachers(s, r, st.optJSONArray("exempt"));
            int free = 0;
            for (int i = 0; i < ts.length(); i++) {
                free += ts.getJSONObject(i).getBoolean("needAttendanceed") ? 1 : 0;
            }
            return new JSONObject(st, new String[]{"enable", "grouped", "teacherAttendanceTime", "schoolWifi", "schoolLoaction", "maxDistance"})
                    .put("teacherAttendanceGroupTimes", st.optJSONArray("groups") == null ? new JSONArray() : st.getJSONArray("groups")).put("freeAttendanceCount", free);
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
        // S19: a parent answers a class's invitation (made by its teacher) with one of the parent's children
        s.on("POST", "/api/rest/v4/teacher/invite/respond/{invite}/{child}/{action}", r -> {
            long uid = r.me().getLong("id");
            JSONObject inv = s.find("classinvite", r.id(0)), child = s.children.get(r.id(1));
            if (inv.optLong("parentId") != uid || child == null || !s.families.get(child.getLong("id")).contains(uid)) {
                throw new Fail(403, 403, "not allowed");
            }
            s.list("classinvite").remove(inv);
            if ("accept".equals(r.p[2])) {
                join(s, child, s.classes.get(inv.optLong("classId")));
            }
            Areas.touch(s.users.get(uid));
            return "ok";
        });
        // S17, S18: a teacher writes each child's week (one a child a week); the child's parents read and reply
        s.on("GET", "/rest/classsquare/weeksummary/class/list/{class}", r -> {
            long classId = teaches(s, r, r.id(0)), week = Reading.week(r.num("weekTime", System.currentTimeMillis()));
            JSONArray a = new JSONArray();
            for (JSONObject c : s.children.values()) {
                if (c.optLong("classId") == classId && "approved".equals(s.joins.get(classId + "/" + c.getLong("id")))) {
                    JSONObject w = summary(s, c.getLong("id"), week);
                    a.put(w != null ? w : new JSONObject().put("id", 0).put("childId", c.getLong("id")).put("childName", c.optString("displayName"))
                            .put("childIcon", c.optString("picture")).put("classId", classId).put("weekTime", week).put("status", 0));
                }
            }
            return a;
        });
        s.on("POST", "/rest/classsquare/weeksummary/create", r -> {
            JSONObject j = r.json(), me = r.me(), c = s.children.get(j.optLong("childId"));
            long classId = teaches(s, r, j.optLong("classId")), week = Reading.week(j.optLong("weekTime", System.currentTimeMillis()));
            if (c == null || c.optLong("classId") != classId) {
                throw new Fail(404, 404, "child not in class");
            }
            if (summary(s, c.getLong("id"), week) != null) {
                throw new Fail(400, 1011, "the week is written");
            }
            return s.add("weeksummary", new JSONObject(j, new String[]{"childId", "classId", "weekDetail", "weekDesp", "teacherSaid"})
                    .put("weekTime", week).put("status", 1).put("childName", c.optString("displayName")).put("childIcon", c.optString("picture"))
                    .put("schoolId", c.optLong("schoolId")).put("byTeacherId", me.getLong("id")).put("byTeacherName", me.optString("displayName"))
                    .put("byTeacherPicture", me.optString("picture")).put("title", c.optString("displayName")));
        });
        s.on("POST", "/rest/classsquare/weeksummary/update/{id}", r -> {
            JSONObject w = s.find("weeksummary", r.id(0)), j = r.json();
            teaches(s, r, w.optLong("classId"));
            for (String k : new String[]{"weekDetail", "weekDesp", "teacherSaid"}) {
                w.put(k, j.opt(k));
            }
            Areas.touch(w);
            return w;
        });
        s.on("GET", "/rest/classsquare/weeksummary/detail/list/{class}", r -> {
            long classId = teaches(s, r, r.id(0)), before = r.num("offset", 0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject w : s.list("weeksummary")) {
                if (w.optLong("classId") == classId && (before <= 0 || w.optLong("weekTime") < before)) {
                    l.add(w);
                }
            }
            l.sort((a, b) -> Long.compare(b.optLong("weekTime"), a.optLong("weekTime")));
            return StandInServer.arr(l);
        });
        s.on("GET", "/rest/classsquare/weeksummary/child/list/{child}", r -> {
            long child = parentOf(s, r, r.id(0)), before = r.num("minWeekTime", 0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject w : s.list("weeksummary")) {
                if (w.optLong("childId") == child && (before <= 0 || w.optLong("weekTime") < before)) {
                    l.add(w);
                }
            }
            l.sort((a, b) -> Long.compare(b.optLong("weekTime"), a.optLong("weekTime")));
            return StandInServer.arr(l);
        });
        s.on("GET", "/rest/classsquare/weeksummary/child/{child}", r -> {
            JSONObject w = summary(s, r.id(0), Reading.week(r.num("weekTime", System.currentTimeMillis())));
            return w == null ? new JSONObject().put("status", 0) : readable(s, r, w);
        });
        s.on("GET", "/rest/classsquare/weeksummary/detail/v65/{id}", r -> readable(s, r, s.find("weeksummary", r.id(0))));
        s.on("POST", "/rest/classsquare/weeksummary/reply/{id}", r -> {
            JSONObject w = s.find("weeksummary", r.id(0)), me = r.me();
            parentOf(s, r, w.optLong("childId"));
            w.put("parentSaid", r.json().optString("parentSaid")).put("byParentId", me.getLong("id"))
                    .put("byParentName", me.optString("displayName")).put("byParentPicture", me.optString("picture"));
            Areas.touch(w);
            return w;
        });
        // S12: the operator's setup phases; a task is done (2) when the school holds what it asks for, else under way (1)
        s.on("GET", "/rest/school/phase/list/v51/{school}", r -> {
            long school = master(s, r);
            JSONArray phases = s.seeded("schoolPhases");
            JSONObject out = null;
            for (int i = 0; i < phases.length() && (out == null || out.getInt("phaseStatus") == 2); i++) {
                JSONObject p = phases.getJSONObject(i);
                JSONArray tasks = new JSONArray();
                boolean all = true;
                for (int j = 0; j < p.getJSONArray("tasks").length(); j++) {
                    JSONObject t = new JSONObject(p.getJSONArray("tasks").getJSONObject(j).toString());
                    if ("picbooks".equals(t.optString("kind"))) {
                        picbooks(s, school, t);
                    }
                    boolean done = done(s, school, t.optString("kind"));
                    all &= done;
                    tasks.put(t.put("phaseId", p.getLong("id")).put("schoolId", school).put("phaseTaskStatus", done ? 2 : 1));
                }
                out = new JSONObject(p, new String[]{"id", "title", "desc", "layout"}).put("schoolId", school)
                        .put("phaseStatus", all ? 2 : 1).put("task", tasks);
            }
            return out;
        });
        // S12: the free picture books: claimed once, one a child in a class, then their receipt confirmed
        s.on("POST", "/rest/school/service/apply/v51/{school}", r -> {
            long school = master(s, r);
            int books = children(s, school, 0).size();
            if (claim(s, school) != null || books == 0) {
                throw new Fail(400, 1011, "nothing to claim");
            }
            s.add("picbookclaim", new JSONObject().put("schoolId", school).put("books", books).put("received", false));
            return "ok";
        });
        s.on("POST", "/rest/school/phase/task/receipt/v51/{school}", r -> {
            JSONObject c = claim(s, master(s, r));
            if (c == null || c.optBoolean("received")) {
                throw new Fail(400, 1011, "no books on the way");
            }
            Areas.touch(c.put("received", true));
            return "ok";
        });
        // S20: a new kindergarten and its principal's account (phone checked by the code sent to it); the answer is the new session
        s.open("PUT", "/api/rest/v3/school/ad_create", r -> {
            JSONObject j = r.json();
            String phone = j.optString("cellphone");
            if (j.optString("fullName").trim().isEmpty() || j.optString("city").isEmpty() || j.optString("contact").trim().isEmpty()) {
                throw new Fail(400, 1011, "school name, area and principal are needed");
            }
            if (s.accounts.containsKey(phone)) {
                throw new Fail(400, 2031, "phone " + phone + " already registered");
            }
            s.checkCode(phone, j.optString("verificationCode"));
            String pwd = String.format("%06d", s.random.nextInt(1000000));
            long uid = s.addUser(phone, pwd, StandInServer.TEACHER, j.getString("contact"), 0), id = s.seq.incrementAndGet();
            s.schools.put(id, new JSONObject().put("id", id).put("name", j.getString("fullName")).put("city", j.getString("city"))
                    .put("address", j.optString("address")).put("masterId", uid).put("referralCode", j.optString("referralCode")).put("createTime", System.currentTimeMillis()));
            s.users.get(uid).put("schoolId", id).put("schoolMaster", true);
            s.sms.put(phone, pwd);
            return s.newSession(uid);
        });
        s.on("PUT", "/api/rest/v3/school/class/create", r -> {
            long school = master(s, r);
            JSONObject sc = s.schools.get(school);
            JSONArray a = r.array();
            for (int i = 0; i < a.length(); i++) {
                JSONObject n = a.getJSONObject(i);
                for (int k = 1; k <= n.optInt("number"); k++) {
                    long id = s.seq.incrementAndGet();
                    s.classes.put(id, new JSONObject().put("classId", id).put("className", n.optString("classType") + " " + k).put("schoolId", school)
                            .put("schoolName", sc.optString("name")).put("classType", 1).put("status", 1));
                    s.teachers.computeIfAbsent(id, x -> new HashSet<>()).add(r.me().getLong("id"));
                }
            }
            Areas.touch(r.me());
            return "ok";
        });
        // S4-S6: the principal's management
        s.on("GET", "/rest/school/mgmt/zone/info/v51/{school}", r -> {
            long school = master(s, r);
            return new JSONObject().put("masterInfo", staff(s, school, true).size() + "位园长")
                    .put("teacherInfo", staff(s, school, false).size() + "位老师")
                    .put("classInfo", classes(s, school).size() + "个班级").put("studentInfo", children(s, school, 0).size() + "名学生");
        });
        s.on("GET", "/rest/school/mgmt/teacher/info/v51/{school}", r -> users(s, staff(s, master(s, r), false), "老师"));
        s.on("GET", "/rest/school/mgmt/master/info/v51/{school}", r -> users(s, staff(s, master(s, r), true), "园长"));
        s.on("GET", "/rest/school/mgmt/class/info/v51/{school}", r -> {
            long school = master(s, r);
            JSONArray a = new JSONArray();
            for (JSONObject c : classes(s, school)) {
                a.put(new JSONObject().put("classId", c.getLong("classId")).put("name", c.optString("className"))
                        .put("desp", s.teachers.getOrDefault(c.getLong("classId"), new HashSet<Long>()).size() + "位老师"));
            }
            return new JSONObject().put("info", "共" + a.length() + "个班级").put("list", a);
        });
        s.on("GET", "/rest/school/mgmt/student/info/v51/{school}", r -> {
            long school = master(s, r);
            JSONArray a = new JSONArray();
            for (JSONObject c : classes(s, school)) {
                a.put(new JSONObject().put("classId", c.getLong("classId")).put("name", c.optString("className"))
                        .put("desp", children(s, school, c.getLong("classId")).size() + "名学生"));
            }
            JSONObject sc = s.schools.get(school);
            return new JSONObject().put("info", "共" + children(s, school, 0).size() + "名学生").put("list", a)
                    .put("sharedInvited", new JSONObject().put("schoolName", sc.optString("name")).put("schoolPicture", sc.optString("logo"))
                            .put("desp", sc.optString("address")).put("inviteUrl", "/app/invite/index.shtml?schoolId=" + school));
        });
        s.on("POST", "/rest/school/mgmt/class/create/v51", r -> {
            long school = master(s, r);
            JSONObject j = r.json();
            if (j.optString("className").trim().isEmpty()) {
                throw new Fail(400, 1011, "class needs a name");
            }
            long id = s.seq.incrementAndGet();
            JSONObject sc = s.schools.get(school);
            s.classes.put(id, new JSONObject().put("classId", id).put("className", j.getString("className")).put("schoolId", school)
                    .put("schoolName", sc.optString("name")).put("classType", 1).put("status", 1));
            Set<Long> t = s.teachers.computeIfAbsent(id, k -> new HashSet<>());
            JSONArray ids = j.optJSONArray("teacherIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                t.add(ids.getLong(i));
            }
            return "ok";
        });
        // S11: children's check-in per class for a day
        s.on("GET", "/api/rest/v3/school/checked", r -> {
            long school = master(s, r), from = dayStart(r.num("month", System.currentTimeMillis()));
            JSONArray a = new JSONArray();
            for (JSONObject c : classes(s, school)) {
                int in = 0, all = 0;
                for (JSONObject child : children(s, school, c.getLong("classId"))) {
                    all++;
                    for (JSONObject k : s.list("childcheck")) {
                        if (k.optLong("childId") == child.getLong("id") && k.optLong("time") >= from && k.optLong("time") < from + DAY) {
                            in++;
                            break;
                        }
                    }
                }
                a.put(new JSONObject().put("classId", c.getLong("classId")).put("className", c.optString("className"))
                        .put("childCheckIn", in).put("childNoCheckIn", all - in));
            }
            return a;
        });
        // S14: the teachers' attendance of a day, and the bad days of each teacher in a month
        s.on("GET", "/rest/school/teacher/attendace/forday/v43", r -> {
            long from = dayStart(r.num("day", System.currentTimeMillis()));
            JSONObject out = new JSONObject();
            for (String k : new String[]{"lateTeachers", "leaveTeachers", "absenceTeachers", "normalTeachers"}) {
                out.put(k, new JSONArray());
            }
            for (JSONObject t : staff(s, master(s, r), null)) {
                out.getJSONArray(day(s, t.getLong("id"), from) + "Teachers").put(t.optString("displayName"));
            }
            return out;
        });
        s.on("GET", "/rest/school/teacher/attendace/month/byschool/v43", r -> {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dayStart(r.num("month", System.currentTimeMillis())));
            c.set(Calendar.DAY_OF_MONTH, 1);
            long first = c.getTimeInMillis(), today = dayStart(System.currentTimeMillis());
            c.add(Calendar.MONTH, 1);
            long end = Math.min(c.getTimeInMillis(), today + DAY);
            JSONObject out = new JSONObject();
            for (String k : new String[]{"late", "leave", "absence", "normal"}) {
                out.put(k + "Teachers", new JSONArray());
            }
            for (JSONObject t : staff(s, master(s, r), null)) {
                for (String k : new String[]{"late", "leave", "absence", "normal"}) {
                    int n = 0;
                    for (long d = first; d < end; d += DAY) {
                        n += day(s, t.getLong("id"), d).equals(k) ? 1 : 0;
                    }
                    if (n > 0) {
                        out.getJSONArray(k + "Teachers").put(new JSONObject().put("id", t.getLong("id"))
                                .put("name", t.optString("displayName")).put("picture", t.optString("picture")).put("badAttendanceCount", n));
                    }
                }
            }
            return out;
        });
        // S7: the micro-site
        s.on("GET", "/rest/school/microwebsite/homepage/get/v43/{school}", r -> {
            r.me();
            JSONObject sc = s.schools.get(r.id(0));
            if (sc == null) {
                throw new Fail(404, 404, "school not found");
            }
            JSONObject rec = recruit(s, r.id(0)), lib = section(s, "booklibrary", r.id(0), 0);
            // the news section: the school's archive (no archive, no section), with up to four of its covers
            List<JSONObject> news = School.archive(s, r.id(0), true);
            JSONArray covers = new JSONArray();
            for (JSONObject o : news) {
                if (!o.optString("cover").isEmpty() && covers.length() < 4) {
                    covers.put(o.getString("cover"));
                }
            }
            JSONArray books = new JSONArray();
            if (lib != null && lib.has("gateAttach")) {
                books.put(lib.getJSONObject("gateAttach"));
            }
            for (int i = 0; lib != null && i < lib.getJSONArray("sceneAttachs").length(); i++) {
                books.put(lib.getJSONArray("sceneAttachs").get(i));
            }
            return new JSONObject().put("schoolId", sc.getLong("id")).put("name", sc.optString("name")).put("address", sc.optString("address"))
                    .put("logo", sc.optString("logo")).put("desp", sc.optString("desp")).put("recruitClassId", rec.optLong("recruitClassId"))
                    .put("size", sc.optInt("size")).put("recruit", sc.opt("recruitInfo"))
                    .put("scenAttachs", preview(section(s, "schooldesc", r.id(0), 1), "pictures"))
                    .put("teacherAttachs", preview(section(s, "schooldesc", r.id(0), 2), "pictures"))
                    .put("bookLibraryAttachs", preview(lib == null ? null : new JSONObject().put("id", lib.getLong("id")).put("all", books), "all"))
                    .put("openedBookLibrary", sc.optBoolean("picbookOpen"))
                    .put("dynaAttachs", news.isEmpty() ? null : new JSONObject().put("dataId", r.id(0)).put("pictures", covers));
        });
        // S8: the micro-site's scenery (type 1) and teachers (type 2) descriptions with their pictures, by the principal
        s.on("GET", "/rest/school/description/get/v42/{type}/{id}", r -> {
            r.me();
            JSONObject d = s.find("schooldesc", r.id(1));
            if (d.optInt("type") != r.id(0)) {
                throw new Fail(404, 404, "description not found");
            }
            return d;
        });
        s.on("POST", "/rest/school/description/save/v42", r -> {
            long school = Squares.teach(s, r, 0);
            JSONObject j = r.json(), d = section(s, "schooldesc", school, j.optInt("type"));
            if (j.optInt("type") < 1 || j.optInt("type") > 2 || j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "a description needs its type and text");
            }
            if (d == null) {
                d = s.add("schooldesc", new JSONObject().put("schoolId", school).put("type", j.getInt("type")).put("pictures", new JSONArray()));
            }
            d.put("title", j.optString("title")).put("content", j.getString("content"));
            drop(d.getJSONArray("pictures"), r.q.getOrDefault("pictureIds", "").split(","));
            Areas.touch(d);
            return d.getLong("id");
        });
        s.on("POST", "/rest/school/description/attach/save/v42/{id}", r -> {
            JSONObject d = s.find("schooldesc", r.id(0));
            if (d.optLong("schoolId") != Squares.teach(s, r, 0)) {
                throw new Fail(403, 403, "not your school");
            }
            Areas.touch(d);
            return attach(s, r, d.getJSONArray("pictures"), "description");
        });
        // S8: the picture-book library: its text, one gate picture and the scene pictures
        s.on("GET", "/rest/school/microwebsite/booklibrary/detail/get/v43/{id}", r -> {
            r.me();
            JSONObject l = s.find("booklibrary", r.id(0));
            return new JSONObject(l, new String[]{"desp", "gateAttach", "sceneAttachs"}).put("bookLibraryId", l.getLong("id"));
        });
        s.on("POST", "/rest/school/microwebsite/booklibrary/desp/save/v43", r -> {
            long school = Squares.teach(s, r, 0);
            JSONObject j = r.json(), l = section(s, "booklibrary", school, 0);
            if (l == null) {
                l = s.add("booklibrary", new JSONObject().put("schoolId", school).put("sceneAttachs", new JSONArray()));
            }
            JSONArray del = j.optJSONArray("deleteAttachIds") == null ? new JSONArray() : j.getJSONArray("deleteAttachIds");
            String[] ids = new String[del.length()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = del.getString(i);
                if (l.has("gateAttach") && l.getJSONObject("gateAttach").optString("id").equals(ids[i])) {
                    l.remove("gateAttach");
                }
            }
            drop(l.getJSONArray("sceneAttachs"), ids);
            l.put("desp", j.optString("desp"));
            Areas.touch(l);
            return l.getLong("id");
        });
        s.on("POST", "/rest/school/microwebsite/booklibrary/picture/save/v43", r -> {
            JSONObject l = s.find("booklibrary", r.num("bookLibraryId", 0));
            if (l.optLong("schoolId") != Squares.teach(s, r, 0)) {
                throw new Fail(403, 403, "not your school");
            }
            if (!"1".equals(r.q.get("gateType"))) {
                return attach(s, r, l.getJSONArray("sceneAttachs"), "desp");
            }
            JSONArray gate = new JSONArray();
            long id = attach(s, r, gate, "desp");
            l.put("gateAttach", gate.getJSONObject(0).put("type", 1));
            return id;
        });
        // S8: the principal edits the school's card (name, address, child count, logo)
        s.on("POST", "/rest/school/update/v42", r -> {
            long school = master(s, r);
            if (r.part("schoolId") == null || Long.parseLong(r.part("schoolId").trim()) != school) {
                throw new Fail(403, 403, "not allowed");
            }
            JSONObject sc = s.schools.get(school);
            if (r.part("name") != null && !r.part("name").trim().isEmpty()) {
                sc.put("name", r.part("name").trim());
            }
            if (r.part("location") != null) {
                sc.put("address", r.part("location").trim());
            }
            if (r.part("childNum") != null && Integer.parseInt(r.part("childNum").trim()) >= 0) {
                sc.put("size", Integer.parseInt(r.part("childNum").trim()));
            }
            String logo = s.keepFile(r, r.parts().get("attachBytes"));
            if (logo != null) {
                sc.put("logo", logo);
            }
            return "ok";
        });
        // S9: enrolment: the class a trial sign-up joins, and the sign-ups
        s.on("GET", "/api/rest/v3/school/class/recruit", r -> recruit(s, master(s, r)));
        s.on("POST", "/api/rest/v3/school/class/recruit/save", r -> {
            long school = master(s, r);
            JSONObject j = r.json(), rec = recruit(s, school);
            s.list("recruit").remove(rec);
            if (j.optLong("recruitClassId") < 0) {
                return recruit(s, school);
            }
            JSONObject c = s.classes.get(j.optLong("joinClassId"));
            if (c == null || c.optLong("schoolId") != school) {
                throw new Fail(404, 404, "class not found");
            }
            return s.add("recruit", new JSONObject().put("schoolId", school).put("recruitClassId", c.getLong("classId"))
                    .put("joinClassId", c.getLong("classId")).put("joinClassName", c.optString("className")));
        });
        s.on("POST", "/api/rest/v3/school/class/{class}/recruit/join/{child}", r -> {
            JSONObject me = r.me(), child = s.children.get(parentOf(s, r, r.id(1)));
            JSONObject rec = null;
            for (JSONObject o : s.list("recruit")) {
                rec = o.optLong("recruitClassId") == r.id(0) ? o : rec;
            }
            if (rec == null) {
                throw new Fail(404, 404, "no enrolment in this class");
            }
            for (JSONObject o : s.list("recruitchild")) {
                if (o.optLong("childId") == child.getLong("id") && o.optLong("schoolId") == rec.optLong("schoolId")) {
                    throw new Fail(400, 1011, "already signed up");
                }
            }
            JSONObject o = s.add("recruitchild", new JSONObject().put("schoolId", rec.optLong("schoolId")).put("childId", child.getLong("id"))
                    .put("childName", child.optString("displayName")).put("childAge", age(child.optLong("birthday")))
                    .put("childGender", child.has("gender") ? (child.optInt("gender") == 1 ? "男" : "女") : "").put("parentName", me.optString("displayName"))
                    .put("parentCellphone", me.optString("cellphone")).put("handled", false));
            o.put("recruitId", o.getLong("id"));
            return "ok";
        });
        s.on("GET", "/rest/school/microwebsite/recruit/child/detail/get/v43", r -> {
            long school = master(s, r);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : s.list("recruitchild")) {
                if (o.optLong("schoolId") == school) {
                    l.add(o);
                }
            }
            return StandInServer.arr(l);
        });
        // S10: classes that can move up
        s.on("GET", "/api/rest/school/class/upgradeclass/get/v410", r -> {
            long school = master(s, r);
            JSONArray done = new JSONArray(), todo = new JSONArray();
            for (JSONObject c : classes(s, school)) {
                if (c.optInt("status", 1) == 1) {
                    (c.optBoolean("upgraded") ? done : todo).put(new JSONObject().put("classId", c.getLong("classId")).put("className", c.optString("className"))
                            .put("classType", c.optInt("classType")).put("classStatus", c.optInt("status", 1)).put("oldClassName", c.optString("oldClassName")));
                }
            }
            return new JSONObject().put("canUpgrade", todo.length() + done.length() > 0).put("upgradeTip", "").put("unfinished", todo)
                    .put("finished", done).put("others", new JSONArray());
        });
        // S10: a class moves up (new name and type) or graduates (type GRADUATE: it leaves the school's working classes)
        s.on("POST", "/api/rest/school/class/upgradeclass/do/v410", r -> {
            long school = master(s, r);
            JSONObject c = s.classes.get(r.num("classId", 0)), j = r.json();
            if (c == null || c.optLong("schoolId") != school) {
                throw new Fail(404, 404, "class not found");
            }
            if (j.optString("className").trim().isEmpty()) {
                throw new Fail(400, 1011, "class needs a name");
            }
            int type = java.util.Arrays.asList("SMALL", "YOUNGER", "MIDDLE", "BIG", "KINDERGARTEN", "OTHER", "TRIAL", "GRADUATE").indexOf(j.optString("classType")) + 1;
            c.put("oldClassName", c.optString("className")).put("className", j.getString("className").trim()).put("upgraded", true)
                    .put("classType", type > 0 ? type : c.optInt("classType")).put("status", type == 8 ? 2 : 1);
            if (type == 8) {
                c.put("graduateTime", System.currentTimeMillis());
            }
            Areas.touch(c);
            return "ok";
        });
        // the old school page's profile and description pages (from the micro-site's descriptions)
        s.on("GET", "/api/rest/v2/class/{classId}/school", r -> {
            JSONObject c = s.classes.get(r.id(0)), sc = c == null ? null : s.schools.get(c.optLong("schoolId"));
            if (sc == null) {
                throw new Fail(404, 404, "no such class");
            }
            JSONObject pics = new JSONObject(), p = School.section(s, "schooldesc", sc.getLong("id"), 1);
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
                JSONObject d = School.section(s, "schooldesc", r.id(0), type);
                for (int i = 0; d != null && i < d.getJSONArray("pictures").length(); i++) {
                    JSONObject a = d.getJSONArray("pictures").getJSONObject(i);
                    pages.put(String.valueOf(pages.length()), new JSONObject().put("type", pages.length() + 1)
                            .put("imgUrl", a.optString("addr")).put("content", a.optString("description")));
                }
            }
            return new JSONObject().put("code", 200).put("content", pages.toString());
        });
        // the old teacher check-in (v1/teacher/check) of the legacy attendance and school-location screens (the
        // school's point is the attendance setting's)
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
        // the principal's older management screen: masters, classes with their teachers, teachers in no class
        s.on("GET", "/api/rest/v1/relation/school/members", r -> {
            long school = School.master(s, r);
            JSONArray classes = new JSONArray(), masters = simple(School.staff(s, school, true)), free = noClass(s, school);
            for (JSONObject c : School.classes(s, school)) {
                List<JSONObject> t = new ArrayList<>();
                for (Long id : s.teachers.getOrDefault(c.getLong("classId"), new HashSet<Long>())) {
                    t.add(s.users.get(id));
                }
                classes.put(new JSONObject().put("classId", c.getLong("classId")).put("className", c.optString("className"))
                        .put("classType", c.optInt("classType")).put("status", c.optInt("status")).put("teachers", simple(t)));
            }
            return new JSONObject().put("masters", masters).put("noClassTeachers", free).put("schoolClasses", classes)
                    .put("summary", masters.length() + "位园长 " + classes.length() + "个班级 " + School.staff(s, school, false).size() + "位老师");
        });
        s.on("GET", "/api/rest/v1/relation/school/noclass_teachers", r -> noClass(s, School.master(s, r)));
        s.on("POST", "/api/rest/school/class/single/create/v410", r -> {
            JSONObject c = createClass(s, r);
            return new JSONObject().put("id", c.getLong("classId")).put("schoolId", c.getLong("schoolId")).put("className", c.getString("className"))
                    .put("type", c.getInt("classType")).put("status", 1);
        });
        // the same screen's older form (teacher setup): the school's classes, a class created, a teacher taken out
        s.on("GET", "/api/rest/v3/school/class/list", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : School.classes(s, School.master(s, r))) {
                a.put(classProfile(c));
            }
            return a;
        });
        s.on("PUT", "/api/rest/v3/school/class/single/create", r -> classProfile(createClass(s, r)));
        s.on("DELETE", "/api/rest/v3/school/class/{class}/remove/{user}", r -> {
            if (r.id(0) == 0) {
                return cancelMaster(s, r, r.id(1));
            }
            School.masterClass(s, r, r.id(0));
            if (!s.teachers.getOrDefault(r.id(0), new HashSet<Long>()).remove(r.id(1))) {
                throw new Fail(404, 404, "not a teacher of the class");
            }
            return "ok";
        });
        s.on("PUT", "/api/rest/school/class/cancelmaster/do/v410", r -> cancelMaster(s, r, r.num("masterId", 0)));
        // a school's card for the visit form, and the reservations it sends
        s.on("GET", "/api/rest/v3/school/{school}/profile", r -> {
            JSONObject school = s.schools.get(r.id(0));
            if (school == null) {
                throw new StandInServer.Fail(404, 404, "school " + r.id(0) + " not found");
            }
            return new JSONObject().put("id", school.getLong("id")).put("fullName", school.optString("name"))
                    .put("address", school.optString("address"));
        });
        s.on("POST", "/rest/school/reserve", r -> s.add("reserve", r.json().put("userId", r.me().getLong("id"))));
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
        // S4 teachers: added by phone (a new one is invited like a family member), put into a class, listed
        s.on("POST", "/rest/user/info/teacher/create/v51", r -> {
            JSONArray a = r.array();
            for (int i = 0; i < a.length(); i++) {
                JSONObject t = a.getJSONObject(i);
                addTeacher(s, r, t.optString("cellphone"), t.optString("name"), t.optBoolean("schoolMaster"), t.optJSONArray("classList"));
            }
            return "ok";
        });
        s.on("PUT", "/api/rest/v3/school/teacher/create", r -> {
            JSONArray a = r.array();
            for (int i = 0; i < a.length(); i++) {
                JSONObject t = a.getJSONObject(i), u = s.users.get(t.optLong("teacherId"));
                addTeacher(s, r, u == null ? t.optString("phone") : u.getString("account"), t.optString("name"),
                        t.optBoolean("schoolMaster"), new JSONArray().put(t.optLong("classId")));
            }
            return "ok";
        });
        s.on("GET", "/rest/school/mgmt/class/teacher/v51/{class}", r -> {
            School.masterClass(s, r, r.id(0));
            List<JSONObject> l = new ArrayList<>();
            for (Long id : s.teachers.getOrDefault(r.id(0), new HashSet<Long>())) {
                l.add(s.users.get(id));
            }
            return School.users(s, l, "").getJSONArray("list");
        });
        s.on("GET", "/api/rest/v1/relation/school/{school}/teachers", r -> {
            if (r.me().optLong("schoolId") != r.id(0)) {
                throw new Fail(403, 403, "not your school");
            }
            JSONArray a = new JSONArray();
            for (JSONObject u : School.staff(s, r.id(0), null)) {
                a.put(new JSONObject().put("userName", u.optString("displayName")).put("userPhone", u.optString("cellphone"))
                        .put("schoolMaster", u.optBoolean("schoolMaster")));
            }
            return a;
        });
        // S5 a class renamed or deleted by the principal
        s.on("POST", "/api/rest/v3/school/class/{class}/edit", r -> {
            String name = r.json().optString("className").trim();
            if (name.isEmpty()) {
                throw new Fail(400, 1011, "class needs a name");
            }
            Areas.touch(School.masterClass(s, r, r.id(0)).put("className", name));
            return "ok";
        });
        s.on("DELETE", "/api/rest/v3/school/class/{class}/delete", r -> {
            long id = School.masterClass(s, r, r.id(0)).getLong("classId");
            s.classes.remove(id);
            s.teachers.remove(id);
            s.joins.keySet().removeIf(k -> k.startsWith(id + "/"));
            for (JSONObject c : s.children.values()) {
                if (c.optLong("classId") == id) {
                    Areas.touch(c.put("classId", 0).put("inClass", false));
                }
            }
            Areas.touch(r.me());
            return "ok";
        });
        // S8 the micro-site's text and enrolment details; its archive of class notices (3) and albums (4)
        s.on("POST", "/rest/school/microwebsite/desp/save/v43", r -> {
            s.schools.get(Squares.teach(s, r, 0)).put("desp", r.text().trim());
            return "ok";
        });
        s.on("POST", "/rest/school/microwebsite/recruit/detail/save/v43", r -> {
            s.schools.get(Squares.teach(s, r, 0)).put("recruitInfo", r.json());
            return "ok";
        });
        s.on("GET", "/rest/school/archive/outside/v42", r -> {
            long school = Squares.teach(s, r, 0);
            if (r.num("schoolId", school) != school) {
                throw new Fail(403, 403, "not your school");
            }
            return Squares.offsetPage(r, archive(s, school, false), ARCHIVE);
        });
        s.on("GET", "/rest/school/archive/v42/{school}", r -> {
            r.me();
            return Squares.offsetPage(r, archive(s, r.id(0), true), ARCHIVE);
        });
        s.on("POST", "/rest/school/archive/set/v42", r -> {
            long school = Squares.teach(s, r, 0);
            JSONArray a = r.array();
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = archived(s, school, a.getJSONObject(i).optLong("id"), a.getJSONObject(i).optInt("type"));
                if (o == null) {
                    s.add("archive", new JSONObject().put("schoolId", school).put("targetId", a.getJSONObject(i).optLong("id"))
                            .put("type", a.getJSONObject(i).optInt("type")));
                }
            }
            return "ok";
        });
        s.on("POST", "/rest/school/archive/delete/v42", r -> {
            JSONObject j = r.json(), o = archived(s, Squares.teach(s, r, 0), j.optLong("id"), j.optInt("type"));
            if (o == null) {
                throw new Fail(404, 404, "not archived");
            }
            s.list("archive").remove(o);
            return "ok";
        });
        // S9 a trial sign-up handled by someone of the school; the answer is the handler's name
        s.on("POST", "/rest/school/microwebsite/recruit/child/handle/v43/{id}", r -> {
            JSONObject o = s.find("recruitchild", r.id(0));
            if (o.optLong("schoolId") != Squares.teach(s, r, 0)) {
                throw new Fail(403, 403, "not your school");
            }
            o.put("handled", true).put("handlerName", r.me().optString("displayName"));
            return o.getString("handlerName");
        });
        // S10 a graduated class's children and teachers, and the classes a graduated child can move to
        s.on("GET", "/api/rest/school/class/teacherclasses/get/v410", r -> {
            JSONObject u = r.me();
            JSONArray a = new JSONArray();
            for (JSONObject c : u.optBoolean("schoolMaster") ? School.classes(s, u.optLong("schoolId")) : s.classesOf(r.uid)) {
                if (!c.has("graduateTime")) {
                    a.put(School.classSimple(c));
                }
            }
            return a;
        });
        s.on("GET", "/api/rest/school/class/graduatedchilds/get/v410", r -> {
            long id = School.masterClass(s, r, r.num("classId", 0)).getLong("classId");
            JSONArray a = new JSONArray();
            for (JSONObject c : s.children.values()) {
                if (c.optLong("classId") == id) {
                    a.put(new JSONObject().put("childId", c.getLong("id")).put("childName", c.optString("displayName"))
                            .put("childPicture", c.optString("picture")));
                }
            }
            return a;
        });
        s.on("GET", "/api/rest/school/class/graduatedteachers/get/v410", r -> {
            long id = School.masterClass(s, r, r.num("classId", 0)).getLong("classId");
            JSONArray a = new JSONArray();
            for (Long t : s.teachers.getOrDefault(id, new HashSet<Long>())) {
                a.put(new JSONObject().put("teacherName", s.users.get(t).optString("displayName")).put("teacherPicture", s.users.get(t).optString("picture")));
            }
            return a;
        });
        // G11/S9 the classes of the user's school; M15 a child's details; S7/D39 the user's children outside a class
        s.on("GET", "/api/rest/v1/relation/school/classes", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : School.classes(s, r.me().optLong("schoolId"))) {
                if (!c.has("graduateTime")) {
                    a.put(new JSONObject().put("classId", c.getLong("classId")).put("className", c.optString("className"))
                            .put("schoolId", c.optLong("schoolId")).put("active", true));
                }
            }
            return a;
        });
        s.on("GET", "/api/rest/v1/relation/child/{id}", r -> Areas.ownChild(s, r, r.id(0)));
        s.on("GET", "/rest/school/child/outside/v42", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : s.childrenOf(r.me().getLong("id"))) {
                String state = s.joins.get(c.optLong("classId") + "/" + c.getLong("id"));
                if (!"approved".equals(state)) {
                    JSONObject k = s.classes.get(c.optLong("classId"));
                    a.put(new JSONObject().put("childId", c.getLong("id")).put("childName", c.optString("displayName"))
                            .put("picture", c.optString("picture")).put("classId", state == null ? 0 : c.optLong("classId"))
                            .put("className", state == null || k == null ? "" : k.optString("className")).put("joined", state != null));
                }
            }
            return a;
        });
        // S12 a setup phase completed once all its tasks are done; the answer names the next phase's first task
        s.on("POST", "/rest/school/phase/complete/v51/{school}/{phase}", r -> {
            long school = Squares.teach(s, r, 0);
            JSONArray phases = s.seeded("schoolPhases");
            for (int i = 0; school == r.id(0) && i < phases.length(); i++) {
                if (phases.getJSONObject(i).getLong("id") == r.id(1)) {
                    JSONArray tasks = phases.getJSONObject(i).getJSONArray("tasks");
                    for (int j = 0; j < tasks.length(); j++) {
                        if (!School.done(s, school, tasks.getJSONObject(j).optString("kind"))) {
                            throw new Fail(400, 1011, "phase not done");
                        }
                    }
                    return i + 1 < phases.length() ? phases.getJSONObject(i + 1).getJSONArray("tasks").getJSONObject(0).optString("title") : "";
                }
            }
            throw new Fail(404, 404, "phase not found");
        });
        // S15 teachers exempt from attendance, and the teachers of an attendance group
        s.on("GET", "/rest/school/teacher/attendace/noattendance/v43", r -> {
            JSONArray a = attendanceTeachers(s, r, School.setting(s, r, true).optJSONArray("exempt"));
            for (int i = 0; i < a.length(); i++) {
                // the app ticks the exempt: those who need no attendance
                a.getJSONObject(i).put("needAttendanceed", !a.getJSONObject(i).getBoolean("needAttendanceed"));
            }
            return a;
        });
        s.on("POST", "/rest/school/teacher/attendace/noattendance/save/v43", r -> {
            JSONObject st = School.setting(s, r, true);
            JSONArray ids = r.array();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject u = s.users.get(ids.getLong(i));
                if (u == null || u.optLong("schoolId") != st.getLong("schoolId")) {
                    throw new Fail(404, 404, "no such teacher");
                }
            }
            Areas.touch(st.put("exempt", ids));
            return "ok";
        });
        s.on("GET", "/rest/school/teacher/attendace/group/members/v43/{id}", r -> {
            JSONArray g = School.setting(s, r, true).optJSONArray("groups");
            for (int i = 0; g != null && i < g.length(); i++) {
                if (g.getJSONObject(i).getLong("id") == r.id(0)) {
                    return attendanceTeachers(s, r, g.getJSONObject(i).optJSONArray("teacherIds"));
                }
            }
            return attendanceTeachers(s, r, null);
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
                boolean d = School.done(s, school, tasks.getJSONObject(k).optString("kind"));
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

    static final long DAY = 86400000L;

    /** The class, which the signed-in teacher must teach. */
    static long teaches(StandInServer s, Req r, long classId) throws Exception {
        if (!s.teachers.getOrDefault(classId, new HashSet<Long>()).contains(r.me().getLong("id"))) {
            throw new Fail(403, 403, "not the class's teacher");
        }
        return classId;
    }

    /** The child, who must be the signed-in parent's. */
    static long parentOf(StandInServer s, Req r, long childId) throws Exception {
        if (!s.families.getOrDefault(childId, new HashSet<Long>()).contains(r.me().getLong("id"))) {
            throw new Fail(403, 403, "not your child");
        }
        return childId;
    }

    /** A summary its child's parents and class's teachers may read. */
    static JSONObject readable(StandInServer s, Req r, JSONObject w) throws Exception {
        long uid = r.me().getLong("id");
        if (!s.families.getOrDefault(w.optLong("childId"), new HashSet<Long>()).contains(uid)
                && !s.teachers.getOrDefault(w.optLong("classId"), new HashSet<Long>()).contains(uid)) {
            throw new Fail(403, 403, "not allowed");
        }
        return w.put("canOpt", s.families.get(w.optLong("childId")).contains(uid));
    }

    static JSONObject summary(StandInServer s, long childId, long week) {
        for (JSONObject w : s.list("weeksummary")) {
            if (w.optLong("childId") == childId && w.optLong("weekTime") == week) {
                return w;
            }
        }
        return null;
    }

    static boolean done(StandInServer s, long school, String kind) throws Exception {
        switch (kind) {
            case "classes":
                return !classes(s, school).isEmpty();
            case "teachers":
                return !staff(s, school, false).isEmpty();
            case "students":
                return !children(s, school, 0).isEmpty();
            case "picbooks":
                return claim(s, school) != null && claim(s, school).optBoolean("received");
            case "picbookshop":
                return s.schools.get(school).optBoolean("picbookOpen");
            case "attendance":
                for (JSONObject o : s.list("attsetting")) {
                    if (o.optLong("schoolId") == school && o.optBoolean("enable")) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /** A school's micro-site section of a kind ("schooldesc" of a type, or "booklibrary" with type 0), or null. */
    static JSONObject section(StandInServer s, String kind, long school, int type) {
        for (JSONObject o : s.list(kind)) {
            if (o.optLong("schoolId") == school && o.optInt("type") == type) {
                return o;
            }
        }
        return null;
    }

    /** A section as the micro-site's homepage shows it: the id its screen loads and up to four picture addresses. */
    static JSONObject preview(JSONObject o, String key) throws Exception {
        if (o == null) {
            return null;
        }
        JSONArray all = o.getJSONArray(key), a = new JSONArray();
        for (int i = 0; i < all.length() && i < 4; i++) {
            a.put(all.getJSONObject(i).optString("addr"));
        }
        return new JSONObject().put("dataId", o.getLong("id")).put("pictures", a);
    }

    /** Removes the pictures with the given ids. */
    static void drop(JSONArray pictures, String[] ids) throws Exception {
        java.util.List<String> l = java.util.Arrays.asList(ids);
        for (int i = pictures.length() - 1; i >= 0; i--) {
            if (l.contains(pictures.getJSONObject(i).optString("id"))) {
                pictures.remove(i);
            }
        }
    }

    /** Keeps an uploaded picture with its text (textKey) in a section, or changes the one attachId names; answers its id. */
    static long attach(StandInServer s, Req r, JSONArray into, String textKey) throws Exception {
        String addr = s.keepFile(r, r.parts().get("attachBytes"));
        long id = r.num("attachId", 0);
        JSONObject a = null;
        for (int i = 0; i < into.length(); i++) {
            a = into.getJSONObject(i).optLong("id") == id ? into.getJSONObject(i) : a;
        }
        if (a == null) {
            if (addr == null) {
                throw new Fail(400, 1011, "no picture");
            }
            into.put(a = new JSONObject().put("id", s.seq.incrementAndGet()));
        }
        if (addr != null) {
            a.put("addr", addr);
        }
        a.put(textKey, r.part("description") == null ? "" : r.part("description")).put("index", r.num("attachIndex", 0));
        return a.getLong("id");
    }

    static JSONObject claim(StandInServer s, long school) {
        for (JSONObject c : s.list("picbookclaim")) {
            if (c.optLong("schoolId") == school) {
                return c;
            }
        }
        return null;
    }

    /** The free picture-book task's progress (children in a class of the children the school says it has) and its next step. */
    static void picbooks(StandInServer s, long school, JSONObject t) throws Exception {
        int now = children(s, school, 0).size(), all = Math.max(now, s.schools.get(school).optInt("size"));
        JSONObject c = claim(s, school);
        t.put("progressBarEnable", c == null).put("progressBarCurrentValue", now).put("progressBarTotalValue", all)
                .put("progressPercentage", all == 0 ? 0 : (double) now / all)
                .put("buttonAction", c == null ? "wawa://applypicbooks" : "wawa://comfirmreceipt");
        if (c != null) {
            t.put("buttonName", t.optString("receiptButtonName"));
        }
    }

    static void join(StandInServer s, JSONObject child, JSONObject clazz) throws Exception {
        child.put("classId", clazz.getLong("classId")).put("schoolId", clazz.optLong("schoolId"))
                .put("className", clazz.optString("className")).put("inClass", true);
        s.joins.put(clazz.getLong("classId") + "/" + child.getLong("id"), "approved");
        Areas.touch(child);
    }

    /** The user's school, which only its principal may manage. */
    static long master(StandInServer s, Req r) throws Exception {
        JSONObject u = r.me();
        long school = u.optLong("schoolId");
        if (!u.optBoolean("schoolMaster") || school == 0 || r.p.length > 0 && r.p[0].matches("\\d+") && r.id(0) != school) {
            throw new Fail(403, 403, "not allowed");
        }
        return school;
    }

    /** The school's teachers: principals (true), the others (false) or all (null). */
    static List<JSONObject> staff(StandInServer s, long school, Boolean masters) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject u : s.users.values()) {
            if (u.optInt("userType") == StandInServer.TEACHER && u.optLong("schoolId") == school
                    && (masters == null || masters == u.optBoolean("schoolMaster"))) {
                l.add(u);
            }
        }
        return l;
    }

    static JSONObject users(StandInServer s, List<JSONObject> l, String what) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject u : l) {
            JSONArray ids = new JSONArray();
            StringBuilder names = new StringBuilder();
            for (JSONObject c : s.classesOf(u.getLong("id"))) {
                ids.put(c.getLong("classId"));
                names.append(names.length() == 0 ? "" : ",").append(c.optString("className"));
            }
            a.put(new JSONObject().put("userId", u.getLong("id")).put("name", u.optString("displayName")).put("picture", u.optString("picture"))
                    .put("cellphone", u.optString("cellphone")).put("logined", s.sessions.containsValue(u.getLong("id")))
                    .put("schoolMaster", u.optBoolean("schoolMaster")).put("classIds", ids).put("classes", names.toString()));
        }
        return new JSONObject().put("info", "共" + a.length() + "位" + what).put("list", a);
    }

    static List<JSONObject> classes(StandInServer s, long school) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.classes.values()) {
            if (c.optLong("schoolId") == school) {
                l.add(c);
            }
        }
        return l;
    }

    /** The school's children in a class (0: any class). */
    static List<JSONObject> children(StandInServer s, long school, long classId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.children.values()) {
            long in = c.optLong("classId");
            JSONObject clazz = s.classes.get(in);
            if (clazz != null && clazz.optLong("schoolId") == school && (classId == 0 || in == classId)
                    && "approved".equals(s.joins.get(in + "/" + c.optLong("id")))) {
                l.add(c);
            }
        }
        return l;
    }

    static JSONObject recruit(StandInServer s, long school) throws Exception {
        for (JSONObject o : s.list("recruit")) {
            if (o.optLong("schoolId") == school) {
                return o;
            }
        }
        return new JSONObject().put("recruitClassId", 0).put("joinClassId", 0).put("joinClassName", "");
    }

    /** A child's age as the app writes one: "4岁7个月", under a year "5个月". */
    static String age(long birthday) {
        Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
        b.setTimeInMillis(birthday);
        int months = (now.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - b.get(Calendar.MONTH)
                - (now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH) ? 1 : 0);
        return months < 12 ? months + "个月" : months / 12 + "岁" + (months % 12 > 0 ? months % 12 + "个月" : "");
    }

    static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A teacher's day: late or normal by the check-in, leave when the check-out was early, else absence. */
    static String day(StandInServer s, long uid, long from) {
        String kind = "absence";
        for (JSONObject a : s.list("attendance")) {
            long t = a.optLong("time");
            if (a.optLong("userId") == uid && t >= from && t < from + DAY) {
                if (a.optInt("type") == 2 && a.optInt("result") == 5) {
                    return "leave";
                }
                if (a.optInt("type") == 1) {
                    kind = a.optInt("result") == 2 ? "late" : "normal";
                }
            }
        }
        return kind;
    }

    /** A class of the principal's school from the body's className and classType (a type name). */
    static JSONObject createClass(StandInServer s, StandInServer.Req r) throws Exception {
        long school = School.master(s, r), id = s.seq.incrementAndGet();
        JSONObject j = r.json();
        String name = j.optString("className").trim();
        if (name.isEmpty()) {
            throw new Fail(400, 1011, "class needs a name");
        }
        int type = 1 + Arrays.asList("SMALL", "YOUNGER", "MIDDLE", "BIG", "KINDERGARTEN", "OTHER").indexOf(j.optString("classType"));
        JSONObject c = new JSONObject().put("classId", id).put("className", name).put("schoolId", school)
                .put("schoolName", s.schools.get(school).optString("name")).put("classType", type).put("status", 1);
        s.classes.put(id, c);
        Areas.touch(r.me());
        return c;
    }

    static JSONObject classProfile(JSONObject c) throws Exception {
        return new JSONObject().put("id", c.getLong("classId")).put("schoolId", c.optLong("schoolId")).put("className", c.optString("className"))
                .put("type", c.optInt("classType")).put("status", c.optInt("status", 1));
    }

    /** Another master of the principal's school gives up the role. */
    static String cancelMaster(StandInServer s, StandInServer.Req r, long masterId) throws Exception {
        long school = School.master(s, r);
        JSONObject u = s.users.get(masterId);
        if (u == null || u.optLong("schoolId") != school || !u.optBoolean("schoolMaster") || u.getLong("id") == r.uid) {
            throw new Fail(404, 404, "no such other master");
        }
        Areas.touch(u.put("schoolMaster", false));
        return "ok";
    }

    /** The school's teachers in no class. */
    static JSONArray noClass(StandInServer s, long school) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject u : School.staff(s, school, false)) {
            if (s.classesOf(u.getLong("id")).isEmpty()) {
                l.add(u);
            }
        }
        return simple(l);
    }

    static JSONArray simple(List<JSONObject> users) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject u : users) {
            a.put(new JSONObject().put("userId", u.getLong("id")).put("userName", u.optString("displayName"))
                    .put("userPhone", u.optString("cellphone")).put("userPicture", u.optString("picture")).put("userType", u.optInt("userType")));
        }
        return a;
    }

    /** A teacher of the principal's school by phone, in the given classes; a new phone gets an invited account. */
    static void addTeacher(StandInServer s, Req r, String phone, String name, boolean master, JSONArray classIds) throws Exception {
        long school = Squares.teach(s, r, 0);
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(400, 2030, "bad phone number " + phone);
        }
        Long uid = s.accounts.get(phone);
        JSONObject me = r.me();
        if (uid == null) {
            String pwd = String.format("%06d", s.random.nextInt(1000000));
            uid = s.addUser(phone, pwd, StandInServer.TEACHER, name, 0);
            s.sms.put(phone, pwd);
            s.invites.put(uid, new JSONObject().put("inviterId", me.getLong("id")).put("userType", StandInServer.TEACHER)
                    .put("inviteMessage", me.optString("displayName") + " / " + s.schools.get(school).optString("name"))
                    .put("userPicture", me.optString("picture")));
        }
        JSONObject u = s.users.get(uid);
        if (u.optInt("userType") != StandInServer.TEACHER || u.optLong("schoolId") != 0 && u.optLong("schoolId") != school) {
            throw new Fail(403, 403, phone + " can't join this school");
        }
        u.put("schoolId", school).put("schoolMaster", master || u.optBoolean("schoolMaster"));
        for (int i = 0; classIds != null && i < classIds.length(); i++) {
            if (classIds.getLong(i) > 0) {
                School.masterClass(s, r, classIds.getLong(i));
                s.teachers.computeIfAbsent(classIds.getLong(i), k -> new HashSet<>()).add(uid);
            }
        }
        Areas.touch(u);
    }

    static final String[] ARCHIVE = {"id", "type", "title", "cover", "mediaType", "updateTime", "className"};

    static JSONObject archived(StandInServer s, long school, long id, int type) throws Exception {
        for (JSONObject o : s.list("archive")) {
            if (o.optLong("schoolId") == school && o.optLong("targetId") == id && o.optInt("type") == type) {
                return o;
            }
        }
        return null;
    }

    /** The finished notices and albums of a school's classes, archived or not. */
    static List<JSONObject> archive(StandInServer s, long school, boolean in) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (String kind : new String[]{"notice", "album"}) {
            int type = kind.equals("notice") ? 3 : 4;
            for (JSONObject o : s.list(kind)) {
                JSONObject c = s.classes.get(o.optLong("classId"));
                if (c != null && c.optLong("schoolId") == school && o.optBoolean("done") && (archived(s, school, o.getLong("id"), type) != null) == in) {
                    l.add(new JSONObject().put("id", o.getLong("id")).put("type", type).put("className", c.optString("className"))
                            .put("title", o.optString("title", o.optString("content"))).put("cover", o.optString("cover"))
                            .put("mediaType", type == 4 ? o.optInt("attachType") : 0).put("updateTime", o.optLong("updateTime")));
                }
            }
        }
        return l;
    }

    /** The school's teachers, those named in ids checked. */
    static JSONArray attendanceTeachers(StandInServer s, Req r, JSONArray ids) throws Exception {
        JSONArray a = new JSONArray();
        String in = "," + (ids == null ? "" : ids.join(",")) + ",";
        for (JSONObject u : School.teachers(s, r.me().optLong("schoolId"))) {
            a.put(new JSONObject().put("id", u.getLong("id")).put("name", u.optString("displayName")).put("picture", u.optString("picture"))
                    .put("needAttendanceed", in.contains("," + u.getLong("id") + ",")));
        }
        return a;
    }
}
