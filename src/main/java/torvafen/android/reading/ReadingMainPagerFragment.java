/*
 * Shows the reading home screen as a lazily initialised fragment: a header with an auto-scrolling
 * ad banner, a row of navigation categories and a reading-plan block, above a paged grid of items
 * with pull-to-refresh and bottom load-more. onInitView builds the header, footer and adapters,
 * and onLazyLoad then binds either the ReadPortalResp passed through newInstance or the result of
 * a network fetch. loadData and bindData share the stored ad time and plan update time: each
 * successful response overwrites them, and later requests send them back. The plan adapter reports
 * changes through onRefresh and onPlanRead, which only set flags that onResume acts on.
 */
package torvafen.android.reading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.ReadPortalResourceImpl;
import com.torvafen.hedone.model.AdRoute;
import com.torvafen.hedone.model.NavItem;
import com.torvafen.hedone.model.ReadPortalResp;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.BabyShufflePager;
import torvafen.android.activity.base.LazyInitFragment;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.reading.adapter.ReadingHomepagerAdapter;
import torvafen.android.reading.adapter.ReadingPlanLayoutAdapter;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.view.layout.ReadingCategoryView;

public class ReadingMainPagerFragment extends LazyInitFragment implements HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener, ReadingPlanLayoutAdapter.OnRefreshListener {

    /**
     * 上次查询的广告时间--针对指定的广告位
     */
    private static final String adPositionKey = "ad_position_" + AdActionType.AdType.READ_PORTAL.x;

    // 横幅广告所在的容器
    View pagerContainer;
    // 轮播器
    FixedSpeedAutoScrollViewPager dashBoardPager;
    // 轮播器指示器
    CircleIndicator dashBoardIndicator;
    // 列表适配器
    ReadingHomepagerAdapter homepagerAdapter;
    // banner广告适配器
    BabyShufflePager shufflePager;
    // 底部加载状态视图
    View loadingState;
    /**
     * Shown once a load-more page comes back empty, with its text set in onInitView; hidden again
     * whenever loading starts.
     */
    View noMoreState;
    LayoutInflater layoutInflater;
    HeaderFooterGridView listView;
    private EmptyLayout emptyLayout;
    private PullToRefreshView refreshView;
    LinearLayout navContainer;
    LinearLayout planListView;
    /**
     * 阅读计划Adapter
     */
    ReadingPlanLayoutAdapter planAdapter;
    // 下次显示时是否重新加载
    private boolean needsRefresh;
    /**
     * Both flags are set by planAdapter callbacks and consumed in onResume, so the reload or the
     * plan re-render waits until the fragment resumes instead of running while it is hidden.
     */
    boolean planDirty = false;//计划是否脏

    /**
     * Set from the arguments in onLazyLoad; null means the data must be fetched.
     */
    private ReadPortalResp readData;

