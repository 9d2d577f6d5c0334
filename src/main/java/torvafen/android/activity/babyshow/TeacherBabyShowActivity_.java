/*
 * Builds the teacher baby-show screen. onCreate runs the superclass creation with this activity's
 * notifier installed, then sets the tab layout, which fires onViewChanged. That callback creates
 * two fragments and sets up two segments. The teacher fragment gets the user id held by
 * LoginResultDAO. The baby-show fragment is shown first through switchFragment. IntentBuilder
 * launches this activity from a fragment, an activity or a plain context.
 */
package torvafen.android.activity.babyshow;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.view.switcher.SegmentedGroup;

public final class TeacherBabyShowActivity_ extends TeacherBabyShowActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that every setContentView overload triggers, which leads to onViewChanged.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    public TeacherBabyShowActivity_()
    {
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        // Makes helper the current notifier only while super.onCreate runs, so registrations made
        // there land on this activity, then restores the earlier notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so fragment creation in onViewChanged runs only
        // once the superclass has finished.
        setContentView(R.layout.activity_babyshow_tag_teacher);
    }

    @Override
    public final void setContentView(int i)
    {
        super.setContentView(i);
        helper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    public static torvafen.android.activity.babyshow.TeacherBabyShowActivity_.IntentBuilder intentBuilder(Context context)
    {
        return new torvafen.android.activity.babyshow.TeacherBabyShowActivity_.IntentBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Old platform versions don't route the back key to onBackPressed
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id)
    {
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews)
    {
        // Fragments are created anew each time a setContentView overload fires this callback,
        // replacing any earlier instances held in these fields.
        babyShowFragment = ChildBabyShowFragment.newInstance(false);
        teacherShowFragment = TeacherShowListFragment.newInstance(LoginResultDAO.getInstance().getUserId());
        // The manager and both fragments are assigned before switchFragment below receives
        // babyShowFragment.
        fragmentManager = getSupportFragmentManager();
        List<SegmentedGroup.SegmentItem> list = new ArrayList<>();
        // Segment ids 1 and 0 are added in display order, so the baby-show tab comes first.
        list.add(new SegmentedGroup.SegmentItem(1, getString(R.string.tab_name_babyshow)));
        list.add(new SegmentedGroup.SegmentItem(0, getString(R.string.tab_name_teachershow)));
        setSegments(list);
        // Null is passed as the first argument because no fragment has been shown yet.
        // babyShowFragment becomes the starting tab.
        super.switchFragment(null, babyShowFragment);
    }



    /**
     * Builds an intent that targets TeacherBabyShowActivity_. Extras and options collect in the
     * inherited intent and lastOptions.
     */
    public static final class IntentBuilder extends ActivityIntentBuilder<TeacherBabyShowActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Tries the support fragment, then the platform fragment, then an Activity context, and
         * otherwise falls back to plain startActivity. The platform calls add options only on API
         * level 16 or higher. The last branch returns no result.
         */
        @Override
        public final void startForResult(int i)
        {
            // Start from whichever host is available
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, i);
            else
            if(fragment != null)
            {
                if(Build.VERSION.SDK_INT >= 16)
                    fragment.startActivityForResult(intent, i, lastOptions);
                else
                    fragment.startActivityForResult(intent, i);
            } else
            if(context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            else
            if(Build.VERSION.SDK_INT >= 16)
                context.startActivity(intent, lastOptions);
            else
                context.startActivity(intent);
        }

        public IntentBuilder(Context context)
        {
            super(context, TeacherBabyShowActivity_.class);
        }
    }

}
