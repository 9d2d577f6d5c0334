/*
 * Drives a two-level expandable list in which each group is one child's borrowing record. Its rows
 * are that child's borrowed books followed by one placeholder row. setVipList supplies the data
 * and appends an empty BorrowBookHistory to each record. getRealChildView tells the placeholder
 * apart by its zero id and shows the expiry text and a history button there, instead of a book
 * with a return button. getGroupView derives the record's status tag, summary text and borrow
 * buttons from vipOpen, expireTime and the borrow counts, and the borrow, return and history
 * buttons each start another screen.
 */
package torvafen.android.activity.books.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.http.model.BorrowBookHistory;
import torvafen.android.db.po.books.PictureBookVip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.books.BookBorrowHistoryActivity;
import torvafen.android.activity.books.ReturnBooksActivity;
import torvafen.android.activity.common.qrcode.ScanQrCodeActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.listview.AnimatedExpandableListView;
import torvafen.android.util.CaptureImageLoader;

public class TeacherBorrowAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Used only to show the prompt dialog when a borrow is refused.
     */
    private FragmentManager fragmentManager;
    /**
     * Null until setVipList runs. getGroupCount treats null as zero groups, while the other
     * lookups index into it directly.
     */
    public List<PictureBookVip> vipList;
    private Activity activity;
    private LayoutInflater inflater;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getBorrowHistory(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getVip(groupPosition);
    }

    // Appends an empty entry to each child's histories; it is shown as the history/expiry row
    public final void setVipList(List<PictureBookVip> vipList) {
        // The records passed in are modified in place, and calling this again with the same
        // objects appends a second placeholder row to each. A null or empty list skips the loop
        // and is still stored.
        if (!CheckUtil.isEmpty(vipList)) {
            for (PictureBookVip vip : vipList) {
                if (vip.borrowBookHistories == null) {
                    vip.borrowBookHistories = new ArrayList<BorrowBookHistory>();
                }
                // getRealChildView treats a history whose id is 0 as the placeholder, so every group
                // ends with that row.
                vip.borrowBookHistories.add(new BorrowBookHistory());
            }
        }
        this.vipList = vipList;
        notifyDataSetChanged();
    }

    private BorrowBookHistory getBorrowHistory(int groupPosition, int childPosition) {
        // Child positions run over the histories including the placeholder, so a record with two
        // books has children 0 and 1 as books and 2 as the placeholder.
        return vipList.get(groupPosition).borrowBookHistories.get(childPosition);
    }

    private PictureBookVip getVip(int groupPosition) {
        return vipList.get(groupPosition);
    }

    public TeacherBorrowAdapter(Activity activity, FragmentManager fragmentManager) {
        this.inflater = LayoutInflater.from(activity);
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return vipList == null ? 0 : vipList.size();
    }

    @Override
    public final int getRealChildrenCount(int groupPosition) {
        return vipList.get(groupPosition).borrowBookHistories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are plain positions, which hasStableIds reports as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    private static class ItemHolder {
        View historyButton;
        TextView bookName;
        TextView borrowTime;
        TextView returnButton;
        TextView historyVipTime;
        View contentView;
    }

    @Override
    public final View getRealChildView(int groupPosition, int childPosition, View convertView, final ViewGroup parent) {
        ItemHolder holder;
        final BorrowBookHistory history = getBorrowHistory(groupPosition, childPosition);
        if (null == convertView) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.adapter_section_item_book, parent, false);
            holder.bookName = (TextView) convertView.findViewById(R.id.mBookName);
            holder.borrowTime = (TextView) convertView.findViewById(R.id.mBorrowTime);
            holder.returnButton = (TextView) convertView.findViewById(R.id.mReturnButton);
            holder.contentView = convertView.findViewById(R.id.mContentView);
            holder.historyButton = convertView.findViewById(R.id.mHistoryButton);
            holder.historyVipTime = (TextView) convertView.findViewById(R.id.mHistoryVipTime);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Visibility is set in both directions on every bind because a reused view may have shown
        // the other kind of row.
        ViewUtil.setVisible(holder.contentView, history.id != 0);
        ViewUtil.setVisible(holder.historyButton, history.id == 0);
        ViewUtil.setVisible(holder.historyVipTime, history.id == 0);
        if (history.id == 0) {
            final PictureBookVip vip = getVip(groupPosition);
            holder.historyVipTime.setText(vip.expireTimeString);
            // The listener captures this group's record, so a reused view opens the history of the
            // record it was last bound to.
            holder.historyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != vip) {
                        BookBorrowHistoryActivity.start(parent.getContext(), vip.childId, vip.childName, vip.childPicture, vip.vipOpen);
                    }
                }
            });
        } else {
            holder.bookName.setText(history.bookName);
            // The creation time is formatted by DateUtil.formatDate after a fixed label.
            holder.borrowTime.setText("借阅时间：" + DateUtil.formatDate(history.createTime));
            holder.returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The history entry travels as a Serializable extra under the key
                    // borrowBookHistory. The screen is started through IntentBridge with request
                    // code 98 so the hosting activity can receive its result.
                    Intent it = new Intent(activity, ReturnBooksActivity.class);
                    it.putExtra("borrowBookHistory", (Serializable) history);
                    IntentBridge.startActivityForResultWithBridge(activity, it, 98);
                }
            });
        }
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final PictureBookVip vip = getVip(groupPosition);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_section_group_book, parent, false);
        }
        View vipTag = GlobalHolder.get(convertView, R.id.mChildPictureVip);
        ImageView childPicture = (ImageView) GlobalHolder.get(convertView, R.id.mChildPicture);
        TextView childName = (TextView) GlobalHolder.get(convertView, R.id.mChildName);
        TextView despBottom = (TextView) GlobalHolder.get(convertView, R.id.mDespBottom);
        TextView borrowButton = (TextView) GlobalHolder.get(convertView, R.id.mBorrowButton);
        TextView borrowButtonDisabled = (TextView) GlobalHolder.get(convertView, R.id.mBorrowButtonDisabled);
        TextView inviteButton = (TextView) GlobalHolder.get(convertView, R.id.mInviteButton);
        ImageView expandIcon = (ImageView) GlobalHolder.get(convertView, R.id.mExpandIcon);
        TextView borrowStatus = (TextView) GlobalHolder.get(convertView, R.id.mBorrowStatus);

        CaptureImageLoader.displayImage(vip.childPicture, childPicture);
        childName.setText(vip.childName);
        ViewUtil.setVisible(vipTag, vip.vipOpen);
        // expireTime is compared with the current wall-clock time in milliseconds, so a record
        // whose expiry equals now still counts as valid.
        boolean isExpired = System.currentTimeMillis() > vip.expireTime;
        ViewUtil.setVisible(borrowStatus, vip.vipOpen);
        // For open records the tag follows a fixed priority: expired first, then full when
        // borrowCount has reached maxBorrowCount, otherwise available. For example, 3 of 3
        // borrowed and not expired shows the grey full tag. Closed records hide the tag.
        if (vip.vipOpen) {
            if (isExpired) {
                borrowStatus.setTextColor(activity.getResources().getColor(R.color.black_40));
                borrowStatus.setText("已过期");
                borrowStatus.setBackgroundResource(R.drawable.shape_rect_gary_tag_normal);
            } else if (vip.borrowCount >= vip.maxBorrowCount) {
                borrowStatus.setTextColor(activity.getResources().getColor(R.color.black_40));
                borrowStatus.setText("已借满");
                borrowStatus.setBackgroundResource(R.drawable.shape_rect_gary_tag_normal);
            } else {
                borrowStatus.setText("可借阅");
                borrowStatus.setTextColor(activity.getResources().getColor(R.color.main_color));
                borrowStatus.setBackgroundResource(R.drawable.shape_rect_red_border_btn_style);
            }
        }

        // The count decides first: two books gives the count message with 2, zero on an open
        // record gives the no-borrowing text, and zero on a closed record gives empty text.
        despBottom.setText(vip.borrowCount > 0 ? "当前借了" + vip.borrowCount + "本书" : (vip.vipOpen ? "无借阅" : ""));
        expandIcon.setImageResource(isExpanded ? R.drawable.gray_arrow_up : R.drawable.gray_arrow_down);
        // Open records show exactly one of the two borrow buttons, chosen by expiry, and closed
        // records show neither. The invite button is always hidden in this adapter.
        ViewUtil.setVisible(borrowButton, !isExpired && vip.vipOpen);
        ViewUtil.setVisible(borrowButtonDisabled, isExpired && vip.vipOpen);
        ViewUtil.setVisible(inviteButton, false);
        // The full check is repeated here because the enabled button still shows when the count
        // limit is reached. At 3 of 3 a tap shows a dialog naming the child and the count;
        // otherwise it opens the QR scanner in borrow mode for that child's id.
        borrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vip.borrowCount >= vip.maxBorrowCount) {
                    PromptDialog.showMessage(fragmentManager, "提示",
                        vip.childName + "已经借了" + vip.borrowCount + "本书，不能再借了", R.string.know);
                } else {
                    ScanQrCodeActivity.launch(activity, vip.childId, ScanQrCodeActivity.TYPE_BORROW);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
