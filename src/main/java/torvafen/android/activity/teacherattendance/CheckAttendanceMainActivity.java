/*
 * Shows a school's teacher attendance for one selectable day and one selectable month, each loaded
 * by its own HTTP GET that carries the session key. Day and month arrow taps move dayDate or
 * monthDate, start a reload and turn the arrows off until that request's callback turns them back
 * on. The day callback fills four status rows of names and counts. The month callback stores the
 * response in monthResp, which the radio group reuses to switch the bottom list between statuses
 * without a new request. Taps on a day status row open a detail screen for the selected day; the
 * options menu opens the settings screen.
 */
package torvafen.android.activity.teacherattendance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvafen.hedone.api.TeacherAttendanceResourceImpl;
import com.torvafen.hedone.model.SchoolAttendanceByDayDTO;
import com.torvafen.hedone.model.SchoolAttendanceByMonthResp;
import com.torvafen.hedone.model.TeacherAttendanceDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.teacherattendance.adapter.AttendanceMainBottomAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.ExpandListView;

/**
 * @ClassName CheckAttendanceMainActivity
 * @Description 考勤主页
 */
public class CheckAttendanceMainActivity extends BaseActivity {
    private TextView ruleText;
    private TextView monthReportsText;

    private LinearLayout normalLayout, lateLayout, leaveEarlyLayout, absenceLayout;
    private RadioGroup monthCheckRadioGroup;

    //展开listview， 设置无数据时的textview
    ExpandListView dataListView;
    TextView noDataText;

    private AttendanceMainBottomAdapter bottomAdapter;
    private RadioButton normalRadioButton;

    //无数据页面
    private ScrollView mainScrollView;
    private LinearLayout noDataLoadingLayout;
    /**
     * Last month response that came back successfully and non-null; it stays null until then, and
     * while it is null the radio group listener ignores tab changes.
     */
    SchoolAttendanceByMonthResp monthResp;
    //可切换的当前日期和月份
    private Date dayDate = new Date();
    private Date monthDate = new Date();
    private ImageView dayArrowLeft, dayArrowRight, monthArrowLeft, monthArrowRight;
    private TextView dayTimeText, monthTimeText;
    private TextView noDayDataTip, monthTip;

    //每日考勤
    private LinearLayout dayDataContainer;
    private TextView normalCountText, normalContentText;
    private TextView lateCountText, lateContentText;
    private TextView leaveEarlyCountText, leaveEarlyContentText;
    private TextView absenceCountText, absenceContentText;

