/*
 * Inflates the video topic layout and binds a show detail to it: the video area's size, the cover
 * image, an optional play time, and a cover tap. The tap calls pauseServicePlayWithCanResume on
 * the audio service, then plays the first picture as video through the shared ExoPlayer helper.
 * bindVideo can also start playback at once. The share listener field is read when each play call
 * runs, so a listener set after a play call is not used for that call.
 */
package torvafen.android.view.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletix.recyclerview.util.NetworkUtils;
import com.lantemex.ImageHope;
import com.torvafen.hedone.model.WaWaShowDetailResponse;

import torvafen.android.activity.R;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.model.PlayVideoModel;
import torvafen.android.util.video.ExoPlayerHelper;
import torvafen.android.util.video.SimpleExoPlayerView;

/**
 * Video播放器
 */
public class VideoLayout extends FrameLayout {
    public View videoContainer;
    public ViewGroup videoView;
    public ImageView bgImage;
    public TextView descText, timeText;
    public Context context;
    public SimpleExoPlayerView.OnVideoShareListen shareListener;

    public VideoLayout(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public VideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.layout_video_topic, this);
        videoContainer = findViewById(R.id.mVideoContainer);
        descText = (TextView) findViewById(R.id.mVideoDesc);
        bgImage = (ImageView) findViewById(R.id.mVideoBg);
        videoView = (ViewGroup) findViewById(R.id.mVideoView);
        timeText = (TextView) findViewById(R.id.mVideoTime);
    }

    /**
     * Pause hook passed to PauseAndPlayClickListener, which calls it before starting video.
     */
    public interface PauseServiceAudioListener {
        void onPauseAudio();
    }

    /**
     * 设置分享回调
     */
    public void setShareListen(SimpleExoPlayerView.OnVideoShareListen l) {
        this.shareListener = l;
    }

    public final void bindVideo(final WaWaShowDetailResponse detail, final IServiceAIDL service, boolean stopAudioAtFirst) {
        // 16 * 1.0 / 16 evaluates to 1.0, and the 1.0 factor keeps the division in floating point.
        // The video view is sized with that ratio and a margin of 20.
        ViewUtil.setSizeByRatioWithMargin(context, videoView, 16 * 1.0 / 16, 20);
        videoContainer.setVisibility(VISIBLE);
        ImageHope.getInstance().display(ImageUtil.to16x9Url(detail.cover), bgImage);
        descText.setVisibility(GONE);
        // Only the first picture serves as the video source; an empty list, per CheckUtil.isEmpty,
        // gives an empty string.
        final String mPic = CheckUtil.isEmpty(detail.pictures) ? "" : detail.pictures.get(0);
        if (CheckUtil.isBlank(detail.playTime)) {
            timeText.setVisibility(GONE);
        } else {
            timeText.setVisibility(VISIBLE);
            timeText.setText(detail.playTime);
        }
        // Creates the helper on first use, so the getInstance().play calls below have an instance.
        if (ExoPlayerHelper.getInstance() == null) {
            ExoPlayerHelper.init(context);
        }
        if (stopAudioAtFirst) {
            // Autoplay runs only when requested and NetworkUtils.isMobile reports false; otherwise
            // playback waits for a cover tap.
            if (!NetworkUtils.isMobile(context)) {
                // A service error, including one from a null service, is printed, and playback
                // still starts from the finally block.
                try {
                    service.pauseServicePlayWithCanResume();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ExoPlayerHelper.getInstance().play(videoView, new PlayVideoModel("", mPic,
                            detail.id, PlayVideoModel.ScreenOrientation.ADJUST, false), shareListener);
                }
            }
        }
        // The tap path skips the network check, so it plays on any connection.
        bgImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    service.pauseServicePlayWithCanResume();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ExoPlayerHelper.getInstance().play(videoView, new PlayVideoModel("", mPic,
                            detail.id, PlayVideoModel.ScreenOrientation.ADJUST, false), shareListener);
                }
            }
        });
    }
}
