/*
 * Updates the attendance screen after a check-in or check-out submission returns. It writes the
 * returned time, result icon and description into the activity's package-visible views. It then
 * advances the activity's state: after a check-in it either switches to check-out or hides the
 * submit button, and after a check-out it hides the button. Failed calls and null data change
 * nothing here.
 */
package torvafen.android.activity.teacherattendance;

import android.view.View;

import com.torvafen.hedone.model.TeacherAttendanceInfoDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.DateUtil;

class AttendanceSubmitListener implements HttpUIExecuter.ExecuteResultListener {
    final TeacherCheckAttendanceActivity activity;
    /**
     * The type that was sent, 1 for check-in or 2 for check-out. It picks which section is filled,
     * independent of the activity's attendanceType, which this listener may change.
     */
    final int attendanceType;

    AttendanceSubmitListener(TeacherCheckAttendanceActivity activity, int attendanceType) {
        this.activity = activity;
        this.attendanceType = attendanceType;
    }

    @Override
    public void onHttpResult(boolean isSuccess, Object data) {
        // The cast runs before the success check, so data is expected to be a
        // TeacherAttendanceInfoDTO or null in both cases.
        TeacherAttendanceInfoDTO teacherAttendanceInfoDTO = (TeacherAttendanceInfoDTO) data;
        if (isSuccess) {
            if (teacherAttendanceInfoDTO != null) {
                activity.lineView.setVisibility(View.VISIBLE);
                if (attendanceType == 1) {
                    activity.onWorkLayout.setVisibility(View.VISIBLE);
                    activity.offWorkLayout.setVisibility(View.GONE);
                    activity.onWorkTimeText.setText(DateUtil.formatFullDateTime(teacherAttendanceInfoDTO.time));
                    TeacherCheckAttendanceActivity.setCheckStatusImage(activity.checkStatusImage, teacherAttendanceInfoDTO.result);
                    activity.onWorkWifiText.setText(teacherAttendanceInfoDTO.desp);
                } else {
                    activity.offWorkLayout.setVisibility(View.VISIBLE);
                    activity.onWorkLayout.setVisibility(View.VISIBLE);
                    TeacherCheckAttendanceActivity.setCheckStatusImage(activity.offWorkStatusImage, teacherAttendanceInfoDTO.result);
                    activity.offWorkTimeText.setText(DateUtil.formatFullDateTime(teacherAttendanceInfoDTO.time));
                    activity.offWorkAddressText.setText(teacherAttendanceInfoDTO.desp);
                }

                // Setting the activity's attendanceType to 2 makes the next commit tap take the
                // check-out branch. With checkout disabled, no further submission is offered.
                if (attendanceType == 1) {
                    if (activity.checkoutEnabled) {
                        activity.statusText.setText("下班");
                        activity.attendanceType = 2;
                    } else {
                        activity.commitLayout.setVisibility(View.GONE);
                    }
                } else {
                    activity.commitLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
