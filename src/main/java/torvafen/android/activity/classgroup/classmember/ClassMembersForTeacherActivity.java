/*
 * Shows a teacher one class's members in three lists: children applying to join, children already
 * in the class, and parents who were invited but are not yet active. The teacher can act on each
 * list. onCreate binds the views and adapters and calls loadMembers, whose HTTP reply reaches
 * onMembersLoaded. onMembersLoaded stores the reply in the response field, which the share,
 * preview and add-parent handlers read later. Approving and rejecting go through serviceAidl, and
 * onMessageReceived reloads members when a join response or a menu update arrives. Invite sending,
 * resending and cancelling go over HTTP and refresh the invited list through loadInvites.
 */
package torvafen.android.activity.classgroup.classmember;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.http.api.RelationResource;
import com.torvafen.http.api.TeacherInviteResource;
import com.torvafen.http.model.ClassChildMember;
import torvafen.android.db.po.relation.ClassMembersResponse;
import torvafen.android.db.po.relation.SharedInviteModel;
import torvafen.android.db.table.SimpleUserModel;
import com.torvafen.http.model.TeacherInviteModel;
import torvafen.android.db.po.TeacherInvitePO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.SelectPhoneContactActivity;
import torvafen.android.adapter.ClassMemberForTeacherAdapter;
import torvafen.android.adapter.ClassMembersAdapter;
import torvafen.android.adapter.ClassMembersInviteAdapter;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.data.loader.DataLoader2;
import torvafen.android.db.po.ClassChildStatus;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.po.UserProfileExt;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.util.SwitchClassPopupUpSelect;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.util.thirdparty.ShareRecordUtil;

/**
 * Implementing ClassMemberItemClickListen lets membersAdapter, built with this as its listener,
 * send taps on a joined child to onMemberClick.
 */
public class ClassMembersForTeacherActivity extends BaseActivity implements ClassMemberForTeacherAdapter.ClassMemberItemClickListen {

    /**
     * Read from the "mClassId" extra that start writes, and -1 when the extra is absent.
     */
    long classId;
    /**
     * Last member reply; it stays null until the first successful load, so every handler that
     * reads it checks for null first.
     */
    ClassMembersResponse response;
    ClassMemberForTeacherAdapter membersAdapter;
    ClassMembersAdapter applyAdapter;
    ClassMembersInviteAdapter inviteAdapter;

    View invitedLayout;// 已邀请布局
    ListView invitedList;
    TextView invitedDisplay;// 查看已邀请
    View appliedLayout;// 申请加班布局
    ListView appliedList;
    View membersLayout;// 已加入布局
    ListView membersList;
    TextView noDataText;
    TextView invitedTitle;
    private View inviteParentLayout;// 邀请家长布局
    private View addParentLayout;// 添加家长布局

    /**
     * Set each time the invite-parent layout is tapped and read later by shareCallback, so a share
     * uses the image of the latest dialog opened.
     */
    String shareImageUrl;// 分享时预览图片地址
    /** Approves or rejects an applying child. */
    final ClassMembersAdapter.NewMemberActionListener applyActionListener = new ClassMembersAdapter.NewMemberActionListener() {
        @Override
        public void onMemberAction(final ClassChildMember applyMember, String action) {
            try {
                // With no service bound the tap does nothing, and no loading dialog is shown.
                if (serviceAidl != null) {
                    if ("approve".equals(action)) {
                        loadingDialog.showDefaultLoading();
                        // The loading shown here is dismissed in onMessageReceived when a
                        // BL_JOIN_SCHOOL_CLASS_RESP message arrives, or by the catch block if the
                        // call throws.
                        serviceAidl.approveJoinSchoolClass(classId, applyMember.id);
                    } else if ("reject".equals(action)) {
                        loadingDialog.showDefaultLoading();
                        // A rejection is sent as a quit request with reason "reject" and the
                        // REJECT status value, the same call removeForClass makes with "remove"
                        // and EXPEL.
                        serviceAidl.quitFromSchoolClass(
                                classId,
                                applyMember.id,
                                "reject",
                                ClassChildStatus.REJECT.getValue());
                    }
                }
            } catch (Exception e) {
                // showErrorMessage dismisses the loading before showing the toast, so a failed
                // call does not leave the spinner up.
                Log.e("UI", "exception occur", e);
                showErrorMessage("操作失败，请稍后重试");
            }
        }
    };

