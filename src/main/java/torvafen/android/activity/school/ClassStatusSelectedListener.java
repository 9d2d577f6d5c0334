/*
 * Takes the status chosen in the activity's popup, stores it in the activity's class model and
 * shows the matching label in its status view.
 */
package torvafen.android.activity.school;

import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.libary.view.PopupUpSelect;

final class ClassStatusSelectedListener implements PopupUpSelect.PopupSelectListener {
	final EditClassInfoActivity activity;
	ClassStatusSelectedListener(EditClassInfoActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onSelect(int classStatus) {
		activity.classInfo.setStatus(classStatus);
        // The label comes from the value read back from the model, not from the argument.
        activity.classStatusView.setText(ClassNumber.getClassStatusString(activity.classInfo.getStatus()));
	}
}
