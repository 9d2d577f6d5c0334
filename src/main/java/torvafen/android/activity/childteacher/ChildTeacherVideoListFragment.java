/*
 * Shows a grid of videos fetched page by page from the remote teacher resource, with
 * pull-to-refresh at the top and automatic loading at the bottom. onViewCreated builds the grid
 * with a play-history header and a loading footer, then calls loadData. loadData and
 * pull-to-refresh both fetch the first page into the adapter. The grid's bottom listener appends
 * further pages, using the adapter's item count as the offset. EmptyLayout swaps the pull view for
 * loading, empty or error states, and its retry calls loadData again.
 */
package torvafen.android.activity.childteacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.TeacherRemitResourceImpl;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.childteacher.adapter.ChVideoAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.view.layout.EmptyLayout;

public class ChildTeacherVideoListFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener,
        PullToRefreshView.OnHeaderRefreshListener {
    PullToRefreshView pullRefreshView;
    HeaderFooterGridView gridView;
    EmptyLayout emptyLayout;
    private View headerView;
    private View loadingMoreView;
    View loadingStateView;
    /**
     * loadingStateView and noMoreView are the two states of the one footer, so at most one is
     * meant to be visible at a time.
     */
    View noMoreView;
    ChVideoAdapter adapter;
    private LinearLayout playHistoryLayout;

    public static ChildTeacherVideoListFragment newInstance() {
        return new ChildTeacherVideoListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_childteacher_video, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyLayout = (EmptyLayout) view.findViewById(R.id.mEmptyLayout);
        pullRefreshView = (PullToRefreshView) view.findViewById(R.id.mPullToRefreshView);
        // 空布局切换时控制的内容视图
        emptyLayout.contentView = pullRefreshView;
        gridView = (HeaderFooterGridView) view.findViewById(R.id.mListView);
        headerView = View.inflate(getHostActivity(), R.layout.header_childteacher_video, null);
        loadingMoreView = LayoutInflater.from(getHostActivity()).inflate(R.layout.loading_more_layout_transparent, null);

        // The play-history row lives in the grid header, so it scrolls away with the videos rather
        // than staying pinned.
        playHistoryLayout = (LinearLayout) headerView.findViewById(R.id.mPlayHistoryLay);
        gridView.addHeaderView(headerView);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        pullRefreshView.setOnHeaderRefreshListener(this);
        // Paging is driven only by the grid's bottom listener set above, so the pull view's own
        // load-more is turned off to avoid two sources of page requests.
        pullRefreshView.setEnablePullLoadMoreDataStatus(false);

        loadingStateView = loadingMoreView.findViewById(R.id.loading_state);
        noMoreView = loadingMoreView.findViewById(R.id.nomore_state);
        TextView noMoreText = (TextView) loadingMoreView.findViewById(R.id.nomore_state_text);
        noMoreText.setText("没有更多视频了");
        // Both footer states start hidden so the footer is blank until the first load-more.
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        gridView.addFooterView(loadingMoreView);

        adapter = new ChVideoAdapter(getHostActivity());
        gridView.setAdapter(adapter);

        playHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getHostActivity(), CTPlayHistoryActivity.class));
            }
        });
        // A retry from the empty or error screen repeats the full first load, loading overlay
        // included.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                loadData();
            }
        });

        loadData();
    }

    /**
     * Used for the first load and for retries; the loading overlay hides the grid until
     * loadVideos' callback picks content, empty or error.
     */
    final void loadData() {
        emptyLayout.showLoading();
        loadVideos();
    }

    private void loadVideos() {
        // Offset 0 always requests the first page, so a successful result replaces the adapter's
        // items instead of appending.
        TeacherRemitResourceImpl.getInstance().getVedioList(0, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object obj) {
                List list = (List) obj;
                // Runs before the success check so the pull header is released on every outcome,
                // including loads that did not start from a pull.
                pullRefreshView.onHeaderRefreshComplete();
                if (success) {
                    if (CheckUtil.isEmpty(list)) {
                        emptyLayout.showEmpty("还没有视频哦");
                    } else {
                        emptyLayout.showContent();
                        // Clears a leftover no-more footer from earlier paging, so a refreshed
                        // list can page again.
                        noMoreView.setVisibility(View.INVISIBLE);
                        adapter.setItems(list);
                    }
                } else {
                    emptyLayout.showError();
                }
            }
        });
    }

    @Override
    public final void onLoadMore() {
        loadingStateView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        // The offset is the count already shown, e.g. with 20 videos loaded the request asks for
        // items from position 20 on.
        TeacherRemitResourceImpl.getInstance().getVedioList(adapter.getCount(), new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object obj) {
                List list = (List) obj;
                // On failure only the spinner is cleared and no-more stays hidden, so scrolling to
                // the bottom again retries the same offset.
                loadingStateView.setVisibility(View.GONE);
                if (success) {
                    if (CheckUtil.isEmpty(list)) {
                        noMoreView.setVisibility(View.VISIBLE);
                    } else {
                        adapter.appendItems(list);
                    }
                }
            }
        });
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // Skips loadData's loading overlay, so the current videos stay on screen while the pull
        // header spins.
        loadVideos();
    }
}
