/*
 * Sets up the keyword search screen. onCreate reads the keyWord and mIntentType extras and runs
 * the superclass creation with this activity's view-change notifier installed. It then sets the
 * layout, which fires onViewChanged. That callback binds the views, wires the back and commit
 * buttons, attaches a footer and an adapter to the grid, and puts the keyword in the search box.
 * It then starts the first load through loadMoreMine or loadMoreAbout, depending on mode.
 * IntentBuilder creates intents aimed at this class.
 */
package torvafen.android.activity.babyshow;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.SearchMoreMineAdapter;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class SearchMyAndAboutActivity_ extends SearchMyAndAboutActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. Each setContentView overload calls it, so onViewChanged
     * runs again after any new layout is set.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    public SearchMyAndAboutActivity_()
    {
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        // Installs helper as the current notifier only while super.onCreate runs, so listeners
        // registered there attach to this activity's helper. The previous notifier is restored
        // right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so keyword and mode are already set when the
        // superclass runs.
        loadIntentExtras();
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so all view binding happens after the
        // superclass has finished creating.
        setContentView(R.layout.activity_search_more_baby);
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

    public static torvafen.android.activity.babyshow.SearchMyAndAboutActivity_.IntentBuilder intentBuilder(Context context)
    {
        return new torvafen.android.activity.babyshow.SearchMyAndAboutActivity_.IntentBuilder(context);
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
        // A lookup returns null if the id is not in the current layout. Only the two buttons are
        // null-checked before use.
        emptyView = (RelativeLayout)hasViews.findViewById(R.id.mNoMoreData);
        backButton = (ImageView)hasViews.findViewById(R.id.mSearchBack);
        commitButton = (TextView)hasViews.findViewById(R.id.mSearchCommit);
        list = (HeaderFooterGridView)hasViews.findViewById(R.id.mSearchBayshowList);
        searchEdit = (EditText)hasViews.findViewById(R.id.mmSearchEdittext);
        if(commitButton != null)
            commitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    search();
                }

            }
);
        if(backButton != null)
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    DeviceUtil.hideSoftInput(SearchMyAndAboutActivity_.this);
                    finish();
                }

            }
);
        hideActionBar();
        // The footer is inflated with no parent and added to the grid below. Its loading and
        // no-more states both start at visibility 4 (View.INVISIBLE), which hides them but keeps
        // their space.
        footerView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingStateView = footerView.findViewById(R.id.loading_state);
        nomoreStateView = footerView.findViewById(R.id.nomore_state);
        nomoreStateText = (TextView)footerView.findViewById(R.id.nomore_state_text);
        nomoreStateText.setText("");
        loadingStateView.setVisibility(4);
        nomoreStateView.setVisibility(4);
        list.addFooterView(footerView);
        // Bottom load-more is enabled and this activity is registered as the grid's load-more
        // listener.
        list.setEnableBottomLoadMore(true);
        list.setLoadMoreListener(this);
        adapter = new SearchMoreMineAdapter(this);
        list.setAdapter(adapter);
        // The watcher and key listener are attached before setText below, so filling in the
        // keyword is also seen by SearchTextWatcher.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnKeyListener(this);
        // The adapter gets the same keyword that is shown in the search box.
        adapter.keyword = keyword;
        searchEdit.setText(keyword);
        // mode 1 calls loadMoreMine. Any other value calls loadMoreAbout, including a mode left
        // unchanged because mIntentType was missing.
        if(mode == 1)
            super.loadMoreMine();
        else
            super.loadMoreAbout();
    }

    /**
     * A field is copied only when its key is present, so a missing key keeps the previous value
     * rather than resetting it.
     */
    private void loadIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("keyWord"))
                keyword = bundle.getString("keyWord");
            if(bundle.containsKey("mIntentType"))
                mode = bundle.getInt("mIntentType");
        }
    }

    /**
     * Re-reads extras whenever the intent is replaced, keeping keyword and mode in step with
     * getIntent(). Views that are already bound are not touched here.
     */
    @Override
    public final void setIntent(Intent intent)
    {
        super.setIntent(intent);
        loadIntentExtras();
    }

    /**
     * Builds an intent that targets SearchMyAndAboutActivity_. Extras and options collect in the
     * inherited intent and lastOptions.
     */
    public static final class IntentBuilder extends ActivityIntentBuilder<SearchMyAndAboutActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Launchers are tried in order: support fragment, platform fragment, host activity, then
         * plain context. Options are passed only where the call accepts them, and the platform
         * calls need API level 16 or higher. The plain-context branch uses startActivity, so no
         * result comes back from that path.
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
            super(context, SearchMyAndAboutActivity_.class);
        }
    }

}
