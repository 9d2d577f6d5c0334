/*
 * Lets a school manager set up administrators, classes and class teachers on one screen. Classes
 * are fetched from the server while teachers and upgrade values come from local DAOs;
 * administrators come from the local master table once the account service is bound. Each server
 * call runs in a background method that hands its result to a matching UI-thread method, which
 * hides the loading dialog and updates the adapters. Results from the pick-teacher and edit-class
 * screens come back through onActivityResult and start the same background calls. The header
 * buttons, adapter callbacks and the add-teacher popup are handled by separate listener classes
 * that hold this activity.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.activity.school.adapter.ClassTeacherAdapter;
import torvafen.android.adapter.base.BaseListAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.ClassProfileDAO;
import torvafen.android.db.dao.ClassTeacherDAO;
import torvafen.android.db.dao.SchoolMasterDAO;
import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.db.po.schoolmgmt.NewTeacherRequestPO;
import torvafen.android.db.po.schoolmgmt.SingleClassParam;
import torvafen.android.db.table.ClassProfile;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.db.table.UserProfile;
import torvafen.android.image.ImageHelper;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.ApiClient;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.listview.AnimatedExpandableListView;
import torvafen.android.rest.api.CurrencyRepository;

/**
 * 班级管理员与教师设置
 */
@EActivity(resName = "activity_createschool_stepteacher")
public class CreateSchoolStepTeacherActivity extends BaseMobileActivity {
    /**
     * Request codes checked in onActivityResult. ADD_TEACHER and ADD_MASTER take the same path and
     * differ only in the isMaster flag passed to addTeachers.
     */
    static final int REQUEST_EDIT_CLASS = 135;
    static final int REQUEST_ADD_MASTER = 136;
    static final int REQUEST_ADD_TEACHER = 137;

    /**
     * Gets the loading dialog as its progress helper and is attached to classService in
     * dispatchServiceReady, before the first loadClasses call.
     */
    @Bean
    ApiClient presenter;
    private ExpandListView masterList;
    private Button addMasterButton;
    private Button addClassButton;
    @Bean
    MasterAdapter masterAdapter;
    @Bean
    ClassTeacherAdapter classAdapter;
    @ViewById
    AnimatedExpandableListView classListView;
    private Button upgradeClassButton;
    @RestService
    CurrencyRepository classService;
    /**
     * When true, onCreateOptionsMenu adds no "done" item.
     */
    @Extra
    boolean finishWhenEnd;

    /**
     * Built during field initialisation with this activity. The same teacher handler is given to
     * both adapters, so teacher actions on a class row and on an administrator row reach one
     * listener.
     */
    private ClassTeacherAdapter.OnClassActionListener adapterListener = new ClassActionHandler(this);
    private ClassTeacherAdapter.OnTeacherActionListener adapterCallback = new TeacherActionHandler(this);

    /**
     * Runs after the beans are injected and before any view exists. It only wires the adapters to
     * the action handlers and the fragment manager, so both adapters must already be present.
     */
    @AfterInject
    void applyContentOverlay() {
        this.classAdapter.setOnClassActionListener(this.adapterListener);
        this.classAdapter.setFragmentManager(getFragmentManager());
        this.classAdapter.setOnTeacherActionListener(this.adapterCallback);
        this.masterAdapter.setListener(this.adapterCallback);
        this.masterAdapter.setFragmentManager(getFragmentManager());
    }

    /**
     * Runs once the layout is bound. The API client must be linked to classService before
     * loadClasses runs. The header is added before setAdapter because ListView requires that order
     * on older platform versions. The loading dialog shown here is hidden again in
     * onClassesLoaded.
     */
    @AfterViews
    public void dispatchServiceReady() {
        this.presenter.setProgressHelper(this.loadingDialog);
        this.classService.setApiClient(this.presenter);
        // init header view.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_createschool_stepteacher_header, null);
        this.masterList = (ExpandListView) headerView.findViewById(R.id.mMasterList);
        this.addMasterButton = (Button) headerView.findViewById(R.id.mMasterAddButton);
        this.addMasterButton.setOnClickListener(new AddMasterClickListener(this));
        this.addClassButton = (Button) headerView.findViewById(R.id.mMasterAddClassButton);
        this.addClassButton.setOnClickListener(new AddClassClickListener(this));
        this.upgradeClassButton = (Button) headerView.findViewById(R.id.mUpgradeClassButton);
        this.upgradeClassButton.setOnClickListener(new UpgradeClassClickListener(this));
        // assemble
        this.classListView.addHeaderView(headerView);
        this.classListView.setAdapter(this.classAdapter);
        this.masterList.setAdapter(this.masterAdapter);
        this.classListView.setOnGroupClickListener(new ClassGroupClickListener(this));

        this.showLoadingDialog();
        loadClasses();
    }

