/*
 * Shows a school's details and class list and lets the user ask to join a class for a child.
 * onCreate reads the school and child id from the intent and closes at once if either is missing.
 * onServiceReady loads the class list into the adapter. A tapped class goes to joinClass, which
 * picks a child and calls confirmJoinClass; its confirmation sends the join request through the
 * service. The answer arrives as a message in onMessageReceived, and a successful login message
 * re-runs joinClass for the remembered selectedClass.
 */
package torvafen.android.activity.child;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.HttpStatus;

import com.lantemex.ImageHope;
import com.torvafen.hedone.api.ClassInfoResourceImpl;
import com.torvafen.hedone.model.MicroWebsiteResponse;
import com.torvafen.hedone.model.SchoolChildDTO;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.ClassListAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.ClassProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.UserLoginUtil;

public class BindClassActivity extends BaseActivity {

	private ListView classListView;
	private MicroWebsiteResponse school;
	private long childId;
	private ImageView schoolLogoView;
	private TextView schoolNameView, schoolAddressView, schoolChildNumView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindclass);
		classListView = (ListView) findViewById(R.id.lv_class);
		schoolLogoView = (ImageView) findViewById(R.id.riv_school_logo);
		schoolNameView = (TextView) findViewById(R.id.tv_school_name);
		schoolAddressView = (TextView) findViewById(R.id.tv_school_addr);
		schoolChildNumView = (TextView) findViewById(R.id.tv_school_child_num);

		school = getIntent().getParcelableExtra("schoolProfile");
		childId = getIntent().getLongExtra("childId", -1);
		// -1 is the default when the "childId" extra is absent, so a missing extra closes the
		// screen before any view is filled.
		if (childId == -1 || school == null) {
			finish();
			return;
		}
		// 显示学校信息
		ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(school.logo), schoolLogoView);
		schoolNameView.setText(school.name);
		schoolAddressView.setText(school.address);
		schoolChildNumView.setText(getString(R.string.school_child_num, school.size));

		classAdapter = new ClassListAdapter(this);
		classListView.setAdapter(classAdapter);
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedClass = (ClassProfile) classAdapter.getItem(position);
				joinClass(selectedClass);
			}
		});
	}

	private void joinClass(final ClassProfile profile) {
		// When checkLogin returns false nothing more happens here; selectedClass is already set by
		// the click handler, so a later BL_LOGIN_RESULT can retry.
		if (!UserLoginUtil.checkLogin(BindClassActivity.this)) {
			return;
		}

		// A positive id from the intent is used directly; 0 or a negative value other than -1
		// falls through to choosing from the account's children.
		if(childId>0){
			confirmJoinClass(profile, childId);
			return;
		}
		// Children come from the local database; with none, the dialog offers CreateChildActivity
		// with startType 1.
		List<ChildProfile> children = LoginResultDAO.getSqlManager().getChildren();
		if (CheckUtil.isEmpty(children)) {
			PromptDialog.DialogCallback callback = new PromptDialog.DialogCallback() {
				@Override
				public void onConfirm() {
					startActivity(new Intent(BindClassActivity.this, CreateChildActivity.class).putExtra("startType", 1));
				}
			};
			PromptDialog.showWithCallback(getFragmentManager(), callback, "加入幼儿园", // title
					"您还没有添加孩子\n完成添加孩子才能加入幼儿园", // msg
					R.string.add_child, // posiBtnLabel
					R.string.cancel// negaBtnLabel
			);
		} else {
			//从园内孩子中选择
			ClassInfoResourceImpl classRes = ClassInfoResourceImpl.getInstance();
			// With local children, the server is asked which of them are outside a school before a
			// child is chosen.
			classRes.getOutsideChildren(new HttpUIExecuter.ExecuteResultListener() {
				@Override
				public void onHttpResult(boolean success, Object result) {
					@SuppressWarnings("unchecked")
                    List<SchoolChildDTO> schoolChildren = (List<SchoolChildDTO>) result;
					if (success) {
						if (CheckUtil.isEmpty(schoolChildren)) {
							AlertUtil.showToast("您所有的孩子都已加入幼儿园");
						} else {
							// With exactly one child, it is confirmed directly unless it is
							// already joined, in which case the prompt's confirm closes the
							// screen.
							if (schoolChildren.size() == 1) {
								if (!schoolChildren.get(0).joined) {
									confirmJoinClass(profile, schoolChildren.get(0).childId);
								} else {
									PromptDialog.DialogCallback cb = new PromptDialog.DialogCallback() {
										@Override
										public void onConfirm() {
											finish();
										}
									};
									PromptDialog.showWithCallback(getFragmentManager(), cb, "提示", // title
											"您的孩子已经加入幼儿园并且正在审核中", // msg
											R.string.ok, // posiBtnLabel
											R.string.cancel// negaBtnLabel
									);
								}
							} else {
								// Only children not yet joined are listed, each label built by
								// joinWithIndex from the name and child id.
								List<String> list = new ArrayList<String>();
								for (SchoolChildDTO scd : schoolChildren) {
									if (!scd.joined) {
										list.add(PopupUpSelect.joinWithIndex(scd.childName, scd.childId));
									}
								}
								// More than one candidate opens a picker; one candidate is used
								// directly. If every child is already joined the list is empty,
								// neither branch runs, and no prompt appears.
								if (list.size() > 1) {
									new PopupUpSelect(BindClassActivity.this, list, new PopupUpSelect.PopupSelectListener() {
										@Override
										public void onSelect(int selectId) {
											confirmJoinClass(profile, selectId);
										}
									}, "选择孩子");
								} else if (list.size() == 1) {
									// The id is read as the part after "::" in the label made by
									// joinWithIndex.
									String[] arr = list.get(0).split("::");
									confirmJoinClass(profile, Long.parseLong(arr[1]));
								}
							}
						}
					}
				}
			}, loadingDialog);
		}
	}

	private void confirmJoinClass(final ClassProfile profile, final long selectedChildId) {
		PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
			@Override
			public void onConfirm() {
				try {
					// The loading dialog stays up until BL_JOIN_SCHOOL_CLASS_RESP arrives or the
					// call throws.
					loadingDialog.showDefaultLoading();
					serviceAidl.requestJoinSchoolClass(profile.getId(), selectedChildId);
				} catch (Exception e) {
					Log.e("UI", "exception occur", e);
					loadingDialog.dismissLoading();
					AlertUtil.showPrompt(getFragmentManager(), "绑定班级失败，请重试");
				}
			}
		}, null, getString(R.string.dialog_alert_title),
				getString(R.string.bind_class_confirm_tip, school.name, profile.getClassName()), R.string.ok, R.string.cancel);
	}

	/**
	 * Last tapped class, kept so joinClass can be re-run after a login result.
	 */
	ClassProfile selectedClass;

	@Override
	protected final void onMessageReceived(Message msg) {
		super.onMessageReceived(msg);
		switch (msg.what) {
		case Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP:
			loadingDialog.dismissLoading();
			// arg1 holds the HTTP status; on 200 msg.obj is shown as a toast, the main screen
			// opens and this one closes.
			if (msg.arg1 == HttpStatus.SC_OK) {
				AlertUtil.showToast(String.valueOf(msg.obj));
				openMainScreen();
				finish();
			} else {
				AlertUtil.showPrompt(getFragmentManager(), "绑定班级失败，请重试");
			}
			break;
		case Msg.BL.BL_LOGIN_RESULT:
			// Retries only when a class was tapped before the login happened.
			if (msg.arg1 == HttpStatus.SC_OK && selectedClass != null) {
				joinClass(selectedClass);
			}
			break;
		}
	}

	ClassListAdapter classAdapter;

	@Override
	protected final void onServiceReady(IServiceAIDL service) {
		// The class list is loaded only once the service is ready. A failed request, a null list
		// or an empty list leaves the adapter as it was.
		loadingDialog.showDefaultLoading();
		URI uri = Uris.getSchoolClassList(school.schoolId);
		HttpUIExecuter.HttpExecuteResult listener = new HttpUIExecuter.HttpExecuteResult() {
			@Override
			public void onHttpResult(boolean success, String body) {
				loadingDialog.dismissLoading();
				if (success) {
					// 解析json
					List<ClassProfile> classList = JsonUtil.toList(body, ClassProfile.class);
					if (classList != null && classList.size() > 0) {
						classAdapter.setItems(classList);
					}
				}
			}
		};
		HttpUIExecuter.execute(new Get(uri), listener);
	}

}
