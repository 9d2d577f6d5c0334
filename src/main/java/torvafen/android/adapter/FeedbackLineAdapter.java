/*
 * Binds a list of feedback chat messages into list rows, choosing a right or left row layout by
 * sender and filling in avatar, name, text, an optional picture and a date label. getItemViewType
 * stores the sender side in rightAligned and getView reads it back, so each getView relies on
 * getItemViewType having just been called for the same position. The date label appears only on
 * the first message of each formatted date, which is found by scanning the whole list. Tapping a
 * message that has a picture opens a swipe preview of every picture in the chat, and long-pressing
 * a text message offers a copy action.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.UserFeedbackChat;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.util.CaptureImageLoader;

public class FeedbackLineAdapter extends BaseAdapter {
    private static class ViewHolder {
        LinearLayout messageContainer;
        TextView senderNameView;
        ImageView senderAvatarView;
        LinkEnableTextView messageText;
        ImageView pictureView;
        TextView sendTimeView;
    }

    /**
     * Read directly by getView's scans and click handlers; getCount calls size on it, so it must
     * be non-null once the adapter is attached.
     */
    public List<UserFeedbackChat> chatList;
    /**
     * Written by getItemViewType and read by getView; one flag serves all rows, so it holds only
     * the side of the position most recently asked for.
     */
    private boolean rightAligned;
    Context context;

    @Override
    public Object getItem(int position) {
        return getChat(position);
    }

    public FeedbackLineAdapter(Context context, List<UserFeedbackChat> chatList) {
        this.context = context;
        this.chatList = chatList;
    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    private UserFeedbackChat getChat(int position) {
        return chatList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // senderType 1 gives type 1 and the right-hand layout, any other sender type gives 0 and
        // the left layout; a position past the end falls back to BaseAdapter's default type.
        int type = 1;
        if (chatList != null && position < chatList.size()) {
            // remembered for the following getView call
            rightAligned = chatList.get(position).senderType == 1 ? true : false;
            type = rightAligned ? 1 : 0;
        } else {
            type = super.getItemViewType(position);
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, a recycled convertView handed to getView always has the same type as the
        // position, so its inflated layout already matches the sender side.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserFeedbackChat chat = getChat(position);
        // Taken from the flag getItemViewType left behind, not recomputed from chat.senderType.
        boolean isSender = rightAligned;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView =
                    LayoutInflater.from(context).inflate(isSender ? R.layout.feedback_line_right : R.layout.feedback_line_left,
                            parent, false);
            holder.messageContainer = (LinearLayout) convertView.findViewById(R.id.ll_message_container);
            holder.messageText = (LinkEnableTextView) convertView.findViewById(R.id.text_message);
            holder.pictureView = (ImageView) convertView.findViewById(R.id.image_message);
            holder.senderAvatarView = (ImageView) convertView.findViewById(R.id.message_sender_image);
            holder.senderNameView = (TextView) convertView.findViewById(R.id.message_sender);
            holder.sendTimeView = (TextView) convertView.findViewById(R.id.message_send_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String sendTimeDate = DateUtil.formatDate(chat.sendTime);
        // the time label is shown only on the first message of each date
        int date = -1;
        // Finds the lowest index whose formatted date matches this message; for messages dated D,
        // D, E, positions 0 and 1 both find 0 and position 2 finds 2, so labels show on rows 0 and
        // 2. A null formatted date never matches, leaving date at -1 and the label hidden. Each
        // bound row costs a full pass over the list.
        for (int i = 0; i < getCount(); i++) {
            String cDate = DateUtil.formatDate(chatList.get(i).sendTime);
            if (cDate != null && cDate.equals(sendTimeDate)) {
                date = i;
                break;
            }
        }
        if (position == date) {
            holder.sendTimeView.setVisibility(View.VISIBLE);
            holder.sendTimeView.setText(sendTimeDate);
        } else {
            holder.sendTimeView.setVisibility(View.GONE);
        }
        CaptureImageLoader.displayImageAlt(chat.senderPicture, holder.senderAvatarView);
        holder.pictureView.setVisibility(View.GONE);
        holder.messageText.setVisibility(View.GONE);
        // The picture view ends visible only when the message has a picture URL, which is loaded
        // in the reduced form returned by toWidthQuarterHeightUrl.
        ViewUtil.setVisible(holder.pictureView, !CheckUtil.isEmpty(chat.picture));
        if (!CheckUtil.isEmpty(chat.picture)) {
            ImageHope.getInstance().display(ImageUtil.toWidthQuarterHeightUrl(chat.picture), holder.pictureView);
            ViewUtil.setVisible(holder.pictureView, true);
        } else {
            ViewUtil.setVisible(holder.pictureView, false);
        }
        ViewUtil.setTextOrHide(holder.messageText, chat.content);
        // A new listener is attached on every bind so it captures this row's chat, replacing
        // whatever a recycled row carried.
        holder.messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckUtil.isEmpty(chat.picture)) {
                    ArrayList<String> allPicture = new ArrayList<>();
                    // Shadows the adapter position: this is an index into the picture list, not
                    // into the chat.
                    int position = 0;
                    String url = chat.picture;
                    // Collects every picture URL in chat order; position ends on the last entry
                    // equal to this message's URL, e.g. pictures A, B, A with A tapped gives
                    // position 2.
                    for (UserFeedbackChat temp : chatList) {
                        if (!CheckUtil.isEmpty(temp.picture)) {
                            String u = temp.picture;
                            allPicture.add(u);
                            if (u.equals(url))
                                position = allPicture.size() - 1;
                        }
                    }
                    if (allPicture.size() > 0) {
                        BasePhotoSwapActivity.startPreview(context, SaveLocalPhotoSwapActivity.class,
                                BasePhotoSwapActivity.toPreviewModels(allPicture), position);
                    }
                }
            }
        });
        holder.messageText.setFocusView(holder.messageContainer);
        final ViewHolder textHolder = holder;
        // Forwards a long press on the text to the container so both lead to the same copy popup.
        holder.messageText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return textHolder.messageContainer.performLongClick();
            }
        });
        holder.messageContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only messages with text get the popup, but the handler returns true either way,
                // consuming the long press.
                if (!CheckUtil.isEmpty(chat.content)) {
                    List selects = new ArrayList();
                    // The copy entry carries id 1, which onSelect matches to copy the full
                    // content.
                    selects.add(PopupUpSelect.joinWithIndex(context.getString(R.string.action_copy), 1l));
                    // The popup title is the first 10 characters plus "...", e.g. a 14-character
                    // message shows 10 characters and "..."; content of 10 characters or fewer is
                    // shown whole.
                    new PopupUpSelect(context, selects, new PopupUpSelect.PopupSelectListener() {
                        @Override
                        public final void onSelect(int selectId) {
                            switch (selectId) {
                                case 1:
                                    DeviceUtil.copyToClipboard(context, chat.content);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, (chat.content.length() > 10 ? chat.content.substring(0, 10) + "..." : chat.content));
                }
                return true;
            }
        });
        holder.senderNameView.setText(chat.senderName);
        return convertView;
    }
}
