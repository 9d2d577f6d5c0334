/*
 * Lists followed children, one row each with name, avatar and description, plus a banner when the
 * child has unread posts. Tapping a row hides its banner at once and passes the row's
 * AttentionChild to the callback supplied by the owner, which decides what happens next.
 */
package torvafen.android.activity.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.AttentionChild;
import com.torvafen.hedone.model.ChildInfo;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.CaptureImageLoader;

public class CheckChildAdapter extends ExtendBaseAdapter<AttentionChild> {
    /**
     * Receives every row tap and is called without a null check, so the constructor must get a
     * non-null callback.
     */
    private ChildInfoClickCallback callback;

    public interface ChildInfoClickCallback {
        void onChildClick(AttentionChild attentionChild);
    }

    public CheckChildAdapter(Context context, ChildInfoClickCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_check_child_item, null);
        }
        TextView nameView = (TextView) GlobalHolder.get(convertView, R.id.mCheckChildItemName);
        RoundedImageView iconView = (RoundedImageView) GlobalHolder.get(convertView, R.id.mCheckChildItemIcon);
        TextView contentView = (TextView) GlobalHolder.get(convertView, R.id.mCheckChildItemContent);
        final LinearLayout messageLayout = (LinearLayout) GlobalHolder.get(convertView, R.id.mCheckChildItemMessageLay);
        ImageView msgIconView = (ImageView) GlobalHolder.get(convertView, R.id.mCheckChildItemMsgIcon);
        GlobalHolder.get(convertView, R.id.mCheckChildItemMsgRed);
        TextView msgTipView = (TextView) GlobalHolder.get(convertView, R.id.mCheckChildItemMsgTip);
        final AttentionChild child = this.items.get(position);
        ChildInfo childInfo = child.childInfo;
        // Name, avatar and description are filled only when childInfo is present.
        if (childInfo != null) {
            nameView.setText(childInfo.name);
            CaptureImageLoader.displayImage(childInfo.icon, iconView);
            contentView.setText(childInfo.desp);
        }
        // The banner shows for any positive unread count, e.g. 3 gives a square thumbnail of
        // latestPic and the tip "3条新动态"; zero or less hides it.
        if (child.unreadPosts > 0) {
            messageLayout.setVisibility(0);
            ImageHope.getInstance().display(ImageUtil.toSquareSixUrl(child.latestPic), msgIconView);
            msgTipView.setText(child.unreadPosts + "条新动态");
        } else {
            messageLayout.setVisibility(8);
        }
        // A new listener is set on every bind, so a recycled row always reports the child it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is hidden locally before the callback without changing unreadPosts,
                // so a later redraw of this row from the same data shows it again.
                messageLayout.setVisibility(8);
                CheckChildAdapter.this.callback.onChildClick(child);
            }
        });
        return convertView;
    }
}
