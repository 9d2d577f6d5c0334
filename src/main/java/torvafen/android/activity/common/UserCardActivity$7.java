package torvafen.android.activity.common;

import com.ecloud.pulltozoomview.PullToZoomBase;

import torvafen.android.libary.view.imagepreview.RotateLoadingImageView;

final class UserCardActivity$7 implements PullToZoomBase.a_2 {
    final UserCardActivity activity;

    UserCardActivity$7(final UserCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(final int progress) {
        activity.setLoading(true);
        // turn the indicator with the pull distance
        RotateLoadingImageView view = activity.loadingImage;
        // The indicator turns with the pull. For example, progress 50 turns it 45 degrees and 100
        // turns it 90 degrees.
        view.rotateMatrix.setRotate(progress / 100.0F * 90.0F, view.pivotX, view.pivotY);
        view.setImageMatrix(view.rotateMatrix);
    }

    @Override
    public final void a(final boolean show) {
        // Releasing with show true starts a reload through setLoading(null).
        if (show) {
            activity.setLoading(null);
        }
    }
}
