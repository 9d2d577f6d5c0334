/*
 * Shows one class's attendance: once the service is ready it queries the server for the class's
 * checks, splits them into non-arrivals (type "NO") and arrivals, and fills a header with counts
 * and an arrival rate above two lists. With no data it shows an empty layout whose start button,
 * like the update menu item, opens AttendanceExecuteActivity with request code 1, and a RESULT_OK
 * back runs the same query again. The last successful result is kept in checkRecords so the update
 * item can hand it to the editor. The disableEdit extra hides both editing entry points, leaving
 * only the history item.
 */
package torvafen.android.activity.classgroup.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.http.api.ChildCheckResource;
import torvafen.android.db.po.ChildCheck;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.attendance.adapter.NonArrivalAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.ExpandListView;

public class AttendanceEntranceActivity extends BaseActivity {

    private Button startCheckButton;
    private TextView statusText;
    private TextView arrivalCountText;
    private TextView nonArrivalCountText;
    private TextView loadingText;
    private ExpandListView nonArrivalList;
    private ListView arrivalListView;
    private LinearLayout noDataLayout;
    private TextView noDataTitleText;
    private NonArrivalAdapter nonArrivalAdapter;
    private NonArrivalAdapter arrivalAdapter;

    /**
     * Class whose checks are loaded, from the "mClassId" extra, defaulting to the current class
     * from Uris.
     */
    private long classId;
    private View headerView;
    /**
     * When true, the start button stays hidden, its click does nothing and the update menu item is
     * not added.
     */
    private boolean disableEdit;
    /**
     * Last list from a successful load, or null when the server returned none; menu item 1 passes
     * it to the editor so it edits instead of creating.
     */
    private List<ChildCheck> checkRecords = null;
    private String className;

    /**
     * Called only from the query callback. On failure it leaves checkRecords and the lists as they
     * were and shows the load-failed text; on success with a list CheckUtil reports empty, it only
     * hides the loading text and leaves header and adapters untouched.
     */
    private void updateAttendanceViews(boolean success, List<ChildCheck> checks) {
        if (success) {
            this.checkRecords = checks;
        }
        if (success) {
            loadingText.setVisibility(View.GONE);
            if (!CheckUtil.isEmpty(checks)) {
                List<ChildCheck> nonArrivals = new ArrayList<ChildCheck>();
                List<ChildCheck> arrivals = new ArrayList<ChildCheck>();
                for (ChildCheck record : checks) {
                    // Only the exact string "NO" counts as absent; any other type, including null,
                    // is treated as an arrival.
                    if ("NO".equals(record.type)) {
                        nonArrivals.add(record);
                    } else {
                        arrivals.add(record);
                    }
                }
                int totalNonArrivalCount = nonArrivals.size();
                int arrivalCount = arrivals.size();
                // Arrival rate as a whole percent, e.g. 7 arrivals and 3 absences give round(7 /
                // 10 * 100) = 70; the divisor cannot be zero because the list is non-empty here.
                int percent = Math.round(arrivalCount / (float) (totalNonArrivalCount + arrivalCount) * 100);

                if (totalNonArrivalCount == 0) {
                    nonArrivalCountText.setVisibility(View.GONE);
                } else {
                    nonArrivalCountText.setVisibility(View.VISIBLE);
                }
                if (arrivalCount == 0) {
                    arrivalCountText.setVisibility(View.GONE);
                } else {
                    arrivalCountText.setVisibility(View.VISIBLE);
                    arrivalCountText.setText(getString(R.string.att_count_format, arrivalCount));
                }

                // With no absences the all-done message replaces the rate, and the absent count,
                // hidden above, is only set when it is shown.
                if (totalNonArrivalCount == 0) {
                    statusText.setText(R.string.attendance_all_done);
                } else {
                    statusText.setText(getString(R.string.attendance_status, percent));
                    nonArrivalCountText.setText(getString(R.string.unr_count_format, totalNonArrivalCount));
                }
                nonArrivalAdapter.setItems(nonArrivals);
                arrivalAdapter.setItems(arrivals);
            }
        } else {
            loadingText.setText(R.string.bs_data_load_failed);
        }
        // Rebuilds the menu after every result so onPrepareOptionsMenu runs again.
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_entrance);
        classId = getIntent().getLongExtra("mClassId", Uris.getCurrentClass());
        disableEdit = getIntent().getBooleanExtra("disableEdit", false);
        className = getIntent().getStringExtra("className");

