/*
 * Shows a pageable grid of one child's week summaries, for the ChildWeekSummaryBean passed in the
 * intent. The views are set up either in onCreate or, when the instance implements HasViews, by
 * onServiceReady copying the m-prefixed fields into the working fields. Every load goes through
 * loadData: a header refresh asks for weekTime 0 as the first page, and bottom load-more continues
 * from the weekTime of the adapter's last item. The firstLoad flag decides whether a result drives
 * the whole-screen EmptyLayout or only the grid and its footer.
 */
package torvafen.android.activity.weeksumy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.WeekSummaryResourceImpl;
import com.torvafen.hedone.model.WeekSummaryDTO;

import java.util.List;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.weeksumy.adapter.ClassWeekSummaryListAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.po.classmoment.ChildWeekSummaryBean;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.view.layout.EmptyLayout;

public class ClassWeekSummaryHistoryActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener,
        PullToRefreshView.OnHeaderRefreshListener {
    HeaderFooterGridView gridView;
    View loadingStateView;
    View noMoreStateView;
    ClassWeekSummaryListAdapter adapter;
    /**
     * True until the first successful response. While it is set, a refresh shows the full-screen
     * loading state, and a response chooses between the empty and content views instead of paging.
     * A failed load leaves it true, so the next refresh shows loading again.
     */
    boolean firstLoad = true;
    EmptyLayout emptyLayout;
    PullToRefreshView pullToRefreshView;
    ChildWeekSummaryBean childWeekSummary;
    // The launch class's names for the grid, its refresh view, footer and adapter.
    HeaderFooterGridView mGridView;
    PullToRefreshView mPullToRefreshView;
    View loadMoreView;
    ClassWeekSummaryListAdapter historyAdapter;
    ChildWeekSummaryBean mChildWeekSummary;
    ActivityHelper activityHelper;
    /** A change the screen's loader reports refreshes the history from its first page. */
    final ActivityDataLoader.DataLoadedListener helperCallback = new ActivityDataLoader.DataLoadedListener() {
        @Override
        public void onDataLoaded(int what, boolean success, Object data) {
            if (success) {
                pullToRefreshView.headerRefreshing();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof HasViews) return; // its launch class sets the screen up

        setContentView(R.layout.activity_data_list);

        // A null extra is tolerated: the title falls back to an empty string and loadData asks for
        // child id 0.
        childWeekSummary = (ChildWeekSummaryBean) getIntent().getParcelableExtra("mChildWeekSummary");

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        emptyLayout.contentView = pullToRefreshView;

        setTitle(childWeekSummary == null ? "" : childWeekSummary.childName);
        
        pullToRefreshView.setOnHeaderRefreshListener(this);
        // Pull-up loading on the refresh view is turned off, so paging comes only from the grid's
        // bottom load-more, which calls onLoadMore.
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        View footer = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingStateView = footer.findViewById(R.id.loading_state);
        noMoreStateView = footer.findViewById(R.id.nomore_state);
        ((TextView) footer.findViewById(R.id.nomore_state_text)).setText("已加载全部");
        // The footer starts with its loading indicator hidden; onLoadMore shows it while the next
        // page is fetched.
        loadingStateView.setVisibility(View.INVISIBLE);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        gridView.addFooterView(footer);
        adapter = new ClassWeekSummaryListAdapter(ClassWeekSummaryHistoryActivity.this, new ClassWeekSummaryListAdapter.OpenDetailListener() {
            @Override
            public void onOpenDetail(long weekSummaryId) {
                
            }
        });
        gridView.setAdapter(adapter);
        
        // The error view's reload action starts over from the first page through a header refresh.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                pullToRefreshView.headerRefreshing();
            }
        });
    }
    @Override
    public void onLoadMore() {
        // Load-more is ignored while the grid holds nothing, so an empty or failed first load
        // cannot start paging.
        if (adapter.getCount() > 0) {
            loadingStateView.setVisibility(View.VISIBLE);
            noMoreStateView.setVisibility(View.INVISIBLE);
            // The request is posted 150 ms after the footer switches to its loading state.
            // Example: if the last of 20 items has weekTime T, loadData(T, false) runs.
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // continue from the week of the last loaded item
                    loadData(CheckUtil.isEmpty(adapter.items) ? 0 : adapter.items.get(adapter.items.size() - 1).weekTime, false);
                }
            }, 150);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Bottom load-more is turned back on here because an empty page turns it off. Page one is
        // then fetched with weekTime 0.
        gridView.setEnableBottomLoadMore(true);
        if (firstLoad) {
            emptyLayout.showLoading();
        }
        loadData(0, true);
    }

    @Override
    protected void onServiceReady(IServiceAIDL service) {
        if (gridView == null) { // the launch class bound the grid, its refresh view and footer under its names
            gridView = mGridView;
            pullToRefreshView = mPullToRefreshView;
            adapter = historyAdapter;
            childWeekSummary = mChildWeekSummary;
            loadingStateView = loadMoreView.findViewById(R.id.loading_state);
            noMoreStateView = loadMoreView.findViewById(R.id.nomore_state);
            emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
            emptyLayout.contentView = pullToRefreshView;
        }
        // The first load starts here, not in onCreate, once the service is ready.
        pullToRefreshView.headerRefreshing();
        // A failing reset of the notification count for ClassGroupMenu.CLASS_ALBUM is only logged,
        // and the refresh already started goes on.
        try {
            service.resetMenuNotifCount(ClassGroupMenu.CLASS_ALBUM);
        } catch (Exception e) {
            Log.e("UI", "exception occur", e);
        }
    }

    /**
     * Requests the held child's summaries from WeekSummaryResourceImpl, passing weekTime as the
     * paging point (0 for page one) and child id 0 when no child was passed. firstPage tells the
     * callback whether to replace the adapter's items or append to them.
     */
    void loadData(long weekTime, final boolean firstPage) {
        WeekSummaryResourceImpl.getInstance().loadChildWeekSummaries(childWeekSummary == null ? 0 : childWeekSummary.childId, weekTime, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object response) {
                List<WeekSummaryDTO> item = (List<WeekSummaryDTO>) response;
                // The refresh header is closed on every result, success or failure.
                pullToRefreshView.onHeaderRefreshComplete();
                if (success) {
                    // A null or empty list means no more data, as judged by CheckUtil.isEmpty.
                    boolean noMore = CheckUtil.isEmpty(item);
                    if (firstLoad) {
                        firstLoad = false;
                        // On the first successful result, an empty list shows the empty message
                        // over the whole screen. Bottom load-more stays enabled, but onLoadMore
                        // ignores it while the adapter is empty.
                        if (noMore) {
                            emptyLayout.showEmpty("还没有历史记录哦");
                        } else {
                            emptyLayout.showContent();
                            adapter.setItems(item);
                        }
                    } else {
                        emptyLayout.showContent();
                        // process load more or refresh
                        gridView.setEnableBottomLoadMore(!noMore);
                        if (firstPage) {
                            // An empty refresh result leaves the items already shown in the
                            // adapter.
                            if (!noMore) {
                                adapter.setItems(item);
                            }
                        } else {
                            loadingStateView.setVisibility(View.INVISIBLE);
                            if (noMore) {
                                noMoreStateView.setVisibility(View.VISIBLE);
                            } else {
                                noMoreStateView.setVisibility(View.INVISIBLE);
                            }
                            adapter.appendItems(item);
                        }
                    }
                } else {
                    // On failure only the loading footer is hidden. After the first load the grid
                    // keeps its items and no error view appears.
                    loadingStateView.setVisibility(View.INVISIBLE);
                    if (firstLoad) {
                        emptyLayout.showError();
                    }
                }
            }
        });
    }

    @Override
    protected void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 133 with RESULT_OK reloads from the first page; other codes and results are
        // ignored.
        switch (requestCode) {
        case 133:
            if (resultCode == Activity.RESULT_OK) {
            	pullToRefreshView.headerRefreshing();
            }
            break;
        }
    }
}
