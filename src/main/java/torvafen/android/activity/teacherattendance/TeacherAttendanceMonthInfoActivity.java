package torvafen.android.activity.teacherattendance;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.http.model.TeacherCheck;
import com.torvafen.http.model.TeacherCheckType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.service.MapLocationPresenter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.view.calendar.KCalendar;

/**
 * 教师月考勤: one teacher's checks month by month on the calendar, up to the current month.
 */
public class TeacherAttendanceMonthInfoActivity extends BaseActivity implements KCalendar.OnMonthChangeListener {
    KCalendar calendarView;
    ImageView lastMonthButton;
    ImageView nextMonthButton;
    TextView monthTitle;
    TextView attendanceDaysText;
    long teacherId;
    Calendar calendar;
    MapLocationPresenter api;
    ActivityHelper loader;

    /** The current month has no next month to go to. */
    static void updateMonthButton(ImageView nextMonthButton) {
        nextMonthButton.setEnabled(false);
    }

    void showNextMonth() {
        loadingDialog.show();
        calendarView.nextMonth();
    }

    void loadChecksForMonth(long monthTime) {
        showCalendarMarks(api.getMonthChecks(teacherId + "", monthTime + ""));
    }

    /** Marks each check on the calendar and shows the number of days checked in (late ones too). */
    void showCalendarMarks(List<TeacherCheck> checks) {
        loadingDialog.dismiss();
        int days = 0;
        if (checks != null) {
            for (TeacherCheck check : checks) {
                KCalendar.DayTextBgColor mark = new KCalendar.DayTextBgColor();
                mark.textColor = Color.parseColor("#ffffff");
                if (check.checkType == TeacherCheckType.NOTCOMMIT) {
                    mark.bgResId = R.drawable.bg_not_commit;
                    calendarView.setCalendarDayBgColor(new Date(check.checkDate), mark);
                    continue;
                }
                days++;
                mark.bgResId = check.checkType == TeacherCheckType.LATE ? R.drawable.bg_late : R.drawable.bg_teacher_attendance;
                calendarView.setCalendarDayBgColor(new Date(check.checkTime), mark);
            }
        }
        attendanceDaysText.setText(String.valueOf(days));
    }

    @Override
    public void onMonthChanged(int year, int month) {
        nextMonthButton.setEnabled(calendar.get(Calendar.YEAR) != year || calendar.get(Calendar.MONTH) + 1 != month);
        monthTitle.setText(year + "\u5e74  " + month + "\u6708");
        loadChecksForMonth(DateUtil.getMonthStart(year, month).getTime());
    }
}
