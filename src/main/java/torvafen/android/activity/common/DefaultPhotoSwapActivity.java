package torvafen.android.activity.common;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * 仅浏览图片，不显示操作按钮
 */
public class DefaultPhotoSwapActivity extends BasePhotoSwapActivity {

    @Override
    public final void setActionButton(ImageView actionButton) {
        actionButton.setVisibility(View.GONE);
    }

    @Override
    public final Activity onPermissionChanged() {
        return this;
    }
}
