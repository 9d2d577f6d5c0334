/*
 * Binds feed entries (ActionEntity) into list rows: a sender header, title and body, a like line
 * with a comment list, up to three bottom action buttons, and a picture area whose form depends on
 * the entry's FamilyGroupLayout code. getView looks up every row view into a
 * FamilyGroupViewHolder, then fills it. Reply, like and route clicks from rows come back through
 * the ViewClickCallback methods here and are passed on to the FamilyAdapterEventListener or opened
 * as routes. updateReplyCount changes the matching cached entry in place and redraws the list.
 * currentUserId must be set before reply clicks, so that the user's own replies get the
 * copy/delete popup.
 */
package torvafen.android.fragment.familygroup;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.Action;
import com.torvafen.hedone.model.ActionEntity;
import com.torvafen.hedone.model.ContentReply;
import com.torvafen.hedone.model.Like;
import com.torvafen.hedone.model.ReplyEntity;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.babyshow.adapter.ChildRecordListGridAdapter;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.fragment.familygroup.adapterview.FamilyGroupLayout;
import torvafen.android.fragment.familygroup.adapterview.FamilyGroupViewHolder;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.view.layout.SpannableClickable;
import torvafen.android.view.spannable.CenterAlignImageSpan;

public class FamilyGroupAdapter extends ExtendBaseAdapter<ActionEntity> implements FamilyGroupViewHolder.ViewClickCallback {
    /**
     * Compared with a reply's senderId in onReplyClick; a match opens the copy/delete popup
     * instead of starting a reply.
     */
    public long currentUserId;
    /**
     * Family whose entries are currently shown, recorded by setItemsForFamily.
     */
    public long familyId;
    private LayoutInflater inflater2;
    /**
     * Outward callbacks; targetId is the entry id, and position is whatever value the caller of
     * onReplyClick or onRouteClick supplied.
     */
    public interface FamilyAdapterEventListener {
        void onReply(long targetId, int position, ContentReply reply);
        void onLike(long targetId, int position);
        void onDeleteReply(long targetId, long replyId, int position);
    }

    private FamilyAdapterEventListener eventListener;

    public FamilyGroupAdapter(Context context, FamilyAdapterEventListener listener) {
        super(context);
        this.eventListener = listener;
    }

    /**
     * Replaces the items through the base adapter first, then records which family they belong to.
     */
    public final void setItemsForFamily(long familyId, List<ActionEntity> data) {
        super.setItems(data);
        this.familyId = familyId;
    }

