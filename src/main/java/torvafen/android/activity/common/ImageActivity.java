package torvafen.android.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import torvafen.android.activity.R;

/**
 * 单张图片（头像、封面、校徽等）的全屏查看，可保存到本地
 */
public class ImageActivity extends BasePhotoSwapActivity {

    public static final String EXTRA_URL = "extra_url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 单张图片作为预览列表交给基类显示
        if (getIntent().hasExtra(EXTRA_URL)) {
            getIntent().putExtra("extra_images", fromUrl(getIntent().getStringExtra(EXTRA_URL)));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setActionButton(ImageView actionButton) {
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
