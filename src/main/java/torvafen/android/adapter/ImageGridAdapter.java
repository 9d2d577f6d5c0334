/*
 * Shows a grid of square thumbnails for a list of picture models, reusing each cell's ImageView
 * and skipping the image load when it already holds the same URL. When clickPreviewEnabled is set,
 * tapping a thumbnail opens a swipe preview of all the pictures, starting at the tapped one.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantemex.ImageHope;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.PictureModel;
import torvafen.android.libary.utils.ImageUtil;

/**
 * 图片列表展示适配器
 */

public class ImageGridAdapter<B extends PictureModel> extends ExtendBaseAdapter<B> {
    /**
     * Read on every bind, so a change applies to each cell as it is next bound.
     */
    public boolean clickPreviewEnabled;//点击是否打开预览界面

    public ImageGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_album_grid, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.list_item_iv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final PictureModel picture = getItemAt(position);
        String url = ImageUtil.toSquareQuarterUrl(picture.getPicture());
        // The ImageView's own tag holds the last URL requested for it, apart from the row tag
        // holding the holder; a recycled cell already showing this URL is not reloaded.
        if (holder.image.getTag() == null || !url.equals(holder.image.getTag())) {
            ImageHope.getInstance().display(url, holder.image);
            holder.image.setTag(url);
        }
        if (clickPreviewEnabled) {
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ArrayList<String> allPicture = new ArrayList<>();
                    int p = 0;
                    // Adds every picture in list order; p ends as items.indexOf of the last model
                    // whose picture equals the tapped one.
                    for (PictureModel model : items) {
                        if (picture.getPicture().equals(model.getPicture())) {
                            p = items.indexOf(model);
                        }
                        allPicture.add(model.getPicture());
                    }
                    BasePhotoSwapActivity.startPreview(context, SaveLocalPhotoSwapActivity.class,
                            BasePhotoSwapActivity.toPreviewModels(allPicture), p);
                }
            });
        } else {
            // Drops any listener left from an earlier bind made while preview was enabled, and
            // makes the image non-clickable.
            holder.image.setOnClickListener(null);
            holder.image.setClickable(false);
        }
        return view;
    }

    public class ViewHolder {
        public ImageView image;
    }

}
