/*
 * Reports a tap on one reply line to the holder's callback as onReplyClick, with the bound
 * entity's id and contentType plus the tapped ContentReply, so one instance serves every reply of
 * one entity.
 */
package torvafen.android.fragment.familygroup.adapterview;

import com.torvafen.hedone.model.ActionEntity;
import com.torvafen.hedone.model.ContentReply;

import torvafen.android.fragment.familygroup.FamilyGroupCommentLine;

public class ReplyItemClickListener implements FamilyGroupCommentLine.OnItemClickListener {
    final FamilyGroupViewHolder holder;
    final ActionEntity entity;

    public ReplyItemClickListener(FamilyGroupViewHolder holder, ActionEntity entity) {
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public final void onItemClick(ContentReply item) {
        holder.replyContainer.getBottom();
        holder.clickCallback.onReplyClick(entity.id, entity.contentType, item);
    }
}
