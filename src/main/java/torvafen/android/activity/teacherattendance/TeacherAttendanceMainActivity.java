/*
 * Shows a teacher's check-in status for today and a calendar of the month's check records.
 * loadChecks fetches today's record, and showCheckStatus switches the UI between checked, late,
 * not-committed or a no-school-location view. onMonthChanged updates the previous-month button and
 * title, then loadChecksForMonth fetches records that showCalendarMarks counts and paints on the
 * calendar. Location callbacks store coordinates and an address used by the distance text and by
 * submitCheck; onCheckSubmitted reloads both views. The api, calendar, loadingDialog and view
 * fields must be assigned before these methods run.
 */
package torvafen.android.activity.teacherattendance;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.torvafen.http.model.CheckStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.api.TeacherCheckApi;
import com.torvafen.http.model.TeacherCheck;
import torvafen.android.db.po.teacherattendance.TeacherCheckRequest;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.view.calendar.KCalendar;

public class TeacherAttendanceMainActivity extends
        BaseActivity implements
        LocationUtil.OnLocationCallBack,
        KCalendar.OnMonthChangeListener,
        KCalendar.OnCalendarClickListener {

    KCalendar calendarView;
    ImageView prevMonthButton;
    ImageView nextMonthButton;
    TextView monthTitle;
    TextView summaryText;
    Button checkButton;
    LinearLayout checkButtonContainer;
    Button unusedButton;
    LinearLayout checkedContainer;

    RelativeLayout statusLayout;
    LinearLayout statusContainer;
    View noSchoolLocationView;
    TextView timeText;
    TextView statusLabel;
    TextView notesLabel;

    TextView locationText;
    TextView locatingText;
    TextView notesText;
    TextView checkedTimeText;

    long userId;
    TeacherCheckApi api;
    ActivityHelper loader;
    private long checkTime;
    /**
     * The three counters are reset and recounted each time a month's records arrive.
     */
    private int checkedCount = 0; // 正常次数
    private int lateCount = 0; // 异常次数
    private int notCommitCount = 0; // 未提交
    private int totalCount;
    /**
     * Captured once when the activity object is built, and shown as the time while today's check
     * is still pending.
     */
    private long todayMillis = new Date().getTime();

    /**
     * Stays null until showCheckStatus sees a known status; the location callbacks update the
     * distance text only while it is NOTCOMMIT.
     */
    private CheckStatus currentStatus = null;
    /**
     * Holds the latest month's records; showCalendarMarks replaces its contents and onDayClick
     * searches it.
     */
    private List<TeacherCheck> checks = new ArrayList<TeacherCheck>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * mutate gives this view its own drawable state, so lowering alpha to 150 of 255 doesn't fade
     * other users of the same drawable; removing the listener makes the button inert. The view
     * must already have a drawable.
     */
    static void grayOutView(ImageView view) {
        Drawable originBackground = view.getDrawable();
        originBackground.mutate().setAlpha(150);
        view.setImageDrawable(originBackground);
        view.setOnClickListener(null);
    }



    void loadChecks() {
        TeacherCheck ttc = api.getTodayCheck(userId + "");// 请求查询教师签到状态
        showCheckStatus(ttc);
    }

    /**
     * 显示签到状态
     */

    void showCheckStatus(TeacherCheck check) {
        // The dialog is dismissed first so it closes even when no record came back.
        loadingDialog.dismiss();

        if (check != null) {
            // String.valueOf lets checkType be compared with the enum's toString; a null checkType
            // becomes the text null and matches no branch.
            String status = String.valueOf(check.checkType);
            checkTime = check.checkTime;
            schoolLatitude = check.schoolLatitude;
            schoolLongitude = check.schoolLongitude;
            // A zero in either school coordinate counts as no school location. For example,
            // latitude 0 and longitude 120 shows noSchoolLocationView and nothing else.
            if (schoolLatitude != 0 && schoolLongitude != 0) {
                statusLayout.setVisibility(View.VISIBLE);
                // Both the CHECKED and LATE branches hide the check button container and detach
                // the button's listener so it can't submit again.
                if (CheckStatus.CHECKED.toString().equals(status)) {
                    currentStatus = CheckStatus.CHECKED;
                    checkButtonContainer.setVisibility(View.GONE);
                    checkedContainer.setVisibility(View.VISIBLE);
                    statusContainer.setVisibility(View.VISIBLE);
                    locatingText.setVisibility(View.GONE);

                    statusLabel.setText("您已签到,签到状态: ");
                    timeText.setText(DateUtil.formatTime(checkTime));

                    notesLabel.setText("");
                    checkButton.setBackgroundResource(R.drawable.ic_check_bg);
                    checkButton.setOnClickListener(null);
                    checkButton.setTextColor(getResources().getColor(R.color.main_color));
                    locationText.setText("" + check.getNonEmptyLocation());
                    notesText.setText("");// 显示备注
                } else if (CheckStatus.LATE.toString().equals(status)) {
                    currentStatus = CheckStatus.LATE;
                    checkButtonContainer.setVisibility(View.GONE);
                    checkedContainer.setVisibility(View.VISIBLE);
                    statusContainer.setVisibility(View.VISIBLE);
                    locatingText.setVisibility(View.GONE);
                    timeText.setText(DateUtil.formatTime(checkTime));
                    statusLabel.setText("您已签到,签到状态: ");
                    notesLabel.setText("");
                    checkButton.setBackgroundResource(R.drawable.ic_check_bg);
                    checkButton.setTextColor(getResources().getColor(R.color.main_color));
                    checkButton.setOnClickListener(null);
                    locationText.setText("" + check.getNonEmptyLocation());
                    notesText.setText("");// 显示备注
                } else if (CheckStatus.NOTCOMMIT.toString().equals(status)) {
                    currentStatus = CheckStatus.NOTCOMMIT;
                    checkButtonContainer.setVisibility(View.VISIBLE);
                    checkedContainer.setVisibility(View.VISIBLE);
                    statusContainer.setVisibility(View.GONE);
                    timeText.setText(DateUtil.formatTime(todayMillis));
                    // Distance is shown only if a location fix has already arrived; otherwise the
                    // locating hint stays until onLocationSuccess fills it in.
                    if (latitude != 0 && longitude != 0) {
                        distance = (float) LocationUtil.getDistance(latitude, longitude,
                                schoolLatitude, schoolLongitude);
                        // The int cast truncates, so 152.7 shows as 152.
                        locationText.setText("当前位置: " + "距园区" + (int) distance + "");
                    } else {
                        locationText.setText("正在定位您的位置...");
                        locatingText.setVisibility(View.VISIBLE);
                    }
                    notesText.setText("");// 显示备注
                }
            } else {
                noSchoolLocationView.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * 加载月份签到的情况
     */

    void loadChecksForMonth(long time) {
        List<TeacherCheck> checks = api.getMonthChecks(userId + "", time + "");
        showCalendarMarks(checks);
    }

    /**
     * 显示日历标注
     */

    void showCalendarMarks(List<TeacherCheck> checks) {
        loadingDialog.dismiss();
        // Clearing first means a null result leaves an empty list and all counts at zero.
        this.checks.clear();
        if (checks != null) {
            this.checks.addAll(checks);
        }

        checkedCount = 0;
        lateCount = 0;
        notCommitCount = 0;

        for (TeacherCheck check : this.checks) {
            String status = String.valueOf(check.checkType);
            long time = check.checkTime;
            Date date = new Date(time);
            if (CheckStatus.CHECKED.toString().equals(status)) {
                checkedCount++;
                KCalendar.DayTextBgColor markdata = new KCalendar.DayTextBgColor();
                markdata.textColor = Color.parseColor("");
                markdata.bgResId = R.drawable.bg_teacher_attendance;
                calendarView.setCalendarDayBgColor(date, markdata);

            } else if (CheckStatus.LATE.toString().equals(status)) {
                lateCount++;
                KCalendar.DayTextBgColor markdata = new KCalendar.DayTextBgColor();
                markdata.textColor = Color.parseColor("");
                markdata.bgResId = R.drawable.bg_late;
                calendarView.setCalendarDayBgColor(date, markdata);
            } else if (CheckStatus.NOTCOMMIT.toString().equals(status)) {
                notCommitCount++;
                // Not-committed records are painted on checkDate instead of checkTime.
                long time2 = check.checkDate;
                Date date2 = new Date(time2);
                KCalendar.DayTextBgColor markdata2 = new KCalendar.DayTextBgColor();
                markdata2.textColor = Color.parseColor("");
                markdata2.bgResId = R.drawable.bg_not_commit;
                calendarView.setCalendarDayBgColor(date2, markdata2);
            }

        }
        // Records with any other status are neither counted nor marked. For example, 18 checked, 2
        // late and 1 not committed give 21.
        totalCount = checkedCount + lateCount + notCommitCount;
        summaryText.setText("" + totalCount + "" + checkedCount + "" + lateCount + "" + notCommitCount + "");
    }

    final void refreshCalendar() {
        loadingDialog.show();
        calendarView.nextMonth();
    }

    @Override
    public final void onMonthChanged(int year, int month) {
        int currYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to compare with the month argument; for
        // example, index 2 becomes 3.
        int currMonth = calendar.get(Calendar.MONTH) + 1;

        // On the current month the previous-month button is grayed and disabled; any other month
        // restores full alpha and reattaches its listener.
        if (currYear == year && currMonth == month) {
            grayOutView(prevMonthButton);

        } else {
            ImageView view = prevMonthButton;


            Drawable originBackground = view.getDrawable();

            originBackground.mutate().setAlpha(255);
            view.setImageDrawable(originBackground);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshCalendar();
                }
            });

        }

        monthTitle.setText(year + "" + month + "");
        // The month's start is computed from the year and 1-based month and passed on in
        // milliseconds.
        long start = DateUtil.getMonthStart(year, month).getTime();
        loadChecksForMonth(start);
    }

    double latitude;
    double longitude;
    float distance;
    double schoolLatitude;
    double schoolLongitude;
    private String address;
    Calendar calendar;


    void submitCheck() {
        // The request takes the last stored fix; with no fix yet, the coordinates are 0 and the
        // address is null.
        TeacherCheckRequest request = new TeacherCheckRequest();
        request.latitude = latitude;
        request.longitude = longitude;
        request.checkType = CheckStatus.CHECKED.toString();
        request.location = address;
        // The check time comes from the device clock, not from the server.
        request.checkTime = new Date().getTime();
        String result = api.submitCheck(request);
        onCheckSubmitted(result);
    }

    void onCheckSubmitted(String message) {
        loadingDialog.dismiss();
        // Only an empty result string brings the toast and the reload of today's status and the
        // current month's marks; any other string, or null, just closes the dialog.
        if ("".equals(message)) {
            AlertUtil.showToast("");
            loadChecks();
            loadChecksForMonth(DateUtil.getMonthStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1).getTime());

        }
    }

    @Override
    public final void onLocationSuccess(AMapLocation location) {
        // Fixes without a POI name are ignored entirely, which leaves the stored location and the
        // locating hint unchanged.
        if (!CheckUtil.isEmpty((CharSequence) location.getPoiName())) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            String address = location.getAddress();
            this.address = address;
            // Distance is recomputed only while today's check is pending and a school location is
            // known.
            if (currentStatus == CheckStatus.NOTCOMMIT
                    && schoolLatitude != 0 && schoolLongitude != 0) {
                distance = (float) LocationUtil.getDistance(latitude, longitude,
                        schoolLatitude, schoolLongitude);
                locationText.setText("当前位置:" + "距园区" + (int) distance + "");
            }
            locatingText.setVisibility(View.GONE);// 定位中隐藏
        }
    }

    @Override
    public final void onPermissionChanged() {
        // The locating hint reappears only when a check-in is still pending.
        if (currentStatus == CheckStatus.NOTCOMMIT) {
            locatingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1000 from any started activity closes this screen.
        if (1000 == resultCode) {
            finish();
        }
    }

    @Override
    public final void onDayClick(String date) {
        // Each record whose formatted checkTime equals the clicked date and fails the CHECKED
        // comparison opens its own prompt with that record's notes, so several matches show
        // several dialogs.
        for (TeacherCheck check : checks) {
            String string = DateUtil.formatDate(check.checkTime);
            if (date.equals(string) && !CheckStatus.CHECKED.toString().equals(check.checkType)) {
                PromptDialog.showMessage(getFragmentManager(), "", check.notes, R.string.ok);
            }
        }

    }

}
