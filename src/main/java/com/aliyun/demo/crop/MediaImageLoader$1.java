/*
 * Sets a generated thumbnail on the held ImageView only when the callback id equals the key
 * generated from the held MediaInfo's type and id, so results for other items are ignored.
 */
package com.aliyun.demo.crop;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.aliyun.demo.crop.media.MediaInfo;
import com.aliyun.demo.crop.media.ThumbnailGenerator;

class MediaImageLoader$1
        implements ThumbnailGenerator.OnThumbnailGenerateListener {
    MediaInfo info;
    ImageView imageView;

    @Override
    public final void onThumbnailGenerated(int id, Bitmap bitmap) {
        if (id == ThumbnailGenerator.generateKey(this.info.type,
                this.info.id)) {
            this.imageView.setImageBitmap(bitmap);
        }
    }
}