    /**
     * Finds the first entry whose id equals targetId and overwrites its reply total and reply list
     * with the fresh server page. It then redraws and stops. A null data, empty items or no match
     * leaves everything unchanged, and no redraw happens.
     */
    public final void updateReplyCount(long targetId, ReplyEntity data) {
        if (data != null && !CheckUtil.isEmpty(items)) {
            for (ActionEntity itemEntity : items) {
                if (itemEntity.id == targetId) {
                    itemEntity.replyCount = data.total;
                    itemEntity.replies = data.replies;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (inflater2 == null) {
            inflater2 = LayoutInflater.from(context);
        }
        final ActionEntity entry = getItemAt(position);
        // The layout code picks both the row's resource and, through getItemViewType, its
        // recycling type, so a reused view comes from the same imageMode.
        FamilyGroupLayout layout = FamilyGroupLayout.fromCode(getItemAt(position).layout);
        final FamilyGroupViewHolder viewHolder;
        // 绑定并复用 adapter holder
        if (view != null) {
            viewHolder = (FamilyGroupViewHolder) view.getTag();
        } else {
            view = inflater.inflate(layout.layoutRes, parent, false);
            viewHolder = new FamilyGroupViewHolder(context, this);
            view.setTag(viewHolder);
        }
        // The holder's fields are looked up again on every bind, reused view or not, so each field
        // always points into the view now being bound.
        viewHolder.itemView = GlobalHolder.get(view, R.id.mAdapterClickLayout);
        // 头部信息
        viewHolder.contentLayout = GlobalHolder.get(view, R.id.mAdapterSenderInfo);
        viewHolder.timeText = (TextView) GlobalHolder.get(view, R.id.mAdapterSenderName);
        viewHolder.avatarImage = (ImageView) GlobalHolder.get(view, R.id.mAdapterAvatar);
        viewHolder.titleText = (TextView) GlobalHolder.get(view, R.id.mAdapterTime);
        viewHolder.contentText = (TextView) GlobalHolder.get(view, R.id.mAdapterDataType);

        // 内容区
        viewHolder.picLayout = GlobalHolder.get(view, R.id.mAdapterMainLayout);
        viewHolder.picImage = (ImageView) GlobalHolder.get(view, R.id.mAdapterBgLayoutImg);
        viewHolder.likeCountText = (TextView) GlobalHolder.get(view, R.id.mAdapterTextTitle);
        viewHolder.commentCountText = (TextView) GlobalHolder.get(view, R.id.mAdapterTextDesp);

        viewHolder.likeLayout = GlobalHolder.get(view, R.id.mVideoLayout);
        viewHolder.likeIcon = (ImageView) GlobalHolder.get(view, R.id.mVideoImg);
        viewHolder.commentIcon = (ImageView) GlobalHolder.get(view, R.id.mVideoPlayButton);
        viewHolder.viewCountText = (TextView) GlobalHolder.get(view, R.id.mVideoDesp);

        viewHolder.commentLayout = GlobalHolder.get(view, R.id.mSingleImgLayout);
        viewHolder.moreImage = (ImageView) GlobalHolder.get(view, R.id.mSingleImg);
        viewHolder.deleteImage = (ImageView) GlobalHolder.get(view, R.id.mSingleImgNoCrop);
        viewHolder.footerText = (TextView) GlobalHolder.get(view, R.id.mSingleImgDesp);

        viewHolder.picGrid = (ExpandGridView) GlobalHolder.get(view, R.id.mMultipleImgGrid);
        if (viewHolder.picGrid != null) {
            viewHolder.picGrid.setClickable(false);
            viewHolder.picGrid.setPressed(false);
            viewHolder.picGrid.setEnabled(false);
            // A new grid adapter is built on every bind; the grid itself is made non-clickable so
            // taps fall through to the card.
            viewHolder.picGridAdapter = new ChildRecordListGridAdapter(viewHolder.context, false, 9, true);
        }

        viewHolder.replyContainer = GlobalHolder.get(view, R.id.mAdapterCommentLayout);
        viewHolder.replyCountText = (TextView) GlobalHolder.get(view, R.id.mAdapterLikeText);
        viewHolder.commentsLayout = GlobalHolder.get(view, R.id.mAdapterLikeGap);
        viewHolder.commentLine = (FamilyGroupCommentLine) GlobalHolder.get(view, R.id.mAdapterCommentLine);

        // 底部
        viewHolder.bottomLayout = GlobalHolder.get(view, R.id.mAdapterActionLayout);

        viewHolder.footerLayout = GlobalHolder.get(view, R.id.mActionButton1Layout);
        viewHolder.extraText = (TextView) GlobalHolder.get(view, R.id.mActionButton1Text);
        viewHolder.extraImage = (ImageView) GlobalHolder.get(view, R.id.mActionButton1Icon);

        viewHolder.extraLayout = GlobalHolder.get(view, R.id.mActionButton2Layout);
        viewHolder.tagText = (TextView) GlobalHolder.get(view, R.id.mActionButton2Text);
        viewHolder.tagImage = (ImageView) GlobalHolder.get(view, R.id.mActionButton2Icon);

        viewHolder.tagLayout = GlobalHolder.get(view, R.id.mActionButton3Layout);
        viewHolder.subtitleText = (TextView) GlobalHolder.get(view, R.id.mActionButton3Text);
        viewHolder.subtitleImage = (ImageView) GlobalHolder.get(view, R.id.mActionButton3Icon);

        viewHolder.subtitleLayout = GlobalHolder.get(view, R.id.mActionGap2);
        viewHolder.divider = GlobalHolder.get(view, R.id.mActionGap3);

        //////////////////////////////////////////////////////////////////
        //                          填充数据                            //
        //////////////////////////////////////////////////////////////////
        if (entry != null) {
            // When there is no title, the body is promoted to the title and cleared. This changes
            // the entry itself, so later binds see the title filled and skip this step.
            if (CheckUtil.isEmpty(entry.title)) {
                entry.title = entry.content;
                entry.content = null;
            }
            // 头像显隐
            boolean imageVisible =!CheckUtil.isEmpty(entry.senderPicture);
            ViewUtil.setVisible(viewHolder.avatarImage, imageVisible);
            if (imageVisible) {
                CaptureImageLoader.displayImageAlt(entry.senderPicture,viewHolder.avatarImage);

            }

            // 是否显示头部栏，有发送者、描述或分类就显示
            boolean headVisible = !CheckUtil.isEmpty(entry.senderName)
                    || !CheckUtil.isEmpty(entry.senderDesp)
                    || !CheckUtil.isEmpty(entry.ctName);
            ViewUtil.setVisible(viewHolder.contentLayout, headVisible);
            ViewUtil.setTextOrHide(viewHolder.timeText, entry.senderName);
            ViewUtil.setTextOrHide(viewHolder.titleText, entry.senderDesp);
            ViewUtil.setTextOrHide(viewHolder.contentText, entry.ctName);

            // 根据是否显示头像重定位内容区
            if (viewHolder.picLayout != null) {
                // Rows with an avatar use picParams; rows without one use contentParams, so the
                // content area shifts into the avatar's space.
                viewHolder.picLayout.setLayoutParams(imageVisible ? viewHolder.picParams : viewHolder.contentParams);
            }

            // 重定位评论栏的位置
            if (viewHolder.replyContainer != null && layout != FamilyGroupLayout.ONE_PIC_LEFT) {
                viewHolder.replyContainer.setLayoutParams(imageVisible ? viewHolder.nameParams : viewHolder.footerParams);
            }

            // 标题与正文
            ViewUtil.setTextOrHide(viewHolder.likeCountText, entry.title);
            ViewUtil.setTextOrHide(viewHolder.commentCountText, entry.content);

            // 点赞与评论栏
            if (viewHolder.replyContainer != null) {
                // 评论列表
                boolean commentsVisible = entry.replies != null && !CheckUtil.isEmpty(entry.replies);
                ViewUtil.setVisible(viewHolder.commentLine, commentsVisible);
                if (commentsVisible) {
                    viewHolder.commentLine.setReplies(entry.replies, entry.replyCount);
                    viewHolder.commentLine.setOnItemClickListener(new FamilyGroupCommentLine.OnItemClickListener(){

                        @Override
                        public void onItemClick(ContentReply reply) {
                            onReplyClick(entry.id, entry.contentType, reply);
                        }
                    });
                } else {
                    // Clearing with an empty list removes comment rows left over from the entry
                    // that last used this recycled view.
                    viewHolder.commentLine.setReplies(null, 0);
                }
                // 点赞区
                List<Like> likes = entry.likes;
                int likeCount = entry.likeCount;
                SpannableStringBuilder likeRichText = null;
                // Builds the like line. A two-space string gets a centred heart image on its first
                // character. Next come the likers' names, each a link to that user's page and
                // separated by a full-width comma except after the last. A " 等N个赞" suffix is added
                // when the total is larger than the names listed. Example: likes [A, B] with
                // likeCount 5 give "  A，B 等5个赞".
                if (likes != null && !CheckUtil.isEmpty(likes)) {
                    SpannableStringBuilder richText = new SpannableStringBuilder();
                    int start = richText.length();
                    SpannableString heart = new SpannableString("  ");
                    CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(viewHolder.likeDrawable);
                    heart.setSpan(imageSpan, start, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    richText.append(heart);
                    for (Like role : likes) {
                        // The separator is left out when indexOf reports the last position in the
                        // list.
                        String desp = role.senderName
                                + (likes.indexOf(role) == likes.size() - 1  ? "" : "，");
                        final long userId = role.senderId;
                        SpannableString span = new SpannableString(desp );
                        span.setSpan(new SpannableClickable(viewHolder.mainColor) {
                            @Override
                            public void onClick(View widget) {
                                UserCenterActivity.start(context, userId);
                            }
                        }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        richText.append(span);
                    }
                    if (likeCount > likes.size()) {
                        richText.append(" 等" + likeCount + "个赞");
                    }
                    likeRichText = richText;

                }
                // A null text clears the view; LinkMovementMethod is needed for the name spans to
                // receive taps, and the transparent highlight hides the tap flash.
                viewHolder.replyCountText.setText(likeRichText);
                viewHolder.replyCountText.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.replyCountText.setHighlightColor(Color.TRANSPARENT);
                ViewUtil.setVisible(viewHolder.replyCountText, likeRichText != null);
                // The gap between likes and comments shows only when both are present; the whole
                // block hides when neither is.
                ViewUtil.setVisible(viewHolder.commentsLayout, likeRichText != null && commentsVisible);
                boolean commentLayoutVisible = likeRichText != null || commentsVisible;
                ViewUtil.setVisible(viewHolder.replyContainer, commentLayoutVisible);
            }

            // 底部操作栏
            boolean bottomVisible = !CheckUtil.isEmpty(entry.actions);
            ViewUtil.setVisible(viewHolder.bottomLayout, bottomVisible);
            if (bottomVisible) {
                // 底部区
                long targetId = entry.id;
                int type = entry.contentType;
                boolean followed = entry.liked;
                List<Action> actions = entry.actions;
                // Up to three actions fill the three fixed button slots in order; a slot with no
                // action is hidden and any action past the third is not shown. Each slot also gets
                // the entry id, contentType and liked flag.
                if (actions.size() > 0) {
                    Action action = actions.get(0);
                    viewHolder.bindAction(targetId, type, action, viewHolder.footerLayout, viewHolder.extraText, viewHolder.extraImage, followed);
                } else {
                    ViewUtil.setVisible(viewHolder.footerLayout, false);
                }
                if (actions.size() > 1) {
                    Action action = actions.get(1);
                    viewHolder.bindAction(targetId, type, action, viewHolder.extraLayout, viewHolder.tagText, viewHolder.tagImage, followed);
                } else {
                    ViewUtil.setVisible(viewHolder.extraLayout, false);
                }
                if (actions.size() > 2) {
                    Action action = actions.get(2);
                    viewHolder.bindAction(targetId, type, action, viewHolder.tagLayout, viewHolder.subtitleText, viewHolder.subtitleImage, followed);
                } else {
                    ViewUtil.setVisible(viewHolder.tagLayout, false);
                }
            }


            // 不同布局控件显隐，加载图片
            ViewUtil.setVisible(viewHolder.commentLayout, false);
            ViewUtil.setVisible(viewHolder.likeLayout, false);
            ViewUtil.setVisible(viewHolder.picGrid, false);
            boolean picExists = !CheckUtil.isEmpty(entry.pictures);
            switch (layout) {
                case VIDEO: {
                    ViewUtil.setVisible(viewHolder.likeLayout, true);
                    if (picExists) {
                        // Video rows load the first picture as a 16:9 cover, with picDesp as the
                        // caption.
                        ImageHope.getInstance().display(ImageUtil.to16x9Url(entry.pictures.get(0)), viewHolder.likeIcon);
                    }
                    ViewUtil.setTextOrHide(viewHolder.viewCountText, entry.picDesp);
                }
                break;

                case PIC_BG: {
                    if (picExists) {
                        ImageHope.getInstance().display(ImageUtil.toWidthMatchHeightUrl(entry.pictures.get(0)), viewHolder.picImage);
                    }
                }
                break;

                case ONE_PIC_LEFT: {
                    ViewUtil.setVisible(viewHolder.moreImage, picExists);
                    if (picExists) {
                        ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(entry.pictures.get(0)), viewHolder.moreImage);
                    }
                }
                break;

                case ONE_PIC_BOTTOM: {
                    ViewUtil.setVisible(viewHolder.commentLayout, true);
                    ViewUtil.setVisible(viewHolder.moreImage, false);
                    ViewUtil.setVisible(viewHolder.deleteImage, picExists);
                    if (picExists) {
                        ImageHope.getInstance().displayDefault(entry.pictures.get(0), viewHolder.deleteImage);
                    }
                    ViewUtil.setTextOrHide(viewHolder.footerText, entry.picDesp);
                }
                break;
                case MULTI_PIC: {
                    if (entry.pictures != null) {
                        // A single picture is shown large at 16:9 in the single-image area; two or
                        // more fill the grid, with a column count that picColumnCount derives from
                        // the picture count.
                        if (entry.pictures.size() == 1) {
                            ViewUtil.setVisible(viewHolder.commentLayout, true);
                            ViewUtil.setVisible(viewHolder.moreImage, true);
                            ViewUtil.setVisible(viewHolder.deleteImage, false);
                            ImageHope.getInstance().display(ImageUtil.to16x9Url(entry.pictures.get(0)), viewHolder.moreImage);
                            ViewUtil.setTextOrHide(viewHolder.footerText, entry.picDesp);
                        } else {
                            ViewUtil.setVisible(viewHolder.picGrid, true);
                            int column = FamilyGroupViewHolder.picColumnCount(entry.pictures.size());
                            viewHolder.picGrid.setNumColumns(column);
                            viewHolder.picGridAdapter.setImagePaths(entry.pictures);
                            viewHolder.picGrid.setAdapter(viewHolder.picGridAdapter);
                        }
                    }
                }
                break;
            }
            // Card 点击
            if (viewHolder.itemView != null) {
                // A tap on the card body opens the entry's route through onActionClick.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onActionClick(entry);
                    }
                });
            }
        }

        return view;
    }

    @Override
    public final void onReplyClick(final long actionId, final int position, final ContentReply data) {
        // When the tapped reply is the current user's own, a popup offers copy (code 1) and delete
        // (code 2). Its title is the reply text shortened by CheckUtil.truncate, or "操作" when
        // there is no text. Any other reply is passed to onReply, to reply to that person.
        if (data.senderId == currentUserId) {
            String title = data != null && !CheckUtil.isEmpty(data.content) ? CheckUtil.truncate(7, data.content) : "操作";
            new PopupUpSelect(context, new PopupUpSelect.PopupSelectListener(){
                @Override
                public final void onSelect(int code) {
                    if (code == 1) {
                        DeviceUtil.copyToClipboard(context, data.content);
                    } else if (code == 2) {
                        eventListener.onDeleteReply(actionId, data.id, position);
                    }
                }}, title,
                PopupUpSelect.joinWithIndex("复制", 1L),
                PopupUpSelect.joinWithIndex("删除", 2L));
        } else {
            eventListener.onReply(actionId, position, data);
        }
    }

    @Override
    public final void onRouteClick(long targetId, int position, String route) {
        // "like" and "reply" are special route names; reply passes a null reply, meaning a comment
        // on the entry itself. Any other string is handed to NativeUrlParser as a URL.
        if ("like".equals(route)) {
            eventListener.onLike(targetId, position);
        } else if ("reply".equals(route)) {
            eventListener.onReply(targetId, position, null);
        } else {
            NativeUrlParser.handleUrl(context, route, null);
        }
    }

    @Override
    public final void onActionClick(ActionEntity data) {
        // A null entry is ignored; otherwise its route string is opened as a URL.
        if (data != null) {
            NativeUrlParser.handleUrl(context, data.route, null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        FamilyGroupLayout layout = FamilyGroupLayout.fromCode(getItemAt(position).layout);
        return layout.imageMode;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }
}
