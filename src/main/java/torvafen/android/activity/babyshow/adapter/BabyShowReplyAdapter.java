/*
 * Renders top-level replies, each with its sender, time, honors, like state and count, text
 * content and a nested CommentListView of sub-replies. Taps are not handled here; they are
 * forwarded to OnReplyCallBack with the row position, the sub-reply position and replyListType.
 * The owner then changes the data through removeReply, setReply or markLiked, and each of these
 * calls notifyDataSetChanged so the rows re-render. currentUserId must be set by the owner; it
 * marks the viewer's own replies and is handed to the nested comment list.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.WaWaShowReplyDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowDetailFragment;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.MathUtils;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.ClipUtils;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.ActionsPopupWindow;
import torvafen.android.view.layout.CommentListView;

/**
 * 宝乐圈回复列表adapter
 */
public class BabyShowReplyAdapter extends ExtendBaseAdapter<WaWaShowReplyDTO> {

    /**
     * Holds the row's child views and is stored as the row tag, so findViewById runs only when a
     * row is first inflated.
     */
    private static final class ViewHolder {

        View dataContainer;
        ImageView senderImage;
        TextView senderName;
        TextView sendTime;
        TextView likeView;
        LinearLayout talentLayout;
        TextView landlordTag, topTag, replyLabel;
        TextView adminTag, indexView, managerTag;
        LinkEnableTextView contentView;
        ImageView pictureView;

        LinearLayout replyPicLayout;
        CommentListView commentList;
    }

    /**
     * The positions passed are those captured when the row was bound, so they index the adapter's
     * items as they stood at that time.
     */
    public static interface OnReplyCallBack {

        void onReplyItemClick(int topicPosition, int replyPosition, BabyShowDetailFragment.ReplyListType type);

        void onLikeClick(int topicPosition, BabyShowDetailFragment.ReplyListType type);

        void onContentClick(int topicPosition, BabyShowDetailFragment.ReplyListType type);
    }

    private OnReplyCallBack callBack;
    /**
     * Overwritten on every getView call, so it only ever holds the value for the row bound last.
     */
    private boolean isOwnReply;
    private BabyShowDetailFragment.ReplyListType replyListType;
    /**
     * Compared with each reply's senderId; it stays 0 until the owner assigns it.
     */
    public long currentUserId;
    private ActionsPopupWindow actionsPopup;

    public BabyShowReplyAdapter(Context context, OnReplyCallBack callBack, BabyShowDetailFragment.ReplyListType replyListType) {
        super(context);
        this.callBack = callBack;
        this.replyListType = replyListType;
        this.actionsPopup = new ActionsPopupWindow(context);
    }