    /**
     * One listener serves every clickable view and branches on the view id, so a new clickable
     * view needs both a branch here and a registration in setListener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mCheckLateLayout) {//考勤统计点击事件
                Intent intent = new Intent(CheckAttendanceMainActivity.this, CheckDayStatisticsActivity.class);
                // Each status row sends its own code under the key mCheckType: 1 from the normal
                // row, 2 from late, 3 from absence and 5 from leave-early.
                intent.putExtra("mCheckType", 2);
                // Passes the selected day rather than today, so the detail screen follows whatever
                // day the arrows have reached.
                intent.putExtra("mDayTime", dayDate.getTime());
                startActivity(intent);
            } else if (v.getId() == R.id.mCheckleaveEarlyLayout) {
                Intent intent = new Intent(CheckAttendanceMainActivity.this, CheckDayStatisticsActivity.class);
                intent.putExtra("mCheckType", 5);
                intent.putExtra("mDayTime", dayDate.getTime());
                startActivity(intent);
            } else if (v.getId() == R.id.mCheckAbsenceLayout) {
                Intent intent = new Intent(CheckAttendanceMainActivity.this, CheckDayStatisticsActivity.class);
                intent.putExtra("mCheckType", 3);
                intent.putExtra("mDayTime", dayDate.getTime());
                startActivity(intent);
            } else if (v.getId() == R.id.mCheckMainMonthReports) {
            } else if (v.getId() == R.id.mCheckMainRule) {//规则
                // A new dialog is built on every tap, and its window attributes are set before
                // show(); the width is 90 percent of the display width, so a 1080 px wide display
                // gives 972 px.
                final Dialog dialog = new Dialog(CheckAttendanceMainActivity.this, R.style.Dialog_loading_Notitle);
                View contentView = View.inflate(CheckAttendanceMainActivity.this, R.layout.view_check_main_rule, null);
                dialog.setContentView(contentView);
                Window dialogWindow = dialog.getWindow();
                Display d = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = dialogWindow.getAttributes();
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                p.width = (int) (d.getWidth() * 0.9);
                dialogWindow.setAttributes(p);
                LinearLayout dismissDialog = (LinearLayout) contentView.findViewById(R.id.mDismissDialog);
                dismissDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The inflated mDismissDialog layout closes the dialog; no other close
                        // handling is set here.
                        dialog.dismiss();
                    }
                });
                dialog.show();


            } else if (v.getId() == R.id.mCheck_main_arrow_left) {//上一日
                // The request starts first, and then both arrows are turned off so further taps
                // cannot queue overlapping loads; the day callback turns them back on.
                dayDate = DateUtil.getPreviousDay(dayDate);
                loadDayAttendance(dayDate.getTime());
                //加载完成前禁用切换
                dayArrowRight.setClickable(false);
                // The drawables are paired the opposite way round on each side: the right arrow
                // uses the plain image when off and the _normal one when on, while the left arrow
                // uses _normal when off.
                dayArrowRight.setImageResource(R.drawable.attendance_time_arrow_right);
                dayArrowLeft.setClickable(false);
                dayArrowLeft.setImageResource(R.drawable.attendance_time_arrow_left_normal);
                dayTimeText.setText(DateUtil.getChineseWeekday(dayDate) + " " + DateUtil.formatDate(dayDate.getTime()));
            } else if (v.getId() == R.id.mCheck_main_arrow_right) {
                // This branch is reachable only while the right arrow is clickable, and
                // onPermissionChanged turns it off when dayDate is today, so the day never passes
                // today.
                dayDate = DateUtil.getNextDay(dayDate);
                loadDayAttendance(dayDate.getTime());
                dayArrowRight.setClickable(false);
                dayArrowRight.setImageResource(R.drawable.attendance_time_arrow_right);
                dayArrowLeft.setClickable(false);
                dayArrowLeft.setImageResource(R.drawable.attendance_time_arrow_left_normal);
                dayTimeText.setText(DateUtil.getChineseWeekday(dayDate) + " " + DateUtil.formatDate(dayDate.getTime()));
            } else if (v.getId() == R.id.mCheckmonth_arrow_left) {//上一月
                monthDate = DateUtil.getPreviousMonthDate(monthDate);
                loadMonthAttendance(monthDate.getTime());
                // Checking the normal tab fires the group listener, which redraws from the
                // previous monthResp until the new month's callback replaces the list; the
                // callback also shows the normal list, so the tab and the list match.
                normalRadioButton.setChecked(true);
                monthArrowRight.setClickable(false);
                monthArrowRight.setImageResource(R.drawable.attendance_time_arrow_right);
                monthArrowLeft.setClickable(false);
                monthArrowLeft.setImageResource(R.drawable.attendance_time_arrow_left_normal);
                monthTimeText.setText(DateUtil.formatYearMonth(monthDate.getTime()));
            } else if (v.getId() == R.id.mCheckmonth_arrow_right) {

                monthDate = DateUtil.getNextMonthDate(monthDate);
                normalRadioButton.setChecked(true);
                loadMonthAttendance(monthDate.getTime());
                monthArrowRight.setClickable(false);
                monthArrowRight.setImageResource(R.drawable.attendance_time_arrow_right);
                monthArrowLeft.setClickable(false);
                monthArrowLeft.setImageResource(R.drawable.attendance_time_arrow_left_normal);
                monthTimeText.setText(DateUtil.formatYearMonth(monthDate.getTime()));
            } else if (v.getId() == R.id.mCheckNormalLayout) {
                Intent intent = new Intent(CheckAttendanceMainActivity.this, CheckDayStatisticsActivity.class);
                intent.putExtra("mCheckType", 1);
                intent.putExtra("mDayTime", dayDate.getTime());
                startActivity(intent);
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before everything else here because the later calls use the bound
        // views. onPermissionChanged and refreshMonthView then turn off the right arrows, since
        // both dates start at today, before the two loads start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkattendance_main);
        findView();
        setListener();
        onPermissionChanged();
        refreshMonthView();
        loadDayAttendance(dayDate.getTime());
        loadMonthAttendance(monthDate.getTime());
    }

    /**
     * Binds every view from the layout; each cast must match the widget type in
     * activity_checkattendance_main or inflation-time lookups fail with ClassCastException.
     */
    private void findView() {
        mainScrollView = (ScrollView) findViewById(R.id.mMainScrollView);
        noDataLoadingLayout = (LinearLayout) findViewById(R.id.mNoDataLoaing);
        //上部分选项列表
        normalLayout = (LinearLayout) findViewById(R.id.mCheckNormalLayout);
        lateLayout = (LinearLayout) findViewById(R.id.mCheckLateLayout);
        leaveEarlyLayout = (LinearLayout) findViewById(R.id.mCheckleaveEarlyLayout);
        absenceLayout = (LinearLayout) findViewById(R.id.mCheckAbsenceLayout);

        //下部分列表展示
        monthCheckRadioGroup = (RadioGroup) findViewById(R.id.mMonthCheckDataRG);
        dataListView = (ExpandListView) findViewById(R.id.mMonthCheckDataLV);
        noDataText = (TextView) findViewById(R.id.mMonthCheckNodata);

        normalRadioButton = (RadioButton) findViewById(R.id.mMonthCheckNormalDataRB);

        //辅助功能
        monthReportsText = (TextView) findViewById(R.id.mCheckMainMonthReports);
        ruleText = (TextView) findViewById(R.id.mCheckMainRule);

        //每日考勤
        dayArrowLeft = (ImageView) findViewById(R.id.mCheck_main_arrow_left);
        dayArrowRight = (ImageView) findViewById(R.id.mCheck_main_arrow_right);
        dayTimeText = (TextView) findViewById(R.id.mCheck_main_day_time);
        normalContentText = (TextView) findViewById(R.id.mCheckNormalContent);
        normalCountText = (TextView) findViewById(R.id.mCheckNormalCount);
        lateContentText = (TextView) findViewById(R.id.mCheckLateContentLayout);
        lateCountText = (TextView) findViewById(R.id.mCheckLateCount);
        leaveEarlyContentText = (TextView) findViewById(R.id.mCheckleaveEarlyContentLayout);
        leaveEarlyCountText = (TextView) findViewById(R.id.mCheckleaveEarlyCount);
        absenceContentText = (TextView) findViewById(R.id.mCheckAbsenceContentLayout);
        absenceCountText = (TextView) findViewById(R.id.mCheckAbsenceCount);
        noDayDataTip = (TextView) findViewById(R.id.mNoDayDataTip);
        dayDataContainer = (LinearLayout) findViewById(R.id.mDayDataConView);

        //每月考勤信息
        monthTip = (TextView) findViewById(R.id.mCheckMonthTip);

        monthArrowLeft = (ImageView) findViewById(R.id.mCheckmonth_arrow_left);
        monthArrowRight = (ImageView) findViewById(R.id.mCheckmonth_arrow_right);
        monthTimeText = (TextView) findViewById(R.id.mCheck_main_month_time);


    }