    /**
     * Offers three numbered ways (1 to 3) to add a teacher. AddTeacherWayListener gets the class
     * id, the group position and the class members so it can act on the chosen option.
     */
    void showAddTeacherDialog(ArrayList<UserProfile> classMembers, long classId, int groupPosition) {
        List<String> list = new ArrayList<String>();
        list.add(PopupUpSelect.joinWithIndex(getString(R.string.title_class_members_peer_input_teacher), 1));
        list.add(PopupUpSelect.joinWithIndex(getString(R.string.title_input_teacher_from_address), 2));
        list.add(PopupUpSelect.joinWithIndex(getString(R.string.title_input_teacher_from_teacher), 3));
        new PopupUpSelect(this, list.toArray(new String[list.size()]), new AddTeacherWayListener(this, classId, groupPosition,
                classMembers), "请选择添加老师的方式");
    }

    /**
     * The administrator list is filled only once the account service is bound, because
     * loadCurrentUser reads the current user from that service.
     */
    @Override
    protected void onServiceReady(IServiceAIDL mAccountService) {
        super.onServiceReady(mAccountService);
        loadCurrentUser();
    }

    /**
     * Fills the administrator adapter from the local master table and passes the current user so
     * that user's row hides its option button. If the service returns no user, or a
     * RemoteException is thrown, the adapter keeps its current contents.
     */
    private void loadCurrentUser() {
        try {
            UserProfile currentUser = getService().getCurrentUser();
            if (currentUser != null) {
                List<UserProfile> masters = SchoolMasterDAO.getInstance().getMasters();
                this.masterAdapter.setData(masters, currentUser);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * After a sync result the administrators are reloaded, but only while the list is still empty,
     * so a list that is already filled is not replaced.
     */
    @Override
    protected void onMessageReceived(Message msg) {
        if (msg.what == Msg.BL.SYNC_DATA_RESULT) {
            if (this.masterAdapter.getCount() == 0) {
                loadCurrentUser();
            }
        }
        super.onMessageReceived(msg);
    }

    /**
     * Runs off the UI thread. The class type is sent as its toString form. onClassAdded always
     * runs afterwards and hides the dialog, but adds the class only when the service returned a
     * profile.
     */
    @Background
    void createClass(ClassNumber.ClassType classType, String className) {
        SingleClassParam classParam = new SingleClassParam();
        classParam.setClassName(className);
        classParam.setClassType(classType.toString());
        ClassProfile newClassProfile = classService.createClass(classParam);
        onClassAdded(newClassProfile);
    }

    @UiThread
    void onClassAdded(ClassProfile profile) {
        this.hideLoadingDialog();
        if (profile != null) {
            this.classAdapter.addClass(profile);
        }
    }

    /**
     * Sends the name, status and type of the edited class. onClassUpdated hides the dialog in
     * every case but changes the adapter only when the returned code counts as a success.
     */
    @Background
    void updateClass(ClassProfile profile) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("className", profile.getClassName());
        map.put("status", profile.getStatus());
        map.put("type", profile.getType());
        String httpCode = classService.updateClass(profile.getId(), map);
        onClassUpdated(profile, httpCode);
    }

    @UiThread
    void onClassUpdated(ClassProfile profile, String httpCode) {
        this.hideLoadingDialog();
        if (StringDefs.isHttpSucceed(httpCode)) {
            this.classAdapter.updateClass(profile);
        }
    }

    /**
     * On success the real id goes to onClassDeleted. Otherwise -1 is passed, so the dialog is
     * still hidden but removeClass gets -1 instead of a class id.
     */
    @Background
    void deleteClass(long classId) {
        String httpCode = classService.deleteClass(classId);
        if (StringDefs.isHttpSucceed(httpCode)) {
            this.onClassDeleted(classId);
        } else {
            this.onClassDeleted(-1);
        }
    }

    @UiThread
    void onClassDeleted(long classId) {
        this.hideLoadingDialog();
        this.classAdapter.removeClass(classId);
    }

    /**
     * onTeacherRemoved is called right after the request returns, with no status check in between.
     */
    @Background
    void removeTeacherFromClass(int groupPosition, long classId, long uid, boolean isMaster) {
        this.classService.removeTeacher(classId, uid);
        onTeacherRemoved(groupPosition, classId, uid, isMaster);
    }

    /**
     * Administrators and class teachers are held by different adapters, chosen by isMaster.
     * Collapsing and then expanding the same group makes the list show that class's shorter
     * teacher list.
     */
    @UiThread
    void onTeacherRemoved(int groupPosition, long classId, long uid, boolean isMaster) {
        this.hideLoadingDialog();
        if (isMaster) {
            this.masterAdapter.removeUser(uid);
        } else {
            this.classAdapter.removeTeacher(classId, uid);
            this.classListView.collapseGroup(groupPosition);
            this.classListView.expandGroup(groupPosition);
        }
    }

    /**
     * A cancelled result, or one with no Intent, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ADD_TEACHER || requestCode == REQUEST_ADD_MASTER) {
            // Falls back to 0 when the picker returns no class id.
            long classId = data.getLongExtra("classId", 0);
            // Converts the checked SimpleUserModel items into request objects for the class and
            // back into UserProfile objects, then copies them into an ArrayList to match
            // addTeachers. addTeachers later sets the class id and the real master flag again.
            ArrayList<UserProfile> userIds = new ArrayList<>(NewTeacherRequestPO.convertPOList(NewTeacherRequestPO.convertUPList(data.<SimpleUserModel>getParcelableArrayListExtra("checked"), classId, false)));
            // An empty selection sends nothing and shows no dialog.
            if (!CheckUtil.isEmpty(userIds)) {
                this.showLoadingDialog();
                addTeachers(userIds, classId, requestCode == REQUEST_ADD_MASTER);
            }
        } else if (requestCode == REQUEST_EDIT_CLASS) {
            ClassProfile clzProfile = data.getParcelableExtra("mClassProfile");
            this.showLoadingDialog();
            updateClass(clzProfile);
        }
    }

    /**
     * Sets the class id and master flag on every profile before converting, so each request object
     * carries them. The profiles returned by the server are converted back and handed to
     * onTeachersAdded.
     */
    @Background
    void addTeachers(ArrayList<UserProfile> userIds, long classId, boolean isMaster) {
        for (UserProfile up : userIds) {
            up.setClassId(classId);
            up.setSchoolMaster(isMaster);
        }
        List<NewTeacherRequestPO> originUserList = classService.addTeachers(NewTeacherRequestPO.convertUPList(userIds));
        List<UserProfile> retUsers = NewTeacherRequestPO.convertPOList(originUserList);
        this.onTeachersAdded(retUsers, classId, isMaster);
    }

    /**
     * Administrators are appended to the master list. For a class, addTeachers on the adapter
     * returns the group position, or a negative value if nothing matched. Every group is collapsed
     * and only the target is expanded: with 4 classes and position 2, groups 0 to 3 collapse and
     * group 2 opens.
     */
    @UiThread
    void onTeachersAdded(List<UserProfile> addedTeachers, long classId, boolean isMaster) {
        this.hideLoadingDialog();
        if (isMaster) {
            this.masterAdapter.addData(addedTeachers);
        } else {
            int groupPosition = this.classAdapter.addTeachers(classId, addedTeachers);
            if (groupPosition > -1) {
                // 展开当前班级
                for (int idx = 0; idx < this.classAdapter.getGroups().size(); idx++) {
                    this.classListView.collapseGroup(idx);
                }
                this.classListView.expandGroup(groupPosition);
            }
        }
    }

    /**
     * 加载所有班级
     */
    @Background
    public void loadClasses() {
        // Each class pairs server data with local teacher rows and the local upgrade value for
        // that class id. A null or empty class list gives an empty group list, which setGroups
        // still receives, so the adapter is cleared.
        List<ClassProfile> classes = classService.getClasses();

        List<ClassTeacherAdapter.ClassGroup> datas = new ArrayList<ClassTeacherAdapter.ClassGroup>();
        if (!CheckUtil.isEmpty(classes)) {
            ClassTeacherAdapter.ClassGroup aClassEx = null;
            for (ClassProfile cp : classes) {
                List<UserProfile> childList = ClassTeacherDAO.getInstance().getTeachers(cp.getId());
                long upgrade = ClassProfileDAO.getInstance().getUpgrade(cp.getId());
                aClassEx = this.classAdapter.createGroup(cp, childList, upgrade);
                datas.add(aClassEx);
            }
        }
        this.onClassesLoaded(datas);
    }

    @UiThread
    void onClassesLoaded(List<ClassTeacherAdapter.ClassGroup> datas) {
        this.hideLoadingDialog();
        this.classAdapter.setGroups(datas);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the "done" action that onOptionsItemSelected looks for.
        if (!finishWhenEnd) {
            MenuItem overItem = menu.add(0, 2, 0, R.string.done);
            overItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaves for the main screen and still passes the item on to the base class.
        if (item.getItemId() == 2) {
            this.navigateToMain();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 园所管理员Adapter
     */
    @EBean
    public static class MasterAdapter extends BaseListAdapter<UserProfile> {
        /**
         * The signed-in user, compared by id in getView to hide the option button on that user's
         * own row.
         */
        private UserProfile currentUser;
        ClassTeacherAdapter.OnTeacherActionListener listener;
        FragmentManager fragmentManager;

        public void setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public MasterAdapter(Context context) {
            super(context);
        }

        public void setListener(ClassTeacherAdapter.OnTeacherActionListener listener) {
            this.listener = listener;
        }

        @AfterInject
        void init() {
        }

        /**
         * Replaces the list and refreshes. A null list becomes an empty one, so getCount returns
         * 0, which makes onMessageReceived try again.
         */
        public void setData(List<UserProfile> datas, UserProfile currentUser) {
            this.currentUser = currentUser;
            if (datas != null) {
                this.dataList = datas;
            } else {
                this.dataList = new ArrayList<UserProfile>();
            }
            this.notifyDataSetChanged();
        }

        /**
         * Appends to the list, creating it first if no setData call has run yet.
         */
        @Override
        public void addData(List<UserProfile> datas) {
            if (this.dataList == null) {
                this.dataList = new ArrayList<UserProfile>();
            }
            this.dataList.addAll(datas);
            this.notifyDataSetChanged();
        }

        /**
         * Finds the first user with a matching id and removes that entry by index. With no match,
         * or no list, nothing changes and no refresh is made.
         */
        public void removeUser(long uid) {
            if (this.dataList != null) {
                int remvIdx = -1;
                for (UserProfile user : this.dataList) {
                    if (user.getId() == uid) {
                        remvIdx = this.dataList.indexOf(user);
                        break;
                    }
                }
                if (remvIdx > -1) {
                    this.dataList.remove(remvIdx);
                    this.notifyDataSetChanged();
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MasterViewHolder holder;
            // Holder pattern: a new row is inflated only when no recycled view is given. Recycled
            // rows reuse the view references stored in the tag.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.adapter_createschool_stepteacher_master, parent, false);
                holder = new MasterViewHolder();
                holder.picture = (ImageView) convertView.findViewById(R.id.mPersonImage);
                holder.nameView = (TextView) convertView.findViewById(R.id.mPersonName);
                holder.phoneView = (TextView) convertView.findViewById(R.id.mPersonPhone);
                holder.optionButton = (TextView) convertView.findViewById(R.id.mOptionButton);
                convertView.setTag(holder);
            } else {
                holder = (MasterViewHolder) convertView.getTag();
            }
            UserProfile profile = this.dataList.get(position);
            holder.nameView.setText(profile.getDisplayName());
            holder.phoneView.setText(profile.getCellphone());
            ImageHelper.displayImage(profile.getPicture(), holder.picture, 2);
            // 当前用户不显示操作按钮
            ViewUtil.setVisible(holder.optionButton, profile.getId() != this.currentUser.getId());
            // A new listener is set on every bind because recycled rows must point at their
            // current profile.
            holder.optionButton.setOnClickListener(new MasterOptionClickListener(this, profile));
            return convertView;
        }

        class MasterViewHolder {
            ImageView picture;
            TextView nameView;
            TextView phoneView;
            TextView optionButton;
        }
    }
}
