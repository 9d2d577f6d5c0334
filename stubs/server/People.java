// Part of the stand-in server (see StandInServer): joining a child's family by invite code,
// family members and relations, a child's cloud album, contacts and blocking, complaints, content labels, show channels,
// a child's show house and show replies; answered from what the app stored and from seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class People {
    private People() {
    }

    static void routes(StandInServer s) throws Exception {
        // family: invite codes, joining, relations, members
        s.on("GET", "/rest/classsquare/family/invite/code/{child}", r -> {
            JSONObject c = Areas.ownChild(s, r, r.id(0));
            String code = c.optString("inviteCode");
            if (code.isEmpty()) {
                code = String.format("%06d", s.random.nextInt(1000000));
                c.put("inviteCode", code);
            }
            return new JSONObject().put("code", code).put("title", c.optString("displayName")).put("sharedTitle", c.optString("displayName"))
                    .put("sharedCover", c.optString("picture")).put("sharedDesp", code).put("sharedUrl", "");
        });
        s.on("POST", "/rest/classsquare/family/attention", r -> {
            r.me();
            JSONObject c = byCode(s, r.q.get("code"));
            return new JSONObject().put("childId", c.getLong("id")).put("name", c.optString("displayName"))
                    .put("icon", c.optString("picture")).put("relations", relations(s));
        });
        s.on("POST", "/rest/classsquare/family/attention/approve", r -> {
            JSONObject j = r.json();
            JSONObject c = s.children.get(j.optLong("childId"));
            if (c == null || c.optString("inviteCode").isEmpty()) {
                throw new Fail(404, 404, "no invitation to this child");
            }
            s.families.get(c.getLong("id")).add(r.me().getLong("id"));
            setRelation(c, r.uid, j.optString("relation"));
            Areas.touch(r.me());
            return new JSONObject().put("childInfo", childInfo(c)).put("latestPic", "").put("unreadPosts", 0);
        });
        s.on("GET", "/rest/classsquare/family/relations", r -> relations(s));
        s.on("POST", "/rest/classsquare/family/relation/{child}/{user}", r -> {
            JSONObject c = Areas.ownChild(s, r, r.id(0));
            if (!s.families.get(r.id(0)).contains(r.id(1))) {
                throw new Fail(404, 404, "not in this family");
            }
            setRelation(c, r.id(1), r.q.get("relation"));
            return "ok";
        });
        s.on("POST", "/rest/classsquare/family/update/right", r -> {
            JSONObject j = r.json();
            JSONObject c = Areas.ownChild(s, r, j.optLong("childId"));
            int right = j.optInt("familyRight");
            if (Squares.right(c, r.uid) > 2 || (right != 2 && right != 3) || !s.families.get(c.getLong("id")).contains(j.optLong("userId"))
                    || Squares.right(c, j.optLong("userId")) == 1) {
                throw new Fail(403, 403, "not allowed");
            }
            JSONObject rights = c.optJSONObject("rights");
            c.put("rights", (rights == null ? new JSONObject() : rights).put(String.valueOf(j.optLong("userId")), right));
            Areas.touch(c);
            return "ok";
        });
        s.on("GET", "/rest/classsquare/family/member/{child}", r -> members(s, Areas.ownChild(s, r, r.id(0))));
        s.on("GET", "/rest/classsquare/family/info/{child}", r -> {
            JSONObject c = Areas.ownChild(s, r, r.id(0));
            return new JSONObject().put("childName", c.optString("displayName")).put("title", c.optString("displayName"))
                    .put("dtos", members(s, c));
        });
        s.on("POST", "/rest/classsquare/family/remove/{user}", r -> {
            long uid = r.me().getLong("id");
            int removed = 0;
            for (JSONObject c : s.childrenOf(uid)) {
                Set<Long> fam = s.families.get(c.getLong("id"));
                if (uid != r.id(0) && fam.remove(r.id(0))) {
                    removed++;
                }
            }
            if (removed == 0) {
                throw new Fail(404, 404, "not in your family");
            }
            Areas.touch(s.users.get(r.id(0)));
            return "ok";
        });
        s.on("POST", "/rest/classsquare/family/children", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : s.childrenOf(r.me().getLong("id"))) {
                a.put(new JSONObject().put("childInfo", childInfo(c)).put("latestPic", "").put("unreadPosts", 0));
            }
            return new JSONObject().put("children", a).put("syncTime", r.me().optLong("updateTime"));
        });
        // a child's pictures from its shows, by month (monthTime 0: all)
        s.on("GET", "/rest/classsquare/family/cloud/album/{child}", r -> {
            Areas.ownChild(s, r, r.id(0));
            TreeMap<Long, JSONObject> months = new TreeMap<>(Collections.reverseOrder());
            JSONObject all = null;
            for (JSONObject[] p : pictures(s, r.id(0), 0)) {
                long month = month(p[0].optLong("recordTime", p[0].getLong("createTime")));
                JSONObject m = months.get(month);
                if (m == null) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(month);
                    months.put(month, m = new JSONObject().put("monthTime", month).put("year", String.valueOf(c.get(Calendar.YEAR)))
                            .put("month", String.valueOf(c.get(Calendar.MONTH) + 1)).put("picture", p[1].optString("picture")).put("count", 0));
                }
                m.put("count", m.getInt("count") + 1);
                m.put("desp", String.valueOf(m.getInt("count")));
                all = all == null ? new JSONObject().put("monthTime", 0).put("picture", p[1].optString("picture")).put("count", 0) : all;
                all.put("count", all.getInt("count") + 1).put("desp", String.valueOf(all.getInt("count")));
            }
            // root: the page where the child's photos are ordered as prints (the app's print item)
            return new JSONObject().put("allPhoto", all).put("list", StandInServer.arr(months.values()))
                    .put("root", all == null ? "" : r.url("/app/print/photos.shtml?childId=" + r.id(0)));
        });
        s.on("GET", "/rest/classsquare/family/album/picture/{child}", r -> {
            Areas.ownChild(s, r, r.id(0));
            List<JSONObject[]> l = pictures(s, r.id(0), r.num("monthTime", 0));
            JSONArray a = new JSONArray();
            for (int i = (int) r.num("offset", 0); i < l.size() && a.length() < 30; i++) {
                a.put(new JSONObject().put("picture", l.get(i)[1].optString("picture")).put("video", false).put("date",
                        new SimpleDateFormat("yyyy-MM-dd").format(new Date(l.get(i)[0].optLong("recordTime")))));
            }
            return a;
        });
        s.on("GET", "/rest/classsquare/family/cancle/attention/{child}", r -> {
            JSONObject c = Areas.ownChild(s, r, r.id(0));
            Set<Long> fam = s.families.get(r.id(0));
            if (fam.size() == 1) {
                throw new Fail(400, 1011, "the last family member cannot leave");
            }
            fam.remove(r.uid);
            Areas.touch(c);
            Areas.touch(r.me());
            return "ok";
        });
        s.on("POST", "/rest/user/info/teacher/reinvite/{user}", r -> {
            JSONObject inv = s.invites.get(r.id(0));
            if (inv == null || inv.optLong("inviterId") != r.me().getLong("id")) {
                throw new Fail(404, 404, "no invitation of yours");
            }
            String pwd = String.format("%06d", s.random.nextInt(1000000));
            s.passwords.put(r.id(0), pwd);
            s.sms.put(s.users.get(r.id(0)).getString("account"), pwd);
            return "ok";
        });
        s.on("GET", "/rest/wwshow/reply/detail/v50/{id}", r -> {
            for (JSONObject rec : s.list("show")) {
                JSONArray all = rec.getJSONArray("replies");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject rp = all.getJSONObject(i);
                    if (rp.getLong("id") == r.id(0)) {
                        Squares.visibleShow(s, r, rec.getLong("id"));
                        return new JSONObject().put("id", rec.getLong("id")).put("title", rec.optString("content"))
                                .put("replyCount", all.length()).put("showReplyDTO", new JSONObject().put("id", rp.getLong("id"))
                                        .put("content", rp.optString("content")).put("senderId", rp.getLong("senderId"))
                                        .put("senderName", rp.optString("senderName")).put("senderPicture", rp.optString("picture"))
                                        .put("createTime", rp.getLong("createTime")));
                    }
                }
            }
            throw new Fail(404, 404, "reply not found");
        });
        // contacts: the people and class chats of the user's classes
        s.on("GET", "/rest/user/contact/blacklist", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject b : s.list("block")) {
                if (b.optLong("userId") == r.me().getLong("id")) {
                    a.put(contact(s.users.get(b.getLong("targetId")), false));
                }
            }
            return a;
        });
        // complaints and labels
        s.on("GET", "/rest/system/complain/types", r -> s.seeded("complainTypes"));
        s.on("POST", "/rest/system/complain/save", r -> {
            JSONObject j = r.json();
            if (j.optLong("dataId") <= 0) {
                throw new Fail(400, 1011, "nothing to complain about");
            }
            s.add("complain", j.put("userId", r.me().getLong("id")));
            return "ok";
        });
        s.on("POST", "/rest/ugcengin/label/save/v50", r -> {
            String label = r.json().optString("label").trim();
            if (label.isEmpty()) {
                throw new Fail(400, 1011, "empty label");
            }
            s.add("label", new JSONObject().put("label", label).put("userId", r.me().getLong("id")));
            return "ok";
        });
        // show channels, a child's show house, show replies
        s.on("GET", "/rest/wwshow/channel/list/v50", r -> s.seeded("channels"));
        s.on("GET", "/rest/wwshow/channel/recommend/v50", r -> s.seeded("hotLabels"));
        s.on("GET", "/rest/wwshow/house/profile/v50/{child}", r -> {
            r.me();
            JSONObject c = s.children.get(r.id(0));
            if (c == null) {
                throw new Fail(404, 404, "child not found");
            }
            int shows = 0, replies = 0, flowers = 0;
            String cover = "";
            for (JSONObject rec : s.list("show")) {
                if (rec.optLong("childId") == r.id(0) && rec.optInt("status") == 0) {
                    shows++;
                    replies += rec.getJSONArray("replies").length();
                    flowers += rec.getJSONArray("likes").length();
                    JSONArray p = rec.getJSONArray("childRecordPictures");
                    cover = p.length() > 0 ? p.getJSONObject(0).optString("picture") : cover;
                }
            }
            return new JSONObject().put("childProfile", new JSONObject().put("id", c.getLong("id")).put("displayName", c.optString("displayName"))
                            .put("picture", c.optString("picture")).put("recordCover", cover).put("gender", c.optInt("gender"))
                            .put("birthday", c.optLong("birthday")).put("classId", c.optLong("classId")).put("updateTime", c.optLong("updateTime")))
                    .put("levelCount", shows).put("flowerCount", flowers).put("replyCount", replies)
                    .put("inSchool", "approved".equals(s.joins.get(c.optLong("classId") + "/" + c.getLong("id"))));
        });
        s.on("POST", "/rest/wwshow/reply/create/v50/{id}", r -> {
            JSONObject rec = Squares.visibleShow(s, r, r.id(0));
            JSONObject j = r.json(), u = r.me();
            if (j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "empty reply");
            }
            JSONObject reply = new JSONObject().put("id", s.seq.incrementAndGet()).put("senderId", r.uid)
                    .put("senderName", u.optString("displayName")).put("picture", u.optString("picture"))
                    .put("content", j.getString("content")).put("createTime", System.currentTimeMillis());
            Areas.touch(rec.put("replies", rec.getJSONArray("replies").put(reply)));
            return reply;
        });
        s.on("GET", "/rest/wwshow/reply/list/v50/{id}", r -> {
            JSONArray all = Squares.visibleShow(s, r, r.id(0)).getJSONArray("replies"), a = new JSONArray();
            long size = r.num("pageSize", 20);
            for (int i = (int) r.num("offset", 0); i < all.length() && a.length() < size; i++) {
                JSONObject rp = all.getJSONObject(i);
                a.put(new JSONObject().put("id", rp.getLong("id")).put("content", rp.optString("content"))
                        .put("senderId", rp.getLong("senderId")).put("senderName", rp.optString("senderName"))
                        .put("senderPicture", rp.optString("picture")).put("createTime", rp.getLong("createTime")));
            }
            return a;
        });
    }

    /** The month start holding time t. */
    static long month(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** {show, picture} pairs of a child's shows, newest first; monthTime 0: every month. */
    static List<JSONObject[]> pictures(StandInServer s, long childId, long monthTime) throws Exception {
        List<JSONObject[]> l = new ArrayList<>();
        for (JSONObject rec : s.list("show")) {
            JSONArray p = rec.getJSONArray("childRecordPictures");
            long t = rec.optLong("recordTime", rec.getLong("createTime"));
            for (int i = 0; rec.optLong("childId") == childId && rec.optInt("status") == 0 && (monthTime == 0 || month(t) == monthTime)
                    && i < p.length(); i++) {
                l.add(0, new JSONObject[]{rec, p.getJSONObject(i)});
            }
        }
        return l;
    }

    static JSONObject byCode(StandInServer s, String code) throws Exception {
        for (JSONObject c : s.children.values()) {
            if (code != null && !code.isEmpty() && code.equals(c.optString("inviteCode"))) {
                return c;
            }
        }
        throw new Fail(404, 404, "wrong invite code");
    }

    static JSONObject relations(StandInServer s) throws Exception {
        return new JSONObject().put("relations", s.seeded("relations")).put("custom", new JSONArray());
    }

    static void setRelation(JSONObject child, long uid, String relation) throws Exception {
        if (relation == null || relation.trim().isEmpty()) {
            throw new Fail(400, 1011, "no relation");
        }
        JSONObject rel = child.optJSONObject("relations");
        child.put("relations", (rel == null ? new JSONObject() : rel).put(String.valueOf(uid), relation));
        Areas.touch(child);
    }

    static JSONObject childInfo(JSONObject c) throws Exception {
        return new JSONObject().put("id", c.getLong("id")).put("name", c.optString("displayName")).put("icon", c.optString("picture"))
                .put("desp", c.optString("className"));
    }

    static JSONArray members(StandInServer s, JSONObject child) throws Exception {
        return Squares.familyHome(s, null, child).getJSONObject("familyInfo").getJSONArray("members");
    }

    static JSONObject contact(JSONObject u, boolean chat) throws Exception {
        return new JSONObject().put("userId", u.getLong("id")).put("userName", u.optString("displayName"))
                .put("userPicture", u.optString("picture")).put("chatEnable", chat);
    }

    static JSONObject contacts(StandInServer s, Req r, String key) throws Exception {
        long me = r.me().getLong("id");
        JSONArray groups = new JSONArray(), people = new JSONArray();
        List<Long> seen = new ArrayList<>();
        for (JSONObject c : s.classesOf(me)) {
            JSONArray members = new JSONArray();
            for (Long uid : s.classMembers(c.getLong("classId"))) {
                JSONObject u = s.users.get(uid);
                boolean blocked = false;
                for (JSONObject b : s.list("block")) {
                    blocked |= b.optLong("userId") == me && b.optLong("targetId") == uid;
                }
                members.put(contact(u, !blocked));
                if (uid != me && !seen.contains(uid) && u.optString("displayName").contains(key)) {
                    seen.add(uid);
                    people.put(contact(u, !blocked));
                }
            }
            boolean quit = false;
            for (JSONObject q : s.list("groupquit")) {
                quit |= q.optLong("userId") == me && q.optLong("groupId") == c.getLong("classId");
            }
            if (!quit && c.optString("className").contains(key)) {
                groups.put(new JSONObject().put("groupId", c.getLong("classId")).put("groupName", c.optString("className"))
                        .put("groupPicture", "").put("type", 8).put("open", true).put("status", 1).put("member", new JSONObject()
                                .put("total", members.length()).put("hasMore", false).put("members", members)));
            }
        }
        return new JSONObject().put("groups", groups).put("contacts", people);
    }
}
