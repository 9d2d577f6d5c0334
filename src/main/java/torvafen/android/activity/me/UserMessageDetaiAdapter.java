/*
 * Adapter for one category of user messages, chosen by the msgType passed to the constructor.
 * REPLY and NOTICE rows use a layout with a sender avatar, the referenced content, a source label
 * and a reply button. Every other type uses a second layout with separate sections for RECOMMEND,
 * ATTENTION and DOLIKE messages. Taps are forwarded to UserMessageOpenDetailListener to open or
 * reply. Long presses show a single delete choice through PopupUpSelect, which leads to
 * UserMessageDeleteListener. getOffset turns the loaded rows into the update-time offset for
 * requesting older messages.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.db.table.UserMessage;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.model.UserMessageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.util.CaptureImageLoader;

/**
 * 消息列表Adapter
 */
public class UserMessageDetaiAdapter extends ExtendBaseAdapter<UserMessage> {

    /**
     * Package-visible and reached from the popup callbacks built in getView.
     */
    UserMessageDeleteListener deleteListener;// 删除回调

    private UserMessageOpenDetailListener openDetailListener;
    /**
     * Fixed for the adapter's lifetime. One adapter therefore only ever inflates one of the two
     * row layouts, and a recycled view always holds the ids that GlobalHolder looks up.
     */
    private int msgType;//消息分类
    /**
     * Loaded only for REPLY and NOTICE, the only types whose rows draw the reply icon.
     */
    private Drawable commentGreyIcon;
    private Drawable commentIcon;

    public UserMessageDetaiAdapter(Context context, int msgType, UserMessageOpenDetailListener openDetailListener,
            UserMessageDeleteListener deleteListener) {
        super(context);
        this.msgType = msgType;
        this.deleteListener = deleteListener;
        this.openDetailListener = openDetailListener;
        // The icons are loaded once here rather than on every row. Bounds are set to their minimum
        // size because setCompoundDrawables draws a drawable only with bounds already set.
        if (this.msgType == BaseMessageTable.MsgTypeEnum.REPLY.getValue()
                || this.msgType == BaseMessageTable.MsgTypeEnum.NOTICE.getValue()) {
            commentGreyIcon = context.getResources().getDrawable(R.drawable.babyshow_comment_grey);
            commentIcon = context.getResources().getDrawable(R.drawable.babyshow_comment);
            commentGreyIcon.setBounds(0, 0, commentGreyIcon.getMinimumWidth(), commentGreyIcon.getMinimumHeight());
            commentIcon.setBounds(0, 0, commentIcon.getMinimumWidth(), commentIcon.getMinimumHeight());
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (this.msgType == BaseMessageTable.MsgTypeEnum.REPLY.getValue() || //宝宝秀评论或后台通知
                this.msgType == BaseMessageTable.MsgTypeEnum.NOTICE.getValue()) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.user_messages_adapter, null);
            }
            RoundedImageView visitorPicture = GlobalHolder.get(convertView, R.id.visitor_picture);
            TextView visitorName = GlobalHolder.get(convertView, R.id.visitor_name);
            TextView contentText = GlobalHolder.get(convertView, R.id.visitor_content_string);
            LinearLayout talentContentLay = GlobalHolder.get(convertView, R.id.mMessageTalentContentLay);
            TextView timeText = GlobalHolder.get(convertView, R.id.visitor_time);
            TextView refTitle = GlobalHolder.get(convertView, R.id.visitor_content_ref_title);
            ImageView picture = GlobalHolder.get(convertView, R.id.visit_record_picture);
            TextView fromText = GlobalHolder.get(convertView, R.id.message_from);
            View recordContainer = GlobalHolder.get(convertView, R.id.record_container);
            TextView replyText = GlobalHolder.get(convertView, R.id.record_reply);

            final UserMessage message = items.get(position);

