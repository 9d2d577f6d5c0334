package torvafen.android.db.po.books;

import java.io.Serializable;

/** A picture book of the catalogue. */
public class PictureBook implements Serializable {
}
