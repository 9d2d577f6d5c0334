/*
 * Shows one class's absence records for a chosen month as an expandable list with one group per
 * absent child. onCreate reads the class and starting month from the intent and builds a header
 * with month arrows, a status line and a tip. onServiceReady then calls loadMonth(0), and each
 * arrow calls loadMonth with -1 or +1. loadMonth shifts currentTime, queries the class's checks
 * for that month, keeps only type "NO" records grouped by child name in first-seen order, and
 * hands the resulting SectionModel list to AttendanceHistoryAdapter. While serviceAidl is null,
 * loadMonth does nothing.
 */
package torvafen.android.activity.classgroup.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.http.api.ChildCheckResource;
import torvafen.android.db.po.ChildCheck;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.attendance.adapter.AttendanceHistoryAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.view.listview.AnimatedExpandableListView;

public class AttendanceHistoryActivity extends BaseActivity {

    /**
     * currentTime is any instant inside the displayed month; loadMonth moves it and derives the
     * month's start and end from it.
     */
    private long classId, currentTime = 0;
    private TextView timeScope;
    private TextView entranceStatus;
    private TextView naChildTip;
    private AnimatedExpandableListView listView;
    private AttendanceHistoryAdapter adapter;
    private ImageView lastMonthButton;
    private ImageView nextMonthButton;

