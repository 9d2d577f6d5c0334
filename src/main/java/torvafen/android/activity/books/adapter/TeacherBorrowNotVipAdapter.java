/*
 * Lists children in a flat list, reusing the row layout of the expandable borrowing groups. The
 * description, expand icon and both borrow buttons are hidden, and only an invite button is shown.
 * The button's text, colour, background and clickability follow the record's inviteed flag. Taps
 * are forwarded to the public inviteListener, which must be set before the first tap.
 */
package torvafen.android.activity.books.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import torvafen.android.db.po.books.PictureBookVip;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;

public class TeacherBorrowNotVipAdapter extends ExtendBaseAdapter<PictureBookVip> {
    public interface InviteListener {
        public void onInvite(PictureBookVip v);
    }

    /**
     * Assigned by the hosting code and called directly from the invite button's click handler.
     */
    public InviteListener inviteListener;

    public TeacherBorrowNotVipAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PictureBookVip vip = items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_section_group_book, parent, false);
        }

        View vipTag = GlobalHolder.get(convertView, R.id.mChildPictureVip);
        ImageView childPicture = (ImageView) GlobalHolder.get(convertView, R.id.mChildPicture);
        TextView despBottom = (TextView) GlobalHolder.get(convertView, R.id.mDespBottom);
        TextView childName = (TextView) GlobalHolder.get(convertView, R.id.mChildName);
        TextView borrowButton = (TextView) GlobalHolder.get(convertView, R.id.mBorrowButton);
        TextView borrowButtonDisabled = (TextView) GlobalHolder.get(convertView, R.id.mBorrowButtonDisabled);
        TextView inviteButton = (TextView) GlobalHolder.get(convertView, R.id.mInviteButton);
        ImageView expandIcon = (ImageView) GlobalHolder.get(convertView, R.id.mExpandIcon);

        // GONE removes the description from the layout entirely, since this list has no borrow
        // summary.
        despBottom.setVisibility(View.GONE);

        CaptureImageLoader.displayImage(vip.childPicture, childPicture);
        childName.setText(vip.childName);
        ViewUtil.setVisible(vipTag, vip.vipOpen);
        // INVISIBLE hides the icon while keeping its space in the row.
        expandIcon.setVisibility(View.INVISIBLE);

        // All three buttons are set in both directions on every bind because the shared row layout
        // carries all of them.
        ViewUtil.setVisible(borrowButton, false);
        ViewUtil.setVisible(borrowButtonDisabled, false);
        ViewUtil.setVisible(inviteButton, true);

        // Padding is saved and restored because setBackgroundResource resets it
        if (vip.inviteed) {
            inviteButton.setText("已邀请");
            inviteButton.setTextColor(context.getResources().getColor(R.color.black_40));
            int bPaddingBottom = inviteButton.getPaddingBottom();
            int bPaddingTop = inviteButton.getPaddingTop();
            int bPaddingRight = inviteButton.getPaddingRight();
            int bPaddingLeft = inviteButton.getPaddingLeft();
            inviteButton.setBackgroundResource(R.drawable.shape_rect_gary_tag_normal);
            inviteButton.setPadding(bPaddingLeft, bPaddingTop, bPaddingRight, bPaddingBottom);
            inviteButton.setClickable(false);
        } else {
            inviteButton.setText("邀请开通");
            inviteButton.setTextColor(context.getResources().getColor(R.color.main_color));
            int bPaddingBottom = inviteButton.getPaddingBottom();
            int bPaddingTop = inviteButton.getPaddingTop();
            int bPaddingRight = inviteButton.getPaddingRight();
            int bPaddingLeft = inviteButton.getPaddingLeft();
            inviteButton.setBackgroundResource(R.drawable.shape_rect_red_border_btn_style);
            inviteButton.setPadding(bPaddingLeft, bPaddingTop, bPaddingRight, bPaddingBottom);
            inviteButton.setClickable(true);
        }
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteListener.onInvite(vip);
            }
        });
        // setOnClickListener makes the view clickable again, which undoes setClickable(false) in
        // the invited branch. Clickability is therefore reapplied here last, so an invited record
        // ignores taps.
        inviteButton.setClickable(!vip.inviteed);
        return convertView;
    }
}
