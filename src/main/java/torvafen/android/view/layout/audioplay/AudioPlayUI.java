/*
 * Drives an audio play bar inflated into a host view group. Listeners on its buttons and seek bar
 * send user actions either straight to the bound audio service or to the AudioPlayEventListener,
 * and handleMessage applies player events to the bar's views. Until bindService sets the service,
 * the next, previous, timer, playlist and track-tap handlers do nothing, while the play button
 * still reaches the event listener. The playing flag follows the button icon and decides whether a
 * tap stops playback or asks for play. Every view lookup is null-checked, so either layout may
 * omit any control.
 */
package torvafen.android.view.layout.audioplay;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantemex.ImageHope;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.dialog.PlayListActionsDialog;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.modules.media.TimerDefine;
import torvafen.android.reading.AudioPlayActivity;
import torvafen.android.reading.view.CloseTimerDialog;

/**
 * 播放栏 UI
 */
public class AudioPlayUI {
	/**
	 * Picks the small layout and small list icons, and lets maxTimeText stand in for a missing
	 * loading label while buffering.
	 */
	private final boolean small;
	private ViewGroup container;
	Activity activity;
	/**
	 * Null until bindService; the click handlers, updateControls and stopPlaying check it before
	 * any call.
	 */
	public IServiceAIDL service;
	private View playBarView;
	private PlayingView playingView;

	AudioPlayEventListener eventListener;

	/**
	 * 透传的订阅事件
	 */
	public interface AudioPlayEventListener {
		/**
		 * 播放Seek
		 */
		void onSeek(int progress);

		/**
		 * 播放点击
		 */
		void onPlayClick();

		/**
		 * 列表项目选择播放
		 */
		void onPlayItem(long dataId, String type);
	}

	/**
	 * Written only through updatePlayButton; the play button reads it to pick between stopping and
	 * asking to play.
	 */
	public boolean playing;

