// Part of the stand-in server (see StandInServer): paths the older launch classes of the Me,
// child-teacher and reading screens call, answered from the same state as the built screens' paths.
package server;

final class MiscJobs {
    private MiscJobs() {
    }

    static void routes(StandInServer s) {
        // the report screen's launch class asks for the complaint content types under their v42 path
        s.on("GET", "/rest/system/complain/contenttypes/v42", r -> s.seeded("complainTypes"));
    }
}
