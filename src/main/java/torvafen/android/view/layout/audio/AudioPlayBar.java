package torvafen.android.view.layout.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.DateUtil;

/**
 * Play bar put into a host FrameLayout: play/stop, last, next, play list and a progress bar. The
 * buttons only report to the Callback; the host tells the bar the play state and progress.
 */
public class AudioPlayBar {

	public interface Callback {
		void onShowPlayList();

		void onStopClicked();

		void onPlayClicked();

		void onNextClicked();

		void onLastClicked();

		void onPlayIconUpdate(ImageView playIcon);

		void onSeek(int progress);
	}

	public static class Views {
		public ImageView playButton;
		public ImageView lastButton;
		public ImageView nextButton;
		public View playListButton;
		public ImageView playListIcon;
		public ProgressBar progressBar;
		public TextView nowTimeText;
		public TextView maxTimeText;
		public TextView loadingText;
	}

	public final Views views = new Views();
	private final Callback callback;
	private boolean playing;

	public AudioPlayBar(FrameLayout container, Context context, final Callback callback) {
		this.callback = callback;
		View root = LayoutInflater.from(context).inflate(R.layout.layout_playbar, container, false);
		container.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		views.playButton = (ImageView) root.findViewById(R.id.playbar_btn_play);
		views.lastButton = (ImageView) root.findViewById(R.id.playbar_btn_prev);
		views.nextButton = (ImageView) root.findViewById(R.id.playbar_btn_next);
		views.playListButton = root.findViewById(R.id.playbar_btn_playlist_lay);
		views.playListIcon = (ImageView) root.findViewById(R.id.playbar_btn_playlist);
		views.progressBar = (ProgressBar) root.findViewById(R.id.playbar_progress);
		views.nowTimeText = (TextView) root.findViewById(R.id.mAudioNowTime);
		views.maxTimeText = (TextView) root.findViewById(R.id.mAudioMaxTime);
		views.loadingText = (TextView) root.findViewById(R.id.mAudioLoading);
		views.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playing) {
					callback.onStopClicked();
				} else {
					callback.onPlayClicked();
				}
			}
		});
		views.lastButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onLastClicked();
			}
		});
		views.nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onNextClicked();
			}
		});
		views.playListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onShowPlayList();
			}
		});
		if (views.progressBar instanceof SeekBar) {
			((SeekBar) views.progressBar).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						callback.onSeek(progress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}
	}

	public final void setPlaying(boolean playing) {
		this.playing = playing;
		views.playButton.setImageResource(playing ? R.drawable.playbar_btn_pause : R.drawable.playbar_btn_play);
		callback.onPlayIconUpdate(views.playButton);
	}

	/** Position and duration in milliseconds; a duration of 0 shows an empty, disabled bar. */
	public final void setProgress(int position, int duration) {
		views.progressBar.setMax(duration > 0 ? duration : 100);
		views.progressBar.setProgress(duration > 0 ? Math.max(position, 0) : 0);
		views.progressBar.setEnabled(duration > 0);
		if (views.nowTimeText != null) {
			views.nowTimeText.setText(duration > 0 ? DateUtil.formatDuration(Math.max(position, 0)) : "00:00");
		}
		if (views.maxTimeText != null) {
			views.maxTimeText.setText(duration > 0 ? DateUtil.formatDuration(duration) : "00:00");
		}
	}
}
