/*
 * Subclass that carries out the AndroidAnnotations behaviour declared on
 * CreateSchoolStepTeacherActivity. In onCreate, init_ runs while this instance's view-change
 * notifier is installed: it builds the REST service, both adapters and the API client, reads
 * extras and runs the after-inject hook. Then setContentView notifies the listener, and
 * onViewChanged binds the class list and runs the after-views setup. Background methods are
 * overridden to submit tasks to BackgroundExecutor, and UI-thread callbacks to post runnables to a
 * main-looper Handler; both reach the base bodies through the runSuper helpers.
 * ActivityIntentBuilder starts the screen and sets its only extra.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.school.adapter.ClassTeacherAdapter;
import torvafen.android.activity.school.adapter.ClassTeacherAdapterImpl;
import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.db.table.ClassProfile;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.http.RequestFactory;
import torvafen.android.libary.view.listview.AnimatedExpandableListView;
import torvafen.android.rest.api.CurrencyRepositoryImpl;

public final class CreateSchoolStepTeacherActivity_ extends torvafen.android.activity.school.CreateSchoolStepTeacherActivity implements HasViews, OnViewChangedListener {

    /**
     * Key under which both injectExtras and the builder's setFinishWhenEnd store the boolean
     * extra.
     */
    public final static String EXTRA_FINISH_WHEN_END = "finishWhenEnd";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier while init_ runs so that registerOnViewChangedListener
        // registers this activity with it. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which calls onViewChanged. The list view is
        // bound and dispatchServiceReady runs only from this point on.
        setContentView(R.layout.activity_createschool_stepteacher);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Every bean is created here before applyContentOverlay runs, because that hook calls
        // methods on both adapters.
        this.classService = new CurrencyRepositoryImpl(this);
        this.classAdapter = ClassTeacherAdapterImpl.getInstance(this);
        this.masterAdapter = MasterAdapterImpl.getInstance(this);
        this.presenter = RequestFactory.getInstance(this);
        // Extras are read before the after-inject hook and before the layout, so finishWhenEnd is
        // set by the time the options menu is built.
        injectExtras();
        applyContentOverlay();
    }

    /**
     * Each setContentView variant notifies after the base call, so view lookups in onViewChanged
     * find the new layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Three entry points, for an Activity or other Context, a framework Fragment and a support
     * Fragment. The fragment versions let startForResult deliver the result to that fragment.
     */
    public static CreateSchoolStepTeacherActivity_.ActivityIntentBuilder builder(Context context) {
        return new CreateSchoolStepTeacherActivity_.ActivityIntentBuilder(context);
    }

    public static CreateSchoolStepTeacherActivity_.ActivityIntentBuilder builder(Fragment fragment) {
        return new CreateSchoolStepTeacherActivity_.ActivityIntentBuilder(fragment);
    }

    public static CreateSchoolStepTeacherActivity_.ActivityIntentBuilder builder(
            android.support.v4.app.Fragment fragment) {
        return new CreateSchoolStepTeacherActivity_.ActivityIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The class list is looked up under the mClassTeacherList id, and dispatchServiceReady is
        // called immediately after, so classListView is set before that method uses it.
        classListView = (AnimatedExpandableListView) hasViews.findViewById(R.id.mClassTeacherList);
        dispatchServiceReady();
    }

    /**
     * finishWhenEnd is changed only when the key is present; otherwise it keeps its current value,
     * false on first start.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null && extras_.containsKey(EXTRA_FINISH_WHEN_END)) {
            finishWhenEnd = extras_.getBoolean(EXTRA_FINISH_WHEN_END);
        }
    }

    /**
     * A replacement Intent is read again, so later extras change finishWhenEnd too.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * The UI-thread callbacks all queue their work with handler.post, so even a call made on the
     * main thread runs later, not right away.
     */
    @Override
    public void onClassesLoaded(List<ClassTeacherAdapter.ClassGroup> datas) {
        handler.post(new ClassesLoadedRunnable(this, datas));
    }

    @Override
    public void onClassDeleted(long classId) {
        handler.post(new ClassDeletedRunnable(this, classId));
    }

    @Override
    public void onClassUpdated(ClassProfile profile, String httpCode) {
        handler.post(new ClassUpdatedRunnable(this, profile, httpCode));
    }

    @Override
    public void onClassAdded(ClassProfile profile) {
        handler.post(new ClassAddedRunnable(this, profile));
    }

    @Override
    public void onTeachersAdded(List<UserProfile> addedTeachers, long classId, boolean isMaster) {
        handler.post(new TeachersAddedRunnable(this, addedTeachers, classId, isMaster));
    }

    @Override
    public void onTeacherRemoved(int groupPosition, long classId, long uid, boolean isMaster) {
        handler.post(new TeacherRemovedRunnable(this, groupPosition, classId, uid, isMaster));
    }

    /**
     * Each background method only submits a task and returns at once; the base method body runs
     * later on an executor thread.
     */
    @Override
    public void addTeachers(ArrayList<UserProfile> userIds, long classId, boolean isMaster) {
        BackgroundExecutor.execute(new AddTeachersTask(this, "", 0, "", userIds, classId, isMaster));
    }

    @Override
    public void loadClasses() {
        BackgroundExecutor.execute(new LoadClassesTask(this, "", 0, ""));
    }

    @Override
    public void removeTeacherFromClass(int groupPosition, long classId, long uid, boolean isMaster) {
        BackgroundExecutor.execute(new RemoveTeacherTask(this, "", 0, "", groupPosition, classId, uid, isMaster));
    }

    @Override
    public void createClass(ClassNumber.ClassType classType, String className) {
        BackgroundExecutor.execute(new CreateClassTask(this, "", 0, "", classType, className));
    }

    @Override
    public void updateClass(ClassProfile profile) {
        BackgroundExecutor.execute(new UpdateClassTask(this, "", 0, "", profile));
    }

    @Override
    public void deleteClass(long classId) {
        BackgroundExecutor.execute(new DeleteClassTask(this, "", 0, "", classId));
    }

    // the background tasks and main-thread runnables reach the base implementations through these
    static void runSuperAddTeachers(CreateSchoolStepTeacherActivity_ activity, ArrayList<UserProfile> userIds, long classId, boolean isMaster) {
        activity.superAddTeachers(userIds, classId, isMaster);
    }

    /**
     * These private methods call super explicitly. Calling the overridden method on this instance
     * instead would land in the override again and queue another task or runnable rather than run
     * the base body.
     */
    private void superAddTeachers(ArrayList<UserProfile> userIds, long classId, boolean isMaster) {
        super.addTeachers(userIds, classId, isMaster);
    }

    static void runSuperLoadClasses(CreateSchoolStepTeacherActivity_ activity) {
        activity.superLoadClasses();
    }

    private void superLoadClasses() {
        super.loadClasses();
    }

    static void runSuperRemoveTeacherFromClass(CreateSchoolStepTeacherActivity_ activity, int groupPosition, long classId, long uid, boolean isMaster) {
        activity.superRemoveTeacherFromClass(groupPosition, classId, uid, isMaster);
    }

    private void superRemoveTeacherFromClass(int groupPosition, long classId, long uid, boolean isMaster) {
        super.removeTeacherFromClass(groupPosition, classId, uid, isMaster);
    }

    static void runSuperCreateClass(CreateSchoolStepTeacherActivity_ activity, ClassNumber.ClassType classType, String className) {
        activity.superCreateClass(classType, className);
    }

    private void superCreateClass(ClassNumber.ClassType classType, String className) {
        super.createClass(classType, className);
    }

    static void runSuperUpdateClass(CreateSchoolStepTeacherActivity_ activity, ClassProfile profile) {
        activity.superUpdateClass(profile);
    }

    private void superUpdateClass(ClassProfile profile) {
        super.updateClass(profile);
    }

    static void runSuperDeleteClass(CreateSchoolStepTeacherActivity_ activity, long classId) {
        activity.superDeleteClass(classId);
    }

    private void superDeleteClass(long classId) {
        super.deleteClass(classId);
    }

    static void runSuperOnClassesLoaded(CreateSchoolStepTeacherActivity_ activity, List<ClassTeacherAdapter.ClassGroup> datas) {
        activity.superOnClassesLoaded(datas);
    }

    private void superOnClassesLoaded(List<ClassTeacherAdapter.ClassGroup> datas) {
        super.onClassesLoaded(datas);
    }

    static void runSuperOnClassDeleted(CreateSchoolStepTeacherActivity_ activity, long classId) {
        activity.superOnClassDeleted(classId);
    }

    private void superOnClassDeleted(long classId) {
        super.onClassDeleted(classId);
    }

    static void runSuperOnClassUpdated(CreateSchoolStepTeacherActivity_ activity, ClassProfile profile, String httpCode) {
        activity.superOnClassUpdated(profile, httpCode);
    }

    private void superOnClassUpdated(ClassProfile profile, String httpCode) {
        super.onClassUpdated(profile, httpCode);
    }

    static void runSuperOnClassAdded(CreateSchoolStepTeacherActivity_ activity, ClassProfile profile) {
        activity.superOnClassAdded(profile);
    }

    private void superOnClassAdded(ClassProfile profile) {
        super.onClassAdded(profile);
    }

    static void runSuperOnTeachersAdded(CreateSchoolStepTeacherActivity_ activity, List<UserProfile> addedTeachers, long classId, boolean isMaster) {
        activity.superOnTeachersAdded(addedTeachers, classId, isMaster);
    }

    private void superOnTeachersAdded(List<UserProfile> addedTeachers, long classId, boolean isMaster) {
        super.onTeachersAdded(addedTeachers, classId, isMaster);
    }

    static void runSuperOnTeacherRemoved(CreateSchoolStepTeacherActivity_ activity, int groupPosition, long classId, long uid, boolean isMaster) {
        activity.superOnTeacherRemoved(groupPosition, classId, uid, isMaster);
    }

    private void superOnTeacherRemoved(int groupPosition, long classId, long uid, boolean isMaster) {
        super.onTeacherRemoved(groupPosition, classId, uid, isMaster);
    }

    /**
     * Delegates to the Activity lookup; onViewChanged reaches this through the HasViews interface.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static class ActivityIntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<CreateSchoolStepTeacherActivity_.ActivityIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ActivityIntentBuilder(Context context) {
            super(context, CreateSchoolStepTeacherActivity_.class);
        }

        public ActivityIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CreateSchoolStepTeacherActivity_.class);
            supportFragment = fragment;
        }

        public ActivityIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), CreateSchoolStepTeacherActivity_.class);
            this.fragment = fragment;
        }

        /**
         * Start order: support fragment first, then framework fragment, then an Activity context.
         * Any other Context cannot get a result back, so the Intent is started plainly, and the
         * platform requires FLAG_ACTIVITY_NEW_TASK for a start from a non-Activity context.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        /**
         * Stored under the same key that injectExtras reads.
         */
        public CreateSchoolStepTeacherActivity_.ActivityIntentBuilder setFinishWhenEnd(boolean finishWhenEnd) {
            return super.extra("finishWhenEnd", finishWhenEnd);
        }
    }

    /**
     * Concrete MasterAdapter whose construction runs the after-inject hook, which is empty in
     * MasterAdapter.
     */
    public static final class MasterAdapterImpl extends torvafen.android.activity.school.CreateSchoolStepTeacherActivity.MasterAdapter {

        private Context context;

        private MasterAdapterImpl(Context context) {
            super(context);
            this.context = context;
            init_();
        }

        /**
         * Returns a new adapter on each call, so every activity instance gets its own.
         */
        public static MasterAdapterImpl getInstance(Context context) {
            return new MasterAdapterImpl(context);
        }

        private void init_() {
            init();
        }

        /**
         * Switches the stored context and runs the init hook again.
         */
        public void rebind(Context context) {
            this.context = context;
            init_();
        }
    }
}
