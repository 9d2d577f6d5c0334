/*
 * Shows and edits one child's weekly summary for one week: seven star ratings plus a teacher
 * message and a parent message. When the service is ready, onServiceReady picks the week and the
 * child. It then either renders the summary passed in (teacher build) or loads it in the
 * background through momentManager and renders it on the UI thread. renderSummary fills the form
 * and decides, from the build type and the summary status, which inputs unlock;
 * onPrepareOptionsMenu applies the same rule to the Submit item. Submitting rebuilds or updates
 * the summary object, encodes the ratings and sends the whole object as a JSON PUT.
 */
package torvafen.android.activity;

import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.adapter.SelectAdapter.ChildOption;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.ChildDao;
import torvafen.android.db.dao.ChildListDao;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.po.classmoment.ClassMoment;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.ClassWeekSummary;
import torvafen.android.db.table.UserProfile;
import torvafen.android.image.ImageLoader;
import torvafen.android.libary.types.HttpUIHandler;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.http.ApiClient;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.logic.loader.CourseLoader;

@EActivity(resName = "activity_class_weeksummary_detail")
public class ClassWeekSummaryActivity extends BaseMobileActivity {
    @Extra
    long weekTime;

    @ViewById
    ImageView lastWeekButton;
    @ViewById
    ImageView nextWeekButton;
    @ViewById
    TextView summaryDateText;
    @ViewById
    RatingBar eatRating;
    @ViewById
    RatingBar drinkRating;
    @ViewById
    RatingBar sleepRating;
    @ViewById
    RatingBar beautyRating;
    @ViewById
    RatingBar sportsRating;
    @ViewById
    RatingBar studyRating;
    @ViewById
    RatingBar emotionRating;
    @ViewById
    RoundedImageView childPortrait;
    @ViewById
    TextView childNameText;
    @ViewById
    EditText parentSaidEdit;
    @ViewById
    EditText teacherSaidEdit;
    @ViewById
    TextView parentNameText;
    @ViewById
    TextView teacherNameText;
    @ViewById
    View parentMsgLayout;
    @ViewById
    View teacherMsgLayout;
    @RestService
    CourseLoader momentManager;
    @Bean
    ApiClient restClient;
    @Extra
    ClassWeekSummary summary;
    @Extra
    ChildProfile child;
    DateFormat dateFormat = new SimpleDateFormat("MM\u6708dd\u65e5", Locale.CHINA);
    private long classId;
    /**
     * Set only when a child is picked from the chooser; submitSummary falls back to it only when
     * child is null.
     */
    private long childId;
    /**
     * Names found by renderSummary keep their last value across renders and are overwritten only
     * when a later summary names someone whose profile is found.
     */
    private String teacherName = "";
    private String parentName = "";

    @AfterViews
    protected void setupListeners() {
        restClient.setProgressHelper(this.progressHelper);
        momentManager.setRestClient(restClient);
        lastWeekButton.setOnClickListener(new SummaryLastWeekClickListener(this));
        nextWeekButton.setOnClickListener(new SummaryNextWeekClickListener(this));
    }

    /**
     * Needs child to be set; fills the header from it and takes focus off both message areas.
     */
    private void applyContentOverlay() {
        ImageLoader.display(child.getPicture(), childPortrait, 2);
        childNameText.setText(child.getDisplayName());
        parentMsgLayout.clearFocus();
        teacherMsgLayout.clearFocus();
    }