	public AudioPlayUI(boolean smallPlayBar, ViewGroup hostView, Activity act, AudioPlayEventListener eventListener) {
		this.small = smallPlayBar;
		this.activity = act;
		this.eventListener = eventListener;
		this.container = hostView;
		int layoutId = smallPlayBar ? R.layout.layout_playbar_small : R.layout.layout_playbar;
		// Inflated without a parent, then added below with MATCH_PARENT width and WRAP_CONTENT
		// height (-1, -2).
		this.playBarView = LayoutInflater.from(this.activity).inflate(layoutId, null);
		this.playingView = new PlayingView(this.playBarView);

		this.container.addView(playBarView, new ViewGroup.LayoutParams(-1, -2));

		if (this.playingView.playButton != null) {
			this.playingView.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap while playing stops the service outright rather than pausing;
					// otherwise starting playback is left to the listener.
					if (playing) {
						stopPlaying();
					} else {
						eventListener.onPlayClick();
					}
				}
			});
		}
		if (this.playingView.nextButton != null) {
			this.playingView.nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (service != null) {
						try {
							service.playNextAudio();
						} catch (Exception e) {
							Log.e("UI", "exception occur", e);
						}
					}
				}
			});
		}
		if (this.playingView.prevButton != null) {
			this.playingView.prevButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (service != null) {
						try {
							service.playLastAudio();
						} catch (Exception e) {
							Log.e("UI", "exception occur", e);
						}
					}
				}
			});
		}
		if (this.playingView.timerButton != null) {
			this.playingView.timerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (service != null) {
						try {
							// The service's current timer goes into the dialog, and the chosen one
							// is written back with setCloseTimer.
							TimerDefine timerDefine = service.getCloseTimerDefine();
							new CloseTimerDialog(activity, timerDefine, new CloseTimerDialog.OnTimerClickListener() {
								@Override
								public void onTimerSelected(TimerDefine timerDefine) {
									if (service != null) {
										try {
											service.setCloseTimer(timerDefine);
										} catch (Exception e) {
											Log.e("UI", "exception occur", e);
										}
									}
								}
							}).show();
						} catch (Exception e) {
							Log.e("UI", "exception occur", e);
						}
					}
				}
			});
		}
		if (this.playingView.playlistLayout != null) {
			this.playingView.playlistLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (service != null) {
						try {
							List<MediaPlayModel> playModel = service.getPlayList();
							MediaPlayModel current = service.getPlayingItem();
							// The dialog opens only for a non-empty list; updateControls already
							// disables this layout unless the list has more than one item.
							if (!CheckUtil.isEmpty(playModel)) {
								new PlayListActionsDialog(activity, playModel, current, new PlayListActionsDialog.OnChangePlayListener() {
									@Override
									public void onMediaSelected(MediaPlayModel media) {
										if (service != null) {
											// A null selection is ignored. Otherwise the service
											// starts the item, and the listener is told which item
											// was chosen even if that start call fails.
											if (media != null) {
												try {
													service.startServicePlayAudio(media, true);
												} catch (Exception e) {
													Log.e("UI", "exception occur", e);
												}
											}
										}
										if (media != null) {
											eventListener.onPlayItem(media.dataId, media.contentType);
										}
									}
								}).show();
							}
						} catch (Exception e) {
							Log.e("UI", "exception occur", e);
						}
					}
				}
			});
		}
		// Seeking exists only when the layout's progress view is a SeekBar. Only user drags are
		// forwarded, so setProgress calls from updateProgress do not come back as seeks.
		if (this.playingView.progressBar != null && this.playingView.progressBar instanceof SeekBar) {
			((SeekBar) this.playingView.progressBar).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						eventListener.onSeek(progress);
					}
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
		}
		if (this.playingView.container != null) {
			this.playingView.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (service != null) {
							MediaPlayModel mediaPlayModel = service.getPlayingItem();
							if (mediaPlayModel != null) {
								// Tapping the track area starts AudioPlayActivity with the current
								// item's id and content type.
								AudioPlayActivity.start(activity, mediaPlayModel.dataId, mediaPlayModel.contentType);
							}
						}
					} catch (Exception e) {
						Log.e("UI", "exception occur", e);
					}
				}
			});
		}
	}

	/**
	 * Stores the service, then reads its current state once so the bar matches playback already
	 * running; later changes arrive through handleMessage. A service error skips the remaining
	 * updates, but the service stays stored.
	 */
	public final void bindService(IServiceAIDL disPatchService) {
		this.service = disPatchService;
		try {
			boolean speaking = disPatchService.isServicePlayingAudio();
			int duration = disPatchService.getPlayingAudioDuration();
			int position = disPatchService.getPlayingAudioPosition();
			updatePlayButton(speaking);
			updateProgress(position, duration);
			updateControls();
			updateTrackInfo(disPatchService.getPlayingItem());
		} catch (Exception e) {
			Log.e("UI", "error while set playing state.", e);
		}
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case Msg.AUDIO.AUDIO_BUFFER_UPDATE:
			// arg1 is the buffered percentage; 100 or more counts as fully loaded.
			int progress = msg.arg1;
			// Below 100, the percentage goes to loadingText. Layouts without it fall back to
			// maxTimeText, but only on the small bar and only while the progress bar still sits at
			// 0; for example, arg1 40 writes the loading prefix followed by 40%.
			if (progress < 100) {
				if (this.playingView.loadingText != null) {
					if (this.playingView.loadingText.getVisibility() == View.GONE) {
						this.playingView.loadingText.setVisibility(View.VISIBLE);
					}
					this.playingView.loadingText.setText("加载中..." + progress + "%");
					ViewUtil.setVisible(this.playingView.loadingText, progress < 100);
				} else if (this.small && this.playingView.progressBar != null && this.playingView.progressBar.getProgress() == 0 && this.playingView.maxTimeText != null) {
					if (this.playingView.maxTimeText.getVisibility() == View.GONE) {
						this.playingView.maxTimeText.setVisibility(View.VISIBLE);
					}
					this.playingView.maxTimeText.setText("加载中..." + progress + "%");
				}
			} else {
				// Fully buffered: hides whichever label was showing the percentage, under the same
				// fallback conditions.
				if (this.playingView.loadingText != null) {
					if (this.playingView.loadingText.getVisibility() == View.VISIBLE) {
						this.playingView.loadingText.setVisibility(View.GONE);
					}
				} else if (this.small && this.playingView.progressBar != null && this.playingView.progressBar.getProgress() == 0 && this.playingView.maxTimeText != null
						&& this.playingView.maxTimeText.getVisibility() == View.VISIBLE) {
					this.playingView.maxTimeText.setVisibility(View.GONE);
				}
			}
			break;
		case Msg.AUDIO.AUDIO_START:
			updatePlayButton(true);
			break;
		// Completion, error and pause all return the button to its play icon.
		case Msg.AUDIO.AUDIO_COMPLETE:
		case Msg.AUDIO.AUDIO_ERROR:
		case Msg.AUDIO.AUDIO_PAUSE:
			updatePlayButton(false);
			break;
		case Msg.AUDIO.AUDIO_PROGRESS:
			updateProgress(msg.arg1, msg.arg2);
			break;
		case Msg.AUDIO.AUDIO_CLOSE_TIMER_TICK:
			// msg.obj must hold a Long; zero shows the fixed timer label, and any other value
			// shows its formatted remaining time.
			long leftTime = (Long) msg.obj;
			if (this.playingView.timerText != null) {
				this.playingView.timerText.setText(leftTime == 0L ? "定时关闭" : DateUtil.formatDuration(leftTime));
			}
			break;
		case Msg.AUDIO.AUDIO_LOAD_PLAYINFO_ERROR:
			updatePlayButton(false);
			break;
		// A new current item resets the bar: play icon, zero progress, controls refreshed for the
		// new list position, and new cover and title. The listener then learns which item is
		// current. A null item is ignored.
		case Msg.AUDIO.AUDIO_CURRENT_CHANGED:
			MediaPlayModel playModel = (MediaPlayModel) msg.obj;
			if (playModel != null) {
				updatePlayButton(false);
				updateProgress(0, 0);
				updateControls();
				updateTrackInfo(playModel);
				eventListener.onPlayItem(playModel.dataId, playModel.contentType);
			}
			break;
		}
	}

	/**
	 * Holds the play bar's views; any of them is null when the inflated layout lacks that id.
	 */
	private static class PlayingView {
		public ImageView playlistButton;
		public ImageView playButton;
		public ImageView prevButton;
		public ImageView nextButton;
		public ProgressBar progressBar;
		public TextView nowTimeText;
		public TextView maxTimeText;
		private View playlistLayout;
		private View timerButton;
		private TextView timerText;
		public TextView loadingText;
		private ImageView coverImage;
		private TextView titleText;
		private View container;

		private PlayingView(View root) {
			this.playlistButton = (ImageView) root.findViewById(R.id.playbar_btn_playlist);
			this.playButton = (ImageView) root.findViewById(R.id.playbar_btn_play);
			this.prevButton = (ImageView) root.findViewById(R.id.playbar_btn_prev);
			this.nextButton = (ImageView) root.findViewById(R.id.playbar_btn_next);
			this.progressBar = (ProgressBar) root.findViewById(R.id.playbar_progress);
			this.nowTimeText = (TextView) root.findViewById(R.id.mAudioNowTime);
			this.maxTimeText = (TextView) root.findViewById(R.id.mAudioMaxTime);
			this.playlistLayout = root.findViewById(R.id.playbar_btn_playlist_lay);
			this.timerButton = root.findViewById(R.id.playbar_btn_timer);
			this.timerText = (TextView) root.findViewById(R.id.playbar_btn_timer_text);
			this.loadingText = (TextView) root.findViewById(R.id.mAudioLoading);
			this.coverImage = (ImageView) root.findViewById(R.id.playbar_cover);
			this.titleText = (TextView) root.findViewById(R.id.mPlayBarTitle);
			this.container = root.findViewById(R.id.playbar_container);
		}
	}

	/**
	 * Records the state and swaps the icon: pause while playing, play otherwise.
	 */
	private void updatePlayButton(boolean playing) {
		if (this.playing != playing) {
			this.playing = playing;
		}
		if (this.playingView.playButton != null) {
			this.playingView.playButton.setImageResource(this.playing ? R.drawable.playbar_btn_pause : R.drawable.playbar_btn_play);
		}
	}

	/**
	 * 当前播放时间
	 */
	private void updateNowTime(long nowTime) {
		// Positive times are written only when their formatted text changes; zero writes 00:00;
		// negative values leave the text as it is.
		if (this.playingView.nowTimeText != null) {
			if (nowTime > 0) {
				// 播放时刷新时间
				String nowDuration = DateUtil.formatDuration(nowTime);
				if (!CheckUtil.isEqual(playingView.nowTimeText.getText().toString(), nowDuration)) {
					// 文本相同不重复设置
					playingView.nowTimeText.setText(nowDuration);
				}
			} else if (nowTime == 0) {
				playingView.nowTimeText.setText("00:00");
			}
		}
	}

	/**
	 * 顶部控制状态
	 */
	private void updateControls() {
		// Next and previous follow hasNextAudio and hasLastAudio. The playlist counts only with
		// more than one item, so a one-item list greys the list icon and disables its layout.
		// Service errors are logged and leave the controls as they were.
		try {
			if (service != null) {
				boolean hasNext = service.hasNextAudio();
				boolean hasPrev = service.hasLastAudio();
				List<MediaPlayModel> playLists = service.getPlayList();
				boolean hasList = !CheckUtil.isEmpty(playLists) && playLists.size() > 1;
				if (this.playingView.nextButton != null) {
					this.playingView.nextButton.setEnabled(hasNext);
					this.playingView.nextButton.setClickable(hasNext);
					this.playingView.nextButton.setImageResource(hasNext ? R.drawable.bg_audioplay_playnext_select : R.drawable.playbar_btn_next_grey);
				}
				if (this.playingView.playlistLayout != null) {
					this.playingView.playlistLayout.setEnabled(hasList);
					this.playingView.playlistLayout.setClickable(hasList);
				}
				if (this.playingView.playlistButton != null) {
					this.playingView.playlistButton.setImageResource(this.small ? (hasList ? R.drawable.playbar_btn_list_small : R.drawable.playbar_btn_list_small_grey)
							: (hasList ? R.drawable.playbar_btn_playlist : R.drawable.playbar_btn_playlist_grey));
				}
				if (this.playingView.prevButton != null) {
					this.playingView.prevButton.setEnabled(hasPrev);
					this.playingView.prevButton.setClickable(hasPrev);
					this.playingView.prevButton.setImageResource(hasPrev ? R.drawable.bg_audioplay_playlast_select : R.drawable.playbar_btn_last_grey);
				}
			}
		} catch (Exception e) {
			Log.e("UI", "exception occur", e);
		}
	}

	/**
	 * updateNowTime runs first with duration and then, unless both values are 0, with current,
	 * which replaces it when current is 0 or more. Example: current 30 and duration 180 set the
	 * bar to 30 of 180; current 0 and duration 0 take the else branch, showing 00:00 and an empty
	 * bar with max 100.
	 */
	private void updateProgress(int current, int duration) {
		updateNowTime(duration);
		if ((current != duration) || duration != 0) {
			updateNowTime(current);
			if (this.playingView.maxTimeText != null) {
				this.playingView.maxTimeText.setText(DateUtil.formatDuration(duration));
			}
			if (this.playingView.progressBar != null) {
				this.playingView.progressBar.setMax(duration);
				// A negative current shows as an empty bar.
				this.playingView.progressBar.setProgress(current < 0 ? 0 : current);
			}
		} else {
			if (this.playingView.maxTimeText != null) {
				this.playingView.maxTimeText.setText("00:00");
			}
			if (this.playingView.progressBar != null) {
				this.playingView.progressBar.setMax(100);
				this.playingView.progressBar.setProgress(0);
			}
		}
		if (this.playingView.progressBar != null) {
			// Seeking stays disabled until a positive duration is known.
			this.playingView.progressBar.setEnabled(duration > 0);
		}
	}

	/**
	 * A null model leaves cover, title and visibility untouched; a real one also reveals the track
	 * area.
	 */
	private void updateTrackInfo(MediaPlayModel playModel) {
		if (playModel != null) {
			if (this.playingView.coverImage != null) {
				ImageHope.getInstance().displayWithPlaceholderOptions(ImageUtil.toSquareSixUrl(playModel.cover), this.playingView.coverImage, R.drawable.play_bg_small);
			}
			if (this.playingView.titleText != null) {
				this.playingView.titleText.setText(playModel.name);
			}
			if (this.playingView.container != null) {
				this.playingView.container.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The icon flips first, so it shows stopped even with no service bound or when the stop call
	 * fails.
	 */
	public final void stopPlaying() {
		updatePlayButton(false);
		if (service != null) {
			try {
				service.stopServicePlayAudio();
			} catch (Exception e) {
				Log.e("UI", "exception occur", e);
			}
		}
	}
}
