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

    /** A child of the user's family, as the app creates one; answers its id. */
    public static long child(StandInServer s, long uid, String name) throws Exception {
        long id = s.seq.incrementAndGet();
        s.children.put(id, new JSONObject().put("id", id).put("displayName", name).put("picture", "").put("classId", 0)
                .put("schoolId", 0).put("inClass", false).put("creatorId", uid));
        s.families.put(id, new java.util.HashSet<>(java.util.Collections.singleton(uid)));
        return id;
    }

    /** An operator's image ad in an ad slot, opening the given route when tapped. */
    public static void ad(StandInServer s, int position, String picture, String route) throws Exception {
        if (!s.seed.has("ads")) {
            s.seed.put("ads", new org.json.JSONArray());
        }
        s.seed.getJSONArray("ads").put(new JSONObject().put("id", s.seq.incrementAndGet()).put("position", position)
                .put("picture", picture).put("route", route));
    }

    /** An honour the operator awards (the honours list is the operator's). */
    public static void honor(StandInServer s, String name, String desp) throws Exception {
        if (!s.seed.has("honors")) {
            s.seed.put("honors", new org.json.JSONArray());
        }
        s.seed.getJSONArray("honors").put(new JSONObject().put("name", name).put("desp", desp).put("status", 1));
    }

    /** Puts a child in a class, approved. */
    public static void inClass(StandInServer s, long childId, long classId) throws Exception {
        JSONObject c = s.classes.get(classId);
        s.children.get(childId).put("classId", classId).put("schoolId", c.optLong("schoolId")).put("className", c.optString("className")).put("inClass", true);
        s.joins.put(classId + "/" + childId, "approved");
    }

    /** An app permission of a school: the menu, whether it is open, the currency it earns and how often. */
    public static void permission(StandInServer s, long schoolId, String keyword, int currency, String range) throws Exception {
        if (!s.seed.has("appPermissions")) {
            s.seed.put("appPermissions", new org.json.JSONArray());
        }
        s.seed.getJSONArray("appPermissions").put(new JSONObject().put("id", s.seq.incrementAndGet()).put("schoolId", schoolId)
                .put("keyword", keyword).put("open", 1).put("currency", currency).put("range", range));
    }

    /** A school opened with a referral code, as the new-school form stores it. */
    public static void school(StandInServer s, String name, String referralCode) throws Exception {
        long id = s.seq.incrementAndGet();
        s.schools.put(id, new JSONObject().put("id", id).put("name", name).put("referralCode", referralCode).put("createTime", System.currentTimeMillis()));
    }

    /** An operator's notice to a user (message type 2 under the given menu), as the message sync hands it on. */
    public static void notice(StandInServer s, long receiverId, long menuId, String from, String content) throws Exception {
        s.add("usermsg", new JSONObject().put("receiverId", receiverId).put("msgType", 2).put("menuId", menuId)
                .put("type", "SYSTEM_MESSAGE").put("systemMsg", true).put("senderName", from).put("content", content));
    }

    /** A user's stored profile. */
    public static JSONObject user(StandInServer s, long uid) {
        return s.users.get(uid);
    }
}
