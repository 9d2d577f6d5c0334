/*
 * Wraps SchoolLivenessMonthActivity so that its repository, adapter and apiClient fields are set
 * before the superclass onCreate. Setting the layout afterwards fires onViewChanged, which binds
 * the list and calls applyContentOverlay to start the monthly load. dispatchServiceReady goes to
 * BackgroundExecutor and showGroups is posted to a main-looper Handler. Each comes back through a
 * static runSuper entry point and a private method that calls super, so the superclass bodies run
 * rather than these overrides. MonthActivityBuilder builds the intent that starts this subclass
 * and adds no extras.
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
public final class SchoolLivenessMonthActivity_
    extends SchoolLivenessMonthActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Serves as the global notifier only around init_ and super.onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler that moves showGroups onto the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    // Entry points for the background task and UI runnable to reach the superclass implementations
    static void runSuperDispatchServiceReady(SchoolLivenessMonthActivity_ activity) {
        activity.superDispatchServiceReady();
    }

    static void runSuperShowGroups(SchoolLivenessMonthActivity_ activity, List groups) {
        activity.superShowGroups(groups);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before init_ registers this listener, so the registration lands here; the
        // earlier notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Uses the daily screen's layout, so the mDataListView lookup in onViewChanged depends on
        // that layout.
        setContentView(R.layout.activity_school_liveness_main);
    }

    /**
     * Fills the fields before super.onCreate so that they exist when applyContentOverlay later
     * runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        repository = new CurrencyRepositoryImpl(this);
        adapter = LivenessHelper.getInstance(this);
        apiClient = RequestFactory.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each overload means a repeated setContentView binds the list again and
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

    public static SchoolLivenessMonthActivity_.MonthActivityBuilder builder(Context context) {
        return new SchoolLivenessMonthActivity_.MonthActivityBuilder(context);
    }

    /**
     * Three overloads cover a Context, a platform fragment and a support fragment; each returns a
     * new builder.
     */
    public static SchoolLivenessMonthActivity_.MonthActivityBuilder builder(android.app.Fragment fragment) {
        return new SchoolLivenessMonthActivity_.MonthActivityBuilder(fragment);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must run before applyContentOverlay, which calls setAdapter on listView.
        listView = ((PinnedHeaderListView) hasViews.findViewById(R.id.mDataListView));
        applyContentOverlay();
    }

    public static SchoolLivenessMonthActivity_.MonthActivityBuilder builder(android.support.v4.app.Fragment fragment) {
        return new SchoolLivenessMonthActivity_.MonthActivityBuilder(fragment);
    }

    @Override
    public void showGroups(final List<LivenessGroup> groups) {
        // Can be called from the background load; the superclass body runs later on the main
        // thread.
        handler_.post(new MonthDataRunnable(this, groups));
    }

    @Override
    public void dispatchServiceReady() {
        // Returns at once; the superclass body, including the repository call, runs on a
        // BackgroundExecutor thread.
        BackgroundExecutor.execute(new MonthLoadTask(this, "", 0, ""));
    }

    /**
     * Intent builder for this subclass. Its fragment constructors use the fragment's activity as
     * the context and keep the fragment for startForResult.
     */
    public static class MonthActivityBuilder
        extends ActivityIntentBuilder<SchoolLivenessMonthActivity_.MonthActivityBuilder> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public MonthActivityBuilder(Context context) {
            super(context, SchoolLivenessMonthActivity_.class);
        }

        public MonthActivityBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), SchoolLivenessMonthActivity_.class);
            fragment_ = fragment;
        }

        public MonthActivityBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SchoolLivenessMonthActivity_.class);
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
     * Reached via runSuperDispatchServiceReady. Calling the override instead would only queue
     * another task.
     */
    private void superDispatchServiceReady() {
        super.dispatchServiceReady();
    }

    /**
     * Reached via runSuperShowGroups. Calling the override instead would post again instead of
     * showing the groups.
     */
    private void superShowGroups(List groups) {
        super.showGroups(groups);
    }

}
