/*
 * Lets the user build a list of courses for one week day and data type. The list passed in under
 * "mData" is shown in the editing tag area, and the class's system course list is fetched from the
 * server on every resume and shown in a second tag area. In select mode (editMode 1), tapping a
 * system tag appends that course to selectedCourses, and tapping a selected tag removes it. In
 * mode 2, tapping a custom system tag deletes it on the server and then refetches. The done menu
 * item returns selectedCourses as "mData" with RESULT_OK. Every change re-renders through
 * renderTags, because the tag listeners capture list positions.
 */
package torvafen.android.activity.classgroup.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.ClassCourseResourceImpl;
import com.torvafen.hedone.api.ClassCourseStringDialogCallback;
import com.torvafen.hedone.api.ClassCourseNameListCallback;
import com.torvafen.hedone.model.ClassCourseContentDTO;
import com.torvafen.hedone.model.ClassCourseNameDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.WordWrapView;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 班级课程信息编辑
 */
public class NewClassCourseInfoEditActivity extends BaseActivity {

    /**
     * Receives the position of the tapped tag in the list that was last rendered; for the trailing
     * add tag the position equals that list's size.
     */
    public interface TagOnClickListener {
        void onTagClick(int index);
    }

    /**
     * 系统课程列表
     */
    List<ClassCourseContentDTO> systemCourses;

    /**
     * 当前教程列表
     */
    List<ClassCourseContentDTO> selectedCourses = new ArrayList<ClassCourseContentDTO>();

    /**
     * Label showing the week day and data type this edit is for.
     */
    TextView selectedCourseLabel;

    /**
     * Toggles editMode; its text switches between "编辑" and "完成" to show which mode a tap will
     * leave.
     */
    TextView editButton;

    /**
     * Container for systemCourses tags plus the optional add tag.
     */
    WordWrapView systemTagView;

    /**
     * Container for selectedCourses tags, always rendered with the delete layout.
     */
    WordWrapView editingTagView;

    /**
     * 编辑状态: 1 -> 选择tag  2 -> 编辑(删除)tag
     */
    int editMode = 1;

    String weekDay;

    String dataType;

