/*
 * Shows one topic group: a header with its info, a picture carousel and a paged grid of posts,
 * plus pull-to-refresh, order tabs, sharing and a compose entry. loadMenuIndex fetches the group's
 * index for topicGroupId, keeps it in menuIndex and binds the carousel, the header and the first
 * page of posts. onLoadMore then calls loadMorePosts, which pages by the adapter's size and
 * appends through showPosts. hasMorePosts serves both as the end-of-list flag and as the guard
 * against overlapping page requests. The publish listener and loadMorePosts need menuIndex loaded,
 * the share callback needs sharePost set, and the carousel's auto scroll follows onResume and
 * onPause.
 */
package torvafen.android.activity.discover;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvafen.http.api.TopicPostResource;
import com.torvafen.http.model.DiscoverLoopPicture;
import com.torvafen.http.model.TopicMenuIndexResponse;
import com.torvafen.http.model.TopicPostListDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.discover.topic.TopicCustemListAdapter;
import torvafen.android.adapter.BabyShowDiscoverPagerAdapter;
import torvafen.android.model.ShareDataType;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.po.TopicPostOrder;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.util.UserLoginUtil;

public class TopicListActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener,
        TopicCustemListAdapter.OnCallBack {

    long groupId;

    Serializable extraData;

    PullToRefreshView refreshView;

    HeaderFooterGridView postGrid;

    ImageView shareImage;

    /**
     * Group id sent with the index request and every page request.
     */
    long topicGroupId;

    FixedSpeedAutoScrollViewPager loopViewPager;

    CircleIndicator loopIndicator;

    View headerDivider;

    ImageView bannerImage;

    TextView titleText;

    TextView memberCountText;

    TextView descriptionText;

    TextView topicCountText;

    RelativeLayout headerLayout;

    ImageView coverImage;

    ImageView logoImage;

    TextView headerTitle;

    LinearLayout tabBar;

    View emptyView;

    View loadingView;

    View listDivider;

    TextView allTab;

    LinearLayout sortBar;

    LinearLayout filterBar;

    TextView newsTab;

    TextView bestTab;

    View allIndicator;

    View newsIndicator;

    View bestIndicator;

    View loopContainer;

    TextView titleLabel;

    BabyShowDiscoverPagerAdapter<DiscoverLoopPicture> loopPictureAdapter;

    TopicCustemListAdapter postAdapter;

    String topicGroupName;

    int showType;

    ShareRecordUtil shareHelper;

    TopicMenuIndexResponse menuIndex;

    /**
     * Starts as the same order the All tab selects.
     */
    TopicPostOrder postOrder = TopicPostOrder.POST_UPDATE;

    /**
     * True when another page may be requested; onLoadMore clears it before each request, and the
     * response and failure paths set it again.
     */
    boolean hasMorePosts = true;

    /**
     * Post the share callback acts on; it must be non-null whenever onShare runs.
     */
    private TopicPostListDTO sharePost;

    private TopicPostActionsDialog.ActionShareCallback shareDialogListener = new TopicPostActionsDialog.ActionShareCallback() {

        @Override
        public void onShare(ShareSelectDialog.ShareType type) {
            // The share event is tracked for every type. ZONE_INSIDE starts the in-app share
            // screen with the post's id, title, content and image URLs, and every other type
            // passes the whole post to shareTopicPost.
            EventReport.trackSimpleEvent(TopicListActivity.this, "topic_recommend_share");
            if (type == ShareSelectDialog.ShareType.ZONE_INSIDE) {
                long newsPostId = sharePost.id;
                // An id of 0 is treated as no post, so nothing is shared.
                if (newsPostId != 0) {
                    ShareDataType shareType = ShareDataType.TOPIC_POST;
                    String title = sharePost.title;
                    String content = sharePost.content;
                    String backgroundUrl;
                    // The first picture is used when the list is non-empty and that entry is
                    // non-null; otherwise the default logo is used. The thumbnail URL is derived
                    // from whichever was chosen.
                    if (!CheckUtil.isEmpty(sharePost.pictureList) && sharePost.pictureList.get(0) != null) {
                        backgroundUrl = sharePost.pictureList.get(0);
                    } else {
                        backgroundUrl = ImageUtil.toDisplayUrl("/system/default/logo.png");
                    }
                    String smallVignetteUrl = ImageUtil.toSquareQuarterUrl(backgroundUrl);
                    shareHelper.startShareActivity(newsPostId, shareType, title, content, smallVignetteUrl, backgroundUrl);
                }
            } else {
                shareHelper.shareTopicPost(sharePost, type);
            }
        }
    };

    /**
     * Fetches the group index and rebinds the whole screen from it; onHeaderRefresh calls it.
     */
    void loadMenuIndex() {
        TopicPostResource.getInstance().loadTopicMenuIndex(topicGroupId, new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean succeed, Object data) {
                final TopicMenuIndexResponse result = (TopicMenuIndexResponse) data;
                loadingView.setVisibility(View.INVISIBLE);
                refreshView.onHeaderRefreshComplete();
                if (succeed) {
                    // Loading and refresh are ended for any result. On success, the header and loop
                    // area are hidden. They are shown again below only for data the response holds,
                    // so a null result leaves both hidden.
                    headerLayout.setVisibility(View.GONE);
                    loopContainer.setVisibility(View.GONE);
                    // Stored even when null; loadMorePosts and the publish listener test it before
                    // use.
                    menuIndex = result;
                    if (result != null) {

                        // Bind loopPictures
                        if (!CheckUtil.isEmpty(result.loopPictures)) {
                            loopContainer.setVisibility(View.VISIBLE);
                            List<DiscoverLoopPicture> loopPictures = result.loopPictures;
                            if (!CheckUtil.isEmpty(loopPictures)) {
                                // Auto scroll is stopped and the old pages removed before the new
                                // adapter is set, and it is restarted once the indicator is bound
                                // to the pager.
                                loopViewPager.stopAutoScroll();
                                if (!CheckUtil.isEmpty(loopPictures)) {
                                    ViewUtil.setVisible(loopContainer, true);
                                    loopViewPager.removeAllViews();
                                    loopPictureAdapter = new BabyShowDiscoverPagerAdapter<DiscoverLoopPicture>(TopicListActivity.this);
                                    loopPictureAdapter.setData(loopPictures);
                                    loopPictureAdapter.pictureClickListener = new BabyShowDiscoverPagerAdapter.OnPictureClickListener() {

                                        @Override
                                        public void onPictureClick(String link) {
                                            // Links that NativeUrlParser does not handle open in
                                            // WebViewActivity under EXTRA_KEY_URL.
                                            if (!NativeUrlParser.handleUrlNoWeb(TopicListActivity.this, link, null)) {
                                                Intent intent = new Intent(TopicListActivity.this, WebViewActivity.class);
                                                intent.putExtra("EXTRA_KEY_URL", link);
                                                startActivity(intent);
                                            }
                                        }
                                    };
                                    loopViewPager.setAdapter(loopPictureAdapter);
                                    loopIndicator.setViewPager(loopViewPager);
                                    loopViewPager.startAutoScroll();
                                } else {
                                    ViewUtil.setVisible(loopContainer, false);
                                }
                            } else {
                                loopContainer.setVisibility(View.GONE);
                            }

                        }

                        // Bind Topic Info
                        headerLayout.setVisibility(View.VISIBLE);

                        // The banner image is loaded only when the banner value is non-blank;
                        // otherwise a fixed drawable is set as the background.
                        if (menuIndex.banner != null && !CheckUtil.isBlank((CharSequence) menuIndex.banner)) {
                            com.lantemex.ImageHope.getInstance().display(ImageUtil.toDisplayUrl(menuIndex.banner), bannerImage);
                        } else {
                            bannerImage.setBackgroundResource(R.drawable.bg_book_detail);
                        }
                        com.lantemex.ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(result.logo), logoImage);
                        memberCountText.setText("成员: " + result.memberCount);
                        topicCountText.setText("话题: " + result.topicCount);
                        descriptionText.setText(result.shortDesp);
                        headerLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The whole response is passed as key_group; the request code is
                                // RESULT_OK, which is -1.
                                TopicGroupInfoActivity_.builder(TopicListActivity.this).extra("key_group", (Serializable) result)
                                        .startForResult(RESULT_OK);
                            }
                        });

                        // Bind post list
                        if (CheckUtil.isEmpty(result.topicposts)) {
                            // An empty first page marks the end, so onLoadMore makes no request
                            // until a refresh finds posts. setItems replaces rather than appends,
                            // so earlier pages are dropped.
                            hasMorePosts = false;
                            postAdapter.setItems(new ArrayList<TopicPostListDTO>());
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            hasMorePosts = true;
                            emptyView.setVisibility(View.INVISIBLE);
                            postAdapter.setItems(result.topicposts);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests the next page only once the index has loaded with a post list; otherwise it hides
     * the loading view and re-arms hasMorePosts so that a later scroll can try again.
     */
    void loadMorePosts() {
        if (menuIndex != null && menuIndex.topicposts != null) {
            // The offset is the number of posts already in the adapter; for example, with 20 posts
            // shown, the request passes 20.
            TopicPostResource.getInstance().loadTopicPosts(topicGroupId, postAdapter.items.size(), new HttpUIExecuter.ExecuteResultListener() {

                @Override
                public void onHttpResult(boolean succeed, Object data) {
                    List<TopicPostListDTO> result = (List<TopicPostListDTO>) data;
                    if (succeed) {
                        showPosts(result);
                    } else {
                        // On failure the flag is set back to true, so the next load-more retries
                        // with the same offset.
                        loadingView.setVisibility(View.INVISIBLE);
                        hasMorePosts = true;
                    }
                }
            });
        } else {
            loadingView.setVisibility(View.INVISIBLE);
            hasMorePosts = true;
        }
    }

    /**
     * An empty page ends paging and shows the empty view; a non-empty page is appended after the
     * existing posts and keeps paging open.
     */
    void showPosts(List<TopicPostListDTO> result) {
        loadingView.setVisibility(View.INVISIBLE);
        if (CheckUtil.isEmpty(result)) {
            hasMorePosts = false;
            emptyView.setVisibility(View.VISIBLE);
        } else {
            hasMorePosts = true;
            postAdapter.appendItems(result);
        }
    }

    @Override
    public void onLoadMore() {
        if (hasMorePosts) {
            // Clearing the flag before the request means that repeated load-more events during a
            // request start no second one.
            hasMorePosts = false;
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            loadMorePosts();
        }
    }

    @Override
    public void onResume() {
        // Skipped when the pager field is not set yet. Auto scroll stops in onPause, so it runs
        // only while the activity is in front.
        if (loopViewPager != null) {
            loopViewPager.startAutoScroll();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (loopViewPager != null) {
            loopViewPager.stopAutoScroll();
        }
        super.onPause();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull reloads the whole index rather than a single page.
        loadMenuIndex();
    }

    // Highlights the tab of the clicked view and picks the matching post order
    void onTabClick(int viewId) {
        if (viewId == R.id.mTopicAll) {
            selectTab(allTab, allIndicator);
            postOrder = TopicPostOrder.POST_UPDATE;
        } else if (viewId == R.id.mTopicNews) {
            selectTab(newsTab, newsIndicator);
            postOrder = TopicPostOrder.POST_CREATE;
        } else if (viewId == R.id.mTopicBest) {
            selectTab(bestTab, bestIndicator);
            postOrder = TopicPostOrder.POST_BEST;
        }
    }

    /**
     * All three tabs are reset to the inactive color and their indicators hidden first, and then
     * the given pair is highlighted, so exactly one tab appears active. Reversing the order would
     * leave no tab highlighted.
     */
    private void selectTab(TextView tabButton, View indicator) {

        allIndicator.setVisibility(View.INVISIBLE);
        newsIndicator.setVisibility(View.INVISIBLE);
        bestIndicator.setVisibility(View.INVISIBLE);

        allTab.setTextColor(getResources().getColor(R.color.black_60));
        newsTab.setTextColor(getResources().getColor(R.color.black_60));
        bestTab.setTextColor(getResources().getColor(R.color.black_60));

        tabButton.setTextColor(getResources().getColor(R.color.main_color));
        indicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(int position) {
        EventReport.trackSimpleEvent(this, "topic_recommend_topictitle");
        // Position indexes the adapter's items. Opens another instance of this activity for the
        // post's own group.
        TopicPostListDTO topicItemDTO = postAdapter.items.get(position);
        // The post's menuId and menuName become the new instance's mDataId and mTitleName, and
        // showType carries over unchanged; the request code is again -1.
        TopicListActivity_.intent(this).extra("mDataId", topicItemDTO.menuId).extra("mTitleName", topicItemDTO.menuName)
                .extra("showType", showType).startForResult(RESULT_OK);
    }

    /**
     * Forwards clicks to onTabClick with a fixed view id, so the listener works whatever view it
     * is attached to; the news and best listeners below do the same with their own ids.
     */
    static final class AllTabClickListener implements View.OnClickListener {
        final TopicListActivity activity;

        AllTabClickListener(TopicListActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.onTabClick(R.id.mTopicAll);
        }
    }

    static final class NewsTabClickListener implements View.OnClickListener {
        final TopicListActivity activity;

        NewsTabClickListener(TopicListActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.onTabClick(R.id.mTopicNews);
        }
    }

    static final class BestTabClickListener implements View.OnClickListener {
        final TopicListActivity activity;

        BestTabClickListener(TopicListActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.onTabClick(R.id.mTopicBest);
        }
    }

    static final class PublishTopicClickListener implements View.OnClickListener {
        /**
         * Holds the activity so that menuIndex can be read at tap time rather than when the
         * listener is created.
         */
        final TopicListActivity activity;

        PublishTopicClickListener(TopicListActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens the post composer only after the login check passes. Until the menu index has
            // loaded there is no group id and name, so the tap does nothing.
            if (this.activity.menuIndex == null) return;
            if (UserLoginUtil.checkLogin(activity)) {
                // Passes the loaded group's id and name to the composer; the request code is -1.
                TopicSenderActivity_.intent(this.activity).extra("topicGroupId", this.activity.menuIndex.id)
                        .extra("topicGroupName", this.activity.menuIndex.name).startForResult(-1);
            }
        }
    }
}
