// Part of the stand-in server (see StandInServer): the school's weekly health scores. A class scores
// the points of each of the operator's tasks (seed.json "healthyTasks") done that week: as many things
// of the task's kind posted in the class as the task's times. The school scores the mean of its
// classes. Also the WaWa-bean liveness of the old API, earned with the same tasks.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class Healthy {
    static final long WEEK = 7 * 86400000L;

    private Healthy() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("GET", "/rest/school/healthy/v43", r -> {
            long week = Reading.week(System.currentTimeMillis());
            int score = schoolScore(s, school(s, r), week);
            return new JSONObject().put("score", score).put("scoreDesp", String.valueOf(score)).put("weekTime", week);
        });
        s.on("GET", "/rest/school/healthy/myclass/v43", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : s.classesOf(r.me().getLong("id"))) {
                a.put(classScore(s, c, Reading.week(System.currentTimeMillis())));
            }
            return a;
        });
        s.on("GET", "/rest/school/healthy/upgrade/v43", r -> {
            long school = school(s, r), week = Reading.week(System.currentTimeMillis());
            JSONArray rank = rank(s, school, week), up = new JSONArray();
            for (int i = 0; i < rank.length(); i++) {
                if (rank.getJSONObject(i).getInt("score") < 100) {
                    up.put(rank.getJSONObject(i));
                }
            }
            return new JSONObject().put("currentScore", schoolScore(s, school, week)).put("nextScore", 100)
                    .put("classHealthyScoreRank", rank).put("upgradeClassHealthy", up).put("schoolHealthyTasks", new JSONArray());
        });
        s.on("GET", "/rest/school/healthy/class/upgrade/v43/{class}", r -> {
            JSONObject c = clazz(s, r);
            long week = Reading.week(System.currentTimeMillis());
            JSONArray tasks = tasks(s, c.getLong("classId"), week), up = new JSONArray();
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject t = tasks.getJSONObject(i);
                if (!t.getBoolean("completed")) {
                    up.put(new JSONObject(t, new String[]{"task", "name", "score"}));
                }
            }
            return new JSONObject().put("currentScore", classScore(s, c, week).getInt("score")).put("nextScore", 100)
                    .put("classHealthyTasks", tasks).put("upgradeHealthyTasks", up);
        });
        s.on("GET", "/rest/school/healthy/class/history/v43/{class}", r -> {
            JSONObject c = clazz(s, r);
            long week = Reading.week(r.num("weekTime", System.currentTimeMillis()));
            return new JSONObject().put("score", classScore(s, c, week).getInt("score")).put("weekStartTime", week)
                    .put("weekEndTime", week + WEEK - 1).put("classHealthyTasks", tasks(s, c.getLong("classId"), week));
        });
        s.on("GET", "/rest/school/healthy/class/rank/v43/{class}", r -> {
            JSONObject c = clazz(s, r);
            long week = Reading.week(r.num("weekTime", System.currentTimeMillis()));
            return new JSONObject().put("currentClassHeakthyScore", current(s, c, week))
                    .put("classHealthyScoreRank", rank(s, c.optLong("schoolId"), week));
        });
        s.on("GET", "/rest/school/healthy/rank/v61/{class}", r -> {
            long week = Reading.week(System.currentTimeMillis());
            JSONObject c = s.classes.get(r.id(0));
            long school = c == null ? school(s, r) : clazz(s, r).optLong("schoolId");
            JSONArray chart = new JSONArray();
            for (int i = 5; i >= 0; i--) {
                chart.put(new JSONObject().put("weekTime", week - i * WEEK).put("score", schoolScore(s, school, week - i * WEEK)));
            }
            // the chart is of the school's score, which the screen titles with the week shown before it
            JSONObject resp = new JSONObject().put("healthyChart", new JSONObject().put("sealthyScores", chart)
                    .put("title", s.schools.get(school).optString("name") + "健康分"))
                    .put("classHealthyScoreRank", rank(s, school, week));
            return c == null ? resp : resp.put("currentClassHeakthyScore", current(s, c, week));
        });
        // the school's WaWa-bean liveness on the old API: a teacher earns a health task's points for each thing of
        // the task's kind posted in a class; a class's beans over a day or a month are what was earned in it since its start
        s.on("GET", "/api/rest/v3/school/currency", r -> {
            long school = Healthy.school(s, r), from = School.dayStart(System.currentTimeMillis());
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
    }

    static long school(StandInServer s, Req r) throws Exception {
        long school = Squares.schoolOf(s, r.me());
        if (school <= 0) {
            throw new Fail(404, 404, "no school");
        }
        return school;
    }

    static JSONObject clazz(StandInServer s, Req r) throws Exception {
        JSONObject c = s.classes.get(r.id(0));
        if (c == null || c.optLong("schoolId") != school(s, r)) {
            throw new Fail(404, 404, "class not found");
        }
        return c;
    }

    /** The operator's tasks with how often the class did each in the week, of the times each needs. */
    static JSONArray tasks(StandInServer s, long classId, long week) throws Exception {
        JSONArray a = new JSONArray(), all = s.seeded("healthyTasks");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            int done = 0;
            for (JSONObject o : s.list(t.optString("kind"))) {
                long time = o.optLong("createTime");
                done += o.optLong("classId") == classId && o.optBoolean("done", true) && time >= week && time < week + WEEK ? 1 : 0;
            }
            a.put(new JSONObject().put("task", t.optInt("task")).put("name", t.optString("name")).put("desp", t.optString("desp"))
                    .put("score", t.optInt("score")).put("completed", done >= t.getInt("times"))
                    .put("completeDone", String.valueOf(done)).put("haveDone", String.valueOf(t.getInt("times"))));
        }
        return a;
    }

    static JSONObject classScore(StandInServer s, JSONObject c, long week) throws Exception {
        JSONArray tasks = tasks(s, c.getLong("classId"), week);
        int score = 0;
        for (int i = 0; i < tasks.length(); i++) {
            score += tasks.getJSONObject(i).getBoolean("completed") ? tasks.getJSONObject(i).getInt("score") : 0;
        }
        return new JSONObject().put("classId", c.getLong("classId")).put("className", c.optString("className"))
                .put("score", score).put("scoreDesp", String.valueOf(score)).put("weekTime", week);
    }

    static int schoolScore(StandInServer s, long school, long week) throws Exception {
        JSONArray rank = rank(s, school, week);
        int sum = 0;
        for (int i = 0; i < rank.length(); i++) {
            sum += rank.getJSONObject(i).getInt("score");
        }
        return rank.length() == 0 ? 0 : sum / rank.length();
    }

    /** The school's classes by score, best first, ranked from 1. */
    static JSONArray rank(StandInServer s, long school, long week) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.classes.values()) {
            if (c.optLong("schoolId") == school) {
                l.add(classScore(s, c, week));
            }
        }
        l.sort((a, b) -> b.optInt("score") - a.optInt("score"));
        JSONArray a = new JSONArray();
        for (JSONObject c : l) {
            a.put(c.put("rank", a.length() + 1));
        }
        return a;
    }

    static JSONObject current(StandInServer s, JSONObject c, long week) throws Exception {
        JSONArray rank = rank(s, c.optLong("schoolId"), week);
        for (int i = 0; i < rank.length(); i++) {
            if (rank.getJSONObject(i).getLong("classId") == c.getLong("classId")) {
                return rank.getJSONObject(i);
            }
        }
        return classScore(s, c, week);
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
