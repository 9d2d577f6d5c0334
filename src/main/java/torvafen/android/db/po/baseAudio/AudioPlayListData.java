/*
 * Serializable play-list entry with an id, type, cover, content, name and a length kept as text.
 */
package torvafen.android.db.po.baseAudio;

import java.io.Serializable;

public class AudioPlayListData implements Serializable {
    public long dataId;
    public int type;
    public String cover;
    public String content;
    public String name;
    public String length;

}
