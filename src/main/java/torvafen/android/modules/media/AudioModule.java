/*
 * Coordinates audio playback. AudioStorage holds the playlist and the active model, AudioPlayer
 * does the playing, and play ties them together. play first reuses play URLs already known for the
 * model and makes the model active. It then starts or resumes the player, or, without URLs, asks
 * the server for play info and re-enters itself once URLs arrive. Headset buttons, headphone
 * unplugging, logout, track completion and permission changes all route into play, playPrevious or
 * stopPlayback. setContainer must run first, because it creates the player and storage and
 * registers the noisy receiver that onDestroy removes.
 */
package torvafen.android.modules.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Message;

import com.torvafen.hedone.api.ReadResourceImpl;
import com.torvafen.hedone.model.PlayInfoDTO;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.TimerCount;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.module.base.IModuleContainer;
import torvafen.android.module.base.ModuleTag;
import torvafen.android.modules.BaseModule;
import torvafen.android.service.AppService;

public class AudioModule extends BaseModule implements TimerCount.OnTimeCountListener
{

    public AudioStorage storage;

    public AudioPlayer player;

    @Override
    public final void setContainer(IModuleContainer container)
    {
        super.setContainer(container);
        // The headset listener is handed to the player, which relays media buttons to playNext,
        // playPrevious or a play/pause toggle.
        player = new AudioPlayer(this, headSetListener);
        storage = new AudioStorage(AppService.appContext);
        // 监听耳机插拔

        IntentFilter noistFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Registration is skipped without an app context, and onDestroy applies the same check
        // before unregistering.
        if (AppService.appContext != null)
        {
            AppService.appContext.registerReceiver(noisyReceiver, noistFilter);
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        if (AppService.appContext != null)
        {
            AppService.appContext.unregisterReceiver(noisyReceiver);
        }
    }

    private HeadSetUtil.OnHeadSetListener headSetListener = new HeadSetUtil.OnHeadSetListener() {

        @Override
        public final void onNext()
        {
            playNext();
        }

        @Override
        public final void onPlayPause()
        {
            if (player != null)
            {
                // Toggles on the underlying MediaPlayer's state; with no MediaPlayer yet, it tries
                // resume.
                if (player.mediaPlayer != null && player.mediaPlayer.isPlaying())
                {
                    player.pause(false);
                }
                else
                {
                    player.resume();
                }
            }
        }

        @Override
        public final void onPrevious()
        {
            playPrevious();
        }
    };

    @Override
    public final ModuleTag getTag()
    {
        return ModuleTag.AUDIO_MODULE;
    }

    @Override
    public final void onMessage(@SuppressWarnings("unused") ModuleTag senderTag, Message msg)
    {
        if (msg.what == Msg.BL.BL_LOGOUT_RESULT)
        {
            // On logout the playlist and active model are cleared before playback stops.
            storage.setPlayList(null);
            storage.setActiveModel(null, true);
            stopPlayback();
        }
        else if (msg.what == Msg.AUDIO.AUDIO_COMPLETE)
        {
            // A finished track advances with playPrevious, the same call the notification's next
            // button makes.
            playPrevious();
        }
    }

    public final void play(final MediaPlayModel model, final boolean withPlaying)
    {
        MediaPlayModel active = storage.getActiveModel();
        // Computed before storage changes below, so it compares against the model that was active
        // when play was called.
        boolean isDifferent = active == null || !active.equals(model);

        // try get from cached, if required:
        if (model == null || !model.hasPlayUrls())
        {
            // Same value as active above. Known URLs are taken first from the active model, then
            // from a matching playlist entry.
            MediaPlayModel cached = storage.getActiveModel();
            if (cached != null && cached.equals(model))
            {
                model.fillPlayUrls(cached);
            }
            else
            {
                List<MediaPlayModel> playList = storage.getPlayList();
                if (!CheckUtil.isEmpty(playList))
                {
                    for (MediaPlayModel item : playList)
                    {
                        if (item != null && item.equals(model))
                        {
                            if (item.hasPlayUrls())
                            {
                                model.fillPlayUrls(item);
                            }
                            // Stops at the first equal entry, even when that entry has no URLs.
                            break;
                        }
                    }
                }
            }
        }

        // this model may not has urls.
        storage.setActiveModel(model, true);

        if (isDifferent)
        {
            // Sent before any playback or network step, so listeners such as the control bar see
            // the new model first.
            broadcastMessage(Msg.AUDIO.AUDIO_CURRENT_CHANGED, model);
        }

        if (model.hasPlayUrls())
        {
            // When the caller did not ask to play and nothing is playing, a different model is
            // only prepared by stopping the player.
            if (withPlaying || player.isPlaying())
            {
                MediaPlayModel current = player.currentModel;
                // Same resource means the same dataId and contentType, with URLs already loaded in
                // the player's model.
                if (current != null && current.dataId == model.dataId && current.contentType.equals(model.contentType) && current.hasPlayUrls())
                {
                    // 同一资源：正在播放则不处理，否则尝试继续播放
                    if (player.isPlaying())
                    {
                        return;
                    }
                    if (player.canResume(false))
                    {
                        player.resume();
                        return;
                    }
                }
                player.currentModel = model;
                player.stop();
                // Restarts with the player's current playingType rather than a fixed type.
                player.start(player.playingType);
            }
            else if (isDifferent)
            {
                // initial.
                player.stop();
            }
        }
        else
        {
            // no playUrl, request server.
            // 没有URL,进入网络请求逻辑如下：
            player.stop();
            // Announced as paused while play info is fetched.
            broadcastMessage(Msg.AUDIO.AUDIO_PAUSE, model);
            // Runs asynchronously; model and withPlaying are captured for the listener, which gets
            // the result later.
            ReadResourceImpl.getInstance().getPlayInfo(model.contentType, model.dataId, "", new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean isSuccess, Object data)
                {
                    PlayInfoDTO dto = (PlayInfoDTO) data;
                    if (isSuccess && dto != null)
                    {
                        // feeStatus 1 and 3 both block playback, but only 3 sends
                        // AUDIO_SHOW_SHARE_UNLOCK, and it suppresses the not-paid message below.
                        // Any other value allows playback.
                        if (dto.feeStatus == 1)
                        {
                            model.setCanPlay(false);
                        }
                        else if (dto.feeStatus == 3)
                        {
                            model.setCanPlay(false);
                            sendMessage(Msg.AUDIO.AUDIO_SHOW_SHARE_UNLOCK);
                        }
                        else
                        {
                            model.setCanPlay(true);
                        }

                        if (model.canPlay)
                        {
                            model.fillPlayUrls(dto);
                            // Re-enters play only when this call really changes the active model
                            // in storage. The second pass takes the URL branch if fillPlayUrls
                            // supplied URLs.
                            if (storage.setActiveModel(model, false))
                            {
                                // real change active.
                                play(model, withPlaying);
                            }
                        }
                        else if (dto.feeStatus != 3)
                        {
                            // no permission.
                            sendMessage(Msg.AUDIO.AUDIO_PICTUREBOOK_NOT_PAIED);
                        }
                    }
                    else
                    {
                        // Covers both a failed request and a null result.
                        sendMessage(Msg.AUDIO.AUDIO_LOAD_PLAYINFO_ERROR);
                    }
                }
            });
        }
    }

    public final void playPrevious()
    {
        MediaPlayModel model = storage.getPrevious();
        if (model != null)
        {
            // Plays at once with withPlaying true; nothing happens when storage has no previous
            // entry.
            play(model, true);
        }
    }

    public final void playNext()
    {
        MediaPlayModel model = storage.getNext();
        if (model != null)
        {
            play(model, true);
        }
    }

    public final boolean hasPrevious()
    {
        return storage.getPrevious() != null;
    }

    public final int getPlayingPosition()
    {
        // Position is reported only for CONTENT playback; any other playingType yields 0.
        return player.playingType == PlayingType.CONTENT ? player.position : 0;
    }

    public final void stopPlayback()
    {
        if (player != null)
        {
            // Uses pause(false) rather than stop.
            player.pause(false);
        }
    }

    public TimerCount timer;

    public TimerDefine timerDefine;

    @Override
    public final void onTime(long time)
    {
        if (timerDefine != null)
        {
            // Keeps the remaining time on the timer definition and rebroadcasts it on every tick.
            timerDefine.remainTime = time;
        }
        sendMessage(Msg.AUDIO.AUDIO_CLOSE_TIMER_TICK, time);
    }

    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // This action fires when audio output is about to become noisy, as when headphones are
            // unplugged, and playback then pauses.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()))
            {
                if (player != null)
                {
                    player.pause(false);
                }
            }
        }
    };

    @Override
    public final void onPermissionChanged()
    {
        if (timer != null)
        {
            // A permission change cancels any countdown timer, reports 0 remaining, drops the
            // timer definition and pauses playback.
            timer.cancel();
            timer = null;
        }
        sendMessage(Msg.AUDIO.AUDIO_CLOSE_TIMER_TICK, 0L);
        timerDefine = null;
        stopPlayback();
    }
}
