/*
 * Shows a scrolling grid of reading content fetched from REST endpoints chosen by the intent's
 * dataType and uiType extras. onCreate turns those extras into dataTypeCode and listType, inflates
 * either the series header or the banner-and-nav header, picks one of two adapters and starts the
 * first load. loadData requests page one at offset 0, and loadListener fills the title, headers,
 * ads and adapter according to the response class it receives. onLoadMore asks the active adapter
 * for the next offset, and moreListener appends the returned list or shows the no-more footer. The
 * liked and likable flags drive the favourite action-bar item through invalidateOptionsMenu and
 * onPrepareOptionsMenu.
 */
package torvafen.android.reading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.api.ReadSeriesResourceImpl;
import com.torvafen.hedone.api.ReadListResourceImpl;
import com.torvafen.hedone.api.ReadPortalResourceImpl;
import com.torvafen.hedone.api.ReadResourceImpl;
import com.torvafen.hedone.model.AdRoute;
import com.torvafen.hedone.model.CartUnitItem;
import com.torvafen.hedone.model.ListPageResp;
import com.torvafen.hedone.model.PortalResp;
import com.torvafen.hedone.model.ReadListLiveCastResp;
import com.torvafen.hedone.model.SeriesPageResp;
import com.torvafen.hedone.model.UnitItem;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.BabyShufflePager;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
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
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.layout.AudioShopView;
import torvafen.android.view.layout.EmptyLayout;

/**
 * Acts as its own click, bottom-load-more and pull-to-refresh listener, so the header views, the
 * grid and the refresh view all call back into this activity.
 */
