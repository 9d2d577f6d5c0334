// Stand-in for the app's API server (part): chat groups and their members, do-not-disturb,
// quitting a group, user cards and share reports (jobs G1-G6), and the user's messages (their sync, lists,
// deleting and answering one). A class group (type 8) is a class's members; the teacher group (type 9),
// addressed by the school's id, is the school's teachers.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandInServer.Fail;
import server.StandInServer.Req;

class Messages {
    static final int PAGE = 20;

    static void routes(StandInServer s) throws Exception {
        // the chat sync also hands over the message centre's chat entries
        s.on("GET", "/rest/message/menu/sync/chatmsg/{t}", r -> {
            long me = r.me().getLong("id");
            List<JSONObject> chat = s.chatFor(me);
            JSONObject out = (JSONObject) s.msgSync(chat, r.id(0), "chatMsgs");
            // senders in the app's SimpleUserModel shape
            JSONArray msgs = new JSONArray();
            for (int i = 0; i < out.getJSONArray("chatMsgs").length(); i++) {
                JSONObject m = new JSONObject(out.getJSONArray("chatMsgs").getJSONObject(i).toString());
                msgs.put(m.has("sender") ? m.put("sender", sender(m.getJSONObject("sender"))) : m);
            }
            JSONArray senders = out.getJSONArray("senders");
            for (int i = 0; i < senders.length(); i++) {
                sender(senders.getJSONObject(i));
            }
            out.put("chatMsgs", msgs);
            JSONArray menus = new JSONArray();
            for (JSONObject c : s.classesOf(me)) {
                if (!quit(s, me, c.getLong("classId"))) {
                    menus.put(menu(s, me, c.getLong("classId"), 8, c.optString("className"), ""));
                }
            }
            long school = teacherGroup(s, r.me());
            if (school > 0 && !quit(s, me, school)) {
                menus.put(menu(s, me, school, 9, groupName(s, 9, school), ""));
            }
            List<Long> peers = new ArrayList<>();
            for (JSONObject m : chat) {
                JSONObject u = s.users.get(m.optLong("menuId"));
                if (m.optInt("msgType") == 7 && !peers.contains(m.optLong("menuId")) && u != null) {
                    peers.add(m.optLong("menuId"));
                    menus.put(menu(s, me, u.getLong("id"), 7, u.optString("displayName"), u.optString("picture")));
                }
            }
            return out.put("menuItems", menus);
        });
        // a sent message brings its chat entry along when the app asks for it (needMenu)
        StandInServer.H send = r -> {
            JSONObject m = new JSONObject(s.sendChat(r).toString());
            if ("true".equals(r.arg("needMenu"))) {
                long id = m.getLong("menuId");
                int type = m.getInt("msgType");
                JSONObject u = s.users.get(id);
                m.put("menuItem", type == 7 ? menu(s, r.uid, id, 7, u.optString("displayName"), u.optString("picture"))
                        : menu(s, r.uid, id, type, groupName(s, type, id), ""));
            }
            return m;
        };
        s.on("POST", "/rest/message/chat/send/text", send);
        s.on("POST", "/rest/message/chat/send/attach/v63", send);
        // the address book names its groups (contcatName) and their heading
        s.on("GET", "/rest/user/contact/list", r -> {
            JSONObject contacts = People.contacts(s, r, "");
            long school = teacherGroup(s, r.me());
            if (school > 0 && !quit(s, r.uid, school)) {
                contacts.getJSONArray("groups").put(group(s, r, school, 9));
            }
            return named(contacts);
        });
        s.on("GET", "/rest/user/contact/search", r -> named(People.contacts(s, r, String.valueOf(r.q.get("keyword")))));
        s.on("GET", "/rest/user/contact/group/list", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : s.classesOf(r.me().getLong("id"))) {
                if (!quit(s, r.uid, c.getLong("classId"))) {
                    a.put(group(s, r, c.getLong("classId"), 8));
                }
            }
            long school = teacherGroup(s, r.me());
            if (school > 0 && !quit(s, r.uid, school)) {
                a.put(group(s, r, school, 9));
            }
            return a;
        });
        s.on("POST", "/rest/user/contact/group", r -> {
            JSONObject j = r.json();
            return group(s, r, j.optLong("msgGroupId"), j.optInt("msgType"));
        });
        s.on("POST", "/rest/user/contact/group/members/{offset}", r -> {
            JSONObject j = r.json();
            long classId = j.optLong("msgGroupId");
            List<Long> ids = members(s, r, j.optInt("msgType"), classId);
            int from = (int) Math.min(ids.size(), Math.max(0, r.id(0)));
            int to = Math.min(ids.size(), from + PAGE);
            JSONArray a = new JSONArray();
            for (Long id : ids.subList(from, to)) {
                a.put(People.contact(s.users.get(id), true));
            }
            return new JSONObject().put("members", a).put("offset", to).put("hasMore", to < ids.size())
                    .put("total", ids.size()).put("mentionAll", j.optInt("msgType") == 9 ? r.me().optBoolean("schoolMaster")
                            : s.teachers.getOrDefault(classId, Collections.<Long>emptySet()).contains(r.uid));
        });
        s.on("POST", "/rest/user/contact/notdisturb", r -> {
            JSONObject j = r.json();
            long me = r.me().getLong("id");
            setting(s, me, j.optLong("msgGroupId"), j.optInt("msgType")).put("notDisturb", j.optBoolean("value"))
                    .put("updateTime", System.currentTimeMillis());
            return "ok";
        });
        // quitting is kept with the chat's settings
        s.on("POST", "/rest/user/contact/group/quit", r -> {
            JSONObject j = r.json();
            long classId = j.optLong("msgGroupId");
            members(s, r, j.optInt("msgType"), classId);
            setting(s, r.me().getLong("id"), classId, j.optInt("msgType")).put("quit", true);
            return "ok";
        });
        s.on("POST", "/rest/system/share/report/v52", r -> {
            s.add("share", r.json().put("userId", r.me().getLong("id")).put("targetLocation", r.arg("targetLocation")));
            return "ok";
        });
        // the user message sync, with the chat menus its messages belong to: the app lists and counts a
        // message only under a menu it holds
        s.on("GET", "/rest/message/menu/sync/usermsg/{t}",
                r -> withMenus(s, s.msgSync(s.userMsgsFor(r.me().getLong("id")), r.id(0), "userMsgs"), "userMsgs"));
        // up to 20 of the user's messages of one msgType (1-5) updated before offset (0: the newest), newest first
        s.on("GET", "/rest/system/usermessage/list", r -> {
            long type = r.num("type", 0), offset = r.num("offset", 0);
            List<JSONObject> all = s.userMsgsFor(r.me().getLong("id"));
            all.sort((a, b) -> Long.compare(b.optLong("updateTime"), a.optLong("updateTime")));
            JSONArray page = new JSONArray();
            for (JSONObject m : all) {
                if (m.optLong("msgType") == type && (offset == 0 || m.optLong("updateTime") < offset) && page.length() < 20) {
                    page.put(m);
                }
            }
            return page;
        });
        // the older message list's paths: a page of the user's messages, deleting and answering one
        // up to 20 of the user's messages older than the given id (0: the newest), newest first
        s.on("GET", "/api/rest/v4/user/message/list/{id}", r -> {
            List<JSONObject> all = s.userMsgsFor(r.me().getLong("id"));
            all.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
            JSONArray page = new JSONArray();
            for (JSONObject m : all) {
                if ((r.id(0) == 0 || m.optLong("id") < r.id(0)) && page.length() < 20) {
                    page.put(m);
                }
            }
            return page;
        });
        s.on("DELETE", "/api/rest/v4/user/message/delete/{id}", r -> {
            s.list("usermsg").remove(mine(s, r, r.id(0)));
            return "ok";
        });
        s.on("POST", "/api/rest/v4/user/message/reply", r -> {
            JSONObject j = r.json(), m = mine(s, r, j.optLong("messageId"));
            if (j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "empty reply");
            }
            Areas.touch(m.put("replyStatus", 1));
            s.add("usermsgReply", new JSONObject().put("messageId", m.getLong("id")).put("senderId", r.uid)
                    .put("receiverId", m.optLong("senderId")).put("content", j.getString("content")));
            return "ok";
        });
        // M12 replying to a message: the message is marked replied and the reply kept for its sender
        s.on("POST", "/rest/ugcengin/usermessage/reply/v54", r -> {
            JSONObject j = r.json(), m = s.find("usermsg", j.optLong("messageId"));
            if (m.optLong("receiverId") != r.me().getLong("id") || j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "no such message or empty reply");
            }
            Areas.touch(m.put("replyStatus", 1));
            s.add("usermsgReply", new JSONObject().put("messageId", m.getLong("id")).put("senderId", r.uid)
                    .put("receiverId", m.optLong("senderId")).put("content", j.getString("content")));
            return "ok";
        });
    }

    static JSONObject sender(JSONObject u) throws Exception {
        return u.put("userId", u.optLong("id")).put("userName", u.optString("displayName")).put("userPicture", u.optString("picture"));
    }

    static JSONObject named(JSONObject contacts) throws Exception {
        JSONArray groups = contacts.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            groups.getJSONObject(i).put("contcatName", groups.getJSONObject(i).optString("groupName"));
        }
        return contacts.put("groupsTitle", "Groups");
    }

    static JSONObject menu(StandInServer s, long me, long id, int type, String name, String icon) throws Exception {
        return new JSONObject().put("id", id).put("type", type).put("name", name).put("icon", icon)
                .put("switchType", setting(s, me, id, type).optBoolean("notDisturb") ? 1 : 0);
    }

    /** The user's own setting row for one chat (do-not-disturb, quit). */
    static JSONObject setting(StandInServer s, long uid, long groupId, int type) throws Exception {
        for (JSONObject o : s.list("chatSetting")) {
            if (o.optLong("userId") == uid && o.optLong("groupId") == groupId && o.optInt("type") == type) {
                return o;
            }
        }
        return s.add("chatSetting", new JSONObject().put("userId", uid).put("groupId", groupId).put("type", type));
    }

    static boolean quit(StandInServer s, long uid, long groupId) throws Exception {
        for (JSONObject o : s.list("chatSetting")) {
            if (o.optLong("userId") == uid && o.optLong("groupId") == groupId && o.optBoolean("quit")) {
                return true;
            }
        }
        return false;
    }

    /** A group chat's member ids: the school's teachers for a teacher group (9), else the class's members. */
    static Set<Long> chatMembers(StandInServer s, int type, long id) throws Exception {
        if (type != 9) {
            return s.classMembers(id);
        }
        Set<Long> ids = new HashSet<>();
        for (JSONObject u : School.teachers(s, id)) {
            ids.add(u.getLong("id"));
        }
        return ids;
    }

    /** The school whose teacher group the user is in (a teacher of a school), else 0. */
    static long teacherGroup(StandInServer s, JSONObject u) {
        long school = u.optLong("schoolId");
        return u.optInt("userType") == StandInServer.TEACHER && s.schools.containsKey(school) ? school : 0;
    }

    static String groupName(StandInServer s, int type, long id) {
        return type == 9 ? s.schools.get(id).optString("name") + " teachers" : s.classes.get(id).optString("className");
    }

    /** A group chat's members by id; only a member may see them. */
    static List<Long> members(StandInServer s, Req r, int type, long classId) throws Exception {
        List<Long> ids = new ArrayList<>(chatMembers(s, type, classId));
        if (!ids.contains(r.me().getLong("id"))) {
            throw new Fail(403, 403, "not a member of group " + classId);
        }
        Collections.sort(ids);
        return ids;
    }

    static JSONObject group(StandInServer s, Req r, long classId, int type) throws Exception {
        if (type == 9 ? !s.schools.containsKey(classId) : !s.classes.containsKey(classId)) {
            throw new Fail(404, 404, "no such group " + classId);
        }
        List<Long> ids = members(s, r, type, classId);
        JSONArray a = new JSONArray();
        for (Long id : ids.subList(0, Math.min(ids.size(), PAGE))) {
            a.put(People.contact(s.users.get(id), true));
        }
        return new JSONObject().put("groupId", classId).put("groupName", groupName(s, type, classId)).put("groupPicture", "")
                .put("type", type).put("open", true).put("status", 1)
                .put("notDisturb", setting(s, r.uid, classId, type).optBoolean("notDisturb"))
                .put("member", new JSONObject().put("total", ids.size()).put("hasMore", ids.size() > PAGE).put("members", a));
    }

    /** One menu item a chat (type and menu id), named and previewed from its newest message. */
    static Object withMenus(StandInServer s, Object answer, String field) throws Exception {
        JSONObject o = (JSONObject) answer;
        JSONArray msgs = o.getJSONArray(field);
        Map<String, JSONObject> menus = new LinkedHashMap<>();
        for (int i = 0; i < msgs.length(); i++) {
            JSONObject m = msgs.getJSONObject(i);
            int type = m.optInt("msgType");
            long menu = m.optLong("menuId");
            JSONObject c = s.classes.get(menu), u = s.users.get(menu);
            String name = type == 8 && c != null ? c.optString("className") : type == 9 ? "teachers"
                    : u != null ? u.optString("displayName") : m.optString("senderName");
            menus.put(type + "_" + menu, new JSONObject().put("id", menu).put("type", type).put("name", name)
                    .put("icon", u != null && type == 7 ? u.optString("picture") : "").put("switchType", 0)
                    .put("content", m.optString("content")).put("lastMessageId", m.optLong("id"))
                    .put("notificationCount", 0).put("updateTime", m.optLong("updateTime")));
        }
        return o.put("menuItems", new JSONArray(menus.values()));
    }

    /** One of the signed-in user's messages; 404 for another's. */
    static JSONObject mine(StandInServer s, Req r, long id) throws Exception {
        JSONObject m = s.find("usermsg", id);
        if (m.optLong("receiverId") != r.me().getLong("id")) {
            throw new Fail(404, 404, "usermsg " + id + " not found");
        }
        return m;
    }
}
