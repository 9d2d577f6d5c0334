/*
 * Lists payment options, each with a price, a title, a description and a checkbox, and lets the
 * user choose exactly one. The check state is kept in the public checkedStates map keyed by
 * position, which the caller must fill. Tapping an unchecked row clears every entry, checks that
 * row and passes its item to LiveGetPayDataListen. Tapping the checked row leaves it checked and
 * does not call the listener. The first row's title gets a red suffix.
 */
package torvafen.android.activity.classgroup.livevideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvafen.hedone.model.LiveCastRechargeItemDTO;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;

/**
 * 直播创作
 * 获取付费信息
 * **/
public class LivePayforInfoAdapter extends ExtendBaseAdapter<LiveCastRechargeItemDTO> {
    public Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private LiveGetPayDataListen payDataListener;
    public LivePayforInfoAdapter(Context context,LiveGetPayDataListen payDataListener) {
        super(context);
        this.payDataListener = payDataListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_book_price_adapter,null);
        }
        TextView itemPrice = GlobalHolder.get(convertView,R.id.item_price);
        TextView title = GlobalHolder.get(convertView,R.id.item_title);
        TextView desp = GlobalHolder.get(convertView,R.id.item_desp);
        CheckBox checkBox = GlobalHolder.get(convertView,R.id.item_check);
        TextView mPriceView = GlobalHolder.get(convertView,R.id.old_price);
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags. Setting the flag again
        // on a recycled view changes nothing.
        mPriceView.getPaint().setFlags(mPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The map value is unboxed, so each position needs an entry before binding or a
        // NullPointerException is thrown.
        checkBox.setChecked(checkedStates.get(position));

        LiveCastRechargeItemDTO itemDTO = items.get(position);
        itemPrice.setText("￥" + itemDTO.price);
        mPriceView.setVisibility(View.GONE);
        // The suffix "(超值)" is four characters, so the span from length-4 colours exactly the
        // suffix. Example: title "月卡" gives a 6-character text with red over [2,6).
        if(0 == position){
            String text  = itemDTO.title + "(超值)";
            SpannableStringBuilder style=new SpannableStringBuilder(text);
            style.setSpan(new ForegroundColorSpan(Color.RED),text.length()-4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(style);
        }else {
            title.setText(itemDTO.title);
        }
        desp.setText(itemDTO.desp);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Single-choice toggle: a row can be checked but never unchecked by tapping it
                // again.
                boolean isChecked = checkedStates.get(position);
                if(!isChecked){
                    Set<Integer> keys = checkedStates.keySet();
                    // Only keys already in the map are cleared; positions the caller never added
                    // stay absent.
                    for(Integer key : keys){
                        checkedStates.put(key,false);
                    }
                    checkedStates.put(position,true);
                    payDataListener.onPayItemSelected(items.get(position));
                }else
                    checkedStates.put(position,true);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    //获取数据接口
    public interface LiveGetPayDataListen{
        void onPayItemSelected(LiveCastRechargeItemDTO payItem);
    }
}
