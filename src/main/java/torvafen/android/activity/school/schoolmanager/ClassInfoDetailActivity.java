/*
 * Shows the details of one school class whose id arrives in the "mClassId" extra, fetched from the
 * school management API and written into the name, teachers, students and status views. The result
 * callback also stores the fetched detail and the teacher ids in fields, which the edit menu item
 * later reads. Tapping the teacher row opens the class teacher list, and tapping the student row
 * opens the class member screen. A CLASS_INFO_UPDATE message reloads the detail, and
 * CLASS_INFO_DELETE closes the screen.
 */
package torvafen.android.activity.school.schoolmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolMgmtResourceImpl;
import com.torvafen.hedone.model.SchoolClassDetailDTO;
import torvafen.android.db.table.SimpleUserModel;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.classmember.ClassMembersForTeacherActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;

public class ClassInfoDetailActivity extends BaseActivity{



	/**
	 * Read once in onCreate, with 0 when the extra is missing, then used for the request and
	 * forwarded to both child screens.
	 */
	long classId;

	private TextView nameText;
	private LinearLayout teacherLayout;
	private TextView teacherListText;
	private LinearLayout studentLayout;
	private TextView studentText;
	private TextView statusText;
	/**
	 * Filled by the result callback, one SimpleUserModel per teacher id with only userId set.
	 */
	private List<SimpleUserModel> teacherUsers=new ArrayList<SimpleUserModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classinfo_detail);
		setTitle("班级详情");
		classId=getIntent().getLongExtra("mClassId", 0);

		nameText=(TextView)findViewById(R.id.mClassInfoName);
		teacherLayout=(LinearLayout)findViewById(R.id.mClassInfoTeacherLay);
		teacherListText=(TextView)findViewById(R.id.mClassInfoTeacherList);
		studentLayout=(LinearLayout)findViewById(R.id.mClassInfoStudentLay);
		studentText=(TextView)findViewById(R.id.mClassInfoStudent);
		statusText=(TextView)findViewById(R.id.mClassInfoStatus);

		teacherLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClassInfoDetailActivity.this, SchoolTeacherListActivity.class);
				// The teacher list receives the id under the key "mClassID", a different casing
				// from the "mClassId" key the member screen gets.
				intent.putExtra("listType", SchoolTeacherListActivity.TYPE_CLASS_TEACHER);
				intent.putExtra("mClassID",classId);
				startActivity(intent);
			}
		});

		studentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ClassInfoDetailActivity.this, ClassMembersForTeacherActivity.class)
					.putExtra("mClassId", classId));
			}
		});
	// Runs after every view is bound, because the result callback writes straight into those
	// fields.
	onPermissionChanged();
	}

	/**
	 * Stays null until a successful response with data, and is the object handed to the edit
	 * screen.
	 */
	private SchoolClassDetailDTO classDetail;
	/**
	 * Loads the detail for classId behind the loading dialog. Success with data fills the views.
	 * Success with null data shows a toast and closes the screen. A failed request leaves the
	 * views as they were. Also rerun on CLASS_INFO_UPDATE.
	 */
	private void onPermissionChanged(){
		SchoolMgmtResourceImpl.getInstance().getSchoolClassDetail(new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean success, Object data) {
				SchoolClassDetailDTO object = (SchoolClassDetailDTO)data;
				if (success){
					if(object != null) {
						classDetail=object;
						nameText.setText(object.className );
						// Fixed status text, set whatever the response holds.
						statusText.setText("未毕业");
						studentText.setText(object.students);
						if (!CheckUtil.isEmpty(object.teachers))
						teacherListText.setText(object.teachers);
						else {
							// Placeholder shown when the response has no teacher names.
							teacherListText.setText("请选择");
						}
						if (!CheckUtil.isEmpty(object.teacherIds)){
							// Each teacher id is appended to teacherUsers, for example ids [5, 9]
							// add two models with userId 5 and 9.
							int size = object.teacherIds.size();
							for (int i=0;i<size;i++){
								SimpleUserModel simpleUserModel=new SimpleUserModel();
								simpleUserModel.userId=object.teacherIds.get(i);
								teacherUsers.add(simpleUserModel);
							}
						}
					} else {
						AlertUtil.showToast("班级详情不存在");
						finish();
					}
				}
			}
		}, classId, loadingDialog);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Removing item 2 before adding it keeps repeated menu preparation from stacking duplicate
		// edit entries.
		menu.removeItem(2);
		menu.add(Menu.NONE, 2, Menu.NONE, "编辑").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 2:
				// Opens the editor in edit mode, passing the stored detail cast to Parcelable.
				startActivity(new Intent(this, AddAndEditClassActivity.class).
						putExtra("mClassData",(Parcelable) classDetail).putExtra("isEdit",true));
				break;
		}
		// Super is still called for every item, including the handled edit item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final void onMessageReceived(Message msg) {
		super.onMessageReceived(msg);
		switch (msg.what) {
			case Msg.SM.CLASS_INFO_UPDATE:
				onPermissionChanged();
				break;
			case Msg.SM.CLASS_INFO_DELETE:
				finish();
		}
	}
}
