/*
 * Shows a grid of image URLs. setImagePaths cuts the list down to maxCount and can label the last
 * cell with a count of the images left out. The image size requested from ImageUtil depends on how
 * many images are shown. When showClick is on, tapping a cell opens a photo preview of every shown
 * path, with a watermark added if imageParam is set, starting at the tapped cell.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;

/**
 * GridView adapter
 */
public class ChildRecordListGridAdapter extends BaseAdapter {
    /**
     * Holds only the paths actually shown, after truncation to maxCount.
     */
    protected List<String> imagePaths = new ArrayList<String>();
    protected Context context;
    protected LayoutInflater inflater;

    private boolean showClick;
    /**
     * When true, a truncated list labels its last shown cell with moreCount.
     */
    private boolean showMoreWhenTruncated;
    private boolean hasMore;
    /**
     * Number of paths left out by the latest truncation; it is read only while hasMore is true.
     */
    private int moreCount;
    private int maxCount;
    private String imageParam;

    /**
     * Defaults: taps open the preview, there is no count limit, and no "more" label.
     */
    public ChildRecordListGridAdapter(Context context) {
        this(context, true, Integer.MAX_VALUE, false);
    }

    /**
     * imageParam changes only the URLs sent to the preview; the grid thumbnails never use it.
     */
    public ChildRecordListGridAdapter(Context context, String param) {
        this(context, true, Integer.MAX_VALUE, false);
        imageParam = param;
    }

    /**
     * The byte only selects this overload and is ignored; this variant turns taps off.
     */
    public ChildRecordListGridAdapter(Context context, byte b) {
        this(context, false, Integer.MAX_VALUE, false);
    }

    public ChildRecordListGridAdapter(Context context, boolean showClick, int maxCount, boolean showMoreWhenTruncated) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.showClick = showClick;
        this.showMoreWhenTruncated = showMoreWhenTruncated;
        this.maxCount = maxCount;
    }

    /**
     * @param paths
     *            Path to Image
     */
    public final void setImagePaths(List<String> paths) {
        // A null list is treated as empty and clears the grid.
        if (paths == null) {
            paths = new ArrayList<String>();
        }

        // Example: maxCount 9 and 12 paths show the first 9 and set moreCount to 3. subList
        // returns a view onto the caller's list, not a copy.
        if (paths.size() > maxCount) {
            imagePaths = paths.subList(0, maxCount);
            hasMore = showMoreWhenTruncated;
            moreCount = paths.size() - maxCount;
        } else {
            // moreCount keeps its old value here, but it is no longer read because hasMore is
            // false.
            hasMore = false;
            imagePaths = paths;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths == null ? position : imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_album_grid, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_iv);
            holder.tipView = (TextView) convertView.findViewById(R.id.list_item_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder == null) {
            return null;
        }
        final String path = imagePaths.get(position);
        String rightUrl;
        // The size variant follows the count: 1 image uses the width-matching variant, 2 or 4 use
        // half-width squares, and any other count, such as 3 or 9, uses third-width squares.
        if (imagePaths.size() == 1) {
            rightUrl = ImageUtil.toWidthMatchHeightUrl(path);
        } else if (imagePaths.size() == 2 || imagePaths.size() == 4) {
            rightUrl = ImageUtil.toSquareHalfUrl(path);
        } else {
            rightUrl = ImageUtil.toSquareThreeUrl(path);
        }

        // The view's tag remembers the last URL loaded into it, so rebinding a row with the same
        // URL skips the reload.
        if (holder.imageView.getTag() == null || !rightUrl.equals(holder.imageView.getTag())) {
            ImageHope.getInstance().display(rightUrl, holder.imageView);
            holder.imageView.setTag(rightUrl);
        }
        // The label appears only on the last shown cell, and only when the list was truncated with
        // showMoreWhenTruncated on.
        if (hasMore && position == imagePaths.size() - 1) {
            holder.tipView.setVisibility(View.VISIBLE);
            holder.tipView.setText("更多" + moreCount + "张");
        } else {
            holder.tipView.setVisibility(View.GONE);
        }
        // The listener is attached only when showClick is on; each bind replaces it with one that
        // captures the current position.
        if (showClick) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview list is rebuilt from imagePaths at tap time. Each path is passed
                    // through addWatermarkUrl when imageParam is non-empty, and used unchanged
                    // otherwise.
                    if (!CheckUtil.isEmpty(imagePaths)) {
                        ArrayList<String> pathTemp = new ArrayList<String>();
                        for (String path : imagePaths) {
                            if (CheckUtil.isEmpty(imageParam)) {
                                pathTemp.add(path);
                            } else {
                                pathTemp.add(ImageUtil.addWatermarkUrl(path, imageParam));
                            }
                        }
                        BasePhotoSwapActivity.startPreview(context, SaveLocalPhotoSwapActivity.class,
                                BasePhotoSwapActivity.toPreviewModels(pathTemp), position);
                    }
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView imageView;
        public TextView tipView;
    }

}
