package torvafen.android.db.po;

import java.io.Serializable;

/**
 * 一节课：类别与内容
 */
public class TypeContentModel implements Serializable {
    public String type;
    public String content;
}
