/*
 * Shows a list of children's songs in a grid for the detail screen of ChildSongDetailActivity. It
 * first copies the launch extras into the parent's fields and runs the parent's onCreate, then
 * inflates the detail layout. Its setContentView override then fires onViewChanged, which binds
 * the grid and pull-to-refresh views and points their listeners at this activity. onViewChanged
 * also adds a footer with loading and no-more states, a 300-pixel header image and the song
 * adapter. mIntentType decides the title and whether the grid loads more at the bottom. A static
 * builder creates launch intents for this class.
 */
package torvafen.android.activity.picturebook;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.picturebook.adapter.SongListAdapter2;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

public final class ChildSongDetailActivity_ extends ChildSongDetailActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the view-changed listeners of this instance; it fires after each setContentView so
     * views can be looked up.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in while the parent's onCreate runs, so any listener
        // registered then lands here, and the previous notifier is restored afterwards. Extras are
        // read first so the parent already sees them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the override below. That is why it comes
        // after this listener is registered and the notifier restored.
        setContentView(R.layout.activity_childsong_detail);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Each setContentView overload notifies only after the layout is attached, so findViewById
        // in onViewChanged can find the views.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChildSongDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ChildSongDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, a first back press (repeat count 0) is routed to onBackPressed; the
        // key is still passed on to super either way.
        if (SdkVersionHelper.getSdkInt() < 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // The view fields stay null until a layout is set, since they are only assigned here.
        mGridView = ((HeaderFooterGridView) hasViews.findViewById(R.id.mChildSongLv));
        refreshView = (PullToRefreshView) hasViews.findViewById(R.id.mPullToRefreshView);
        mGridView.setEnableBottomLoadMore(true);
        mGridView.setLoadMoreListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // The refresh view's own pull-up load-more is switched off, so paging is left to the
        // grid's bottom load-more, with this activity as listener.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.headerRefreshing();
        mFooterView = View.inflate(this, R.layout.loading_more_layout, null);
        mLoadingView = mFooterView.findViewById(R.id.loading_state);
        mNoMoreView = mFooterView.findViewById(R.id.nomore_state);
        // INVISIBLE rather than GONE keeps the footer's space in the layout while neither state is
        // shown.
        mLoadingView.setVisibility(View.INVISIBLE);
        mNoMoreView.setVisibility(View.INVISIBLE);
        mNoMoreText = (TextView) mFooterView.findViewById(R.id.nomore_state_text);
        mNoMoreText.setText("已经全部加载完毕");
        mGridView.addFooterView(mFooterView);
        mTopImage = new ImageView(this);
        mTopImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mTopImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // With no top image URL, the header is hidden with GONE and takes no space, but it is
        // still added, so the grid has a header either way.
        if (!CheckUtil.isEmpty(mTopBgUrl)) {
            ImageHope.getInstance().display(ImageUtil.to16x9Url(mTopBgUrl), mTopImage);
        } else {
            mTopImage.setVisibility(View.GONE);
        }
        mGridView.addHeaderView(mTopImage);
        mAdapter = new SongListAdapter2(this);
        mGridView.setAdapter(mAdapter);
        // Type 2 titles the screen with the category name passed as an extra. Type 1 uses a fixed
        // title and turns off bottom load-more, so that list does not page. Any other value keeps
        // the default title and paging.
        if (mIntentType == 2) {
            setTitle(mCatoryName);
        } else if (mIntentType == 1) {
            setTitle("热门儿歌");
            mGridView.setEnableBottomLoadMore(false);
        }
    }

    /**
     * Each field is copied only when its key is present, so a missing key leaves the field at its
     * prior value (null or 0 on first launch). Called from onCreate and setIntent.
     */
    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mTopBgUrl")) {
                mTopBgUrl = extras_.getString("mTopBgUrl");
            }
            if (extras_.containsKey("mCategoryId")) {
                mCategoryId = (extras_.getLong("mCategoryId"));
            }
            if (extras_.containsKey("mIntentType")) {
                mIntentType = (extras_.getInt("mIntentType"));
            }
            if (extras_.containsKey("mCatoryName")) {
                mCatoryName = extras_.getString("mCatoryName");
            }
        }
    }

    /**
     * A new intent refreshes the extra-backed fields, but views already bound are not rebuilt from
     * them.
     */
    @Override
    public final void setIntent(Intent intent) {
        super.setIntent(intent);
        loadIntentExtras();
    }

    /**
     * Builds an intent aimed at this activity; startForResult picks the launcher from whatever the
     * builder holds.
     */
    public static final class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ChildSongDetailActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // The order of preference is support fragment, then framework fragment, then activity,
            // then plain context. The options bundle is passed only on JELLY_BEAN and later. A
            // plain context cannot return a result, so the request code is dropped there.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Only delegates to super, which gives the HasViews interface its findViewById.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
