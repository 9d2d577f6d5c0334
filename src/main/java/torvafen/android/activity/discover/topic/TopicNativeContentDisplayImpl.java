/*
 * Draws a topic post's detail header in native views inside a given layout. initWebView binds the
 * views and click handlers and reports LoadStatus.SUCCEED at once. showPostDetail later stores the
 * response in detail and fills in the sender, time, read count, honors, tagged content, title,
 * group and picture strip. renderPictures rebuilds the picture strip from scratch: video entries
 * become VideoLayout players, and other entries become image rows that either open a swipe preview
 * or follow the entry's route. Video share choices and audio-pause requests go to listeners set
 * from outside, and are dropped while those listeners are unset.
 */
package torvafen.android.activity.discover.topic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletix.recyclerview.util.NetworkUtils;
import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.UserAttentionResourceImpl;
import com.torvafen.hedone.model.TopicPostDetailResponse;
import com.torvafen.hedone.model.TopicPostPictureDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.CommunityLableActivity;
import torvafen.android.activity.babyshow.CommuntyCicreDetailActivity;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.aidl.PreviewModel;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.MathUtils;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.libary.view.text.PrettyText;
import torvafen.android.libary.view.text.TagEnableTextView;
import torvafen.android.model.AttachTypeForTopic;
import torvafen.android.model.PlayVideoModel;
import torvafen.android.model.TagContentModel;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.video.ExoPlayerHelper;
import torvafen.android.util.video.SimpleExoPlayerView;
import torvafen.android.view.layout.VideoLayout;
import torvafen.android.view.web.LoadStatus;
import torvafen.android.view.web.LoadStatusListener;

public class TopicNativeContentDisplayImpl implements TopicContentDisplay, SimpleExoPlayerView.OnVideoShareListen, VideoLayout.PauseServiceAudioListener {

    /**
     * Set in initWebView and cleared in hideLoading. It is the context for inflating views,
     * converting dp, loading players and starting other screens.
     */
    Activity activity;
    /**
     * Latest response passed to showPostDetail; the follow, avatar and link handlers do nothing
     * while it is null.
     */
    TopicPostDetailResponse detail;
    private RoundedImageView senderImage;
    private LinearLayout pictureContainer;
    private TagEnableTextView contentView;
    private PrettyText titleView;
    private TextView sendTimeView;

    TextView attentionButton;
    private TextView groupNameView;
    private TextView readNumView;
    private LinearLayout talentContainer;
    private TextView circleView;
    /**
     * Receives share choices forwarded from the video players through onShareSelected.
     */
    private SimpleExoPlayerView.OnVideoShareListen videoShareListener;
    /**
     * Receives pause requests before a video starts, so that other audio stops.
     */
    private VideoLayout.PauseServiceAudioListener pauseAudioListener;

