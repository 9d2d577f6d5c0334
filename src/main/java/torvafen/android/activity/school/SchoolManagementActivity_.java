/*
 * Runs the school management screen: an expandable list of classes and their teachers, with a
 * header holding the masters list, two add buttons and a summary, and a footer listing teachers
 * without a class. onCreate builds the helper, presenter, loader and three adapters, and wires
 * their listeners before the base onCreate runs. Setting the layout triggers onViewChanged, which
 * binds the views, attaches the loader and presenter to the helper and starts the first member
 * load. Load, save and remove calls run the base method on BackgroundExecutor, and the show and on
 * callbacks post the base method to the main thread. IntentBuilder starts the screen.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.school.adapters.ClassListAdapter2;
import torvafen.android.activity.school.adapters.MasterListAdapter;
import torvafen.android.activity.school.adapters.NoClassTeacherAdapter;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.po.relation.SchoolClassModel;
import torvafen.android.db.po.relation.SchoolMemberResponse;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.listview.AnimatedExpandableListView;

/**
 * Generated subclass: injects views and intent extras, and routes calls
 * to the main thread or to the background executor.
 */
public final class SchoolManagementActivity_
    extends SchoolManagementActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Registered as the current notifier during onCreate, it collects this activity as a listener;
     * each setContentView override then asks it to notify, which is what runs onViewChanged.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted to it runs on the UI thread, whichever
     * thread called the callback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Swaps in this activity's notifier and registers as its listener first, so a layout set
     * inside super.onCreate still reaches onViewChanged. The previous notifier is restored
     * afterwards, so listeners registered later do not join this one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.activityHelper = ActivityHelper.getInstance(this);
        this.classAdapter = ClassListAdapter2.getInstance(this);
        this.noClassAdapter = NoClassTeacherAdapter.getInstance(this);
        this.masterAdapter = MasterListAdapter.getInstance(this);
        this.activityPresenter = new ActivityPresenter(this);
        this.dataLoader = new ActivityDataLoader(this);
        // Extras are read before super.onCreate, so finishWhenEnd already holds the caller's value
        // when the base onCreate runs.
        readIntentExtras();
        // The adapters get the activity's listener fields and the platform FragmentManager here.
        // This must happen before super.onCreate, because onViewChanged can run inside it and sets
        // these adapters on their lists.
        this.masterAdapter.removeListener = masterRemoveListener;
        this.masterAdapter.fragmentManager = getFragmentManager();
        this.classAdapter.teacherRemoveListener = teacherRemoveListener;
        this.classAdapter.fragmentManager = getFragmentManager();
        this.classAdapter.listener = classActionListener;
        this.noClassAdapter.listener = noClassTeacherListener;
        this.noClassAdapter.fragmentManager = getFragmentManager();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored. The setContentView override then calls
        // onViewChanged, which binds the views.
        // the base's onCreate has set this layout (running onViewChanged); set once only
        if (expandableClassList == null) {
            setContentView(R.layout.activity_createschool_stepteacher);
        }
    }

    /**
     * All three overloads notify after the content is set, so any way of setting the layout runs
     * onViewChanged; setting the content again binds the views and adds the header and footer
     * again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    /**
     * Targets SchoolManagementActivity_ itself, so launching through this builder runs the
     * injection in onCreate.
     */
    public static SchoolManagementActivity_.IntentBuilder intentBuilder(Context context) {
        return new SchoolManagementActivity_.IntentBuilder(context);
    }

    /**
     * Below SDK 5, back presses arrive only as key events, so the first, non-repeated BACK press
     * is turned into onBackPressed; the event is still passed to super in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public override so this activity can serve as the HasViews handed to onViewChanged.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * The helper's dataLoadedListener is set to loaderCallback before the loader and presenter
     * attach to the helper and before any load starts, so no result arrives without a listener.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        expandableClassList = ((AnimatedExpandableListView) hasViews.findViewById(R.id.mClassTeacherList));
        this.activityHelper.dataLoadedListener = loaderCallback;
        this.dataLoader.attach(this.activityHelper);
        this.activityPresenter.attach(activityHelper);
        // The header is inflated with no parent, and its views are looked up on headerView rather
        // than on hasViews because it is not part of the activity layout until addHeaderView.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_createschool_stepteacher_header, null);
        {
            masterList = ((ExpandListView) headerView.findViewById(R.id.mMasterList));
            masterAddButton = ((Button) headerView.findViewById(R.id.mMasterAddButton));
            summaryText = ((TextView) headerView.findViewById(R.id.summaryText));
            masterAddButton.setOnClickListener(addMasterListener);
            masterAddClassButton = ((Button) headerView.findViewById(R.id.mMasterAddClassButton));
            masterAddClassButton.setOnClickListener(addClassListener);
        }
        // The header and footer are both attached to the class list before its adapter is set.
        expandableClassList.addHeaderView(headerView);
        View footerView = LayoutInflater.from(this).inflate(R.layout.activity_createschool_stepteacher_footer, null);
        {
            noClassList = ((ExpandListView) footerView.findViewById(R.id.mNoClassTeachers));
        }
        expandableClassList.addFooterView(footerView);
        // Each list gets its own adapter: classAdapter feeds the expandable class list,
        // masterAdapter the header's master list, and noClassAdapter the footer list.
        expandableClassList.setAdapter(classAdapter);
        masterList.setAdapter(masterAdapter);
        noClassList.setAdapter(noClassAdapter);
        expandableClassList.setOnGroupClickListener(groupClickListener);
        // loaderCallback is initialised before loadSchoolMembers queues the background load; the
        // results come back through showSchoolMembers on the main thread.
        loaderCallback.init();
        loadSchoolMembers();
    }

    /**
     * Overwrites finishWhenEnd only when the key is present; with no extras, or no key, the field
     * keeps its current value.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("finishWhenEnd")) {
                finishWhenEnd = extras_.getBoolean("finishWhenEnd");
            }
        }
    }

    /**
     * Re-reads the extras so that a new Intent replaces finishWhenEnd; a new Intent without the
     * key leaves the old value.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * This and the other UI callbacks below post the base method to mainHandler and return at
     * once, so background work may call them from any thread. The base methods run later on the UI
     * thread, in the order they were posted.
     */
    @Override
    public void showSchoolMembers(final SchoolMemberResponse data) {
        mainHandler.post(new Runnable() {

            public void run() {
                SchoolManagementActivity_.super.showSchoolMembers(data);
            }

        });
    }

    @Override
    public void onClassTeachersSaved(final List<SimpleUserModel> selectedTeacherModels, final long classId, final boolean twoWayEvaluation) {
        mainHandler.post(new Runnable() {

            public void run() {
                SchoolManagementActivity_.super.onClassTeachersSaved(selectedTeacherModels, classId, twoWayEvaluation);
            }

        });
    }

    @Override
    public void showSchoolMasters(final List<SimpleUserModel> schoolMasterModels) {
        mainHandler.post(new Runnable() {

            public void run() {
                SchoolManagementActivity_.super.showSchoolMasters(schoolMasterModels);
            }

        });
    }

    @Override
    public void onSchoolLoaded(final long schoolId) {
        mainHandler.post(new Runnable() {

            public void run() {
                SchoolManagementActivity_.super.onSchoolLoaded(schoolId);
            }

        });
    }

    @Override
    public void showClassQrCode(final SchoolClassModel schoolClassModel, final String qrcode) {
        mainHandler.post(new Runnable() {

            public void run() {
                SchoolManagementActivity_.super.showClassQrCode(schoolClassModel, qrcode);
            }

        });
    }

    /**
     * This and the following load, save and remove calls run the base method on BackgroundExecutor
     * with no delay and return at once. Any Throwable is handed to the default uncaught-exception
     * handler so it is not lost on the worker thread.
     */
    @Override
    public void saveClass(final SchoolClassModel theClass) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    SchoolManagementActivity_.super.saveClass(theClass);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void loadSchoolMasters() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    SchoolManagementActivity_.super.loadSchoolMasters();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void removeMasterRole(final long roleId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    SchoolManagementActivity_.super.removeMasterRole(roleId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void saveClassTeachers(final ArrayList<SimpleUserModel> selectedTeacherModels, final long classId, final boolean twoWayEvaluation) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    SchoolManagementActivity_.super.saveClassTeachers(selectedTeacherModels, classId, twoWayEvaluation);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void removeTeacherRole(final long roleId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    SchoolManagementActivity_.super.removeTeacherRole(roleId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void loadSchoolMembers() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    SchoolManagementActivity_.super.loadSchoolMembers();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the Intent for this activity; startForResult chooses how to launch it.
     */
    public static final class IntentBuilder
        extends ActivityIntentBuilder<SchoolManagementActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SchoolManagementActivity_.class);
        }

        /**
         * Priority is support fragment, then platform fragment, then an Activity context through
         * ActivityCompat. Launch options reach the platform fragment only on SDK 16 or later. A
         * non-Activity context cannot receive a result, so it falls back to startActivity and
         * requestCode is dropped.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
