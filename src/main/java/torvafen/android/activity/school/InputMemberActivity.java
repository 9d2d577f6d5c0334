/*
 * Collects one parent's name and phone and returns them to the caller as an activity result rather
 * than sending them anywhere. onCreate reads classId and type from the intent and relabels the
 * shared name/phone layout. The save menu item validates both fields. On success it returns
 * RESULT_OK with classId and a one-element SimpleUserModel list under the checked key.
 */
package torvafen.android.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import torvafen.android.db.table.SimpleUserModel;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;

/**
 * 邀请家长页面
 */
public class InputMemberActivity extends BaseActivity {
    EditText nameEdit;
    EditText phoneEdit;
    long classId;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_user_name_phone);
        classId = getIntent().getLongExtra("classId", 0);
        type = getIntent().getIntExtra("type", 0);
        nameEdit = (EditText) findViewById(R.id.mTeacherName);
        phoneEdit = (EditText) findViewById(R.id.mPhoneNumber);
        nameEdit.setHint("家长姓名");
        setTitle("邀请家长");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the save action matched in onOptionsItemSelected, and it is always shown in
        // the action bar.
        menu.add(0, 2
                , 0, R.string.save)
                .setIcon(R.drawable.action_item_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The keyboard is hidden whenever the menu is built.
        DeviceUtil.hideSoftInput(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            DeviceUtil.hideSoftInput(this);
            //关闭软键盘
            String teacherName = nameEdit.getText().toString().trim();
            String teacherPhone = phoneEdit.getText().toString().trim();
            // Both values are trimmed first, so input made only of whitespace counts as empty and
            // gets the shared alert toast.
            if (CheckUtil.isEmpty((CharSequence) teacherName) || CheckUtil.isEmpty((CharSequence) teacherPhone)) {
                AlertUtil.showToast(R.string.title_class_members_peer_alert_toast);
            } else {
                // A phone number that fails the check keeps the screen open and shows the number
                // error toast.
                if (CheckUtil.isPhoneNumber(teacherPhone)) {
                    // 返回上个页面
                    ArrayList<SimpleUserModel> resultArr = new ArrayList<SimpleUserModel>();

                    SimpleUserModel mTeacherListItem = new SimpleUserModel();
                    mTeacherListItem.userName = teacherName;
                    mTeacherListItem.userPhone = teacherPhone;
                    resultArr.add(mTeacherListItem);
                    Intent intent = new Intent();
                    intent.putExtra("classId", classId);
                    // The list always holds exactly one user, read back by callers under the
                    // checked key.
                    intent.putParcelableArrayListExtra("checked", resultArr);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    AlertUtil.showToast(getString(R.string.title_class_members_peer_cellnumber_error));
                }
            }
        }
        // Every item, save included, also goes to super, even after finish has been called.
        return super.onOptionsItemSelected(item);
    }
}
