/*
 * Lays out the reply rows of a comment thread directly as child views, with no adapter or
 * recycling. setData stores the list and the viewer, owner and topic ids, then refreshViews
 * rebuilds every row. At most three rows are shown; when there are more, the third row gets a
 * look-more link that opens the full reply page for the topic. Each row is filled from one of two
 * reply DTO types, with an author label for the owner, a clickable reply-to name and linkified
 * content. A tap on a row reports its position to the item click listener.
 */
package torvafen.android.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.TopicPostReplyCommentDTO;
import com.torvafen.hedone.model.WaWaShowReplySimpleDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.discover.CompleteReplyContentActivity;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.text.LinkReplyEnableTextView;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.UrlUtils;

/**
 * 评论列表
 */
public class CommentListView<T extends Object> extends LinearLayout {

    /**
     * Kept from the constructor and used to start activities from the click handlers.
     */
    private Context                context;

    private LayoutInflater         inflater;

    private OnItemClickListener    onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private List<T>                datas;

    /**
     * The viewer's id; a reply addressed to this user leaves out the reply-to prefix.
     */
    private long                   currentUserId;

    /**
     * Id of the thread owner; rows whose sender matches it show the author label.
     */
    private long                   ownerId;

    /**
     * Passed to the full reply page when the look-more link is tapped.
     */
    private long                   topicId;

