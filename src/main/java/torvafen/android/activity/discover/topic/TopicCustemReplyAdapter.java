/*
 * Binds the replies of a topic post to recycled rows. Each row shows the sender with admin,
 * manager, landlord and top tags, a like button, the reply text (quoting the replied-to user when
 * there is one) and an optional picture. User actions are handed to four listener interfaces
 * supplied at construction. getView reads two pieces of shared state: landlordId, set by
 * updateData, and currentUserId, set by setCurrentUserId, which chooses the mode of the
 * more-actions popup. getPreDataId gives the paging cursor for the next request.
 * updateReplyLikeCount and removeReplyById change the loaded items in place.
 */
package torvafen.android.activity.discover.topic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.topic.TopicPostReply;
import torvafen.android.db.po.topic.TopicPostSenderRole;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.view.ActionsPopupWindow;

/**
 * 功能: 话题回复列表适配器
 * <p/>
 */
public class TopicCustemReplyAdapter extends ExtendBaseAdapter<TopicPostReply> {
    /**
     * The four listeners are called from click handlers in getView without null checks, so every
     * constructor argument must be non-null.
     */
    public interface PrepareReplyListener {
        void onPrepareReply(TopicPostReply replyTo);
    }

    public interface ReportReplyListener {
        void onReportReply(TopicPostReply reply);
    }

    public interface DeleteReplyListener {
        void onDeleteReply(TopicPostReply reply);
    }

    public interface LikeReplyListener {
        void onLikeClicked(TopicPostReply reply);
    }

    private final PrepareReplyListener prepareReplyListener;
    private final DeleteReplyListener deleteReplyListener;
    private final LikeReplyListener likeReplyListener;
    private final ReportReplyListener reportReplyListener;

    /**
     * Replies whose senderId equals this value get the landlord tag. It is 0 until updateData is
     * first called.
     */
    private long landlordId;
    /**
     * Sender names use normalColor, except system admins, who get adminColor.
     */
    private int normalColor;
    private int adminColor;

    /**
     * Compared with each reply's senderId to choose the popup mode. It is 0 until setCurrentUserId
     * is called.
     */
    private long currentUserId;
    /**
     * Bounds are set once in the constructor because setCompoundDrawables, unlike the
     * WithIntrinsicBounds variant, draws a drawable only within bounds already set on it.
     */
    private Drawable likedDrawable;
    private Drawable unlikedDrawable;

    public TopicCustemReplyAdapter(Context context, PrepareReplyListener prepareReplyListener, DeleteReplyListener deleteReplyListener,
                                   LikeReplyListener likeReplyListener, ReportReplyListener reportReplyListener) {
        super(context);
        this.prepareReplyListener = prepareReplyListener;
        this.deleteReplyListener = deleteReplyListener;
        this.likeReplyListener = likeReplyListener;
        this.reportReplyListener = reportReplyListener;
        normalColor = context.getResources().getColor(R.color.black_80);
        adminColor = context.getResources().getColor(R.color.main_color);
        likedDrawable = context.getResources().getDrawable(R.drawable.icon_topic_like_pressed);
        likedDrawable.setBounds(0, 0, likedDrawable.getMinimumWidth(), likedDrawable.getMinimumHeight());
        unlikedDrawable = context.getResources().getDrawable(R.drawable.icon_topic_like);
        unlikedDrawable.setBounds(0, 0, unlikedDrawable.getMinimumWidth(), unlikedDrawable.getMinimumHeight());
        // One popup instance is shared by every row's more button.
        actionsWindow = new ActionsPopupWindow(context);
    }