    @Override
    public final void initWebView(Activity activity, View view, LoadStatusListener statusListener) {
        this.activity = activity;
        pictureContainer = (LinearLayout) view.findViewById(R.id.topic_post_header_picture_container);
        senderImage = (RoundedImageView) view.findViewById(R.id.topic_post_header_sender_image);
        contentView = (TagEnableTextView) view.findViewById(R.id.topic_post_header_content);
        titleView = (PrettyText) view.findViewById(R.id.topic_post_header_title);
        sendTimeView = (TextView) view.findViewById(R.id.topic_post_header_send_time);
        attentionButton = (TextView) view.findViewById(R.id.topic_post_is_add_concern);

        groupNameView = (TextView) view.findViewById(R.id.topic_post_group_name);
        readNumView = (TextView) view.findViewById(R.id.topic_post_read_num);
        talentContainer = (LinearLayout) view.findViewById(R.id.mTopicTalentContentLay);
        circleView = (TextView) view.findViewById(R.id.show_detail_circle);
        // Following needs a logged-in user and a loaded post. On success the button is hidden, so
        // the same sender cannot be followed twice from here.
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (UserLoginUtil.checkLogin(activity)) {
                    if (detail != null) {
                        EventReport.trackSimpleEvent(TopicNativeContentDisplayImpl.this.activity, "topic_detail_addAttention");
                        UserAttentionResourceImpl.getInstance().addAttention(detail.senderId, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean succeed, Object result) {
                                if (succeed) {
                                    AlertUtil.showToast(R.string.toast_attention_succeed);
                                    attentionButton.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }
        });

        circleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the circle page with the group id and name of the shown post.
                CommuntyCicreDetailActivity.start(activity, detail.groupId, detail.groupName, 0);
            }
        });

        senderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null != detail) {
                    UserCenterActivity.start(activity, detail.senderId);
                }
            }
        });

        // A link tap opens the label's community page, and only when the post has a label.
        contentView.setOnTextLinkClickListener(new LinkEnableTextView.TextLinkClickListener() {
            @Override
            public final void onLinkClicked() {
                if (detail != null && !CheckUtil.isEmpty((CharSequence) detail.label)) {
                    CommunityLableActivity.start(activity, detail.labelId, detail.label);
                }
            }
        });

        // Nothing is loaded here, so success is reported as soon as the views are bound.
        statusListener.onLoadStatusChanged(LoadStatus.SUCCEED);
    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public final void showPostDetail(TopicPostDetailResponse detailResponse) {
        detail = detailResponse;
        // When fans is true the follow button is hidden, and otherwise it is shown again; this
        // also covers a response that replaces an earlier one.
        if (detail.fans) {
            attentionButton.setVisibility(View.GONE);
        } else {
            attentionButton.setVisibility(View.VISIBLE);
        }
        CaptureImageLoader.displayImageAlt(detail.senderPicture, senderImage);
        sendTimeView.setText(DateUtil.formatTime(detail.createTime));
        // The formatted count is followed by a fixed suffix.
        readNumView.setText(MathUtils.formatCount(detail.readCount) + "次阅读");
        // Honors are drawn only for a non-empty list; otherwise talentContainer is not touched.
        if (!CheckUtil.isEmpty(detail.honors)) {
            ViewUtil.showHonors(activity, talentContainer, detail.honors);
        }
        // The content view stays visible if either the text or the label is present, because
        // setTaggedText draws both.
        ViewUtil.setVisible(contentView, !CheckUtil.isEmpty((CharSequence) detail.content) || !CheckUtil.isEmpty((CharSequence) detail.label));
        contentView.setTaggedText(detail.content, detail.label, detail.labelId);
        TagContentModel tagContentModel = new TagContentModel("", 0L, detail.title);
        // setHeadTags combines detail.headTags with the title held in tagContentModel and puts the
        // result in titleView.
        ViewUtil.setHeadTags(detail.headTags, tagContentModel, titleView);
        groupNameView.setText(detail.senderName);
        // The circle link is only ever made visible here; with an empty group name it keeps its
        // earlier visibility.
        if (!CheckUtil.isEmpty((CharSequence) detail.groupName)) {
            circleView.setVisibility(View.VISIBLE);
            circleView.setText(detail.groupName);
        }
        refreshPictures();
        refreshPictures();
    }

    @Override
    public final void showLoading() {

    }

    @Override
    public final void hideLoading() {
        this.activity = null;
    }

    @Override
    public final void onDestroyView() {

    }

    /**
     * A null or empty list is rendered as an empty list with no watermark. Because renderPictures
     * clears the container first, this empties the strip.
     */
    private void refreshPictures() {
        if (!CheckUtil.isEmpty(detail.imageTextList)) {
            renderPictures(detail.imageTextList, detail.watermark);
        } else {
            renderPictures(Collections.<TopicPostPictureDTO>emptyList(), null);
        }

    }

    private void renderPictures(final List<TopicPostPictureDTO> pictures, String watermark) {
        // Every child gets 10dp margins on the left, top and right and none at the bottom; the one
        // params object is shared by all of them.
        int margin = DeviceUtil.dpToPx(activity, 10.0F);
        pictureContainer.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, margin, 0);
        boolean isFirst = true;

        for (final TopicPostPictureDTO imageTextPO : pictures) {
            // An entry counts as video when its attachType equals the VIDEO value; every other
            // type is drawn as an image row.
            if (imageTextPO.attachType == AttachTypeForTopic.VIDEO.getValue()) {
                final VideoLayout videoLayout = new VideoLayout(activity);
                videoLayout.setShareListen(this);
                ViewUtil.setSizeByRatioWithMargin(videoLayout.context, videoLayout.videoView, 1.0, 20.0F);
                ExoPlayerHelper.init(videoLayout.context);
                videoLayout.videoContainer.setVisibility(View.VISIBLE);
                // The cover image is requested in its 16:9 form as the still shown over the
                // player.
                ImageHope.getInstance().display(ImageUtil.to16x9Url(imageTextPO.cover), videoLayout.bgImage);
                videoLayout.descText.setText(imageTextPO.description);
                // The play-time label is hidden when the entry has no play time.
                if (CheckUtil.isEmpty((CharSequence) imageTextPO.attachPlayTime)) {
                    videoLayout.timeText.setVisibility(View.GONE);
                } else {
                    videoLayout.timeText.setVisibility(View.VISIBLE);
                    videoLayout.timeText.setText(imageTextPO.attachPlayTime);
                }
                if (isFirst) {
                    // the first video starts by itself when the network check passes
                    if (!NetworkUtils.isMobile(videoLayout.context)) {
                        try {
                            onPauseAudio();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            PlayVideoModel videoModel = new PlayVideoModel("", imageTextPO.picture, imageTextPO.id, PlayVideoModel.ScreenOrientation.ADJUST, false);
                            ExoPlayerHelper.getInstance().play(videoLayout.videoView, videoModel, videoLayout.shareListener);
                        }
                    }
                }
                // Tapping the cover pauses other audio and plays this entry, built the same way as
                // the autoplay model.
                videoLayout.bgImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        onPauseAudio();
                        PlayVideoModel videoModel = new PlayVideoModel("", imageTextPO.picture, imageTextPO.id, PlayVideoModel.ScreenOrientation.ADJUST, false);
                        ExoPlayerHelper.getInstance().play(videoLayout.videoView, videoModel, videoLayout.shareListener);
                    }
                });
                pictureContainer.addView(videoLayout, layoutParams);
                // isFirst changes only after a video entry, so image rows before it do not count,
                // and the first video anywhere in the list is the one that can autoplay.
                isFirst = false;
            } else {
                // The row is inflated without a parent; addView then applies the shared layout
                // params.
                View v = LayoutInflater.from(activity).inflate(R.layout.adapter_topic_native_header, null);
                ImageView imageView = (ImageView) v.findViewById(R.id.list_item_iv);
                TextView tv = (TextView) v.findViewById(R.id.list_item_tv);
                String smallUrl = imageTextPO.picture;
                ViewUtil.setTextOrHide(tv, imageTextPO.description);
                pictureContainer.addView(v, layoutParams);

                // With a watermark the image URL is rewritten to carry it; without one the display
                // form of the URL is used.
                if (!CheckUtil.isEmpty((CharSequence) watermark)) {
                    smallUrl = ImageUtil.addWatermarkUrl(smallUrl, watermark);
                } else {
                    smallUrl = ImageUtil.toDisplayUrl(smallUrl);
                }

                ImageHope.getInstance().display(smallUrl, imageView);

                // A non-empty route makes a tap open that route through NativeUrlParser instead of
                // the preview.
                final String route = imageTextPO.route;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (CheckUtil.isEmpty((CharSequence) route)) {
                            // Builds the preview list in order from every entry, using cover for
                            // attachType 1 and picture for the rest. Entries whose URL is empty
                            // are skipped, so the start index counts only earlier entries that
                            // were added. Example: with a no-URL entry, then B, then the tapped
                            // entry C, the list is [B, C] and the index is 1.
                            final ArrayList<PreviewModel> picList = new ArrayList<PreviewModel>();
                            int previewIndex = 0;
                            for (TopicPostPictureDTO topicPostPictureDTO : pictures) {
                                if (topicPostPictureDTO == imageTextPO) {
                                    previewIndex = picList.size();
                                }
                                String url = topicPostPictureDTO.attachType == 1 ? topicPostPictureDTO.cover : topicPostPictureDTO.picture;
                                if (!CheckUtil.isEmpty((CharSequence) url)) {
                                    // Preview URLs get the same watermark or display form as the
                                    // row images.
                                    if (!CheckUtil.isEmpty((CharSequence) watermark)) {
                                        url = ImageUtil.addWatermarkUrl(url, watermark);
                                    } else {
                                        url = ImageUtil.toDisplayUrl(url);
                                    }
                                    PreviewModel previewModel = new PreviewModel(url);
                                    picList.add(previewModel);
                                }
                            }
                            BasePhotoSwapActivity.startPreview(activity, SaveLocalPhotoSwapActivity.class, picList, previewIndex);
                        } else {
                            NativeUrlParser.handleUrl((Context) activity, route, (NativeUrlParser.CallbackHandler) null);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void onShareSelected(ShareSelectDialog.ShareType shareType) {
        // Share choices from the players are passed on only when a listener has been set.
        if (videoShareListener != null) {
            videoShareListener.onShareSelected(shareType);
        }
    }

    @Override
    public final void setVideoShareListener(SimpleExoPlayerView.OnVideoShareListen listener) {
        videoShareListener = listener;
    }

    @Override
    public final void setPauseAudioListener(VideoLayout.PauseServiceAudioListener listener) {
        pauseAudioListener = listener;
    }

    @Override
    public final void onPauseAudio() {
        // Does nothing until a pause listener has been set, so autoplay and cover taps still work
        // without one.
        if (pauseAudioListener != null) {
            pauseAudioListener.onPauseAudio();
        }
    }
}
