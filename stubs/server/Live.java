// Part of the stand-in server (see StandInServer): live classes a teacher books for a class (or the
// master for the school), starts, pauses and closes; viewers watch while they have paid viewing
// time. Stream addresses name this server's host; the streaming itself is the push/play stand-ins'.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class Live {
    private Live() {
    }

    static void routes(StandInServer s) throws Exception {
        s.on("POST", "/rest/live/cast/reserve/school/v51", r -> reserve(s, r, 0));
        s.on("POST", "/rest/live/cast/reserve/class/v51/{class}", r -> reserve(s, r, r.id(0)));
        s.on("GET", "/rest/live/cast/reserve/list/v50", r -> {
            long uid = r.me().getLong("id");
            JSONArray a = new JSONArray();
            for (JSONObject l : s.list("live")) {
                if (!"closed".equals(l.optString("state")) && visible(s, l, uid)) {
                    a.put(dto(l, uid));
                }
            }
            return new JSONObject().put("liveCasts", a).put("knowUrl", "").put("protocolUrl", "");
        });
        s.on("GET", "/rest/live/cast/detail/v50/{id}", r -> {
            JSONObject l = find(s, r);
            JSONObject u = s.users.get(l.optLong("userId"));
            return dto(l, r.uid).put("userPicture", u.optString("picture")).put("desp", u.optString("displayName"))
                    .put("showCancelBtn", l.optLong("userId") == r.uid && "reserved".equals(l.optString("state")));
        });
        s.on("POST", "/rest/live/cast/cancel/v50/{id}", r -> {
            JSONObject l = anchor(s, r);
            if (!"reserved".equals(l.optString("state"))) {
                throw new Fail(400, 1011, "already started");
            }
            s.list("live").remove(l);
            return "ok";
        });
        s.on("POST", "/rest/live/cast/start/v51/{id}", r -> {
            JSONObject l = anchor(s, r);
            if ("closed".equals(l.optString("state"))) {
                throw new Fail(400, 1011, "closed");
            }
            Areas.touch(l.put("state", "live"));
            return new JSONObject().put("anchor", anchorDto(s, l)).put("classId", l.optLong("classId")).put("pushUrl", stream(r, l, "rtmp"));
        });
        s.on("POST", "/rest/live/cast/pause/v50/{id}", r -> {
            Areas.touch(anchor(s, r).put("state", "paused"));
            return "ok";
        });
        s.on("POST", "/rest/live/cast/close/v50/{id}", r -> {
            JSONObject l = anchor(s, r);
            Areas.touch(l.put("state", "closed"));
            int gifts = 0;
            for (JSONObject o : s.list("order")) {
                gifts += o.optLong("liveCastId") == l.getLong("id") && o.optBoolean("paid") ? o.optInt("count") : 0;
            }
            return new JSONObject().put("viewersSum", l.optJSONArray("viewers") == null ? 0 : l.getJSONArray("viewers").length())
                    .put("giftCount", gifts).put("income", 0);
        });
        s.on("POST", "/rest/live/cast/silent/v50/{id}", r -> {
            JSONObject l = anchor(s, r);
            Areas.touch(l.put("silent", !l.optBoolean("silent")));
            return new JSONObject().put("liveCastId", l.getLong("id")).put("silent", l.getBoolean("silent"));
        });
        s.on("GET", "/rest/live/cast/watch/v50/{id}", r -> {
            JSONObject l = find(s, r);
            if (!"live".equals(l.optString("state"))) {
                throw new Fail(400, 1011, "not live");
            }
            boolean pay = l.optLong("userId") != r.uid && !Reading.account(s, r).getBoolean("canWatched");
            JSONArray viewers = l.optJSONArray("viewers") == null ? new JSONArray() : l.getJSONArray("viewers");
            boolean seen = false;
            for (int i = 0; i < viewers.length(); i++) {
                seen |= viewers.getLong(i) == r.uid;
            }
            if (!pay && !seen) {
                l.put("viewers", viewers.put(r.uid));
            }
            JSONObject w = new JSONObject().put("liveCastId", l.getLong("id")).put("needToPay", pay).put("anchor", anchorDto(s, l))
                    .put("sendGift", !pay);
            return pay ? w : w.put("rtmp", stream(r, l, "rtmp")).put("flv", stream(r, l, "http")).put("hls", stream(r, l, "http") + ".m3u8");
        });
        s.on("POST", "/rest/live/cast/like/v50/{id}", r -> {
            JSONObject l = find(s, r);
            Areas.touch(l.put("likes", l.optInt("likes") + (int) Math.max(1, r.num("count", 1))));
            return "ok";
        });
        s.on("POST", "/rest/live/cast/leave/v50/{id}", r -> {
            find(s, r);
            return "ok";
        });
    }

    static Object reserve(StandInServer s, Req r, long classId) throws Exception {
        Squares.teach(s, r, classId);
        JSONObject j = r.json();
        if (j.optString("title").trim().isEmpty() || j.optLong("fromTime") <= 0) {
            throw new Fail(400, 1011, "title and time needed");
        }
        return String.valueOf(s.add("live", new JSONObject().put("classId", classId).put("schoolId", Squares.schoolOf(s, r.me()))
                .put("title", j.getString("title")).put("fromTime", j.getLong("fromTime")).put("userId", r.uid)
                .put("senderId", r.uid).put("state", "reserved")).getLong("id"));
    }

    /** School-wide casts for the school's members, class casts for the class's members. */
    static boolean visible(StandInServer s, JSONObject l, long uid) throws Exception {
        if (l.optLong("classId") > 0) {
            return s.classMembers(l.optLong("classId")).contains(uid);
        }
        for (JSONObject c : s.classes.values()) {
            if (c.optLong("schoolId") == l.optLong("schoolId") && s.classMembers(c.getLong("classId")).contains(uid)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject find(StandInServer s, Req r) throws Exception {
        JSONObject l = s.find("live", r.id(0));
        if (!visible(s, l, r.me().getLong("id"))) {
            throw new Fail(403, 403, "not your school's live class");
        }
        return l;
    }

    static JSONObject anchor(StandInServer s, Req r) throws Exception {
        JSONObject l = s.find("live", r.id(0));
        if (l.optLong("userId") != r.me().getLong("id")) {
            throw new Fail(403, 403, "not your live class");
        }
        return l;
    }

    /** 1 waiting, 2 live, 3 the anchor may start, 4 the anchor may resume. */
    static JSONObject dto(JSONObject l, long uid) throws Exception {
        boolean mine = l.optLong("userId") == uid;
        String state = l.optString("state");
        int status = state.equals("live") ? 2 : mine ? (state.equals("paused") ? 4 : 3) : 1;
        return new JSONObject(l, new String[]{"id", "classId", "fromTime", "title", "userId"}).put("status", status);
    }

    static JSONObject anchorDto(StandInServer s, JSONObject l) throws Exception {
        JSONObject u = s.users.get(l.optLong("userId"));
        return new JSONObject().put("userId", u.getLong("id")).put("userName", u.optString("displayName")).put("userPrcture", u.optString("picture"));
    }

    static String stream(Req r, JSONObject l, String scheme) throws Exception {
        String host = r.host == null ? "localhost" : r.host.replaceAll(":\\d+$", "");
        return scheme + "://" + host + "/live/" + l.getLong("id");
    }
}
