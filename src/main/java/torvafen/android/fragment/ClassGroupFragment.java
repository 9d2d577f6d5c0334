/*
 * Shows the class-group tab: a list of class feature menus that the background service supplies, a
 * teacher header with attendance, record, books and live buttons, and an ad pager added as a
 * footer. onCreateView builds and wires the views. onServiceReady, pull-to-refresh and several
 * broadcast messages all lead to refreshMenus, and some of them also lead to loadAds. refreshMenus
 * reads the current class from the local DAOs and stores it in classId and className, which the
 * click handlers and loadAds read later. onSelect turns a tapped menu into an activity launch.
 */
package torvafen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.model.AdRoute;
import com.torvafen.hedone.model.AppAdResponse;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.babyshow.adapter.BabyShufflePager;
import torvafen.android.activity.classgroup.album.ClassAlbumListActivity;
import torvafen.android.activity.classgroup.attendance.AttendanceEntranceActivity;
import torvafen.android.activity.classgroup.classmember.ClassMembersForTeacherActivity;
import torvafen.android.activity.classgroup.course.ClassCourseViewActivity;
import torvafen.android.activity.classgroup.food.SchoolFoodListActivity;
import torvafen.android.activity.classgroup.livevideo.AppointmentLiveVideoActivity;
import torvafen.android.activity.classgroup.livevideo.LiveStreamingPlayActivity;
import torvafen.android.activity.classgroup.livevideo.LiveStreamingPushActivity;
import torvafen.android.activity.classgroup.notice.ClassNoticeActivity;
import torvafen.android.activity.childrecord.TeacherRecordSumActivity;
import torvafen.android.activity.books.TeacherBorrowActivity;
import torvafen.android.activity.weeksumy.ClassWeekSummaryListActivity;
import torvafen.android.adapter.ClassGroupIndexAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.AppPermissionDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.TeacherBorrowBookDAO;
import torvafen.android.db.dao.TeacherLivelistDataDAO;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.GroupMenu;
import torvafen.android.db.table.TeacherBorrowMenuData;
import torvafen.android.db.table.TeacherLivelistData;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.view.LiveItemView;
import torvafen.android.view.layout.EmptyLayout;

