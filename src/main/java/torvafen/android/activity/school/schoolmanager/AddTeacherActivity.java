/*
 * Shows a screen that adds one or more teachers, or school heads when isMaster is set, and posts
 * them to the teacher create endpoint. The user either types one name and phone number into the
 * form or picks several phone contacts. Picked contacts fill the AddTeacherAdapter grid and hide
 * the form. Classes for the typed person come from the class row and are kept in classIds. Classes
 * for a grid row are chosen through the adapter's onClassSelect callback and stored on that row
 * via pendingRequest. Done submits the grid rows if there are any, otherwise the validated form
 * entry, and a successful post broadcasts a message and closes the screen.
 */
package torvafen.android.activity.school.schoolmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.UserResourceImpl;
import com.torvafen.hedone.model.SchoolClassDTO;
import com.torvafen.hedone.model.SchoolUserDTO;
import com.torvafen.hedone.model.SchoolUserRequest;
import torvafen.android.db.table.SimpleUserModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.SelectPhoneContactActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.HeaderFooterGridView;

/**
 * The adapter calls back into onPermissionChanged and onClassSelect.
 */
public class AddTeacherActivity extends BaseActivity implements AddTeacherAdapter.OnDeleteAllListen {
    private AddTeacherAdapter adapter;
    private LinearLayout classLayout;
    /**
     * Class ids for the typed person only; grid rows keep their own lists.
     */
    List<Long> classIds = new ArrayList();
    private TextView classText;
    private HeaderFooterGridView gridView;
    private LinearLayout mainView;
    boolean isMaster;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView postText;
    /**
     * Passed in by the launcher and used to preselect entries in the contact picker; it may be
     * null.
     */
    ArrayList<SchoolUserDTO> selectedContacts;
    private TextView selectFromContactButton;
    /**
     * The grid row whose class picker is open; set in onClassSelect and read when request 134
     * returns.
     */
    private SchoolUserRequest pendingRequest;

