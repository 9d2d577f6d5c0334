/*
 * Edits one class record held in classInfo. Popups pick the type and the status, and each listener
 * writes its choice back into the model and the matching view. The confirm menu item hands the
 * model back to the caller as the activity result.
 */
package torvafen.android.activity.school;

import android.content.Intent;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.po.relation.SchoolClassModel;
import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.libary.view.PopupUpSelect;

public class EditClassInfoActivity extends BaseActivity {
    TextView classNameView;
    TextView classTypeView;
    TextView classStatusView;
    SchoolClassModel classInfo;

    void onClickClassType() {
        // Each label is joined with the value the listener later receives. The values are 1 to 4
        // and then 6, so 5 is not offered.
        String[] types = {PopupUpSelect.joinWithIndex("托班", 1), PopupUpSelect.joinWithIndex("小班", 2),
                PopupUpSelect.joinWithIndex("中班", 3), PopupUpSelect.joinWithIndex("大班", 4), PopupUpSelect.joinWithIndex("后勤", 6)};
        new PopupUpSelect(this, types, new ClassTypeSelectedListener(this), getString(R.string.desp_for_create_class_type));
    }

    void onClickClassState() {
        new PopupUpSelect(this, new ClassStatusSelectedListener(this), "", ClassNumber.CLASS_STATUS_NORMAL, ClassNumber.CLASS_STATUS_GRADUATE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the confirm action that onOptionsItemSelected checks for.
        menu.add(0, 2, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            Intent intent = new Intent();
            // The name is copied from its view only here, so typing alone leaves classInfo
            // unchanged until confirm.
            classInfo.setClassName(classNameView.getText().toString());
            // The cast selects the Parcelable overload of putExtra.
            intent.putExtra("mClassProfile", (Parcelable) classInfo);// 班级班级信息
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
