/*
 * Maps two server list types onto MediaPlayModel. Each method builds a new list in source order,
 * with one model per source item.
 */
package torvafen.android.util;

import com.torvafen.hedone.model.PlayItem;
import com.torvafen.http.model.BorrowBookHistory;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.model.MediaPlayModel;

public class ConvertListUtil {

	public static List<MediaPlayModel> convertPlayItems(List<PlayItem> sourceItems) {
		List<MediaPlayModel> targetItems = new ArrayList<MediaPlayModel>();
		// A null source list throws NullPointerException in this loop; an empty list returns an
		// empty result.
		for (PlayItem sourceItem : sourceItems) {
			MediaPlayModel targetItem = new MediaPlayModel();
			// canPlay is not assigned here, unlike in convertBorrowHistories.
			targetItem.contentType = sourceItem.type;
			targetItem.name = sourceItem.title;
			targetItem.dataId = sourceItem.id;
			targetItem.cover = sourceItem.cover;
			targetItems.add(targetItem);
		}
		return targetItems;
	}

	public static List<MediaPlayModel> convertBorrowHistories(
			List<BorrowBookHistory> sourceItems) {
		List<MediaPlayModel> targetItems = new ArrayList<MediaPlayModel>();
		for (BorrowBookHistory sourceItem : sourceItems) {
			MediaPlayModel targetItem = new MediaPlayModel();
			targetItem.name = sourceItem.bookName;
			targetItem.dataId = sourceItem.bookId;
			targetItem.cover = sourceItem.bookCover;
			// Borrow records carry no type, so every converted item is fixed as "book" and marked
			// playable.
			targetItem.contentType = "book";
			targetItem.canPlay = true;
			targetItems.add(targetItem);
		}
		return targetItems;
	}
}
