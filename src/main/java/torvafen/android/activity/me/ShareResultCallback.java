/*
 * After the share dialog reports success, turns the activity's selectedFavourite into a chat card.
 * The card is sent as JSON through the activity's service to the peer given at launch, then the
 * share is reported and the screen closes. A failed share does nothing. The card's action is
 * picked from the favourite's type, and its content holds the favourite's favouriteId.
 */
package torvafen.android.activity.me;

import android.os.RemoteException;

import com.torvafen.hedone.api.ShareReportResourceImpl;
import com.torvafen.hedone.model.ShareReportRequest;

import torvafen.android.db.po.ChatCardAction;
import torvafen.android.db.po.ChatCardModel;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.ShareNativeDialog;

class ShareResultCallback implements ShareNativeDialog.ResultCallback {
    final MyCollectionActivity activity;

    ShareResultCallback(MyCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean success) {
        if (success) {
            ChatCardModel card = new ChatCardModel();
            ChatCardAction action = new ChatCardAction();
            // selectedFavourite was set by FavouriteClickHandler before the dialog opened.
            card.title = activity.selectedFavourite.title;
            card.content = activity.selectedFavourite.content;
            card.imageUrl = ImageUtil.toSquareThreeUrl(activity.selectedFavourite.picture);
            // 构建AppUrl类型
            NativeAppUrl appUrl = new NativeAppUrl();
            // Types 0, 1 and 2 map to topicPost, teachernews and babyShow. Any other type leaves
            // appUrl.action as the new NativeAppUrl holds it.
            switch (activity.selectedFavourite.type) {
                case 0:
                    appUrl.action = NativeAppUrl.AppCallType.topicPost;
                    break;
                case 1:
                    appUrl.action = NativeAppUrl.AppCallType.teachernews;
                    break;
                case 2:
                    appUrl.action = NativeAppUrl.AppCallType.babyShow;
                    break;
                default:
                    break;
            }
            action.aciton = appUrl.action;
            // The card refers to favouriteId, not to the id that delete requests use.
            action.content = String.valueOf(activity.selectedFavourite.favouriteId);
            card.shareNativeCall = action;
            try {
                // The report and finish run only if sendCardMessage returns normally. On
                // RemoteException a failure toast shows and the screen stays open.
                activity.serviceAidl.sendCardMessage(JsonUtil.toJson(card), activity.peerId, activity.peerType);
                ShareReportRequest shareReportRequest = new ShareReportRequest();
                shareReportRequest.title = activity.selectedFavourite.title;
                shareReportRequest.content = activity.selectedFavourite.content;
                // The report carries only the favourite's title and content.
                ShareReportResourceImpl.getInstance().reportShare(shareReportRequest, 1);
                activity.finish();
            } catch (RemoteException e) {
                AlertUtil.showToast("分享失败");
            }
        }
    }
}
