/*
 * Pairs a playback response with the data type and id it belongs to, and turns that pair into JSON
 * for storage.
 */
package torvafen.android.model;

import com.torvafen.hedone.model.ReadResp;

import torvafen.android.libary.utils.JsonUtil;

/**
 * json主要用于存储 dataType 和 dataId
 */
public class CachedPlayingItem {
    public ReadResp readResp;
    public String dataType;
    public long dataId;

    public CachedPlayingItem(ReadResp readResp, String dataType, long dataId) {
        this.readResp = readResp;
        this.dataType = dataType;
        this.dataId = dataId;
    }

    /**
     * Builds a throwaway item only so that JsonUtil can serialize all three values as one object.
     */
    public static String createJson(ReadResp readResp, String dataType, long dataId) {
        CachedPlayingItem item = new CachedPlayingItem(readResp, dataType, dataId);
        return JsonUtil.toJson(item);
    }

    /**
     * A null stored dataType never matches, even when the argument is also null; ids compare by
     * value.
     */
    public boolean equalsItem(String dataType, long dataId) {
        return this.dataType != null && this.dataType.equals(dataType) && this.dataId == dataId;
    }
}
