/*
 * Adapter for a grid of gifts. Each cell shows the gift image and either its price or 免费 for gifts
 * that need no payment. Cells whose gift count is zero or below are drawn in the dimmer colour,
 * disabled and unclickable. Clicks on available cells go to the LiveGiftClickListener passed in.
 * formatPrice is public and static and can be used on its own.
 */
package torvafen.android.activity.classgroup.livevideo.comp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.LiveCastGiftDetailDTO;

import java.math.BigDecimal;
import java.util.List;

import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.R;
import torvafen.android.libary.utils.ImageUtil;

public class LiveGiftGridAdapter extends ExtendBaseAdapter<LiveCastGiftDetailDTO> {

    public interface LiveGiftClickListener {
        void onGiftClick(LiveCastGiftDetailDTO giftItem);
    }

    public LiveGiftClickListener listener;
    private int availableColor;
    private int unavailableColor;

    public LiveGiftGridAdapter(Context context, List<LiveCastGiftDetailDTO> items, LiveGiftClickListener listener) {
        super(context);
        this.listener = listener;
        this.items = items;
        // Both colours are resolved once here instead of on every getView call.
        this.availableColor = this.context.getResources().getColor(R.color.live_gift_text_color);
        this.unavailableColor = this.context.getResources().getColor(R.color.white_40);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are rebound as they are; a new cell is inflated only when there is none
        // to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(torvafen.android.activity.R.layout.live_gift_adapter, parent, false);
        }
        ImageView mGiftImageView = (ImageView) GlobalHolder.get(convertView, torvafen.android.activity.R.id.mGiftImageView);
        TextView mGiftTextView = (TextView) GlobalHolder.get(convertView, torvafen.android.activity.R.id.mGiftTextView);
        View mContainer = GlobalHolder.get(convertView, torvafen.android.activity.R.id.mContainer);

        final LiveCastGiftDetailDTO gift = getItemAt(position);
        ImageHope.getInstance().display(ImageUtil.toSquareHalfUrl(gift.picture), mGiftImageView);
        mGiftTextView.setText(gift.needpay ? formatPrice(gift.price, true) : "免费");
        // A count of 0 or below marks the gift unavailable, which drives the colour, the enabled
        // state and the click handler together.
        boolean available = gift.count > 0;
        mGiftTextView.setTextColor(available ? availableColor : unavailableColor);
        mContainer.setEnabled(available);
        // Setting null on unavailable cells clears a handler left from an earlier binding of the
        // recycled view, so a stale gift can't be clicked.
        convertView.setOnClickListener(available ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGiftClick(gift);
            }
        } : null);
        return convertView;
    }

    public static String formatPrice(BigDecimal value, boolean showRMB) {
        if (value == null) {
            return "0";
        }
        // Rounds half-up to two places, then drops trailing zeros: 12.345 gives "￥12.35", 10.00
        // gives "￥10" through toPlainString, and 0.5 gives "￥0.5". A null value returns "0" with
        // no currency sign even when showRMB is true.
        return (showRMB ? "￥" : "") + value.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
