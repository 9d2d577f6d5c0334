/*
 * Holds what a player needs for one video: title, playback URL, id, screen orientation and whether
 * playback may be restored. The constructor stores a non-empty URL only after passing it through
 * VersionUtil.buildFileUrl.
 */
package torvafen.android.model;

import java.io.Serializable;

import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.upgrade.VersionUtil;

public final class PlayVideoModel implements Serializable {
    public String title; // 视频标题
    public String playFinalUrl;
    public boolean isCanRestore;

    public long id; // 视频id
    public ScreenOrientation orientation;

    public PlayVideoModel(String title, String playFinalUrl, long id,
                          ScreenOrientation orientation, boolean isCanRestore) {
        this.title = title;
        // A null or empty URL skips the rewrite and is stored as given.
        if (!CheckUtil.isEmpty((CharSequence) playFinalUrl)) {
            playFinalUrl = VersionUtil.buildFileUrl(playFinalUrl);
        }
        this.playFinalUrl = playFinalUrl;
        this.id = id;
        this.orientation = orientation;
        this.isCanRestore = isCanRestore;
    }

    public PlayVideoModel(String string, String string2, long l, ScreenOrientation landscape) {
        // Shorthand that always sets isCanRestore to true.
        this(string, string2, l, landscape, true);
    }

    public enum ScreenOrientation implements IBaseEnum<String, Integer> {
        LANDSCAPE("landscape", 0), ADJUST("adjust", 1);


        int code;

        ScreenOrientation(String msg, int code) {
            this.code = code;

        }

        @Override
        public String getKey() {
            return null;
        }

        @Override
        public Integer getValue() {
            // Returns the int code given to each constant: 0 for LANDSCAPE, 1 for ADJUST.
            return code;
        }
    }
}
