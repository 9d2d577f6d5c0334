/*
 * Adapter that shows each live-cast watch record as its title, its formatted start time and its
 * duration in minutes. Row views are fetched through GlobalHolder on every bind, and the money
 * field is hidden each time.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.model.LiveCastTimeDTO;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;

/**
 * Video列表Adapter
 */
public class UserLiveVideoAdapter extends ExtendBaseAdapter<LiveCastTimeDTO> {
    
    public UserLiveVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent; the list supplies layout params when it adds the row.
            convertView = inflater.inflate(R.layout.adapter_live_history, null);
        }

        TextView name = GlobalHolder.get(convertView, R.id.mLiveHistory_item_name);
        TextView time = GlobalHolder.get(convertView, R.id.mLiveHistory_item_time);
        TextView money = GlobalHolder.get(convertView, R.id.mLiveHistory_item_money);
        TextView watchtime= GlobalHolder.get(convertView, R.id.mLiveHistory_item_watchtime);
        // Hidden on every bind, so no row, recycled or fresh, ever shows the money field.
        money.setVisibility(View.GONE);
        LiveCastTimeDTO item = items.get(position);
        name.setText(item.title);
        time.setText(DateUtil.formatTime(item.fromTime));
        // The duration is printed as a number of minutes; for example, a duration of 45 reads
        // "观看时长： 45 分钟".
        watchtime.setText("观看时长： " + item.duration + " 分钟");
        return convertView;
    }
}
