/*
 * Lists image paths as checkable thumbnails and keeps the chosen paths in a selected list shared
 * with the caller. After each toggle it reports the list's size through a SelectCountListener.
 * Each bind loads a square thumbnail, removes the path from paths and refreshes if loading fails,
 * and restores the check state from selected. Tapping the check area toggles selection within
 * maxCount, and tapping the image opens ImageActivity for that path.
 */
package torvafen.android.activity.classgroup.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lantemex.ImageHope;
import com.squareup.picasso.Callback;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.common.ImageActivity;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.device.DeviceUtil;

public class ImageListAdapter extends BaseAdapter {
    public ArrayList<String> paths = new ArrayList<String>();
    public ArrayList<String> selected = new ArrayList<String>();
    private Context context = null;
    /**
     * The constructor replaces this value; zero or below turns off the selection limit in the
     * click handler.
     */
    private int maxCount = Integer.MIN_VALUE;

    public static interface SelectCountListener {
        public void onCountChanged(int count);
    }

    private SelectCountListener countListener;
    private int thumbSize;

    public ImageListAdapter(Context context, ArrayList<String> paths,
                            ArrayList<String> selected,
                            SelectCountListener listerner, int maxCount) {
        // paths and selected are stored as given, so additions and removals made here show up in
        // the caller's lists.
        this.paths = paths;
        this.context = context;
        this.selected = selected;
        this.countListener = listerner;
        this.maxCount = maxCount;
        thumbSize = DeviceUtil.getScreenSize(context).x / 5;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    private String getPathAt(int position) {
        // Out-of-range positions yield null instead of throwing, and getItem passes that null on.
        if (position < 0 || position >= paths.size()) {
            return null;
        }
        return paths.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPathAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.image_list_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.list_item_iv);
            holder.checkArea = convertView.findViewById(R.id.check_area);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_item_cb);
            holder.image.setMaxWidth(thumbSize);
            holder.image.setMaxHeight(thumbSize);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String url = getPathAt(position);
        holder.image.setTag(url);
        ImageHope.getInstance().displayWithCallback(
                ImageUtil.toSquareThreeUrl(getPathAt(position)),
                holder.image,
                new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // Dropping the failed path shrinks getCount on the next refresh, so images
                        // that cannot be loaded disappear from the grid.
                        paths.remove(url);
                        notifyDataSetChanged();
                    }
                });

        // The box is cleared first because a recycled row may still show the previous item's
        // state; the loop then checks it if url is among the selected paths.
        holder.checkBox.setChecked(false);
        for (String select : selected) {
            if (select.equals(url)) {
                holder.checkBox.setChecked(true);
            }
        }
        final ViewHolder holder1 = holder;
        holder.checkArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean cbChecked = holder1.checkBox.isChecked();

                // The current checkbox state decides the direction: an unchecked box adds the path
                // and a checked one removes it.
                if (!cbChecked) {
                    if (!selected.contains(url)) {
                        // Example: with maxCount 9 and 9 paths already selected, a tenth is
                        // refused with a toast, and neither the box nor the reported count
                        // changes.
                        if (maxCount > 0 && selected.size() >= maxCount) {
                            AlertUtil.showToast(context.getString(R.string.max_count_tip, maxCount));
                            return;
                        }
                        selected.add(url);
                    }
                } else {
                    selected.remove(url);
                }

                // Both the add and remove paths reach here, so the box flips and the listener sees
                // the new size; a path already in selected is not added a second time.
                holder1.checkBox.setChecked(!cbChecked);
                countListener.onCountChanged(selected.size());
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageActivity.start(context, url);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        public ImageView image;
        public CheckBox checkBox;
        public View checkArea;
    }
}
