package torvafen.android.data.books;

import java.util.List;

import torvafen.android.db.po.books.PictureBook;
import torvafen.android.libary.utils.helper.ActivityHelper;

/** Searches the picture-book catalogue for a screen, through the screen's helper. */
public interface PictureBookSearcher {

    List<PictureBook> search(String keyword, int start);

    void attach(ActivityHelper helper);
}
