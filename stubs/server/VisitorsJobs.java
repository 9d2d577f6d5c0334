// Part of the stand-in server (see StandInServer): the history of one kind of the user's messages,
// answered from the messages the server holds.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class VisitorsJobs {
    private VisitorsJobs() {
    }

    static void routes(StandInServer s) throws Exception {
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
    }
}