    @Override
    protected void onServiceReady(IServiceAIDL service) {
        this.classId = Uris.getCurrentClass();

        // Example: with no week extra and now lying two days after the start returned by
        // getWeekRange, two days is under 345,600,000 ms, so 604,800,000 ms are subtracted and the
        // previous week shows; five days in, the current week stays.
        if (weekTime <= 0) {
            weekTime = System.currentTimeMillis();

            // Within the first four days of a week, default to the previous week
            Long[] weekTimeRange = DateUtil.getWeekRange(weekTime);
            if (weekTime - weekTimeRange[0] < 4 * 24 * 60 * 60 * 1000) {
                weekTime -= 7 * 24 * 60 * 60 * 1000;
            }
        }

        // The teacher build fetches nothing here: it needs a child extra, finishes without one,
        // and renders whatever summary extra came along, which may be null for an empty form.
        if (VersionDefine.isTeacherVersion()) {
            if (child == null) {
                finish();
            } else {
                setTitle(R.string.group_title_weeksummary);
                applyContentOverlay();

                renderSummary(summary);
            }
        } else {
            // The parent build uses the children of the current class: none finishes the screen,
            // exactly one is loaded directly, and two or more are handed to showChildChooser as
            // name and id options.
            List<ChildProfile> children = ChildListDao.getInstance().queryByClass(Uris.getCurrentClass());
            if (CheckUtil.isEmpty(children)) {
                finish();
            } else if (children.size() == 1) {
                setTitle(R.string.group_title_weeksummary);
                child = children.get(0);
                classId = Uris.getCurrentClass();

                dispatchServiceReady();
            } else {
                List<ChildOption> options = new ArrayList<ChildOption>();
                for (ChildProfile child : children) {
                    options.add(new ChildOption(child.getDisplayName(), child.getId()));
                }

                showChildChooser(options);
            }
        }
    }

    @Override
    protected void onChildChosen(ChildOption selectedChild) {
        ChildProfile child = ChildDao.getInstance().findById(selectedChild.id);
        if (child != null) {
            this.child = child;
            this.childId = this.child.getId();
            dispatchServiceReady();
        }
    }

    private void dispatchServiceReady() {

        applyContentOverlay();
        showLoadingDialog();
        loadMoment();
    }

    @Background
    void loadMoment() {
        ClassMoment mom = momentManager.findMoment(child.getId(), weekTime);
        renderSummary(mom != null ? JsonUtil.toObject(mom.getContent(), ClassWeekSummary.class) : null);
    }

    @UiThread
    void renderSummary(ClassWeekSummary summaryPO) {
        hideLoadingDialog();
        IServiceAIDL service = getService();
        this.summary = summaryPO;
        if (service != null) {
            try {
                Long[] weekTimeRange = DateUtil.getWeekRange(this.weekTime);
                this.summaryDateText.setText(dateFormat.format(weekTimeRange[0]) + "-" + dateFormat.format(weekTimeRange[1]));
                // The next-week arrow is disabled and hidden while the shown week has not ended,
                // so the user cannot move past the current week.
                if (weekTimeRange[1] > System.currentTimeMillis()) {
                    this.nextWeekButton.setEnabled(false);
                    this.nextWeekButton.setVisibility(View.INVISIBLE);
                } else {
                    this.nextWeekButton.setEnabled(true);
                    this.nextWeekButton.setVisibility(View.VISIBLE);
                }

                if (this.summary != null) {
                    this.teacherSaidEdit.setText(summary.getTeacherSaid());
                    this.parentSaidEdit.setText(summary.getParentSaid());
                    // Week detail holds the seven ratings separated by semicolons in the order
                    // submitSummary writes them, e.g. "4.0;3.5;5.0;2.0;4.0;3.0;5.0".
                    String[] weekDetails = summary.getWeekDetail().split(";");
                    setRatings(weekDetails);
                    // An id of zero or less means nobody from that side has written yet, so no
                    // profile lookup is made.
                    if (this.summary.getByParent() > 0) {
                        UserProfile profile = service.getUserProfile(this.summary.getByParent());
                        if (profile != null) {
                            parentName = profile.getDisplayName();
                        }
                    }
                    if (this.summary.getByTeacher() > 0) {
                        UserProfile profile = service.getUserProfile(this.summary.getByTeacher());
                        if (profile != null) {
                            teacherName = profile.getDisplayName();
                        }
                    }
                } else {
                    this.teacherSaidEdit.setText("");
                    this.parentSaidEdit.setText("");
                    setRatings(null);
                }

                this.teacherNameText.setText(teacherName);
                this.parentNameText.setText(parentName);

                // Everything is locked first, then unlocked by role. A teacher may edit ratings
                // and the teacher message while no summary exists or its status is below
                // parent-replied. A parent may edit only the parent message, and only while the
                // summary is a draft.
                setInputsFocusable(false);
                setRatingsReadOnly(true);

                if (VersionDefine.isTeacherVersion()) {
                    if (summary == null || summary.getStatus() < ClassWeekSummaryForTeacherActivity.STATUS_PARENT_REPLIED) {
                        setRatingsReadOnly(false);
                        setInputsFocusable(true);
                    }
                } else if (VersionDefine.isParentVersion() && summary != null && summary.getStatus() == ClassWeekSummaryForTeacherActivity.STATUS_DRAFT) {
                    setInputsFocusable(true);
                }

                invalidateOptionsMenu();

            } catch (Exception e) {
                Log.e("UI", "load data-", e);
            }
        }
    }

