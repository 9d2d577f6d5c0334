package torvafen.android.activity.classgroup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import torvafen.android.activity.R;
import torvafen.android.activity.common.BasePhotoSwapActivity;

/**
 * 图片浏览：操作按钮把当前图片保存到本地相册
 */
public class SaveLocalPhotoSwapActivity extends BasePhotoSwapActivity {

    @Override
    public void setActionButton(ImageView actionButton) {
        actionButton.setImageResource(R.drawable.save_local);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentImage();
            }
        });
    }

    @Override
    public final Activity onPermissionChanged() {
        return this;
    }
}
