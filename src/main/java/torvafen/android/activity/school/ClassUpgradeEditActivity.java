/*
 * Lets a teacher rename a class and mark it graduated or not, then sends the change to the server.
 * onCreate reads the class name, id and type from the intent, and the target type starts equal to
 * the original type. The type row opens a picker that updates targetClassType, the tip text and
 * the type label, and may fill a default name. The finish menu item copies the name into
 * editedName and calls upgradeClass. upgradeClass posts the JSON body and, on success, syncs data,
 * notifies other screens and closes the activity.
 */
package torvafen.android.activity.school;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvafen.http.api.ClassResource;
import com.torvafen.http.model.SingleClass;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.adapter.ClassTypeAdapter;
import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 修改班级状态
 */

public class ClassUpgradeEditActivity extends BaseActivity {
    TextView gradeNameView;
    TextView gradeTypeView;
    EditText nameEdit;
    TextView gradeTypeEditView;
    View typeContainer;
    TextView bottomTipView;

    String className;
    long classId;
    int originalClassType;
    int targetClassType;

    // The launch class's older form on the same layout: a grid of graduation states beside the name edit.
    EditText gradeEdit;
    TextView bottomText;
    TextView classTypeText;
    TextView classNameText;
    ExpandGridView classTypeGrid;
    int classType;
    String selectedTypeName;
    ClassTypeAdapter typeAdapter;
    ArrayList<String> typeNames;
    /**
     * Graduate's type name maps to ClassNumber.CLASS_GRADUATE, and every other name falls back to
     * the original type. The chosen name is also kept in selectedTypeName.
     */
    final ClassTypeAdapter.SelectItemListen typeCheckListener = new ClassTypeAdapter.SelectItemListen() {
        @Override
        public void onSelectItem(String typeName) {
            selectedTypeName = typeName;
            targetClassType = ClassNumber.CLASS_STATUS_GRADUATE.equals(typeName) ? ClassNumber.CLASS_GRADUATE : originalClassType;
        }
    };

    /**
     * Formats a date as its four-digit year followed by 年. It is used to build the default
     * graduate class name.
     */
    DateFormat yearFormat = new SimpleDateFormat("yyyy年", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classgrade_edit);
        className = getIntent().getStringExtra("mClassName");
        // A missing extra leaves the id at 0 and the type at 0.
        classId = getIntent().getLongExtra("mClassID", 0L);
        originalClassType = getIntent().getIntExtra("mClassType", 0);
        targetClassType = originalClassType;

        gradeNameView = (TextView) findViewById(R.id.mClassGradeName);
        gradeTypeView = (TextView) findViewById(R.id.mClassGradeType);
        nameEdit = (EditText) findViewById(R.id.mClassGradeEditName);
        gradeTypeEditView = (TextView) findViewById(R.id.mClassGradeEditType);
        typeContainer = findViewById(R.id.mClassGradeEditTypeContainer);
        bottomTipView = (TextView) findViewById(R.id.mClassGradeBottom);

        typeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] options = new String[]{"毕业::1", "未毕业::2"};
                new PopupUpSelect(ClassUpgradeEditActivity.this, options, new PopupUpSelect.PopupSelectListener() {
                    @Override
                    public void onSelect(int selectIndex) {
                        // Index 1 takes the graduate branch and index 2 the not-graduated branch.
                        // Any other index changes nothing.
                        if (selectIndex == 1) {
                            targetClassType = 8;
                            bottomTipView.setText(getResources().getText(R.string.class_upgrade_bottom_tip));
                            gradeTypeEditView.setText("毕业");
                            //自动填充名称
                            if (CheckUtil.isEmpty(nameEdit.getText())) {
                                // A typed name is never overwritten. For a class named 大一班, the
                                // fill is the current year with 年, then 大一班毕业班.
                                nameEdit.setText(yearFormat.format(new Date()) + className + "毕业班");
                            }
                        } else if (selectIndex == 2) {
                            // Switching back restores the original type, but leaves any name
                            // already filled in the edit box.
                            targetClassType = originalClassType;
                            bottomTipView.setText(getResources().getText(R.string.class_upgrade_edit_tip));
                            gradeTypeEditView.setText("未毕业");
                        }
                    }
                }, "请选择毕业状态");
            }
        });

        // The screen always starts labelled 未毕业, whatever the original type was.
        gradeNameView.setText(className);
        gradeTypeView.setText("未毕业");
        gradeTypeEditView.setText("未毕业");
    }

    @Override
    public void setContentView(int layoutResID) {
        // its launch class sets the layout again: the views bound here stay
        if (gradeNameView == null) {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (VersionDefine.isTeacherVersion()) {// 老师版
            // Item id 2 is the one onOptionsItemSelected handles. Only teacher builds add it, so
            // other builds never reach upgradeClass.
            menu.add(0, 2, 0, R.string.finish).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Set just before upgradeClass runs, which reads it as the new class name.
     */
    private String editedName;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean right;
        switch (item.getItemId()) {
            case 2:
                editedName = nameEdit.getText().toString();
                right = true;
                if (CheckUtil.isEmpty((CharSequence) editedName)) {
                    AlertUtil.showToast("请输入新的班级名称");
                    right = false;
                }
                if (right) {// 请求升级班
                    upgradeClass();
                }
                break;
            default:
                break;
        }
        // super's result is returned for every item, including the handled id 2.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 接口请求升级班
     */
    private void upgradeClass() {
        final SingleClass sc = new SingleClass();
        sc.className = editedName;
        // The numeric target type is turned into a type name. The success callback compares that
        // name with "GRADUATE" to decide whether to send the extra changed message.
        sc.classType = ClassNumber.getClassTypeName(targetClassType);
        ClassResource resource = ClassResource.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean mSucceed, Object msg) {
                if (mSucceed) {
                    try {
                        // An exception from either service call is only logged, so the toast and
                        // finish still run.
                        serviceAidl.syncBasicData();
                        serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_UPGRADECLASS_NITIFY);
                        if (sc.classType.equals("GRADUATE")) {
                            serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_UPGRADECLASS_CHANGED);
                        }
                    } catch (Exception e) {
                        Log.e("UI", "exception occur", e);
                    }
                    AlertUtil.showToast("升班毕业操作成功");
                    finish();
                }
            }
        };
        // loadingDialog may be null. The loading spinner is shown only when it is present.
        LoadingDialog dialog = loadingDialog;
        // The class id and session key go in the query string, while the name and type travel in
        // the JSON body.
        String params = String.format(Locale.CHINA, "classId=%s&sessionKey=%s", String.valueOf(classId),
                Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURL("/school/class/upgradeclass/do/v410", params));
        post.setBody(JsonUtil.toJson(sc));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // ClassUpgradeResult is given the resource, the dialog and the listener. On failure the
        // listener does nothing, so the screen stays open with its input.
        HttpUIExecuter.execute(post, new ClassResource.ClassUpgradeResult(resource, dialog, listener));
    }

}
