/*
 * Shows the reading portal as a tabbed pager with a search button and an audio play bar. Loading
 * reads the portal saved for the current user from the key-value store and shows it at once, then
 * asks the server for a fresh copy and binds its tabs. Successful responses are kept per user id
 * in memory and in the store. Login, logout and reload messages trigger a new load, and the host's
 * service events are passed on to the play bar.
 */
package torvafen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvafen.hedone.api.ReadPortalResourceImpl;
import com.torvafen.hedone.model.HeadTab;
import com.torvafen.hedone.model.ReadPortalResp;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.LazyInitFragment;
import torvafen.android.activity.childteacher.adapter.CachedFragmentPagerAdapter;
import torvafen.android.activity.picturebook.SearchReadActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.dao.KeyValueDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.reading.ReadListFragment;
import torvafen.android.reading.ReadingImpl.ReadingMainPagerDataCache;
import torvafen.android.reading.ReadingMainPagerFragment;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.view.layout.audioplay.AudioPlayUI;
import torvafen.android.view.tab.trip.CategoryTabStrip;

/**
 * Its view refs are set in onInitView, and loadData relies on them, so views must be initialised
 * before any load runs.
 */
public class ReadingMainFragment extends LazyInitFragment implements View.OnClickListener {
    ViewPager viewPager;
    CategoryTabStrip viewPagerIndicator;
    private LinearLayout contentView;
    private EmptyLayout emptyLayout;
    ImageView searchBtn;
    /**
     * Shared-preferences key under which the ad position id sent with each portal request is
     * stored.
     */
    private static final String adPositionKey = "ad_position_" + AdActionType.AdType.READ_PORTAL.x;
    /**
     * Read again at the start of each load; every cache read and write here uses this id.
     */
    long userId = LoginResultDAO.getSqlManager().getUserId();
    private AudioPlayUI audioPlayUI;

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_reading_main, container, false);
    }

    /**
     * Takes no arguments; everything the fragment shows is loaded after creation.
     */
    public static ReadingMainFragment newInstance() {
        final ReadingMainFragment fragment = new ReadingMainFragment();
        return fragment;
    }

    private CategoryAdapter categoryAdapter;

    @Override
    protected final void onLazyLoad() {
        // Each lazy load goes through the same cache-then-server path as manual reloads.
        loadData();
    }

    @Override
    public final void onInitView(final View contentView) {
        this.contentView = (LinearLayout) contentView.findViewById(R.id.mReadMainContentView);
        emptyLayout = (EmptyLayout) contentView.findViewById(R.id.mEmptyLayout);
        viewPagerIndicator = (CategoryTabStrip) contentView.findViewById(R.id.mViewPagerIndicator);
        viewPager = (ViewPager) contentView.findViewById(R.id.id_stickynavlayout_viewpager);
        searchBtn = (ImageView) contentView.findViewById(R.id.mSearchBtn);
        searchBtn.setOnClickListener(this);
        // The empty layout is given the content container that holds the pager and tabs.
        emptyLayout.contentView = this.contentView;
        // Retry from the error state simply runs the whole load again.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                loadData();
            }
        });
        ViewGroup audioPlayBar = (ViewGroup) contentView.findViewById(R.id.mPlayBarContainer);
        this.audioPlayUI = new AudioPlayUI(true, audioPlayBar, getHostActivity(), new AudioPlayUI.AudioPlayEventListener() {
            @Override
            public final void onSeek(int position) {}

            @Override
            public final void onPlayClick() {
                // Playback resumes only for a logged-in user with a bound service and a current
                // item; otherwise the click does nothing here.
                if (UserLoginUtil.checkLogin(getHostActivity())) {
                    if (serviceAidl != null) {
                        try {
                            MediaPlayModel mediaPlayModel = serviceAidl.getPlayingItem();
                            if (mediaPlayModel != null) {
                                // Restarts the service's current item rather than choosing a new
                                // one.
                                serviceAidl.startServicePlayAudio(mediaPlayModel, true);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }

            @Override
            public void onPlayItem(long playTime, String bookTitle) {
            }
        });
    }
    
    /**
     * Holds the latest portal JSON per user id, filled from both the stored copy and server
     * responses.
     */
    ReadingMainPagerDataCache pagerDataCache = new ReadingMainPagerDataCache();

    private void loadData() {
        userId = LoginResultDAO.getSqlManager().getUserId();
        // 广告位
        long adPositionId = SharedPreferencesUtil.getLong2(getHostActivity(), adPositionKey);
        // Plan and app version values go to the server with the ad position id.
        long planVersion = InformationDAO.getSqlManager().getLongValue(InfoType.READING_PLAN_HOME);
        String guideInfoVersion = VersionUtil.getVersionName(getHostActivity());
        // show the locally cached portal first, then refresh it from the server
        String cacheJson = KeyValueDAO.getSqlManager().getValue(ReadingMainPagerDataCache.getCacheKey(userId), String.class);
        final ReadPortalResp cacheResult = JsonUtil.toObject(cacheJson, ReadPortalResp.class);
        // If the stored JSON is missing or does not parse, there is nothing to show, so the
        // loading state is displayed instead of tabs.
        if (cacheResult != null) {
            pagerDataCache.cache.put(userId, cacheJson);
            bindTabs(cacheResult);
        } else {
            emptyLayout.showLoading();
        }
        ReadPortalResourceImpl.getInstance().fetchReadPortal(adPositionId,
                planVersion,
                guideInfoVersion,
                new HttpUIExecuter.ExecuteResultListener() {

                    @Override
                    public void onHttpResult(boolean isSuccess, Object result) {
                        ReadPortalResp readPortalResp = (ReadPortalResp) result;
                        if (!isSuccess || readPortalResp == null) {
                            // A failed request shows the error view only when no cached portal was
                            // shown, so stale tabs stay on screen rather than being replaced by an
                            // error.
                            if(cacheResult == null) {
                                emptyLayout.showError();
                            }
                            return;
                        }
                        emptyLayout.showContent();
                        // The response is serialised once and the same string goes to memory and
                        // to the store, so the next load can show it before the network answers.
                        String respJson = JsonUtil.toJson(readPortalResp);
                        pagerDataCache.cache.put(userId, respJson);
                        KeyValueDAO.getSqlManager().putValue(ReadingMainPagerDataCache.getCacheKey(userId), respJson);
                        bindTabs(readPortalResp);
                    }

                });
    }

    private void bindTabs(ReadPortalResp data) {
        // A response with no head tabs leaves the current pager untouched.
        if (!CheckUtil.isEmpty(data.headTabs)) {
            // The adapter and the tab strip's link to the pager are created once; later responses
            // only swap the tab list, which keeps the pager and its cached pages in place.
            if (categoryAdapter == null) {
                categoryAdapter = new CategoryAdapter(getChildFragmentManager(), data);
                viewPager.setAdapter(categoryAdapter);
                viewPagerIndicator.setViewPager(viewPager);
            } else {
                categoryAdapter.setTabs(data.headTabs);
            }
        }
    }

    private static class CategoryAdapter extends CachedFragmentPagerAdapter {
        private List<HeadTab> tabs;
        /**
         * Set only in the constructor, so the portal page is built from the response the adapter
         * was created with, even after setTabs.
         */
        private ReadPortalResp resp;

        public CategoryAdapter(FragmentManager fm, ReadPortalResp resp) {
            super(fm);
            this.resp = resp;
            setTabs(resp.headTabs);
        }

        public final void setTabs(List<HeadTab> data) {
            this.tabs = data;
            // Tells the pager the page count and titles may have changed.
            notifyDataSetChanged();
        }

        @Override
        public final CharSequence getPageTitle(final int position) {
            // Returns an empty title while there are no tabs, so the strip can be drawn before
            // data arrives.
            if (CheckUtil.isEmpty(tabs)) {
                return "";
            }
            final HeadTab model = tabs.get(position);
            return model.name;
        }

        @Override
        public final Fragment getItem(final int position) {
            HeadTab headTab = tabs.get(position);
            // A tab whose action is "readportal" gets the full portal page built from the stored
            // response; any other tab, e.g. action "x" with id 7, gets a list page for that action
            // and id.
            if ("readportal".equals(headTab.action)) {
                return ReadingMainPagerFragment.newInstance(resp);
            }
            return ReadListFragment.newInstance(headTab.action, headTab.id);
        }

        @Override
        public final int getCount() {
            // Null or empty tabs give zero pages, so getItem is never called without data.
            if (CheckUtil.isEmpty(tabs)) {
                return 0;
            }
            return tabs.size();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The search button opens the search screen.
            case R.id.mSearchBtn:
                Intent intent = new Intent(getHostActivity(), SearchReadActivity.class);
                startActivity(intent);
                break;
        }
    }
    
    @Override
    protected final void onServiceReady(IServiceAIDL service_) {
        if (audioPlayUI != null) {
            // The play bar is bound before the base class handles the service, and only once the
            // views exist.
            audioPlayUI.bindService(service_);
        }
        super.onServiceReady(service_);
    }
    
    @Override
    protected final void onAppServiceLost() {
        if (audioPlayUI != null) {
            // Drops the play bar's service reference so it no longer calls a lost service.
            audioPlayUI.service = null;
        }
        super.onAppServiceLost();
    }

    @Override
    protected final void onMessageReceived(final Message msg) {
        super.onMessageReceived(msg);
        if (audioPlayUI != null) {
            // The play bar gets its own copy of the message made by Message.obtain, not the
            // original instance.
            audioPlayUI.handleMessage(Message.obtain(msg));
        }
        switch (msg.what) {
            case Msg.BL.BL_LOGIN_RESULT:
                // Reloads only after a login result with arg1 200; other login results change
                // nothing here.
                if (msg.arg1 == 200) {
                    loadData();
                }
                break;
            case Msg.BL.BL_LOGOUT_RESULT:
            	// After logout, the portal is reloaded only in the parent version of the app.
            	if (VersionDefine.isParentVersion()) {
            		loadData();
            	}
                break;
            case Msg.BL.BL_RELOAD_READ_DATA:
                loadData();
                break;
            default:
                break;
        }
    }

}
