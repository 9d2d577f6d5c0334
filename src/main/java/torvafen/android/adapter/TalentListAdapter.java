/*
 * Shows honour badges as list rows, each with an icon, a name, a subtitle in the time field and a
 * description.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.HonorDTO;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;

/**
 * 勋章adapter
 * 
 * @ClassName: TalentListAdapter
 */
public class TalentListAdapter extends ExtendBaseAdapter<HonorDTO> {

    public TalentListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null root; the child views are looked up again through GlobalHolder
            // on every bind.
            convertView = inflater.inflate(R.layout.adapter_talent_item, null);
        }
        ImageView mTalentItemImg = (ImageView) GlobalHolder.get(convertView, R.id.mTalentItemImg);
        TextView mTalentItemName = (TextView) GlobalHolder.get(convertView, R.id.mTalentItemName);
        TextView mTalentItemTime = (TextView) GlobalHolder.get(convertView, R.id.mTalentItemTime);
        TextView mTalentItemDesp = (TextView) GlobalHolder.get(convertView, R.id.mTalentItemDesp);
        HonorDTO item = items.get(position);
        // The icon URL is converted to its square-quarter form before loading, and subTitle fills
        // the time field.
        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(item.icon), mTalentItemImg);
        mTalentItemName.setText(item.name);
        mTalentItemTime.setText(item.subTitle);
        mTalentItemDesp.setText(item.desp);
        return convertView;
    }

}
