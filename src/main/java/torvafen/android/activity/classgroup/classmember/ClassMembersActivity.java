/*
 * Lists the children of one class for a parent. The members are loaded from RelationResource into
 * a list adapter, and the title shows the member count. onCreate binds the views and starts the
 * first load through onPermissionChanged, which loadData and the empty layout's reload action also
 * call. A failed request switches the empty layout to its error state, from which reload shows
 * loading and fetches again. onStop resets the class-member menu notification through the bound
 * service.
 */
package torvafen.android.activity.classgroup.classmember;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.torvafen.http.api.RelationResource;
import com.torvafen.http.model.ClassChildMember;

import org.androidannotations.api.view.HasViews;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.ClassMembersForParentAdapter;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 班级成员列表
 */

public class ClassMembersActivity extends BaseActivity {

    /**
     * The extra key "classId" must match the one onCreate reads.
     */
    public static void start(Context context, long classId) {
        Intent intent = new Intent(context, ClassMembersActivity.class);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    private long classId;
    ListView mMembersList;
    ClassMembersForParentAdapter membersAdapter;
    EmptyLayout emptyLayout;
    ActivityHelper activityHelper;
    ActivityPresenter activityPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(this instanceof HasViews)) setContentView(R.layout.activity_class_member_list);
        // Without the extra, the class id falls back to Uris.getCurrentClass().
        classId = getIntent().getLongExtra("classId", Uris.getCurrentClass());
        // the launch class sets the layout, binds the list and loads
        if (this instanceof HasViews) return;
        mMembersList = (ListView) findViewById(R.id.mMembersList);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        // The empty layout is given the list as its content view, which it shows or replaces for
        // the loading, error and content states.
        emptyLayout.contentView = mMembersList;
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                emptyLayout.showLoading();
                onPermissionChanged();
            }
        });// 重新加载数据
        membersAdapter = new ClassMembersForParentAdapter(this);
        mMembersList.setAdapter(membersAdapter);
        onPermissionChanged();
    }

    /**
     * Each call starts a new member request for classId with loadingDialog. A success goes to
     * onMembersLoaded, and any failure shows the empty layout's error view.
     */
    final void onPermissionChanged() {
        RelationResource.getInstance().getClassMembersParent(classId, new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean http, Object data) {
                List list = (List) data;
                if (http) {
                    onMembersLoaded(list);
                } else {
                    emptyLayout.showError();
                }
            }

        }, loadingDialog);
    }

    void loadData() {
        onPermissionChanged();
    }

    /**
     * Switches to the content view even for an empty result. A null or empty list leaves the title
     * and the adapter's current items as they were.
     */
    void onMembersLoaded(List<ClassChildMember> list) {
        emptyLayout.showContent();
        if (!CheckUtil.isEmpty(list)) {
            setTitle(getString(R.string.title_class_members_with_count, list.size()));
            membersAdapter.setItems(list);
        }
    }

    /**
     * Any exception from the service call is swallowed, so super.onStop always runs.
     */
    @Override
    protected void onStop() {
        try {
            serviceAidl.resetMenuNotifCountAndContent(ClassGroupMenu.CLASS_MEMBER);
        } catch (Exception e) {
        }
        super.onStop();
    }

}
