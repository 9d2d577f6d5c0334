/*
 * Lets the user type a barcode instead of scanning it, and returns it as "mScanCode" with
 * RESULT_OK once the "完成" menu item (id 1) is pressed. The text is trimmed first. An empty entry,
 * or one with a space inside, is refused with a toast and the screen stays open. For example, "
 * 9787 " is returned as "9787", while "978 7" is rejected.
 */
package torvafen.android.activity.common.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.libary.utils.helper.ActivityHelper;

/**
 * 输入 ISBN码页面
 */

public class InputISBNActivity extends BaseActivity {

    EditText editCode;
    ActivityHelper activityHelper;
    ActivityDataLoader dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class sets the layout and binds editCode itself
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_edit_scan);
        editCode = (EditText) findViewById(R.id.mEditCode);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 1 is the value onOptionsItemSelected checks for.
        menu.add(0, 1, 0, "完成").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            String content = editCode.getText().toString().trim();
            if (CheckUtil.isEmpty((CharSequence) content)) {
                AlertUtil.showToast(getString(R.string.scan_code_not_empty));
                // Returning false without finishing keeps the typed text on screen for correction.
                return false;
            } else if (content.contains(" ")) {
                AlertUtil.showToast(R.string.please_entry_scancode);
                return false;
            } else {
                Intent intent = new Intent();
                intent.putExtra("mScanCode", content);
                InputISBNActivity.this.setResult(RESULT_OK, intent);
                finish();
            }

        }
        // Also reached after finish and for every other item, so the base class still sees each
        // selection.
        return super.onOptionsItemSelected(item);
    }

}
