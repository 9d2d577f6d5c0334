/*
 * Gives screens a way to play short audio clips with a local MediaPlayer alongside the app
 * service's player. playAudioFile plays an asset or a remote file and swaps an icon for a loading
 * animation until the clip ends; a remote clip pauses the service's playback first. The player is
 * released on completion, pause and destroy, so a clip stops when the activity leaves the
 * foreground. Play bar events go to the service, and audioPlayUI, which a subclass must assign,
 * receives copies of incoming messages.
 */
package torvafen.android.reading;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.libary.view.dialog.PlayListActionsDialog;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.view.layout.audioplay.AudioPlayUI;

public class AudioPlayBaseActivity extends BaseActivity implements AudioPlayUI.AudioPlayEventListener {

    private PlayListActionsDialog playListDialog;

    protected void resetIcon(ImageView icon) {

    }

    @Override
    public void onPlayItem(long resId, String audioName) {

    }

    @Override
    public void startActivity(Intent intent) {
        // addFlags keeps every flag the caller set and adds NO_ANIMATION.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        if (playListDialog != null && playListDialog.isShowing()) {
            playListDialog.dismiss();
            playListDialog = null;
        }
        super.finish();
        // Zero transitions here, together with NO_ANIMATION in startActivity, leave both opening
        // and closing screens unanimated.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onSeek(int position) {
        try {
            // Any failure, including a null service, is ignored without a log.
            serviceAidl.audioSeekBarChangePlay(position);
        } catch (Exception e) {

        }
    }

    @Override
    public final void onPlayClick() {
        if (serviceAidl != null) {
            try {
                MediaPlayModel model = serviceAidl.getPlayingItem();
                startPlay(model);
            } catch (Exception e) {

            }
        }
    }

    protected final void startPlay(MediaPlayModel model) {
        if (serviceAidl != null) {
            try {
                serviceAidl.startServicePlayAudio(model, true);
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
        }
    }

    @Override
    protected void onServiceReady(IServiceAIDL serviceAidl) {
        super.onServiceReady(serviceAidl);
        if (audioPlayUI != null) {
            audioPlayUI.bindService(serviceAidl);
        }
    }

    @Override
    protected final void onAppServiceLost() {
        if (audioPlayUI != null) {
            audioPlayUI.service = null;
        }
        super.onAppServiceLost();
    }

    protected final void playAudioFile(final View iconView, final ImageView animView, final String audioFileSrc, final boolean isLocal) {
        // Each call loads a new drawable, and the listeners below capture it for this clip.
        final AnimationDrawable animationDrawable = ReadPlanUtils.loadLoadingDrawable(getBaseContext());

        // The icon is hidden only when there is a source to play.
        if (iconView != null && !CheckUtil.isEmpty((CharSequence) audioFileSrc)) {
            iconView.setVisibility(View.GONE);
        }

        if (animView != null) {
            animView.setBackgroundDrawable(animationDrawable);
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset returns a reused player to its idle state, the only state in which setDataSource
        // is allowed.
        mediaPlayer.reset();
        try {
            if (isLocal) {
                AssetFileDescriptor fd = getAssets().openFd(audioFileSrc);
                // The asset offset and length pick the clip inside the packaged file; the
                // descriptor may be closed as soon as the data source is set.
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                // Pauses the service player so that it can resume, so the two players do not sound
                // at once; this needs a connected service.
                serviceAidl.pauseServicePlayWithCanResume();
                mediaPlayer.setDataSource(VersionUtil.buildFileUrl(audioFileSrc));
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        mediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        Log.w("UI", "stop called in invalid state", e);
                    }
                    // Releasing the player and clearing the field makes the next playAudioFile
                    // create a new one.
                    AudioPlayBaseActivity.this.mediaPlayer.release();
                    AudioPlayBaseActivity.this.mediaPlayer = null;
                    // The icon is restored for every clip; the animation is stopped only for
                    // remote clips, matching onPrepared, which starts it only for them.
                    if (iconView != null) {
                        iconView.setVisibility(View.VISIBLE);
                    }
                    if (!isLocal) {
                        if (animationDrawable != null) {
                            animationDrawable.stop();
                        }
                    }
                    if (animView != null) {
                        animView.setBackgroundResource(R.drawable.icon_play_question3);
                    }
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // A local clip starts at once, with no animation running.
                    if (animationDrawable != null && !isLocal) {
                        animationDrawable.start();
                    }
                    mediaPlayer.start();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Returning false makes MediaPlayer call the completion listener, so errors go
                    // through the same cleanup.
                    return false;
                }
            });
            // prepareAsync returns at once; playback begins in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If the source cannot be opened, the exception is printed, the player stays in its
            // reset state and the icon is shown again.
            e.printStackTrace();
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // There is no null check here, so a subclass must set audioPlayUI before any message
        // arrives.
        audioPlayUI.handleMessage(Message.obtain(msg));
    }

    /**
     * Not created in this class; only code in this package can assign it.
     */
    AudioPlayUI audioPlayUI;

    private MediaPlayer mediaPlayer;

    private void releasePlayer() {
        // Runs from both onPause and onDestroy; the null check makes the second call a no-op.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        releasePlayer();
        super.onPause();
    }

    /**
     * Restarts the item the service reports as playing and ignores any failure, as onPlayClick
     * does.
     */
    protected final void onPermissionChanged() {
        if (serviceAidl != null) {
            try {
                MediaPlayModel model = serviceAidl.getPlayingItem();
                startPlay(model);
            } catch (Exception e) {

            }
        }
    }
}
