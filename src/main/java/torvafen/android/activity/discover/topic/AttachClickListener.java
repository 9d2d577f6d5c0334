/*
 * Handles taps on the reply picture slot, whose tag holds the attached picture's path. With a
 * picture attached it opens a deletable preview of that one path; with none it pops up the picture
 * chooser wired to the helper's pick listener.
 */
package torvafen.android.activity.discover.topic;

import android.view.View;

import java.util.ArrayList;

import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.view.SelectPicPopupWindow;

class AttachClickListener implements View.OnClickListener {

    TopicReplyHelper helper;

    @Override
    public void onClick(View v) {

        if (helper.imageView.getTag() != null) {
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add((String) helper.imageView.getTag());
            // Request code 7 is the code TopicReplyHelper.onActivityResult checks to learn whether
            // the picture was deleted in the preview.
            BasePhotoSwapActivity.startPreviewForResult(helper.activity, DeletablePhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(imageUrls), 0, 7);
        } else {

            SelectPicPopupWindow window = new SelectPicPopupWindow(helper.activity, helper.pickListener);
            int xOffset = -window.getWidth();
            // Negative offsets move the popup left by its reported width and up by 3.5 view
            // heights; for example, a 40 px tall view gives -140.
            int yOffset = -(int) (v.getHeight() * 3.5);
            window.showAsDropDown(v, xOffset, yOffset);
        }
    }
}
