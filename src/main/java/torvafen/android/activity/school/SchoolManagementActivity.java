/*
 * An Android screen for managing a school's staff: masters in a header list, classes with their
 * teachers in an animated expandable list, and teachers without a class in a footer list. onCreate
 * wires three adapters to the listeners below and starts loadMembers, whose answer fills all three
 * lists through showSchoolMembers. Row and header actions open pickers, dialogs or other screens;
 * picker screens answer through onActivityResult by request code, and most server answers then
 * edit the adapters' lists in place and call notifyDataSetChanged instead of reloading everything.
 * A second set of methods (saveClass, removeMasterRole and the like, plus LoaderCallback) uses
 * blocking calls and the dataLoader with the LOAD_MEMBERS and LOAD_MASTERS codes. The shared
 * loadingDialog is shown before each request and dismissed by the result listeners,
 * showNoClassTeachers or removeClassById.
 */
package torvafen.android.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torvafen.http.api.ClassApiClient;
import com.torvafen.http.api.ClassManageClient;
import com.torvafen.http.api.SchoolRelationClient;
import com.torvafen.http.api.ClassResource;
import com.torvafen.http.api.TeacherResource_V3;
import com.torvafen.http.model.Teacher;
import torvafen.android.db.table.ClassProfile;
import torvafen.android.db.po.relation.SchoolClassModel;
import torvafen.android.db.po.relation.SchoolMemberResponse;
import torvafen.android.db.table.SimpleUserModel;
import com.torvafen.http.model.SingleClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.WebViewActivity;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.adapters.ClassListAdapter2;
import torvafen.android.activity.school.adapters.MasterListAdapter;
import torvafen.android.activity.school.adapters.NoClassTeacherAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.db.po.schoolmgmt.NewTeacherRequestPO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.InputDialog;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.listview.AnimatedExpandableListView;

/**
 * Keeps no list data of its own: the masters, classes and no-class teachers live in the adapters'
 * fields, which the listeners below read and change directly.
 */
public class SchoolManagementActivity extends BaseActivity {
	/** 班级列表 */
	AnimatedExpandableListView expandableClassList;

	/** 管理园长按钮 */
	Button masterAddButton;
	/** 添加班级按钮 */
	Button masterAddClassButton;
	/** 管理园长列表 */
	ExpandListView masterList;
	/** 无班级老师列表 */
	ExpandListView noClassList;
	/**
	 * Lives in the header view and is filled from the summary field of the members response.
	 */
	TextView summaryText;
	
	/**
	 * The public classes list of this adapter is indexed the same way as the expandable list's
	 * groups, so a class's index doubles as its group position.
	 */
	ClassListAdapter2 classAdapter;
	NoClassTeacherAdapter noClassAdapter;
	/**
	 * Its masters list is replaced by showSchoolMembers and showSchoolMasters and edited in place
	 * by masterRemoveListener and onClassTeachersSaved.
	 */
	MasterListAdapter masterAdapter;
	
