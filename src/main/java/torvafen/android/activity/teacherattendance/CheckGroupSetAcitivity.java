/*
 * Creates a new teacher attendance group, or edits the group passed in as the "mGroupDataDTO"
 * extra. onCreate fills the name, teacher count and check time from that group. Two rows open a
 * time-setting screen (request 77) and a teacher picker (request 11). onExtraActivityResult then
 * replaces mWorkTimeDTO or teacherIds with what those screens return. The submit menu item builds
 * a TeacherAttendanceGroupTimeReq from the name, mWorkTimeDTO and teacherIds. It posts this to the
 * create endpoint when no group was passed in and to the edit endpoint otherwise. On success it
 * notifies other screens, shows a toast and finishes.
 */
package torvafen.android.activity.teacherattendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.TeacherAttendanceResourceImpl;
import com.torvafen.hedone.model.TeacherAttendanceGroupTimeDTO;
import com.torvafen.hedone.model.TeacherAttendanceGroupTimeReq;
import com.torvafen.hedone.model.TeacherAttendanceTimeDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 教师考勤新建分组及修改
 * 
 */
public class CheckGroupSetAcitivity extends BaseActivity {
    private EditText groupNameEditText;
    private LinearLayout setTimeLayout;
    private LinearLayout selectTeacherLayout;
    private TextView checkTimeView;
    private TextView selectCountView;
    /**
     * Is 0 when creating and the group's id when editing; it is sent as the request id and also
     * passed to the teacher picker.
     */
    long mAttendanceTimeId;
    private boolean needCheckout;

