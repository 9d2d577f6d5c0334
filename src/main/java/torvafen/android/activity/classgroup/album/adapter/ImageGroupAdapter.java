package torvafen.android.activity.classgroup.album.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;

import java.util.List;

import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.ImageGroup;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.ImageUtil;

/**
 * The picture folders as tiles: the newest picture with the folder's name and count under it, or
 * a group's own drawable (the camera tile). A tap reports the position and the group.
 */
public class ImageGroupAdapter extends ExtendBaseAdapter<ImageGroup> {
    private final OnGroupClickListener listener;
    private final int tileSize;

    public interface OnGroupClickListener {
        void onGroupClick(int position, ImageGroup imageGroup);
    }

    public ImageGroupAdapter(Context context, List<ImageGroup> groups, OnGroupClickListener listener) {
        super(context);
        this.listener = listener;
        tileSize = DeviceUtil.getScreenSize(context).x / 3;
        setItems(groups);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout tile = (LinearLayout) convertView;
        if (tile == null) {
            tile = new LinearLayout(context);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tile.addView(image, new LinearLayout.LayoutParams(tileSize, tileSize));
            tile.addView(new TextView(context));
            tile.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        final ImageGroup group = getItemAt(position);
        ImageView image = (ImageView) tile.getChildAt(0);
        TextView name = (TextView) tile.getChildAt(1);
        if (group.resId != 0 || group.getImages().isEmpty()) {
            image.setImageResource(group.resId);
            name.setText("");
        } else {
            ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(group.getImages().get(0)), image);
            name.setText(group.getDirName() + "(" + group.getImages().size() + ")");
        }
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupClick(position, group);
                }
            }
        });
        return tile;
    }
}
