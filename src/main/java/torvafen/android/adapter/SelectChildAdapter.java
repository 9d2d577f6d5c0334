/*
 * Shows child pictures with names in a list and lets the user pick several children by tapping
 * rows. The selection is kept as a set of child ids in selectedIds, which callers read directly.
 * The caller assigns childPictures directly; getView reads it on each bind.
 */
package torvafen.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.model.WaWaShowChildPictureDTO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import torvafen.android.activity.R;
import torvafen.android.util.CaptureImageLoader;

/**
 * 选择关联小孩adapter
 * 
 * @ClassName: SelectChildAdapter
 */
public class SelectChildAdapter extends BaseAdapter {

    public List<WaWaShowChildPictureDTO> childPictures = null;
    private Context context;
    /**
     * Keyed by childId, not by position, so a selection follows the child even when the list order
     * changes.
     */
    public Set<Long> selectedIds = new HashSet<Long>(); // 被选中的小孩id set

    public SelectChildAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return (childPictures == null ? 0 : childPictures.size());
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against childPictures being null.
        return this.childPictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WaWaShowChildPictureDTO item = this.childPictures.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
			// Inflates with a null root, so the row's layout parameters come from the list rather
			// than from the root element's XML attributes.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_child, null);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.child_picture);
            holder.nameView = (TextView) convertView.findViewById(R.id.child_name);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.pic_selected);
			convertView.setTag(holder);
        } else {
			holder = (ViewHolder) convertView.getTag();
		}
        CaptureImageLoader.displayImage(item.childPicture, holder.pictureView);
        holder.nameView.setText(item.childName);
        
        // The indicator is reset on every bind because a recycled row may show another child's
        // selection.
        if(selectedIds.contains(item.childId)){
        	holder.selectedView.setVisibility(View.VISIBLE);
        }else{
        	holder.selectedView.setVisibility(View.GONE);
        }
        
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the id in the set and updates only this row's indicator, without
				// notifyDataSetChanged.
				if(selectedIds.contains(item.childId)){
					selectedIds.remove(item.childId);
					holder.selectedView.setVisibility(View.GONE);
				}else{
					selectedIds.add(item.childId);
					holder.selectedView.setVisibility(View.VISIBLE);
				}
			}
		});
        return convertView;
    }

    private static final class ViewHolder {
        ImageView pictureView;
        TextView nameView;
        ImageView selectedView;
    }

}
