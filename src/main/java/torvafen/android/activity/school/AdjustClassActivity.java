package torvafen.android.activity.school;

import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.http.api.ClassResource;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.adapter.ClassListAdapter;
import torvafen.android.db.po.relation.SchoolClassModel;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;

/**
 * 调整班级: the school's classes with the teacher's own ticked; each tick or untick saves the teacher's classes.
 */
public class AdjustClassActivity extends BaseActivity {
    ListView classListView;
    TextView teacherNameText;
    TextView classNameText;
    ClassListAdapter classAdapter;
    ArrayList<SchoolClassModel> schoolClasses;
    long teacherId;
    String teacherName;
    final List<String> checkedClassNames = new ArrayList<>();
    final List<Long> checkedClassIds = new ArrayList<>();

    final ClassListAdapter.OnClassCheckListener checkListener = new ClassListAdapter.OnClassCheckListener() {
        @Override
        public void onClassChecked(SchoolClassModel model) {
            if (model.isChecked) {
                checkedClassNames.add(model.className);
                checkedClassIds.add(model.classId);
            } else {
                checkedClassNames.remove(model.className);
                checkedClassIds.remove(model.classId);
            }
            updateClassNames(checkedClassNames);
            ClassResource.getInstance().adjustteacherclass(checkedClassIds, teacherId, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean succeed, Object result) {
                    if (succeed) {
                        AlertUtil.showToast("分配班级成功");
                    }
                }
            }, loadingDialog);
        }
    };

    void updateClassNames(List<String> classNames) {
        classNameText.setText(TextUtils.join("、", classNames));
    }
}
