/*
 * Shows the posts of the users that one user follows, in a grid whose header is a horizontal strip
 * of avatars and whose footer is a loading state. Every load starts with the following list. Only
 * when that list comes back non-empty does FollowingResult fill the strip and ask for the first
 * page of posts, and FirstPageResult then stores the head and tail cursors. Reaching the bottom
 * asks for the next page from tailOffset, and MorePageResult appends it. An update message only
 * sets needsRefresh, and the reload itself waits for onResume.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.PortalContentResourceImpl;
import com.torvafen.hedone.api.UserAttentionResourceImpl;
import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.UserHomepageRequest;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.AttentionType;
import torvafen.android.activity.babyshow.WawaHomeAdapter;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.UserAttentionDataDAO;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.activity.babyshow.BabyRecommendFragment;
import com.torvafen.hedone.model.UserAttentionDTO;
import com.torvafen.hedone.model.UserAttentionResponse;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import com.torvafen.hedone.model.ContentEntityContentResult;

public class UserAttentionActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
    HeaderFooterGridView gridView;
    PullToRefreshView pullToRefreshView;
    EmptyLayout emptyLayout;
    WawaHomeAdapter adapter;
    /**
     * Footer with two states: loadingView while a further page is in flight, and noMoreView with
     * noMoreText once the list ends or the first page has no posts.
     */
    private View loadMoreView;
    View loadingView;
    View noMoreView;
    TextView noMoreText;


    LinearLayout previewContainer;

    private View openListView;

    /**
     * tailOffset is the cursor for the next older page, and FirstPageResult and MorePageResult replace it only when the
     * server sends one. headOffset goes with the first-page request, and onResume clears it before
     * reloading.
     */
    ArgOffset tailOffset;
    ArgOffset headOffset;

    HorizontalScrollView previewScrollView;

    /**
     * Set by message 3202 and cleared by FollowingResult whenever the following list answers, success or
     * failure.
     */
    boolean needsRefresh;

    /**
     * Whose followings are shown. It is 0 when the starting intent has no such extra, and it goes
     * into every request and every screen opened from the menu or header.
     */
    long userId;

    View headerView;

    /**
     * Opens the screen for userId. An exception from startActivity is logged under the tag UI and
     * swallowed, so the caller gets no sign of failure.
     */
    public static void start(Context ac, long userId) {
        try {
            Intent i = new Intent(ac, UserAttentionActivity.class);
            i.putExtra("userId", userId);
            ac.startActivity(i);
        } catch (Exception e) {
            Log.e("UI", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_attention);
        userId = getIntent().getLongExtra("userId", 0);
        // ui initialize
        gridView = (HeaderFooterGridView) findViewById(R.id.mListView);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        // The refresh view is EmptyLayout's content, so showContent in ShowContentCallback reveals it in place of
        // the loading state.
        emptyLayout.contentView = pullToRefreshView;
        emptyLayout.setmEmptyImage(R.drawable.bg_no_attenttion_member);

        headerView = LayoutInflater.from(this).inflate(R.layout.activity_userattention_header, null, false);
        // Stays hidden until FollowingResult receives a non-empty following list.
        headerView.setVisibility(View.GONE);
        previewContainer = (LinearLayout) headerView.findViewById(R.id.attention_preview_container);
        previewScrollView = (HorizontalScrollView) headerView.findViewById(R.id.attention_preview_sv);
        openListView = headerView.findViewById(R.id.open_attention_list);

        gridView.addHeaderView(headerView);

        // Inflated without a parent and added as the grid footer. Both of its children start GONE,
        // so the footer stays blank until a load begins.
        loadMoreView = View.inflate(this, R.layout.loading_more_layout, null);
        loadingView = loadMoreView.findViewById(R.id.loading_state);
        noMoreView = loadMoreView.findViewById(R.id.nomore_state);
        loadingView.setVisibility(View.GONE);
        noMoreView.setVisibility(View.GONE);
        noMoreText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        noMoreText.setText("已经全部加载完毕");
        gridView.addFooterView(loadMoreView);

        emptyLayout.setOnReload(new EmptyReloadListener(this));

        // adapter initialize
        adapter = new WawaHomeAdapter<>(this, WawaHomeAdapter.ShowType.TIME, WawaHomeAdapter.WawaCenterEnum.PUBLIC);
        gridView.setAdapter(adapter);
        // Starts enabled. FirstPageResult turns it off when a first page comes back without posts.
        gridView.setEnableBottomLoadMore(true);

        // listener initialize
        gridView.setLoadMoreListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used on the wrapper. Further pages come through the grid's
        // bottom-load listener instead.
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);

        openListView.setOnClickListener(new OpenAttentionListClickListener(this));

        adapter.setRefreshCallback(new AdapterRefreshCallback(this));

        // loading
        emptyLayout.showLoading();
        // Loading covers the screen until FollowingResult and FirstPageResult answer.
        onPermissionChanged();
    }

    /**
     * Every reload goes through here: create, resume, pull, retry and the adapter callback. FollowingResult
     * fetches the first page of posts only after this list succeeds.
     */
    final void onPermissionChanged() {
        // The stored attention sync time and the 0 argument are passed unchanged, and the answer
        // always goes to a new FollowingResult.
        UserAttentionResourceImpl.getInstance().getFollowing(userId, UserAttentionDataDAO.getSqlManager().getAttentionSyncTime(), 0,
                new FollowingResult(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // onOptionsItemSelected matches item id 1. Clearing the menu first keeps repeated calls
        // from adding a second item.
        MenuItem moreItem = menu.add(0, 1, 0, "更多关注 ");
        moreItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the recommended-users list for the same userId.
        if (item.getItemId() == 1) {
            RecommendAttentionActivity.start(this, AttentionType.RECOMMEND, userId, false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onLoadMore() {
        // Shows the footer's loading state. INVISIBLE, unlike GONE, keeps the space of the no-more
        // text reserved while the request runs.
        loadingView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        // The ad position saved by an earlier posts response (when > 0) goes with this request.
        // tailOffset is whatever the last posts response supplied, or null if none has supplied
        // one yet.
        long nextOffset = SharedPreferencesUtil.getLong2(this, "ad_position_" + AdActionType.AdType.USER_ATTENTION_AD.x);
        UserHomepageRequest daily = new UserHomepageRequest();
        daily.userId = userId;
        daily.offset = tailOffset;
        PortalContentResourceImpl.getInstance().getUserFollowHomepage(daily, nextOffset, new MorePageResult(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a pending attention update triggers a reload. Clearing headOffset makes the
        // first-page request start without a cursor. No loading state is shown, so the old content
        // stays visible until the answers arrive.
        if (needsRefresh) {
            headOffset = null;
            onPermissionChanged();
        }
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        onPermissionChanged();
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        switch (msg.what) {
            case Msg.BL.BL_USER_ATTENTION_UPDATE:
                // reload the list on the next resume
                needsRefresh = true;
                break;
        }
        // Every message reaches the base handler, including the update message after it sets the
        // flag.
        super.onMessageReceived(msg);
    }

    /**
     * FirstPageResult calls this after the first-page response, success or failure.
     */
    interface OnLoadDataCallback {
        void onLoadFinished();
    }

    /**
     * The header's open button shows the viewed user's own following list (AttentionType.MINE).
     */
    static class OpenAttentionListClickListener implements View.OnClickListener {
        final UserAttentionActivity activity;

        OpenAttentionListClickListener(UserAttentionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            RecommendAttentionActivity.start(this.activity, AttentionType.MINE, this.activity.userId, false);
        }
    }

    /**
     * Lets the adapter ask for a full reload. Loading is shown first, so the empty layout covers
     * the grid until FollowingResult answers.
     */
    static class AdapterRefreshCallback implements BabyRecommendFragment.OnRefreshDataCallback {
        final UserAttentionActivity activity;

        AdapterRefreshCallback(UserAttentionActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onRefreshData() {
            this.activity.emptyLayout.showLoading();
            this.activity.onPermissionChanged();
        }
    }

    /**
     * Retry from the empty or error state, with the same steps as the adapter callback.
     */
    static class EmptyReloadListener implements EmptyLayout.OnReload {
        final UserAttentionActivity activity;

        EmptyReloadListener(UserAttentionActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onReload() {
            this.activity.emptyLayout.showLoading();
            this.activity.onPermissionChanged();
        }
    }

    /**
     * Handles the following list. On success it fills the preview strip, then requests the first page
     * of posts. A failure shows the error state only when the grid is empty, else the posts again.
     */
    static class FollowingResult implements HttpUIExecuter.ExecuteResultListener {
        final UserAttentionActivity activity;

        FollowingResult(UserAttentionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onHttpResult(boolean ok, Object result) {
            UserAttentionResponse arg = (UserAttentionResponse) result;
            // Ends the pull-refresh spinner for every outcome, including reloads started from
            // resume or retry.
            this.activity.pullToRefreshView.onHeaderRefreshComplete();
            // Records whether the grid had no posts when the list came back. FirstPageResult gets
            // the same value, so it decides using the state from before its own request.
            boolean isEmptyFirst = this.activity.adapter.getItemCount() == 0;
            this.activity.needsRefresh = false;
            if (ok) {
                // An empty list skips the posts request and shows any posts already in the grid.
                if (arg == null || CheckUtil.isEmpty(arg.attentions)) {
                    if (isEmptyFirst) {
                        this.activity.emptyLayout.showEmpty("还没关注的人哦");
                    } else {
                        this.activity.emptyLayout.showContent();
                    }
                    return;
                }
                // Each successful answer rebuilds the strip from scratch.
                this.activity.headerView.setVisibility(View.VISIBLE);
                this.activity.previewContainer.removeAllViews();
                for (UserAttentionDTO data : arg.attentions) {
                    UserAttentionPictureView attentionPictureView = new UserAttentionPictureView(this.activity, data);
                    // -2 is WRAP_CONTENT in both directions, and the 10dp right margin separates
                    // neighbouring avatars.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams.setMargins(0, 0, DeviceUtil.dpToPx(this.activity, 10.0f), 0);
                    attentionPictureView.setLayoutParams(layoutParams);
                    // Inserting at index 0 puts each later entry in front of the earlier ones, so
                    // entries A, B, C read C, B, A. The posted runnable then scrolls the strip
                    // back to its start.
                    this.activity.previewContainer.addView(attentionPictureView, 0);
                    this.activity.previewScrollView.post(new PreviewScrollToStart(this.activity));
                }
                // Same ad position lookup as onLoadMore, but this page starts at headOffset, which
                // is null after onResume or before any first page.
                long nextOffset = SharedPreferencesUtil.getLong2(this.activity, "ad_position_" + AdActionType.AdType.USER_ATTENTION_AD.x);
                UserHomepageRequest daily = new UserHomepageRequest();
                daily.userId = this.activity.userId;
                daily.offset = this.activity.headOffset;
                PortalContentResourceImpl.getInstance().getUserFollowHomepage(daily, nextOffset, new FirstPageResult(this.activity, new ShowContentCallback(this), isEmptyFirst));
            } else if (isEmptyFirst) {
                this.activity.emptyLayout.showError();
            } else {
                this.activity.emptyLayout.showContent();
            }
        }
    }

    /**
     * Given to FirstPageResult so the loading cover lifts once the first page answers, whatever
     * the outcome.
     */
    static class ShowContentCallback implements UserAttentionActivity.OnLoadDataCallback {
        final FollowingResult listener;

        ShowContentCallback(FollowingResult listener) {
            this.listener = listener;
        }

        @Override
        public final void onLoadFinished() {
            this.listener.activity.emptyLayout.showContent();
        }
    }

    /**
     * Handles the first page of posts. The cursors and the ad position are taken only from a
     * successful, non-null response, and isEmptyFirst decides whether an empty page turns into the
     * no-posts footer message.
     */
    static class FirstPageResult implements HttpUIExecuter.ExecuteResultListener {
        final UserAttentionActivity.OnLoadDataCallback callback;
        final UserAttentionActivity activity;
        final boolean isEmptyFirst;

        FirstPageResult(UserAttentionActivity activity, UserAttentionActivity.OnLoadDataCallback callback, boolean isEmptyFirst) {
            this.activity = activity;
            this.callback = callback;
            this.isEmptyFirst = isEmptyFirst;
        }

        @Override
        public void onHttpResult(boolean ok, Object result) {
            ContentEntityContentResult arg = (ContentEntityContentResult) result;
            boolean isFailState = arg == null;
            // Both footer states are hidden first, so a failure while the grid has posts leaves
            // the footer blank.
            this.activity.loadingView.setVisibility(View.GONE);
            this.activity.noMoreView.setVisibility(View.GONE);
            if (this.callback != null) {
                this.callback.onLoadFinished();
            }
            // A null result counts as a failure even when ok is true. The no-posts message appears
            // only if the grid was empty before the request.
            if (!ok || isFailState) {
                if (this.isEmptyFirst) {
                    this.activity.loadingView.setVisibility(View.GONE);
                    this.activity.noMoreView.setVisibility(View.VISIBLE);
                    this.activity.noMoreText.setText("您关注的用户可能还没有发布动态哦");
                }
                return;
            }
            if (arg.offsetHead != null) {
                this.activity.headOffset = arg.offsetHead;
            }
            if (arg.offsetTail != null) {
                this.activity.tailOffset = arg.offsetTail;
            }
            if (arg.when > 0) {
                SharedPreferencesUtil.saveLong(this.activity, "ad_position_" + AdActionType.AdType.USER_ATTENTION_AD.x, arg.when);
            }
            // Bottom paging turns off when this page has no posts, for example after a refresh
            // returning zero entities, and turns on again once a page has some.
            this.activity.gridView.setEnableBottomLoadMore(!CheckUtil.isEmpty(arg.entities));
            // Example: if the grid had posts and the page has none, the empty list still goes to
            // setContents. If the grid was empty and the page has none, the footer shows the
            // no-posts text instead.
            if (!this.isEmptyFirst || !CheckUtil.isEmpty(arg.entities)) {
                this.activity.adapter.setContents(arg.entities);
            } else {
                this.activity.loadingView.setVisibility(View.GONE);
                this.activity.noMoreView.setVisibility(View.VISIBLE);
                this.activity.noMoreText.setText("您关注的用户可能还没有发布动态哦");
            }
        }
    }

    /**
     * Posted to the strip's queue, so it runs after the current callback returns and all the
     * avatars have been added.
     */
    static class PreviewScrollToStart implements Runnable {
        final UserAttentionActivity activity;

        PreviewScrollToStart(UserAttentionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            this.activity.previewScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Handles further pages. Only tailOffset moves forward here, and headOffset is left to the
     * first page.
     */
    static class MorePageResult implements HttpUIExecuter.ExecuteResultListener {
        final UserAttentionActivity activity;

        MorePageResult(UserAttentionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onHttpResult(boolean ok, Object result) {
            ContentEntityContentResult arg = (ContentEntityContentResult) result;
            // INVISIBLE rather than GONE, matching onLoadMore, so the footer keeps its height.
            this.activity.loadingView.setVisibility(View.INVISIBLE);
            // On failure nothing else changes: the no-more state stays hidden and tailOffset is
            // unchanged, so a later load asks for the same page.
            if (ok) {
                if (arg != null) {
                    if (arg.offsetTail != null) {
                        this.activity.tailOffset = arg.offsetTail;
                    }
                    if (arg.when > 0) {
                        SharedPreferencesUtil.saveLong(this.activity, "ad_position_" + AdActionType.AdType.USER_ATTENTION_AD.x, arg.when);
                    }
                    // An empty page shows the end-of-list state, but bottom loading stays enabled,
                    // so a later scroll asks again using the cursor just stored.
                    if (CheckUtil.isEmpty(arg.entities)) {
                        this.activity.noMoreView.setVisibility(View.VISIBLE);
                        return;
                    }
                    this.activity.adapter.appendNewItems(arg.entities);
                    this.activity.noMoreView.setVisibility(View.INVISIBLE);
                    return;
                }
                // A successful answer with no body is treated like the end of the list.
                this.activity.noMoreView.setVisibility(View.VISIBLE);
            }
        }
    }
}
