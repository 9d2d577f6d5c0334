/*
 * Shows the news of one category in a pull-to-refresh grid, with a banner header and a load-more
 * footer. categoryId must be set by the creator before the view is built. onViewCreated wires the
 * views and calls afterViews, which calls refresh. refresh fetches the banner ads and the first
 * page from the category's index endpoint, and showNews replaces the list with it. Reaching the
 * bottom calls onLoadMore and then loadMore, which asks for the items after the last one's id;
 * appendNews adds them. The news list is shared with the adapter, and the canLoadMore flag guards
 * paging.
 */
package torvafen.android.activity.childteacher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.model.AdRoute;
import com.torvafen.hedone.model.AppAdResponse;
import com.torvafen.http.api.TeacherNewsResource;
import com.torvafen.http.api.TeacherNewsIndexHandler;
import com.torvafen.http.api.TeacherNewsDTOListHandler;
import com.torvafen.http.model.TeacherNewsDTO;
import com.torvafen.http.model.TeacherNewsIndexResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.BabyShufflePager;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.childteacher.adapter.InformationAdapter;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.util.ad.AdActionType;

/**
 * 分类资讯下的列表Fragment
 */
public class ChildTeacherNewsListFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener,
        PullToRefreshView.OnHeaderRefreshListener {
    /**
     * 类别ID
     */
    long categoryId;

    HeaderFooterGridView listView;
    PullToRefreshView refreshView;
    View noDataLoadingView;
    View noDataLayout;
    InformationAdapter adapter;
    ActivityHelper activityHelper;
    DataLoader dataLoader;
    TextView noDataText;
    /**
     * The adapter is built over this same list object, and showNews and appendNews change it in
     * place before notifying. Assigning a new list here would leave the adapter showing the old
     * one.
     */
    List<TeacherNewsDTO> news = new ArrayList<TeacherNewsDTO>();
    boolean canLoadMore = true;
    View headerView;
    View bannerContainer;
    FixedSpeedAutoScrollViewPager bannerPager;
    BabyShufflePager bannerAdapter;
    CircleIndicator bannerIndicator;

    View loadingMoreView;
    View loadingStateView;
    View noMoreView;
    TextView noMoreText;
    
    /**
     * The preference key is fixed per ad type. It stores the latest positive "when" value returned
     * with the ads, which the next refresh sends back.
     */
    private static final String adPositionKey = "ad_position_" + AdActionType.AdType.TEACHER_CONTENT.x;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choice_information, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // the launch class binds the list, header and footer itself and then calls afterViews
        if (this instanceof HasViews) return;
        noDataLoadingView = view.findViewById(R.id.mNoDataLoaing);
        listView = (HeaderFooterGridView) view.findViewById(R.id.mListView);
        refreshView = (PullToRefreshView) view.findViewById(R.id.mPullToRefreshView);

        // 头部View
        listView.setEmptyView(View.inflate(getHostActivity(), R.layout.view_listview_loading, null));
        // The header carries the banner pager and its indicator. showBanners removes it from the
        // grid when no ads come back.
        headerView = View.inflate(getHostActivity(), R.layout.header_choice_information, null);
        bannerContainer = headerView.findViewById(R.id.mPagerContainer);
        bannerPager = (FixedSpeedAutoScrollViewPager) headerView.findViewById(R.id.mDashBoardPager);
        bannerIndicator = (CircleIndicator) headerView.findViewById(R.id.mDashBoardIndicator);
        
        loadingMoreView = LayoutInflater.from(getHostActivity()).inflate(R.layout.loading_more_layout_transparent, null);
        loadingStateView = loadingMoreView.findViewById(R.id.loading_state);
        noMoreView = loadingMoreView.findViewById(R.id.nomore_state);
        noMoreText = (TextView) loadingMoreView.findViewById(R.id.nomore_state_text);
        noMoreText.setText("没有更多资讯了");
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        
        adapter = new InformationAdapter(getHostActivity(), news);

        // Header and footer are added before setAdapter. removeBannerList later casts getAdapter()
        // to HeaderViewGridAdapter and edits its header list.
        listView.addHeaderView(headerView);
        listView.addFooterView(loadingMoreView);
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // Pull-up loading on the refresh view is turned off; bottom paging goes through the grid's
        // load-more listener instead.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        listView.setAdapter(adapter);
        afterViews();
    }

    void afterViews() {
        // noDataLayout is looked up here rather than in onViewCreated, so it is also found when a
        // HasViews subclass binds the views and calls afterViews itself.
        noDataLayout = getView().findViewById(R.id.mNoDataLayout);
        ViewUtil.setSizeByRatio(getHostActivity(), bannerContainer, 1 / 3D);

        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-data layout starts the header refresh, which reaches refresh
                // through onHeaderRefresh.
                refreshView.headerRefreshing();
            }
        });

        refresh();
    }

    /** Loads the banner ads and the first page of this category's news. */
    void refresh() {
    	// adMinWhen holds the "when" saved from the previous ad response and is sent with the next
    	// fetch.
    	long adMinWhen = SharedPreferencesUtil.getLong2(getHostActivity(),adPositionKey);
    	// The fourth argument is 1 in the parent version and 2 otherwise.
    	AppAdResourceImpl.getInstance().fetchAppAd(AdActionType.AdType.TEACHER_CONTENT.x,0, AdActionType.OsType.ANDROID.c, VersionDefine.isParentVersion()?1:2, adMinWhen, new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean isOk, Object result) {
				AppAdResponse adResponse = (AppAdResponse) result;
				if (isOk && adResponse != null) {
					// Only a positive "when" is saved, so a response carrying 0 keeps the earlier
					// stored value.
					if (adResponse.when > 0) {
						SharedPreferencesUtil.saveLong(getHostActivity(),
								 adPositionKey,
								adResponse.when);
					}
					// showBanners also receives null or empty ad lists, which remove the header
					// from the grid.
					showBanners(adResponse.ads);
				}
			}
		});

        // 获取分类下的资讯列表
        TeacherNewsResource resource = TeacherNewsResource.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                TeacherNewsIndexResponse r = (TeacherNewsIndexResponse) result;
                // The initial loading view is hidden on the first response and stays hidden.
                if (noDataLoadingView.getVisibility() == View.VISIBLE) {
                    noDataLoadingView.setVisibility(View.GONE);
                }
                // On failure or a null response, the list and noDataLayout keep their current
                // state; only the loading view and the refresh header change.
                if (success && r != null) {
                    List<TeacherNewsDTO> teacherNewsDTOs = r.teacherNews;
                    if (teacherNewsDTOs == null || teacherNewsDTOs.size() <= 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        showNews(teacherNewsDTOs);
                    }
                }
                // The refresh header is completed on success and on failure.
                refreshView.onHeaderRefreshComplete();
            }
        };
        // For categoryId 12 the path becomes "/v1/teacher/news/12/index"; the session key is added
        // as the query.
        String path = "/v1/teacher/news/{menuId}/index".replace("{menuId}", String.valueOf(categoryId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURL(path, query)), new TeacherNewsIndexHandler(resource, listener));
    }

    @Override
    public void onResume() {
    	// bannerPager is null until the views are bound, so auto-scroll is only started once they
    	// exist.
    	if(bannerPager != null) {
    		bannerPager.startAutoScroll();
    	}
    	super.onResume();
    }
    
    @Override
    public void onPause() {
    	// Auto-scroll stops while the fragment is paused and restarts in onResume.
    	if(bannerPager != null) {
    		bannerPager.stopAutoScroll();
    	}
    	super.onPause();
    }
    
    /**
     * 设置首页Banner
     * @param banners
     */
    void showBanners(List<AdRoute> banners) {
        if (banners != null && banners.size() > 0) {
            headerView.setVisibility(View.VISIBLE);
            // Auto-scroll is stopped before the adapter is swapped and started again once the new
            // adapter and indicator are bound.
            bannerPager.stopAutoScroll();
            if (!CheckUtil.isEmpty(banners)){
            	ViewUtil.setVisible(bannerContainer, true);
                // 当设置新的Adapter时，记得将原有的Adapter的资源清除
            	bannerPager.removeAllViews();
                // A new pager adapter is built for each banner response, after the pager's old
                // child views are removed.
                bannerAdapter = new BabyShufflePager(getHostActivity());
                bannerAdapter.setRoutes(banners);
                bannerPager.setAdapter(bannerAdapter);
                bannerIndicator.setViewPager(bannerPager);
                bannerPager.startAutoScroll();
            }else{
            	ViewUtil.setVisible(bannerContainer, false );
            }
        } else {
            // With no ads the header is hidden and also removed from the grid's header lists.
            headerView.setVisibility(View.GONE);
            removeBannerList(headerView, listView);// 移除PageView的Header容器视图
        }
    }
    
    /**
     * Removes the given header from the wrapping adapter's header infos and from the grid's own
     * header list, keeping the two in step.
     */
    void removeBannerList(View header, HeaderFooterGridView gridView) {
        // Returns at once when the grid reports no header views.
        if (gridView.headerViews.size() <= 0) {
            return;
        }
        ListAdapter adapter = gridView.getAdapter();
        if(adapter != null){
        	HeaderFooterGridView.HeaderViewGridAdapter rootAdapter = (HeaderFooterGridView.HeaderViewGridAdapter)adapter;
        	for (int i = 0; i < rootAdapter.headerViewInfos.size(); i++) {
        		HeaderFooterGridView.FixedViewInfo headerViewInfo = rootAdapter.headerViewInfos.get(i);
        		// The header is matched by reference, not by equality.
        		if(headerViewInfo.view == header){
        			headerViewInfo.layout.removeView(header);

        			// The loop breaks right after remove(i), so the index shift caused by the
        			// removal never affects the iteration.
        			rootAdapter.headerViewInfos.remove(i);
        			// 更新是所有子项目是否可用
        	        rootAdapter.allItemsEnabled = HeaderFooterGridView.HeaderViewGridAdapter.areAllFixedViewsSelectable(rootAdapter.headerViewInfos, rootAdapter.footerViewInfos);
        	        // Observers are notified so the grid lays out again without the header.
        	        rootAdapter.dataSetObservable.notifyChanged();
        			break;
        		}
        	}
        }
        // Runs even when the adapter is null, so the grid's header list is cleared of this view in
        // either case.
        HeaderFooterGridView.removeFixedView(header, gridView.headerViews);
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        refresh();
    }

    @Override
    public final void onLoadMore() {
        // canLoadMore blocks overlapping page requests. It is cleared here and set true again
        // when a page with items arrives, when a page request fails, or when the list is refreshed.
        if(!canLoadMore || adapter.isEmpty()){
            return;
        }
        canLoadMore = false;
        loadingStateView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        loadMore();
    }

    /** Requests the page of news after the last one shown. */
    void loadMore() {
    	// minDataId comes from the last item, so a request is only built when the list has at
    	// least one item.
    	if (news.size() > 0) {
	        // 获取分类下的资讯列表
	        TeacherNewsResource resource = TeacherNewsResource.getInstance();
	        // If the last shown item has id 31, the query becomes "minDataId=31&sessionKey=…" on
	        // the category's list endpoint.
	        long minDataId = news.get(news.size() - 1).id;
	        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
	                    @Override
	                    public void onHttpResult(boolean success, Object result) {
	                    	List<TeacherNewsDTO> teacherNewsDTOs = (List<TeacherNewsDTO>) result;
	                        loadingStateView.setVisibility(View.INVISIBLE);
	                        if (success) {
	                            if (teacherNewsDTOs != null && teacherNewsDTOs.size() > 0) {
	                            	appendNews(teacherNewsDTOs);
	                            } else {
	                                // 滚动到低端没有更新到数据，没有更多内容
	                                canLoadMore = false;
		                            // An empty page leaves canLoadMore false, so onLoadMore
		                            // returns until showNews sets it true on the next refresh.
		                            noMoreView.setVisibility(View.VISIBLE);
		                            loadingMoreView.setVisibility(View.GONE);
	                            }
	                        } else {
	                            // A failed page sets canLoadMore true again, so the next scroll to
	                            // the bottom sends the same request; the spinner was already
	                            // hidden above.
	                            canLoadMore = true;
	                        }
	                    }
	                };
	        String path = "/v1/teacher/news/{menuId}/list".replace("{menuId}", String.valueOf(categoryId));
	        String query = String.format(Locale.CHINA, "minDataId=%s&sessionKey=%s", String.valueOf(minDataId),
	                Uris.getSessionKey());
	        HttpUIExecuter.execute(new Get(Uris.buildRestURL(path, query)), new TeacherNewsDTOListHandler(resource, listener));
    	}
    }

    void showNews(List<TeacherNewsDTO> teacherNewsDTOs) {
        // Replaces the items in place and resets paging. The footer is made visible again because
        // an earlier end of list set it GONE.
        news.clear();
        news.addAll(teacherNewsDTOs);
        canLoadMore = true;
        noMoreView.setVisibility(View.INVISIBLE);
        loadingMoreView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    void appendNews(List<TeacherNewsDTO> teacherNewsDTOs) {
        // Each appended page sets canLoadMore true again and hides the "no more" note.
        canLoadMore = true;
        noMoreView.setVisibility(View.INVISIBLE);

        news.addAll(teacherNewsDTOs);
        adapter.notifyDataSetChanged();
    }
}
