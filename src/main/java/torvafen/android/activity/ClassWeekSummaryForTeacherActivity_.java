/*
 * Binds views, supplies dependencies and moves work between threads for the teacher's weekly class
 * summary screen, whose display and loading logic sit in the parent activity. onCreate makes
 * viewHelper the current notifier, injects the course loader and REST client, runs the parent's
 * onCreate, restores the previous notifier and then sets the layout, which fires onViewChanged to
 * look up the four view fields. loadSummaries runs the parent's loading on a background executor,
 * and showSummaries posts the parent's display call to the main looper. IntentBuilder starts the
 * screen from a context, a fragment or a support fragment.
 */
package torvafen.android.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

import torvafen.android.db.po.classmoment.WeekSummaryWithChild;
import torvafen.android.libary.utils.http.RequestFactory;
import torvafen.android.logic.impl.CourseLoaderImpl;

public final class ClassWeekSummaryForTeacherActivity_
    extends ClassWeekSummaryForTeacherActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered in initInjections; every setContentView overload fires it,
     * so the four view fields are looked up again whenever the content changes.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private Handler handler;

    public ClassWeekSummaryForTeacherActivity_()
    {
        // A handler on the main looper lets showSummaries be called from the background loading
        // task while the parent's display code still runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static IntentBuilder builder(Context context)
    {
        return new IntentBuilder(context);
    }

    public static IntentBuilder builder(Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder builder(android.support.v4.app.Fragment fragment)
    {
        return new IntentBuilder(fragment);
    }

    /**
     * Runs before the parent's onCreate, so momentManager and restClient are already set when the
     * parent's setup runs. The registration goes to viewHelper because onCreate has made it the
     * current notifier first.
     */
    private void initInjections(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        momentManager = new CourseLoaderImpl(this);
        restClient = RequestFactory.create(this);
    }

    public void onViewChanged(HasViews hasViews)
    {
        // Runs after each setContentView, so these fields always refer to views in the most
        // recently set layout.
        lastWeekButton = (ImageView)hasViews.findViewById(R.id.btnLastWeek);
        weekList = (ListView)hasViews.findViewById(R.id.lvHomeJournal);
        dateRangeText = (TextView)hasViews.findViewById(R.id.tvTimeScope);
        nextWeekButton = (ImageView)hasViews.findViewById(R.id.btnNextWeek);
    }

    public void loadSummaries(final long startTime, final long endTime)
    {
        // runs the parent implementation on the background executor
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute()
            {
                // The qualified super call skips this class's override, so the task runs the
                // parent's loading directly and does not queue itself again.
                ClassWeekSummaryForTeacherActivity_.super.loadSummaries(startTime, endTime);
            }
        });
    }

    public void onCreate(Bundle bundle)
    {
        // viewHelper is current only during injection and the parent's setup. The previous
        // notifier is put back afterwards, so later registrations go to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjections(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires viewHelper and fills the view fields through
        // onViewChanged.
        setContentView(R.layout.activity_homejournal_forteacher);
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    public void showSummaries(final List<WeekSummaryWithChild> firstList, final List<WeekSummaryWithChild> secondList,
            final List<WeekSummaryWithChild> thirdList)
    {
        // hands the result to the parent implementation on the main thread
        handler.post(new Runnable() {
            public void run()
            {
                // The qualified super call runs the parent's display code instead of re-entering
                // this override, which would only post again.
                ClassWeekSummaryForTeacherActivity_.super.showSummaries(firstList, secondList, thirdList);
            }
        });
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context)
        {
            super(context, ClassWeekSummaryForTeacherActivity_.class);
        }

        public IntentBuilder(Fragment fragment)
        {
            super(fragment.getActivity(), ClassWeekSummaryForTeacherActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment supportFragment)
        {
            super(supportFragment.getActivity(), ClassWeekSummaryForTeacherActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * The support fragment is checked before the plain fragment, and the activity context is
         * used only when neither is set. This way the result reaches the onActivityResult of
         * whichever fragment created the builder.
         */
        public void startForResult(int requestCode)
        {
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, requestCode);
                return;
            }
            if (fragment != null)
            {
                fragment.startActivityForResult(intent, requestCode);
                return;
            } else
            {
                super.startForResult(requestCode);
                return;
            }
        }

    }

}
