/*
 * Makes a clickable text span that opens UserCenterActivity for the stored userId, starting it
 * from the holder's context; the colour is passed on to SpannableClickable.
 */
package torvafen.android.fragment.familygroup.adapterview;

import android.view.View;

import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.view.layout.SpannableClickable;

public class ProfileClickable extends SpannableClickable {
    final FamilyGroupViewHolder holder;
    final long userId;

    public ProfileClickable(FamilyGroupViewHolder holder, int color, long userId) {
        super(color);
        this.holder = holder;
        this.userId = userId;
    }

    @Override
    public void onClick(View widget) {
        UserCenterActivity.start(holder.context, userId);
    }
}
