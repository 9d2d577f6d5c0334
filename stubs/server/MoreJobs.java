// Part of the stand-in server (see StandInServer): paths the jobs' screens call that no area file
// answered (found by comparing the app's requests with the routes), answered from stored state.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class MoreJobs {
    private MoreJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        // G7 who read a notice, G7/G10 a replaced picture, G8 album edits and video albums
        s.on("GET", "/rest/classsquare/notice/visitor/{id}", r -> {
            JSONObject n = s.find("notice", r.id(0));
            if (!s.classMembers(n.optLong("classId")).contains(r.me().getLong("id"))) {
                throw new Fail(403, 403, "not in class");
            }
            List<JSONObject> l = new ArrayList<>();
            JSONArray v = n.getJSONArray("visitors");
            for (int i = 0; i < v.length(); i++) {
                JSONObject u = s.users.get(v.getLong(i));
                l.add(new JSONObject().put("userId", u.getLong("id")).put("userName", u.optString("displayName"))
                        .put("pictrue", u.optString("picture")));
            }
            return Squares.offsetPage(r, l, "userId", "userName", "pictrue");
        });
        s.on("POST", "/rest/classsquare/notice/attach/update/{id}", r -> replaceAttach(s, r, "notice"));
        s.on("POST", "/rest/classsquare/weeklytask/picture/update/{id}", r -> replaceAttach(s, r, "weeklytask"));
        s.on("POST", "/rest/classsquare/album/picture/upload/{id}", r -> Squares.attach(s, r, Squares.own(s, r, "album", r.id(0))));
        s.on("PUT", "/rest/classsquare/album/edit/{id}", r -> {
            JSONObject a = Squares.own(s, r, "album", r.id(0));
            a.put("content", r.json().optString("content", a.optString("content")));
            Squares.dropAttachs(a, String.valueOf(r.q.get("momentPictureIds")));
            Areas.touch(a);
            return "ok";
        });
        // a video album's text edit: the edit screen sends classId 0 (its launcher gives none); the album keeps its class
        s.on("POST", "/rest/classsquare/album/editwithattach/v50", r -> {
            JSONObject j = r.json();
            Areas.touch(Squares.own(s, r, "album", j.optLong("id")).put("content", j.optString("content")));
            return "ok";
        });
        // D7/M12 users by name (the keyword is the body), 20 from offset
        s.on("POST", "/rest/search/user", r -> {
            String key = r.text().trim();
            r.me();
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject u : s.users.values()) {
                if (!key.isEmpty() && u.optString("displayName").contains(key)) {
                    l.add(new JSONObject().put("id", u.getLong("id")).put("name", u.optString("displayName")).put("picture", u.optString("picture")));
                }
            }
            return Squares.offsetPage(r, l, "id", "name", "picture");
        });
    }

    /** Updates one attachment (by its id) of an item the user sent: its description and place, and its file when one is sent. */
    static String replaceAttach(StandInServer s, Req r, String kind) throws Exception {
        for (JSONObject o : s.list(kind)) {
            JSONArray a = o.optJSONArray("attachs");
            for (int i = 0; a != null && i < a.length(); i++) {
                if (a.getJSONObject(i).getLong("id") == r.id(0)) {
                    Squares.own(s, r, kind, o.getLong("id"));
                    String url = s.keepFile(r, r.parts().get("attachBytes"));
                    JSONObject at = a.getJSONObject(i).put("addr", url == null ? a.getJSONObject(i).optString("addr") : url);
                    for (String k : new String[]{"desp", "index", "type"}) {
                        if (r.part(k) != null) {
                            at.put(k, k.equals("desp") ? r.part(k) : (Object) Integer.parseInt(r.part(k).trim()));
                        }
                    }
                    Areas.touch(o);
                    return at.getString("addr");
                }
            }
        }
        throw new Fail(404, 404, "attachment not found");
    }
}
