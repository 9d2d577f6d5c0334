/*
 * Lists the current class's children, and in teacher builds lets the teacher act on each one.
 * Members load from the service once it is ready, and again on sync and join-class messages. Each
 * freshly queried list reaches the adapter through setData. Teacher builds attach a click
 * listener, offer an options popup per child, and can move a child to another class with an async
 * PUT whose callback receives the activity and the child.
 */
package torvafen.android.activity.classgroup;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.adapter.ClassMemberAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.ChildDao;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.libary.types.HttpUIHandler;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.view.PopupUpSelect;

public class ClassMembersActivity extends BaseMobileActivity {
    ClassMemberAdapter adapter;
    private ListView                   listView;
    private List<ChildProfile>         members;
    public static ClassMembersActivity newInstance() {
        return new ClassMembersActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_member_list);
        members = new ArrayList<ChildProfile>();
        // The adapter starts on an empty list; initViews must come after this line because it
        // attaches the adapter.
        adapter = new ClassMemberAdapter(this, members, new MemberActionListener(this));
        initViews();
    }

    @Override
    protected void onServiceReady(IServiceAIDL aidlService) {
        super.onServiceReady(aidlService);
        loadMembers();
    }
    @Override
    protected void onStop() {
        try {
            // Clears the class-member menu notification. Any exception, including one caused by a
            // null service, is swallowed so onStop always reaches super.
            getService().resetMenuNotifCountAndContent(ClassGroupMenu.CLASS_MEMBER);
        } catch (Exception e) {
        }
        super.onStop();
    }
    public void loadMembers() {
        // The dialog is hidden first, so every reload path dismisses it, even when the service is
        // missing.
        hideLoadingDialog();
        if (getService() != null) {
            try {
                List<ChildProfile> childs;
                if (VersionDefine.isTeacherVersion()) {
                    childs = new ArrayList<ChildProfile>();
                    List<ChildProfile> allChilds = getService().queryChildProfiles(true, true);
                    for (ChildProfile childProfile : allChilds) {
                        // Children missing from the local ChildDao go to the front in reverse
                        // arrival order, and known children keep their order at the end. For
                        // example, A unknown, B known and C unknown gives C, A, B.
                        if(!ChildDao.getInstance().exists(childProfile.getId())){
                            childs.add(0,childProfile);
                        }else{
                            childs.add(childProfile);
                        }
                    }
                } else {
                    childs = getService().queryChildProfiles(true, false);
                }
                // The title shows the size of the list just loaded. A RemoteException skips both
                // the title and the adapter update, leaving the old list in place.
                setTitle(getString(R.string.title_class_members_with_count, childs.size()));
                adapter.setData(childs);
            } catch (RemoteException e) {
            }
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.child_list);
        // Only teacher builds get the member click listener.
        if (VersionDefine.isTeacherVersion()) {
            adapter.setListener(new MemberClickListener(this));
        }
        listView.setAdapter(adapter);
    }


    private void showChildOptions(final ChildProfile item) {
        String str = getString(R.string.audit_quit_btn);
        // Each option title ends in "::" followed by a number. The second title is a fixed literal
        // rather than a string resource.
        String[] titles = new String[] { str + "::1", "转移班级::2" };
        new PopupUpSelect(this, titles, new ChildOptionListener(this, item), item.getDisplayName());
    }

    private void transferChild(ChildProfile item2, long newClassId) {
        showLoadingDialog();
        // The URI carries the current class, the child's id and the target class id. The loading
        // dialog shown above is not hidden in this method.
        HttpConnector.executeAsync(new Put(Uris.transferChildToClass(Uris.getCurrentClass(), item2.getId(), newClassId)),
                new HttpUIHandler(new TransferChildCallback(this, item2)));
    }

    @Override
    protected void onMessageReceived(Message message) {
        // Only these two message types trigger a reload; all others are ignored.
        switch (message.what) {
            case Msg.BL.SYNC_DATA_RESULT:
                loadMembers();
                // falls through: reloads again and hides the loading dialog
            case Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP:
                loadMembers();
                hideLoadingDialog();
                break;
            default:
                break;
        }
    }
}
