package torvafen.android.activity.picturebook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvafen.http.model.VipMenuDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;

/** A membership's price plans, one of them chosen (selectedMap by row); choosing one tells the listener. */
public class VipPriceAdapter extends ExtendBaseAdapter<VipMenuDTO> {
    public interface VipMenuListener {
        void onVipMenuSelected(VipMenuDTO menu);
    }

    final VipMenuListener listener;
    public Map<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();

    public VipPriceAdapter(Context context, VipMenuListener listener) {
        super(context);
        this.listener = listener;
    }

    public final void replaceData(List<VipMenuDTO> list) {
        setItems(list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_vip_price_item, null);
        }
        final VipMenuDTO menu = items.get(position);
        TextView title = GlobalHolder.get(convertView, R.id.mVipPriceTitle);
        TextView cost = GlobalHolder.get(convertView, R.id.mVipPriceCost);
        TextView content = GlobalHolder.get(convertView, R.id.mVipPriceContent);
        CheckBox check = GlobalHolder.get(convertView, R.id.mVipPriceCheck);
        title.setText(menu.title);
        cost.setText(menu.cost);
        content.setText(menu.content);
        check.setChecked(Boolean.TRUE.equals(selectedMap.get(position)));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < getCount(); i++) {
                    selectedMap.put(i, i == position);
                }
                notifyDataSetChanged();
                listener.onVipMenuSelected(menu);
            }
        });
        return convertView;
    }
}
