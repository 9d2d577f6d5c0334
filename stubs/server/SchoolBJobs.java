// Part of the stand-in server (see StandInServer): the school's WaWa-bean liveness on the old API. A
// teacher earns a health task's points (seed.json "healthyTasks") for each thing of the task's kind
// posted in a class; a class's beans over a day or a month are what was earned in it since its start.
// Also the principal's older management screen (masters, classes and their teachers, teachers in no class).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import server.StandInServer.Fail;

final class SchoolBJobs {
    private SchoolBJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("GET", "/api/rest/v3/school/currency", r -> {
            long school = Healthy.school(s, r), from = SchoolJobs.dayStart(System.currentTimeMillis());
            if ("month".equals(r.arg("dataRange"))) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(from);
                c.set(Calendar.DAY_OF_MONTH, 1);
                from = c.getTimeInMillis();
            }
            JSONArray a = new JSONArray();
            for (JSONObject c : s.classes.values()) {
                if (c.optLong("schoolId") == school) {
                    int sum = 0;
                    for (JSONObject e : earned(s, c.getLong("classId"), from, Long.MAX_VALUE)) {
                        sum += e.getInt("currency");
                    }
                    a.put(new JSONObject().put("className", c.optString("className")).put("type", c.optInt("classType")).put("wawaCurrency", sum));
                }
            }
            return a;
        });
        // a page of the class's earnings, newest first, older than minDateTime (0: the newest)
        s.on("GET", "/api/rest/v3/school/class/{class}/currency/detail", r -> {
            long min = r.num("minDateTime", 0);
            List<JSONObject> l = earned(s, Healthy.clazz(s, r).getLong("classId"), 0, min == 0 ? Long.MAX_VALUE : min);
            l.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
            return new JSONArray(l.subList(0, Math.min(20, l.size())));
        });
        // the principal's older management screen: masters, classes with their teachers, teachers in no class
        s.on("GET", "/api/rest/v1/relation/school/members", r -> {
            long school = SchoolJobs.master(s, r);
            JSONArray classes = new JSONArray(), masters = simple(SchoolJobs.staff(s, school, true)), free = noClass(s, school);
            for (JSONObject c : SchoolJobs.classes(s, school)) {
                List<JSONObject> t = new ArrayList<>();
                for (Long id : s.teachers.getOrDefault(c.getLong("classId"), new HashSet<Long>())) {
                    t.add(s.users.get(id));
                }
                classes.put(new JSONObject().put("classId", c.getLong("classId")).put("className", c.optString("className"))
                        .put("classType", c.optInt("classType")).put("status", c.optInt("status")).put("teachers", simple(t)));
            }
            return new JSONObject().put("masters", masters).put("noClassTeachers", free).put("schoolClasses", classes)
                    .put("summary", masters.length() + "位园长 " + classes.length() + "个班级 " + SchoolJobs.staff(s, school, false).size() + "位老师");
        });
        s.on("GET", "/api/rest/v1/relation/school/noclass_teachers", r -> noClass(s, SchoolJobs.master(s, r)));
        s.on("POST", "/api/rest/school/class/single/create/v410", r -> {
            JSONObject c = createClass(s, r);
            return new JSONObject().put("id", c.getLong("classId")).put("schoolId", c.getLong("schoolId")).put("className", c.getString("className"))
                    .put("type", c.getInt("classType")).put("status", 1);
        });
        // the same screen's older form (teacher setup): the school's classes, a class created, a teacher taken out
        s.on("GET", "/api/rest/v3/school/class/list", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : SchoolJobs.classes(s, SchoolJobs.master(s, r))) {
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
    }

    /** A class of the principal's school from the body's className and classType (a type name). */
    static JSONObject createClass(StandInServer s, StandInServer.Req r) throws Exception {
        long school = SchoolJobs.master(s, r), id = s.seq.incrementAndGet();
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
        long school = SchoolJobs.master(s, r);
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
        for (JSONObject u : SchoolJobs.staff(s, school, false)) {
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

    /** What teachers earned in the class from from (inclusive) to to (exclusive). */
    static List<JSONObject> earned(StandInServer s, long classId, long from, long to) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        JSONArray tasks = s.seeded("healthyTasks");
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject t = tasks.getJSONObject(i);
            for (JSONObject o : s.list(t.optString("kind"))) {
                long time = o.optLong("createTime");
                JSONObject u = s.users.get(o.optLong("senderId"));
                if (o.optLong("classId") == classId && time >= from && time < to && u != null) {
                    l.add(new JSONObject().put("teacherName", u.optString("displayName")).put("teacherPicture", u.optString("picture"))
                            .put("keyName", t.optString("name")).put("currency", t.optInt("score")).put("createTime", time));
                }
            }
        }
        return l;
    }
}
