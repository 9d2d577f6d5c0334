/*
 * Shows a list of people loaded from the school management API: the school's masters, the school's
 * teachers or one class's teachers, chosen by the "listType" extra. onCreate wires the header
 * action rows and the letter side bar, then starts one of three loaders. Each loader clears
 * userDtos, fetches users over HTTP, turns each DTO into a UserProfileExt and passes the list to
 * onPermissionChanged, which marks preselected users, sorts the list, fills the side bar and hands
 * the list to the adapter. In the two check modes a done menu item either returns the checked
 * users to the caller or sends them to the server for the current class. Broadcast messages reload
 * whichever list the screen shows.
 */
package torvafen.android.activity.school.schoolmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolMgmtResourceImpl;
import com.torvafen.hedone.model.SchoolUserDTO;
import com.torvafen.hedone.model.SchoolUserResponse;
import com.torvafen.http.api.TeacherResource_V3;
import com.torvafen.http.api.TeacherListCallback;
import torvafen.android.db.table.SimpleUserModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.adapter.TeacherListAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.UserProfileExt;
import torvafen.android.db.po.schoolmgmt.NewTeacherRequestPO;
import torvafen.android.db.po.schoolmgmt.PinyinComparator;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.view.SideBar;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 学校老师列表
 */
public class SchoolTeacherListActivity extends BaseActivity implements View.OnClickListener,
        TeacherListAdapter.OpenDetailListen {
    /**
     * Passes only the list type, so onCreate reads classId as its -1 default and gets no
     * preselected list, because getParcelableArrayListExtra returns null for a missing extra.
     */
    public static void start(Context context, int listType) {
        Intent intent = new Intent(context, SchoolTeacherListActivity.class);
        intent.putExtra("listType", listType);
        context.startActivity(intent);
    }

    /**
     * Each type value is compared against listType in onCreate, the menu code and
     * onMessageReceived; any other value, including the -1 default, sets no title and starts no
     * load in onCreate.
     */
    public static int TYPE_MASTER = 1;
    public static int TYPE_TEACHER = 2;
    public static int TYPE_SELECT_TEACHER = 3;
    public static int TYPE_CLASS_TEACHER = 4;
    public static int TYPE_INVITE_TEACHER = 5;
    private TextView noDataText;
    private int listType;
    private long classId;
    /**
     * True only for TYPE_MASTER; it is forwarded to the detail screen and makes onMessageReceived
     * reload the master list.
     */
    private boolean isMaster = false;
    /**
     * True only for TYPE_CLASS_TEACHER and forwarded to the detail screen as "isCanRemove".
     */
    private boolean canRemove = false;
    ListView listView;
    /**
     * 右侧字母栏
     */
    SideBar sideBar;
    /**
     * header view
     */
    private View headerView;
    TextView dialogText;

    TextView titleText;
    TeacherListAdapter adapter;
    /**
     * Rebuilt as a new list at the start of every load, then filled by the load callback and
     * handed to the adapter in sorted order.
     */
    List<UserProfileExt> userProfiles;

    /**
     * Raw DTOs from the latest load; they are handed to AddTeacherActivity and, for an invite, to
     * the new screen as its preselected list.
     */
    ArrayList<SchoolUserDTO> userDtos = new ArrayList<SchoolUserDTO>();
    private View addTeacherLayout;
    private View addMasterLayout;
    private View inviteTeacherLayout;
    private PinyinComparator comparator;
    View containerView;
    /**
     * Replaced in onCreate by the "mSelectDataList" extra, so it is null when the screen was
     * started without that extra.
     */
    private ArrayList<SchoolUserDTO> selectedDataList = new ArrayList<SchoolUserDTO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createschool_stepselectcontact);
        this.listType = getIntent().getIntExtra("listType", -1);
        // The inviting screen fills this extra with its current class teachers, so those teachers
        // show up as already checked and disabled in the invite list.
        selectedDataList = getIntent().getParcelableArrayListExtra("mSelectDataList");
        classId = getIntent().getLongExtra("mClassID", -1);

        // The header holds the add-teacher, add-master and invite rows; the load callbacks decide
        // which of them become visible.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_class_student_manager, null);
        addTeacherLayout = headerView.findViewById(R.id.mAddNewTeacherLay);
        addMasterLayout = headerView.findViewById(R.id.mAddNewMasterLay);
        inviteTeacherLayout = headerView.findViewById(R.id.mInviteTeacherLay);

        noDataText = (TextView) findViewById(R.id.mNodataTextView);
        listView = (ListView) findViewById(R.id.mDataList);
        containerView = findViewById(R.id.mContainer);
        sideBar = (SideBar) findViewById(R.id.mCharSidebar);
        titleText = (TextView) findViewById(R.id.mContanTitle);
        dialogText = (TextView) findViewById(R.id.mCharDialog);
        titleText.setVisibility(View.VISIBLE);
        listView.addHeaderView(headerView);
        // loadSchoolTeachers is the only code that shows the side bar again, and it does so only
        // when the server returns at least one user.
        sideBar.setVisibility(View.GONE);

        addTeacherLayout.setOnClickListener(this);
        addMasterLayout.setOnClickListener(this);
        inviteTeacherLayout.setOnClickListener(this);

        adapter = new TeacherListAdapter(this, this);
        listView.setAdapter(adapter);
        comparator = new PinyinComparator();
        sideBar.setTextView(dialogText);
        // Maps a touched letter to its first list position through the adapter; -1 means no entry
        // starts with that letter, so touching "B" with no B names leaves the list where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public final void onLetterChanged(String s) {
                char index = s.charAt(0);
                int position = adapter.getPositionForSection(index);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        // The list type picks the title, the flags and the loader. The select and invite types
        // both reuse the school teacher loader and turn on the adapter's check mode.
        if (listType == TYPE_MASTER) {
            setTitle("园长管理");
            isMaster = true;
            loadMasterList();
        } else if (listType == TYPE_CLASS_TEACHER) {
            setTitle("老师管理");
            loadClassTeachers();
            canRemove = true;
        } else if (listType == TYPE_TEACHER) {
            setTitle("老师管理");
            loadSchoolTeachers();
        } else if (listType == TYPE_SELECT_TEACHER) {
            setTitle("老师管理");
            // Select mode hides the add-teacher row and sets its own empty-list text, which the
            // load callback shows only in this mode.
            loadSchoolTeachers();
            noDataText.setText("当前园没有老师,请到老师管理去添加老师");
            addTeacherLayout.setVisibility(View.GONE);
            adapter.checkMode = true;
        } else if (listType == TYPE_INVITE_TEACHER) {
            setTitle("老师管理");
            loadSchoolTeachers();
            adapter.checkMode = true;
        }
    }

    @Override
    public final void openDetail(UserProfileExt userProfile) {
        // The profile is cast to Parcelable for the extra, so UserProfileExt must implement it or
        // the cast throws ClassCastException.
        startActivity(new Intent(this, TeacherInfoDetailActivity.class)
                .putExtra("mData", (Parcelable) userProfile)
                .putExtra("isMaster", isMaster)
                .putExtra("isCanRemove", canRemove)
                .putExtra("mClassID", classId));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mAddNewTeacherLay) {
            AddTeacherActivity.start(this, false, userDtos);
        } else if (v.getId() == R.id.mAddNewMasterLay) {
            AddTeacherActivity.start(this, true, userDtos);
        } else if (v.getId() == R.id.mInviteTeacherLay) {
            // Opens another instance of this screen in invite mode for the same class, with the
            // current teachers as its preselected users.
            Intent i = new Intent(this, SchoolTeacherListActivity.class);
            i.putParcelableArrayListExtra("mSelectDataList", userDtos);
            i.putExtra("mClassID", classId);
            i.putExtra("listType", TYPE_INVITE_TEACHER);
            startActivity(i);
        }
    }

    /**
     * Resets both lists, shows the loading dialog and requests the teachers of the logged-in
     * school. For school id 42 the path becomes "/school/mgmt/teacher/info/v51/42" with the
     * session key as the query.
     */
    private void loadSchoolTeachers() {
        loadingDialog.showDefaultLoading();
        userProfiles = new ArrayList<UserProfileExt>();
        userDtos.clear();
        long currentSchoolId = LoginResultDAO.getSqlManager().getCurrentSchoolId();
        SchoolMgmtResourceImpl resource = SchoolMgmtResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object response) {
                SchoolUserResponse r = (SchoolUserResponse) response;
                // The dialog is dismissed before the result is checked; on failure or a null
                // response the adapter keeps its previous items.
                loadingDialog.dismissLoading();
                if (result) {
                    // Every successful load reveals the add-teacher row, except in select mode,
                    // where onCreate hid it.
                    if (listType != TYPE_SELECT_TEACHER) {
                        addTeacherLayout.setVisibility(View.VISIBLE);
                    }
                    if (r != null) {
                        // The server's info text becomes the header title when users are returned;
                        // when the list is empty the title is hidden instead.
                        titleText.setText(r.info);
                        if (!CheckUtil.isEmpty(r.list)) {
                            sideBar.setVisibility(View.VISIBLE);
                            userDtos.addAll(r.list);
                            for (SchoolUserDTO dto : r.list) {
                                userProfiles.add(new UserProfileExt(dto.userId, dto.name, dto.cellphone, dto.picture, dto.classes, dto.logined, dto.classIds));
                            }
                            onPermissionChanged();
                        } else {
                            sideBar.setVisibility(View.GONE);
                            adapter.setItems(userProfiles);
                            if (listType == TYPE_SELECT_TEACHER) {
                                noDataText.setVisibility(View.VISIBLE);
                            }
                            loadingDialog.dismissLoading();
                            titleText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        String path = "/school/mgmt/teacher/info/v51/{schoolId}".replace("{schoolId}", String.valueOf(currentSchoolId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new SchoolMgmtResourceImpl.TeacherInfoResult(resource, listener));
    }

    /**
     * Loads the teachers of classId. It uses a local copy of the id and gives the dialog to
     * ClassTeachersResult as well as showing it here; the null check covers a missing dialog.
     */
    private void loadClassTeachers() {
        userProfiles = new ArrayList<UserProfileExt>();
        userDtos.clear();
        SchoolMgmtResourceImpl resource = SchoolMgmtResourceImpl.getInstance();
        long classId = this.classId;
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object response) {
                // The response is cast without a check to a list of DTOs, so ClassTeachersResult
                // has to deliver that type.
                List<SchoolUserDTO> schoolUsers = (List<SchoolUserDTO>) response;
                if (result) {
                    // The invite row is revealed on every successful load, even when the class has
                    // no teachers yet.
                    inviteTeacherLayout.setVisibility(View.VISIBLE);
                    if (!CheckUtil.isEmpty(schoolUsers)) {
                        // The title counts the returned teachers, so three teachers give
                        // "本班共有3名老师".
                        titleText.setText("本班共有" + schoolUsers.size() + "名老师");
                        userDtos.addAll(schoolUsers);
                        for (SchoolUserDTO dto : schoolUsers) {
                            userProfiles.add(new UserProfileExt(dto.userId, dto.name, dto.cellphone, dto.picture, dto.classes, dto.logined, dto.classIds));
                        }
                        onPermissionChanged();
                    } else {
                        adapter.setItems(userProfiles);
                        loadingDialog.dismissLoading();
                        titleText.setVisibility(View.GONE);
                    }
                }
            }
        };
        LoadingDialog dialog = loadingDialog;
        String path = "/school/mgmt/class/teacher/v51/{classId}".replace("{classId}", String.valueOf(classId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(path, query));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(get, new SchoolMgmtResourceImpl.ClassTeachersResult(resource, dialog, listener));
    }

    /**
     * Loads the school's masters. Nothing happens unless the request succeeds with a non-null
     * response; the add-master row is then shown whether or not the list is empty.
     */
    private void loadMasterList() {
        loadingDialog.showDefaultLoading();
        userProfiles = new ArrayList<UserProfileExt>();
        userDtos.clear();
        long currentSchoolId = LoginResultDAO.getSqlManager().getCurrentSchoolId();
        SchoolMgmtResourceImpl resource = SchoolMgmtResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object response) {
                SchoolUserResponse r = (SchoolUserResponse) response;
                loadingDialog.dismissLoading();
                if (result && r != null) {
                    SchoolTeacherListActivity.this.titleText.setText(r.info);
                    if (!CheckUtil.isEmpty(r.list)) {
                        userDtos.addAll(r.list);
                        for (SchoolUserDTO dto : r.list) {
                            userProfiles.add(new UserProfileExt(dto.userId, dto.name, dto.cellphone, dto.picture, dto.classes, dto.logined, dto.classIds));
                        }
                        onPermissionChanged();
                    } else {
                        adapter.setItems(userProfiles);
                        loadingDialog.dismissLoading();
                        titleText.setVisibility(View.GONE);
                    }
                    addMasterLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        String path = "/school/mgmt/master/info/v51/{schoolId}".replace("{schoolId}", String.valueOf(currentSchoolId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new SchoolMgmtResourceImpl.MasterInfoResult(resource, listener));
    }

    /**
     * Only the three load callbacks call this, and only after they have filled userProfiles from a
     * non-empty server list.
     */
    final void onPermissionChanged() {
        // 已选中的老师不可再选,并显示为已勾选
        if (!CheckUtil.isEmpty(selectedDataList)) {
            // Matching uses equals on the boxed ids, so dto.userId and getUserId() must hold the
            // same type. With preselected ids {7} and profiles 7 and 9, profile 7 ends up with
            // enable false and checked true, and profile 9 with enable true and checked false.
            // When nothing is preselected, both flags keep the values set by the UserProfileExt
            // constructor.
            Set<Object> selectedUids = new HashSet<Object>();
            for (SchoolUserDTO dto : selectedDataList) {
                selectedUids.add(dto.userId);
            }
            for (UserProfileExt userProfile : userProfiles) {
                userProfile.enable = !selectedUids.contains(userProfile.getUserId());
                userProfile.checked = !userProfile.enable;
            }
        }
        // Makes sure a list object exists before the letter fill and the sort, which both work on
        // it in place.
        if (CheckUtil.isEmpty(userProfiles)) {
            userProfiles = new ArrayList<UserProfileExt>();
        }
        // Sort letters are filled before sorting and before getSortLetters is read below, so every
        // profile has one.
        UserProfileExt.filledSoftLetters(userProfiles);
        // 最终排序规则
        Collections.sort(userProfiles, comparator);
        if (!CheckUtil.isEmpty(userProfiles)) {
            // The side bar gets one letter per profile in sorted order, duplicates included;
            // profiles with letters A, A and C give ["A","A","C"].
            String[] softLetters = new String[userProfiles.size()];
            for (int i = 0; i < userProfiles.size(); i++) {
                softLetters[i] = userProfiles.get(i).getSortLetters();
            }
            sideBar.setContent(softLetters);
        }
        loadingDialog.dismissLoading();
        boolean noData = CheckUtil.isEmpty(userProfiles);
        // The whole container is hidden when the list is empty, in addition to the adapter
        // receiving the empty list.
        ViewUtil.setVisible(containerView, !noData);
        adapter.setItems(userProfiles);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (listType == TYPE_SELECT_TEACHER || listType == TYPE_INVITE_TEACHER) {
            // The done item exists only in the select and invite modes; onOptionsItemSelected
            // reacts only to this id.
            menu.add(0, Menu.FIRST + 1, 0, R.string.done).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM
                            | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == Menu.FIRST + 1) {
            ArrayList<SimpleUserModel> checkeds = new ArrayList<SimpleUserModel>();
            // The adapter's checked users are copied into SimpleUserModel entries for the result
            // or the request. If none are checked, the screen just finishes without calling
            // setResult, so a caller gets RESULT_CANCELED.
            Map<String, UserProfileExt> checkedUsers = adapter.getCheckedUsers();
            if (checkedUsers.size() > 0) {
                Collection<UserProfileExt> values = checkedUsers.values();
                for (UserProfileExt ext : values) {
                    SimpleUserModel m = new SimpleUserModel();
                    m.userId = ext.getUserId();
                    m.userPicture = ext.getUserPicture();
                    m.userPhone = ext.getUserPhone();
                    m.userName = ext.getUserName();
                    m.updateTime = ext.getUpdateTime();
                    checkeds.add(m);
                }
                if (listType == TYPE_INVITE_TEACHER) {
                    TeacherResource_V3 resource = TeacherResource_V3.getInstance();
                    // Each checked user becomes a request for classId with the false flag, and the
                    // whole list is sent as a JSON body in one PUT to "/v3/school/teacher/create".
                    ArrayList<NewTeacherRequestPO> requests = NewTeacherRequestPO.convertUPList(checkeds, classId, false);
                    HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean successed, Object response) {
                            // On success other screens are told with CLASS_INFO_UPDATE, and a
                            // failure to send that message is only logged. This branch does not
                            // finish the invite screen; that happens in the CLASS_INFO_UPDATE
                            // branch of onMessageReceived.
                            if (successed) {
                                if (serviceAidl != null) {
                                    try {
                                        serviceAidl.sendMsgToOtherActivity(Msg.SM.CLASS_INFO_UPDATE);
                                    } catch (Exception e) {
                                        Log.e("UI", "exception occur", e);
                                    }
                                }
                                AlertUtil.showToast("设置老师成功");
                            }
                        }
                    };
                    LoadingDialog dialog = loadingDialog;
                    String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                    Put put = new Put(Uris.buildRestURL("/v3/school/teacher/create", query));
                    put.setBody(JsonUtil.toJson(requests));
                    if (dialog != null) {
                        dialog.showDefaultLoading();
                    }
                    HttpUIExecuter.execute(put, new TeacherListCallback(resource, dialog, listener));
                } else if (listType == TYPE_SELECT_TEACHER) {
                    // Select mode returns the checked users under "checked" with RESULT_OK and
                    // closes without any network call.
                    Intent res = new Intent();
                    res.putParcelableArrayListExtra("checked", checkeds);
                    setResult(RESULT_OK, res);
                    finish();
                }
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // The base class handles each message first; message codes not listed here change nothing
        // on this screen.
        switch (msg.what) {
            case Msg.SM.ADDTEACHER_SUCCESS:
            case Msg.SM.CLASS_INFO_ADD:
            case Msg.SM.EDIT_TEACHER_MASTER_SUCCESS:
                // These messages reload the master list when the screen was opened as TYPE_MASTER,
                // the class teacher list for TYPE_CLASS_TEACHER and the school teacher list otherwise.
                if (isMaster) {
                    loadMasterList();
                } else if (listType == TYPE_CLASS_TEACHER) {
                    loadClassTeachers();
                } else {
                    loadSchoolTeachers();
                }
                break;
            // The invite screen closes itself, the class list reloads to show new teachers, and
            // the other list types ignore this message.
            case Msg.SM.CLASS_INFO_UPDATE:
                if (listType == TYPE_INVITE_TEACHER) {
                    finish();
                } else if (listType == TYPE_CLASS_TEACHER) {
                    loadClassTeachers();
                }
                break;
        }
    }
}
