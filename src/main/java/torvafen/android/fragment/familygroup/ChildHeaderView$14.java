package torvafen.android.fragment.familygroup;

import android.view.View;

import torvafen.android.activity.child.InvitedFamilyActivity;
import torvafen.android.libary.utils.CheckUtil;

/**
 * Invite button handler that takes the child id from the button's tag rather than capturing it,
 * together with a fixed invite type.
 */
public class ChildHeaderView$14 implements View.OnClickListener {
	final ChildHeaderView	header;
	final int				inviteType;

	public ChildHeaderView$14(ChildHeaderView view, int i) {
		header = view;
		inviteType = i;
	}

	@Override
	public void onClick(View view) {
		// The tag is expected to hold the child id stored by bindHome.
		long childId = CheckUtil.parseLong(String.valueOf(header.inviteButton.getTag()));
		InvitedFamilyActivity.startWithType(header.rootView.getContext(), childId,
				inviteType);
	}
}
