// Part of the stand-in server (see StandInServer): the principal's management of teachers, classes
// and students, the school micro-site (its sections and picture-book library), enrolment, graduation,
// children's check-in per class and the review of teachers' attendance; answered from what the app
// stored and from seed.json (seeded families: "schoolFamilies", a parent account with children
// already in a class).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.StandInServer.Fail;
import server.StandInServer.Req;

final class SchoolJobs {
    static final long DAY = 86400000L;

    private SchoolJobs() {
    }

    static void routes(StandInServer s) throws Exception {
        JSONArray fam = s.seeded("schoolFamilies");
        for (int i = 0; i < fam.length(); i++) {
            JSONObject f = fam.getJSONObject(i);
            long uid = s.addUser(f.getString("account"), f.getString("password"), StandInServer.PARENT, f.optString("displayName"), f.optLong("id"));
            JSONArray kids = f.optJSONArray("children");
            for (int j = 0; kids != null && j < kids.length(); j++) {
                JSONObject c = new JSONObject(kids.getJSONObject(j).toString());
                s.children.put(c.getLong("id"), c.put("schoolId", 0).put("inClass", false).put("picture", ""));
                s.families.computeIfAbsent(c.getLong("id"), k -> new HashSet<>()).add(uid);
                if (s.classes.containsKey(c.optLong("classId"))) {
                    join(s, c, s.classes.get(c.optLong("classId")));
                }
            }
        }
        JSONArray gm = s.seeded("groupMasters");
        for (int i = 0; i < gm.length(); i++) {
            JSONObject g = gm.getJSONObject(i);
            s.addUser(g.getString("account"), g.getString("password"), 3, g.optString("displayName"), g.optLong("id"));
        }
        // S19: a parent answers a class's invitation (made by its teacher) with one of the parent's children
        s.on("POST", "/api/rest/v4/teacher/invite/respond/{invite}/{child}/{action}", r -> {
            long uid = r.me().getLong("id");
            JSONObject inv = s.find("classinvite", r.id(0)), child = s.children.get(r.id(1));
            if (inv.optLong("parentId") != uid || child == null || !s.families.get(child.getLong("id")).contains(uid)) {
                throw new Fail(403, 403, "not allowed");
            }
            s.list("classinvite").remove(inv);
            if ("accept".equals(r.p[2])) {
                join(s, child, s.classes.get(inv.optLong("classId")));
            }
            Areas.touch(s.users.get(uid));
            return "ok";
        });
        // S17, S18: a teacher writes each child's week (one a child a week); the child's parents read and reply
        s.on("GET", "/rest/classsquare/weeksummary/class/list/{class}", r -> {
            long classId = teaches(s, r, r.id(0)), week = Reading.week(r.num("weekTime", System.currentTimeMillis()));
            JSONArray a = new JSONArray();
            for (JSONObject c : s.children.values()) {
                if (c.optLong("classId") == classId && "approved".equals(s.joins.get(classId + "/" + c.getLong("id")))) {
                    JSONObject w = summary(s, c.getLong("id"), week);
                    a.put(w != null ? w : new JSONObject().put("id", 0).put("childId", c.getLong("id")).put("childName", c.optString("displayName"))
                            .put("childIcon", c.optString("picture")).put("classId", classId).put("weekTime", week).put("status", 0));
                }
            }
            return a;
        });
        s.on("POST", "/rest/classsquare/weeksummary/create", r -> {
            JSONObject j = r.json(), me = r.me(), c = s.children.get(j.optLong("childId"));
            long classId = teaches(s, r, j.optLong("classId")), week = Reading.week(j.optLong("weekTime", System.currentTimeMillis()));
            if (c == null || c.optLong("classId") != classId) {
                throw new Fail(404, 404, "child not in class");
            }
            if (summary(s, c.getLong("id"), week) != null) {
                throw new Fail(400, 1011, "the week is written");
            }
            return s.add("weeksummary", new JSONObject(j, new String[]{"childId", "classId", "weekDetail", "weekDesp", "teacherSaid"})
                    .put("weekTime", week).put("status", 1).put("childName", c.optString("displayName")).put("childIcon", c.optString("picture"))
                    .put("schoolId", c.optLong("schoolId")).put("byTeacherId", me.getLong("id")).put("byTeacherName", me.optString("displayName"))
                    .put("byTeacherPicture", me.optString("picture")).put("title", c.optString("displayName")));
        });
        s.on("POST", "/rest/classsquare/weeksummary/update/{id}", r -> {
            JSONObject w = s.find("weeksummary", r.id(0)), j = r.json();
            teaches(s, r, w.optLong("classId"));
            for (String k : new String[]{"weekDetail", "weekDesp", "teacherSaid"}) {
                w.put(k, j.opt(k));
            }
            Areas.touch(w);
            return w;
        });
        s.on("GET", "/rest/classsquare/weeksummary/detail/list/{class}", r -> {
            long classId = teaches(s, r, r.id(0)), before = r.num("offset", 0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject w : s.list("weeksummary")) {
                if (w.optLong("classId") == classId && (before <= 0 || w.optLong("weekTime") < before)) {
                    l.add(w);
                }
            }
            l.sort((a, b) -> Long.compare(b.optLong("weekTime"), a.optLong("weekTime")));
            return StandInServer.arr(l);
        });
        s.on("GET", "/rest/classsquare/weeksummary/child/list/{child}", r -> {
            long child = parentOf(s, r, r.id(0)), before = r.num("minWeekTime", 0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject w : s.list("weeksummary")) {
                if (w.optLong("childId") == child && (before <= 0 || w.optLong("weekTime") < before)) {
                    l.add(w);
                }
            }
            l.sort((a, b) -> Long.compare(b.optLong("weekTime"), a.optLong("weekTime")));
            return StandInServer.arr(l);
        });
        s.on("GET", "/rest/classsquare/weeksummary/child/{child}", r -> {
            JSONObject w = summary(s, r.id(0), Reading.week(r.num("weekTime", System.currentTimeMillis())));
            return w == null ? new JSONObject().put("status", 0) : readable(s, r, w);
        });
        s.on("GET", "/rest/classsquare/weeksummary/detail/v65/{id}", r -> readable(s, r, s.find("weeksummary", r.id(0))));
        s.on("POST", "/rest/classsquare/weeksummary/reply/{id}", r -> {
            JSONObject w = s.find("weeksummary", r.id(0)), me = r.me();
            parentOf(s, r, w.optLong("childId"));
            w.put("parentSaid", r.json().optString("parentSaid")).put("byParentId", me.getLong("id"))
                    .put("byParentName", me.optString("displayName")).put("byParentPicture", me.optString("picture"));
            Areas.touch(w);
            return w;
        });
        // S12: the operator's setup phases; a task is done (2) when the school holds what it asks for, else under way (1)
        s.on("GET", "/rest/school/phase/list/v51/{school}", r -> {
            long school = master(s, r);
            JSONArray phases = s.seeded("schoolPhases");
            JSONObject out = null;
            for (int i = 0; i < phases.length() && (out == null || out.getInt("phaseStatus") == 2); i++) {
                JSONObject p = phases.getJSONObject(i);
                JSONArray tasks = new JSONArray();
                boolean all = true;
                for (int j = 0; j < p.getJSONArray("tasks").length(); j++) {
                    JSONObject t = new JSONObject(p.getJSONArray("tasks").getJSONObject(j).toString());
                    if ("picbooks".equals(t.optString("kind"))) {
                        picbooks(s, school, t);
                    }
                    boolean done = done(s, school, t.optString("kind"));
                    all &= done;
                    tasks.put(t.put("phaseId", p.getLong("id")).put("schoolId", school).put("phaseTaskStatus", done ? 2 : 1));
                }
                out = new JSONObject(p, new String[]{"id", "title", "desc", "layout"}).put("schoolId", school)
                        .put("phaseStatus", all ? 2 : 1).put("task", tasks);
            }
            return out;
        });
        // S12: the free picture books: claimed once, one a child in a class, then their receipt confirmed
        s.on("POST", "/rest/school/service/apply/v51/{school}", r -> {
            long school = master(s, r);
            int books = children(s, school, 0).size();
            if (claim(s, school) != null || books == 0) {
                throw new Fail(400, 1011, "nothing to claim");
            }
            s.add("picbookclaim", new JSONObject().put("schoolId", school).put("books", books).put("received", false));
            return "ok";
        });
        s.on("POST", "/rest/school/phase/task/receipt/v51/{school}", r -> {
            JSONObject c = claim(s, master(s, r));
            if (c == null || c.optBoolean("received")) {
                throw new Fail(400, 1011, "no books on the way");
            }
            Areas.touch(c.put("received", true));
            return "ok";
        });
        // S20: a new kindergarten and its principal's account (phone checked by the code sent to it); the answer is the new session
        s.open("PUT", "/api/rest/v3/school/ad_create", r -> {
            JSONObject j = r.json();
            String phone = j.optString("cellphone");
            if (j.optString("fullName").trim().isEmpty() || j.optString("city").isEmpty() || j.optString("contact").trim().isEmpty()) {
                throw new Fail(400, 1011, "school name, area and principal are needed");
            }
            if (s.accounts.containsKey(phone)) {
                throw new Fail(400, 2031, "phone " + phone + " already registered");
            }
            s.checkCode(phone, j.optString("verificationCode"));
            String pwd = String.format("%06d", s.random.nextInt(1000000));
            long uid = s.addUser(phone, pwd, StandInServer.TEACHER, j.getString("contact"), 0), id = s.seq.incrementAndGet();
            s.schools.put(id, new JSONObject().put("id", id).put("name", j.getString("fullName")).put("city", j.getString("city"))
                    .put("address", j.optString("address")).put("masterId", uid).put("referralCode", j.optString("referralCode")).put("createTime", System.currentTimeMillis()));
            s.users.get(uid).put("schoolId", id).put("schoolMaster", true);
            s.sms.put(phone, pwd);
            return s.newSession(uid);
        });
        s.on("PUT", "/api/rest/v3/school/class/create", r -> {
            long school = master(s, r);
            JSONObject sc = s.schools.get(school);
            JSONArray a = r.array();
            for (int i = 0; i < a.length(); i++) {
                JSONObject n = a.getJSONObject(i);
                for (int k = 1; k <= n.optInt("number"); k++) {
                    long id = s.seq.incrementAndGet();
                    s.classes.put(id, new JSONObject().put("classId", id).put("className", n.optString("classType") + " " + k).put("schoolId", school)
                            .put("schoolName", sc.optString("name")).put("classType", 1).put("status", 1));
                    s.teachers.computeIfAbsent(id, x -> new HashSet<>()).add(r.me().getLong("id"));
                }
            }
            Areas.touch(r.me());
            return "ok";
        });
        // S4-S6: the principal's management
        s.on("GET", "/rest/school/mgmt/zone/info/v51/{school}", r -> {
            long school = master(s, r);
            return new JSONObject().put("masterInfo", staff(s, school, true).size() + "位园长")
                    .put("teacherInfo", staff(s, school, false).size() + "位老师")
                    .put("classInfo", classes(s, school).size() + "个班级").put("studentInfo", children(s, school, 0).size() + "名学生");
        });
        s.on("GET", "/rest/school/mgmt/teacher/info/v51/{school}", r -> users(s, staff(s, master(s, r), false), "老师"));
        s.on("GET", "/rest/school/mgmt/master/info/v51/{school}", r -> users(s, staff(s, master(s, r), true), "园长"));
        s.on("GET", "/rest/school/mgmt/class/info/v51/{school}", r -> {
            long school = master(s, r);
            JSONArray a = new JSONArray();
            for (JSONObject c : classes(s, school)) {
                a.put(new JSONObject().put("classId", c.getLong("classId")).put("name", c.optString("className"))
                        .put("desp", s.teachers.getOrDefault(c.getLong("classId"), new HashSet<Long>()).size() + "位老师"));
            }
            return new JSONObject().put("info", "共" + a.length() + "个班级").put("list", a);
        });
        s.on("GET", "/rest/school/mgmt/student/info/v51/{school}", r -> {
            long school = master(s, r);
            JSONArray a = new JSONArray();
            for (JSONObject c : classes(s, school)) {
                a.put(new JSONObject().put("classId", c.getLong("classId")).put("name", c.optString("className"))
                        .put("desp", children(s, school, c.getLong("classId")).size() + "名学生"));
            }
            JSONObject sc = s.schools.get(school);
            return new JSONObject().put("info", "共" + children(s, school, 0).size() + "名学生").put("list", a)
                    .put("sharedInvited", new JSONObject().put("schoolName", sc.optString("name")).put("schoolPicture", sc.optString("logo"))
                            .put("desp", sc.optString("address")).put("inviteUrl", "/app/invite/index.shtml?schoolId=" + school));
        });
        s.on("POST", "/rest/school/mgmt/class/create/v51", r -> {
            long school = master(s, r);
            JSONObject j = r.json();
            if (j.optString("className").trim().isEmpty()) {
                throw new Fail(400, 1011, "class needs a name");
            }
            long id = s.seq.incrementAndGet();
            JSONObject sc = s.schools.get(school);
            s.classes.put(id, new JSONObject().put("classId", id).put("className", j.getString("className")).put("schoolId", school)
                    .put("schoolName", sc.optString("name")).put("classType", 1).put("status", 1));
            Set<Long> t = s.teachers.computeIfAbsent(id, k -> new HashSet<>());
            JSONArray ids = j.optJSONArray("teacherIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                t.add(ids.getLong(i));
            }
            return "ok";
        });
        // S11: children's check-in per class for a day
        s.on("GET", "/api/rest/v3/school/checked", r -> {
            long school = master(s, r), from = dayStart(r.num("month", System.currentTimeMillis()));
            JSONArray a = new JSONArray();
            for (JSONObject c : classes(s, school)) {
                int in = 0, all = 0;
                for (JSONObject child : children(s, school, c.getLong("classId"))) {
                    all++;
                    for (JSONObject k : s.list("childcheck")) {
                        if (k.optLong("childId") == child.getLong("id") && k.optLong("time") >= from && k.optLong("time") < from + DAY) {
                            in++;
                            break;
                        }
                    }
                }
                a.put(new JSONObject().put("classId", c.getLong("classId")).put("className", c.optString("className"))
                        .put("childCheckIn", in).put("childNoCheckIn", all - in));
            }
            return a;
        });
        // S14: the teachers' attendance of a day, and the bad days of each teacher in a month
        s.on("GET", "/rest/school/teacher/attendace/forday/v43", r -> {
            long from = dayStart(r.num("day", System.currentTimeMillis()));
            JSONObject out = new JSONObject();
            for (String k : new String[]{"lateTeachers", "leaveTeachers", "absenceTeachers", "normalTeachers"}) {
                out.put(k, new JSONArray());
            }
            for (JSONObject t : staff(s, master(s, r), null)) {
                out.getJSONArray(day(s, t.getLong("id"), from) + "Teachers").put(t.optString("displayName"));
            }
            return out;
        });
        s.on("GET", "/rest/school/teacher/attendace/month/byschool/v43", r -> {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dayStart(r.num("month", System.currentTimeMillis())));
            c.set(Calendar.DAY_OF_MONTH, 1);
            long first = c.getTimeInMillis(), today = dayStart(System.currentTimeMillis());
            c.add(Calendar.MONTH, 1);
            long end = Math.min(c.getTimeInMillis(), today + DAY);
            JSONObject out = new JSONObject();
            for (String k : new String[]{"late", "leave", "absence", "normal"}) {
                out.put(k + "Teachers", new JSONArray());
            }
            for (JSONObject t : staff(s, master(s, r), null)) {
                for (String k : new String[]{"late", "leave", "absence", "normal"}) {
                    int n = 0;
                    for (long d = first; d < end; d += DAY) {
                        n += day(s, t.getLong("id"), d).equals(k) ? 1 : 0;
                    }
                    if (n > 0) {
                        out.getJSONArray(k + "Teachers").put(new JSONObject().put("id", t.getLong("id"))
                                .put("name", t.optString("displayName")).put("picture", t.optString("picture")).put("badAttendanceCount", n));
                    }
                }
            }
            return out;
        });
        // S7: the micro-site
        s.on("GET", "/rest/school/microwebsite/homepage/get/v43/{school}", r -> {
            r.me();
            JSONObject sc = s.schools.get(r.id(0));
            if (sc == null) {
                throw new Fail(404, 404, "school not found");
            }
            JSONObject rec = recruit(s, r.id(0)), lib = section(s, "booklibrary", r.id(0), 0);
            // the news section: the school's archive (no archive, no section), with up to four of its covers
            List<JSONObject> news = MoreJobs.archive(s, r.id(0), true);
            JSONArray covers = new JSONArray();
            for (JSONObject o : news) {
                if (!o.optString("cover").isEmpty() && covers.length() < 4) {
                    covers.put(o.getString("cover"));
                }
            }
            JSONArray books = new JSONArray();
            if (lib != null && lib.has("gateAttach")) {
                books.put(lib.getJSONObject("gateAttach"));
            }
            for (int i = 0; lib != null && i < lib.getJSONArray("sceneAttachs").length(); i++) {
                books.put(lib.getJSONArray("sceneAttachs").get(i));
            }
            return new JSONObject().put("schoolId", sc.getLong("id")).put("name", sc.optString("name")).put("address", sc.optString("address"))
                    .put("logo", sc.optString("logo")).put("desp", sc.optString("desp")).put("recruitClassId", rec.optLong("recruitClassId"))
                    .put("size", sc.optInt("size")).put("recruit", sc.opt("recruitInfo"))
                    .put("scenAttachs", preview(section(s, "schooldesc", r.id(0), 1), "pictures"))
                    .put("teacherAttachs", preview(section(s, "schooldesc", r.id(0), 2), "pictures"))
                    .put("bookLibraryAttachs", preview(lib == null ? null : new JSONObject().put("id", lib.getLong("id")).put("all", books), "all"))
                    .put("openedBookLibrary", sc.optBoolean("picbookOpen"))
                    .put("dynaAttachs", news.isEmpty() ? null : new JSONObject().put("dataId", r.id(0)).put("pictures", covers));
        });
        // S8: the micro-site's scenery (type 1) and teachers (type 2) descriptions with their pictures, by the principal
        s.on("GET", "/rest/school/description/get/v42/{type}/{id}", r -> {
            r.me();
            JSONObject d = s.find("schooldesc", r.id(1));
            if (d.optInt("type") != r.id(0)) {
                throw new Fail(404, 404, "description not found");
            }
            return d;
        });
        s.on("POST", "/rest/school/description/save/v42", r -> {
            long school = Squares.teach(s, r, 0);
            JSONObject j = r.json(), d = section(s, "schooldesc", school, j.optInt("type"));
            if (j.optInt("type") < 1 || j.optInt("type") > 2 || j.optString("content").trim().isEmpty()) {
                throw new Fail(400, 1011, "a description needs its type and text");
            }
            if (d == null) {
                d = s.add("schooldesc", new JSONObject().put("schoolId", school).put("type", j.getInt("type")).put("pictures", new JSONArray()));
            }
            d.put("title", j.optString("title")).put("content", j.getString("content"));
            drop(d.getJSONArray("pictures"), r.q.getOrDefault("pictureIds", "").split(","));
            Areas.touch(d);
            return d.getLong("id");
        });
        s.on("POST", "/rest/school/description/attach/save/v42/{id}", r -> {
            JSONObject d = s.find("schooldesc", r.id(0));
            if (d.optLong("schoolId") != Squares.teach(s, r, 0)) {
                throw new Fail(403, 403, "not your school");
            }
            Areas.touch(d);
            return attach(s, r, d.getJSONArray("pictures"), "description");
        });
        // S8: the picture-book library: its text, one gate picture and the scene pictures
        s.on("GET", "/rest/school/microwebsite/booklibrary/detail/get/v43/{id}", r -> {
            r.me();
            JSONObject l = s.find("booklibrary", r.id(0));
            return new JSONObject(l, new String[]{"desp", "gateAttach", "sceneAttachs"}).put("bookLibraryId", l.getLong("id"));
        });
        s.on("POST", "/rest/school/microwebsite/booklibrary/desp/save/v43", r -> {
            long school = Squares.teach(s, r, 0);
            JSONObject j = r.json(), l = section(s, "booklibrary", school, 0);
            if (l == null) {
                l = s.add("booklibrary", new JSONObject().put("schoolId", school).put("sceneAttachs", new JSONArray()));
            }
            JSONArray del = j.optJSONArray("deleteAttachIds") == null ? new JSONArray() : j.getJSONArray("deleteAttachIds");
            String[] ids = new String[del.length()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = del.getString(i);
                if (l.has("gateAttach") && l.getJSONObject("gateAttach").optString("id").equals(ids[i])) {
                    l.remove("gateAttach");
                }
            }
            drop(l.getJSONArray("sceneAttachs"), ids);
            l.put("desp", j.optString("desp"));
            Areas.touch(l);
            return l.getLong("id");
        });
        s.on("POST", "/rest/school/microwebsite/booklibrary/picture/save/v43", r -> {
            JSONObject l = s.find("booklibrary", r.num("bookLibraryId", 0));
            if (l.optLong("schoolId") != Squares.teach(s, r, 0)) {
                throw new Fail(403, 403, "not your school");
            }
            if (!"1".equals(r.q.get("gateType"))) {
                return attach(s, r, l.getJSONArray("sceneAttachs"), "desp");
            }
            JSONArray gate = new JSONArray();
            long id = attach(s, r, gate, "desp");
            l.put("gateAttach", gate.getJSONObject(0).put("type", 1));
            return id;
        });
        // S8: the principal edits the school's card (name, address, child count, logo)
        s.on("POST", "/rest/school/update/v42", r -> {
            long school = master(s, r);
            if (r.part("schoolId") == null || Long.parseLong(r.part("schoolId").trim()) != school) {
                throw new Fail(403, 403, "not allowed");
            }
            JSONObject sc = s.schools.get(school);
            if (r.part("name") != null && !r.part("name").trim().isEmpty()) {
                sc.put("name", r.part("name").trim());
            }
            if (r.part("location") != null) {
                sc.put("address", r.part("location").trim());
            }
            if (r.part("childNum") != null && Integer.parseInt(r.part("childNum").trim()) >= 0) {
                sc.put("size", Integer.parseInt(r.part("childNum").trim()));
            }
            String logo = s.keepFile(r, r.parts().get("attachBytes"));
            if (logo != null) {
                sc.put("logo", logo);
            }
            return "ok";
        });
        // S9: enrolment: the class a trial sign-up joins, and the sign-ups
        s.on("GET", "/api/rest/v3/school/class/recruit", r -> recruit(s, master(s, r)));
        s.on("POST", "/api/rest/v3/school/class/recruit/save", r -> {
            long school = master(s, r);
            JSONObject j = r.json(), rec = recruit(s, school);
            s.list("recruit").remove(rec);
            if (j.optLong("recruitClassId") < 0) {
                return recruit(s, school);
            }
            JSONObject c = s.classes.get(j.optLong("joinClassId"));
            if (c == null || c.optLong("schoolId") != school) {
                throw new Fail(404, 404, "class not found");
            }
            return s.add("recruit", new JSONObject().put("schoolId", school).put("recruitClassId", c.getLong("classId"))
                    .put("joinClassId", c.getLong("classId")).put("joinClassName", c.optString("className")));
        });
        s.on("POST", "/api/rest/v3/school/class/{class}/recruit/join/{child}", r -> {
            JSONObject me = r.me(), child = s.children.get(parentOf(s, r, r.id(1)));
            JSONObject rec = null;
            for (JSONObject o : s.list("recruit")) {
                rec = o.optLong("recruitClassId") == r.id(0) ? o : rec;
            }
            if (rec == null) {
                throw new Fail(404, 404, "no enrolment in this class");
            }
            for (JSONObject o : s.list("recruitchild")) {
                if (o.optLong("childId") == child.getLong("id") && o.optLong("schoolId") == rec.optLong("schoolId")) {
                    throw new Fail(400, 1011, "already signed up");
                }
            }
            JSONObject o = s.add("recruitchild", new JSONObject().put("schoolId", rec.optLong("schoolId")).put("childId", child.getLong("id"))
                    .put("childName", child.optString("displayName")).put("childGender", child.optString("gender"))
                    .put("parentName", me.optString("displayName")).put("parentCellphone", me.optString("cellphone")).put("handled", false));
            o.put("recruitId", o.getLong("id"));
            return "ok";
        });
        s.on("GET", "/rest/school/microwebsite/recruit/child/detail/get/v43", r -> {
            long school = master(s, r);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject o : s.list("recruitchild")) {
                if (o.optLong("schoolId") == school) {
                    l.add(o);
                }
            }
            return StandInServer.arr(l);
        });
        // S10: classes that can move up
        s.on("GET", "/api/rest/school/class/upgradeclass/get/v410", r -> {
            long school = master(s, r);
            JSONArray done = new JSONArray(), todo = new JSONArray();
            for (JSONObject c : classes(s, school)) {
                if (c.optInt("status", 1) == 1) {
                    (c.optBoolean("upgraded") ? done : todo).put(new JSONObject().put("classId", c.getLong("classId")).put("className", c.optString("className"))
                            .put("classType", c.optInt("classType")).put("classStatus", c.optInt("status", 1)).put("oldClassName", c.optString("oldClassName")));
                }
            }
            return new JSONObject().put("canUpgrade", todo.length() + done.length() > 0).put("upgradeTip", "").put("unfinished", todo)
                    .put("finished", done).put("others", new JSONArray());
        });
        // S10: a class moves up (new name and type) or graduates (type GRADUATE: it leaves the school's working classes)
        s.on("POST", "/api/rest/school/class/upgradeclass/do/v410", r -> {
            long school = master(s, r);
            JSONObject c = s.classes.get(r.num("classId", 0)), j = r.json();
            if (c == null || c.optLong("schoolId") != school) {
                throw new Fail(404, 404, "class not found");
            }
            if (j.optString("className").trim().isEmpty()) {
                throw new Fail(400, 1011, "class needs a name");
            }
            int type = java.util.Arrays.asList("SMALL", "YOUNGER", "MIDDLE", "BIG", "KINDERGARTEN", "OTHER", "TRIAL", "GRADUATE").indexOf(j.optString("classType")) + 1;
            c.put("oldClassName", c.optString("className")).put("className", j.getString("className").trim()).put("upgraded", true)
                    .put("classType", type > 0 ? type : c.optInt("classType")).put("status", type == 8 ? 2 : 1);
            if (type == 8) {
                c.put("graduateTime", System.currentTimeMillis());
            }
            Areas.touch(c);
            return "ok";
        });
    }

    /** The class, which the signed-in teacher must teach. */
    static long teaches(StandInServer s, Req r, long classId) throws Exception {
        if (!s.teachers.getOrDefault(classId, new HashSet<Long>()).contains(r.me().getLong("id"))) {
            throw new Fail(403, 403, "not the class's teacher");
        }
        return classId;
    }

    /** The child, who must be the signed-in parent's. */
    static long parentOf(StandInServer s, Req r, long childId) throws Exception {
        if (!s.families.getOrDefault(childId, new HashSet<Long>()).contains(r.me().getLong("id"))) {
            throw new Fail(403, 403, "not your child");
        }
        return childId;
    }

    /** A summary its child's parents and class's teachers may read. */
    static JSONObject readable(StandInServer s, Req r, JSONObject w) throws Exception {
        long uid = r.me().getLong("id");
        if (!s.families.getOrDefault(w.optLong("childId"), new HashSet<Long>()).contains(uid)
                && !s.teachers.getOrDefault(w.optLong("classId"), new HashSet<Long>()).contains(uid)) {
            throw new Fail(403, 403, "not allowed");
        }
        return w.put("canOpt", s.families.get(w.optLong("childId")).contains(uid));
    }

    static JSONObject summary(StandInServer s, long childId, long week) {
        for (JSONObject w : s.list("weeksummary")) {
            if (w.optLong("childId") == childId && w.optLong("weekTime") == week) {
                return w;
            }
        }
        return null;
    }

    static boolean done(StandInServer s, long school, String kind) throws Exception {
        switch (kind) {
            case "classes":
                return !classes(s, school).isEmpty();
            case "teachers":
                return !staff(s, school, false).isEmpty();
            case "students":
                return !children(s, school, 0).isEmpty();
            case "picbooks":
                return claim(s, school) != null && claim(s, school).optBoolean("received");
            case "picbookshop":
                return s.schools.get(school).optBoolean("picbookOpen");
            case "attendance":
                for (JSONObject o : s.list("attsetting")) {
                    if (o.optLong("schoolId") == school && o.optBoolean("enable")) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /** A school's micro-site section of a kind ("schooldesc" of a type, or "booklibrary" with type 0), or null. */
    static JSONObject section(StandInServer s, String kind, long school, int type) {
        for (JSONObject o : s.list(kind)) {
            if (o.optLong("schoolId") == school && o.optInt("type") == type) {
                return o;
            }
        }
        return null;
    }

    /** A section as the micro-site's homepage shows it: the id its screen loads and up to four picture addresses. */
    static JSONObject preview(JSONObject o, String key) throws Exception {
        if (o == null) {
            return null;
        }
        JSONArray all = o.getJSONArray(key), a = new JSONArray();
        for (int i = 0; i < all.length() && i < 4; i++) {
            a.put(all.getJSONObject(i).optString("addr"));
        }
        return new JSONObject().put("dataId", o.getLong("id")).put("pictures", a);
    }

    /** Removes the pictures with the given ids. */
    static void drop(JSONArray pictures, String[] ids) throws Exception {
        java.util.List<String> l = java.util.Arrays.asList(ids);
        for (int i = pictures.length() - 1; i >= 0; i--) {
            if (l.contains(pictures.getJSONObject(i).optString("id"))) {
                pictures.remove(i);
            }
        }
    }

    /** Keeps an uploaded picture with its text (textKey) in a section, or changes the one attachId names; answers its id. */
    static long attach(StandInServer s, Req r, JSONArray into, String textKey) throws Exception {
        String addr = s.keepFile(r, r.parts().get("attachBytes"));
        long id = r.num("attachId", 0);
        JSONObject a = null;
        for (int i = 0; i < into.length(); i++) {
            a = into.getJSONObject(i).optLong("id") == id ? into.getJSONObject(i) : a;
        }
        if (a == null) {
            if (addr == null) {
                throw new Fail(400, 1011, "no picture");
            }
            into.put(a = new JSONObject().put("id", s.seq.incrementAndGet()));
        }
        if (addr != null) {
            a.put("addr", addr);
        }
        a.put(textKey, r.part("description") == null ? "" : r.part("description")).put("index", r.num("attachIndex", 0));
        return a.getLong("id");
    }

    static JSONObject claim(StandInServer s, long school) {
        for (JSONObject c : s.list("picbookclaim")) {
            if (c.optLong("schoolId") == school) {
                return c;
            }
        }
        return null;
    }

    /** The free picture-book task's progress (children in a class of the children the school says it has) and its next step. */
    static void picbooks(StandInServer s, long school, JSONObject t) throws Exception {
        int now = children(s, school, 0).size(), all = Math.max(now, s.schools.get(school).optInt("size"));
        JSONObject c = claim(s, school);
        t.put("progressBarEnable", c == null).put("progressBarCurrentValue", now).put("progressBarTotalValue", all)
                .put("progressPercentage", all == 0 ? 0 : (double) now / all)
                .put("buttonAction", c == null ? "wawa://applypicbooks" : "wawa://comfirmreceipt");
        if (c != null) {
            t.put("buttonName", t.optString("receiptButtonName"));
        }
    }

    static void join(StandInServer s, JSONObject child, JSONObject clazz) throws Exception {
        child.put("classId", clazz.getLong("classId")).put("schoolId", clazz.optLong("schoolId"))
                .put("className", clazz.optString("className")).put("inClass", true);
        s.joins.put(clazz.getLong("classId") + "/" + child.getLong("id"), "approved");
        Areas.touch(child);
    }

    /** The user's school, which only its principal may manage. */
    static long master(StandInServer s, Req r) throws Exception {
        JSONObject u = r.me();
        long school = u.optLong("schoolId");
        if (!u.optBoolean("schoolMaster") || school == 0 || r.p.length > 0 && r.p[0].matches("\\d+") && r.id(0) != school) {
            throw new Fail(403, 403, "not allowed");
        }
        return school;
    }

    /** The school's teachers: principals (true), the others (false) or all (null). */
    static List<JSONObject> staff(StandInServer s, long school, Boolean masters) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject u : s.users.values()) {
            if (u.optInt("userType") == StandInServer.TEACHER && u.optLong("schoolId") == school
                    && (masters == null || masters == u.optBoolean("schoolMaster"))) {
                l.add(u);
            }
        }
        return l;
    }

    static JSONObject users(StandInServer s, List<JSONObject> l, String what) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject u : l) {
            JSONArray ids = new JSONArray();
            StringBuilder names = new StringBuilder();
            for (JSONObject c : s.classesOf(u.getLong("id"))) {
                ids.put(c.getLong("classId"));
                names.append(names.length() == 0 ? "" : ",").append(c.optString("className"));
            }
            a.put(new JSONObject().put("userId", u.getLong("id")).put("name", u.optString("displayName")).put("picture", u.optString("picture"))
                    .put("cellphone", u.optString("cellphone")).put("logined", s.sessions.containsValue(u.getLong("id")))
                    .put("schoolMaster", u.optBoolean("schoolMaster")).put("classIds", ids).put("classes", names.toString()));
        }
        return new JSONObject().put("info", "共" + a.length() + "位" + what).put("list", a);
    }

    static List<JSONObject> classes(StandInServer s, long school) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.classes.values()) {
            if (c.optLong("schoolId") == school) {
                l.add(c);
            }
        }
        return l;
    }

    /** The school's children in a class (0: any class). */
    static List<JSONObject> children(StandInServer s, long school, long classId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject c : s.children.values()) {
            long in = c.optLong("classId");
            JSONObject clazz = s.classes.get(in);
            if (clazz != null && clazz.optLong("schoolId") == school && (classId == 0 || in == classId)
                    && "approved".equals(s.joins.get(in + "/" + c.optLong("id")))) {
                l.add(c);
            }
        }
        return l;
    }

    static JSONObject recruit(StandInServer s, long school) throws Exception {
        for (JSONObject o : s.list("recruit")) {
            if (o.optLong("schoolId") == school) {
                return o;
            }
        }
        return new JSONObject().put("recruitClassId", 0).put("joinClassId", 0).put("joinClassName", "");
    }

    static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A teacher's day: late or normal by the check-in, leave when the check-out was early, else absence. */
    static String day(StandInServer s, long uid, long from) {
        String kind = "absence";
        for (JSONObject a : s.list("attendance")) {
            long t = a.optLong("time");
            if (a.optLong("userId") == uid && t >= from && t < from + DAY) {
                if (a.optInt("type") == 2 && a.optInt("result") == 5) {
                    return "leave";
                }
                if (a.optInt("type") == 1) {
                    kind = a.optInt("result") == 2 ? "late" : "normal";
                }
            }
        }
        return kind;
    }
}
