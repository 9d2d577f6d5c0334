/*
 * Binds the user-search screen once its layout is set and starts the first query from the
 * "keyWord" extra. onCreate installs hierarchyHelper_ as the current OnViewChangedNotifier,
 * registers this activity, loads the keyword, runs the superclass onCreate and restores the
 * earlier notifier before setting the layout. Each setContentView overload then notifies
 * hierarchyHelper_, which calls onViewChanged. onViewChanged fills the package-visible fields of
 * SearchMoreUserActivity, builds the paging footer and adapter, and hooks up the buttons, the text
 * watcher and the Enter key. IntentBuilder produces intents that open this class.
 */
package torvafen.android.activity.babyshow;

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
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.SearchMoreUserAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class SearchMoreUserActivity_ extends SearchMoreUserActivity
    implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier hierarchyHelper_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier around super.onCreate makes registrations during it land on this
        // activity's notifier. The earlier notifier is put back before the layout is set.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(hierarchyHelper_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded before the layout exists, so onViewChanged can put keyword into the edit text and
        // adapter.
        loadKeyWord();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_search_more_user);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // onViewChanged needs the views attached first, so the notification follows the superclass
        // call. Setting a layout again reruns the whole binding.
        super.setContentView(layoutResID);
        hierarchyHelper_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        hierarchyHelper_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        hierarchyHelper_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * Callers open this screen through the returned builder, whose intent targets this subclass so
     * its binding runs.
     */
    public static SearchMoreUserActivity_.IntentBuilder intentBuilder(Context context) {
        return new SearchMoreUserActivity_.IntentBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms before API level 5 do not route the back key to onBackPressed
        if ((SdkVersionHelper.getSdkInt() < 5)
            && (keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The intent builder for the {@link torvafen.android.activity.babyshow.SearchMoreUserActivity} activity.
     */
    public static final class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<SearchMoreUserActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SearchMoreUserActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }

    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        emptyView = ((RelativeLayout) hasViews.findViewById(R.id.mEmptyView));
        bayshowList = ((HeaderFooterGridView) hasViews.findViewById(R.id.mSearchBayshowList));
        searchCommit = ((TextView) hasViews.findViewById(R.id.mSearchCommit));
        searchEdit = ((EditText) hasViews.findViewById(R.id.mmSearchEdittext));
        backButton = ((ImageView) hasViews.findViewById(R.id.mSearchBack));
        if (searchCommit != null) {
            searchCommit.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SearchMoreUserActivity_.this.search();
                }

            }
            );
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    DeviceUtil.hideSoftInput(SearchMoreUserActivity_.this);
                    finish();
                }

            }
            );
        }
        hideActionBar();
        searchEdit.setText(this.keyword);
        // The footer is inflated without a parent, with its loading and no-more states both hidden
        // until onLoadMore or a page response shows one.
        loadingMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingStateView = loadingMoreView.findViewById(R.id.loading_state);
        nomoreStateView = loadingMoreView.findViewById(R.id.nomore_state);
        nomoreStateText = (TextView)loadingMoreView.findViewById(R.id.nomore_state_text);
        // Text the footer's no-more state shows once a load-more page comes back empty.
        nomoreStateText.setText("没有更多用户了");
        loadingStateView.setVisibility(View.INVISIBLE);
        nomoreStateView.setVisibility(View.INVISIBLE);
        bayshowList.addFooterView(loadingMoreView);
        bayshowList.setEnableBottomLoadMore(true);
        bayshowList.setLoadMoreListener(this);
        adapter = new SearchMoreUserAdapter(this);
        bayshowList.setAdapter(adapter);
        // Requests the first page for keyword as loaded from the intent, before the text watcher
        // and key listener are attached.
        super.loadFirstPage();
        searchEdit.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (CheckUtil.isEmpty((CharSequence) searchEdit.getText().toString().trim())) {
                    searchCommit.setTextColor(getResources().getColor(R.color.black_40));
                    searchCommit.setEnabled(false);
                } else {
                    searchCommit.setTextColor(getResources().getColor(R.color.main_color));
                    searchCommit.setEnabled(true);
                }
            }


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            public void afterTextChanged(Editable s) {
            }

        }
        );
        // Routes Enter presses in the edit text to onKey, which searches on key down.
        searchEdit.setOnKeyListener(this);
        adapter.keyword = this.keyword;
        // With the watcher now attached, setting the text again also sets the commit button's
        // state from the loaded keyword.
        searchEdit.setText(this.keyword);
        // search reads the edit text, so it requests the first page again only when the loaded
        // keyword is non-blank.
        search();
    }

    private void loadKeyWord() {
        // A missing extras bundle or "keyWord" key leaves keyword as it was, which is null on
        // first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("keyWord")) {
                keyword = extras_.getString("keyWord");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only keyword is refreshed; the edit text and the results already shown stay as they are.
        super.setIntent(newIntent);
        loadKeyWord();
    }

}