    /**
     * Raw "mData" extra; when present it is cast to a list of ClassCourseContentDTO and becomes
     * selectedCourses.
     */
    Serializable initialData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_class_course_info_edit);

        selectedCourseLabel = (TextView) findViewById(R.id.mSelectClassCourse);
        editButton = (TextView) findViewById(R.id.mBtnEditSystemCourse);
        systemTagView = (WordWrapView) findViewById(R.id.mSystemTagView);
        editingTagView = (WordWrapView) findViewById(R.id.mEditingTagView);

        // The extra is cast without a type check, so the caller must pass a List of
        // ClassCourseContentDTO or null.
        initialData = getIntent().getSerializableExtra("mData");
        weekDay = getIntent().getStringExtra("mWeekDay");
        dataType = getIntent().getStringExtra("mDataType");
        selectedCourseLabel.setText("已选择课程 (" + weekDay + " " + dataType + ")");
        if (initialData != null) {
            // 当前教程列表
            selectedCourses = (List<ClassCourseContentDTO>) initialData;
            // A non-empty incoming list is rendered at once; otherwise a fresh list replaces it,
            // so later selections have somewhere to be added.
            if (!CheckUtil.isEmpty(selectedCourses)) {
                renderTags(selectedCourses, editingTagView, true, false, true,
                        removeTagListener, null);
            } else {
                selectedCourses = new ArrayList<>();
            }
        } else {
            selectedCourses = new ArrayList<>();
        }

        // systemCourses is null until the first fetch returns; renderTags then only clears the
        // container, so tapping here early leaves the system area empty.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                if (editMode == 1) {
                    editButton.setText("完成");
                    editMode = 2;
                    renderTags(systemCourses, systemTagView, true, true, false,
                            deleteTagListener, addTagListener);
                } else if (editMode == 2) {
                    editButton.setText("编辑");
                    editMode = 1;
                    renderTags(systemCourses, systemTagView, false, false, false,
                            selectTagListener, addTagListener);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume means a course created in ClassCourseAddActivity appears when
        // the user comes back.
        onPermissionChanged();
    }

    /**
     * 刷新系统课程tags
     */
    void onPermissionChanged() {

        // Builds GET /classsquare/course/contents/{classId} for the current class, with the
        // session key as the query.
        long classId = Uris.getCurrentClass();
        ClassCourseResourceImpl classCourseResourceImpl = ClassCourseResourceImpl.getInstance();
        // On success, each ClassCourseNameDTO is copied into a ClassCourseContentDTO (name becomes
        // content; id and type are kept). On failure or a null list, systemCourses and the tags
        // stay as they were.
        HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object o) {
                @SuppressWarnings("unchecked")
                List<ClassCourseNameDTO> classCourseNameDTOs = (List<ClassCourseNameDTO>) o;
                if (success && classCourseNameDTOs != null) {
                    // The list is replaced, not merged, so positions match the tags about to be
                    // rendered.
                    systemCourses = new ArrayList<ClassCourseContentDTO>();
                    for (int i = 0; i < classCourseNameDTOs.size(); i++) {
                        final ClassCourseNameDTO dto = classCourseNameDTOs.get(i);
                        ClassCourseContentDTO classCourseContentDTO = new ClassCourseContentDTO();
                        classCourseContentDTO.content = dto.name;
                        classCourseContentDTO.id = dto.id;
                        classCourseContentDTO.type = dto.type;
                        systemCourses.add(classCourseContentDTO);
                    }

                    refreshTagViews();
                }
            }
        };


        // 获取班级的系统课程列表
        String path = "/classsquare/course/contents/{classId}".replace("{classId}", String.valueOf(classId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
                new ClassCourseNameListCallback(classCourseResourceImpl, resultListener));
    }

    void refreshTagViews() {
        // When the fetched list is empty, renderTags still runs, so old system tags are cleared and
        // the add tag is shown.
        if (systemCourses != null) {
            // Mode 2 renders delete layouts for custom courses and wires deleteTagListener; mode 1
            // renders plain tags wired to selectTagListener. Both modes keep the add tag.
            if (editMode == 2) {
                renderTags(systemCourses, systemTagView, true, true, false,
                        deleteTagListener, addTagListener);
            } else if (editMode == 1) {
                renderTags(systemCourses, systemTagView, false, false, false,
                        selectTagListener, addTagListener);
            }
        }
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 90, the returned course becomes the whole system list and is shown with
        // the delete layout. These tags get no click listeners, so they do nothing until the next
        // refresh.
        if (requestCode == 90) {
            Serializable serializable = data.getSerializableExtra("mData");
            if (serializable != null) {
                systemCourses = new ArrayList<ClassCourseContentDTO>();
                ClassCourseContentDTO classCourseContentDTO = (ClassCourseContentDTO) serializable;
                systemCourses.add(classCourseContentDTO);
                renderTags(systemCourses, systemTagView, true, true, false, null,
                        null);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        menu.clear();
        // finish是2
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            // The result is written back into the launching intent under the same "mData" key it
            // was read from, so the caller reads input and output with one key.
            Intent intent = getIntent();
            intent.putExtra("mData", (java.io.Serializable) selectedCourses); // 设置返回数据
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 渲染标签 
     * @param groups 列表
     * @param tagView 容器
     * @param renderDelete 可删除
     * @param renderAdd 可添加
     * @param forcelyRenderDelete 修改容器 可删除
     * @param removeTagListener 标签点击事件
     * @param addTagListener 添加标签事件
     */
    final void renderTags(final List<ClassCourseContentDTO> groups, final WordWrapView tagView,
                          final boolean renderDelete, final boolean renderAdd, final boolean forcelyRenderDelete,
                          final TagOnClickListener removeTagListener, final TagOnClickListener addTagListener) {
        // Clearing first means repeated calls replace the tags instead of stacking them.
        tagView.removeAllViews();
        if (groups != null) {
            // Runs one step past the last element; that extra step (i == size) places the add tag.
            // Empty groups render only the add tag, when requested.
            for (int i = 0; i <= groups.size(); i++) {
                if (i == groups.size()) {
                    // 添加标签(编辑状态, 渲染)
                    if (renderAdd) {
                        View view = View.inflate(getApplicationContext(),
                                R.layout.view_class_course_tag_add, null);
                        tagView.addView(view);
                        // Here index equals groups.size(), so it never points at a list element.
                        final int index = i;
                        if (addTagListener != null) {
                            view.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    addTagListener.onTagClick(index);
                                }
                            });
                        }
                    }
                } else {
                    View view = null;
                    // 1 -> 公式课程没有删除, 自己上传课程可以删除 2-> 无论什么状态都能删除
                    if (forcelyRenderDelete) {
                        view = View.inflate(getApplicationContext(),
                                R.layout.view_class_course_tag_delete, null);
                    } else if (groups.get(i).type != 1 && renderDelete) {
                        view = View.inflate(getApplicationContext(),
                                R.layout.view_class_course_tag_delete, null);
                    } else {
                        view = View.inflate(getApplicationContext(),
                                R.layout.view_class_course_tag, null);
                    }

                    TextView tag = (TextView) view.findViewById(R.id.mCourseTag);
                    tag.setText(groups.get(i).content);
                    tagView.addView(view);
                    final int index = i;
                    // The click is bound to the text view only, and it captures i. After the list
                    // changes, the tags must be re-rendered so positions stay aligned.
                    if (removeTagListener != null) {
                        tag.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                removeTagListener.onTagClick(index);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Opens the add screen without waiting for a result; the new course shows up through the
     * refetch in onResume.
     */
    TagOnClickListener addTagListener = new TagOnClickListener() {
        public void onTagClick(int index) {
            // 添加标签
            startActivity(new Intent(NewClassCourseInfoEditActivity.this, ClassCourseAddActivity.class));
        }
    };

    TagOnClickListener selectTagListener = new TagOnClickListener() {
        public void onTagClick(int index) {
            // 添加标签
            selectedCourses.add(systemCourses.get(index));
            renderTags(selectedCourses, editingTagView, true, false, true,
                    removeTagListener, null);
        }
    };

    TagOnClickListener deleteTagListener = new TagOnClickListener() {
        public void onTagClick(int index) {
            // 删除自定义课程tag
            if (systemCourses.get(index).type != 1) {
                long courseId = systemCourses.get(index).id;
                ClassCourseResourceImpl classCourseResourceImpl = ClassCourseResourceImpl.getInstance();
                HttpUIExecuter.ExecuteResultListener deleteListener = new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object o) {
                        String result = (String) o;
                        // Only a non-null "ok" body triggers the refetch; any other reply leaves
                        // the tags unchanged.
                        if (success && result != null && "ok".equals(result)) {
                            onPermissionChanged();
                        }
                    }
                };
                // loadingDialog comes from BaseActivity and may be null; it is shown only when
                // present and is handed to the callback as is.
                LoadingDialog dialog = loadingDialog;
                String path = "/classsquare/course/contents/delete/{courseId}".replace("{courseId}", String.valueOf(courseId));
                String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                Post post = new Post(Uris.buildRestURLForNewAPI(path, query));
                if (dialog != null) {
                    dialog.showDefaultLoading();
                }
                HttpUIExecuter.execute(post, new ClassCourseStringDialogCallback(classCourseResourceImpl, dialog, deleteListener));
            }
        }
    };

    TagOnClickListener removeTagListener = new TagOnClickListener() {
        public void onTagClick(int index) {
            // Removing by position shifts later entries down. For example, removing 0 from [A, B]
            // leaves B at 0, so the re-render below rebinds listeners with the new positions.
            selectedCourses.remove(index);
            // 重新渲染selectedCourses
            renderTags(selectedCourses, editingTagView, true, false, true,
                    removeTagListener, null);
        }
    };

}
