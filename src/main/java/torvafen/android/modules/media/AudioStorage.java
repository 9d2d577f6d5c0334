package torvafen.android.modules.media;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.model.MediaPlayModel;

/**
 * The play list and the active item, kept in memory and in shared preferences. getPrevious is the
 * item after the active one in the list (the one the "next" buttons play), getNext the one before.
 */
public class AudioStorage {
    private static final String KEY_LIST = "playList";
    private static final String KEY_ACTIVE = "activeModel";

    private final SharedPreferences prefs;
    private List<MediaPlayModel> playList;
    private MediaPlayModel activeModel;

    public AudioStorage(Context context) {
        prefs = context == null ? null : context.getSharedPreferences("torvafen.android.audio", Context.MODE_PRIVATE);
        if (prefs != null) {
            playList = JsonUtil.toList(prefs.getString(KEY_LIST, null), MediaPlayModel.class);
            activeModel = JsonUtil.toObject(prefs.getString(KEY_ACTIVE, null), MediaPlayModel.class);
        }
    }

    private void save(String key, Object value) {
        if (prefs != null) {
            prefs.edit().putString(key, JsonUtil.toJson(value)).apply();
        }
    }

    public final synchronized List<MediaPlayModel> getPlayList() {
        return playList;
    }

    public final synchronized void setPlayList(List<MediaPlayModel> list) {
        playList = list;
        save(KEY_LIST, list);
    }

    public final synchronized MediaPlayModel getActiveModel() {
        return activeModel;
    }

    /**
     * Stores model as the active item. Without force it is stored only while the same item is
     * still active. Returns whether it was stored.
     */
    public final synchronized boolean setActiveModel(MediaPlayModel model, boolean force) {
        if (!force && (activeModel == null || !activeModel.equals(model))) {
            return false;
        }
        activeModel = model;
        save(KEY_ACTIVE, model);
        return true;
    }

    private MediaPlayModel getItem(int offset) {
        if (playList == null || activeModel == null) {
            return null;
        }
        for (int i = 0; i < playList.size(); i++) {
            if (activeModel.equals(playList.get(i))) {
                int pos = i + offset;
                return pos >= 0 && pos < playList.size() ? playList.get(pos) : null;
            }
        }
        return null;
    }

    public final synchronized MediaPlayModel getPrevious() {
        return getItem(1);
    }

    public final synchronized MediaPlayModel getNext() {
        return getItem(-1);
    }
}
