/*
 * Shows one discover topic menu either as a web page or as a grid of topic posts under a header,
 * chosen by topicMenu.showType when showContent runs. onViewCreated inflates the header and the
 * load-more footer, wires the tabs, pull-to-refresh and bottom load-more callbacks, then reads the
 * menu from the arguments. For the grid, loadMenuIndex fetches the group header data, the loop
 * pictures and the first page of posts, and onLoadMore appends later pages through showPosts. Both
 * loads share the hasMore flag, which also keeps a second page request from starting while one is
 * in flight.
 */
package torvafen.android.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.api.TopicPostResource;
import com.torvafen.http.model.DiscoverLoopPicture;
import com.torvafen.http.model.TopicMenuDTO;
import com.torvafen.http.model.TopicMenuIndexResponse;
import com.torvafen.http.model.TopicPostListDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.discover.topic.TopicCustemListAdapter;
import torvafen.android.adapter.BabyShowDiscoverPagerAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.po.TopicPostOrder;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.libary.view.viewpager.lazy.LazyFragmentPagerAdapter;
import torvafen.android.util.NativeUrlParser;

/**
 * The adapter's item callback, the grid's bottom load-more and the pull-to-refresh header callback
 * are implemented below and lead into onItemClick, onLoadMore and loadMenuIndex.
 */
public class TopicCustemListFragment extends BaseFragment implements TopicCustemListAdapter.OnCallBack, HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener, LazyFragmentPagerAdapter.LazyPage {

    /**
     * Placeholder shown while the first index load is pending; hidden once loadMenuIndex succeeds
     * or when the web view is used instead.
     */
    View noDataLoading;

    private HeaderFooterGridView listView;

    public PullToRefreshView pullToRefresh;

    private LinearLayout custemView;

    private WebView webView;

    TopicCustemListAdapter adapter;

    public TopicMenuDTO topicMenu;

    private View headerView;
    FixedSpeedAutoScrollViewPager dashBoardPager;
    CircleIndicator dashBoardIndicator;
    private View loadingMoreLayout;
    RelativeLayout otherTopicHeader;
    private LinearLayout topicAll;
    private LinearLayout topicNews;
    private LinearLayout topicBest;
    TextView textViewAll;
    TextView textViewNews;
    TextView textViewBest;
    ImageView topicGroupIcon;
    TextView memberCount;
    TextView postCount;
    TextView topicTitle;

    View viewNews;
    View viewBest;
    View viewAll;

    private TextView nomoreStateText;
    View pagerContainer;
    View loadingState;
    View nomoreState;
    ImageView topicBg;
    /**
     * Order chosen by the header tabs; it starts on POST_UPDATE, the order the all tab sets.
     */
    TopicPostOrder postOrder = TopicPostOrder.POST_UPDATE;

