package torvafen.android.activity.classgroup.album.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.album.model.PhotoItem;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;

/** The chosen photos of a post, with the "add" tile; a tap goes to the listener. */
public class SelectedPhotoAdapter extends ExtendBaseAdapter<PhotoItem> {

    public interface OnItemClickListener {
        void onItemClick(int position, PhotoItem bean);
    }

    private final OnItemClickListener listener;

    public SelectedPhotoAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_selected_photo_item, null);
        }
        final PhotoItem item = items.get(position);
        ImageView photo = GlobalHolder.get(convertView, R.id.mSelectedPhoto);
        if (item.type == PhotoItem.Type.ADD) {
            photo.setImageResource(R.drawable.icon_addpic_unfocused);
        } else {
            photo.setImageURI(Uri.fromFile(new File(item.path)));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, item);
            }
        });
        return convertView;
    }
}
