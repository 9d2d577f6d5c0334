/*
 * Shows a week's class course schedule for editing and publishes it. Each day is a grid row with
 * morning and afternoon course tags, each followed by an add icon. Tapping a half-day area records
 * the day in a shared index and opens NewClassCourseInfoEditActivity with that half-day's list.
 * The returned list replaces the morning or afternoon list of that day, chosen by request code 90
 * or 91, and the done item posts the whole week for the class.
 */
package torvafen.android.activity.classgroup.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.api.ClassCourseResourceImpl;
import com.torvafen.hedone.model.ClassCourseDTO;
import com.torvafen.hedone.model.ClassCourseScheduleDTO;
import com.torvafen.hedone.model.ClassCourseScheduleDetailResponse;
import com.torvafen.hedone.model.ClassCourseScheduleFormRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.WordWrapView;

public class NewClassCourseEditActivity extends BaseActivity {
    HeaderFooterGridView courseGridView;
    ClassCourseDataAdapter courseAdapter;
    TextView weekDayText;
    ClassCourseScheduleDetailResponse scheduleDetail;

    public List<ClassCourseDTO> courses = new ArrayList<ClassCourseDTO>();
    /**
     * Static so the adapter can set it from a click listener; it is written to the saved state and
     * read back, so a returned list still lands on the right day after the activity is recreated.
     * It stays -1 until a day is tapped.
     */
    static int currentDayIndex = -1;
    private long classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentDayIndex = savedInstanceState.getInt("mCurrentDayIndex", currentDayIndex);
        }
        setContentView(R.layout.activity_new_class_course_edit);
        courseGridView = (HeaderFooterGridView) findViewById(R.id.mHotListView);

        weekDayText = (TextView) findViewById(R.id.mWeekDay);

        scheduleDetail = (ClassCourseScheduleDetailResponse) getIntent().getSerializableExtra("mData");
        weekString = getIntent().getStringExtra("mWeekString");
        // Without a class id in the intent, the current class from Uris is used.
        classId = getIntent().getLongExtra("mClassId", Uris.getCurrentClass());

        courseAdapter = new ClassCourseDataAdapter(this);
        View footerView =  View.inflate(getApplicationContext(), R.layout.footer_new_class_course_edit, null);
        courseGridView.addFooterView(footerView);
        courseGridView.setAdapter(courseAdapter);
        // courses holds the same DTOs as the adapter and is the list that is both edited on result
        // and posted; it is filled only here, so without schedule data in the intent it stays
        // empty and publishing is refused.
        if (scheduleDetail != null && !CheckUtil.isEmpty(scheduleDetail.classWeekCourse)) {
            courseAdapter.setItems(scheduleDetail.classWeekCourse);
            courses.clear();
            courses.addAll(scheduleDetail.classWeekCourse);
            weekDayText.setText(weekString);
        }
    }

    String weekString;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mCurrentDayIndex", currentDayIndex);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying a list under mData is applied: request code 90 sets the morning list
        // and 91 the afternoon list of the day at currentDayIndex, then the adapter is refreshed
        // from courses.
        if (data != null) {
            Serializable result = data.getSerializableExtra("mData");

            if (result != null) {
                List tempDatas = (List) result;
                if (requestCode == 90) {
                    courses.get(currentDayIndex).morning = tempDatas;
                } else if (requestCode == 91) {
                    courses.get(currentDayIndex).afternoon = tempDatas;
                }
                courseAdapter.setItems(courses);
            }
        }
    }

    public static class ClassCourseDataAdapter extends ExtendBaseAdapter<ClassCourseDTO> {

        private Context context;

        public ClassCourseDataAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.item_class_course_view_header_adapter, null);
            WordWrapView morningTagsView = (WordWrapView) view.findViewById(R.id.mClassCourseAM);
            WordWrapView afternoonTagsView = (WordWrapView) view.findViewById(R.id.mClassCoursePM);
            TextView weekDayTitle = (TextView) view.findViewById(R.id.mWeekDay);

            final ClassCourseDTO dto = items.get(position);

            if (dto != null) {
                weekDayTitle.setText(dto.dayOfWeek);

                if (!CheckUtil.isEmpty(dto.morning)) {
                    // The loop runs up to size inclusive: indexes below size add one tag per
                    // course and the last pass adds the add icon. Two morning courses give tags at
                    // 0 and 1 and the icon at 2, while an empty or missing list gets only the
                    // icon.
                    for(int j = 0; j <= dto.morning.size(); j ++) {
                        if (j == dto.morning.size()) {
                            addAddButton(position, morningTagsView, dto, (Serializable) dto.morning, "上午", 90);
                        } else {
                            View morningTag = View.inflate(context, R.layout.item_course_name_no_border, null);
                            ((TextView) morningTag.findViewById(R.id.mTagNameTextView)).setText(dto.morning.get(j).content);
                            morningTagsView.addView(morningTag);
                        }
                    }
                } else {
                    addAddButton(position, morningTagsView, dto, (Serializable) dto.morning, "上午", 90);
                }

                if (!CheckUtil.isEmpty(dto.afternoon)) {
                    for(int j = 0; j <= dto.afternoon.size(); j ++) {
                        if (j == dto.afternoon.size()) {
                            addAddButton(position, afternoonTagsView, dto, (Serializable) dto.afternoon, "下午", 91);
                        } else {
                            // Afternoon tags are plain TextViews, not the inflated layout used for
                            // morning tags.
                            TextView afternoonTag = new TextView(context);
                            afternoonTag.setText(dto.afternoon.get(j).content);
                            afternoonTagsView.addView(afternoonTag);
                        }
                    }
                } else {
                    addAddButton(position, afternoonTagsView, dto, (Serializable) dto.afternoon, "下午", 91);
                }

            }


            return view;
        }

        /**
         * Appends the add icon, but the click listener goes on the whole tags container, so
         * tapping anywhere in that half-day area opens the editor. The click stores the row
         * position in currentDayIndex before launching, which onExtraActivityResult uses to find
         * the day, and requestCode tells it which half-day to replace.
         */
        private void addAddButton(final int position, WordWrapView morningTagsView, final ClassCourseDTO dto, final Serializable data, final String dataType, final int requestCode) {
            View addButton = View.inflate(context, R.layout.item_course_add_icon, null);
            morningTagsView.addView(addButton);
            morningTagsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDayIndex = position;
                    Intent intent = new Intent(context, NewClassCourseInfoEditActivity.class);
                    intent.putExtra("mData", data);
                    intent.putExtra("mWeekDay", dto.dayOfWeek);
                    intent.putExtra("mDataType", dataType);
                    IntentBridge.startActivityForResultWithBridge((Activity)context, intent, requestCode);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first so only the done item, id 2, is shown, always in the action
        // bar.
        menu.clear();
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 2) {
            // Builds the schedule request from the class id, type 1, the full courses list and an
            // empty attachment; on success the screen returns RESULT_OK and closes, and on failure
            // it stays open. An empty list gives a toast and nothing is sent.
            if (!CheckUtil.isEmpty(courses)) {
                ClassCourseScheduleDTO classCourseRequest = new ClassCourseScheduleDTO();
                classCourseRequest.classId = classId;
                classCourseRequest.type = 1;
                classCourseRequest.classWeekCourse = courses;
                ClassCourseScheduleFormRequest postRequest = new ClassCourseScheduleFormRequest();
                postRequest.attachBytes = new byte[0];
                postRequest.classCourseRequest = classCourseRequest;
                ClassCourseResourceImpl.getInstance().updateCourse(postRequest, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean result, Object response) {
                        if(result){
                            NewClassCourseEditActivity.this.setResult(Activity.RESULT_OK);
                            AlertUtil.showToast("课程表发布成功");
                            finish();
                        }
                    }
                }, loadingDialog);
            } else {
                AlertUtil.showToast("您没有编辑不能发布");
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
