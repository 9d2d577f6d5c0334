/*
 * Shows one staff member's details (teacher or head) taken from the launching intent, and lets a
 * manager call them, resend an invite, change name and post, reassign classes, remove them from a
 * class or delete the account. onCreate reads the extras, fills view mode and wires the click
 * handlers. Menu item 2 toggles edit mode, and on its second press validates and sends the edit
 * request. The class picker result rebuilds classIds and, for someone opened as a teacher, sends
 * the new classes at once. isMaster tracks the post chosen while editing, wasMaster keeps the role
 * at open, and classesPicked decides whether picked or profile class ids are sent.
 */
package torvafen.android.activity.school.schoolmanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.SchoolMgmtResourceImpl;
import com.torvafen.hedone.api.UserResourceImpl;
import com.torvafen.hedone.model.SchoolClassDTO;
import com.torvafen.hedone.model.SchoolUserRequest;
import com.torvafen.http.api.ClassResource;
import com.torvafen.http.api.TeacherResource_V3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.po.UserProfileExt;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.SwichStringPopupUpSelect;

/**
 * 校内管理-老师/园长管理-老师/园长信息详情
 */
public class TeacherInfoDetailActivity extends BaseActivity {

	/** 手机号 */
	private TextView phoneText;
	/**
	 * Name shown in view mode; nameEditText takes its place while editing.
	 */
	private TextView nameText;
	/** 班级选择 */
	LinearLayout classLayout;
	/** 显示班级 */
	TextView classText;
	/** 头像 */
	private com.makeramen.roundedimageview.RoundedImageView iconView;
	/** 头部布局 */
	private LinearLayout topView;

	/** 姓名布局 */
	private LinearLayout nameLayout;
	/** 姓名输入 */
	private EditText nameEditText;
	/** 职位布局 */
	private LinearLayout postLayout;
	/** 显示职位 */
	TextView postText;
	/** 职位提示 */
	TextView postTip;
	/** 邀请 */
	TextView inviteText;
	/** 班级箭头 */
	TextView classArrow;
	/** 移除 */
	private TextView deleteText;
	/** 职位箭头 */
	private TextView postArrow;

	/**
	 * Profile passed as the "mData" extra; its id, name, phone and classes seed every request made
	 * here.
	 */
	UserProfileExt userProfile;
	/**
	 * Current role: starts from the "isMaster" extra, flips when a post is picked, is sent as
	 * schoolMaster on save and decides whether a class list is sent.
	 */
	boolean isMaster;
	/** 是否处于编辑状态 */
	private boolean editing;
	/**
	 * True only for a teacher opened without "isCanRemove"; picks deleting the account over
	 * removing from classId.
	 */
	boolean canDelete;
	/**
	 * When true the options menu stays empty, so edit mode cannot be entered.
	 */
	private boolean canRemove;
	/**
	 * Role at open; never reassigned, so the delete dialog and the immediate class adjustment
	 * follow the original role even after a post change.
	 */
	boolean wasMaster;

