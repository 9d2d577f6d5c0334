/*
 * Sends requests for a school's teacher attendance data and settings to REST endpoints and returns
 * the answers through HttpUIExecuter listeners. Each public method builds a query string ending in
 * "&", lets query() append the session key, optionally shows a LoadingDialog, and passes the
 * request to HttpUIExecuter.execute with a result handler nested in this class. Each handler
 * closes the dialog it was given, stops when there is no listener, and reports failure as (false,
 * null). On success it passes either the raw response text or an object or list parsed with
 * JsonUtil. All methods run on one shared instance that holds no state of its own.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolWifiDTO;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.TeacherAttendanceByMonthResp;
import com.torvafen.hedone.model.TeacherAttendanceInfoDTO;
import com.torvafen.hedone.model.NoAttendanceTeacherDTO;
import java.util.ArrayList;
import com.torvafen.hedone.model.SchoolAttendanceByDayDTO;
import com.torvafen.hedone.model.TeacherAttendanceDetailDTO;
import com.torvafen.hedone.model.SchoolAttendanceByMonthResp;
import com.torvafen.hedone.model.TeacherAttendanceSettingResp;
import com.torvafen.hedone.model.TeacherCurrentAttendanceResp;

public class TeacherAttendanceResourceImpl {
    /**
     * Set on the first getInstance call and reused afterwards. It is the class's only field, so
     * the object carries no per-request data between calls.
     */
    private static TeacherAttendanceResourceImpl instance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private TeacherAttendanceResourceImpl() {
    }

    // Lazily created shared instance
    public static final TeacherAttendanceResourceImpl getInstance() {
        if (instance == null) {
            instance = new TeacherAttendanceResourceImpl();
        }
        return instance;
    }

    /**
     * Appends the session key to a parameter string that must be empty or already end with "&".
     * For example, "day=5&checkType=1&" becomes "day=5&checkType=1&sessionKey=" followed by the
     * key from Uris, and "" becomes just "sessionKey=" plus the key. The parameter text is
     * inserted exactly as given and nothing here escapes it. Every argument is already a String,
     * so Locale.CHINA does not change how the values are written.
     */
    private static String query(String params) {
        return String.format(Locale.CHINA, "%ssessionKey=%s", params, Uris.getSessionKey());
    }

    /** One teacher's attendance in the month of the given time (TeacherAttendanceByMonthResp). */
    public final void getTeacherAttendanceByMonth(Long month, long teacherId, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        // Both numbers are turned into text before formatting. month is a Long, so String.valueOf
        // resolves to its Object overload and a null month becomes the text "null". With month
        // 1700000000000 and teacherId 42 the string is "month=1700000000000&teacherId=42&", ready
        // for query() to add the session key.
        String params = String.format(Locale.CHINA, "month=%s&teacherId=%s&", String.valueOf(month), String.valueOf(teacherId));
        // The dialog is shown before the request starts, and the same dialog is handed to the
        // handler, which dismisses it when the answer arrives. Passing null skips both steps.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // TeacherMonthAttendanceResult parses a successful answer into a
        // TeacherAttendanceByMonthResp before the listener sees it.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/teacher/attendace/month/byteacher/v43", query(params))),
                new TeacherMonthAttendanceResult(this, dialog, listener));
    }

    /** The teachers with the given check type on one day (list of TeacherAttendanceDetailDTO). */
    public final void getTeacherAttendanceDayDetail(long day, int checkType, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        // checkType is sent as its decimal text. For day 1700000000000 and checkType 2 the
        // parameters read "day=1700000000000&checkType=2&".
        String params = String.format(Locale.CHINA, "day=%s&checkType=%s&", String.valueOf(day), String.valueOf(checkType));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // DayAttendanceDetailResult turns the answer into an ArrayList of
        // TeacherAttendanceDetailDTO, so the listener receives a list rather than JSON text.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/teacher/attendace/forday/detail/v43", query(params))),
                new DayAttendanceDetailResult(this, dialog, listener));
    }

    /** The school's attendance settings (TeacherAttendanceSettingResp). */
    public final void attendanceSetting(LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // The endpoint needs no parameters besides the session key, so query("") yields only
        // "sessionKey=" and the key. AttendanceSettingResult closes the dialog and parses the
        // settings.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/v43", query(""))),
                new AttendanceSettingResult(this, dialog, listener));
    }

    /** Stores the school Wi-Fi (SchoolWifiDTO as JSON); the listener gets the response text. */
    public final void setSchoolWIFI(SchoolWifiDTO wifi, HttpUIExecuter.ExecuteResultListener listener) {
        // The session key travels in the URL, while the Wi-Fi details travel in the POST body.
        Post post = new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/wifi/save/v43", query("")));
        // JsonUtil.toJson serialises the SchoolWifiDTO. The body has to be set before execute
        // takes the request.
        post.setBody(JsonUtil.toJson(wifi));
        // No dialog is shown for this call, and SaveWifiResult is built without one, so its
        // dismiss step has nothing to close.
        HttpUIExecuter.execute(post, new SaveWifiResult(this, listener));
    }

    /** Removes the school Wi-Fi; the listener gets the response text. */
    public final void deleteWifi(HttpUIExecuter.ExecuteResultListener listener) {
        // The POST carries no body; the URL with the session key is the whole request.
        // DeleteWifiResult forwards the response text unchanged.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/wifi/delete/v43", query(""))),
                new DeleteWifiResult(this, listener));
    }

    /** Turns attendance on or off ("TRUE" / "FALSE"); the listener gets the response text. */
    public final void attendaceSettingEnable(String enable, HttpUIExecuter.ExecuteResultListener listener) {
        // The flag is concatenated as given, so "TRUE" gives the query "enable=TRUE&sessionKey="
        // followed by the key. Any other string is sent the same way, since nothing here checks
        // it.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/enable/v43", query("enable=" + enable + "&"))),
                new SettingEnableResult(this, listener));
    }

    /** Turns grouped check times on or off ("TRUE" / "FALSE"); the listener gets the response text. */
    public final void attendaceSettingGrouped(String grouped, HttpUIExecuter.ExecuteResultListener listener) {
        // Built the same way as attendaceSettingEnable but with the grouped parameter and
        // endpoint. SettingGroupedResult passes the raw answer to the listener.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/grouped/v43", query("grouped=" + grouped + "&"))),
                new SettingGroupedResult(this, listener));
    }

    /** Deletes one group's check time; the listener gets the response text. */
    public final void groupTimeDelete(long attendanceTimeId, HttpUIExecuter.ExecuteResultListener listener) {
        // The id goes into the path rather than the query. With attendanceTimeId 15 the template
        // becomes "/school/teacher/attendace/setting/grouped/time/delete/v43/15".
        String path = "/school/teacher/attendace/setting/grouped/time/delete/v43/{attendanceTimeId}".replace("{attendanceTimeId}", String.valueOf(attendanceTimeId));
        // Only the session key goes in the query. DeleteGroupTimeResult forwards the response
        // text.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, query(""))), new DeleteGroupTimeResult(this, listener));
    }

    /**
     * Callback for getTeacherAttendanceByMonth. On success it hands the listener a
     * TeacherAttendanceByMonthResp built by JsonUtil.toObject from the response text.
     */
    public static class TeacherMonthAttendanceResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public TeacherMonthAttendanceResult(TeacherAttendanceResourceImpl resourceImpl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = dialog;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        // The dialog is dismissed first, so it closes whether the request failed or succeeded and
        // even when no listener was given.
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        // With a null listener the callback ends here, after closing the dialog and before any
        // parsing.
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          // On failure the listener gets (false, null). jsonContent is not read in this case, so
          // listeners must accept a null result.
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, JsonUtil.toObject(jsonContent, TeacherAttendanceByMonthResp.class));
      }
    }

    /**
     * Callback for setSchoolWIFI. Its constructor takes no dialog and sets the field to null, so
     * the dismiss check never runs. On success it forwards the raw response text; on failure it
     * forwards (false, null).
     */
    public static class SaveWifiResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public SaveWifiResult(TeacherAttendanceResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = null;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, jsonContent);
      }
    }

    /**
     * Handler that forwards the raw response text on success. Unlike the Wi-Fi handlers it accepts
     * a dialog, which it dismisses before checking the listener.
     */
    public static class SaveNoAttendanceTeachersResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public SaveNoAttendanceTeachersResult(TeacherAttendanceResourceImpl resourceImpl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = dialog;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, jsonContent);
      }
    }

    /**
     * Handler whose successful answer is parsed into a single TeacherAttendanceInfoDTO. A failed
     * request gives the listener (false, null) with no parsing attempted.
     */
    public static class SaveAttendanceResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public SaveAttendanceResult(TeacherAttendanceResourceImpl resourceImpl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = dialog;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, JsonUtil.toObject(jsonContent, TeacherAttendanceInfoDTO.class));
      }
    }

    /**
     * Handler whose successful answer is read as a JSON array of NoAttendanceTeacherDTO. It closes
     * its dialog first and returns early when the listener is null.
     */
    public static class GroupMembersResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public GroupMembersResult(TeacherAttendanceResourceImpl resourceImpl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = dialog;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        // JsonUtil.toList is asked for NoAttendanceTeacherDTO elements. The listener receives the
        // resulting ArrayList as the result object, not the JSON text.
        ArrayList list = JsonUtil.toList(jsonContent, NoAttendanceTeacherDTO.class);
        this.listener.onHttpResult(true, list);
      }
    }

    /**
     * Callback for deleteWifi. It is built without a dialog and passes the response text through
     * unchanged on success, or null on failure.
     */
    public static class DeleteWifiResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public DeleteWifiResult(TeacherAttendanceResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = null;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, jsonContent);
      }
    }

    /**
     * Handler built without a dialog that parses a successful answer into one
     * SchoolAttendanceByDayDTO.
     */
    public static class SchoolDayAttendanceResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public SchoolDayAttendanceResult(TeacherAttendanceResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = null;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        // The whole response text is parsed as a single object, so the listener receives a
        // SchoolAttendanceByDayDTO and not a list.
        this.listener.onHttpResult(true, JsonUtil.toObject(jsonContent, SchoolAttendanceByDayDTO.class));
      }
    }

    /**
     * Handler that takes a dialog and passes the response text through untouched on success.
     */
    public static class SaveCheckTimeResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public SaveCheckTimeResult(TeacherAttendanceResourceImpl resourceImpl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = dialog;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, jsonContent);
      }
    }

    /**
     * Parses the same way as GroupMembersResult: a successful answer becomes an ArrayList of
     * NoAttendanceTeacherDTO, delivered after the dialog is closed.
     */
    public static class NoAttendanceTeachersResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public NoAttendanceTeachersResult(TeacherAttendanceResourceImpl resourceImpl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = dialog;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        ArrayList list = JsonUtil.toList(jsonContent, NoAttendanceTeacherDTO.class);
        this.listener.onHttpResult(true, list);
      }
    }

    /**
     * Handler that takes a dialog and returns the raw response text. Only the success flag decides
     * whether that text or null is delivered.
     */
    public static class SaveLocationResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public SaveLocationResult(TeacherAttendanceResourceImpl resourceImpl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = dialog;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, jsonContent);
      }
    }

    /**
     * Dialog-bearing handler that forwards the raw answer. Failure still closes the dialog before
     * reporting (false, null).
     */
    public static class EditGroupTimeResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public EditGroupTimeResult(TeacherAttendanceResourceImpl resourceImpl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = dialog;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, jsonContent);
      }
    }

    /**
     * Callback for attendaceSettingEnable. It has no dialog, so its only work is choosing between
     * (false, null) and (true, response text).
     */
    public static class SettingEnableResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public SettingEnableResult(TeacherAttendanceResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = null;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, jsonContent);
      }
    }

    /**
     * Dialog-bearing handler that forwards the raw response text, with the same flow as
     * EditGroupTimeResult.
     */
    public static class CreateGroupTimeResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public CreateGroupTimeResult(TeacherAttendanceResourceImpl resourceImpl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = dialog;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, jsonContent);
      }
    }

    /**
     * Callback for attendaceSettingGrouped. It is built without a dialog and forwards the raw
     * response text when the request succeeds.
     */
    public static class SettingGroupedResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public SettingGroupedResult(TeacherAttendanceResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = null;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, jsonContent);
      }
    }

    /**
     * Callback for getTeacherAttendanceDayDetail. It closes the dialog shown there, then delivers
     * the parsed list, or null when the request failed.
     */
    public static class DayAttendanceDetailResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public DayAttendanceDetailResult(TeacherAttendanceResourceImpl resourceImpl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = dialog;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        // JsonUtil.toList reads the answer as an array of TeacherAttendanceDetailDTO, so the
        // listener gets the list, not the JSON text.
        ArrayList list = JsonUtil.toList(jsonContent, TeacherAttendanceDetailDTO.class);
        this.listener.onHttpResult(true, list);
      }
    }

    /**
     * Handler built without a dialog that parses a successful answer into a
     * SchoolAttendanceByMonthResp.
     */
    public static class SchoolMonthAttendanceResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public SchoolMonthAttendanceResult(TeacherAttendanceResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = null;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, JsonUtil.toObject(jsonContent, SchoolAttendanceByMonthResp.class));
      }
    }

    /**
     * Callback for attendanceSetting. After closing the dialog it delivers a
     * TeacherAttendanceSettingResp parsed from the answer.
     */
    public static class AttendanceSettingResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public AttendanceSettingResult(TeacherAttendanceResourceImpl resourceImpl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = dialog;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, JsonUtil.toObject(jsonContent, TeacherAttendanceSettingResp.class));
      }
    }

    /**
     * Callback for groupTimeDelete. It is built without a dialog and forwards the response text on
     * success.
     */
    public static class DeleteGroupTimeResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public DeleteGroupTimeResult(TeacherAttendanceResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = null;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, jsonContent);
      }
    }

    /**
     * Handler that closes its dialog and parses a successful answer into a
     * TeacherCurrentAttendanceResp. A failed request reaches the listener as (false, null).
     */
    public static class MyAttendanceResult
      implements HttpUIExecuter.HttpExecuteResult
    {
      final TeacherAttendanceResourceImpl resourceImpl;
      final LoadingDialog dialog;
      final HttpUIExecuter.ExecuteResultListener listener;

      public MyAttendanceResult(TeacherAttendanceResourceImpl resourceImpl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
      {
        this.resourceImpl = resourceImpl;
        this.dialog = dialog;
        this.listener = listener;
      }

      @Override
      public void onHttpResult(boolean success, String jsonContent)
      {
        if (this.dialog != null) {
          this.dialog.dismissLoading();
        }
        if (this.listener == null) {
          return;
        }
        if (!success)
        {
          this.listener.onHttpResult(false, null);
          return;
        }
        this.listener.onHttpResult(true, JsonUtil.toObject(jsonContent, TeacherCurrentAttendanceResp.class));
      }
    }
}