    /**
     * Puts both extras under the keys onCreate reads back.
     */
    public static void start(Context context, boolean isMaster, ArrayList<SchoolUserDTO> selectedContacts) {
        Intent intent = new Intent(context, AddTeacherActivity.class);
        intent.putExtra("isMaster", isMaster);
        intent.putParcelableArrayListExtra("mSelectedContacts", selectedContacts);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teacher);
        this.isMaster = getIntent().getBooleanExtra("isMaster", false);
        this.selectedContacts = getIntent().getParcelableArrayListExtra("mSelectedContacts");
        this.mainView = (LinearLayout) findViewById(R.id.mAddTeacherMainView);
        this.gridView = (HeaderFooterGridView) findViewById(R.id.mAddGridView);
        this.nameEdit = (EditText) findViewById(R.id.mAddTeacherName);
        this.phoneEdit = (EditText) findViewById(R.id.mAddTeacherPhone);
        this.postText = (TextView) findViewById(R.id.mAddTeacherPost);
        this.classText = (TextView) findViewById(R.id.mAddTeacherClass);
        this.selectFromContactButton = (TextView) findViewById(R.id.mSelectFromContact);
        this.classLayout = (LinearLayout) findViewById(R.id.mAddTeacherClassLay);
        // The form starts visible; it is hidden only once contacts are picked.
        this.mainView.setVisibility(0);
        this.classLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddTeacherActivity.this, ClassAndStudentManagerActivity.class);
                intent.putExtra("mContentType", ClassAndStudentManagerActivity.TYPE_SELECT_CLASS);
                // Request code 135 routes the picked classes into classIds.
                AddTeacherActivity.this.startActivityForResult(intent, 135);
            }
        });
        this.selectFromContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SimpleUserModel> usersContacts =  new ArrayList();
                // Each SchoolUserDTO is copied field by field into a SimpleUserModel for the
                // picker; with no selected contacts an empty list is sent.
                if (!CheckUtil.isEmpty(AddTeacherActivity.this.selectedContacts)) {
                    Iterator it = AddTeacherActivity.this.selectedContacts.iterator();
                    while (it.hasNext()) {
                        SimpleUserModel user = new SimpleUserModel();
                        SchoolUserDTO teacherContact = (SchoolUserDTO) it.next();
                        user.userName = teacherContact.name;
                        user.userPhone = teacherContact.cellphone;
                        user.userPicture = teacherContact.picture;
                        user.userId = teacherContact.userId;
                        usersContacts.add(user);
                    }
                }
                // Both branches send the same intent and differ only in request code, 136 or 137;
                // onExtraActivityResult treats the two the same way.
                if (AddTeacherActivity.this.isMaster) {
                    AddTeacherActivity.this.startActivityForResult(new Intent(AddTeacherActivity.this, SelectPhoneContactActivity.class).putParcelableArrayListExtra("mSelectedContacts", (ArrayList) usersContacts), 136);
                } else {
                    AddTeacherActivity.this.startActivityForResult(new Intent(AddTeacherActivity.this, SelectPhoneContactActivity.class).putParcelableArrayListExtra("mSelectedContacts", (ArrayList) usersContacts), 137);
                }
            }
        });
        if (this.isMaster) {
            setTitle("添加园长信息");
            this.postText.setText("园长");
            // Heads get no class row, so their requests keep an empty classIds.
            this.classLayout.setVisibility(8);
        } else {
            setTitle("添加老师信息");
            this.postText.setText("老师");
            this.classLayout.setVisibility(0);
        }
        this.adapter = new AddTeacherAdapter(this, this);
        // Tells the adapter which role the rows are for.
        this.adapter.isSchoolMaster = this.isMaster;
        this.gridView.setAdapter(this.adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 2, 0, R.string.done).setShowAsAction(5);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            // Grid rows take priority; when any exist, the typed name and phone are ignored.
            ArrayList<SchoolUserRequest> requests = (ArrayList) this.adapter.items;
            if (!CheckUtil.isEmpty(requests)) {
                submitTeachers(requests);
            } else {
                requests = new ArrayList();
                SchoolUserRequest r = new SchoolUserRequest();
                String name = this.nameEdit.getText().toString();
                String phone = this.phoneEdit.getText().toString();
                // Checks run in order: name present, phone present, phone format. The first
                // failure shows a toast and nothing is sent.
                if (CheckUtil.isEmpty(name)) {
                    AlertUtil.showToast("请输入用户名");
                } else if (CheckUtil.isEmpty(phone)) {
                    AlertUtil.showToast("请输入手机号码");
                } else if (!CheckUtil.isPhoneNumber(phone)) {
                    AlertUtil.showToast("请输入正确的手机号码");
                } else {
                    r.name = name;
                    r.cellphone = phone;
                    r.schoolMaster = this.isMaster;
                    // The request shares the classIds list rather than a copy.
                    r.classList = this.classIds;
                    requests.add(r);
                    submitTeachers(requests);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1 && data != null) {
            if (requestCode == 137 || requestCode == 136) {
                ArrayList<SimpleUserModel> userModels = data.getParcelableArrayListExtra("checked");
                // An empty pick brings the form back and leaves the adapter as it was.
                if (CheckUtil.isEmpty(userModels)) {
                    this.mainView.setVisibility(0);
                    return;
                }
                List<SchoolUserRequest> changeRequests = new ArrayList();
                // Only the name and phone are copied; role and classes are not set on these rows
                // here.
                for (int i = 0; i < userModels.size(); i++) {
                    SchoolUserRequest request = new SchoolUserRequest();
                    SimpleUserModel userModel = userModels.get(i);
                    request.name = userModel.userName;
                    request.cellphone = userModel.userPhone;
                    changeRequests.add(request);
                }
                this.adapter.setItems(changeRequests);
                // With the form hidden, the grid becomes the source Done submits.
                this.mainView.setVisibility(8);
            } else if (requestCode == 135) {
                // Each pick replaces the earlier one, so picking two classes and then one leaves
                // one id.
                this.classIds.clear();
                List<SchoolClassDTO> classDTOs = data.getParcelableArrayListExtra("checked");
                int size = classDTOs.size();
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    SchoolClassDTO dto = classDTOs.get(i);
                    this.classIds.add(Long.valueOf(dto.classId));
                    // Names are joined with a trailing space each, for example "A B ".
                    buffer.append(dto.name + " ");
                }
                this.classText.setText(buffer.toString());
            } else if (requestCode == 134) {
                // A fresh list for each pick, so rows never share class ids with each other or
                // with the form.
                List<Long> rowClassIds = new ArrayList<Long>();
                List<SchoolClassDTO> classDTOs = data.getParcelableArrayListExtra("checked");
                int size = classDTOs.size();
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    SchoolClassDTO dto = classDTOs.get(i);
                    rowClassIds.add(Long.valueOf(dto.classId));
                    buffer.append(dto.name + " ");
                }
                // If pendingRequest is null, the pick updates no row.
                if (this.pendingRequest != null) {
                    this.pendingRequest.classes = buffer.toString();
                    // each request keeps its own list, separate from the typed person's classIds
                    this.pendingRequest.classList = rowClassIds;
                    this.adapter.updateClasses(this.pendingRequest);
                }
            }
        }
    }

    /**
     * Sends the whole list as one JSON array; a failed post leaves the screen open with its
     * entries.
     */
    private void submitTeachers(ArrayList<SchoolUserRequest> items) {
        UserResourceImpl instance = UserResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener submitListener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object content) {
                AddTeacherActivity.this.loadingDialog.dismissLoading();
                if (isSuccess) {
                    // The broadcast happens only when the service is bound, but the screen closes
                    // either way.
                    if (AddTeacherActivity.this.serviceAidl != null) {
                        try {
                            AddTeacherActivity.this.serviceAidl.sendMsgToOtherActivity(Msg.SM.ADDTEACHER_SUCCESS);
                        } catch (Exception e) {
                            Log.e("UI", "exception occur", e);
                        }
                    }
                    AddTeacherActivity.this.finish();
                }
            }
        };
        Post post = new Post(Uris.buildRestURLForNewAPI("/user/info/teacher/create/v51", String.format(Locale.CHINA, "sessionKey=%s", new Object[]{Uris.getSessionKey()})));
        post.setBody(JsonUtil.toJson(items));
        HttpUIExecuter.execute(post, new UserResourceImpl.CreateTeachersResult(instance, submitListener));
    }

    @Override
    public final void onPermissionChanged() {
        // Shows the manual form again when the adapter signals a change.
        this.mainView.setVisibility(0);
    }

    @Override
    public final void onClassSelect(SchoolUserRequest request) {
        // Remembers the row so the request 134 result updates it.
        this.pendingRequest = request;
        Intent intent = new Intent(this, ClassAndStudentManagerActivity.class);
        intent.putExtra("mContentType", ClassAndStudentManagerActivity.TYPE_SELECT_CLASS);
        startActivityForResult(intent, 134);
    }
}
