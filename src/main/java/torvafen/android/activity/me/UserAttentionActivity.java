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
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.view.layout.EmptyLayout;

/**
 * Shows the people a user follows as a strip in the grid header, with their posts in the grid
 * below. Pulling down reloads both, and reaching the bottom appends older posts.
 */
public class UserAttentionActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
    HeaderFooterGridView gridView;
    PullToRefreshView pullToRefreshView;
    EmptyLayout emptyLayout;
    WawaHomeAdapter adapter;
    private View loadMoreView;
    View loadingView;
    View noMoreView;
    TextView noMoreText;


    LinearLayout previewContainer;

    private View openListView;

    /**
     * tailOffset is the cursor for the next older page, and $5 and $7 replace it only when the
     * server sends one. headOffset goes with the first-page request, and onResume clears it before
     * reloading.
     */
    ArgOffset tailOffset;
    ArgOffset headOffset;

    HorizontalScrollView previewScrollView;

    /**
     * Set by message 3202 and cleared by $4 whenever the following list answers, success or
     * failure.
     */
    boolean needsRefresh;

    long userId;

    View headerView;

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
        // A missing extra gives 0.
        userId = getIntent().getLongExtra("userId", 0);
        // ui initialize
        gridView = (HeaderFooterGridView) findViewById(R.id.mListView);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        // The refresh view is EmptyLayout's content, so showContent in $4$1 reveals it in place of
        // the loading state.
        emptyLayout.contentView = pullToRefreshView;
        emptyLayout.setmEmptyImage(R.drawable.bg_no_attenttion_member);

        headerView = LayoutInflater.from(this).inflate(R.layout.activity_userattention_header, null, false);
        // Stays hidden until $4 receives a non-empty following list.
        headerView.setVisibility(View.GONE);
        previewContainer = (LinearLayout) headerView.findViewById(R.id.attention_preview_container);
        previewScrollView = (HorizontalScrollView) headerView.findViewById(R.id.attention_preview_sv);
        openListView = headerView.findViewById(R.id.open_attention_list);

        gridView.addHeaderView(headerView);

        loadMoreView = View.inflate(this, R.layout.loading_more_layout, null);
        loadingView = loadMoreView.findViewById(R.id.loading_state);
        noMoreView = loadMoreView.findViewById(R.id.nomore_state);
        // Both footer states stay hidden until a load runs.
        loadingView.setVisibility(View.GONE);
        noMoreView.setVisibility(View.GONE);
        noMoreText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        noMoreText.setText("已经全部加载完毕");
        gridView.addFooterView(loadMoreView);

        emptyLayout.setOnReload(new UserAttentionActivity$3(this));

        // adapter initialize
        adapter = new WawaHomeAdapter<>(this, WawaHomeAdapter.ShowType.TIME, WawaHomeAdapter.WawaCenterEnum.PUBLIC);
        gridView.setAdapter(adapter);
        // Starts enabled. $5 turns it off when a first page comes back without posts.
        gridView.setEnableBottomLoadMore(true);

        // listener initialize
        gridView.setLoadMoreListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        // Pull-from-bottom is off because paging goes through the grid's bottom listener.
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);

        openListView.setOnClickListener(new UserAttentionActivity$1(this));

        adapter.setRefreshCallback(new UserAttentionActivity$2(this));

        // loading
        emptyLayout.showLoading();
        // Loading covers the screen until $4 and $5 answer.
        onPermissionChanged();
    }

    /**
     * Every reload goes through here: create, resume, pull, retry and the adapter callback. $4
     * fetches the first page of posts only after this list succeeds.
     */
    final void onPermissionChanged() {
        UserAttentionResourceImpl.getInstance().getFollowing(userId, UserAttentionDataDAO.getSqlManager().getAttentionSyncTime(), 0,
                new UserAttentionActivity$4(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // Id 1 is the one matched in onOptionsItemSelected.
        MenuItem s1 = menu.add(0, 1, 0, "更多关注 ");
        s1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            RecommendAttentionActivity.start(this, AttentionType.RECOMMEND, userId, false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onLoadMore() {
        loadingView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        // Each page request sends back the ad position saved by an earlier response whose when was
        // above 0.
        long nextOffset = SharedPreferencesUtil.getLong2(this, "ad_position_" + AdActionType.AdType.USER_ATTENTION_AD.x);
        UserHomepageRequest daily = new UserHomepageRequest();
        daily.userId = userId;
        // Stays null until a response has supplied a tail offset.
        daily.offset = tailOffset;
        PortalContentResourceImpl.getInstance().getUserFollowHomepage(daily, nextOffset, new UserAttentionActivity$7(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after 3202 arrives. The null headOffset makes the first page start over.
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
            case 3202:
                // reload the list on the next resume
                needsRefresh = true;
                break;
        }
        super.onMessageReceived(msg);
    }

    /**
     * $5 calls this after the first-page response, success or failure.
     */
    interface OnLoadDataCallback {
        void onLoadFinished();
    }
}
