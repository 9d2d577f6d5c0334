/*
 * Hub for school management, with four rows leading to teacher, head, student and class
 * management. On creation it fetches summary info for the logged-in user's current school and
 * shows it in each row's title. A tap on the teacher or head row opens SchoolTeacherListActivity,
 * and a tap on the student or class row opens ClassAndStudentManagerActivity. The type constant
 * passed to the screen picks the list it shows.
 */
package torvafen.android.activity.school.schoolmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolMgmtResourceImpl;
import com.torvafen.hedone.model.SchoolZoneInfoResponse;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;

public class NewSchoolManagementActivity extends BaseActivity implements	View.OnClickListener {

	// 教师管理
	private LinearLayout teacherManagerLayout;
	// 园长管理
	private LinearLayout masterManagerLayout;
	// 学生管理
	private LinearLayout studentsManagerLayout;
	//班级管理
	private LinearLayout classesManagerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_schoolmanager);
		teacherManagerLayout = (LinearLayout) findViewById(R.id.mTeacherManagerLay);
		masterManagerLayout = (LinearLayout) findViewById(R.id.mMasterManagerLay);
		studentsManagerLayout = (LinearLayout) findViewById(R.id.mStudentsManagerLay);
		classesManagerLayout=(LinearLayout) findViewById(R.id.mClassesManagerLay);
		teacherManagerTitle = (TextView) findViewById(R.id.mTeacherManagerTitle);
		masterManagerTitle = (TextView) findViewById(R.id.mMasterManagerTitle);
		studentsManagerTitle = (TextView) findViewById(R.id.mStudentsManagerTitle);
		classesManagerTitle = (TextView) findViewById(R.id.mClassesManagerTitle);
		teacherManagerLayout.setOnClickListener(this);
		masterManagerLayout.setOnClickListener(this);
		studentsManagerLayout.setOnClickListener(this);
		classesManagerLayout.setOnClickListener(this);

		// The school id comes from the stored login result, not from an intent extra.
		long currentSchoolId = LoginResultDAO.getInstance().getCurrentSchoolId();
		SchoolMgmtResourceImpl.getInstance().getZoneInfoOfSchool(
				currentSchoolId, new HttpUIExecuter.ExecuteResultListener() {

					@Override
					public void onHttpResult(boolean success, Object data) {
						// Cast before the success check, but the response is only read on success,
						// so a failed call leaves the titles unchanged.
						SchoolZoneInfoResponse response = (SchoolZoneInfoResponse) data;
						if (success){
							teacherManagerTitle.setText(response.teacherInfo);
							masterManagerTitle.setText(response.masterInfo);
							studentsManagerTitle.setText(response.studentInfo);
							classesManagerTitle.setText(response.classInfo);

						}

					}
				}, loadingDialog);

	}

	/**
	 * Declared here but assigned in onCreate before the request starts, so the callback always
	 * finds them bound.
	 */
	TextView teacherManagerTitle, masterManagerTitle, studentsManagerTitle,
	classesManagerTitle;

	@Override
	public void onClick(View v) {
	// Routes by view id; a view without one of these four ids does nothing.
	if (v.getId() == R.id.mTeacherManagerLay) {
		SchoolTeacherListActivity.start(this,SchoolTeacherListActivity.TYPE_TEACHER);
	
	} else if (v.getId() == R.id.mMasterManagerLay) {
		SchoolTeacherListActivity.start(this,SchoolTeacherListActivity.TYPE_MASTER);
		
	} else if (v.getId() == R.id.mStudentsManagerLay) {
		// Students and classes share one screen and differ only by the type constant.
		ClassAndStudentManagerActivity.start(this,ClassAndStudentManagerActivity.TYPE_STUDENT);
		
	}else if (v.getId() == R.id.mClassesManagerLay) {
		ClassAndStudentManagerActivity.start(this,ClassAndStudentManagerActivity.TYPE_CLASS);
		
	}
	}

}
