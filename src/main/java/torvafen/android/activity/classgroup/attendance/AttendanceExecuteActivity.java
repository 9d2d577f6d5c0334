/*
 * Lets a teacher mark which children of a class have arrived and submit the result. onCreate binds
 * views unless the instance implements HasViews, then loadData fetches the class's children;
 * onItemsLoaded wraps them and showProfiles merges them with any check records passed in the
 * intent, sorts them and fills the adapter. Each profile not marked arrived is kept in
 * checkedProfiles and shown as a thumbnail in a horizontal preview strip, and setProfileChecked
 * keeps list, strip and count text in step when the adapter reports a toggle or a thumbnail is
 * tapped. The done item sends one check per listed child and finishes with RESULT_OK on success.
 */
package torvafen.android.activity.classgroup.attendance;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.http.api.RelationResource;
import com.torvafen.http.api.SimpleChildListHttpResult;
import torvafen.android.db.po.ChildCheck;
import com.torvafen.http.model.SimpleChildModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.attendance.adapter.AttendanceCheckAdapter;
import torvafen.android.activity.classgroup.attendance.po.WrapChildProfile;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.db.po.SelectAllTeacherDTO;
import torvafen.android.db.po.schoolmgmt.PinyinComparator;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.view.SideBar;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.util.CaptureImageLoader;

public class AttendanceExecuteActivity extends BaseActivity {
    /**
     * Class id from "mClassId", defaulting to the current class.
     */
    private long classId;
    private PinyinComparator comparator;
    ListView attendanceListView;
    SideBar sideBar;
    View container;

    LinearLayout noDataLayout;
    /**
     * Checks handed over by the entrance screen; null or empty means a first attendance.
     */
    ArrayList<ChildCheck> checkRecords;
    TextView checkedPreviewText;
    HorizontalScrollView checkedPreviewScrollView;

    LinearLayout previewLayout;
    LinearLayout checkedPreviewContainer;

    /**
     * Profiles currently counted as not arrived; each has a thumbnail in checkedPreviewContainer
     * tagged with its child id, and the list size drives the count text.
     */
    private List<WrapChildProfile> checkedProfiles = new ArrayList<WrapChildProfile>();
    AttendanceCheckAdapter attendanceAdapter;
    ActivityHelper activityHelper;
    ActivityPresenter activityPresenter;
    TextView charDialog;
    /**
     * Set true once the class has children and false when it has none; it only decides whether the
     * done item is added to the menu.
     */
    boolean readOnly;

