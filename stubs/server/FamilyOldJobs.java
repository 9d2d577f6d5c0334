// Part of the stand-in server (see StandInServer): the older favourites list's delete path, answered
// from the same favourites as the built one's.
package server;

import server.StandInServer.Fail;

final class FamilyOldJobs {
    private FamilyOldJobs() {
    }

    static void routes(StandInServer s) {
        s.on("DELETE", "/rest/ugcengin/favourite/delete/{id}/{type}", r -> {
            if (!Reading.dropFavourite(s, r.me().getLong("id"), r.id(0), (int) r.id(1))) {
                throw new Fail(404, 404, "not a favourite");
            }
            return "ok";
        });
    }
}
