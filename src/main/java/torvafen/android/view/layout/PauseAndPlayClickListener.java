/*
 * On tap, calls the listener's onPauseAudio, then plays the DTO's picture and id as a video in the
 * layout's video view, passing the layout's share listener.
 */
package torvafen.android.view.layout;

import android.view.View;

import com.torvafen.hedone.model.TopicPostPictureDTO;

import torvafen.android.model.PlayVideoModel;
import torvafen.android.util.video.ExoPlayerHelper;

public class PauseAndPlayClickListener implements View.OnClickListener {

    final VideoLayout mContext;
    final TopicPostPictureDTO mDto;
    final VideoLayout.PauseServiceAudioListener mListener;

    public PauseAndPlayClickListener(VideoLayout context, VideoLayout.PauseServiceAudioListener mListener, TopicPostPictureDTO dto) {
        this.mContext = context;
        this.mListener = mListener;
        this.mDto = dto;
    }

    @Override
    public void onClick(View v) {
        // A failing pause callback is only printed; the finally block still starts playback.
        try {
            mListener.onPauseAudio();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The share listener is read from the layout at click time, not when this listener was
            // built.
            ExoPlayerHelper.getInstance().play(mContext.videoView, new PlayVideoModel("", mDto.picture,
                    mDto.id, PlayVideoModel.ScreenOrientation.ADJUST, false), mContext.shareListener);
        }
    }
}
