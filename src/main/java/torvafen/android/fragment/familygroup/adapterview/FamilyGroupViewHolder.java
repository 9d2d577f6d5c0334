/*
 * Holds the views of one family-group list row together with shared layout parameters, a colour, a
 * drawable and the callback that row listeners report to. The constructor precomputes LayoutParams
 * with margins derived from 40dp and 5dp. bindAction fills one action row and wires its click to
 * onRouteClick, and picColumnCount picks the grid width for a picture count. ActionClickListener,
 * ReplyItemClickListener and ProfileClickable read clickCallback or context from an instance of
 * this class.
 */
package torvafen.android.fragment.familygroup.adapterview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.Action;
import com.torvafen.hedone.model.ActionEntity;
import com.torvafen.hedone.model.ContentReply;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.ChildRecordListGridAdapter;
import torvafen.android.fragment.familygroup.FamilyGroupCommentLine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.ExpandGridView;

public class FamilyGroupViewHolder {
    public View itemView;
    /**
     * Package-visible so the listener classes in this package can report clicks through it.
     */
    ViewClickCallback clickCallback;
    public LinearLayout.LayoutParams picParams;
    public LinearLayout.LayoutParams nameParams;
    public LinearLayout.LayoutParams contentParams;
    public LinearLayout.LayoutParams footerParams;
    public ImageView avatarImage;
    public TextView titleText;
    public TextView contentText;
    public View contentLayout;
    public View picLayout;
    public ExpandGridView picGrid;
    public ChildRecordListGridAdapter picGridAdapter;
    public ImageView picImage;
    public ImageView moreImage;
    public View footerLayout;
    public TextView footerText;
    public View likeLayout;
    public TextView likeCountText;
    public TextView commentCountText;
    public TextView viewCountText;
    public View commentLayout;
    public View commentsLayout;
    public View replyContainer;
    public View extraLayout;
    public TextView extraText;
    public View tagLayout;
    public View subtitleLayout;
    public TextView tagText;
    public View divider;
    public int mainColor;
    public Context context;
    public Drawable likeDrawable;
    public ImageView commentIcon;
    public ImageView likeIcon;

    public TextView subtitleText;
    public ImageView subtitleImage;
    public ImageView extraImage;
    public ImageView tagImage;
    public ImageView deleteImage;
    public FamilyGroupCommentLine commentLine;
    public View bottomLayout;
    public TextView timeText;
    public TextView replyCountText;

    public FamilyGroupViewHolder(Context context, ViewClickCallback clickCallback) {
        Resources resources = context.getResources();
        mainColor = resources.getColor(R.color.main_color);
        this.context = context;
        likeDrawable = resources.getDrawable(R.drawable.icon_family_group_like);
        // Bounds are set to the intrinsic size so the drawable can be placed by APIs that use
        // existing bounds, such as setCompoundDrawables.
        likeDrawable.setBounds(0, 0, likeDrawable.getIntrinsicWidth(), likeDrawable.getIntrinsicHeight());
        this.clickCallback = clickCallback;

        int picMarginDp = 40;
        int picMarginLeft = DeviceUtil.dpToPx(context, picMarginDp);
        int picMarginTopDp = 5;
        int picMarginTop = DeviceUtil.dpToPx(context, picMarginTopDp);

        // picParams and nameParams indent 40dp from the left, nameParams and footerParams add a
        // 5dp top margin, and contentParams has none; -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        picParams = new LinearLayout.LayoutParams(-1, -2);
        picParams.setMargins(picMarginLeft, 0, 0, 0);

        nameParams = new LinearLayout.LayoutParams(-1, -2);
        nameParams.setMargins(picMarginLeft, picMarginTop, 0, 0);

        contentParams = new LinearLayout.LayoutParams(-1, -2);
        contentParams.setMargins(0, 0, 0, 0);

        footerParams = new LinearLayout.LayoutParams(-1, -2);
        footerParams.setMargins(0, picMarginTop, 0, 0);

    }

    /**
     * When action is null nothing is changed, so the caller has to hide or reset the row itself.
     */
    public final void bindAction(final long entityId, final int contentType, final Action action,
                                 final View row, TextView itemTextView, final ImageView likeIcon, boolean isYetLike) {
        if (action != null) {
            ViewUtil.setVisible(row, true);
            itemTextView.setText(action.name);
            boolean receiveClick = true;
            // likeIcon is optional; when given, it is hidden first and shown again only for a
            // "like" route or for an action that has an icon.
            if (likeIcon != null) {
                ViewUtil.setVisible(likeIcon, false);
                if ("like".equals(action.route)) {
                    ViewUtil.setVisible(likeIcon, true);
                    // An already-liked "like" action makes the row unclickable: isYetLike true
                    // gives the coloured icon and no listener, while false gives the grey icon and
                    // a clickable row.
                    receiveClick = !isYetLike;
                    likeIcon.setImageResource(isYetLike ? R.drawable.babyshow_like : R.drawable.babyshow_like_gray);
                } else {
                    boolean showIcon = !CheckUtil.isEmpty(action.icon);
                    ViewUtil.setVisible(likeIcon, showIcon);
                    if (showIcon) {
                        ImageHope.getInstance().display(ImageUtil.toDisplayUrl(action.icon), likeIcon);
                    }
                }
            }
            row.setEnabled(receiveClick);
            row.setOnClickListener(receiveClick ? new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row disables itself on the first tap, so a double tap sends one route
                    // click; it stays disabled until bindAction runs for it again.
                    row.setEnabled(false);
                    clickCallback.onRouteClick(entityId, contentType, action.route);
                }
            } : null);
        }
    }

    /**
     * Returns 1 for one picture, 2 for two or four (a 2x2 square), and 3 for three or for five and
     * more; 0 and negative counts fall to the default and get 2.
     */
    public static int picColumnCount(int picCount) {
        switch (picCount) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return 2;
            default:
                return picCount >= 3 ? 3 : 2;
        }
    }

    /**
     * Implemented by the list owner: onRouteClick carries an action's route string, onReplyClick
     * the tapped reply, and onActionClick the whole entity.
     */
    public interface ViewClickCallback {
        void onRouteClick(long entityId, int contentType, String route);

        void onReplyClick(long entityId, int contentType, ContentReply reply);

        void onActionClick(ActionEntity actionEntity);
    }
}
