// Part of the stand-in server (see StandInServer): requests of the older family and class-group
// screens, answered with the same state as the newer ones.
package server;

import org.json.JSONObject;

final class ClassgroupJobs {
    private ClassgroupJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        // a school's card for the visit form, and the reservations it sends
        s.on("GET", "/api/rest/v3/school/{school}/profile", r -> {
            JSONObject school = s.schools.get(r.id(0));
            if (school == null) {
                throw new StandInServer.Fail(404, 404, "school " + r.id(0) + " not found");
            }
            return new JSONObject().put("id", school.getLong("id")).put("fullName", school.optString("name"))
                    .put("address", school.optString("address"));
        });
        s.on("POST", "/rest/school/reserve", r -> s.add("reserve", r.json().put("userId", r.me().getLong("id"))));
    }
}
