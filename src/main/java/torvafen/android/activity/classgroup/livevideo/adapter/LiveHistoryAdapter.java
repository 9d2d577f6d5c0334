/*
 * Lists past broadcasts with title, a start date formatted by DateUtil and a price prefixed with
 * "￥". Tapping a row opens the record's url in WebViewActivity under a fixed title.
 */
package torvafen.android.activity.classgroup.livevideo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.model.LiveCastHistoryDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;

/**
 * 历史直播
 */
public class LiveHistoryAdapter extends ExtendBaseAdapter<LiveCastHistoryDTO> {

    public LiveHistoryAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter_live_history, null);
        }
        TextView contentView = GlobalHolder.get(convertView, R.id.mLiveHistory_item_name);
        TextView timeView = GlobalHolder.get(convertView, R.id.mLiveHistory_item_time);
        TextView moneyView = GlobalHolder.get(convertView, R.id.mLiveHistory_item_money);

        final LiveCastHistoryDTO dto = items.get(position);
        contentView.setText(dto.title);
        timeView.setText(DateUtil.formatDateTime(dto.liveCastDate));
        // The price field's string form is appended as it is, with no rounding or currency
        // formatting.
        moneyView.setText("￥" + dto.price);

        // The listener captures this row's final dto, so a recycled view opens the url of the item
        // it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.startWithTitle(context, dto.url, "历史直播详情");
            }
        });

        return convertView;
    }
}
