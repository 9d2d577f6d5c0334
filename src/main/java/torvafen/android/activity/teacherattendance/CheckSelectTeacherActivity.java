/*
 * Lets the user pick teachers from an alphabetically indexed list and returns the chosen ids to
 * the caller. The launching intent's "mIntentType" sets the mode. Mode 1 loads the no-attendance
 * teacher list and pre-selects teachers the server marks as not needing attendance. Mode 2 loads
 * the members of the attendance group named by "mAttendanceTimeId" and pre-selects members the
 * server flags or whose ids arrive in "mTeacherIdList". Each response becomes SelectAllTeacherDTO
 * rows, which get sort letters, are sorted with PinyinComparator and go to both the adapter and
 * the SideBar. The menu action collects checked ids from the adapter and, in mode 1, saves them to
 * the server before returning them as "mTeachersList".
 */
package torvafen.android.activity.teacherattendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.TeacherAttendanceResourceImpl;
import com.torvafen.hedone.model.NoAttendanceTeacherDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.SelectAllTeacherDTO;
import torvafen.android.db.po.schoolmgmt.PinyinComparator;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.SideBar;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.util.CaptureImageLoader;

public class CheckSelectTeacherActivity extends BaseActivity {

    ListView listView;
    /**
     * Made visible or hidden by ViewUtil.setVisible in the result listeners, according to whether
     * the loaded list has rows.
     */
    View container;

    /**
     * Strip of avatar thumbnails for selected teachers; each child is tagged with the teacher's
     * user id as a Long so deselecting a row can find and remove its thumbnail.
     */
    private LinearLayout checkedPreviewContainer;
    private HorizontalScrollView checkedPreviewScrollView;

    SideBar sideBar;
    /**
     * Orders loaded rows by first letter before they reach the adapter, so rows sharing a letter
     * sit together and getView can show one header per letter.
     */
    PinyinComparator pinyinComparator;
    TextView dialogText;
    /**
     * Written only by onPermissionChanged, with either a prompt to select teachers or the selected
     * count.
     */
    private TextView checkedPreviewText;

