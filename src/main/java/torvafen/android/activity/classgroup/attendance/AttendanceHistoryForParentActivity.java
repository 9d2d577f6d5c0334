/*
 * Shows one child's absence days for a chosen month, for a parent. onServiceReady works out which
 * child to show: an id from the intent extras, else the only child in the current class, else a
 * menu of the class's children whose selection calls loadChild. loadChild fills the child header
 * from the local profile and loads the month held in currentTime. The arrows shift that month
 * through loadMonth and then refresh the label and next arrow through onPermissionChanged. Results
 * are filtered to type "NO" records, which fill the list and the absence count in the child
 * header.
 */
package torvafen.android.activity.classgroup.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.http.api.ChildCheckResource;
import torvafen.android.db.po.ChildCheck;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.attendance.adapter.AttendanceHistoryForParentAdapter;
import torvafen.android.adapter.SelectableSpinnerAdapter;
import torvafen.android.adapter.SelectableSpinnerAdapter.SelectableMenuItem;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.util.CaptureImageLoader;

/**
 * 家长考勤历史.
 */
public class AttendanceHistoryForParentActivity extends BaseActivity {

    private ListView listView;
    private AttendanceHistoryForParentAdapter adapter;
    private ImageView lastMonthButton;
    private ImageView nextMonthButton;
    private TextView naChildTip;
    private TextView timeScope;
    private TextView childName;
    private ImageView childPicture;
    private TextView countText;

