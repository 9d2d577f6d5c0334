/*
 * Wires up the teacher search screen. onCreate installs this class's view notifier, creates the
 * helper and data loader, runs the base onCreate and then sets the layout, which fires
 * onViewChanged to bind views and attach listeners. The search button reads the edit text and,
 * when it is non-empty, shows the loading dialog and calls search. search runs the base search on
 * a background thread, and showSearchResult is re-posted to the main looper before the base
 * version runs. A nested intent builder starts this screen from a fragment, an activity or a plain
 * context.
 */
package torvafen.android.activity.childteacher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.DataLoader;
import com.torvafen.hedone.model.TeacherRemitSearchResponse;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class ChildTeacherSearchActivity_ extends ChildTeacherSearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate and calls them when a content view is set;
     * each setContentView overload notifies it only after the view is in place.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted from the background search thread touch views
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ChildTeacherSearchActivity_()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The notifier is swapped in before registering so that this listener lands in
        // viewNotifier; the previous notifier is kept so it can be put back after the base
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // helper and dataService are created before super.onCreate so they are already set when
        // the base class runs its own setup.
        helper = ActivityHelper.create(this);
        dataService = new DataLoader(this);
        super.onCreate(bundle);
        // Restores the earlier notifier so that later registrations are not attached to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here runs the setContentView override below, which triggers
        // onViewChanged with the inflated views.
        setContentView(R.layout.activity_child_teacher_summart_search);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Notifying after super.setContentView means that findViewById in onViewChanged already
        // sees the new hierarchy.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static SearchActivityIntentBuilder createIntentBuilder(Context context)
    {
        return new SearchActivityIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Key code 4 is the back key. Below SDK 5 the framework does not route it to
        // onBackPressed, so only a first press (repeat count 0) calls it by hand, and the event
        // still goes on to the base handler.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id)
    {
        // Delegates to the activity; onViewChanged reaches this lookup through the HasViews
        // interface.
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Each view is looked up in the layout that was just set; an id missing from that layout
        // leaves its field null.
        hintLayout = (RelativeLayout)hasViews.findViewById(R.id.mHintText);
        backImage = (ImageView)hasViews.findViewById(R.id.mBackImg);
        searchListView = (ExpandableListView)hasViews.findViewById(R.id.mSearchListview);
        searchButton = (TextView)hasViews.findViewById(R.id.mSearchBook);
        searchEditText = (EditText)hasViews.findViewById(R.id.mSearchEdittext);
        emptyContainer = (LinearLayout)hasViews.findViewById(R.id.emptyContainer);
        // Click listeners are attached only when their view exists in the layout.
        if (backImage != null)
            backImage.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    finish();
                }
            });
        if (searchButton != null)
            searchButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    ChildTeacherSearchActivity_ activity = ChildTeacherSearchActivity_.this;
                    String s = activity.searchEditText.getText().toString();
                    // Empty input does nothing: no dialog is shown and no search starts.
                    if(!CheckUtil.isEmpty(s))
                    {
                        // The dialog is shown on the UI thread before search hands the work to the
                        // background executor.
                        activity.loadingDialog.show();
                        activity.search(s);
                    }
                }
            });
        showHint(true);
        searchEditText.setFocusable(true);
        // Returning true consumes group clicks, so tapping a group neither expands nor collapses
        // it.
        searchListView.setOnGroupClickListener(new android.widget.ExpandableListView.OnGroupClickListener() {

            @Override
            public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
            {
                return true;
            }
        });
        // Gives the data loader the activity helper, and gives the helper the activity's loading
        // dialog.
        dataService.setHelper(helper);
        helper.loadingDialog = loadingDialog;
        searchListView.setOnGroupClickListener(new android.widget.ExpandableListView.OnGroupClickListener() {

            @Override
            public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id)
            {
                return true;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public final void afterTextChanged(Editable editable)
            {
            }

            @Override
            public final void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count)
            {
                // Any non-empty text hides the hint; clearing the text does not show it again
                // here.
                if(!CheckUtil.isEmpty(text.toString()))
                showHint(false);
            }
        });
        // the base's own setup of these views (result panes, search button state) runs once here
        initComponents();
    }

    // Delivers the result on the main thread
    @Override
    public void showSearchResult(final TeacherRemitSearchResponse data, final String key)
    {
        handler.post(new Runnable() {

            @Override
            public final void run()
            {
                // Calling super reaches the base body; calling showSearchResult here would post
                // again without end.
                ChildTeacherSearchActivity_.super.showSearchResult(data, key);
            }
        });
    }

    // Runs the search on a background thread
    @Override
    public void search(final String keyword)
    {
        // The base search runs inside BackgroundExecutor, so this call returns at once to the
        // click handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public final void execute()
            {
                try
                {
                    ChildTeacherSearchActivity_.super.search(keyword);
                    return;
                }
                catch(Throwable throwable)
                {
                    // A throwable is passed to the default uncaught handler, so it is reported as
                    // an uncaught exception and not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    /**
     * Builds an intent aimed at this activity; extras come from ActivityIntentBuilder, and
     * launching goes through startForResult.
     */
    public static final class SearchActivityIntentBuilder extends ActivityIntentBuilder<SearchActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public SearchActivityIntentBuilder(Context context)
        {
            super(context, ChildTeacherSearchActivity_.class);
        }

        @Override
        public void startForResult(int i)
        {
            // The launch path is chosen in this order: support fragment, then framework fragment,
            // then an Activity context. Only a non-Activity context falls back to startActivity,
            // and no result can come back that way.
            if (fragmentSupport != null)
            {
                fragmentSupport.startActivityForResult(intent, i);
            }
            else if (fragment != null)
            {
                // The overload that takes an options bundle exists from API 16, so older devices
                // drop lastOptions.
                if (Build.VERSION.SDK_INT >= 16)
                    fragment.startActivityForResult(intent, i, lastOptions);
                else
                    fragment.startActivityForResult(intent, i);
            }
            else if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            }
            else if (Build.VERSION.SDK_INT >= 16)
            {
                context.startActivity(intent, lastOptions);
            }
            else
            {
                context.startActivity(intent);
            }
        }
    }

}
