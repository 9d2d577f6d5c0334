/*
 * Handles the choice made in the delete popup for one favourite. On index 1 it sends a delete
 * request built from the favourite's id and type, and DeleteResultListener updates the list when
 * the reply arrives. Any other index does nothing.
 */
package torvafen.android.activity.me;

import com.torvafen.hedone.api.UserFavouriteResourceImpl;
import com.torvafen.hedone.model.FavouriteDTO;
import com.torvafen.hedone.model.UserFavouriteRequest;

import torvafen.android.libary.view.PopupUpSelect;

class PopupSelectHandler implements PopupUpSelect.PopupSelectListener {
    final MyCollectionActivity activity;
    final FavouriteDTO dto;

    PopupSelectHandler(MyCollectionActivity activity, FavouriteDTO dto) {
        this.activity = activity;
        this.dto = dto;
    }

    @Override
    public final void onSelect(int index) {
        if (index == 1) {
            UserFavouriteRequest request = new UserFavouriteRequest();
            request.favouriteId = dto.id;
            request.favouriteType = dto.type;
            UserFavouriteResourceImpl.getInstance().deleteFavourite(request, new DeleteResultListener(activity, dto.id));
        }
    }
}
