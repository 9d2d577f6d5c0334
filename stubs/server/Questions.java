// Part of the stand-in server (see StandInServer): paid questions to experts. A question waits for an
// answer (status 1) once its order is paid; an expert of its type answers with audio (status 2) or
// declines (status 3); others hear an answer only after paying to listen. Question types come from
// seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class Questions {
    /** What asking costs (FastAskActivity's pay dialog), and the hours an expert has to answer once asked. */
    static final double ASK_PRICE = 5.0;
    static final long ANSWER_HOURS = 48;

    private Questions() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("GET", "/rest/question/type/list/v43", r -> s.seeded("questionTypes"));
        s.on("GET", "/rest/question/answer/type/v43", r -> s.seeded("questionTypes"));
        s.on("POST", "/rest/question/answerman/save/v43", r -> {
            JSONObject j = r.json(), u = r.me();
            JSONArray types = j.optJSONArray("answerTypeIds");
            for (int i = 0; types != null && i < types.length(); i++) {
                s.seededById("questionTypes", types.getLong(i));
            }
            if (types == null || types.length() == 0) {
                throw new Fail(400, 1011, "no answer types");
            }
            Areas.touch(u.put("answerTypes", types).put("answerDesp", j.optString("desp")));
            return "ok";
        });
        s.on("GET", "/rest/question/answer/home/v43/{user}", r -> {
            JSONObject u = s.users.get(r.id(0));
            if (u == null) {
                throw new Fail(404, 404, "no such user");
            }
            boolean self = r.me().getLong("id") == r.id(0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject q : s.list("question")) {
                int st = status(s, q);
                if (q.optLong("answerId") == r.id(0) || self && st == 1 && answers(u, q)) {
                    l.add(q);
                }
            }
            return new JSONObject().put("answer", u.has("answerTypes")).put("answerMan", answerMan(s, u))
                    .put("questionList", list(s, r, l, 0));
        });
        s.on("GET", "/rest/question/answer/list/v43/{user}", r -> {
            r.me();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject q : s.list("question")) {
                if (q.optLong("answerId") == r.id(0)) {
                    l.add(q);
                }
            }
            return list(s, r, l, (int) r.num("offset", 0));
        });
        s.on("GET", "/rest/question/listen/list/v43", r -> {
            long uid = r.me().getLong("id");
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject q : s.list("question")) {
                if (q.has("audioUrl") && heard(s, q, uid)) {
                    l.add(q);
                }
            }
            return list(s, r, l, (int) r.num("offset", 0));
        });
        s.on("POST", "/rest/question/answer/v43/{id}", r -> {
            JSONObject q = s.find("question", r.id(0)), u = r.me();
            if (status(s, q) != 1 || !answers(u, q)) {
                throw new Fail(403, 403, "not a question for you");
            }
            String url = s.keepFile(r, r.parts().get("attachBytes"));
            if (url == null) {
                throw new Fail(400, 1011, "no answer");
            }
            Areas.touch(q.put("audioUrl", url).put("audioDuration", String.valueOf(r.part("desp"))).put("answerId", r.uid)
                    .put("answerName", u.optString("displayName")).put("answerPicture", u.optString("picture")).put("status", 2));
            return "ok";
        });
        s.on("POST", "/rest/question/answer/cancel/v43/{id}", r -> {
            JSONObject q = s.find("question", r.id(0));
            if (status(s, q) != 1 || !answers(r.me(), q)) {
                throw new Fail(403, 403, "not a question for you");
            }
            Areas.touch(q.put("status", 3));
            return "ok";
        });
        s.on("POST", "/rest/question/like/v43/{id}", r -> {
            JSONObject q = s.find("question", r.id(0));
            JSONArray likes = q.optJSONArray("likes") == null ? new JSONArray() : q.getJSONArray("likes");
            for (int i = 0; i < likes.length(); i++) {
                if (likes.getLong(i) == r.me().getLong("id")) {
                    throw new Fail(400, 1011, "already liked");
                }
            }
            Areas.touch(q.put("likes", likes.put(r.uid)));
            return "OK";
        });
        s.on("GET", "/rest/question/answer/play/v43/{id}", r -> {
            JSONObject q = s.find("question", r.id(0));
            boolean can = q.has("audioUrl") && heard(s, q, r.me().getLong("id"));
            return can ? new JSONObject().put("canPlay", true).put("audioUrl", q.getString("audioUrl")) : new JSONObject().put("canPlay", false);
        });
    }

    /** 0 until the question's order is paid, then as stored (1 waiting, 2 answered, 3 declined). */
    static int status(StandInServer s, JSONObject q) throws Exception {
        for (JSONObject o : s.list("order")) {
            if (o.optLong("questionId") == q.getLong("id") && o.optBoolean("paid")) {
                return Math.max(1, q.optInt("status"));
            }
        }
        return 0;
    }

    static boolean answers(JSONObject u, JSONObject q) throws Exception {
        JSONArray types = u.optJSONArray("answerTypes");
        for (int i = 0; types != null && i < types.length(); i++) {
            if (types.getLong(i) == q.optLong("questionType") && q.optLong("senderId") != u.getLong("id")) {
                return true;
            }
        }
        return false;
    }

    /** The asker, the answerer and those who paid to listen may hear the answer. */
    static boolean heard(StandInServer s, JSONObject q, long uid) throws Exception {
        boolean paid = q.optLong("senderId") == uid || q.optLong("answerId") == uid;
        for (JSONObject o : s.list("order")) {
            paid |= o.optLong("listenQuestionId") == q.getLong("id") && o.optLong("userId") == uid && o.optBoolean("paid");
        }
        return paid;
    }

    /** The app's pay states: 1 must pay to hear, 2 may hear (paid, asked or answered); 3 (free) is never given. */
    static int payStatus(StandInServer s, JSONObject q, long uid) throws Exception {
        return heard(s, q, uid) ? 2 : 1;
    }

    /** How many paid to listen to the answer. */
    static int listeners(StandInServer s, JSONObject q) throws Exception {
        int n = 0;
        for (JSONObject o : s.list("order")) {
            n += o.optLong("listenQuestionId") == q.getLong("id") && o.optBoolean("paid") ? 1 : 0;
        }
        return n;
    }

    static String price() {
        return "￥" + ASK_PRICE;
    }

    static JSONObject answerMan(StandInServer s, JSONObject u) throws Exception {
        int answered = 0, liked = 0;
        for (JSONObject q : s.list("question")) {
            if (q.optLong("answerId") == u.getLong("id")) {
                answered++;
                liked += q.optJSONArray("likes") == null ? 0 : q.getJSONArray("likes").length();
            }
        }
        // the expert's titles: the question types they answer
        JSONArray types = u.optJSONArray("answerTypes"), roles = new JSONArray();
        StringBuilder names = new StringBuilder();
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject t = s.seededById("questionTypes", types.getLong(i));
            roles.put(new JSONObject().put("id", t.getLong("id")).put("name", t.optString("name")));
            names.append(names.length() > 0 ? " " : "").append(t.optString("name"));
        }
        return new JSONObject().put("id", u.getLong("id")).put("name", u.optString("displayName")).put("picture", u.optString("picture"))
                .put("desp", u.optString("answerDesp")).put("answerCount", answered).put("likedCount", liked)
                .put("roles", names.toString()).put("roleValue", roles);
    }

    static JSONArray list(StandInServer s, Req r, List<JSONObject> l, int offset) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = l.size() - 1 - offset; i >= 0 && a.length() < 20; i--) {
            JSONObject q = l.get(i);
            JSONObject asker = s.users.get(q.optLong("senderId")), answerer = s.users.get(q.optLong("answerId"));
            a.put(new JSONObject().put("id", q.getLong("id")).put("content", q.optString("content")).put("status", status(s, q))
                    .put("createTime", q.getLong("createTime")).put("askerPicture", asker == null ? "" : asker.optString("picture"))
                    .put("audioDuration", q.optString("audioDuration")).put("payStatus", payStatus(s, q, r.uid))
                    .put("price", price()).put("listenerCount", listeners(s, q))
                    .put("answerMan", answerer == null ? null : answerMan(s, answerer)));
        }
        return a;
    }
}
