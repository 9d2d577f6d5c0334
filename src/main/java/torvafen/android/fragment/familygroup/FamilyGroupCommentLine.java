/*
 * Vertical LinearLayout listing an entry's comments, rebuilt completely each time setReplies is
 * called. Each reply becomes one inflated row: the sender's name, optionally "回复" plus the
 * addressee's name, then ": " and the linkified reply text, with both names tappable to open that
 * user's page. The last row can carry a "等N条评论" tip when the server total is larger than the
 * replies shown. A tap on a row's text goes to the listener set with setOnItemClickListener. The
 * listener is read at tap time, so setting it after setReplies still takes effect.
 */
package torvafen.android.fragment.familygroup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.ContentReply;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.text.LinkReplyEnableTextView;
import torvafen.android.util.UrlUtils;
import torvafen.android.view.layout.SpannableClickable;

public class FamilyGroupCommentLine extends LinearLayout {
    private List<ContentReply> replies;
    private Context context;
    private String moreRepliesTip;
    private LayoutInflater inflater;
    private int linkColor;
    public interface OnItemClickListener{
        void onItemClick(ContentReply data);
    }

    OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
    
    public FamilyGroupCommentLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FamilyGroupCommentLine(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Resolves the name-link colour once; every name span built later uses it.
        this.linkColor = this.context.getResources().getColor(R.color.main_color);
        setOrientation(VERTICAL);
    }

    /**
     * A null list becomes empty, which clears the rows. A tip is kept only when totalCount exceeds
     * the list size; for example 3 replies with a total of 10 give "等10条评论", while a total of 3 or
     * less gives null.
     */
    public final void setReplies(List<ContentReply> data, int totalCount) {
        if (data == null) {
            data = new ArrayList<>();
        }
        String tip = totalCount > data.size() ? "等" + totalCount + "条评论" : null;
        this.replies = data;
        this.moreRepliesTip = tip;
        rebuildViews();
    }

    private void rebuildViews() {
        // Old rows are always removed first, so repeated calls never stack rows from earlier
        // entries.
        removeAllViews();
        if (replies == null || replies.size() == 0) {
            return;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < replies.size(); ++i) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getContext());
            }
            // The row is inflated without a parent, so the shared MATCH_PARENT/WRAP_CONTENT params
            // given to addView decide its size.
            View view = inflater.inflate(R.layout.adapter_family_group_comment_line, null,  false);
            LinkReplyEnableTextView comment = (LinkReplyEnableTextView) view.findViewById(R.id.mCommentText);
            TextView moreTip = (TextView) view.findViewById(R.id.mCommentTip);
            final ContentReply reply = replies.get(i);
            String receiverName = reply.replyToUserName;
            // 拼内容，可点昵称
            SpannableStringBuilder richText = new SpannableStringBuilder();
            
            richText.append(createNameSpan(reply.senderName, reply.senderId));
            // With no addressee name the row reads "sender: text"; otherwise it reads
            // "sender回复receiver: text".
            if (!TextUtils.isEmpty(receiverName)) {
                richText.append("回复");
                richText.append(createNameSpan(reply.replyToUserName, reply.replyToUserId));
                richText.append(": ");
            } else {
                richText.append(": ");
            }
            richText.append(UrlUtils.linkify(context, reply.content));
            comment.setText(richText);
            // The tip is set on every row but shown only on the last one, and only when a tip
            // exists.
            ViewUtil.setVisible(moreTip, i == replies.size() - 1 && moreRepliesTip != null);
            moreTip.setText(moreRepliesTip);
            comment.setFocusView(view);
            comment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(reply);
                    }
                }
            });
            addView(view, lp);
        }

    }

    @NonNull
    private SpannableString createNameSpan(String senderName, final long senderId) {
        // The whole name becomes one clickable span in linkColor that opens that user's page with
        // the given id.
        SpannableString nameString = new SpannableString(senderName);
        SpannableClickable targetClick = new SpannableClickable(linkColor) {
            @Override
            public void onClick(View widget) {
                UserCenterActivity.start(context, senderId);
            }
        };
        nameString.setSpan(targetClick, 0, nameString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return nameString;
    }

}
