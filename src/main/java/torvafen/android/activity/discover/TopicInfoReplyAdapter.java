/*
 * Renders the replies of a topic post as one list that joins two sources, with wonderful replies
 * first and fresh replies after them. setWonderfulReplies and addFreshReplies store their lists
 * and call rebuildList, which builds items again from both. getView draws each reply and shows a
 * section header on the first wonderful row and on the first non-wonderful row. It also forwards
 * like, comment and row taps, by position, to the OnReplyCallBack passed in. addLike and the count
 * setters change only local state and refresh the list.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.TopicPostReplyResponse;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.MathUtils;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.ActionsPopupWindow;
import torvafen.android.view.layout.CommentListView;

public class TopicInfoReplyAdapter extends ExtendBaseAdapter<TopicPostReplyResponse> {

    /**
     * Positions are indexes into the combined list. floorIndex is the index of a comment inside a
     * reply's comment list.
     */
    public interface OnReplyCallBack {
        void onLikeClick(int position);

        void onCommentClick(int position, int floorIndex);

        void onItemClick3(int position);
    }

    private static final class ViewHolder {
        View dataContainer;
        TextView likeView;

        ImageView senderImage;
        TextView senderName;

        TextView landlordTag;
        TextView adminTag;
        TextView managerTag;
        TextView topTag;
        TextView replyLabel;

        LinkEnableTextView content;

        TextView sendTime;
        TextView floorCount;
        ImageView picture;
        CommentListView commentList;

        LinearLayout talentContainer;
        LinearLayout wonderfulView;
        TextView wonderfulCountView;
        LinearLayout freshView;
        LinearLayout picContainer;
        TextView freshCountView;
        TextView indexView;
    }

    private Context context3;
    private ActionsPopupWindow actionsPopup;
    /**
     * Bounds are set once in the constructor because setCompoundDrawables draws only drawables
     * whose bounds are already set.
     */
    private Drawable likedDrawable, unlikedDrawable;
    private OnReplyCallBack callBack;
    /**
     * Compared with each reply's senderId to decide whether the reply label is shown.
     */
    public long currentUserId;
    /**
     * Totals shown in the section headers. They are set apart from the list sizes, so a header can
     * show more than the rows loaded.
     */
    private int wonderfulCount;
    private int freshCount;

    /**
     * These are public, but items reflects them only after rebuildList runs.
     */
    public List<TopicPostReplyResponse> wonderfulReplies;
    public List<TopicPostReplyResponse> freshReplies;

    public final void setWonderfulCount(int wonderfulCount) {
        this.wonderfulCount = wonderfulCount;
        notifyDataSetChanged();
    }

    public final void setFreshCount(int freshCount) {
        this.freshCount = freshCount;
        notifyDataSetChanged();
    }

    public TopicInfoReplyAdapter(Context context, OnReplyCallBack callBack) {
        super(context);
        this.context3 = context;
        this.callBack = callBack;
        actionsPopup = new ActionsPopupWindow(context);
        likedDrawable = context.getResources().getDrawable(
                R.drawable.icon_topic_like_grey_pressed);
        likedDrawable.setBounds(0, 0, likedDrawable.getMinimumWidth(),
                likedDrawable.getMinimumHeight());

        unlikedDrawable = context.getResources().getDrawable(
                R.drawable.icon_topic_like_grey);
        unlikedDrawable.setBounds(0, 0, unlikedDrawable.getMinimumWidth(), unlikedDrawable.getMinimumHeight());
    }

    /**
     * Returns the smallest id among fresh replies, or 0 when there are none. Wonderful replies are
     * not considered. For ids 105, 98 and 101 the result is 98.
     */
    public final long getMinId() {
        long i = 0;
        if (!CheckUtil.isEmpty(freshReplies)) {
            i = freshReplies.get(0).id;
            for (int j = 0; j < freshReplies.size(); j++) {
                // A null element throws here. The exception is printed and the scan goes on with
                // the next element.
                try {
                    if (freshReplies.get(j).id < i) {
                        i = freshReplies.get(j).id;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context3).inflate(R.layout.item_comment_reply, parent, false);

            holder.dataContainer = convertView.findViewById(R.id.data_container);
            holder.likeView = (TextView) convertView.findViewById(R.id.topic_post_like);
            holder.commentList = (CommentListView) convertView.findViewById(R.id.mCommentList);
            holder.senderName = (TextView) convertView.findViewById(R.id.topic_reply_sender_name);
            holder.sendTime = (TextView) convertView.findViewById(R.id.topic_reply_send_time);
            holder.landlordTag = (TextView) convertView.findViewById(R.id.topic_reply_tag_landlord); //楼主标签
            holder.topTag = (TextView) convertView.findViewById(R.id.topic_reply_tag_top);
            holder.content = (LinkEnableTextView) convertView.findViewById(R.id.topic_reply_content);
            holder.adminTag = (TextView) convertView.findViewById(R.id.topic_reply_tag_admin);
            holder.managerTag = (TextView) convertView.findViewById(R.id.topic_reply_tag_manager);
            holder.senderImage = (ImageView) convertView.findViewById(R.id.topic_reply_sender_image);
            holder.floorCount = (TextView) convertView.findViewById(R.id.mFloorCount);
            holder.picture = (ImageView) convertView.findViewById(R.id.topic_reply_picture);
            holder.indexView = (TextView) convertView.findViewById(R.id.topic_reply_index);
            holder.talentContainer = (LinearLayout) convertView.findViewById(R.id.mTalentContentLay);
            holder.replyLabel = (TextView) convertView.findViewById(R.id.mReplyLabel);
            holder.picContainer = (LinearLayout) convertView.findViewById(R.id.mReplyPicContentLay);
            holder.wonderfulView =(LinearLayout) convertView.findViewById(R.id.wonderful_reply_view);
            holder.wonderfulCountView = (TextView) convertView.findViewById(R.id.wonderful_reply_count);
            holder.freshView = (LinearLayout) convertView.findViewById(R.id.fresh_reply_view);
            holder.freshCountView = (TextView) convertView.findViewById(R.id.fresh_reply_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TopicPostReplyResponse reply = items.get(position);
        // True when the current user wrote this reply. It only toggles the reply label.
        final boolean shouldFloorCount = currentUserId == reply.senderId;
        ViewUtil.setVisible(holder.replyLabel,shouldFloorCount);
        //显示荣誉标签
        if (!CheckUtil.isEmpty(reply.honors)) {
            ViewUtil.showHonors(context3, holder.talentContainer, reply.honors);
        } else {
            // A recycled row may still hold another reply's honor views, so they are removed when
            // this reply has none.
            holder.talentContainer.removeAllViews();
        }
        // 仅第一条精彩评论显示精彩评论标签
        boolean showWonderful = false;
        // Finds the first wonderful item, and the header shows only at that position. For items W,
        // W, F, only position 0 gets the header.
        for(int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).wonderful) {
                showWonderful = i == position;
                break;
            }
        }
        ViewUtil.setVisible(holder.wonderfulView, showWonderful);
        if (showWonderful) {
            holder.wonderfulCountView.setText("精彩评论(" + MathUtils.formatCount(wonderfulCount) + ")");
        }

        // Marks the first non-wonderful item. For items W, W, F, F, only position 2 shows the
        // fresh header.
        final boolean showFresh = isFreshPosition(position);
        ViewUtil.setVisible(holder.freshView, showFresh);
        if (showFresh) {
            holder.freshCountView.setText("新鲜评论(" + MathUtils.formatCount(freshCount) + ")");
        }

        holder.likeView.setCompoundDrawables(reply.liked ? likedDrawable : unlikedDrawable, null, null, null);
        holder.senderName.setText(reply.senderName);
        holder.sendTime.setText(DateUtil.formatTime(reply.createTime));
        holder.content.setText(reply.content);
        holder.likeView.setText("" + MathUtils.formatCount(reply.likeCount));

        holder.senderImage.clearColorFilter();
        CaptureImageLoader.displayImageAlt(reply.senderPicture,holder.senderImage);
        holder.senderImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转至个人中心
                UserCenterActivity.start(context3, reply.senderId);
            }
        });
        holder.senderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name reuses the avatar's listener, so both open the sender's user
                // center.
                holder.senderImage.performClick();
            }
        });

        if (CheckUtil.isEmpty(reply.picture)) {
            holder.picture.setVisibility(View.GONE);
        } else {
            holder.picture.setVisibility(View.VISIBLE);
            // 仅当图片地址变化时重新加载
            if (!reply.picture.equals(holder.picture.getTag())) {
                ImageHope.getInstance().display(ImageUtil.toWidthMatchHeightUrl(reply.picture), holder.picture);
                holder.picture.setTag(reply.picture);
            }
            holder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a preview of every reply picture in list order. selectIndex is the
                    // first index of this reply's URL, so for pictures a, b, a, tapping either a
                    // opens at index 0.
                    ArrayList<String> previewImagePaths = new ArrayList<String>();
                    // 启动新的 photo swap activity
                    int selectIndex = 0;
                    if(items != null){
                        //图片列表
                        for(int i = 0; i < items.size(); i++){
                            TopicPostReplyResponse imgItem = items.get(i);
                            if(!CheckUtil.isEmpty(imgItem.picture)){
                                previewImagePaths.add(imgItem.picture);
                                if(imgItem.picture.equals(reply.picture)){
                                    //选中路径索引
                                    selectIndex = previewImagePaths.indexOf(imgItem.picture);
                                }
                            }
                        }
                        BasePhotoSwapActivity.startPreview(context3, SaveLocalPhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(previewImagePaths), selectIndex);
                    }
                }
            });
        }

        // Without comments the container is hidden, and the comment list keeps whatever it showed
        // before.
        if (CheckUtil.isEmpty(reply.replyComments)) {
            holder.picContainer.setVisibility(View.GONE);
        } else {
            //有评论回复内容
            holder.picContainer.setVisibility(View.VISIBLE);
            holder.commentList.setData(reply.replyComments, reply.senderId, currentUserId, reply.id);
        }

        // Listeners are created again on each bind with the current position, so a recycled row
        // never reports its old position.
        holder.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(final int index) {
                callBack.onCommentClick(position, index);
            }
        });

        holder.likeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A like is forwarded only after the login check passes. This adapter does not
                // change the like itself, which is left to addLike.
                if (UserLoginUtil.checkLogin(context3)) {
                    callBack.onLikeClick(position);
                }
            }
        });
        //事件监听
        holder.dataContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack.onItemClick3(position);
            }
        });

        holder.content.setFocusView(holder.dataContainer);
		return convertView;
    }

    private boolean isFreshPosition(int position) {
        for(int i = 0; i < this.items.size(); i++) {
            if (!this.items.get(i).wonderful) {
                return i == position;
            }
        }
        return false;
    }

    /**
     * 设置精彩评论列表
     */
    public final void setWonderfulReplies(List<TopicPostReplyResponse> wonders) {
        this.wonderfulReplies = wonders;
        if (!CheckUtil.isEmpty(this.wonderfulReplies)) {
            for(TopicPostReplyResponse w : this.wonderfulReplies) {
                w.wonderful = true;
            }
        }
        rebuildList();
    }

    /**
     * Appends to the fresh list without removing duplicates, and then rebuilds the combined list.
     */
    public final void addFreshReplies(List<TopicPostReplyResponse> replies) {
        if (this.freshReplies == null) {
            this.freshReplies = new ArrayList<TopicPostReplyResponse>();
        }
        this.freshReplies.addAll(replies);
        rebuildList();
    }

    /**
     * Marks each listed reply with this id as liked and counts the like locally.
     */
    public final void addLike(long replyId) {
        // Only local state changes here, and no request is sent. Every listed reply with a
        // matching id is updated.
        for (TopicPostReplyResponse reply : this.items) {
            if (reply.id == replyId) {
                reply.liked = true;
                reply.likeCount++;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Always allocates a new list, wonderful replies first, then fresh ones. For 2 wonderful and 3
     * fresh replies, positions 0 and 1 are wonderful and position 2 is the first fresh row.
     */
    public final void rebuildList() {
        this.items = new ArrayList<TopicPostReplyResponse>();
        if (!CheckUtil.isEmpty(this.wonderfulReplies)) {
            this.items.addAll(this.wonderfulReplies);
        }
        if (!CheckUtil.isEmpty(this.freshReplies)) {
            this.items.addAll(this.freshReplies);
        }
        notifyDataSetChanged();
    }
}
