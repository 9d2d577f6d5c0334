package torvafen.android.activity.classgroup.album;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import torvafen.android.activity.common.BasePhotoSwapActivity;

/**
 * 可删除的图片浏览：操作按钮删除当前图片，关闭时以 "common.def.unique.key" 返回剩余图片（RESULT_OK），
 * 全部删除后自动关闭。
 */
public class DeletablePhotoSwapActivity extends BasePhotoSwapActivity {

    @Override
    public final void setActionButton(ImageView actionButton) {
        actionButton.setImageResource(android.R.drawable.ic_menu_delete);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previews.remove(currentPosition);
                if (previews.isEmpty()) {
                    finish();
                } else {
                    setupViewPager();
                }
            }
        });
    }

    @Override
    public final Activity onPermissionChanged() {
        return this;
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putStringArrayListExtra("common.def.unique.key", toUrls(previews));
        setResult(RESULT_OK, data);
        super.finish();
    }
}
