package torvafen.android.activity.me;

import android.content.Context;

import com.torvafen.hedone.api.UserFavouriteResourceImpl;
import com.torvafen.hedone.model.FavouriteDTO;
import com.torvafen.hedone.model.UserFavouriteRequest;

import torvafen.android.activity.R;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.util.NativeUrlParser;

/**
 * Favourites list that handles its own rows: a tap opens the favourite's route, a long press offers
 * delete and reports the change once the server has deleted it.
 */
public class UserFavsAdapter extends UserFavouritesAdapter {

    public UserFavsAdapter(final Context context, final OnFavsChangedListener listener) {
        super(context, new FavouriteClickListener() {
            @Override
            public void onFavouriteClick(boolean isDelete, final FavouriteDTO favourite) {
                if (!isDelete) {
                    NativeUrlParser.handleUrl(context, favourite.route, null);
                    return;
                }
                new PopupUpSelect(context, new String[]{context.getString(R.string.delete) + "::" + 1}, new PopupUpSelect.PopupSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        if (index == 1) {
                            UserFavouriteRequest request = new UserFavouriteRequest();
                            request.favouriteId = favourite.id;
                            request.favouriteType = favourite.type;
                            UserFavouriteResourceImpl.getInstance().deleteFavourite(request, (success, result) -> {
                                if (success) {
                                    listener.onFavsChanged();
                                }
                            });
                        }
                    }
                }, context.getString(R.string.more));
            }
        });
    }

    public interface OnFavsChangedListener {
        void onFavsChanged();
    }
}
