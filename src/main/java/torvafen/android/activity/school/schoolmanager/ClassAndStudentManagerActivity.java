/*
 * One screen runs in three modes chosen by the "mContentType" extra: class management, student
 * management and class selection. Each mode requests the current school's class or student list
 * from a REST endpoint. It builds a position-to-checked map and hands both to ClassManagerAdapter.
 * In selection mode, classes whose ids arrive in "selectedClassIDs" start checked. The adapter's
 * select and deselect callbacks keep selectedClasses current, and the Done menu returns that list
 * under "checked". Student mode keeps the response's invite data for the share dialog and its
 * preview. Broadcast messages and one activity result trigger reloads.
 */
package torvafen.android.activity.school.schoolmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolMgmtResourceImpl;
import com.torvafen.hedone.model.SchoolClassDTO;
import com.torvafen.hedone.model.SchoolClassResponse;
import com.torvafen.hedone.model.SharedInvitedDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.util.thirdparty.ShareRecordUtil;

/**
 * 
 * @类名称 ClassAndStudentManagerActivity
 */
public class ClassAndStudentManagerActivity extends BaseActivity implements ClassManagerAdapter.GetSelectClassDataListen {
    
    /**
     * Mode values passed as "mContentType" and copied into the adapter's mode. A missing extra
     * reads as 0, which matches no branch in onCreate, so no title is set and nothing loads.
     */
    public static int TYPE_CLASS = 1;
    public static int TYPE_STUDENT = 2;
    public static int TYPE_SELECT_CLASS = 3;
    private TextView noDataTextView;
    private ClassManagerAdapter classAdapter;
    private View headerView;
    private TextView contentTitle;
    private LinearLayout classStatusLay;
    private TextView classStatusContent;
    private HeaderFooterGridView classGridView;
    private LinearLayout addNewClassLay, inviteParentLay;
    private int contentType;
    /**
     * Keys are list positions 0 to size-1 and values are checked states. It is cleared and rebuilt
     * on every non-empty load.
     */
    private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
    /**
     * Filled by preselection in loadClasses and by the adapter callbacks, and returned as the
     * selection result.
     */
    private List<SchoolClassDTO> selectedClasses = new ArrayList<SchoolClassDTO>();
    /**
     * Ids supplied by the caller; each class's classId is compared against every entry.
     */
    private ArrayList<? extends Long> selectedClassIds = new ArrayList<Long>();
    /**
     * Set only by loadStudents. The invite click, share and preview handlers all do nothing while
     * it is null.
     */
    SharedInvitedDTO sharedInvited;
    String shareImageUrl;

