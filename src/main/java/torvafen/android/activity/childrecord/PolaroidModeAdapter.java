/*
 * Supplies the grid cells for the snapshot screen: each cell shows one child's picture and name,
 * with an overlay image that is either the photo taken for that child or a default cover drawable.
 * The activity builds the adapter with the child list. Later it calls updateData with the same
 * list and a map of captured image paths keyed by child id, which redraws the grid. getView reuses
 * inflated cells through the ViewHolder kept in each view's tag, and records each returned view by
 * position.
 */
package torvafen.android.activity.childrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.WaWaShowChildPictureDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.util.CaptureImageLoader;

/**
 * 宝贝说说图片的快照模式gridview的adapter
 */
public class PolaroidModeAdapter extends BaseAdapter {

    private List<View> views = new ArrayList<>();
    private List<WaWaShowChildPictureDTO> childPictures;
    /**
     * Keyed by child id. A missing key means no photo has been taken for that child yet, so
     * getView shows the default cover instead.
     */
    private Map<Long, String> pictureUrls = new HashMap<>();
    private Context context;

    public PolaroidModeAdapter(Context context, List<WaWaShowChildPictureDTO> childPictures) {
        this.childPictures = childPictures;
        this.context = context;
    }

    /**
     * Replaces both the list and the path map, then makes the grid rebind every visible cell.
     */
    public final void updateData(List<WaWaShowChildPictureDTO> childPictures, Map<Long, String> pictureUrls) {
        this.childPictures = childPictures;
        this.pictureUrls = pictureUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return childPictures.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WaWaShowChildPictureDTO waWaShowChildPictureDTO = childPictures.get(position);
        final ViewHolder viewHolder;
        // Inflates the layout and looks up the three child views only for a new cell. A recycled
        // cell already carries its holder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_polaroid_adapter, null);

            viewHolder.childPicture = (ImageView) convertView.findViewById(R.id.child_picture);
            viewHolder.childName = (TextView) convertView.findViewById(R.id.child_name);
            viewHolder.coverUp = (ImageView) convertView.findViewById(R.id.cover_up);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CaptureImageLoader.displayImage(waWaShowChildPictureDTO.childPicture, viewHolder.childPicture);

        String coverUpPictureUrl = pictureUrls.get(waWaShowChildPictureDTO.childId);
        // Both branches set the overlay, so a recycled cell never keeps the previous child's
        // photo.
        if (coverUpPictureUrl != null) {
            ImageHope.getInstance().display(coverUpPictureUrl, viewHolder.coverUp);
        } else {
            viewHolder.coverUp.setImageResource(R.drawable.polaroid_cover_up);
        }
        viewHolder.childName.setText(waWaShowChildPictureDTO.childName);

        // Pads the list with nulls so that set() at this position cannot go out of range. For
        // example, with size 2 and position 4, three nulls are appended, giving size 5.
        while (views.size() <= position) {
            views.add(null);
        }
        views.set(position, convertView);
        return convertView;
    }

    public static final class ViewHolder {
        ImageView childPicture;
        TextView childName;
        ImageView coverUp;
    }
}
