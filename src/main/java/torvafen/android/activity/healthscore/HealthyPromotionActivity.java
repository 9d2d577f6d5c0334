/*
 * Shows ways to raise a health score, either school-wide (started through start with mSchoolMaster
 * true) or for one class (mClassId, with mTitleName as the title prefix). onCreate binds the views
 * and three list adapters, then calls headerRefreshing; the refresh callback runs
 * onPermissionChanged, which requests school or class advice from SchoolHealthyResourceImpl and
 * hands the response to handleUpgradeResult to fill the score header and lists. Tapping a class
 * row stacks another instance of this activity for that class, and tapping a task row goes through
 * performTask to a feature screen. When a screen reports back, onExtraActivityResult reloads the
 * data and sends an update message.
 */
package torvafen.android.activity.healthscore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolHealthyResourceImpl;
import com.torvafen.hedone.model.ClassHealthyScoreDTO;
import com.torvafen.hedone.model.ClassHealthyScoreUpgradeResp;
import com.torvafen.hedone.model.HealthyTaskDTO;
import com.torvafen.hedone.model.HealthyTaskSimpleDTO;
import com.torvafen.hedone.model.SchoolHealthyScoreUpgradeResp;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.books.TeacherBorrowActivity;
import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.activity.classgroup.album.ClassAlbumListActivity;
import torvafen.android.activity.classgroup.attendance.AttendanceEntranceActivity;
import torvafen.android.activity.classgroup.course.ClassCourseViewActivity;
import torvafen.android.activity.classgroup.food.SchoolFoodListActivity;
import torvafen.android.activity.classgroup.notice.ClassNoticeActivity;
import torvafen.android.activity.healthscore.adapter.HealthyPromationAdapter;
import torvafen.android.activity.teacherattendance.CheckAttendanceMainActivity;
import torvafen.android.activity.weeksumy.ClassWeekSummaryForTeacherActivity;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

/**
 * Implements the header-refresh listener so that a pull-down, and the headerRefreshing call at the
 * end of onCreate, both reload the advice.
 */
