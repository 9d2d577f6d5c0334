package torvafen.android.libary.utils.audio;

import android.content.Context;
import android.content.SharedPreferences;

/** The picture-book module's last played item: its id ("audio_play_id") and type (1 picture book, 2 song). */
public class AudioPlayStore {
    public final SharedPreferences preferences;

    public AudioPlayStore(Context context) {
        preferences = context.getSharedPreferences("audio_play", Context.MODE_PRIVATE);
    }

    public final int getPlayType() {
        return preferences.getInt("audio_play_type", 0);
    }
}
