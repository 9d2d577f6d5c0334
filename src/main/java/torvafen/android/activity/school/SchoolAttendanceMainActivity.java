/*
 * Shows today's attendance per class, with the counts of checked-in and absent children and a rate
 * in a list header. onCreate wraps the body in an EmptyLayout, adds the header, puts the adapter
 * in entrance mode, and calls onPermissionChanged. That method requests the day's checked classes
 * for currentDate and switches the EmptyLayout between loading, empty, content and error; the
 * layout's reload action repeats the same request. A second path, refreshInBackground into
 * onAttendanceLoaded, writes to the launch class's titleDescView and attendanceAdapter instead of
 * the views onCreate sets. A menu item opens the monthly screen.
 */
package torvafen.android.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import torvafen.android.libary.view.pinnedheader.PinnedHeaderListView;
import torvafen.android.view.layout.EmptyLayout;

@SuppressWarnings("unused")
public class SchoolAttendanceMainActivity extends BaseActivity {
    PinnedHeaderListView listView;
    EmptyLayout emptyLayout;
    SchoolAttendanceMainAdapter adapter;
    TextView titleDesp, nextDesp;

    /**
     * Set once when the screen is created; every request sends its time with the "day" scope.
     */
    private Date currentDate = new Date();
    // The launch class's names for the list, its header title and its adapter.
    PinnedHeaderListView dataListView;
    TextView titleDescView;
    SchoolAttendanceMainAdapter attendanceAdapter;
    ActivityHelper activityHelper;
    DataLoader2 dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof HasViews) return; // its launch class sets the screen up
        setContentView(R.layout.activity_school_liveness_main);

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        View bodyView = findViewById(R.id.mBindView);
        // Pointing the EmptyLayout at the body lets its showContent, showEmpty and showError calls
        // swap the body in and out.
        emptyLayout.contentView = bodyView;
        listView = (PinnedHeaderListView) findViewById(R.id.mDataListView);
        emptyLayout.setmEmptyImage(R.drawable.no_attendance_entrance);

        View header = LayoutInflater.from(this).inflate(R.layout.activity_school_attendance_main_header, null);
        titleDesp = (TextView) header.findViewById(R.id.mTitleDesp);
        listView.addHeaderView(header);
        nextDesp = (TextView) header.findViewById(R.id.mTitleNextDesp);

        adapter = new SchoolAttendanceMainAdapter(this);
        // Entrance mode is on here; the monthly screen sets it off on its own adapter.
        adapter.entranceMode = true;
        listView.setAdapter(adapter);

        // Reload runs the full request again, starting from the loading state.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                onPermissionChanged();
            }
        });
        onPermissionChanged();
    }

    /** Shows the day's classes and how many children checked in of all. */
    void onAttendanceLoaded(List<SchoolAttendanceMainAdapter.AttendanceModel> records, int attendedCount, int totalCount) {
        loadingDialog.dismissLoading();
        // The second format argument is the absent count, total minus attended. For example, 18
        // checked in of 25 gives 18 and 7.
        titleDescView.setText(getString(R.string.attendance_school_format, attendedCount, totalCount - attendedCount));
        attendanceAdapter.setSections(records);
    }

    /** Loads the day's classes (callable off the UI thread: the answer comes on it) and hands them with the counts to onAttendanceLoaded. */
    void refreshInBackground() {
        SchoolResource_V3.getInstance().getCheckedClasses("day", currentDate.getTime(), new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object data) {
                // A failure only dismisses the dialog and leaves the views as they were.
                if (!success) {
                    loadingDialog.dismissLoading();
                    return;
                }
                SchoolAttendanceMainAdapter.AttendanceModel model = new SchoolAttendanceMainAdapter.AttendanceModel();
                model.sectionTitle = "班级列表";
                int attended = 0;
                int total = 0;
                // Null data is treated as no classes: both counts stay 0 and the single section
                // has no items.
                if (data != null) {
                    for (ClassChecked entity : (List<ClassChecked>) data) {
                        attended += entity.childCheckIn;
                        // Each class adds its checked-in count to attended, and both its counts to
                        // total. For example, 10 in and 2 out adds 10 and 12.
                        total += entity.childCheckIn + entity.childNoCheckIn;
                        model.items.add(entity);
                    }
                }
                List<SchoolAttendanceMainAdapter.AttendanceModel> sections = new ArrayList<SchoolAttendanceMainAdapter.AttendanceModel>();
                sections.add(model);
                onAttendanceLoaded(sections, attended, total);
            }
        });
    }

    final void onPermissionChanged() {
        emptyLayout.showLoading();
        SchoolResource_V3.getInstance().getCheckedClasses("day", currentDate.getTime(), new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object data) {
                // The cast comes before the success check; a null result casts to a null list.
                List<ClassChecked> list = (List<ClassChecked>) data;
                if (success) {
                    // A null or empty list shows the empty state with a message, and neither the
                    // header nor the adapter is updated.
                    if (CheckUtil.isEmpty(list)) {
                        emptyLayout.showEmpty("今日还未考勤");
                    } else {
                        emptyLayout.showContent();
                        List<SchoolAttendanceMainAdapter.AttendanceModel> sections = new ArrayList<SchoolAttendanceMainAdapter.AttendanceModel>();
                        int checkedInSum = 0;
                        int allChildSum = 0;
                        SchoolAttendanceMainAdapter.AttendanceModel model = new SchoolAttendanceMainAdapter.AttendanceModel();
                        model.sectionTitle = "班级列表";
                        model.items = new ArrayList<ClassChecked>();
                        for (ClassChecked entity : list) {
                            checkedInSum += entity.childCheckIn;
                            // Despite its name, allChildSum gathers only the not-checked-in
                            // counts; the full count is formed below as total.
                            allChildSum += entity.childNoCheckIn;
                            model.items.add(entity);
                        }
                        sections.add(model);
                        loadingDialog.dismissLoading();
                        int total = checkedInSum + allChildSum;
                        // The rate is rounded to a whole percent: 18 in and 7 out gives 18 / 25 *
                        // 100 = 72. If every class reports zero children, 0/0 in float is NaN,
                        // Math.round returns 0, and the header shows 0%.
                        int percent = Math.round((float) checkedInSum / total * 100.0F);
                        // The header's format gets the checked-in and not-checked-in counts, in
                        // that order.
                        titleDesp.setText(getString(R.string.attendance_school_format, checkedInSum, allChildSum));
                        nextDesp.setText("出勤率 " + percent + "%");
                        if (CheckUtil.isEmpty(sections)) {
                            AlertUtil.showToast(R.string.empty_attendance);
                        }
                        adapter.setSections(sections);
                    }
                } else {
                    // The error state's reload calls onPermissionChanged again.
                    emptyLayout.showError();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 2 is the id onOptionsItemSelected matches to open the monthly screen.
        final int menuId = 2;
        menu.add(Menu.NONE, menuId, Menu.NONE, "月度").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == 2) {
            // The monthly screen is started on top; the superclass handler still runs for every
            // item.
            startActivity(new Intent(this, SchoolAttendanceMonthActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
