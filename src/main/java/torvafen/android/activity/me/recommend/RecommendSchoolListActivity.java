/*
 * Shows the user's referral bonus records (UserBonus) in a grid, optionally filtered by a status
 * passed in as "mLoadState". A pull-down refresh requests the list from id 0 and replaces the
 * adapter's items. Reaching the bottom requests records below the smallest id shown and appends
 * them. Both paths go through loadBonusList, whose callback reports to onBonusListLoaded. That
 * method switches the EmptyLayout between error, content and an empty message, and drives the
 * footer's loading and no-more states.
 */
package torvafen.android.activity.me.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvafen.http.api.UserBonusResource;
import com.torvafen.http.model.UserBonus;

import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 当前推荐列表界面
 * 
 */
public class RecommendSchoolListActivity extends BaseActivity implements
        HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
    // 标题
    String title;
    // 数字对应状态
    String loadState = null;
    // 是否显示所有，否则只显示已有申请的
    boolean showAll;
    // 更多加载状态
    View loadingStateView;
    // 更多加载完毕状态
    View noMoreStateView;
    // 更多加载
    View loadingMoreView;
    // 空界面
    private EmptyLayout emptyLayout;
    // 刷新重新加载
    PullToRefreshView refreshView;
    // 金额提现适配器
    RecommendSettleAdapter adapter;
    TextView emptyText;
    View emptyContainer;
    ActivityHelper activityHelper;
    ActivityDataLoader dataBinder;
    HeaderFooterGridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init data
        Intent intent = getIntent();
        title = intent.getStringExtra("mTitle");
        loadState = intent.getStringExtra("mLoadState");
        // With no status passed, String.valueOf in loadBonusList puts status=null in the query,
        // and an empty result shows the all-records message.
        showAll = loadState == null;
        // the launch class sets the layout, binds the list, calls initEmptyAndFooter and starts the refresh
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_recommend_school_settle);
        // find view
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        // A fixed default title is used when the intent carries none.
        setTitle(title == null ? "\u6211\u7684\u63a8\u8350" : title);
        // 进行刷新加载
        refreshView.setOnHeaderRefreshListener(this);
        // Paging at the bottom is left to the grid's own footer, so the refresh view only handles
        // the pull-down.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        // 加载更多
        loadingMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        gridView.setEnableBottomLoadMore(true);// 底部加载更多使能
        gridView.setLoadMoreListener(this);
        gridView.addFooterView(loadingMoreView);
        // Must run after loadingMoreView is inflated and refreshView is found, since it reads
        // both.
        initEmptyAndFooter();
        adapter = new RecommendSettleAdapter(this);
        gridView.setAdapter(adapter);
        // 加载数据
        emptyLayout.showLoading();
        refreshView.headerRefreshing();
    }

    void initEmptyAndFooter() {
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        // onBonusListLoaded hides this view when a refresh comes back empty.
        emptyLayout.contentView = refreshView;
        final View loadmoreView = loadingMoreView;
        loadingStateView = loadmoreView.findViewById(R.id.loading_state);
        noMoreStateView = loadmoreView.findViewById(R.id.nomore_state);
        ((TextView) loadmoreView.findViewById(R.id.nomore_state_text)).setText("\u5df2\u52a0\u8f7d\u5168\u90e8");
        // 只有在获得数据后LoadingMore才显示
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
    }

    /**
     * 底部加载更多数据
     */
    @Override
    public final void onLoadMore() {
        loadingStateView.setVisibility(View.VISIBLE);
        // After a 100 ms delay the smallest id in the adapter becomes the cursor: ids 30, 12, 25
        // give 12, so the server is asked for the records below it. An empty adapter yields 0, the
        // same cursor a refresh uses, although the results are then appended.
        gridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 取当前列表中最小的id
                long minId;
                if (!CheckUtil.isEmpty(adapter.items)) {
                    minId = 0L;
                    for (UserBonus bonus : adapter.items) {
                        if (minId == 0L) {
                            minId = bonus.id;
                            continue;
                        }
                        minId = bonus.id < minId ? bonus.id : minId;
                    }
                } else {
                    minId = 0L;
                }
                loadBonusList(minId, false);
            }
        }, 100);

    }

    /**
     * 列表下拉刷新数据
     */
    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // Re-enabled here because an empty load-more page switches bottom loading off.
        gridView.setEnableBottomLoadMore(true);
        loadBonusList(0, true);
    }

    /**
     * 加载更多数据和重新刷新数据
     * 
     * @param minDataId
     *            最小的id
     * @param refresh
     *            是否是刷新
     */
    void loadBonusList(final long minDataId, final boolean refresh) {
        UserBonusResource resource = UserBonusResource.getInstance();
        String state = loadState;
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onHttpResult(boolean succeed, Object result) {
                        // A failed request is passed on with the error string "failed" and a
                        // successful one with null, the form onBonusListLoaded expects.
                        onBonusListLoaded(minDataId, refresh, (List<UserBonus>) result, succeed ? null : "failed");
                    }

                };
        // Example query: minDataId=12&status=<state>&sessionKey=<key>, formatted with
        // Locale.CHINA.
        String query = String.format(Locale.CHINA, "minDataId=%s&status=%s&sessionKey=%s", String.valueOf(minDataId),
                String.valueOf(state), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/v3/user/bonus/list", query)),
                new UserBonusResource.BonusListResult(resource, listener));
    }

    /** Shows a page of the list: a refresh replaces it, a later page is added; error is null when the request succeeded. */
    void onBonusListLoaded(long minDataId, boolean refresh, List<UserBonus> datas, String error) {
        boolean succeed = error == null;
        boolean isEmpty = CheckUtil.isEmpty(datas);
        if (refresh) {
            // A refresh ends the header animation and re-enables paging before deciding what to
            // show.
            gridView.setEnableBottomLoadMore(true);
            refreshView.onHeaderRefreshComplete();
            if (!succeed) {
                emptyLayout.showError();
            } else {
                if (!isEmpty) {
                    emptyLayout.showContent();
                    adapter.setItems(datas);
                } else {
                    // An empty refresh hides the list, clears the layout's other states and shows
                    // the empty view. Its text depends on showAll: the all-records message when no
                    // status was given, otherwise the message for applications.
                    EmptyLayout layout = emptyLayout;
                    int emptyTextRes = showAll ? R.string.recommend_empty_all
                            : R.string.recommend_empty_apply;
                    if (layout.contentView != null) {
                        layout.contentView.setVisibility(View.GONE);
                    }
                    layout.hideAll();
                    layout.emptyView.setVisibility(View.VISIBLE);
                    layout.emptyText.setText(emptyTextRes);
                }
            }
        } else {
            loadingStateView.setVisibility(View.INVISIBLE);
            // An empty page turns bottom loading off and shows the no-more footer; a failure shows
            // the same footer and leaves the items already loaded in place.
            gridView.setEnableBottomLoadMore(!isEmpty);
            if (!succeed || isEmpty) {
                noMoreStateView.setVisibility(View.VISIBLE);
            } else {
                noMoreStateView.setVisibility(View.INVISIBLE);
                adapter.appendItems(datas);
            }
        }
    }
}
