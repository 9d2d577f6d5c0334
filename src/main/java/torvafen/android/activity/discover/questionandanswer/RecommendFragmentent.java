/*
 * Lazily loads a question stream into a grid, with an ad carousel as its header and a
 * loading/no-more footer. On lazy load, on empty-layout reload and on pull-to-refresh, loadData
 * fetches the ads and then the stream from offsetHead, prepending new entities. Reaching the
 * bottom calls onLoadMore, which fetches from offsetTail and appends. The two offsets are shared
 * cursors that are updated only from non-null response values. A question-state-change message
 * marks the matching loaded item with payStatus 2.
 */
package torvafen.android.activity.discover.questionandanswer;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.api.QuestionResourceImpl;
import com.torvafen.hedone.model.AdRoute;
import com.torvafen.hedone.model.AppAdResponse;
import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.QuestionEntity;
import com.torvafen.hedone.model.QuestionEntityContentResult;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.BabyShufflePager;
import torvafen.android.activity.base.LazyInitFragment;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.view.layout.EmptyLayout;

public class RecommendFragmentent extends LazyInitFragment implements HeaderFooterGridView.BottomLoadMoreListener,
        PullToRefreshView.OnHeaderRefreshListener {
    // menuId
    private long menuId = 0;
    // 判断轮播图是否需要更新
    static final String adPositionKey =
            "ad_position_"
                    + AdActionType.AdType.QUESTION.x;
    // 滚动条
    FixedSpeedAutoScrollViewPager pager;
    // 圆点
    CircleIndicator indicator;
    // 轮播容器
    View pagerContainer;
    // 适配器
    BabyShufflePager shufflePager;
    // 中间空白页
    EmptyLayout emptyLayout;
    // gridview头部轮播
    private View headerView;
    // 加载更多的View
    private View loadingMoreView;
    // 正在加载
    View loadingState;
    // 全部加载完毕
    View noMoreState;
    // 已经全部加载完毕
    private TextView noMoreText;
    // GridView
    private HeaderFooterGridView gridView;
    PullToRefreshView refreshView;
    /**
     * Holds the loaded questions: loadData prepends to it, onLoadMore appends, and
     * onMessageReceived edits its items in place.
     */
    MyQestionHomeAdapter adapter;
    // 列表头部偏移
    ArgOffset offsetHead;
    // 列表尾部偏移
    ArgOffset offsetTail;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a fresh fragment. menuId is always 1 and goes in the
     * arguments, which are restored when the system recreates the fragment.
     */
    public static RecommendFragmentent newInstance() {
        RecommendFragmentent instance = new RecommendFragmentent();
        // 设置属性数组
        Bundle args = new Bundle();
        args.putLong("menuId", 1);
        instance.setArguments(args);
        return instance;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_baby_recommend, container, false);

        return root;
    }

    /**
     * Wires the views once the root is inflated. The carousel layout becomes the grid header and
     * the loading-more layout its footer, and the grid's own bottom listener (this) drives
     * load-more, since the refresh view's pull-to-load is switched off. It also creates the
     * adapter, so the request callbacks that touch adapter depend on this having run first.
     */
    @Override
    protected final void onInitView(View mRootView) {
        emptyLayout = (EmptyLayout) mRootView.findViewById(R.id.mEmptyLayout);
        gridView = (HeaderFooterGridView) mRootView.findViewById(R.id.mListView);
        refreshView = (PullToRefreshView) mRootView.findViewById(R.id.mPullToRefreshView);
        // Inflated with no parent because addHeaderView below attaches it to the grid.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_shuffle, null);
        emptyLayout.contentView = refreshView;

        {
            View view = headerView;
            pager = (FixedSpeedAutoScrollViewPager) view.findViewById(R.id.mDashBoardPager);
            indicator = (CircleIndicator) view.findViewById(R.id.mDashBoardIndicator);
            pagerContainer = view.findViewById(R.id.mPagerContainer);
            ViewUtil.setSizeByRatio(getHostActivity(), pagerContainer, 0);
        }
        gridView.addHeaderView(headerView);

        loadingMoreView = View.inflate(getHostActivity(), R.layout.loading_more_layout, null);
        loadingState = loadingMoreView.findViewById(R.id.loading_state);
        noMoreState = loadingMoreView.findViewById(R.id.nomore_state);
        // Both footer states start invisible rather than gone, so they still take their space;
        // onLoadMore then toggles them.
        loadingState.setVisibility(View.INVISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);
        noMoreText = (TextView) loadingMoreView.findViewById(R.id.nomore_state_text);
        noMoreText.setText("已经全部加载完毕");
        gridView.addFooterView(loadingMoreView);
        Bundle args = getArguments();
        if (args != null) {
            menuId = args.getLong("menuId");
        }
        // 开启底部刷新功能
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setEnablePullLoadMoreDataStatus(false); // 关闭滚动到底部的自动拉取更多功能
                adapter = new MyQestionHomeAdapter(getHostActivity());
        gridView.setAdapter(adapter);


        // Retrying after an error goes through the same full-screen loading path as the lazy load.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                loadData(true);
            }
        });
    }

    /**
     * Passes showLoading true, so the empty layout switches to loading and then to content or
     * error.
     */
    @Override
    protected final void onLazyLoad() {
        loadData(true);
    }

    /**
     * Fires two independent requests, ads and stream, whose callbacks may arrive in either order.
     * With showLoading false (pull-to-refresh) the empty layout is never touched, so a failed
     * refresh leaves the current list on screen and only the refresh header is closed.
     */
    private void loadData(final boolean showLoading) {
        // 处理轮播
        long adWhen = SharedPreferencesUtil.getLong2(getHostActivity(), adPositionKey);
        // The fourth argument is 1 in the parent version and 2 otherwise.
        AppAdResourceImpl.getInstance().fetchAppAd(
                AdActionType.AdType.QUESTION.x, 0L, AdActionType.OsType.ANDROID.c, VersionDefine.isParentVersion() ? 1 : 2, adWhen, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean isOk, Object result) {
                        AppAdResponse pagerResult = (AppAdResponse) result;
                        if (isOk && pagerResult != null) {
                            // The carousel adapter is created on the first successful ad response
                            // and reused afterwards; setRoutesToView relies on it being non-null.
                            if (shufflePager == null) {
                                shufflePager = new BabyShufflePager(getHostActivity());
                            }

                            // Only a positive when replaces the stored value; a response with when
                            // 0 keeps the old one for the next request.
                            if (pagerResult.when > 0) {
                                SharedPreferencesUtil.saveLong(getHostActivity(), adPositionKey, pagerResult.when);
                            }
                            RecommendFragmentent.this.setRoutesToView(pagerResult.ads);
                        } else {
                            // A failed ad request hides the whole carousel container.
                            pagerContainer.setVisibility(View.GONE);
                        }
                    }
                }
        );

        if (showLoading && emptyLayout != null) {
            emptyLayout.showLoading();
        }

        // Before the first successful response, offsetHead is still null when it is sent here.
        QuestionResourceImpl.getInstance().getStreamList(offsetHead, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isOk, Object result) {
                QuestionEntityContentResult response = (QuestionEntityContentResult) result;
                // The refresh header is closed on success and failure alike, so the
                // pull-to-refresh indicator does not stay open after an error.
                if (refreshView != null) {
                    refreshView.onHeaderRefreshComplete();
                }
                if (isOk) {
                    if (showLoading && emptyLayout != null) {
                        emptyLayout.showContent();
                    }
                    if (response != null) {
                        // Each offset is replaced only when the response carries one; a null keeps
                        // the previous cursor.
                        if (response.offsetTail != null) {
                            offsetTail = response.offsetTail;
                        }
                        if (response.offsetHead != null) {
                            offsetHead = response.offsetHead;
                        }
                        List<QuestionEntity> entitys = response.entities;
                        // A null or empty entity list leaves the adapter unchanged.
                        if (!CheckUtil.isEmpty(entitys)) {
                            // New entities go above the existing items, not swapped in.
                            adapter.prependItems(entitys);
                        }
                    }
                } else {
                    if (showLoading && emptyLayout != null) {
                        emptyLayout.showError();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        // pager is only assigned in onInitView, so it can still be null here. Auto-scroll is
        // paused while the fragment is not resumed and restarted in onResume.
        if (pager != null) {
            pager.stopAutoScroll();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (pager != null) {
            pager.startAutoScroll();
        }
        super.onResume();
    }

    /**
     * Rebuilds the carousel from the ad routes. Auto-scroll is stopped and old pages are removed
     * before the adapter is set, and the indicator is bound after setAdapter so its dots follow
     * the new route count: three routes give three pages, then scrolling restarts. A null or empty
     * list hides the container.
     */
    private void setRoutesToView(List<AdRoute> routes) {
        pager.stopAutoScroll();
        if (!CheckUtil.isEmpty(routes)) {
            pagerContainer.setVisibility(View.VISIBLE);
            pager.stopAutoScroll();
            pager.removeAllViews();
            shufflePager.setRoutes(routes);
            pager.setAdapter(shufflePager);
            indicator.setViewPager(pager);
            pager.startAutoScroll();
        } else {
            pagerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the footer spinner and fetches from offsetTail. A null response or an empty entity
     * list shows the no-more text. A failed request only hides the spinner and leaves offsetTail
     * as it was, so the next load-more asks for the same offset again.
     */
    @Override
    public final void onLoadMore() {
        loadingState.setVisibility(View.VISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);
        QuestionResourceImpl.getInstance().getStreamList(offsetTail, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isOk, Object result) {
                QuestionEntityContentResult response = (QuestionEntityContentResult) result;
                loadingState.setVisibility(View.INVISIBLE);
                if (isOk) {
                    if (response == null) {
                        noMoreState.setVisibility(View.VISIBLE);
                    } else {
                        // Unlike loadData, this does not touch offsetHead, so refreshes keep using
                        // the head cursor while paging moves only the tail.
                        if(response.offsetTail != null) {
                            offsetTail = response.offsetTail;
                        }
                        if(CheckUtil.isEmpty(response.entities)) {
                            noMoreState.setVisibility(View.VISIBLE);
                        } else {
                            noMoreState.setVisibility(View.GONE);
                            adapter.appendItems(response.entities);
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses showLoading false, so a pull-to-refresh reloads both the ads and the stream without the
     * full-screen loading state.
     */
    @Override
    public final void onHeaderRefresh(final PullToRefreshView refreshView) {
        loadData(false);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if(msg.what == Msg.UI.QUESTION_STATE_CHANGE) {
            // msg.obj is cast to Long and unboxed, so this message must carry the question id as a
            // Long.
            long questionId = (Long) msg.obj;
            if(adapter != null) {
                MyQestionHomeAdapter adapter2 = adapter;
                if (!CheckUtil.isEmpty(adapter2.items)) {
                    // Only the first loaded item with a matching id is set to payStatus 2 and
                    // redrawn; if that question is not loaded, nothing changes.
                    for (QuestionEntity item : adapter2.items) {
                        if (item.id == questionId) {
                            item.payStatus = 2;
                            adapter2.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }
}
