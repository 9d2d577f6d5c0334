package server;

import org.json.JSONObject;

/** Operator data the Me-area tests set on the stand-in server beyond seed.json. */
public final class MeSeed {

    private MeSeed() {
    }

    /** Gives a school the eight-character invite code the app accepts. */
    public static void schoolCode(StandInServer s, long schoolId, String code) throws Exception {
        s.schools.get(schoolId).put("code", code);
    }

    /** A user's stored profile. */
    public static JSONObject user(StandInServer s, long uid) {
        return s.users.get(uid);
    }
}
