/*
 * Runs when a request to delete one favourite returns. On success it removes the entry with the
 * matching id from the activity's adapter and refreshes the grid. Once nothing is left, it shows
 * the empty message. On failure it does nothing.
 */
package torvafen.android.activity.me;

import com.torvafen.hedone.model.FavouriteDTO;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;

class DeleteResultListener implements HttpUIExecuter.ExecuteResultListener {
    final MyCollectionActivity activity;
    final long id;

    DeleteResultListener(MyCollectionActivity activity, long id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onHttpResult(boolean success, Object data) {
        if (success) {
            UserFavouritesAdapter favouritesAdapter = activity.adapter;
            if (!CheckUtil.isEmpty(favouritesAdapter.items)) {
                // 找到被删除的收藏并从列表中移除
                int index = -1;
                for (FavouriteDTO dto : favouritesAdapter.items) {
                    // Only the first entry with this id is removed. If none matches, the list is
                    // left as it is.
                    if (dto.id == id) {
                        index = favouritesAdapter.items.indexOf(dto);
                        break;
                    }
                }
                if (index != -1) {
                    favouritesAdapter.items.remove(index);
                    favouritesAdapter.notifyDataSetChanged();
                }
            }
            // This check runs even when no entry was removed, so an already empty list also shows
            // the message.
            if (activity.adapter.getCount() == 0) {
                activity.emptyLayout.showEmpty("您的收藏被清空了哦");
            }
        }
    }
}
