/*
 * Stacks a full-size, centre-cropped image with a play icon centred on top, and both constructors
 * create the two views in code. Callers load the cover picture through getImageView, while the
 * icon stays fixed.
 */
package torvafen.android.libary.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import torvafen.android.libary.R;

public class VideoContainerView extends RelativeLayout {

    private ImageView imageView;
    private ImageView playIcon;

    public VideoContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoContainerView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.ic_video_play);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playIcon.setLayoutParams(layoutParams);

        // Adding order sets drawing order: the icon is added second, so it draws over the image.
        addView(imageView);
        addView(playIcon);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
