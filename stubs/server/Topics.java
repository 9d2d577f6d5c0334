// Part of the stand-in server (see StandInServer): topic posts in the operator's topic groups
// (posting with pictures, detail, likes, replies, a group's stream) and the older (v40) topic screens'
// paths; answered from what the app stored and from seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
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
        // the older (v40) topic screens: the topic menus (the operator's groups) a user joins and orders, a menu's and a
        // group's index, a post with its flat replies, likes, favourites and visits, and replies sent as a multipart request
        // every menu with the user's joined mark, in the order the user saved
        s.on("GET", "/api/rest/topic/v40/menus/all", r -> {
            long uid = r.me().getLong("id");
            JSONArray all = s.seeded("groups"), order = order(s, uid);
            List<JSONObject> l = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject g = all.getJSONObject(i);
                l.add(new JSONObject().put("id", g.getLong("id")).put("name", g.optString("title")).put("showType", 0)
                        .put("joined", Reading.joined(s, uid, g.getLong("id"))));
            }
            l.sort((x, y) -> rank(order, x.optLong("id")) - rank(order, y.optLong("id")));
            return new JSONArray(l);
        });
        // saving the menus: the user is in the groups marked joined only, and their order is kept
        s.on("POST", "/api/rest/topic/v40/menu/save", r -> {
            long uid = r.me().getLong("id");
            JSONArray menus = r.array(), ids = new JSONArray();
            s.list("groupjoin").removeIf(j -> j.optLong("userId") == uid);
            for (int i = 0; i < menus.length(); i++) {
                JSONObject m = menus.getJSONObject(i);
                ids.put(s.seededById("groups", m.getLong("id")).getLong("id"));
                if (m.optBoolean("joined")) {
                    s.add("groupjoin", new JSONObject().put("userId", uid).put("groupId", m.getLong("id")));
                }
            }
            s.list("topicmenuorder").removeIf(o -> o.optLong("userId") == uid);
            s.add("topicmenuorder", new JSONObject().put("userId", uid).put("ids", ids));
            return "ok";
        });
        // a menu's index (its group's header and first posts) and its posts from an offset on
        s.on("GET", "/api/rest/topic/v40/menu/index/{id}", r -> {
            r.me();
            JSONObject g = s.seededById("groups", r.id(0));
            List<JSONObject> posts = posts(s, g.getLong("id"));
            return new JSONObject().put("id", g.getLong("id")).put("name", g.optString("title")).put("logo", g.optString("iconPath"))
                    .put("shortDesp", g.optString("desp")).put("memberCount", memberCount(s, g.getLong("id"))).put("topicCount", posts.size())
                    .put("loopPictures", new JSONArray()).put("topicposts", page(posts, 0, g));
        });
        s.on("GET", "/api/rest/topic/v40/menu/posts/{id}", r -> {
            r.me();
            JSONObject g = s.seededById("groups", r.id(0));
            return page(posts(s, g.getLong("id")), (int) r.num("offset", 0), g);
        });
        // a group's index: the group, its counts and first posts (POST_BEST: most liked first)
        s.on("GET", "/api/rest/topic/v40/group/{id}", r -> {
            long uid = r.me().getLong("id");
            JSONObject g = s.seededById("groups", r.id(0));
            long gid = g.getLong("id");
            List<JSONObject> l = posts(s, gid);
            if ("POST_BEST".equals(r.arg("order"))) {
                l.sort((x, y) -> y.optJSONArray("likes").length() - x.optJSONArray("likes").length());
            }
            JSONArray general = new JSONArray();
            for (int i = 0; i < l.size() && i < 20; i++) {
                general.put(post(s, l.get(i), uid));
            }
            return new JSONObject().put("topicGroup", new JSONObject().put("id", gid).put("title", g.optString("title"))
                    .put("iconPath", g.optString("iconPath")).put("shortDesp", g.optString("desp")).put("joined", Reading.joined(s, uid, gid)))
                    .put("memberCount", memberCount(s, gid)).put("postCount", l.size()).put("topPosts", new JSONArray()).put("generalPosts", general);
        });
        s.on("GET", "/api/rest/topic/v40/post/{id}", r -> post(s, s.find("topic", r.id(0)), r.me().getLong("id")));
        // a post's replies after the id offset, oldest first (desc: newest first), of the poster only or with a picture only
        s.on("GET", "/api/rest/topic/v40/reply/list", r -> {
            long uid = r.me().getLong("id"), offset = r.num("offset", 0);
            JSONObject t = s.find("topic", r.num("postId", 0));
            boolean desc = "true".equals(r.arg("desc")), senderOnly = "true".equals(r.arg("senderOnly")), imageOnly = "true".equals(r.arg("imageOnly"));
            JSONArray all = t.getJSONArray("replies");
            List<JSONObject> l = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                long id = p.getLong("id");
                if ((offset == 0 || (desc ? id < offset : id > offset)) && (!senderOnly || p.optLong("senderId") == t.optLong("senderId"))
                        && (!imageOnly || p.has("picture"))) {
                    JSONArray likes = p.optJSONArray("likes");
                    l.add(new JSONObject(p.toString()).put("likeCount", likes == null ? 0 : likes.length()).put("liked", has(likes, uid)));
                }
            }
            if (desc) {
                Collections.reverse(l);
            }
            return new JSONArray(l.subList(0, Math.min(20, l.size())));
        });
        s.on("PUT", "/api/rest/v3/topic/post/reply/create/{id}", r -> {
            JSONObject t = s.find("topic", r.id(0)), u = r.me(), q = new JSONObject(r.part("topicPostReply"));
            String pic = s.keepFile(r, r.parts().get("picture"));
            if (q.optString("content").trim().isEmpty() && pic == null) {
                throw new Fail(400, 1011, "empty reply");
            }
            JSONArray all = t.getJSONArray("replies");
            JSONObject reply = new JSONObject().put("id", s.seq.incrementAndGet()).put("senderId", r.uid)
                    .put("senderName", u.optString("displayName")).put("senderPicture", u.optString("picture"))
                    .put("createTime", System.currentTimeMillis()).put("content", q.optString("content")).put("picture", pic)
                    .put("replyComments", new JSONArray()).put("index", all.length() + 1).put("replyToId", q.optLong("replyToId"))
                    .put("replyToIndex", q.optInt("replyToIndex")).put("replyToUserId", q.optLong("replyToUserId"))
                    .put("replyToUserName", q.optString("replyToUserName"));
            Areas.touch(t.put("replies", all.put(reply)));
            return String.valueOf(reply.getInt("index"));
        });
        // likes answer the new like count
        s.on("PUT", "/api/rest/topic/v40/post/like/{id}", r -> {
            JSONObject t = s.find("topic", r.id(0));
            if (!Topics.liked(t, r.me().getLong("id"))) {
                t.getJSONArray("likes").put(new JSONObject().put("senderId", r.uid).put("senderName", r.me().optString("displayName")));
            }
            return String.valueOf(t.getJSONArray("likes").length());
        });
        s.on("PUT", "/api/rest/topic/v40/reply/like/{id}", r -> {
            JSONObject p = Topics.reply(s, r.id(0))[1];
            JSONArray likes = p.optJSONArray("likes") == null ? new JSONArray() : p.getJSONArray("likes");
            if (!has(likes, r.me().getLong("id"))) {
                likes.put(r.uid);
            }
            p.put("likes", likes);
            return String.valueOf(likes.length());
        });
        s.on("PUT", "/api/rest/topic/v40/post/visited/{id}", r -> {
            JSONObject t = s.find("topic", r.id(0));
            JSONArray readers = t.optJSONArray("readers") == null ? new JSONArray() : t.getJSONArray("readers");
            if (!has(readers, r.me().getLong("id"))) {
                t.put("readers", readers.put(r.uid));
            }
            t.put("readCount", t.optInt("readCount") + 1);
            return "ok";
        });
        s.on("POST", "/api/rest/topic/v40/post/favourite/{id}", r -> {
            long uid = r.me().getLong("id"), id = s.find("topic", r.id(0)).getLong("id");
            if (favourite(s, uid, id) == null) {
                s.add("favourite", new JSONObject().put("userId", uid).put("favouriteId", id).put("favouriteType", Topics.TOPIC));
            }
            return "ok";
        });
        s.on("DELETE", "/api/rest/topic/v40/post/favourite/remove/{id}", r -> {
            s.list("favourite").remove(favourite(s, r.me().getLong("id"), r.id(0)));
            return "ok";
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

    static JSONArray order(StandInServer s, long uid) {
        for (JSONObject o : s.list("topicmenuorder")) {
            if (o.optLong("userId") == uid) {
                return o.optJSONArray("ids");
            }
        }
        return new JSONArray();
    }

    static int rank(JSONArray order, long id) {
        for (int i = 0; i < order.length(); i++) {
            if (order.optLong(i) == id) {
                return i;
            }
        }
        return order.length();
    }

    static int memberCount(StandInServer s, long groupId) {
        int n = 0;
        for (JSONObject j : s.list("groupjoin")) {
            n += j.optLong("groupId") == groupId ? 1 : 0;
        }
        return n;
    }

    /** A group's published posts, newest first. */
    static List<JSONObject> posts(StandInServer s, long groupId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : s.list("topic")) {
            if (t.optBoolean("done") && t.optLong("groupId") == groupId) {
                l.add(0, t);
            }
        }
        return l;
    }

    /** Up to 20 posts from index from on, as menu list items. */
    static JSONArray page(List<JSONObject> posts, int from, JSONObject g) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = from; i < posts.size() && a.length() < 20; i++) {
            JSONObject t = posts.get(i);
            JSONArray pics = new JSONArray(), list = t.getJSONArray("imageTextList");
            for (int k = 0; k < list.length(); k++) {
                pics.put(list.getJSONObject(k).optString("picture"));
            }
            a.put(Discover.row(t).put("menuId", g.getLong("id")).put("menuName", g.optString("title"))
                    .put("readCount", t.optInt("readCount")).put("pictureList", pics));
        }
        return a;
    }

    static JSONObject post(StandInServer s, JSONObject t, long uid) throws Exception {
        return Discover.row(t).put("imageTextList", t.getJSONArray("imageTextList")).put("updateTime", t.optLong("updateTime"))
                .put("liked", Topics.liked(t, uid)).put("joined", Reading.joined(s, uid, t.optLong("groupId")))
                .put("favourite", favourite(s, uid, t.getLong("id")) != null).put("readed", has(t.optJSONArray("readers"), uid));
    }

    static JSONObject favourite(StandInServer s, long uid, long postId) {
        for (JSONObject f : s.list("favourite")) {
            if (f.optLong("userId") == uid && f.optLong("favouriteId") == postId && f.optInt("favouriteType") == Topics.TOPIC) {
                return f;
            }
        }
        return null;
    }

    static boolean has(JSONArray ids, long uid) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optLong(i) == uid) {
                return true;
            }
        }
        return false;
    }
}
