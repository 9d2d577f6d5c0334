package torvafen.android.db.po.books;

import java.io.Serializable;

/** A reader's reply (text) to a picture book, as posted. */
public class PictureBookReply implements Serializable {
    public long bookId;
    public String content;
}
