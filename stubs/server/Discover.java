// Part of the stand-in server (see StandInServer): the discover area's show detail, who liked a
// show or a topic post, and the posts and replies a user sent; answered from what the app stored.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandInServer.Req;

final class Discover {
    private Discover() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("GET", "/rest/wwshow/detail/v50/{id}", r -> {
            JSONObject rec = Squares.visibleShow(s, r, r.id(0));
            rec.put("readCount", rec.optInt("readCount") + 1);
            JSONObject e = Squares.entity(s, r, rec), c = s.children.get(rec.optLong("childId"));
            JSONArray pics = rec.getJSONArray("childRecordPictures"), dtos = new JSONArray();
            for (int i = 0; i < pics.length(); i++) {
                dtos.put(new JSONObject().put("id", i + 1).put("index", i).put("picture", pics.getJSONObject(i).optString("picture")));
            }
            return new JSONObject(e, new String[]{"id", "childId", "senderId", "senderName", "senderPicture", "content", "pictures",
                    "purview", "label", "liked", "likeCount", "createTime"}).put("pictureDtos", dtos).put("readCount", rec.getInt("readCount"))
                    .put("editable", rec.optLong("recorderId") == r.uid).put("childName", c == null ? "" : c.optString("displayName"))
                    .put("childPicture", c == null ? "" : c.optString("picture")).put("freshReplyCount", rec.getJSONArray("replies").length())
                    .put("cover", dtos.length() > 0 ? dtos.getJSONObject(0).getString("picture") : "").put("attachType", 0);
        });
        // editing a show: text, label, purview, and the pictures dropped by their detail ids (index + 1)
        s.on("POST", "/rest/wwshow/udpate/v64", r -> {
            JSONObject j = r.json(), rec = Squares.ownShow(s, r, j.optLong("id"));
            rec.put("content", j.optString("content")).put("label", j.optString("label")).put("purview", j.optInt("purview"));
            JSONArray drop = j.optJSONArray("picIds"), pics = rec.getJSONArray("childRecordPictures");
            for (int i = pics.length() - 1; drop != null && i >= 0; i--) {
                if (drop.toString().matches(".*\\b" + (i + 1) + "\\b.*")) {
                    pics.remove(i);
                }
            }
            Areas.touch(rec);
            return "ok";
        });
        // editing one's topic post: title, text, label; pictureIds names the pictures dropped
        s.on("POST", "/rest/topic/update/v50", r -> {
            JSONObject j = r.json(), t = Squares.own(s, r, "topic", j.optLong("id"));
            if (j.optString("title").trim().isEmpty() && j.optString("content").trim().isEmpty()) {
                throw new StandInServer.Fail(400, 1011, "empty topic");
            }
            t.put("title", j.optString("title")).put("content", j.optString("content")).put("label", j.optString("label"));
            JSONArray pics = t.getJSONArray("imageTextList");
            for (int i = pics.length() - 1; i >= 0; i--) {
                if (("," + j.optString("pictureIds") + ",").contains("," + pics.getJSONObject(i).getLong("id") + ",")) {
                    pics.remove(i);
                }
            }
            Areas.touch(t);
            return String.valueOf(t.getLong("id"));
        });
        // search: the keyword (the body) in topic posts, answered questions, public shows and user names
        s.on("POST", "/rest/search/all", r -> {
            String key = r.text().trim();
            r.me();
            if (key.isEmpty()) {
                throw new StandInServer.Fail(400, 1011, "empty keyword");
            }
            JSONArray posts = new JSONArray(), questions = new JSONArray(), people = new JSONArray();
            for (JSONObject t : s.list("topic")) {
                if (t.optBoolean("done") && (t.optString("title") + t.optString("content")).contains(key)) {
                    posts.put(new JSONObject().put("id", t.getLong("id")).put("title", t.optString("title")).put("createTime", t.getLong("createTime")));
                }
            }
            for (JSONObject q : s.list("question")) {
                if (q.has("audioUrl") && q.optString("content").contains(key)) {
                    questions.put(new JSONObject().put("id", q.getLong("id")).put("content", q.optString("content")).put("createTime", q.getLong("createTime")));
                }
            }
            for (JSONObject u : s.users.values()) {
                if (u.optString("displayName").contains(key)) {
                    people.put(new JSONObject().put("id", u.getLong("id")).put("name", u.optString("displayName")).put("picture", u.optString("picture")));
                }
            }
            // shows: the first pages of /search/wwshow/other (others' public ones) and /search/wwshow (the user's own)
            return new JSONObject().put("postSearch", posts).put("qustionSearch", questions).put("otherSearch", Search.shows(s, r, key, 0, false))
                    .put("mineSearch", Search.shows(s, r, key, 0, true)).put("userSearch", people).put("childSearch", new JSONArray());
        });
        // reviewing others' public shows: newest first after the offset handed back, each voted once
        s.on("GET", "/rest/wwshow/review/list/v50", r -> {
            long uid = r.me().getLong("id"), after = r.num("offset", 0);
            JSONArray a = new JSONArray();
            for (int i = s.list("show").size() - 1; i >= 0 && a.length() < 20; i--) {
                JSONObject rec = s.list("show").get(i);
                if (rec.optInt("purview") == 1 && rec.optInt("status") == 0 && rec.optLong("recorderId") != uid
                        && rec.getLong("id") > after && vote(rec, uid) == null) {
                    JSONObject e = Squares.entity(s, r, rec);
                    a.put(new JSONObject().put("id", rec.getLong("id")).put("offset", rec.getLong("id")).put("content", rec.optString("content"))
                            .put("pictures", e.getJSONArray("pictures")).put("likeCount", votes(rec, true)).put("disLikeCount", votes(rec, false)));
                }
            }
            return a;
        });
        s.on("POST", "/rest/wwshow/review/{way}/v50/{id}", r -> {
            JSONObject rec = Squares.visibleShow(s, r, r.id(1));
            if (!r.p[0].equals("up") && !r.p[0].equals("down")) {
                throw new StandInServer.Fail(404, 404, "no such vote " + r.p[0]);
            }
            if (vote(rec, r.uid) != null) {
                return "-1";
            }
            JSONArray all = rec.optJSONArray("reviews") == null ? new JSONArray() : rec.getJSONArray("reviews");
            rec.put("reviews", all.put(new JSONObject().put("userId", r.uid).put("up", r.p[0].equals("up"))));
            return "ok";
        });
        // a teacher's class summary: each child of the class with the photos of its shows
        s.on("GET", "/rest/wwshow/teacher/v51/{class}", r -> {
            Squares.teach(s, r, r.id(0));
            JSONArray a = new JSONArray();
            for (JSONObject c : s.children.values()) {
                if (c.optLong("classId") == r.id(0) && "approved".equals(s.joins.get(r.id(0) + "/" + c.getLong("id")))) {
                    JSONArray pics = new JSONArray();
                    for (JSONObject[] sp : People.pictures(s, c.getLong("id"), 0)) {
                        pics.put(sp[1].optString("picture"));
                    }
                    a.put(new JSONObject().put("childId", c.getLong("id")).put("childName", c.optString("displayName"))
                            .put("childPicture", c.optString("picture")).put("pictures", pics));
                }
            }
            return a;
        });
        // a child's shows, newest first, older than recordTime when one is given; others see the public ones
        s.on("GET", "/rest/wwshow/fetch/v43/{child}", r -> {
            long uid = r.me().getLong("id"), before = r.num("recordTime", 0);
            boolean family = s.families.getOrDefault(r.id(0), new java.util.HashSet<Long>()).contains(uid);
            JSONArray a = new JSONArray();
            for (int i = s.list("show").size() - 1; i >= 0 && a.length() < 20; i--) {
                JSONObject rec = s.list("show").get(i);
                long t = rec.optLong("recordTime", rec.getLong("createTime"));
                if (rec.optLong("childId") == r.id(0) && rec.optInt("status") == 0 && (family || rec.optInt("purview") == 1)
                        && (before <= 0 || t < before)) {
                    a.put(new JSONObject(rec.toString()).put("recordTime", t).put("flowers", rec.getJSONArray("likes").length()));
                }
            }
            return a;
        });
        // a teacher's "my photos" show: kept as a show of no child, owned by the teacher who sent it
        s.on("POST", "/rest/wwshow/teacher/save/v50", r -> {
            JSONObject j = r.json(), u = r.me();
            if (u.optInt("userType") != StandInServer.TEACHER) {
                throw new StandInServer.Fail(403, 403, "teachers only");
            }
            j.remove("id");
            j.put("childId", 0).put("recorderId", r.uid).put("recorderType", 3).put("status", 1).put("childName", u.optString("displayName"))
                    .put("childRecordPictures", new JSONArray()).put("likes", new JSONArray()).put("replies", new JSONArray());
            return String.valueOf(s.add("show", j).getLong("id"));
        });
        // picture upload and completion of a show: as Squares answers them, and for the teacher's own shows too
        s.on("POST", "/rest/wwshow/picture/upload/v50", r -> {
            JSONObject rec = ownShow(s, r, r.num("childRecordId", 0));
            String url = s.keepFile(r, r.parts().get("attachBytes"));
            if (url == null) {
                throw new StandInServer.Fail(400, 1011, "no picture");
            }
            rec.getJSONArray("childRecordPictures").put(new JSONObject().put("picture", url));
            return url;
        });
        s.on("GET", "/rest/wwshow/complete/v50/{id}", r -> {
            Areas.touch(ownShow(s, r, r.id(0)).put("status", r.num("status", 0)));
            return "ok";
        });
        // liking a topic post, as the detail page sends it (GET); the new count, or -1 when liked before
        s.on("GET", "/rest/topic/like/v50/{id}", r -> {
            JSONObject t = s.find("topic", r.id(0));
            if (Topics.liked(t, r.me().getLong("id"))) {
                return "-1";
            }
            Areas.touch(t.put("likes", t.getJSONArray("likes").put(new JSONObject().put("senderId", r.uid)
                    .put("senderName", r.me().optString("displayName")))));
            return String.valueOf(t.getJSONArray("likes").length());
        });
        // a topic reply's thread: the post's title and counts around the reply
        s.on("GET", "/rest/topic/reply/detail/v50/{id}", r -> {
            r.me();
            JSONObject[] tr = Topics.reply(s, r.id(0));
            JSONObject reply = new JSONObject(tr[1].toString()).put("liked", false).put("likeCount", 0);
            return new JSONObject().put("id", tr[0].getLong("id")).put("title", tr[0].optString("title"))
                    .put("likeCount", tr[0].getJSONArray("likes").length()).put("replyCount", tr[1].getJSONArray("replyComments").length())
                    .put("topicPostReplyResponse", reply);
        });
        s.on("GET", "/rest/wwshow/liked/userlist/v50/{id}", r -> likers(s, r, Squares.visibleShow(s, r, r.id(0))));
        s.on("GET", "/rest/topic/like/userlist/v50/{id}", r -> likers(s, r, s.find("topic", r.id(0))));
        // a user's own topic posts (D32), newest first, those below the id offset (0: the newest)
        s.on("GET", "/api/rest/topic/v40/post/list/bysender", r -> {
            r.me();
            long sender = r.num("senderId", 0), offset = r.num("offset", 0);
            JSONArray a = new JSONArray();
            java.util.List<JSONObject> l = s.list("topic");
            for (int i = l.size() - 1; i >= 0 && a.length() < 20; i--) {
                JSONObject t = l.get(i);
                if (t.optBoolean("done") && t.optLong("senderId") == sender && (offset == 0 || t.getLong("id") < offset)) {
                    a.put(row(t));
                }
            }
            return a;
        });
        s.on("DELETE", "/api/rest/topic/v40/post/delete/{id}", r -> {
            s.list("topic").remove(Squares.own(s, r, "topic", r.id(0)));
            return "ok";
        });
        // the replies a user sent on topic posts and on shows (D32), newest first, below the id offset
        s.on("GET", "/api/rest/topic/v40/reply/list/bysender", r -> sentReplies(s, r, "topic", "TOPIC_POST"));
        s.on("GET", "/api/rest/wawa/show/v41/reply/list/bysender", r -> sentReplies(s, r, "show", "BABY_SHOW"));
        s.on("DELETE", "/api/rest/topic/v40/reply/delete/{id}", r -> dropReply(s, r, "topic"));
        s.on("DELETE", "/api/rest/wawa/show/v41/reply/delete/{id}", r -> dropReply(s, r, "show"));
        // the older topic-group screens: a group's posts (POST_BEST: most liked first), the groups one joined, joining and quitting a group
        s.on("GET", "/api/rest/topic/v40/post/list", r -> {
            long group = r.num("groupId", 0), offset = r.num("offset", 0), uid = r.me().getLong("id");
            java.util.List<JSONObject> l = new java.util.ArrayList<>();
            for (JSONObject t : s.list("topic")) {
                if (t.optBoolean("done") && t.optLong("groupId") == group && (offset == 0 || t.getLong("id") < offset)) {
                    l.add(0, row(t).put("joined", Reading.joined(s, uid, group)));
                }
            }
            if ("POST_BEST".equals(r.arg("order"))) {
                l.sort((x, y) -> y.optInt("likeCount") - x.optInt("likeCount"));
            }
            return new JSONArray(l.subList(0, Math.min(20, l.size())));
        });
        s.on("GET", "/api/rest/topic/v40/menu/joined", r -> {
            JSONArray a = new JSONArray(), all = s.seeded("groups");
            for (int i = 0; i < all.length(); i++) {
                JSONObject g = all.getJSONObject(i);
                if (Reading.joined(s, r.me().getLong("id"), g.getLong("id"))) {
                    a.put(new JSONObject().put("id", g.getLong("id")).put("name", g.optString("title")).put("joined", true));
                }
            }
            return a;
        });
        s.on("POST", "/api/rest/topic/v40/group/join/{id}", r -> {
            s.seededById("groups", r.id(0));
            if (!Reading.joined(s, r.me().getLong("id"), r.id(0))) {
                s.add("groupjoin", new JSONObject().put("userId", r.uid).put("groupId", r.id(0)));
            }
            return "ok";
        });
        s.on("POST", "/api/rest/topic/v40/group/quit/{id}", r -> {
            long uid = r.me().getLong("id"), group = r.id(0);
            s.list("groupjoin").removeIf(j -> j.optLong("userId") == uid && j.optLong("groupId") == group);
            return "ok";
        });
    }

    static JSONObject row(JSONObject t) throws Exception {
        return new JSONObject(t, new String[]{"id", "groupId", "groupName", "senderId", "senderName", "senderPicture",
                "title", "content", "label", "createTime"}).put("commentCount", t.getJSONArray("replies").length())
                .put("likeCount", t.getJSONArray("likes").length());
    }

    static JSONArray sentReplies(StandInServer s, Req r, String kind, String type) throws Exception {
        r.me();
        long sender = r.num("senderId", 0), offset = r.num("offset", 0);
        java.util.List<JSONObject> l = new java.util.ArrayList<>();
        for (JSONObject d : s.list(kind)) {
            JSONArray all = d.getJSONArray("replies");
            for (int i = 0; i < all.length(); i++) {
                JSONObject rp = all.getJSONObject(i);
                if (rp.optLong("senderId") == sender && (offset == 0 || rp.getLong("id") < offset)) {
                    l.add(new JSONObject().put("id", rp.getLong("id")).put("type", type).put("dataId", d.getLong("id"))
                            .put("dataTitle", d.optString(kind.equals("topic") ? "title" : "content")).put("content", rp.optString("content"))
                            .put("picture", "topic".equals(kind) ? rp.optString("picture") : "").put("createTime", rp.getLong("createTime")));
                }
            }
        }
        l.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        return new JSONArray(l.subList(0, Math.min(20, l.size())));
    }

    /** Deletes the user's own reply with this id. */
    static String dropReply(StandInServer s, Req r, String kind) throws Exception {
        long me = r.me().getLong("id");
        for (JSONObject d : s.list(kind)) {
            JSONArray all = d.getJSONArray("replies");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getLong("id") == r.id(0)) {
                    if (all.getJSONObject(i).optLong("senderId") != me) {
                        throw new StandInServer.Fail(403, 403, "not your reply");
                    }
                    all.remove(i);
                    Areas.touch(d);
                    return "ok";
                }
            }
        }
        throw new StandInServer.Fail(404, 404, "reply not found");
    }

    /** A show of the user's child, or the teacher's own show. */
    static JSONObject ownShow(StandInServer s, Req r, long id) throws Exception {
        JSONObject rec = s.find("show", id);
        return rec.optInt("recorderType") == 3 && rec.optLong("recorderId") == r.me().getLong("id") ? rec : Squares.ownShow(s, r, id);
    }

    static JSONObject vote(JSONObject rec, long uid) throws Exception {
        JSONArray all = rec.optJSONArray("reviews");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("userId") == uid) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    static int votes(JSONObject rec, boolean up) throws Exception {
        JSONArray all = rec.optJSONArray("reviews");
        int n = 0;
        for (int i = 0; all != null && i < all.length(); i++) {
            n += all.getJSONObject(i).getBoolean("up") == up ? 1 : 0;
        }
        return n;
    }

    /** The users who liked, as the like lists show them, from offset. */
    static JSONArray likers(StandInServer s, Req r, JSONObject o) throws Exception {
        r.me();
        JSONArray likes = o.getJSONArray("likes"), a = new JSONArray();
        for (int i = (int) r.num("offset", 0); i < likes.length() && a.length() < r.num("pageSize", 20); i++) {
            JSONObject u = s.users.get(likes.getJSONObject(i).getLong("senderId"));
            a.put(new JSONObject().put("id", u.getLong("id")).put("userId", u.getLong("id")).put("userName", u.optString("displayName"))
                    .put("pictrue", u.optString("picture")).put("attention", false));
        }
        return a;
    }
}
