// Part of the stand-in server (see StandInServer): the paths of the app's feature areas (children
// and family, classes, class notices and albums, feedback, reading portal, orders), answered from
// what the app stored and from seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class Areas {
    /** Stored kinds shown on a class's group menu, with the menu they feed. */
    static final Map<String, String> CLASS_MENU = new LinkedHashMap<>();

    static {
        CLASS_MENU.put("notice", "CLASS_NOTICE");
        CLASS_MENU.put("album", "CLASS_ALBUM");
        CLASS_MENU.put("course", "CLASS_COURSE");
        CLASS_MENU.put("food", "SCHOOL_FOOD");
        CLASS_MENU.put("summary", "WEEK_SUMMARY");
    }

    private Areas() throws Exception {
    }

    static void routes(StandInServer s) throws Exception {
        // children and family
        s.on("POST", "/rest/user/child/create/v51", r -> createChild(s, r));
        s.on("GET", "/rest/user/child/{id}", r -> child(s, r, r.id(0)));
        s.on("POST", "/rest/user/child/update/v51/{id}", r -> updateChild(s, r));
        s.on("*", "/rest/user/child/delete/v51/{id}", r -> deleteChild(s, r));
        s.on("POST", "/rest/user/family/invite/{phone}", r -> inviteFamily(s, r, r.p[0], firstChild(s, r)));
        s.on("POST", "/rest/classsquare/family/invite", r -> inviteFamily(s, r, r.json().optString("phone"),
                r.json().optLong("childId")));
        s.open("POST", "/api/rest/v1/family/join", r -> completeInvite(s, r, "familyJoinRequest"));
        s.open("POST", "/api/rest/v4/teacher/invite/complete", r -> completeInvite(s, r, "userInfo"));
        // classes
        s.on("PUT", "/api/rest/v2/class/join/{class}/{child}", r -> joinClass(s, r));
        // profile
        s.on("POST", "/rest/user/info/change/displayname/v50", r -> {
            String name = r.text().trim();
            if (name.isEmpty()) {
                throw new Fail(400, 1011, "empty name");
            }
            touch(r.me().put("displayName", name));
            return "ok";
        });
        s.on("POST", "/rest/user/info/change/picture/v50", r -> {
            String url = s.keepFile(r, r.parts().get("attachBytes"));
            if (url == null) {
                throw new Fail(400, 1011, "no picture");
            }
            touch(r.me().put("picture", url));
            return url;
        });
        s.on("POST", "/rest/user/info/edit/picture/name/v51", r -> {
            JSONObject u = r.me();
            String url = s.keepFile(r, r.parts().get("attachBytes"));
            if (url != null) {
                u.put("picture", url);
            }
            if (r.part("displayName") != null) {
                u.put("displayName", r.part("displayName"));
            }
            touch(u);
            return new JSONObject().put("picture", u.optString("picture")).put("displayName", u.optString("displayName"));
        });
        s.on("PUT", "/rest/user/info/update/password/v50", r -> {
            JSONObject u = r.me();
            JSONObject j = r.json();
            if (!s.passwords.get(u.getLong("id")).equals(j.optString("password"))) {
                throw new Fail(400, 2001, "wrong password");
            }
            StandInServer.checkPassword(j.optString("newPassword"));
            s.passwords.put(u.getLong("id"), j.getString("newPassword"));
            return new JSONObject().put("result", "ok");
        });
        s.on("GET", "/rest/user/info/profile/v51", r -> {
            JSONObject u = r.me();
            JSONObject p = new JSONObject().put("level", new JSONObject().put("level", 1).put("experience", 0));
            for (Map.Entry<String, Long> e : s.wechat.entrySet()) {
                if (e.getValue() == u.getLong("id")) {
                    p.put("wechatOpenId", e.getKey()).put("wechatNickName", StandInServer.wechatUser(e.getKey().substring(3)).getString("nickname"));
                }
            }
            return p;
        });
        s.on("POST", "/rest/user/info/change/account/v50", r -> {
            JSONObject u = r.me();
            JSONObject j = r.json();
            String phone = j.optString("newCellphone");
            if (!s.passwords.get(u.getLong("id")).equals(j.optString("password"))) {
                throw new Fail(400, 2001, "wrong password");
            }
            if (s.accounts.containsKey(phone)) {
                throw new Fail(400, 2031, "phone exists");
            }
            s.checkCode(phone, j.optString("verificationCode"));
            s.accounts.remove(u.getString("account"));
            s.accounts.put(phone, u.getLong("id"));
            touch(u.put("account", phone).put("cellphone", phone));
            return "ok";
        });
        // reports
        s.on("PUT", "/api/rest/v4/report/{type}/{id}", r -> {
            s.add("report", r.json().put("type", r.p[0]).put("targetId", r.id(1)).put("userId", r.me().getLong("id")));
            return "ok";
        });
        // reading portal: the operator's portal from the seed, with the user's last visit time
        s.open("GET", "/rest/read/portal/index", r -> {
            JSONObject p = new JSONObject(s.seed.optJSONObject("portal") == null ? "{}" : s.seed.getJSONObject("portal").toString());
            return p.put("when", s.started).put("lastReviewTime", r.num("lastReviewTime", 0)).put("readPlans", Reading.planProcesses(s, r));
        });
        // the visitor stand-in login of the parent build: noted, nothing to answer
        s.open("POST", "/api/rest/visitor/ad_login", r -> "ok");
        // the old family page's members and invitation by phone
        s.on("GET", "/rest/user/member/v53/{userId}", r -> {
            long me = r.me().getLong("id");
            JSONArray children = new JSONArray(), members = new JSONArray();
            java.util.Set<Long> seen = new java.util.HashSet<>();
            seen.add(me);
            for (JSONObject c : s.childrenOf(me)) {
                long classId = c.optLong("classId");
                String join = s.joins.get(classId + "/" + c.getLong("id"));
                JSONObject cl = s.classes.get(classId);
                children.put(new JSONObject().put("id", c.getLong("id")).put("displayName", c.optString("displayName"))
                        .put("picture", c.optString("picture")).put("gender", c.optInt("gender")).put("classId", classId)
                        .put("schoolId", cl == null ? 0 : cl.optLong("schoolId")).put("inSchool", join != null)
                        .put("status", "apply".equals(join) ? 1 : 0).put("desc", cl == null ? "" : cl.optString("className")));
                for (Long uid : s.families.get(c.getLong("id"))) {
                    JSONObject u = s.users.get(uid);
                    if (seen.add(uid) && u != null) {
                        members.put(new JSONObject().put("id", uid).put("displayName", u.optString("displayName"))
                                .put("picture", u.optString("picture")).put("gender", u.optInt("gender")).put("desc", c.optString("displayName")));
                    }
                }
            }
            return new JSONObject().put("canAddChild", true).put("canAddMember", children.length() > 0)
                    .put("children", children).put("members", members);
        });
        s.on("GET", "/rest/user/family/invite/{phone}", r -> {
            List<JSONObject> children = s.childrenOf(r.me().getLong("id"));
            for (JSONObject c : children) {
                Areas.inviteFamily(s, r, r.p[0], c.getLong("id"));
            }
            return new JSONObject().put("result", children.isEmpty() ? "normal" : "ok");
        });
    }

    static void touch(JSONObject o) throws Exception {
        o.put("updateTime", System.currentTimeMillis());
    }

    static long firstChild(StandInServer s, Req r) throws Exception {
        for (JSONObject c : s.childrenOf(r.me().getLong("id"))) {
            return c.getLong("id");
        }
        throw new Fail(400, 1011, "no child");
    }

    static JSONObject ownChild(StandInServer s, Req r, long id) throws Exception {
        JSONObject c = s.children.get(id);
        if (c == null) {
            throw new Fail(404, 404, "child " + id + " not found");
        }
        if (!s.families.get(id).contains(r.me().getLong("id"))) {
            throw new Fail(403, 403, "not your child");
        }
        return c;
    }

    static Object child(StandInServer s, Req r, long id) throws Exception {
        return ownChild(s, r, id);
    }

    static void fillChild(StandInServer s, Req r, JSONObject c) throws Exception {
        String name = r.part("displayName");
        if (name != null) {
            c.put("displayName", name);
        }
        for (String k : new String[]{"birthday", "gender", "relation"}) {
            if (r.part(k) != null) {
                c.put(k, k.equals("relation") ? r.part(k) : (Object) Long.parseLong(r.part(k).trim()));
            }
        }
        if (r.part("relation") != null && !r.part("relation").trim().isEmpty()) { // the sender's relation, as the member lists read it
            People.setRelation(c, r.uid, r.part("relation"));
        }
        if (r.part("interesting") != null) {
            c.put("interesting", r.part("interesting"));
        }
        String pic = s.keepFile(r, r.parts().get("attachBytes"));
        if (pic != null) {
            c.put("picture", pic);
        }
        touch(c);
    }

    static Object createChild(StandInServer s, Req r) throws Exception {
        long uid = r.me().getLong("id");
        if (r.part("displayName") == null || r.part("displayName").trim().isEmpty()) {
            throw new Fail(400, 1011, "child needs a name");
        }
        long id = s.seq.incrementAndGet();
        JSONObject c = new JSONObject().put("id", id).put("displayName", "").put("picture", "").put("classId", 0)
                .put("schoolId", 0).put("inClass", false).put("creatorId", uid);
        fillChild(s, r, c);
        s.children.put(id, c);
        Set<Long> fam = new HashSet<>();
        fam.add(uid);
        s.families.put(id, fam);
        touch(s.users.get(uid));
        return s.loginResult(uid, r.q.get("sessionKey"));
    }

    static Object updateChild(StandInServer s, Req r) throws Exception {
        JSONObject c = ownChild(s, r, r.id(0));
        fillChild(s, r, c);
        touch(r.me());
        return c;
    }

    static Object deleteChild(StandInServer s, Req r) throws Exception {
        ownChild(s, r, r.id(0));
        s.children.remove(r.id(0));
        s.families.remove(r.id(0));
        touch(r.me());
        return "ok";
    }

    /** Invites a phone into a child's family: an invited account with a password sent by SMS. */
    static Object inviteFamily(StandInServer s, Req r, String phone, long childId) throws Exception {
        JSONObject me = r.me();
        JSONObject child = ownChild(s, r, childId);
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(400, 2030, "bad phone number " + phone);
        }
        Long uid = s.accounts.get(phone);
        if (uid == null) {
            String pwd = String.format("%06d", s.random.nextInt(1000000));
            uid = s.addUser(phone, pwd, StandInServer.PARENT, "", 0);
            s.sms.put(phone, pwd);
            s.invites.put(uid, new JSONObject().put("inviterId", me.getLong("id")).put("userType", StandInServer.PARENT)
                    .put("inviteMessage", me.optString("displayName") + " / " + child.optString("displayName"))
                    .put("userPicture", me.optString("picture")).put("childName", child.optString("displayName")));
        }
        s.families.get(childId).add(uid);
        touch(s.users.get(uid));
        return "ok";
    }

    /** An invited user sets name, password and photo; then logs in normally. */
    static Object completeInvite(StandInServer s, Req r, String part) throws Exception {
        JSONObject j = new JSONObject(r.part(part) == null ? "{}" : r.part(part));
        long uid = j.optLong("tempUserId", j.optLong("inviteId"));
        if (!s.invites.containsKey(uid)) {
            throw new Fail(404, 404, "no such invitation");
        }
        StandInServer.checkPassword(j.optString("password"));
        JSONObject u = s.users.get(uid);
        u.put("displayName", j.optString("displayName"));
        String pic = s.keepFile(r, r.parts().get("userPicture"));
        if (pic != null) {
            u.put("picture", pic);
        }
        s.passwords.put(uid, j.getString("password"));
        s.invites.remove(uid);
        touch(u);
        return s.loginResponse(uid);
    }

    /** apply/cancel by a parent for a child; approve/reject/remove by the class's teacher; quit by either. */
    static Object joinClass(StandInServer s, Req r) throws Exception {
        long uid = r.me().getLong("id");
        long classId = r.id(0), childId = r.id(1);
        JSONObject clazz = s.classes.get(classId);
        JSONObject child = s.children.get(childId);
        if (clazz == null || child == null) {
            throw new Fail(404, 404, "class or child not found");
        }
        String action = String.valueOf(r.q.get("action"));
        boolean parent = s.families.get(childId).contains(uid);
        boolean teacher = s.teachers.getOrDefault(classId, new HashSet<Long>()).contains(uid);
        String key = classId + "/" + childId;
        if (action.equals("apply") && parent) {
            s.joins.put(key, "apply");
            child.put("classId", classId).put("schoolId", clazz.optLong("schoolId")).put("className", clazz.optString("className"));
        } else if (action.equals("approve") && teacher && s.joins.containsKey(key)) {
            s.joins.put(key, "approved");
            child.put("inClass", true);
        } else if ((action.equals("reject") || action.equals("remove")) && teacher
                || (action.equals("cancel") || action.equals("quit")) && parent) {
            s.joins.remove(key);
            child.put("classId", 0).put("inClass", false);
        } else {
            throw new Fail(403, 403, action + " not allowed");
        }
        touch(child);
        for (Long u : s.families.get(childId)) {
            touch(s.users.get(u));
        }
        return "ok";
    }

}
