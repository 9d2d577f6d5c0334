/*
 * Shows the user's reading collection as a grid of category entries, with a header list of item
 * entries and a title above it, all fetched from the reading portal. onCreate inflates the layout
 * and hands off to initViews, which wires pull-to-refresh and bottom load-more, builds two
 * adapters that share one share callback, and starts the first load. onPermissionChanged serves
 * the first load, pull refresh and retry alike, replacing both adapters' contents. onLoadMore
 * pages only the grid, appending category entries and toggling a footer between its loading and
 * end states.
 */
package torvafen.android.reading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.ReadPortalResourceImpl;
import com.torvafen.hedone.model.MyReadResponse;
import com.torvafen.hedone.model.UnitItem;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.loading.LoadingAndRetryManager;
import torvafen.android.libary.view.loading.OnLoadingAndRetryListener;
import torvafen.android.reading.adapter.ReadCollectionAdapter;

public class MyCollectionReadActivity extends AudioBarBaseActivity
        implements HeaderFooterGridView.BottomLoadMoreListener,
        PullToRefreshView.OnHeaderRefreshListener {
    private HeaderFooterGridView gridView;

    /**
     * Starts the screen with a bare intent carrying no extras, so the screen needs nothing from
     * its caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyCollectionReadActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list_white);
        // Must follow setContentView, since initViews looks its views up in that layout.
        initViews();
    }

    private ReadCollectionAdapter categoryAdapter;
    private ReadCollectionAdapter itemAdapter;
    private PullToRefreshView pullToRefreshView;

    private void initViews() {
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        // The header is inflated with no parent and holds the item list and the title shown above
        // the grid.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_read_collection_act, null);
        headListView = (ExpandListView) headerView.findViewById(R.id.mReadCollectionHeadListView);
        titleView9 = (TextView) headerView.findViewById(R.id.mReadCollectionHeadTitle);
        // 加载更多布局
        View loadMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingStateView = loadMoreView.findViewById(R.id.loading_state);
        noMoreStateView = loadMoreView.findViewById(R.id.nomore_state);
        noMoreStateText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        noMoreStateText.setText("已加载全部");
        // Both footer states start invisible rather than gone, so the footer keeps its space
        // before any paging happens.
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
        gridView.addFooterView(loadMoreView);
        gridView.addHeaderView(headerView);

        // Pull-to-refresh handles only header pulls; paging at the bottom is left to the grid's
        // own load-more listener.
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);

        // categoryAdapter backs the grid and is the only adapter that gets paged; itemAdapter
        // fills the header list and changes only on a full reload.
        categoryAdapter = new ReadCollectionAdapter(this, shareCallBack);
        gridView.setAdapter(categoryAdapter);
        itemAdapter = new ReadCollectionAdapter(this, shareCallBack);
        headListView.setAdapter(itemAdapter);

        // A retry reruns the full load rather than a single page.
        loadingManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public void onRetry() {
                onPermissionChanged();
            }
        });
        onPermissionChanged();
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        onPermissionChanged();
    }

    View loadingStateView;
    View noMoreStateView;
    TextView noMoreStateText;
    View headerView;
    ExpandListView headListView;
    private TextView titleView9;
    private LoadingAndRetryManager loadingManager;

    /**
     * Full reload: shows the loading state, fetches the collection, then on success replaces both
     * lists and the title, or on failure shows the retry state.
     */
    final void onPermissionChanged() {
        loadingManager.showLoading();
        ReadPortalResourceImpl.getInstance().getMyCollectionRead(new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean status, Object data) {
                MyReadResponse readingCollectModels = (MyReadResponse) data;
                // The refresh spinner is stopped before the status is checked, so a failed pull
                // does not leave the header spinning.
                pullToRefreshView.onHeaderRefreshComplete();
                if (status) {
                    loadingManager.showContent();
                    if (readingCollectModels != null) {
                        // The title is shown only when it is non-empty.
                        if (!CheckUtil.isEmpty(readingCollectModels.title)) {
                            titleView9.setVisibility(View.VISIBLE);
                        } else {
                            titleView9.setVisibility(View.GONE);
                        }
                        itemAdapter.setItems(readingCollectModels.items);
                        categoryAdapter.setItems(readingCollectModels.categories);
                        titleView9.setText(readingCollectModels.title);
                        // The empty state needs both lists to be empty; for example, no items but
                        // three categories still shows content.
                        if (CheckUtil.isEmpty(readingCollectModels.items)
                                && CheckUtil.isEmpty(readingCollectModels.categories)) {
                            loadingManager.showEmpty();
                        }
                    } else {
                        // A successful call that returns no body is treated as empty rather than
                        // as an error.
                        loadingManager.showEmpty();
                    }
                } else {
                    loadingManager.showRetry();
                }
            }
        });
    }

    /**
     * Fetches one page of category entries after the given offset, using the current session key;
     * the result is cast to a list of UnitItem.
     */
    private void loadCategoryMore(long offset) {
        ReadPortalResourceImpl.getInstance().getMoreMyCollectionRead(new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean status, Object data) {
                List<UnitItem> unitItems = (List<UnitItem>) data;
                // The loading indicator is hidden on any result, and both a failed request and an
                // empty page reveal the end-of-list footer.
                loadingStateView.setVisibility(View.GONE);
                if (status && !CheckUtil.isEmpty(unitItems)) {
                    categoryAdapter.appendItems(unitItems);
                } else {
                    noMoreStateView.setVisibility(View.VISIBLE);
                }
            }
        }, offset, Uris.getSessionKey());
    }

    @Override
    public final void onLoadMore() {
        // Shows the loading footer and clears any earlier end state before the request starts.
        loadingStateView.setVisibility(View.VISIBLE);
        noMoreStateView.setVisibility(View.GONE);
        // 以最后一项的 id 作为分页偏移量
        if (categoryAdapter.getLastItem() != null) {
            loadCategoryMore(categoryAdapter.getLastItem().id);
        } else {
            loadCategoryMore(0L);
        }
    }

    /**
     * This callback overrides nothing, and as a field initializer it runs at construction, before
     * onCreate, so both adapters receive a non-null instance.
     */
    ReadCollectionAdapter.OnShareReadCallBack shareCallBack = new ReadCollectionAdapter.OnShareReadCallBack() {
    };
}
