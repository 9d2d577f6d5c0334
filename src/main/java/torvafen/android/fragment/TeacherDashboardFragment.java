/*
 * Runs the teacher dashboard: a pull-to-refresh screen with an auto-scrolling ad banner above a
 * grid of function shortcuts. A refresh, first started once the service is ready, binds the home
 * page cached in InformationDAO under TEACHER_INDEX, then requests a fresh page with the cached
 * syncTime and requests ads with the time stored under adPositionKey. The two listener classes
 * return the results: the home page is merged with the cache, written back and bound into the
 * grid, while the ad result refills the banner. Tapping a grid item opens its screen and clears
 * that item's badge in both the cache and the adapter.
 */
package torvafen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.api.HomePageResourceImpl;
import com.torvafen.hedone.model.HomePageItemStatusDTO;
import com.torvafen.hedone.model.HomePageResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.FeedBackActivity;
import android.content.Context;
import torvafen.android.adapter.BabyShowDiscoverPagerAdapter;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.db.po.schoolmgmt.TeacherIndex;
import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.babyshow.adapter.BabyShufflePager;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.childteacher.ChildTeacherMianActivity;
import torvafen.android.activity.healthscore.HealthScoreMainActivity;
import torvafen.android.activity.school.SchoolGraduateActivity;
import torvafen.android.activity.teacherattendance.TeacherCheckAttendanceActivity;
import torvafen.android.adapter.GridMainPageAdapter;
import torvafen.android.adapter.GridMainPageAdapter.GridItem;
import torvafen.android.adapter.GridMainPageAdapter.GridItemFunc;
import torvafen.android.adapter.GridMainPageAdapter.OnItemSelectedListener;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.ExpandDividerGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView.OnHeaderRefreshListener;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.util.ad.AdActionType.AdType;
import torvafen.android.util.ad.AdActionType.OsType;

public class TeacherDashboardFragment extends BaseFragment implements OnHeaderRefreshListener {
    /**
     * Preference key shared with TeacherDashboardAdListener, which writes the ad response time
     * under it; onHeaderRefresh reads it back as the ad sync time.
     */
    static final String adPositionKey;
    static {
        adPositionKey = "ad_position_" + AdType.TEACHER_INDEX.x;
    }

    PullToRefreshView pullToRefreshView;
    /**
     * The banner views and shufflePager are package-private because TeacherDashboardAdListener
     * rebuilds the banner through them; all are set in onViewCreated.
     */
    View pagerContainer;
    FixedSpeedAutoScrollViewPager dashBoardPager;
    CircleIndicator dashBoardIndicator;
    BabyShufflePager shufflePager;

    List<GridItem> gridItems;
    private GridMainPageAdapter gridAdapter;
    /**
     * Last bound home page; the TEACHER_MUST_READ and SERVICE_READ items read their URLs from it,
     * and it is replaced by the cached copy when a badge is cleared.
     */
    private HomePageResponse homePageResponse;
    ExpandDividerGridView functionsGrid;
    private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(GridItem item) {
            // Each listed function opens its own screen; a function not listed here opens nothing
            // but still goes through the badge clearing below.
            switch (item.func) {
                case TEACHER_ATTENDANCE:
                    Intent intentAttendent = new Intent(getHostActivity(),
                            TeacherCheckAttendanceActivity.class);
                    startActivity(intentAttendent);
                    break;
                case HEALTH_VALUE:
                    Intent intent = new Intent(getHostActivity(), HealthScoreMainActivity.class);
                    startActivity(intent);
                    break;
                case WA_WA_DOU:
                    // The page path is turned into a full URL carrying the session key before it
                    // is opened in the web view.
                    WebViewActivity.start(getHostActivity(), Uris
                            .getUrlWithSessionKey("/app/currency/index.shtml").toString());
                    break;
                case ONLINE_CHAT:
                    startActivity(new Intent(getHostActivity(), FeedBackActivity.class));
                    break;
                case BOOK_READING:
                    Intent intentBookReading = new Intent(getHostActivity(), ChildTeacherMianActivity.class);
                    startActivity(intentBookReading);
                    break;
                case GRAD_CLASSES:
                    Intent gradClasses = new Intent(getHostActivity(), SchoolGraduateActivity.class);
                    startActivity(gradClasses);
                    break;
                case TEACHER_MUST_READ:
                    if (homePageResponse != null) {
                        WebViewActivity.start(getHostActivity(), homePageResponse.readingUrl);
                    }
                    break;
                case SERVICE_READ:
                    WebViewActivity.start(getHostActivity(), homePageResponse.serviceUrl);
                    break;
            }
            // Badge clearing works on the cached copy, not on homePageResponse: the first status
            // for this function with a positive status is set to 0, the cache is rewritten and the
            // tip is removed from the grid. For example, with cached statuses {item 2 status 1,
            // item 5 status 0}, tapping function 2 stores status 0 for it, while tapping 5 changes
            // nothing. With no cached page no badge is cleared.
            HomePageItemStatusDTO statusDTO;
            String mainData = InformationDAO.getSqlManager().getValue(InfoType.TEACHER_INDEX);
            if (!CheckUtil.isEmpty(mainData)) {
                HomePageResponse mainResponse = JsonUtil.toObject(mainData,
                        HomePageResponse.class);
                if (mainResponse != null && !CheckUtil.isEmpty(mainResponse.itemStatuses)) {
                    for (HomePageItemStatusDTO p : mainResponse.itemStatuses) {
                        if (p.item == item.func.value && p.status > 0) {
                            statusDTO = p;
                            statusDTO.status = 0;
                            // The field now holds the updated cached page, so the URL items read
                            // from it from now on.
                            homePageResponse = mainResponse;
                            InformationDAO.getSqlManager().setObjectValue(InfoType.TEACHER_INDEX,
                                    JsonUtil.toJson(mainResponse));
                            gridAdapter.clearTip(item.func);
                            break;
                        }
                    }
                }
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teacher_index_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        functionsGrid = (ExpandDividerGridView) view.findViewById(R.id.mFunctionsGrid);
        pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.mPullToRefreshView);
        pagerContainer = view.findViewById(R.id.mPagerContainer);
        // The banner container is sized from the host activity with a ratio of 1/3.
        ViewUtil.setSizeByRatio(getHostActivity(), pagerContainer, 0.3333333333333333);
        dashBoardPager = (FixedSpeedAutoScrollViewPager)view.findViewById(R.id.mDashBoardPager);
        dashBoardIndicator = (CircleIndicator)view.findViewById(R.id.mDashBoardIndicator);
        // One shuffle adapter is reused across refreshes; the ad listener swaps its routes and
        // reattaches it.
        shufflePager = new BabyShufflePager(getHostActivity());

        gridAdapter = new GridMainPageAdapter(getHostActivity(), itemSelectedListener);
        functionsGrid.setAdapter(gridAdapter);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        // Only the header pull refreshes; loading more at the bottom is turned off.
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
    }

