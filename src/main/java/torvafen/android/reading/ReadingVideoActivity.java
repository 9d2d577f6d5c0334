/*
 * Shows the detail page for one video or live-cast item: a header with the player area, title,
 * description, host card and related list, followed by the item's replies in a grid with a footer
 * link to all replies. start() puts an id and a type string into the intent. onCreate wires the
 * views and calls onPermissionChanged, which picks a server path from that type and fills the
 * views from the returned ReadVideoResp. The response and its dto are kept in fields that the
 * share, play, reply and moderation handlers read later, so most actions wait for a successful
 * load. Playback goes through the shared ExoPlayerHelper, which the lifecycle methods pause,
 * resume and detach, and a payment-success message reloads the page.
 */
package torvafen.android.reading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.ReadResourceImpl;
import com.torvafen.hedone.api.ReadVideoResourceImpl;
import com.torvafen.hedone.api.UserAttentionResourceImpl;
import com.torvafen.hedone.model.ReadLiveCastDTO;
import com.torvafen.hedone.model.ReadVideoDTO;
import com.torvafen.hedone.model.ReadVideoResp;
import com.torvafen.hedone.model.Reply;
import com.torvafen.hedone.model.ReplyReq;
import com.torvafen.hedone.model.UnitItem;

import java.util.LinkedList;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.ReportActivity;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.ChildVipWebviewActivity;
import torvafen.android.activity.classgroup.livevideo.comp.LiveStatus;
import torvafen.android.db.po.ReportType;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.SelectModel;
import torvafen.android.libary.view.dialog.InputReplyDialog;
import torvafen.android.libary.view.dialog.SelectDialog;
import torvafen.android.model.PlayVideoModel;
import torvafen.android.model.ShareDataBean;
import torvafen.android.model.ShareDataType;
import torvafen.android.reading.adapter.DetailRecommendAdapter;
import torvafen.android.reading.adapter.ReadingDetailReplyAdapter;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.DensityUtils;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.util.video.ExoPlayerHelper;
import torvafen.android.view.layout.EmptyLayout;

/**
 * Acts as its own click handler for the header and action bar views, as the listener for the
 * option dialog, and as the reply adapter's callback for reply taps and likes.
 */
public class ReadingVideoActivity extends BaseActivity implements View.OnClickListener, SelectDialog.OnItemClickListener, ReadingDetailReplyAdapter.ReadingReplyCallBack {

    private ImageView videoBg;
    TextView videoTitle;
    private TextView videoStatus;
    private TextView videoBottomDesc;
    private TextView videoIntroduce;
    private RoundedImageView masterIcon;
    private TextView masterName;
    private TextView masterIntroduce;
    private ExpandListView relatedListView;
    private TextView liveMaster;
    private TextView relatedTitle;
    private LinearLayout relatedLayout;
    private LinearLayout loadingState;
    private ImageView transBack;
    private View transShare;
    private ImageView opaqueBack;
    private View opaqueShare;
    private TextView transVideoTitle;
    private TextView opaqueVideoTitle;
    private LinearLayout bindView;
    
    private EmptyLayout emptyLayout;
    View transActionbar, opaqueActionbar;
    View masterView, commentView, videoView, livecastView;
    HeaderFooterGridView listView;

    RelativeLayout videoLayout;
    RelativeLayout smallPlayerContainer;
    ImageView closeVideoButton;
    LinearLayout noMoreState;
    TextView noMoreText, commentTitle, videoStatusAction, readingNum, addConcernMaster;
    /**
     * videoType selects the server path, the share type and the reply endpoints; videoUrl is set
     * only when playVideo runs.
     */
    String videoType, videoUrl;
    
    /**
     * Server id of the shown item, read from the intent; it is 0 when the extra is absent.
     */
    long dataId;
    /**
     * Last successful response; it is null until the first load finishes, and the footer link, the
     * audit option and the audit URL read it.
     */
    ReadVideoResp videoResp;
    /**
     * The response's dto; it is null before loading or when the server sends none, and several
     * handlers check it before acting.
     */
    ReadVideoDTO videoDto;
    DetailRecommendAdapter recommendAdapter;
    ShareRecordUtil shareRecordUtil;
    