    /**
     * Uses startActivity and passes no preselected ids. The selection result set on Done reaches a
     * caller only if it launched with startActivityForResult.
     */
    public static void start(Context context, int contentType) {
        Intent intent = new Intent(context, ClassAndStudentManagerActivity.class);
        intent.putExtra("mContentType", contentType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_manager);
        contentType = getIntent().getIntExtra("mContentType", 0);
        // Null when the caller supplied no ids.
        selectedClassIds = (ArrayList<? extends Long>) getIntent().getSerializableExtra("selectedClassIDs");
        headerView = LayoutInflater.from(this).inflate(R.layout.header_class_student_manager, null);
        classGridView = (HeaderFooterGridView) findViewById(R.id.mClassGridView);
        contentTitle = (TextView) headerView.findViewById(R.id.mContentTitle);
        classStatusLay = (LinearLayout) headerView.findViewById(R.id.mClassStausLay);
        classStatusContent = (TextView) headerView.findViewById(R.id.mClassStausContent);
        addNewClassLay = (LinearLayout) headerView.findViewById(R.id.mAddNewClassLay);
        inviteParentLay = (LinearLayout) headerView.findViewById(R.id.mInviteParentLay);
        noDataTextView = (TextView) findViewById(R.id.mNodataTextView);
        // The header holds the title, status line and add/invite buttons above the class grid.
        classGridView.addHeaderView(headerView);
        classAdapter = new ClassManagerAdapter(this, this);
        classAdapter.mode = this.contentType;
        classGridView.setAdapter(classAdapter);
        // Each branch shows or hides header parts for its mode. Views a branch does not touch keep
        // their layout defaults.
        if (contentType == TYPE_CLASS) {
            setTitle("班级管理");
            contentTitle.setVisibility(View.VISIBLE);
            classStatusLay.setVisibility(View.GONE);
            addNewClassLay.setVisibility(View.VISIBLE);
            loadClasses();
        } else if (contentType == TYPE_STUDENT) {
            setTitle("学生管理");
            inviteParentLay.setVisibility(View.VISIBLE);
            contentTitle.setVisibility(View.GONE);
            classStatusLay.setVisibility(View.VISIBLE);
            loadStudents();
        } else if (contentType == TYPE_SELECT_CLASS) {
            setTitle("选择班级");
            addNewClassLay.setVisibility(View.GONE);
            classStatusLay.setVisibility(View.VISIBLE);
            noDataTextView.setText("当前园没有班级,请到班级管理去添加班级");
            loadClasses();
        }
        addNewClassLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClassAndStudentManagerActivity.this, AddAndEditClassActivity.class));
            }
        });
        inviteParentLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != sharedInvited) {
                    SharedInvitedDTO sharedInvitedDTO = sharedInvited;
                    // The square image URL is kept in a field because onShare reuses it later.
                    // ZONE_INSIDE is removed from the dialog's share targets.
                    shareImageUrl = ImageUtil.toSquareSixUrl(sharedInvitedDTO.schoolPicture);
                    ArrayList<ShareSelectDialog.ShareType> arrayList = new ArrayList<ShareSelectDialog.ShareType>();
                    arrayList.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
                    ShareSelectDialog shareSelectDialog = new ShareSelectDialog(ClassAndStudentManagerActivity.this, actionShareCallback,
                            sharedInvitedDTO.schoolName, sharedInvitedDTO.desp, shareImageUrl);
                    shareSelectDialog.previewCallback = actionPreviewCallback;
                    shareSelectDialog.removeShareTypes(arrayList);
                    shareSelectDialog.show();
                }
            }
        });
    }

    /** 加载班级表 */
    private void loadClasses() {
        // The school id comes from the stored login result, so the list is always the current
        // school's.
        long currentSchoolId = LoginResultDAO.getSqlManager().getCurrentSchoolId();
        SchoolMgmtResourceImpl resource = SchoolMgmtResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object httpResult) {
                SchoolClassResponse result = (SchoolClassResponse) httpResult;
                if (success) {
                    contentTitle.setText(result.info);
                    classStatusContent.setText(result.info);
                    if (!CheckUtil.isEmpty(result.list)) {
                    	checkedMap.clear();
                    	// Without preselected ids every position starts unchecked. Example:
                    	// classIds 11,12,13 with selected ids [12] give checkedMap
                    	// {0:false,1:true,2:false}, and class 12 is added to selectedClasses. An
                    	// id listed twice adds that class twice.
                    	if(CheckUtil.isEmpty(selectedClassIds)){
                    		for(int i = 0; i < result.list.size(); i++){
	    	                    checkedMap.put(i, false);
                    		}
                    	}else{
	                        for(int i = 0; i < result.list.size(); i++){
	                        	long classId = result.list.get(i).classId;
	                        	checkedMap.put(i, false);
	                        	for(int j = 0; j < selectedClassIds.size(); j++){
	                        		if(classId == selectedClassIds.get(j)){
	    	                        	selectedClasses.add(result.list.get(i));
	    	                        	checkedMap.put(i, true);
	                        		}
	                        	}
	                        }
                    	}
                        // The adapter receives the list together with the position map built
                        // above.
                        classAdapter.setDataAndSelection(result.list, checkedMap);
                    } else {
                        // On an empty list, the no-data hint appears only in selection mode. The
                        // adapter is cleared and the header texts are hidden.
                        if (contentType == TYPE_SELECT_CLASS) {
                            noDataTextView.setVisibility(View.VISIBLE);
                        }
                        classAdapter.setItems(null);
                        classStatusContent.setVisibility(View.GONE);
                        contentTitle.setVisibility(View.GONE);
                    }
                }
            }
        };
        LoadingDialog dialog = loadingDialog;
        // The school id is substituted into the path template. The session key travels as a query
        // parameter formatted with a fixed locale.
        String path = "/school/mgmt/class/info/v51/{schoolId}".replace("{schoolId}", String.valueOf(currentSchoolId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(path, query));
        // The loading dialog is shown before the request and is also handed to the result object.
        if (dialog != null) {
            dialog.showLoading();
        }
        HttpUIExecuter.execute(get, new SchoolMgmtResourceImpl.ClassInfoResult(resource, dialog, listener));
    }

    /** 加载学生表 */
    private void loadStudents() {
        long currentSchoolId = LoginResultDAO.getSqlManager().getCurrentSchoolId();
        SchoolMgmtResourceImpl resource = SchoolMgmtResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object httpResult) {
                // Same flow as loadClasses but against the student endpoint, with no preselection.
                SchoolClassResponse result = (SchoolClassResponse) httpResult;
                if (success) {
                    classStatusContent.setText(result.info);
                    // Stored even when the list is empty, so inviting parents still works with no
                    // students.
                    sharedInvited = result.sharedInvited;
                    if (!CheckUtil.isEmpty(result.list)) {
                    	checkedMap.clear();
                    	for(int i = 0; i < result.list.size(); i++){
                    		checkedMap.put(i, false);
                    	}
                        classAdapter.setDataAndSelection(result.list, checkedMap);
                    } else {
                        classAdapter.setItems(null);
                        classStatusContent.setVisibility(View.GONE);
                    }
                }
            }
        };
        LoadingDialog dialog = loadingDialog;
        String path = "/school/mgmt/student/info/v51/{schoolId}".replace("{schoolId}", String.valueOf(currentSchoolId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(path, query));
        if (dialog != null) {
            dialog.showLoading();
        }
        HttpUIExecuter.execute(get, new SchoolMgmtResourceImpl.StudentInfoResult(resource, dialog, listener));
    }

    /**
     * 选项分享回调
     */
    TopicPostActionsDialog.ActionShareCallback actionShareCallback = new TopicPostActionsDialog.ActionShareCallback() {
        @Override
        public void onShare(ShareSelectDialog.ShareType type) {
            if (null != sharedInvited) {
                String url = getInviteUrl();
                // Uses the image URL computed when the dialog opened; the school name fills both
                // title and text.
                new ShareRecordUtil(ClassAndStudentManagerActivity.this).loadShareImage(ClassAndStudentManagerActivity.this, type,
                        shareImageUrl, sharedInvited.schoolName, sharedInvited.schoolName, url);
            }
        }
    };

    /**
     * 预览回调
     */
    ShareSelectDialog.ActionPreviewCallback actionPreviewCallback = new ShareSelectDialog.ActionPreviewCallback() {
        @Override
        public void onPreview() {
            if (null != sharedInvited) {
                String url = getInviteUrl();
                WebViewActivity.startWithOptions(ClassAndStudentManagerActivity.this, url, sharedInvited.schoolName, true);
            }
        }
    };

    /** 拼接分享的url */
    public final String getInviteUrl() {
        // Joins the root URL built from an empty path with the relative invite path. Both callers
        // check sharedInvited first.
        return Uris.genRootUrl("") + sharedInvited.inviteUrl;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (contentType == TYPE_SELECT_CLASS) {
            // Id 2 is the value onOptionsItemSelected matches to finish with the result.
            MenuItem itemSave = menu.add(Menu.NONE, 2, Menu.NONE, R.string.done);
            itemSave.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 2 && contentType == TYPE_SELECT_CLASS) {
            Intent intent = new Intent();
            // The cast holds because the field is created as an ArrayList.
            intent.putParcelableArrayListExtra("checked", (ArrayList<SchoolClassDTO>) selectedClasses);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // An update reloads the list for the current mode, while delete and add always reload
        // classes.
        if (msg.what == Msg.SM.CLASS_INFO_UPDATE) {
            if (contentType == TYPE_CLASS) {
                this.loadClasses();
            } else if (contentType == TYPE_STUDENT) {
                this.loadStudents();
            }
        } else if (msg.what == Msg.SM.CLASS_INFO_DELETE) {
            this.loadClasses();
        } else if (msg.what == Msg.SM.CLASS_INFO_ADD) {
            this.loadClasses();
        }
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 120 reloads students, and only in student mode.
        if (resultCode == RESULT_OK && 120 == requestCode && contentType == TYPE_STUDENT) {
            loadStudents();
        }
    }

	@Override
	public final void onClassSelected(SchoolClassDTO classInfo) {
		// Appends without a duplicate check. Deselection removes the first entry equal to the
		// given class.
		selectedClasses.add(classInfo);
	}

	@Override
	public final void onClassDeselected(SchoolClassDTO classInfo) {
		selectedClasses.remove(classInfo);
	}
}
