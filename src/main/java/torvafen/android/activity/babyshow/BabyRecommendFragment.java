/*
 * Shows a pull-to-refresh grid of portal entities under two grid headers. The first header is a
 * hint banner. The second holds an auto-scrolling ad pager, a hot-label tag grid and a row of
 * circle views, and a footer shows load-more state. On view creation it first draws whatever
 * earlier responses left in SharedPreferences, then requests fresh ads, labels, list and groups.
 * Pulling down sends headOffset and inserts new entities at the top; reaching the bottom sends
 * tailOffset and appends. The two offset fields, the persisted "argoffset" object and the saved
 * ad-position timestamps are shared by all these requests, and each response updates them for the
 * next request.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.api.ContentLabelResourceImpl;
import com.torvafen.hedone.api.PortalContentResourceImpl;
import com.torvafen.hedone.api.TopicGroupResourceImpl;
import com.torvafen.hedone.model.AppAdResponse;
import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.GroupDTO;
import com.torvafen.hedone.model.HotRoute;
import com.torvafen.hedone.model.PortalEntity;
import com.torvafen.hedone.model.PortalEntityContentResult;
import com.torvafen.hedone.model.PortalRequst;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.BabyShufflePager;
import torvafen.android.activity.babyshow.adapter.ChannelListAdapter;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.me.CircleRecommendView;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.view.layout.EmptyLayout;

public class BabyRecommendFragment extends BaseFragment implements
        HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Preference key for the last recommend-ad position timestamp, built from the x value of the
     * RECOMMEND ad type; loadAd reads it before each fetch and overwrites it with a positive when.
     */
    private static final String recommendAdPositionKey = "ad_position_" + AdActionType.AdType.RECOMMEND.x;

    /**
     * Offset of the newest loaded content, sent on pull-down refresh; set from the cached list,
     * the first list response and each refresh response, and only when the response carries a
     * non-null offsetHead.
     */
    ArgOffset headOffset;
    /**
     * Offset of the oldest loaded content, sent by onLoadMore; replaced only when a response
     * carries a non-null offsetTail, so an answer without one repeats the same tail.
     */
    ArgOffset tailOffset;

    /**
     * Pager container inside the shuffle header; hidden when the ad response has no ads.
     */
    View rootView;
    FixedSpeedAutoScrollViewPager autoScrollPager;
    CircleIndicator indicator;

    HeaderFooterGridView gridView;
    WawaHomeAdapter<PortalEntity> adapter;
    PullToRefreshView refreshView;
    LayoutInflater inflater;
    View shuffleHeaderView;
    BabyShufflePager shufflePager;

    TextView hintText;

    /**
     * Entity with layout 100 that onHeaderRefresh passes to adapter.insertAtTop with every batch
     * of new entities.
     */
    PortalEntity placeholderEntity;

    /**
     * Both fade animations are single shared objects; each delayed fade-out replaces the listener
     * on fadeOutAnimation before it matters.
     */
    AlphaAnimation fadeInAnimation;
    AlphaAnimation fadeOutAnimation;
    View refreshTipsView;
    /**
     * Footer with a loading state and a no-more state; onLoadMore switches between them.
     */
    View loadMoreView;
    EmptyLayout emptyLayout;

    ExpandGridView systemTagGrid;
    View tagLayout;
    ChannelListAdapter channelAdapter;
    View previewView;
    LinearLayout circleContainer;

    View loadingStateView;
    View noMoreView;
    private TextView noMoreText;

    /**
     * First header of the grid, above the shuffle header; it stays GONE except while a refresh
     * result hint is shown.
     */
    View headerTipView = null;

    public static BabyRecommendFragment newInstance () {
        return new BabyRecommendFragment ();
    }



    /**
     * Keeps the inflater because onViewCreated inflates the header and footer views with this
     * field, so this must run first.
     */
    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate (R.layout.fragment_baby_recommend, container, false);
        return view;
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated (view, savedInstanceState);

        refreshView = (PullToRefreshView)view.findViewById (R.id.mPullToRefreshView);
        emptyLayout = (EmptyLayout)view.findViewById (R.id.mEmptyLayout);
        refreshView.setOnHeaderRefreshListener (this);
        // Pull-up loading on the refresh view is switched off because loading more is driven by
        // the grid's bottom listener.
        refreshView.setEnablePullLoadMoreDataStatus (false);
        gridView = (HeaderFooterGridView)view.findViewById (R.id.mListView);
        // Gives the empty layout the refresh view as its content view; the first list response
        // calls showContent on it.
        emptyLayout.contentView = refreshView;

        // Added before the shuffle header, so the hint banner is the top row of the grid.
        headerTipView = inflater.inflate (R.layout.header_refresh_tips, null);
        refreshTipsView = headerTipView.findViewById (R.id.mRefreshTipsView);
        hintText = (TextView)headerTipView.findViewById (R.id.mActionHint);
        gridView.addHeaderView (headerTipView);
        headerTipView.setVisibility(View.GONE);

        shuffleHeaderView = inflater.inflate (R.layout.layout_common_shuffle, null);
        rootView = shuffleHeaderView.findViewById (R.id.mPagerContainer);
        // The pager container is sized through ViewUtil with a 1/3 ratio against the host
        // activity.
        ViewUtil.setSizeByRatio (getHostActivity (), rootView, 1.0 / 3.0);
        autoScrollPager = (FixedSpeedAutoScrollViewPager)shuffleHeaderView.findViewById (R.id.mDashBoardPager);
        indicator = (CircleIndicator)shuffleHeaderView.findViewById (R.id.mDashBoardIndicator);
        gridView.addHeaderView (shuffleHeaderView);

        systemTagGrid = (ExpandGridView)shuffleHeaderView.findViewById (R.id.mSystemTagView);
        tagLayout = shuffleHeaderView.findViewById (R.id.mTagLayout);
        previewView = shuffleHeaderView.findViewById (R.id.attention_preview_sv);
        circleContainer = (LinearLayout) shuffleHeaderView.findViewById(R.id.mCircleContainer);

        // Both footer states start hidden; onLoadMore shows the loading state, and the response
        // shows no-more when nothing came back.
        loadMoreView = inflater.inflate (R.layout.loading_more_layout, null);
        loadingStateView = loadMoreView.findViewById (R.id.loading_state);
        noMoreView = loadMoreView.findViewById (R.id.nomore_state);
        noMoreText = (TextView) loadMoreView.findViewById (R.id.nomore_state_text);
        noMoreText.setText ("已显示全部");
        loadingStateView.setVisibility (View.GONE);
        noMoreView.setVisibility (View.GONE);
        gridView.addFooterView (loadMoreView);

        adapter = new WawaHomeRecmAdapter<> (getHostActivity (), WawaHomeAdapter.ShowType.CHANNEL,
                WawaHomeAdapter.WawaCenterEnum.PUBLIC);

        gridView.setAdapter (adapter);
        // Bottom loading calls this fragment's onLoadMore.
        gridView.setEnableBottomLoadMore (true);
        gridView.setLoadMoreListener (this);

        fadeInAnimation = new AlphaAnimation (0.0f, 1.0f);
        fadeInAnimation.setDuration (500);
        fadeOutAnimation = new AlphaAnimation (1.0f, 0.0f);
        fadeOutAnimation.setDuration (500);

        // The adapter uses this callback to ask for a refresh: the grid jumps to the first row,
        // and 200 ms later the header refresh starts, which ends in onHeaderRefresh.
        adapter.setRefreshCallback (new OnRefreshDataCallback () {

            @Override
            public void onRefreshData () {
                gridView.setSelection (0);
                gridView.postDelayed (new Runnable () {
                    @Override
                    public void run () {
                        refreshView.headerRefreshing();
                    }
                }, 200);
            }
        });

        // Reload runs the whole startup path again, so it redraws the cache and repeats every
        // network request.
        emptyLayout.setOnReload (new EmptyLayout.OnReload () {
            @Override
            public void onReload () {
                loadCachedData ();
            }
        });

        // Cached content and the first requests start before placeholderEntity is created; only
        // onHeaderRefresh uses that entity.
        loadCachedData ();
        PortalEntity entity = new PortalEntity ();
        entity.layout = 100;
        placeholderEntity = entity;
    }

    /**
     * Fetches the circle groups; only the ui call draws them, shows the preview view and saves the
     * list as JSON under getCircleResponse, which loadCachedData reads on the next start.
     */
    private void loadTopicGroups(){
        TopicGroupResourceImpl.getInstance().getTopicGroupListV54(new HttpUIExecuter.ExecuteResultListener () {
            @Override
            public void onHttpResult(boolean ui, Object response) {
                List<GroupDTO> groups = (List<GroupDTO>) response;
                if(ui){
                    previewView.setVisibility(View.VISIBLE);
                    renderCircles(groups);
                    String groupsJson = JsonUtil.toJson(groups);
                    SharedPreferencesUtil.saveValue(getHostActivity(), "getCircleResponse", groupsJson);
                }
            }
        });
    }

    /**
     * Clears the container and adds one square CircleRecommendView per group, with side
     * screenWidth/5.1 and a 6 dp right margin. For a 1080 px wide screen, 1080/5.1 = 211.76, which
     * is cast down to 211 px. A null list yields a single view with a null group. If the width
     * can't be read or is 0, the container stays empty.
     */
    private void renderCircles(List<GroupDTO> list){
        circleContainer.removeAllViews();
        View view;
        int screenWidth = 0;
        // The container's context is used only to read the screen width when no host activity is
        // attached; the views themselves are still built with getHostActivity().
        Context context = getHostActivity ()==null ?
                circleContainer.getContext () :getHostActivity ();
        try {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (screenWidth > 0) {
            // A null list still shows one circle, with a null group.
            if(null == list){
                view = new CircleRecommendView(getHostActivity());
                ((CircleRecommendView)view).setGroup(null);
                int marginPx = DeviceUtil.dpToPx(getHostActivity(), 6);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.width = (int)(screenWidth/5.1f);
                params.height = (int)(screenWidth/5.1f);
                params.setMargins(0,0, marginPx, 0);
                view.setLayoutParams(params);
                circleContainer.addView(view);
            }else {
                for (GroupDTO dto : list) {
                    view = new CircleRecommendView(getHostActivity());
                    ((CircleRecommendView)view).setGroup(dto);
                    int marginPx = DeviceUtil.dpToPx(getHostActivity(), 6);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.width = (int)(screenWidth/5.1f);
                    params.height = (int)(screenWidth/5.1f);
                    params.setMargins(0,0, marginPx, 0);
                    view.setLayoutParams(params);
                    circleContainer.addView(view);
                }
            }
        }
    }

    /**
     * Draws cached data first and then starts the network requests. The order is: cached labels
     * set the tag grid, the cached base list and add list fill the adapter and offsets, and cached
     * groups fill the circle row. Then loadAd runs (it also fetches labels), followed by the first
     * list request with the persisted offset, and finally the topic groups.
     */
    private void loadCachedData () {
        String label = (String)SharedPreferencesUtil.getValue (getHostActivity (), "getHotLabel",
                "");
        if (CheckUtil.isEmpty (label)) {
            tagLayout.setVisibility (View.GONE);
        }else {
            // The tag adapter is created only once, so on a reload the cached labels are not
            // applied again; the label response chained in loadAd updates the grid instead.
            if(null == channelAdapter) {
                channelAdapter = new ChannelListAdapter(getHostActivity());
                systemTagGrid.setAdapter(channelAdapter);
                tagLayout.setVisibility(View.VISIBLE);
                List<HotRoute> hotRoutes = JsonUtil.toList(label, HotRoute.class);
                channelAdapter.setItems(hotRoutes);
            }
        }
        String cachedList = (String)SharedPreferencesUtil
                .getValue (getHostActivity (), "babyshow_recommend_listdata", "");
        String addListData = (String)SharedPreferencesUtil
                .getValue (getHostActivity (), "babyshow_recommend_add_listdata", "");
        // The base list is shown first and the add list is appended after it. When an add list
        // exists, its offsets win. For example, a base cache plus a 5-item add batch take
        // headOffset and tailOffset from the add batch, when those are present.
        if (!CheckUtil.isEmpty (cachedList)) {
            PortalEntityContentResult response = JsonUtil.toObject (cachedList,
                    PortalEntityContentResult.class);
            adapter.setItems (response.entities);
            if(!CheckUtil.isEmpty (addListData)){
                PortalEntityContentResult addResult = JsonUtil.toObject (addListData,
                        PortalEntityContentResult.class);
                adapter.appendItems (addResult.entities);
                // Persisted so that buildRequest(null) can reuse this head offset after a restart.
                if (addResult.offsetHead != null) {
                    saveOffset (addResult.offsetHead);
                    headOffset = addResult.offsetHead;
                }
                if (addResult.offsetTail != null) {
                    tailOffset = addResult.offsetTail;
                }
            } else {
                if (response.offsetHead != null) {
                    saveOffset (response.offsetHead);
                    headOffset = response.offsetHead;
                }
                if (response.offsetTail != null) {
                    tailOffset = response.offsetTail;
                }
            }
        }

        String groupList = (String) SharedPreferencesUtil.getValue(getHostActivity(), "getCircleResponse", "");
        if(!CheckUtil.isEmpty (groupList)){
            List<GroupDTO> groups = JsonUtil.toList (groupList, GroupDTO.class);
            previewView.setVisibility(View.VISIBLE);
            renderCircles(groups);
        }
        loadAd ();
        // Last stream ad position, sent with the list request; a positive when in the response
        // replaces it.
        long currentTime = SharedPreferencesUtil
                .getLong2 (getHostActivity (), "ad_position_" + AdActionType.AdType.STREAM.x);
        // A null offset makes buildRequest use the persisted argoffset with direction 3, or no
        // offsets when nothing is stored.
        PortalContentResourceImpl.getInstance ()
                .getPortalList (buildRequest (null), currentTime, new HttpUIExecuter.ExecuteResultListener () {
                    @Override
                    public void onHttpResult (boolean ui, Object response) {
                        PortalEntityContentResult result = (PortalEntityContentResult)response;
                        // Ends any running header refresh on every call, ui or not, because a
                        // reload can start while the header is refreshing.
                        if (refreshView != null) {
                            refreshView.onHeaderRefreshComplete ();
                        }
                        if (ui) {
                            emptyLayout.showContent ();
                            if (result != null) {
                                if (result.when > 0) {
                                    SharedPreferencesUtil.saveLong (getHostActivity (),
                                            "ad_position_" + AdActionType.AdType.STREAM.x, result.when);
                                }
                                if (result.offsetHead != null) {
                                    saveOffset (result.offsetHead);
                                    headOffset = result.offsetHead;
                                }
                                if (result.offsetTail != null) {
                                    tailOffset = result.offsetTail;
                                }
                                // Only a non-empty result is cached, so an empty answer keeps the
                                // old cache; setItems still replaces the visible list with
                                // whatever came back.
                                if(!CheckUtil.isEmpty (result.entities)){
                                    String cache = JsonUtil.toJson(result);
                                    SharedPreferencesUtil.saveValue (getHostActivity (),
                                            "babyshow_recommend_listdata", cache);
                                }
                                adapter.setItems (result.entities);
                            }
                        }
                    }
                });
        loadTopicGroups();
    }

    /**
     * Requests recommend ads with the saved position, type RECOMMEND, 0L, the ANDROID os code, and
     * 1 or 2 depending on whether this is the parent version. On a ui response with a body it
     * builds the pager adapter once, saves a positive when, and rebuilds the pager or hides it.
     */
    private void loadAd () {
        long lastRecommendAdPosition = SharedPreferencesUtil
                .getLong2 (getHostActivity (), recommendAdPositionKey);

        AppAdResourceImpl.getInstance ()
                .fetchAppAd (AdActionType.AdType.RECOMMEND.x, 0L, AdActionType.OsType.ANDROID.c,
                        VersionDefine.isParentVersion () ? 1 : 2, lastRecommendAdPosition,
                        new HttpUIExecuter.ExecuteResultListener () {
                            @Override
                            public void onHttpResult (boolean ui, Object response) {
                                AppAdResponse response2 = (AppAdResponse)response;
                                if (ui && response2 != null) {
                                    if (shufflePager == null) {
                                        shufflePager = new BabyShufflePager (getHostActivity ());
                                    }
                                    if (response2.when > 0) {
                                        SharedPreferencesUtil
                                                .saveLong (getHostActivity (), recommendAdPositionKey,
                                                        response2.when);
                                    }
                                    // Auto-scroll stops before the pager's views and adapter are
                                    // replaced and restarts only when ads exist; with no ads it
                                    // stays stopped until onResume.
                                    autoScrollPager.stopAutoScroll ();
                                    if (CheckUtil.isEmpty (response2.ads)) {
                                        rootView.setVisibility (View.GONE);
                                    } else {
                                        rootView.setVisibility (View.VISIBLE);
                                        autoScrollPager.removeAllViews ();
                                        shufflePager.setRoutes (response2.ads);
                                        autoScrollPager.setAdapter (shufflePager);
                                        indicator.setViewPager (autoScrollPager);
                                        autoScrollPager.startAutoScroll ();
                                    }
                                }

                                // Reload the hot label tags
                                ContentLabelResourceImpl.getInstance ().getHotAdminLabelList (new HttpUIExecuter.ExecuteResultListener () {
                                    @Override
                                    public void onHttpResult (boolean ui, Object response) {
                                        List<HotRoute> hotRoutes = (List<HotRoute>)response;
                                        if (ui) {
                                            // The adapter is created lazily here too. Empty labels
                                            // hide the tag row but are still passed to setItems.
                                            // Non-empty labels are saved under getHotLabel for
                                            // loadCachedData.
                                            if(null == channelAdapter) {
                                                channelAdapter = new ChannelListAdapter(getHostActivity());
                                                systemTagGrid.setAdapter(channelAdapter);
                                            }
                                            if(CheckUtil.isEmpty (hotRoutes)){
                                                tagLayout.setVisibility (View.GONE);
                                            }else {
                                                String labels = JsonUtil.toJson(hotRoutes);
                                                SharedPreferencesUtil.saveValue(getHostActivity(), "getHotLabel", labels);
                                                tagLayout.setVisibility (View.VISIBLE);
                                            }
                                            channelAdapter.setItems(hotRoutes);
                                        }
                                    }
                                });
                            }
                        });
    }

    /**
     * Builds a list request with osType 1 and the device serial. A non-null offset is sent as
     * given. A null offset falls back to the persisted argoffset, on which direction is set to 3.
     * If nothing is persisted, offsets stay null. A null headOffset or tailOffset on the first
     * refresh or load-more therefore also uses the persisted offset.
     */
    private PortalRequst buildRequest (ArgOffset offset) {
        PortalRequst result = new PortalRequst ();
        result.osType = 1;
        result.deviceNum = DeviceUtil.getDeviceSn (getHostActivity ());
        if(offset == null && loadOffset () != null){
            result.offsets = loadOffset ();
            result.offsets.direction = 3;
        }else {
            result.offsets = offset;
        }
        return result;
    }

    /**
     * The pager stops scrolling while paused and restarts on resume; the null check covers calls
     * made before onViewCreated has assigned it.
     */
    @Override
    public void onPause () {
        if (autoScrollPager != null) {
            autoScrollPager.stopAutoScroll ();
        }
        super.onPause ();
    }

    @Override
    public void onResume () {
        if (autoScrollPager != null) {
            autoScrollPager.startAutoScroll ();
        }
        super.onResume ();
    }

    /**
     * Shows the loading footer and asks for content after tailOffset. A null result, or a result
     * with no entities, shows the no-more footer. Entities are appended only for a non-null
     * result, and tailOffset moves only when the response has an offsetTail.
     */
    @Override
    public final void onLoadMore () {
        loadingStateView.setVisibility (View.VISIBLE);
        noMoreView.setVisibility (View.GONE);

        long lastRecommendAdPosition = SharedPreferencesUtil
                .getLong2 (getHostActivity (), "ad_position_" + AdActionType.AdType.STREAM.x);
        PortalContentResourceImpl.getInstance ()
                .getPortalList (buildRequest (tailOffset), lastRecommendAdPosition,
                        new HttpUIExecuter.ExecuteResultListener () {
                            @Override
                            public void onHttpResult (boolean ui, Object response) {
                                PortalEntityContentResult result = (PortalEntityContentResult)response;
                                loadingStateView.setVisibility (View.GONE);
                                if (ui) {
                                    if (result == null) {
                                        noMoreView.setVisibility (View.VISIBLE);
                                    } else {
                                        if (result.when > 0) {
                                            SharedPreferencesUtil
                                                    .saveLong (getHostActivity (),
                                                            "ad_position_" + AdActionType.AdType.STREAM.x, result.when);
                                        }
                                        if (result.offsetTail != null) {
                                            tailOffset = result.offsetTail;
                                        }
                                        if (CheckUtil.isEmpty (result.entities)) {
                                            noMoreView.setVisibility (View.VISIBLE);
                                        } else {
                                            noMoreView.setVisibility (View.GONE);
                                        }
                                        adapter.appendNewItems (result.entities);
                                    }
                                }
                            }
                        });

    }
    /**
     * Stores the head offset under "argoffset"; buildRequest reads it back through loadOffset when
     * it gets a null offset.
     */
    private void saveOffset(ArgOffset offset){
        SharedPreferencesUtil.saveObject(getHostActivity(), "argoffset", offset);
    }
    private  ArgOffset loadOffset(){
        Object obj = SharedPreferencesUtil.getObject(getHostActivity(), "argoffset");
        ArgOffset offset = (ArgOffset)obj;
        return offset;
    }
    /**
     * Refreshes ads and labels, asks for content newer than headOffset, and then reloads topic
     * groups. A result shows a hint banner that fades in over 500 ms, stays 1500 ms and fades out.
     * New entities are inserted at the top, and the caches are updated based on how many were
     * inserted.
     */
    @Override
    public final void onHeaderRefresh (PullToRefreshView view) {

        loadAd ();

        long lastRecommendAdPosition = SharedPreferencesUtil
                .getLong2 (getHostActivity (), "ad_position_" + AdActionType.AdType.STREAM.x);
        Log.i ("UI", "refreshData: " + lastRecommendAdPosition);

        PortalContentResourceImpl.getInstance ()
                .getPortalList (buildRequest (headOffset), lastRecommendAdPosition,
                        new HttpUIExecuter.ExecuteResultListener () {
                            @Override
                            public void onHttpResult (boolean ui, Object response) {
                                PortalEntityContentResult result = (PortalEntityContentResult)response;
                                if (refreshView != null) {
                                    refreshView.onHeaderRefreshComplete ();
                                }
                                if (ui) {
                                    // With no result the banner shows the fixed no-update hint,
                                    // then fades out, and the animation end listener sets it back
                                    // to GONE.
                                    if (result == null) {
                                        headerTipView.startAnimation (fadeInAnimation);
                                        headerTipView.setVisibility (View.VISIBLE);
                                        hintText.setText ("娃娃推荐内容暂无更新");
                                        headerTipView.postDelayed (new Runnable () {
                                            @Override
                                            public void run () {
                                                headerTipView.startAnimation (fadeOutAnimation);
                                                fadeOutAnimation.setAnimationListener (new Animation.AnimationListener () {
                                                    @Override
                                                    public void onAnimationStart (Animation animation) {
                                                    }

                                                    @Override
                                                    public void onAnimationEnd (Animation animation) {
                                                        headerTipView.setVisibility (View.GONE);
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat (Animation animation) {
                                                    }
                                                });
                                            }
                                        }, 1500);
                                    } else {
                                        // Batches of 8 or more entities become the new base cache
                                        // right away.
                                        if(!CheckUtil.isEmpty (result.entities) && result.entities.size()>7){
                                            String cached = JsonUtil.toJson(result);
                                            SharedPreferencesUtil.saveValue(getHostActivity(), "babyshow_recommend_listdata", cached);
                                        }
                                        if (result.when > 0) {
                                            Log.i ("UI", "onHttpResult: " + result.when);
                                            SharedPreferencesUtil.saveLong (getHostActivity (),
                                                    "ad_position_" + AdActionType.AdType.STREAM.x, result.when);
                                        }
                                        // Same storage as saveOffset, so the next
                                        // buildRequest(null) starts from this head.
                                        if(result.offsetHead!=null){
                                            SharedPreferencesUtil.saveObject(getHostActivity(), "argoffset", result.offsetHead);
                                        }
                                        headerTipView.startAnimation (fadeInAnimation);
                                        headerTipView.setVisibility (View.VISIBLE);
                                        if (result.offsetHead != null) {
                                            headOffset = result.offsetHead;
                                        }
                                        // The fixed no-update hint is kept unless insertAtTop
                                        // reports inserted rows. For example, an option of 3
                                        // formats the count message with 3.
                                        String tips = "娃娃推荐内容暂无更新";
                                        if (!CheckUtil.isEmpty (result.entities)) {
                                            // The count returned by insertAtTop drives both the
                                            // hint and the cache choice below. For example, 5
                                            // entities with option 4 are saved as the add list. 7
                                            // entities with option 6 clear the add list and become
                                            // the base cache.
                                            int option = adapter.insertAtTop (result.entities, placeholderEntity);
                                            if (option > 0) {
                                                tips = String.format (Locale.CHINA, "娃娃推荐内容有%d条更新", option);
                                            }
                                            // Fewer than 6 inserted from a batch of at most 7 keeps
                                            // the base cache and saves this batch as the add list
                                            // that loadCachedData appends. Otherwise the add list is
                                            // cleared and this batch becomes the base cache.
                                            if(option<6 && result.entities.size()<=7) {
                                                String resultJson = JsonUtil.toJson(result);
                                                SharedPreferencesUtil.saveValue(getHostActivity(), "babyshow_recommend_add_listdata", resultJson);
                                            }else {
                                                String cached = JsonUtil.toJson(result);
                                                SharedPreferencesUtil.saveValue(getHostActivity(), "babyshow_recommend_add_listdata", "");
                                                SharedPreferencesUtil.saveValue(getHostActivity(), "babyshow_recommend_listdata", cached);
                                            }
                                        }
                                        hintText.setText (tips);
                                        // After 1500 ms the banner fades out; the listener that
                                        // hides it is attached to the shared fade-out animation
                                        // each time.
                                        headerTipView.postDelayed (new Runnable () {
                                            @Override
                                            public void run () {
                                                headerTipView.startAnimation (fadeOutAnimation);
                                                fadeOutAnimation.setAnimationListener (new Animation.AnimationListener () {
                                                    @Override
                                                    public void onAnimationStart (Animation animation) {
                                                    }

                                                    @Override
                                                    public void onAnimationEnd (Animation animation) {
                                                        headerTipView.setVisibility (View.GONE);
                                                    }

                                                    @Override
                                                    public void onAnimationRepeat (Animation animation) {
                                                    }
                                                });
                                            }
                                        }, 1500);
                                    }
                                }
                            }
                        });
        loadTopicGroups();
    }

    /**
     * Login, password-reset and the other success messages reload groups only when arg1 is 200.
     * Logout reloads them only in the parent version. A delete message removes the entity whose id
     * is the Long in msg.obj. JOIN_CIRCLE always reloads groups.
     */
    @Override
    protected final void onMessageReceived (Message msg) {
        super.onMessageReceived (msg);
        switch (msg.what) {
        case Msg.BL.BL_LOGIN_RESULT:
        case Msg.BL.BL_FORGET_PWD_SUCCESS:
        case Msg.BL.BL_WEICHAT_LOGIN_SUCCESS:
        case Msg.BL.BL_WEICHAT_REGISTER_SUCCESS:
            if (msg.arg1 == 200) {
                loadTopicGroups();
            }
            break;
        case Msg.BL.BL_LOGOUT_RESULT:
            if (VersionDefine.isParentVersion()) {
                loadTopicGroups();
            }
            break;
        case Msg.BL.BL_BABYSHOW_DELETE_CONTENT:
            adapter.removeById ((Long)msg.obj);
            break;
        case Msg.BL.JOIN_CIRCLE:
            loadTopicGroups();
            break;
            default:
               break;
        }
    }

    /**
     * Lets the adapter ask this fragment for a refresh; onViewCreated supplies the implementation
     * that scrolls to the top and starts the header refresh.
     */
    public interface OnRefreshDataCallback {
        public void onRefreshData ();
    }
}
