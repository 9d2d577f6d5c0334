/*
 * Builds each row of a reply list from a ReplyModel: the sender's avatar, name and honors, the
 * time, an optional picture, and the reply text. When the reply is aimed at someone other than the
 * topic author, the text gets a clickable name that opens that user's page. Clicks on the row go
 * to the listener given to the constructor, and clicks on the picture or user area open a preview
 * or a profile.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.text.LinkReplyEnableTextView;
import torvafen.android.model.ReplyModel;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.view.layout.SpannableClickable;

public class CompleteReplyAdapter extends ExtendBaseAdapter<ReplyModel> {
    /**
     * May be null; row clicks are then ignored.
     */
    OnCompeleteReplyListen listener;
    public CompleteReplyAdapter(Context context,OnCompeleteReplyListen listener) {
        super(context);
        this.listener = listener;
    }
    /**
     * Recycled row views are reused, so every listener and visibility is set again on each call,
     * and nothing from an earlier item is left behind.
     */
    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        if(view==null){
            view = inflater.inflate(R.layout.adapter_completereply_item, null);
        }
        RoundedImageView mItemHead = GlobalHolder.get(view, R.id.mItemHead);
        TextView mItemName = GlobalHolder.get(view, R.id.mItemName);
        LinearLayout mItemTalentLay = GlobalHolder.get(view, R.id.mItemTalentLay);
        LinkReplyEnableTextView mItemContent = GlobalHolder.get(view, R.id.mItemContent);
        ImageView mItemReplyPic = GlobalHolder.get(view,R.id.mItemReplyPic);
        TextView mItemTime = GlobalHolder.get(view,R.id.mItemTime);
        LinearLayout mCompleteUserInfo = GlobalHolder.get(view,R.id.mCompleteUserInfo);
        // Listeners below capture this item and position i at bind time, so each click reports the
        // item shown in that row.
        final ReplyModel reply = items.get(i);
        CaptureImageLoader.displayImageAlt(reply.senderPic, mItemHead);
        mItemName.setText(reply.senderName);
        // Plain text is used when the reply target is the topic author; TextUtils.equals also
        // counts two null names as equal.
        if (TextUtils.equals(reply.replyToUserName, reply.topicUserName)) {
            mItemContent.setText(reply.content);
        } else {
            String combined = "回复" + reply.replyToUserName + ":" + reply.content;
            // The span starts at 2 to skip the two-character prefix. Worked example: the name "Li"
            // gives length 2, so characters [2,4) are coloured and open replyToUserId's page.
            int length = reply.replyToUserName.length();
            final long replyToUserId = reply.replyToUserId;
            SpannableString spanText = new SpannableString(combined);
            spanText.setSpan(new SpannableClickable(context.getResources().getColor(R.color.main_color)) {
                @Override
                public void onClick(View view) {
                    UserCenterActivity.start(context, replyToUserId);
                }
            }, 2, 2 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mItemContent.setText(spanText);
        }
        mItemTime.setText(DateUtil.formatTime(reply.creatTime));
        ViewUtil.showSmallHonors(context, mItemTalentLay, reply.honors);
        // An empty picture hides the image view, and a recycled row then shows no stale picture.
        if(CheckUtil.isEmpty((CharSequence) reply.picture)){
            mItemReplyPic.setVisibility(View.GONE);
        }else{
            mItemReplyPic.setVisibility(View.VISIBLE);
            ImageHope.getInstance().display(ImageUtil.toWidthMatchHeightUrl(reply.picture),mItemReplyPic);
        }
        // The click opens a preview of the reply picture starting at index 0.
        mItemReplyPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BasePhotoSwapActivity.startPreview(context, SaveLocalPhotoSwapActivity.class,
                        BasePhotoSwapActivity.fromUrl(reply.picture), 0);
            }
        });

        mItemContent.setFocusView(view);
        final View rootView = view;
        // A long press on the text is passed to the row, so it acts the same as a long press
        // anywhere on the row.
        mItemContent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return rootView.performLongClick();
            }
        });
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onReplyClick(i, reply);
                }
            }
        });
        // Tapping the user info area opens the sender's page instead of firing the row listener.
        mCompleteUserInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.start(context, reply.senderId);
            }
        });
        return view;
    }
    /**
     * Receives the row position and its ReplyModel when a row is tapped.
     */
    public static interface OnCompeleteReplyListen{
        public void onReplyClick(int i,ReplyModel model);
    }
}
