package torvafen.android.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.libary.types.MsgState;
import torvafen.android.libary.utils.TextUtilTools;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.util.CaptureImageLoader;

/**
 * Binds the rows of the main message list and forwards every row action to MenuClickListener.
 */
public class MainMessageListAdapter extends ExtendBaseAdapter<MsgMenuItem> {

    MenuClickListener menuClickListener;

    public MainMessageListAdapter(Context context, MenuClickListener clickListener) {
        super(context);
        this.menuClickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view state below is set on each bind to clear what the
        // previous item left.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_main_message_list, null);
        }

        // ----------------------------------------------------------------------
        // 通用数据单元
        ImageView groupImg = (ImageView) GlobalHolder.get(convertView, R.id.group_item_img);
        TextView titleTv = (TextView) GlobalHolder.get(convertView, R.id.group_item_title);
        TextView timeTv = (TextView) GlobalHolder.get(convertView, R.id.group_item_time);
        TextView contentTv = (TextView) GlobalHolder.get(convertView, R.id.group_item_content);
        TextView msgTipTv = (TextView) GlobalHolder.get(convertView, R.id.text_msg_tip);
        ImageView msgMutedImg = (ImageView) GlobalHolder.get(convertView, R.id.group_item_muted);
        ImageView mutedTipImg = (ImageView) GlobalHolder.get(convertView, R.id.text_msg_muted_tip);
        View contrainerView = GlobalHolder.get(convertView, R.id.mContainer);

        final MsgMenuItem item = items.get(position);

        CaptureImageLoader.displayImageAlt(item.getIcon(), groupImg);
        titleTv.setText(item.getName());

        // ----------------------------------------------------------------------
        // 消息内容，需要做些处理
        String messageText = (item.getContent() == null) ? "" : item.getContent();
        // Only one prefix applies, in this priority: mention, send failure, draft, sending, muted
        // count. A draft replaces the message text with the draft text.
        if(item.isMentionMe()){
            messageText = TextUtilTools.formatRedText("[有人@我]",messageText);
        } else if(item.getMsgState() == MsgState.SEND_FAILURE){
            messageText = TextUtilTools.formatRedText("[发送失败]",messageText);
        } else if (item.hasDraft()){
            messageText = TextUtilTools.formatRedText("[草稿]",item.getDraftContent());
        } else if(item.getMsgState() == MsgState.SENDING){
            messageText = "[发送中] " + messageText;
        } else{
            // A muted chat hides its badge, so more than one unread is shown inline. For example,
            // 5 gives "[5条] text".
            if(!item.isNotifyEnable() && item.getNotificationCount()>1){
                messageText = String.format("[%d条] %s",item.getNotificationCount(),messageText);
            }
        }

        contentTv.setText(Html.fromHtml(messageText));

        // While sending, the time slot shows a fixed label instead of the time.
        if (item.getMsgState() == MsgState.SENDING) {
            timeTv.setVisibility(View.VISIBLE);
            timeTv.setText("正在发送中");
        } else {
            ViewUtil.setTextOrInvisible(timeTv, item.getTimeString());
        }

        // ----------------------------------------------------------------------
        // 提醒数处理
        if (item.isNotifyEnable()) {
            ViewUtil.setVisible(msgMutedImg, false);
            ViewUtil.setVisible(mutedTipImg, false);
            if (item.getNotificationCount() > 0) {
                msgTipTv.setVisibility(View.VISIBLE);
                int unreadNotificationCnt = item.getNotificationCount();
                // The badge is capped, so 120 unread shows "99+".
                if (unreadNotificationCnt > 99) {
                    msgTipTv.setText("99+");
                } else {
                    msgTipTv.setText(String.valueOf(unreadNotificationCnt));
                }
            } else {
                msgTipTv.setVisibility(View.GONE);
            }
        } else { //被勿扰，消息不做提醒..
            // A muted chat shows the mute icon and never the numeric badge. The small tip appears
            // only when there are unread messages.
            ViewUtil.setVisible(msgMutedImg, true);
            ViewUtil.setVisible(mutedTipImg, item.getNotificationCount() > 0);
            ViewUtil.setVisible(msgTipTv, false);
        }


        contrainerView.setBackgroundResource(item.isTop() ? R.drawable.bg_layout_clickable_message_top : R.drawable.bg_layout_clickable_white);

        // ----------------------------------------------------------------------
        // 监听事件
        contrainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClickListener.onMessageClick(item);
            }
        });

        contrainerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Read or unread is offered depending on the unread count, and top or untop
                // depending on isTop. The switch cases match the ids given to joinWithIndex. Id 4,
                // cancel, has no case and only closes the popup.
                List<String> elements = new ArrayList<String>();
                elements.add(PopupUpSelect.joinWithIndex("删除该聊天", 1L));
                if(item.getNotificationCount()>0){
                    elements.add(PopupUpSelect.joinWithIndex("标为已读",2L));
                } else {
                    elements.add(PopupUpSelect.joinWithIndex("标为未读",3L));
                }
                if(item.isTop())
                    elements.add(PopupUpSelect.joinWithIndex("取消置顶",5L));
                else
                    elements.add(PopupUpSelect.joinWithIndex("置顶聊天",6L));
                elements.add(PopupUpSelect.joinWithIndex("取消",4L));
                new PopupUpSelect(context, elements, new PopupUpSelect.PopupSelectListener() {
                    @Override
                    public void onSelect(int index) {
                        switch (index){
                            case 1:
                                menuClickListener.onDeleteMessage(item);
                                break;
                            case 2:
                                menuClickListener.onMarkRead(item);
                                break;
                            case 3:
                                menuClickListener.onMarkUnread(item);
                                break;
                            case 5:
                                menuClickListener.onCancelTop(item);
                                break;
                            case 6:
                                menuClickListener.onSetTop(item);
                                break;
                        }
                    }
                },"操作");
                return true;
            }
        });
        return convertView;
    }

    public interface MenuClickListener {
        void onMessageClick(MsgMenuItem item);
        void onDeleteMessage(MsgMenuItem item);
        void onMarkRead(MsgMenuItem item);
        void onMarkUnread(MsgMenuItem item);
        void onSetTop(MsgMenuItem item);
        void onCancelTop(MsgMenuItem item);
    }
}