	/**
	 * These three are filled only when a save is attempted.
	 */
	private long userId;
	private String name;
	private String phone;
	/**
	 * Class the screen was opened from ("mClassID", default 0); used only by the remove-from-class
	 * call.
	 */
	long classId;
	/**
	 * Replaced wholesale by each picker result.
	 */
	private List<SchoolClassDTO> selectedClasses = new ArrayList<SchoolClassDTO>();
	/**
	 * Class ids sent when classes are adjusted, and when a teacher is saved after a pick.
	 */
	private List<Long> classIds = new ArrayList<Long>();
	/** Whether the class picker has returned a selection on this screen. */
	private boolean classesPicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacherinfo_detail);

		// Extras are read before the views so the role flags can drive the layout below.
		userProfile = getIntent().getParcelableExtra("mData");
		isMaster = getIntent().getBooleanExtra("isMaster", false);
		canRemove = getIntent().getBooleanExtra("isCanRemove", false);
		classId = getIntent().getLongExtra("mClassID", 0);
		wasMaster = isMaster;

		iconView = (RoundedImageView) findViewById(R.id.mTeacherDetailIcon);
		topView = (LinearLayout) findViewById(R.id.mTeacherDetailTopView);
		nameLayout = (LinearLayout) findViewById(R.id.mTeacherDetailNameLay);
		phoneText = (TextView) findViewById(R.id.mTeacherDetailPhone);
		postLayout = (LinearLayout) findViewById(R.id.mTeacherDetailPostLay);
		classLayout = (LinearLayout) findViewById(R.id.mTeacherDetailClassLay);
		classText = (TextView) findViewById(R.id.mTeacherDetailClass);
		nameText = (TextView) findViewById(R.id.mTeacherDetailName);
		nameEditText = (EditText) findViewById(R.id.mTeacherDetailEditName);
		postTip = (TextView) findViewById(R.id.mTeacherDetailPostTip);
		postText = (TextView) findViewById(R.id.mTeacherDetailPost);
		deleteText = (TextView) findViewById(R.id.mAddTeacherDelete);
		inviteText = (TextView) findViewById(R.id.mTeacherDetailInvite);
		classArrow = (TextView) findViewById(R.id.mSelectClassArrow);
		postArrow = (TextView) findViewById(R.id.mSelectPostArrow);
		// The post row stays inert until edit mode attaches a picker listener to it.
		postLayout.setClickable(false);
		// With no profile the views keep their layout defaults.
		if (null != userProfile) {
			phoneText.setText(userProfile.getUserPhone());
			nameText.setText(userProfile.getUserName());
			classText.setText(userProfile.getClasses());
			// A user who has logged in gets their picture and no invite button; otherwise a
			// placeholder image is shown and the invite button offered.
			if (userProfile.islogined()) {
				inviteText.setVisibility(View.GONE);
				CaptureImageLoader.displayImageAlt(userProfile.getUserPicture(), iconView);
			} else {
				inviteText.setVisibility(View.VISIBLE);
				iconView.setImageResource(R.drawable.rect_no_login);
			}
		}

		// A head has no class row; a teacher shows it and the delete button's meaning depends on
		// canRemove.
		if (isMaster) {
			setTitle("园长详情");
			postText.setText("园长");
			classLayout.setVisibility(View.GONE);
			deleteText.setText("删除账号");
		} else {
			setTitle("老师详情");
			postText.setText("老师");
			classLayout.setVisibility(View.VISIBLE);

			// Opened from a class: the button removes the teacher from that class, and the class
			// row is disabled with its arrow hidden so the picker cannot open.
			if (canRemove) {
				deleteText.setVisibility(View.VISIBLE);
				classLayout.setEnabled(false);
				classArrow.setVisibility(View.GONE);
				deleteText.setText("移出班级");
				canDelete = false;
			} else {
				deleteText.setText("删除账号");
				canDelete = true;
			}
		}


		deleteText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Branches on wasMaster, not isMaster, so changing the post in edit mode does not
				// change which deletion is offered.
				if (wasMaster) {
					PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
						@Override
						public void onConfirm() {
							// On success other screens are told via EDIT_TEACHER_MASTER_SUCCESS
							// and this one closes; on failure it stays open.
							TeacherResource_V3.getInstance().deleteTeacher(userProfile.getUserId(),
									new HttpUIExecuter.ExecuteResultListener() {
										@Override
										public void onHttpResult(boolean succeed, Object result) {
											if (succeed) {
												if (null != serviceAidl) {
													try {
														serviceAidl.sendMsgToOtherActivity(Msg.SM.EDIT_TEACHER_MASTER_SUCCESS);
													} catch (RemoteException e) {
														e.printStackTrace();
													}
												}
												finish();
											}
										}
									});
						}
					}, getString(R.string.confirm), getString(R.string.remove_master_confirm, userProfile.getUserName()));
				} else {
					// The confirmation text follows canDelete: delete-account wording, or remove
					// wording naming the profile's classes.
					PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
						@Override
						public void onConfirm() {
							if (canDelete) {
								TeacherResource_V3.getInstance().deleteTeacher(userProfile.getUserId(),
										new HttpUIExecuter.ExecuteResultListener() {
											@Override
											public void onHttpResult(boolean succeed, Object result) {
												if (succeed) {
													if (null != serviceAidl) {
														try {
															serviceAidl.sendMsgToOtherActivity(Msg.SM.EDIT_TEACHER_MASTER_SUCCESS);
														} catch (RemoteException e) {
															e.printStackTrace();
														}
													}
													finish();
												}
											}
										});
							} else {
								// Removes the user from classId only, then broadcasts
								// CLASS_INFO_UPDATE rather than the staff-edit message.
								ClassResource.getInstance().remove(classId, userProfile.getUserId(),
										new HttpUIExecuter.ExecuteResultListener() {
											@Override
											public void onHttpResult(boolean succeed, Object result) {
												if (succeed) {
													if (null != serviceAidl) {
														try {
															serviceAidl.sendMsgToOtherActivity(Msg.SM.CLASS_INFO_UPDATE);
														} catch (RemoteException e) {
															e.printStackTrace();
														}
													}
													finish();
												}
											}
										}, loadingDialog);
							}
						}
					}, getResources().getString(R.string.notice), canDelete ? getString(R.string.delete_teacher_confirm, userProfile.getUserName()) : getString(R.string.remove_teacher_confirm, userProfile.getClasses(), userProfile.getUserName()), R.string.ok, R.string.cancel);
				}
			}
		});

		inviteText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Success needs both a successful transport and a response string that
				// StringDefs.isHttpSucceed accepts; the button is then hidden.
				UserResourceImpl.getInstance().reinviteTeacher(userProfile.getUserId(), new HttpUIExecuter
						.ExecuteResultListener() {
					@Override
					public void onHttpResult(boolean succeed, Object result) {
						String resultjson = (String) result;
						if (succeed && StringDefs.isHttpSucceed(resultjson)) {
							AlertUtil.showToast("√邀请已发送");
							inviteText.setVisibility(View.GONE);
						}
					}
				}, loadingDialog);
			}
		});


		classLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0x86 ties the result back to onExtraActivityResult; preselection
				// uses classIds once a pick has returned, else the profile's ids, so reopening
				// shows the last pick.
				startActivityForResult(new Intent(TeacherInfoDetailActivity.this, ClassAndStudentManagerActivity.class).putExtra
						("mContentType", ClassAndStudentManagerActivity.TYPE_SELECT_CLASS).putExtra("selectedClassIDs", classesPicked ? (Serializable) classIds : (Serializable) userProfile.getClassIds()), 0x86);
			}
		});

		/*** 拨打手机号 */
		phoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every non-digit is stripped before dialing, e.g. "12 34-56" becomes "123456";
				// ACTION_DIAL only opens the dialer.
				if (!CheckUtil.isEmpty((CharSequence) userProfile.getUserPhone())) {
					String ph = userProfile.getUserPhone();
					Pattern p = Pattern.compile("[^0-9]");
					Matcher m = p.matcher(ph);
					ph = m.replaceAll("");
					ph = ph.trim();
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ph));
					startActivity(intent);
				}
			}
		});


	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Item id 2 reads Done while editing and Edit otherwise; the menu is rebuilt each time it
		// is invalidated.
		if (!canRemove) {
			menu.clear();
			if (editing) {
				menu.add(0, 2, 0, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			} else {
				menu.add(0, 2, 0, R.string.edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 2:
				// Entering edit mode: phone greyed and unclickable, header hidden, name input
				// shown prefilled with the profile name, delete shown, post row given its picker.
				if (!editing) {
					phoneText.setClickable(false);
					postArrow.setVisibility(View.VISIBLE);
					phoneText.setTextColor(getResources().getColor(R.color.black_40));
					postLayout.setClickable(true);
					topView.setVisibility(View.GONE);
					nameLayout.setVisibility(View.VISIBLE);
					deleteText.setVisibility(View.VISIBLE);
					nameEditText.requestFocus();
					nameEditText.setText(userProfile.getUserName());
					DeviceUtil.showSoftInput(nameEditText);
					postLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							List<String> postList = new ArrayList<String>();
							String[] postArrays = getResources().getStringArray(R.array.school_add_teacher);
							java.util.Collections.addAll(postList, postArrays);
							new SwichStringPopupUpSelect(R.string.please_input, TeacherInfoDetailActivity.this, postList, new SwichStringPopupUpSelect.PopupSelectListener() {
								@Override
								public void onItemSelected(int index) {
									postTip.setVisibility(View.VISIBLE);
									// Index 0 of school_add_teacher means head; any other index
									// means teacher, which brings back the class row showing the
									// profile classes or a prompt.
									if (0 == index) {
										isMaster = true;
										postText.setText("园长");
										postTip.setText("注：职位选择园长后，将保存至园长管理列表");
										classLayout.setVisibility(View.GONE);
									} else {
										isMaster = false;
										postText.setText("老师");
										postTip.setText("注：职位选择老师后，将保存至老师管理列表");
										classLayout.setVisibility(View.VISIBLE);
										classArrow.setVisibility(View.VISIBLE);
										if (CheckUtil.isEmpty((CharSequence) userProfile.getClasses())) {
											classText.setText("请选择");
										} else {
											classText.setText(userProfile.getClasses());
										}
									}
								}
							});
						}
					});
					editing = true;
				} else {
					// View mode is restored before validation, so a rejected save still leaves
					// edit mode and the menu returns to Edit.
					editing = false;
					phoneText.setClickable(true);
					postArrow.setVisibility(View.GONE);
					phoneText.setTextColor(getResources().getColor(R.color.blue_dark_for_link));
					topView.setVisibility(View.VISIBLE);
					nameLayout.setVisibility(View.GONE);
					postTip.setVisibility(View.GONE);
					deleteText.setVisibility(View.GONE);
					postLayout.setClickable(false);
					classLayout.setEnabled(true);
					userId = userProfile.getUserId();
					name = nameEditText.getText().toString();
					// The phone comes from the read-only phone view, so it is the profile number
					// as displayed.
					phone = phoneText.getText().toString();

					// Checks run in order (empty name, empty phone, phone format) and only the
					// first failure is shown.
					boolean canSubmit = true;
					if (CheckUtil.isEmpty((CharSequence) name)) {
						AlertUtil.showToast("名字不能为空");
						canSubmit = false;
					} else if (CheckUtil.isEmpty((CharSequence) phone)) {
						AlertUtil.showToast("手机号不能为空");
						canSubmit = false;
					} else if (!CheckUtil.isPhoneNumber(phone)) {
						AlertUtil.showToast("手机号码不正确");
						canSubmit = false;
					}
					if (canSubmit) {
						SchoolUserRequest request = new SchoolUserRequest();
						request.cellphone = phone;
						request.userId = userId;
						request.schoolMaster = isMaster;
						request.name = name;
						// A head carries no class list, so classes are sent only for a teacher: the picked
						// classIds, or the profile's own when the picker has not returned.
						if (!isMaster) {
							request.classList = classesPicked ? classIds : userProfile.getClassIds();
						}
						// On success other screens are notified and this one closes.
						SchoolMgmtResourceImpl.getInstance().edit(request, new HttpUIExecuter.ExecuteResultListener() {
							@Override
							public void onHttpResult(boolean succeed, Object result) {
								if (succeed) {
									if (null != serviceAidl) {
										try {
											serviceAidl.sendMsgToOtherActivity(Msg.SM.EDIT_TEACHER_MASTER_SUCCESS);
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
									finish();
								}
							}
						}, loadingDialog);
					}
				}
				// Makes onPrepareOptionsMenu run again so the item label matches the new editing
				// flag.
				invalidateOptionsMenu();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results count; 0x86 is the class picker launched from the class row.
		if (RESULT_OK == resultCode) {
			if (0x86 == requestCode) {
				// classesPicked is set even for an empty selection, so a later save then sends an
				// empty class list.
				selectedClasses = data.getParcelableArrayListExtra("checked");
				classesPicked = true;
				// classIds is rebuilt from scratch when the returned selection has at least one
				// class, and emptied otherwise.
				if (!CheckUtil.isEmpty(selectedClasses)) {
					classIds.clear();
					// Names are joined with a trailing space each, e.g. classes "A" and "B"
					// display as "A B ".
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < selectedClasses.size(); i++) {
						SchoolClassDTO classDTO = selectedClasses.get(i);
						classIds.add(classDTO.classId);
						sb.append(classDTO.name + " ");
					}
					classText.setText(sb.toString());

					// Only someone opened as a teacher gets the classes adjusted now; a head
					// switched to teacher sends them with the edit request instead.
					if (!wasMaster) {// 老师，去修改班级
						onPermissionChanged();
					}
				} else {
					// An empty pick clears classIds; for a teacher the row shows "暂无班级" and the
					// empty list is sent, while for a head the row text is left unchanged.
					classIds.clear();
					if (!wasMaster) {
						classText.setText("暂无班级");
						onPermissionChanged();
					}
				}
			}
		}
	}

	/**
	 * 调整老师所在班级
	 */
	private void onPermissionChanged() {
		// Sends the shared classIds for this user; on success it shows a toast and broadcasts
		// CLASS_INFO_UPDATE but keeps the screen open, and a later save reuses the same list.
		ClassResource.getInstance().adjustteacherclass(classIds, userProfile.getUserId(), new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean succeed, Object result) {
				if (succeed) {
					AlertUtil.showToast("分配班级成功");
					if (null != serviceAidl) {
						try {
							serviceAidl.sendMsgToOtherActivity(Msg.SM.CLASS_INFO_UPDATE);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}, loadingDialog);
	}
}