    /**
     * One expandable group per absent child: checks holds only that child's "NO" records, and
     * picture is taken from the first of them.
     */
    public class SectionModel {
        public String name;
        public String picture;
        public List<ChildCheck> checks = new ArrayList<ChildCheck>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_attendance_history);
        // Falls back to Uris.getCurrentClass() when the intent carries no "classId" extra.
        this.classId = getIntent().getLongExtra("classId", Uris.getCurrentClass());
        this.currentTime = getIntent().getLongExtra("mCurrentTime", System.currentTimeMillis());
        // Inflated with a null parent because it is attached as a list header below, not placed
        // into a layout.
        View naSectionView = LayoutInflater.from(this).inflate(R.layout.activity_attendance_history_header, null);
        timeScope = (TextView) naSectionView.findViewById(R.id.time_scope);
        entranceStatus = (TextView) naSectionView.findViewById(R.id.entrance_status);
        naChildTip = (TextView) naSectionView.findViewById(R.id.na_child_tip);
        lastMonthButton = (ImageView) naSectionView.findViewById(R.id.last_month);
        lastMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMonth(-1);
            }
        });
        nextMonthButton = (ImageView) naSectionView.findViewById(R.id.next_month);
        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMonth(+1);
            }
        });
        // Must run after nextMonthButton and timeScope are assigned above, since refreshDate
        // writes to both.
        refreshDate(currentTime);
        this.listView = (AnimatedExpandableListView) findViewById(R.id.childs_listview);
        // The header is passed as not selectable and is added before setAdapter, which older
        // Android versions require for list headers.
        this.listView.addHeaderView(naSectionView, null, false);
        this.listView.setHeaderDividersEnabled(true);
        adapter = new AttendanceHistoryAdapter(this);
        listView.setAdapter(adapter);

        // Returning true suppresses the default expand and collapse, so every group toggle goes
        // through the animated calls instead.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v, int groupPosition, final long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
    }

    /**
     * Months are compared as formatted strings; when the shown month is the current one, the next
     * arrow is disabled so the user cannot move into future months.
     */
    private void refreshDate(long currentTime) {
        String currentMonth = DateUtil.formatMonth(currentTime);
        String nowMonth = DateUtil.formatMonth(new Date().getTime());
        if (currentMonth.equals(nowMonth)) {
            nextMonthButton.setImageResource(R.drawable.attendance_time_arrow_right);
            nextMonthButton.setClickable(false);
            nextMonthButton.setEnabled(false);
        } else {
            nextMonthButton.setClickable(true);
            nextMonthButton.setEnabled(true);
            nextMonthButton.setImageResource(R.drawable.attendance_time_arrow_right_normal);
        }
        timeScope.setText(DateUtil.formatMonth(currentTime));
    }

    @Override
    final protected void onServiceReady(IServiceAIDL serviceAidl) {
        super.onServiceReady(serviceAidl);
        // An offset of zero loads the month taken from the intent without shifting it.
        this.loadMonth(0);
    }

    /**
     * i is the month offset from the month now shown: -1 for the previous arrow, +1 for the next,
     * 0 for a reload.
     */
    private void loadMonth(int i) {
        if (serviceAidl != null) {

            // Clears the previous month's summary so it does not stay visible while the new
            // request runs.
            entranceStatus.setText(null);
            currentTime = DateUtil.addMonths(currentTime, i);
            timeScope.setText(DateUtil.formatMonth(currentTime));
            // startTime and endTime bound the query to the single month that contains currentTime.
            final long startTime = DateUtil.getMonthStart(currentTime);
            long endTime = DateUtil.getMonthEnd(currentTime);
            // 判断是否还可以有下一个月
            refreshDate(currentTime);
            // The result arrives in onHttpResult; loadingDialog is handed to the executor along
            // with the request.
            ChildCheckResource.getInstance().queryChecksByClass(classId, startTime, endTime, new ExecuteResultListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onHttpResult(boolean httpSuccess, Object data) {
                    // The cast happens before the success check. On failure a toast appears and
                    // the list is emptied.
                    List<ChildCheck> checkQueries = (List<ChildCheck>) data;
                    if (httpSuccess) {
                        // A null or empty list means no records exist for the month, so the empty
                        // message is shown and the groups are cleared.
                        if (CheckUtil.isEmpty(checkQueries)) {
                            naChildTip.setVisibility(View.GONE);
                            entranceStatus.setText(R.string.attendance_history_empty);
                            adapter.setSections(new ArrayList<SectionModel>());
                        } else {
                            // 缺勤列表
                            Map<String, List<ChildCheck>> nonAttends = new LinkedHashMap<String, List<ChildCheck>>();
                            // Example: records A:"NO", B:"YES", A:"NO", C:"NO" give two entries, A
                            // with two checks and C with one, in that order.
                            for (ChildCheck checkQuery : checkQueries) {
                                if ("NO".equals(checkQuery.type)) {
                                    if (!nonAttends.containsKey(checkQuery.childName)) {
                                        nonAttends.put(checkQuery.childName, new ArrayList<ChildCheck>());
                                    }
                                    nonAttends.get(checkQuery.childName).add(checkQuery);
                                }
                            }
                            List<SectionModel> sections = new ArrayList<SectionModel>();
                            for (Entry<String, List<ChildCheck>> entry : nonAttends.entrySet()) {
                                SectionModel sectionModel = new SectionModel();
                                sectionModel.name = entry.getKey();
                                sectionModel.checks = entry.getValue();
                                // Safe to index 0 because a list is created only when a record is
                                // about to be added to it.
                                sectionModel.picture = entry.getValue().get(0).childPicture;
                                sections.add(sectionModel);
                            }
                            // Records exist but none has type "NO", so the status reports full
                            // attendance.
                            if (sections.isEmpty()) {
                                entranceStatus
                                        .setText(R.string.attendance_history_all);
                                naChildTip.setVisibility(View.GONE);
                            } else {

                                naChildTip.setVisibility(View.VISIBLE);
                                // The status count is the number of absent children, not the
                                // number of absent days.
                                entranceStatus
                                        .setText(
                                                getString(R.string.attendance_history_status,
                                                        sections.size()));
                            }
                            // Replaces the adapter's whole group list, so groups from the previous
                            // month do not linger.
                            adapter.setSections(sections);
                        }
                    } else {
                        // 加载失败
                        naChildTip.setVisibility(View.GONE);
                        // An empty list clears the groups shown for the previous month.
                        adapter.setSections(new ArrayList<SectionModel>());
                        AlertUtil.showToast(R.string.bs_data_load_failed);
                    }
                }
            }, loadingDialog);
        }
    }
}
