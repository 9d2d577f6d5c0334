package torvafen.android.activity.school;

import android.content.Intent;

import java.util.ArrayList;

import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.view.PopupUpSelect;

/**
 * The way picked to add teachers to a class (or masters, groupPosition -1): 1 typed in, 2 from the
 * phone's contacts, 3 from the school's teachers; the picked ones come back to the screen's result.
 */
final class AddTeacherWayListener implements PopupUpSelect.PopupSelectListener {
    private final CreateSchoolStepTeacherActivity activity;
    private final long classId;
    private final int groupPosition;
    private final ArrayList<UserProfile> classMembers;

    AddTeacherWayListener(CreateSchoolStepTeacherActivity activity, long classId, int groupPosition, ArrayList<UserProfile> classMembers) {
        this.activity = activity;
        this.classId = classId;
        this.groupPosition = groupPosition;
        this.classMembers = classMembers;
    }

    @Override
    public void onSelect(int way) {
        int requestCode = groupPosition < 0 ? CreateSchoolStepTeacherActivity.REQUEST_ADD_MASTER : CreateSchoolStepTeacherActivity.REQUEST_ADD_TEACHER;
        ArrayList<SimpleUserModel> members = new ArrayList<>();
        for (UserProfile up : classMembers) {
            SimpleUserModel m = new SimpleUserModel();
            m.userId = up.getId();
            m.userName = up.getDisplayName();
            m.userPhone = up.getCellphone();
            m.userPicture = up.getPicture();
            members.add(m);
        }
        if (way == 1) {
            activity.startActivityForResult(new Intent(activity, InputMemberActivity.class).putExtra("classId", classId).putExtra("type", requestCode), requestCode);
        } else if (way == 2 || way == 3) {
            Intent intent = new Intent(activity, SelectPhoneContactActivity.class).putExtra("mSelectedContacts", members).putExtra("classId", classId);
            if (way == 3) {
                intent.putExtra("selectFromExistTeacher", true).putExtra("listType", requestCode);
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
