// Part of the stand-in server (see StandInServer): the family square (a child's shows, likes,
// replies), the discover feed of public shows, class notices, albums, weekly tasks and food menus,
// the upload token and the object storage the app's video uploads go to; answered from what the app
// stored and from seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class Squares {
    static final int SHOW = 1;

    private Squares() {
    }

    static void routes(StandInServer s) throws Exception {
        // shows (child records)
        s.on("POST", "/rest/wwshow/create/v51", r -> {
            JSONObject j = r.json();
            JSONObject c = Areas.ownChild(s, r, j.optLong("childId"));
            j.remove("id");
            j.put("recorderId", r.uid).put("recorderType", r.me().optInt("userType")).put("status", 1)
                    .put("classId", c.optLong("classId")).put("childName", c.optString("displayName"))
                    .put("childPicture", c.optString("picture")).put("childRecordPictures", new JSONArray())
                    .put("likes", new JSONArray()).put("replies", new JSONArray());
            if (!j.has("recordTime")) {
                j.put("recordTime", System.currentTimeMillis());
            }
            return String.valueOf(s.add("show", j).getLong("id"));
        });
        s.on("POST", "/rest/wwshow/createvcr/v64", r -> {
            JSONObject j = r.json();
            JSONObject c = Areas.ownChild(s, r, j.optLong("childId"));
            if (j.optString("videoUrl").isEmpty()) {
                throw new Fail(400, 1011, "no video");
            }
            return String.valueOf(s.add("show", new JSONObject().put("childId", c.getLong("id")).put("content", j.optString("content"))
                    .put("purview", j.optInt("purview")).put("recorderId", r.uid).put("recorderType", r.me().optInt("userType"))
                    .put("classId", c.optLong("classId")).put("recordTime", System.currentTimeMillis()).put("status", 0)
                    .put("videoUrl", j.getString("videoUrl")).put("playTime", j.optLong("playTime"))
                    .put("childRecordPictures", new JSONArray().put(new JSONObject().put("picture", j.optString("cover"))))
                    .put("likes", new JSONArray()).put("replies", new JSONArray())).getLong("id"));
        });
        s.on("DELETE", "/rest/wwshow/delete/v50/{id}", r -> {
            s.list("show").remove(ownShow(s, r, r.id(0)));
            return "ok";
        });
        s.on("POST", "/rest/wwshow/purview/change/v50/{id}", r -> {
            JSONObject rec = ownShow(s, r, r.id(0));
            Areas.touch(rec.put("purview", rec.optInt("purview") == 0 ? 1 : 0));
            return String.valueOf(rec.getInt("purview"));
        });
        s.on("POST", "/rest/wwshow/liked/v50/{id}", r -> { // the new like count, or -1: liked already
            JSONObject rec = visibleShow(s, r, r.id(0));
            return like(s, r, rec) ? String.valueOf(rec.getJSONArray("likes").length()) : "-1";
        });
        // family square
        s.on("GET", "/rest/classsquare/family/home/{child}", r -> familyHome(s, r, Areas.ownChild(s, r, r.id(0))));
        s.on("GET", "/rest/classsquare/family/square/{child}", r -> {
            Areas.ownChild(s, r, r.id(0));
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject rec : s.list("show")) {
                if (rec.optLong("childId") == r.id(0) && rec.optInt("status") == 0) {
                    l.add(rec);
                }
            }
            JSONArray a = feed(s, r, l, r.num("score", 0), (int) r.num("direction", 3));
            for (int i = 0; i < a.length(); i++) { // a family item is liked and replied to in place
                a.getJSONObject(i).put("actions", new JSONArray().put(new JSONObject().put("name", "Like").put("route", "like"))
                        .put(new JSONObject().put("name", "Reply").put("route", "reply")));
            }
            return a;
        });
        s.on("POST", "/rest/classsquare/family/like/{child}/{id}", r -> {
            Areas.ownChild(s, r, r.id(0));
            JSONObject rec = familyItem(s, r);
            like(s, r, rec);
            return new JSONObject().put("likes", rec.getJSONArray("likes")).put("total", rec.getJSONArray("likes").length());
        });
        s.on("POST", "/rest/classsquare/family/reply/{child}/{id}", r -> {
            Areas.ownChild(s, r, r.id(0));
            JSONObject rec = familyItem(s, r);
            JSONObject j = r.json();
            if (j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "empty reply");
            }
            JSONObject u = r.me();
            JSONObject reply = new JSONObject().put("id", s.seq.incrementAndGet()).put("senderId", r.uid)
                    .put("senderName", u.optString("displayName")).put("picture", u.optString("picture"))
                    .put("content", j.getString("content")).put("createTime", System.currentTimeMillis());
            JSONArray all = rec.getJSONArray("replies");
            for (int i = 0; i < all.length(); i++) {
                JSONObject to = all.getJSONObject(i);
                if (to.getLong("id") == j.optLong("repliedId")) {
                    reply.put("replyToId", to.getLong("id")).put("replyToUserId", to.getLong("senderId"))
                            .put("replyToUserName", to.optString("senderName"));
                }
            }
            Areas.touch(rec.put("replies", rec.getJSONArray("replies").put(reply)));
            return replies(rec);
        });
        s.on("DELETE", "/rest/classsquare/family/reply/delete/{child}/{id}/{reply}", r -> {
            Areas.ownChild(s, r, r.id(0));
            JSONObject rec = familyItem(s, r);
            JSONArray a = rec.getJSONArray("replies");
            for (int i = 0; i < a.length(); i++) {
                JSONObject rp = a.getJSONObject(i);
                if (rp.getLong("id") == r.id(2)) {
                    if (rp.getLong("senderId") != r.uid && rec.optLong("recorderId") != r.uid) {
                        throw new Fail(403, 403, "not your reply");
                    }
                    a.remove(i);
                    Areas.touch(rec);
                    return replies(rec);
                }
            }
            throw new Fail(404, 404, "reply not found");
        });
        // discover: public shows, circles, hot labels
        s.on("POST", "/rest/ugcengin/portal/list/v54", r -> {
            r.me();
            return publicFeed(s, r, r.json().optJSONObject("offsets"));
        });
        s.on("POST", "/rest/wwshow/contentstream/v51", r -> publicFeed(s, r, r.json()));
        s.on("GET", "/rest/topic/group/list/v54", r -> s.seeded("groups"));
        s.on("GET", "/rest/ugcengin/label/hot/v50", r -> s.seeded("hotLabels"));
        // questions: asked against an unpaid order; the stream holds answered ones
        s.on("POST", "/rest/question/create/v43", r -> {
            JSONObject j = r.json(), u = r.me();
            if (j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "empty question");
            }
            JSONObject q = s.add("question", new JSONObject().put("senderId", r.uid).put("senderName", u.optString("displayName"))
                    .put("senderPicture", u.optString("picture")).put("content", j.getString("content"))
                    .put("questionType", j.optLong("questionType")).put("status", 0).put("payStatus", 0));
            JSONObject o = s.add("order", new JSONObject().put("userId", r.uid).put("questionId", q.getLong("id"))
                    .put("paymentPlatform", j.optString("paymentPlatform")).put("status", 0).put("paid", false));
            return new JSONObject().put("appCall", Reading.payCall(o).toString());
        });
        s.on("POST", "/rest/question/stream/list/v50", r -> {
            long uid = r.me().getLong("id");
            JSONArray l = new JSONArray();
            for (JSONObject q : s.list("question")) {
                if (q.has("audioUrl")) {
                    boolean heard = Questions.heard(s, q, uid);
                    JSONObject e = new JSONObject(q, new String[]{"id", "createTime", "updateTime", "senderId", "senderName", "senderPicture",
                            "content", "answerId", "answerName", "answerPicture"}).put("title", q.optString("content"))
                            .put("payStatus", Questions.payStatus(s, q, uid)).put("listenCount", Questions.listeners(s, q))
                            .put("answerRoles", Questions.answerMan(s, s.users.get(q.getLong("answerId"))).getString("roles"));
                    l.put(heard ? e.put("audioUrl", q.getString("audioUrl")) : e);
                }
            }
            return new JSONObject().put("entities", l).put("when", 0);
        });
        s.on("GET", "/rest/question/detail/v43/{id}", r -> {
            JSONObject q = s.find("question", r.id(0));
            JSONObject u = s.users.get(q.optLong("senderId")), answerer = s.users.get(q.optLong("answerId"));
            long uid = r.me().getLong("id");
            JSONArray likes = q.optJSONArray("likes") == null ? new JSONArray() : q.getJSONArray("likes"), pictures = new JSONArray();
            boolean liked = false;
            for (int i = 0; i < likes.length(); i++) {
                liked |= likes.getLong(i) == uid;
                pictures.put(s.users.get(likes.getLong(i)).optString("picture"));
            }
            return new JSONObject().put("id", q.getLong("id")).put("content", q.optString("content")).put("status", Questions.status(s, q))
                    .put("createTime", q.getLong("createTime")).put("payStatus", Questions.payStatus(s, q, uid))
                    .put("expireTime", q.getLong("createTime") + Questions.ANSWER_HOURS * 3600000L).put("price", Questions.price())
                    .put("answerMan", answerer == null ? null : Questions.answerMan(s, answerer)).put("audioDuration", q.optString("audioDuration"))
                    .put("likedCount", likes.length()).put("liked", liked).put("likedUserPictures", pictures)
                    .put("listenerCount", Questions.listeners(s, q))
                    .put("asker", new JSONObject().put("userId", u.getLong("id")).put("userName", u.optString("displayName"))
                            .put("userPicture", u.optString("picture")));
        });
        s.open("PUT", "/oss/.+", r -> {
            s.files.put(s.seq.incrementAndGet(), r.body);
            s.add("oss", new JSONObject().put("path", r.path).put("file", s.seq.get()));
            return "";
        });
        s.open("GET", "/oss/.+", r -> {
            List<JSONObject> l = s.list("oss");
            for (int i = l.size() - 1; i >= 0; i--) {
                if (l.get(i).getString("path").equals(r.path)) {
                    return new StandInServer.Raw(200, "application/octet-stream", s.files.get(l.get(i).getLong("file")));
                }
            }
            throw new Fail(404, 404, "no such object");
        });
        // class notices (class 0: the school's notices)
        s.on("POST", "/rest/classsquare/notice/create/{class}", r -> {
            long classId = r.id(0), schoolId = teach(s, r, classId);
            JSONObject j = r.json();
            if (j.optString("title").trim().isEmpty()) {
                throw new Fail(400, 1011, "notice needs a title");
            }
            JSONObject u = r.me();
            return String.valueOf(s.add("notice", new JSONObject().put("classId", classId).put("schoolId", schoolId)
                    .put("title", j.getString("title")).put("content", j.optString("content")).put("cover", "")
                    .put("senderId", r.uid).put("senderName", u.optString("displayName")).put("senderPicture", u.optString("picture"))
                    .put("attachs", new JSONArray()).put("replys", new JSONArray()).put("visitors", new JSONArray())
                    .put("done", false)).getLong("id"));
        });
        s.on("POST", "/rest/classsquare/notice/attach/upload/{id}", r -> attach(s, r, own(s, r, "notice", r.id(0))));
        s.on("PUT", "/rest/classsquare/notice/update/{id}", r -> {
            JSONObject n = own(s, r, "notice", r.id(0));
            JSONObject j = r.json();
            for (String k : new String[]{"title", "content"}) {
                if (j.has(k)) {
                    n.put(k, j.getString(k));
                }
            }
            dropAttachs(n, j.optString("delAttachIds"));
            Areas.touch(n);
            return "ok";
        });
        s.on("POST", "/rest/classsquare/notice/complete/{id}", r -> complete(s, r, "notice"));
        s.on("GET", "/rest/classsquare/notice/list/{class}", r -> {
            long classId = r.id(0);
            long schoolId = classId == 0 ? schoolOf(s, r.me()) : s.classes.containsKey(classId) ? s.classes.get(classId).optLong("schoolId") : -1;
            if (classId > 0 && !s.classMembers(classId).contains(r.uid)) {
                throw new Fail(403, 403, "not in class " + classId);
            }
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject n : s.list("notice")) {
                if (n.optBoolean("done") && (n.optLong("classId") == classId || n.optLong("classId") == 0 && n.optLong("schoolId") == schoolId)) {
                    l.add(n);
                }
            }
            return offsetPage(r, l, "id", "classId", "title", "content", "cover", "updateTime");
        });
        s.on("GET", "/rest/classsquare/notice/detail/{id}", r -> {
            JSONObject n = s.find("notice", r.id(0));
            JSONArray v = n.getJSONArray("visitors");
            boolean seen = false;
            for (int i = 0; i < v.length(); i++) {
                seen |= v.getLong(i) == r.me().getLong("id");
            }
            if (!seen) {
                v.put(r.uid);
            }
            JSONObject d = new JSONObject(n.toString());
            d.remove("visitors");
            return d.put("visitorCount", n.getJSONArray("visitors").length()).put("canOpt", n.optLong("senderId") == r.uid || ClassGroup.inClass(s, r, n));
        });
        s.on("POST", "/rest/classsquare/notice/reply/create/{id}", r -> reply(s, r, s.find("notice", r.id(0)), "replys"));
        s.on("POST", "/rest/classsquare/notice/reply/delete/{id}", r -> unreply(s, r, "notice", "replys"));
        // weekly tasks
        s.on("POST", "/rest/classsquare/weeklytask/complete/{id}", r -> complete(s, r, "weeklytask"));
        s.on("POST", "/rest/classsquare/weeklytask/reply/create/{id}", r -> reply(s, r, s.find("weeklytask", r.id(0)), "replys"));
        // albums
        s.on("POST", "/rest/classsquare/album/create/v55", r -> {
            JSONObject j = r.json(), a = null;
            // one classId (the live finish page's album) is answered with the new album's id
            JSONArray ids = j.has("classids") ? j.optJSONArray("classids") : new JSONArray().put(j.optLong("classId"));
            String flag = UUID.randomUUID().toString().replace("-", "");
            JSONObject u = r.me();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                teach(s, r, ids.getLong(i));
                a = s.add("album", new JSONObject().put("flag", flag).put("classId", ids.getLong(i)).put("senderId", r.uid)
                        .put("senderName", u.optString("displayName")).put("senderPicture", u.optString("picture"))
                        .put("attachType", j.optInt("albumType")).put("content", j.optString("content")).put("cover", "")
                        .put("attachs", new JSONArray()).put("likes", new JSONArray()).put("replies", new JSONArray()).put("done", false));
            }
            return j.has("classids") ? flag : String.valueOf(a.getLong("id"));
        });
        s.on("POST", "/rest/classsquare/album/picture/upload/v55/{flag}", r -> {
            String url = null;
            for (JSONObject a : s.list("album")) {
                if (r.p[0].equals(a.optString("flag")) || r.p[0].equals(String.valueOf(a.getLong("id")))) {
                    url = url == null ? attach(s, r, own(s, r, "album", a.getLong("id"))) : addAttach(s, r, a, url);
                }
            }
            if (url == null) {
                throw new Fail(404, 404, "album not found");
            }
            return url;
        });
        s.on("POST", "/rest/classsquare/album/complete/{id}", r -> {
            for (JSONObject a : s.list("album")) {
                if (r.p[0].equals(a.optString("flag")) || r.p[0].equals(String.valueOf(a.getLong("id")))) {
                    r.p[0] = String.valueOf(a.getLong("id"));
                    complete(s, r, "album");
                }
            }
            return "ok";
        });
        s.on("DELETE", "/rest/classsquare/album/delete/{id}", r -> {
            s.list("album").remove(own(s, r, "album", r.id(0)));
            return "ok";
        });
        // food menus
        s.on("DELETE", "/rest/classsquare/foodmenu/delete/v51/{id}", r -> {
            s.list("food").remove(own(s, r, "food", r.id(0)));
            return "ok";
        });
        // the object storage the app's video uploads go to (the OSS SDK's PutObject). It has its own port, as OSS has its
        // own host: the JDK's HTTP server writes header names as "Content-md5", and the app reads the stored object's MD5
        // back from the answer's "Content-MD5" (or "content-md5"). The upload token names it by host name, since the SDK
        // sends to an IP endpoint only with a Host header the app doesn't set, and takes no path from the endpoint.
        // Objects are kept with the other uploads ("oss") and read back by their path (/files/...).
        ServerSocket oss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        oss.setSoTimeout(500);
        s.pool.execute(() -> {
            while (!s.pool.isShutdown()) {
                try (Socket c = oss.accept()) {
                    put(s, c);
                } catch (SocketTimeoutException e) {
                    // look again whether the server was stopped
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                oss.close();
            } catch (Exception e) {
                // closing
            }
        });
        // the upload token: uploads go to the object storage under the user's folder in /files, where
        // the app takes them for server files (ImageUtil.isLocalPath) and the file host serves them
        s.on("GET", "/rest/system/oss/sts", r -> new JSONObject().put("securityToken", UUID.randomUUID().toString())
                .put("accessKeyId", "standin-" + r.me().getLong("id")).put("accessKeySecret", UUID.randomUUID().toString())
                .put("endPoint", "http://localhost:" + oss.getLocalPort()).put("bucketName", "standin").put("duration", 3600000L)
                .put("path", "files/u" + r.uid + "/%s/"));
        // a video album: its video and cover are already in the object storage
        s.on("POST", "/rest/classsquare/album/savewithattach/v55", r -> {
            JSONObject j = r.json(), u = r.me();
            JSONArray ids = j.getJSONArray("classids");
            for (int i = 0; i < ids.length(); i++) {
                Squares.teach(s, r, ids.getLong(i));
                s.add("album", new JSONObject().put("classId", ids.getLong(i)).put("senderId", r.uid)
                        .put("senderName", u.optString("displayName")).put("senderPicture", u.optString("picture"))
                        .put("attachType", j.optInt("albumType")).put("content", j.optString("content"))
                        .put("cover", j.optString("videoCover")).put("video", j.getJSONObject("video").getString("path"))
                        .put("attachs", new JSONArray()).put("likes", new JSONArray()).put("replies", new JSONArray()).put("done", true));
            }
            return "ok";
        });
    }

    /** Public shows by an offset the app hands back: direction 3 the newest, 1 those older. */
    static JSONObject publicFeed(StandInServer s, Req r, JSONObject off) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject rec : s.list("show")) {
            if (rec.optInt("purview") == 1 && rec.optInt("status") == 0) {
                l.add(rec);
            }
        }
        long score = off == null || off.optJSONObject("offsets") == null ? 0 : off.getJSONObject("offsets").optLong("score");
        int dir = off == null ? 3 : off.optInt("direction", 3);
        JSONArray items = feed(s, r, l, score, dir);
        long tail = items.length() > 0 ? items.getJSONObject(items.length() - 1).getLong("score") : score;
        return new JSONObject().put("entities", items).put("when", r.num("when", 0))
                .put("offsetHead", new JSONObject().put("direction", 3).put("offsets", new JSONObject().put("score", 0)))
                .put("offsetTail", new JSONObject().put("direction", 1).put("offsets", new JSONObject().put("score", tail)));
    }

    static JSONObject ownShow(StandInServer s, Req r, long id) throws Exception {
        JSONObject rec = s.find("show", id);
        Areas.ownChild(s, r, rec.optLong("childId"));
        return rec;
    }

    /** A show the user may see: public, or of a child in the user's family. */
    static JSONObject visibleShow(StandInServer s, Req r, long id) throws Exception {
        JSONObject rec = s.find("show", id);
        Set<Long> fam = s.families.get(rec.optLong("childId"));
        if (rec.optInt("purview") != 1 && (fam == null || !fam.contains(r.me().getLong("id")))) {
            throw new Fail(403, 403, "private show");
        }
        return rec;
    }

    static JSONObject familyItem(StandInServer s, Req r) throws Exception {
        if (r.num("contentType", SHOW) != SHOW) {
            throw new Fail(400, 1011, "unknown content type " + r.q.get("contentType"));
        }
        JSONObject rec = ownShow(s, r, r.id(1));
        if (rec.optLong("childId") != r.id(0)) {
            throw new Fail(404, 404, "not this child's show");
        }
        return rec;
    }

    /** Adds the user's like once; false when already liked. */
    static boolean like(StandInServer s, Req r, JSONObject rec) throws Exception {
        JSONArray likes = rec.getJSONArray("likes");
        for (int i = 0; i < likes.length(); i++) {
            if (likes.getJSONObject(i).getLong("senderId") == r.uid) {
                return false;
            }
        }
        likes.put(new JSONObject().put("senderId", r.uid).put("senderName", r.me().optString("displayName")));
        Areas.touch(rec);
        return true;
    }

    static JSONObject replies(JSONObject rec) throws Exception {
        return new JSONObject().put("replies", rec.getJSONArray("replies")).put("total", rec.getJSONArray("replies").length());
    }

    /** Shows as feed entities by score (creation time): direction 3 the newest, 1 those older than score. */
    static JSONArray feed(StandInServer s, Req r, List<JSONObject> recs, long score, int direction) throws Exception {
        List<JSONObject> l = new ArrayList<>(recs);
        Collections.reverse(l);
        JSONArray a = new JSONArray();
        for (JSONObject rec : l) {
            if (a.length() < 20 && (direction != 1 || score <= 0 || rec.getLong("createTime") < score)) {
                a.put(entity(s, r, rec));
            }
        }
        return a;
    }

    static JSONObject entity(StandInServer s, Req r, JSONObject rec) throws Exception {
        JSONArray pics = new JSONArray();
        JSONArray p = rec.getJSONArray("childRecordPictures"), likes = rec.getJSONArray("likes");
        for (int i = 0; i < p.length(); i++) {
            pics.put(p.getJSONObject(i).optString("picture"));
        }
        boolean liked = false;
        for (int i = 0; i < likes.length(); i++) {
            liked |= likes.getJSONObject(i).getLong("senderId") == r.uid;
        }
        JSONObject sender = s.users.get(rec.optLong("recorderId"));
        return new JSONObject().put("id", rec.getLong("id")).put("contentType", SHOW).put("childId", rec.optLong("childId"))
                .put("route", "wawa://babyshow/" + rec.getLong("id"))
                .put("createTime", rec.getLong("createTime")).put("updateTime", rec.getLong("updateTime"))
                .put("score", rec.getLong("createTime")).put("senderId", rec.optLong("recorderId"))
                .put("senderName", sender == null ? "" : sender.optString("displayName"))
                .put("senderPicture", sender == null ? "" : sender.optString("picture"))
                .put("content", rec.optString("content")).put("pictures", pics).put("purview", rec.optInt("purview"))
                .put("layout", rec.has("videoUrl") ? 7 : pics.length() == 0 ? 6 : pics.length() == 1 ? 2 : 5).put("label", rec.optString("label"))
                .put("attachType", rec.has("videoUrl") ? 1 : 0).put("playTime", rec.optLong("playTime"))
                .put("liked", liked).put("likes", rec.getJSONArray("likes")).put("likeCount", rec.getJSONArray("likes").length())
                .put("replies", rec.getJSONArray("replies")).put("replyCount", rec.getJSONArray("replies").length())
                .put("actions", new JSONArray());
    }

    static JSONObject familyHome(StandInServer s, Req r, JSONObject child) throws Exception {
        long childId = child.getLong("id");
        JSONArray members = new JSONArray();
        JSONObject rel = child.optJSONObject("relations");
        for (Long uid : s.families.get(childId)) {
            JSONObject u = s.users.get(uid);
            String relation = rel != null && rel.has(String.valueOf(uid)) ? rel.getString(String.valueOf(uid)) : "", name = relation;
            JSONArray names = s.seeded("relations");
            for (int i = 0; i < names.length(); i++) {
                name = relation.equals(names.getJSONObject(i).optString("value")) ? names.getJSONObject(i).optString("name") : name;
            }
            members.put(new JSONObject().put("userId", uid).put("icon", u.optString("picture")).put("name", u.optString("displayName"))
                    .put("relation", relation).put("relationName", name).put("familyRight", right(child, uid)));
        }
        String cover = "";
        int shows = 0;
        long time = child.optLong("updateTime");
        for (JSONObject rec : s.list("show")) {
            if (rec.optLong("childId") == childId && rec.optInt("status") == 0) {
                shows++;
                time = Math.max(time, rec.getLong("updateTime"));
                JSONArray p = rec.getJSONArray("childRecordPictures");
                cover = p.length() > 0 ? p.getJSONObject(0).optString("picture") : cover;
            }
        }
        JSONArray classMenus = new JSONArray();
        long classId = child.optLong("classId");
        JSONObject clazz = s.classes.get(classId);
        if (clazz != null && "approved".equals(s.joins.get(classId + "/" + childId))) {
            int type = 0;
            for (Map.Entry<String, String> e : Areas.CLASS_MENU.entrySet()) {
                JSONObject last = null;
                int count = 0;
                for (JSONObject o : s.list(e.getKey())) {
                    if (s.onMenu(e.getKey(), o, classId) && o.optBoolean("done", true)) {
                        count++;
                        last = o;
                    }
                }
                long t = last == null ? 0 : last.optLong("updateTime");
                String k = e.getKey(), route = k.equals("notice") ? "class_notice_list/" + classId
                        : k.equals("album") ? "classalbum/" + classId : k.equals("course") ? "class_course_list/" + classId
                        : k.equals("food") ? "school_food_list/" + clazz.optLong("schoolId") : "week_summary_list";
                classMenus.put(new JSONObject().put("classId", classId).put("type", ++type).put("typeName", e.getValue())
                        .put("route", "wawa://" + route)
                        .put("count", count).put("content", last == null ? "" : last.optString("title", last.optString("content")))
                        .put("updateTime", t).put("tip", count > 0 ? String.valueOf(count) : null));
                time = Math.max(time, t);
            }
        }
        JSONArray familyMenus = new JSONArray();
        JSONArray names = s.seeded("familyMenus");
        for (int i = 0; i < names.length(); i++) {
            JSONObject m = names.getJSONObject(i);
            int type = m.getInt("type");
            familyMenus.put(new JSONObject().put("type", type).put("typeName", m.optString("typeName"))
                    .put("count", type == 2 ? members.length() : type == 3 ? shows : 0));
        }
        return new JSONObject().put("familyInfo", new JSONObject().put("members", members).put("childInfo", new JSONObject()
                        .put("id", childId).put("name", child.optString("displayName")).put("icon", child.optString("picture"))
                        .put("desp", clazz == null ? "" : clazz.optString("className")).put("recordCover", cover)))
                .put("classDesp", clazz == null ? "" : clazz.optString("className")).put("classMenus", classMenus)
                .put("familyMenus", familyMenus).put("updateTime", time);
    }

    /** 1 the child's creator, 2 an admin the creator named, 3 a member. */
    static int right(JSONObject child, long uid) throws Exception {
        JSONObject rights = child.optJSONObject("rights");
        return child.optLong("creatorId") == uid ? 1 : rights == null ? 3 : rights.optInt(String.valueOf(uid), 3);
    }

    /** The school of a class the user teaches (class 0: the school the user masters); 403 otherwise. */
    static long teach(StandInServer s, Req r, long classId) throws Exception {
        JSONObject u = r.me();
        if (classId == 0 && u.optBoolean("schoolMaster")) {
            return u.optLong("schoolId");
        }
        if (!s.teachers.getOrDefault(classId, new HashSet<Long>()).contains(r.uid)) {
            throw new Fail(403, 403, "not a teacher of class " + classId);
        }
        return s.classes.get(classId).optLong("schoolId");
    }

    static long schoolOf(StandInServer s, JSONObject u) throws Exception {
        if (u.optLong("schoolId") > 0) {
            return u.optLong("schoolId");
        }
        for (JSONObject c : s.classesOf(u.getLong("id"))) {
            return c.optLong("schoolId");
        }
        return -1;
    }

    /** An item the user sent (or, for food menus, of the user's school; a notice, also of a class the user teaches). */
    static JSONObject own(StandInServer s, Req r, String kind, long id) throws Exception {
        JSONObject o = s.find(kind, id);
        JSONObject u = r.me();
        boolean mine = o.optLong("senderId", o.optLong("userId")) == r.uid
                || u.optBoolean("schoolMaster") && o.optLong("schoolId", -1) == u.optLong("schoolId")
                || kind.equals("notice") && s.teachers.getOrDefault(o.optLong("classId"), new HashSet<Long>()).contains(r.uid);
        if (!mine) {
            throw new Fail(403, 403, "not yours");
        }
        return o;
    }

    /** create/edit mark a draft done and visible; delete removes it. */
    static Object complete(StandInServer s, Req r, String kind) throws Exception {
        JSONObject o = own(s, r, kind, r.id(0));
        String action = String.valueOf(r.q.get("action"));
        if (action.equals("delete")) {
            s.list(kind).remove(o);
        } else if (action.equals("create") || action.equals("edit")) {
            JSONArray at = o.optJSONArray("attachs");
            o.put("done", true).put("status", 1);
            if (at != null && at.length() > 0 && o.optString("cover").isEmpty()) {
                o.put("cover", at.getJSONObject(0).optString("addr"));
            }
            Areas.touch(o);
        } else {
            throw new Fail(400, 1011, "unknown action " + action);
        }
        return "ok";
    }

    static String attach(StandInServer s, Req r, JSONObject o) throws Exception {
        String url = s.keepFile(r, r.parts().get("attachBytes"));
        if (url == null) {
            throw new Fail(400, 1011, "no attachment");
        }
        return addAttach(s, r, o, url);
    }

    static String addAttach(StandInServer s, Req r, JSONObject o, String url) throws Exception {
        String index = r.part("index"), type = r.part("type");
        o.getJSONArray("attachs").put(new JSONObject().put("id", s.seq.incrementAndGet()).put("addr", url)
                .put("desp", r.part("desp")).put("index", index == null ? 0 : Integer.parseInt(index.trim()))
                .put("type", type == null ? 0 : Integer.parseInt(type.trim())));
        Areas.touch(o);
        return url;
    }

    static void dropAttachs(JSONObject o, String ids) throws Exception {
        Set<String> drop = new HashSet<>();
        for (String id : ids.split(",")) {
            drop.add(id.trim());
        }
        JSONArray a = o.getJSONArray("attachs");
        for (int i = a.length() - 1; i >= 0; i--) {
            if (drop.contains(String.valueOf(a.getJSONObject(i).getLong("id")))) {
                a.remove(i);
            }
        }
    }

    static Object reply(StandInServer s, Req r, JSONObject o, String field) throws Exception {
        JSONObject j = r.json();
        if (j.optString("content").trim().isEmpty()) {
            throw new Fail(400, 1011, "empty reply");
        }
        JSONObject to = s.users.get(j.optLong("repliedUserId"));
        JSONObject reply = new JSONObject().put("id", s.seq.incrementAndGet()).put("senderId", r.uid)
                .put("senderName", r.me().optString("displayName")).put("content", j.getString("content"))
                .put("repliedUserName", to == null ? "" : to.optString("displayName")).put("type", to == null ? 0 : 1)
                .put("sendTime", System.currentTimeMillis()).put("updateTime", System.currentTimeMillis())
                .put("senderIcon", r.me().optString("picture")).put("attachs", new JSONArray());
        o.getJSONArray(field).put(reply);
        Areas.touch(o);
        return reply;
    }

    static Object unreply(StandInServer s, Req r, String kind, String field) throws Exception {
        for (JSONObject o : s.list(kind)) {
            JSONArray a = o.optJSONArray(field);
            for (int i = 0; a != null && i < a.length(); i++) {
                if (a.getJSONObject(i).getLong("id") == r.id(0)) {
                    if (a.getJSONObject(i).getLong("senderId") != r.me().getLong("id") && o.optLong("senderId") != r.uid) {
                        throw new Fail(403, 403, "not your reply");
                    }
                    a.remove(i);
                    Areas.touch(o);
                    return "ok";
                }
            }
        }
        throw new Fail(404, 404, "reply not found");
    }

    /** Newest first, from offset, 20 at a time, with only the named fields. */
    static JSONArray offsetPage(Req r, List<JSONObject> items, String... fields) throws Exception {
        List<JSONObject> l = new ArrayList<>(items);
        Collections.reverse(l);
        JSONArray a = new JSONArray();
        for (int i = (int) r.num("offset", 0); i < l.size() && a.length() < 20; i++) {
            a.put(new JSONObject(l.get(i), fields));
        }
        return a;
    }

    /** One request per connection: a PUT stores its body under its path; the answer carries its MD5. */
    static void put(StandInServer s, Socket c) throws Exception {
        DataInputStream in = new DataInputStream(c.getInputStream());
        StringBuilder head = new StringBuilder();
        while (head.indexOf("\r\n\r\n") < 0) {
            head.append((char) in.readUnsignedByte());
        }
        String[] lines = head.toString().split("\r\n");
        String[] line = lines[0].split(" ");
        int length = 0;
        for (String h : lines) {
            if (h.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(h.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        in.readFully(body);
        String answer = "HTTP/1.1 405 Method Not Allowed\r\n";
        if (line[0].equals("PUT")) {
            synchronized (s) {
                s.files.put(s.seq.incrementAndGet(), body);
                s.add("oss", new JSONObject().put("path", line[1].split("\\?")[0]).put("file", s.seq.get()));
            }
            answer = "HTTP/1.1 200 OK\r\nContent-MD5: " + Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body)) + "\r\n";
        }
        OutputStream out = c.getOutputStream();
        out.write((answer + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