    /**
     * Installed on the adapter so each toggle in the list goes through setProfileChecked.
     */
    final AttendanceCheckAdapter.AttendanceCheckChangedListener checkChangedListener = new AttendanceCheckAdapter.AttendanceCheckChangedListener() {
        @Override
        public void onAttendanceChanged(final WrapChildProfile profile) {
            setProfileChecked(profile);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here only for a plain instance; a HasViews instance sets its own.
        if (!(this instanceof HasViews)) setContentView(R.layout.activity_attendance_execute);
        classId = getIntent().getLongExtra("mClassId", Uris.getCurrentClass());
        // only need checkRecords
        checkRecords = getIntent().getParcelableArrayListExtra("checkRecords");

        comparator = new PinyinComparator();
        // the launch class binds its views and loads
        if (this instanceof HasViews) return;

        previewLayout = (LinearLayout) findViewById(R.id.checked_preview_ll);
        noDataLayout = (LinearLayout) findViewById(R.id.mNoDataLayout);
        ((TextView)findViewById(R.id.mNoDataTitle)).setText("本班没有学生");
        checkedPreviewText = (TextView) findViewById(R.id.checked_preview_text);
        checkedPreviewContainer = (LinearLayout) findViewById(R.id.checked_preview_container);
        checkedPreviewScrollView = (HorizontalScrollView) findViewById(R.id.checked_preview_sv);
        charDialog = (TextView) findViewById(R.id.mCharDialog);
        container = findViewById(R.id.mContainer);
        sideBar = (SideBar) findViewById(R.id.mCharSidebar);
        attendanceListView = (ListView) findViewById(R.id.mDataList);

        attendanceAdapter = new AttendanceCheckAdapter(AttendanceExecuteActivity.this, getFragmentManager());
        attendanceListView.setAdapter(attendanceAdapter);
        attendanceAdapter.changeListener = checkChangedListener;
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onLetterChanged(String s) {
                // Jumps to the first item under the touched letter; -1 means no child sorts under
                // it, so the list stays where it is.
                int selectedPos = attendanceAdapter.getPositionForSection(s.charAt(0));
                if (selectedPos != -1) {
                    attendanceListView.setSelection(selectedPos);
                }
            }
        });
        loadData();
    }

    /**
     * Fetches the class's children with a GET on the relation path carrying the session key; the
     * listener ignores failures, so the screen simply stays unfilled.
     */
    void loadData() {
        // load the children of the class
        RelationResource resource = RelationResource.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object result) {
                List<SimpleChildModel> checkList = (List<SimpleChildModel>) result;
                if (success) {
                    onItemsLoaded(checkList);
                    // readOnly has just been set, so the menu is rebuilt to add or omit the done
                    // item.
                    invalidateOptionsMenu();
                }
            }
        };
        LoadingDialog dialog = loadingDialog;
        // E.g. class 42 gives /v1/relation/class/42/children.
        String path = "/v1/relation/class/{classId}/children".replace("{classId}", String.valueOf(classId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURL(path, query));
        // The dialog is shown here and handed to the result handler together with the listener.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(get, new SimpleChildListHttpResult(resource, dialog, listener));
    }

    /**
     * An empty list shows the no-student layout, hides the preview strip and keeps the done item
     * away; otherwise each child model is wrapped and handed to showProfiles.
     */
    void onItemsLoaded(List<SimpleChildModel> checkList) {
        // 班级无学生
        if (CheckUtil.isEmpty(checkList)) {
            readOnly = false;
            noDataLayout.setVisibility(View.VISIBLE);
            checkedPreviewContainer.setVisibility(View.GONE);
            previewLayout.setVisibility(View.GONE);
        } else {
            // 本班有学生可供考勤
            readOnly = true;
            noDataLayout.setVisibility(View.GONE);
            checkedPreviewContainer.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.VISIBLE);
            List<WrapChildProfile> profiles = new ArrayList<WrapChildProfile>();
            for (SimpleChildModel model : checkList) {
                profiles.add(new WrapChildProfile(model));
            }
            showProfiles(profiles);
        }
    }

    final void showProfiles(List<WrapChildProfile> profiles) {
        // Records win over the fresh list: each check becomes a profile keyed by child id, and
        // only children without a check are appended. E.g. checks for children 5 and 7 with class
        // children 5, 7 and 9 give profiles 5 and 7 from the checks plus 9 from the list.
        if (hasExistingRecords()) { // 已经考勤过，则显示为已考勤状态
            List<WrapChildProfile> records = new ArrayList<WrapChildProfile>();
            Map<Long, WrapChildProfile> nameMap = new HashMap<Long, WrapChildProfile>();
            for (ChildCheck check : checkRecords) {
                WrapChildProfile profile = new WrapChildProfile(check);
                records.add(profile);
                nameMap.put(check.childId, profile);
            }
            // 填充学生信息，从checks那里被合并过来
            for (WrapChildProfile profile : profiles) {
                if (!nameMap.containsKey(profile.childModel.id)) {
                    records.add(profile);
                }
            }
            SelectAllTeacherDTO.filledSoftLetters(records);
            Collections.sort(records, comparator);
            // Runs each merged profile through setProfileChecked so not-arrived ones get
            // thumbnails and are counted; arrived ones are not in checkedProfiles yet, so nothing
            // is removed.
            for (WrapChildProfile profile : records) {
                setProfileChecked(profile);
            }
            attendanceAdapter.setItems(records);

        } else { // 第一次考勤，未点生成check的状态
            // Sort letters must be assigned before sorting with the pinyin comparator; the side
            // bar then gets one letter per child in list order.
            WrapChildProfile.assignSortLetters(profiles);
            Collections.sort(profiles, comparator);
            if (!CheckUtil.isEmpty(profiles)) {
                String[] letters = new String[profiles.size()];
                for (int i = 0; i < profiles.size(); i++) {
                    letters[i] = profiles.get(i).getSortLetters();
                }
                sideBar.setContent(letters);
            }
            attendanceAdapter.setItems(profiles);
        }
        // Refreshes the count text once the list is set up.
        onPermissionChanged();
    }

    /**
     * Keeps checkedProfiles and the preview strip in step with isYes: an arrived profile is
     * removed from both if present, otherwise it is added and its thumbnail is put at the front.
     */
    private void setProfileChecked(final WrapChildProfile profile) {
        if (profile.isYes) {
            if (checkedProfiles.contains(profile)) {
                checkedProfiles.remove(profile);
                for (int i = 0; i < checkedPreviewContainer.getChildCount(); i++) {
                    // Thumbnails are matched by the child id stored in their tag.
                    if (Long.valueOf(String.valueOf(checkedPreviewContainer.getChildAt(i).getTag())) == profile.childModel.id) {
                        checkedPreviewContainer.removeViewAt(i);
                    }
                }
            }
        } else {
            checkedProfiles.add(profile);
            ImageView preview = new ImageView(this);
            preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            CaptureImageLoader.displayImage(profile.childModel.picture, preview);
            // Square 35 dp thumbnails with a 5 dp gap on the right, converted to pixels for this
            // device.
            int h = DeviceUtil.dpToPx(this, 35);
            int m = DeviceUtil.dpToPx(this, 5);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(h, h);
            lp.setMargins(0, 0, m, 0);
            preview.setLayoutParams(lp);
            preview.setTag(Long.valueOf(profile.childModel.id));
            preview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mark the matching child in the list as arrived
                    if (attendanceAdapter.items != null) {
                        // Only the first item with the same child id is updated before the list is
                        // redrawn.
                        for (WrapChildProfile item : attendanceAdapter.items) {
                            if (item.childModel.id == profile.childModel.id) {
                                item.isYes = true;
                                attendanceAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    // The profile is set as well, so setProfileChecked takes its removal branch
                    // even when it is not the same object as the list item.
                    profile.isYes = true;
                    setProfileChecked(profile);
                }
            });
            // The newest thumbnail goes first; the scroll is posted so it runs after the new view
            // is laid out, keeping that thumbnail in sight.
            checkedPreviewContainer.addView(preview, 0);
            checkedPreviewScrollView.post(new Runnable() {
                @Override
                public void run() {
                    checkedPreviewScrollView.smoothScrollTo(0, 0);
                }
            });
        }
        onPermissionChanged();
    }

    /**
     * Despite the name, this only updates the count text: the please-check prompt at zero,
     * otherwise the not-arrived count, e.g. 2 children give unr_count_format with 2.
     */
    private void onPermissionChanged() {
        int selectedCount = checkedProfiles.size();
        checkedPreviewText.setText(selectedCount == 0 ? getString(R.string.please_check) : getString(R.string.unr_count_format, selectedCount));
    }

    private boolean hasExistingRecords() {
        return !CheckUtil.isEmpty(checkRecords);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // findItem stops a second done item being added, since this runs on every menu rebuild
        // without clearing.
        if (readOnly && menu.findItem(2) == null) {
            menu.add(0, 2, 0, R.string.done).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            HttpRequest request;
            // Existing records mean an edit sent as POST; otherwise the attendance is created with
            // PUT.
            if (hasExistingRecords()) { // edit
                request = new Post(Uris.postClassAttendance(classId));
            } else {
                request = new Put(Uris.putClassAttendance(classId));
            }
            // Every listed child becomes one check carrying the record id it came with, YES or NO
            // from isYes and its content; a null adapter list sends an empty list.
            List<WrapChildProfile> byCheck = attendanceAdapter.items;
            List<ChildCheck> checks = new ArrayList<ChildCheck>();
            if (byCheck != null) {
                for (WrapChildProfile profile : byCheck) {
                    ChildCheck check = new ChildCheck();
                    check.id = profile.checkId;
                    check.childId = profile.childModel.id;
                    check.type = profile.isYes ? "YES" : "NO";
                    check.content = profile.content;
                    checks.add(check);
                }
            }
            request.setBody(JsonUtil.toJson(checks));
            loadingDialog.showDefaultLoading();
            HttpUIExecuter.execute(request, new HttpUIExecuter.HttpExecuteResult() {

                @Override
                public void onHttpResult(boolean success, String result) {
                    // The dialog is dismissed on either outcome; only success shows the toast,
                    // sets RESULT_OK for the entrance screen's reload and closes.
                    loadingDialog.dismissLoading();
                    if (success) {
                        AlertUtil.showToast("考勤成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

}
