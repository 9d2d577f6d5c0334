package torvafen.android.activity.classgroup;

import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.model.ReplyDTO;

import java.util.Collections;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.view.PromptDialog;

/**
 * 班级相册、班级公告详情的评论列表。点击评论回复其发送者（replyDisabled时不可回复）；
 * 长按自己的评论，或可管理时（非readOnly）长按任意评论，确认后删除。
 */
public class MomentCommentsAdapter extends ExtendBaseAdapter<ReplyDTO> {

    public interface SendReplyListener {
        void onReply(long userId, String userName);

        void onDeleteReply(long replyId);
    }

    public SendReplyListener sendReplyListener;
    public FragmentManager fragmentManager;
    public long currentUserId;
    /** 只读：不能删除他人的评论 */
    public boolean readOnly;
    /** 禁止回复评论 */
    public boolean replyDisabled;

    public MomentCommentsAdapter(Context context) {
        super(context);
    }

    public final void setData(List<ReplyDTO> replies) {
        setItems(replies);
    }

    public final void addReply(ReplyDTO reply) {
        appendItems(Collections.singletonList(reply));
    }

    public final void removeReply(long replyId) {
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i).id == replyId) {
                removeItem(i);
                return;
            }
        }
    }

    public final int getReplyCount() {
        return getItemCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_comment, parent, false);
        }
        final ReplyDTO reply = getItemAt(position);
        String name = reply.senderName;
        if (!TextUtils.isEmpty(reply.repliedUserName)) {
            name = name + " 回复 " + reply.repliedUserName;
        }
        ((TextView) convertView.findViewById(R.id.mItemName)).setText(name);
        ((TextView) convertView.findViewById(R.id.mCommentText)).setText(reply.content);
        ((TextView) convertView.findViewById(R.id.mItemTime)).setText(DateUtil.formatDateTime(reply.sendTime));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!replyDisabled && sendReplyListener != null && reply.senderId != currentUserId) {
                    sendReplyListener.onReply(reply.senderId, reply.senderName);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (sendReplyListener == null || (readOnly && reply.senderId != currentUserId)) {
                    return false;
                }
                PromptDialog.showConfirm(fragmentManager, new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        sendReplyListener.onDeleteReply(reply.id);
                    }
                }, "提示", "确定删除这条评论？");
                return true;
            }
        });
        return convertView;
    }
}
