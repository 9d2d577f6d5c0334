// Part of the stand-in server (see StandInServer): the paths of the older baby show screens
// (searching others' shows, show ranking and topic channels), answered from the shows the app stored.
package server;

final class BabyshowLegacyJobs {
    private BabyshowLegacyJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("POST", "/rest/search/wwshow/other", r -> Search.shows(s, r, r.text().trim(), (int) r.num("offset", 0), false));
    }
}