    ReadingDetailReplyAdapter replyAdapter;   
    ReadingCanPayDialog canPayDialog;
    /**
     * Created on the first reply tap and reused after that, with its items replaced on each tap.
     */
    SelectDialog selectDialog = null;
    InputReplyDialog replyDialog;

    /**
     * The extra keys written here must match the ones onCreate reads; videoType should be
     * "livecast", "livecastvideo" or "video", since any other value makes the page send no request
     * at all.
     */
    public static void start(Context context, long dataId, String videoType) {
        Intent starter = new Intent(context, ReadingVideoActivity.class);
        starter.putExtra("mDataId", dataId);
        starter.putExtra("mVideoType", videoType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_video_detail);
        hideActionBar();

        // A missing id falls back to 0 and a missing type to null; a null type matches none of the
        // branches in onPermissionChanged.
        dataId = getIntent().getLongExtra("mDataId", 0l);
        videoType = getIntent().getStringExtra("mVideoType");

        // The player helper is initialised here, before onResume and onPause call its getInstance.
        ExoPlayerHelper.init(this);
        shareRecordUtil = new ShareRecordUtil(this);

        listView = (HeaderFooterGridView) findViewById(R.id.mListView);
        bindView = (LinearLayout) findViewById(R.id.mBindView);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        transActionbar = findViewById(R.id.mTransActionbar);
        opaqueActionbar = findViewById(R.id.mOpaqueActionbar);
        transVideoTitle = (TextView) findViewById(R.id.mTransVideoTitle);
        opaqueVideoTitle = (TextView) findViewById(R.id.mOpaqueVideoTitle);

        transBack = (ImageView) findViewById(R.id.mTransBack);
        transBack.setOnClickListener(this);
        transShare = findViewById(R.id.mTransShare);
        transShare.setOnClickListener(this);
        opaqueBack = (ImageView) findViewById(R.id.mOpaqueBack);
        opaqueBack.setOnClickListener(this);
        opaqueShare = findViewById(R.id.mOpaqueShare);
        opaqueShare.setOnClickListener(this);

        smallPlayerContainer = (RelativeLayout) findViewById(R.id.small_video_player_container);
        closeVideoButton = (ImageView) findViewById(R.id.iv_video_close);
        // bindView is assigned as the empty layout's content view; showContent is called on it
        // once data has arrived.
        emptyLayout.contentView = bindView;

        // The header is inflated without a parent and added to the grid, so it scrolls with the
        // replies; the scroll listener below depends on that movement.
        View headerView = getLayoutInflater().inflate(R.layout.layout_video_header, null);
        videoLayout = (RelativeLayout) headerView.findViewById(R.id.mVideoLayout);
        videoBg = (ImageView) headerView.findViewById(R.id.mVideoBg);
        videoTitle = (TextView) headerView.findViewById(R.id.mVideoTitle);
        //宽高比  根据rate来计算当前view的size
        ViewUtil.setSizeByRatio(this, videoLayout, 0.5625);
        videoStatus = (TextView) headerView.findViewById(R.id.mVideoStatus);
        videoStatus.setOnClickListener(this);
        videoBottomDesc = (TextView) headerView.findViewById(R.id.mVideoBottomDesc);
        videoBottomDesc.setOnClickListener(this);
        videoStatusAction = (TextView) headerView.findViewById(R.id.mVideoStatusAction);
        videoStatusAction.setOnClickListener(this);
        videoIntroduce = (TextView) headerView.findViewById(R.id.mVideoIntroduce);
        videoIntroduce.setOnClickListener(this);
        masterIcon = (RoundedImageView) headerView.findViewById(R.id.mVideoMasterIcon);
        masterIcon.setOnClickListener(this);
        masterName = (TextView) headerView.findViewById(R.id.mVideoMasterName);
        masterName.setOnClickListener(this);
        masterIntroduce = (TextView) headerView.findViewById(R.id.mVideoMasterIntroduce);
        masterIntroduce.setOnClickListener(this);
        relatedListView = (ExpandListView) headerView.findViewById(R.id.mVideoRelatedListView);        
        liveMaster = (TextView) headerView.findViewById(R.id.mLiveMaster);
        relatedTitle = (TextView) headerView.findViewById(R.id.mVideoRelatedTitle);
        relatedLayout = (LinearLayout) headerView.findViewById(R.id.mVideoRelatedLayout);
        masterView = headerView.findViewById(R.id.mMasterView);
        readingNum = (TextView)headerView.findViewById(R.id.mReadingNum);
        addConcernMaster = (TextView)headerView.findViewById(R.id.mAddConcernMaster);
        livecastView = headerView.findViewById(R.id.mLivecastView);
        videoView = headerView.findViewById(R.id.mVideoView);
        videoView.setOnClickListener(this);
        commentTitle = (TextView) headerView.findViewById(R.id.mVideoCommentTitle);
        commentView = headerView.findViewById(R.id.mVideoCommentView);
        commentView.setOnClickListener(this);
        listView.addHeaderView(headerView);

        View footerView = getLayoutInflater().inflate(R.layout.loading_more_layout, null);
        loadingState = (LinearLayout) footerView.findViewById(R.id.loading_state);
        noMoreState = (LinearLayout) footerView.findViewById(R.id.nomore_state);
        noMoreText = (TextView)footerView.findViewById(R.id.nomore_state_text);
        noMoreState.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_layout_clickable_white));
        noMoreText.setText("查看全部评论 >>");
        
        // The footer's loading row is hidden, and its no-more row is relabelled as a link to the
        // full reply list; onPermissionChanged later hides this row when there are no replies.
        loadingState.setVisibility(View.INVISIBLE);
        noMoreState.setVisibility(View.VISIBLE);
        noMoreState.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                // Does nothing until a load has set videoDto; the id, type, audit URL and audit
                // flag are handed to MoreReplyActivity.
                if (videoDto != null) {
                    MoreReplyActivity.start(ReadingVideoActivity.this, videoDto.id, videoType, "全部评论", "写评论", videoResp.auditUrl, videoResp.auditable);
                }
            }
        });
        listView.addFooterView(footerView);
        
        recommendAdapter = new DetailRecommendAdapter(this);
        relatedListView.setAdapter(recommendAdapter);
        replyAdapter = new ReadingDetailReplyAdapter(this, this);
        listView.setAdapter(replyAdapter);
        listView.setOnScrollViewListener(new HeaderFooterGridView.OnScrollViewListener() {
            @Override
            public void onScrolled(AbsListView v, int i) {
                // While the header is on screen it is the first visible child; with no children
                // there is nothing to measure.
                View c = listView.getChildAt(0);
                if (c == null) {
                    return;
                }
                // switch to the opaque action bar once the video header has scrolled under it
                int scrolly = c.getTop() + videoLayout.getHeight() - DensityUtils.dp2px(ReadingVideoActivity.this, 48);
                // A first visible index above 0 means the header is already off screen. At index
                // 0, with the header top at -500 px, a 600 px video area and dp2px returning 144,
                // scrolly is -44, so the opaque bar shows; with the top at -300 it is 156 and the
                // transparent bar returns.
                if (i > 0) {
                	opaqueActionbar.setVisibility(View.VISIBLE);
                    transActionbar.setVisibility(View.GONE);
                } else if (scrolly < 0) {
                	opaqueActionbar.setVisibility(View.VISIBLE);
                    transActionbar.setVisibility(View.GONE);
                } else {
                	opaqueActionbar.setVisibility(View.GONE);
                    transActionbar.setVisibility(View.VISIBLE);                }
            }
        });
        // Reload repeats the initial sequence: show the spinner, then fetch again.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                emptyLayout.showLoading();
                onPermissionChanged();
            }
        });
        emptyLayout.showLoading();
        onPermissionChanged();
    }

    /**
     * Fetches the page data for dataId and fills the views. It is called from onCreate, from the
     * reload action and after a payment-success message, so each call applies the fields of the
     * new response again. "livecast" uses the live-cast path, while "livecastvideo" and "video"
     * use the detail path; any other type sends nothing and leaves the loading view showing.
     */
    private void onPermissionChanged() {
        // The stored ad position is sent as the when parameter and replaced by any positive
        // readAd.when the server returns, so each load reports the value from the previous one.
        long adPosition = SharedPreferencesUtil.getLong2(this, "ad_position_reading");
        if ("livecast".equals(videoType)) {
            ReadVideoResourceImpl resource = ReadVideoResourceImpl.getInstance();
            // For dataId 42 this gives /read/video/livecast/42.
            String path = "/read/video/livecast/{liveCastId}".replace("{liveCastId}", String.valueOf(this.dataId));
            String query = String.format(Locale.CHINA, "when=%s&sessionKey=%s", String.valueOf(adPosition), Uris.getSessionKey());
            HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new ReadVideoResourceImpl.LiveCastResult(resource, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean succeed, Object result) {
                	// result is cast before succeed is checked, so the listener relies on it being
                	// a ReadVideoResp or null even when the request fails.
                	final ReadVideoResp resp = (ReadVideoResp) result;
                    if (succeed && resp != null) {
                        videoResp = resp;
                        // The follow button is made visible here only when the host exists and its
                        // follow flag is set; this load never hides it.
                        if (resp.anchor!=null && resp.anchor.follow) {
                        	addConcernMaster.setVisibility(View.VISIBLE);
                        }
                        // The listener keeps this load's resp, checks the follow flag again on
                        // tap, and hides the button once the follow request succeeds; a later
                        // reload installs a new listener.
                        addConcernMaster.setOnClickListener(new View.OnClickListener() {		
        					@Override
        					public void onClick(View v) {
        						if (resp.anchor!=null && resp.anchor.follow) {
        							UserAttentionResourceImpl.getInstance().addAttention(resp.anchor.id, new HttpUIExecuter.ExecuteResultListener() {
        								@Override
        								public void onHttpResult(boolean succeed, Object result) {
        									if (succeed) {
        										AlertUtil.showToast("关注成功，主播开始直播会通知您");
        										addConcernMaster.setVisibility(View.GONE);
        									}
        								}
        							});
        						}
        					}
        				});
                        // A when of 0 or less leaves the saved position unchanged.
                        if (resp.readAd != null && resp.readAd.when > 0) {
                            SharedPreferencesUtil.saveLong(ReadingVideoActivity.this, "ad_position_reading", resp.readAd.when);
                        }
                        // A fresh load starts with the transparent bar, matching a header that
                        // sits at the top.
                        transActionbar.setVisibility(View.VISIBLE);
                        opaqueActionbar.setVisibility(View.GONE);
                        
                        emptyLayout.showContent();
                        // videoDto is assigned here, after showContent; from this point the click
                        // handlers can act on it.
                        videoDto = resp.dto;
                        commentTitle.setText(resp.repliesTitle);
                        if (videoDto != null) {
                            videoTitle.setText(videoDto.title);
                            opaqueVideoTitle.setText(videoDto.title);
                            transVideoTitle.setText(videoDto.title);
                            videoIntroduce.setText(videoDto.desp);
                            ViewUtil.setTextOrHide(readingNum, videoDto.statistics);
                            ImageHope.getInstance().displayWithPlaceholderOptions(ImageUtil.to16x9Url(videoDto.cover),videoBg,R.drawable.bg_video);
                            // A live-cast dto shows the live-cast block, with status and action
                            // texts taken from its status code; otherwise the plain video block is
                            // shown. Neither block is hidden again here.
                            if (videoDto.livecastDTO != null) {
	                        	livecastView.setVisibility(View.VISIBLE);
	                        	videoStatus.setText(LiveStatus.getStatusText(videoDto.livecastDTO.status));
	                            videoStatusAction.setText(LiveStatus.getActionText(videoDto.livecastDTO.status));
	                            // Null or empty statistics become an empty string instead of being
	                            // passed through.
	                            videoBottomDesc.setText(CheckUtil.isEmpty((CharSequence) videoDto.livecastDTO.statistics) ? "" : videoDto.livecastDTO.statistics);
							} else {
	                            videoView.setVisibility(View.VISIBLE);
							}
                        } else {
                            videoView.setVisibility(View.VISIBLE);
                        }

                        // The related block appears only when the list is non-empty, and its title
                        // and items come from the same response.
                        if (!CheckUtil.isEmpty(resp.related)) {
                            relatedLayout.setVisibility(View.VISIBLE);
                            relatedTitle.setText(resp.relatedTitle);
                            recommendAdapter.setItems(resp.related);
                        } else {
                            relatedLayout.setVisibility(View.GONE);
                        }

                        UnitItem anchor = resp.anchor;
                        // Host fields are filled only when an anchor is present; otherwise the
                        // previous values or the layout defaults remain.
                        if (anchor != null) {
                            liveMaster.setText(resp.anchorTitle);
                            CaptureImageLoader.displayImageAlt(anchor.cover, masterIcon);
                            masterName.setText(anchor.title);
                            masterIntroduce.setText(anchor.desp);
                        }
                        // The all-replies link is hidden when the response has no replies; the
                        // adapter still receives the list, empty or not.
                        if (CheckUtil.isEmpty(resp.replies)) {
                        	noMoreState.setVisibility(View.GONE);
                        } else {
                        	noMoreState.setVisibility(View.VISIBLE);
                        }
                        replyAdapter.setItems(resp.replies);
                    } else {
                        // A failure or a null response switches to the error view, whose reload
                        // action retries.
                        emptyLayout.showError();
                    }
                }
            }));
        } else if ("livecastvideo".equals(videoType) || "video".equals(videoType)) {
            ReadVideoResourceImpl resource = ReadVideoResourceImpl.getInstance();
            // The type itself becomes a path segment: type "video" with dataId 42 gives
            // /read/video/detail/video/42.
            String path = "/read/video/detail/{type}/{videoId}".replace("{type}", String.valueOf(videoType))
                    .replace("{videoId}", String.valueOf(dataId));
            String query = String.format(Locale.CHINA, "when=%s&sessionKey=%s", String.valueOf(adPosition), Uris.getSessionKey());
            HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new ReadVideoResourceImpl.VideoDetailResult(resource, new HttpUIExecuter.ExecuteResultListener() {
            	@Override
                public void onHttpResult(boolean succeed, Object result) {
            		final ReadVideoResp resp = (ReadVideoResp) result;
                    if (succeed && resp != null) {
                        videoResp = resp;
                        if (resp.anchor!=null && resp.anchor.follow) {
                        	addConcernMaster.setVisibility(View.VISIBLE);
                        }
                        addConcernMaster.setOnClickListener(new View.OnClickListener() {		
        					@Override
        					public void onClick(View v) {
        						if (resp.anchor!=null && resp.anchor.follow) {
        							UserAttentionResourceImpl.getInstance().addAttention(resp.anchor.id, new HttpUIExecuter.ExecuteResultListener() {
        								@Override
        								public void onHttpResult(boolean succeed, Object result) {
        									if (succeed) {
        										AlertUtil.showToast("关注成功，主播开始直播会通知您");
        										addConcernMaster.setVisibility(View.GONE);
        									}
        								}
        							});
        						}
        					}
        				});
                        // Saves the server's positive ad position for the next request, as the
                        // live-cast branch does.
                        if (resp.readAd != null && resp.readAd.when > 0) {
                            SharedPreferencesUtil.saveLong(ReadingVideoActivity.this, "ad_position_reading", resp.readAd.when);
                        }
                        transActionbar.setVisibility(View.VISIBLE);
                        opaqueActionbar.setVisibility(View.GONE);
                        
                        emptyLayout.showContent();
                        videoDto = resp.dto;
                        commentTitle.setText(resp.repliesTitle);
                        if (videoDto != null) {
                            videoTitle.setText(videoDto.title);
                            opaqueVideoTitle.setText(videoDto.title);
                            transVideoTitle.setText(videoDto.title);
                            videoIntroduce.setText(videoDto.desp);
                            ViewUtil.setTextOrHide(readingNum, videoDto.statistics);
                            ImageHope.getInstance().displayWithPlaceholderOptions(ImageUtil.to16x9Url(videoDto.cover),videoBg,R.drawable.bg_video);
                            if (videoDto.livecastDTO != null) {
	                        	livecastView.setVisibility(View.VISIBLE);
	                        	videoStatus.setText(LiveStatus.getStatusText(videoDto.livecastDTO.status));
	                            videoStatusAction.setText(LiveStatus.getActionText(videoDto.livecastDTO.status));
	                            videoBottomDesc.setText(CheckUtil.isEmpty((CharSequence) videoDto.livecastDTO.statistics) ? "" : videoDto.livecastDTO.statistics);
							} else {
								videoView.setVisibility(View.VISIBLE);
							}
                        } else {
                        	videoView.setVisibility(View.VISIBLE);
                        }

                        if (!CheckUtil.isEmpty(resp.related)) {
                            relatedLayout.setVisibility(View.VISIBLE);
                            relatedTitle.setText(resp.relatedTitle);
                            recommendAdapter.setItems(resp.related);
                        } else {
                            relatedLayout.setVisibility(View.GONE);
                        }

                        UnitItem anchor = resp.anchor;
                        if (anchor != null) {
                            liveMaster.setText(resp.anchorTitle);
                            CaptureImageLoader.displayImageAlt(anchor.cover, masterIcon);
                            masterName.setText(anchor.title);
                            masterIntroduce.setText(anchor.desp);
                        }
                        if (CheckUtil.isEmpty(resp.replies)) {
                        	noMoreState.setVisibility(View.GONE);
                        } else {
                        	noMoreState.setVisibility(View.VISIBLE);
                        }
                        replyAdapter.setItems(resp.replies);
                    } else {
                        // Failure shows the error view here as well.
                        emptyLayout.showError();
                    }
                }
            }));
        } 
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; share, play and comment all read videoDto, and share and play do
        // nothing while it is null.
        int id = v.getId();
        if (id == R.id.mTransBack || id == R.id.mOpaqueBack) {
        	finish();
        } else if (id == R.id.mOpaqueShare || id == R.id.mTransShare) {
        	if (videoDto != null) {
        		// Type "livecastvideo" maps to LIVE_VIDEO_SHARE and "livecast" to LIVECAST;
        		// "video" and any other value fall through to VIDEO.
        		ShareDataType shareType = "livecastvideo".equals(videoType) ? ShareDataType.LIVE_VIDEO_SHARE : "livecast".equals(videoType) ? ShareDataType.LIVECAST : ShareDataType.VIDEO;
        		ShareDataBean bean = new ShareDataBean(shareType, videoDto.id, videoDto.sharedTitle, videoDto.desp, videoDto.cover, videoType);
                shareRecordUtil.loadFromBean(bean);
        	}
        } else if (id == R.id.mVideoStatusAction || id == R.id.mVideoView) {
        	if (videoDto != null) {
        		// This local hides the videoUrl field; playVideo copies it into the field.
        		String videoUrl = videoDto.playUrl;
	            ReadLiveCastDTO dto = videoDto.livecastDTO;
	            // Only items with a live-cast dto are gated by status: status 1 sends a subscribe
	            // request instead of playing, status 8 does nothing, and any other status plays
	            // the stream.
	            if (dto != null) {
	                if (dto.status == 1) {
	                	// The dto object is captured so that the response updates that same
	                	// object, even if a reload has since replaced videoDto.
	                	final ReadVideoDTO subscribedDto = videoDto;
	                	ReadVideoResourceImpl.getInstance().subscribe(subscribedDto.id, new HttpUIExecuter.ExecuteResultListener() {							
	    					@Override
	    					public void onHttpResult(boolean succeed, Object result) {
	    						String json = (String) result;
	    						// The request counts as done when the executor reports success or
	    						// when the returned string passes StringDefs.isHttpSucceed; the
	    						// status then becomes 8, so the next tap returns early.
	    						if (succeed || StringDefs.isHttpSucceed(json)) {
	    							subscribedDto.livecastDTO.status = 8;
	    							videoStatusAction.setText("已预约");
								}
	    					}
	    				});
						return;
	                } else if (dto.status == 8) {
	                	return;
	                }
	            }
	            playVideo(videoDto, videoUrl);
        	}
        } else if (id == R.id.mVideoCommentView) {
            // The dialog takes text only; the image argument of the callback is never used.
            replyDialog = InputReplyDialog.show(getSupportFragmentManager(), InputReplyDialog.CommentType.NO_PIC, "说点什么吧...", new InputReplyDialog.SendReplyCallback() {
                @Override
                public void onReplySend(final String replyText, byte[] image) {
                    // Login is checked when the user sends, not when the dialog opens.
                    if (UserLoginUtil.checkLogin(ReadingVideoActivity.this)) {
                        ReplyReq req = new ReplyReq();
                        req.content = replyText;
                        // Posts under the page's videoType and videoDto.id, and passes
                        // loadingDialog along with the request.
                        ReadResourceImpl.getInstance().postComment(req, videoType, videoDto.id, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean succeed, Object result) {
                                Reply r = (Reply) result;
                                if (succeed && r != null) {
                                    // On success the dialog closes, the new reply goes to the top
                                    // of the list, and the all-replies link is shown because at
                                    // least one reply now exists.
                                    replyDialog.dismissAllowingStateLoss();
                                    replyAdapter.prependItem(r);
                                    noMoreState.setVisibility(View.VISIBLE);
                                }
                            }
                        }, loadingDialog);
                    }
                }
            });
        }
    }

    /**
     * Stores the URL, then either shows the payment dialog for paid items or starts playback in
     * the header's video area. The title is read from the videoDto field rather than from dto; the
     * one caller passes videoDto, so they match.
     */
    private void playVideo(final ReadVideoDTO dto, String playUrl) {
        videoUrl = playUrl;
        if (dto.feeStatus == MediaPlayStatus.FEE.code) { // 需要付费收费
            canPayDialog = new ReadingCanPayDialog(this, new ReadingCanPayDialog.ReadingPayforListen() {
                @Override
                public void onPayClick() {
                    // The pay button opens the VIP web page; after payment, a
                    // BL_SCHOOL_READ_PAY_SUCCESS message closes this dialog and reloads the page.
                    ChildVipWebviewActivity.startVipWebview(ReadingVideoActivity.this, 0, "EBOOK");
                }
            });
            canPayDialog.showDialog();
        } else {
            try {
                PlayVideoModel model = new PlayVideoModel(videoDto.title, playUrl, dataId, PlayVideoModel.ScreenOrientation.ADJUST);
                ExoPlayerHelper.getInstance().play(videoLayout, model,null);
                // Playback in serviceAidl is paused in its resumable form once the video starts,
                // and onDestroy resumes it.
                serviceAidl.pauseServicePlayWithCanResume();
            } catch (Exception e) {
                // A failure in either call is only printed, so the tap then has no visible effect.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // The player is paused here and resumed in onResume, keeping its playback tied to this
        // screen being visible.
        ExoPlayerHelper.getInstance().pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        ExoPlayerHelper.getInstance().resume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        try {
            // Detaches the player and resumes serviceAidl audio; this runs even when no video was
            // ever started.
            ExoPlayerHelper.getInstance().detach();
            serviceAidl.resumeServicePlayAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

	@Override
    public final void onReplyClick(final long cId, boolean myReply) {
        final LinkedList<SelectModel> list = new LinkedList<SelectModel>();
        if (selectDialog == null) {
            selectDialog = new SelectDialog(this, list, this);
        }
        SelectModel mode;
        LinkedList<SelectModel> selectData = new LinkedList<SelectModel>();
        if (myReply) {
            mode = new SelectModel();
            mode.name = "删除";
            mode.startTime = cId;
            mode.type = SelectDialog.SelectEnum.DELETE_COMMENT.code;
            selectData.add(mode);
        } else {
            mode = new SelectModel();
            mode.name = "举报";
            mode.startTime = cId;
            mode.type = SelectDialog.SelectEnum.REPORT_REPLY.code;
            selectData.add(mode);
            // videoResp is read without a check, so this path expects a load to have succeeded
            // before any reply can be tapped.
            if (videoResp.auditable) {
            	 mode = new SelectModel();
                 mode.name = "审核";
                 mode.type = SelectDialog.SelectEnum.ADMIN.code;
                 mode.startTime = cId;
                 selectData.add(mode);
			}
        }
        mode = new SelectModel();
        mode.name = "取消";
        mode.type = SelectDialog.SelectEnum.CANCEL.code;
        selectData.add(mode);
        // The reused dialog gets the new list each time, so options from an earlier tap do not
        // remain.
        selectDialog.updateItems(selectData);
        selectDialog.showDialog();
    }

    @Override
    public final void onLike(long cId, final int position) {
        ReadResourceImpl.getInstance().likeReply(videoType, cId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean succeed, Object result) {
                if (succeed) {
                	Reply r = replyAdapter.getItemAt(position);
                    r.likeCount++;
                    r.liked = true;
                    replyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public final void onItemClick2(final int position, SelectModel model) {
        // Each option carries its reply id in startTime, put there by onReplyClick.
        if (model.type == SelectDialog.SelectEnum.DELETE_COMMENT.code) {
            long cId = model.startTime;
            ReadResourceImpl.getInstance().deleteReply(videoType, cId, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean succeed, Object result) {
                    if (succeed) {
                        // The reply is removed by id, not by position, so it is found even if the
                        // list changed since the tap.
                        replyAdapter.removeById(cId);
                    }
                }
            }, loadingDialog);
        } else if (model.type == SelectDialog.SelectEnum.CANCEL.code) {
            selectDialog.dismissDialog();
        } else if (model.type == SelectDialog.SelectEnum.REPORT_REPLY.code) {
        	long cId = model.startTime;
        	// Every video type reports with the LIVECASTREPLY type.
        	ReportActivity.start(this, cId, ReportType.LIVECASTREPLY.getValue());
        }else if (model.type == SelectDialog.SelectEnum.ADMIN.code) {
        	long cid = model.startTime;
        	String url = videoResp.auditUrl;
        	// A positive id adds reply and type parameters, joined with &: audit URL U, id 7 and
        	// type "video" give U&replyId=7&type=video.
        	if (cid > 0) {
    			url += "&replyId="+cid+"&type="+videoType;
    		}
        	WebViewActivity.start(this,url);
        }
    }

    @Override
    protected final void onMessageReceived(Message message) {
        super.onMessageReceived(message);
        // Every message is passed to the player helper first, whatever its what value.
        ExoPlayerHelper.getInstance().handleMessage(message);
        switch (message.what) {
        case Msg.BL.BL_SCHOOL_READ_PAY_SUCCESS:
        	// Payment success closes the pay dialog if one was built, then reloads so the new fee
        	// status comes from the server.
        	if (canPayDialog!=null) {
        		canPayDialog.hideDialog();
			}
        	onPermissionChanged();
            break;
        default:
            break;
        }
    }
}
