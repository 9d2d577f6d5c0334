// Part of the stand-in server (see StandInServer): a class's members and chat members, teachers
// inviting parents by phone (an invited account with a password sent by SMS), the recommendation
// bonus, message privacy, areas and favourites lists; answered from what the app stored and from
// seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class Members {
    private Members() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("GET", "/api/rest/v1/relation/class/{class}/members", r -> {
            member(s, r, r.id(0));
            return children(s, r.id(0), "approved");
        });
        // a class's teachers, and the principal of its school, who opens it from the school's class list
        s.on("GET", "/api/rest/v1/relation/class/{class}/members/teacher", r -> {
            JSONObject u = r.me(), clazz = s.classes.get(r.id(0));
            if (clazz == null || !u.optBoolean("schoolMaster") || u.optLong("schoolId") != clazz.optLong("schoolId")) {
                Squares.teach(s, r, r.id(0));
            }
            JSONArray invitees = new JSONArray();
            for (JSONObject i : s.list("parentinvite")) {
                if (i.optLong("classId") == r.id(0)) {
                    invitees.put(new JSONObject(i, new String[]{"id", "inviteeUserName", "inviteePhone"}));
                }
            }
            JSONObject c = s.classes.get(r.id(0));
            return new JSONObject().put("childMembers", children(s, r.id(0), "approved")).put("applingMembers", children(s, r.id(0), "apply"))
                    .put("invitees", invitees).put("sharedInviteModel", new JSONObject().put("schoolName", c.optString("schoolName"))
                            .put("desp", c.optString("className")).put("inviteUrl", ""));
        });
        s.on("GET", "/api/rest/v1/relation/chat/members/{class}", r -> {
            member(s, r, r.id(0));
            JSONArray a = new JSONArray();
            for (Long uid : s.classMembers(r.id(0))) {
                a.put(chatUser(s.users.get(uid)));
            }
            return new JSONObject().put("members", a);
        });
        s.on("GET", "/api/rest/v1/relation/chat/teachers", r -> {
            long school = Squares.schoolOf(s, r.me());
            JSONArray a = new JSONArray();
            for (JSONObject u : s.users.values()) {
                if (u.optInt("userType") == StandInServer.TEACHER && u.optLong("schoolId") == school && school > 0) {
                    a.put(chatUser(u));
                }
            }
            return new JSONObject().put("members", a);
        });
        // a class's teacher invites parents
        s.on("GET", "/api/rest/v4/teacher/invite/parent/{class}/list", r -> {
            Squares.teach(s, r, r.id(0));
            JSONArray a = new JSONArray();
            for (JSONObject i : s.list("parentinvite")) {
                if (i.optLong("classId") == r.id(0)) {
                    a.put(new JSONObject(i, new String[]{"id", "inviteeUserName", "inviteePhone"}));
                }
            }
            return a;
        });
        s.on("POST", "/api/rest/v4/teacher/invite/parent/{class}", r -> {
            Squares.teach(s, r, r.id(0));
            JSONObject me = r.me();
            JSONArray a = r.array();
            for (int i = 0; i < a.length(); i++) {
                if (!a.getJSONObject(i).optString("inviteePhone").matches("1\\d{10}")) {
                    throw new Fail(400, 2030, "bad phone number " + a.getJSONObject(i).optString("inviteePhone"));
                }
            }
            for (int i = 0; i < a.length(); i++) {
                String phone = a.getJSONObject(i).getString("inviteePhone"), name = a.getJSONObject(i).optString("inviteeUserName");
                Long uid = s.accounts.get(phone);
                if (uid == null) {
                    uid = s.addUser(phone, password(s, phone), StandInServer.PARENT, name, 0);
                    s.invites.put(uid, new JSONObject().put("inviterId", me.getLong("id")).put("userType", StandInServer.PARENT)
                            .put("inviteMessage", me.optString("displayName") + " / " + s.classes.get(r.id(0)).optString("className"))
                            .put("userPicture", me.optString("picture")));
                }
                s.add("parentinvite", new JSONObject().put("classId", r.id(0)).put("inviteeUserName", name).put("inviteePhone", phone)
                        .put("userId", uid).put("senderId", r.uid));
            }
            return "ok";
        });
        s.on("POST", "/api/rest/v4/teacher/invite/parent/{id}/resend", r -> {
            JSONObject i = s.find("parentinvite", r.id(0));
            Squares.teach(s, r, i.optLong("classId"));
            if (s.invites.containsKey(i.optLong("userId"))) {
                s.passwords.put(i.optLong("userId"), password(s, i.getString("inviteePhone")));
            }
            return "ok";
        });
        s.on("DELETE", "/api/rest/v4/teacher/invite/parent/{id}/cancel", r -> {
            JSONObject i = s.find("parentinvite", r.id(0));
            Squares.teach(s, r, i.optLong("classId"));
            s.list("parentinvite").remove(i);
            return "ok";
        });
        // the user's recommendation bonus: a recommend code, recommended users and a bank card to be paid to
        s.on("GET", "/api/rest/v3/user/bonus/profile", r -> {
            JSONObject u = r.me(), a = s.seed.optJSONObject("bonus") == null ? new JSONObject() : s.seed.getJSONObject("bonus");
            return new JSONObject().put("recommendTitle", a.optString("title")).put("recommendContent", a.optString("content"))
                    .put("recommendUrl", a.optString("url"))
                    .put("recommendCount", Me.recommended(s, u).size())
                    .put("successRecommendCount", Me.recommended(s, u).stream().filter(b -> b.optString("status").equals("CHECK_SUCCESS")).count())
                    .put("stockBonus", u.optLong("bonus"))
                    .put("userInfo", bonusInfo(u));
        });
        s.on("DELETE", "/api/rest/v3/user/bonus/userinfo", r -> {
            JSONObject u = r.me();
            for (String k : new String[]{"bankName", "bankCard", "reallyName"}) {
                u.remove(k);
            }
            Areas.touch(u);
            return bonusInfo(u);
        });
        // message privacy: who may send the user direct messages (the operator's choices)
        s.on("GET", "/rest/message/privacy/v50", r -> {
            JSONArray all = s.seeded("privacies");
            long current = r.me().optLong("privacy", all.length() > 0 ? all.getJSONObject(0).optLong("id") : 0);
            JSONObject cur = null;
            for (int i = 0; i < all.length(); i++) {
                cur = all.getJSONObject(i).optLong("id") == current ? all.getJSONObject(i) : cur;
            }
            return new JSONObject().put("current", cur).put("privacies", all);
        });
        s.on("POST", "/rest/message/privacy/save/v50", r -> {
            JSONObject j = r.json();
            s.seededById("privacies", j.optLong("p2pFrom"));
            Areas.touch(r.me().put("privacy", j.optLong("p2pFrom")));
            return "ok";
        });
        // areas: the operator's list; city and district by their parent's code
        s.open("GET", "/rest/system/area/province/v42", r -> areas(s, ""));
        s.open("GET", "/rest/system/area/city/v42", r -> areas(s, String.valueOf(r.q.get("code"))));
        s.open("GET", "/rest/system/area/district/v42", r -> areas(s, String.valueOf(r.q.get("code"))));
        // the user's favourites of shows and topics
        s.on("GET", "/rest/ugcengin/favourite/list", r -> {
            long uid = r.me().getLong("id");
            JSONArray a = new JSONArray();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject f : s.list("favourite")) {
                if (f.optLong("userId") == uid) {
                    l.add(0, f);
                }
            }
            for (int i = (int) r.num("offset", 0); i < l.size() && a.length() < 20; i++) {
                JSONObject f = l.get(i);
                a.put(target(s, f.optLong("favouriteId")).put("id", f.getLong("id")).put("favouriteId", f.optLong("favouriteId"))
                        .put("type", f.optInt("favouriteType")).put("createTime", f.getLong("createTime")));
            }
            return a;
        });
    }

    /** What a favourite points at: a reading unit, a topic post or a show. */
    static JSONObject target(StandInServer s, long id) throws Exception {
        try {
            JSONObject u = Reading.unit(s, id);
            return new JSONObject().put("title", u.optString("title")).put("content", u.optString("desp"))
                    .put("picture", u.optString("cover")).put("route", u.optString("route"));
        } catch (Fail f) {
            for (String kind : new String[]{"topic", "show"}) {
                for (JSONObject o : s.list(kind)) {
                    if (o.getLong("id") == id) {
                        JSONObject u = s.users.get(o.optLong("senderId", o.optLong("recorderId")));
                        return new JSONObject().put("title", o.optString("title")).put("content", o.optString("content"))
                                .put("route", (kind.equals("topic") ? "wawa://topicpost/" : "wawa://babyshow/") + id)
                                .put("favouriteUserName", u == null ? "" : u.optString("displayName"))
                                .put("favouriteUserPicture", u == null ? "" : u.optString("picture"));
                    }
                }
            }
            throw f;
        }
    }

    static JSONObject bonusInfo(JSONObject u) throws Exception {
        return new JSONObject(u, new String[]{"bankName", "bankCard", "reallyName"}).put("userId", u.getLong("id"))
                .put("bonus", u.optInt("bonus")).put("recommendCode", Long.toString(u.getLong("id"), 36).toUpperCase());
    }

    static void member(StandInServer s, Req r, long classId) throws Exception {
        if (!s.classMembers(classId).contains(r.me().getLong("id"))) {
            throw new Fail(403, 403, "not in class " + classId);
        }
    }

    static String password(StandInServer s, String phone) throws Exception {
        String pwd = String.format("%06d", s.random.nextInt(1000000));
        s.sms.put(phone, pwd);
        return pwd;
    }

    static JSONObject chatUser(JSONObject u) throws Exception {
        return new JSONObject().put("userId", u.getLong("id")).put("userType", u.optInt("userType")).put("userPicture", u.optString("picture"))
                .put("userName", u.optString("displayName")).put("userPhone", u.optString("cellphone"));
    }

    /** A class's children in a join state, with their father and mother. */
    static JSONArray children(StandInServer s, long classId, String state) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject c : s.children.values()) {
            if (c.optLong("classId") == classId && state.equals(s.joins.get(classId + "/" + c.getLong("id")))) {
                JSONObject m = new JSONObject().put("id", c.getLong("id")).put("displayName", c.optString("displayName"))
                        .put("picture", c.optString("picture")).put("birthday", c.optLong("birthday")).put("pictures", new JSONArray());
                JSONObject rel = c.optJSONObject("relations");
                Set<Long> fam = s.families.getOrDefault(c.getLong("id"), new HashSet<Long>());
                for (Long uid : fam) {
                    String role = rel == null ? "" : rel.optString(String.valueOf(uid));
                    JSONObject u = s.users.get(uid);
                    JSONObject su = new JSONObject().put("id", uid).put("userName", u.optString("displayName"))
                            .put("userPicture", u.optString("picture")).put("userPhone", u.optString("cellphone")).put("userType", u.optInt("userType"));
                    if (role.equals("FATHER") || role.equals("MOTHER")) {
                        m.put(role.toLowerCase(), su);
                    }
                }
                a.put(m);
            }
        }
        return a;
    }

    static JSONArray areas(StandInServer s, String parent) throws Exception {
        JSONArray a = new JSONArray(), all = s.seeded("areas");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("parentCode").equals(parent)) {
                a.put(new JSONObject(all.getJSONObject(i), new String[]{"code", "name", "parent"}));
            }
        }
        return a;
    }
}