    /**
     * Creates the adapter here so it exists before any month result calls showAttendanceList.
     */
    private void setListener() {
        //规则
        ruleText.setOnClickListener(clickListener);
        //月报表
        monthReportsText.setOnClickListener(clickListener);

        lateLayout.setOnClickListener(clickListener);
        normalLayout.setOnClickListener(clickListener);
        leaveEarlyLayout.setOnClickListener(clickListener);
        absenceLayout.setOnClickListener(clickListener);

        dayArrowLeft.setOnClickListener(clickListener);
        dayArrowRight.setOnClickListener(clickListener);
        monthArrowLeft.setOnClickListener(clickListener);
        monthArrowRight.setOnClickListener(clickListener);

        bottomAdapter = new AttendanceMainBottomAdapter(CheckAttendanceMainActivity.this);
        dataListView.setAdapter(bottomAdapter);
        // The normal tab is checked before the change listener below is attached, so this initial
        // check does not trigger a redraw.
        normalRadioButton.setChecked(true);
        // Placeholder shown until the day callback overwrites the late row's text.
        lateContentText.setText("数据加载中");
        //下面列表的radiogroup 选项监听事件
        monthCheckRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab-to-list mapping: the late tab shows lateTeachers, the
                // mMonthCheckAbsenceDataRB tab shows leaveTeachers, the mMonthCheckNoWorkDataRB
                // tab shows absenceTeachers, and the normal tab shows normalTeachers. The
                // empty-list text is set after the list, and it is visible only when that list is
                // empty.
                if (checkedId == R.id.mMonthCheckLateDataRB) {
                    if (monthResp != null) {
                        showAttendanceList(sortByBadCountDesc(monthResp.lateTeachers));
                        noDataText.setText("没有迟到的老师");
                    }
                } else if (checkedId == R.id.mMonthCheckAbsenceDataRB) {
                    if (monthResp != null) {
                        showAttendanceList(sortByBadCountDesc(monthResp.leaveTeachers));
                        noDataText.setText("没有早退的老师");
                    }
                } else if (checkedId == R.id.mMonthCheckNoWorkDataRB) {
                    if (monthResp != null) {
                        showAttendanceList(sortByBadCountDesc(monthResp.absenceTeachers));
                        noDataText.setText("没有缺勤的老师");
                    }
                } else if (checkedId == R.id.mMonthCheckNormalDataRB) {
                    if (monthResp != null) {
                        showAttendanceList(sortByBadCountDesc(monthResp.normalTeachers));
                        noDataText.setText("暂无考勤");
                    }
                }

            }
        });
    }


    /**
     * Truncates the given time with DateUtil.toDayDate and sends it in milliseconds as the day
     * parameter. The callback updates the UI whether or not the request succeeded.
     */
    private void loadDayAttendance(long dayTime) {
        final long time = DateUtil.toDayDate(dayTime).getTime();
        TeacherAttendanceResourceImpl impl = TeacherAttendanceResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener executeResultListener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                // On failure the result may be null; it is read only after the success and null
                // check below.
                SchoolAttendanceByDayDTO resp = (SchoolAttendanceByDayDTO) result;
                // Both loads reveal the main content and hide the loading layout, so whichever
                // response arrives first, successful or not, replaces the loading view.
                mainScrollView.setVisibility(View.VISIBLE);
                noDataLoadingLayout.setVisibility(View.GONE);
                //加载完成后恢复切换
                dayArrowRight.setClickable(true);
                // The arrows are turned on unconditionally here; onPermissionChanged at the end of
                // the callback then turns the right arrow off again if the day is today, so that
                // call must stay last.
                dayArrowRight.setImageResource(R.drawable.attendance_time_arrow_right_normal);
                dayArrowLeft.setClickable(true);
                dayArrowLeft.setImageResource(R.drawable.attendance_time_arrow_left);
                dayTimeText.setText(DateUtil.getChineseWeekday(dayDate) + " " + DateUtil.formatDate(dayDate.getTime()));
                if (success && resp != null) {
                    noDayDataTip.setVisibility(View.GONE);
                    dayDataContainer.setVisibility(View.VISIBLE);
                    List<String> lateTeachers = resp.lateTeachers;
                    List<String> leaveTeachers = resp.leaveTeachers;
                    List<String> absenceTeachers = resp.absenceTeachers;
                    List<String> normalTeachers = resp.normalTeachers;

                    // When all four lists are empty, the summary is replaced by the no-data tip;
                    // the rows below are still filled in, but they are hidden.
                    if (CheckUtil.isEmpty(lateTeachers)
                            && CheckUtil.isEmpty(leaveTeachers)
                            && CheckUtil.isEmpty(absenceTeachers)
                            && CheckUtil.isEmpty(normalTeachers)) {
                        noDayDataTip.setVisibility(View.VISIBLE);
                        dayDataContainer.setVisibility(View.GONE);
                    }

                    if (!CheckUtil.isEmpty(lateTeachers)) {
                        lateCountText.setVisibility(View.VISIBLE);
                        // The count reads like "（共3人）" for three teachers; the count view is
                        // hidden whenever its list is empty.
                        lateCountText.setText("（共" + lateTeachers.size() + "人）");
                        lateContentText.setText(joinTeacherNames(lateTeachers));
                    } else {
                        lateContentText.setText("没有老师迟到");
                        lateCountText.setVisibility(View.GONE);
                    }
                    if (!CheckUtil.isEmpty(leaveTeachers)) {
                        leaveEarlyCountText.setVisibility(View.VISIBLE);
                        leaveEarlyCountText.setText("（共" + leaveTeachers.size() + "人）");
                        leaveEarlyContentText.setText(joinTeacherNames(leaveTeachers));
                    } else {
                        leaveEarlyContentText.setText("没有老师早退");
                        leaveEarlyCountText.setVisibility(View.GONE);
                    }
                    if (!CheckUtil.isEmpty(absenceTeachers)) {
                        absenceCountText.setVisibility(View.VISIBLE);
                        absenceCountText.setText("（共" + absenceTeachers.size() + "人）");
                        absenceContentText.setText(joinTeacherNames(absenceTeachers));
                    } else {
                        absenceContentText.setText("没有老师缺勤");
                        absenceCountText.setVisibility(View.GONE);
                    }
                    if (!CheckUtil.isEmpty(normalTeachers)) {
                        normalCountText.setVisibility(View.VISIBLE);
                        normalCountText.setText("（共" + normalTeachers.size() + "人）");
                        normalContentText.setText(joinTeacherNames(normalTeachers));
                    } else {
                        normalCountText.setVisibility(View.GONE);
                        normalContentText.setText("没有老师正常考勤");
                    }
                } else {
                    // A failed or empty response hides the whole daily summary and leaves the row
                    // texts from the previous day unchanged underneath.
                    noDayDataTip.setVisibility(View.VISIBLE);
                    dayDataContainer.setVisibility(View.GONE);
                }
                onPermissionChanged();
            }
        };
        // The time is formatted as plain decimal milliseconds; Locale.CHINA only fixes the
        // formatting of this string.
        String query = String.format(Locale.CHINA, "day=%s&sessionKey=%s", String.valueOf(time), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/teacher/attendace/forday/v43", query)),
                new TeacherAttendanceResourceImpl.SchoolDayAttendanceResult(impl, executeResultListener));
    }

    /**
     * Compares the formatted day strings rather than timestamps, so any moment within today counts
     * as today and turns off the forward arrow. It also rewrites the day header.
     */
    private void onPermissionChanged() {
        if (DateUtil.formatDate(dayDate.getTime()).equals(DateUtil.formatDate(new Date().getTime()))) {
            dayArrowRight.setImageResource(R.drawable.attendance_time_arrow_right);
            dayArrowRight.setClickable(false);
        } else {
            dayArrowRight.setClickable(true);
            dayArrowRight.setImageResource(R.drawable.attendance_time_arrow_right_normal);
        }
        dayTimeText.setText(DateUtil.getChineseWeekday(dayDate) + " " + DateUtil.formatDate(dayDate.getTime()));
    }

    /**
     * Same rule as onPermissionChanged but by year and month: the forward arrow is off while
     * monthDate falls in the current month.
     */
    private void refreshMonthView() {
        if (DateUtil.formatYearMonth(monthDate.getTime()).equals(DateUtil.formatYearMonth(new Date().getTime()))) {
            monthArrowRight.setImageResource(R.drawable.attendance_time_arrow_right);
            monthArrowRight.setClickable(false);
        } else {
            monthArrowRight.setClickable(true);
            monthArrowRight.setImageResource(R.drawable.attendance_time_arrow_right_normal);
        }
        monthTimeText.setText(DateUtil.formatYearMonth(monthDate.getTime()));
    }

    /**
     * Unlike the day load, the month time is sent untruncated, so the month is whatever the server
     * derives from this instant.
     */
    private void loadMonthAttendance(long monthTime) {

        TeacherAttendanceResourceImpl teacherAttendanceResourceImpl = TeacherAttendanceResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener executeResultListener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                SchoolAttendanceByMonthResp resp = (SchoolAttendanceByMonthResp) result;
                mainScrollView.setVisibility(View.VISIBLE);
                noDataLoadingLayout.setVisibility(View.GONE);

                // The month arrows are restored on every result; the tab lists only on success.
                monthArrowRight.setClickable(true);
                monthArrowRight.setImageResource(R.drawable.attendance_time_arrow_right_normal);
                monthArrowLeft.setClickable(true);
                monthArrowLeft.setImageResource(R.drawable.attendance_time_arrow_left);
                monthTimeText.setText(DateUtil.formatYearMonth(monthDate.getTime()));
                // This must follow the unconditional re-enable above, so the forward arrow ends up
                // off when the current month is shown.
                refreshMonthView();
                if (success) {
                    if (resp != null) {
                        // monthResp is replaced only on a successful, non-null result; after a
                        // failure the tabs keep showing the previous month's lists while the
                        // header shows the new month.
                        monthResp = resp;
                        // Always shows the normal list, matching the normal tab that the month
                        // arrows re-check before loading.
                        showAttendanceList(sortByBadCountDesc(resp.normalTeachers));
                        noDataText.setText("暂无考勤");
                    }
                }
            }
        };
        String query = String.format(Locale.CHINA, "month=%s&sessionKey=%s", String.valueOf(monthTime), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/teacher/attendace/month/byschool/v43", query)),
                new TeacherAttendanceResourceImpl.SchoolMonthAttendanceResult(teacherAttendanceResourceImpl, executeResultListener));
    }

    /**
     * An empty or null list shows noDataText and hides both the month tip and the list. Otherwise
     * the sorted items go to the adapter along with the selected month's time.
     */
    private void showAttendanceList(List<TeacherAttendanceDTO> sorted) {
        if (CheckUtil.isEmpty(sorted)) {
            monthTip.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            dataListView.setVisibility(View.GONE);
        } else {
            monthTip.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            dataListView.setVisibility(View.VISIBLE);

            bottomAdapter.setItems(sorted);
            // Set after setItems, so the adapter gets the month time only after it already holds
            // the new items.
            bottomAdapter.currentTime = monthDate.getTime();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the value onOptionsItemSelected checks; the two must stay equal.
        MenuItem menuItem = menu.add(Menu.NONE, 2, 0, R.string.teacher_attendance_setting_title);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            Intent goveralIntent = new Intent(this, CheckAttendanceSettingActivity.class);
            startActivity(goveralIntent);
        }
        // Super is called for every item, including id 2, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends each name followed by 老师 and two spaces, so the trailing spaces remain; ["A", "B"]
     * becomes "A老师  B老师  ". The caller must pass a non-null list; here it is only called after an
     * emptiness check.
     */
    private static String joinTeacherNames(List<String> teacherNames) {
        StringBuilder namesOfTeachers = new StringBuilder("");
        for (int i = 0; i < teacherNames.size(); i++) {
            namesOfTeachers = namesOfTeachers.append(teacherNames.get(i) + "老师" + "  ");
        }
        return namesOfTeachers.toString();
    }

    /**
     * Sorts the given list in place, so the lists inside monthResp are reordered too. It then
     * copies them into a new list, and returns an empty new list for null or empty input.
     */
    private static List<TeacherAttendanceDTO> sortByBadCountDesc(List<TeacherAttendanceDTO> monthAttendances) {
        List<TeacherAttendanceDTO> results = new ArrayList<TeacherAttendanceDTO>();
        if (!CheckUtil.isEmpty(monthAttendances)) {
            // reverseOrder turns the ascending comparison into a descending one: counts 2, 5, 0
            // come out as 5, 2, 0. Collections.sort is stable, so teachers with equal counts keep
            // their response order. The raw Comparator cast only adapts the generic type for sort.
            Collections.sort(monthAttendances, (Comparator) Collections.reverseOrder(new Comparator<TeacherAttendanceDTO>() {
                @Override
                public int compare(TeacherAttendanceDTO lhs, TeacherAttendanceDTO rhs) {
                    int returnVal = 0;
                    if (lhs.badAttendanceCount < rhs.badAttendanceCount) {
                        returnVal = -1;
                    } else if (lhs.badAttendanceCount == rhs.badAttendanceCount) {
                        returnVal = 0;
                    } else if (lhs.badAttendanceCount > rhs.badAttendanceCount) {
                        returnVal = 1;
                    }
                    return returnVal;
                }
            }));
            for (TeacherAttendanceDTO ta : monthAttendances) {
                results.add(ta);
            }
        }
        return results;
    }

}