            // The visibility chosen here is replaced by the isReplyable check just below, so each
            // message's own flag decides whether the reply button shows.
            if (this.msgType == BaseMessageTable.MsgTypeEnum.NOTICE.getValue()) {
                ViewUtil.setVisible(replyText, false);
            } else if (this.msgType == BaseMessageTable.MsgTypeEnum.REPLY.getValue()) {
                ViewUtil.setVisible(replyText, true);
            }

            //可回复的消息则显示回复按钮
            if (message.isReplyable()) {
                replyText.setVisibility(View.VISIBLE);
            } else {
                replyText.setVisibility(View.GONE);
            }

            // A reply status of 1 shows "已回复" with the grey icon and black_40 text; any other
            // value shows "回复" with the main-colour icon and text.
            boolean hasReplyed = (message.getReplyStatus() == 1);
            replyText.setText(hasReplyed ? "已回复" : "回复");
            replyText.setTextColor(hasReplyed ? context.getResources().getColor(R.color.black_40)
                    : context.getResources().getColor(R.color.main_color));
            replyText.setCompoundDrawables(hasReplyed ? commentGreyIcon : commentIcon, null, null, null);

            // 系统消息且无图片时显示系统标志，否则显示发送人头像
            if (message.isSystemMsg()) {
                fromText.setTextColor(context.getResources().getColor(R.color.main_color));
            } else {
                fromText.setTextColor(context.getResources().getColor(R.color.black_50));
            }
            // A system message that has a data picture still loads the sender's picture in the
            // avatar.
            if (message.isSystemMsg() && CheckUtil.isEmpty((CharSequence) message.getDataPicture())) {
                visitorPicture.setImageResource(R.drawable.ic_launcher_app_list);
            } else {
                CaptureImageLoader.displayImageAlt(message.getSenderPicture(), visitorPicture);
            }
            // The app name is a fallback only for system messages with an empty sender name; other
            // messages show their name even when it is empty.
            if (message.isSystemMsg() && CheckUtil.isEmpty((CharSequence) message.getSenderName())) {
                visitorName.setText(R.string.app_name);
            } else {
                visitorName.setText(message.getSenderName());
            }
            // The source label is looked up from the message type converted to a String.
            ViewUtil.setTextOrHide(fromText, UserMessageUtil.getFromCircle(context, String.valueOf(message.getType())));
            ViewUtil.showHonors(context, talentContentLay, message.getSenderHonors());
            contentText.setText(message.getContent());
            timeText.setText(DateUtil.formatTime(message.getUpdateTime()));
            refTitle.setText(message.getDataContent());
            // With no data picture, the picture is removed and the referenced title is centred
            // vertically; with one, the title aligns to the top beside the quarter-size square
            // image.
            if (CheckUtil.isEmpty((CharSequence) message.getDataPicture())) {
                picture.setVisibility(View.GONE);
                refTitle.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                refTitle.setGravity(Gravity.TOP);
                picture.setVisibility(View.VISIBLE);
                ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(message.getDataPicture()), picture);
            }

            // The avatar opens the sender's user page, whatever the message type.
            visitorPicture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserCenterActivity.start(context, message.getSenderId());
                }
            });
            
            // 判断详情内容为空
            if (CheckUtil.isEmpty((CharSequence) message.getDataContent())
                    && CheckUtil.isEmpty((CharSequence) message.getDataPicture())) {
                // While hidden, the container cannot receive the open and long-press listeners set
                // below, so the content text is the only way into the detail.
                recordContainer.setVisibility(View.GONE);
            } else {
                recordContainer.setVisibility(View.VISIBLE);
            }
            // 打开详情
            View.OnClickListener openListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openDetailListener.onOpenDetail(message);
                }
            };
            // The same listener serves both views, so tapping the text or the referenced block
            // opens the same detail.
            contentText.setOnClickListener(openListener);
            recordContainer.setOnClickListener(openListener);

            // 长按弹出删除选项
            recordContainer.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The index is taken when the press happens, not at bind time, so it matches
                    // the list as it stands at that moment.
                    final int indexOf = items.indexOf(message);
                    // The "::1" suffix on the single entry pairs with the type == 1 check in
                    // onSelect below.
                    final String[] favlist = {context.getString(R.string.delete_message) + "::1"};
                    new PopupUpSelect(context, favlist, new PopupUpSelect.PopupSelectListener() {
                        @Override
                        public final void onSelect(int type) {
                            if (type == 1) {
                                deleteListener.onMessageDelete(message, indexOf);
                            }
                        }
                    }, context.getString(R.string.more));
                    // Consumes the long press so the container's click does not also open the
                    // detail.
                    return true;
                }
            });
            // 回复
            replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetailListener.onReply(message);
                }
            });
            //宝宝秀点赞，关注类型
        } else {
            // RECOMMEND, ATTENTION and DOLIKE messages, and any other msgType, use the second
            // layout.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_usermessage_type_item, null);
            }
            //点赞信息布局
            LinearLayout viewLay = GlobalHolder.get(convertView, R.id.mMessageItemViewLay);
            RoundedImageView head = GlobalHolder.get(convertView, R.id.mMessageItemHead);
            TextView name = GlobalHolder.get(convertView, R.id.mMessageItemName);
            LinearLayout talentLay = GlobalHolder.get(convertView, R.id.mMessageTalentLay);
            TextView time = GlobalHolder.get(convertView, R.id.mMessageItemTime);
            TextView content = GlobalHolder.get(convertView, R.id.mMessageItemContent);

            LinearLayout picContentLay = GlobalHolder.get(convertView, R.id.mMessagePicContentLay);
            TextView picContent = GlobalHolder.get(convertView, R.id.mMessageItemPicContent);
            ImageView pic = GlobalHolder.get(convertView, R.id.mMessageItemPic);

            //关注信息布局
            LinearLayout attentionLay = GlobalHolder.get(convertView, R.id.mMessageItemAttentionLay);
            RoundedImageView bigHead = GlobalHolder.get(convertView, R.id.mMessageItemBigHead);
            TextView bigName = GlobalHolder.get(convertView, R.id.mMessageItemBigName);
            LinearLayout bigTalentLay = GlobalHolder.get(convertView, R.id.mMessageItemBigTalentLay);
            TextView attentionTime = GlobalHolder.get(convertView, R.id.mMessageAttentionTime);

            final UserMessage message = items.get(position);

            // When sender is null both layouts are hidden. Only the row click and long-press
            // listeners below are set.
            final SimpleUserModel sender = message.getSender();

            if (sender != null) {
                // Recommend rows show the content without a background and add the referenced text
                // and picture area.
                if (this.msgType == BaseMessageTable.MsgTypeEnum.RECOMMEND.getValue()) {//宝宝秀推荐类型
                    viewLay.setVisibility(View.VISIBLE);
                    attentionLay.setVisibility(View.GONE);
                    // Padding only on the right and bottom, each 8dp converted to pixels for the
                    // device.
                    content.setPadding(0, 0, DeviceUtil.dpToPx(context, 8.0F), DeviceUtil.dpToPx(context, 8.0F));
                    content.setText(message.getContent());
                    // Resource id 0 removes any background from the content view.
                    content.setBackgroundResource(0);
                    picContentLay.setVisibility(View.VISIBLE);
                    CaptureImageLoader.displayImageAlt(sender.getUserPicture(), head);
                    name.setText(sender.getUserName());
                    ViewUtil.showSmallHonors(context, talentLay, sender.getHonors());
                    time.setText(DateUtil.formatTime(sender.getUpdateTime()));
                    picContent.setText(message.getDataContent());
                    if (CheckUtil.isEmpty((CharSequence) message.getDataPicture())) {
                        // INVISIBLE rather than GONE keeps the picture's space, so the text beside
                        // it keeps the same width with or without an image.
                        pic.setVisibility(View.INVISIBLE);
                    } else {
                        pic.setVisibility(View.VISIBLE);
                        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(message.getDataPicture()), pic);
                    }
                } else if (this.msgType == BaseMessageTable.MsgTypeEnum.ATTENTION.getValue()) {//关注类型
                    // Follow rows use only the large-avatar layout; the content, time and picture
                    // views of the other layout are not filled.
                    attentionLay.setVisibility(View.VISIBLE);
                    viewLay.setVisibility(View.GONE);
                    bigName.setText(sender.getUserName());
                    CaptureImageLoader.displayImageAlt(sender.getUserPicture(), bigHead);
                    ViewUtil.showHonors(context, bigTalentLay, sender.getHonors());
                    attentionTime.setText(DateUtil.formatTime(sender.getUpdateTime()));
                } else if (this.msgType == BaseMessageTable.MsgTypeEnum.DOLIKE.getValue()) {//点赞类型
                    // Like rows show the content as an 8dp-padded grey bubble and hide the picture
                    // area.
                    viewLay.setVisibility(View.VISIBLE);
                    picContentLay.setVisibility(View.GONE);
                    attentionLay.setVisibility(View.GONE);
                    content.setText(message.getContent());
                    name.setText(sender.getUserName());
                    CaptureImageLoader.displayImageAlt(sender.getUserPicture(), head);
                    ViewUtil.showHonors(context, talentLay, sender.getHonors());
                    time.setText(DateUtil.formatTime(sender.getUpdateTime()));
                    content.setPadding(DeviceUtil.dpToPx(context, 8.0F), DeviceUtil.dpToPx(context, 8.0F),
                            DeviceUtil.dpToPx(context, 8.0F), DeviceUtil.dpToPx(context, 8.0F));
                    content.setBackgroundResource(R.drawable.shape_message_bg_gray_corder);
                }
                // Both avatars get a handler whatever the branch, but only the one whose layout is
                // visible can be tapped. With a msgType other than these three, the layouts'
                // visibility is not changed here.
                bigHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserCenterActivity.start(context, sender.getUserId());
                    }
                });
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserCenterActivity.start(context, sender.getUserId());
                    }
                });
            } else {
                viewLay.setVisibility(View.GONE);
                attentionLay.setVisibility(View.GONE);
                // Clearing the handlers stops a recycled row from opening an earlier sender's
                // page.
                head.setOnClickListener(null);
                bigHead.setOnClickListener(null);
            }
            
            // In this layout the whole row opens the detail, unlike the first layout where only
            // the text and the referenced block do.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openDetailListener.onOpenDetail(message);
                }
            });

            // 长按弹出删除选项
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    final int indexOf = items.indexOf(message);
                    final String[] favlist = {context.getString(R.string.delete_message) + "::1"};
                    new PopupUpSelect(context, favlist, new PopupUpSelect.PopupSelectListener() {
                        @Override
                        public final void onSelect(int type) {
                            if (type == 1) {
                                deleteListener.onMessageDelete(message, indexOf);
                            }
                        }
                    }, context.getString(R.string.more));
                    return true;
                }
            });
        }
        return convertView;
    }

    /**
     * The oldest update time among the loaded rows, the offset of the next older page; 0 with none loaded.
     */
    public final long getOffset() {
        // A message whose update time is 0 never stays the minimum once another exists; for
        // example, update times 300, 0 and 200 give 200, and an empty list gives 0.
        long offset = 0;
        for (UserMessage message : items) {
            if (offset == 0 || message.getUpdateTime() < offset) {
                offset = message.getUpdateTime();
            }
        }
        return offset;
    }

    /**
     * 删除消息回调
     */
    public interface UserMessageDeleteListener {
        /**
         * position is the index found by indexOf when the long press happened.
         */
        void onMessageDelete(UserMessage message, int position);
    }

    /**
     * 打开详情及回复回调
     */
    public interface UserMessageOpenDetailListener {
        /**
         * Called from a tap on the row, content or referenced block.
         */
        void onOpenDetail(UserMessage message);
        /**
         * Called only from the reply button in the REPLY and NOTICE layout.
         */
        void onReply(UserMessage message);
    }
}
