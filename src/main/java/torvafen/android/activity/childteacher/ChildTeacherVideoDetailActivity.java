/*
 * Shows the details of one video, chosen by the "mVideoID" intent extra, and plays it inline or
 * lets the user exchange for it when it is unpaid. onCreate binds the views, then
 * onPermissionChanged loads the detail and fills the text, cover and price or status; the
 * EmptyLayout shows loading, content or an error with a reload that repeats the load. The pay
 * status, school-master flag and price cached by that load decide what a tap on the player area
 * does: open a purchase confirmation, or fetch a play address and start the shared ExoPlayerHelper
 * inside playLayout. A failed exchange leads to a second dialog that opens a web page. The player
 * helper is initialised in onCreate and paused, resumed, fed messages and detached along with the
 * activity lifecycle.
 */
package torvafen.android.activity.childteacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.api.TeacherRemitResourceImpl;
import com.torvafen.hedone.model.ExchangeDTO;
import com.torvafen.hedone.model.VedioDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.model.PlayVideoModel;
import torvafen.android.util.video.DisplayManager;
import torvafen.android.util.video.ExoPlayerHelper;
import torvafen.android.view.layout.EmptyLayout;

public class ChildTeacherVideoDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Falls back to 0 when the intent carries no "mVideoID" extra.
     */
    long videoId;
    /**
     * Set by the detail load and used as the play name when an exchange opens the separate player
     * screen.
     */
    String videoTitle;
    
    ImageView      backImage;
    RelativeLayout playLayout;
    /** 视频描述 */
    TextView       subtitleView;
    /** 详细描述 */
    TextView       descView;
    TextView       titleView3;
    TextView       durationView;
    TextView       priceView;
    TextView       statusView;
    EmptyLayout    emptyLayout;
    /**
     * Cached from the detail so onClick can decide without another request. Until the first load
     * succeeds it is 0, schoolMaster is false and price is 0, so a tap then takes the play branch.
     */
    private int     payStatus;
    private boolean schoolMaster;
    private int     price;
    /**
     * Kept for the title passed to the inline player; it is null until the detail load succeeds.
     */
    VedioDTO       video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_childteacher_detail);

        videoId = this.getIntent().getLongExtra("mVideoID", 0L);
        emptyLayout = (EmptyLayout) this.findViewById(R.id.mEmptyLayout);
        View bindView = this.findViewById(R.id.mBindView);
        // EmptyLayout switches this bound view in and out as it moves between loading, content and
        // error states.
        emptyLayout.contentView = bindView;
        backImage = (ImageView) this.findViewById(R.id.mCTDetailBackImg);
        playLayout = (RelativeLayout) this.findViewById(R.id.mCTDetailPlayLay);
        subtitleView = (TextView) this.findViewById(R.id.mCTDetailDesp);
        descView = (TextView) this.findViewById(R.id.mCTDetailVideoDesp);
        titleView3 = (TextView) this.findViewById(R.id.mCTDetailTitle);
        durationView = (TextView) this.findViewById(R.id.mCTDetailTime);
        priceView = (TextView) this.findViewById(R.id.mCTDetailPrice);
        statusView = (TextView) this.findViewById(R.id.mCTDetailStatus);

        playLayout.setOnClickListener(this);
        // A ratio of 0.5625 is 9/16, giving the player area a 16:9 shape before any video is
        // loaded.
        ViewUtil.setSizeByRatio(this, playLayout, 0.5625);
        
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            public void onReload() {
                emptyLayout.showLoading();
                onPermissionChanged();
            }
        });
        // The first load and every reload show the loading state first; the callback replaces it
        // with content or an error.
        emptyLayout.showLoading();
        onPermissionChanged();
        
        ExoPlayerHelper.init(this);
    }

    /**
     * Called at start-up, on reload, and again after a successful exchange so the page shows the
     * new pay status.
     */
    final void onPermissionChanged() {
        HttpUIExecuter.ExecuteResultListener executeResultListener = new HttpUIExecuter.ExecuteResultListener() {
            public void onHttpResult(final boolean success, Object result) {
                VedioDTO videoInfo = (VedioDTO) result;
                if (success && videoInfo != null) {
                    emptyLayout.showContent();
                    video = videoInfo;
                    subtitleView.setText(videoInfo.subtiTle);
                    titleView3.setText(videoInfo.title);
                    descView.setText(videoInfo.desp);
                    durationView.setText(videoInfo.duration);
                    videoTitle = videoInfo.title;
                    // The cover image is shown in backImage, the view bound from mCTDetailBackImg.
                    ImageHope.getInstance().display(ImageUtil.to16x9Url(videoInfo.cover), backImage);

                    payStatus = videoInfo.payStatus; // 1:需要支付,2已支付，3免费
                    schoolMaster = videoInfo.schooMaster;
                    price = videoInfo.price;
                    // For a school master both price and status are hidden whatever payStatus
                    // says.
                    if (videoInfo.schooMaster) {
                        priceView.setVisibility(View.GONE);
                        statusView.setVisibility(View.GONE);
                    } else {
                        // A payStatus other than 1, 2 or 3 matches no case, so both views keep
                        // whatever visibility they had before.
                        switch (videoInfo.payStatus) {
                            case 1:// 未支付
                                statusView.setVisibility(View.GONE);
                                priceView.setVisibility(View.VISIBLE);
                                priceView.setText(String.valueOf(videoInfo.price));
                                break;
                            case 2:// 已支付
                                priceView.setVisibility(View.GONE);
                                statusView.setVisibility(View.VISIBLE);
                                statusView.setText("已支付");
                                break;
                            case 3:// 免费
                                priceView.setVisibility(View.GONE);
                                statusView.setVisibility(View.VISIBLE);
                                statusView.setText("免费");
                                break;
                        }
                    }
                } else {
                    emptyLayout.showError();
                }
            }
        };
        TeacherRemitResourceImpl.getInstance().getVideoDetail(this.videoId, executeResultListener);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mCTDetailPlayLay) {
            // Only a non-school-master with payStatus 1 is asked to exchange; the price fills the
            // format in R.string.sale_video.
            if (!schoolMaster && payStatus == 1) { // 未支付
                showConfirmDialog(String.format(getResources().getString(R.string.sale_video), price),  1, R.string.sale_video_title);
            } else {
                TeacherRemitResourceImpl.getInstance().getVideoPlayAddress(videoId, new HttpUIExecuter.ExecuteResultListener() {
                    public void onHttpResult(boolean success, Object result) {
                        String videoUrl = (String) result;
                        if (success) {
                            // A successful call with an empty or null address shows a toast
                            // instead of playing.
                            if (!CheckUtil.isEmpty((CharSequence) videoUrl)) {
                                int screenWidth = DisplayManager .getScreenWidth(ChildTeacherVideoDetailActivity.this);
                                ViewGroup.LayoutParams lp = playLayout.getLayoutParams();
                                // Resizes the player to 16:9 of the screen width, rounded to
                                // nearest: a 1080 px width gives 1080 / 16 × 9 = 607.5, plus 0.5
                                // truncated to 608.
                                lp.height = (int) (screenWidth * 1.0f / 16 * 9 + 0.5f);
                                lp.width = screenWidth;
                                playLayout.setLayoutParams(lp);
                                
                                // Uses an empty title if the detail has not loaded.
                                PlayVideoModel model = new PlayVideoModel(video == null ? "" : video.title, videoUrl, videoId, 
                                        PlayVideoModel.ScreenOrientation.ADJUST);
                                ExoPlayerHelper.getInstance().play(playLayout, model, null);
                            } else {
                                AlertUtil.showToast("此视频暂无法播放");
                            }
                        }
                    }
                });
            }
        }
    }
    
    /**
     * key chooses the confirm action: 1 exchanges the video, 2 opens the currency web page. The
     * title comes from resId and the message from mess, with OK and Cancel buttons.
     */
    private void showConfirmDialog(final String mess, final int key, int resId) {
        PromptDialog.showDialog(this.getFragmentManager(),
                new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        if (key == 1) { // 兑换视频
                            // loadingDialog is handed to the exchange call, and nothing here shows
                            // or dismisses it.
                            TeacherRemitResourceImpl.getInstance().exchangeVideo(videoId, loadingDialog,
                                    new HttpUIExecuter.ExecuteResultListener() {
                                        public void onHttpResult(boolean success, Object result) {
                                            ExchangeDTO videoExchangeResponse = (ExchangeDTO) result;
                                            if (success && videoExchangeResponse != null) {
                                                if (videoExchangeResponse.yesOrNot) {
                                                    AlertUtil.showToast("兑换成功");
                                                    // The detail is reloaded to refresh the pay status,
                                                    // and the content from the exchange reply is passed
                                                    // to SurfaceViewPlayActivity as the play URL.
                                                    onPermissionChanged();
                                                    Intent intent = new Intent(ChildTeacherVideoDetailActivity.this, SurfaceViewPlayActivity.class);
                                                    intent.putExtra("mPlayVideoUrl", videoExchangeResponse.content);
                                                    intent.putExtra("mVideoPlayName", videoTitle);
                                                    startActivity(intent);
                                                } else {
                                                    // On a refused exchange the reply content is shown
                                                    // as a toast, then a key 2 dialog is opened that
                                                    // leads to the currency page.
                                                    AlertUtil.showToast(videoExchangeResponse.content);
                                                    String wawadouNotContent = getResources().getString(R.string.wawadou_not_content);
                                                    showConfirmDialog(wawadouNotContent, 2, R.string.wawadou_not_title);
                                                }
                                            }
                                        }
                                    });
                        } else if (key == 2) { // 跳转
                            // The page URL has the session key appended so it opens under the
                            // current login.
                            WebViewActivity.start(ChildTeacherVideoDetailActivity.this, Uris.getUrlWithSessionKey("/app/currency/index.shtml").toString());
                        }
                    }
                }, new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                    }
                }, getResources().getString(resId), mess, R.string.ok, R.string.cancel);
    }
    
    @Override
    protected void onPause() {
        // Paused before the base class so playback stops as the activity leaves the foreground.
        ExoPlayerHelper.getInstance().pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        ExoPlayerHelper.getInstance().resume();
        super.onResume();
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // The base class handles the message first, then the same message is passed to the player
        // helper.
        ExoPlayerHelper.getInstance().handleMessage(msg);
    }

    @Override
    protected void onDestroy() {
        // The player is detached from this activity before the base class tears it down.
        ExoPlayerHelper.getInstance().detach();
        super.onDestroy();
    }
}
