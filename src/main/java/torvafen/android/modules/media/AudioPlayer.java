package torvafen.android.modules.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.service.AppService;

/**
 * Plays currentModel's parts (pre, content, suffix) one after another on one MediaPlayer. It
 * broadcasts 9501 on start, 9505 on pause, 9504 on error and 9502 when the last part ends, and
 * sends 9503 (position, duration) every second of content and 9510 (buffered percent).
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private final AudioModule module;
    private final HeadSetUtil headSet = new HeadSetUtil();
    private final HeadSetUtil.OnHeadSetListener headSetListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MediaPlayer mediaPlayer;
    public MediaPlayModel currentModel;
    public PlayingType playingType = PlayingType.PREFIX;
    /** Position in ms within the part being played. */
    public int position;
    /** Set by pause(true) when playback was stopped for a while and may go on later. */
    public boolean paused;
    private boolean prepared;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                position = mediaPlayer.getCurrentPosition();
                if (playingType == PlayingType.CONTENT) {
                    module.sendMessage(Msg.AUDIO.AUDIO_PROGRESS, position, mediaPlayer.getDuration());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public AudioPlayer(AudioModule module, HeadSetUtil.OnHeadSetListener headSetListener) {
        this.module = module;
        this.headSetListener = headSetListener;
    }

    private static String urlOf(MediaPlayModel model, PlayingType type) {
        return type == PlayingType.PREFIX ? model.preUrl : type == PlayingType.CONTENT ? model.contentUrl : model.sufUrl;
    }

    /**
     * Starts currentModel at the given part; parts without a url are skipped. With no part left
     * the item is complete.
     */
    public final void start(PlayingType type) {
        release();
        MediaPlayModel model = currentModel;
        while (model != null && type != null && CheckUtil.isEmpty((CharSequence) urlOf(model, type))) {
            type = type.next();
        }
        if (model == null || type == null) {
            playingType = PlayingType.PREFIX;
            position = 0;
            module.broadcastMessage(Msg.AUDIO.AUDIO_COMPLETE, model);
            return;
        }
        playingType = type;
        position = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(urlOf(model, type));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("UI", "audio start failed", e);
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) return;
        prepared = true;
        mp.start();
        if (AppService.appContext != null) {
            headSet.open(AppService.appContext, headSetListener);
        }
        module.broadcastMessage(Msg.AUDIO.AUDIO_START, currentModel);
        handler.post(progress);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            start(playingType.next());
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            release();
            module.broadcastMessage(Msg.AUDIO.AUDIO_ERROR, currentModel);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mediaPlayer) {
            module.sendMessage(Msg.AUDIO.AUDIO_BUFFER_UPDATE, percent);
        }
    }

    public final boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /**
     * Pauses playback or a load still running. canResume marks it for a later
     * resumeServicePlayAudio.
     */
    public final void pause(boolean canResume) {
        if (isPlaying()) {
            mediaPlayer.pause();
            position = mediaPlayer.getCurrentPosition();
        } else if (mediaPlayer != null && !prepared) {
            release();
        } else {
            return;
        }
        handler.removeCallbacks(progress);
        paused = canResume;
        module.broadcastMessage(Msg.AUDIO.AUDIO_PAUSE, currentModel);
    }

    /**
     * Whether a paused player can go on; withPausedFlag also asks for a pause(true).
     */
    public final boolean canResume(boolean withPausedFlag) {
        return mediaPlayer != null && prepared && !mediaPlayer.isPlaying() && (!withPausedFlag || paused);
    }

    /**
     * Goes on where it was paused; with nothing loaded the active item is played.
     */
    public final void resume() {
        if (canResume(false)) {
            mediaPlayer.start();
            module.broadcastMessage(Msg.AUDIO.AUDIO_START, currentModel);
            handler.post(progress);
        } else if (mediaPlayer == null) {
            MediaPlayModel model = module.storage.getActiveModel();
            if (model != null) {
                module.play(model, true);
            }
        }
    }

    public final void stop() {
        release();
        playingType = PlayingType.PREFIX;
        position = 0;
    }

    private void release() {
        handler.removeCallbacks(progress);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