    public final void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
        // Rows are rebound because each row computes isSelf from this id at bind time.
        notifyDataSetChanged();
    }

    /** Shows a page of replies of a post sent by landlordId, after the shown ones or in their place. */
    public final void updateData(List<TopicPostReply> replies, boolean append, long landlordId) {
        // The landlord id is stored before the list changes, so rows bound after the change
        // compare against the new value.
        this.landlordId = landlordId;
        if (append) {
            appendItems(replies);
        } else {
            setItems(replies);
        }
    }

    /** The paging cursor: the highest shown reply id in ascending order, the lowest in descending; 0 when none. */
    public final long getPreDataId(boolean ascending) {
        // Example with ids 5, 9, 7 in ascending mode: id starts as 5, 9 > 5 makes it 9, and 7 is
        // skipped, so the result is 9. Descending mode gives 5. An empty list returns 0.
        long id = 0;
        for (TopicPostReply reply : items) {
            if (id == 0 || (ascending ? reply.id > id : reply.id < id)) {
                id = reply.id;
            }
        }
        return id;
    }

    public final void updateReplyLikeCount(long replyId, int likeCount) {
        // Stops at the first reply with a matching id. It sets the count given by the caller and
        // sets liked to true whatever its previous value. When no reply matches, nothing changes
        // and no refresh happens.
        for (TopicPostReply reply : items) {
            if (reply.id == replyId) {
                reply.likeCount = likeCount;
                reply.liked = true;
                notifyDataSetChanged();
                return;
            }
        }
    }

    public final void removeReplyById(long replyId) {
        // Loops by index because removeItem takes a position. Only the first match is removed.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == replyId) {
                removeItem(i);
                return;
            }
        }
    }

    /**
     * Caches the child views of one row. It is stored as the row's tag, so lookups run only when a
     * row is inflated.
     */
    private static final class ViewHolder {
        View container;
        TextView likeText;
        TextView moreText;
        TextView senderName;
        TextView sendTime;
        TextView landlordTag;
        TextView topTag;
        LinkEnableTextView contentText;
        TextView adminTag;
        ImageView senderImage;
        ImageView picture;
        TextView indexText;
        TextView managerTag;
    }

    private ActionsPopupWindow actionsWindow;

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final TopicPostReply reply = items.get(position);
        ViewHolder holder = null;
        // Inflates against parent without attaching, so the row gets the parent's layout params.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_topic_post_reply,
                                                               parent,
                                                               false);
            holder.container = convertView.findViewById(R.id.data_container);
            holder.likeText = (TextView) convertView.findViewById(R.id.topic_post_like);
            holder.moreText = (TextView) convertView.findViewById(R.id.topic_post_more);
            holder.senderName = (TextView) convertView.findViewById(R.id.topic_reply_sender_name);
            holder.sendTime = (TextView) convertView.findViewById(R.id.topic_reply_send_time);
            holder.landlordTag = (TextView) convertView.findViewById(R.id.topic_reply_tag_landlord);
            holder.topTag = (TextView) convertView.findViewById(R.id.topic_reply_tag_top);
            holder.contentText = (LinkEnableTextView) convertView.findViewById(R.id.topic_reply_content);
            holder.adminTag = (TextView) convertView.findViewById(R.id.topic_reply_tag_admin);
            holder.managerTag = (TextView) convertView.findViewById(R.id.topic_reply_tag_manager);
            holder.senderImage = (ImageView) convertView.findViewById(R.id.topic_reply_sender_image);
            holder.picture = (ImageView) convertView.findViewById(R.id.topic_reply_picture);
            holder.indexText = (TextView) convertView.findViewById(R.id.topic_reply_index);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CaptureImageLoader.displayImageAlt(reply.senderPicture, holder.senderImage);
        // Every tag and color is set in both branches because a recycled row may still carry
        // another reply's state.
        if (TopicPostSenderRole.SYSTEM_ADMIN == reply.senderRole) {
            holder.adminTag.setVisibility(View.VISIBLE);
            holder.senderName.setTextColor(adminColor);
        } else {
            holder.adminTag.setVisibility(View.GONE);
            holder.senderName.setTextColor(normalColor);
        }

        if (TopicPostSenderRole.GROUP_MANAGER == reply.senderRole) {
            holder.managerTag.setVisibility(View.VISIBLE);
        } else {
            holder.managerTag.setVisibility(View.GONE);
        }

        if (reply.senderId == landlordId) {
            holder.landlordTag.setVisibility(View.VISIBLE);
        } else {
            holder.landlordTag.setVisibility(View.GONE);
        }

        if (reply.top) {
            holder.topTag.setVisibility(View.VISIBLE);
        } else {
            holder.topTag.setVisibility(View.GONE);
        }

        // Captured at bind time for the more-menu handler. A later change to currentUserId only
        // takes effect after a rebind.
        final boolean isSelf = currentUserId == reply.senderId;
        holder.senderName.setText(reply.senderName);
        holder.sendTime.setText(DateUtil.formatTime(reply.createTime));
        final TextView likeText = holder.likeText;
        likeText.setCompoundDrawables(reply.liked ? likedDrawable : unlikedDrawable, null, null, null);// liked
        // The count is turned into a String first because setText(int) would treat the number as a
        // resource id.
        likeText.setText(reply.likeCount + "");// likeCount
        likeText.setOnClickListener(new View.OnClickListener() {// 点赞
            @Override
            public void onClick(View v) {
                likeReplyListener.onLikeClicked(reply);
            }
        });

        holder.indexText.setText(context.getString(R.string.topic_post_reply_index,
                                                   reply.index));// index
        // A shielded reply shows placeholder text in a lighter color. Its long-press, container
        // click and more-button handlers are cleared, so copy, reply and the actions popup are
        // unavailable.
        if (reply.shielded) {// 被屏蔽
            holder.contentText.setTextColor(context.getResources().getColor(R.color.black_40));
            ViewUtil.setTextOrHide(holder.contentText, context.getString(R.string.topic_shielded));

            holder.contentText.setOnLongClickListener(null);
            holder.contentText.setFocusView(null);
            holder.container.setOnLongClickListener(null);
            holder.container.setOnClickListener(null);
            holder.moreText.setOnClickListener(null);
        } else {// 未被屏蔽
            holder.contentText.setTextColor(context.getResources().getColor(R.color.black_80));
            // replyToUserId 0 means a plain reply. Otherwise the text is formatted with the
            // replied-to user's name, their index and the content.
            if (reply.replyToUserId == 0) {// 未回复他人
                ViewUtil.setTextOrHide(holder.contentText, reply.content);// content
            } else {// 已回复他人
                ViewUtil.setTextOrHide(holder.contentText, context.getString(R.string.topic_post_reply_to,
                                                                             reply.replyToUserName,
                                                                             reply.replyToIndex,
                                                                             reply.content));// content
            }

            final ViewHolder finalHolder = holder;
            // The content text forwards clicks and long presses to the container, so tapping the
            // text acts the same as tapping the row.
            holder.contentText.setFocusView(holder.container);
            holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return finalHolder.container.performLongClick();
                }
            });
            holder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.container.performClick();
                }
            });
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {// 长按
                @Override
                public boolean onLongClick(View v) {
                    // The handler copies only when the reported index is 1. It copies
                    // reply.content, not the displayed text, so any reply-to prefix is left out.
                    String copyAction = context.getString(R.string.action_copy) + "::1";
                    new PopupUpSelect(context, new String[]{copyAction},
                            new PopupUpSelect.PopupSelectListener() {
                        @Override
                        public void onSelect(int index) {
                            if (index == 1) {
                                DeviceUtil.copyToClipboard(context, reply.content);
                            }
                        }
                    }, reply.senderName);

                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prepareReplyListener.onPrepareReply(reply);
                }
            });
            holder.moreText.setOnClickListener(new View.OnClickListener() {// 点击更多
                @Override
                public void onClick(View v) {
                    // Mode 1 is used for the current user's own replies and mode 2 for others.
                    // Item position 1 triggers delete, and any other position triggers report.
                    actionsWindow.showAtAnchor(v, isSelf ? 1 : 2,
                            new ActionsPopupWindow.OnItemOnClickListener() {
                        @Override
                        public void onItemClick(final int position) {
                            if (position == 1) {
                                deleteReplyListener.onDeleteReply(reply);
                            } else {
                                reportReplyListener.onReportReply(reply);
                            }
                        }
                    });
                }
            });
        }

        if (CheckUtil.isEmpty(reply.picture)) {
            holder.picture.setVisibility(View.GONE);
        } else {
            holder.picture.setVisibility(View.VISIBLE);
            // The tag holds the URL last loaded into this image view. A recycled row that already
            // shows the same picture skips reloading it.
            if (!reply.picture.equals(holder.picture.getTag())) {
                ImageHope.getInstance().display(ImageUtil.toWidthMatchHeightUrl(reply.picture), holder.picture);
                holder.picture.setTag(reply.picture);
            }
            holder.picture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds the gallery from every loaded reply that has a picture, in list
                    // order, and opens it at the tapped one. Example: pictures a, none, b, a give
                    // [a, b, a]. Tapping b opens at 1. Tapping a opens at 0, because indexOf
                    // returns the first occurrence.
                    ArrayList<String> urlPictures = new ArrayList<String>();
                    int per = 0;
                    if (items != null) {
                        List<TopicPostReply> models = items;
                        for (int i = 0; i < models.size(); i++) {
                            TopicPostReply tempModel = models.get(i);
                            if (!CheckUtil.isEmpty(tempModel.picture)) {
                                urlPictures.add(tempModel.picture);
                                if (tempModel.picture.equals(reply.picture)) {
                                    per = urlPictures.indexOf(tempModel.picture);
                                }
                            }
                        }
                        BasePhotoSwapActivity.startPreview(context, SaveLocalPhotoSwapActivity.class,
                                BasePhotoSwapActivity.toPreviewModels(urlPictures), per);
                    }
                }
            });

        }
        // The avatar and the name both open the sender's user center.
        holder.senderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.start(context, reply.senderId);
            }
        });

        holder.senderName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserCenterActivity.start(context, reply.senderId);
                        }
                   });

        // The same row is returned whether it was inflated or recycled.
        return convertView;
    }

}
