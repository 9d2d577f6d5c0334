/*
 * A lazily loaded fragment that shows one of four reading lists, chosen by the dataType argument:
 * nav list, category list, category portal or live cast list. onInitView builds a grid whose
 * header holds an ad carousel and nav grid and whose footer shows load-more state, and it picks
 * the portal adapter for type 3 or the list adapter for the others. onRefresh, reached from lazy
 * load, pull-down or error reload, fetches the first page into loadResultListener. onLoadMore
 * fetches the next page from the active adapter's offset into moreResultListener, which appends
 * items or shows the end-of-list footer.
 */
package torvafen.android.reading;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.ReadListResourceImpl;
import com.torvafen.hedone.api.ReadPortalResourceImpl;
import com.torvafen.hedone.model.AdRoute;
import com.torvafen.hedone.model.ListPageResp;
import com.torvafen.hedone.model.PortalResp;
import com.torvafen.hedone.model.ReadListLiveCastResp;
import com.torvafen.hedone.model.UnitItem;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.BabyShufflePager;
import torvafen.android.activity.base.LazyInitFragment;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.reading.adapter.ReadingHomepagerAdapter;
import torvafen.android.reading.adapter.ReadingListAdapter;
import torvafen.android.reading.adapter.ReadingNavAdapter;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.view.layout.EmptyLayout;