    /**
     * Both are read from XML in readAttributes; itemColor is handed to the reply-to name links
     * built by buildUserLink.
     */
    private int                    itemSelectorColor;
    private int                    itemColor;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
    }

    /**
     * readAttributes is not called here, so both colors keep their int default of 0.
     */
    public CommentListView(Context context) {
        super(context);
        this.context = context;
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(attrs);
    }

    public CommentListView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(CommentListView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public List<T> getDatas() {
        return datas;
    }

    /**
     * A null list is replaced by an empty one, so getDatas returns non-null after this call. The
     * list is kept by reference, and a later change to it only shows after another setData call.
     */
    public final void setData(List<T> data, long currentUserId, long ownerUserId, long topicId) {
        datas = data == null ? new ArrayList<T>() : data;
        this.currentUserId = currentUserId;
        ownerId = ownerUserId;
        this.topicId = topicId;

        refreshViews();
    }

    private void readAttributes(AttributeSet attrs) {
        // Obtain a typed array of attributes
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.commentListView, 0, 0);
        try {
            this.itemColor = a.getColor(R.styleable.commentListView_item_color, getResources().getColor(R.color.main_color));
            this.itemSelectorColor = a.getColor(R.styleable.commentListView_item_selector_color,
                    getResources().getColor(R.color.praise_item_selector_default));
        } finally {
            a.recycle();
        }
    }

    private void refreshViews() {
        // Old rows are always removed first, so an empty list leaves the view with no children.
        removeAllViews();

        if (datas == null || datas.size() == 0) {
            return;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With more than three replies, only the first three rows are built, and isLook3Reply is
        // true so that row index 2 shows the look-more link. For example, five replies give rows 0
        // to 2 and a link that states five.
        if (datas.size() > 3) {
            for (int i = 0; i < 3; i++) {
                View itemView = createItemView(i, true);
                if (itemView == null) {
                    throw new NullPointerException("listview item layout is null, please check getView()...");
                }
                // A 2px top padding separates consecutive rows.
                itemView.setPadding(0, 2, 0, 0);
                addView(itemView, i, lp);
            }
        } else {
            for (int i = 0; i < datas.size(); i++) {
                View itemView = createItemView(i, false);
                if (itemView == null) {
                    throw new NullPointerException("listview item layout is null, please check getView()...");
                }
                itemView.setPadding(0, 2, 0, 0);
                addView(itemView, i, lp);
            }
        }
    }

    /**
     * Inflates one row without a parent and fills it from datas at the given position. An item of
     * any other type yields an unfilled row that still reports clicks.
     */
    private View createItemView(final int position, boolean isLook3Reply) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        View view = inflater.inflate(R.layout.item_comment, null, false);
        LinkReplyEnableTextView mCommentText = (LinkReplyEnableTextView) view.findViewById(R.id.mCommentText);
        ImageView mBabyShowCommentImage = (ImageView) view.findViewById(R.id.mCommentPic);

        RoundedImageView mItemHead = (RoundedImageView) view.findViewById(R.id.mItemHead);
        TextView mItemName = (TextView) view.findViewById(R.id.mItemName);
        LinearLayout mItemTalentLay = (LinearLayout) view.findViewById(R.id.mItemTalentLay);
        TextView mItemTime = (TextView) view.findViewById(R.id.mItemTime);
        // 回复更多布局
        LinearLayout mReplyLookMoreLay = (LinearLayout) view.findViewById(R.id.mReplyLookMoreLay);
        TextView mReplyLookMoreTV = (TextView) view.findViewById(R.id.mReplyLookMoreTV);
        TextView mReplyLabel = (TextView) view.findViewById(R.id.mReplyLabel);
        LinearLayout mReplyUserInfo = (LinearLayout) view.findViewById(R.id.mReplyUserInfo);

        final T item = datas.get(position);
        // The look-more text carries the full list size, not the number of rows shown.
        mReplyLookMoreTV.setText(context.getString(R.string.look_more_reply_tip, String.valueOf(datas.size())));
        // This branch never touches the comment picture, so that view keeps the visibility set by
        // the inflated layout.
        if (item instanceof WaWaShowReplySimpleDTO) {
            final WaWaShowReplySimpleDTO waWaShowReply = (WaWaShowReplySimpleDTO) item;

            mReplyUserInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterActivity.start(context, waWaShowReply.senderId);
                }
            });
            ViewUtil.setVisible(mReplyLabel, ownerId == waWaShowReply.senderId);

            mItemName.setText(waWaShowReply.senderName);
            ViewUtil.showSmallHonors(context, mItemTalentLay, waWaShowReply.honors);
            CaptureImageLoader.displayImageAlt(waWaShowReply.headPicture, mItemHead);
            mItemTime.setText(DateUtil.formatTime(waWaShowReply.createTime));

            String cannName = waWaShowReply.replyToUserName;
            // Only the third row of a truncated list shows the link, which opens the full reply
            // page in the TYPE_BABY_SHOW mode.
            if (isLook3Reply) {
                if (position == 2) {
                    mReplyLookMoreLay.setVisibility(View.VISIBLE);
                    mReplyLookMoreLay.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            CompleteReplyContentActivity.start(context, topicId, CompleteReplyContentActivity.TYPE_BABY_SHOW, false);
                        }
                    });
                } else {
                    mReplyLookMoreLay.setVisibility(View.GONE);
                }
            } else {
                mReplyLookMoreLay.setVisibility(View.GONE);
            }
            SpannableStringBuilder spanbuilder = new SpannableStringBuilder();
            // The reply-to prefix appears only when there is a target name and the target is not
            // the viewer. For example, if the viewer is user 7 and the reply targets user 7, only
            // the content is shown.
            if (!TextUtils.isEmpty(cannName) && currentUserId != waWaShowReply.replyToUserId) {
                spanbuilder.append("回复 ");
                spanbuilder.append(buildUserLink(waWaShowReply.replyToUserName, waWaShowReply.replyToUserId));
                spanbuilder.append(": ");
            }
            String text = waWaShowReply.content;
            // URLs in the content become links and are appended after any prefix, so the whole
            // line is set as one spannable text.
            spanbuilder.append(UrlUtils.linkify(context, text));
            mCommentText.setText(spanbuilder);

        } else if (item instanceof TopicPostReplyCommentDTO) {
            // Mirrors the branch above, but uses the TYPE_TOPIC mode for the look-more page and
            // adds an optional picture.
            final TopicPostReplyCommentDTO reply = (TopicPostReplyCommentDTO) item;
            mItemName.setText(reply.senderName);

            mReplyUserInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserCenterActivity.start(context, reply.senderId);
                }
            });

            ViewUtil.setVisible(mReplyLabel, ownerId == reply.senderId);

            ViewUtil.showSmallHonors(context, mItemTalentLay, reply.honors);
            CaptureImageLoader.displayImageAlt(reply.headPicture, mItemHead);
            mItemTime.setText(DateUtil.formatTime(reply.createTime));

            String cannName = reply.replyToUserName;
            if (isLook3Reply) {
                if (position == 2) {
                    mReplyLookMoreLay.setVisibility(View.VISIBLE);
                    mReplyLookMoreLay.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            CompleteReplyContentActivity.start(context, topicId, CompleteReplyContentActivity.TYPE_TOPIC, false);
                        }
                    });
                } else {
                    mReplyLookMoreLay.setVisibility(View.GONE);
                }
            } else {
                mReplyLookMoreLay.setVisibility(View.GONE);
            }
            SpannableStringBuilder spanbuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(cannName) && currentUserId != reply.replyToUserId) {
                spanbuilder.append("回复 ");
                spanbuilder.append(buildUserLink(reply.replyToUserName, reply.replyToUserId));
                spanbuilder.append(": ");
            }
            String text = reply.content;
            spanbuilder.append(UrlUtils.linkify(context, text));
            mCommentText.setText(spanbuilder);

            // The picture is shown as a square-quarter thumbnail, but a tap opens the preview from
            // the original picture URL.
            if (!CheckUtil.isEmpty((CharSequence) reply.picture)) {
                mBabyShowCommentImage.setVisibility(View.VISIBLE);
                ImageHope.getInstance().displayWithPlaceholderOptions(ImageUtil.toSquareQuarterUrl(reply.picture), mBabyShowCommentImage,
                        R.drawable.image_loading);
            } else {
                mBabyShowCommentImage.setVisibility(View.GONE);
            }

            // The preview listener is attached even when the picture is gone; a view with GONE
            // visibility receives no taps.
            mBabyShowCommentImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePhotoSwapActivity.startPreview(context, SaveLocalPhotoSwapActivity.class,
                            BasePhotoSwapActivity.fromUrl(reply.picture), 0);
                }
            });
        }
        // 事件处理
        mCommentText.setFocusView(view);
        // Each listener captures its own position, which equals the item's index in datas.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return view;
    }

    @NonNull
    private SpannableString buildUserLink(String userName, final long userId) {
        SpannableString dataSpan = new SpannableString(userName);
        SpannableClickable clickBabyShow = new SpannableClickable(itemColor) {
            @Override
            public void onClick(View widget) {
                UserCenterActivity.start(context, userId);
            }
        };
        dataSpan.setSpan(clickBabyShow, 0, dataSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return dataSpan;
    }
}