public class ReadingListActivity extends AudioBarBaseActivity implements View.OnClickListener,
		HeaderFooterGridView.BottomLoadMoreListener,
		PullToRefreshView.OnHeaderRefreshListener{

	
	/**
	 * Layout mode parsed from the uiType extra. NONE covers a missing or unrecognised value and
	 * makes onCreate finish the activity before any request is sent.
	 */
	public enum ListType {
		NONE, PORTAL, SERIES, LIST
	}

	/**
	 * Only one of these two adapters is ever created. LIST and SERIES use listAdapter and PORTAL
	 * uses homepagerAdapter. moreListener tests homepagerAdapter for null to decide which adapter
	 * receives appended items.
	 */
	ReadingListAdapter listAdapter;
	ReadingHomepagerAdapter homepagerAdapter;

	EmptyLayout emptyLayout;

	private PullToRefreshView refreshView;
	private HeaderFooterGridView listView;

	View loadingState;
	View noMoreState;
	TextView noMoreText;

	/**
	 * Set once in onCreate and read by every branch in loadData, onLoadMore and loadListener; it
	 * is never changed afterwards.
	 */
	ListType listType;
	private String uiType;
	private String dataTypeName;
	/**
	 * Substituted into every endpoint path as the list, series or portal id. For the hot list
	 * (code 6) it becomes the {type} segment instead, and the favourite request uses it as the
	 * categoryId. It defaults to 0 when the extra is absent.
	 */
	private long dataId;
	/**
	 * Numeric data kind from the mapping in onCreate. Only 1, 2, 3, 5 and 6 have their own
	 * endpoint branches; other values go to the live-cast fallbacks.
	 */
	int dataTypeCode;

	/**
	 * Views from 83 to 91 exist only in the non-series header, so they stay null in SERIES mode.
	 * showAds and the portal branch of loadListener rely on them.
	 */
	private ExpandGridView navGridView;

	private RelativeLayout pagerContainer;
	private FixedSpeedAutoScrollViewPager dashBoardPager;
	private CircleIndicator dashBoardIndicator;
	BabyShufflePager shufflePager;

	View shuffleView;
	View navLayout, navSplitView;

	/**
	 * Series-header views, assigned only when listType is SERIES. The SeriesPageResp branch of
	 * loadListener writes into them.
	 */
	private ImageView seriesPic;

	private TextView seriesTitle;
	private TextView seriesDesc;
	private TextView listHeaderTitle;
	private TextView listHeaderDesc;
	private View playAllView;

	/**
	 * Cart widget from the series header, null in every other mode. onResume and handleMessage
	 * check it for null before use.
	 */
	AudioShopView shopCartView;
	
	/**
	 * Cart item from the latest series response. onResume reads it to refresh the cart badge, and
	 * the login-result message reads it to open the cart route.
	 */
	CartUnitItem subHead;

	/**
	 * likable decides whether the favourite item is added to the action bar, and liked picks its
	 * icon. Series responses always set likable to true, list pages take it from the server, and
	 * portal and live-cast responses leave it unchanged.
	 */
	boolean liked, likable;
	
	/**
	 * The extra keys written here (dataType, mDataId, uiType) must match the keys onCreate reads,
	 * or the screen falls back to NONE and finishes.
	 */
	public static void start(Context context, String dataType, long dataId,
			String uiType) {
		Intent intent = new Intent(context, ReadingListActivity.class);
		intent.putExtra("dataType", dataType);
		intent.putExtra("mDataId", dataId);
		intent.putExtra("uiType", uiType);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reading_list);

		// 初始化参数
		dataId = getIntent().getLongExtra("mDataId", 0);
		dataTypeName = getIntent().getStringExtra("dataType");
		uiType = getIntent().getStringExtra("uiType");

		// 初始化界面
		emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
		refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		listView = (HeaderFooterGridView) findViewById(R.id.mListView);

		emptyLayout.contentView = refreshView;
		// The refresh view's own pull-up paging is turned off. Paging runs instead through the
		// grid's bottom-load-more callback, which is registered on the next lines.
		refreshView.setEnablePullLoadMoreDataStatus(false);
		refreshView.setOnHeaderRefreshListener(this);
		listView.setEnableBottomLoadMore(true);
		listView.setLoadMoreListener(this);

		// 数据类型：1 绘本，2 歌曲，3 视频，4 直播，6 热门，其余为自定义
		dataTypeCode = "readbook".equals(dataTypeName) ? 1 : "readsong"
				.equals(dataTypeName) ? 2
				: "readvideo".equals(dataTypeName) ? 3
						: "readlivecast".equals(dataTypeName) ? 4
								: "readhot".equals(dataTypeName)?6:5;

		// Uses the same literal-first equals pattern as the dataTypeCode mapping above, so a null
		// uiType safely becomes NONE. For example, "series" gives SERIES and "grid" gives NONE.
		listType = "portal".equals(uiType) ? ListType.PORTAL
				: "series".equals(uiType) ? ListType.SERIES
						: "list".equals(uiType) ? ListType.LIST : ListType.NONE;

		LayoutInflater mInflater = getLayoutInflater();
		View headerView = null;

		// Pull-to-refresh is disabled for a series, so its data loads only in onCreate and through
		// the empty layout's reload.
		if (listType == ListType.SERIES) {// 系列
			refreshView.setEnablePullTorefresh(false);
			View serialHeaderView = mInflater.inflate(
					R.layout.layout_reading_series_header, null);
			headerView = serialHeaderView;
			seriesPic = (ImageView) serialHeaderView
					.findViewById(R.id.mReadingSeriesPic);
			seriesPic.setOnClickListener(this);
			seriesTitle = (TextView) serialHeaderView
					.findViewById(R.id.mReadingSeriesTitle);
			seriesTitle.setOnClickListener(this);
			seriesDesc = (TextView) serialHeaderView
					.findViewById(R.id.mReadingSeriesDesc);
			seriesDesc.setOnClickListener(this);
			playAllView = serialHeaderView
					.findViewById(R.id.mReadingSeriesPlayAll);
			playAllView.setOnClickListener(this);
			shopCartView = (AudioShopView) serialHeaderView
					.findViewById(R.id.mShopCartView);
			listHeaderTitle = (TextView) serialHeaderView
					.findViewById(R.id.mReadingSeriesListHeaderTitle);
			listHeaderTitle.setOnClickListener(this);
			listHeaderDesc = (TextView) serialHeaderView
					.findViewById(R.id.mReadingSeriesListHeaderDesc);
			listHeaderDesc.setOnClickListener(this);
			shopCartView.serviceAidl = serviceAidl;
		} else {// 其他类型
			View nonSerialHeaderView = mInflater.inflate(
					R.layout.header_reading_list, null);
			headerView = nonSerialHeaderView;
			navLayout = nonSerialHeaderView.findViewById(R.id.mNavlayout);
			// The nav strip starts hidden. Nothing shown later makes it visible, although the
			// portal response still fills navGridView.
			navLayout.setVisibility(View.GONE);
			navSplitView = nonSerialHeaderView.findViewById(R.id.mNavSplitView);
			dashBoardPager = (FixedSpeedAutoScrollViewPager) nonSerialHeaderView
					.findViewById(R.id.mDashBoardPager);
			dashBoardIndicator = (CircleIndicator) nonSerialHeaderView
					.findViewById(R.id.mDashBoardIndicator);
			pagerContainer = (RelativeLayout) nonSerialHeaderView
					.findViewById(R.id.mPagerContainer);
			ViewUtil.setSizeByRatio(this, pagerContainer,
					1.0 / 3);
			shuffleView = nonSerialHeaderView.findViewById(R.id.mShuffleView);

			navGridView = (ExpandGridView) nonSerialHeaderView
					.findViewById(R.id.mReadingNavGridview);
		}

		// Both branches above assign headerView, so this check always passes.
		if (headerView != null) {
			listView.addHeaderView(headerView);
		}

		// The footer holds a loading state and a no-more state, and both start invisible.
		// onLoadMore shows the loading state; moreListener hides it and decides whether the
		// no-more state appears.
		View loadMoreView = getLayoutInflater().inflate(
				R.layout.loading_more_layout, null);
		loadingState = loadMoreView.findViewById(R.id.loading_state);
		noMoreState = loadMoreView.findViewById(R.id.nomore_state);
		noMoreText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
		// The no-more label is set in code rather than taken from the layout.
		noMoreText.setText("已加载全部");
		loadingState.setVisibility(View.INVISIBLE);
		noMoreState.setVisibility(View.INVISIBLE);
		listView.addFooterView(loadMoreView);

		// A NONE list type closes the screen. No adapter is created and loadData is never called,
		// so later callbacks never run with null adapters.
		if (listType == ListType.NONE) {
			finish();
		} else {
			// In both adapters, item taps deliver a route string that NativeUrlParser opens in the
			// context of this activity.
			if (listType == ListType.LIST || listType == ListType.SERIES) {
				listAdapter = new ReadingListAdapter(this, dataTypeCode,
						new ReadingListAdapter.OpenReadListDetailListen() {

							@Override
							public void onReadListDetailOpen(String route) {
								NativeUrlParser.handleUrl(
										ReadingListActivity.this, route, null);
							}
						});
				listView.setAdapter(listAdapter);
			} else {
				homepagerAdapter = new ReadingHomepagerAdapter(this,
						new ReadingHomepagerAdapter.ReadOpenDetailListen() {

							@Override
							public void onOpenDetail(String route) {
								NativeUrlParser.handleUrl(
										ReadingListActivity.this, route, null);
							}
						});
				listView.setAdapter(homepagerAdapter);
			}
			// After an error, reload shows the spinner again and repeats the full first-page
			// request; it does not continue from the last offset.
			emptyLayout.setOnReload(new EmptyLayout.OnReload() {

				@Override
				public void onReload() {
					emptyLayout.showLoading();
					loadData();

				}
			});
			emptyLayout.showLoading();
			loadData();
		}
	}

	/**
	 * Queries the service's playing state as soon as it connects. Any exception from the remote
	 * call is logged rather than allowed to propagate.
	 */
	@Override
	protected final void onServiceReady(IServiceAIDL service) {
		super.onServiceReady(service);
		try {
			service.isServicePlayingAudio();
		} catch (Exception e) {
			Log.e("UI", "exception occur", e);
		}
	}

	///// refresh
	 private long nextOffset = 0;

	    /**
	     * Pull-to-refresh repeats the first-page load. loadListener ends the header animation on
	     * both success and failure.
	     */
	    @Override
	    public final void onHeaderRefresh(PullToRefreshView view) {
	    	loadData();
	    }

	 /**
	  * Shows the loading footer, reads the next offset from the active adapter and sends the
	  * matching "more" request. Every branch hands its result to moreListener.
	  */
	 @Override
	public final void onLoadMore() {
		loadingState.setVisibility(View.VISIBLE);
		noMoreState.setVisibility(View.GONE);
		// PORTAL must read homepagerAdapter and the other modes must read listAdapter, because
		// only the adapter created for the current mode exists.
		if (listType == ListType.PORTAL  ) {
			nextOffset = homepagerAdapter.getLastOffset();
		} else {
			nextOffset = listAdapter.getOffset();
		}
		Log.e("onBottomLoadMore", "");
		// This local copy shadows the field, so all requests below use the value just read. The
		// field keeps the last offset that was requested.
		long nextOffset = this.nextOffset;
		// List paths follow /read/list/<kind>/more/{id} with an offset and session-key query. For
		// example, a song list with dataId 42 at offset 20 requests "/read/list/song/more/42" with
		// query "offset=20&sessionKey=" followed by the current session key.
		if (listType == ListType.LIST ) {
			if (dataTypeCode == 1) {
				{
					ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
					String path = "/read/list/pickbook/more/{listId}".replace("{listId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
							Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadListResourceImpl.PicbookMoreResult(impl, moreListener));
				}
				 
			} else if (dataTypeCode == 3) {
				{
					ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
					String path = "/read/list/video/more/{listId}".replace("{listId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
							Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadListResourceImpl.VideoMoreResult(impl, moreListener));
				}
			} else if (dataTypeCode == 2) {
				{
					ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
					String path = "/read/list/song/more/{listId}".replace("{listId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
							Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadListResourceImpl.SongMoreResult(impl, moreListener));
				}
					
			} else if (dataTypeCode == 5) {
				{
					ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
					String path = "/read/list/custom/more/{listId}".replace("{listId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
							Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadListResourceImpl.CustomMoreResult(impl, moreListener));
				}
			} else if (dataTypeCode == 6) {
				{
					// The hot list puts dataId into the {type} segment instead of using a list id.
					ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
					String type = String.valueOf(dataId);
					String path = "/read/list/hot/more/{type}".replace("{type}", String.valueOf(type));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
							Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadListResourceImpl.HotMoreResult(impl, moreListener));
				}
			} else {
				// Codes other than 1, 2, 3, 5 and 6 (in practice the live-cast code 4) load more
				// through a helper that takes the offset directly instead of a path built here.
				ReadListResourceImpl.getInstance().loadLiveCastMore(nextOffset, moreListener);
			}
		} else if (listType == ListType.SERIES) {
			// Series paths follow /read/series/<kind>/more/{seriesId}. Only codes 1, 2, 3 and 5
			// have a branch, so other codes send no request.
			if (dataTypeCode == 1) {
				{
					ReadSeriesResourceImpl impl = ReadSeriesResourceImpl.getInstance();
					String path = "/read/series/picbook/more/{seriesId}".replace("{seriesId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
							Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadSeriesResourceImpl.PicbookSeriesMoreResult(impl, moreListener));
				}
			} else if (dataTypeCode == 3) {
				{
					ReadSeriesResourceImpl impl = ReadSeriesResourceImpl.getInstance();
					String path = "/read/series/video/more/{seriesId}".replace("{seriesId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
							Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadSeriesResourceImpl.VideoSeriesMoreResult(impl, moreListener));
				}
			} else if (dataTypeCode == 2) { 
				{
					ReadSeriesResourceImpl impl = ReadSeriesResourceImpl.getInstance();
					String path = "/read/series/song/more/{seriesId}".replace("{seriesId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
							Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadSeriesResourceImpl.SongSeriesMoreResult(impl, moreListener));
				}
					
			} else if (dataTypeCode == 5) {
				{
					ReadSeriesResourceImpl impl = ReadSeriesResourceImpl.getInstance();
					String path = "/read/series/custom/more/{seriesId}".replace("{seriesId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
							Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadSeriesResourceImpl.CustomSeriesMoreResult(impl, moreListener));
				}
					
			}
		} else if (listType == ListType.PORTAL ) {
			// Portal paths follow /read/portal/<kind>/more/{portalId}.
			if (dataTypeCode == 1) {
				{
					ReadPortalResourceImpl impl = ReadPortalResourceImpl.getInstance();
					String path = "/read/portal/picbook/more/{portalId}".replace("{portalId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
							Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadPortalResourceImpl.PicbookMoreResult(impl, moreListener));
				}
					
			} else if (dataTypeCode == 3 ) {
				{
					ReadPortalResourceImpl impl = ReadPortalResourceImpl.getInstance();
					String path = "/read/portal/video/more/{portalId}".replace("{portalId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
							Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadPortalResourceImpl.VideoMoreResult(impl, moreListener));
				}
			} else if (dataTypeCode == 2) { 
				{
					ReadPortalResourceImpl impl = ReadPortalResourceImpl.getInstance();
					String path = "/read/portal/song/more/{portalId}".replace("{portalId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
							Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadPortalResourceImpl.SongMoreResult(impl, moreListener));
				}
			} else if (dataTypeCode == 5) {
				{
					ReadPortalResourceImpl impl = ReadPortalResourceImpl.getInstance();
					String path = "/read/portal/custom/more/{portalId}".replace("{portalId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
							Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadPortalResourceImpl.CustomMoreResult(impl, moreListener));
				}
			} else {
				// Any other code, including 4 and 6, uses the live-cast endpoint. That path
				// carries no portal id, only the offset and the session key.
				ReadPortalResourceImpl impl = ReadPortalResourceImpl.getInstance();
				String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(nextOffset),
						Uris.getSessionKey());
				HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/portal/livecast/more", query)),
						new ReadPortalResourceImpl.LivecastMoreResult(impl, moreListener));
			}
		}
	}
	 
	 /**
	  * Always hides the loading footer first. On success, a null or empty list shows the no-more
	  * footer, and a non-empty list hides it and is appended to whichever adapter exists. On
	  * failure neither footer state is shown, so the user sees nothing until the next scroll
	  * triggers another load.
	  */
	 HttpUIExecuter.ExecuteResultListener moreListener = new HttpUIExecuter.ExecuteResultListener() {

         @Override
         public void onHttpResult(boolean success, Object result) {
        	 loadingState.setVisibility(View.GONE);
        	if (success) {
        			if (result == null) {
        				noMoreState.setVisibility(View.VISIBLE);
        			} else {
        				// Casts the result to a List without checking, so each "more" result
        				// parser used above must deliver a list of items.
        				if (CheckUtil.isEmpty((List) result)) {
        					noMoreState.setVisibility(View.VISIBLE);
        				} else { 
        					noMoreState.setVisibility(View.GONE);
        					if (homepagerAdapter != null) {
        						homepagerAdapter.appendItems((List) result);
        					}else {
        						listAdapter.appendItems((List) result);
							}
        				}
        			}
        	}
         }
     };
     
    //// refresh end
     final void loadData() {
    	  // Sends the first-page request at offset 0 for the current listType and dataTypeCode,
    	  // and always reports to loadListener. The response class each parser produces decides
    	  // which branch of loadListener renders it.
    	  if (listType == ListType.LIST ) {
    		if (dataTypeCode == 1) {
    			{
    				ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
    				String path = "/read/list/picbook/{listId}".replace("{listId}", String.valueOf(dataId));
    				String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", "0", Uris.getSessionKey());
    				HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
    						new ReadListResourceImpl.PicbookListResult(impl, loadListener));
    			}
				 
			} else if (dataTypeCode == 3) {
				{
					ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
					String path = "/read/list/video/{listId}".replace("{listId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", "0", Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadListResourceImpl.VideoListResult(impl, loadListener));
				}
			} else if (dataTypeCode == 2) {
				{
					ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
					String path = "/read/list/song/{listId}".replace("{listId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", "0", Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadListResourceImpl.SongListResult(impl, loadListener));
				}
					
			} else if (dataTypeCode == 5) {
				{
					ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
					String path = "/read/list/custom/{listId}".replace("{listId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", "0", Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadListResourceImpl.CustomListResult(impl, loadListener));
				}
			} else if (dataTypeCode == 6) {
				{
					// The hot list's first page sends only the session key with no offset, and it
					// uses dataId as the type segment.
					ReadListResourceImpl impl = ReadListResourceImpl.getInstance();
					String type = String.valueOf(dataId);
					String path = "/read/list/hot/{type}".replace("{type}", String.valueOf(type));
					String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadListResourceImpl.HotListResult(impl, loadListener));
				}
			} else {
				// Live-cast first pages go through a helper on the resource singleton rather than
				// a path built here.
				ReadListResourceImpl.getInstance().loadLiveCast(loadListener);
			}
    	} else if (listType == ListType.SERIES) {
    		// As in onLoadMore, only series codes 1, 2, 3 and 5 send a request; other codes leave
    		// the empty layout showing its loading state.
    		if (dataTypeCode == 1) {
				{
					ReadSeriesResourceImpl impl = ReadSeriesResourceImpl.getInstance();
					String path = "/read/series/picbook/{seriesId}".replace("{seriesId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", "0", Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadSeriesResourceImpl.PicbookSeriesResult(impl, loadListener));
				}
					
			} else if (dataTypeCode == 3) {
				{
					ReadSeriesResourceImpl impl = ReadSeriesResourceImpl.getInstance();
					String path = "/read/series/video/{seriesId}".replace("{seriesId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", "0", Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadSeriesResourceImpl.VideoSeriesResult(impl, loadListener));
				}
					
			} else if (dataTypeCode == 2) {
				{
					ReadSeriesResourceImpl impl = ReadSeriesResourceImpl.getInstance();
					String path = "/read/series/song/{seriesId}".replace("{seriesId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", "0", Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadSeriesResourceImpl.SongSeriesResult(impl, loadListener));
				}
					
			} else if (dataTypeCode == 5) {
				{
					ReadSeriesResourceImpl impl = ReadSeriesResourceImpl.getInstance();
					String path = "/read/series/custom/{seriesId}".replace("{seriesId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", "0", Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadSeriesResourceImpl.CustomSeriesResult(impl, loadListener));
				}
					
			}
    	} else if  (listType == ListType.PORTAL ) {
    		if (dataTypeCode == 1) {
    			{
    				ReadPortalResourceImpl impl = ReadPortalResourceImpl.getInstance();
    				String path = "/read/portal/picbook/{portalId}".replace("{portalId}", String.valueOf(dataId));
    				String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", "0", Uris.getSessionKey());
    				HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
    						new ReadPortalResourceImpl.PicbookResult(impl, loadListener));
    			}
			} else if (dataTypeCode == 3) {
				{
					ReadPortalResourceImpl impl = ReadPortalResourceImpl.getInstance();
					String path = "/read/portal/video/{portalId}".replace("{portalId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", "0", Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadPortalResourceImpl.VideoResult(impl, loadListener));
				}
					
			} else if (dataTypeCode == 2) {
				{
					ReadPortalResourceImpl impl = ReadPortalResourceImpl.getInstance();
					String path = "/read/portal/song/{portalId}".replace("{portalId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", "0", Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadPortalResourceImpl.SongResult(impl, loadListener));
				}
			} else if (dataTypeCode == 5) {
				{
					ReadPortalResourceImpl impl = ReadPortalResourceImpl.getInstance();
					String path = "/read/portal/custom/{portalId}".replace("{portalId}", String.valueOf(dataId));
					String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", "0", Uris.getSessionKey());
					HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
							new ReadPortalResourceImpl.CustomResult(impl, loadListener));
				}
			} else {
				// Portal codes other than 1, 2, 3 and 5 fall through to the live-cast endpoint,
				// which has no portal id in its path.
				ReadPortalResourceImpl impl = ReadPortalResourceImpl.getInstance();
				String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", "0",
						Uris.getSessionKey());
				HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/portal/livecast", query)),
						new ReadPortalResourceImpl.LivecastResult(impl, loadListener));
			}
    		
    	}
        
     }
    
	/**
	 * Ends the refresh animation before anything else, so it also stops when the request fails.
	 * Success with a non-null result shows the content and dispatches on the result's class. A
	 * failure or a null result shows the error view, whose reload callback repeats loadData. A
	 * result of any other class shows the content without filling anything.
	 */
	HttpUIExecuter.ExecuteResultListener loadListener = new HttpUIExecuter.ExecuteResultListener() {
 
        @Override
        public void onHttpResult(boolean success, Object result) {
       	
       	 refreshView.onHeaderRefreshComplete();
        	if (success && result != null ) {
        		emptyLayout.showContent();
        		// Series branch. It marks the screen as likable, takes liked from the response and
        		// redraws the menu, then fills the series and list headers. Bottom paging is
        		// enabled only while the server reports hasMore.
        		if (result instanceof SeriesPageResp) {
        			SeriesPageResp detailPage = (SeriesPageResp)result;
				 if ( detailPage==null) {
					 	finish();
				 } else  {
					 likable = true;
					liked = detailPage.liked;
					invalidateOptionsMenu();
					setTitle(detailPage.name);
					listHeaderTitle.setText(detailPage.subtitle);
					listHeaderDesc.setText(detailPage.subdesp);
					// The Play All background reflects the server's playAll flag. The click
					// handler does not check this flag and still opens the first item whenever the
					// list is non-empty.
					if (detailPage.playAll) {
						playAllView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_rect_media_play));
					} else {
						playAllView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_rect_media_unable));
					}
					listView.setEnableBottomLoadMore(detailPage.hasMore);
					// The header image, title and description are set only when head is present;
					// otherwise they keep whatever they showed before.
					UnitItem seriesDetail = detailPage.head;
					if (seriesDetail != null) {
						ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(seriesDetail.cover), seriesPic);
						seriesTitle.setText(seriesDetail.title);
						seriesDesc.setText(seriesDetail.desp);
					}
					// subHead is stored before it is bound so that onResume and the login-result
					// message can reuse it. A null subHead hides the cart.
					subHead = detailPage.subHead;
					shopCartView.bind(subHead);
					if (subHead  != null) {
							shopCartView.setVisibility(View.VISIBLE);
							shopCartView.updateCartBadge(subHead.addCart);
					} else {
							shopCartView.setVisibility(View.GONE);
					}
					// A cart tap first requires login. If the user is not logged in, the tap ends
					// here, and handleMessage later opens the cart route when the login result
					// arrives.
					shopCartView.setOnViewClickListener(new AudioShopView.OnViewClickListener() {
							@Override
							public final void onViewClick() {
								if (!UserLoginUtil.checkLogin(ReadingListActivity.this)) {
									return;
								}
								if (subHead != null) {
									shopCartView.openRoute(ReadingListActivity.this, subHead);
								}
							}
					});
					// setItems replaces the adapter's contents rather than appending, so a reload
					// starts the grid over from page one.
					listAdapter.setItems(detailPage.units);
				}
        		} else if (result instanceof  PortalResp) {
        			// Portal branch. It builds a new nav adapter on every load and fills the nav
        			// grid, banner and items. likable is not touched, so the favourite item stays
        			// hidden unless an earlier response set it.
        			PortalResp portalResp = (PortalResp) result;
        			setTitle(portalResp.name);
        			showAds(portalResp.ads);
        			ReadingNavAdapter navAdapter = new ReadingNavAdapter(ReadingListActivity.this);
        			navGridView.setAdapter(navAdapter);
        			navAdapter.setItems(portalResp.navs);
        			homepagerAdapter.setItems(portalResp.items);
        		} else if (result instanceof ListPageResp) {
        			// List-page branch. Both favourite flags come from the server before the menu
        			// is redrawn.
        			ListPageResp pageResp = (ListPageResp) result;
        			setTitle(pageResp.name);
        			likable = pageResp.likable;
        			liked = pageResp.liked;
        			invalidateOptionsMenu();
        			showAds(pageResp.ads);
        			listAdapter.setItems(pageResp.units);
        		} else if (result instanceof ReadListLiveCastResp) {
        			// Live-cast branch. It leaves likable unchanged and fills listAdapter with the
        			// live casts.
        			ReadListLiveCastResp liveCastResp = (ReadListLiveCastResp) result;
        			setTitle(liveCastResp.name);
        			showAds(liveCastResp.ads);
        			listAdapter.setItems(liveCastResp.liveCasts);
        		}
        	} else {
        		emptyLayout.showError();
        	}
        }
    };
    
    /**
     * Uses views from the non-series header only; it is called for portal, list-page and live-cast
     * responses. An empty or null route list hides the banner and shows the split line instead. A
     * non-empty list keeps a single shared pager adapter and stops auto-scroll before replacing
     * the adapter's routes and rebinding the indicator, then restarts auto-scroll.
     */
    private void showAds(List<AdRoute> routes) {
    	if (CheckUtil.isEmpty(routes)) {
    		shuffleView.setVisibility(View.GONE);
			navSplitView.setVisibility(View.VISIBLE);
		} else {
			shuffleView.setVisibility(View.VISIBLE);
			pagerContainer.setVisibility(View.VISIBLE);
			navSplitView.setVisibility(View.GONE);
			if (shufflePager == null) {
				shufflePager = new BabyShufflePager(this);
			}
			dashBoardPager.stopAutoScroll();
			dashBoardPager.removeAllViews();
			shufflePager.setRoutes(routes);
			dashBoardPager.setAdapter(shufflePager);
			dashBoardIndicator.setViewPager(dashBoardPager);
			dashBoardPager.startAutoScroll();
		}
    }

	@Override
	public void onPause() {
		// dashBoardPager is null in SERIES mode, so the banner is stopped only when it exists.
		if (dashBoardPager != null) {
			dashBoardPager.stopAutoScroll();
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// The series picture, titles and descriptions also send clicks here but match no case, so
		// they do nothing.
		switch (v.getId()) {
		case R.id.mReadingSeriesPlayAll:
			// Play All opens the route of the first grid item, and only when the adapter holds at
			// least one item.
			if (!CheckUtil.isEmpty(listAdapter.items)) {
				UnitItem playAllItem = (UnitItem) listAdapter.getItem(0);
				NativeUrlParser.handleUrl(this, playAllItem.route, null);
			}
			break;
		// A click from the no-more footer view runs onLoadMore again from the adapter's current
		// offset.
		case R.id.nomore_state:
			onLoadMore();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// menu.add with only a title gives the item id 0, so removing id 0 first keeps repeated
		// invalidations from stacking favourite items.
		menu.removeItem(0);
		if (likable) {
			if (!liked) {
				menu.add("收藏").setIcon(R.drawable.action_like)
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			} else {
				menu.add("收藏").setIcon(R.drawable.action_like_checked)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}
		// Finishes by calling the base onCreateOptionsMenu with the menu it has just prepared.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Id 0 is the favourite item added in onPrepareOptionsMenu. The same request is sent
		// whether the screen is liked or not, with dataId as the category id. On success the local
		// liked flag is flipped and the menu redrawn. Failures change nothing.
		if (id == 0) {
			ReadResourceImpl impl = ReadResourceImpl.getInstance();
			HttpUIExecuter.ExecuteResultListener favouriteListener = new HttpUIExecuter.ExecuteResultListener() {
				@Override
				public void onHttpResult(boolean success, Object data) {
					if (success) {
						liked = !liked;
						invalidateOptionsMenu();
					}
				}
			};
			String path = "/read/item/category/favourite/{categoryId}".replace("{categoryId}", String.valueOf(dataId));
			String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
			HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
					new ReadResourceImpl.CategoryFavouriteResult(impl, favouriteListener));
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Refreshes the cart badge from subHead when the screen returns, but only while the cart is
	 * shown. The banner restarts whenever it exists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (shopCartView != null && subHead != null) {
			if (shopCartView.getVisibility() == View.VISIBLE) {
				Log.i("ReadingListActivity", "onResume: update the shopcart");
				shopCartView.updateCartBadge(subHead.addCart);
			}
		}
		if (dashBoardPager != null) {
			dashBoardPager.startAutoScroll();
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Handles the login result that the cart click waits for. When arg1 equals 200 and the
		// cart is visible, it opens the cart route for the stored subHead, finishing the action
		// that required login.
		switch (msg.what) {
		case Msg.BL.BL_LOGIN_RESULT:
			if (msg.arg1 == 200) {
				if (shopCartView != null && shopCartView.getVisibility() == View.VISIBLE) {
					shopCartView.openRoute(this, subHead);
				}
			}
			break;
		}
	}
}
