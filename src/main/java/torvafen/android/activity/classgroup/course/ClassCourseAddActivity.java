/*
 * Collects a course name typed by the user and sends it with the current class id to the course
 * service. On success it hands the created course back to the calling screen. The menu holds one
 * done action; choosing it trims the input, shows the loading dialog and posts the request. The
 * callback copies the returned name, id and type into a content object, stores it on the intent
 * under "mData" and finishes. Empty input only shows a toast.
 */
package torvafen.android.activity.classgroup.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.torvafen.hedone.api.ClassCourseResourceImpl;
import com.torvafen.hedone.model.ClassCourseContentDTO;
import torvafen.android.db.po.classmoment.ClassCourseContentRequest;
import com.torvafen.hedone.model.ClassCourseNameDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;

/**
 * Lets the user add a custom course to the current class.
 */
public class ClassCourseAddActivity extends BaseActivity {

    /**
     * Bound in onCreate and read without a null check when the done item is chosen.
     */
    EditText courseInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_course_add);
        courseInput = (EditText) findViewById(R.id.mEditCustemCourse);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // Id 0x02 must match the id checked in onOptionsItemSelected.
        menu.add(0, 0x02, 0, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0x02) {
            // Trimming makes input of only whitespace count as empty, so it is rejected.
            String data = courseInput.getText().toString().trim();
            if (!CheckUtil.isEmpty((CharSequence) data)) {
                loadingDialog.showDefaultLoading();
                ClassCourseContentRequest request = new ClassCourseContentRequest();
                request.classId = Uris.getCurrentClass();
                request.content = data;
                ClassCourseResourceImpl.getInstance().addCourse(request, loadingDialog, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean isSuccess, Object object) {
                        // The cast runs before the success check; a null result passes the cast
                        // and is then dropped by the null test.
                        ClassCourseNameDTO courseNameDTO =  (ClassCourseNameDTO) object;
                        if (isSuccess && courseNameDTO != null) {
                            ClassCourseAddActivity activity = ClassCourseAddActivity.this;
                            ClassCourseContentDTO contentDTO = new ClassCourseContentDTO();
                            contentDTO.content = courseNameDTO.name;
                            contentDTO.id = courseNameDTO.id;
                            contentDTO.type = courseNameDTO.type;
                            // The activity's own launch intent is reused as result data, so any
                            // extras it was started with go back as well.
                            Intent intent = activity.getIntent();
                            intent.putExtra("mData", (Parcelable) contentDTO);
                            // Callers must check for result code 90 before reading the "mData"
                            // extra.
                            activity.setResult(90, intent);
                            activity.finish();
                        }
                    }
                });
            } else {
                AlertUtil.showToast("请输入您要添加的课程");
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
