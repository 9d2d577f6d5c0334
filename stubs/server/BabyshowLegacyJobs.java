// Part of the stand-in server (see StandInServer): the paths of the older baby show screens
// (searching others' shows, show ranking and topic channels), answered from the shows the app stored.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class BabyshowLegacyJobs {
    private BabyshowLegacyJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("POST", "/rest/search/wwshow/other", r -> Search.shows(s, r, r.text().trim(), (int) r.num("offset", 0), false));
        // public shows older than recordTime, of a school, label or channel; expType YES: only liked ones
        s.on("GET", "/api/rest/wawa/show/v40/list", r -> {
            r.me();
            long school = r.num("schoolId", 0), channel = r.num("channelId", 0), before = r.num("recordTime", 0);
            String label = r.q.getOrDefault("labelName", "");
            JSONArray a = new JSONArray();
            for (JSONObject rec : shows(s)) {
                long t = rec.optLong("recordTime", rec.getLong("createTime"));
                JSONObject c = s.classes.get(rec.optLong("classId"));
                JSONArray p = rec.getJSONArray("childRecordPictures");
                if (a.length() < 20 && t < before && p.length() > 0 && (school == 0 || c != null && c.optLong("schoolId") == school)
                        && (channel == 0 || rec.optLong("channelId") == channel) && (label.isEmpty() || label.equals(rec.optString("label")))
                        && (!"YES".equals(r.q.get("expType")) || rec.optJSONArray("likes") != null && rec.getJSONArray("likes").length() > 0)) {
                    a.put(new JSONObject().put("id", rec.getLong("id")).put("picture", p.getJSONObject(0).optString("picture"))
                            .put("createTime", rec.getLong("createTime")).put("recordTime", t));
                }
            }
            return a;
        });
        // a child's (or one show's) likes (1), visitors (2) or comments (3), newest first, older than minId
        s.on("GET", "/api/rest/wawa/show/v40/visitors/{child}", r -> {
            r.me();
            long rid = r.num("childRecordId", 0), min = r.num("minId", 0);
            String kind = r.num("dataType", 0) == 1 ? "likes" : r.num("dataType", 0) == 3 ? "replies" : "visitors";
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject rec : s.list("show")) {
                JSONArray m = rec.optJSONArray(kind), p = rec.getJSONArray("childRecordPictures");
                for (int i = 0; m != null && (rid > 0 ? rec.getLong("id") == rid : rec.optLong("childId") == r.id(0)) && i < m.length(); i++) {
                    JSONObject v = m.getJSONObject(i), u = s.users.get(v.optLong("senderId"));
                    long id = rec.getLong("id") * 1000 + i + 1;
                    if (min <= 0 || id < min) {
                        l.add(new JSONObject().put("id", id).put("userId", v.optLong("senderId")).put("userName", v.optString("senderName"))
                                .put("userPicture", u == null ? "" : u.optString("picture")).put("updateTime", v.optLong("createTime", rec.getLong("createTime")))
                                .put("message", v.optString("content")).put("childRecordId", rec.getLong("id")).put("childRecordContent", rec.optString("content"))
                                .put("childRecordPicture", p.length() > 0 ? p.getJSONObject(0).optString("picture") : ""));
                    }
                }
            }
            l.sort((x, y) -> Long.compare(y.optLong("id"), x.optLong("id")));
            return new JSONArray(l.subList(0, Math.min(20, l.size())));
        });
        // children ranked by their public shows of the last seven days
        s.on("GET", "/api/rest/wawa/show/v40/rank", r -> {
            r.me();
            Map<Long, Integer> count = new LinkedHashMap<>();
            for (JSONObject rec : shows(s)) {
                if (rec.getLong("createTime") > System.currentTimeMillis() - 7 * 86400000L && s.children.containsKey(rec.optLong("childId"))) {
                    count.merge(rec.getLong("childId"), 1, Integer::sum);
                }
            }
            List<Map.Entry<Long, Integer>> l = new ArrayList<>(count.entrySet());
            l.sort((x, y) -> y.getValue() - x.getValue());
            JSONArray a = new JSONArray();
            for (Map.Entry<Long, Integer> e : l) {
                JSONObject c = s.children.get(e.getKey());
                a.put(new JSONObject().put("childId", e.getKey()).put("childName", c.optString("displayName")).put("childPicture", c.optString("picture"))
                        .put("childBirthday", c.optLong("birthday")).put("sevenDayTotal", e.getValue()));
            }
            return a;
        });
        // the show channels with their latest four pictures and picture count
        s.on("GET", "/api/rest/wawa/show/v40/specialtopic", r -> {
            r.me();
            JSONArray a = new JSONArray(), ch = s.seeded("channels");
            for (int i = 0; i < ch.length(); i++) {
                JSONObject t = new JSONObject().put("channelId", ch.getJSONObject(i).getLong("id")).put("topicName", ch.getJSONObject(i).optString("name"));
                int n = 0;
                for (JSONObject rec : shows(s)) {
                    JSONArray p = rec.getJSONArray("childRecordPictures");
                    for (int k = 0; rec.optLong("channelId") == t.getLong("channelId") && k < p.length(); k++, n++) {
                        if (n < 4) {
                            t.put("topicImage" + (n + 1), p.getJSONObject(k).optString("picture"));
                        }
                    }
                }
                a.put(t.put("topicImagesCount", n));
            }
            return a;
        });
    }

    /** Public, published shows, newest first. */
    static List<JSONObject> shows(StandInServer s) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = s.list("show").size() - 1; i >= 0; i--) {
            JSONObject rec = s.list("show").get(i);
            if (rec.optInt("purview") == 1 && rec.optInt("status") == 0) {
                l.add(rec);
            }
        }
        return l;
    }
}
