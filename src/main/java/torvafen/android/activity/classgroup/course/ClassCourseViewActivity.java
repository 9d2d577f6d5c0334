/*
 * Shows one class's schedule for a chosen week, either as a seven-day grid of morning and
 * afternoon courses or as a single picture, above a grid of that week's tasks. initViews reads the
 * class id and week timestamp from the launch intent and builds the header. Every week change,
 * pull-to-refresh or RESULT_OK from a child screen then calls loadSchedule, whose successful
 * result reaches showSchedule. showSchedule keeps the response in mData, picks the text or picture
 * layout, decides whether tasks may be published and fills both adapters. weekState, set by
 * onPermissionChanged, marks whether the viewed week is the current one, and it gates editing,
 * publishing and the task area.
 */
package torvafen.android.activity.classgroup.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.api.ClassCourseResourceImpl;
import com.torvafen.hedone.api.ClassCourseScheduleDetailCallback;
import com.torvafen.hedone.api.ClassCourseScheduleCallback;
import com.torvafen.hedone.model.ClassCourseDTO;
import com.torvafen.hedone.model.ClassCourseScheduleDetailResponse;
import com.torvafen.hedone.model.ClassWeeklyTaskDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.WordWrapView;
import torvafen.android.util.SwichStringPopupUpSelect;

/**
 * 班级课程表
 */

