/*
 * Shows one week of the class course schedule. The base class supplies week navigation and the
 * pager, while this class loads the week's ClassMoment through CourseLoader and passes its parsed
 * course list to the pager and adapter. Loading starts when the service becomes ready: loadMoment
 * runs in the background, then showMoment runs on the UI thread. weekTime is the shared state that
 * navigation and reloads both read. Teacher builds add an edit menu that opens the edit screen and
 * reload when it returns RESULT_OK.
 */
package torvafen.android.activity.classgroup;

import android.content.Intent;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;

import torvafen.android.activity.R;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.data.json.JsonTypes;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.po.classmoment.ClassMoment;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.util.http.ApiClient;
import torvafen.android.rest.api.CourseLoader;

@EActivity(resName = "activity_class_course")
public class ClassCourseViewActivity extends ClassCourseActivityBase {
    /**
     * Request code 132 identifies the edit screen's result in onActivityResult.
     */
    static final int  REQUEST_EDIT    = 100 + 32;
    @Bean
    ApiClient         dataService;
    /**
     * This is captured once at construction, whereas loadMoment reads Uris.getCurrentClass() again
     * on each load.
     */
    final long        currentClassId  = Uris.getCurrentClass();

    @AfterViews
    void initViews() {
        // The callback must be set and the client handed to momentApi before any load runs,
        // because every load goes through momentApi.
        dataService.setCallback(requestCallback);
        momentApi.setApiClient(dataService);
        super.bindViews();
        lastWeekButton.setOnClickListener(new LastWeekClickListener(this));
        nextWeekButton.setOnClickListener(new NextWeekClickListener(this));
    }

    ClassMoment        moment;

    @RestService
    CourseLoader momentApi;

    /**
     * Start of the current week in milliseconds, taken as index 0 of getWeekRange. refreshData and
     * the week buttons work from this value.
     */
    protected long        weekTime        = DateUtil.getWeekRange(System.currentTimeMillis())[0];

    @Override
    public boolean dispatchServiceReady() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (VersionDefine.isTeacherVersion()) {
            // Submenu id 10 holds item id 1, which is the only id onOptionsItemSelected handles.
            SubMenu more = menu.addSubMenu(0, 10, 0, R.string.more);
            MenuItem item = more.getItem();
            more.add(0, 1, 0, R.string.edit);
            item.setIcon(R.drawable.action_item_more);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1: {
                ClassCourseEditActivity_
                        .intent(this)
                        .extra("mWeekTime", weekTime)
                        .extra("mBaseModel", (Parcelable) moment)
                        .startForResult(REQUEST_EDIT);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including cancel, leaves the shown week untouched.
        if(requestCode == REQUEST_EDIT && resultCode == RESULT_OK){
            refreshData();
        }
    }

    @Override
    protected void onServiceReady(IServiceAIDL service) {
        // The data load starts before the base class handles service readiness.
        refreshData();
        super.onServiceReady(service);
    }

    final void refreshData() {
        try {
            // The next-week button shows while weekTime is at or before the current week's start.
            // On the current week it is visible; one week later it is hidden.
            nextWeekButton.setVisibility(weekTime <= DateUtil.getWeekRange(System.currentTimeMillis())[0] ? View.VISIBLE
                    : View.INVISIBLE);
            super.showWeekRange(weekTime);
            showLoadingView();
            // This starts the async chain; an exception thrown by the UI steps above is only
            // logged.
            loadMoment();
        } catch (Exception e) {
            Log.e("UI", "", e);
        }
    }

    @Background
    void loadMoment() {
        showMoment(momentApi.getCourseMoment(Uris.getCurrentClass(), weekTime));
    }

    @UiThread
    void showMoment(ClassMoment moment) {
        hideLoadingView();
        // A null reply becomes an empty ClassMoment, so content parsing and the pager setup still
        // run.
        if (moment == null) {
            moment = new ClassMoment();
        }
        this.moment = moment;
        // The JSON content is parsed into a course list, and the pager labels and the adapter both
        // use this same list.
        this.courses = (List) JsonUtil.toObject(moment.getContent(), JsonTypes.COURSE_LIST.getType());
        super.setupWeekPager(super.getWeekLabels(this.courses));
        weekAdapter.setCourses(this.courses);
    }

    @Override
    protected void onStop() {
        if (getServiceAidl() != null) {
            try {
                // Clears the class-course menu notification. A RemoteException is ignored so that
                // onStop still reaches super.
                getServiceAidl().resetMenuNotifCountAndContent(ClassGroupMenu.CLASS_COURSE);
            } catch (RemoteException e) {
            }
        }
        super.onStop();
    }

}
