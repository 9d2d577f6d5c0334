// Part of the stand-in server (see StandInServer): paths the older launch classes of the
// child-teacher screens call, answered from the same state as the built screens' paths.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class Misc2Jobs {
    private Misc2Jobs() {
    }

    static void routes(StandInServer s) {
        // the search screen's training search: trainings whose name holds the keyword, 10 from offset, as list rows
        s.on("GET", "/api/rest/v1/teacher/search/train", r -> {
            r.me();
            String key = r.arg("keyword") == null ? "" : r.arg("keyword").trim();
            JSONArray all = s.seeded("trains"), a = new JSONArray();
            long skip = r.num("offset", 0);
            for (int i = 0; i < all.length() && a.length() < 10; i++) {
                JSONObject t = all.getJSONObject(i);
                if (!key.isEmpty() && t.optString("trainName").contains(key) && skip-- <= 0) {
                    a.put(new JSONObject(t, new String[]{"id", "city", "trainDate"}).put("channelName", t.optString("commpany"))
                            .put("presentPrice", t.optString("priceDesp")).put("cover", t.optString("cover")));
                }
            }
            return a;
        });
    }
}
