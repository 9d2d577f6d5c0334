// Part of the stand-in server (see StandInServer): the school's management, micro-site, enrolment,
// graduation, children's check-in, setup phases, attendance review and week summaries; answered
// from what the app stored and from seed.json.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class SchoolJobs {
    private SchoolJobs() {
    }

    static void routes(StandInServer s) throws Exception {
    }
}