    /**
     * Does nothing if topicPosition or replyPosition lies past the end of its list, or if the
     * topic or its sub-reply list is null.
     */
    public final void removeReply(int topicPosition, int replyPosition) {
        if ((items != null) && (items.size() > topicPosition)) {
            WaWaShowReplyDTO topic = items.get(topicPosition);
            if (topic != null && topic.replySimples != null && topic.replySimples.size() > replyPosition) {
                topic.replySimples.remove(replyPosition);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A null reply is ignored. A position at or past the end inserts at the front instead of
     * appending: with 3 items, setReply(3, r) puts r at index 0.
     */
    public final void setReply(int position, WaWaShowReplyDTO reply) {
        if (reply != null) {
            if (position >= items.size()) {
                items.add(0, reply);
            } else {
                items.set(position, reply);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Updates the item locally without a server round trip. Each call adds one to likeCount,
     * whether or not the reply was already liked.
     */
    public final void markLiked(int position) {
        if ((items != null) && (items.size() > position)) {
            WaWaShowReplyDTO reply = items.get(position);
            if (reply != null) {
                reply.liked = true;
                reply.likeCount++;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final View itemView;
        // A fresh row is inflated and its holder filled; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = View.inflate(context, R.layout.item_comment_reply, null);
            holder.dataContainer = itemView.findViewById(R.id.data_container);
            holder.likeView = (TextView) itemView.findViewById(R.id.topic_post_like);
            holder.commentList = (CommentListView) itemView.findViewById(R.id.mCommentList);
            holder.senderName = (TextView) itemView.findViewById(R.id.topic_reply_sender_name);
            holder.sendTime = (TextView) itemView.findViewById(R.id.topic_reply_send_time);
            holder.landlordTag = (TextView) itemView.findViewById(R.id.topic_reply_tag_landlord);
            holder.topTag = (TextView) itemView.findViewById(R.id.topic_reply_tag_top);
            holder.contentView = (LinkEnableTextView) itemView.findViewById(R.id.topic_reply_content);
            holder.adminTag = (TextView) itemView.findViewById(R.id.topic_reply_tag_admin);
            holder.managerTag = (TextView) itemView.findViewById(R.id.topic_reply_tag_manager);
            holder.senderImage = (ImageView) itemView.findViewById(R.id.topic_reply_sender_image);
            holder.pictureView = (ImageView) itemView.findViewById(R.id.topic_reply_picture);
            holder.indexView = (TextView) itemView.findViewById(R.id.topic_reply_index);
            holder.talentLayout = (LinearLayout) itemView.findViewById(R.id.mTalentContentLay);
            holder.replyLabel = (TextView) itemView.findViewById(R.id.mReplyLabel);
            holder.replyPicLayout = (LinearLayout) itemView.findViewById(R.id.mReplyPicContentLay);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ViewHolder) itemView.getTag();
        }

        // Hidden on every bind, and nothing later in getView shows it again.
        holder.pictureView.setVisibility(View.GONE);
        final WaWaShowReplyDTO reply = items.get(position);
        // With currentUserId still 0, a reply counts as the viewer's own only if its senderId is
        // also 0.
        isOwnReply = currentUserId == reply.senderId;
        ViewUtil.setVisible(holder.replyLabel, isOwnReply);

        // Clears the honors container when there are no honors, so a recycled row does not keep
        // the previous sender's badges.
        if (!CheckUtil.isEmpty(reply.honors)) {
            ViewUtil.showHonors(context, holder.talentLayout, reply.honors);
        } else {
            holder.talentLayout.removeAllViews();
        }

        Drawable drawable;
        if (reply.liked) {
            drawable = context.getResources().getDrawable(R.drawable.icon_topic_like_grey_pressed);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.icon_topic_like_grey);
        }
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size; without them the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.likeView.setCompoundDrawables(drawable, null, null, null);

        holder.senderName.setText(reply.senderName);
        holder.sendTime.setText(DateUtil.formatTime(reply.createTime));
        holder.contentView.setText(reply.content);
        holder.likeView.setText("" + MathUtils.formatCount(reply.likeCount));
        // Removes any color filter the recycled image view may still carry before the new avatar
        // loads.
        holder.senderImage.clearColorFilter();
        CaptureImageLoader.displayImageAlt(reply.senderPicture, holder.senderImage);
        // Opening the sender's user center requires a logged-in user; checkLogin decides whether
        // to proceed.
        holder.senderImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (UserLoginUtil.checkLogin(context)) {
                    UserCenterActivity.start(context, reply.senderId);
                }
            }
        });
        final ViewHolder finalHolder = holder;
        // Tapping the name replays the avatar tap, so it goes through the same login check.
        holder.senderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.senderImage.performClick();
            }
        });

        // With no sub-replies the container is hidden and setData is skipped, so the comment list
        // keeps its old data but is not visible.
        if (CheckUtil.isEmpty(reply.replySimples)) {
            holder.replyPicLayout.setVisibility(View.GONE);
        } else {
            holder.replyPicLayout.setVisibility(View.VISIBLE);
            holder.commentList.setData(reply.replySimples, reply.senderId, currentUserId, reply.id);
        }

        // The sub-reply index from the nested list is forwarded together with this row's position.
        holder.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(int subPos) {
                callBack.onReplyItemClick(position, subPos, replyListType);
            }
        });
        holder.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
        });

        // 点赞
        holder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Likes need a login; the callback only reports the tap, and the displayed state
                // changes once the owner calls markLiked.
                if (UserLoginUtil.checkLogin(context)) {
                    callBack.onLikeClick(position, replyListType);
                }
            }
        });
        // 内容点击
        holder.dataContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onContentClick(position, replyListType);
            }
        });
        // 内容长按
        holder.dataContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the raw reply content. Returning true consumes the long press, so the
                // click listener does not also fire.
                ClipUtils.copyToClipboard(context, reply.content);
                return true;
            }
        });
        holder.contentView.setOnLongClickListener(null);
        holder.contentView.setFocusView(null);
        // The content view's focus view is first cleared and then set to this row's container.
        holder.contentView.setFocusView(holder.dataContainer);

        return itemView;
    }

}
