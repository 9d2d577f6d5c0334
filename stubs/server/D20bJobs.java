// Part of the stand-in server (see StandInServer): the older message list's paths (a page of the
// user's messages, deleting and answering one) and a child's reading membership; answered from
// what the app stored.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class D20bJobs {
    private D20bJobs() {
    }

    static void routes(StandInServer s) throws Exception {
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
        s.on("GET", "/api/rest/reading/book/child/detail/v42", r -> {
            for (JSONObject c : s.childrenOf(r.me().getLong("id"))) {
                if (c.getLong("id") == r.num("childId", 0)) {
                    return new JSONObject().put("childId", c.getLong("id")).put("name", c.optString("displayName")).put("picture", c.optString("picture"))
                            .put("firstDesp", Books.vip(s, c.getLong("id")) ? "book member" : "no book membership");
                }
            }
            throw new Fail(404, 404, "no such child");
        });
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
