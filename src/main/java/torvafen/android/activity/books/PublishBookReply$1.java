package torvafen.android.activity.books;

import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.classgroup.album.adapter.SelectedPhotoAdapter;
import torvafen.android.activity.classgroup.album.model.PhotoItem;
import torvafen.android.activity.common.BasePhotoSwapActivity;

/**
 * Photo grid taps. The ADD tile opens the capture options. A photo opens the deletable viewer at
 * its position with request code 4, whose result onActivityResult handles.
 */
final class PublishBookReply$1 implements SelectedPhotoAdapter.OnItemClickListener {
    final PublishBookReply reply;

    PublishBookReply$1(PublishBookReply reply) {
        super();
        this.reply = reply;
    }

    @Override
    public final void onItemClick(int position, PhotoItem bean) {
        this.reply.emojiconsPopup.setEmojiconVisible(true);
        if (bean.type == PhotoItem.Type.ADD) {
            this.reply.selectCapture();
        } else if (bean.type == PhotoItem.Type.PHOTO) {
            BasePhotoSwapActivity.startPreviewForResult(this.reply, DeletablePhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(this.reply.selectedPhotos), position, 4);
        }
    }
}