    /**
     * Null sets all seven bars to zero; otherwise the array needs at least seven parsable numbers,
     * indexes 0 to 6 mapping to eat, drink, sleep, beauty, sports, study and emotion.
     */
    private void setRatings(String[] weekDetails) {
        if (weekDetails != null) {
            eatRating.setRating(Float.valueOf(weekDetails[0]));
            drinkRating.setRating(Float.valueOf(weekDetails[1]));
            sleepRating.setRating(Float.valueOf(weekDetails[2]));
            beautyRating.setRating(Float.valueOf(weekDetails[3]));
            sportsRating.setRating(Float.valueOf(weekDetails[4]));
            studyRating.setRating(Float.valueOf(weekDetails[5]));
            emotionRating.setRating(Float.valueOf(weekDetails[6]));
        } else {
            eatRating.setRating(0);
            drinkRating.setRating(0);
            sleepRating.setRating(0);
            beautyRating.setRating(0);
            sportsRating.setRating(0);
            studyRating.setRating(0);
            emotionRating.setRating(0);
        }
    }

    /**
     * Unlocking opens only the current build's message (the parent message in the parent build,
     * the teacher message otherwise), while locking closes both.
     */
    private void setInputsFocusable(boolean focusable) {
        if (focusable) {
            if (VersionDefine.isParentVersion()) {
                parentSaidEdit.setFocusable(true);
                parentSaidEdit.setFocusableInTouchMode(true);
            } else {
                teacherSaidEdit.setFocusable(true);
                teacherSaidEdit.setFocusableInTouchMode(true);
            }
        } else {
            this.parentSaidEdit.setFocusable(false);
            this.parentSaidEdit.setFocusableInTouchMode(false);
            this.teacherSaidEdit.setFocusable(false);
            this.teacherSaidEdit.setFocusableInTouchMode(false);
        }
    }

