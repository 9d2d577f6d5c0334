/*
 * Shows the live-cast history of the current school in a grid, fetched through
 * LiveCastResourceImpl.getHistory with an item offset. onCreate wires the views and calls
 * onPermissionChanged, which shows the loading state and requests from offset 0. Pull-to-refresh
 * repeats that request, and reaching the grid bottom calls onLoadMore, which requests from the
 * current item count and appends. The empty layout's loading, empty and error screens are only
 * used while the adapter holds no items; once items are shown, refresh and load-more results
 * change only the list and the footer.
 */
package torvafen.android.activity.classgroup.livevideo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.LiveCastResourceImpl;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.livevideo.adapter.LiveHistoryAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.view.layout.EmptyLayout;

public class LiveVideoHistoryActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
    EmptyLayout emptyLayout;
    View loadingStateView;
    View noMoreStateView;
    PullToRefreshView refreshView;
    private HeaderFooterGridView gridView;
    private TextView noMoreTextView;
    private View loadMoreView;
    LiveHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list_white);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        emptyLayout.contentView = refreshView;
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        gridView.setEnableBottomLoadMore(true);
        refreshView.setOnHeaderRefreshListener(this);
        // 不上拉刷新
        refreshView.setEnablePullLoadMoreDataStatus(false);
        // The footer has two states, loading and no-more, both hidden until onLoadMore toggles
        // them; the no-more text is the already-show-all string.
        loadMoreView = View.inflate(this, R.layout.loading_more_layout, null);
        loadingStateView = loadMoreView.findViewById(R.id.loading_state);
        noMoreStateView = loadMoreView.findViewById(R.id.nomore_state);
        loadingStateView.setVisibility(View.GONE);
        noMoreStateView.setVisibility(View.GONE);
        noMoreTextView = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        noMoreTextView.setText(R.string.already_show_all);
        gridView.addFooterView(loadMoreView);
        gridView.setLoadMoreListener(this);
        adapter = new LiveHistoryAdapter(this);
        gridView.setAdapter(adapter);
        // Retry from the empty or error screen runs the same path as the first load, so the
        // loading state is shown again before the request.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                onPermissionChanged();
            }
        });
        onPermissionChanged();
    }

    private void onPermissionChanged() {
        // 请求网络数据
        emptyLayout.showLoading();
        requestHistory();
    }

    private void requestHistory() {
        // Offset 0 fetches from the start, and the result goes to setItems, while load-more uses
        // appendItems.
        LiveCastResourceImpl.getInstance().getHistory(LoginResultDAO.getSqlManager().getCurrentSchoolId(), 0, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object msg) {
                List historyList = (List) msg;
                // The refresh spinner is stopped first, on success and failure alike.
                refreshView.onHeaderRefreshComplete();
                // An empty adapter marks a first load or a retry after an empty or error screen,
                // and only then are those screens shown; e.g. with 10 items showing, a refresh
                // that returns an empty list leaves the 10 items and shows no empty screen.
                boolean loadAll = (adapter.getItemCount() == 0);
                if (success) {
                    if (loadAll) {
                        if (!CheckUtil.isEmpty(historyList)) {
                            emptyLayout.showContent();
                            adapter.setItems(historyList);
                        } else {
                            emptyLayout.showEmpty("还没有直播历史哦");
                        }
                    } else {
                        // 下拉刷新不展示emptyView
                        if (!CheckUtil.isEmpty(historyList)) {
                            adapter.setItems(historyList);
                        }
                    }
                } else {
                    // A failed refresh over existing items leaves the screen as it was.
                    if (loadAll) {
                        emptyLayout.showError();
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        noMoreStateView.setVisibility(View.GONE);
        loadingStateView.setVisibility(View.VISIBLE);
        // The offset is the number of items already in the adapter, so with 20 shown the next page
        // starts at 20.
        LiveCastResourceImpl.getInstance().getHistory(LoginResultDAO.getSqlManager().getCurrentSchoolId(), adapter.getCount(), new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object msg) {
                List historyList = (List) msg;
                loadingStateView.setVisibility(View.GONE);
                if (success) {
                    // An empty page means the end was reached and the no-more footer is shown; a
                    // failed request only hides the loading footer.
                    if (!CheckUtil.isEmpty(historyList)) {
                        noMoreStateView.setVisibility(View.GONE);
                        adapter.appendItems(historyList);
                    } else {
                        noMoreStateView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Unlike the first load, no loading state is shown; the pull-to-refresh header is the only
        // indicator.
        requestHistory();
    }

}
