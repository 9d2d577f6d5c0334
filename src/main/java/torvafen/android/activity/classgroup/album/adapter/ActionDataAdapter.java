/*
 * Renders one grid cell per ActionDataModel and reports every tap to the ItemClickListener given
 * at construction. The model's type picks between a remote thumbnail and a fixed add-picture icon.
 * Rows are reused through a ViewHolder kept in the view tag, and both image views are capped at a
 * fifth of the screen width.
 */
package torvafen.android.activity.classgroup.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantemex.ImageHope;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.album.model.ActionDataModel;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.device.DeviceUtil;

public class ActionDataAdapter extends ExtendBaseAdapter<ActionDataModel> {

    private ItemClickListener listener;
    private int itemSize;

    public ActionDataAdapter(Context context, ItemClickListener listener) {
        super(context);
        this.listener = listener;
        // A fifth of the screen width in pixels, used as each thumbnail's maximum width and
        // height; e.g. 1080 / 5 = 216, and integer division drops any remainder.
        itemSize = DeviceUtil.getScreenSize(context).x / 5;
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView actionIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_action_data, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.list_item_iv);
            holder.actionIcon = (ImageView) convertView.findViewById(R.id.list_item_action);
            holder.image.setMaxWidth(itemSize);
            holder.image.setMaxHeight(itemSize);
            // Storing the holder in the tag lets the else branch skip the findViewById lookups
            // when the list recycles this row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ActionDataModel model = items.get(position);
        // Any type other than DATA falls through to the add-picture icon, so the thumbnail is
        // hidden and nothing is loaded for those rows.
        if (model.type == ActionDataModel.Type.DATA) {
            holder.image.setVisibility(View.VISIBLE);
            holder.actionIcon.setVisibility(View.GONE);
            ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(model.data), holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
            holder.actionIcon.setVisibility(View.VISIBLE);
            holder.actionIcon.setImageResource(R.drawable.icon_addpic_unfocused);
        }

        // A new listener is set on every bind so the captured position and model match the item
        // now shown in a recycled row; the listener passed in is called without a null check.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, model);
            }
        });
        return convertView;
    }

    public interface ItemClickListener {
        void onItemClick(int position, ActionDataModel model);
    }
}