    /** Resends or cancels an invite. */
    final ClassMembersInviteAdapter.InviteActionListener inviteActionListener = new ClassMembersInviteAdapter.InviteActionListener() {

        @Override
        public void onInviteAction(final TeacherInviteModel invite, String inviteActionValue) {

            // Copied into a final local so the nested HTTP and dialog callbacks can use it.
            final long inviteId = invite.id;
            if ("resend".equals(inviteActionValue)) {
                loadingDialog.showDefaultLoading();
                TeacherInviteResource.getInstance().resendInvite2Parent(inviteId, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        String json = (String) result;
                        // The toast appears only when both the transport and the server reply
                        // succeed; loadingDialog is also handed to resendInvite2Parent as its last
                        // argument.
                        if (success) {
                            loadingDialog.dismissLoading();
                            if (StringDefs.isHttpSucceed(json)) {
                                AlertUtil.showToast("√邀请已发送给家长");
                            }
                        }
                    }
                }, loadingDialog);
            } else if ("cancel".equals(inviteActionValue)) {
                // Cancelling asks for confirmation first; nothing is sent unless the teacher
                // confirms.
                PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        loadingDialog.showDefaultLoading();
                        TeacherInviteResource.getInstance().cancelInvite2Parent(inviteId, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean success, Object result) {
                                String json = (String) result;
                                if (success) {
                                    if (StringDefs.isHttpSucceed(json)) {
                                        AlertUtil.showToast("邀请已取消");
                                        // On success the loading stays up here, and loadInvites
                                        // dismisses it when its own reply succeeds.
                                        loadInvites();// 重新加载邀请结果信息
                                    } else {//删除失败
                                        loadingDialog.dismissLoading();
                                    }
                                } else {
                                    loadingDialog.dismissLoading();
                                }
                            }
                        });
                    }
                }, getString(R.string.dialog_alert_title), "您确定删除对这个家长的邀请吗？");
            }
        }
    };

    ActivityHelper activityHelper;
    ActivityPresenter activityPresenter;
    DataLoader2 dataLoader;
    Button mSendNotifButton;
    /**
     * 执行分享的回调监听
     */
    TopicPostActionsDialog.ActionShareCallback shareCallback = new TopicPostActionsDialog.ActionShareCallback() {
        @Override
        public void onShare(ShareSelectDialog.ShareType type) {
            // Guards the share because getShareUrl dereferences response.sharedInviteModel.
            if (response != null && response.sharedInviteModel != null) {
                String url = getShareUrl();
                ShareRecordUtil shareUtil = new ShareRecordUtil(ClassMembersForTeacherActivity.this);
                shareUtil.loadShareImage(ClassMembersForTeacherActivity.this,
                        type,
                        shareImageUrl,
                        response.sharedInviteModel.schoolName,//分享标题
                        response.sharedInviteModel.desp,// 分享简介
                        url);
            }
        }
    };

    /**
     * 预览分享内容监听
     */
    ShareSelectDialog.ActionPreviewCallback previewCallback = new ShareSelectDialog.ActionPreviewCallback() {
        @Override
        public void onPreview() {
            // Same guard as the share callback; the preview opens the invite URL in
            // WebViewActivity with the school name as its title.
            if (response != null && response.sharedInviteModel != null) {
                String shareURL = getShareUrl();
                WebViewActivity.startWithOptions(ClassMembersForTeacherActivity.this, shareURL, response.sharedInviteModel.schoolName, true);
            }
        }
    };

    public final String getShareUrl() {
        // The root URL from Uris is joined directly to the invite path, so callers must have
        // checked that response and sharedInviteModel are non-null.
        return Uris.genRootUrl("") + response.sharedInviteModel.inviteUrl;
    }

    /**
     * Writes the class id under "mClassId", the key onCreate reads.
     */
    public static void start(Context context, long classId) {
        Intent intent = new Intent(context, ClassMembersForTeacherActivity.class);
        intent.putExtra("mClassId", classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the instance implements AndroidAnnotations' HasViews, the layout is set and views
        // are bound elsewhere, and onCreate stops after reading the class id.
        if (!(this instanceof HasViews)) setContentView(R.layout.activity_class_member_for_teacher);
        classId = getIntent().getLongExtra("mClassId", -1);
        // the launch class binds the lists and adapters and loads
        if (this instanceof HasViews) return;

        inviteParentLayout = findViewById(R.id.mInviteParentLay);
        addParentLayout = findViewById(R.id.mAddParentLay);

        invitedLayout = findViewById(R.id.mInvitedLayout);
        invitedList = (ListView) findViewById(R.id.mInvitedList);
        appliedLayout = findViewById(R.id.mAppliedLayout);
        appliedList = (ListView) findViewById(R.id.mAppliedList);
        membersLayout = findViewById(R.id.mMembersLayout);
        invitedTitle = (TextView) findViewById(R.id.mInvitedTitle);
        invitedDisplay = (TextView) findViewById(R.id.mInvitedDisplay);
        noDataText = (TextView) findViewById(R.id.mNoDataTextView);
        membersList = (ListView) findViewById(R.id.mMembersList);
        // Any id below 1, including the -1 default, hides the invite-parent entry because there is
        // no class to share an invite for.
        if (classId <1) {
            inviteParentLayout.setVisibility(View.GONE);
        }

        // 申请加入班级的列表适配器
        applyAdapter = new ClassMembersAdapter(this, applyActionListener);
        // 班级成员列表展示的适配器
        membersAdapter = new ClassMemberForTeacherAdapter(this, this);
        // Each list gets its own adapter, and each adapter carries the listener for that list's
        // actions.
        inviteAdapter = new ClassMembersInviteAdapter(this, inviteActionListener);
        invitedList.setAdapter(inviteAdapter);
        membersList.setAdapter(membersAdapter);
        appliedList.setAdapter(applyAdapter);

        inviteParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (response != null && response.sharedInviteModel != null) {// 展示操作菜单
                    SharedInviteModel sharedInviteModel = response.sharedInviteModel;
                    shareImageUrl = ImageUtil.toSquareSixUrl(sharedInviteModel.schoolPicture);
                    // Only the inside-zone target is removed; every other share type from
                    // ShareSelectDialog stays on offer.
                    ArrayList<ShareSelectDialog.ShareType> shareToRemove = new ArrayList<ShareSelectDialog.ShareType>();
                    shareToRemove.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
                    ShareSelectDialog shareSelectDialog = new ShareSelectDialog(ClassMembersForTeacherActivity.this,
                            shareCallback,
                            sharedInviteModel.schoolName,
                            sharedInviteModel.desp,
                            shareImageUrl);
                    // Assigned after construction so the dialog's preview action opens getShareUrl
                    // in a web view.
                    shareSelectDialog.previewCallback = previewCallback;
                    shareSelectDialog.removeShareTypes(shareToRemove);
                    shareSelectDialog.show();
                }
            }
        });
        addParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects everyone already linked to the class so the contact picker can mark
                // them. It takes invitees, then both parents of joined children, then both parents
                // of applicants. Nothing is deduplicated, so a parent who appears in two lists is
                // added twice.
                ArrayList<SimpleUserModel> selectedList = new ArrayList<SimpleUserModel>();
                if (!inviteAdapter.isEmpty()) {
                    // inviteAdapter holds invitees only once they are shown. With more than five,
                    // it is empty until the "view invited" text is tapped or loadInvites runs, so
                    // those invitees are then left out.
                    for (TeacherInviteModel invite : inviteAdapter.items) {
                        SimpleUserModel sum = new SimpleUserModel();
                        sum.userName = invite.inviteeUserName;
                        sum.userPhone = invite.inviteePhone;
                        selectedList.add(sum);
                    }
                }
                if (!membersAdapter.isEmpty()) {
                    for (ClassChildMember classChildMember : membersAdapter.items) {
                        if (classChildMember.father != null) {
                            SimpleUserModel sum = new SimpleUserModel();
                            sum.userName = classChildMember.father.userName;
                            sum.userPhone = classChildMember.father.userPhone;
                            selectedList.add(sum);
                        }
                        if (classChildMember.mother != null) {
                            SimpleUserModel sum = new SimpleUserModel();
                            sum.userName = classChildMember.mother.userName;
                            sum.userPhone = classChildMember.mother.userPhone;
                            selectedList.add(sum);
                        }
                    }
                }
                if (!applyAdapter.isEmpty()) {
                    for (ClassChildMember classChildMember : applyAdapter.items) {
                        if (classChildMember.father != null) {
                            UserProfileExt contact = new UserProfileExt(classChildMember.father.userName, classChildMember.father.userPhone);
                            SimpleUserModel sum = new SimpleUserModel();
                            sum.userName = classChildMember.father.userName;
                            sum.userPhone = classChildMember.father.userPhone;
                            selectedList.add(sum);
                        }
                        if (classChildMember.mother != null) {
                            SimpleUserModel sum = new SimpleUserModel();
                            sum.userName = classChildMember.mother.userName;
                            sum.userPhone = classChildMember.mother.userPhone;
                            selectedList.add(sum);
                        }
                    }
                }
                // Request code 137 must match the check in onExtraActivityResult. "isShowAdd" and
                // the class id are passed to the picker along with the preselected contacts.
                startActivityForResult(new Intent(ClassMembersForTeacherActivity.this, SelectPhoneContactActivity.class).putExtra("classId", classId).putParcelableArrayListExtra(
                        "mSelectedContacts", selectedList).putExtra(
                        "isShowAdd", true),
                        137);
            }
        });
        // Only members are requested at start; the invited list is filled from the same reply in
        // onMembersLoaded.
        loadMembers();
    }

    /**
     * 加载当前班级成员
     */
    private void loadMembers() {
        // loadingDialog is passed to the resource call, and onMembersLoaded runs only when success
        // is true.
        RelationResource.getInstance().getClassMembers4Teacher(classId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                // The local variable shadows the response field; onMembersLoaded is what copies it
                // into the field.
                final ClassMembersResponse response = (ClassMembersResponse) result;
                if(success){
                    onMembersLoaded(response);
                }
            }
        }, loadingDialog);


    }

    /**
     * Stores the reply even when it is null. A null reply only shows noDataText and leaves the
     * lists and title as they were.
     */
    void onMembersLoaded(final ClassMembersResponse response) {
        ClassMembersForTeacherActivity.this.response = response;
        if (response != null) {
            setVisible(appliedLayout, !CheckUtil.isEmpty(response.applingMembers));
            applyAdapter.setItems(response.applingMembers);
            setVisible(membersLayout, !CheckUtil.isEmpty(response.childMembers));
            membersAdapter.setItems(response.childMembers);
            // The title is updated only when childMembers is non-null; an empty list still sets
            // the title, with a count of 0.
            if (response.childMembers != null) {// 标题显示班级成员数
                setTitle(getString(R.string.title_class_members_with_count, response.childMembers.size()));
            }
            if (!CheckUtil.isEmpty(response.invitees)) {// 展示已邀请的家长
                final int count = response.invitees.size();
                setVisible(invitedLayout, true);
                invitedTitle.setText("已邀请，还未激活的家长(" + count + ")");
                // With more than five invitees, the title shows the full count but the list stays
                // unfilled until the text is tapped. For example, with 7 invitees the title reads
                // 7, and one tap shows all 7 and hides the link. With 5 or fewer, the list is
                // filled at once.
                if (count > 5) {
                    invitedDisplay.setVisibility(View.VISIBLE);
                    invitedDisplay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invitedDisplay.setVisibility(View.GONE);
                            // The final response parameter is captured, so the tap shows the
                            // invitees of the reply that set this listener.
                            inviteAdapter.setItems(response.invitees);
                        }
                    });
                } else {
                    inviteAdapter.setItems(response.invitees);
                }
            }
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    void onInvitesLoaded(List<TeacherInviteModel> list) {
        // The adapter is always replaced, even with an empty list, before the layout's visibility
        // is set.
        inviteAdapter.setItems(list);
        // An empty reply hides the invited section after its adapter has been cleared.
        setVisible(invitedLayout, !CheckUtil.isEmpty(list));
    }

    /** Invites the picked contacts to the class. */
    void submitUsers(ArrayList<SimpleUserModel> checked) {
        // 执行批量邀请操作
        List<TeacherInvitePO> posList = new ArrayList<TeacherInvitePO>();
        // Every picked contact becomes one invite record carrying only its name and phone; all
        // records go to the server in a single batch request for this class.
        for (SimpleUserModel simpleUserModel : checked) {
            TeacherInvitePO po = new TeacherInvitePO();
            po.inviteeUserName = simpleUserModel.userName;
            po.inviteePhone = simpleUserModel.userPhone;
            posList.add(po);
        }
        TeacherInviteResource.getInstance().sendInvite2PrentList(posList, classId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                String json = (String) result;
                if(success){
                    if (StringDefs.isHttpSucceed(json)) {
                        AlertUtil.showToast("√邀请已发送给家长");
                        // As with cancelling, the loading stays up until loadInvites' successful
                        // reply dismisses it.
                        loadInvites();// 重新加载邀请成员信息
                    } else {
                        loadingDialog.dismissLoading();
                    }
                }
            }
        }, loadingDialog);
    }

    /**
     * Reloads members only; refreshData below also reloads the invited list.
     */
    void loadData() {
        loadMembers();
    }

    /**
     * Used after a transfer so both the joined list and the invited list reflect the server state.
     */
    void refreshData() {
        loadMembers();
        loadInvites();
    }

    void showMessage(String message) {
        AlertUtil.showToast(message);
    }

    /**
     * Dismisses the loading first so an error toast never appears under a spinner.
     */
    void showErrorMessage(String errorMsg) {
        loadingDialog.dismissLoading();
        showMessage(errorMsg);
    }

    void showOperationError(String errorMsg) {
        showErrorMessage(errorMsg);
    }

    /** The member whose card or class choice is open. */
    ClassChildMember handledMember;

    /**
     * Records the member so later class moves or removals act on it, then opens its detail screen.
     */
    void handleMember(ClassChildMember member) {
        handledMember = member;
        onMemberClick(member);
    }

    /** Offers the other classes to move the member to. */
    void showClassChoices(List<SimpleClassModel> list, ClassChildMember member) {
        handledMember = member;
        // The popup lists the given classes under the choose_class title, and picking one calls
        // requestForClass with that class's id.
        new SwitchClassPopupUpSelect(R.string.choose_class, this, list, new SwitchClassPopupUpSelect.PopupSelectListener() {
            @Override
            public void onClassSelected(long toClassId) {
                requestForClass(toClassId);
            }
        }, null);
    }

    /** Moves the handled member to another class, then reloads. */
    void requestForClass(long toClassId) {
        // Reads handledMember, so handleMember or showClassChoices must have run first. Only
        // success triggers refreshData; a failed transfer changes nothing on screen.
        HttpUIExecuter.execute(new Post(Uris.transferChildToClass(classId, handledMember.id, toClassId)), new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String data) {
                if (success) {
                    refreshData();
                }
            }
        });
    }

    /** Removes the handled member from the class; the service answers with 3053. */
    void removeForClass(long classId) {
        try {
            // Uses the classId argument, which shadows the field. Exceptions are only logged, and
            // the loading dialog is not touched here.
            serviceAidl.quitFromSchoolClass(classId, handledMember.id, "remove", ClassChildStatus.EXPEL.getValue());
        } catch (Exception e) {
            Log.e("UI", "exception occur", e);
        }
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with data is handled; cancelling the picker or returning no data does
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == 137) {// 选择手机联系人回调
                    final ArrayList<SimpleUserModel> checked = data.getParcelableArrayListExtra("checked");
                    if (!CheckUtil.isEmpty(checked)) {
                       // Marks this screen's own result as OK, so the activity that opened it
                       // learns invites were sent, before the batch request starts.
                       setResult(Activity.RESULT_OK);
                        submitUsers(checked);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        try {
            // Runs on each stop to reset the class-member menu badge. Any exception, including one
            // thrown while no service is bound, is swallowed so super.onStop still runs.
            serviceAidl.resetMenuNotifCountAndContent(ClassGroupMenu.CLASS_MEMBER);
        } catch (Exception e) {
        }
        super.onStop();
    }

    /**
     * 重新加载邀请信息列表
     */
    final void loadInvites() {
        TeacherInviteResource.getInstance().getInvitationCodes(classId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                // The reply is a raw list. It is converted to JSON and back to typed
                // TeacherInviteModel objects, and a null or empty reply becomes an empty list so
                // onInvitesLoaded hides the section.
                List<Object> invites = (List<Object>) result;
                if(success){
                    loadingDialog.dismissLoading();
                    onInvitesLoaded(CheckUtil.isEmpty(invites) ? new ArrayList<TeacherInviteModel>()
                            : JsonUtil.toList(JsonUtil.toJson(invites), TeacherInviteModel.class));
                }
            }
        }, loadingDialog);

    }

    /**
     * Delegates to ViewUtil so every section toggle in this screen shares one visibility rule.
     */
    static void setVisible(View view, boolean visible) {
        ViewUtil.setVisible(view, visible);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        // Any join response dismisses the loading, but only arg1 == 200 shows the message text
        // from obj and reloads the members.
        if (msg.what == Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP) {
            loadingDialog.dismissLoading();
            if (msg.arg1 == 200) {
                showMessage(String.valueOf(msg.obj));
                loadMembers();
            }
        } else if (msg.what == Msg.BL.BL_GROUP_MENU_UPDATE) {
            // A class-group menu update from the service also reloads members so the lists follow
            // server changes.
            loadMembers();
        }
    }

    @Override
    public final void onMemberClick(ClassChildMember member) {
        // Opens the member's detail screen with the current class id; handleMember reaches this
        // too after recording the member.
        ClassMemberInfoActivity.start(this, member, classId);
    }
}