    ContactAdapter adapter;
    /**
     * Selection as the preview strip and count label see it, filled from the server response and
     * by row clicks; the ids actually returned come from the adapter's checked flags through
     * getCheckedTeachers.
     */
    List<SelectAllTeacherDTO> checkedTeachers = new ArrayList<SelectAllTeacherDTO>();
    /**
     * Replaced in onCreate by the "mTeacherIdList" extra, so a missing extra leaves it null; the
     * mode 2 listener checks it with CheckUtil.isEmpty before looping.
     */
    List<Long> teacherIdList = new ArrayList<Long>();
    /**
     * Group id substituted into the mode 2 request path; defaults to 0 when the extra is absent.
     */
    private long attendanceTimeId;
    /**
     * 1 loads exempt teachers and saves on submit, 2 loads group members and only returns ids; any
     * other value, including the default 0, loads nothing and the menu action returns whatever is
     * checked.
     */
    int intentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_select_teacher);
        setTitle(R.string.title_teachers);
        intentType = getIntent().getIntExtra("mIntentType", 0);
        attendanceTimeId = getIntent().getLongExtra("mAttendanceTimeId", 0);// 获取时间id

        // The unchecked cast assumes the caller put a serializable List of Long under this key.
        teacherIdList = (List<Long>) getIntent().getSerializableExtra("mTeacherIdList");

        listView = (ListView) findViewById(R.id.mDataList);
        container = findViewById(R.id.mContainer);
        checkedPreviewText = (TextView) findViewById(R.id.checked_preview_text);
        checkedPreviewContainer = (LinearLayout) findViewById(R.id.checked_preview_container);
        checkedPreviewScrollView = (HorizontalScrollView) findViewById(R.id.checked_preview_sv);
        sideBar = (SideBar) findViewById(R.id.mCharSidebar);
        dialogText = (TextView) findViewById(R.id.mCharDialog);
        pinyinComparator = new PinyinComparator();
        adapter = new ContactAdapter(this);

        // Touching a sidebar letter shows it in dialogText and jumps the list to the first row
        // whose sort letter starts with that character.
        sideBar.setTextView(dialogText);
        // 设置触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no row has that letter, and the list then
                // stays where it is.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        // The adapter starts empty; rows arrive through setItems once a response is handled.
        listView.setAdapter(adapter);

        // Each mode builds a GET that carries the session key as a query parameter, shows the base
        // activity's loadingDialog if there is one, and hands the dialog and listener to a result
        // wrapper run by HttpUIExecuter.execute.
        if (intentType == 1) {
            TeacherAttendanceResourceImpl impl = TeacherAttendanceResourceImpl.getInstance();
            HttpUIExecuter.ExecuteResultListener listener =
                    new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean isSucceed, Object httpResultObj) {
                            // Rows are built only when the call succeeded and returned at least
                            // one item; on failure or an empty list the list, sidebar and count
                            // stay as they were.
                            List<NoAttendanceTeacherDTO> items = (List<NoAttendanceTeacherDTO>) httpResultObj;
                            if (isSucceed && !CheckUtil.isEmpty(items)) {

                                List<SelectAllTeacherDTO> dataList = new ArrayList<SelectAllTeacherDTO>();
                                if (intentType == 1) {
                                    for (NoAttendanceTeacherDTO item : items) {
                                        // Teachers flagged as not needing attendance start
                                        // selected; each gets one DTO in checkedTeachers and the
                                        // preview strip and a separate DTO with the same values in
                                        // the list, so the row object and the selection entry are
                                        // different instances.
                                        if (item.needAttendanceed == false) {
                                            SelectAllTeacherDTO item2 = new SelectAllTeacherDTO(
                                                    item.name, item.picture,
                                                    !item.needAttendanceed, item.id);
                                            checkedTeachers.add(item2);
                                            addPreviewAvatar(item2);
                                        }
                                        // Every item becomes a row whatever its flag, with the
                                        // inverted flag !needAttendanceed as the third argument,
                                        // matching the pre-selected copies above.
                                        dataList.add(new SelectAllTeacherDTO(item.name,
                                                item.picture, !item.needAttendanceed, item.id));
                                    }
                                } else {
                                    for (NoAttendanceTeacherDTO item : items) {
                                        if (!CheckUtil.isEmpty(teacherIdList)) {
                                            for (int i = 0; i < teacherIdList.size(); i++) {
                                                if (item.id == teacherIdList.get(i).longValue()) {
                                                    item.needAttendanceed = true;
                                                }
                                            }
                                        }

                                        if (item.needAttendanceed == true) {
                                            SelectAllTeacherDTO selectTeacher = new SelectAllTeacherDTO(
                                                    item.name, item.picture, item.needAttendanceed,
                                                    item.id);
                                            checkedTeachers.add(selectTeacher);
                                            addPreviewAvatar(selectTeacher);
                                        }
                                        dataList.add(new SelectAllTeacherDTO(item.name,
                                                item.picture, item.needAttendanceed, item.id));
                                    }
                                }
                                // The sidebar and section headers read getSortLetters, and the
                                // sort below orders by first letter, so the letters must be filled
                                // before sorting.
                                SelectAllTeacherDTO.filledSoftLetters(dataList);
                                // 根据首字母排序
                                Collections.sort(dataList, pinyinComparator);

                                // One letter per row in sorted order with repeats kept, e.g. rows
                                // A, A, B give {"A", "A", "B"}.
                                if (!CheckUtil.isEmpty(dataList)) {
                                    String[] letters = new String[dataList.size()];
                                    for (int i = 0; i < dataList.size(); i++) {
                                        letters[i] = dataList.get(i).getSortLetters();
                                    }
                                    sideBar.setContent(letters);
                                }

                                // Each item adds exactly one row, so after a non-empty response
                                // the container ends up visible.
                                boolean isEmpty = CheckUtil.isEmpty(dataList);
                                ViewUtil.setVisible(container, !isEmpty);
                                adapter.setItems(dataList);
                                // Refreshes the count label now that pre-selected teachers are in
                                // checkedTeachers.
                                onPermissionChanged();
                            }
                        }
                    };
            LoadingDialog dialog = loadingDialog;
            // Locale.CHINA only fixes number formatting; the session key is inserted as-is by
            // String.format, without URL encoding.
            String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            Get get = new Get(Uris.buildRestURLForNewAPI("/school/teacher/attendace/noattendance/v43", params));
            if (dialog != null) {
                dialog.showLoading();
            }
            // The wrapper receives the loading dialog as well as the listener, and the listener
            // casts the httpResultObj it is given to a list of NoAttendanceTeacherDTO.
            HttpUIExecuter.execute(get, new TeacherAttendanceResourceImpl.NoAttendanceTeachersResult(impl, dialog, listener));
        } else if (intentType == 2) {
            TeacherAttendanceResourceImpl impl = TeacherAttendanceResourceImpl.getInstance();
            HttpUIExecuter.ExecuteResultListener listener =
                    new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean isSucceed, Object httpResultObj) {
                            List<NoAttendanceTeacherDTO> items = (List<NoAttendanceTeacherDTO>) httpResultObj;
                            // Same success and non-empty guard as mode 1.
                            if (isSucceed && !CheckUtil.isEmpty(items)) {

                                List<SelectAllTeacherDTO> dataList = new ArrayList<SelectAllTeacherDTO>();
                                if (intentType == 1) {
                                    for (NoAttendanceTeacherDTO item : items) {
                                        if (item.needAttendanceed == false) {
                                            SelectAllTeacherDTO item2 = new SelectAllTeacherDTO(
                                                    item.name, item.picture,
                                                    !item.needAttendanceed, item.id);
                                            checkedTeachers.add(item2);
                                            addPreviewAvatar(item2);
                                        }
                                        dataList.add(new SelectAllTeacherDTO(item.name,
                                                item.picture, !item.needAttendanceed, item.id));
                                    }
                                } else {
                                    for (NoAttendanceTeacherDTO item : items) {
                                        // The nested loop sets needAttendanceed to true when the
                                        // item's id is in teacherIdList, e.g. ids [7, 9] mark
                                        // items 7 and 9; items already true from the server stay
                                        // true, and nothing is set back to false.
                                        if (!CheckUtil.isEmpty(teacherIdList)) {
                                            for (int i = 0; i < teacherIdList.size(); i++) {
                                                if (item.id == teacherIdList.get(i).longValue()) {
                                                    item.needAttendanceed = true;
                                                }
                                            }
                                        }

                                        // Selected items get one DTO in checkedTeachers and the
                                        // preview strip and a separate DTO with equal values in
                                        // the list.
                                        if (item.needAttendanceed == true) {
                                            SelectAllTeacherDTO selectTeacher = new SelectAllTeacherDTO(
                                                    item.name, item.picture, item.needAttendanceed,
                                                    item.id);
                                            checkedTeachers.add(selectTeacher);
                                            addPreviewAvatar(selectTeacher);
                                        }
                                        // Unlike mode 1, the flag goes in un-inverted, so rows
                                        // follow needAttendanceed after the id merge above.
                                        dataList.add(new SelectAllTeacherDTO(item.name,
                                                item.picture, item.needAttendanceed, item.id));
                                    }
                                }

                                // Letters are filled before sorting, as in mode 1.
                                SelectAllTeacherDTO.filledSoftLetters(dataList);
                                // 根据首字母排序
                                Collections.sort(dataList, pinyinComparator);

                                if (!CheckUtil.isEmpty(dataList)) {
                                    String[] letters = new String[dataList.size()];
                                    for (int i = 0; i < dataList.size(); i++) {
                                        letters[i] = dataList.get(i).getSortLetters();
                                    }
                                    sideBar.setContent(letters);
                                }

                                boolean isEmpty = CheckUtil.isEmpty(dataList);
                                ViewUtil.setVisible(container, !isEmpty);
                                adapter.setItems(dataList);
                                onPermissionChanged();
                            }
                        }
                    };
            LoadingDialog dialog = loadingDialog;
            // The group id replaces the placeholder in the path, so an absent extra puts 0 in the
            // URL.
            String path = "/school/teacher/attendace/group/members/v43/{attendanceTimeId}"
                    .replace("{attendanceTimeId}", String.valueOf(attendanceTimeId));
            String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            Get get = new Get(Uris.buildRestURLForNewAPI(path, params));
            if (dialog != null) {
                dialog.showLoading();
            }
            // GroupMembersResult gets the same dialog and listener arrangement as the mode 1
            // request.
            HttpUIExecuter.execute(get, new TeacherAttendanceResourceImpl.GroupMembersResult(impl, dialog, listener));
        }

        // Runs as soon as the request has been handed off and sets the label from checkedTeachers,
        // which is still empty unless a listener has already filled it.
        onPermissionChanged();
    }

    /**
     * Builds a rounded, centre-cropped thumbnail 35dp square with a 5dp right margin, both
     * converted to pixels by DeviceUtil.dpToPx, and inserts it at index 0, so the newest selection
     * sits leftmost.
     */
    private void addPreviewAvatar(SelectAllTeacherDTO teacher) {
        RoundedImageView iv = new RoundedImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setCornerRadius(3);
        CaptureImageLoader.displayImageAlt(teacher.getUserPicture(), iv);
        int width = DeviceUtil.dpToPx(this, 35);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        layoutParams.setMargins(0, 0, DeviceUtil.dpToPx(this, 5), 0);
        iv.setLayoutParams(layoutParams);
        // The user id is boxed to a Long here; the deselect path casts the tag back with (Long)
        // and compares it to getUserId to find this view.
        iv.setTag(teacher.getUserId());
        checkedPreviewContainer.addView(iv, 0);
        // The scroll is posted to the view's queue, so it runs after the current call returns and
        // keeps the newly inserted leftmost thumbnail in view.
        checkedPreviewScrollView.post(new Runnable() {
            @Override
            public void run() {
                checkedPreviewScrollView.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * Sets the label from checkedTeachers.size(): 0 shows the prompt "请选择老师", and 3 shows "共3人".
     */
    final void onPermissionChanged() {
        int count = checkedTeachers.size();
        checkedPreviewText.setText(count == 0 ? "请选择老师" : "共" + count + "人");
    }

    /**
     * Renders one row per teacher with a name, an avatar, a checkbox and a first-letter header,
     * and answers the SectionIndexer lookups the sidebar uses, with character codes as section
     * numbers. A row click updates both the row's checked flag and the activity's selection state.
     */
    public class ContactAdapter extends ExtendBaseAdapter<SelectAllTeacherDTO> implements
            SectionIndexer {

        public ContactAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh row is inflated and its child views cached in a ViewHolder stored as the
            // row's tag; a recycled row reads that holder back instead of searching its children
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_check_selectteacher_item, parent,
                        false);

                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.mTeacherName);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
                holder.sortLetterText = (TextView) convertView.findViewById(R.id.mSortLetter);
                holder.headIcon = (ImageView) convertView.findViewById(R.id.mHeadIcon);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final SelectAllTeacherDTO teacher = items.get(position);
            holder.nameText.setText(teacher.getUserName());
            CaptureImageLoader.displayImageAlt(teacher.getUserPicture(), holder.headIcon);
            // Every bound field is set on each call because a recycled row still shows its
            // previous teacher's state; enable controls both the row and its checkbox.
            holder.checkBox.setChecked(teacher.checked);
            convertView.setEnabled(teacher.enable);
            holder.checkBox.setEnabled(teacher.enable);

            int section = getSectionForPosition(position);

            // The header shows only on the first row of each letter. With sort letters A, A, B,
            // the sections are 65, 65 and 66, and getPositionForSection gives 0 for 65 and 2 for
            // 66, so rows 0 and 2 show a header and row 1 hides it.
            if (position == getPositionForSection(section)) {
                holder.sortLetterText.setVisibility(View.VISIBLE);
                holder.sortLetterText.setText(teacher.getSortLetters());
            } else {
                holder.sortLetterText.setVisibility(View.GONE);
            }

            // Each bind installs a new listener that captures this position's teacher, so a
            // recycled row toggles the teacher it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking adds the row object and a thumbnail; unchecking removes the
                    // matching entry and its thumbnails; the count label updates either way.
                    teacher.checked = !teacher.checked;
                    if (teacher.checked) {
                        checkedTeachers.add(teacher);
                        addPreviewAvatar(teacher);
                        onPermissionChanged();
                    } else {
                        // Looks for the entry by user id, then removes the element the list
                        // considers equal to this row's object.
                        for (SelectAllTeacherDTO u : checkedTeachers) {
                            if (u.getUserId() == teacher.getUserId()) {
                                checkedTeachers.remove(teacher);
                                // Removes each preview child whose Long tag equals the unchecked
                                // teacher's id.
                                for (int i = 0; i < checkedPreviewContainer.getChildCount(); i++) {
                                    long id = (Long) checkedPreviewContainer.getChildAt(i).getTag();
                                    if (id == teacher.getUserId()) {
                                        checkedPreviewContainer.removeViewAt(i);
                                    }
                                }
                                // Leaves the for-each right after the list was changed, so the
                                // iterator never advances over a modified list, which would throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                        onPermissionChanged();
                    }
                    // Rebinds the visible rows so each checkbox shows its teacher's current flag.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Returns the code of the first sort character without changing its case, e.g. "B" gives
         * 66; getView compares it with getPositionForSection.
         */
        @Override
        public int getSectionForPosition(int position) {
            return items.get(position).getSortLetters().charAt(0);
        }

        /**
         * Scans rows in order for the first one whose upper-cased first sort character equals the
         * section code, e.g. section 67 ('C') over rows A, B, C, C returns 2; it returns -1 when
         * nothing matches, which the sidebar listener checks for.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = items.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * No section objects are supplied; lookups go only through the two methods above.
         */
        @Override
        public Object[] getSections() {
            return null;
        }

        class ViewHolder {
            TextView nameText, sortLetterText;
            ImageView headIcon;
            CheckBox checkBox;
        }

        /**
         * 获得选择了的老师
         */
        public final Map<Long, SelectAllTeacherDTO> getCheckedTeachers() {
            // Maps user id to row for each row that is both checked and enabled, reading the
            // adapter's own items rather than checkedTeachers; rows sharing an id collapse into
            // one entry, and no items give an empty map.
            Map<Long, SelectAllTeacherDTO> checkedMap = new HashMap<Long, SelectAllTeacherDTO>();
            if (!CheckUtil.isEmpty(items)) {
                for (SelectAllTeacherDTO p : items) {
                    if (p.checked && p.enable) {
                        checkedMap.put(p.getUserId(), p);
                    }
                }
            }
            return checkedMap;
        }
    }

    /**
     * The single action uses id 2, which onOptionsItemSelected handles; mode 1 labels it submit
     * and every other mode labels it finish.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (intentType == 1) {

            menu.add(0, 2, 0, R.string.submit).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        } else {
            menu.add(0, 2, 0, R.string.finish).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ids come from HashMap values, so their order is unspecified and need not match the
        // list order.
        if (item.getItemId() == 2) {
            final List<Long> list = new ArrayList<Long>();
            for (SelectAllTeacherDTO user : adapter.getCheckedTeachers().values()) {
                list.add(user.getUserId());
            }
            // Mode 1 posts the ids as a JSON body to the save endpoint and returns them only after
            // the server reports success; other modes return them at once without a request.
            if (intentType == 1) {

                TeacherAttendanceResourceImpl impl = TeacherAttendanceResourceImpl.getInstance();
                HttpUIExecuter.ExecuteResultListener listener =
                        new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean isSucceed, Object httpResultObj) {
                                String response = (String) httpResultObj;
                                // Both the call's success flag and StringDefs.isHttpSucceed on the
                                // response string must pass; otherwise the screen stays open with
                                // the selection intact.
                                if (isSucceed && StringDefs.isHttpSucceed(response)) {
                                    Intent intent = new Intent();
                                    // list is the ArrayList built above, so the cast holds; the
                                    // toast reports that the exempt teachers were saved.
                                    intent.putExtra("mTeachersList", (ArrayList<Long>) list);
                                    setResult(RESULT_OK, intent);
                                    AlertUtil.showToast("设置免考勤老师成功");
                                    finish();

                                }
                            }
                        };
                LoadingDialog dialog = loadingDialog;
                String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                Post post = new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/noattendance/save/v43", params));
                post.setBody(JsonUtil.toJson(list));
                if (dialog != null) {
                    dialog.showLoading();
                }
                HttpUIExecuter.execute(post, new TeacherAttendanceResourceImpl.SaveNoAttendanceTeachersResult(impl, dialog, listener));
            } else {
                // Returns the checked ids under "mTeachersList" with RESULT_OK without contacting
                // the server.
                Intent intent = new Intent();
                intent.putExtra("mTeachersList", (ArrayList<Long>) list);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        // super runs for every item, including after item 2 has been handled.
        return super.onOptionsItemSelected(item);
    }
}
