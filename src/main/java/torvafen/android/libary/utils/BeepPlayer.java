/*
 * Plays the raw beep sound through one MediaPlayer. Between plays it is held only weakly; while
 * playing, a strong reference keeps it alive. A call made while the sound is playing is ignored.
 * The caller's listener fires once on completion and is then cleared.
 */
package torvafen.android.libary.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

import torvafen.android.libary.R;

public class BeepPlayer {
    /**
     * A weak reference lets an idle player be garbage collected; the next play builds and prepares
     * a new one.
     */
    private static WeakReference<MediaPlayer> player=new WeakReference<MediaPlayer>(null);
    private static MediaPlayer.OnCompletionListener completionListener;
    /** Strong reference kept only while the beep is playing, so it is not collected mid-playback. */
    private static MediaPlayer playingPlayer;
    public synchronized static void play( Context ctx , MediaPlayer.OnCompletionListener listener){
        // Returns before storing the listener, so a listener passed while the sound is playing is
        // never called.
        if(player.get()!=null&&player.get().isPlaying()){
            return;
        }
        completionListener=listener;
        if(player.get()==null){
            try {
                MediaPlayer tmp = new MediaPlayer();
                tmp.reset();
                tmp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                AssetFileDescriptor afd = ctx.getResources().openRawResourceFd( R.raw.beep );
                tmp.setDataSource( afd.getFileDescriptor() , afd.getStartOffset() , afd.getLength() );
                afd.close();
                // Prepares synchronously; on an IOException the weak reference stays empty and
                // nothing plays.
                tmp.prepare();
                player=new WeakReference<MediaPlayer>(tmp);
            } catch (IOException e) {
                Log.e("UI", "error while playing beep sound", e);
            }
        }
        if(player.get()!=null){
            // The completion callback reads the static listener when playback ends, not when play
            // was called.
            player.get().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Dropping the strong reference leaves only the weak one, so the idle player
                    // can be collected.
                    playingPlayer=null;
                    if(completionListener!=null){
                        completionListener.onCompletion(mediaPlayer);
                        completionListener=null;
                    }
                }
            });
            playingPlayer=player.get();
            playingPlayer.start();
        }
    }
}
