package torvafen.android.activity.childrecord;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.torvafen.hedone.api.ChildRecordResourceImpl;
import com.torvafen.hedone.api.PictureListResultHandler13;
import com.torvafen.hedone.model.WaWaShowChildPictureDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.PublishChildRecordActivityForTeacher;
import torvafen.android.adapter.TeacherRecordSumAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.view.layout.EmptyLayout;

/**
 * Lists the current class's children. The list is refetched on create, on reload, after a
 * successful publish and on message 3031.
 */
public class TeacherRecordSumActivity extends BaseActivity {
    private ListView listView;
    private TeacherRecordSumAdapter adapter;
    EmptyLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_record);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyView);
        adapter = new TeacherRecordSumAdapter(this);
        listView = (ListView) findViewById(R.id.tree_list);
        View container = findViewById(R.id.mRootView);

        listView.setAdapter(adapter);
        emptyLayout.contentView = container;

        emptyLayout.setmEmptyImage(R.drawable.no_attendance_entrance);
        // Starts the first fetch.
        onPermissionChanged();

        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                onPermissionChanged();
            }
        });
    }

    // 拉取当前学生
    List<WaWaShowChildPictureDTO> childPictures;

    /**
     * Shows loading, then fetches the children of the current class. An empty result leaves
     * childPictures unchanged.
     */
    final void onPermissionChanged() {
        emptyLayout.showLoading();
        ChildRecordResourceImpl impl = ChildRecordResourceImpl.getInstance();
        long currentClass = Uris.getCurrentClass();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                // The result is only read when success is true.
                List<WaWaShowChildPictureDTO> json = (List<WaWaShowChildPictureDTO>) result;
                if (success) {
                    if (CheckUtil.isEmpty(json)) {
                        emptyLayout.showEmpty("本班还没有学生哦");
                    } else {
                        emptyLayout.showContent();
                        childPictures = json;
                        adapter.setItems(json);

                    }
                } else {
                    emptyLayout.showError();
                }
            }
        };
        // For class 12, the path becomes "/wwshow/teacher/v51/12".
        String path = "/wwshow/teacher/v51/{classId}".replace("{classId}", String.valueOf(currentClass));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new PictureListResultHandler13(impl, listener));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_teacher_record, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_item_send_tree_record) {
            // Both publish actions need the loaded children, otherwise only a toast is shown.
            if (CheckUtil.isEmpty(childPictures)) {
                AlertUtil.showToast("未获取到孩子，无法发布成长记");
            } else {
                // Request code 1384 is matched in onExtraActivityResult to reload after a
                // successful publish.
                PublishChildRecordActivityForTeacher.start(this, 0L, (ArrayList<WaWaShowChildPictureDTO>) childPictures,
                        1384);
            }
        } else if (item.getItemId() == R.id.action_item_send_tree_record_polaroid_model) {
            if (CheckUtil.isEmpty(childPictures)) {
                AlertUtil.showToast("未获取到孩子，无法发布成长记");
            } else {
                PolaroidModelActivity.start(this, (ArrayList<WaWaShowChildPictureDTO>) childPictures);
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the publish page triggers a refetch.
        if (requestCode == 1384 && resultCode == RESULT_OK) { // 发布成长记
            onPermissionChanged();
        }
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        switch (msg.what) {
            // Message 3031 triggers a refetch.
            case 3031:
                onPermissionChanged();
                break;
        }
    }
}
