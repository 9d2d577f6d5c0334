/*
 * Passes a click on a view to the holder's ViewClickCallback as onActionClick with the
 * ActionEntity given at construction, so each instance is tied to one entity.
 */
package torvafen.android.fragment.familygroup.adapterview;

import android.view.View;

import com.torvafen.hedone.model.ActionEntity;

public class ActionClickListener implements View.OnClickListener {
    final FamilyGroupViewHolder holder;
    final ActionEntity entity;

    public ActionClickListener(FamilyGroupViewHolder holder, ActionEntity entity) {
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public void onClick(View view) {
        holder.clickCallback.onActionClick(entity);
    }
}
