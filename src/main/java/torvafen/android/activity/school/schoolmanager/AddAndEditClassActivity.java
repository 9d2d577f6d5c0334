/*
 * Shows a form that creates a school class or, in edit mode, renames or deletes an existing one.
 * The mode comes from the launching intent, and edit mode also needs the class record passed with
 * it. The Done menu item builds a create request (name plus the teacher ids returned by the
 * teacher picker) or an edit request (new name only) and posts it as JSON. Delete goes through a
 * confirmation dialog first. Each successful request asks serviceAidl to resync basic data,
 * broadcasts a class add, update or delete message to other screens, then closes the screen.
 */
package torvafen.android.activity.school.schoolmanager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolMgmtResourceImpl;
import com.torvafen.hedone.model.SchoolClassDetailDTO;
import com.torvafen.hedone.model.SchoolClassRequest;
import com.torvafen.http.api.ClassResource_V3;
import torvafen.android.db.table.ClassProfile;
import torvafen.android.db.table.SimpleUserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.TextUtilTools;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.PromptDialog;

public class AddAndEditClassActivity extends BaseActivity {
    private TextView deleteButton;
    /**
     * Filled only from the teacher picker result and sent with create requests; it stays empty if
     * no teacher was picked.
     */
    private List<Long> teacherIds = new ArrayList();
    /**
     * Read once from the intent; it decides the delete button, the teacher row and which request
     * Done sends.
     */
    private boolean editMode;
    private EditText nameEdit;
    /**
     * Kept so that saving an unchanged name can close the screen without a request.
     */
    private String originalClassName;
    /**
     * Set only in edit mode and null when adding; the delete and edit handlers read its classId
     * and className.
     */
    SchoolClassDetailDTO classData;
    private LinearLayout selectTeacherLayout;
    private LinearLayout teacherLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_newclass);
        // A missing extra means false, so the screen opens in add mode.
        this.editMode = getIntent().getBooleanExtra("isEdit", false);
        if (this.editMode) {
            this.classData = (SchoolClassDetailDTO) getIntent().getParcelableExtra("mClassData");
            // Edit mode without a class record closes at once; the return keeps the later
            // className read from running on null.
            if (this.classData == null) {
                finish();
                return;
            }
        }
        setTitle("添加班级");
        this.selectTeacherLayout = (LinearLayout) findViewById(R.id.mAddClassSelectTeacher);
        this.teacherLayout = (LinearLayout) findViewById(R.id.mAddClassTeacherLay);
        this.nameEdit = (EditText) findViewById(R.id.mAddClassName);
        this.deleteButton = (TextView) findViewById(R.id.mClassDelete);
        // Placeholder shown in the teacher area until the picker returns a selection, which clears
        // it with removeAllViews.
        TextView textView = new TextView(this);
        textView.setText("请选择");
        textView.setTextColor(getResources().getColor(R.color.black_40));
        this.teacherLayout.addView(textView);
        if (this.editMode) {
            // 0 is View.VISIBLE and 8 is View.GONE; edit mode hides the teacher picker, so
            // teachers can only be chosen when creating.
            this.deleteButton.setVisibility(0);
            this.originalClassName = this.classData.className;
            this.nameEdit.setText(this.originalClassName);
            this.selectTeacherLayout.setVisibility(8);
        } else {
            this.selectTeacherLayout.setVisibility(0);
            this.deleteButton.setVisibility(8);
        }
        this.selectTeacherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before the picker opens over the form.
                DeviceUtil.hideSoftInput(AddAndEditClassActivity.this);
                Intent intent = new Intent(AddAndEditClassActivity.this, SchoolTeacherListActivity.class);
                intent.putExtra("listType", SchoolTeacherListActivity.TYPE_SELECT_TEACHER);
                // Request code 137 is the one onExtraActivityResult checks before reading the
                // picked teachers.
                AddAndEditClassActivity.this.startActivityForResult(intent, 137);
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The class name is wrapped in bold coloured font markup, inserted into the
                // confirm string resource and rendered through TextUtilTools.fromHtml as the
                // dialog message.
                String content = AddAndEditClassActivity.this.getString(R.string.remove_class_confirm, new Object[]{"<font color='#fb8f24'><b>" + AddAndEditClassActivity.this.classData.className + "</b></font>"});
                PromptDialog.showConfirm(AddAndEditClassActivity.this.getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public final void onConfirm() {
                        // Runs only after the user confirms; cancelling sends nothing.
                        ClassResource_V3 instance = ClassResource_V3.getInstance();
                        HttpUIExecuter.ExecuteResultListener deleteListener = new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean isSuccess, Object content) {
                                String jsonResp = (String) content;
                                // Deletion counts as done only when the transport succeeded and
                                // StringDefs.isHttpSucceed accepts the body; otherwise the screen
                                // stays open.
                                if (isSuccess && StringDefs.isHttpSucceed(jsonResp)) {
                                    AlertUtil.showToast("删除班级成功");
                                    try {
                                        // Sync or broadcast errors are logged and do not stop the
                                        // screen from closing.
                                        AddAndEditClassActivity.this.serviceAidl.syncBasicData();
                                        AddAndEditClassActivity.this.serviceAidl.sendMsgToOtherActivity(Msg.SM.CLASS_INFO_DELETE);
                                    } catch (Exception e) {
                                        Log.e("UI", "exception occur", e);
                                    }
                                    AddAndEditClassActivity.this.finish();
                                }
                            }
                        };
                        // The classId replaces the path placeholder, and the session key is passed
                        // to Uris.buildRestURL as a query string.
                        Delete delete = new Delete(Uris.buildRestURL("/v3/school/class/{classId}/delete".replace("{classId}", String.valueOf(AddAndEditClassActivity.this.classData.classId)), String.format(Locale.CHINA, "sessionKey=%s", new Object[]{Uris.getSessionKey()})));
                        // The loading dialog is optional. The same reference, possibly null, is
                        // handed to the ClassResource_V3.DeleteClassResult wrapper.
                        if (AddAndEditClassActivity.this.loadingDialog != null) {
                            AddAndEditClassActivity.this.loadingDialog.showDefaultLoading();
                        }
                        // The wrapper receives the listener together with the resource instance
                        // and the loading dialog.
                        HttpUIExecuter.execute(delete, new ClassResource_V3.DeleteClassResult(instance, AddAndEditClassActivity.this.loadingDialog, deleteListener));
                    }
                }, AddAndEditClassActivity.this.getString(R.string.confirm), TextUtilTools.fromHtml(content));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the id onOptionsItemSelected checks; showAsAction 5 is
        // SHOW_AS_ACTION_IF_ROOM plus SHOW_AS_ACTION_WITH_TEXT.
        menu.add(0, 2, 0, R.string.done).setShowAsAction(5);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            String className;
            if (this.editMode) {
                // Edit path: an empty name is rejected before any comparison or request.
                className = this.nameEdit.getText().toString();
                if (CheckUtil.isEmpty(className)) {
                    AlertUtil.showToast("班级名称不能为空");
                } else if (this.editMode && CheckUtil.isEqual(this.originalClassName, className)) {
                    finish();
                } else {
                    ClassProfile classProfile = new ClassProfile();
                    // Fixed status and type values go with every rename; only className comes from
                    // the form.
                    classProfile.status = 0;
                    classProfile.className = className;
                    classProfile.type = 0;
                    ClassResource_V3 instance = ClassResource_V3.getInstance();
                    // The classId is captured here for the edit path below.
                    long j = this.classData.classId;
                    HttpUIExecuter.ExecuteResultListener editListener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean isSuccess, Object content) {
                            String jsonResp = (String) content;
                            // Any transport success closes the screen; only the toast, sync and
                            // broadcast also need isHttpSucceed to accept the body.
                            if (isSuccess) {
                                if (StringDefs.isHttpSucceed(jsonResp)) {
                                    AlertUtil.showToast("班级修改成功");
                                    try {
                                        AddAndEditClassActivity.this.serviceAidl.syncBasicData();
                                        AddAndEditClassActivity.this.serviceAidl.sendMsgToOtherActivity(Msg.SM.CLASS_INFO_UPDATE);
                                    } catch (Exception e) {
                                        Log.e("UI", "exception occur", e);
                                    }
                                }
                                AddAndEditClassActivity.this.finish();
                            }
                        }
                    };
                    Post post = new Post(Uris.buildRestURL("/v3/school/class/{classId}/edit".replace("{classId}", String.valueOf(j)), String.format(Locale.CHINA, "sessionKey=%s", new Object[]{Uris.getSessionKey()})));
                    // The body is the ClassProfile as JSON; no teacher ids are sent when editing.
                    post.setBody(JsonUtil.toJson(classProfile));
                    if (this.loadingDialog != null) {
                        this.loadingDialog.showDefaultLoading();
                    }
                    HttpUIExecuter.execute(post, new ClassResource_V3.EditClassResult(instance, this.loadingDialog, editListener));
                }
            } else {
                className = this.nameEdit.getText().toString();
                // Create path: the same empty-name check, and no comparison because there is no
                // earlier name.
                if (CheckUtil.isEmpty(className)) {
                    AlertUtil.showToast("班级名称不能为空");
                } else {
                    SchoolClassRequest schoolClassReq = new SchoolClassRequest();
                    schoolClassReq.className = className;
                    // The field list is passed directly and may be empty if no teacher was picked.
                    schoolClassReq.teacherIds = this.teacherIds;
                    SchoolMgmtResourceImpl instance2 = SchoolMgmtResourceImpl.getInstance();
                    HttpUIExecuter.ExecuteResultListener createListener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean isSuccess, Object content) {
                            // Creation checks only the transport flag before the toast, sync and
                            // close.
                            if (isSuccess) {
                                AlertUtil.showToast("添加班级成功");
                                try {
                                    AddAndEditClassActivity.this.serviceAidl.syncBasicData();
                                    AddAndEditClassActivity.this.serviceAidl.sendMsgToOtherActivity(Msg.SM.CLASS_INFO_ADD);
                                } catch (Exception e) {
                                    Log.e("UI", "exception occur", e);
                                }
                                AddAndEditClassActivity.this.finish();
                            }
                        }
                    };
                    // Create uses the newer API base via buildRestURLForNewAPI, unlike the v3 edit
                    // and delete URLs.
                    Post post2 = new Post(Uris.buildRestURLForNewAPI("/school/mgmt/class/create/v51", String.format(Locale.CHINA, "sessionKey=%s", new Object[]{Uris.getSessionKey()})));
                    post2.setBody(JsonUtil.toJson(schoolClassReq));
                    if (this.loadingDialog != null) {
                        this.loadingDialog.showDefaultLoading();
                    }
                    HttpUIExecuter.execute(post2, new SchoolMgmtResourceImpl.CreateClassResult(instance2, this.loadingDialog, createListener));
                }
            }
        }
        // Every item, including id 2, is also passed to BaseActivity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; results with other request codes are ignored here.
        if (resultCode == -1 && data != null && requestCode == 137) {
            ArrayList<SimpleUserModel> userModels = data.getParcelableArrayListExtra("checked");
            // An absent or empty selection keeps the previous teachers, or the placeholder,
            // unchanged.
            if (!CheckUtil.isEmpty(userModels)) {
                // Views and ids are cleared together so a new pick replaces the old one: picking A
                // and B and then only C leaves C alone in both.
                this.teacherLayout.removeAllViews();
                this.teacherIds.clear();
                for (int i = 0; i < userModels.size(); i++) {
                    TextView textView = new TextView(this);
                    textView.setText(userModels.get(i).userName + " ");
                    textView.setTextColor(getResources().getColor(R.color.black_40));
                    this.teacherLayout.addView(textView);
                    this.teacherIds.add(Long.valueOf(userModels.get(i).userId));
                }
            }
        }
    }
}
