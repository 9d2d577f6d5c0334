/*
 * Takes the class type chosen in the activity's popup, stores it in the activity's class model and
 * shows the matching name in its type view.
 */
package torvafen.android.activity.school;

import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.libary.view.PopupUpSelect;

final class ClassTypeSelectedListener implements PopupUpSelect.PopupSelectListener {
	final EditClassInfoActivity activity;
	ClassTypeSelectedListener(EditClassInfoActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onSelect(int classType) {
		activity.classInfo.setClassType(classType);
        // The name comes from the value read back from the model, not from the argument.
        activity.classTypeView.setText(ClassNumber.getClassTypeName(activity.classInfo.getClassType()));
	}
}
