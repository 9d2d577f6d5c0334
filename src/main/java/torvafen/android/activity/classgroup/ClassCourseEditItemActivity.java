package torvafen.android.activity.classgroup;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;

/**
 * Edits one timetable row (a section of one day). Its launch class binds the fields and fills the
 * extras; save hands position, section, day, title and content back to the caller.
 */
public class ClassCourseEditItemActivity extends BaseActivity {
    String dayOfWeek;
    int section;
    String title;
    String dateRange;
    int position;
    String content;

    EditText titleEdit;
    EditText contentEdit;

    void applyContentOverlay() {
        titleEdit.setText(title);
        contentEdit.setText(content);
        setTitle(dayOfWeek + " " + dateRange);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem saveItem = menu.add(0, 2, 0, R.string.save);
        saveItem.setIcon(R.drawable.action_item_save);
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            Intent result = new Intent();
            result.putExtra("position", position);
            result.putExtra("section", section);
            result.putExtra("dayOfWeek", dayOfWeek);
            result.putExtra("title", titleEdit.getText().toString());
            result.putExtra("content", contentEdit.getText().toString());
            setResult(Activity.RESULT_OK, result);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
