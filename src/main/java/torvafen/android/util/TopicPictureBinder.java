package torvafen.android.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.TopicPostPictureDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.aidl.PreviewModel;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;

/**
 * Shows a post's pictures in their rows (watermarked when the post has a watermark). A tap opens
 * the picture's route, or else all pictures in the viewer; with autoLoad off a row shows its
 * "show large picture" button, which loads the pictures and has the host draw them again.
 */
public class TopicPictureBinder<T extends TopicPostPictureDTO> {

    public interface OnReloadListener {
        void onReload();
    }

    final List<T> pictures;
    final Activity activity;
    final OnReloadListener reloadListener;
    boolean autoLoad;
    final String watermark;

    public TopicPictureBinder(FragmentManager manager, List<T> pictures, Activity activity, OnReloadListener reloadListener,
                              boolean autoLoad, String watermark) {
        this.pictures = pictures;
        this.activity = activity;
        this.reloadListener = reloadListener;
        this.autoLoad = autoLoad;
        this.watermark = watermark;
    }

    final String toUrl(String picture) {
        return CheckUtil.isEmpty(watermark) ? ImageUtil.toDisplayUrl(picture) : ImageUtil.addWatermarkUrl(picture, watermark);
    }

    public final void bind(View loadingView, ImageView imageView, View showLargeView, final String picture, final String route) {
        loadingView.setVisibility(View.GONE);
        showLargeView.setVisibility(autoLoad ? View.GONE : View.VISIBLE);
        if (autoLoad) {
            ImageHope.getInstance().display(toUrl(picture), imageView);
        }
        showLargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLoad = true;
                reloadListener.onReload();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(route)) {
                    NativeUrlParser.handleUrl((Context) activity, route, (NativeUrlParser.CallbackHandler) null);
                    return;
                }
                ArrayList<PreviewModel> previews = new ArrayList<PreviewModel>();
                int position = 0;
                for (T item : pictures) {
                    String url = item.attachType == 1 ? item.cover : item.picture;
                    if (!CheckUtil.isEmpty(url)) {
                        if (url.equals(picture)) {
                            position = previews.size();
                        }
                        previews.add(new PreviewModel(toUrl(url)));
                    }
                }
                BasePhotoSwapActivity.startPreview(activity, SaveLocalPhotoSwapActivity.class, previews, position);
            }
        });
    }
}