    /**
     * Null means create mode; this null check alone picks the create or edit endpoint at submit.
     */
    private TeacherAttendanceGroupTimeDTO mGroupDataDTO;
    /**
     * Working copy of the check-in and check-out times; the time screen's result replaces the
     * whole object, not single fields.
     */
    TeacherAttendanceTimeDTO mWorkTimeDTO;
    /**
     * Ids of the selected teachers; a picker result replaces the list object as a whole.
     */
    List<Long> teacherIds = new ArrayList<Long>();
    /**
     * Formatted "HH:mm" strings, used only to build the time label in onCreate.
     */
    private String checkinTime;
    private String checkoutTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_check_set);
        // A missing extra gives null here, which puts the screen in create mode.
        mGroupDataDTO = getIntent().getParcelableExtra("mGroupDataDTO");
        if (mGroupDataDTO == null) {
            mAttendanceTimeId = 0;
        } else {
            mAttendanceTimeId = mGroupDataDTO.id;
        }
        // In create mode nothing fills this object until the time screen returns, so an earlier
        // submit sends whatever a fresh TeacherAttendanceTimeDTO holds.
        mWorkTimeDTO = new TeacherAttendanceTimeDTO();
        groupNameEditText = (EditText) findViewById(R.id.mGroupNameEt);
        selectTeacherLayout = (LinearLayout) findViewById(R.id.mGroupSelectTeacherLay);
        setTimeLayout = (LinearLayout) findViewById(R.id.mGroupSetTimeLay);
        selectCountView = (TextView) findViewById(R.id.mGroupSelectCount);
        checkTimeView = (TextView) findViewById(R.id.mGroupCheckTime);
        if (mGroupDataDTO != null) {
            // The ids are copied into this screen's own list; the emptiness check keeps addAll
            // from getting an empty or null source.
            if (!CheckUtil.isEmpty(mGroupDataDTO.teacherIds)) {
                teacherIds.addAll(mGroupDataDTO.teacherIds);
            }
            groupNameEditText.setText(mGroupDataDTO.name);
            // The label uses the server's count rather than teacherIds.size(); a count of zero or
            // less shows the "please select" prompt instead.
            if (mGroupDataDTO.attendanceTeacherCount > 0) {
                selectCountView.setText(mGroupDataDTO.attendanceTeacherCount + "人");
            } else {
                selectCountView.setText("请选择");
            }
            // Copies the group's times so the time screen opens with the current values, and so an
            // unchanged submit resends them.
            mWorkTimeDTO.checkinMinute = mGroupDataDTO.checkinMinute;
            mWorkTimeDTO.checkinHour = mGroupDataDTO.checkinHour;
            mWorkTimeDTO.checkoutHour = mGroupDataDTO.checkoutHour;
            mWorkTimeDTO.checkoutMinute = mGroupDataDTO.checkoutMinute;
            mWorkTimeDTO.needCheckout = mGroupDataDTO.needCheckout;

            checkinTime = formatTime(mGroupDataDTO.checkinHour, mGroupDataDTO.checkinMinute);
            needCheckout = mGroupDataDTO.needCheckout;
            // Example: 8:00 in and 17:30 out with checkout needed shows "08:00-17:30"; without
            // checkout it shows only "08:00".
            if (mGroupDataDTO.needCheckout) {
                checkoutTime = formatTime(mGroupDataDTO.checkoutHour, mGroupDataDTO.checkoutMinute);
                checkTimeView.setText(checkinTime + "-" + checkoutTime);
            } else {
                checkTimeView.setText(checkinTime);
            }

        }
        setTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 77 is matched in onExtraActivityResult; the current times go along
                // so the time screen can start from them.
                Intent toIntent = new Intent(CheckGroupSetAcitivity.this, ChechSetTimeActivity.class);
                toIntent.putExtra("mIntentType", 2);
                toIntent.putExtra("mIntentTimeDTO", (Parcelable) mWorkTimeDTO);
                startActivityForResult(toIntent, 77);

            }
        });
        selectTeacherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toIntent = new Intent(CheckGroupSetAcitivity.this, CheckSelectTeacherActivity.class);
                toIntent.putExtra("mIntentType", 2);
                // The cast holds because teacherIds is always an ArrayList, both from its
                // initialiser and from a picker result.
                toIntent.putExtra("mTeacherIdList", (Serializable) teacherIds);
                toIntent.putExtra("mAttendanceTimeId", mAttendanceTimeId);
                startActivityForResult(toIntent, 11);

            }
        });
    }

    /**
     * Zero-pads hour and minute to at least two digits each; for example 8 and 5 give "08:05".
     */
    private static String formatTime(int hour, int minute) {
        String formatHour = String.format("%02d", hour);
        String formatMinute = String.format("%02d", minute);
        return formatHour + ":" + formatMinute;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the id onOptionsItemSelected checks; SHOW_AS_ACTION_ALWAYS keeps it in the
        // action bar rather than the overflow menu.
        MenuItem item = menu.add(0, 2, 0, R.string.submit);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {

            final String groupName = groupNameEditText.getText().toString();
            // With an empty name nothing is sent and the screen stays open after the toast.
            if (CheckUtil.isEmpty((CharSequence) groupName)) {
                AlertUtil.showToast("群组名称不能为空");
            } else {
                // onCreate always sets this object, so it is null only when the time screen
                // returned RESULT_OK without a "mWorkTimeDTO" extra. Times then fall back to 05:00
                // and 17:00, and needCheckout keeps the new object's default.
                if (mWorkTimeDTO == null) {
                    mWorkTimeDTO = new TeacherAttendanceTimeDTO();
                    mWorkTimeDTO.checkinHour = 5;
                    mWorkTimeDTO.checkinMinute = 0;
                    mWorkTimeDTO.checkoutMinute = 0;
                    mWorkTimeDTO.checkoutHour = 17;
                }
                TeacherAttendanceGroupTimeReq teacherAttendenceGroupTimeReq = new TeacherAttendanceGroupTimeReq();
                // In create mode this id is 0.
                teacherAttendenceGroupTimeReq.id = mAttendanceTimeId;
                teacherAttendenceGroupTimeReq.name = groupName;
                teacherAttendenceGroupTimeReq.checkinHour = mWorkTimeDTO.checkinHour;
                teacherAttendenceGroupTimeReq.checkinMinute = mWorkTimeDTO.checkinMinute;
                teacherAttendenceGroupTimeReq.checkoutHour = mWorkTimeDTO.checkoutHour;
                teacherAttendenceGroupTimeReq.checkoutMinute = mWorkTimeDTO.checkoutMinute;
                teacherAttendenceGroupTimeReq.needCheckout = mWorkTimeDTO.needCheckout;
                // The request holds the same list object, not a copy.
                teacherAttendenceGroupTimeReq.teacherIds = teacherIds;
                // no group passed in: create a new one, otherwise edit the existing group
                if (mGroupDataDTO == null) {
                    TeacherAttendanceResourceImpl resource = TeacherAttendanceResourceImpl.getInstance();
                    HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean ensure, Object response) {
                            String result = (String) response;
                            // The listener acts only when ensure is true and the body passes
                            // StringDefs.isHttpSucceed; otherwise it shows no toast and the screen
                            // stays open.
                            if (ensure && StringDefs.isHttpSucceed(result)) {
                                try {
                                    // A failure to notify other screens is only logged, so the
                                    // success toast and finish still run.
                                    serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_TEACHER_ATTENDANCE_SETTING);
                                } catch (Exception e) {
                                    Log.e("UI", "exception occur", e);
                                }
                                AlertUtil.showToast("创建分组考勤成功");
                                finish();

                            }
                        }
                    };
                    // loadingDialog comes from BaseActivity and may be null; it is shown only when
                    // present, and it is passed on to the result handler either way.
                    LoadingDialog dialog = loadingDialog;
                    // The session key goes in the query string, while the request data goes in the
                    // JSON body.
                    String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                    Post post = new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/grouped/time/create/v43",
                            sessionParam));
                    post.setBody(JsonUtil.toJson(teacherAttendenceGroupTimeReq));
                    if (dialog != null) {
                        dialog.showLoading();
                    }
                    // The result object gets the resource, the dialog and the listener, so the
                    // listener runs once the response is handled.
                    HttpUIExecuter.execute(post, new TeacherAttendanceResourceImpl.CreateGroupTimeResult(resource, dialog, listener));
                } else {
                    // Same flow as the create branch, but it posts to the edit endpoint and uses
                    // EditGroupTimeResult.
                    TeacherAttendanceResourceImpl resource = TeacherAttendanceResourceImpl.getInstance();
                    HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean ensure, Object response) {
                            String result = (String) response;
                            if (ensure && StringDefs.isHttpSucceed(result)) {
                                try {
                                    serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_TEACHER_ATTENDANCE_SETTING);
                                } catch (Exception e) {
                                    Log.e("UI", "exception occur", e);
                                }
                                AlertUtil.showToast("编辑分组考勤成功");
                                finish();
                            }
                        }
                    };
                    LoadingDialog dialog = loadingDialog;
                    String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                    Post post = new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/grouped/time/edit/v43",
                            sessionParam));
                    post.setBody(JsonUtil.toJson(teacherAttendenceGroupTimeReq));
                    if (dialog != null) {
                        dialog.showLoading();
                    }
                    HttpUIExecuter.execute(post, new TeacherAttendanceResourceImpl.EditGroupTimeResult(resource, dialog, listener));
                }
            }

        }
        // The super result is returned for every item, including submit.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so earlier times and selections stay in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 77) {
                // The label is taken as already formatted from the time screen; formatTime is not
                // used here.
                String schoolTime = data.getStringExtra("mSchoolTime");
                checkTimeView.setText(schoolTime);
                // Replaces the whole time object; an absent extra leaves it null, which the submit
                // handler covers with default times.
                mWorkTimeDTO = data.getParcelableExtra("mWorkTimeDTO");
            } else if (requestCode == 11) {
                // The returned list replaces teacherIds, and the label shows its size; for
                // example, 3 ids give "3人".
                teacherIds = (ArrayList<Long>) data.getSerializableExtra("mTeachersList");
                selectCountView.setText(teacherIds.size() + "人");
            }
        }
    }
}
