// Part of the stand-in server (see StandInServer): the school's WaWa-bean liveness on the old API. A
// teacher earns a health task's points (seed.json "healthyTasks") for each thing of the task's kind
// posted in a class; a class's beans over a day or a month are what was earned in it since its start.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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
