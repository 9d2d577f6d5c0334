/*
 * Lists every child's weekly summary for one class and one week, grouped by state. Once the
 * service is ready it fetches the children. refreshWeek then picks the week, updates the header
 * and starts loadSummaries in the background. loadSummaries matches parsed summaries to children
 * and hands three lists to the adapter on the UI thread. A RESULT_OK reply from the detail screen,
 * or a restart, reloads the week.
 */
package torvafen.android.activity;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.adapter.SummaryAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.po.classmoment.ClassMoment;
import torvafen.android.db.po.classmoment.WeekSummaryWithChild;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.ClassWeekSummary;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.http.ApiClient;
import torvafen.android.logic.loader.CourseLoader;

@EActivity(resName = "activity_homejournal_forteacher")
public class ClassWeekSummaryForTeacherActivity
        extends BaseMobileActivity {
    /**
     * Status values shared with ClassWeekSummaryActivity; the code compares them by order, so in
     * loadSummaries any status of parent-replied or higher counts as submitted.
     */
    public final static int STATUS_DRAFT = 1;
    public final static int STATUS_PARENT_REPLIED = 2;
    public static final int STATUS_COMPLETE = 3;
    /**
     * Request code whose RESULT_OK reply triggers refreshWeek.
     */
    public static final int REQUEST_WEEK_SUMMARY = 129;
    /**
     * Read once in the constructor, so the list keeps the class that was current when the activity
     * was created.
     */
    private final long classId;
    @ViewById
    ListView weekList;
    @ViewById
    TextView dateRangeText;
    @ViewById
    ImageView lastWeekButton;
    @ViewById
    ImageView nextWeekButton;
    @RestService
    CourseLoader momentManager;
    @Bean
    ApiClient restClient;
    /**
     * Not an extra: it starts at zero, so the first refreshWeek picks the default week.
     */
    long weekTime;
    private List<ChildProfile> children;
    private DateFormat dateFormat;
    private SummaryAdapter summaryAdapter;

    public ClassWeekSummaryForTeacherActivity() {
        this.classId = Uris.getCurrentClass();
        this.children = new ArrayList<ChildProfile>();
        this.dateFormat = new SimpleDateFormat("MM\u6708dd\u65e5", Locale.CHINA);
    }

    /**
     * Called from onServiceReady rather than after view binding, so the adapter and arrows are
     * wired only once the service is ready.
     */
    void setupViews() {
        restClient.setProgressHelper(this.progressHelper);
        momentManager.setRestClient(restClient);
        summaryAdapter = new SummaryAdapter(this);
        weekList.setAdapter(summaryAdapter);
        lastWeekButton.setOnClickListener(new TeacherLastWeekClickListener(this));
        nextWeekButton.setOnClickListener(new TeacherNextWeekClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ClassWeekSummaryForTeacherActivity.REQUEST_WEEK_SUMMARY:
                if (resultCode == RESULT_OK) {
                    refreshWeek();
                }
                break;
        }
    }

    @Override
    protected void onServiceReady(IServiceAIDL service) {
        super.onServiceReady(service);
        setupViews();

        try {
            // A failure fetching children shows its message in a toast ("null" when there is none)
            // and skips loading.
            this.children = service.queryChildProfiles(false, false);
            refreshWeek();
        } catch (Exception e) {
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    public void refreshWeek() {
        // With no children nothing happens: the date header is not updated and no loading dialog
        // appears.
        if (!CheckUtil.isEmpty(children)) {
            if (weekTime <= 0) {
                weekTime = System.currentTimeMillis();

                // Within the first four days of a week, default to the previous week
                Long[] weekTimeRange = DateUtil.getWeekRange(weekTime);
                if (weekTime - weekTimeRange[0] < 4 * 24 * 60 * 60 * 1000) {
                    weekTime -= 7 * 24 * 60 * 60 * 1000;
                }
            }

            Long[] weekTimeRange = DateUtil.getWeekRange(weekTime);
            this.dateRangeText.setText(dateFormat.format(weekTimeRange[0]) + "-" + dateFormat.format(weekTimeRange[1]));
            // Unlike the detail screen, the next-week arrow is only hidden here, not disabled.
            this.nextWeekButton.setVisibility(weekTimeRange[1] > System.currentTimeMillis() ? View.INVISIBLE : View.VISIBLE);

            showLoadingDialog();
            loadSummaries(classId, weekTime);
        }
    }

    @Background
    void loadSummaries(long classId, long weekTime) {
        // Moments whose content fails to parse are dropped silently, as if that summary did not
        // exist.
        final List<ClassMoment> moments = this.momentManager.listMoments(classId, weekTime);
        final List<WeekSummaryWithChild> noneSubmitList = new ArrayList<WeekSummaryWithChild>();
        final List<WeekSummaryWithChild> savedList = new ArrayList<WeekSummaryWithChild>();
        final List<WeekSummaryWithChild> submittedList = new ArrayList<WeekSummaryWithChild>();

        if (!CheckUtil.isEmpty(moments)) {
            List<ClassWeekSummary> summaries = new ArrayList<ClassWeekSummary>();

            for (ClassMoment moment : moments) {
                try {
                    summaries.add(JsonUtil.toObject(moment.getContent(), ClassWeekSummary.class));
                } catch (Exception e) {
                }
            }

            // Each child lands in exactly one list. The first summary with draft status, or with
            // parent-replied status or above (such as STATUS_COMPLETE), wins, and any other status
            // counts as not submitted.
            for (ChildProfile child : children) {
                // Example: a child with summaries of status 0 then 3 skips the 0, which matches
                // neither branch, and lands in the submitted list; with only status 0 it ends up
                // not submitted.
                boolean found = false;
                for (ClassWeekSummary summary : summaries) {
                    if (child.getId() == summary.getChildId()) {
                        if (summary.getStatus() == STATUS_DRAFT) {
                            savedList.add(new WeekSummaryWithChild(child, summary));
                            found = true;
                            break;
                        } else if (summary.getStatus() >= STATUS_PARENT_REPLIED) {
                            submittedList.add(new WeekSummaryWithChild(child, summary));
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    noneSubmitList.add(new WeekSummaryWithChild(child, null));
                }
            }
        } else {
            // With no moments at all, every child is listed as not submitted.
            for (ChildProfile child : children) {
                noneSubmitList.add(new WeekSummaryWithChild(child, null));
            }
        }

        showSummaries(noneSubmitList, savedList, submittedList);
    }

    @UiThread
    public void showSummaries(List<WeekSummaryWithChild> noneSubmitList, List<WeekSummaryWithChild> savedList, List<WeekSummaryWithChild> submittedList) {
        hideLoadingDialog();
        // The adapter also gets the current weekTime field alongside the three lists.
        summaryAdapter.setSummaries(noneSubmitList, savedList, submittedList, this.weekTime);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshWeek();
    }

    @Override
    protected void onStop() {
        // Errors from the remote reset are ignored so stopping continues.
        try {
            getService().resetMenuNotifCount(ClassGroupMenu.WEEK_SUMMARY);
        } catch (RemoteException e) {
        }

        super.onStop();
    }

}
