/*
 * Activity for the search entry screen: a search box, back and search buttons, and a grouped
 * result list whose groups stay expanded. It reads no intent extras. onCreate installs this
 * class's notifier and runs the base onCreate, then sets the layout; that fires the notifier and
 * runs onViewChanged, which binds the views and sets up the list adapter. The intent builder
 * launches the screen from a fragment or context, and the key handler maps an early back press
 * onto onBackPressed.
 */
package torvafen.android.activity.picturebook;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.picturebook.adapter.SearchReadAdapter;

public final class SearchReadActivity_ extends SearchReadActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Notifier that each setContentView overload fires, so onViewChanged runs whenever a layout is
     * set.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The notifier is made current so the registration below goes to this activity's notifier;
        // the previous notifier comes back right after the base onCreate.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.helper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Views only exist after this call; it triggers onViewChanged through the notifier.
        setContentView(torvafen.android.activity.R.layout.activity_searchread);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because every overload notifies, each layout set creates a new adapter and adds the
        // listeners again.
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
     * Returns a builder whose intent targets this class, so the binding in onViewChanged runs on
     * launch.
     */
    public static SearchReadActivity_.IntentBuilder intentBuilder(Context context) {
        return new SearchReadActivity_.IntentBuilder(context);
    }

    public static final class IntentBuilder extends ActivityIntentBuilder<SearchReadActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SearchReadActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Launch targets are tried in order: support fragment, platform fragment, Activity
            // context, then plain context. Only the first three can deliver a result for
            // requestCode.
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
                        // Options are only passed on API 16 and up, where the two-argument
                        // startActivity exists.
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
            // Key code 4 is back, and repeat count 0 keeps a held key from calling onBackPressed
            // more than once; the base handler still gets the event.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Views come from the activity layout; back and search buttons are null-checked before
        // listeners are attached.
        normalTipLayout = (LinearLayout) hasViews.findViewById(torvafen.android.activity.R.id.mNormalTipTV);
        searchInput = (EditText) hasViews.findViewById(torvafen.android.activity.R.id.mSearchEdittext);
        backButton = (ImageView) hasViews.findViewById(torvafen.android.activity.R.id.mBackImg);
        searchButton = (TextView) hasViews.findViewById(torvafen.android.activity.R.id.mSearchBook);
        readListView = (ExpandableListView) hasViews.findViewById(torvafen.android.activity.R.id.mSearchReadList);
        noDataText = (TextView) hasViews.findViewById(torvafen.android.activity.R.id.noData_Tv);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Back finishes the activity directly, with no extra step before finishing.
                    SearchReadActivity_.this.finish();
                }
            });
        }
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SearchReadActivity_.this.search();
                }
            });
        }
        // The custom title bar is switched on before the list is filled.
        enableCustomTitleBar(true);
        SearchReadActivity_.this.searchAdapter = new SearchReadAdapter(this);
        SearchReadActivity_.this.readListView.setAdapter(SearchReadActivity_.this.searchAdapter);
        // Only the groups present right now are expanded. Groups added to the adapter later are
        // not expanded by this loop.
        for (int i = 0; i < SearchReadActivity_.this.searchAdapter.getGroupCount(); i++) {
            SearchReadActivity_.this.readListView.expandGroup(i);
        }
        SearchReadActivity_.this.readListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView listView, View view, int gPos, long id) {
                // Returning true consumes the group click, so ExpandableListView never runs its
                // own collapse or expand and the groups stay open.
                return true;
            }
        });
        // The activity handles key events from the search box, so a key such as Enter can start a
        // search.
        this.searchInput.setOnKeyListener(this);
        this.searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
}
