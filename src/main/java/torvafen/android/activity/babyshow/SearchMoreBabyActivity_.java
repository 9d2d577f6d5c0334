/*
 * Binds the baby-search screen's views and listeners once its layout is set, and carries the
 * "keyWord" extra into the keyword field before the first search. onCreate installs
 * hierarchyHelper_ as the current OnViewChangedNotifier and registers the activity with it. It
 * then loads the keyword, runs the superclass onCreate, restores the previous notifier and only
 * then sets the layout. Each setContentView overload notifies hierarchyHelper_, which calls
 * onViewChanged, and onViewChanged finds the views, adds the paging footer, creates the adapter
 * and starts a search. IntentBuilder builds intents that open this class.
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
import torvafen.android.activity.babyshow.adapter.SearchItemAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class SearchMoreBabyActivity_ extends SearchMoreBabyActivity
    implements org.androidannotations.api.view.HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier hierarchyHelper_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets super.onCreate so that registrations made during it attach to
        // this activity's notifier. The previous notifier is put back afterwards, so outer code
        // sees the same current notifier as before.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(hierarchyHelper_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before the layout is set, so keyword is already filled when onViewChanged copies it
        // into the edit text and adapter.
        loadKeyWord();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // This runs after the previous notifier is restored. It still binds the views, because the
        // overridden setContentView notifies hierarchyHelper_ directly.
        setContentView(R.layout.activity_search_more_baby);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // The notification must follow the superclass call so that onViewChanged can find the
        // attached views. Setting a layout again reruns the whole binding in onViewChanged.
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
     * Callers start this screen through the builder, whose intent targets this subclass so the
     * view binding runs.
     */
    public static SearchMoreBabyActivity_.IntentBuilder intentBuilder(Context context) {
        return new SearchMoreBabyActivity_.IntentBuilder(context);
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
     * The intent builder for the {@link torvafen.android.activity.babyshow.SearchMoreBabyActivity} activity.
     */
    public static final class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<SearchMoreBabyActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SearchMoreBabyActivity_.class);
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
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        noMoreView = ((RelativeLayout) hasViews.findViewById(R.id.mNoMoreData));
        commitButton = ((TextView) hasViews.findViewById(R.id.mSearchCommit));
        backButton = ((ImageView) hasViews.findViewById(R.id.mSearchBack));
        searchEdit = ((EditText) hasViews.findViewById(R.id.mmSearchEdittext));
        gridView = ((HeaderFooterGridView) hasViews.findViewById(R.id.mSearchBayshowList));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SearchMoreBabyActivity_.this.finish();
                }

            }
            );
        }
        if (commitButton != null) {
            commitButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    SearchMoreBabyActivity_.this.search();
                }

            }
            );
        }
        hideActionBar();
        // The footer is inflated without a parent and starts with both its loading and no-more
        // states invisible. It is added to the grid before the adapter is set.
        loadingView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingState = loadingView.findViewById(R.id.loading_state);
        nomoreState = loadingView.findViewById(R.id.nomore_state);
        nomoreText = (TextView)loadingView.findViewById(R.id.nomore_state_text);
        // Text shown by the footer's no-more state once paging runs out.
        nomoreText.setText("没有更多宝宝了");
        loadingState.setVisibility(View.INVISIBLE);
        nomoreState.setVisibility(View.INVISIBLE);
        gridView.addFooterView(loadingView);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        adapter = new SearchItemAdapter(this, "", "", keyword);
        gridView.setAdapter(adapter);
        // The commit button is enabled only while the trimmed text is non-empty, so a query made
        // only of spaces cannot be submitted by tapping it.
        searchEdit.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (CheckUtil.isEmpty((CharSequence) searchEdit.getText().toString().trim())) {
                    commitButton.setTextColor(getResources().getColor(R.color.black_40));
                    commitButton.setEnabled(false);
                } else {
                    commitButton.setTextColor(getResources().getColor(R.color.main_color));
                    commitButton.setEnabled(true);
                }
            }


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            public void afterTextChanged(Editable s) {
            }

        }
        );
        // Because the watcher is already attached, setting the text here also sets the commit
        // button's initial state from the loaded keyword.
        searchEdit.setText(this.keyword);
        adapter.keyword = this.keyword;
        // Runs the first search with the keyword from the intent as soon as the screen is bound.
        search();
    }

    private void loadKeyWord() {
        // A missing extras bundle or a missing "keyWord" key leaves keyword unchanged, which is
        // null on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("keyWord")) {
                keyword = extras_.getString("keyWord");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Refreshes keyword from the new intent; the edit text and the current results are not
        // updated here.
        super.setIntent(newIntent);
        loadKeyWord();
    }

}