    @Override
    protected final void onServiceReady(IServiceAIDL stub) {
        // The first load waits for the service to be ready, so the views found in onViewCreated
        // must exist by then.
        pullToRefreshView.headerRefreshing();
    }

    /**
     * Adds to a fresh home page the item statuses it lacks from the cached one, then caches the
     * result. Fresh entries win on the same item: fresh {1, 3} and cached {1, 2} give {1, 3, 2},
     * keeping the fresh entry for 1. If the fresh page has no statuses, it takes the cached list
     * whole. The argument must be non-null and is changed in place.
     */
    static HomePageResponse mergeCachedResponse(HomePageResponse homePageResponse){
        String mainData = InformationDAO.getSqlManager().getValue(InfoType.TEACHER_INDEX);
        HomePageResponse mainResponse;
        if (!CheckUtil.isEmpty(mainData)) {
            mainResponse = JsonUtil.toObject(mainData, HomePageResponse.class);
            if (mainResponse != null && !CheckUtil.isEmpty(mainResponse.itemStatuses)) {
                if (CheckUtil.isEmpty(homePageResponse.itemStatuses)) {
                    homePageResponse.itemStatuses = mainResponse.itemStatuses;
                }else{
                    Map<Integer, HomePageItemStatusDTO> tempDic = new HashMap<Integer, HomePageItemStatusDTO>();
                    for (HomePageItemStatusDTO p : homePageResponse.itemStatuses) {
                        tempDic.put(p.item, p);
                    }
                    for (HomePageItemStatusDTO p2 : mainResponse.itemStatuses) {
                        if (!tempDic.containsKey(p2.item)) {
                            homePageResponse.itemStatuses.add(p2);
                        }
                    }
                }
            }
        }
        // Written even when nothing was cached, so the next refresh starts from this page and its
        // syncTime.
        InformationDAO.getSqlManager().setObjectValue(InfoType.TEACHER_INDEX,
                JsonUtil.toJson(homePageResponse));
        return homePageResponse;
    }

