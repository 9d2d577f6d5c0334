/*
 * Binds each UnitItem to a recommendation row showing its title, description, bottom text and
 * square cover image. A tap on the row navigates to the item's route through NativeUrlParser. Rows
 * are recycled through convertView, and GlobalHolder finds the child views inside it.
 */
package torvafen.android.reading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.UnitItem;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.NativeUrlParser;

public class DetailRecommendAdapter extends ExtendBaseAdapter<UnitItem> {
    public DetailRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_booksong_detail_recommend, null);
        }
        GlobalHolder.get(convertView, R.id.mNativeADLayout);
        TextView mItemTitle = GlobalHolder.get(convertView, R.id.mItemTitle);
        ImageView mItemIcon = GlobalHolder.get(convertView, R.id.mItemIcon);
        TextView mItemContent = GlobalHolder.get(convertView, R.id.mItemContent);
        View mainContentView = GlobalHolder.get(convertView, R.id.mMainContentView);
        TextView mItemContentBottom = GlobalHolder.get(convertView, R.id.mItemContentBottom);
        final UnitItem item = items.get(position);
        // The content view is set visible on every bind instead of relying on the inflated or
        // recycled state.
        mainContentView.setVisibility(View.VISIBLE);
        mItemTitle.setText(item.title);
        mItemContent.setText(item.desp);
        mItemContentBottom.setText(item.bottomDesp);
        ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(item.cover), mItemIcon);
        // The listener is replaced on each bind so it captures this position's item, not the one
        // the recycled view last showed; no callback handler is passed to the parser.
        convertView.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NativeUrlParser.handleUrl(context, item.route, (NativeUrlParser.CallbackHandler) null);
            }
        }));
        return convertView;
    }
}
