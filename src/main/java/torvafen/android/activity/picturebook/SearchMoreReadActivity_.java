/*
 * Activity for a full search over picture books or songs: it reads a search type and keyword from
 * the launching intent, binds the search box, grid and buttons once a layout is set, and runs a
 * first search at once. onCreate installs this class's notifier, reads the extras, runs the base
 * onCreate and then sets the layout; setting the layout notifies onViewChanged, which does all
 * view binding and setup. The intent builder launches the screen from a fragment or context, and
 * the key handler and setIntent keep back-press and extras current.
 */
package torvafen.android.activity.picturebook;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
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

import torvafen.android.activity.picturebook.adapter.BookReadAdapter;
import torvafen.android.activity.picturebook.adapter.SongListAdapter;
import torvafen.android.libary.utils.ui.ActivityUtils;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class SearchMoreReadActivity_ extends SearchMoreReadActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Notifier private to this activity; while it is installed as the current notifier, listeners
     * registered go to it, and each setContentView overload fires it so onViewChanged runs.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This notifier must be current before registering, so the registration lands on it and
        // not on a notifier left over from another component; the previous one is put back after
        // the base onCreate.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.helper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the base onCreate and before the layout is set, so searchType and
        // keyword are already filled in when onViewChanged picks the adapter and fills the search
        // box.
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Setting the layout fires the notifier and so runs onViewChanged; views are only bound
        // from this point on.
        setContentView(torvafen.android.activity.R.layout.activity_search_more_baby);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each layout set by any of them runs
        // onViewChanged again, including the first search and the footer setup.
        helper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    /**
     * Entry point for starting this screen; the builder targets this class so the view binding
     * above runs.
     */
    public static SearchMoreReadActivity_.IntentBuilder intentBuilder(Context context) {
        return new SearchMoreReadActivity_.IntentBuilder(context);
    }

    public static final class IntentBuilder extends ActivityIntentBuilder<SearchMoreReadActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SearchMoreReadActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Launch targets are tried in a fixed order: support fragment, then platform fragment,
            // then an Activity context, then any other context. The support fragment path passes
            // no launch options.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (this.fragment != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
                    } else {
                        this.fragment.startActivityForResult(this.intent, requestCode);
                    }
                } else {
                    if (this.context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) this.context, intent, requestCode, this.lastOptions);
                    } else {
                        // A context that is not an Activity cannot get a result back, so the
                        // request code is dropped and the intent is only started; options are
                        // passed on API 16 and up.
                        if (Build.VERSION.SDK_INT >= 16) {
                            this.context.startActivity(this.intent, this.lastOptions);
                        } else {
                            this.context.startActivity(this.intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API 5 the framework does not call onBackPressed itself
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
            // Key code 4 is the back key; a repeat count of 0 limits this to the first press of a
            // held key, and the event still reaches the base handler afterwards.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // The ids are looked up through the activity; clearButton and searchButton are checked for
        // null before use, and a missing view leaves its field null.
        searchButton = (TextView) hasViews.findViewById(torvafen.android.activity.R.id.mSearchCommit);
        emptyView = (RelativeLayout) hasViews.findViewById(torvafen.android.activity.R.id.mNoMoreData);
        searchInput = (EditText) hasViews.findViewById(torvafen.android.activity.R.id.mmSearchEdittext);
        gridView = (HeaderFooterGridView) hasViews.findViewById(torvafen.android.activity.R.id.mSearchBayshowList);
        clearButton = (ImageView) hasViews.findViewById(torvafen.android.activity.R.id.mSearchBack);
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SearchMoreReadActivity activity = SearchMoreReadActivity_.this;
                    // The helper runs before finish so it still has a live activity to work with.
                    ActivityUtils.beforeFinish(activity);
                    activity.finish();
                }
            });
        }
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SearchMoreReadActivity_.this.search();
                }
            });
        }
        // The activity itself handles key events from the search box, so the Enter key can start a
        // search.
        this.searchInput.setOnKeyListener(this);
        hideActionBar();
        // This first setText runs before the watcher below is attached, so it fills the box
        // without starting a search.
        this.searchInput.setText(keyword);
        // The loading footer is inflated with no parent so it can be handed to the grid as a
        // footer view.
        SearchMoreReadActivity_.this.headerLoadingView = LayoutInflater.from(SearchMoreReadActivity_.this).inflate(torvafen.android.activity.R.layout.loading_more_layout, null);
        SearchMoreReadActivity_.this.loadingView = headerLoadingView.findViewById(torvafen.android.activity.R.id.loading_state);
        SearchMoreReadActivity_.this.noMoreView = headerLoadingView.findViewById(torvafen.android.activity.R.id.nomore_state);
        SearchMoreReadActivity_.this.hintText = ((TextView) headerLoadingView.findViewById(torvafen.android.activity.R.id.nomore_state_text));
        // Both states start INVISIBLE, so the footer keeps its space but shows neither the spinner
        // nor the end-of-results hint.
        SearchMoreReadActivity_.this.loadingView.setVisibility(View.INVISIBLE);
        SearchMoreReadActivity_.this.noMoreView.setVisibility(View.INVISIBLE);
        SearchMoreReadActivity_.this.gridView.addFooterView(SearchMoreReadActivity_.this.headerLoadingView);
        SearchMoreReadActivity_.this.gridView.setEnableBottomLoadMore(true);
        // With load-more enabled and this activity as the listener, reaching the bottom of the
        // grid calls back into the activity for the next page.
        SearchMoreReadActivity_.this.gridView.setLoadMoreListener(SearchMoreReadActivity_.this);
        // Type 1 uses the book adapter with a "no more picture books" hint, and type 2 uses the
        // song adapter with a "no more songs" hint. Any other value leaves the grid without an
        // adapter and the hint text unchanged.
        if (searchType == 1) {
            hintText.setText("没有更多绘本了");
            bookAdapter = new BookReadAdapter(this);
            gridView.setAdapter(SearchMoreReadActivity_.this.bookAdapter);
            bookAdapter.keyword = keyword;
        } else if (searchType == 2) {
            hintText.setText("没有更多儿歌了");
            songAdapter = new SongListAdapter(this);
            gridView.setAdapter(SearchMoreReadActivity_.this.songAdapter);
            songAdapter.keyword = keyword;
        }
        // The first search runs only after the adapter for the current type is attached and given
        // the keyword.
        SearchMoreReadActivity_.this.search();
        // Only an edit that leaves the box empty reruns the search. Other edits wait for the
        // search button or the Enter key.
        this.searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (SearchMoreReadActivity_.this.searchInput.getText().length() == 0) {
                    SearchMoreReadActivity_.this.search();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Now the watcher is attached. A null or empty keyword gives an empty box, so
        // afterTextChanged sees length 0 and calls search() a second time; a non-empty keyword
        // does not.
        searchInput.setText(keyword);
    }

    /**
     * A missing bundle or key leaves the field as it was, so for example an intent with only
     * "keyWord" keeps the earlier searchType.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mSearchType")) {
                searchType = extras_.getInt("mSearchType");
            }
            if (extras_.containsKey("keyWord")) {
                keyword = extras_.getString("keyWord");
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        // Extras are read again so searchType and keyword follow the new intent; views already
        // bound are not refreshed.
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Satisfies HasViews, so onViewChanged can look up views through this activity.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
