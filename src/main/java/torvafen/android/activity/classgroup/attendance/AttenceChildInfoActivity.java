/*
 * Shows one month of a child's attendance on a calendar, with counts of present and absent days,
 * and lets the user pick another month. onCreate resolves the child's name and sets up the views.
 * onPermissionChanged then queries the checks between the start and end of the month held in
 * currentTime, colours each checked day and stores the list in checks. The date picker rewrites
 * currentTime and runs the query again. A tap on a day looks for checks on that day and shows a
 * dialog for each one.
 */
package torvafen.android.activity.classgroup.attendance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.http.api.ChildCheckResource;
import torvafen.android.db.po.ChildCheck;

import java.util.Date;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.view.DatePickerDialog;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.view.calendar.KCalendar;

public class AttenceChildInfoActivity extends BaseActivity implements KCalendar.OnCalendarClickListener {

    KCalendar calendar;
    TextView monthView;
    TextView yearView;
    private LinearLayout selectLayout;
    private long childId;
    private String childName;
    private List<ChildCheck> checks;
    private TextView normalCountView;
    private TextView absenceCountView;

    /**
     * Only the child id is put in the intent, so the activity falls back to the stored profile for
     * the name.
     */
    public static void launch (Context context, long childId) {
        Intent intent = new Intent(context, AttenceChildInfoActivity.class);
        intent.putExtra("mMyChildId", childId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_attence_monthinfo);

        // A missing id is read as 0.
        childId = getIntent().getLongExtra("mMyChildId", 0L);
        childName = getIntent().getStringExtra("mMyChildName");
        // A name passed as the mMyChildName extra is used as given. Otherwise the name comes from
        // the stored child profile and stays null if no profile is found.
        if (CheckUtil.isEmpty(childName)) {
            ChildProfile childProfile = LoginResultDAO.getSqlManager().getChildProfile(childId);
            if (childProfile != null) {
                childName = childProfile.getDisplayName();
            }
            setTitle(childName + "的考勤统计");
        } else {
            setTitle(childName + "的考勤统计");
        }

        normalCountView = (TextView) findViewById(R.id.mMonthInfoNormalCheck);
        absenceCountView = (TextView) findViewById(R.id.mMonthInfoAbsenceCheck);
        yearView = (TextView) findViewById(R.id.mMonthInfoYearTV);
        monthView = (TextView) findViewById(R.id.mMonthInfoMonthTV);
        selectLayout = (LinearLayout) findViewById(R.id.mMonthInfoSelectLay);
        calendar = (KCalendar) findViewById(R.id.mKcalendar);
        selectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog dlg = new DatePickerDialog(AttenceChildInfoActivity.this,
                        AttenceChildInfoActivity.this.getResources().getString(R.string.please_input),
                        new DatePickerDialog.DialogCallback() {

                            @Override
                            public void onDateSet(int year, int month) {
                                // The labels and the calendar switch to the picked month before
                                // the date is checked, so an invalid choice still moves them.
                                yearView.setText(year + "年");
                                monthView.setText(month + "");

                                String time = year + "年" + month + "月";
                                // The picked year and month are joined as "<year>年<month>月" for
                                // DateUtil to parse. If parsing throws, the exception is only
                                // printed and currentTime keeps its previous value.
                                try {
                                    currentTime = DateUtil.parseDate(time).getTime();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                calendar.showCalendar(year, month);
                                // Only a parsed time below 1 is rejected here, and in that case
                                // the query is skipped.
                                if (currentTime < 1) {
                                    AlertUtil.showToast("您选择的时间无效");
                                    return;
                                }
                                AttenceChildInfoActivity.this.onPermissionChanged();
                            }
                        });
                dlg.show();
            }
        });

        // currentTime already holds the time the activity was created, because its field
        // initializer runs at construction, before onCreate.
        yearView.setText(DateUtil.getYear(currentTime) + "年");
        monthView.setText(DateUtil.getMonth(currentTime) + "");
        currentTime = DateUtil.addMonths(currentTime, 0);
        calendar.setOnCalendarClickListener(this);
        onPermissionChanged();
    }

    long currentTime = System.currentTimeMillis();

    final void onPermissionChanged() {
        // The query covers the start to the end of the month that contains currentTime, as
        // DateUtil computes them.
        long startTime = DateUtil.getMonthStart(currentTime);
        long endTime = DateUtil.getMonthEnd(currentTime);
        ChildCheckResource.getInstance().queryChecksByChild(childId, startTime, endTime, new HttpUIExecuter.ExecuteResultListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean result, Object values) {
                // The cast happens before result is checked. On failure nothing is updated, so the
                // previous counts stay on screen.
                List<ChildCheck> attences = (List<ChildCheck>) values;
                if (result) {
                    // checks is replaced only when the month has entries. An empty month resets
                    // both counts to 0 but leaves the previous list for onDayClick.
                    if (!CheckUtil.isEmpty(attences)) {
                        checks = attences;
                        int normalCount = 0;
                        int absenceCount = 0;
                        for (ChildCheck check : attences) {
                            long dateTime = check.checkTime;
                            Date date = new Date(dateTime);
                            // Only the types YES and NO are counted and coloured; any other type
                            // is left out of both counts.
                            if ("YES".equals(check.type)) {
                                normalCount++;
                                KCalendar.DayTextBgColor bgColor = new KCalendar.DayTextBgColor();
                                bgColor.textColor = Color.parseColor("#CC000000");
                                bgColor.bgResId = R.drawable.bg_teacher_attendance;
                                calendar.setCalendarDayBgColor(date, bgColor);
                            } else if ("NO".equals(check.type)) {
                                absenceCount++;
                                KCalendar.DayTextBgColor bgColor = new KCalendar.DayTextBgColor();
                                bgColor.textColor = Color.parseColor("#ffffff");
                                bgColor.bgResId = R.drawable.nowork_bg;
                                calendar.setCalendarDayBgColor(date, bgColor);
                            }
                        }
                        AttenceChildInfoActivity.this.normalCountView.setText(String.valueOf(normalCount));
                        AttenceChildInfoActivity.this.absenceCountView.setText(String.valueOf(absenceCount));
                    } else {
                        AttenceChildInfoActivity.this.normalCountView.setText("0");
                        AttenceChildInfoActivity.this.absenceCountView.setText("0");
                    }
                }
            }
        }, loadingDialog);
    }

    @Override
    public final void onDayClick(String day) {
        if (!CheckUtil.isEmpty(checks)) {
            for (ChildCheck check : checks) {
                String checkDate = DateUtil.formatDate(check.checkTime);
                // Matching relies on the calendar's day text having the same format as
                // DateUtil.formatDate. Each matching check shows its own dialog.
                if (day.equals(checkDate)) {
                    // An absence shows the check's content as the reason, a present day shows a
                    // fixed message, and any other type shows nothing.
                    if ("NO".equals(check.type)) {
                        // 缺勤原因
                        PromptDialog.showWithOkText(
                                getFragmentManager(),
                                null,
                                "缺勤原因",
                                check.content, 
                                R.string.ok);
                    } else if ("YES".equals(check.type)) {
                        PromptDialog.showWithOkText(
                                getFragmentManager(),
                                null,
                                "提示",
                                "正常出勤", 
                                R.string.ok);
                    }
                }
            }
        }
    }
}
