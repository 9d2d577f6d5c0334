/*
 * Contract for a view that shows a topic post's content. It sets up a web view with a load-status
 * listener, shows the post detail, takes video-share and audio-pause listeners, shows or hides
 * loading, and handles refresh and view teardown.
 */
package torvafen.android.activity.discover.topic;

import android.app.Activity;
import android.view.View;

import com.torvafen.hedone.model.TopicPostDetailResponse;

import torvafen.android.util.video.SimpleExoPlayerView;
import torvafen.android.view.layout.VideoLayout;
import torvafen.android.view.web.LoadStatusListener;

public interface TopicContentDisplay {

    void onRefresh();

    void initWebView(Activity ctx, View root, final LoadStatusListener listener);

    void showPostDetail(TopicPostDetailResponse postDetail);

    void setVideoShareListener(SimpleExoPlayerView.OnVideoShareListen onVideoShareListen);

    void setPauseAudioListener(VideoLayout.PauseServiceAudioListener pauseServiceAudioListener);

    void showLoading();

    void hideLoading();

    void onDestroyView();
}
