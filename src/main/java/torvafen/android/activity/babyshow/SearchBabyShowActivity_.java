/*
 * Binds the search screen's views and provides an intent builder that starts the screen. onCreate
 * makes this activity's notifier current while init_ registers the activity, then restores the
 * previous notifier. Each setContentView overload then fires the notifier, so onViewChanged looks
 * up the search views right after the layout is set. The builder starts the activity for a result
 * through a support fragment, a platform fragment or the context, in that order of preference.
 */
package torvafen.android.activity.babyshow;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

public final class SearchBabyShowActivity_ extends SearchBabyShowActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchBabyShowActivity_()
    {
    }

    /**
     * Registers with whichever notifier is current, so it must run while onCreate has this
     * instance's notifier installed.
     */
    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static SearchBabyShowActivity_.ActivityBuilder_ intent(Context context)
    {
        return new SearchBabyShowActivity_.ActivityBuilder_(context);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Below SDK 5 the back key (code 4) is mapped by hand to onBackPressed on its first press
        // only, ignoring repeats; the event is still passed to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id)
    {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // An id missing from the current content view leaves its field null.
        commitButton = (TextView)hasViews.findViewById(R.id.mSearchCommit);
        topTip = hasViews.findViewById(R.id.mTopTip);
        searchEdit = (EditText)hasViews.findViewById(R.id.mmSearchEdittext);
        searchList = (ExpandableListView)hasViews.findViewById(R.id.mSearchBayshowList);
        emptyView = (RelativeLayout)hasViews.findViewById(R.id.mEmptyView);
    }

    @Override
    public void setContentView(int i)
    {
        // Each overload notifies only after the superclass has installed the content, so the
        // lookups find the new views.
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static final class ActivityBuilder_ extends ActivityIntentBuilder<SearchBabyShowActivity_.ActivityBuilder_>
    {

        @Override
        public final void startForResult(int i)
        {
            // A fragment launcher is preferred so that the result returns to that fragment. Launch
            // options are passed only on SDK 16 or later.
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, i);
                return;
            }
            if (fragment != null)
            {
                if (android.os.Build.VERSION.SDK_INT >= 16)
                {
                    fragment.startActivityForResult(intent, i, lastOptions);
                    return;
                } else
                {
                    fragment.startActivityForResult(intent, i);
                    return;
                }
            }
            // A non-Activity context cannot receive results, so the last path uses plain
            // startActivity and the request code goes unused.
            if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
                return;
            }
            if (android.os.Build.VERSION.SDK_INT >= 16)
            {
                context.startActivity(intent, lastOptions);
                return;
            } else
            {
                context.startActivity(intent);
                return;
            }
        }

        /**
         * Nothing in this class assigns these private fields, so they stay null and startForResult
         * takes the context path.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ActivityBuilder_(Context context)
        {
            // Targets this subclass, so the started activity gets the view binding above.
            super(context, SearchBabyShowActivity_.class);
        }
    }

}
