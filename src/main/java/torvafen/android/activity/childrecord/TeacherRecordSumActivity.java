/*
 * Lists the children of the teacher's current class and opens the screens for publishing growth
 * records for them. Loads start from onCreate, from the empty layout's reload, from a successful
 * publish result and from a sync message, each through onPermissionChanged. onPermissionChanged
 * shows the loading state and calls loadRecords, whose HTTP callback chooses the empty, error or
 * content state and, on content, stores the list in childPictures. The options menu reads
 * childPictures to open the publish screens, so both actions stay blocked until a non-empty load
 * has succeeded.
 */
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

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.PublishChildRecordActivityForTeacher;
import torvafen.android.adapter.TeacherRecordSumAdapter;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.view.layout.EmptyLayout;

public class TeacherRecordSumActivity extends BaseActivity {
    ListView listView;
    TeacherRecordSumAdapter adapter;
    ActivityHelper activityHelper;
    ActivityPresenter presenter;
    EmptyLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class sets the layout; its onViewChanged binds the list, initEmptyLayout and loads
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_tree_record);
        adapter = new TeacherRecordSumAdapter(this);
        listView = (ListView) findViewById(R.id.tree_list);
        listView.setAdapter(adapter);
        initEmptyLayout();
        onPermissionChanged();
    }

    void initEmptyLayout() {
        // Gives the empty layout the root view as its content view and routes its reload action to
        // onPermissionChanged.
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyView);
        View container = findViewById(R.id.mRootView);
        emptyLayout.contentView = container;

        emptyLayout.setmEmptyImage(R.drawable.no_attendance_entrance);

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
     * Shows the loading state and starts a fresh fetch; childPictures keeps its old list until a
     * non-empty result replaces it.
     */
    final void onPermissionChanged() {
        emptyLayout.showLoading();
        loadRecords();
    }

    /** Fetches the children of the current class; showRecords shows them. */
    void loadRecords() {
        ChildRecordResourceImpl impl = ChildRecordResourceImpl.getInstance();
        long currentClass = Uris.getCurrentClass();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                // The handler delivers the result as a list, and the loading dialog is dismissed
                // on every outcome. A successful result with no children shows the empty message,
                // one with children shows them, and a failure shows the error state.
                List<WaWaShowChildPictureDTO> json = (List<WaWaShowChildPictureDTO>) result;
                loadingDialog.dismissLoading();
                if (success) {
                    if (CheckUtil.isEmpty(json)) {
                        emptyLayout.showEmpty("本班还没有学生哦");
                    } else {
                        showRecords(json);
                    }
                } else {
                    emptyLayout.showError();
                }
            }
        };
        // The current class id is put into the path and the session key is sent as the query; for
        // class 42 the path becomes /wwshow/teacher/v51/42.
        String path = "/wwshow/teacher/v51/{classId}".replace("{classId}", String.valueOf(currentClass));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new PictureListResultHandler13(impl, listener));
    }

    /**
     * Switches to the content state, keeps the list for the menu actions and hands it to the
     * adapter.
     */
    void showRecords(List<WaWaShowChildPictureDTO> json) {
        emptyLayout.showContent();
        childPictures = json;
        adapter.setItems(json);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_teacher_record, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both publish actions need at least one loaded child and otherwise only show a toast; the
        // plain publish is started with request code 1384, which onExtraActivityResult matches.
        if (item.getItemId() == R.id.action_item_send_tree_record) {
            if (CheckUtil.isEmpty(childPictures)) {
                AlertUtil.showToast("未获取到孩子，无法发布成长记");
            } else {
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
        // A successful publish reloads the list.
        if (requestCode == 1384 && resultCode == RESULT_OK) { // 发布成长记
            onPermissionChanged();
        }
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        switch (msg.what) {
            // A teacher-record sync message also reloads the list.
            case Msg.BL.BL_SYNC_TEACHER_RECORD_SUM:
                onPermissionChanged();
                break;
        }
    }
}
