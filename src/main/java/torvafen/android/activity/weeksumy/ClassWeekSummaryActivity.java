/*
 * Shows one child's weekly rating sheet: seven rating bars plus a teacher comment. It loads the
 * sheet from the week-summary service and, depending on the app version and the sheet's status,
 * lets the user edit and submit it. onCreate binds the views, reads the intent extras, picks the
 * week and the child, and then calls loadSummary. A subclass implementing HasViews binds them
 * instead under the bar/m names, which loadSummary copies over. loadSummary fetches the sheet into
 * the summary field, which drives editability, the submit menu item and the submit request.
 * Submitting builds a request from summary and the bars and sends a create, reply or update call,
 * depending on status.
 */
package torvafen.android.activity.weeksumy;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.WeekSummaryResourceImpl;
import com.torvafen.hedone.model.WeekSummaryDTO;
import com.torvafen.hedone.model.WeekSummaryParentRequest;
import com.torvafen.hedone.model.WeekSummaryRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.SelectableSpinnerAdapter.SelectableMenuItem;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.classmoment.ChildWeekSummaryBean;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.util.CaptureImageLoader;

public class ClassWeekSummaryActivity extends BaseActivity {

    /**
     * Class the sheet is filed under, taken from the "mClassId" extra and defaulting to the
     * current class.
     */
    long classId;

    /**
     * Child whose sheet is fetched; 0 means the intent named none.
     */
    long childId;

    /**
     * Time in milliseconds that falls inside the week to show; onCreate replaces a value that is
     * not positive.
     */
    long weekTime;

    /**
     * Sheet passed in through the intent; outside the parent version, loadSummary reads the
     * child's name and picture from it.
     */
    ChildWeekSummaryBean childSummary;

    /**
     * Sheet last returned by the server, or null when there is none; the menu, editing rules and
     * submit all read it.
     */
    WeekSummaryDTO summary;

    /**
     * Chosen child; in the parent version loadSummary takes the picture, name and childId from it.
     */
    ChildProfile childProfile;

    /**
     * Bar order here is the order of the seven fields in the weekDetail string.
     */
    RatingBar ratingEat, ratingDrink, ratingSleep, ratingShit, ratingSports, ratingStudy, ratingMood;

    /**
     * Each label shows the word for its bar's current rating.
     */
    TextView titleEat, titleDrink, titleSleep, titleShit, titleSports, titleStudy, titleMood;

    RoundedImageView childPortrait;

    TextView childNameView;

    EditText teacherSaidView;

    View teacherMsgLayout;

    TextView ruleText;

    /**
     * One label per whole star: a rating r shows ratingLabels[r - 1], so 1 shows the first and 5
     * the last.
     */
    private static final String[] ratingLabels = new String[] { "要加油", "有进步", "不错哟", "好棒啊", "非常棒" };

    /**
     * Names of whoever filled the parent and teacher parts; set only when the server reports a
     * positive author id.
     */
    String byParentName = "";
    String byTeacherName = "";

    // The launch class's names for the same views and extras.
    RatingBar barEat, barDrink, barSleep, barShit, barSports, barStudy, barMood;
    EditText despEat, despDrink, despSleep, despShit, despSports, despStudy, despMood, mParentSaid, mTeacherSaid;
    TextView mChildName, mParentDisplayName, mSummaryDate, mTeacherDisplayName;
    View mParentMsgLayout, mTeacherMsgLayout;
    ImageView btnLastWeek, btnNextWeek;
    RoundedImageView mChildPortrait;
    ActivityHelper activityHelper;
    ChildWeekSummaryBean mChildWeekSummary;
    ChildProfile currentChild;
    boolean fromHistory;
    /** A change the screen's loader reports reloads the summary shown. */
    final ActivityDataLoader.DataLoadedListener helperCallback = new ActivityDataLoader.DataLoadedListener() {
        @Override
        public void onDataLoaded(int what, boolean success, Object data) {
            // Only a successful load refetches; a failed one leaves the screen as it is.
            if (success) {
                loadSummary();
            }
        }
    };

