/*
 * Loads the signed-in user's children and family members from the server and shows them on the
 * screen for choosing or managing who joins a school class. refresh shows the loading state and
 * calls loadFamilyMembers, whose callback rebuilds both lists and shows or hides the add-child and
 * invite-member entries from flags in the response. Children rows can cancel a pending class
 * application after a confirm dialog; the request goes through the bound service, and its response
 * arrives later in handleMessage. Several business messages also trigger a reload. The userId read
 * in onCreate and the EmptyLayout state are shared by all these paths.
 */
package torvafen.android.activity.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.FamilyResourceImpl;
import com.torvafen.hedone.model.ChildMemberDTO;
import com.torvafen.hedone.model.FamilyMemberDTO;
import com.torvafen.hedone.model.UserMemberResponse;

import torvafen.android.activity.R;
import torvafen.android.activity.child.CreateChildActivity;
import torvafen.android.activity.InviteFamilyMemberActivity;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.schoolmanager.ChildInfoAdapter;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.BaseListAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.ClassChildStatus;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 选择加入班级页面
 */
public class ChooseJoinSchoolActivity extends BaseActivity {
    private ExpandListView childrenListView, familyMemberList; //孩子列表，家长列表
    private TextView addChildView, bindParentView; //添加孩子，绑定家长
    private LinearLayout childInfoLayout, noParentInfoLayout;
    private FamilyMemberAdapter familyAdapter;
    private ChildInfoAdapter childAdapter;
    /**
     * Read once in onCreate from the stored login result; every family-member request sends this
     * value.
     */
    private long userId;
    /**
     * Switches between loading, content and error states; the reload hook set in onCreate reruns
     * refresh.
     */
    private EmptyLayout emptyLayout;
    ListView listView;
    java.util.ArrayList<SchoolModel> children;
    SchoolAdapter schoolAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_join_school);
        // Must be set before the refresh call at the end of onCreate, because loadFamilyMembers
        // sends it with the request.
        userId = LoginResultDAO.getInstance().getUserId();

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        View bindView = findViewById(R.id.mBindView);
        // Registers the bind view as the content the empty layout manages; this has to happen
        // before refresh first calls showLoading.
        emptyLayout.contentView = bindView;
        childrenListView = (ExpandListView) findViewById(R.id.mChildrenListView);
        familyMemberList = (ExpandListView) findViewById(R.id.mFamilyMemberList);
        addChildView = (TextView) findViewById(R.id.mAddChildView);
        childInfoLayout = (LinearLayout) findViewById(R.id.mChildInfoLayout);
        bindParentView = (TextView) findViewById(R.id.mBindParentView);
        noParentInfoLayout = (LinearLayout) findViewById(R.id.mNoHasParentInfoLayout);

        // Lets the user retry from the error state that loadFamilyMembers shows when the request
        // fails or returns null.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                refresh();
            }
        });
        refresh();
    }

    /**
     * Only this path shows the loading state. handleMessage calls loadFamilyMembers directly, so
     * the current lists stay visible during those background reloads.
     */
    final void refresh(){
        emptyLayout.showLoading();
        loadFamilyMembers();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Four business messages (child profile update, child deletion, parent data sync, joining a
     * trial class) reload the family data. The join-class response only closes the loading dialog,
     * and every other message is ignored.
     */
    @Override
    protected final void handleMessage(Message msg) {
        switch (msg.what) {
            case Msg.BL.BL_CHILD_PROFILE_UPDATE:
            case Msg.BL.BL_CHILD_DELETE_SUCCESS:
            case Msg.BL.BL_PARENT_SYNCDATA_SUCCESS:
            case Msg.BL.BL_PARENT_JOINED_TRAIL_CLASS:
                // 刷新家庭成员列表
                loadFamilyMembers();
                return;
            case Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP:
                // Closes the dialog that onConfirm opened before sending the quit request.
                loadingDialog.dismiss();
                return;
            default:
                break;
        }
    }

    /**
     * Sends one asynchronous request and updates the views in its callback. On success with a
     * non-null result, every section is rebuilt from the response. On failure or a null result
     * only the error state is shown, and adapters from an earlier load keep their items.
     */
    private void loadFamilyMembers() {
        FamilyResourceImpl.getInstance().getUserMemberV53(userId, new HttpUIExecuter.ExecuteResultListener<UserMemberResponse>() {
            @Override
            public void onHttpResult(boolean success, UserMemberResponse result) {
                if (success && result != null) {
                    emptyLayout.showContent();
                    // The click listener is attached again on every load, replacing the previous
                    // one, so repeated reloads do not stack handlers.
                    if (result.canAddChild) {//显示添加孩子按钮
                        childInfoLayout.setVisibility(View.VISIBLE);
                        addChildView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                Intent intent = new Intent(ChooseJoinSchoolActivity.this, CreateChildActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {//隐藏添加孩子按钮
                        childInfoLayout.setVisibility(View.GONE);
                    }

                    // A new adapter and cancel listener are built for each non-empty response. For
                    // an empty list the existing adapter, if there is one, is cleared instead, so
                    // stale child rows disappear.
                    if (!CheckUtil.isEmpty(result.children)) {
                        childAdapter = new ChildInfoAdapter(ChooseJoinSchoolActivity.this, new ChildInfoAdapter.OnCancelApplyListener() {
                            @Override
                            public void onCancelApply(final ChildMemberDTO child) {
                                // Nothing is sent until the user confirms in the prompt. Passing
                                // null as the third argument leaves only the confirm callback
                                // active.
                                PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        try {
                                            // The loading dialog opened here stays open until
                                            // handleMessage receives 3053, or closes with a
                                            // failure toast when the call throws.
                                            loadingDialog.show();
                                            // Sends the child's class id and child id, the
                                            // "cancel" reason and the cancel-apply status value to
                                            // the bound service. The outcome arrives later as a
                                            // message rather than as a return value here.
                                            serviceAidl.quitFromSchoolClass(child.classId, child.id, "cancel", ClassChildStatus.CANCEL_APPLY.getValue());
                                        } catch (RemoteException e) {
                                            loadingDialog.dismiss();
                                            AlertUtil.showToast("取消申请失败");
                                        }
                                    }
                                }, null, getString(R.string.dialog_alert_title), getString(R.string.cancel_request_bind_class),
                                        R.string.ok, R.string.cancel);
                            }
                        });
                        childrenListView.setAdapter(childAdapter);
                        childAdapter.setItems(result.children);
                    } else {
                        // Clears the old rows when the server reports no children; if no adapter
                        // was created before, there is nothing to clear.
                        if (childAdapter != null) childAdapter.setItems(null);
                    }
                    // canAddMember shows or hides the invite entry. As with add-child, its
                    // listener is reattached on each load.
                    if (result.canAddMember) {//显示添加家长按钮
                        noParentInfoLayout.setVisibility(View.VISIBLE);
                        bindParentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                InviteFamilyMemberActivity.start(ChooseJoinSchoolActivity.this);
                            }
                        });
                    } else {//隐藏添加家长按钮
                        noParentInfoLayout.setVisibility(View.GONE);
                    }
                    // Same rule as the children list: build a new adapter for a non-empty list,
                    // otherwise clear any existing one.
                    if (!CheckUtil.isEmpty(result.members)) {
                        familyAdapter = new FamilyMemberAdapter(ChooseJoinSchoolActivity.this);
                        familyMemberList.setAdapter(familyAdapter);
                        familyAdapter.setData(result.members);
                    } else {
                        if (familyAdapter != null) familyAdapter.setData(null);
                    }
                } else {
                    emptyLayout.showError();
                }
            }
        });
    }

    /**
     * Renders each FamilyMemberDTO as a row with portrait, display name and relation text; tapping
     * the row opens the user center for that member's id.
     */
    public final class FamilyMemberAdapter extends BaseListAdapter<FamilyMemberDTO> {

        public FamilyMemberAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is passed in and inflates only when convertView is
            // null; child views are then looked up by id through GlobalHolder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_family_member_, parent, false);
            }

            final FamilyMemberDTO member = getItem(position);
            RoundedImageView parentPortrait = (RoundedImageView) GlobalHolder.get(convertView, R.id.mParentPortrait);
            TextView parentName = (TextView) GlobalHolder.get(convertView, R.id.mParentName);
            TextView relationshipWithChild = (TextView) GlobalHolder.get(convertView, R.id.mRelationWithChild);
            View hasParentInfoLayout = GlobalHolder.get(convertView, R.id.mHasParentInfoLayout);

            CaptureImageLoader.displayImageAlt(member.picture, parentPortrait);
            parentName.setText(member.displayName);
            relationshipWithChild.setText(member.desc);
            // The listener is set on every bind, so a recycled row opens the member it currently
            // shows, not the one it showed before.
            hasParentInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    UserCenterActivity.start(FamilyMemberAdapter.this.context, member.id);
                }
            });

            return convertView;
        }
    }
}
