/*
 * Shows one teacher's attendance for a month. A header holds a month calendar, a year/month picker
 * and four tallies (normal, late, early leave, absence), and it sits above a grid of that month's
 * day records. onCreate reads the teacher id and a reference time from the intent, draws the
 * calendar for that month and calls onPermissionChanged. That method requests the month's records
 * for currentTime and teacherId, and its callback passes them to initMonthData, which rebuilds the
 * four day lists, the counts and the calendar marks, before filling the adapter. Picking a month
 * in the dialog resets currentTime and repeats the request, and tapping a tally opens
 * CheckMonthTeacherInfoActivity with that tally's list.
 */
package torvafen.android.activity.teacherattendance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.TeacherAttendanceResourceImpl;
import com.torvafen.hedone.model.TeacherAttendanceByMonthResp;
import com.torvafen.hedone.model.TeacherAttendanceDayDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.teacherattendance.adapter.MonthInfoAdapter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.view.DatePickerDialog;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.view.calendar.KCalendar;
import torvafen.android.view.calendar.KCalendar.DayTextBgColor;

/**
 * 教师月考勤详情
 */
public class CheckAttendanceMonthInfoActivity extends BaseActivity {
    /**
     * Month calendar inside the list header. initMonthData writes its dayBgColorMap and
     * markedDates directly, so it must be bound in onCreate before any result arrives.
     */
    KCalendar calendar;
    /**
     * Read once from the intent (0 if the extra is missing) and sent unchanged with every month
     * request.
     */
    private long teacherId;
    private HeaderFooterGridView attendanceListView;
    private MonthInfoAdapter adapter;
    private LinearLayout monthInfoSelectLay;
    private LinearLayout absenceLay;
    private LinearLayout lateLay;
    private LinearLayout earlyLeaveLay;
    private LinearLayout normalLay;
    TextView yearText;
    TextView monthText;
    /**
     * Starts from the intent and, together with teacherIcon, is replaced by the name and picture
     * of each non-null successful response. Both are forwarded to the detail screen.
     */
    private String teacherName;
    private String teacherIcon;
    private TextView listTitle;

    // 月考勤结果
    TextView normalCheckText;
    TextView lateCheckText;
    TextView earlyLeaveCheckText;
    TextView absenceCheckText;

    // 当前选中的日期
    Long currentTime;
    /**
     * Set only by the month picker. After onCreate, the calendar is redrawn from these, while the
     * request itself uses currentTime.
     */
    int selectedYear;
    int selectedMonth;

    // 迟到的日期列表
    List<TeacherAttendanceDayDTO> lateList = new ArrayList<TeacherAttendanceDayDTO>();
    // 正常的日期列表
    List<TeacherAttendanceDayDTO> normalList = new ArrayList<TeacherAttendanceDayDTO>();
    // 早退的日期列表
    List<TeacherAttendanceDayDTO> earlyLeaveList = new ArrayList<TeacherAttendanceDayDTO>();
    // 缺勤的日期列表
    List<TeacherAttendanceDayDTO> absenceList = new ArrayList<TeacherAttendanceDayDTO>();

