/*
 * Lists a child's family members read-only, each with avatar, name and relation, and opens that
 * member's user card on tap. It shares the row layout of the permission list but shows the arrow
 * and hides the rights switch.
 */
package torvafen.android.activity.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.FamilyMember;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.view.SlipButton;
import torvafen.android.util.CaptureImageLoader;

public class FamliyUsersAdapter extends ExtendBaseAdapter<FamilyMember> {
    /**
     * Sent to UserCardActivity with each tapped member; the owner must set it before rows are
     * tapped, or 0 is sent.
     */
    public long currentUserId;

    public FamliyUsersAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_family_user_item, null);
        }
        ((TextView) GlobalHolder.get(convertView, R.id.mArrowRight)).setVisibility(0);
        ((SlipButton) GlobalHolder.get(convertView, R.id.mSetCanSb)).setVisibility(8);
        RoundedImageView mFamilyUserItemIcon = (RoundedImageView) GlobalHolder.get(convertView, R.id.mFamilyUserItemIcon);
        TextView mFamilyUserItemName = (TextView) GlobalHolder.get(convertView, R.id.mFamilyUserItemName);
        TextView mFamilyUserItemRelation = (TextView) GlobalHolder.get(convertView, R.id.mFamilyUserItemRelation);
        final FamilyMember familyMember = this.items.get(position);
        CaptureImageLoader.displayImageAlt(familyMember.icon, mFamilyUserItemIcon);
        mFamilyUserItemName.setText(familyMember.name);
        // The relation is wrapped in full-width parentheses, e.g. "Mother" shows as "（Mother）".
        mFamilyUserItemRelation.setText("（" + familyMember.relation + "）");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Both ids are read at tap time, so a currentUserId set after the rows were bound
                // still applies.
                UserCardActivity.startWithChild(FamliyUsersAdapter.this.context, familyMember.userId, FamliyUsersAdapter.this.currentUserId);
            }
        });
        return convertView;
    }
}
