/*
 * Shows the other family members of one child, each with a switch for admin rights. onCreate gives
 * the list adapter the child id and fragment manager, then loadMembers fetches the members and
 * moves the EmptyLayout through loading, content, empty or error states; its reload action repeats
 * the fetch. When the adapter reports a successful rights change, onPermissionChanged broadcasts a
 * user card update through the bound service.
 */
package torvafen.android.activity.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.ScrollView;

import com.torvafen.hedone.api.FamilySquareResourceImpl;
import com.torvafen.hedone.api.FamilyMemberListResult;
import com.torvafen.hedone.model.FamilyMember;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.adapter.SetPermissionAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.view.layout.EmptyLayout;

public class SetFamilyClassPermissionActivity extends BaseActivity implements SetPermissionAdapter.OnClassPermissionChange {
    /**
     * Child whose family is shown; -1 when the launching intent carried no id.
     */
    private long childId;
    private EmptyLayout emptyLayout;
    private SetPermissionAdapter permissionAdapter;
    private ExpandListView permissionListView;
    private ScrollView mainScrollView;

    public static void start(Context context, long childId) {
        Intent intent = new Intent(context, SetFamilyClassPermissionActivity.class);
        intent.putExtra("mChildID", childId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_setclasspermission);
        // The key must match the one written by start.
        this.childId = getIntent().getLongExtra("mChildID", -1);
        this.permissionListView = (ExpandListView) findViewById(R.id.mFamilyPermissionLv);
        this.emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        this.mainScrollView = (ScrollView) findViewById(R.id.mMainScrollView);
        this.emptyLayout.contentView = this.mainScrollView;
        this.permissionAdapter = new SetPermissionAdapter(this, this);
        // The adapter needs the fragment manager for its confirmation prompts and the child id for
        // its update requests, so both are set before any row can be toggled.
        this.permissionAdapter.fragmentManager = getFragmentManager();
        this.permissionAdapter.childId = this.childId;
        this.permissionListView.setAdapter(this.permissionAdapter);
        // After an error the reload action simply runs the same fetch again.
        this.emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                SetFamilyClassPermissionActivity.this.loadMembers();
            }
        });
        loadMembers();
    }

    private void loadMembers() {
        // Each load starts in the loading state, which the callback replaces with content, empty
        // or error.
        this.emptyLayout.showLoading();
        FamilySquareResourceImpl impl = FamilySquareResourceImpl.getInstance();
        long id = this.childId;
        HttpUIExecuter.ExecuteResultListener membersListener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public final void onHttpResult(boolean success, Object object) {
                List<FamilyMember> item = (List<FamilyMember>) object;
                if (success) {
                    // showContent comes first so that, for a null or empty list, the following
                    // showEmpty overrides it with the no-other-family message; a non-empty list
                    // goes into the adapter.
                    SetFamilyClassPermissionActivity.this.emptyLayout.showContent();
                    if (CheckUtil.isEmpty(item)) {
                        SetFamilyClassPermissionActivity.this.emptyLayout.showEmpty("暂无其他家人");
                    } else {
                        SetFamilyClassPermissionActivity.this.permissionAdapter.setItems(item);
                    }
                } else {
                    SetFamilyClassPermissionActivity.this.emptyLayout.showError();
                }
            }
        };
        // The child id is substituted into the path template and the session key is the only query
        // parameter.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/classsquare/family/member/{childId}".replace("{childId}", String.valueOf(id)), String.format(Locale.CHINA, "sessionKey=%s", new Object[]{Uris.getSessionKey()}))), new FamilyMemberListResult(impl, membersListener));
    }

    @Override
    public final void onPermissionChanged() {
        // serviceAidl may be unbound, in which case no update is sent; a RemoteException is only
        // printed, so a failed broadcast leaves the saved change as it is.
        if (this.serviceAidl != null) {
            try {
                this.serviceAidl.sendMsgToOtherActivity(Msg.UI.USER_CARD_INFO_UPDATE);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