    /**
     * True while another page may be fetched. onLoadMore clears it before requesting so repeated
     * bottom callbacks start no second request; it becomes true again on failure or when a
     * non-empty page arrives.
     */
    boolean hasMore = true;
    private TextView publishTopic;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataLoading = view.findViewById(R.id.mNoDataLoaing);
        listView = (HeaderFooterGridView) view.findViewById(R.id.mListView);
        pullToRefresh = (PullToRefreshView) view.findViewById(R.id.mPullToRefreshView);
        custemView = (LinearLayout) view.findViewById(R.id.mCustemView);
        webView = (WebView) view.findViewById(R.id.mWebView);
        // The header is inflated without a parent and only later added with addHeaderView, so all
        // of its views are looked up through headerView rather than the fragment root.
        headerView = View.inflate(getHostActivity(), R.layout.header_topic_custem_list, null);
        dashBoardPager = (FixedSpeedAutoScrollViewPager) headerView.findViewById(R.id.mDashBoardPager);
        dashBoardIndicator = (CircleIndicator) headerView.findViewById(R.id.mDashBoardIndicator);
        otherTopicHeader = (RelativeLayout) headerView.findViewById(R.id.mOtherTopicHeader);
        publishTopic = (TextView) headerView.findViewById(R.id.mPublishTopic);
        topicGroupIcon = (ImageView) headerView.findViewById(R.id.mTopicGroupIcon);
        textViewNews = (TextView) headerView.findViewById(R.id.mTextViewNews);
        textViewBest = (TextView) headerView.findViewById(R.id.mTextViewBest);
        topicNews = (LinearLayout) headerView.findViewById(R.id.mTopicNews);
        topicBest = (LinearLayout) headerView.findViewById(R.id.mTopicBest);
        textViewAll = (TextView) headerView.findViewById(R.id.mTextViewAll);
        memberCount = (TextView) headerView.findViewById(R.id.mMemberCount);
        topicAll = (LinearLayout) headerView.findViewById(R.id.mTopicAll);
        postCount = (TextView) headerView.findViewById(R.id.mPostCount);
        topicTitle = (TextView) headerView.findViewById(R.id.mTopictitle);
        pagerContainer = headerView.findViewById(R.id.mPagerContainer);
        viewNews = headerView.findViewById(R.id.mViewNews);
        viewBest = headerView.findViewById(R.id.mViewBest);
        viewAll = headerView.findViewById(R.id.mViewAll);
        topicBg = (ImageView) headerView.findViewById(R.id.mTopicBg);
        // Each tab highlights its own label and underline through selectTab and records the
        // matching post order.
        topicAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(textViewAll, viewAll);
                postOrder = TopicPostOrder.POST_UPDATE;
            }
        });
        topicNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(textViewNews, viewNews);
                postOrder = TopicPostOrder.POST_CREATE;
            }
        });
        topicBest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(textViewBest, viewBest);
                postOrder = TopicPostOrder.POST_BEST;
            }
        });
        publishTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs the group id and name from a successful index load; before that
                // the tap does nothing.
                if (topicMenuResponse == null) return;
                TopicSenderActivity_.intent(getHostActivity()).extra("topicGroupId", topicMenuResponse.id).extra("topicGroupName", topicMenuResponse.name).startForResult(-1);
            }
        });
        listView.addHeaderView(headerView);
        loadingMoreLayout = View.inflate(getHostActivity(), R.layout.loading_more_layout, null);
        loadingState = loadingMoreLayout.findViewById(R.id.loading_state);
        nomoreState = loadingMoreLayout.findViewById(R.id.nomore_state);
        // Both footer states start invisible rather than gone, so the footer keeps its height
        // while neither is shown.
        loadingState.setVisibility(View.INVISIBLE);
        nomoreState.setVisibility(View.INVISIBLE);
        nomoreStateText = (TextView) loadingMoreLayout.findViewById(R.id.nomore_state_text);
        nomoreStateText.setText("已经全部加载完毕");
        listView.addFooterView(loadingMoreLayout);

        // Paging comes from the grid's bottom load-more; the pull view only handles the header
        // refresh.
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);
        pullToRefresh.setOnHeaderRefreshListener(this);
        pullToRefresh.setEnablePullLoadMoreDataStatus(false);

        // Reads the menu under the same key onSaveInstanceState writes; without a menu no content
        // is shown.
        Serializable serializable = getArguments().getSerializable("mTopicMenuDTO");
        if (serializable != null) {
            topicMenu = (TopicMenuDTO) serializable;
        }
        if (topicMenu != null) showContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the menu, including any id replaced by handleMessage, under the argument key.
        outState.putSerializable("mTopicMenuDTO", topicMenu);
    }

    /**
     * Requires topicMenu to be set. A showType of 3 hides the grid and loads topicMenu.website in
     * the embedded web view; any other value builds a new adapter and reloads the index, so
     * calling this again discards the current posts.
     */
    public void showContent() {
        if (topicMenu.showType == 3) {
            webView.setVisibility(View.VISIBLE);
            custemView.setVisibility(View.GONE);
            noDataLoading.setVisibility(View.GONE);
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Every link followed inside the page opens in WebViewActivity instead; returning true
            // keeps the embedded view on its first page.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    WebViewActivity.start(getHostActivity(), url);
                    return true;
                }
            });

            webView.loadUrl(topicMenu.website);
        } else {
            webView.setVisibility(View.GONE);
            noDataLoading.setVisibility(View.VISIBLE);
            custemView.setVisibility(View.VISIBLE);
            // The adapter's third argument is true only for showType 1.
            adapter = new TopicCustemListAdapter(getHostActivity(), this, topicMenu.showType == 1);
            listView.setAdapter(adapter);
            if (topicMenu != null) loadMenuIndex();
        }
    }

    /**
     * Requests the header data and first page for topicMenu.id. The refresh spinner is closed on
     * every result; on failure nothing else changes, so the placeholder stays if it was showing.
     * On success the response is kept in topicMenuResponse, which the publish button, the header
     * click and onLoadMore rely on.
     */
    private void loadMenuIndex() {
        TopicPostResource.getInstance().loadTopicMenuIndex(topicMenu.id, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object data) {
                TopicMenuIndexResponse response = (TopicMenuIndexResponse) data;
                pullToRefresh.onHeaderRefreshComplete();
                if (success) {
                    loadingState.setVisibility(View.INVISIBLE);
                    // A negative menu id hides the group header; for other ids its visibility is
                    // left as it was.
                    if (topicMenu.id < 0) otherTopicHeader.setVisibility(View.GONE);
                    // The pager is hidden first and shown again only when the response carries
                    // loop pictures.
                    pagerContainer.setVisibility(View.GONE);
                    noDataLoading.setVisibility(View.GONE);
                    topicMenuResponse = response;
                    // The listener reads topicMenuResponse at tap time, so it passes the most
                    // recently loaded group.
                    otherTopicHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopicGroupInfoActivity_.builder(getHostActivity()).extra("key_group", (Serializable) topicMenuResponse).startForResult(-1);
                        }
                    });
                    if (topicMenuResponse != null) {
                        //加载广告
                        if (!CheckUtil.isEmpty(response.loopPictures)) {
                            pagerContainer.setVisibility(View.VISIBLE);
                            List<DiscoverLoopPicture> pictures = response.loopPictures;
                            if (!CheckUtil.isEmpty(pictures)) {
                                // Auto scroll stops and the old pages are removed before a new
                                // adapter is set, so each refresh rebuilds the pager.
                                dashBoardPager.stopAutoScroll();
                                if (!CheckUtil.isEmpty(pictures)) {
                                    ViewUtil.setVisible(pagerContainer, true);
                                    dashBoardPager.removeAllViews();
                                    loopPictureAdapter = new BabyShowDiscoverPagerAdapter<DiscoverLoopPicture>(getHostActivity());
                                    loopPictureAdapter.setData(pictures);
                                    dashBoardPager.setAdapter(loopPictureAdapter);
                                    // A tapped picture's URL goes to NativeUrlParser first; only a
                                    // URL it does not handle opens in WebViewActivity.
                                    loopPictureAdapter.pictureClickListener = new BabyShowDiscoverPagerAdapter.OnPictureClickListener() {
                                        @Override
                                        public void onPictureClick(String url) {
                                            boolean success = NativeUrlParser.handleUrlNoWeb(getHostActivity(), url, null);
                                            if (!success) {
                                                Intent intent = new Intent(getHostActivity(), WebViewActivity.class);
                                                intent.putExtra("EXTRA_KEY_URL", url);
                                                startActivity(intent);
                                            }
                                        }
                                    };
                                    // The indicator is bound after the adapter is set so it sees
                                    // the new page count, then scrolling restarts.
                                    dashBoardIndicator.setViewPager(dashBoardPager);
                                    dashBoardPager.startAutoScroll();
                                } else {
                                    ViewUtil.setVisible(pagerContainer, false);
                                }
                            } else {
                                pagerContainer.setVisibility(View.GONE);
                            }
                        }
                        // Without a banner URL the header falls back to a bundled background
                        // drawable.
                        if (topicMenuResponse.banner != null && !CheckUtil.isEmpty((CharSequence) topicMenuResponse.banner)) {
                            ImageHope.getInstance().display(ImageUtil.to16x9Url(topicMenuResponse.banner), topicBg);
                        } else {
                            topicBg.setBackgroundResource(R.drawable.bg_book_detail);
                        }
                        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(response.logo), topicGroupIcon);
                        memberCount.setText("成员: " + response.memberCount);
                        postCount.setText("话题: " + response.topicCount);
                        topicTitle.setText(response.shortDesp);
                        // An empty or null first page empties the list, ends paging at once and
                        // shows the "all loaded" footer. Otherwise the posts replace the adapter's
                        // list and the footer is hidden.
                        if (CheckUtil.isEmpty(response.topicposts)) {
                            hasMore = false;
                            if (adapter != null) adapter.setItems(new ArrayList<TopicPostListDTO>());
                            if (nomoreState != null) {
                                nomoreState.setVisibility(View.VISIBLE);
                            }
                        } else {
                            hasMore = true;
                            nomoreState.setVisibility(View.INVISIBLE);
                            if (adapter != null) adapter.setItems(response.topicposts);
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends the given page to the adapter's posts. An empty or null page
     * ends paging and shows the "all loaded" footer.
     */
    void showPosts(List<TopicPostListDTO> posts) {
        // The loading spinner is hidden for either outcome; appending needs the adapter that
        // showContent created.
        loadingState.setVisibility(View.INVISIBLE);
        if (CheckUtil.isEmpty(posts)) {
            hasMore = false;
            nomoreState.setVisibility(View.VISIBLE);
        } else {
            hasMore = true;
            adapter.appendItems(posts);
        }
    }

    @Override
    public void onLoadMore() {
        // Runs only when hasMore is true; a page request in flight keeps it false.
        if(hasMore){
            hasMore = false;
            loadingState.setVisibility(View.VISIBLE);
            nomoreState.setVisibility(View.INVISIBLE);
            // The offset is the number of posts the adapter already holds. Example: 20
            // posts from loadMenuIndex make the next request start at 20.
            if (topicMenuResponse != null && topicMenuResponse.topicposts != null)
                TopicPostResource.getInstance().loadTopicPosts(topicMenu.id, adapter.items.size(), new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object data) {
                        List<TopicPostListDTO> posts = (List<TopicPostListDTO>) data;
                        // A failed page restores hasMore so the next bottom callback retries from
                        // the same offset.
                        if (success) {
                            showPosts(posts);
                        } else {
                            hasMore = true;
                            loadingState.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            else {
                // Without a loaded index no request is made; the guard is released and the spinner
                // hidden so a later callback can try again.
                hasMore = true;
                loadingState.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Last successful index response; null until loadMenuIndex succeeds.
     */
    TopicMenuIndexResponse topicMenuResponse;
    /**
     * Pager adapter for the loop pictures, replaced on each index load that has pictures.
     */
    BabyShowDiscoverPagerAdapter<DiscoverLoopPicture> loopPictureAdapter;

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull refresh reloads the whole index, which replaces the posts and resets hasMore.
        loadMenuIndex();
    }

    @Override
    public void onResume() {
        // Auto scroll runs only while the fragment is resumed; onPause stops it again.
        if (dashBoardPager != null) dashBoardPager.startAutoScroll();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (dashBoardPager != null) dashBoardPager.stopAutoScroll();
        super.onPause();
    }

    @Override
    public void onItemClick(int position) {
        // The position is used directly as an index into adapter.items. The post's menu id and
        // name open a topic list that reuses this fragment's showType.
        TopicPostListDTO postListDTO = adapter.items.get(position);
        TopicListActivity_.intent(this).extra("mDataId",postListDTO.menuId).extra("mTitleName",postListDTO.menuName).extra("showType",topicMenu.showType).startForResult(-1);
    }

    /**
     * Resets all three tabs to the dimmed color with hidden underlines, then highlights the given
     * label and shows the given underline, so exactly one tab looks selected.
     */
    void selectTab(TextView textView, View view) {
        viewAll.setVisibility(View.INVISIBLE);
        viewNews.setVisibility(View.INVISIBLE);
        viewBest.setVisibility(View.INVISIBLE);
        textViewAll.setTextColor(getHostActivity().getResources().getColor(R.color.black_60));
        textViewNews.setTextColor(getHostActivity().getResources().getColor(R.color.black_60));
        textViewBest.setTextColor(getHostActivity().getResources().getColor(R.color.black_60));
        textView.setTextColor(getHostActivity().getResources().getColor(R.color.main_color));
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            // carries the new topic group id
            case 3307:
                long id = (Long) message.obj;
                // Ids of zero or below are ignored; a positive id replaces the menu id and
                // showContent reloads everything for it.
                if (id > 0) {
                    topicMenu.id = id;
                    showContent();
                }
                break;
            default:
                break;
        }
    }
}
