// Part of the stand-in server (see StandInServer): the older (v40) topic screens: the topic menus
// (the operator's groups) a user joins and orders, a menu's and a group's index, a post with its
// flat replies, likes, favourites and visits, and replies sent as a multipart request; answered
// from what the app stored and from seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StandInServer.Fail;

final class TopicsJobs {
    private TopicsJobs() {
    }

    static void routes(StandInServer s) throws Exception {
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
                    .put("shortDesp", g.optString("desp")).put("memberCount", members(s, g.getLong("id"))).put("topicCount", posts.size())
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
                    .put("memberCount", members(s, gid)).put("postCount", l.size()).put("topPosts", new JSONArray()).put("generalPosts", general);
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

    static int members(StandInServer s, long groupId) {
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
