/*
 * Shows the school master's dashboard: a header with the school's name, description, task and
 * progress bar, an auto-scrolling ad pager, and a grid of functions that open other screens.
 * loadHomePage first binds the home page cached as JSON under SCHOOL_MASTER_INDEX, then requests a
 * fresh copy using the cached syncTime; mergeItemStatuses folds cached item statuses into the
 * answer and writes it back to that cache before bindHomePage rebuilds the grid. The ad request
 * runs alongside it, sends a timestamp kept in shared preferences and fills the pager. Picking a
 * grid item opens its screen and then clears that item's tip in the cache and the adapter.
 * Pull-to-refresh and two bus messages reload everything, and the bound response is kept in
 * instance state and bound again on restore.
 */
package torvafen.android.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.api.HomePageResourceImpl;
import com.torvafen.hedone.model.AdRoute;
import com.torvafen.hedone.model.AppAdResponse;
import com.torvafen.hedone.model.HomePageHeaderDTO;
import com.torvafen.hedone.model.HomePageItemStatusDTO;
import com.torvafen.hedone.model.HomePageWithPhaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import torvafen.android.activity.FeedBackActivity;
import android.content.Context;
import torvafen.android.adapter.BabyShowDiscoverPagerAdapter;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.db.po.schoolmgmt.SchoolIndex;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.babyshow.adapter.BabyShufflePager;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.books.BookReadingActivity_;
import torvafen.android.activity.childteacher.ChildTeacherMianActivity;
import torvafen.android.activity.classgroup.livevideo.AppointmentLiveVideoActivity;
import torvafen.android.activity.classgroup.notice.ClassNoticeActivity;
import torvafen.android.activity.healthscore.HealthScoreMainActivity;
import torvafen.android.activity.school.SchoolAttendanceMainActivity;
import torvafen.android.activity.school.SchoolCardActivity;
import torvafen.android.activity.school.SchoolGraduateActivity;
import torvafen.android.activity.school.TrialClassSettingActivity;
import torvafen.android.activity.school.schoolmanager.NewSchoolManagementActivity;
import torvafen.android.activity.teacherattendance.CheckAttendanceMainActivity;
import torvafen.android.adapter.GridMainPageAdapter;
import torvafen.android.adapter.GridMainPageAdapter.GridItem;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.ExpandDividerGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView.OnHeaderRefreshListener;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.util.ad.AdActionType.AdType;

/**
 * 园长管理界面
 */
public class SchoolMasterDashboardFragment extends BaseFragment implements OnHeaderRefreshListener {
    /**
     * Preference key for the last ad timestamp the server returned; it is built from the
     * MASTER_INDEX ad type's x value, so it is specific to this ad position.
     */
    static final String adPositionKey = "ad_position_" + AdType.MASTER_INDEX.x;
    /**
     * The response last handed to bindHomePage, or the cache copy after a tip is cleared; the
     * header click, the reading and service items and instance saving all read it, so it stays
     * null until something is bound.
     */
    HomePageWithPhaseResponse homePageResponse;
    ExpandDividerGridView functionsGrid;

    PullToRefreshView refreshView;
    View pagerContainer;
    FixedSpeedAutoScrollViewPager dashBoardPager;
    CircleIndicator dashBoardIndicator;

    private GridMainPageAdapter gridAdapter;
    List<GridItem> gridItems;

    private TextView headerActionName;
    View schoolInfoLayout;
    TextView schoolName;
    TextView schoolChildNum;
    TextView schoolStatus;
    ProgressBar schoolStatusProgress;
    /**
     * Header precessPercentage times 100, truncated: 0.45 gives 45. It keeps its last value when a
     * later response has no header, and the loader's success path animates the bar up to it.
     */
    int progressPercent;

