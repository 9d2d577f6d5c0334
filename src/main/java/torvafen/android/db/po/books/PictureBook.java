package torvafen.android.db.po.books;

import java.io.Serializable;

/** A picture book of the catalogue. */
public class PictureBook implements Serializable {
    public long bookId;
    public String title;
    public String desp;
    public String cover;
    public int commentCount;
    public int borrowCount;
}