    /**
     * Starts at the current time in onCreate; loadMonth moves it by whole months.
     */
    private long currentTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_attendance_history_for_parent);
        currentTime = System.currentTimeMillis();
        View naSectionView = LayoutInflater.from(this).inflate(R.layout.activity_attendance_history_header, null);
        // A second header that reuses the group-row layout to show the selected child's picture,
        // name and absence count.
        View header = LayoutInflater.from(this).inflate(R.layout.adapter_section_non_arrival, null);
        childName = (TextView) header.findViewById(R.id.na_name);
        childPicture = (ImageView) header.findViewById(R.id.na_capture);
        countText = (TextView) header.findViewById(R.id.na_count);
        timeScope = (TextView) naSectionView.findViewById(R.id.time_scope);
        TextView entranceStatus = (TextView) naSectionView.findViewById(R.id.entrance_status);
        // The class-level status line is hidden; this screen shows its count in the child header
        // instead.
        entranceStatus.setVisibility(View.GONE);
        naChildTip = (TextView) naSectionView.findViewById(R.id.na_child_tip);
        lastMonthButton = (ImageView) naSectionView.findViewById(R.id.last_month);
        lastMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMonth(-1);
                // Runs after loadMonth so the label and the next arrow reflect the month just
                // moved to; while serviceAidl is null the month does not change.
                onPermissionChanged();
            }
        });
        nextMonthButton = (ImageView) naSectionView.findViewById(R.id.next_month);
        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMonth(+1);
                onPermissionChanged();
            }
        });
        this.listView = (ListView) findViewById(R.id.childs_listview);
        this.listView.addHeaderView(naSectionView, null, false);
        this.listView.addHeaderView(header, null, false);
        this.listView.setHeaderDividersEnabled(true);
        adapter = new AttendanceHistoryForParentAdapter(this);
        listView.setAdapter(adapter);
        // Sets up the label and the disabled next arrow for the current month before any data
        // loads.
        onPermissionChanged();
    }

    /**
     * Disables the next arrow when the shown month equals the current month, compared as formatted
     * strings, and updates the month label.
     */
    private void onPermissionChanged() {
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

    /**
     * Set by loadChild and read by loadMonth's query, so a child must be loaded before any month
     * request.
     */
    private long childId;

    @Override
    final protected void onServiceReady(IServiceAIDL serviceAidl) {
        super.onServiceReady(serviceAidl);
        // -1 marks a missing extra; the id may also come from a notification under
        // "notification_dataId".
        childId = getIntent().getLongExtra("mChildId", -1);
        if (childId == -1) {
            childId = getIntent().getLongExtra("notification_dataId", -1);
        }
        // Only positive ids are loaded directly; zero or negative values fall back to the children
        // of the current class.
        if (childId > 0) {
            setTitle(R.string.attendance_history);
            loadChild(childId);
        } else {
            List<ChildProfile> children = LoginResultDAO.getSqlManager()
                    .getChildrenInClass(Uris.getCurrentClass());
            if (CheckUtil.isEmpty(children)) {
                // With no children in the class there is nothing to show, so the screen closes.
                finish();
            } else if (children.size() == 1) {
                ChildProfile child = children.get(0);
                setTitle(R.string.attendance_history);
                loadChild(child.getId());
            } else {
                // With several children nothing loads yet; each item carries the child's display
                // name and id, and the choice arrives through onMenuItemSelected.
                List<SelectableMenuItem> menuItems = new ArrayList<SelectableMenuItem>();
                for (ChildProfile childProfile : children) {
                    menuItems.add(new SelectableSpinnerAdapter.SelectableMenuItem(childProfile.getDisplayName(), childProfile.getId()));
                }
                setMenuItems(menuItems);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    final protected void onMenuItemSelected(SelectableMenuItem menuItem) {
        loadChild(menuItem.id);
    }

    /**
     * Closes the screen when no local profile exists for the id; otherwise fills the header and
     * loads the month.
     */
    private void loadChild(long id) {
        childId = id;
        ChildProfile child = LoginResultDAO.getSqlManager().getChildProfile(childId);
        if (child == null) {
            finish();
        } else {
            CaptureImageLoader.displayImage(child.getPicture(), childPicture);
            childName.setText(child.getDisplayName());
            // Offset zero keeps the month already shown, so switching children keeps the same
            // month.
            loadMonth(0);
        }
    }

    /**
     * i is a month offset: -1, 0 or +1, applied to currentTime before the query window is
     * computed.
     */
    private void loadMonth(int i) {
        if (serviceAidl != null) {
            currentTime = DateUtil.addMonths(currentTime, i);
            long startTime = DateUtil.getMonthStart(currentTime);
            long endTime = DateUtil.getMonthEnd(currentTime);
            ChildCheckResource.getInstance().queryChecksByChild(childId, startTime, endTime, new ExecuteResultListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onHttpResult(boolean httpSuccess, Object data) {
                    List<ChildCheck> checkQueries = (List<ChildCheck>) data;
                    // On failure the list and count are cleared and no message is shown.
                    if (httpSuccess) {
                        // Each successful result first shows the count and hides the tip; the tip
                        // is shown again below only when absences exist.
                        countText.setVisibility(View.VISIBLE);
                        naChildTip.setVisibility(View.GONE);
                        // A null or empty list means no records exist for this child and month.
                        if (CheckUtil.isEmpty(checkQueries)) {
                            countText.setText(R.string.attendance_history_empty);
                            adapter.setItems(new ArrayList<ChildCheck>());
                        } else {
                            // 缺勤列表
                            List<ChildCheck> nonAttends = new ArrayList<ChildCheck>();
                            // Keeps only records with type "NO"; other types are left out of the
                            // list and the count.
                            for (ChildCheck checkQuery : checkQueries) {
                                if ("NO".equals(checkQuery.type)) {
                                    nonAttends.add(checkQuery);
                                }
                            }
                            // Example: five records with two of type "NO" show the off-days text
                            // with 2 and list those two records.
                            if (nonAttends.isEmpty()) {
                                countText.setText(R.string.attendance_history_all);
                            } else {
                                // The tip is only made visible here; each new result hides it
                                // first.
                                naChildTip.setVisibility(View.VISIBLE);
                                countText.setText(getString(R.string.off_days, nonAttends.size()));
                            }
                            // Replaces the adapter's items, so the previous month's rows are
                            // dropped.
                            adapter.setItems(nonAttends);
                        }
                    } else {
                        countText.setVisibility(View.GONE);
                        naChildTip.setVisibility(View.GONE);
                        adapter.setItems(new ArrayList<ChildCheck>());
                    }
                }
            }, loadingDialog);
        }
    }
}
