/*
 * Lets the user type one teacher's name and phone number and returns them as a one-element list.
 * Tapping the menu item with id 0x2 calls dispatchServiceReady, which validates the input and, if
 * it passes, calls applyContentOverlay. That method returns a new UserProfile under "checked"
 * along with classId and finishes with RESULT_OK, using the same extra keys as the contact picker.
 */
package torvafen.android.activity.school;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import java.util.ArrayList;

import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.activity.R;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;

@org.androidannotations.annotations.EActivity(resName = "activity_createschool_setpselectteacher")
public class CreateSchoolStepSelectTeacherActivity extends BaseMobileActivity {
    @org.androidannotations.annotations.ViewById
    EditText nameInput, phoneInput;
    
    @org.androidannotations.annotations.Extra
    long classId;
    
    private String teacherName, phoneNumber;
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0x2, 0, R.string.crop_and_save)
                .setIcon(R.drawable.action_item_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        hideKeyboard();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0x2) {
            dispatchServiceReady();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Trims both fields first, so input made only of spaces counts as blank. A toast is shown for
     * a blank field or for a number that CheckUtil.isPhoneNumber rejects, and in either case the
     * activity stays open.
     */
    private void dispatchServiceReady() {
        hideKeyboard();
        teacherName = nameInput.getText().toString().trim();
        phoneNumber = phoneInput.getText().toString().trim();
        if (CheckUtil.isBlank((CharSequence) teacherName) || CheckUtil.isBlank((CharSequence) phoneNumber)) {
            AlertUtil.showToast(R.string.title_class_members_peer_alert_toast);
        } else if (CheckUtil.isPhoneNumber(phoneNumber)) {
            applyContentOverlay();
        } else {
            AlertUtil.showToast(getString(R.string.title_class_members_peer_cellnumber_error));
        }
    }
    
    /**
     * Only the display name and cellphone are set on the new profile; the list always has exactly
     * one entry.
     */
    void applyContentOverlay() {
        ArrayList<UserProfile> contacts = new ArrayList<UserProfile>();
        UserProfile userProfile = new UserProfile();
        userProfile.setDisplayName(teacherName);
        userProfile.setCellphone(phoneNumber);
        contacts.add(userProfile);
        Intent intent = new Intent();
        intent.putExtra("classId", classId);
        intent.putExtra("checked", contacts);
        setResult(RESULT_OK, intent);
        finish();
    }
}