    BabyShufflePager babyShufflePager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_schoolmaster_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        functionsGrid = (ExpandDividerGridView) rootView.findViewById(R.id.mFunctionsGrid);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.mPullToRefreshView);
        pagerContainer = rootView.findViewById(R.id.mPagerContainer);
        // Sizes the ad container by a one-third ratio through ViewUtil before anything is loaded,
        // so the pager's space is fixed whether or not ads arrive.
        ViewUtil.setSizeByRatio(this.getHostActivity(), this.pagerContainer, 0.3333333333333333D);
        dashBoardPager = (FixedSpeedAutoScrollViewPager) rootView.findViewById(R.id.mDashBoardPager);
        dashBoardIndicator = (CircleIndicator) rootView.findViewById(R.id.mDashBoardIndicator);
        headerActionName = (TextView) rootView.findViewById(R.id.school_header_action_name);
        schoolInfoLayout = rootView.findViewById(R.id.school_info_layout);
        schoolName = (TextView) rootView.findViewById(R.id.school_name);
        schoolChildNum = (TextView) rootView.findViewById(R.id.school_child_num);
        schoolStatus = (TextView) rootView.findViewById(R.id.school_status);
        schoolStatusProgress = (ProgressBar) rootView.findViewById(R.id.school_status_progress);

        // One pager adapter per view; fillPager reuses it and only swaps its routes for each new
        // ad list.
        babyShufflePager = new BabyShufflePager(this.getHostActivity());

        // itemSelectedListener is a field initialiser, so it already exists when the view is
        // created and the adapter never receives null.
        gridAdapter = new GridMainPageAdapter(this.getHostActivity(), itemSelectedListener);
        functionsGrid.setAdapter(gridAdapter);

        refreshView.setOnHeaderRefreshListener(this);
        // Only pull-down refresh is used; the screen has no further pages to load.
        refreshView.setEnablePullLoadMoreDataStatus(false);

        schoolInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a response carrying a header has been bound; the header's
                // route string is handed to NativeUrlParser to decide where to go.
                if (homePageResponse == null || homePageResponse.header == null) return;
                NativeUrlParser.handleUrl(getHostActivity(), homePageResponse.header.route, null);
            }
        });

        // Runs on every view creation, so a recreated view shows the cache at once and then
        // refreshes from the network.
        loadHomePage();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Binds the cached copy first so the screen is filled before the network answers; bindHomePage
     * ignores null, so a cache that fails to parse leaves the screen as it was and syncTime stays
     * 0.
     */
    private void loadHomePage() {
        String json = InformationDAO.getSqlManager().getValue(InfoType.SCHOOL_MASTER_INDEX);
        long syncTime = 0;
        if (!CheckUtil.isEmpty(json)) {
            HomePageWithPhaseResponse hp = JsonUtil.toObject(json, HomePageWithPhaseResponse.class);
            if (hp != null)
                syncTime = hp.syncTime;
            bindHomePage(hp);
        }

        HomePageResourceImpl homePageResource = HomePageResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                HomePageWithPhaseResponse r = (HomePageWithPhaseResponse) result;
                // Ends the pull header on every result, success or failure, so the refresh spinner
                // never stays stuck.
                refreshView.onHeaderRefreshComplete();
                if (success) {
                    // Merges only a non-null result, because mergeItemStatuses reads
                    // r.itemStatuses; a null result also makes bindHomePage return without
                    // changes.
                    if (r != null)
                        r = mergeItemStatuses(r);
                    bindHomePage(r);
                    // 中间的园区进度条这里做个动画
                    if (progressPercent != 0) {
                        ValueAnimator animator = ValueAnimator.ofInt(0, progressPercent);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int value = (Integer) animation.getAnimatedValue();
                                schoolStatusProgress.setProgress(value);
                            }
                        });
                        animator.setDuration(500);
                        animator.setTarget(schoolStatusProgress);
                        animator.start();
                    }
                }
            }
        };
        // With no cache this sends syncTime=0; otherwise the cached response's syncTime is sent
        // with the session key.
        String timePool = String.format(Locale.CHINA, "syncTime=%s&sessionKey=%s", String.valueOf(syncTime), Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI("/school/homepage/index/v51", timePool));
        // The result wrapper parses the answer and delivers it to the listener above as a
        // HomePageWithPhaseResponse.
        HttpUIExecuter.execute(get, new HomePageResourceImpl.HomePageWithPhaseResult(homePageResource, listener));


        // The ad timestamp saved by an earlier answer is sent back with the request; the stored
        // value is read again on every reload.
        long time = SharedPreferencesUtil.getLong2(getHostActivity(), adPositionKey);
        AppAdResourceImpl.getInstance().fetchAppAd(AdType.MASTER_INDEX.x, 0, AdActionType.OsType.ANDROID.c, 2,
                         time, new HttpUIExecuter.ExecuteResultListener() {
                             @Override
                             public void onHttpResult(boolean success, Object result) {
                                 AppAdResponse res = (AppAdResponse) result;
                                 // A failed request or an empty answer hides the whole ad area
                                 // instead of leaving an empty pager.
                                 if (!success || res == null) {
                                     ViewUtil.setVisible(pagerContainer, false);
                                 } else {
                                     // Only a positive timestamp is stored, so an answer without
                                     // one keeps the previously saved value.
                                     if (res.when > 0) {
                                         SharedPreferencesUtil.saveLong(getHostActivity(), adPositionKey, res.when);
                                     }
                                     fillPager(res.ads);
                                 }
                             }
                         });
    }

    /**
     * Auto-scroll is stopped first so it does not run while the adapter and its views are swapped.
     * A null or empty list hides the container; otherwise old pages are removed, the shared
     * adapter gets the new routes, the indicator is rebound to the pager and scrolling restarts.
     */
    private void fillPager(List<AdRoute> m) {
        this.dashBoardPager.stopAutoScroll();
        if (!CheckUtil.isEmpty(m)) {
            ViewUtil.setVisible(pagerContainer, true);
            this.dashBoardPager.removeAllViews();
            this.babyShufflePager.setRoutes(m);
            this.dashBoardPager.setAdapter(this.babyShufflePager);
            this.dashBoardIndicator.setViewPager(this.dashBoardPager);
            this.dashBoardPager.startAutoScroll();
        } else {
            ViewUtil.setVisible(pagerContainer, false);
        }
    }

    @Override
    public void onResume() {
        // Auto-scroll runs only while the fragment is resumed, paired with the stop in onPause;
        // the null check covers a lifecycle call before the view fields are set.
        if (dashBoardPager != null) {
            dashBoardPager.startAutoScroll();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (dashBoardPager != null) {
            dashBoardPager.stopAutoScroll();
        }
        super.onPause();
    }

    @Override
    protected final void onServiceReady(IServiceAIDL s) {}

    /**
     * Static and expects a non-null r. Statuses in the new answer win; cached ones for items the
     * answer lacks are appended, and an empty new list takes the cached list whole. Example: new
     * items {1,3} and cached {1,2} give {1 (new),3,2 (cached)}. r is then written to the cache in
     * every case, even when no cache existed, and the same object is returned.
     */
    static HomePageWithPhaseResponse mergeItemStatuses(HomePageWithPhaseResponse r) {
        String json = InformationDAO.getSqlManager().getValue(InfoType.SCHOOL_MASTER_INDEX);
        if (!CheckUtil.isEmpty(json)) {
            HomePageWithPhaseResponse oldmpr = JsonUtil.toObject(json, HomePageWithPhaseResponse.class);
            if (oldmpr != null && !CheckUtil.isEmpty(oldmpr.itemStatuses)) {
                if (CheckUtil.isEmpty(r.itemStatuses)) {
                    r.itemStatuses = oldmpr.itemStatuses;
                } else {
                    Map<Integer, HomePageItemStatusDTO> mmp = new HashMap<>();
                    for (HomePageItemStatusDTO n : r.itemStatuses)
                        mmp.put(n.item, n);
                    for (HomePageItemStatusDTO old : oldmpr.itemStatuses) {
                        if (!mmp.containsKey(old.item)) {
                            r.itemStatuses.add(old);
                        }
                    }
                }
            }
        }

        InformationDAO.getSqlManager().setObjectValue(InfoType.SCHOOL_MASTER_INDEX, JsonUtil.toJson(r));
        return r;
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        loadHomePage();
    }

    // interface GridMainPageAdapter.OnItemSelectedListener
    private GridMainPageAdapter.OnItemSelectedListener itemSelectedListener = new GridMainPageAdapter.OnItemSelectedListener() {
        @Override
        public final void onItemSelected(final GridItem item) {
            // Each case opens one screen; an enum value with no case opens nothing but still
            // reaches the tip clearing below.
            switch (item.func) {
                case SCHOOL_MANAGEMENT:
                    Intent intent = new Intent(getHostActivity(), ClassNoticeActivity.class);
                    intent.putExtra("isSchoolNotice", true);
                    startActivity(intent);
                    break;
                case CLASS_MANAGEMENT:
                    startActivity(new Intent(getHostActivity(), NewSchoolManagementActivity.class));
                    break;
                case GRAD_CLASSES:
                    startActivity(new Intent(getHostActivity(), SchoolGraduateActivity.class).putExtra("isMasterView", true));
                    break;
                case SCHOOL_HISTORY:
                    openSchoolCard();
                    break;
                case ONLINE_CHAT:
                    startActivity(new Intent(getHostActivity(), FeedBackActivity.class));
                    break;
                case MASTER_MAST_READ:
                    // This grid item is added only when readingUrl is non-empty, so
                    // homePageResponse has been bound before it can be tapped.
                    WebViewActivity.start(getHostActivity(), homePageResponse.readingUrl);
                    break;
                case SERVICE_READ:
                    WebViewActivity.start(getHostActivity(), homePageResponse.serviceUrl);
                    break;
                case WA_WA_DOU:
                    WebViewActivity.start(getHostActivity(), Uris.getUrlWithSessionKey("/app/currency/index.shtml").toString());
                    break;
                case ATTENDANCE:
                    startActivity(new Intent(getHostActivity(), SchoolAttendanceMainActivity.class));
                    break;
                case TRIAL_CLASS:
                    // Needs the current class's model for its school id; without one, no screen
                    // opens.
                    final SimpleClassModel cm = LoginResultDAO.getSqlManager().getClassModel(Uris.getCurrentClass());
                    if (cm != null) {
                        Intent jumpIntent = new Intent(getHostActivity(), TrialClassSettingActivity.class);
                        jumpIntent.putExtra("mSchoolId", cm.getSchoolId());
                        startActivity(jumpIntent);
                    }
                    break;
                case PICTURE_BOOK:
                    startActivity(new Intent(getHostActivity(), BookReadingActivity_.class));
                    break;
                case TEACHER_ATTENDANCE:
                    startActivity(new Intent(getHostActivity(), CheckAttendanceMainActivity.class));
                    break;
                case HEALTH_VALUE:
                    Intent HealthScoreIntent = new Intent(getHostActivity(), HealthScoreMainActivity.class);
                    startActivity(HealthScoreIntent);
                    break;
                case BOOK_READING:
                    startActivity(new Intent(getHostActivity(), ChildTeacherMianActivity.class));
                    break;
                case SCHOOL_LIVE:
                    startActivity(new Intent(getHostActivity(), AppointmentLiveVideoActivity.class)
                                          .putExtra("IsSchoolLive", true));
                    break;
            }

            // Clear the cached tip of the selected item
            String json = InformationDAO.getSqlManager().getValue(InfoType.SCHOOL_MASTER_INDEX);
            // Works on the cached copy rather than homePageResponse, so the cleared tip persists
            // across reloads; with no cache, or no statuses in it, nothing is cleared.
            if (CheckUtil.isEmpty(json)) return;
            HomePageWithPhaseResponse hp = JsonUtil.toObject(json, HomePageWithPhaseResponse.class);
            if (hp == null || CheckUtil.isEmpty(hp.itemStatuses)) return;
            boolean hasUpdate = false;
            for (HomePageItemStatusDTO n : hp.itemStatuses) {
                // Status entries are matched to the grid item by item id against the function's
                // value; only the first one with a positive status is reset to 0.
                if (n.item == item.func.value && n.status > 0) {
                    n.status = 0;
                    hasUpdate = true;
                    break;
                }
            }
            // When a tip was reset, the cache copy also becomes the bound response, is saved back,
            // and the adapter drops the tip on screen without a full rebind.
            if (hasUpdate) {
                homePageResponse = hp;
                InformationDAO.getSqlManager().setObjectValue(InfoType.SCHOOL_MASTER_INDEX, JsonUtil.toJson(hp));
                gridAdapter.clearTip(item.func);
            }
        }
    };

    /**
     * Null is ignored, leaving the screen as it was. The grid is rebuilt from scratch in a fixed
     * order on every call, and statuses are matched to items by function value through a map; a
     * later duplicate item id in itemStatuses replaces an earlier one. The progress bar shows only
     * when the percentage is above 0.
     */
    final void bindHomePage(HomePageWithPhaseResponse m) {
        if (m == null) return;
        homePageResponse = m;
        if (m.header != null) {
            HomePageHeaderDTO s = m.header;
            ViewUtil.setTextOrHide(headerActionName, s.actionName);
            schoolChildNum.setText(s.schoolDesc);
            schoolName.setText(s.schoolName);
            schoolStatus.setText(s.phaseTaskDesc);
            ViewUtil.setVisible(schoolStatusProgress, s.precessPercentage > 0);
            progressPercent = (int) (s.precessPercentage * 100);
        }

        Map<Integer, HomePageItemStatusDTO> mmp = new HashMap<>();
        if (!CheckUtil.isEmpty(m.itemStatuses)) {
            for (HomePageItemStatusDTO c : m.itemStatuses) mmp.put(c.item, c);
        }
        gridItems = new ArrayList<>();

        // homePageResponse was just set to m, so this reads the response being bound.
        boolean showReading = !CheckUtil.isEmpty(homePageResponse.readingUrl);

        gridItems.add(new GridItem(R.drawable.ic_dash_attendance, "学生考勤", GridMainPageAdapter.GridItemFunc.ATTENDANCE));
        gridItems.add(new GridItem(R.drawable.ic_dash_teacher_attendance, "老师考勤", GridMainPageAdapter.GridItemFunc.TEACHER_ATTENDANCE));
        gridItems.add(new GridItem(R.drawable.ic_dash_health_value, "班级健康", GridMainPageAdapter.GridItemFunc.HEALTH_VALUE));

        gridItems.add(new GridItem(R.drawable.ic_dash_wawadou, "娃娃豆", GridMainPageAdapter.GridItemFunc.WA_WA_DOU));
        gridItems.add(new GridItem(R.drawable.ic_dash_school_manage, "园区公告", GridMainPageAdapter.GridItemFunc.SCHOOL_MANAGEMENT));
        gridItems.add(new GridItem(R.drawable.ic_dash_school_archive, "园区官网", GridMainPageAdapter.GridItemFunc.SCHOOL_HISTORY));

        gridItems.add(new GridItem(R.drawable.ic_dash_class_manage, "园区管理", GridMainPageAdapter.GridItemFunc.CLASS_MANAGEMENT));
        gridItems.add(new GridItem(R.drawable.ic_dash_grad, "升班毕业", GridMainPageAdapter.GridItemFunc.GRAD_CLASSES));
        gridItems.add(new GridItem(R.drawable.ic_dash_trial_class, "招生", GridMainPageAdapter.GridItemFunc.TRIAL_CLASS));

        gridItems.add(new GridItem(R.drawable.ic_dash_online_chat, "在线客服", GridMainPageAdapter.GridItemFunc.ONLINE_CHAT));
        if (showReading)
            gridItems.add(new GridItem(R.drawable.ic_dash_read, "园长必读", GridMainPageAdapter.GridItemFunc.MASTER_MAST_READ));
        gridItems.add(new GridItem(R.drawable.ic_dash_childteacher_yellow, "幼师汇", GridMainPageAdapter.GridItemFunc.BOOK_READING));
        gridItems.add(new GridItem(R.drawable.ic_dash_livevideo, "园区直播", GridMainPageAdapter.GridItemFunc.SCHOOL_LIVE));

        // Items with a status take its value as their count and its status as their tip type;
        // items without one keep the defaults GridItem was built with.
        for (GridItem g : gridItems) {
            HomePageItemStatusDTO st = mmp.get(g.func.value);
            if (st != null) {
                g.count = st.value;
                g.tipType = st.status;
            }
        }
        gridAdapter.setItems(gridItems);
    }

    /**
     * Without a class model for the current class nothing opens, since the card screen needs the
     * school id.
     */
    final void openSchoolCard() {
        SimpleClassModel cm = LoginResultDAO.getSqlManager().getClassModel(Uris.getCurrentClass());
        if (cm != null) {
            Intent intent = new Intent(getHostActivity(), SchoolCardActivity.class);
            intent.putExtra("mSchoolId", cm.getSchoolId());
            startActivity(intent);
        }
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        // A school info update always reloads; a school message reloads only when its object is
        // the Long -1, and other payloads are ignored. The base class handles every message
        // afterwards.
        switch (msg.what) {
            case Msg.BL.BL_SCHOOL_INFO_UPDATE:
                loadHomePage();
                break;
            case Msg.BL.BL_SCHOOL_MESSAGE:
                if (msg.obj instanceof Long && (Long) msg.obj == -1L) {
                    loadHomePage();
                }
                break;
        }
        super.onMessageReceived(msg);
    }

    private final static String savedModelKey = "schoolMaster";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the bound response as a Serializable, possibly null, so a recreated fragment
            // can show it before the network answers.
            outState.putSerializable(savedModelKey, homePageResponse);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring runs after onViewCreated has already bound the cache, so the saved
            // response is bound over it; the pending network answer then binds again when it
            // arrives.
            homePageResponse = (HomePageWithPhaseResponse) savedInstanceState.getSerializable(savedModelKey);
            bindHomePage(homePageResponse);
        }
    }

    // The launch class's helper, loader and adapters
    ActivityHelper activityHelper;
    ActivityDataLoader dataLoader;
    BabyShowDiscoverPagerAdapter<?> pagerAdapter;
    FunctionsAdapter functionsAdapter;

    /** Shows the home page the screen's loader hands over. */
    ActivityDataLoader.DataLoadedListener indexListener = new ActivityDataLoader.DataLoadedListener() {
        @Override
        public void onDataLoaded(int what, boolean success, Object data) {
            if (success) {
                showSchoolIndex((SchoolIndex) data);
            }
        }
    };

    /** Waits for the home page (so it runs off the main thread), merges it with the cached one and shows it. */
    public void loadSchoolIndex(long userId) {
        // mergeItemStatuses returns the very object it was given, so casting the result back to
        // SchoolIndex holds; a failed load returns null and leaves both the screen and the cache
        // untouched.
        SchoolIndex index = loadIndex("/school/homepage/index/v51", SchoolIndex.class);
        if (index != null) {
            showSchoolIndex((SchoolIndex) mergeItemStatuses(index));
        }
    }

    public void showSchoolIndex(SchoolIndex index) {
        // Binding goes through bindHomePage, so the same null check and grid rebuild apply.
        bindHomePage(index);
    }

    /** The home page at path as type, or null when the request fails; waits for the answer. */
    static <T> T loadIndex(String path, Class<T> type) {
        // Always sends syncTime 0 whatever is cached; a non-success status, a thrown exception or
        // a body that fails to parse all end in null.
        try {
            HttpResponse rsp = HttpConnector.execute2(new Get(Uris.buildRestURLForNewAPI(path, "syncTime=0&sessionKey=" + Uris.getSessionKey())));
            return CheckUtil.isHttpSuccess(rsp.statusCode) ? JsonUtil.toObject(rsp.body, type) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The function grid's adapter: takes the grid adapter's place, so the home page binds into it. */
    class FunctionsAdapter extends GridMainPageAdapter {
        /**
         * From construction on, bindHomePage and tip clearing act on this adapter, because
         * gridAdapter points to it; which adapter the grid view shows is still decided by
         * functionsGrid.setAdapter.
         */
        FunctionsAdapter(Context context, List<GridItem> items) {
            super(context, itemSelectedListener);
            gridAdapter = this;
            // The given items are shown at once, before any home page is bound; a later
            // bindHomePage replaces them.
            setItems(items);
        }
    }
}
