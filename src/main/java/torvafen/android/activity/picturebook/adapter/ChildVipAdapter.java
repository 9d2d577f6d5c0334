package torvafen.android.activity.picturebook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.ChildVipDTO;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;

/** The user's children with their reading membership: picture, name, membership line. */
public class ChildVipAdapter extends ExtendBaseAdapter<ChildVipDTO> {

    public ChildVipAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_child_vip_item, null);
        }
        ChildVipDTO child = items.get(position);
        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(child.picture), (ImageView) GlobalHolder.get(convertView, R.id.mChildVipPicture));
        ((TextView) GlobalHolder.get(convertView, R.id.mChildVipName)).setText(child.name);
        ((TextView) GlobalHolder.get(convertView, R.id.mChildVipDesp)).setText(child.firstDesp);
        return convertView;
    }
}
