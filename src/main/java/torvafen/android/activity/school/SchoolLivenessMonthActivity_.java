package torvafen.android.activity.school;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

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
    implements org.a.b.e.a_2, org.a.b.e.b
{

    private final org.a.b.e.c onViewChangedNotifier_ = new org.a.b.e.c();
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
        // init_ runs before super.onCreate, so the injected fields exist when the base onCreate
        // runs. The notifier returned here is passed back afterwards.
        org.a.b.e.c previousNotifier = org.a.b.e.c.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c.a(previousNotifier);
        // Uses the daily screen's layout, so the mDataListView lookup in a(hasViews) depends on
        // that layout.
        setContentView(R.layout.activity_school_liveness_main);
    }

    private void init_(Bundle savedInstanceState) {
        org.a.b.e.c.a((org.a.b.e.b) this);
        repository = new CurrencyRepositoryImpl(this);
        // applyContentOverlay replaces this adapter with a new LivenessAdapter.
        adapter = LivenessHelper.getInstance(this);
        apiClient = RequestFactory.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notification comes after the layout is installed, so lookups by id see the new
        // views.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a((org.a.b.e.a_2) this);
    }

    public static SchoolLivenessMonthActivity_.MonthActivityBuilder builder(Context context) {
        return new SchoolLivenessMonthActivity_.MonthActivityBuilder(context);
    }

    public static SchoolLivenessMonthActivity_.MonthActivityBuilder builder(android.app.Fragment fragment) {
        return new SchoolLivenessMonthActivity_.MonthActivityBuilder(fragment);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void a(org.a.b.e.a_2 hasViews) {
        // listView has to be bound before applyContentOverlay, which uses it.
        listView = ((PinnedHeaderListView) hasViews.findViewById(R.id.mDataListView));
        applyContentOverlay();
    }

    public static SchoolLivenessMonthActivity_.MonthActivityBuilder builder(android.support.v4.app.Fragment fragment) {
        return new SchoolLivenessMonthActivity_.MonthActivityBuilder(fragment);
    }

    @Override
    public void showGroups(final List<LivenessGroup> groups) {
        // Posted to the main looper, so the superclass body runs later on the main thread, through
        // MonthDataRunnable.
        handler_.post(new MonthDataRunnable(this, groups));
    }

    @Override
    public void dispatchServiceReady() {
        // The superclass body is not run here. MonthLoadTask reaches it through
        // runSuperDispatchServiceReady.
        org.a.b.a_2.a(new MonthLoadTask(this, "", 0, ""));
    }

    public static class MonthActivityBuilder
        extends org.a.b.a.a_2<SchoolLivenessMonthActivity_.MonthActivityBuilder> {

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
        public void a(int requestCode) {
            // Each constructor sets at most one fragment field. The support fragment is checked
            // first, then the platform fragment, which receives the result. Otherwise the base
            // builder starts the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(b, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(b, requestCode);
                } else {
                    super.a(requestCode);
                }
            }
        }

    }

    private void superDispatchServiceReady() {
        super.dispatchServiceReady();
    }

    private void superShowGroups(List groups) {
        super.showGroups(groups);
    }

}
