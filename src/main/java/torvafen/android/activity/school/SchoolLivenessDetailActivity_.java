/*
 * Wraps SchoolLivenessDetailActivity so that its service, presenter, adapter and intent-extra
 * fields are filled before the superclass onCreate runs. Setting the layout afterwards fires
 * onViewChanged, which binds the grid view and calls applyContentOverlay. loadCurrencies is handed
 * to BackgroundExecutor and onCurrenciesLoaded is posted to a main-looper Handler. The queued task
 * and runnable come back through the static runSuper entry points to reach the superclass bodies.
 * DetailActivityBuilder builds the launching intent and writes the classId and className extras
 * under the same keys that readExtras reads.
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
import torvafen.android.db.po.schoolmgmt.TeacherCurrency;
import torvafen.android.libary.utils.http.RequestFactory;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.rest.api.CurrencyRepositoryImpl;

/**
 * Generated subclass: injects beans, views and intent extras, and runs the annotated methods on their threads.
 */
public final class SchoolLivenessDetailActivity_
    extends SchoolLivenessDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder's classId and className setters and by readExtras.
     * Changing one side alone means the value is silently not picked up when the activity starts.
     */
    public final static String CLASS_ID_ARG = "classId";
    public final static String CLASS_NAME_ARG = "className";
    
    /**
     * Each instance has its own notifier. onCreate installs it globally only around init_, so this
     * activity's listener registration lands on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted from background threads run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    // Entry points for the background task and UI runnable to reach the superclass implementations
    static void runSuperLoadCurrencies(SchoolLivenessDetailActivity_ activity) {
        activity.superLoadCurrencies();
    }

    static void runSuperOnCurrenciesLoaded(SchoolLivenessDetailActivity_ activity, List currencies) {
        activity.superOnCurrenciesLoaded(currencies);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ registers the listener. The previous one is
        // restored after super.onCreate, so the global notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the fields are injected. Its notification runs the view
        // binding and applyContentOverlay with service, presenter, adapter and extras already in
        // place.
        setContentView(R.layout.activity_school_liveness_detail);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier installed in onCreate, so this activity's onViewChanged is
        // what runs when the content view is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        service = new CurrencyRepositoryImpl(this);
        presenter = RequestFactory.getInstance(this);
        // Each getInstance_ call builds a new adapter tied to this activity.
        adapter = LivenessAdapterInjected_.getInstance_(this);
        // Extras are read before super.onCreate, so superclass code already sees schoolId and
        // title from the launching intent.
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies only after the layout is in place. Calling any of them again
        // re-runs onViewChanged and therefore applyContentOverlay.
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

    public static SchoolLivenessDetailActivity_.DetailActivityBuilder builder(Context context) {
        return new SchoolLivenessDetailActivity_.DetailActivityBuilder(context);
    }

    public static SchoolLivenessDetailActivity_.DetailActivityBuilder builder(android.app.Fragment fragment) {
        return new SchoolLivenessDetailActivity_.DetailActivityBuilder(fragment);
    }

    public static SchoolLivenessDetailActivity_.DetailActivityBuilder builder(android.support.v4.app.Fragment fragment) {
        return new SchoolLivenessDetailActivity_.DetailActivityBuilder(fragment);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the current layout has no mGridView id, findViewById returns null and listView ends
        // up null.
        listView = ((HeaderFooterGridView) hasViews.findViewById(R.id.mGridView));
        applyContentOverlay();
    }

    /**
     * Only keys that are present overwrite fields. With no extras or a missing key, schoolId and
     * title keep their current values. For example, an intent carrying only classId=7 sets
     * schoolId to 7 and leaves title unchanged.
     */
    private void readExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLASS_ID_ARG)) {
                schoolId = extras_.getLong(CLASS_ID_ARG);
            }
            if (extras_.containsKey(CLASS_NAME_ARG)) {
                title = extras_.getString(CLASS_NAME_ARG);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The superclass stores the new intent first, so readExtras then sees the new extras
        // rather than the old ones.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    public void onCurrenciesLoaded(final List<TeacherCurrency> currencies) {
        // This can be called from any thread. The superclass body runs later on the main thread,
        // so this returns before the list is handled.
        handler_.post(new DetailDataRunnable(this, currencies));
    }

    @Override
    public void loadCurrencies() {
        // Returns at once; the superclass loading body runs on a BackgroundExecutor thread.
        BackgroundExecutor.execute(new DetailLoadTask(this, "", 0, ""));
    }

    /**
     * Adapter subclass whose injection step does nothing; it only keeps the context it was created
     * or rebound with.
     */
    public static final class LivenessAdapterInjected_
        extends SchoolLivenessDetailActivity.LivenessAdapter
    {

        private Context context_;

        private LivenessAdapterInjected_(Context context) {
            super(context);
            context_ = context;
            init_();
        }

        public static LivenessAdapterInjected_ getInstance_(Context context) {
            return new LivenessAdapterInjected_(context);
        }

        private void init_() {
        }

        /**
         * Replaces the stored context and reruns the empty init_.
         */
        public void rebind(Context context) {
            context_ = context;
            init_();
        }

    }

    public static class DetailActivityBuilder
        extends ActivityIntentBuilder<SchoolLivenessDetailActivity_.DetailActivityBuilder> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public DetailActivityBuilder(Context context) {
            super(context, SchoolLivenessDetailActivity_.class);
        }

        public DetailActivityBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), SchoolLivenessDetailActivity_.class);
            fragment_ = fragment;
        }

        public DetailActivityBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SchoolLivenessDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Each constructor sets at most one fragment field. The support fragment is checked
            // first. A platform fragment starts the activity itself, so it receives the result.
            // With neither field set, an activity context starts it for a result, and any other
            // context starts it in a new task.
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

        public SchoolLivenessDetailActivity_.DetailActivityBuilder classId(long classId) {
            // Stored under CLASS_ID_ARG, which readExtras copies into schoolId.
            return super.extra(CLASS_ID_ARG, classId);
        }

        public SchoolLivenessDetailActivity_.DetailActivityBuilder className(String className) {
            // Stored under CLASS_NAME_ARG, which readExtras copies into title.
            return super.extra(CLASS_NAME_ARG, className);
        }

    }

    /**
     * Reached through runSuperLoadCurrencies. Calling the loadCurrencies override instead would
     * only queue another task.
     */
    private void superLoadCurrencies() {
        super.loadCurrencies();
    }

    /**
     * Reached through runSuperOnCurrenciesLoaded. Calling the override instead would post another
     * runnable rather than run the superclass body.
     */
    private void superOnCurrenciesLoaded(List currencies) {
        super.onCurrenciesLoaded(currencies);
    }

}
