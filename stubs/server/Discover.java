// Part of the stand-in server (see StandInServer): the discover area's shows (detail, edits, review,
// teachers' shows for their pupils and their show house, channels, the older show screens' paths),
// who liked a show or a topic post, the posts and replies a user sent, a child's card, interests and
// cover, an expert's public page, following users, orders to listen to an answer, kindergartens and
// their classes to join; answered from what the app stored.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer.Fail;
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
                    .put("fans", rec.optLong("recorderId") == r.uid || follow(s, r.uid, rec.optLong("recorderId")) != null)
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
        // the child VIP check of the child VIP pages: only a paid order the app stored makes a VIP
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
        // a channel's pictures from its public shows; direction 0: newer than offset, 1: older
        s.on("GET", "/rest/wwshow/channel/pictures/v50/{channel}", r -> {
            r.me();
            long off = r.num("offset", 0), dir = r.num("direction", 0);
            JSONArray a = new JSONArray();
            for (int i = s.list("show").size() - 1; i >= 0 && a.length() < r.num("limit", 30); i--) {
                JSONObject rec = s.list("show").get(i);
                long t = rec.optLong("recordTime", rec.getLong("createTime"));
                if (rec.optLong("channelId") == r.id(0) && rec.optInt("purview") == 1 && rec.optInt("status") == 0
                        && (off <= 0 || (dir == 1 ? t < off : t > off))) {
                    JSONArray p = rec.getJSONArray("childRecordPictures");
                    for (int k = 0; k < p.length(); k++) {
                        a.put(new JSONObject().put("id", rec.getLong("id")).put("picture", p.getJSONObject(k).optString("picture")).put("createTime", t));
                    }
                }
            }
            return a;
        });
        // a teacher's record for each child named: kept as shows of those children, unpublished until completed
        s.on("POST", "/rest/wwshow/byteacher/save/v51", r -> {
            JSONObject j = r.json();
            List<String> ids = new ArrayList<>();
            for (String c : r.q.getOrDefault("childIds", "").split(",")) {
                JSONObject child = s.children.get(Long.parseLong(c.trim()));
                if (child == null) {
                    throw new Fail(404, 404, "child not found " + c);
                }
                Squares.teach(s, r, child.optLong("classId"));
                JSONObject rec = new JSONObject(j.toString());
                rec.remove("id");
                rec.put("childId", child.getLong("id")).put("recorderId", r.uid).put("recorderType", r.me().optInt("userType")).put("status", 1)
                        .put("classId", child.optLong("classId")).put("childName", child.optString("displayName"))
                        .put("childPicture", child.optString("picture")).put("recordTime", System.currentTimeMillis())
                        .put("childRecordPictures", new JSONArray()).put("likes", new JSONArray()).put("replies", new JSONArray());
                ids.add(String.valueOf(s.add("show", rec).getLong("id")));
            }
            return String.join(",", ids);
        });
        s.on("POST", "/rest/wwshow/byteacher/picture/upload/v51/{ids}", r -> {
            List<JSONObject> recs = teacherShows(s, r, r.p[0]);
            String url = s.keepFile(r, r.parts().get("attachBytes"));
            if (url == null) {
                throw new Fail(400, 1011, "no picture");
            }
            for (JSONObject rec : recs) {
                rec.getJSONArray("childRecordPictures").put(new JSONObject().put("picture", url));
            }
            return url;
        });
        s.on("POST", "/rest/wwshow/byteacher/complete/v51", r -> {
            for (JSONObject rec : teacherShows(s, r, r.q.getOrDefault("childRecordIds", ""))) {
                Areas.touch(rec.put("status", r.num("status", 0)));
            }
            return "ok";
        });
        // a teacher's show house: name, portrait and cover, and the teacher's own shows, newest first
        s.on("GET", "/api/rest/wawa/show/v41/showTeacherHouse", r -> {
            r.me();
            JSONObject u = s.users.get(r.num("userId", 0));
            if (u == null) {
                throw new Fail(404, 404, "user not found");
            }
            return new JSONObject().put("userName", u.optString("displayName")).put("userPicture", u.optString("picture"))
                    .put("coverPicture", u.optString("showCover"));
        });
        s.on("GET", "/api/rest/wawa/show/v41/teacherList/{user}", r -> {
            r.me();
            long before = r.num("recordTime", 0);
            JSONArray a = new JSONArray();
            for (int i = s.list("show").size() - 1; i >= 0 && a.length() < 20; i--) {
                JSONObject rec = s.list("show").get(i);
                long t = rec.optLong("recordTime", rec.getLong("createTime"));
                if (rec.optInt("recorderType") == 3 && rec.optLong("recorderId") == r.id(0) && rec.optInt("status") == 0 && (before <= 0 || t < before)) {
                    a.put(new JSONObject(rec.toString()).put("recordTime", t));
                }
            }
            return a;
        });
        s.on("POST", "/api/rest/wawa/show/v41/cover", r -> {
            String url = s.keepFile(r, r.parts().get("picture"));
            if (url == null) {
                throw new Fail(400, 1011, "no picture");
            }
            r.me().put("showCover", url);
            return url;
        });
        // the older baby show screens: searching others' shows, the show list, visitors, ranking and topic channels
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
        // D39 the classes of a school to join
        s.on("GET", "/api/rest/v2/school/{id}/class", r -> {
            r.me();
            JSONArray a = new JSONArray();
            for (JSONObject c : s.classes.values()) {
                if (c.optLong("schoolId") == r.id(0)) {
                    a.put(new JSONObject().put("id", c.getLong("classId")).put("schoolId", c.optLong("schoolId"))
                            .put("className", c.optString("className")).put("status", c.optInt("status")).put("type", c.optInt("classType")));
                }
            }
            return a;
        });
        // D34 a child's interests (the operator's list) and cover
        s.on("GET", "/rest/user/child/interest/listall", r -> {
            JSONArray a = s.seeded("childInterests");
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < a.length(); i++) {
                b.append(i > 0 ? "," : "").append(a.getString(i));
            }
            return b.toString();
        });
        s.on("POST", "/rest/user/child/interest/update", r -> {
            JSONObject j = r.json();
            Areas.touch(Areas.ownChild(s, r, j.optLong("childId")).put("interesting", j.optString("interestStrArr")));
            return "ok";
        });
        s.on("POST", "/rest/wwshow/child/change/cover/v51/{child}", r -> {
            JSONObject c = Areas.ownChild(s, r, r.id(0));
            String url = s.keepFile(r, r.parts().get("attachBytes"));
            if (url == null) {
                throw new Fail(400, 1011, "no picture");
            }
            Areas.touch(c.put("recordCover", url));
            return url;
        });
        // D9 a video show edited, D14/D19 likes and deletes of replies (shows and topic posts)
        s.on("POST", "/rest/wwshow/updatevcr/v64", r -> {
            JSONObject j = r.json(), rec = Squares.ownShow(s, r, j.optLong("id"));
            if (j.optString("videoUrl").isEmpty()) {
                throw new Fail(400, 1011, "no video");
            }
            rec.put("content", j.optString("content")).put("purview", j.optInt("purview")).put("label", j.optString("label"))
                    .put("videoUrl", j.getString("videoUrl")).put("playTime", j.optLong("playTime"))
                    .put("childRecordPictures", new JSONArray().put(new JSONObject().put("picture", j.optString("cover"))));
            Areas.touch(rec);
            return "ok";
        });
        s.on("POST", "/rest/wwshow/liked/reply/v50/{id}", r -> likeReply(s, r, showReply(s, r.id(0))));
        s.on("GET", "/rest/topic/like/reply/v50/{id}", r -> likeReply(s, r, Topics.reply(s, r.id(0))));
        s.on("POST", "/rest/wwshow/reply/delete/v50/{id}", r -> {
            JSONObject[] sr = showReply(s, r.id(0));
            if (sr[1].optLong("senderId") != r.me().getLong("id")) {
                Squares.ownShow(s, r, sr[0].getLong("id"));
            }
            JSONArray all = sr[0].getJSONArray("replies");
            for (int i = all.length() - 1; i >= 0; i--) {
                if (all.getJSONObject(i).getLong("id") == r.id(0)) {
                    all.remove(i);
                }
            }
            Areas.touch(sr[0]);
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

    /** The shows named by a comma list that the signed-in teacher recorded. */
    static List<JSONObject> teacherShows(StandInServer s, Req r, String ids) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (String id : ids.split(",")) {
            JSONObject rec = s.find("show", Long.parseLong(id.trim()));
            if (rec.optLong("recorderId") != r.me().getLong("id")) {
                throw new Fail(403, 403, "not your record " + id);
            }
            l.add(rec);
        }
        return l;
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

    /** A show and one of its replies, by the reply's id. */
    static JSONObject[] showReply(StandInServer s, long id) throws Exception {
        for (JSONObject o : s.list("show")) {
            JSONArray a = o.optJSONArray("replies");
            for (int i = 0; a != null && i < a.length(); i++) {
                if (a.getJSONObject(i).getLong("id") == id) {
                    return new JSONObject[]{o, a.getJSONObject(i)};
                }
            }
        }
        throw new Fail(404, 404, "reply not found");
    }

    /** One like a user gives a reply: "-1" when given before, else the new count. */
    static String likeReply(StandInServer s, Req r, JSONObject[] item) throws Exception {
        JSONArray likers = item[1].optJSONArray("likers");
        likers = likers == null ? new JSONArray() : likers;
        for (int i = 0; i < likers.length(); i++) {
            if (likers.getLong(i) == r.me().getLong("id")) {
                return "-1";
            }
        }
        item[1].put("likers", likers.put(r.uid)).put("likeCount", likers.length());
        Areas.touch(item[0]);
        return String.valueOf(likers.length());
    }
}
