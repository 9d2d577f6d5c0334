/*
 * Shows one group's post stream in a pull-to-refresh grid, fetching pages through
 * GroupStreamResourceImpl. Two cursors drive it: offset moves forward with each head refresh so
 * newer posts are prepended, while lastResult.offsetTail feeds bottom paging that appends older
 * ones. The first automatic refresh fires once, only when the fragment is both visible to the user
 * and has its views, whichever of setUserVisibleHint or onViewCreated comes last. The host must be
 * a CommuntyCicreDetailActivity, since scrolling writes to its dragLayout and refreshes report
 * back through the RefreshCallBack it sets.
 */
package torvafen.android.activity.babyshow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.torvafen.hedone.api.GroupStreamResourceImpl;
import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.ContentEntity;
import com.torvafen.hedone.model.ContentEntityContentResult;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.view.draglayout.AttachUtil;
import torvafen.android.view.layout.EmptyLayout;

/*
* 群圈子的单个视图
**/
public class CommunityCicreDetailFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {

    /** 组ID */
    private long topicGroupId;
    /**
     * Read back from the long "mDataType" argument and narrowed to int before being passed to
     * loadGroupStream.
     */
    private int dataType;
    private View loadMoreView;
    /**
     * firstLoad lets the automatic refresh in loadArguments happen at most once; userVisible
     * mirrors the last setUserVisibleHint value.
     */
    private boolean firstLoad = true, userVisible = false;
    /**
     * Set while a bottom page request is in flight so repeated scroll events do not send duplicate
     * requests; cleared in the response handler whatever the outcome.
     */
    private boolean isLoadingMore;
    CommuntyCicreDetailActivity.RefreshCallBack refreshCallBack;
    PullToRefreshView pullToRefreshView;
    WawaHomeAdapter<ContentEntity> adapter;
    /**
     * Head cursor for loadData: null on the first request and replaced by each non-null
     * offsetHead, so later refreshes ask only for newer posts.
     */
    ArgOffset offset;
    /**
     * Most recent response, kept for its offsetTail as the cursor for the next bottom page;
     * loadData also checks it to tell whether any load has succeeded before showing the error
     * state.
     */
    ContentEntityContentResult lastResult;
    EmptyLayout emptyLayout;
    View loadingStateView, nomoreStateView;
    TextView nomoreStateTextView;
    private HeaderFooterGridView listView;

    public static CommunityCicreDetailFragment newInstance(long topicGroupId, int type, long dataType) {
        CommunityCicreDetailFragment fragment = new CommunityCicreDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("mTopicGroupID", topicGroupId);
        bundle.putInt("mType", type);
        // Stored with putLong to match the getLong read in loadArguments.
        bundle.putLong("mDataType", dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.mPullToRefreshView);
        listView = (HeaderFooterGridView) view.findViewById(R.id.mListView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.mEmptyLayout);
        pullToRefreshView.setEnablePullTorefresh(true);
        // Lets EmptyLayout switch between the grid and its loading, empty and error states.
        emptyLayout.contentView = listView;

        // bottom load more
        loadMoreView = getHostActivity().getLayoutInflater().inflate(R.layout.loading_more_layout, null);
        loadingStateView = loadMoreView.findViewById(R.id.loading_state);
        nomoreStateView = loadMoreView.findViewById(R.id.nomore_state);
        nomoreStateTextView = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        nomoreStateTextView.setText("已显示全部");
        loadingStateView.setVisibility(View.INVISIBLE);
        nomoreStateView.setVisibility(View.INVISIBLE);
        listView.addFooterView(loadMoreView);
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);
        // The footer starts hidden and is first shown by onLoadMore.
        loadMoreView.setVisibility(View.INVISIBLE);

