/*
 * Wraps SchoolLivenessMainActivity so that its repository, apiClient and adapter fields are set
 * before the superclass onCreate. Setting the layout afterwards fires onViewChanged, which binds
 * mDataListView and calls applyContentOverlay, and that starts the first load.
 * dispatchServiceReady is handed to BackgroundExecutor and showRankedGroups is posted to a
 * main-looper Handler. Each reaches its superclass body through a static runSuper entry point and
 * a private method that calls super. MainActivityBuilder builds the intent that starts this
 * subclass and adds no extras.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.school.adapter.LivenessAdapter.LivenessGroup;
import torvafen.android.activity.school.adapter.LivenessHelper;
import torvafen.android.libary.utils.http.RequestFactory;
import torvafen.android.libary.view.pinnedheader.PinnedHeaderListView;
import torvafen.android.rest.api.CurrencyRepositoryImpl;

/**
 * Generated subclass: injects beans and views, and runs the annotated methods on their threads.
 */
public final class SchoolLivenessMainActivity_
    extends SchoolLivenessMainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Installed as the global notifier only while init_ and super.onCreate run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler that moves showRankedGroups onto the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    // Entry points for the background task and UI runnable to reach the superclass implementations
    static void runSuperDispatchServiceReady(SchoolLivenessMainActivity_ activity) {
        activity.superDispatchServiceReady();
    }

    static void runSuperShowRankedGroups(SchoolLivenessMainActivity_ activity, List groups, String title) {
        activity.superShowRankedGroups(groups, title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in first so the registration in init_ lands on this instance's notifier. The
        // previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which starts the first load through
        // applyContentOverlay, so the injected fields must already be in place.
        setContentView(R.layout.activity_school_liveness_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These fields are filled before super.onCreate, so superclass onCreate code can already
        // use them.
        repository = new CurrencyRepositoryImpl(this);
        apiClient = RequestFactory.getInstance(this);
        adapter = LivenessHelper.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because every overload notifies, a second setContentView call binds the list again and
        // starts another load.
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

    public static SchoolLivenessMainActivity_.MainActivityBuilder builder(Context context) {
        return new SchoolLivenessMainActivity_.MainActivityBuilder(context);
    }

    public static SchoolLivenessMainActivity_.MainActivityBuilder builder(android.app.Fragment fragment) {
        return new SchoolLivenessMainActivity_.MainActivityBuilder(fragment);
    }

    public static SchoolLivenessMainActivity_.MainActivityBuilder builder(android.support.v4.app.Fragment fragment) {
        return new SchoolLivenessMainActivity_.MainActivityBuilder(fragment);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast needs mDataListView in the layout to be a PinnedHeaderListView. Binding happens
        // before applyContentOverlay, which uses listView.
        listView = ((PinnedHeaderListView) hasViews.findViewById(R.id.mDataListView));
        applyContentOverlay();
    }

    @Override
    public void showRankedGroups(final List<LivenessGroup> groups, final String title) {
        // Can be called from the background load; the superclass body runs later on the main
        // thread.
        handler_.post(new MainDataRunnable(this, groups, title));
    }

    @Override
    public void dispatchServiceReady() {
        // Returns at once; the superclass body, including its repository call, runs on a
        // BackgroundExecutor thread.
        BackgroundExecutor.execute(new MainLoadTask(this, "", 0, ""));
    }

    /**
     * Intent builder for this subclass. Its fragment constructors take the fragment's activity as
     * the context and keep the fragment for startForResult.
     */
    public static class MainActivityBuilder
        extends ActivityIntentBuilder<SchoolLivenessMainActivity_.MainActivityBuilder> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public MainActivityBuilder(Context context) {
            super(context, SchoolLivenessMainActivity_.class);
        }

        public MainActivityBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), SchoolLivenessMainActivity_.class);
            fragment_ = fragment;
        }

        public MainActivityBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SchoolLivenessMainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Each constructor sets at most one fragment field. The support fragment is checked
            // first, then the platform fragment, which receives the result. Otherwise an activity
            // context starts it for a result, and any other context starts it in a new task.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        }

    }

    /**
     * Reached via runSuperDispatchServiceReady. Calling the override instead would just queue
     * another task.
     */
    private void superDispatchServiceReady() {
        super.dispatchServiceReady();
    }

    /**
     * Reached via runSuperShowRankedGroups, which passes the raw List straight on to the typed
     * superclass method.
     */
    private void superShowRankedGroups(List groups, String title) {
        super.showRankedGroups(groups, title);
    }

}