    private void setRatingsReadOnly(boolean readonly) {
        this.beautyRating.setIsIndicator(readonly);
        this.drinkRating.setIsIndicator(readonly);
        this.eatRating.setIsIndicator(readonly);
        this.emotionRating.setIsIndicator(readonly);
        this.sleepRating.setIsIndicator(readonly);
        this.sportsRating.setIsIndicator(readonly);
        this.studyRating.setIsIndicator(readonly);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final boolean ret;
        if (menu != null) {
            menu.clear();

            boolean canComment;
            if (VersionDefine.isTeacherVersion()) {
                canComment = summary == null || summary.getStatus() < ClassWeekSummaryForTeacherActivity.STATUS_PARENT_REPLIED;
            } else if (VersionDefine.isParentVersion()) {
                canComment = summary != null && summary.getStatus() == ClassWeekSummaryForTeacherActivity.STATUS_DRAFT;
            } else {
                canComment = false;
            }

            if (canComment) {
                menu.add(0, 2, 0, R.string.submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            } else {
                getMenuInflater().inflate(R.menu.menu_empty, menu);
            }

            ret = super.onPrepareOptionsMenu(menu);
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean ret;

        switch (item.getItemId()) {
            case 2:
                submitSummary();
                break;
        }

        ret = super.onOptionsItemSelected(item);
        return ret;
    }

    /**
     * The current user id goes into byTeacher or byParent by build. A missing summary, or one in
     * any status other than draft or parent-replied, is replaced by a fresh one with this child,
     * class, week and teacher message; it gets draft status only in the teacher build. A draft
     * gets the parent reply and parent-replied status in the parent build, or a new teacher
     * message otherwise. A parent-replied summary keeps its fields, and in every case the ratings
     * are written again.
     */
    private void submitSummary() {
        try {
            long parentId = getService().getCurrentUser().getId();
            String teacherSaid = teacherSaidEdit.getText().toString();
            String parentSaid = parentSaidEdit.getText().toString();
            long mChildId = this.child == null ? childId : child.getId();
            if (summary == null || summary.getStatus() != ClassWeekSummaryForTeacherActivity.STATUS_PARENT_REPLIED) {
                if (summary == null || summary.getStatus() != ClassWeekSummaryForTeacherActivity.STATUS_DRAFT) {
                    summary = new ClassWeekSummary();
                    summary.setChildId(mChildId);
                    summary.setClassId(classId);

                    if (VersionDefine.isTeacherVersion()) {
                        summary.setByTeacher(parentId);
                        summary.setStatus(ClassWeekSummaryForTeacherActivity.STATUS_DRAFT);
                    }

                    summary.setWeekTime(weekTime);
                    summary.setParentSaid("");
                    summary.setTeacherSaid(teacherSaid);
                } else {
                    Log.i("----------onOptionsItemSelected-----Status() == 1-------", "");
                    if (VersionDefine.isParentVersion()) {
                        summary.setByParent(parentId);
                        summary.setStatus(ClassWeekSummaryForTeacherActivity.STATUS_PARENT_REPLIED);
                        summary.setParentSaid(parentSaid);
                    } else {
                        summary.setByTeacher(parentId);
                        summary.setTeacherSaid(teacherSaid);
                    }
                    summary.setWeekTime(weekTime);
                }
            }
            // Float.toString gives strings such as "4.0;3.5;0.0;5.0;2.0;4.5;3.0", in the order
            // setRatings reads.
            summary.setWeekDetail(eatRating.getRating() + ";" + drinkRating.getRating() + ";" + sleepRating.getRating() + ";" + beautyRating.getRating() + ";" + sportsRating.getRating() + ";" + studyRating.getRating() + ";" + emotionRating.getRating());
            submitWeekSummary(classId, mChildId, summary);
        } catch (Exception e) {
            // Any failure here, including a missing service or a remote call error, shows the
            // error toast and sends nothing.
            Log.e("UI", "submitSummary-", e);
            AlertUtil.showToast(R.string.submit_weeksummary_error);
        }
    }

    /**
     * The request runs asynchronously, so the method returns at once; its result goes to
     * SummarySubmitCallback, built with this activity, and nothing here hides the loading dialog
     * it shows.
     */
    public void submitWeekSummary(long classId, long childId, ClassWeekSummary summaryPO) {
        final URI uri = Uris.submitHomeJournal(classId, childId);
        Put homeJournalCreateRequest = new Put(uri);
        final String json = JsonUtil.toJson(summaryPO);
        homeJournalCreateRequest.setBody(json);
        showLoadingDialog();
        HttpUIHandler handler = new HttpUIHandler(new SummarySubmitCallback(this));
        HttpConnector.executeAsync(homeJournalCreateRequest, handler);
    }

    @Override
    protected void onStop() {
        try {
            if (getService() != null) {
                getService().resetMenuNotifCount(ClassGroupMenu.WEEK_SUMMARY);
            }
        } catch (Exception e) {
        }

        super.onStop();
    }

}