    /**
     * One listener is shared by the picker row and the four tally rows, dispatched on view id.
     * Each tally branch does nothing while its list is empty. Otherwise it passes that list, cast
     * to ArrayList (which each list field is), plus the teacher's name and icon and a type code.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mMonthInfoSelectLay) {
                // 打开日期选择
                DatePickerDialog datePickerDialog = new DatePickerDialog(CheckAttendanceMonthInfoActivity.this,
                        getResources().getString(R.string.please_input), new DatePickerDialog.DialogCallback() {
                            @Override
                            public void onDateSet(int year, int month) {
                                // The picked year and month drive the header labels, the calendar
                                // redraw and, through the string below, the request time.
                                selectedYear = year;
                                selectedMonth = month;
                                yearText.setText(year + "\u5e74");
                                monthText.setText(month + "");
                                // Builds a year-month string with the same separators as the year
                                // label, so DateUtil.parseDate can turn it into a timestamp inside
                                // that month. If parsing throws, currentTime keeps its previous
                                // value.
                                String ts = year + "\u5e74" + month + "\u6708";
                                try {
                                    // 选中的当前任意一天
                                    currentTime = DateUtil.parseDate(ts)
                                            .getTime();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 更新日期显示
                                calendar.showCalendar(selectedYear, selectedMonth);
                                // A time below 1 ms (the epoch or earlier) only shows a toast and
                                // skips the request. Any later time triggers a new fetch for that
                                // month.
                                if (currentTime < 1) {
                                    AlertUtil.showToast("\u60a8\u9009\u62e9\u7684\u65f6\u95f4\u65e0\u6548");
                                } else {
                                    onPermissionChanged();
                                }
                            }
                        });
                datePickerDialog.show();

            } else if (v.getId() == R.id.mMonthCheckLateLay) {
                // 进入迟到日期列表
                if (!CheckUtil.isEmpty(lateList)) {
                    Intent intent = new Intent(CheckAttendanceMonthInfoActivity.this, CheckMonthTeacherInfoActivity.class);
                    intent.putParcelableArrayListExtra("mTeacherCheckList", (ArrayList<? extends Parcelable>) lateList);
                    intent.putExtra("mTeacherName", teacherName);
                    intent.putExtra("mTeacherIcon", teacherIcon);
                    intent.putExtra("mCheckType", 1);// 迟到
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.mMonthCheckEarlyLay) {
                // 进入早退日期列表
                if (!CheckUtil.isEmpty(earlyLeaveList)) {
                    Intent intent = new Intent(CheckAttendanceMonthInfoActivity.this, CheckMonthTeacherInfoActivity.class);
                    intent.putParcelableArrayListExtra("mTeacherCheckList", (ArrayList<? extends Parcelable>) earlyLeaveList);
                    intent.putExtra("mTeacherName", teacherName);
                    intent.putExtra("mTeacherIcon", teacherIcon);
                    intent.putExtra("mCheckType", 2);// 早退
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.mMonthCheckAbsenceLay) {
                // 进入缺勤日期列表
                if (!CheckUtil.isEmpty(absenceList)) {
                    Intent intent = new Intent(CheckAttendanceMonthInfoActivity.this, CheckMonthTeacherInfoActivity.class);
                    intent.putParcelableArrayListExtra("mTeacherCheckList", (ArrayList<? extends Parcelable>) absenceList);
                    intent.putExtra("mTeacherName", teacherName);
                    intent.putExtra("mTeacherIcon", teacherIcon);
                    intent.putExtra("mCheckType", 3);// 缺勤
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.mMonthInfoNormalLay) {
                // 跳转到正常日期列表
                if (!CheckUtil.isEmpty(normalList)) {
                    Intent intent = new Intent(CheckAttendanceMonthInfoActivity.this, CheckMonthTeacherInfoActivity.class);
                    intent.putParcelableArrayListExtra("mTeacherCheckList", (ArrayList<? extends Parcelable>) normalList);
                    intent.putExtra("mTeacherName", teacherName);
                    intent.putExtra("mTeacherIcon", teacherIcon);
                    intent.putExtra("mCheckType", 4);// 正常
                    startActivity(intent);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_attendance_month_info);
        // A missing mTeacherId gives 0, and a missing mCurrentTime falls back to the current time,
        // so the screen then opens on the present month.
        teacherId = getIntent().getLongExtra("mTeacherId", 0);
        currentTime = getIntent().getLongExtra("mCurrentTime", new Date().getTime());
        teacherName = getIntent().getStringExtra("mTeacherName");
        // The title is set only when a name came with the intent. A later response updates
        // teacherName but not the title.
        if (teacherName != null) {
            setTitle(teacherName + "\u7684\u6708\u8003\u52e4\u8be6\u60c5");
        }
        attendanceListView = (HeaderFooterGridView) findViewById(R.id.mAttendanceListView);
        // The calendar, picker row, tallies and list title live in a header inflated without a
        // parent and added to the grid, so they scroll together with the day records.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_teacher_attendance_monthinfo, null);
        calendar = (KCalendar) headerView.findViewById(R.id.mKcalendar);
        monthInfoSelectLay = (LinearLayout) headerView.findViewById(R.id.mMonthInfoSelectLay);
        lateLay = (LinearLayout) headerView.findViewById(R.id.mMonthCheckLateLay);
        earlyLeaveLay = (LinearLayout) headerView.findViewById(R.id.mMonthCheckEarlyLay);
        absenceLay = (LinearLayout) headerView.findViewById(R.id.mMonthCheckAbsenceLay);
        normalLay = (LinearLayout) headerView.findViewById(R.id.mMonthInfoNormalLay);
        yearText = (TextView) headerView.findViewById(R.id.mMonthInfoYearTV);
        monthText = (TextView) headerView.findViewById(R.id.mMonthInfoMonthTV);
        // 正常天数
        normalCheckText = (TextView) headerView.findViewById(R.id.mMonthInfoNormalCheck);
        // 迟到天数
        lateCheckText = (TextView) headerView.findViewById(R.id.mMonthInfoLateCheck);
        // 早退天数
        earlyLeaveCheckText = (TextView) headerView.findViewById(R.id.mMonthInfoEarlyLeaveCheck);
        // 缺勤天数
        absenceCheckText = (TextView) headerView.findViewById(R.id.mMonthInfoAbsenceCheck);
        // 考勤列表标题
        listTitle = (TextView) headerView.findViewById(R.id.mMonthCheckListTitle);

        attendanceListView.addHeaderView(headerView);

        yearText.setText(DateUtil.formatYear(currentTime) + "\u5e74");
        monthText.setText(DateUtil.formatMonth(currentTime) + "");
        // The year and month strings from DateUtil are parsed back to ints for showCalendar. A
        // non-numeric string would throw NumberFormatException here.
        calendar.showCalendar(Integer.parseInt(DateUtil.formatYear(currentTime)), Integer.parseInt(DateUtil.formatMonth(currentTime)));
        normalLay.setOnClickListener(onClickListener);
        monthInfoSelectLay.setOnClickListener(onClickListener);
        lateLay.setOnClickListener(onClickListener);
        earlyLeaveLay.setOnClickListener(onClickListener);
        absenceLay.setOnClickListener(onClickListener);
        adapter = new MonthInfoAdapter(this);
        attendanceListView.setAdapter(adapter);
        // First fetch, for the month given by the intent's time.
        onPermissionChanged();
    }

    /**
     * Requests teacherId's attendance for the month holding currentTime, passing loadingDialog to
     * the executer. On success with a body, it updates name and icon, rebuilds the statistics,
     * toggles the list title and replaces the adapter items. On success with a null body nothing
     * changes, and on failure a toast is shown.
     */
    final void onPermissionChanged() {
        TeacherAttendanceResourceImpl.getInstance().getTeacherAttendanceByMonth(currentTime, teacherId, loadingDialog, new ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                // The cast runs before success is checked; a null result casts without error.
                TeacherAttendanceByMonthResp resp = (TeacherAttendanceByMonthResp) result;
                if (success) {
                    if (resp != null) {
                        teacherIcon = resp.picture;
                        teacherName = resp.name;
                        // 初始化月统计数据
                        initMonthData(resp.teacherAttendanceDays);
                        // 有考勤数据时显示列表标题
                        if (CheckUtil.isEmpty(resp.teacherAttendanceDays)) {
                            listTitle.setVisibility(View.GONE);
                        } else {
                            listTitle.setVisibility(View.VISIBLE);
                        }
                        // The adapter receives every record, normal days included, in response
                        // order.
                        adapter.setItems(resp.teacherAttendanceDays);
                    }
                } else {
                    AlertUtil.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                }
            }
        });
    }

    /**
     * 初始化统计数据
     */
    private void initMonthData(List<TeacherAttendanceDayDTO> teacherAttendanceDays) {
        // Sorts each record into the four lists by its late, leave and absence flags, colors its
        // date on the calendar and writes the counts to the tally labels. Branches are tried in
        // order and the first match wins. A day with both late and leave goes into the late and
        // early-leave lists and raises both totals. Late alone or leave alone takes precedence
        // over absence, so a day counts as absent only when neither late nor leave is set.
        DayTextBgColor dayTextBgColor;
        int normalCount = 0;
        int lateCount = 0;
        int earlyLeaveCount = 0;
        int absenceCount = 0;
        // With records present, the old lists and calendar marks are cleared before refilling, so
        // a newly fetched month does not keep the previous month's days in the lists.
        if (!CheckUtil.isEmpty(teacherAttendanceDays)) {
            earlyLeaveList.clear();
            absenceList.clear();
            lateList.clear();
            normalList.clear();
            // 清除日历上的标记
            calendar.dayBgColorMap.clear();
            calendar.markedDates.clear();
            Date date;
            for (TeacherAttendanceDayDTO teacherAttendanceDayDTO : teacherAttendanceDays) {
                // day is a millisecond timestamp. The resulting Date keys the calendar color for
                // that cell.
                date = new Date(teacherAttendanceDayDTO.day);
                // Normal means all three flags are false. Example: late=false, leave=false,
                // absence=true skips this branch and every later one until the absence branch.
                if (!teacherAttendanceDayDTO.late && !teacherAttendanceDayDTO.absence && !teacherAttendanceDayDTO.leave) {
                    // 正常
                    normalCount++;
                    // 添加到正常列表
                    normalList.add(teacherAttendanceDayDTO);
                    dayTextBgColor = new DayTextBgColor();
                    // Normal days get dark text with partial alpha on the attendance background.
                    // Every other branch uses white text on a status drawable.
                    dayTextBgColor.textColor = Color.parseColor("#CC000000");
                    dayTextBgColor.bgResId = R.drawable.bg_teacher_attendance;
                    calendar.setCalendarDayBgColor(date, dayTextBgColor);
                } else if (teacherAttendanceDayDTO.late && teacherAttendanceDayDTO.leave) {
                    // 标记早退迟到
                    lateList.add(teacherAttendanceDayDTO);
                    // A combined day is one record added to two lists. Example: 3 combined days
                    // plus 2 late-only days show late 5 and early leave 3.
                    earlyLeaveList.add(teacherAttendanceDayDTO);
                    dayTextBgColor = new DayTextBgColor();
                    dayTextBgColor.textColor = Color.parseColor("#ffffff");
                    dayTextBgColor.bgResId = R.drawable.late_leave_bg;
                    calendar.setCalendarDayBgColor(date, dayTextBgColor);
                    lateCount++;
                    earlyLeaveCount++;
                } else if (teacherAttendanceDayDTO.late) {
                    // 标记迟到
                    lateList.add(teacherAttendanceDayDTO);
                    dayTextBgColor = new DayTextBgColor();
                    dayTextBgColor.textColor = Color.parseColor("#ffffff");
                    dayTextBgColor.bgResId = R.drawable.late_bg;
                    calendar.setCalendarDayBgColor(date, dayTextBgColor);
                    lateCount++;
                } else if (teacherAttendanceDayDTO.leave) {
                    // 标记早退
                    earlyLeaveList.add(teacherAttendanceDayDTO);
                    dayTextBgColor = new DayTextBgColor();
                    dayTextBgColor.textColor = Color.parseColor("#ffffff");
                    dayTextBgColor.bgResId = R.drawable.leave_bg;
                    calendar.setCalendarDayBgColor(date, dayTextBgColor);
                    earlyLeaveCount++;
                } else if (teacherAttendanceDayDTO.absence) {
                    // 标记缺勤
                    absenceList.add(teacherAttendanceDayDTO);
                    absenceCount++;
                    dayTextBgColor = new DayTextBgColor();
                    dayTextBgColor.textColor = Color.parseColor("#ffffff");
                    dayTextBgColor.bgResId = R.drawable.nowork_bg;
                    calendar.setCalendarDayBgColor(date, dayTextBgColor);
                }
            }
            // The four counts can add up to more than the number of records, because combined days
            // are counted twice.
            normalCheckText.setText(String.valueOf(normalCount));
            lateCheckText.setText(String.valueOf(lateCount));
            earlyLeaveCheckText.setText(String.valueOf(earlyLeaveCount));
            absenceCheckText.setText(String.valueOf(absenceCount));
        } else {
            // With no records, the four lists are emptied and all tallies read 0.
            earlyLeaveList.clear();
            absenceList.clear();
            lateList.clear();
            normalList.clear();
            normalCheckText.setText("0");
            lateCheckText.setText("0");
            earlyLeaveCheckText.setText("0");
            absenceCheckText.setText("0");
        }
    }
}
