// Part of the stand-in server (see StandInServer): the shell's operator side. Publishing a build is
// the operator's act, so it has a test-only path: the body is the package, the query its revision;
// /api/rest/version then offers it and /files/{id} serves it. Nothing in the app reaches this path.
package server;

import org.json.JSONObject;

final class CoreJobs {
    private CoreJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        s.open("POST", "/test/version", r -> {
            long id = s.seq.incrementAndGet();
            s.files.put(id, r.body);
            JSONObject v = new JSONObject().put("revision", r.num("revision", 0)).put("minSupport", r.num("minSupport", 0))
                    .put("version", String.valueOf(r.q.get("version"))).put("releaseNote", String.valueOf(r.q.get("note")))
                    .put("relativePath", "/files/" + id);
            s.seed.put("version", v);
            return v;
        });
    }
}
