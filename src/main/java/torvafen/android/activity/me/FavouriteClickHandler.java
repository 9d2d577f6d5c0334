/*
 * Reacts to a tap on a favourite in the collection grid. The tapped entry is stored first in the
 * activity's selectedFavourite, because the share callback reads it later. For the user's own
 * favourite, a logged-in user gets a popup with one delete item. Otherwise the entry is either
 * shared into the chat through a dialog or opened by its route.
 */
package torvafen.android.activity.me;

import android.content.Context;

import com.torvafen.hedone.model.FavouriteDTO;

import torvafen.android.activity.R;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.dialog.ShareNativeDialog;
import torvafen.android.util.NativeUrlParser;

class FavouriteClickHandler implements UserFavouritesAdapter.FavouriteClickListener {
    final MyCollectionActivity activity;

    FavouriteClickHandler(MyCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFavouriteClick(boolean isMine, FavouriteDTO favouriteDTO) {
        activity.selectedFavourite = favouriteDTO;
        if (isMine) {
            if (LoginResultDAO.getSqlManager().getUserProfile() != null) {
                // The item ends in ::1, and PopupSelectHandler acts only when onSelect receives
                // index 1.
                String[] items = { activity.getString(R.string.delete) + "::" + 1 };
                // The popup title is the content cut to its first 10 characters, so a 25-character
                // text gives characters 0 to 9. Empty content uses the more string instead.
                String title = CheckUtil.isEmpty(favouriteDTO.content) ? activity.getString(R.string.more) : favouriteDTO.content.length() > 10 ? favouriteDTO.content.substring(0, 10) : favouriteDTO.content;
                new PopupUpSelect(activity, items, new PopupSelectHandler(activity, favouriteDTO), title);
            }
        } else {
            // 默认类型(原生页面),不走NativeUrlParser
            if (activity.intentType == MyCollectionActivity.TYPE_DEFAULT) {
                ShareNativeDialog.showShareDialog(activity.getFragmentManager(), new ShareResultCallback(activity),
                        activity.selectedFavourite.title, activity.selectedFavourite.content,
                        ImageUtil.toSquareThreeUrl(activity.selectedFavourite.picture),
                        activity.displayName, activity.displayPic);
            } else {
                // 直接调用NativeUrlParser
                NativeUrlParser.handleUrl((Context)activity, favouriteDTO.route, null);
            }
        }

    }
}
