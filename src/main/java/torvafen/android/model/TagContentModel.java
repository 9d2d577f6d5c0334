/*
 * A label with its id plus either text content or a resource id; each constructor fills one of the
 * two and leaves the other at null or 0.
 */
package torvafen.android.model;

import java.io.Serializable;

/**
 * 标签 & 内容
 */

public class TagContentModel implements Serializable {
    public long labelId;

    public String label;

    public String content;

    public int resId;

    public TagContentModel(String label, long labelId, String content) {
        this.label = label;
        this.labelId = labelId;
        this.content = content;
    }

    public TagContentModel(String label, int resId, long labelId) {
        this.label = label;
        this.labelId = labelId;
        this.resId = resId;
    }
}