public class ClassCourseViewActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    PullToRefreshView refreshView;
    HeaderFooterGridView gridView;
    /**
     * Task rows shown in the grid below the header; replaced as a whole by setWeekTasks.
     */
    CourseViewListAdapter listAdapter;
    CourseViewDataLoader dataLoader;
    long courseId;
    /**
     * Feeds the seven day rows of the header's mHotListView; its items are replaced by
     * setDayCourses.
     */
    ClassCourseDataAdapter mHeaderDataAdapter;
    private View publishTaskLayout;
    // 定义header
    private View headerView;
    // 本周课程
    private LinearLayout courseTvLay;
    private ImageView mClassCourseImg;
    private ExpandListView mHotListView;

    private TextView nomoreStateText;
    private LinearLayout nomoreStateLayout;
    private LinearLayout mCoursePublishLayout;
    /**
     * Week range label; its trimmed text is also sent to both edit screens.
     */
    TextView mWeekDay;
    private ImageView btnLastWeek;
    private ImageView btnNextWeek;
    /**
     * 1 when weekTime falls in the current week, 0 otherwise. It is recomputed by
     * onPermissionChanged and read by showSchedule and the edit menu.
     */
    private int weekState = 1;
    /**
     * Latest response given to showSchedule, or a placeholder built by showEmptySchedule. The edit
     * menu hands it to the editors, and the copy dialog reads its scheduleId.
     */
    ClassCourseScheduleDetailResponse mData;
    /**
     * Lets the copy-last-week prompt appear at most once per activity instance.
     */
    private boolean isShow = true;
    /**
     * Whether the publish-task button may open the publish screen. It is set only in showSchedule,
     * and branches there that do not assign it keep the previous value.
     */
    boolean isHavaPublish = false;

    /**
     * 时间
     */
    long weekTime;
    /**
     * Class whose schedule is loaded; it comes from the intent, or from Uris.getCurrentClass()
     * when absent.
     */
    long mClassId;

    /**
     * Launches the screen for a class. A weekTime of 0 or less makes initViews open the current
     * week instead.
     */
    public static void start(Context mContext, long classId, long weekTime) {
        Intent mIntent = new Intent(mContext, ClassCourseViewActivity.class);
        mIntent.putExtra("mClassId", classId);
        mIntent.putExtra("mWeekTime", weekTime);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class makes the adapter and loader, sets the layout, binds both views and calls initViews
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_data_list_white);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);

        // Both must exist before initViews, which hands listAdapter to the grid and routes every
        // load through dataLoader.
        listAdapter = new CourseViewListAdapter(this);
        dataLoader = new CourseViewDataLoader(this);
        initViews();
    }

    void initViews() {
        mHeaderDataAdapter = new ClassCourseDataAdapter(this);
        setTitle("宝贝课程表");
        if (getIntent() != null) {
            // A missing mWeekTime extra gives 0, which the check further down replaces with the
            // current time.
            weekTime = getIntent().getLongExtra("mWeekTime", 0);
            mClassId = getIntent().getLongExtra("mClassId", Uris.getCurrentClass());
        } else {
            mClassId = Uris.getCurrentClass();

        }
        refreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used; each load replaces the whole week, so load-more is
        // turned off.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_class_course, null);
        // 实例化本周课程
        courseTvLay = (LinearLayout) headerView.findViewById(R.id.mClassCourseTvLay);
        mHotListView = (ExpandListView) headerView.findViewById(R.id.mHotListView);
        nomoreStateText = (TextView) headerView.findViewById(R.id.nomore_state_text);
        nomoreStateLayout = (LinearLayout) headerView.findViewById(R.id.ll_nomore_state_text);
        mCoursePublishLayout = (LinearLayout) headerView.findViewById(R.id.ll_coures_publish);
        mWeekDay = (TextView) headerView.findViewById(R.id.mWeekDay);
        publishTaskLayout = headerView.findViewById(R.id.course_publish_task);

        btnLastWeek = (ImageView) headerView.findViewById(R.id.btnLastWeek);
        btnNextWeek = (ImageView) headerView.findViewById(R.id.btnNextWeek);
        mClassCourseImg = (ImageView) headerView.findViewById(R.id.mClassCourseImg);

        gridView.addHeaderView(headerView);
        gridView.setAdapter(listAdapter);
        mHotListView.setAdapter(mHeaderDataAdapter);

        publishTaskLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // isHavaPublish is true only after showSchedule found a schedule while weekState
                // was 1. Request code 136 comes back to onExtraActivityResult, which reloads on
                // RESULT_OK.
                if (isHavaPublish) {
                    Intent intent = new Intent(ClassCourseViewActivity.this, PublishCourseTaskActivity.class);
                    intent.putExtra("mClassId", mClassId);
                    startActivityForResult(intent, 136);
                } else {
                    // 没课程不能发布作业
                    AlertUtil.showToast(R.string.not_sender_task_message);
                }
            }
        });
        // A caller-given week starts a visible refresh; otherwise the current time is used. The
        // weekState set in both branches is recomputed by onPermissionChanged at the end of this
        // method.
        if (weekTime > 0) {
            weekState = 1;
            refreshView.headerRefreshing();
        } else {
            weekState = 0;
            weekTime = System.currentTimeMillis();
        }

        btnLastWeek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 一周的毫秒数
                weekTime = weekTime - 604800000L;
                onPermissionChanged();
            }
        });
        btnNextWeek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 604800000 is 7 × 24 × 3600 × 1000, so each tap moves weekTime exactly one week
                // while keeping its time of day.
                weekTime = weekTime + 604800000L;
                onPermissionChanged();
            }
        });
        // Loads the starting week and sets the arrow state and the week label.
        onPermissionChanged();
    }

    /**
     * Reloads the viewed week, then derives weekState and the forward arrow from weekTime. Once
     * the current week is reached the arrow is hidden, so stepping forward stops there. The label
     * joins the week's first and last day, each formatted by DateUtil.formatMonthDay, with a dash
     * between them.
     */
    final void onPermissionChanged() {
        loadSchedule();
        if (DateUtil.isSameWeek(weekTime)) {
            btnNextWeek.setVisibility(View.INVISIBLE);
            weekState = 1;
        } else {
            btnNextWeek.setVisibility(View.VISIBLE);
            weekState = 0;
        }
        String dayStr = DateUtil.formatMonthDay(DateUtil.getWeekStart(new Date(weekTime)).getTime()) + "—"
                + DateUtil.formatMonthDay(DateUtil.getWeekEnd(new Date(weekTime)).getTime());
        if (mWeekDay != null) {
            mWeekDay.setText(dayStr);
        }

    }

    /**
     * 加载课程表
     */
    private void loadSchedule() {
        // Requests the schedule for mClassId and weekTime. Only a successful result reaches
        // showSchedule, so a failed load leaves the previous week's content and mData on screen.
        ClassCourseResourceImpl impl = ClassCourseResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                final ClassCourseScheduleDetailResponse detail = (ClassCourseScheduleDetailResponse) result;
                // Closing the refresh indicator is posted 300 ms later on the refresh view, for
                // failures as well as successes.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onHeaderRefreshComplete();
                    }
                }, 300);
                if (success) {
                    showSchedule(detail);
                }

            }
        };
        dataLoader.loadSchedule(mClassId, weekTime, impl, listener);
    }

    /** Loads one week's timetable of a class. */
    public static class CourseViewDataLoader {
        public CourseViewDataLoader(Context context) {
        }

        /**
         * Puts the class id into the path template and adds weekTime and the session key as the
         * query. For example, class 42 and weekTime 1500 give the path /classsquare/course/42 and
         * the query weekTime=1500&sessionKey= followed by the key.
         * ClassCourseScheduleDetailCallback wraps impl and the listener to handle the response.
         */
        void loadSchedule(long mClassId, long weekTime, ClassCourseResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            String path = "/classsquare/course/{classId}".replace("{classId}", String.valueOf(mClassId));
            String query = String.format(Locale.CHINA, "weekTime=%s&sessionKey=%s", String.valueOf(weekTime), Uris.getSessionKey());
            HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new ClassCourseScheduleDetailCallback(impl, listener));
        }
    }

    final void showSchedule(final ClassCourseScheduleDetailResponse detail) {
        // A null detail only resets the day rows to blank days; tasks, layouts and isHavaPublish
        // stay as they were.
        if (detail != null) {
            mData = detail;
            // Type 2 is a picture schedule: the text grid is hidden and its rows are reset to
            // blank days before the image is shown.
            if (detail.type == 2)
            // 显示班级课表图片
            {
                mClassCourseImg.setVisibility(View.VISIBLE);
                courseTvLay.setVisibility(View.GONE);
                showEmptySchedule();
                // The view shows the URL made by ImageUtil.to16x9Url, while a tap previews the
                // plain pictureUrl.
                ImageHope.getInstance().display(ImageUtil.to16x9Url(detail.pictureUrl), mClassCourseImg);
            } else
            // 显示班级课表
            {
                mClassCourseImg.setVisibility(View.GONE);
                courseTvLay.setVisibility(View.VISIBLE);
            }
            // Set for every type but reachable only while the image is visible. The preview opens
            // the single URL at index 0 through SaveLocalPhotoSwapActivity.
            mClassCourseImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(detail.pictureUrl);
                    BasePhotoSwapActivity.startPreview(ClassCourseViewActivity.this, SaveLocalPhotoSwapActivity.class,
                            BasePhotoSwapActivity.toPreviewModels(urls), 0);
                }
            });
            // Teachers are offered the copy when the server sets copyLastWeekCourse. isShow drops
            // to false before the dialog opens, so no later load in this activity prompts again,
            // even after a cancel.
            if (VersionDefine.isTeacherVersion() && detail.copyLastWeekCourse && isShow) {
                isShow = false;
                PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public final void onConfirm() {
                        // 拷贝上周课程表到本周
                        ClassCourseResourceImpl impl = ClassCourseResourceImpl.getInstance();
                        // The copy result goes to showSchedule whatever success says; a null
                        // response there only blanks the day rows.
                        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

                            @Override
                            public void onHttpResult(boolean success, Object result) {
                                final ClassCourseScheduleDetailResponse response = (ClassCourseScheduleDetailResponse) result;
                                refreshView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshView.onHeaderRefreshComplete();
                                    }
                                }, 300);
                                showSchedule(response);

                            }
                        };
                        // scheduleId is read from mData when the user confirms, so it belongs to
                        // the latest schedule shown at that moment.
                        String path = "/classsquare/course/copy/{scheduleId}".replace("{scheduleId}", String.valueOf(mData.scheduleId));
                        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new ClassCourseScheduleCallback(impl, listener));

                    }

                }, null, "更新课程表", "您有上周的课程表可拷贝到本周,点击确定拷贝", R.string.ok, R.string.cancel);

            }
            // Type 1 is a text schedule: a non-empty course list fills the day rows and, in the
            // current week, allows publishing. An empty list disables publishing and shows blank
            // days.
            if (detail.type == 1) {
                if (!CheckUtil.isEmpty(detail.classWeekCourse)) {
                    setDayCourses(detail.classWeekCourse);
                    if (weekState == 1) {
                        isHavaPublish = true;
                    }
                } else {
                    isHavaPublish = false;
                    showEmptySchedule();
                }
            } else if (detail.type == 2) {
                if (!CheckUtil.isEmpty((CharSequence) detail.pictureUrl)) {
                    if (weekState == 1) {
                        isHavaPublish = true;
                    } else {
                        showEmptySchedule();
                    }
                } else {
                    isHavaPublish = false;
                }
            } else {
                // Any other type shows blank days without touching isHavaPublish.
                showEmptySchedule();
            }

            // All three task sections start hidden and are reopened below only as weekState
            // allows.
            mCoursePublishLayout.setVisibility(View.GONE);
            nomoreStateLayout.setVisibility(View.GONE);
            publishTaskLayout.setVisibility(View.GONE);

            // Parents and teachers get different wording for the no-task hint.
            if (VersionDefine.isParentVersion()) {
                nomoreStateText.setText(getString(R.string.parent_no_task_message));
            } else {
                nomoreStateText.setText(getString(R.string.teacher_no_task_message));
            }

            // In the current week the task area always shows, and non-parents also get the publish
            // button; with no tasks the list is cleared and the hint appears. In another week the
            // area shows only when tasks exist, and neither the hint nor the publish button
            // appears.
            if (weekState == 1) {
                mCoursePublishLayout.setVisibility(View.VISIBLE);
                if (!VersionDefine.isParentVersion()) {
                    publishTaskLayout.setVisibility(View.VISIBLE);
                }
                if (!CheckUtil.isEmpty(detail.weekTasks)) {
                    setWeekTasks(detail.weekTasks);
                } else {
                    setWeekTasks(new ArrayList<ClassWeeklyTaskDTO>());
                    nomoreStateLayout.setVisibility(View.VISIBLE);
                }
            } else if (weekState == 0) {

                if (!CheckUtil.isEmpty(detail.weekTasks)) {
                    setWeekTasks(detail.weekTasks);
                    mCoursePublishLayout.setVisibility(View.VISIBLE);
                } else {
                    setWeekTasks(new ArrayList<ClassWeeklyTaskDTO>());
                }
            }

        } else {
            showEmptySchedule();
        }
    }

    /**
     * 显示没有课程占位
     */
    private void showEmptySchedule() {
        // Builds seven entries that carry only the weekday names from DateUtil.weekdayNamesMonday,
        // indexes 0 to 6, and shows them as day rows. It writes into mData, creating it when null.
        // When mData is the response just shown, its classWeekCourse is replaced, and that
        // placeholder is what the text editor later receives.
        if (mData == null) {
            mData = new ClassCourseScheduleDetailResponse();
        }
        mData.classWeekCourse = new ArrayList<ClassCourseDTO>();

        for (int i = 0; i < 7; i++) {
            ClassCourseDTO item = new ClassCourseDTO();
            item.dayOfWeek = DateUtil.weekdayNamesMonday[i];
            mData.classWeekCourse.add(item);
        }
        setDayCourses(mData.classWeekCourse);
    }

    private void setDayCourses(List<ClassCourseDTO> dayCourses) {
        mHeaderDataAdapter.setItems(dayCourses);
    }

    private void setWeekTasks(List<ClassWeeklyTaskDTO> weekTasks) {
        listAdapter.setItems(weekTasks);
    }

    /**
     * Pull-down reloads the week held in weekTime without changing weekState or the label.
     */
    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        loadSchedule();
    }

    @Override
    protected final void onServiceReady(IServiceAIDL serviceAidl) {
        // Clears the unread count of the course menu entry once the service is ready; any
        // exception is logged and ignored.
        try {
            serviceAidl.resetMenuNotifCount(ClassGroupMenu.CLASS_COURSE);
        } catch (Exception e) {
            Log.e("UI", "exception occur", e);
        }
    }

    /**
     * Renders one day row per ClassCourseDTO: the weekday name, then morning and afternoon course
     * tags in wrapping rows.
     */
    public static class ClassCourseDataAdapter extends ExtendBaseAdapter<ClassCourseDTO> {
        private Context context5;

        public ClassCourseDataAdapter(Context context) {
            super(context);
            this.context5 = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so tags never pile
            // up across calls.
            View view = View.inflate(context5, R.layout.item_class_course_view_header_adapter, null);
            WordWrapView mCourseAM = (WordWrapView) view.findViewById(R.id.mClassCourseAM);
            WordWrapView mCoursePM = (WordWrapView) view.findViewById(R.id.mClassCoursePM);
            TextView mWeekDay = (TextView) view.findViewById(R.id.mWeekDay);
            ClassCourseDTO data = items.get(position);
            if (data != null) {
                mWeekDay.setText(data.dayOfWeek);
                if (!CheckUtil.isEmpty(data.morning)) {
                    int size = data.morning.size();
                    // The loop runs size + 1 times: each index below size adds a course-name tag,
                    // and the last pass adds the add icon with its background cleared. For
                    // example, 3 morning courses give 3 tags plus 1 icon. A list that CheckUtil
                    // treats as empty adds nothing, not even the icon.
                    for (int i = 0; i <= size; i++) {
                        if (i == size) {
                            View s = View.inflate(context5, R.layout.item_course_add_icon, null);
                            TextView mTag = (TextView) s.findViewById(R.id.mTagNameTextView);
                            mTag.setBackgroundDrawable(null);
                            mCourseAM.addView(s);
                        } else {
                            View v = View.inflate(context5, R.layout.item_course_name_no_border, null);
                            TextView mTag = (TextView) v.findViewById(R.id.mTagNameTextView);
                            mTag.setText(data.morning.get(i).content);
                            mCourseAM.addView(v);
                        }

                    }
                }
                if (!CheckUtil.isEmpty(data.afternoon)) {
                    int size = data.afternoon.size();
                    // Afternoon courses follow the same size + 1 pattern into the PM row.
                    for (int i = 0; i <= size; i++) {
                        if (i == size) {
                            View s = View.inflate(context5, R.layout.item_course_add_icon, null);
                            TextView mTag = (TextView) s.findViewById(R.id.mTagNameTextView);
                            mTag.setBackgroundDrawable(null);
                            mCoursePM.addView(s);
                        } else {
                            View v = View.inflate(context5, R.layout.item_course_name_no_border, null);
                            TextView mTag = (TextView) v.findViewById(R.id.mTagNameTextView);
                            mTag.setText(data.afternoon.get(i).content);
                            mCoursePM.addView(v);
                        }

                    }
                }
            }
            return view;
        }
    }

    /**
     * Task rows of the viewed week. convertView is reused, so every field is set again on each
     * call.
     */
    public static class CourseViewListAdapter extends ExtendBaseAdapter<ClassWeeklyTaskDTO> {

        public CourseViewListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup group) {
            if (view == null) {
                view = inflater.inflate(R.layout.class_weektask_list_item, null);
            }
            final ClassWeeklyTaskDTO task = items.get(i);
            View containerView_ = GlobalHolder.get(view, R.id.mContainerView);
            TextView textTime_ = (TextView) GlobalHolder.get(view, R.id.textTime);
            TextView textReply_ = (TextView) GlobalHolder.get(view, R.id.textReply);
            TextView textTitle_ = (TextView) GlobalHolder.get(view, R.id.textTitle);
            TextView textDesp_ = (TextView) GlobalHolder.get(view, R.id.textDesp);
            ImageView taskPicture_ = (ImageView) GlobalHolder.get(view, R.id.taskPicture);
            textTime_.setText(DateUtil.formatTime(task.updateTime));
            textReply_.setText("回复(" + task.replyCount + ")");
            textTitle_.setText(task.title);
            textDesp_.setText(task.content);
            // The picture is hidden first because a reused row may still show the previous task's
            // image. It is shown again only when the task has attachments, using the first
            // attachment's addr through toSquareQuarterUrl; attachCount simply equals
            // attachs.size().
            ViewUtil.setVisible(taskPicture_, false);
            int attachCount = 0;
            if (task != null) {
                attachCount = task.attachs.size() > 0 ? task.attachs.size() : 0;
                if (attachCount > 0) {
                    ViewUtil.setVisible(taskPicture_, true);
                    ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(task.attachs.get(0).addr), taskPicture_);
                }
            }

            // The listener captures this row's task. The adapter's context must be an Activity for
            // the cast, and request code 153 returns to that activity.
            containerView_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ClassWeekTaskDetailActivity.class);
                    intent.putExtra("mWeekTaskId", task.id);
                    ((Activity) context).startActivityForResult(intent, 153);
                }
            });
            return view;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only teachers get an overflow submenu (id 10) that holds the edit item (id 1) handled in
        // onOptionsItemSelected; its icon is always shown in the action bar.
        if (VersionDefine.isTeacherVersion()) {
            SubMenu subMenu = menu.addSubMenu(0, 10, 0, R.string.more);
            MenuItem subMenuItem = subMenu.getItem();
            subMenu.add(0, 1, 0, R.string.edit);
            subMenuItem.setIcon(R.drawable.action_item_more);
            subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Editing needs the current week and a non-null mData. Choice 0 of class_edit_type opens
        // the text editor with all of mData, and choice 1 opens the picture editor with just
        // pictureUrl. Both editors also get the week label and the class id, and they return
        // through request codes 133 and 134.
        if (item.getItemId() == 1) {
            if (weekState == 1) {// 只有本周才允许进行编辑课程表
                if (mData != null) {
                    String[] classEditType = this.getResources().getStringArray(R.array.class_edit_type);
                    final ArrayList<String> types = new ArrayList<String>();
                    Collections.addAll(types, classEditType);
                    new SwichStringPopupUpSelect(R.string.please_input, this, types, new SwichStringPopupUpSelect.PopupSelectListener() {
                        @Override
                        public final void onItemSelected(final int index) {
                            if (index == 0) {
                                // 文本课程表
                                Intent intent = new Intent(ClassCourseViewActivity.this, NewClassCourseEditActivity.class);
                                // The cast needs ClassCourseScheduleDetailResponse to be
                                // Parcelable; the data may be the blank days made by
                                // showEmptySchedule.
                                intent.putExtra("mData", (Parcelable) mData);
                                intent.putExtra("mWeekString", mWeekDay.getText().toString().trim());
                                intent.putExtra("mClassId", mClassId);
                                startActivityForResult(intent, 133);
                            } else if (index == 1)// 图片课程表
                            {
                                Intent intent = new Intent(ClassCourseViewActivity.this, PicClassCourseEditActivity.class);
                                intent.putExtra("mTopImageUrl", mData.pictureUrl);
                                intent.putExtra("mCommitWeekTime", mWeekDay.getText().toString().trim());
                                intent.putExtra("mClassId", mClassId);
                                startActivityForResult(intent, 134);
                            }
                        }
                    });
                }

            } else {
                AlertUtil.showToast(R.string.course_edit_week);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are not told apart: any child screen returning RESULT_OK reloads the
        // viewed week, whether it was the editors (133, 134), publishing (136) or task detail
        // (153).
        if (resultCode == Activity.RESULT_OK) {
            loadSchedule();
        }
    }

    @Override
    protected void onStop() {
        // Clears both the count and the content of the course menu notification when a service is
        // bound. Exceptions are only logged, and super.onStop runs in every case.
        if (serviceAidl != null) {
            try {
                serviceAidl.resetMenuNotifCountAndContent(ClassGroupMenu.CLASS_COURSE);
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
        }
        super.onStop();
    }

}
