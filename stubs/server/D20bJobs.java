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
}