        setTitle(className + "考勤");
        noDataLayout = (LinearLayout) findViewById(R.id.mNodataView);
        noDataTitleText = (TextView) noDataLayout.findViewById(R.id.mNoDataTitle);
        noDataTitleText.setText("暂无考勤数据");
        // The start button sits inside the empty-data layout, so it is only reachable while no
        // checks are shown.
        startCheckButton = (Button) noDataLayout.findViewById(R.id.mStartCheckChild);

        // header views
        headerView = View.inflate(this, R.layout.header_attendance_entrance, null);
        statusText = (TextView) headerView.findViewById(R.id.entrance_status);
        nonArrivalCountText = (TextView) headerView.findViewById(R.id.non_arrival_count);
        arrivalCountText = (TextView) headerView.findViewById(R.id.arrival_count);
        nonArrivalList = (ExpandListView) headerView.findViewById(R.id.non_arrival_list);

        arrivalListView = (ListView) findViewById(R.id.arrival_list);
        loadingText = (TextView) findViewById(R.id.data_loading);

        // The header with status, counts and absence list scrolls with the arrival list; adding it
        // before setAdapter is required on older platform levels.
        arrivalListView.addHeaderView(headerView);
        nonArrivalAdapter = new NonArrivalAdapter(this, true);
        nonArrivalList.setAdapter(nonArrivalAdapter);
        arrivalAdapter = new NonArrivalAdapter(this, false);
        arrivalListView.setAdapter(arrivalAdapter);
        if (!disableEdit) {
            startCheckButton.setVisibility(View.VISIBLE);
        }
        startCheckButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!disableEdit) {
                    Intent executeIntent = new Intent(AttendanceEntranceActivity.this, AttendanceExecuteActivity.class);
                    executeIntent.putExtra("mClassId", classId);
                    // Request code 1 is matched in onExtraActivityResult; no records are passed,
                    // so the editor treats this as a first attendance.
                    startActivityForResult(executeIntent, 1);
                }
            }
        });
    }

    @Override
    protected final void onServiceReady(IServiceAIDL goumenService) {
        // The first load waits for the service connection.
        onPermissionChanged();
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // 考勤完成后，只需要接收返回码为正确的结果，并执行重新加载数据即可
        if (requestCode == 1 && resultCode == RESULT_OK) {
            onPermissionChanged();
        }
    }

    /**
     * Despite the name, this only reloads the class's checks, passing the two 0L arguments as
     * given; the callback switches between the arrival list and the empty layout before updating
     * the header.
     */
    private void onPermissionChanged() {
        // loading data by classId from server
        ChildCheckResource.getInstance().queryChecksByClass(classId, 0L, 0L, new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object result) {
                List<ChildCheck> response = (List<ChildCheck>) result;
                if (success) {
                    if (CheckUtil.isEmpty(response)) {
                        arrivalListView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        // Passing null clears checkRecords, so a later update from the menu starts
                        // without records.
                        updateAttendanceViews(true, null);
                    } else {
                        // 加载出来成功，而且有数据则显示它
                        arrivalListView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        updateAttendanceViews(true, response);
                    }
                } else {
                    arrivalListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    updateAttendanceViews(false, null);
                }
            }
        }, loadingDialog);
    }

    @Override
    protected final void onMessageReceived(Message msg) {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared each time because this runs on every invalidateOptionsMenu; without it the More
        // submenu would be added again.
        menu.clear();
        SubMenu sub = menu.addSubMenu(R.string.more);
        if (!disableEdit) {
            sub.add(0, 1, 0, getString(R.string.text_update_attendance));
        }
        sub.add(0, 2, 0, getString(R.string.attendance_history));
        // The submenu's own item carries the icon and always sits in the action bar.
        MenuItem subItem = sub.getItem();
        subItem.setIcon(R.drawable.action_item_more);
        subItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            Intent executeIntent = new Intent(this, AttendanceExecuteActivity.class);
            // Passes the last loaded records so the editor starts from them and submits an edit.
            executeIntent.putParcelableArrayListExtra("checkRecords", (ArrayList<ChildCheck>) checkRecords);
            executeIntent.putExtra("mClassId", classId);
            startActivityForResult(executeIntent, 1);
        } else if (item.getItemId() == 2) { // 考勤历史
            Intent historyIntent = new Intent(this, AttendanceHistoryActivity.class);
            historyIntent.putExtra("classId", classId);
            startActivity(historyIntent);
        }
        return super.onOptionsItemSelected(item);
    }

}