    /**
     * 创建一个阅读实例
     */
    public static ReadingMainPagerFragment newInstance(ReadPortalResp reader) {

        ReadingMainPagerFragment fragment = new ReadingMainPagerFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onLazyLoad; a null reader makes that method fetch
        // from the network instead.
        bundle.putParcelable("mReadData", reader);
        IntentBridge.setFragmentArgumentsWithBridge(fragment, bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        // The inflater is kept because onInitView inflates the header and footer with it, so
        // onCreateView must run first.
        return inflater.inflate(R.layout.fragment_main_reading, container, false);
    }

    @Override
    protected final void onLazyLoad() {
        // bindData uses views assigned in onInitView, so this path depends on onInitView having
        // run before it.
        readData = getArguments().getParcelable("mReadData");
        if (readData == null) {
            loadData(false);
        } else {
            bindData(readData);
        }
    }

    @Override
    public final void onInitView(View view) {
        emptyLayout = (EmptyLayout) view.findViewById(R.id.mEmptyLayout);
        refreshView = (PullToRefreshView) view.findViewById(R.id.mPullToRefreshView);
        listView = (HeaderFooterGridView) view.findViewById(R.id.mListView);
        // 绑定emptyLayout
        emptyLayout.contentView = refreshView;
        // Pull-to-refresh handles only the header; paging at the bottom is driven by the grid's
        // own load-more listener set below.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(this);
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);
        // 头部布局
        View headerView = layoutInflater.inflate(R.layout.layout_header_reading, null);
        planListView = (LinearLayout) headerView.findViewById(R.id.mPlanListview);
        listView.addHeaderView(headerView);
        // 轮播器容器
        pagerContainer = headerView.findViewById(R.id.mPagerContainer);
        dashBoardPager = (FixedSpeedAutoScrollViewPager) headerView.findViewById(R.id.mDashBoardPager);
        dashBoardIndicator = (CircleIndicator) headerView.findViewById(R.id.mDashBoardIndicator);
        navContainer = (LinearLayout) headerView.findViewById(R.id.mNavContainer);
        // 根据等比例设置比例，等比裁剪
        ViewUtil.setSizeByRatio(getHostActivity(), pagerContainer, 0.3333333333333333);
        // footer部分
        View v = layoutInflater.inflate(R.layout.loading_more_layout, null);
        // Gives the footer the main background color instead of its layout default.
        v.findViewById(R.id.loading_state_ll).setBackgroundDrawable(getHostActivity().getResources().getDrawable(R.color.main_bg_color));
        // 底部的 加载中的视图
        loadingState = v.findViewById(R.id.loading_state);
        noMoreState = v.findViewById(R.id.nomore_state);
        ((TextView) v.findViewById(R.id.nomore_state_text)).setText("已显示全部");
        loadingState.setVisibility(View.GONE);
        noMoreState.setVisibility(View.GONE);
        listView.addFooterView(v);
        // ListView adapter
        homepagerAdapter = new ReadingHomepagerAdapter(getHostActivity(),new ReadingHomepagerAdapter.ReadOpenDetailListen() {
            @Override
            public void onOpenDetail(String url) {
                NativeUrlParser.handleUrl(getHostActivity(), url, null);
            }
        });

        listView.setAdapter(homepagerAdapter);
        // 保存Plan 部分Adapter
        planAdapter = new ReadingPlanLayoutAdapter(planListView, getHostActivity(), this, getHostFragmentManager());
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                // A retry from the error view runs as a non-refresh load, so a second failure
                // shows the error view again.
                loadData(false);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData(final boolean fromRefresh) {
        // Both stored timestamps are sent with the app version; bindData overwrites them from each
        // successful response, so the next request carries the newer values.
        long when = SharedPreferencesUtil.getLong2(getHostActivity(), adPositionKey);
        long updateAt = InformationDAO.getSqlManager().getLongValue(InfoType.READING_PLAN_HOME);
        String verisonName = VersionUtil.getVersionName(getHostActivity());
        ReadPortalResourceImpl.getInstance().fetchReadPortal(when, updateAt, verisonName, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean hasNetwork, Object resultObj) {
                ReadPortalResp resp = (ReadPortalResp) resultObj;
                // Stops the pull-to-refresh indicator on every result, success or failure.
                refreshView.onHeaderRefreshComplete();
                if (hasNetwork && resp != null) {
                    emptyLayout.showContent();
                    bindData(resp);
                } else if (!fromRefresh) {
                    emptyLayout.showError();
                }
            }
        });
    }

    /**
     * 数据绑定到View上
     */
    private void bindData(ReadPortalResp results) {
        // Stores the response's plan review time and ad time first, so the next loadData sends
        // both and onLoadMore sends the ad time.
        InformationDAO.getSqlManager().setLongValue(InfoType.READING_PLAN_HOME, results.lastReviewTime);
        // 更新广告请求时间
        SharedPreferencesUtil.saveLong(getHostActivity(), adPositionKey, results.when);
        // 填充数据
        List<AdRoute> ads = results.ads;
        // 轮播广告容器
        if (CheckUtil.isEmpty(ads)) {
            // With no ads the banner container is hidden.
            pagerContainer.setVisibility(View.GONE);
        } else {
            // 轮播器
            if (shufflePager == null) {
                // The banner adapter is created once and reused; later binds only replace its
                // routes.
                shufflePager = new BabyShufflePager(getHostActivity());
            }
            // 轮播控件
            pagerContainer.setVisibility(View.VISIBLE);
            // Old pages are cleared before the adapter is reattached so a rebind starts from the
            // new routes; auto scroll is then restarted, and onPause and onResume stop and start
            // it with the fragment.
            dashBoardPager.removeAllViews();
            shufflePager.setRoutes(ads);
            dashBoardPager.setAdapter(shufflePager);
            dashBoardIndicator.setViewPager(dashBoardPager);
            dashBoardPager.startAutoScroll();
        }
        // 以上是轮播器部分设置
        // 以下是导航部分设置
        navContainer.removeAllViews();
        // Nav views are cleared first so a refresh does not stack a second row; an empty nav list
        // leaves the row empty.
        if (!CheckUtil.isEmpty(results.navs)) {
            /***填写头部**/
            for (NavItem nav : results.navs) {
                ReadingCategoryView cv = new ReadingCategoryView(getHostActivity());
                cv.setNavItem(nav);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Every item gets weight 1 in the same container, so they share the width equally:
                // with four navs each takes a quarter.
                params.weight = 1.0f;
                navContainer.addView(cv, params);
            }
        }
        // 底部主题广告
        homepagerAdapter.updateItems(results.items, true);
        // 填充阅读计划Header
        planAdapter.setData(results.readPlans);
    }

    // 下拉刷新数据
    // 刷新机制是：全部重新来过
    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // Re-enables bottom loading, which onLoadMore turns off after an empty page, because a
        // refresh starts paging over.
        listView.setEnableBottomLoadMore(true);
        loadData(true);
    }

    /**
     * 底部加载更多
     */
    @Override
    public final void onLoadMore() {
        // 底部视图状态切换
        loadingState.setVisibility(View.VISIBLE);
        noMoreState.setVisibility(View.GONE);
        // 上次的偏移量
        final long lastOffset = homepagerAdapter.getLastOffset();
        // 上次的查询时间
        long when = SharedPreferencesUtil.getLong2(getHostActivity(), adPositionKey);
        // Pages continue from the adapter's last offset and reuse the stored ad time; only
        // bindData writes that time, not this request.
        ReadPortalResourceImpl.getInstance().fetchReadPortalMore(lastOffset, when, new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean hasNetwork, Object resultObj) {
                List routes = (List) resultObj;
                loadingState.setVisibility(View.GONE);
                if (hasNetwork) {
                    // An empty or null page disables further load-more and shows the no-more
                    // footer, and a non-empty one keeps paging enabled. Without network only the
                    // loading view is hidden and the paging state is left as it was.
                    listView.setEnableBottomLoadMore(!CheckUtil.isEmpty(routes));
                    if (CheckUtil.isEmpty(routes)) {
                        noMoreState.setVisibility(View.VISIBLE);
                    } else {
                        noMoreState.setVisibility(View.GONE);
                    }
                    // Called with false, unlike the true that bindData passes for a full load.
                    homepagerAdapter.updateItems(routes, false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // A reload requested by the plan adapter runs as a refresh, so a failure keeps the current
        // content instead of showing the error view.
        if (needsRefresh) {
            needsRefresh = false;
            loadData(true);
        }
        if (planDirty) {
            // Re-renders the plan header once after a plan was read while the fragment was away.
            planAdapter.renderPlans();
            planDirty = false;
        }
        // The null check covers a resume before onInitView has assigned the pager.
        if (dashBoardPager != null) {
            dashBoardPager.startAutoScroll();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops banner scrolling while the fragment is not in front; onResume restarts it.
        if (dashBoardPager != null) {
            dashBoardPager.stopAutoScroll();
        }
        super.onPause();

    }

    @Override
    public final void onRefresh() {
        // Only marks the flag; the reload happens in the next onResume.
        needsRefresh = true;
    }

    @Override
    public final void onPlanRead() {
        planDirty = true;
    }
}