public class ClassGroupFragment extends BaseFragment implements ClassGroupIndexAdapter.ModelSelectListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * SharedPreferences key for this ad type; the response's when value is saved under it and sent
     * back as the position on the next fetch.
     */
    private static final String adPositionKey = "ad_position_" + AdActionType.AdType.CLASS_GROUP.x;

    public static ClassGroupFragment newInstance() {
        return new ClassGroupFragment();
    }

    private ClassGroupIndexAdapter groupIndexAdapter;
    private ListView groupListView;
    private PullToRefreshView refreshView;
    private EmptyLayout emptyLayout;

    // group header
    View pagerContainer;
    FixedSpeedAutoScrollViewPager dashboardPager;
    CircleIndicator dashboardIndicator;
    BabyShufflePager pagerAdapter;

    // group header view
    private View teacherTopLayout;
    private View attendanceButton;
    private View recordButton;
    private View booksButton;
    private TextView booksTitleView;
    private ImageView booksIconView;

    long classId;
    String className;

    private View liveButtonView;
    private LinearLayout liveContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so menus already loaded stay on the same
        // adapter when the view is rebuilt; passing this routes menu taps to onSelect.
        groupIndexAdapter = new ClassGroupIndexAdapter(getHostActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_group, container, false);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.mEmptyLayout);
        groupListView = (ListView) view.findViewById(R.id.group_list);
        refreshView = (PullToRefreshView) view.findViewById(R.id.mPullToRefreshView);
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(this);
        // refreshView becomes the content that emptyLayout's showEmpty and showContent in
        // refreshMenus switch against.
        emptyLayout.contentView = refreshView;

        View v = inflater.inflate(R.layout.fragment_group_header, null);
        pagerContainer = v.findViewById(R.id.mPagerContainer);
        // 0.1666… is 1/6, so the ad container is sized to a sixth of the host screen measure that
        // ViewUtil uses.
        ViewUtil.setSizeByRatio(getHostActivity(), pagerContainer, 0.16666666666666666);
        dashboardPager = (FixedSpeedAutoScrollViewPager) v.findViewById(R.id.mDashBoardPager);
        dashboardIndicator = (CircleIndicator) v.findViewById(R.id.mDashBoardIndicator);
        pagerAdapter = new BabyShufflePager(getHostActivity());
        // The ad header goes in as a footer, so the ads sit below the menu rows.
        groupListView.addFooterView(v);

        View teacherHeaderView = inflater.inflate(R.layout.fragment_group_teacher_banner, null);
        liveContentView = (LinearLayout) teacherHeaderView.findViewById(R.id.mLiveContentView);
        teacherTopLayout = teacherHeaderView.findViewById(R.id.mTeacherTopLayout);
        liveButtonView = teacherHeaderView.findViewById(R.id.mBtnLiveView);
        // Headers and footers are added before setAdapter below, which older ListView versions
        // require.
        groupListView.addHeaderView(teacherHeaderView);
        teacherTopLayout.setVisibility(View.VISIBLE);
        liveContentView.setVisibility(View.GONE);
        attendanceButton = teacherHeaderView.findViewById(R.id.mBtnAttendance);
        recordButton = teacherHeaderView.findViewById(R.id.mBtnRecord);
        booksButton = teacherHeaderView.findViewById(R.id.mBtnBooks);
        booksTitleView = (TextView) teacherHeaderView.findViewById(R.id.mBtnBooksTV);
        booksIconView = (ImageView) teacherHeaderView.findViewById(R.id.mBtnBooksIV);
        groupListView.setAdapter(groupIndexAdapter);
        // Each of these buttons is wired only if the header layout contains it; liveButtonView is
        // used without a check, so that id must be present.
        if (attendanceButton != null) {
            attendanceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostActivity(), AttendanceEntranceActivity.class);
                    // classId and className are read when the tap happens, so they carry whatever
                    // the last refreshMenus stored.
                    intent.putExtra("mClassId", classId);
                    intent.putExtra("className", className);
                    intent.putExtra("isClickList", false);
                    intent.putExtra("disableEdit", false);
                    startActivity(intent);
                }
            });
        }
        if (recordButton != null) {
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getHostActivity(), TeacherRecordSumActivity.class));
                }
            });
        }
        if (booksButton != null) {
            booksButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getHostActivity(), TeacherBorrowActivity.class));
                }
            });
        }
        liveButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A current class of 0 means none is selected, so a toast tells the user where to
                // add a class.
                if (Uris.getCurrentClass() != 0L) {
                    startActivity(new Intent(getHostActivity(), AppointmentLiveVideoActivity.class));
                } else {
                    AlertUtil.showToast("请到【首页】→【园区管理】→【班级管理】中添加班级");
                }
            }
        });
        return view;
    }

    @Override
    protected final void onServiceReady(IServiceAIDL aidl) {
        super.onServiceReady(aidl);
        // Runs before refreshMenus, so on this first call loadAds sends the classId field as it
        // stands, which is still 0 if no refresh has stored a class yet.
        loadAds();
        refreshMenus();
    }

    /**
     * Teacher builds open the push screen for the tapped live item, and other builds open the
     * player.
     */
    private LiveItemView.OnLiveItemClickListen liveItemClickListener = new LiveItemView.OnLiveItemClickListen() {

        @Override
        public void onLiveCastClick(long livePlayId) {
            if (VersionDefine.isTeacherVersion()) {
                LiveStreamingPushActivity.start(getHostActivity(), livePlayId);
            } else {
                LiveStreamingPlayActivity.launch(getHostActivity(), livePlayId);
            }
        }

    };

    /**
     * 刷新Live的Banner
     */
    private void refreshLiveBanner() {
        // Cleared first so repeated refreshes do not stack live items; only the first entry from
        // queryByClass is shown.
        liveContentView.removeAllViews();
        List<TeacherLivelistData> datas = TeacherLivelistDataDAO.getSqlManager().queryByClass(classId);
        TeacherLivelistData latestLive = CheckUtil.isEmpty(datas) ? null : datas.get(0);
        if (latestLive == null) {
            liveContentView.setVisibility(View.GONE);
        } else {
            liveContentView.setVisibility(View.VISIBLE);
            LiveItemView liveView = new LiveItemView(getHostActivity(), latestLive, liveItemClickListener);
            liveContentView.addView(liveView);
        }
    }

    private void refreshMenus() {
        // With no classes the empty message replaces the list, and the method returns before the
        // dialog is dismissed or the service is queried.
        if (CheckUtil.isEmpty(LoginResultDAO.getSqlManager().getClasses())) {
            emptyLayout.showEmpty("还没有添加班级哦\n请园长到【首页】→【园区管理】→【班级管理】中添加班级");
            return;
        } else {
            emptyLayout.showContent();
        }
        loadingDialog.dismiss();
        // Before the service is bound there is nothing to query; onServiceReady calls this method
        // again once it is.
        if (serviceAidl == null) {
            return;
        }
        try {
            List<GroupMenu> menus = serviceAidl.queryGroupMenu();
            // only refresh the adapter when the menu list has changed
            boolean menusChanged = false;
            // The list counts as changed if either side is null or the sizes differ, or else at
            // the first index whose items are not equal. For example, old [A, B] against new [A,
            // C] is caught at index 1.
            if (groupIndexAdapter.menus == null || menus == null
                    || groupIndexAdapter.menus.size() != menus.size()) {
                menusChanged = true;
            } else {
                for (int index = 0; index < menus.size(); index++) {
                    if (!groupIndexAdapter.menus.get(index).equals(menus.get(index))) {
                        menusChanged = true;
                        break;
                    }
                }
            }
            if (menusChanged) {
                // When the service returns null, the adapter is given null as well.
                groupIndexAdapter.menus = menus;
                groupIndexAdapter.notifyDataSetChanged();
            }
            if (serviceAidl != null) {
                SimpleClassModel currentClassModel = LoginResultDAO.getSqlManager().getClassModel(Uris.getCurrentClass());
                // The tab title is the fallback name; the name and id are replaced only when a
                // model exists for the current class, and otherwise classId keeps its previous
                // value.
                className = getHostActivity().getResources().getString(R.string.tab_name_group);
                if (currentClassModel != null) {
                    className = currentClassModel.getClassName();
                    classId = currentClassModel.getClassId();
                }
            }
            // The books button shows only while the PICTURE_BOOK menu is open for the current
            // class.
            ViewUtil.setVisible(booksButton, AppPermissionDAO.getSqlManager().isMenuOpen(ClassGroupMenu.PICTURE_BOOK, Uris.getCurrentClass()));
            TeacherBorrowMenuData borrowMenuData = TeacherBorrowBookDAO.getSqlManager().getById(Uris.getCurrentClass());
            // The warning state takes its title from the stored borrow data and uses the no-borrow
            // icon; every other case, including no data, restores the default title and icon.
            if (borrowMenuData != null && borrowMenuData.isWarnIco()) {
                booksTitleView.setText(borrowMenuData.getTitle());
                booksIconView.setImageResource(R.drawable.teacher_banner_books_no_borrow);
            } else {
                booksTitleView.setText("班级借阅");
                booksIconView.setImageResource(R.drawable.teacher_banner_books);
            }
            refreshLiveBanner();
        } catch (Exception e) {
            // Any failure, such as from the remote service call, is only logged, and the steps
            // after the failing call are skipped for this refresh.
            Log.e("UI", "exception while refresh menu", e);
        }
    }

    private void loadAds() {
        // 获取广告
        long adPosition = SharedPreferencesUtil.getLong2(getHostActivity(), adPositionKey);
        // Sends the ad type, the current classId, the OS type, the literal 2 and the saved
        // position.
        AppAdResourceImpl.getInstance().fetchAppAd(AdActionType.AdType.CLASS_GROUP.x, classId,
                AdActionType.OsType.ANDROID.c, 2, adPosition, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, final Object networkData) {
                        AppAdResponse response = (AppAdResponse) networkData;
                        if (refreshView != null) {
                            // Completes the pull-to-refresh header on every result, success or
                            // not, so the spinner ends once the ad request returns.
                            refreshView.onHeaderRefreshComplete();
                        }
                        if (success && response != null) {
                            // Only a positive when value replaces the saved position; otherwise
                            // the previous one is kept.
                            if (response.when > 0) {
                                SharedPreferencesUtil.saveLong(getHostActivity(), adPositionKey, response.when);
                            }
                            List<AdRoute> adList = response.ads;
                            // Auto-scroll stops before the adapter is swapped and restarts only
                            // when ads are present. On a failed request the pager is left as it
                            // was.
                            dashboardPager.stopAutoScroll();
                            if (!CheckUtil.isEmpty(adList)) {
                                ViewUtil.setVisible(pagerContainer, true);
                                dashboardPager.removeAllViews();
                                pagerAdapter.setRoutes(adList);
                                dashboardPager.setAdapter(pagerAdapter);
                                dashboardIndicator.setViewPager(dashboardPager);
                                dashboardPager.startAutoScroll();
                            } else {
                                ViewUtil.setVisible(pagerContainer, false);
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        // Null until onCreateView has run; scrolling resumes with the fragment and stops again in
        // onPause.
        if (dashboardPager != null) {
            dashboardPager.startAutoScroll();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (dashboardPager != null) {
            dashboardPager.stopAutoScroll();
        }
        super.onPause();
    }

    @Override
    public final void onSelect(GroupMenu model) {
        Intent intent = null;
        // WEEK_SUMMARY starts at once and without the NEW_TASK flag; the other known types get
        // that flag, and any type not listed leaves intent null, so nothing starts.
        switch (model.getMenuType()) {
            case CLASS_NOTICE:
                intent = new Intent(getHostActivity(), ClassNoticeActivity.class);
                break;
            case WEEK_SUMMARY:
                intent = new Intent(getHostActivity(), ClassWeekSummaryListActivity.class);
                startActivity(intent);
                return;
            case CLASS_COURSE:
                intent = new Intent(getHostActivity(), ClassCourseViewActivity.class);
                break;
            case SCHOOL_FOOD:
                intent = new Intent(getHostActivity(), SchoolFoodListActivity.class);
                break;
            case CLASS_ALBUM:
                intent = new Intent(getHostActivity(), ClassAlbumListActivity.class);
                break;
            case CLASS_MEMBER:
                intent = new Intent(getHostActivity(), ClassMembersForTeacherActivity.class);
                // Passes the current class from Uris rather than the classId field.
                intent.putExtra("mClassId", Uris.getCurrentClass());
                break;
            case ATTENDANCE:
                intent = new Intent(getHostActivity(), AttendanceEntranceActivity.class);
                break;
            default:
        }
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        switch (msg.what) {
            case Msg.BL.BL_LOGIN_RESULT:
                // A login refreshes the menus only when arg1 is 200.
                if (msg.arg1 == 200) {
                    refreshMenus();
                }
                break;
            case Msg.BL.BL_LOGOUT_RESULT:
            case Msg.BL.BL_GROUP_MENU_UPDATE:
            case Msg.BL.BL_ACTIVE_CLASS_CHANGED:
            case Msg.BL.SYNC_DATA_RESULT:
            case Msg.BL.BL_RELOAD_CLASS_ALBUM:
            case Msg.BL.BL_PERMISSION_VIP_UPDATE:
                refreshMenus();
                break;
            case Msg.BL.BL_CLASS_LIVE_ITEM:
                // Non-teacher builds stop here; teacher builds fall through to the live banner
                // refresh below.
                if (!VersionDefine.isTeacherVersion()) {
                    return;
                }
            case Msg.BL.BL_TEACHER_LIVE_CANCEL:
                refreshLiveBanner();
                break;
            default:
        }
    }

    // 班级菜单功能
    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        try {
            // Asks the service to sync menus for classId, then refreshes from local data at once;
            // a later BL_GROUP_MENU_UPDATE or SYNC_DATA_RESULT message refreshes again.
            if (serviceAidl != null) {
                serviceAidl.syncClassMomentMenu(classId);
            }
        } catch (Exception e) {
            Log.e("UI", "exception occur", e);
        }
        refreshMenus();
        loadAds();
    }

}
