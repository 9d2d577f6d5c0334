// Part of the stand-in server (see StandInServer): the child VIP check of the child VIP pages
// (only a paid order the app stored makes a VIP), a label's stream of topic posts, the asked questions, a
// child's card, an expert's public page, following users and a user's homepage posts, orders to
// listen to an answer, kindergartens by name.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class DiscoverBJobs {
    private DiscoverBJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("GET", "/api/rest/reading/ebook/vipcheck/v44/{child}", r -> {
            JSONObject c = s.children.get(r.id(0)), out = new JSONObject().put("vip", new JSONArray()).put("canShare", false);
            if (c != null && s.families.get(r.id(0)).contains(r.me().getLong("id")) && Books.vip(s, r.id(0))) {
                out.put("child", new JSONObject().put("childId", r.id(0)).put("name", c.optString("displayName")).put("picture", c.optString("picture")));
            }
            return out;
        });
        // a label's stream: finished topic posts that carry the label, newest first
        s.on("POST", "/rest/ugcengin/label/stream/v50/{label}", r -> {
            long uid = r.me().getLong("id");
            String name = s.find("label", r.id(0)).getString("label");
            JSONArray a = new JSONArray();
            List<JSONObject> l = s.list("topic");
            for (int i = l.size() - 1; i >= 0; i--) {
                if (l.get(i).optBoolean("done") && name.equals(l.get(i).optString("label"))) {
                    a.put(Topics.entity(l.get(i), uid));
                }
            }
            return new JSONObject().put("entities", a).put("when", 0);
        });
        // a child's card: the child, its family size, the reader's right, its class
        s.on("GET", "/rest/user/child/homepage/{child}", r -> {
            JSONObject c = Areas.ownChild(s, r, r.id(0)), clazz = s.classes.get(c.optLong("classId"));
            JSONObject school = s.schools.get(c.optLong("schoolId"));
            return new JSONObject(c.toString()).put("memberCount", s.families.get(r.id(0)).size())
                    .put("familyRight", Squares.right(c, r.uid)).put("inviteCode", c.optString("inviteCode"))
                    .put("className", clazz == null ? "" : clazz.optString("className"))
                    .put("schoolName", school == null ? "" : school.optString("name"));
        });
        // an expert's page as others see it: the expert and the questions they answered
        s.on("GET", "/rest/question/answer/home/view/v43/{user}", r -> {
            JSONObject u = s.users.get(r.id(0));
            if (u == null || !u.has("answerTypes")) {
                throw new StandInServer.Fail(404, 404, "no such expert");
            }
            return new JSONObject().put("answerMan", Questions.answerMan(s, u)).put("questionList", answered(s, r));
        });
        s.on("GET", "/rest/question/answer/list/view/v43/{user}", r -> answered(s, r));
        // following a user, a user's fans, the posts on a user's homepage
        s.on("GET", "/rest/user/attention/follower/v50/{user}", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject f : s.list("follow")) {
                JSONObject u = s.users.get(f.optLong("userId"));
                if (f.optLong("targetId") == r.id(0) && a.length() < 20 && r.num("offset", 0) == 0) {
                    a.put(new JSONObject().put("attentionUserId", u.getLong("id")).put("attentionUserName", u.optString("displayName"))
                            .put("attentionUserPicture", u.optString("picture")).put("updateTime", f.getLong("createTime"))
                            .put("mutualAttention", follow(s, r.id(0), u.getLong("id")) != null));
                }
            }
            return new JSONObject().put("attentions", a).put("updateTime", System.currentTimeMillis());
        });
        s.on("POST", "/rest/ugcengin/portal/user/homepage/v54", r -> {
            long uid = r.me().getLong("id"), owner = r.json().optLong("userId");
            JSONArray a = new JSONArray();
            List<JSONObject> l = s.list("topic");
            for (int i = l.size() - 1; i >= 0; i--) {
                if (l.get(i).optBoolean("done") && l.get(i).optLong("senderId") == owner) {
                    a.put(Topics.entity(l.get(i), uid));
                }
            }
            return new JSONObject().put("entities", r.json().optJSONObject("offset") == null ? a : new JSONArray()).put("when", 0);
        });
        // an order to listen to an answer; it stays unpaid until the payment platform says otherwise
        s.on("POST", "/rest/question/pay/listen/android/v43/{id}", r -> {
            JSONObject q = s.find("question", r.id(0));
            JSONObject o = s.add("order", new JSONObject().put("userId", r.me().getLong("id")).put("listenQuestionId", q.getLong("id"))
                    .put("paymentPlatform", r.json().optString("paymentPlatform")).put("status", 0).put("paid", false));
            return new JSONObject().put("appCall", Reading.payCall(o).toString());
        });
        // kindergartens whose name holds the text sent, 20 from the offset
        s.on("POST", "/rest/school/list/v42", r -> {
            r.me();
            String key = r.text().trim();
            long skip = r.num("offset", 0);
            JSONArray a = new JSONArray();
            for (JSONObject sc : s.schools.values()) {
                if (sc.optString("name").contains(key) && skip-- <= 0 && a.length() < 20) {
                    a.put(new JSONObject().put("id", sc.getLong("id")).put("name", sc.optString("name"))
                            .put("address", sc.optString("address")).put("distance", ""));
                }
            }
            return a;
        });
        // the questions the user asked, newest first, from the given offset
        s.on("GET", "/rest/question/ask/list/v43", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject q : s.list("question")) {
                if (q.optLong("senderId") == r.me().getLong("id")) {
                    l.add(q);
                }
            }
            return Questions.list(s, r, l, (int) r.num("offset", 0));
        });
    }

    static JSONObject follow(StandInServer s, long user, long target) {
        for (JSONObject f : s.list("follow")) {
            if (f.optLong("userId") == user && f.optLong("targetId") == target) {
                return f;
            }
        }
        return null;
    }

    static JSONArray answered(StandInServer s, StandInServer.Req r) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject q : s.list("question")) {
            if (q.optLong("answerId") == r.id(0)) {
                l.add(q);
            }
        }
        return Questions.list(s, r, l, (int) r.num("offset", 0));
    }
}
