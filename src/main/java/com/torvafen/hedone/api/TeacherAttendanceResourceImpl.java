package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolWifiDTO;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherAttendanceResourceImpl {
    private static TeacherAttendanceResourceImpl instance = null;

    private TeacherAttendanceResourceImpl() {
    }

    // Lazily created shared instance
    public static final TeacherAttendanceResourceImpl getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new TeacherAttendanceResourceImpl();
        }
        return instance;
    }

    private static String query(String params) {
        return String.format(Locale.CHINA, "%ssessionKey=%s", params, Uris.getSessionKey());
    }

    /** One teacher's attendance in the month of the given time (TeacherAttendanceByMonthResp). */
    public final void getTeacherAttendanceByMonth(Long month, long teacherId, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        String params = String.format(Locale.CHINA, "month=%s&teacherId=%s&", String.valueOf(month), String.valueOf(teacherId));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/teacher/attendace/month/byteacher/v43", query(params))),
                new TeacherAttendanceResourceImpl$1(this, dialog, listener));
    }

    /** The teachers with the given check type on one day (list of TeacherAttendanceDetailDTO). */
    public final void getTeacherAttendanceDayDetail(long day, int checkType, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        String params = String.format(Locale.CHINA, "day=%s&checkType=%s&", String.valueOf(day), String.valueOf(checkType));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/teacher/attendace/forday/detail/v43", query(params))),
                new TeacherAttendanceResourceImpl$15(this, dialog, listener));
    }

    /** The school's attendance settings (TeacherAttendanceSettingResp). */
    public final void attendanceSetting(LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/v43", query(""))),
                new TeacherAttendanceResourceImpl$17(this, dialog, listener));
    }

    /** Stores the school Wi-Fi (SchoolWifiDTO as JSON); the listener gets the response text. */
    public final void setSchoolWIFI(SchoolWifiDTO wifi, HttpUIExecuter.ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/wifi/save/v43", query("")));
        post.setBody(JsonUtil.toJson(wifi));
        HttpUIExecuter.execute(post, new TeacherAttendanceResourceImpl$2(this, listener));
    }

    /** Removes the school Wi-Fi; the listener gets the response text. */
    public final void deleteWifi(HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/wifi/delete/v43", query(""))),
                new TeacherAttendanceResourceImpl$6(this, listener));
    }

    /** Turns attendance on or off ("TRUE" / "FALSE"); the listener gets the response text. */
    public final void attendaceSettingEnable(String enable, HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/enable/v43", query("enable=" + enable + "&"))),
                new TeacherAttendanceResourceImpl$12(this, listener));
    }

    /** Turns grouped check times on or off ("TRUE" / "FALSE"); the listener gets the response text. */
    public final void attendaceSettingGrouped(String grouped, HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/grouped/v43", query("grouped=" + grouped + "&"))),
                new TeacherAttendanceResourceImpl$14(this, listener));
    }

    /** Deletes one group's check time; the listener gets the response text. */
    public final void groupTimeDelete(long attendanceTimeId, HttpUIExecuter.ExecuteResultListener listener) {
        String path = "/school/teacher/attendace/setting/grouped/time/delete/v43/{attendanceTimeId}".replace("{attendanceTimeId}", String.valueOf(attendanceTimeId));
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, query(""))), new TeacherAttendanceResourceImpl$18(this, listener));
    }
}
