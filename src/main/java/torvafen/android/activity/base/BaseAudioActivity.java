/*
 * Mirrors the state of a bound audio service on an optional play bar and sends the bar's actions
 * back to that service. A subclass calls setPlayView to build the AudioPlayBar. Once the service
 * connects, onServiceReady copies its playing flag, position and duration onto the bar, and after
 * that onMessageReceived keeps the bar current from service messages. Item changes from the
 * service or from the play-list dialog go through playAudioById into the overridable
 * onAudioChanged hooks. playAudioFile plays short clips on a separate local MediaPlayer, which is
 * released on completion, on pause and on destroy.
 */
package torvafen.android.activity.base;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.po.baseAudio.AudioPlayListData;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.libary.view.PlayListManager;
import torvafen.android.libary.view.dialog.PlayListActionsDialog;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.view.layout.audio.AudioPlayBar;

@SuppressWarnings("deprecation")
public class BaseAudioActivity extends BaseActivity implements
		AudioPlayBar.Callback {
	/**
	 * Created by onShowPlayList and kept here so that finish can dismiss it while it is still
	 * showing.
	 */
	private PlayListActionsDialog playListDialog;
	/**
	 * Stays null until setPlayView runs, and isPlayerVisible tests exactly this field, so a screen
	 * that never calls setPlayView takes the no-bar branch in onMessageReceived.
	 */
	public AudioPlayBar playerLayout;

	/**
	 * Both checks throw before any bar is built, so passing a wrong container fails right away
	 * instead of at the first playback message.
	 */
	public void setPlayView(View view) {
		if (view == null) {
			throw new RuntimeException("mFrameContainer not found.");
		}
		if (!(view instanceof FrameLayout)) {
			throw new RuntimeException("mFrameContainer is not an FrameLayout.");
		}

		playerLayout = new AudioPlayBar((FrameLayout) view,
				getBaseContext(), this);
	}

	@Override
	protected void onServiceReady(IServiceAIDL mServiceStub) {
		super.onServiceReady(mServiceStub);
		// 把当前页面的播放条同步为服务中正在播放的音频状态
		try {
			// Any exception from these remote calls or from the bar updates is logged, and the
			// remaining sync steps are skipped.
			boolean isPlaying = mServiceStub.isServicePlayingAudio();
			int duration = mServiceStub.getPlayingAudioDuration();
			int currentposition = mServiceStub.getPlayingAudioPosition();

			playerLayout.setPlaying(isPlaying);
			playerLayout.setProgress(currentposition, duration);

			// The next, previous and play-list buttons depend on the service's list, so they are
			// refreshed only once the service can be asked.
			updatePlayButtons();
		} catch (Exception e) {
			Log.e("UI", "error while set playing state.", e);
		}
	}

	/** Whether this screen shows the play bar; one without a bar (no setPlayView) hides it. */
	protected boolean isPlayerVisible() {
		return playerLayout != null;
	}

	/** Shows the service's playing state on the play bar, where the screen shows one. */
	protected void updatePlayingState(boolean playing) {
		if (isPlayerVisible()) {
			playerLayout.setPlaying(playing);
		}
	}

	/** Whether this screen is the children's song player. */
	protected boolean isChildSongPlayer() {
		return false;
	}

	/** Hands the app's play list (PlayListManager) to the service and plays its last item, the one just added. */
	protected final void startPlay() {
		List<AudioPlayListData> list = PlayListManager.getInstance().getPlayList();
		// With no bound service or an empty list, nothing is sent and the service keeps its
		// current list.
		if (serviceAidl == null || list.isEmpty()) {
			return;
		}
		List<MediaPlayModel> models = new ArrayList<MediaPlayModel>();
		for (AudioPlayListData data : list) {
			MediaPlayModel model = new MediaPlayModel();
			model.dataId = data.dataId;
			model.name = data.name;
			model.cover = data.cover;
			// Type 1 becomes a book, and every other type value is sent as a song.
			model.contentType = data.type == 1 ? "book" : "song";
			models.add(model);
		}
		// A failure while setting the list is only logged, and playback of the last model is still
		// requested afterwards.
		try {
			serviceAidl.setPlayList(models);
		} catch (Exception e) {
			Log.e("UI", "exception occur", e);
		}
		// Example: with three items queued, index 2 is played.
		playAudio(models.get(models.size() - 1));
	}

	/**
	 * Does nothing while the service is unbound, and remote errors are only logged, so callers get
	 * no failure signal.
	 */
	public final void playAudio(MediaPlayModel mediaModel) {
		if (serviceAidl != null) {
			try {
				serviceAidl.startServicePlayAudio(mediaModel, true);
			} catch (Exception e) {
				Log.e("UI", "exception occur", e);
			}
		}
	}

	public final void stopAudio() {
		// The bar shows stopped before the service call and whether or not that call succeeds.
		playerLayout.setPlaying(false);
		if (serviceAidl != null) {
			try {
				serviceAidl.stopServicePlayAudio();
			} catch (Exception e) {
				Log.e("UI", "exception occur", e);
			}
		}
	}

	// 处理播放服务发来的状态消息
	@Override
	protected void onMessageReceived(Message msg) {
		super.onMessageReceived(msg);
		// Without a bar, only the item-change message matters, and only to a child song player;
		// every other message is dropped here.
		if (!isPlayerVisible()) {
			// A screen without the bar that plays songs itself follows the service's item change.
			if (msg.what == Msg.AUDIO.AUDIO_CURRENT_CHANGED && msg.obj != null && isChildSongPlayer()) {
				MediaPlayModel model = (MediaPlayModel) msg.obj;
				playAudioById(model.dataId, model.contentType, false);
			}
			return;
		}
		switch (msg.what) {
		// Completion, error, pause and play-info failure all leave the bar in the stopped state;
		// only AUDIO_START sets it to playing.
		case Msg.AUDIO.AUDIO_START:
			playerLayout.setPlaying(true);
			break;
		case Msg.AUDIO.AUDIO_COMPLETE:
		case Msg.AUDIO.AUDIO_ERROR:
		case Msg.AUDIO.AUDIO_PAUSE:
			playerLayout.setPlaying(false);
			break;
		case Msg.AUDIO.AUDIO_PROGRESS:
			// arg1 carries the position and arg2 the duration, the same order that onServiceReady
			// passes to setProgress.
			playerLayout.setProgress(msg.arg1, msg.arg2);
			break;
		case Msg.AUDIO.AUDIO_LOAD_PLAYINFO_ERROR:
			playerLayout.setPlaying(false);
			break;
		case Msg.AUDIO.AUDIO_CURRENT_CHANGED:
			MediaPlayModel mediaPlayModel = (MediaPlayModel) msg.obj;

			// 切换声音 此处切换到另外一个声音
			if (mediaPlayModel != null) {
				// A service-driven change is passed on with isUserSelect false. The bar then
				// resets to stopped at 0/0 until AUDIO_START and AUDIO_PROGRESS arrive for the new
				// item.
				playAudioById(mediaPlayModel.dataId,
						mediaPlayModel.contentType, false);
				playerLayout.setPlaying(false);
				updatePlayButtons();
				playerLayout.setProgress(0, 0);
			}

			break;
		case Msg.AUDIO.AUDIO_BUFFER_UPDATE:
			int percent = msg.arg1;
			AudioPlayBar layout = playerLayout;
			// Example: percent 45 shows the loading text with 45%; at 100 the text keeps its last
			// value and is hidden.
			if (percent < 100) {
				layout.views.loadingText.setText("加载中..." + percent + "%");
			}
			ViewUtil.setVisible(layout.views.loadingText, percent < 100);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		// The local clip player is freed before the base class tears down.
		releasePlayer();
		super.onDestroy();
	}

	/**
	 * 子类可以重写此方法以实现播放和暂停图标改变的不同效果
	 * 
	 * @param playIcon
	 */
	public void onPlayIconChanged(ImageView playIcon) {

	}

	/**
	 * 更新播放按钮
	 */

	private void updatePlayButtons() {
		// Any remote or view failure is logged, and the button updates that follow it are skipped.
		try {
			if (serviceAidl != null) {

				boolean hasNext = serviceAidl.hasNextAudio(); // 是否存在下一首
				boolean hasLast = serviceAidl.hasLastAudio(); // 是否存在上一首

				// The play-list button is enabled only when the service list holds at least two
				// items; an empty or single-item list greys it out. Next and previous follow the
				// service's own answers.
				boolean hasPlayList = false;

				List<MediaPlayModel> bookList = serviceAidl.getPlayList();
				if (!CheckUtil.isEmpty(bookList) && bookList.size() > 1) {
					hasPlayList = true;
				}

				AudioPlayBar layout = playerLayout;
				layout.views.nextButton.setEnabled(hasNext);
				layout.views.nextButton.setClickable(hasNext);
				layout.views.nextButton.setImageResource(hasNext ? R.drawable.bg_audioplay_playnext_select
						: R.drawable.playbar_btn_next_grey);

				layout.views.playListButton.setEnabled(hasPlayList);
				layout.views.playListButton.setClickable(hasPlayList);
				layout.views.playListIcon.setImageResource(hasPlayList ? R.drawable.playbar_btn_playlist
						: R.drawable.playbar_btn_playlist_grey);

				layout.views.lastButton.setEnabled(hasLast);
				layout.views.lastButton.setClickable(hasLast);
				layout.views.lastButton.setImageResource(hasLast ? R.drawable.bg_audioplay_playlast_select
						: R.drawable.playbar_btn_last_grey);
			}
		} catch (Exception e) {
			Log.e("UI", "exception occur", e);
		}
	}

	/**
	 * 切换音频 此处切换到另外一个音频
	 */
	private void playAudioById(long id, String contentType, boolean isUserSelect) {
		// Both service-driven and dialog-driven item changes pass through here on their way to the
		// overridable hooks.
		onAudioChanged(id, contentType, isUserSelect);
	}

	/**
	 * 子类可重写此方法以响应音频的切换
	 */
	public void onAudioChanged(long id, String contentType, boolean isUserSelect) {
		// By default contentType is dropped and the call is forwarded to the two-argument hook, so
		// a subclass may override either one.
		onAudioChanged(id, isUserSelect);
	}

	protected void onAudioChanged(long id, boolean isUserSelect) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void startActivity(Intent intent) {
		// addFlags keeps any flags the caller set on the intent and adds NO_ANIMATION.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		super.startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void finish() {
		// A dialog that is still showing is dismissed and dropped first, so it is not left
		// attached to the finishing activity.
		if (playListDialog != null && playListDialog.isShowing()) {
			playListDialog.dismiss();
			playListDialog = null;
		}
		super.finish();
		// Passing 0,0 removes the exit transition, which matches the NO_ANIMATION flag that
		// startActivity adds when entering.
		overridePendingTransition(0, 0);
	}

	@Override
	public final void onShowPlayList() {
		if (serviceAidl != null) {
			try {
				List<MediaPlayModel> bookList = serviceAidl.getPlayList();
				MediaPlayModel mediaModel = serviceAidl.getPlayingItem();
				// The dialog opens only when the service returns a non-empty list, and any
				// exception is swallowed without a log.
				if (!CheckUtil.isEmpty(bookList)) {
					playListDialog = new PlayListActionsDialog(this, bookList, mediaModel,
							new PlayListActionsDialog.OnChangePlayListener() {
								@Override
								public final void onMediaSelected(MediaPlayModel mediaModel) {
									// A pick from the dialog is marked as user-selected (true),
									// unlike the changes pushed by the service.
									playAudioById(mediaModel.dataId,
											mediaModel.contentType, true);
								}
							});
					playListDialog.show();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void onStopClicked() {
		stopAudio();
	}

	@Override
	public final void onPlayClicked() {
		if (serviceAidl != null) {
			try {
				// Resumes whatever item the service reports as current, going through playAudio.
				playAudio(serviceAidl.getPlayingItem());
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void onNextClicked() {
		if (serviceAidl != null) {
			try {
				serviceAidl.playNextAudio();
			} catch (Exception e) {
				Log.e("UI", "exception occur", e);
			}
		}
	}

	@Override
	public final void onLastClicked() {
		if (serviceAidl != null) {
			try {
				serviceAidl.playLastAudio();
			} catch (Exception e) {
				Log.e("UI", "exception occur", e);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onPlayIconUpdate(ImageView playIcon) {
		onPlayIconChanged(playIcon);
	}

	@Override
	public final void onSeek(int progress) {
		try {
			// progress is forwarded unchanged to the service; any exception is ignored.
			serviceAidl.audioSeekBarChangePlay(progress);
		} catch (Exception e) {
		}
	}

	/**
	 * This player is separate from the service's player. playAudioFile creates it lazily, and it
	 * is nulled whenever it is released.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * 播放音频消息 共用方法
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public final void playAudioFile(final View textView, final ImageView imageView,
			final String audio, final boolean isAssAudio) {
		// Plays either an asset clip (isAssAudio) or a file under the file host (VersionUtil.buildFileUrl),
		// with imageView showing an animation.
		final AnimationDrawable animation = (AnimationDrawable) getBaseContext()
				.getResources().getDrawable(R.drawable.anim_play_question);
		// textView is hidden only when audio is not empty. It is shown again on completion only for
		// non-asset clips.
		if (textView != null && !CheckUtil.isEmpty((CharSequence) audio)) {
			textView.setVisibility(View.GONE);
		}
		if (imageView != null) {
			imageView.setBackgroundDrawable(animation);
		}
		// The player is reused across calls, and reset returns it to the idle state so that a new
		// data source can be set.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.reset();

		try {
			if (isAssAudio) {
				AssetFileDescriptor fileDescriptor = null;
				// The offset and length pick out the clip's byte range within the descriptor,
				// which is closed once the source is set.
				fileDescriptor = this.getAssets().openFd(audio);
				mediaPlayer.setDataSource(
						fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				fileDescriptor.close();
			} else {
				// Only remote clips pause the service in a resumable way; asset clips leave
				// service playback untouched.
				serviceAidl.pauseServicePlayWithCanResume();// 暂停正在播放的音频
				mediaPlayer.setDataSource(VersionUtil.buildFileUrl(audio));
			}
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							try {
								mp.stop();
							} catch (IllegalStateException e) {
								Log.w("UI", "stop called in invalid state", e);
							}
							// Releasing and clearing the field here makes the next playAudioFile
							// call build a fresh player.
							mediaPlayer.release();
							mediaPlayer = null;
							if (!isAssAudio) {
								if (textView != null) {
									textView.setVisibility(View.VISIBLE);
								}
								if (animation != null) {
									animation.stop();
								}
							}
							// Every clip ends with the image set back to the static play icon,
							// whether it was an asset clip or a remote one.
							if (imageView != null) {
								imageView
										.setBackgroundResource(R.drawable.icon_play_question3);
							}
						}
					});
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					if (animation != null && !isAssAudio) {
						// Playback begins only after asynchronous preparation finishes, and the
						// animation runs only for remote clips.
						animation.start();
					}
					mp.start();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false lets MediaPlayer go on to call the completion listener,
					// which releases the player and restores the views.
					return false;
				}
			});
			// prepareAsync returns at once, so a network source does not block the calling thread;
			// onPrepared starts playback later.
			mediaPlayer.prepareAsync();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPause() {
		// Any clip that is playing stops and its player is freed as soon as the screen leaves the
		// foreground.
		releasePlayer();
		super.onPause();
	}

}