public class HealthyPromotionActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * healthyTopView (current and next score) and healthyTopClassView (single score with week
     * range) are alternatives; handleUpgradeResult makes exactly one of them visible.
     */
    View healthyTopView;
    View healthyTopClassView;
    TextView classScoreText;
    TextView classScoreTimeText;
    TextView hintText;
    TextView hintTextClass;
    View suggestionContainer;
    View taskContainer;
    View classContainer;

    TextView currentScoreText;
    TextView nextScoreText;
    TextView taskDescText;
    TextView suggestionDescText;

    TextView currentScoreDescText;
    TextView nextScoreDescText;

    PullToRefreshView refreshView;
    HealthyPromationAdapter suggestionAdapter;
    HealthyPromationAdapter taskAdapter;
    HealthyPromationAdapter classScoreAdapter;
    ListView suggestionListView;
    ListView taskListView;
    ListView classScoreListView;
    /**
     * Stays 0 when the intent carries no mClassId, as in the school-wide launch through start.
     */
    long classId;
    String titleName;

    /**
     * Chooses which advice request onPermissionChanged sends and which response type
     * handleUpgradeResult receives.
     */
    private boolean schoolMaster;

    /**
     * School-wide entry point; it puts no class id or title, so classId is 0 and titleName is null
     * in that instance.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HealthyPromotionActivity.class);
        intent.putExtra("mSchoolMaster", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_promotation);
        classId = getIntent().getLongExtra("mClassId", 0l);

        schoolMaster = getIntent().getBooleanExtra("mSchoolMaster", false);
        titleName = getIntent().getStringExtra("mTitleName");
        // A class name passed by openClassHealthy becomes a prefix of the fixed title text;
        // without one, only the fixed text is shown.
        if (CheckUtil.isEmpty((CharSequence) titleName)) {
            setTitle("提一提");
        } else {
            setTitle(titleName + "提一提");
        }
        hintText = (TextView) findViewById(R.id.mHintText);
        hintTextClass = (TextView) findViewById(R.id.mHintTextClass);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(this);
        suggestionContainer = findViewById(R.id.mHealthySuggestionContainer);
        taskContainer = findViewById(R.id.mTaskContainer);
        classContainer = findViewById(R.id.mHealthyClassContainer);
        healthyTopView = findViewById(R.id.mHealthyTop);
        healthyTopClassView = findViewById(R.id.mHealthyTop_class);
        classScoreText = (TextView) findViewById(R.id.mHealthyClassScore);
        classScoreTimeText = (TextView) findViewById(R.id.mHealthyClassScoreTime);
        // All three sections stay hidden until a response with a non-empty list for them arrives.
        ViewUtil.setVisible(suggestionContainer, false);
        ViewUtil.setVisible(taskContainer, false);
        ViewUtil.setVisible(classContainer, false);

        taskDescText = (TextView) findViewById(R.id.mTaskDesc);
        suggestionDescText = (TextView) findViewById(R.id.mSuggesstionDesc);
        suggestionListView = (ListView) findViewById(R.id.mListViewSuggestion);
        taskListView = (ListView) findViewById(R.id.mListViewTaskList);
        classScoreListView = (ListView) findViewById(R.id.mListViewClassScore);

        currentScoreText = (TextView) findViewById(R.id.mCurrentScore);
        nextScoreText = (TextView) findViewById(R.id.mNextScore);
        currentScoreDescText = (TextView) findViewById(R.id.mCurrentScoreDesc);
        nextScoreDescText = (TextView) findViewById(R.id.mNextScoreDesc);
        // One adapter class serves all three lists; the HealthyActionType argument tells each
        // instance which kind of row it shows.
        suggestionAdapter = new HealthyPromationAdapter(HealthyPromotionActivity.this, HealthyActionType.SUGGESTION);
        taskAdapter = new HealthyPromationAdapter(HealthyPromotionActivity.this, HealthyActionType.TASK);
        classScoreAdapter = new HealthyPromationAdapter(HealthyPromotionActivity.this, HealthyActionType.CLASSSCORE);
        suggestionListView.setAdapter(suggestionAdapter);
        taskListView.setAdapter(taskAdapter);
        classScoreListView.setAdapter(classScoreAdapter);
        // Shows the two-score header until the first response decides which header fits.
        ViewUtil.setVisible(healthyTopView, true);
        ViewUtil.setVisible(healthyTopClassView, false);
        suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The suggestion list holds ClassHealthyScoreDTO rows in school mode and
                // HealthyTaskSimpleDTO rows in class mode, so the click is dispatched by type.
                Object obj = suggestionAdapter.getItemAt(position);
                if (obj instanceof ClassHealthyScoreDTO) {
                    ClassHealthyScoreDTO classHealthyScoreDTO = (ClassHealthyScoreDTO) obj;
                    openClassHealthy(classHealthyScoreDTO.classId, classHealthyScoreDTO.className);
                } else if (obj instanceof HealthyTaskSimpleDTO) {
                    performTask(((HealthyTaskSimpleDTO) obj).task);
                }
            }
        });
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = taskAdapter.getItemAt(position);
                if (obj instanceof HealthyTaskDTO) {
                    HealthyTaskDTO task = (HealthyTaskDTO) obj;
                    // A completed task only shows a toast with its name; only open tasks go to
                    // performTask.
                    if (task.completed) {
                        AlertUtil.showToast(task.name + "已经完成");
                    } else {
                        performTask(task.task);
                    }
                }
            }
        });
        classScoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = classScoreAdapter.getItemAt(position);
                if (obj instanceof ClassHealthyScoreDTO) {
                    ClassHealthyScoreDTO classHealthyScoreDTO = (ClassHealthyScoreDTO) obj;
                    openClassHealthy(classHealthyScoreDTO.classId, classHealthyScoreDTO.className);
                }
            }
        });
        // Starts the first load: the refresh view calls onHeaderRefresh, which calls
        // onPermissionChanged.
        refreshView.headerRefreshing();
    }

    // Opens this screen for a single class
    private void openClassHealthy(long targetClassId, String className) {
        // Starts a new instance of this activity in class mode; the school-wide instance stays
        // underneath in the back stack.
        Intent intent = new Intent(HealthyPromotionActivity.this, HealthyPromotionActivity.class);
        intent.putExtra("mClassId", targetClassId);
        intent.putExtra("mSchoolMaster", false);
        intent.putExtra("mTitleName", className);
        startActivity(intent);
    }

    /**
     * Ends the refresh animation first, so the spinner stops on every path. A null result closes
     * the screen. A non-null result with success false changes nothing else. Otherwise the
     * response type decides between the school layout (three lists) and the class layout (two
     * lists).
     */
    private void handleUpgradeResult(boolean success, Object result) {
        refreshView.onHeaderRefreshComplete();
        if (result == null) {
            finish();
        } else {
            if (success) {
                if (result instanceof SchoolHealthyScoreUpgradeResp) {
                    SchoolHealthyScoreUpgradeResp resp = (SchoolHealthyScoreUpgradeResp) result;
                    if (CheckUtil.isEmpty((CharSequence) resp.desp)) {
                        hintText.setVisibility(View.GONE);
                    } else {
                        hintText.setVisibility(View.VISIBLE);
                        hintText.setText(resp.desp);
                    }
                    // Equal current and next scores mean there is no higher target. The
                    // single-score header is shown with the range DateUtil.getWeekRange gives for
                    // the current time.
                    if (resp.currentScore == resp.nextScore) {
                        ViewUtil.setVisible(healthyTopView, false);
                        ViewUtil.setVisible(healthyTopClassView, true);
                        classScoreText.setText(resp.currentScore + "分");
                        // getWeekRange is computed twice from the current time; index 0 supplies
                        // the start and index 1 the end of the displayed range.
                        classScoreTimeText.setText(DateUtil.formatDate(DateUtil.getWeekRange(System.currentTimeMillis())[0]) + " - " + DateUtil.formatDate(DateUtil.getWeekRange(System.currentTimeMillis())[1]));
                    } else {
                        ViewUtil.setVisible(healthyTopView, true);
                        ViewUtil.setVisible(healthyTopClassView, false);
                        // The empty-string concatenation turns the int into text;
                        // TextView.setText(int) would treat the number as a string resource id.
                        currentScoreText.setText("" + resp.currentScore);
                        nextScoreText.setText("" + resp.nextScore);
                        currentScoreDescText.setText(levelOf(resp.currentScore));
                        nextScoreDescText.setText(levelOf(resp.nextScore));
                    }
                    List<ClassHealthyScoreDTO> upgradeClassHealthy = resp.upgradeClassHealthy;
                    List<HealthyTaskDTO> schoolHealthyTasks = resp.schoolHealthyTasks;
                    List<ClassHealthyScoreDTO> classHealthyScoreRank = resp.classHealthyScoreRank;
                    // A null or empty list hides its section and clears the adapter, so rows from
                    // the previous refresh do not come back when the section is shown again.
                    if (!CheckUtil.isEmpty(upgradeClassHealthy)) {
                        ViewUtil.setVisible(suggestionContainer, true);
                        suggestionAdapter.setItems(upgradeClassHealthy);
                    } else {
                        suggestionContainer.setVisibility(View.GONE);
                        suggestionAdapter.setItems(null);
                    }
                    if (!CheckUtil.isEmpty(schoolHealthyTasks)) {
                        ViewUtil.setVisible(taskContainer, true);
                        taskAdapter.setItems(schoolHealthyTasks);
                    } else {
                        taskContainer.setVisibility(View.GONE);
                        taskAdapter.setItems(null);
                    }
                    if (!CheckUtil.isEmpty(classHealthyScoreRank)) {
                        ViewUtil.setVisible(classContainer, true);
                        classScoreAdapter.setItems(classHealthyScoreRank);
                    } else {
                        classContainer.setVisibility(View.GONE);
                        classScoreAdapter.setItems(null);
                    }
                } else if (result instanceof ClassHealthyScoreUpgradeResp) {
                    ClassHealthyScoreUpgradeResp resp = (ClassHealthyScoreUpgradeResp) result;
                    List<HealthyTaskSimpleDTO> upgradeHealthyTasks = resp.upgradeHealthyTasks;
                    List<HealthyTaskDTO> classHealthyTasks = resp.classHealthyTasks;
                    if (CheckUtil.isEmpty((CharSequence) resp.desp)) {
                        hintTextClass.setVisibility(View.GONE);
                    } else {
                        hintTextClass.setVisibility(View.VISIBLE);
                        hintTextClass.setText(resp.desp);
                    }
                    if (resp.currentScore == resp.nextScore) {
                        ViewUtil.setVisible(healthyTopView, false);
                        ViewUtil.setVisible(healthyTopClassView, true);
                        classScoreText.setText(resp.currentScore + "分");
                        classScoreTimeText.setText(DateUtil.formatDate(DateUtil.getWeekRange(System.currentTimeMillis())[0]) + " - " + DateUtil.formatDate(DateUtil.getWeekRange(System.currentTimeMillis())[1]));
                    } else {
                        ViewUtil.setVisible(healthyTopView, true);
                        ViewUtil.setVisible(healthyTopClassView, false);
                        currentScoreText.setText("" + resp.currentScore);
                        nextScoreText.setText("" + resp.nextScore);
                        currentScoreDescText.setText(levelOf(resp.currentScore));
                        nextScoreDescText.setText(levelOf(resp.nextScore));
                    }
                    // In the class layout an empty list only hides its container; the adapter
                    // keeps whatever items it held before.
                    if (!CheckUtil.isEmpty(upgradeHealthyTasks)) {
                        ViewUtil.setVisible(suggestionContainer, true);
                        suggestionAdapter.setItems(upgradeHealthyTasks);
                    } else {
                        suggestionContainer.setVisibility(View.GONE);
                    }
                    if (!CheckUtil.isEmpty(classHealthyTasks)) {
                        ViewUtil.setVisible(taskContainer, true);
                        taskAdapter.setItems(classHealthyTasks);
                    } else {
                        taskContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Sends the request that matches the mode. Each callback casts the result to the expected
     * response type before passing it on; a null result casts without error and makes
     * handleUpgradeResult finish the screen.
     */
    private void onPermissionChanged() {
        if (schoolMaster) {
            suggestionDescText.setText("以下班级分数较低，建议积极完成任务");
            SchoolHealthyResourceImpl.getInstance().getSchoolHealthyUpgradeAdvice(new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object result) {
                    SchoolHealthyScoreUpgradeResp resp = (SchoolHealthyScoreUpgradeResp) result;
                    handleUpgradeResult(success, resp);
                }
            });

        } else {
            suggestionDescText.setText("建议完成以下任务，有利于提升园区形象");
            // Class mode has no task description or class ranking, so both are hidden before the
            // request goes out.
            taskDescText.setVisibility(View.GONE);
            classContainer.setVisibility(View.GONE);
            SchoolHealthyResourceImpl.getInstance().getClassHealthyUpgradeAdvice(classId, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object result) {
                    ClassHealthyScoreUpgradeResp resp = (ClassHealthyScoreUpgradeResp) result;
                    handleUpgradeResult(success, resp);
                }
            });

        }
    }

    /**
     * Maps a score to one of five labels in bands of [0,40), [40,60), [60,80) and [80,100). For
     * example, 55 falls into the second band. Any value of 100 or more, and any negative value,
     * reaches the final else and gets the last label.
     */
    private static String levelOf(int level) {
        String comment = "";
        if (level >= 0 && level < 40)
            comment = "较差";
        else if (level >= 40 && level < 60)
            comment = "合格";
        else if (level >= 60 && level < 80)
            comment = "良好";
        else if (level >= 80 && level < 100)
            comment = "优秀";
        else
            comment = "完美";
        return comment;
    }

    /**
     * Tells HealthyPromationAdapter which of the three lists an instance serves.
     */
    public static enum HealthyActionType {
        SUGGESTION,
        TASK,
        CLASSSCORE
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        onPermissionChanged();
    }

    @Override
    protected final void onExtraActivityResult(int requestCode,
                                               int resultCode, Intent data) {
        // Reloads after any returning screen; requestCode, resultCode and data are not inspected.
        onPermissionChanged();
        // RESULT_OK tells the screen that opened this one that health data may have changed.
        setResult(RESULT_OK);
        try {
            // The update message is sent only when the service binding exists. Failures are
            // logged, so a broken binding cannot interrupt the reload already started.
            if (serviceAidl != null) {
                serviceAidl.sendStringMsgToOtherActivity(Msg.BL.BL_SCHOOL_MESSAGE, "updateHealthy");
            }
        } catch (Exception e) {
            Log.e("UI", "exception occur", e);
        }
    }

    // Opens the screen that completes the given healthy task type
    private void performTask(int task) {
        // Codes 1 to 10 each open one feature screen, and unknown codes do nothing. The directly
        // built intents use startActivityForResult with request code 0, a value the result handler
        // ignores.
        switch (task) {
            case 1:
                Intent intent = new Intent(HealthyPromotionActivity.this, ChatActivity.class);
                // The class id and title serve as the chat peer and display name. In a school-wide
                // instance these are 0 and null.
                intent.putExtra("ChatActivity.KEY_PEER_ID", classId);
                intent.putExtra("ChatActivity.KEY_PEER_DISPLAY_NAME", titleName);
                intent.putExtra("ChatActivity.KEY_RECV_TYPE", BaseMessageTable.MsgTypeEnum.CLASSGROUPCHAT.getValue());
                startActivityForResult(intent, 0);
                break;

            case 2:
                // Cases 2 and 9 differ only in the second argument to ClassNoticeActivity.start.
                // Any reload on return depends on how that call starts its screen.
                ClassNoticeActivity.start(HealthyPromotionActivity.this, false, false, classId);
                break;
            case 3:
                Intent summary = new Intent(HealthyPromotionActivity.this, ClassWeekSummaryForTeacherActivity.class);
                summary.putExtra("mClassId", classId);
                startActivityForResult(summary, 0);
                break;
            case 4:
                Intent album = new Intent(HealthyPromotionActivity.this, ClassAlbumListActivity.class);
                album.putExtra("mClassId", classId);
                album.putExtra("mReadOnly", false);
                startActivityForResult(album, 0);
                break;
            case 5:
                Intent attendance = new Intent(HealthyPromotionActivity.this, AttendanceEntranceActivity.class);
                attendance.putExtra("mClassId", classId);
                attendance.putExtra("disableEdit", false);
                attendance.putExtra("className", titleName);
                startActivityForResult(attendance, 0);
                break;
            case 6:
                Intent borrow = new Intent(HealthyPromotionActivity.this, TeacherBorrowActivity.class);
                borrow.putExtra("mClassId", classId);
                startActivityForResult(borrow, 0);
                break;
            case 7:
                Intent course = new Intent(HealthyPromotionActivity.this, ClassCourseViewActivity.class);
                course.putExtra("mClassId", classId);
                startActivityForResult(course, 0);
                break;
            case 8:
                // Cases 8 and 10 open screens that receive no class id.
                startActivityForResult(new Intent(HealthyPromotionActivity.this, CheckAttendanceMainActivity.class), 0);
                break;
            case 9:
                ClassNoticeActivity.start(HealthyPromotionActivity.this, true, false, classId);
                break;
            case 10:
                startActivityForResult(new Intent(HealthyPromotionActivity.this, SchoolFoodListActivity.class), 0);
                break;
            default:
                break;
        }
    }
}
