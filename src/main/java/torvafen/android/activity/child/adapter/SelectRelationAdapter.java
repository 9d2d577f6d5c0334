/*
 * Shows relation choices as a single-select list backed by checkedMap, which maps row position to
 * checked state. A tap flips the tapped row, clears every other row and redraws, and reports a
 * newly checked row to the callback. The row named 自定义 shows a tag instead of a check mark.
 */
package torvafen.android.activity.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.model.NameValueDTO;

import java.util.HashMap;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ViewUtil;

public class SelectRelationAdapter extends ExtendBaseAdapter<NameValueDTO> {
    /**
     * Must hold an entry for every position before the list is drawn or tapped: getView and the
     * click handler unbox the value directly, so a missing key throws.
     */
    public HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    private SelectRelationCallback callback;

    public interface SelectRelationCallback {
        void onRelationSelected(NameValueDTO nameValueDTO);
    }

    public SelectRelationAdapter(Context context, SelectRelationCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_selectrelation_item, null);
        }
        final ImageView mRelationItemIcon = (ImageView) GlobalHolder.get(convertView, R.id.mRelationItemIcon);
        final TextView mRelationItemExtra = (TextView) GlobalHolder.get(convertView, R.id.mRelationItemName);
        ImageView mRelationItemTag = (ImageView) GlobalHolder.get(convertView, R.id.mRelationItemTag);
        final NameValueDTO item = this.items.get(position);
        // The 自定义 row is matched by name and only gets its tag; its icon's check state is not
        // updated here.
        if (item.name.equals("自定义")) {
            mRelationItemTag.setVisibility(0);
        } else {
            mRelationItemTag.setVisibility(8);
            ViewUtil.setChecked(mRelationItemIcon, this.checkedMap.get(Integer.valueOf(position)).booleanValue());
        }
        mRelationItemExtra.setText(item.value);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the inverse of the stored one, so tapping a checked row
                // unchecks it.
                boolean isChecked = true;
                if (SelectRelationAdapter.this.checkedMap.get(Integer.valueOf(position)).booleanValue()) {
                    isChecked = false;
                }
                // Only a newly checked row, or one whose displayed text is 自定义, reaches the
                // callback, the latter even when being unchecked.
                if (isChecked || mRelationItemExtra.getText().equals("自定义")) {
                    SelectRelationAdapter.this.callback.onRelationSelected(item);
                }
                // Clearing every key and then setting the tapped one keeps at most one row
                // checked. Example: {0:false, 1:true}, tap 0 gives {0:true, 1:false} and a
                // callback; tapping 0 again gives {0:false, 1:false} and no callback unless its
                // text is 自定义.
                for (Integer key : SelectRelationAdapter.this.checkedMap.keySet()) {
                    SelectRelationAdapter.this.checkedMap.put(key, Boolean.FALSE);
                }
                SelectRelationAdapter.this.checkedMap.put(Integer.valueOf(position), Boolean.valueOf(isChecked));
                SelectRelationAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
