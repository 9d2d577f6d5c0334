/*
 * Shows each class's attendance for one month, with a header holding the month label and arrows to
 * step between months. The arrows move currentDate one month back or forward, pass its time to the
 * adapter, request the "month" data and refresh the label. The right arrow is disabled while the
 * current calendar month is shown, so the screen never steps past it. Each response carries the
 * time it asked for and is dropped if currentDate has moved on since, so quick arrow taps show
 * only the latest month. A successful response with a null list closes the screen.
 */
package torvafen.android.activity.school;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.http.api.SchoolResource_V3;
import torvafen.android.db.po.schoolmgmt.ClassChecked;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.adapter.SchoolAttendanceMainAdapter;
import torvafen.android.data.loader.DataLoader2;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.view.pinnedheader.PinnedHeaderListView;

@SuppressWarnings("unused")
public class SchoolAttendanceMonthActivity extends BaseActivity
{
    PinnedHeaderListView listView;
    SchoolAttendanceMainAdapter adapter;
    private View headerView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView monthText;
    /**
     * Any instant inside the month being shown; it starts at now and the arrows shift it a month
     * at a time.
     */
    Date currentDate = new Date();
    // The launch class's names for the list and its adapter.
    PinnedHeaderListView dataListView;
    SchoolAttendanceMainAdapter attendanceAdapter;
    ActivityHelper activityHelper;
    DataLoader2 dataLoader;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (this instanceof HasViews) return; // its launch class sets the screen up
        setContentView(R.layout.activity_school_liveness_main);
        listView = (PinnedHeaderListView) findViewById(R.id.mDataListView);

        headerView = View.inflate(this, R.layout.header_schoolattendance_moth, null);

        leftArrow = (ImageView) headerView.findViewById(R.id.mCheckmonth_arrow_left);
        rightArrow = (ImageView) headerView.findViewById(R.id.mCheckmonth_arrow_right);
        monthText = (TextView) headerView.findViewById(R.id.mCheck_main_month_time);

        listView.addHeaderView(headerView);

        adapter = new SchoolAttendanceMainAdapter(this);
        // Entrance mode is off here, unlike the daily screen's adapter.
        adapter.entranceMode = false;
        listView.setAdapter(adapter);

        // Loading is shown once here and dismissed when the current month's response arrives.
        loadingDialog.showDefaultLoading();
        onPermissionChanged();
        refreshMonthLabel();

        leftArrow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Both arrow handlers update currentDate, the adapter's currentTime, the request
                // and the label within the same click. They differ only in whether the adapter or
                // the request is updated first.
                currentDate = DateUtil.getPreviousMonthDate(currentDate);
                onPermissionChanged();
                adapter.currentTime = currentDate.getTime();
                refreshMonthLabel();
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                currentDate = DateUtil.getNextMonthDate(currentDate);
                adapter.currentTime = currentDate.getTime();
                onPermissionChanged();
                refreshMonthLabel();
            }
        });
    }

    /** Shows a loaded month's classes. */
    void onAttendanceLoaded(List<SchoolAttendanceMainAdapter.AttendanceModel> records)
    {
        loadingDialog.dismissLoading();
        adapter.setSections(records);
    }

    /** Loads the month's classes again into the launch class's list (callable off the UI thread: the answer comes on it). */
    void refreshInBackground()
    {
        // Repoints this screen's list and adapter at the launch class's fields, so this and every
        // later response fills attendanceAdapter.
        listView = dataListView;
        adapter = attendanceAdapter;
        onPermissionChanged();
    }

    final void refreshMonthLabel()
    {
        // Months are compared as formatted year-month strings of currentDate and now. When they
        // match, the right arrow gets the disabled image and stops taking clicks.
        if (DateUtil.formatYearMonth(currentDate.getTime()).equals(DateUtil.formatYearMonth(new Date().getTime())))
        {
            rightArrow.setImageResource(R.drawable.attendance_time_arrow_right);
            rightArrow.setClickable(false);
            rightArrow.setEnabled(false);
        } else
        {
            rightArrow.setClickable(true);
            rightArrow.setEnabled(true);
            rightArrow.setImageResource(R.drawable.attendance_time_arrow_right_normal);
        }
        monthText.setText(DateUtil.formatYearMonth(currentDate.getTime()));
    }

    final void onPermissionChanged()
    {
        // The time is captured when the request starts, so the response can tell whether it still
        // matches the shown month.
        final long requestedTime = currentDate.getTime();
        SchoolResource_V3.getInstance().getCheckedClasses("month", requestedTime, new HttpUIExecuter.ExecuteResultListener()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object data)
            {
                // A stale answer is dropped without dismissing the dialog. For example, after two
                // quick left taps from March, February's answer arrives while currentDate is
                // already in January and is ignored.
                if (requestedTime != currentDate.getTime())
                {
                    return;
                }
                List<ClassChecked> list = (List<ClassChecked>) data;
                if (success)
                {
                    // A successful but null result ends the activity instead of showing an empty
                    // month.
                    if (list == null)
                    {
                        finish();
                        return;
                    }
                    List<SchoolAttendanceMainAdapter.AttendanceModel> sections = new ArrayList<SchoolAttendanceMainAdapter.AttendanceModel>();
                    SchoolAttendanceMainAdapter.AttendanceModel model = new SchoolAttendanceMainAdapter.AttendanceModel();
                    model.sectionTitle = "班级列表";
                    model.items = new ArrayList<ClassChecked>();
                    // An empty list still yields one titled section with no items.
                    if (!CheckUtil.isEmpty(list))
                    {
                        for (ClassChecked entity : list)
                        {
                            model.items.add(entity);
                        }
                    }
                    sections.add(model);
                    loadingDialog.dismissLoading();
                    if (CheckUtil.isEmpty(sections))
                    {
                        AlertUtil.showToast(R.string.empty_attendance);
                    }
                    adapter.setSections(sections);
                } else
                {
                    // On failure only the dialog is dismissed; the previous month's rows stay in
                    // the adapter.
                    loadingDialog.dismissLoading();
                }
            }
        });
    }
}
