package torvafen.android.activity.school;

import android.view.View;

import torvafen.android.activity.R;
import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.InputDialog;
import torvafen.android.libary.view.PopupUpSelect;

/** Asks for the new class's type, then its name (up to 10 characters), and creates it. */
final class AddClassClickListener implements View.OnClickListener {
    private final CreateSchoolStepTeacherActivity activity;

    AddClassClickListener(CreateSchoolStepTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String[] types = {PopupUpSelect.joinWithIndex("托班", 1), PopupUpSelect.joinWithIndex("小班", 2), PopupUpSelect.joinWithIndex("中班", 3),
                PopupUpSelect.joinWithIndex("大班", 4), PopupUpSelect.joinWithIndex("后勤", 6)};
        new PopupUpSelect(activity, types, new PopupUpSelect.PopupSelectListener() {
            @Override
            public void onSelect(final int type) {
                InputDialog.showInputDialog(activity.getFragmentManager(), new InputDialog.InputCallback() {
                    @Override
                    public void onInputEntered(String name) {
                        if (CheckUtil.isEmpty(name)) {
                            AlertUtil.showToast(R.string.validate_for_update_name);
                        } else if (name.length() > 10) {
                            AlertUtil.showToast(R.string.validate_for_update_name_length);
                        } else {
                            activity.showLoadingDialog();
                            activity.createClass(ClassNumber.ClassType.fromValue(type), name);
                        }
                    }
                }, null, R.string.add_class, R.string.desp_for_update_name);
            }
        }, activity.getString(R.string.desp_for_create_class_type));
    }
}
