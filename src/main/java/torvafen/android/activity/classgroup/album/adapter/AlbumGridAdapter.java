/*
 * Shows a paged grid of attachment thumbnails. setData keeps the full list in all and exposes at
 * most pageSize items through shown, which drives getCount, getItem and getView. When items are
 * cut off, the last visible cell shows a "更多N张" label that switches shown to the full list, as
 * expandAll does. Click handling is wired only for adapters that are not read-only, and each item
 * tap reports the full list with the tapped position.
 */
package torvafen.android.activity.classgroup.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.AttachDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;

public class AlbumGridAdapter extends BaseAdapter {

    private int pageSize = Integer.MAX_VALUE;
    private int imageSize;
    private ImageHope imageLoader;
    private LayoutInflater inflater;

    public ItemClickListener itemClickListener;
    public static interface ItemClickListener{
        public void onItemClick(int position, List<AttachDTO> list);
    }

    public AlbumGridAdapter(Context context, byte type) {
        inflater = LayoutInflater.from(context);
        imageLoader = ImageHope.getInstance();
        // This constructor pages at 16 items and leaves readOnly false, so cells get click
        // listeners; the type argument is not read here.
        pageSize = 16;
        imageSize = DeviceUtil.getScreenSize(context).x / 4;
    }

    public AlbumGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageLoader = ImageHope.getInstance();
        // This constructor pages at 6 items and marks the adapter read-only, so getView attaches
        // no click listeners.
        pageSize = 6;
        imageSize = DeviceUtil.getScreenSize(context).x / 4;
        readOnly = true;
    }

    public final void expandAll() {
        if (!CheckUtil.isEmpty(all)) {
            hasMore = false;
            // Pointing shown at all makes getCount return the full size, and clearing hasMore
            // stops getView from drawing the count label.
            shown = all;
            notifyDataSetChanged();
        }
    }

    /**
     * With more than pageSize items, shown is a subList view backed by the given list, not a copy.
     * A null argument replaces the current lists with a new empty list.
     */
    public final void setData(List<AttachDTO> items) {
        hasMore = false;
        if (items != null) {
            all = items;
            // Example: 20 items with pageSize 16 give a shown of 16 items and hasMore true;
            // exactly 16 items are all shown with hasMore false.
            if (all.size() > pageSize) {
                hasMore = true;
                shown = all.subList(0, pageSize);
            } else {
                shown = all;
            }
        } else {
            all = new ArrayList<AttachDTO>();
            shown = all;
        }
        notifyDataSetChanged();
    }

    boolean hasMore;
    private boolean readOnly;

    List<AttachDTO> shown = new ArrayList<AttachDTO>();
    List<AttachDTO> all = new ArrayList<AttachDTO>();

    @Override
    public int getCount() {
        return this.shown.size();
    }

    @Override
    public Object getItem(int i) {
        return this.shown.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        public ImageView image;//图片
        public TextView text;//图片数量
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_album_grid, viewGroup, false);
            vh = new ViewHolder();
            vh.image = (ImageView) convertView.findViewById(R.id.list_item_iv);
            vh.image.setMaxWidth(imageSize);
            vh.image.setMaxHeight(imageSize);
            vh.text = (TextView) convertView.findViewById(R.id.list_item_tip);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        if (null == vh) {
            return null;
        }

        String urlString = ImageUtil.toSquareQuarterUrl(shown.get(position).addr);
        // The URL is kept in the image tag, so a recycled cell bound again to the same attachment
        // skips a repeated display call.
        if (null == vh.image.getTag() || !urlString.equals(vh.image.getTag())) {
            imageLoader.display(urlString, vh.image);
            vh.image.setTag(urlString);
        }

        // Only the last visible cell of a cut-off list gets the label; with 20 items and 16 shown,
        // position 15 reads "更多4张" from 20 - 16.
        boolean isLast = hasMore && position == shown.size() - 1 && all.size() > shown.size();
        if (isLast) {
            ViewUtil.setVisible(vh.text, true);
            vh.text.setText(String.format(Locale.CHINA, "更多%d张", all.size() - shown.size()));
        } else {
            ViewUtil.setVisible(vh.text, false);
        }

        // In read-only mode a recycled cell keeps no new listeners, and neither image taps nor the
        // label do anything here.
        if (!readOnly){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!CheckUtil.isEmpty(all)){
                        if(itemClickListener != null){
                            // The listener gets all rather than shown, so position indexes into
                            // the full list; because shown is a prefix of all, both agree for any
                            // visible position.
                            itemClickListener.onItemClick(position, all);
                        }
                    }
                }
            });
            vh.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandAll();
                }
            });
        }

        return convertView;
    }

}
