package torvafen.android.activity.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.activity.MainActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.db.po.UserProfileExt;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.DateUtil;

/** The principal's school jobs, each started from the principal's home grid. */
@RunWith(RobolectricTestRunner.class)
public class SchoolScreensTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = SchoolHost.teacher(SchoolHost.PRINCIPAL);
    }

    @After
    public void tearDown() {
        SchoolHost.stop(host);
    }

    /** Opens the grid function with the label from the principal's home. */
    private Activity open(String label) throws Exception {
        Activity home = host.start(new Intent(host.app, MainActivity.class));
        assertTrue(label, SchoolHost.tap(home, label));
        return SchoolHost.next(host, home);
    }

    private Activity section(int id) throws Exception {
        Activity mgmt = open("园区管理");
        String shown = AppHost.texts(mgmt);
        assertTrue(shown, shown.contains("1位园长") && shown.contains("1位老师") && shown.contains("1个班级") && shown.contains("1名学生"));
        AppHost.tap(mgmt.findViewById(id));
        return SchoolHost.next(host, mgmt);
    }

    /** S4: the school's teachers are listed with their classes; a teacher renamed keeps their classes. */
    @Test
    public void manageTeachers() throws Exception {
        Activity list = section(R.id.mTeacherManagerLay);
        String shown = AppHost.texts(list);
        assertTrue(shown, shown.contains("共1位老师") && shown.contains("Teacher Li"));
        Adapter rows = ((android.widget.WrapperListAdapter) ((ListView) list.findViewById(R.id.mDataList)).getAdapter()).getWrappedAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("Teacher Li", ((UserProfileExt) rows.getItem(0)).getUserName());
        long li = ((UserProfileExt) rows.getItem(0)).getUserId();
        assertTrue(SchoolHost.tap(list, "Teacher Li"));
        Activity detail = SchoolHost.next(host, list);
        detail.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
        ((android.widget.EditText) detail.findViewById(R.id.mTeacherDetailEditName)).setText("Teacher Lin");
        detail.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
        host.idle(2000);
        assertTrue(detail.isFinishing());
        assertTrue(((Map<Long, java.util.Set<Long>>) ReflectionHelpers.getField(host.server, "teachers")).get(20L).contains(li));
    }

    /** S4: a teacher added by phone gets an invited account of the school and a text with the password. */
    @Test
    public void addTeacher() throws Exception {
        Activity list = section(R.id.mTeacherManagerLay);
        AppHost.tap(list.findViewById(R.id.mAddNewTeacherLay));
        Activity add = SchoolHost.next(host, list);
        ((android.widget.EditText) add.findViewById(R.id.mAddTeacherName)).setText("Teacher Zhou");
        ((android.widget.EditText) add.findViewById(R.id.mAddTeacherPhone)).setText("13900000009");
        add.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
        host.idle(2000);
        assertTrue(add.isFinishing());
        assertTrue(host.server.lastSms("13900000009") != null);
    }

    /** S5: the school's classes are listed; a class added shows in the list. */
    @Test
    public void manageClasses() throws Exception {
        Activity list = section(R.id.mClassesManagerLay);
        assertTrue(AppHost.texts(list), AppHost.texts(list).contains("Class One"));
        AppHost.tap(list.findViewById(R.id.mAddNewClassLay));
        Activity add = SchoolHost.next(host, list);
        ((android.widget.EditText) add.findViewById(R.id.mAddClassName)).setText("Class Two");
        add.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
        host.idle(2000);
        assertTrue(add.isFinishing());
        Adapter rows = ((android.widget.WrapperListAdapter) ((android.widget.AdapterView<?>) list.findViewById(R.id.mClassGridView)).getAdapter()).getWrappedAdapter();
        String names = "";
        for (int i = 0; i < rows.getCount(); i++) {
            names += ((com.torvafen.hedone.model.SchoolClassDTO) rows.getItem(i)).name + ";";
        }
        assertTrue(names, names.contains("Class One;") && names.contains("Class Two;"));
    }

    /** S5: the principal removes both teachers of a class from its teachers' list, one after the other; the list then shows none. */
    @Test
    public void removeClassTeachers() throws Exception {
        Activity classes = section(R.id.mClassesManagerLay);
        assertTrue(SchoolHost.tap(classes, "Class One"));
        Activity info = SchoolHost.next(host, classes);
        AppHost.tap(info.findViewById(R.id.mClassInfoTeacherLay));
        Activity teachers = SchoolHost.next(host, info);
        for (String name : new String[]{"Teacher Li", "Principal Wang"}) {
            assertTrue(AppHost.texts(teachers), SchoolHost.tap(teachers, name));
            Activity detail = SchoolHost.next(host, teachers);
            assertTrue(SchoolHost.tap(detail, "移出班级"));
            host.idle(500);
            for (android.app.Fragment f : detail.getFragmentManager().getFragments()) {
                if (f instanceof torvafen.android.libary.view.PromptDialog) {
                    ((torvafen.android.libary.view.PromptDialog) f).getDialog().findViewById(R.id.input_dialog_prompt_ok).performClick();
                }
            }
            host.idle(2000);
            assertTrue(detail.isFinishing());
        }
        String shown = AppHost.texts(teachers);
        assertTrue(shown, !shown.contains("Teacher Li") && !shown.contains("Principal Wang"));
    }

    /** S6: the students, counted per class; the principal opens the members of a class that only a teacher teaches. */
    @Test
    public void manageStudents() throws Exception {
        String shown = AppHost.texts(section(R.id.mStudentsManagerLay));
        assertTrue(shown, shown.contains("Class One") && shown.contains("1名学生"));

        String key = "?sessionKey=" + Uris.getSessionKey();
        ClassJobs.api(host, "POST", "/rest/school/mgmt/class/create/v51" + key, "application/json", "{\"className\":\"Class Two\",\"teacherIds\":[2]}");
        // the school has a picture (the file host's default logo), which the parents' invite carries
        ((Map<Long, JSONObject>) ReflectionHelpers.getField(host.server, "schools")).get(10L).put("logo", "/system/default/logo.png");
        Activity mgmt = open("园区管理");
        AppHost.tap(mgmt.findViewById(R.id.mStudentsManagerLay));
        Activity students = SchoolHost.next(host, mgmt);
        android.widget.AdapterView<?> list = students.findViewById(R.id.mClassGridView);
        Adapter rows = ((android.widget.WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
        int two = ((com.torvafen.hedone.model.SchoolClassDTO) rows.getItem(0)).name.equals("Class Two") ? 0 : 1;
        MeSeed.inClass(host.server, MeSeed.child(host.server, 3, "Xiao Li"), ((com.torvafen.hedone.model.SchoolClassDTO) rows.getItem(two)).classId);
        rows.getView(two, null, list).performClick();
        ListView members = SchoolHost.next(host, students).findViewById(R.id.mMembersList);
        assertTrue(ClassJobs.rows(members).contains("Xiao Li"));

        // the principal invites parents by QQ: once the school's picture has loaded, the invite is shared and reported
        AppHost.tap(students.findViewById(R.id.mInviteParentLay));
        android.widget.GridView grid = (android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.shareGridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView title = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.share_title);
            if (host.app.getString(R.string.capture_share_qq).contentEquals(title.getText())) {
                ((View) title.getParent()).performClick();
            }
        }
        torvafen.android.reading.Shown.pump(host, 2000);
        assertEquals("Sunshine Kindergarten", host.server.stored("share").get(0).getString("title"));
    }

    /** S7: the micro-site shows the school's name and address, and to its principal the sections to fill. */
    @Test
    public void microSite() throws Exception {
        String shown = AppHost.texts(open("园区官网"));
        assertTrue(shown, shown.contains("Sunshine Kindergarten") && shown.contains("1 Garden Road")
                && shown.contains("幼儿园动态") && shown.contains("园区实景") && shown.contains("幼师风采"));
    }

    /** S10: the classes that can move up are offered; a class moved up under a new name is listed as done, then graduates while the screen stays open behind it (message 3047) and leaves the done list. */
    @Test
    public void graduation() throws Exception {
        Activity grad = open("升班毕业");
        assertTrue(AppHost.texts(grad), AppHost.texts(grad).contains("Class One"));
        AppHost.tap(grad.findViewById(R.id.item_classupgrade_confirm));
        Activity edit = SchoolHost.next(host, grad);
        ((android.widget.EditText) edit.findViewById(R.id.mClassGradeEditName)).setText("Middle One");
        edit.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
        host.idle(1500);
        assertTrue(edit.isFinishing());
        grad = host.start(new Intent(host.app, SchoolGraduateActivity.class).putExtra("isMasterView", true));
        String shown = AppHost.texts(grad);
        assertTrue(shown, shown.contains("Middle One") && !shown.contains("Class One"));
        grad.findViewById(R.id.item_classupgrade_confirm).performClick();
        edit = SchoolHost.next(host, grad);
        AppHost.tap(edit.findViewById(R.id.mClassGradeEditTypeContainer));
        ListView states = torvafen.android.activity.babyshow.DiscoverJobs.first(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        states.performItemClick(states.getAdapter().getView(1, null, states), 1, 0);
        edit.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
        host.idle(1500);
        assertTrue(edit.isFinishing());
        shown = AppHost.texts(grad);
        assertFalse(shown, shown.contains("Middle One"));
        grad.findViewById(torvafen.android.activity.base.EnableBackActivity.SegmentSwitch.GRADUATED.ordinal()).performClick();
        host.idle(1500);
        shown = AppHost.texts(grad);
        assertTrue(shown, shown.contains("Middle One"));
        shown = AppHost.texts(host.start(new Intent(host.app, SchoolGraduateActivity.class).putExtra("isMasterView", true)));
        assertTrue(shown, !shown.contains("Middle One"));
    }

    /** S10: the graduated tab lists a graduated class under its year with its children's count; its teachers' row opens the class's teachers. */
    @Test
    public void graduatedClass() throws Exception {
        Map<Long, JSONObject> classes = ReflectionHelpers.getField(host.server, "classes");
        classes.get(20L).put("graduateTime", System.currentTimeMillis());
        SchoolGraduateActivity grad = (SchoolGraduateActivity) open("升班毕业");
        ViewGroup segments = (ViewGroup) grad.getActionBar().getCustomView().findViewById(R.id.segment_group);
        segments.getChildAt(1).performClick();
        host.idle(1500);
        ExpandableListView list = (ExpandableListView) grad.graduatedFragment.getView().findViewById(R.id.mExpandableListView);
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("Class One", ((TextView) group.findViewById(R.id.mClassName)).getText().toString());
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "年毕业班(1个)", ((TextView) group.findViewById(R.id.mGroupName)).getText().toString());
        assertEquals("共1个孩子", ((TextView) group.findViewById(R.id.mGroupDesp)).getText().toString());
        View teachers = list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.mTeacherText);
        assertTrue(((View) teachers.getParent()).performClick());
        assertEquals(GraduatedMembersActivity.class.getName(), Shadows.shadowOf(grad).getNextStartedActivity().getComponent().getClassName());
    }

    /** S11: a child checked in today counts for the class: 1 of 1 present, the class row 1 in and 0 out. */
    @Test
    public void childrenCheckIn() throws Exception {
        host.server.stored("childcheck").add(new JSONObject().put("childId", 30).put("classId", 20).put("time", System.currentTimeMillis()));
        Activity check = open("学生考勤");
        for (int i = 0; i < 50 && !AppHost.texts(check).contains("出勤率 100%"); i++) {
            host.idle(300);
        }
        String shown = AppHost.texts(check);
        assertTrue(shown, shown.contains("出勤率 100%") && shown.contains("1 0 school attd label"));
    }

    /** S9: with enrolment bound to a class, the screen shows the switch, the class and the children signed up, with their age and gender. */
    @Test
    public void enrolment() throws Exception {
        host.server.stored("recruit").add(new JSONObject().put("schoolId", 10).put("recruitClassId", 20).put("joinClassId", 20).put("joinClassName", "Class One"));
        String parent = new JSONObject(ClassJobs.api(host, "PUT", "/rest/user/login/v50", "application/json", new JSONObject()
                .put("account", SchoolHost.PARENT).put("password", "123456").toString())).getJSONObject("userLoginResult").getString("sessionKey");
        ClassJobs.api(host, "POST", "/api/rest/v3/school/class/20/recruit/join/31?sessionKey=" + parent, "application/json", "");
        Activity trial = open("招生");
        // the switch, the class picker showing the bound class, and the row of the child signed up
        String shown = AppHost.texts(trial);
        assertTrue(shown, shown.contains("m Slide Switch") && shown.contains("Class One") && shown.contains("Parent Zhang")
                && shown.contains("Xiao Hua " + DateUtil.getAgeText(1599566400000L) + " 女"));
        Adapter rows = ((android.widget.WrapperListAdapter) ((android.widget.AdapterView<?>) trial.findViewById(R.id.mRecylerView)).getAdapter()).getWrappedAdapter();
        assertEquals(1, rows.getCount());
        // the principal marks it handled
        assertTrue(SchoolHost.tap(trial, "m Trial Not Resolved"));
        host.idle(1500);
        assertTrue(host.server.stored("recruitchild").get(0).optBoolean("handled"));
    }

    /** S12: the principal's home header tells the next setup task and opens the setup phase, which lists its tasks, done where the school already holds what they ask for. */
    @Test
    public void setupTasks() throws Exception {
        Activity home = host.start(new Intent(host.app, MainActivity.class));
        String header = AppHost.texts(home);
        assertTrue(header, header.contains("Set up the school") && header.contains("Teacher attendance"));
        AppHost.tap(home.findViewById(R.id.school_info_layout));
        Activity phase = SchoolHost.next(host, home);
        assertTrue(AppHost.texts(phase), AppHost.texts(phase).contains("Add classes"));
        Adapter rows = ((android.widget.AdapterView<?>) phase.findViewById(R.id.mListView)).getAdapter();
        assertEquals(3, rows.getCount());
        String states = "";
        for (int i = 0; i < rows.getCount(); i++) {
            com.torvafen.hedone.model.SchoolPhaseTaskDTO t = (com.torvafen.hedone.model.SchoolPhaseTaskDTO) rows.getItem(i);
            states += t.title + "=" + t.phaseTaskStatus + ";";
        }
        assertEquals("Add classes=2;Add teachers=2;Teacher attendance=1;", states);
    }

    /**
     * S12: with the first phase done, the free picture books are claimed (one a child in a class) and their receipt
     * confirmed; S8: the phase's library task opens the picture-book library, which the card then shows and edits.
     */
    @Test
    public void freePictureBooks() throws Exception {
        host.server.stored("attsetting").add(new JSONObject().put("schoolId", 10).put("enable", true));
        Activity home = host.start(new Intent(host.app, MainActivity.class));
        SchoolInfoConstructionActivity.start(home, 10);
        android.widget.AdapterView<?> list = SchoolHost.next(host, home).findViewById(R.id.mListView);
        AppHost.tap(list.getChildAt(0).findViewById(R.id.mBtnIngTask));
        host.idle(1500);
        assertEquals(1, host.server.stored("picbookclaim").get(0).getInt("books"));
        AppHost.tap(list.getChildAt(0).findViewById(R.id.mBtnIngTask));
        host.idle(1500);
        assertEquals(2, ((com.torvafen.hedone.model.SchoolPhaseTaskDTO) list.getAdapter().getItem(0)).phaseTaskStatus);

        AppHost.tap(list.getChildAt(1).findViewById(R.id.mBtnIngTask));
        host.idle(1500);
        assertEquals(2, ((com.torvafen.hedone.model.SchoolPhaseTaskDTO) list.getAdapter().getItem(1)).phaseTaskStatus);
        SchoolCardActivity card = (SchoolCardActivity) host.start(new Intent(host.app, SchoolCardActivity.class).putExtra("mSchoolId", 10L));
        assertTrue(AppHost.seen(card.picbookView));
        AppHost.tap(card.picbookManager);
        assertEquals(SchoolPicbookActivity.class, SchoolHost.next(host, card).getClass());
    }

    /**
     * S8: the principal writes the scenery section and the card hands out its id, which its screen loads; likewise the
     * picture-book library; a finished class album is ticked into the school's news.
     */
    @Test
    public void microSiteSections() throws Exception {
        host.server.stored("booklibrary").add(new JSONObject().put("id", 900).put("schoolId", 10).put("desp", "Two hundred books")
                .put("gateAttach", new JSONObject().put("id", 901).put("addr", "")).put("sceneAttachs", new org.json.JSONArray()));
        SchoolCardActivity card = (SchoolCardActivity) open("园区官网");
        AppHost.tap(card.sceneryManager);
        Activity edit = SchoolHost.next(host, card);
        ((android.widget.EditText) edit.findViewById(R.id.mContentField)).setText("A garden with a sandpit");
        edit.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
        host.idle(1500);
        assertTrue(edit.isFinishing());
        // the library is opened, so the card shows its section
        ((Map<Long, JSONObject>) ReflectionHelpers.getField(host.server, "schools")).get(10L).put("picbookOpen", true);
        card = (SchoolCardActivity) host.start(new Intent(host.app, SchoolCardActivity.class).putExtra("mSchoolId", 10L));
        // the scenery has words but no pictures: its hint row opens it
        AppHost.tap(card.sceneryHints);
        assertTrue(AppHost.texts(SchoolHost.next(host, card)).contains("A garden with a sandpit"));
        AppHost.tap(card.picbookClickLayout);
        assertTrue(AppHost.texts(SchoolHost.next(host, card)).contains("Two hundred books"));
        host.server.stored("album").add(new JSONObject().put("id", 950).put("classId", 20).put("done", true).put("content", "Sports day")
                .put("attachType", 0).put("updateTime", System.currentTimeMillis()));
        AppHost.tap(card.dynamicHints);
        Activity news = SchoolHost.next(host, card);
        Shadows.shadowOf(news).clickMenuItem(2);
        Activity add = SchoolHost.next(host, news);
        AppHost.tap(add.findViewById(R.id.mGridView).findViewById(R.id.notice_join_container));
        Shadows.shadowOf(add).clickMenuItem(1);
        host.idle(1500);
        assertEquals(950, host.server.stored("archive").get(0).getLong("targetId"));
    }

    /** S8: a picture-book library with scene pictures but no gate picture shows its text. */
    @Test
    public void pictureBooksWithoutGate() throws Exception {
        host.server.stored("booklibrary").add(new JSONObject().put("id", 900).put("schoolId", 10).put("desp", "Two hundred books")
                .put("sceneAttachs", new org.json.JSONArray().put(new JSONObject().put("id", 902).put("addr", ""))));
        ((Map<Long, JSONObject>) ReflectionHelpers.getField(host.server, "schools")).get(10L).put("picbookOpen", true);
        SchoolCardActivity card = (SchoolCardActivity) open("园区官网");
        AppHost.tap(card.picbookClickLayout);
        assertTrue(AppHost.texts(SchoolHost.next(host, card)).contains("Two hundred books"));
    }

    /** S8: the principal renames the school from its card; a child count written with its unit is refused and the
     *  form stays open; with the number alone it is saved and the card shows the new name. */
    @Test
    public void editMicroSite() throws Exception {
        Activity card = open("园区官网");
        AppHost.tap(card.findViewById(R.id.mEditSchoolInfo));
        Activity edit = SchoolHost.next(host, card);
        ((android.widget.EditText) edit.findViewById(R.id.edit_school_name)).setText("Sunshine Garden");
        ((android.widget.EditText) edit.findViewById(R.id.edit_school_child_num)).setText("120人");
        edit.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        host.idle(1500);
        assertFalse(edit.isFinishing());
        ((android.widget.EditText) edit.findViewById(R.id.edit_school_child_num)).setText("120");
        edit.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        host.idle(1500);
        assertTrue(edit.isFinishing());
        String shown = AppHost.texts(host.start(new Intent(host.app, SchoolCardActivity.class).putExtra("mSchoolId", 10L)));
        assertTrue(shown, shown.contains("Sunshine Garden") && shown.contains("120"));
    }
}