	/** 为 true 时不显示完成菜单 */
	boolean finishWhenEnd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_createschool_stepteacher);
		// the launch class binds and sets the screen up itself (its onViewChanged ran in setContentView)
		if (expandableClassList != null) {
			return;
		}

        // Defaults to false, so the done menu item is shown unless the caller passes true.
        finishWhenEnd = getIntent().getBooleanExtra("finishWhenEnd", false);
		expandableClassList = (AnimatedExpandableListView) findViewById(R.id.mClassTeacherList);
		
		noClassAdapter = new NoClassTeacherAdapter(this);
		classAdapter = new ClassListAdapter2(this);
		masterAdapter = new MasterListAdapter(this);
		
		// Rows call back into this activity through these fields, so each row action (remove
		// master, class menu, remove teacher, delete no-class teacher) lands in one of the
		// listeners declared below.
		masterAdapter.removeListener = masterRemoveListener;
		masterAdapter.fragmentManager = getFragmentManager();
		classAdapter.listener = classActionListener;
		classAdapter.fragmentManager = getFragmentManager();
		classAdapter.teacherRemoveListener = teacherRemoveListener;
		noClassAdapter.listener = noClassTeacherListener;
		noClassAdapter.fragmentManager = getFragmentManager();

		// Inflated with no parent; it holds the masters list, the two add buttons and the summary
		// text.
		View headerView = LayoutInflater.from(this).inflate(R.layout.activity_createschool_stepteacher_header, null);
		masterList = (ExpandListView) headerView.findViewById(R.id.mMasterList);
		masterAddButton = (Button) headerView.findViewById(R.id.mMasterAddButton);
		summaryText = (TextView) headerView.findViewById(R.id.summaryText);
		masterAddButton.setOnClickListener(addMasterListener);
		masterAddClassButton = (Button) headerView.findViewById(R.id.mMasterAddClassButton);
		masterAddClassButton.setOnClickListener(addClassListener);
		
		// Header and footer are added before setAdapter, the order that older ListView versions
		// require.
		expandableClassList.addHeaderView(headerView);
		View footer = LayoutInflater.from(this).inflate(R.layout.activity_createschool_stepteacher_footer, null);
		noClassList = (ExpandListView) footer.findViewById(R.id.mNoClassTeachers);
		// The footer carries the list of teachers who are in no class.
		expandableClassList.addFooterView(footer);
		
		expandableClassList.setAdapter(classAdapter);
        masterList.setAdapter(masterAdapter);
		noClassList.setAdapter(noClassAdapter);
		
		// Replaces the default group click so expanding and collapsing animate.
		expandableClassList.setOnGroupClickListener(groupClickListener);
        // The spinner shown here is dismissed by loadMembers' result listener whether or not the
        // load succeeded.
        loadingDialog.showLoading();
        loadMembers();
	}

	// set on its view by onCreate, or by the launch class
	final View.OnClickListener addMasterListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Masters belong to no class, so 0 goes out as the classId; onActivityResult reads
				// classId with the same default of 0.
				final long classId = 0;
				// The current masters go to the contact picker under mSelectedContacts.
				final ArrayList<SimpleUserModel> teachers=(ArrayList<SimpleUserModel>) masterAdapter.masters;
				
				// onActivityResult treats a result with request code 136 as new masters, not as
				// class teachers.
				final int requestCode = 136;
				String[] ob={
						PopupUpSelect.joinWithIndex(getString(R.string.title_class_members_peer_input_teacher), 1L),
						PopupUpSelect.joinWithIndex(getString(R.string.title_input_teacher_from_address), 2L),
						PopupUpSelect.joinWithIndex(getString(R.string.title_input_teacher_from_teacher), 3L)};
				// Each branch matches the id given to PopupUpSelect.joinWithIndex above. Option 3 sends the
				// same extras as option 2, plus selectFromExistTeacher and listType.
				new PopupUpSelect(SchoolManagementActivity.this, ob, new PopupUpSelect.PopupSelectListener() {
					@Override
					public void onSelect(int objectid) {
						// Option 1 opens manual input and passes the request code again as the
						// type extra.
						if (objectid == 1) {
							startActivityForResult(new Intent(SchoolManagementActivity.this, InputMemberActivity.class).putExtra("classId", classId).putExtra("type", requestCode), requestCode);
						} else if (objectid == 2) {
							startActivityForResult(new Intent(SchoolManagementActivity.this, SelectPhoneContactActivity.class)
							.putExtra("mSelectedContacts", teachers).putExtra("classId", classId), requestCode);
						} else if (objectid == 3) {
							Intent mIntent = new Intent(SchoolManagementActivity.this, SelectPhoneContactActivity.class);
							mIntent.putExtra("mSelectedContacts", teachers);
							mIntent.putExtra("classId", classId);
                            mIntent.putExtra("selectFromExistTeacher", true);
                            mIntent.putExtra("listType", requestCode);
							startActivityForResult(mIntent, requestCode);
						}
					}
				}, "请选择添加老师的方式");
			}
		};

	// set on its view by onCreate, or by the launch class
	final View.OnClickListener addClassListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen option's id is used directly as the class type value for
				// ClassNumber.ClassType.fromValue; there is no option with id 5.
				String[] ob={
						PopupUpSelect.joinWithIndex("托班", 1),
						PopupUpSelect.joinWithIndex("小班", 2),
						PopupUpSelect.joinWithIndex("中班", 3),
						PopupUpSelect.joinWithIndex("大班", 4),
						PopupUpSelect.joinWithIndex("后勤", 6)};
				new PopupUpSelect(SchoolManagementActivity.this, ob, new PopupUpSelect.PopupSelectListener() {
					
					@Override
					public void onSelect(int objectid) {
						// After a type is picked, the user types the class name; objectid stays
						// captured for the callback.
						InputDialog.showInputDialog(getFragmentManager(), new InputDialog.InputCallback() {
							@Override
							public void onInputEntered(String result) {
								// An empty name shows one toast, a name over 10 characters
								// another; a 10-character name is accepted, an 11-character one is
								// not.
								if(!CheckUtil.isEmpty(result)){
									if(result.length() > 10){
										AlertUtil.showToast(R.string.validate_for_update_name_length);
									}else{
										loadingDialog.showLoading();
										int classType = objectid;
										// The option id becomes an enum value, and its toString
										// form is what the request sends as classType.
										ClassNumber.ClassType type = ClassNumber.ClassType.fromValue(classType);
										SingleClass sc = new SingleClass();
					                    sc.className = result;
					                    sc.classType = type.toString();
					                    ClassApiClient client = ClassApiClient.getInstance();
					                    HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
					                        @Override
					                        public void onHttpResult(boolean success, Object result) {
					                            // The cast runs before the success check, so cp may
					                            // be null on failure; it is only used inside the
					                            // success branch after a null check.
					                            ClassProfile cp = (ClassProfile) result;
					                            if(success){
					                                AlertUtil.showToast("添加班级成功");
					                                try {
					                                    // Asks the background service to refresh its basic
					                                    // data; a failure is logged so the list update below
					                                    // still happens.
					                                    serviceAidl.syncBasicData();
					                                } catch (Exception e) {
					                                    Log.e("UI", "exception occur", e);
					                                }
					                                if (cp != null) {
					                                    // The JSON round trip rebuilds the result as a fresh
					                                    // ClassProfile before its fields are copied into a
					                                    // list model.
					                                    cp = JsonUtil.toObject(JsonUtil.toJson(cp),
					                                            ClassProfile.class);
					                                    SchoolClassModel model = new SchoolClassModel();
					                                    model.classType = cp.type;
					                                    model.className = cp.className;
					                                    model.status = cp.status;
					                                    model.classId = cp.getId();
					                                    // The new class goes to index 0, so every existing
					                                    // class's group position moves up by one.
					                                    classAdapter.classes.add(0, model);
					                                    classAdapter.notifyDataSetChanged();
					                                }
					                            }
					                        }
					                    };
					                    LoadingDialog dialog = loadingDialog;
					                    // The query holds only the session key; the class name and
					                    // type travel as the JSON body.
					                    String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
					                    Post request = new Post(Uris.buildRestURL("/school/class/single/create/v410", params));
					                    request.setBody(JsonUtil.toJson(sc));
					                    if (dialog != null) {
					                        dialog.showLoading();
					                    }
					                    // Runs asynchronously; CreateClassCallback receives the
					                    // client, the shared dialog and the listener above.
					                    HttpUIExecuter.execute(request, new ClassApiClient.CreateClassCallback(client, dialog, listener));
									}
								}else{
									AlertUtil.showToast(R.string.validate_for_update_name);
								}
							}
						}, null,
							R.string.add_class,
							R.string.desp_for_update_name);
					}
				}, getString(R.string.desp_for_create_class_type));
				
			}
		};

	// set on its view by onCreate, or by the launch class
	final ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
            // Returning true marks the click handled, so the list does not also run its own,
            // unanimated expand or collapse.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Collapses an expanded group, expands a collapsed one.
                if (expandableClassList.isGroupExpanded(groupPosition)) {
                    expandableClassList.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableClassList.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        };

	final MasterListAdapter.OnMasterRemoveListener masterRemoveListener = new MasterListAdapter.OnMasterRemoveListener() {
        @Override
        public void onMasterRemove(final long masterId) {
        	// The request is a Put whose query carries the masterId and session key.
        	String url = "/school/class/cancelmaster/do/v410";
        	ClassApiClient client = ClassApiClient.getInstance();
        	HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            
                @Override
                public void onHttpResult(boolean success, Object data) {
                    // On success the no-class list is reloaded from the server and the master is
                    // dropped locally by userId.
                    if (success) {
                        AlertUtil.showToast("取消园长成功");
                        loadNoClassTeachers();
                        if (masterAdapter.masters != null) {
                            // The index is found first and removed after the loop, since removing
                            // while the for-each runs would throw ConcurrentModificationException.
                            int index = -1;
                            for (SimpleUserModel model : masterAdapter.masters) {
                                if (model.userId == masterId) {
                                    index = masterAdapter.masters.indexOf(model);
                                    break;
                                }
                            }
                            if (index >= 0) {
                                masterAdapter.masters.remove(index);
                                masterAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            
            };
        	LoadingDialog dialog = loadingDialog;
        	// For example masterId 42 gives "masterId=42&sessionKey=" followed by the current
        	// session key.
        	String params = String.format(Locale.CHINA, "masterId=%s&sessionKey=%s", String.valueOf(masterId), Uris.getSessionKey());
        	Put request = new Put(Uris.buildRestURL(url, params));
        	if (dialog != null) {
        		dialog.showLoading();
        	}
        	HttpUIExecuter.execute(request, new ClassApiClient.CancelMasterCallback(client, dialog, listener));
        }
    };
    final ClassListAdapter2.OnTeacherRemoveListener teacherRemoveListener = new ClassListAdapter2.OnTeacherRemoveListener() {
        @Override
        public void onTeacherRemove(final int groupPosition, final long classId,
                final long userId) {
            // loadingDialog is also handed to ClassResource.remove as its last argument.
            loadingDialog.showLoading();
            ClassResource.getInstance().remove(classId, userId, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object data) {
                    if (success) {
                        loadNoClassTeachers();
                        // Finds the class by classId, then the teacher by userId; the outer loop
                        // stops only once a teacher was removed.
                        for (SchoolClassModel model : classAdapter.classes) {
                            if (model.classId == classId) {
                                int index = -1;
                                for (SimpleUserModel teacher : model.teachers) {
                                    if (teacher.userId == userId) {
                                        index = model.teachers.indexOf(teacher);
                                        break;
                                    }
                                }
                                if (index >= 0) {
                                    model.teachers.remove(index);
                                    classAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                        // Collapsing and expanding the group again makes it lay out its now
                        // shorter child rows.
                        expandableClassList.collapseGroup(groupPosition);
                        expandableClassList.expandGroup(groupPosition);
                    }
                }
            }, loadingDialog);
        }
    };
    final ClassListAdapter2.OnClassActionListener classActionListener = new ClassListAdapter2.OnClassActionListener() {

        @Override
        public void onClassAction(final SchoolClassModel sc,final ArrayList<SimpleUserModel> teachers) {
        	// Options 1 and 3 have branches below: 1 adds teachers to this class, 3 deletes it.
        	String[] ob={
					PopupUpSelect.joinWithIndex(getString(R.string.add_teacher), 1),
					PopupUpSelect.joinWithIndex(getString(R.string.class_edit_class), 2),
					PopupUpSelect.joinWithIndex(getString(R.string.delete_class), 3)};
            new PopupUpSelect(SchoolManagementActivity.this, ob, new PopupUpSelect.PopupSelectListener() {
				
				@Override
				public void onSelect(int objectid) {
					if(objectid == 1){
						final long classId = sc.classId;
						// onActivityResult treats 137 as teachers for the class whose classId the
						// picker returns.
						final int requestCode = 137;
						String[] ob={
								PopupUpSelect.joinWithIndex(getString(R.string.title_class_members_peer_input_teacher), 1L),
								PopupUpSelect.joinWithIndex(getString(R.string.title_input_teacher_from_address), 2L),
								PopupUpSelect.joinWithIndex(getString(R.string.title_input_teacher_from_teacher), 3L)};
						new PopupUpSelect(SchoolManagementActivity.this, ob, new PopupUpSelect.PopupSelectListener() {
							@Override
							public void onSelect(int objectid) {
								if (objectid == 1) {
									startActivityForResult(new Intent(SchoolManagementActivity.this, InputMemberActivity.class).putExtra("classId", classId).putExtra("type", requestCode), requestCode);
								} else if (objectid == 2) {
									startActivityForResult(new Intent(SchoolManagementActivity.this, SelectPhoneContactActivity.class)
									.putExtra("mSelectedContacts", teachers).putExtra("classId", classId), requestCode);
								} else if (objectid == 3) {
									Intent mIntent = new Intent(SchoolManagementActivity.this, SelectPhoneContactActivity.class);
									mIntent.putExtra("mSelectedContacts", teachers);
									mIntent.putExtra("classId", classId);
                                    mIntent.putExtra("selectFromExistTeacher", true);
                                    mIntent.putExtra("listType", requestCode);
									startActivityForResult(mIntent, requestCode);
								}
							}
						}, "请选择添加老师的方式");
					}else if(objectid == 3){
						// The confirm message is built from the class name.
						PromptDialog
                                .showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadingDialog.showLoading();
                                        final long classId = sc.classId;
                                        // A null dialog is passed, so the result listener
                                        // dismisses the spinner itself.
                                        ClassManageClient.getInstance().deleteClass(classId, new HttpUIExecuter.ExecuteResultListener() {
                                            @Override
                                            public void onHttpResult(boolean success, Object data) {
                                                String result = (String) data;
                                                loadingDialog.dismissLoading();
                                                if (success) {
                                                    // Removal needs both a transport success and a body
                                                    // that StringDefs.isHttpSucceed accepts.
                                                    if (StringDefs.isHttpSucceed(result)) {
                                                        // removeClassById also dismisses the spinner, then
                                                        // removes the class by id.
                                                        removeClassById(classId);
                                                        try {
                                                            serviceAidl.syncBasicData();
                                                        } catch (Exception e) {
                                                            Log.e("UI", "exception occur", e);
                                                        }
                                                    } else {
                                                        removeClassById(-1L);
                                                    }
                                                }
                                            }
                                        }, null);
                                    }
                                },
                                getString(R.string.confirm),
                                getString(
                                        R.string.remove_class_confirm,
                                        sc.className));
					}
				}
			}, sc.className);
        }

    };
    final NoClassTeacherAdapter.OnTeacherDeleteListener noClassTeacherListener = new NoClassTeacherAdapter.OnTeacherDeleteListener() {
        
        @Override
        public void onTeacherDelete(SimpleUserModel data) {
            loadingDialog.showLoading();
            // Captured so the callback reaches the activity's methods and dialog.
            final SchoolManagementActivity activity = SchoolManagementActivity.this;
            // No dialog is passed to deleteTeacher. The spinner shown above is dismissed through
            // showNoClassTeachers when the reload succeeds, or here when the delete fails.
            TeacherResource_V3.getInstance().deleteTeacher(data.userId, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object data) {
                    if (success) {
                        activity.loadNoClassTeachers();
                    } else {
                        activity.loadingDialog.dismissLoading();
                    }
                }
            });
        }
    };
	
	/**
     * 加载未分配老师
     * 
     */
    void loadNoClassTeachers() {
        // Fetches the teachers with no class; on success showNoClassTeachers both dismisses the
        // shared spinner and refills the footer; on failure the spinner is left as it is.
        SchoolRelationClient client = SchoolRelationClient.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object data) {
                // Cast before the success check; the list is only used when success is true.
                List<SimpleUserModel> teachers = (List<SimpleUserModel>) data;
                if (success) {
                    showNoClassTeachers(teachers);
                }
            }
        };
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/v1/relation/school/noclass_teachers", params)),
                new SchoolRelationClient.NoClassTeachersCallback(client, listener));
    }
    
    /**
     * Several callers show the spinner and rely on this method to dismiss it once the no-class
     * list arrives.
     */
    void showNoClassTeachers(List<SimpleUserModel> teachers) {
        loadingDialog.dismissLoading();
        noClassAdapter.setTeachers(teachers);
    }
    /** 根据班级id从列表中移除班级 */
    void removeClassById(long classId) {
        loadingDialog.dismissLoading();
        // The index is found first and removed after the loop so the for-each is not broken by the
        // removal.
        int index = -1;
        for (SchoolClassModel model : classAdapter.classes) {
            if (model.classId == classId) {
                index = classAdapter.classes.indexOf(model);
                break;
            }
        }
        if (index >= 0) {
            classAdapter.classes.remove(index);
            classAdapter.notifyDataSetChanged();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only answers marked RESULT_OK with data reach the 136, 137 and 135 branches; request
		// code 134 is checked separately below.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 137 || requestCode == 136) {
				// Masters come back with the default 0, matching the classId 0 the add-master
				// picker was given.
				long classId = data.getLongExtra("classId", 0);
				ArrayList<SimpleUserModel> checked = data.getParcelableArrayListExtra("checked");
				// Nothing is sent when the picker returns a null or empty list.
				if (!CheckUtil.isEmpty(checked)) {
					loadingDialog.showLoading();
					final long cid = classId;
					// 136 is the add-master request code, 137 the add-to-class one.
					final boolean isAddMaster = requestCode == 136;
					// convertUPList turns the picked users into request objects carrying the
					// classId and the master flag.
					TeacherResource_V3.getInstance().addTeachers(NewTeacherRequestPO.convertUPList(checked, classId, isAddMaster),
							new HttpUIExecuter.ExecuteResultListener() {
								@SuppressWarnings("unchecked")
								@Override
								public void onHttpResult(boolean success, Object data) {
									final List<Teacher> result = (List<Teacher>) data;
									loadingDialog.dismissLoading();
									if (success) {
										// The server's Teacher list is converted back to list
										// models before it is placed in a class or the masters
										// list.
										List<SimpleUserModel> list = NewTeacherRequestPO.convertList(result);
										onClassTeachersSaved(list, cid, isAddMaster);
									}
								}
							}, null);
				}
			} else if (requestCode == 135) {
				// Request code 135 returns an edited class as the mClassProfile extra; its name,
				// type and status are copied into a ClassProfile for the update.
				final SchoolClassModel sc = data.getParcelableExtra("mClassProfile");
				loadingDialog.showLoading();
				ClassProfile cp = new ClassProfile();
				cp.status = sc.status;
				cp.className = sc.className;
				cp.type = sc.classType;
				ClassManageClient.getInstance().updateClass(cp, sc.classId, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object data) {
                        String result = (String) data;
                        loadingDialog.dismissLoading();
                        if (success) {
                            if (StringDefs.isHttpSucceed(result)) {
                                try {
                                    serviceAidl.syncBasicData();
                                } catch (Exception e) {
                                    Log.e("UI", "exception occur", e);
                                }
                                // After a confirmed update, the local class with the same id takes
                                // the edited name, type and status.
                                for (SchoolClassModel model : classAdapter.classes) {
                                    if (model.classId == sc.classId) {
                                        model.className = sc.className;
                                        model.classType = sc.classType;
                                        model.status = sc.status;
                                        classAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }, null);
			}
		}
		// Request code 134 reloads all members and needs no data in the answer.
		if(resultCode == RESULT_OK && requestCode == 134){
			loadMembers();
		}
	}
	
	/**
     * 加载学校所有成员
     */
    private void loadMembers() {
        // Loads masters, classes, summary and no-class teachers in one request; the spinner is
        // dismissed whether or not it succeeded.
        SchoolRelationClient client = SchoolRelationClient.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object data) {
                SchoolMemberResponse resp = (SchoolMemberResponse) data;
                loadingDialog.dismissLoading();
                if (success) {
                    showSchoolMembers(resp);
                }
            }
        };
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/v1/relation/school/members", params)),
                new SchoolRelationClient.MembersCallback(client, listener));
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Item id 2 is the done action that onOptionsItemSelected checks.
	    if (!finishWhenEnd) {
	        menu.add(0, 2, 0, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    }
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The done item opens the main screen; the call still falls through to super.
		if (item.getItemId() == 2) {
			openMainScreen();
		}
		return super.onOptionsItemSelected(item);
	}

    // the screen's steps as the launch class runs them: loads in the background, shows on the main thread

    /** Shows the masters, the classes with their teachers, the summary and the teachers in no class; a null answer closes the screen. */
    void showSchoolMembers(SchoolMemberResponse resp) {
        // A null response closes the screen, which also happens when LoaderCallback gets a
        // successful load with no data.
        if (resp == null) {
            finish();
        } else {
            
            UserProfile currentUser = LoginResultDAO.getInstance().getUserProfile();
            
            List<SimpleUserModel> masters = resp.masters;
            // The current user's id goes to the master adapter with the list.
            masterAdapter.currentUserId = currentUser.getId();
            // A null masters list becomes an empty ArrayList, so later code can loop over it and
            // add to it.
            if (masters != null) {
                masterAdapter.masters = masters;
            } else {
                masterAdapter.masters = new ArrayList<>();
            }
            masterAdapter.notifyDataSetChanged();

            // The classes list is taken as given, even when null; onClassTeachersSaved guards it
            // with CheckUtil.isEmpty.
            classAdapter.classes = resp.schoolClasses;
            classAdapter.notifyDataSetChanged();
            
            summaryText.setText(resp.summary);

            // 显示未分班老师
            showNoClassTeachers(resp.noClassTeachers);
        }
    }

    /** Puts added teachers into their class (opening it) or the masters' list, then reloads the teachers in no class. */
    void onClassTeachersSaved(List<SimpleUserModel> list, long cid, boolean isAddMaster) {
// Teachers go into the class with id cid, or into the masters list when isAddMaster is true.
if (!isAddMaster) {
int i = -1;
if (!CheckUtil.isEmpty(classAdapter.classes)) {
for (SchoolClassModel model : classAdapter.classes) {
if (model.classId == cid) {
// A class with no teachers yet gets an empty list before the new ones are appended.
if (model.teachers == null) {
model.teachers = new ArrayList<>();
}
model.teachers.addAll(list);
classAdapter.notifyDataSetChanged();
// The class's index is its group position in the expandable list.
i = classAdapter.classes.indexOf(model);
break;
}
}
}
if (i >= 0) {
// Every group is collapsed and only the changed class is opened; with 3 classes and the match at
// index 1, groups 0 to 2 collapse and group 1 expands.
for (int c = 0; c < classAdapter.classes.size(); c++) {
expandableClassList.collapseGroup(c);
}
expandableClassList.expandGroup(i);
}
} else {
masterAdapter.addMasters(list);
}
// Runs in both cases, since added teachers may no longer be in the no-class list; its success also
// dismisses the spinner.
loadNoClassTeachers();
    }

    void loadSchoolMembers() {
        // The answer arrives in LoaderCallback under LOAD_MEMBERS and fills every list through
        // showSchoolMembers.
        dataLoader.get(LOAD_MEMBERS, "/v1/relation/school/members", "", SchoolMemberResponse.class);
    }

    void loadSchoolMasters() {
        // Same address as loadSchoolMembers, but the LOAD_MASTERS code makes LoaderCallback use
        // only the masters from the answer.
        dataLoader.get(LOAD_MASTERS, "/v1/relation/school/members", "", SchoolMemberResponse.class);
    }

    void showSchoolMasters(List<SimpleUserModel> masters) {
        // A null list becomes an empty one so the adapter and later adds do not meet null.
        masterAdapter.masters = masters == null ? new ArrayList<SimpleUserModel>() : masters;
        masterAdapter.notifyDataSetChanged();
    }

    /**
     * The schoolId is not used; the members are loaded again.
     */
    void onSchoolLoaded(long schoolId) {
        loadSchoolMembers();
    }

    /** Opens the class's QR code picture. */
    void showClassQrCode(SchoolClassModel schoolClassModel, String qrcode) {
        // The qrcode string is handed to WebViewActivity.start as the page to open.
        WebViewActivity.start(this, qrcode);
    }

    /** Saves the class's name, type and status (waits for the answer), then reloads the members. */
    void saveClass(SchoolClassModel theClass) {
        ClassProfile cp = new ClassProfile();
        cp.className = theClass.className;
        cp.type = theClass.classType;
        cp.status = theClass.status;
        // The class id sits in the path, so class 7 gives "/v3/school/class/7/edit"; the query
        // holds only the session key.
        Post post = new Post(Uris.buildRestURL("/v3/school/class/" + theClass.classId + "/edit", sessionQuery("")));
        post.setBody(JsonUtil.toJson(cp));
        // Members are reloaded only when call reports a success status.
        if (call(post)) {
            loadSchoolMembers();
        }
    }

    /** Takes the master role from the user (waits for the answer), then reloads the masters. */
    void removeMasterRole(long roleId) {
        // For roleId 5 the query becomes "masterId=5&sessionKey=" followed by the key; the
        // trailing & joins the two parts.
        if (call(new Put(Uris.buildRestURL("/school/class/cancelmaster/do/v410", sessionQuery("masterId=" + roleId + "&"))))) {
            loadSchoolMasters();
        }
    }

    /** Deletes the teacher from the school (waits for the answer), then reloads the members. */
    void removeTeacherRole(long roleId) {
        // A Delete with the teacher id in the path; members are reloaded only on a success status.
        if (call(new Delete(Uris.buildRestURL("/v3/school/teacher/" + roleId + "/delete", sessionQuery(""))))) {
            loadSchoolMembers();
        }
    }

    /** Adds the teachers to the class, or as masters (waits for the answer), then shows them. */
    void saveClassTeachers(ArrayList<SimpleUserModel> selectedTeacherModels, long classId, boolean asMasters) {
        Put put = new Put(Uris.buildRestURL("/v3/school/teacher/create", sessionQuery("")));
        // The body is the JSON of the same request objects that onActivityResult sends through
        // TeacherResource_V3.
        put.setBody(JsonUtil.toJson(NewTeacherRequestPO.convertUPList(selectedTeacherModels, classId, asMasters)));
        if (call(put)) {
            // The selected models themselves are shown, not a server answer as in
            // onActivityResult.
            onClassTeachersSaved(selectedTeacherModels, classId, asMasters);
        }
    }

    /**
     * A non-empty prefix must end with "&"; "masterId=5&" becomes "masterId=5&sessionKey="
     * followed by the key, and "" gives just the sessionKey pair.
     */
    private static String sessionQuery(String query) {
        return String.format(Locale.CHINA, "%ssessionKey=%s", query, Uris.getSessionKey());
    }

    /**
     * Runs the request on the calling thread through HttpConnector.execute2; any exception is
     * logged and gives false, otherwise the result is CheckUtil.isHttpSuccess of the status code.
     */
    private static boolean call(HttpRequest request) {
        try {
            return CheckUtil.isHttpSuccess(HttpConnector.execute2(request).statusCode);
        } catch (Exception e) {
            Log.e("UI", "exception occur", e);
            return false;
        }
    }

    /**
     * The codes dataLoader hands back as the what argument of onDataLoaded.
     */
    static final int LOAD_MEMBERS = 1, LOAD_MASTERS = 2;

    // the launch class's helper, presenter and loader; the loader's answers go to loaderCallback
    ActivityHelper activityHelper;
    ActivityPresenter activityPresenter;
    /**
     * Must be set before loadSchoolMembers or loadSchoolMasters runs, since both call it directly.
     */
    ActivityDataLoader dataLoader;
    final LoaderCallback loaderCallback = new LoaderCallback();

    /**
     * Receives dataLoader answers and routes them by the load code.
     */
    final class LoaderCallback implements ActivityDataLoader.DataLoadedListener {
        /** The first load is on its way. */
        void init() {
            // Shows the shared spinner that onDataLoaded later dismisses.
            loadingDialog.showLoading();
        }

        @Override
        public void onDataLoaded(int what, boolean success, Object data) {
            // Dismissed first, so a failed load still removes the spinner and changes nothing
            // else.
            loadingDialog.dismissLoading();
            if (success && what == LOAD_MEMBERS) {
                showSchoolMembers((SchoolMemberResponse) data);
            } else if (success && what == LOAD_MASTERS && data != null) {
                showSchoolMasters(((SchoolMemberResponse) data).masters);
            }
        }
    }
}
