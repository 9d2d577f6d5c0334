// Part of the stand-in server (see StandInServer): topic posts in the operator's topic groups
// (posting with pictures, detail, likes, replies, a group's stream); answered from what the app
// stored and from seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer.Fail;

final class Topics {
    static final int TOPIC = 2;

    private Topics() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("POST", "/rest/topic/create/v50", r -> {
            JSONObject j = r.json(), u = r.me();
            JSONObject g = s.seededById("groups", j.optLong("groupId"));
            if (j.optString("title").trim().isEmpty() && j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "empty topic");
            }
            return String.valueOf(s.add("topic", new JSONObject().put("groupId", g.getLong("id")).put("groupName", g.optString("title"))
                    .put("title", j.optString("title")).put("content", j.optString("content")).put("label", j.optString("label"))
                    .put("senderId", r.uid).put("senderName", u.optString("displayName")).put("senderPicture", u.optString("picture"))
                    .put("imageTextList", new JSONArray()).put("likes", new JSONArray()).put("replies", new JSONArray())
                    .put("readCount", 0).put("done", false)).getLong("id"));
        });
        s.on("POST", "/rest/topic/attach/upload/v50/{id}", r -> {
            JSONObject t = Squares.own(s, r, "topic", r.id(0));
            String url = s.keepFile(r, r.parts().get("attachBytes"));
            if (url == null) {
                throw new Fail(400, 1011, "no picture");
            }
            String index = r.part("index");
            t.getJSONArray("imageTextList").put(new JSONObject().put("id", s.seq.incrementAndGet()).put("postId", t.getLong("id"))
                    .put("senderId", r.uid).put("picture", url).put("groupId", t.optLong("groupId")).put("description", r.part("desp"))
                    .put("pictureIndex", index == null ? 0 : Integer.parseInt(index.trim())));
            Areas.touch(t);
            return url;
        });
        s.on("POST", "/rest/topic/completed/v50/{id}", r -> {
            Areas.touch(Squares.own(s, r, "topic", r.id(0)).put("done", true).put("status", r.num("status", 0)));
            return "ok";
        });
        s.on("POST", "/rest/topic/delete/v50/{id}", r -> {
            s.list("topic").remove(Squares.own(s, r, "topic", r.id(0)));
            return "ok";
        });
        s.on("GET", "/rest/topic/detail/v50/{id}", r -> {
            JSONObject t = s.find("topic", r.id(0));
            long uid = r.me().getLong("id");
            t.put("readCount", t.optInt("readCount") + 1);
            JSONObject d = new JSONObject(t, new String[]{"id", "senderId", "senderName", "senderPicture", "groupId", "groupName",
                    "createTime", "title", "content", "label", "readCount", "imageTextList"});
            JSONArray pics = t.getJSONArray("imageTextList");
            return d.put("likeCount", t.getJSONArray("likes").length()).put("liked", liked(t, uid))
                    .put("joined", Reading.joined(s, uid, t.optLong("groupId"))).put("freshReplyCount", t.getJSONArray("replies").length())
                    .put("cover", pics.length() > 0 ? pics.getJSONObject(0).optString("picture") : "");
        });
        s.on("POST", "/rest/topic/reply/create/v50/{id}", r -> {
            JSONObject t = s.find("topic", r.id(0)), u = r.me();
            String content = r.part("content"), pic = s.keepFile(r, r.parts().get("attachBytes"));
            if ((content == null || content.trim().isEmpty() || content.equals("null")) && pic == null) {
                throw new Fail(400, 1011, "empty reply");
            }
            JSONObject reply = new JSONObject().put("id", s.seq.incrementAndGet()).put("senderId", r.uid)
                    .put("senderName", u.optString("displayName")).put("senderPicture", u.optString("picture"))
                    .put("createTime", System.currentTimeMillis()).put("content", content).put("picture", pic)
                    .put("replyComments", new JSONArray());
            long to = r.num("replyToId", 0);
            JSONArray all = t.getJSONArray("replies");
            for (int i = 0; i < all.length(); i++) {
                JSONObject head = all.getJSONObject(i);
                if (to > 0 && head.getLong("id") == to) {
                    head.getJSONArray("replyComments").put(reply.put("replyToId", to).put("headPicture", u.optString("picture"))
                            .put("replyToUserId", r.num("replyToUserId", 0)).put("replyToUserName", r.part("replyToUserName")));
                    Areas.touch(t);
                    // the thread's head with its comments, which the app puts in place of the head it shows
                    JSONArray likers = head.optJSONArray("likers");
                    boolean liked = false;
                    for (int k = 0; likers != null && k < likers.length(); k++) {
                        liked |= likers.getLong(k) == r.uid;
                    }
                    return new JSONObject(head.toString()).put("liked", liked);
                }
            }
            Areas.touch(t.put("replies", all.put(reply.put("index", all.length() + 1))));
            return reply;
        });
        s.on("GET", "/rest/topic/reply/list/v50/{id}", r -> {
            JSONArray all = s.find("topic", r.id(0)).getJSONArray("replies"), a = new JSONArray();
            r.me();
            for (int i = (int) r.num("offset", 0); i < all.length() && a.length() < 20; i++) {
                a.put(all.getJSONObject(i));
            }
            return a;
        });
        s.on("POST", "/rest/topic/reply/delete/v50/{id}", r -> {
            JSONObject[] tr = reply(s, r.id(0));
            if (tr[1].getLong("senderId") != r.me().getLong("id") && tr[0].optLong("senderId") != r.uid) {
                throw new Fail(403, 403, "not your reply");
            }
            JSONArray all = tr[0].getJSONArray("replies");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getLong("id") == r.id(0)) {
                    all.remove(i);
                }
            }
            Areas.touch(tr[0]);
            return "ok";
        });
        // a group's members by activity (posts and replies in the group), and daily sign-in
        s.on("GET", "/rest/topic/group/vip/tabs/v50/{group}", r -> {
            r.me();
            JSONArray tabs = s.seededById("groups", r.id(0)).optJSONArray("tabs");
            return tabs == null ? new JSONArray() : tabs;
        });
        s.on("GET", "/rest/topic/group/vip/home/v50/{group}", r -> {
            long uid = r.me().getLong("id");
            JSONArray all = members(s, r.id(0)), top = new JSONArray();
            JSONObject mine = null;
            for (int i = 0; i < all.length(); i++) {
                mine = all.getJSONObject(i).getLong("userId") == uid ? all.getJSONObject(i) : mine;
                if (i < 20) {
                    top.put(all.getJSONObject(i));
                }
            }
            return new JSONObject().put("user", mine).put("list", top).put("signIn", signedIn(s, uid, r.id(0)));
        });
        s.on("GET", "/rest/topic/group/vip/more/v50/{group}", r -> {
            r.me();
            JSONArray all = members(s, r.id(0)), a = new JSONArray();
            for (int i = (int) r.num("offset", 0); i < all.length() && a.length() < 20; i++) {
                a.put(all.getJSONObject(i));
            }
            return a;
        });
        s.on("GET", "/rest/topic/group/sign/{group}", r -> {
            s.seededById("groups", r.id(0));
            if (!signedIn(s, r.me().getLong("id"), r.id(0))) {
                s.add("groupsign", new JSONObject().put("userId", r.uid).put("groupId", r.id(0)));
            }
            return signButton(true).put("route", "");
        });
        // a group's stream of posts, newest first, paged by the offset the app hands back
        s.on("POST", "/rest/ugcengin/group/stream/v54", r -> {
            long uid = r.me().getLong("id"), groupId = r.num("topicGroupId", 0);
            JSONObject off = r.json();
            long score = off.optJSONObject("offsets") == null ? 0 : off.getJSONObject("offsets").optLong("score");
            boolean older = off.optInt("direction", 3) == 1 && score > 0;
            List<JSONObject> l = new ArrayList<>(s.list("topic"));
            JSONArray a = new JSONArray();
            for (int i = l.size() - 1; i >= 0 && a.length() < 20; i--) {
                JSONObject t = l.get(i);
                if (t.optBoolean("done") && t.optLong("groupId") == groupId && (!older || t.getLong("createTime") < score)) {
                    a.put(entity(t, uid));
                }
            }
            long tail = a.length() > 0 ? a.getJSONObject(a.length() - 1).getLong("score") : score;
            return new JSONObject().put("entities", a).put("when", 0)
                    .put("offsetHead", new JSONObject().put("direction", 3).put("offsets", new JSONObject().put("score", 0)))
                    .put("offsetTail", new JSONObject().put("direction", 1).put("offsets", new JSONObject().put("score", tail)));
        });
    }

    static boolean signedIn(StandInServer s, long uid, long groupId) throws Exception {
        long today = School.day(System.currentTimeMillis());
        for (JSONObject g : s.list("groupsign")) {
            if (g.optLong("userId") == uid && g.optLong("groupId") == groupId && g.getLong("createTime") >= today) {
                return true;
            }
        }
        return false;
    }

    /** The sign button as the app shows it: red to sign in, green once signed in today. */
    static JSONObject signButton(boolean signed) throws Exception {
        return new JSONObject().put("buttonColor", signed ? "#90BA38" : "#ee7c96").put("buttonContent", signed ? "已签到" : "签到");
    }

    /** The group's joined users, most active first, with their place. */
    static JSONArray members(StandInServer s, long groupId) throws Exception {
        s.seededById("groups", groupId);
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject j : s.list("groupjoin")) {
            if (j.optLong("groupId") != groupId) {
                continue;
            }
            long uid = j.optLong("userId");
            int active = 0;
            for (JSONObject t : s.list("topic")) {
                if (t.optLong("groupId") == groupId) {
                    active += t.optLong("senderId") == uid ? 2 : 0;
                    JSONArray rs = t.getJSONArray("replies");
                    for (int i = 0; i < rs.length(); i++) {
                        active += rs.getJSONObject(i).getLong("senderId") == uid ? 1 : 0;
                    }
                }
            }
            JSONObject u = s.users.get(uid);
            l.add(new JSONObject().put("userId", uid).put("userName", u.optString("displayName")).put("userIcon", u.optString("picture"))
                    .put("groupId", groupId).put("activeDegree", active).put("signIn", signedIn(s, uid, groupId)));
        }
        l.sort((a, b) -> b.optInt("activeDegree") - a.optInt("activeDegree"));
        JSONArray a = new JSONArray();
        for (JSONObject m : l) {
            a.put(m.put("orderIndex", a.length() + 1));
        }
        return a;
    }

    static boolean liked(JSONObject t, long uid) throws Exception {
        JSONArray likes = t.getJSONArray("likes");
        for (int i = 0; i < likes.length(); i++) {
            if (likes.getJSONObject(i).getLong("senderId") == uid) {
                return true;
            }
        }
        return false;
    }

    /** The topic and its reply (or reply comment) with this id. */
    static JSONObject[] reply(StandInServer s, long id) throws Exception {
        for (JSONObject t : s.list("topic")) {
            JSONArray all = t.getJSONArray("replies");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getLong("id") == id) {
                    return new JSONObject[]{t, all.getJSONObject(i)};
                }
            }
        }
        throw new Fail(404, 404, "reply not found");
    }

    static JSONObject entity(JSONObject t, long uid) throws Exception {
        JSONArray pics = new JSONArray(), list = t.getJSONArray("imageTextList");
        for (int i = 0; i < list.length(); i++) {
            pics.put(list.getJSONObject(i).optString("picture"));
        }
        return new JSONObject().put("id", t.getLong("id")).put("contentType", TOPIC).put("route", "wawa://topicpost/" + t.getLong("id"))
                .put("createTime", t.getLong("createTime")).put("updateTime", t.getLong("updateTime")).put("score", t.getLong("createTime"))
                .put("senderId", t.optLong("senderId")).put("senderName", t.optString("senderName")).put("senderPicture", t.optString("senderPicture"))
                .put("title", t.optString("title")).put("content", t.optString("content")).put("label", t.optString("label")).put("pictures", pics)
                .put("layout", pics.length() == 0 ? 6 : pics.length() == 1 ? 2 : 5).put("liked", liked(t, uid))
                .put("likeCount", t.getJSONArray("likes").length()).put("replyCount", t.getJSONArray("replies").length())
                .put("readCount", t.optInt("readCount"));
    }
}
