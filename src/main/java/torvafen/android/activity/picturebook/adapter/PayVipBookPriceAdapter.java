/*
 * Renders VIP price options as list rows and keeps a single selection across them. The selection
 * lives in checkedStates, keyed by row position. getView reads that map to tick each row's box. A
 * row click rewrites the map and calls notifyDataSetChanged, so every visible row is bound again
 * with the new state. Each row shows the cost, a struck-through original price when price is above
 * zero, the title with a red suffix for discounted items, and the description.
 */
package torvafen.android.activity.picturebook.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvafen.http.model.VipMenuDTO;

import java.util.HashMap;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;

public class PayVipBookPriceAdapter extends ExtendBaseAdapter<VipMenuDTO> {

    /**
     * Positions that were never clicked have no entry. After any click, exactly one entry is true.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();//保存选中的

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_book_price_adapter, null);
        }
        TextView item_price = GlobalHolder.get(convertView, R.id.item_price);
        TextView item_title = GlobalHolder.get(convertView, R.id.item_title);
        TextView item_desp = GlobalHolder.get(convertView, R.id.item_desp);
        CheckBox item_check = GlobalHolder.get(convertView, R.id.item_check);
        TextView old_price = GlobalHolder.get(convertView, R.id.old_price);
        // ORing the flag keeps the paint's other flags. Setting it again on a recycled view
        // changes nothing.
        old_price.getPaint().setFlags(old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // A position with no entry in checkedStates yet is shown unchecked.
        item_check.setChecked(Boolean.TRUE.equals(checkedStates.get(position)));//设置勾选

        VipMenuDTO vipMenuDTO = items.get(position);
        item_price.setText("￥" + vipMenuDTO.cost);

        // Both branches set visibility, because a recycled row keeps whatever visibility it had
        // before. GONE also removes the space the old price would take.
        if (vipMenuDTO.price.doubleValue() > 0){
            old_price.setVisibility(View.VISIBLE);
            old_price.setText("原价:￥"+vipMenuDTO.price);
        }else {
            old_price.setVisibility(View.GONE);
        }
        if (vipMenuDTO.discount) {
            String text = vipMenuDTO.title + "(超值)";
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
            // "(超值)" is four characters, so the span covers exactly the suffix. For example, title
            // 年卡 gives 年卡(超值) with length 6, and the span runs from 2 to 6.
            ssb.setSpan(fcs, text.length() - 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            item_title.setText(ssb);
        } else {
            item_title.setText(vipMenuDTO.title);
        }
        item_desp.setText(vipMenuDTO.content);

        // A new listener is set on every bind, so it always captures the position this view
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with {0:false, 2:true}, a click on row 0 sets every existing key to
                // false and then 0 to true, giving {0:true, 2:false}.
                if(!Boolean.TRUE.equals(checkedStates.get(position))) {//选中的点击重复点击依然是为true
                    for(Integer item : checkedStates.keySet()) {
                        checkedStates.put(item, false);
                    }
                    checkedStates.put(position, true);//选中
                    VipMenuDTO vipMenuDTO = items.get(position);
                } else {
                    checkedStates.put(position, true);
                }
                // Redraws all rows so the box that was previously ticked is cleared.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    protected PayVipBookPriceAdapter() {
        super(null);
    }

    public interface GetPayDataListen{
    }

}