public class ReadListFragment extends LazyInitFragment implements View.OnClickListener, HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Page kind derived from dataType by getPageType: 1 nav list, 2 category list, 3 portal, 4
     * live cast; set in onInitView before the adapter is chosen.
     */
    int pageType;
    private String dataType;
    private long dataId;

    EmptyLayout emptyLayout;
    private PullToRefreshView refreshView;
    private HeaderFooterGridView gridView;

    private FixedSpeedAutoScrollViewPager dashBoardPager;
    private CircleIndicator dashBoardIndicator;
    private RelativeLayout pagerContainer;
    private ExpandGridView systemTagView;
    private LinearLayout tagLayout;
    private ExpandGridView readingNavGridView;
    View headerView, navLayout, navSplitView, shuffleView, noMoreStateView,loadingStateView;
    ReadingListAdapter listAdapter;
    ReadingHomepagerAdapter homepagerAdapter;
    BabyShufflePager shufflePager;
    TextView noMoreTextView;
    /**
     * Paging offset for the next load-more request; refreshed from the active adapter on each
     * onLoadMore, and it keeps its previous value if that adapter is null.
     */
    private long loadOffset = 0;

    /**
     * The bundle keys "dataType" and "mDataId" must match the ones onInitView reads back.
     */
    public static Fragment newInstance(String dataType, long dataId) {
        ReadListFragment fragment = new ReadListFragment();
        Bundle data = new Bundle();
        data.putString("dataType", dataType);
        data.putLong("mDataId", dataId);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.activity_reading_list, null);
    }

    @Override
    protected final void onInitView(View rootView) {
        Bundle data = getArguments();
        // dataId falls back to 0 when absent; a missing dataType is null, which getPageType maps
        // to type 1.
        this.dataId = data.getLong("mDataId", 0);
        this.dataType = data.getString("dataType");

        emptyLayout = ((EmptyLayout) rootView.findViewById(R.id.mEmptyLayout));
        refreshView = ((PullToRefreshView) rootView.findViewById(R.id.mPullToRefreshView));
        gridView = ((HeaderFooterGridView) rootView.findViewById(R.id.mListView));
        emptyLayout.contentView = refreshView;
        // Pull-up loading on the refresh view is turned off, so it only does pull-down refresh
        // while paging comes from the grid's bottom load-more callback set below.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(this);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        // Must be computed here, before the adapter choice further down depends on it.
        pageType = getPageType();
        View listHeaderView = LayoutInflater.from(getHostActivity()).inflate(
                R.layout.header_reading_list, null);
        navLayout = listHeaderView.findViewById(R.id.mNavlayout);
        // The nav layout and its split line start hidden, and nothing in this class shows them
        // again.
        navLayout.setVisibility(View.GONE);
        navSplitView = listHeaderView.findViewById(R.id.mNavSplitView);
        navSplitView.setVisibility(View.GONE);
        dashBoardPager = ((FixedSpeedAutoScrollViewPager) listHeaderView.findViewById(R.id.mDashBoardPager));
        dashBoardIndicator = ((CircleIndicator) listHeaderView.findViewById(R.id.mDashBoardIndicator));
        pagerContainer = ((RelativeLayout) listHeaderView.findViewById(R.id.mPagerContainer));
        // The carousel container is sized by ViewUtil with a ratio of 3/9, that is one third.
        ViewUtil.setSizeByRatio(getHostActivity(), pagerContainer, 3.0/9.0);
        systemTagView = ((ExpandGridView) listHeaderView.findViewById(R.id.mSystemTagView));
        tagLayout = ((LinearLayout) listHeaderView.findViewById(R.id.mTagLayout));
        shuffleView = listHeaderView.findViewById(R.id.mShuffleView);
        readingNavGridView = ((ExpandGridView) listHeaderView.findViewById(R.id.mReadingNavGridview));
        headerView = listHeaderView;
        if (this.headerView != null) {
            gridView.addHeaderView(headerView);
        }

        View bottomView = LayoutInflater.from(getHostActivity()).inflate(
                R.layout.loading_more_layout, null);
        loadingStateView = bottomView.findViewById(R.id.loading_state);
        noMoreStateView = bottomView.findViewById(R.id.nomore_state);
        noMoreTextView = (TextView) bottomView.findViewById(R.id.nomore_state_text);
        // Text shown in the footer once a load-more returns no items.
        noMoreTextView.setText("已加载全部");
        // Both footer states start invisible, keeping their space, until the first load-more.
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
        gridView.addFooterView(bottomView);

        // Type 3 sets only homepagerAdapter and leaves listAdapter null; other types do the
        // reverse. moreResultListener uses this to pick which adapter receives appended items.
        if (this.pageType == 3) {
            homepagerAdapter = new ReadingHomepagerAdapter(getHostActivity(), new PortalOpenDetailListener(this));
            gridView.setAdapter(homepagerAdapter);
        } else {
            listAdapter = new ReadingListAdapter(getHostActivity(), this.pageType, new ListOpenDetailListener(this));
            gridView.setAdapter(listAdapter);
        }

        // After an error, a reload shows the loading state again and repeats the first-page
        // request.
        emptyLayout.setOnReload(new ErrorReloadListener(this));
        // Loading stays visible until the first-page request, issued from onLazyLoad, reports
        // back.
        emptyLayout.showLoading();
    }

    @Override
    protected final void onLazyLoad() {
        // The first-page request is issued here rather than in onInitView.
        onRefresh();
    }

    /**
     * 实现AIDL播放状态监听通信方法
     * @param service 通信实例
     */
    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        super.onServiceReady(service);
        try {
            // The return value is discarded; any exception from the remote call is logged under
            // tag UI and swallowed.
            service.isServicePlayingAudio();
        } catch (Exception e) {
            Log.e("UI", "exception occur", e);
        }
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        onRefresh();
    }

    @Override
    public final void onLoadMore() {
        // During a request the footer shows only the spinner; the no-more state is GONE, not just
        // invisible.
        this.loadingStateView.setVisibility(View.VISIBLE);
        this.noMoreStateView.setVisibility(View.GONE);

        // The offset comes from whichever adapter is active: the last offset for the portal
        // adapter, getOffset for the list adapter.
        if (this.pageType == 3) {
            if (homepagerAdapter != null) {
                loadOffset = homepagerAdapter.getLastOffset();
            }
        } else {
            if (listAdapter != null) {
                loadOffset = listAdapter.getOffset();
            }
        }
        long offset= this.loadOffset;
        // Each case puts dataId into the path and the offset into the query; for dataId 42 and
        // offset 20, type 1 requests /read/list/nav/more/42 with offset=20&sessionKey=... The
        // arguments are already strings, so Locale.CHINA does not change the digits.
        switch (getPageType()) {
            case 1://阅读导航列表
            {
                ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
                String path = "/read/list/nav/more/{navId}".replace("{navId}", String.valueOf(dataId));
                String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset),
                        Uris.getSessionKey());
                HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
                        new ReadListResourceImpl.NavMoreResult(impl, moreResultListener));
                break;
            }
            case 2://分类列表
            {
                ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
                String path = "/read/list/category/more/{cId}".replace("{cId}", String.valueOf(dataId));
                String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset),
                        Uris.getSessionKey());
                HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
                        new ReadListResourceImpl.CategoryMoreResult(impl, moreResultListener));
                break;
            }
            case 3://门户
            {
                ReadPortalResourceImpl impl = ReadPortalResourceImpl.getInstance();
                String path = "/read/portal/category/more/{cId}".replace("{cId}", String.valueOf(dataId));
                String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset),
                        Uris.getSessionKey());
                HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
                        new ReadPortalResourceImpl.CategoryMoreResult(impl, moreResultListener));
                break;
            }
            // Live cast paging goes through the resource's own method with only the offset; dataId
            // is not used.
            case 4://直播列表
                ReadListResourceImpl.getInstance().loadLiveCastMore(offset, moreResultListener);
                break;
        }
        // Logged at error level with an empty message on every call.
        Log.e("onBottomLoadMore", "");
    }

    /**
     * Handles first-page results: the pull-down spinner is stopped in every case, and the response
     * class decides what is filled. A non-null payload of any other class shows content without
     * filling anything.
     */
    HttpUIExecuter.ExecuteResultListener loadResultListener = new HttpUIExecuter.ExecuteResultListener() {

        @Override
        public void onHttpResult(boolean result, Object stuff) {
            refreshView.onHeaderRefreshComplete();
            if (result && stuff != null) {
                emptyLayout.showContent();
                if (stuff instanceof PortalResp) {
                    //门户分类
                    PortalResp portal = (PortalResp)stuff;
                    // Each branch passes its ads to setAds, which hides the carousel area when the
                    // list is null or empty.
                    setAds(portal.ads);
                    // A new nav adapter is created on each refresh, replacing the previous one and
                    // its items.
                    ReadingNavAdapter readingNavAdapter = new ReadingNavAdapter(getHostActivity());
                    readingNavGridView.setAdapter(readingNavAdapter);
                    readingNavAdapter.setItems(portal.navs);
                    if (homepagerAdapter != null) {
                        homepagerAdapter.setItems(portal.items);
                    }
                } else if (stuff instanceof ListPageResp) {
                    //阅读大类中的列表
                    ListPageResp portal = (ListPageResp)stuff;
                    setAds(portal.ads);
                    // setItems replaces the list instead of appending, so a refresh starts paging
                    // over from the adapter's fresh state.
                    listAdapter.setItems(portal.units);
                } else if (stuff instanceof ReadListLiveCastResp) {
                    //直播列表
                    ReadListLiveCastResp portal = (ReadListLiveCastResp)stuff;
                    setAds(portal.ads);
                    listAdapter.setItems(portal.liveCasts);
                }
            } else {
                // A failed request or a null payload shows the error state, whose reload listener
                // retries onRefresh.
                emptyLayout.showError();
            }
        }
    };

    /**
     * Handles load-more results; the spinner is hidden first whatever the outcome.
     */
    HttpUIExecuter.ExecuteResultListener moreResultListener = new HttpUIExecuter.ExecuteResultListener() {
        @Override
        public void onHttpResult(boolean result, Object stuff) {
            loadingStateView.setVisibility(View.GONE);
            // On failure nothing else changes, so the no-more state stays GONE as onLoadMore left
            // it.
            if (result) {
                // A successful but null payload, or an empty list, is treated as the end of the
                // data and shows the no-more footer.
                if (stuff == null) {
                    noMoreStateView.setVisibility(View.VISIBLE);
                    return;
                }
                if (CheckUtil.isEmpty((List) stuff)) {
                    noMoreStateView.setVisibility(View.VISIBLE);
                } else {
                    noMoreStateView.setVisibility(View.GONE);

                    // homepagerAdapter is non-null only for type 3, so this picks the adapter that
                    // onInitView attached to the grid.
                    if (homepagerAdapter != null) {
                        homepagerAdapter.appendItems((List) stuff);
                    } else {
                        listAdapter.appendItems((List) stuff);
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Play-all opens the route of the first item in the list adapter, which is cast to
        // UnitItem; with an empty list nothing happens.
        if (id == R.id.mReadingSeriesPlayAll) {//专辑中播放
            if (!CheckUtil.isEmpty(this.listAdapter.items)){
                NativeUrlParser.handleUrl(getHostActivity(), ((UnitItem)this.listAdapter.getItem(0)).route, null);
            }
        } else if (id == R.id.nomore_state) {
            onLoadMore();
        }
    }
    
    /**
     * Maps dataType to a page type, defaulting to 1: "livecastlist" gives 4, while "navlist", null
     * or any unrecognised value such as "foo" gives 1.
     */
    private int getPageType() {
        int type = 1;
        if (!"navlist".equals(dataType)) {
            if ("categorylist".equals(dataType)) {
                type = 2;
            } else if ("categoryportal".equals(dataType)) {
                type = 3;
            } else if ("livecastlist".equals(dataType)) {
                type = 4;
            }
        }
        return type;
    }

    /**
     * Requests the first page with only the session key and no offset, sending the result to
     * loadResultListener; called from onLazyLoad, pull-down refresh and error reload. The path is
     * built the same way as in onLoadMore, without the /more segment.
     */
    final void onRefresh() {
        switch (getPageType()) {
            case 1://阅读导航列表
            {
                ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
                String path = "/read/list/nav/{navId}".replace("{navId}", String.valueOf(dataId));
                String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
                        new ReadListResourceImpl.NavListResult(impl, loadResultListener));
                break;
            }
            case 2://分类列表
            {
                ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
                String path = "/read/list/category/{cId}".replace("{cId}", String.valueOf(dataId));
                String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
                        new ReadListResourceImpl.CategoryListResult(impl, loadResultListener));
                break;
            }
            case 3://门户
            {
                ReadPortalResourceImpl impl = ReadPortalResourceImpl.getInstance();
                String path = "/read/portal/category/{cId}".replace("{cId}", String.valueOf(dataId));
                String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
                        new ReadPortalResourceImpl.CategoryResult(impl, loadResultListener));
                break;
            }
            case 4://直播列表
                ReadListResourceImpl.getInstance().loadLiveCast(loadResultListener);
                break;
        }
    }

    /**
     * A null or empty list hides the whole carousel area. Otherwise one BabyShufflePager is reused
     * across refreshes: auto-scroll is stopped and the pager's views are cleared before the new
     * routes and adapter are set, the indicator is bound again, and scrolling restarts.
     */
    private void setAds(List<AdRoute> ads) {
        if (CheckUtil.isEmpty(ads)) {
            shuffleView.setVisibility(View.GONE);
        } else {
            shuffleView.setVisibility(View.VISIBLE);
            pagerContainer.setVisibility(View.VISIBLE);
            // Created lazily on the first non-empty ad list and kept for later refreshes.
            if (shufflePager == null) {
                this.shufflePager = new BabyShufflePager(getHostActivity());
            }
            this.dashBoardPager.stopAutoScroll();
            this.dashBoardPager.removeAllViews();
            this.shufflePager.setRoutes(ads);
            this.dashBoardPager.setAdapter(this.shufflePager);
            this.dashBoardIndicator.setViewPager(this.dashBoardPager);
            this.dashBoardPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        // The pager is null until onInitView has run; auto-scroll stops on pause, and nothing here
        // restarts it on resume, only the next setAds call does.
        if (dashBoardPager != null) {
            this.dashBoardPager.stopAutoScroll();
        }
        super.onPause();
    }

    /**
     * Static listeners keep an explicit fragment reference; this one sends a portal item's route
     * to NativeUrlParser with the host activity.
     */
    static class PortalOpenDetailListener implements ReadingHomepagerAdapter.ReadOpenDetailListen {
        final ReadListFragment fragment;

        PortalOpenDetailListener(ReadListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onOpenDetail(String route) {
            NativeUrlParser.handleUrl(this.fragment.getHostActivity(), route, null);
        }
    }

    /**
     * Sends a list item's route to NativeUrlParser with the host activity.
     */
    static class ListOpenDetailListener implements ReadingListAdapter.OpenReadListDetailListen {
        final ReadListFragment fragment;

        ListOpenDetailListener(ReadListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onReadListDetailOpen(String route) {
            NativeUrlParser.handleUrl(this.fragment.getHostActivity(), route, null);
        }
    }

    /**
     * Reload from the error state shows loading first, so the error view is replaced before the
     * new request returns.
     */
    static class ErrorReloadListener implements EmptyLayout.OnReload {
        final ReadListFragment fragment;

        ErrorReloadListener(ReadListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onReload() {
            this.fragment.emptyLayout.showLoading();
            this.fragment.onRefresh();
        }
    }
}
