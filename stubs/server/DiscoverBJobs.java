// Part of the stand-in server (see StandInServer): the child VIP check of the child VIP pages;
// answered from the orders the app stored, so only a paid order makes a VIP.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class DiscoverBJobs {
    private DiscoverBJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("GET", "/api/rest/reading/ebook/vipcheck/v44/{child}", r -> {
            JSONObject c = s.children.get(r.id(0)), out = new JSONObject().put("vip", new JSONArray()).put("canShare", false);
            if (c != null && s.families.get(r.id(0)).contains(r.me().getLong("id")) && Books.vip(s, r.id(0))) {
                out.put("child", new JSONObject().put("childId", r.id(0)).put("name", c.optString("displayName")).put("picture", c.optString("picture")));
            }
            return out;
        });
    }
}