    final void bindResponse(HomePageResponse response) {
        // The header spinner stops before the null check, so a failed fetch still ends the
        // refresh.
        pullToRefreshView.onHeaderRefreshComplete();
        if (response != null) {
            homePageResponse = response;
            // grid item相关
            Map<Integer, HomePageItemStatusDTO> map = new HashMap<Integer, HomePageItemStatusDTO>();
            if (!CheckUtil.isEmpty(response.itemStatuses)) {
                for (HomePageItemStatusDTO p : response.itemStatuses) {
                    map.put(p.item, p);
                }
            }

            // The grid list is rebuilt in this fixed order on every bind.
            gridItems = new ArrayList<GridItem>();
            gridItems.add(new GridItem(R.drawable.ic_dash_teacher_attendance, "老师考勤", GridItemFunc.TEACHER_ATTENDANCE));
            gridItems.add(new GridItem(R.drawable.ic_dash_health_value, "班级健康", GridItemFunc.HEALTH_VALUE));
            gridItems.add(new GridItem(R.drawable.ic_dash_wawadou, "娃娃豆", GridItemFunc.WA_WA_DOU));
            gridItems.add(new GridItem(R.drawable.ic_dash_grad, "毕业班", GridItemFunc.GRAD_CLASSES));
            gridItems.add(new GridItem(R.drawable.ic_dash_online_chat, "在线客服", GridItemFunc.ONLINE_CHAT));            
            gridItems.add(new GridItem(R.drawable.ic_dash_teacher_read, "老师必读", GridItemFunc.TEACHER_MUST_READ));
            gridItems.add(new GridItem(R.drawable.ic_dash_childteacher_yellow, "幼师汇", GridItemFunc.BOOK_READING));

            gridAdapter.setItems(gridItems);

            // Counts and tip types are written onto the GridItem objects after setItems has
            // received them; a function with no status keeps the GridItem defaults.
            HomePageItemStatusDTO statusDTO;
            for (GridItem item : gridItems) {
                statusDTO = map.get(item.func.value);
                if (statusDTO != null) {
                    item.count = statusDTO.value;
                    item.tipType = statusDTO.status;
                }
            }
        }
    }

    @Override
    public void onPause() {
        // dashBoardPager is only set in onViewCreated, hence the null checks here and in onResume.
        if (dashBoardPager != null) {
            dashBoardPager.stopAutoScroll();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (dashBoardPager != null) {
            // Scrolling restarts even when the last ad response hid the banner.
            dashBoardPager.startAutoScroll();
        }
        super.onResume();
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // 0 is the sync time sent when nothing is cached.
        long syncTime = 0;
        String mainData = InformationDAO.getSqlManager().getValue(InfoType.TEACHER_INDEX);
        HomePageResponse mainResponse;
        if (!CheckUtil.isEmpty(mainData)) {
            mainResponse = JsonUtil.toObject(mainData, HomePageResponse.class);
            if (mainResponse != null) {
                syncTime = mainResponse.syncTime;
            }
            // The cached page is shown at once, before the network answer, and bindResponse also
            // ends the header refresh here.
            bindResponse(mainResponse);
        }

        // The request carries the cached syncTime; its response goes through
        // TeacherDashboardHomeListener to mergeCachedResponse and bindResponse.
        HomePageResourceImpl.getInstance().fetchHomPageSummary(syncTime,
                new TeacherDashboardHomeListener(this));

         // The ad request is sent with the time last stored by TeacherDashboardAdListener.
         long adSyncTime = SharedPreferencesUtil.getLong2(getHostActivity(), adPositionKey);
         AppAdResourceImpl.getInstance().fetchAppAd(AdType.TEACHER_INDEX.x, 0,
         OsType.ANDROID.c, 2, adSyncTime, new TeacherDashboardAdListener(this));
    }

    // The launch class's helper, loader and adapters
    ActivityHelper activityHelper;
    ActivityDataLoader dataLoader;
    BabyShowDiscoverPagerAdapter<?> pagerAdapter;
    FunctionsAdapter functionsAdapter;

    /** Shows the home page the screen's loader hands over. */
    ActivityDataLoader.DataLoadedListener indexListener = new ActivityDataLoader.DataLoadedListener() {
        // Only successful loads are shown; the data is cast to TeacherIndex and the what code is
        // not checked.
        @Override
        public void onDataLoaded(int what, boolean success, Object data) {
            if (success) {
                showTeacherIndex((TeacherIndex) data);
            }
        }
    };

    /** Waits for the home page (so it runs off the main thread), merges it with the cached one and shows it. */
    public void loadTeacherIndex(long userId) {
        // A null result from SchoolMasterDashboardFragment.loadIndex shows nothing and leaves the
        // cache as it is.
        TeacherIndex index = SchoolMasterDashboardFragment.loadIndex("/school/homepage/teacher/v51", TeacherIndex.class);
        if (index != null) {
            // The loaded index is merged with the cached statuses and cached before being bound,
            // and the merge result is cast back to TeacherIndex.
            showTeacherIndex((TeacherIndex) mergeCachedResponse(index));
        }
    }

    public void showTeacherIndex(TeacherIndex index) {
        // Binding goes through bindResponse, which also ends any header refresh.
        bindResponse(index);
    }

    /** The function grid's adapter: takes the grid adapter's place, so the home page binds into it. */
    class FunctionsAdapter extends GridMainPageAdapter {
        /**
         * Constructing one makes it the fragment's gridAdapter, so later bindResponse calls and
         * badge clearing act on it rather than on the adapter made in onViewCreated; the grid view
         * itself is not given it here.
         */
        FunctionsAdapter(Context context, List<GridItem> items) {
            super(context, itemSelectedListener);
            gridAdapter = this;
            setItems(items);
        }
    }
}
