/*
 * Binds user search results that mix two row kinds: an item whose id is above 0 becomes a user row
 * with an avatar and its name highlighted against keyword, and any other item becomes a hint row
 * showing only its name. Tapping a user row opens UserCenterActivity for that id.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.WaWaShowUserSearchDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.view.text.HighlightTextView;
import torvafen.android.util.CaptureImageLoader;

public class SearchRecommandItemAdapter extends ExtendBaseAdapter<WaWaShowUserSearchDTO> {
    /**
     * Package-visible and not set in this class; each user row passes it to the name highlight.
     */
    String keyword;

    public SearchRecommandItemAdapter(Context context) {
        super(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final WaWaShowUserSearchDTO item = this.items.get(position);
        // Since getViewTypeCount returns 2, a recycled convertView comes from the same row kind,
        // so a hint layout is not rebound as a user row.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.layout_search_hint, parent, false);
            }
            ((TextView) GlobalHolder.get(convertView, R.id.mSearchHint)).setText(item.name);
        } else {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_recommend_adapter, parent, false);
            }
            RoundedImageView mUserIcon = (RoundedImageView) GlobalHolder.get(convertView, R.id.mUserIcon);
            HighlightTextView mUserName = (HighlightTextView) GlobalHolder.get(convertView, R.id.mUserName);
            if (item != null) {
                mUserName.setHighlightText(item.name, this.keyword);
                CaptureImageLoader.displayImageAlt(item.picture, mUserIcon);
            }
            // The listener is set again on each bind, so a recycled row opens the user it shows
            // now.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCenterActivity.start(SearchRecommandItemAdapter.this.context, item.id);
                }
            });
        }
        return convertView;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        // Maps id 5 to 1 (user row) and id 0 or a negative id to 0 (hint row).
        return getItemAt(position).id > 0 ? 1 : 0;
    }
}
