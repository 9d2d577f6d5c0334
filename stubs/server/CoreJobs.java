// Part of the stand-in server (see StandInServer): the shell's operator side. Publishing a build is
// the operator's act, so it has a test-only path: the body is the package, the query its revision;
// /api/rest/version then offers it and /files/{id} serves it. Nothing in the app reaches this path.
// The message syncs are answered here, ahead of the plain ones, with the chat menus their messages
// belong to: the app lists and counts a message only under a menu it holds. The class menu sync is
// answered in the app's ClassMomentMenu shape (momentType, updateTime).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class CoreJobs {
    private CoreJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        s.open("POST", "/test/version", r -> {
            long id = s.seq.incrementAndGet();
            s.files.put(id, r.body);
            JSONObject v = new JSONObject().put("revision", r.num("revision", 0)).put("minSupport", r.num("minSupport", 0))
                    .put("version", String.valueOf(r.q.get("version"))).put("releaseNote", String.valueOf(r.q.get("note")))
                    .put("relativePath", "/files/" + id);
            s.seed.put("version", v);
            return v;
        });
        s.on("GET", "/rest/message/menu/sync/usermsg/{t}",
                r -> withMenus(s, s.msgSync(s.userMsgsFor(r.me().getLong("id")), r.id(0), "userMsgs"), "userMsgs"));
        s.on("GET", "/api/rest/v1/classgroup/menu/{school}/{class}/profile", r -> {
            JSONObject o = (JSONObject) s.classMenu(r);
            JSONArray menus = o.getJSONArray("menuList");
            for (int i = 0; i < menus.length(); i++) {
                JSONObject m = menus.getJSONObject(i);
                m.put("momentType", m.remove("menuType")).put("updateTime", m.remove("time"));
            }
            return o;
        });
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
}
