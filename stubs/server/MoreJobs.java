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
        // G11/S10 move a child to another class of the school
        s.on("POST", "/api/rest/v3/school/class/{from}/change/{child}/{to}", r -> {
            long from = r.id(0), childId = r.id(1), to = r.id(2);
            long school = Squares.teach(s, r, r.me().optBoolean("schoolMaster") ? 0 : from);
            JSONObject child = s.children.get(childId), target = s.classes.get(to);
            if (child == null || target == null || target.optLong("schoolId") != school || child.optLong("classId") != from) {
                throw new Fail(404, 404, "child or class not found");
            }
            String state = s.joins.remove(from + "/" + childId);
            s.joins.put(to + "/" + childId, state == null ? "approved" : state);
            Areas.touch(child.put("classId", to).put("className", target.optString("className")));
            return "ok";
        });
        // M9 shares: a key per shared item, which the share page (public_key) is opened with
        s.on("PUT", "/api/rest/v1/share/healthy/{class}", r -> {
            JSONObject c = s.classes.get(r.id(0));
            if (c == null || !s.classMembers(r.id(0)).contains(r.me().getLong("id"))) {
                throw new Fail(404, 404, "class not found");
            }
            return new JSONObject().put("sharedKey", shareKey(s, r, "healthy", r.id(0))).put("title", c.optString("className"))
                    .put("desp", c.optString("schoolName")).put("picture", "");
        });
        s.on("PUT", "/api/rest/v1/share/baby_show/{id}/{type}", r -> shareKey(s, r, "baby_show", r.id(0)));
        s.on("PUT", "/api/rest/v1/share/{kind}/{id}", r -> shareKey(s, r, r.p[0], r.id(1)));
        s.on("GET", "/api/rest/v1/share/question/{id}", r -> shareKey(s, r, "question", r.id(0)));
        s.on("GET", "/rest/read/item/shared/{type}/{id}", r -> shareKey(s, r, "read_" + r.p[0], r.id(1)));
        s.on("POST", "/rest/live/cast/{when}/share/v52/{id}", r -> {
            JSONObject l = s.find("live", r.id(1));
            return new JSONObject().put("title", l.optString("title")).put("desp", l.optString("desp", l.optString("title")))
                    .put("url", r.url("/shared_record.shtml?public_key=" + shareKey(s, r, "live_" + r.p[0], r.id(1))));
        });
        // S4 teachers: added by phone (a new one is invited like a family member), put into a class, listed
        s.on("POST", "/rest/user/info/teacher/create/v51", r -> {
            JSONArray a = r.array();
            for (int i = 0; i < a.length(); i++) {
                JSONObject t = a.getJSONObject(i);
                addTeacher(s, r, t.optString("cellphone"), t.optString("name"), t.optBoolean("schoolMaster"), t.optJSONArray("classList"));
            }
            return "ok";
        });
        s.on("PUT", "/api/rest/v3/school/teacher/create", r -> {
            JSONArray a = r.array();
            for (int i = 0; i < a.length(); i++) {
                JSONObject t = a.getJSONObject(i), u = s.users.get(t.optLong("teacherId"));
                addTeacher(s, r, u == null ? t.optString("phone") : u.getString("account"), t.optString("name"),
                        t.optBoolean("schoolMaster"), new JSONArray().put(t.optLong("classId")));
            }
            return "ok";
        });
        s.on("GET", "/rest/school/mgmt/class/teacher/v51/{class}", r -> {
            School.masterClass(s, r, r.id(0));
            List<JSONObject> l = new ArrayList<>();
            for (Long id : s.teachers.getOrDefault(r.id(0), new HashSet<Long>())) {
                l.add(s.users.get(id));
            }
            return SchoolJobs.users(s, l, "").getJSONArray("list");
        });
        s.on("GET", "/api/rest/v1/relation/school/{school}/teachers", r -> {
            if (r.me().optLong("schoolId") != r.id(0)) {
                throw new Fail(403, 403, "not your school");
            }
            JSONArray a = new JSONArray();
            for (JSONObject u : SchoolJobs.staff(s, r.id(0), null)) {
                a.put(new JSONObject().put("userName", u.optString("displayName")).put("userPhone", u.optString("cellphone"))
                        .put("schoolMaster", u.optBoolean("schoolMaster")));
            }
            return a;
        });
        // S5 a class renamed or deleted by the principal
        s.on("POST", "/api/rest/v3/school/class/{class}/edit", r -> {
            String name = r.json().optString("className").trim();
            if (name.isEmpty()) {
                throw new Fail(400, 1011, "class needs a name");
            }
            Areas.touch(School.masterClass(s, r, r.id(0)).put("className", name));
            return "ok";
        });
        s.on("DELETE", "/api/rest/v3/school/class/{class}/delete", r -> {
            long id = School.masterClass(s, r, r.id(0)).getLong("classId");
            s.classes.remove(id);
            s.teachers.remove(id);
            s.joins.keySet().removeIf(k -> k.startsWith(id + "/"));
            for (JSONObject c : s.children.values()) {
                if (c.optLong("classId") == id) {
                    Areas.touch(c.put("classId", 0).put("inClass", false));
                }
            }
            Areas.touch(r.me());
            return "ok";
        });
        // S8 the micro-site's text and enrolment details; its archive of class notices (3) and albums (4)
        s.on("POST", "/rest/school/microwebsite/desp/save/v43", r -> {
            s.schools.get(Squares.teach(s, r, 0)).put("desp", r.text().trim());
            return "ok";
        });
        s.on("POST", "/rest/school/microwebsite/recruit/detail/save/v43", r -> {
            s.schools.get(Squares.teach(s, r, 0)).put("recruitInfo", r.json());
            return "ok";
        });
        s.on("GET", "/rest/school/archive/outside/v42", r -> {
            long school = Squares.teach(s, r, 0);
            if (r.num("schoolId", school) != school) {
                throw new Fail(403, 403, "not your school");
            }
            return Squares.offsetPage(r, archive(s, school, false), ARCHIVE);
        });
        s.on("GET", "/rest/school/archive/v42/{school}", r -> {
            r.me();
            return Squares.offsetPage(r, archive(s, r.id(0), true), ARCHIVE);
        });
        s.on("POST", "/rest/school/archive/set/v42", r -> {
            long school = Squares.teach(s, r, 0);
            JSONArray a = r.array();
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = archived(s, school, a.getJSONObject(i).optLong("id"), a.getJSONObject(i).optInt("type"));
                if (o == null) {
                    s.add("archive", new JSONObject().put("schoolId", school).put("targetId", a.getJSONObject(i).optLong("id"))
                            .put("type", a.getJSONObject(i).optInt("type")));
                }
            }
            return "ok";
        });
        s.on("POST", "/rest/school/archive/delete/v42", r -> {
            JSONObject j = r.json(), o = archived(s, Squares.teach(s, r, 0), j.optLong("id"), j.optInt("type"));
            if (o == null) {
                throw new Fail(404, 404, "not archived");
            }
            s.list("archive").remove(o);
            return "ok";
        });
        // S9 a trial sign-up handled by someone of the school; the answer is the handler's name
        s.on("POST", "/rest/school/microwebsite/recruit/child/handle/v43/{id}", r -> {
            JSONObject o = s.find("recruitchild", r.id(0));
            if (o.optLong("schoolId") != Squares.teach(s, r, 0)) {
                throw new Fail(403, 403, "not your school");
            }
            o.put("handled", true).put("handlerName", r.me().optString("displayName"));
            return o.getString("handlerName");
        });
        // S10 a graduated class's children and teachers, and the classes a graduated child can move to
        s.on("GET", "/api/rest/school/class/teacherclasses/get/v410", r -> {
            JSONObject u = r.me();
            JSONArray a = new JSONArray();
            for (JSONObject c : u.optBoolean("schoolMaster") ? SchoolJobs.classes(s, u.optLong("schoolId")) : s.classesOf(r.uid)) {
                if (!c.has("graduateTime")) {
                    a.put(School.classSimple(c));
                }
            }
            return a;
        });
        s.on("GET", "/api/rest/school/class/graduatedchilds/get/v410", r -> {
            long id = School.masterClass(s, r, r.num("classId", 0)).getLong("classId");
            JSONArray a = new JSONArray();
            for (JSONObject c : s.children.values()) {
                if (c.optLong("classId") == id) {
                    a.put(new JSONObject().put("childId", c.getLong("id")).put("childName", c.optString("displayName"))
                            .put("childPicture", c.optString("picture")));
                }
            }
            return a;
        });
        s.on("GET", "/api/rest/school/class/graduatedteachers/get/v410", r -> {
            long id = School.masterClass(s, r, r.num("classId", 0)).getLong("classId");
            JSONArray a = new JSONArray();
            for (Long t : s.teachers.getOrDefault(id, new HashSet<Long>())) {
                a.put(new JSONObject().put("teacherName", s.users.get(t).optString("displayName")).put("teacherPicture", s.users.get(t).optString("picture")));
            }
            return a;
        });
        // G11/S9 the classes of the user's school; M15 a child's details; S7/D39 the user's children outside a class
        s.on("GET", "/api/rest/v1/relation/school/classes", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : SchoolJobs.classes(s, r.me().optLong("schoolId"))) {
                if (!c.has("graduateTime")) {
                    a.put(new JSONObject().put("classId", c.getLong("classId")).put("className", c.optString("className"))
                            .put("schoolId", c.optLong("schoolId")).put("active", true));
                }
            }
            return a;
        });
        s.on("GET", "/api/rest/v1/relation/child/{id}", r -> Areas.ownChild(s, r, r.id(0)));
        s.on("GET", "/rest/school/child/outside/v42", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : s.childrenOf(r.me().getLong("id"))) {
                String state = s.joins.get(c.optLong("classId") + "/" + c.getLong("id"));
                if (!"approved".equals(state)) {
                    JSONObject k = s.classes.get(c.optLong("classId"));
                    a.put(new JSONObject().put("childId", c.getLong("id")).put("childName", c.optString("displayName"))
                            .put("picture", c.optString("picture")).put("classId", state == null ? 0 : c.optLong("classId"))
                            .put("className", state == null || k == null ? "" : k.optString("className")).put("joined", state != null));
                }
            }
            return a;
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
        // S12 a setup phase completed once all its tasks are done; the answer names the next phase's first task
        s.on("POST", "/rest/school/phase/complete/v51/{school}/{phase}", r -> {
            long school = Squares.teach(s, r, 0);
            JSONArray phases = s.seeded("schoolPhases");
            for (int i = 0; school == r.id(0) && i < phases.length(); i++) {
                if (phases.getJSONObject(i).getLong("id") == r.id(1)) {
                    JSONArray tasks = phases.getJSONObject(i).getJSONArray("tasks");
                    for (int j = 0; j < tasks.length(); j++) {
                        if (!SchoolJobs.done(s, school, tasks.getJSONObject(j).optString("kind"))) {
                            throw new Fail(400, 1011, "phase not done");
                        }
                    }
                    return i + 1 < phases.length() ? phases.getJSONObject(i + 1).getJSONArray("tasks").getJSONObject(0).optString("title") : "";
                }
            }
            throw new Fail(404, 404, "phase not found");
        });
        // S15 teachers exempt from attendance, and the teachers of an attendance group
        s.on("GET", "/rest/school/teacher/attendace/noattendance/v43", r -> {
            JSONArray a = attendanceTeachers(s, r, School.setting(s, r, true).optJSONArray("exempt"));
            for (int i = 0; i < a.length(); i++) {
                // the app ticks the exempt: those who need no attendance
                a.getJSONObject(i).put("needAttendanceed", !a.getJSONObject(i).getBoolean("needAttendanceed"));
            }
            return a;
        });
        s.on("POST", "/rest/school/teacher/attendace/noattendance/save/v43", r -> {
            JSONObject st = School.setting(s, r, true);
            JSONArray ids = r.array();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject u = s.users.get(ids.getLong(i));
                if (u == null || u.optLong("schoolId") != st.getLong("schoolId")) {
                    throw new Fail(404, 404, "no such teacher");
                }
            }
            Areas.touch(st.put("exempt", ids));
            return "ok";
        });
        s.on("GET", "/rest/school/teacher/attendace/group/members/v43/{id}", r -> {
            JSONArray g = School.setting(s, r, true).optJSONArray("groups");
            for (int i = 0; g != null && i < g.length(); i++) {
                if (g.getJSONObject(i).getLong("id") == r.id(0)) {
                    return attendanceTeachers(s, r, g.getJSONObject(i).optJSONArray("teacherIds"));
                }
            }
            return attendanceTeachers(s, r, null);
        });
        // M4 the operator's news for teachers: menus, a menu's news (older than minDataId), replies and their likes; searches
        s.on("GET", "/api/rest/v1/teacher/news/menu", r -> {
            r.me();
            return s.seeded("newsMenus");
        });
        s.on("GET", "/api/rest/v1/teacher/news/{menu}/index", r -> new JSONObject().put("teacherNews", news(s, r, r.id(0), Long.MAX_VALUE)));
        s.on("GET", "/api/rest/v1/teacher/news/{menu}/list", r -> news(s, r, r.id(0), r.num("minDataId", 0)));
        s.on("GET", "/api/rest/v1/teacher/news/{id}/reply/list", r -> {
            r.me();
            long min = r.num("minDataId", 0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : s.list("newsreply")) {
                if (o.optLong("newsId") == r.id(0) && o.optLong("replyToId") == 0 && (min <= 0 || o.getLong("id") < min)) {
                    l.add(new JSONObject(o.toString()).put("liked", o.getJSONArray("likers").toString().matches(".*\\b" + r.uid + "\\b.*"))
                            .put("replyComments", newsComments(s, o.getLong("id"))));
                }
            }
            return Squares.offsetPage(r, l, "id", "senderId", "senderName", "senderPicture", "createTime", "content", "likeCount", "liked",
                    "index", "replyComments");
        });
        // a reply is a floor (numbered in order); a reply to a floor or to one of its comments (replyToId) is a comment
        // of that floor, and the answer is then the floor's comments
        s.on("PUT", "/api/rest/v1/teacher/news/{id}/reply/create", r -> {
            JSONObject u = r.me(), j = r.json();
            s.seededById("teacherNews", r.id(0));
            if (j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "empty reply");
            }
            JSONObject floor = j.optLong("replyToId") > 0 ? s.find("newsreply", j.getLong("replyToId")) : null;
            int index = 0;
            for (JSONObject o : s.list("newsreply")) {
                index = o.optLong("newsId") == r.id(0) ? Math.max(index, o.optInt("index")) : index;
            }
            JSONObject reply = s.add("newsreply", new JSONObject().put("newsId", r.id(0)).put("senderId", r.uid).put("senderName", u.optString("displayName"))
                    .put("senderPicture", u.optString("picture")).put("content", j.getString("content")).put("likeCount", 0)
                    .put("likers", new JSONArray()).put("replyToId", floor == null ? 0 : floor.getLong("id"))
                    .put("replyToUserId", j.optLong("replyToUserId")).put("replyToUserName", j.optString("replyToUserName")));
            if (floor == null) {
                return reply.put("index", index + 1);
            }
            return new JSONObject(floor.toString()).put("replyComments", newsComments(s, floor.getLong("id")));
        });
        s.on("PUT", "/api/rest/v1/teacher/news/reply/{id}/like", r -> {
            JSONObject o = s.find("newsreply", r.id(0));
            return Discover.likeReply(s, r, new JSONObject[]{o, o});
        });
        s.on("DELETE", "/api/rest/v1/teacher/news/reply/{id}/delete", r -> {
            long id = r.id(0);
            s.list("newsreply").remove(Squares.own(s, r, "newsreply", id));
            s.list("newsreply").removeIf(o -> o.optLong("replyToId") == id);
            return "ok";
        });
        s.on("POST", "/rest/school/teacherremit/info/search/get/v43", r -> remitSearch(s, r, "teacherNews"));
        s.on("POST", "/rest/school/teacherremit/vedio/search/get/v43", r -> remitSearch(s, r, "teacherVideos"));
        // R10 a plan book's video show
        s.on("POST", "/rest/read/plan/execution/wwshow/vcr/create", r -> {
            JSONObject j = r.json();
            Areas.ownChild(s, r, j.optLong("childId"));
            if (j.optString("videoUrl").isEmpty()) {
                throw new Fail(400, 1011, "no video");
            }
            JSONObject show = s.add("planshow", new JSONObject().put("userId", r.uid).put("childId", j.optLong("childId"))
                    .put("bookId", j.optLong("bookId")).put("userPlanId", j.optLong("userPlanId")).put("content", j.optString("content"))
                    .put("videoUrl", j.getString("videoUrl")).put("cover", j.optString("cover")).put("playTime", j.optLong("playTime"))
                    .put("attachs", new JSONArray()).put("done", true));
            return new JSONObject().put("vcr", new JSONObject().put("id", show.getLong("id")).put("cover", show.optString("cover"))
                    .put("content", show.optString("content")).put("playUrl", show.getString("videoUrl"))
                    .put("playTime", String.valueOf(show.optLong("playTime"))).put("route", "wawa://babyshow/" + show.getLong("id")));
        });
        // M12 the user's live-cast time: what is left, and each cast watched
        s.on("GET", "/rest/live/cast/mytime/v50", r -> new JSONObject().put("liveCastTime",
                Integer.parseInt(Reading.account(s, r).getString("timeLeft"))).put("liveCastTimeList", watched(s, r))
                .put("desp", s.seed.optString("rechargeDesp")));
        s.on("GET", "/rest/live/cast/mytime/info/v50", r -> watched(s, r));
    }

    /** A teacher of the principal's school by phone, in the given classes; a new phone gets an invited account. */
    static void addTeacher(StandInServer s, Req r, String phone, String name, boolean master, JSONArray classIds) throws Exception {
        long school = Squares.teach(s, r, 0);
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(400, 2030, "bad phone number " + phone);
        }
        Long uid = s.accounts.get(phone);
        JSONObject me = r.me();
        if (uid == null) {
            String pwd = String.format("%06d", s.random.nextInt(1000000));
            uid = s.addUser(phone, pwd, StandInServer.TEACHER, name, 0);
            s.sms.put(phone, pwd);
            s.invites.put(uid, new JSONObject().put("inviterId", me.getLong("id")).put("userType", StandInServer.TEACHER)
                    .put("inviteMessage", me.optString("displayName") + " / " + s.schools.get(school).optString("name"))
                    .put("userPicture", me.optString("picture")));
        }
        JSONObject u = s.users.get(uid);
        if (u.optInt("userType") != StandInServer.TEACHER || u.optLong("schoolId") != 0 && u.optLong("schoolId") != school) {
            throw new Fail(403, 403, phone + " can't join this school");
        }
        u.put("schoolId", school).put("schoolMaster", master || u.optBoolean("schoolMaster"));
        for (int i = 0; classIds != null && i < classIds.length(); i++) {
            if (classIds.getLong(i) > 0) {
                School.masterClass(s, r, classIds.getLong(i));
                s.teachers.computeIfAbsent(classIds.getLong(i), k -> new HashSet<>()).add(uid);
            }
        }
        Areas.touch(u);
    }

    static final String[] ARCHIVE = {"id", "type", "title", "cover", "mediaType", "updateTime", "className"};

    static JSONObject archived(StandInServer s, long school, long id, int type) throws Exception {
        for (JSONObject o : s.list("archive")) {
            if (o.optLong("schoolId") == school && o.optLong("targetId") == id && o.optInt("type") == type) {
                return o;
            }
        }
        return null;
    }

    /** The finished notices and albums of a school's classes, archived or not. */
    static List<JSONObject> archive(StandInServer s, long school, boolean in) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (String kind : new String[]{"notice", "album"}) {
            int type = kind.equals("notice") ? 3 : 4;
            for (JSONObject o : s.list(kind)) {
                JSONObject c = s.classes.get(o.optLong("classId"));
                if (c != null && c.optLong("schoolId") == school && o.optBoolean("done") && (archived(s, school, o.getLong("id"), type) != null) == in) {
                    l.add(new JSONObject().put("id", o.getLong("id")).put("type", type).put("className", c.optString("className"))
                            .put("title", o.optString("title", o.optString("content"))).put("cover", o.optString("cover"))
                            .put("mediaType", type == 4 ? o.optInt("attachType") : 0).put("updateTime", o.optLong("updateTime")));
                }
            }
        }
        return l;
    }

    /** The school's teachers, those named in ids checked. */
    static JSONArray attendanceTeachers(StandInServer s, Req r, JSONArray ids) throws Exception {
        JSONArray a = new JSONArray();
        String in = "," + (ids == null ? "" : ids.join(",")) + ",";
        for (JSONObject u : School.teachers(s, r.me().optLong("schoolId"))) {
            a.put(new JSONObject().put("id", u.getLong("id")).put("name", u.optString("displayName")).put("picture", u.optString("picture"))
                    .put("needAttendanceed", in.contains("," + u.getLong("id") + ",")));
        }
        return a;
    }

    /** The comments of a news reply (a floor), oldest first, as the reply's replyComments. */
    static JSONArray newsComments(StandInServer s, long floor) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : s.list("newsreply")) {
            if (o.optLong("replyToId") == floor) {
                a.put(new JSONObject(o, new String[]{"id", "replyToId", "replyToUserId", "replyToUserName", "senderId", "senderName", "createTime", "content"})
                        .put("headPicture", o.optString("senderPicture")));
            }
        }
        return a;
    }

    /** A menu's news, newest first, older than before, 20 at most, with their reply counts. */
    static JSONArray news(StandInServer s, Req r, long menu, long before) throws Exception {
        r.me();
        JSONArray all = s.seeded("teacherNews"), a = new JSONArray();
        for (int i = all.length() - 1; i >= 0 && a.length() < 20; i--) {
            JSONObject n = all.getJSONObject(i);
            if (n.optLong("menuId") == menu && (before <= 0 || n.getLong("id") < before)) {
                int replies = 0;
                for (JSONObject o : s.list("newsreply")) {
                    replies += o.optLong("newsId") == n.getLong("id") ? 1 : 0;
                }
                a.put(new JSONObject(n.toString()).put("replyCount", replies));
            }
        }
        return a;
    }

    /** Operator items whose title holds the keyword (the body), pageSize from offset. */
    static JSONArray remitSearch(StandInServer s, Req r, String kind) throws Exception {
        r.me();
        String key = r.text().trim();
        JSONArray all = s.seeded(kind), a = new JSONArray();
        long skip = r.num("offset", 0);
        for (int i = 0; i < all.length() && a.length() < r.num("pageSize", 10); i++) {
            JSONObject o = all.getJSONObject(i);
            if (!key.isEmpty() && o.optString("title").contains(key) && skip-- <= 0) {
                a.put(new JSONObject(o, new String[]{"id", "title", "subtiTle", "cover", "duration"})
                        .put("createTime", o.optLong("senderTime", o.optLong("createTime"))));
            }
        }
        return a;
    }

    static String shareKey(StandInServer s, Req r, String kind, long id) throws Exception {
        String key = UUID.randomUUID().toString().replace("-", "");
        s.add("shared", new JSONObject().put("sharedKey", key).put("kind", kind).put("targetId", id).put("userId", r.me().getLong("id")));
        return key;
    }

    /** The live casts the user watched, newest first, 20 from offset. */
    static JSONArray watched(StandInServer s, Req r) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject w : s.list("watch")) {
            if (w.optLong("userId") == r.me().getLong("id")) {
                JSONObject live = null;
                for (JSONObject c : s.list("live")) {
                    live = c.getLong("id") == w.optLong("liveCastId") ? c : live;
                }
                l.add(new JSONObject().put("title", live == null ? "" : live.optString("title"))
                        .put("duration", w.optInt("minutes")).put("fromTime", w.optLong("since")));
            }
        }
        return Squares.offsetPage(r, l, "title", "duration", "fromTime");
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
