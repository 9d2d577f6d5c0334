// Part of the stand-in server (see StandInServer): the older family screens' requests, answered with
// the same state as the newer ones.
package server;

import org.json.JSONObject;

final class FamilyJobs {
    private FamilyJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        // the invite screen asks with GET and reads {"result": ...}
        s.on("GET", "/rest/user/family/invite/{phone}", r ->
                new JSONObject().put("result", Areas.inviteFamily(s, r, r.p[0], Areas.firstChild(s, r))));
    }
}
