package torvafen.android.db.table;

import java.io.Serializable;

/** One page of a school's description: its place (type), picture and text. */
public class SchoolDesc implements Serializable {
    public int type;
    public String imgUrl;
    public String content;

    public int getType() {
        return type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getContent() {
        return content;
    }
}