        // 点击重试
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                // Retry goes through the non-user path, so the loading state and empty message are
                // shown again.
                loadData(false);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Only a non-empty list that has stopped scrolling with its last position
                    // visible asks for the next page.
                    if (view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                        onLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The cast is unconditional, so any other host activity fails here on the first
                // scroll; the drag layout takes touches only while the grid is scrolled to its
                // top.
                CommuntyCicreDetailActivity topicDetailActivity = (CommuntyCicreDetailActivity) getHostActivity();
                Boolean isAtTop = AttachUtil.isAtTop(view);
                topicDetailActivity.dragLayout.touchMode = isAtTop;
            }
        });

        adapter = new WawaHomeAdapter<ContentEntity>(getHostActivity(), WawaHomeAdapter.ShowType.TIME, WawaHomeAdapter.WawaCenterEnum.PUBLIC);
        listView.setAdapter(adapter);
        // Called last so that pullToRefreshView exists if a visibility hint that arrived earlier
        // is waiting to trigger the first refresh.
        loadArguments();
    }

    private void loadArguments() {
        if (getArguments() != null) {
            topicGroupId = getArguments().getLong("mTopicGroupID", topicGroupId);
            dataType = (int) getArguments().getLong("mDataType", dataType);
        }
        // When the hint comes before onViewCreated, pullToRefreshView is still null and firstLoad
        // stays true, so the refresh runs from onViewCreated instead.
        if (userVisible) {
            if (firstLoad) {
                if (pullToRefreshView != null) {
                    firstLoad = false;
                    pullToRefreshView.headerRefreshing();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        loadArguments();
    }

    /**
     * 服务就绪
     *
     * @param iServiceAIDL 服务
     */
    @Override
    protected final void onServiceReady(IServiceAIDL iServiceAIDL) {
        super.onServiceReady(iServiceAIDL);

        // Refreshes whenever the service becomes ready while visible, without checking firstLoad,
        // so a visible fragment may refresh both here and in loadArguments.
        if (this.getUserVisibleHint()) {
            // 立即刷新
            pullToRefreshView.headerRefreshing();
        }
    }

    @Override
    public final void onLoadMore() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // set status
        loadingStateView.setVisibility(View.VISIBLE);
        nomoreStateView.setVisibility(View.GONE);
        loadMoreView.setVisibility(View.VISIBLE);
        // Before any successful load lastResult is null and the request goes out with no cursor.
        GroupStreamResourceImpl.getInstance().loadGroupStream(lastResult == null ? null : lastResult.offsetTail,
                topicGroupId, dataType,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean result, Object ret) {
                        ContentEntityContentResult entityResult = (ContentEntityContentResult) ret;
                        isLoadingMore = false;
                        loadingStateView.setVisibility(View.GONE);
                        // On failure only the spinner is hidden; the footer stays visible with
                        // neither state shown, and the next scroll to the end tries again.
                        if (result) {
                            if (entityResult == null || CheckUtil.isEmpty(entityResult.entities)) {
                                // 没有更多了
                                nomoreStateView.setVisibility(View.VISIBLE);
                            } else {
                                // 更新offset
                                nomoreStateView.setVisibility(View.GONE);
                                // lastResult advances only on a non-empty page, so an empty reply
                                // keeps the old tail cursor.
                                lastResult = entityResult;
                                adapter.appendNewItems(entityResult.entities);
                            }
                        }
                    }
                });
    }

    public final void loadData(final boolean userRefresh) {
        // A pull refresh (userRefresh true) keeps current content on screen; other callers show
        // the full-screen loading state.
        if (!userRefresh && null != emptyLayout) {
            emptyLayout.showLoading();
        }
        GroupStreamResourceImpl.getInstance().loadGroupStream(offset, topicGroupId, dataType,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean result, Object ret) {
                        ContentEntityContentResult entityResult = (ContentEntityContentResult) ret;
                        // The callback runs on every response, success or failure.
                        if (refreshCallBack != null) {
                            refreshCallBack.onRefresh();
                        }
                        // 停止刷新
                        pullToRefreshView.onHeaderRefreshComplete();
                        if (result) {
                            if (emptyLayout != null) {
                                emptyLayout.showContent();
                            }
                            // Overwriting lastResult makes the next bottom page continue from this
                            // refresh's offsetTail, and a null body resets paging to start with no
                            // cursor.
                            lastResult = entityResult;
                            if (entityResult != null) {
                                // 更新offset
                                if (entityResult.offsetHead != null) {
                                    offset = entityResult.offsetHead;
                                }

                                if (CheckUtil.isEmpty(entityResult.entities)) {
                                    if (!userRefresh && null != emptyLayout) {
                                        emptyLayout.showEmpty("暂无帖子，快去积极发帖吧");
                                    }
                                } else {
                                    //设置数据，新数据插入到列表头部
                                    List<ContentEntity> entities = entityResult.entities;
                                    if (!CheckUtil.isEmpty(entities)) {
                                        if (adapter.items == null) {
                                            adapter.items = new ArrayList<>();
                                        }
                                        // removeExisting drops posts the adapter already holds, so
                                        // a refresh returning only known posts leaves the list and
                                        // its positions untouched.
                                        List<ContentEntity> newItems = adapter.removeExisting(entities);
                                        if (newItems.size() > 0) {
                                            adapter.items.addAll(0, newItems);
                                            adapter.notifyDataSetChanged();
                                        }
                                        adapter.refreshReadStates();
                                    }
                                }
                            } else {
                                if (!userRefresh && null != emptyLayout) {
                                    emptyLayout.showEmpty("暂无帖子，快去积极发帖吧");
                                }
                            }
                        } else {
                            // Errors replace the screen only when nothing has loaded yet; once
                            // lastResult is set, a failed refresh leaves the old posts visible.
                            if (null != emptyLayout && lastResult == null) {
                                emptyLayout.showError();
                            }
                        }
                    }
                });
    }

    public final void setRefreshCallBack(CommuntyCicreDetailActivity.RefreshCallBack refreshCallBack) {
        this.refreshCallBack = refreshCallBack;
        // Posted to the grid's queue so it runs after pending view work; flipping stackFromBottom
        // to true and back guarantees the false call is a real change, then the grid jumps to the
        // top and a header refresh starts.
        listView.post(new Runnable() {

            @Override
            public void run() {
                if (!listView.isStackFromBottom()) {
                    listView.setStackFromBottom(true);
                }
                listView.setStackFromBottom(false);
                listView.setSelection(0);
                pullToRefreshView.headerRefreshing();
            }
        });

    }

    /**
     * Pull-to-refresh path; passes true so existing content stays and no empty message replaces
     * it.
     */
    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // 立即刷新
        loadData(true);
    }
}