    /** Several children: the title menu lists them and the chosen one's summary loads. */
    void showChildChooser(List<SelectableMenuItem> children) {
        setMenuItems(children);
    }

    @Override
    protected final void onServiceReady(IServiceAIDL service) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof HasViews) return; // its launch class sets the screen up
        setContentView(R.layout.activity_class_weeksummary_detail);
        // The view ids carry the same names as the bar and m fields that a subclass fills.
        ratingEat = (RatingBar) findViewById(R.id.barEat);
        ratingDrink = (RatingBar) findViewById(R.id.barDrink);
        ratingSleep = (RatingBar) findViewById(R.id.barSleep);
        ratingShit = (RatingBar) findViewById(R.id.barShit);
        ratingSports = (RatingBar) findViewById(R.id.barSports);
        ratingStudy = (RatingBar) findViewById(R.id.barStudy);
        ratingMood = (RatingBar) findViewById(R.id.barMood);

        titleEat = (TextView) findViewById(R.id.titleEat);
        titleDrink = (TextView) findViewById(R.id.titleDrink);
        titleSleep = (TextView) findViewById(R.id.titleSleep);
        titleShit = (TextView) findViewById(R.id.titleShit);
        titleSports = (TextView) findViewById(R.id.titleSports);
        titleStudy = (TextView) findViewById(R.id.titleStudy);
        titleMood = (TextView) findViewById(R.id.titleMood);

        childPortrait = (RoundedImageView) findViewById(R.id.mChildPortrait);
        childNameView = (TextView) findViewById(R.id.mChildName);
        teacherSaidView = (EditText) findViewById(R.id.mTeacherSaid);
        teacherMsgLayout = findViewById(R.id.mTeacherMsgLayout);
        ruleText = (TextView) findViewById(R.id.summaryRuleText);
        Intent intentData = getIntent();
        // A missing extra yields 0, which the checks below treat as "not given".
        weekTime = intentData.getLongExtra("weekTime", 0);
        childId = intentData.getLongExtra("childId", 0);
        childSummary = (ChildWeekSummaryBean) intentData.getSerializableExtra("mChildWeekSummary");
        classId = getIntent().getLongExtra("mClassId", Uris.getCurrentClass());
        setTitle(R.string.group_title_weeksummary);

        // Example: two days after the week start l[0], the gap is under 345600000 ms (four days),
        // so 604800000 ms (seven days) is subtracted; on day five the current week stays.
        if (weekTime <= 0) {
            weekTime = System.currentTimeMillis();
            Long[] l = DateUtil.getWeekRange(weekTime);
            // within the first four days of the week, show the previous week
            if (weekTime - l[0] < 345600000L) {
                weekTime -= 604800000L;
            }
        }

        // Order of choice: a sheet from the intent, then a childId extra, then the children of the
        // current class.
        if (childSummary != null) {
            childId = childSummary.childId;
            loadSummary();
        } else {
            // The teacher version needs the sheet in the intent; without it the screen closes.
            if (VersionDefine.isTeacherVersion()) {
                finish();
            } else if (childId > 0) {
                // A childId unknown to the local database closes the screen.
                childProfile = LoginResultDAO.getSqlManager().getChildProfile(childId);
                if (childProfile == null) {
                    finish();
                } else {
                    loadSummary();
                }
            } else {
                // With no child given: none in the class closes the screen, one loads at once, and
                // several fill the title menu, so loading waits for onMenuItemSelected.
                List<ChildProfile> children = LoginResultDAO.getSqlManager().getChildrenInClass(
                        Uris.getCurrentClass());
                if (CheckUtil.isEmpty(children)) {
                    finish();
                } else {
                    if (children.size() == 1) {
                        childProfile = children.get(0);
                        childId = childProfile.getId();
                        loadSummary();
                    } else {
                        List<SelectableMenuItem> menuItems = new ArrayList<SelectableMenuItem>();
                        for (ChildProfile child : children) {
                            SelectableMenuItem mItem = new SelectableMenuItem(child.getDisplayName(),
                                    child.getId());
                            menuItems.add(mItem);
                        }
                        setMenuItems(menuItems);
                    }
                }
            }
        }
        // Once bound, any rating set later, including by setRatings after a load, updates that
        // bar's label and possibly the suggested comment.
        bindRatingListener(ratingEat, titleEat);
        bindRatingListener(ratingDrink, titleDrink);
        bindRatingListener(ratingSleep, titleSleep);
        bindRatingListener(ratingShit, titleShit);
        bindRatingListener(ratingSports, titleSports);
        bindRatingListener(ratingStudy, titleStudy);
        bindRatingListener(ratingMood, titleMood);

        // The rule text opens a page under the root URL in the web view screen.
        ruleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(ClassWeekSummaryActivity.this,
                        Uris.genRootUrl("/xieyi/week_summary.html"));
            }
        });
    }

    /**
     * Links a bar to its label: a rating below 1 is pushed back to 1, and every other rating
     * refreshes the label and the suggested comment.
     */
    void bindRatingListener(RatingBar rb, final TextView rt) {
        rb.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (rating < 1) {
                    // setRating(1) fires this listener again with 1, so the label and total are
                    // updated on that second call.
                    ratingBar.setRating(1);
                } else {
                    rt.setText(ratingLabels[(int) rating - 1]);

                    // running total, truncated to an integer after each rating
                    int t = 0;
                    // Example: all seven bars at 3 gives t = 21; with 2.5 on the first two bars, t
                    // goes 2, then 4.
                    t += ratingEat.getRating();
                    t += ratingDrink.getRating();
                    t += ratingSleep.getRating();
                    t += ratingShit.getRating();
                    t += ratingSports.getRating();
                    t += ratingStudy.getRating();
                    t += ratingMood.getRating();

                    String generalSaidStr = null;
                    String teacherSaid = teacherSaidView.getText().toString();
                    // The comment counts as untouched when it is empty or equals one of the five
                    // canned phrases, so only then is it replaced and typed text survives rating
                    // changes.
                    boolean teacherSaidEdited = (!teacherSaid.equals("有点不在状态，宝宝要加油了"))
                            && (!teacherSaid.equals("宝宝还要继续努力"))
                            && (!teacherSaid.equals("这周表现不错呦"))
                            && (!teacherSaid.equals("爱独立的乖宝宝"))
                            && (!teacherSaid.equals("班级的小榜样")) && (!teacherSaid.equals(""));
                    if (!teacherSaidEdited) {
                        // Bands by total: 1–7, 8–14, 15–21, 22–28 and 29–35, for example 21 picks
                        // the third phrase and 35 the last; a total outside 1–35 leaves
                        // generalSaidStr null for setText.
                        if (t > 0 && t < 8) {
                            generalSaidStr = "有点不在状态，宝宝要加油了";
                        } else if (t >= 8 && t < 15) {
                            generalSaidStr = "宝宝还要继续努力";
                        } else if (t >= 15 && t < 22) {
                            generalSaidStr = "这周表现不错呦";
                        } else if (t >= 22 && t < 29) {
                            generalSaidStr = "爱独立的乖宝宝";
                        } else if (t >= 29 && t < 36) {
                            generalSaidStr = "班级的小榜样";
                        }
                        teacherSaidView.setText(generalSaidStr);
                    }
                }
            }
        });
    }

    @Override
    protected final void onMenuItemSelected(SelectableMenuItem item) {
        // An id with no local profile is ignored; in the parent version loadSummary then takes
        // childId from the new profile.
        ChildProfile childProfile = LoginResultDAO.getSqlManager().getChildProfile(item.id);
        if (childProfile != null) {
            this.childProfile = childProfile;
            loadSummary();
        }
    }

    void loadSummary() {
        // After the first copy ratingEat is set, so later calls skip this block.
        if (ratingEat == null) { // the launch class bound the views and read the extras under its names
            ratingEat = barEat;
            ratingDrink = barDrink;
            ratingSleep = barSleep;
            ratingShit = barShit;
            ratingSports = barSports;
            ratingStudy = barStudy;
            ratingMood = barMood;
            childPortrait = mChildPortrait;
            childNameView = mChildName;
            teacherSaidView = mTeacherSaid;
            teacherMsgLayout = mTeacherMsgLayout;
            childSummary = mChildWeekSummary;
            childProfile = currentChild;
        }

        String name = "";
        // The parent version fills the header from childProfile and refreshes childId from it;
        // other versions fill it from the intent's sheet.
        if (VersionDefine.isParentVersion()) {
            CaptureImageLoader.displayImage(childProfile.getPicture(), childPortrait);
            childNameView.setText(childProfile.getDisplayName());
            childId = childProfile.getId();
            name = childProfile.getDisplayName();
        } else {
            CaptureImageLoader.displayImage(childSummary.childPicture, childPortrait);
            childNameView.setText(childSummary.childName);
            name = childSummary.childName;
        }
        teacherSaidView.setHint("请输入您对" + name + "本周表现的综合评价");
        teacherMsgLayout.clearFocus();
        // The dialog is dismissed first thing in the callback, whatever the result.
        loadingDialog.show();
        WeekSummaryResourceImpl.getInstance().getWeekSummary(childId, weekTime,
                new ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean isOk, Object data) {
                        WeekSummaryDTO d = (WeekSummaryDTO) data;
                        loadingDialog.dismiss();
                        if (isOk) {
                            // Stored even when null; a successful reply without a sheet falls to
                            // onPermissionChanged, which shows the defaults.
                            ClassWeekSummaryActivity.this.summary = d;
                            try {
                                if (summary != null) {
                                    setRatings(summary.weekDetail);
                                    if (summary.byParentId > 0) {
                                        byParentName = summary.byParentName;
                                    }
                                    if (summary.byTeacherId > 0) {
                                        byTeacherName = summary.byTeacherName;
                                    }
                                    teacherSaidView.setText(summary.teacherSaid);
                                } else {
                                    onPermissionChanged();
                                }
                                // Everything is locked first and then unlocked per version. The
                                // teacher may edit ratings and comment; the parent path only calls
                                // setEditable(true) and the ratings stay read-only.
                                setEditable(false);
                                setRatingsReadOnly(true);
                                if (VersionDefine.isTeacherVersion()) {
                                    // && binds tighter than ||, so no sheet alone unlocks; an
                                    // existing sheet needs status below 2 and canOpt.
                                    if (summary == null || summary.status < 2 && summary.canOpt) {
                                        setRatingsReadOnly(false);
                                        setEditable(true);
                                    }
                                } else if (VersionDefine.isParentVersion()) {
                                    if (summary != null && summary.status == 1 && summary.canOpt) {
                                        setEditable(true);
                                    }
                                }

                                // Rebuilds the menu so onPrepareOptionsMenu sees the newly loaded
                                // summary.
                                invalidateOptionsMenu();
                            } catch (Exception e) {
                                // Errors while filling the views, such as a weekDetail that cannot
                                // be parsed, are only logged; the dialog is already dismissed.
                                Log.e("UI", "load data-", e);
                            }
                        } else {
                            onPermissionChanged();
                        }
                    }
                });
    }

    /**
     * Used when there is no sheet or the request failed: a toast, all bars reset to 3 and the
     * comment cleared.
     */
    final void onPermissionChanged() {
        AlertUtil.showToast("本周无周联系册");
        setRatings((String) null);
        teacherSaidView.setText("");
    }

    /**
     * detail holds seven numbers split by ';' in bar order, for example
     * "4.0;3.0;5.0;3.0;4.0;2.0;5.0", each parsed with Float.valueOf; null resets every bar to 3.
     */
    final void setRatings(String detail) {
        if (detail != null) {
            String[] ratingStrings = detail.split(";");
            ratingEat.setRating(Float.valueOf(ratingStrings[0]));
            ratingDrink.setRating(Float.valueOf(ratingStrings[1]));
            ratingSleep.setRating(Float.valueOf(ratingStrings[2]));
            ratingShit.setRating(Float.valueOf(ratingStrings[3]));
            ratingSports.setRating(Float.valueOf(ratingStrings[4]));
            ratingStudy.setRating(Float.valueOf(ratingStrings[5]));
            ratingMood.setRating(Float.valueOf(ratingStrings[6]));
        } else {
            ratingEat.setRating(3);
            ratingDrink.setRating(3);
            ratingSleep.setRating(3);
            ratingShit.setRating(3);
            ratingSports.setRating(3);
            ratingStudy.setRating(3);
            ratingMood.setRating(3);
        }
    }

    /**
     * true makes the comment focusable only in the teacher version; false always locks it.
     */
    final void setEditable(boolean enalbe) {
        if (enalbe) {
            if (VersionDefine.isTeacherVersion()) {
                teacherSaidView.setFocusable(true);
                teacherSaidView.setFocusableInTouchMode(true);
            }
        } else {
            teacherSaidView.setFocusable(false);
            teacherSaidView.setFocusableInTouchMode(false);
        }
    }

    /**
     * As indicators the bars ignore touch, but setRating still changes them.
     */
    final void setRatingsReadOnly(boolean readonly) {
        ratingShit.setIsIndicator(readonly);
        ratingDrink.setIsIndicator(readonly);
        ratingEat.setIsIndicator(readonly);
        ratingMood.setIsIndicator(readonly);
        ratingSleep.setIsIndicator(readonly);
        ratingSports.setIsIndicator(readonly);
        ratingStudy.setIsIndicator(readonly);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = false;
        if (menu != null) {
            menu.clear();
            boolean eidtable = false;

            if (VersionDefine.isTeacherVersion()) {
                eidtable = summary == null || summary.status < 2;
            } else if (VersionDefine.isParentVersion()) {
                eidtable = summary != null && summary.status == 1;
            }

            if (eidtable) {
                menu.add(0, 2, 0, R.string.submit).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_IF_ROOM
                                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            } else {
                getMenuInflater().inflate(R.menu.menu_empty, menu);
            }
            result = super.onPrepareOptionsMenu(menu);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Id 2 is the submit item added in onPrepareOptionsMenu.
        if (item.getItemId() == 2) {
            try {
                // The current user's id from the service is recorded as the author below.
                long currentUid = serviceAidl.getCurrentUser().getId();
                String teacherSaidStr = teacherSaidView.getText().toString();

                // Prefers the child of the intent's sheet over childId.
                long cid = childSummary == null ? childId : childSummary.childId;
                // A status-2 sheet keeps its loaded fields; only weekDetail is rewritten below.
                if (summary != null && summary.status == 2) {
                } else {
                    // At status 1 the parent is recorded as replier, while other versions record
                    // the teacher and the current comment text.
                    if (summary != null && summary.status == 1) {
                        if (VersionDefine.isParentVersion()) {
                            summary.byParentId = currentUid;
                        } else {
                            summary.byTeacherId = currentUid;
                            summary.teacherSaid = teacherSaidStr;
                        }
                        summary.weekTime = weekTime;
                    } else {
                        // Without a sheet at status 1, a fresh DTO is built from child, class,
                        // week and comment; the author id is set only in the teacher version.
                        summary = new WeekSummaryDTO();
                        summary.childId = cid;
                        summary.classId = classId;
                        if (VersionDefine.isTeacherVersion()) {
                            summary.byTeacherId = currentUid;
                        }
                        summary.weekTime = weekTime;
                        summary.parentSaid = "";
                        summary.teacherSaid = teacherSaidStr;
                    }
                }
                // Float concatenation prints values such as "4.0", so the string matches the
                // format setRatings parses, for example "4.0;3.0;5.0;3.0;4.0;2.0;5.0".
                summary.weekDetail = ratingEat.getRating() + ";" + ratingDrink.getRating() + ";"
                        + ratingSleep.getRating() + ";" + ratingShit.getRating() + ";"
                        + ratingSports.getRating() + ";" + ratingStudy.getRating() + ";"
                        + ratingMood.getRating();

                WeekSummaryDTO data = summary;
                // The create and update requests carry these fields copied from summary.
                WeekSummaryRequest d = new WeekSummaryRequest();
                d.childId = data.childId;
                d.classId = data.classId;
                d.weekTime = data.weekTime;
                d.weekDetail = data.weekDetail;
                d.weekDesp = data.weekDesp;
                d.teacherSaid = data.teacherSaid;
                d.byTeacherId = data.byTeacherId;
                d.byTeacherName = data.byTeacherName;

                loadingDialog.show();
                // Status picks the call: 0 creates, and 1 sends a parent reply or a teacher
                // update; both go by summary.id except create.
                if (summary.status == 0) {
                    WeekSummaryResourceImpl.getInstance().createWeekSummary(d,
                            new ExecuteResultListener() {

                                @Override
                                public void onHttpResult(boolean isOk, Object data) {
                                    loadingDialog.dismiss();
                                    if (isOk) {
                                        // On success other screens get the sync message through
                                        // the service, then RESULT_OK is set and the screen
                                        // closes; on failure it stays open.
                                        if (serviceAidl != null) {
                                            try {
                                                serviceAidl
                                                        .sendMsgToOtherActivity(Msg.UI.CLASS_WEEK_SUMMARY_SYSN);
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            });
                } else if (summary.status == 1) {
                    if (VersionDefine.isParentVersion()) {
                        // The parent reply carries only parent fields plus the teacher's name.
                        WeekSummaryParentRequest d2 = new WeekSummaryParentRequest();
                        d2.byParentId = summary.byParentId;
                        d2.byParentName = summary.byParentName;
                        d2.parentSaid = summary.parentSaid;
                        d2.byTeacherName = summary.byTeacherName;
                        WeekSummaryResourceImpl.getInstance().replyWeekSummary(d2, summary.id,
                                new ExecuteResultListener() {

                                    @Override
                                    public void onHttpResult(boolean isOk, Object data) {
                                        loadingDialog.dismiss();
                                        if (isOk) {
                                            AlertUtil.showToast(R.string.submit_weeksummary_succeed);
                                            finish();
                                        }
                                    }
                                }, null);
                    } else {
                        WeekSummaryResourceImpl.getInstance().updateWeekSummary(d, summary.id,
                                new ExecuteResultListener() {

                                    @Override
                                    public void onHttpResult(boolean isOk, Object data) {
                                        loadingDialog.dismiss();
                                        if (isOk) {
                                            if (serviceAidl != null) {
                                                try {
                                                    serviceAidl
                                                            .sendMsgToOtherActivity(Msg.UI.CLASS_WEEK_SUMMARY_SYSN);
                                                } catch (RemoteException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    }
                                });
                    }
                }
            } catch (Exception e) {
                // Any exception while building or sending, such as a failing service call, is
                // logged and reported with a toast.
                Log.e("UI", "submitSummary-", e);
                AlertUtil.showToast(R.string.submit_weeksummary_error);
            }
        }
        // super runs for every item, the submit item included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        try {
            // Resets the week-summary notification count; any failure is swallowed so super.onStop
            // still runs.
            if (serviceAidl != null)
                serviceAidl.resetMenuNotifCount(ClassGroupMenu.WEEK_SUMMARY);
        } catch (Exception e) {
        }

        super.onStop();
    }
}
