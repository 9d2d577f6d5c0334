/*
 * Collects how many classes to create for each grade and creates them with one PUT request.
 * onCreate binds four count fields and tags each with the type string sent alongside its count.
 * The done item builds a ClassNumber for every count above zero and sends the list as JSON. On
 * success it either opens the main screen (new school year) or disables the fields. Leaving asks
 * for confirmation, with wording that depends on isNewSchoolYear.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.torvafen.http.api.ClassResource_V3;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.loader.DataLoader2;
import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.libary.view.PromptDialog;

/**
 *
 * <pre>
 * 创建班级
 * </pre>
 *
 */
public class CreateSchoolStepClassActivity extends BaseActivity {

	EditText littleCountEdit;
	EditText smallCountEdit;
	EditText middleCountEdit;
	EditText bigCountEdit;

	View middleLayout;
	View bigLayout;

	/** 输入已封定 */
	boolean inputLocked;

	/**
	 * While true, the middle and big rows are shown, and a successful create opens the main screen
	 * and finishes.
	 */
	boolean isNewSchoolYear = true;

	// The launch class's names for the same count fields, and its own state.
	EditText littleCount;
	EditText smallCount;
	EditText middleCount;
	EditText bigCount;
	boolean startFromClassUpgrade;
	ActivityHelper activityHelper;
	DataLoader2 dataLoader;
	private TextWatcher countWatcher;

	/** A count of zero is cleared as it is typed: only counts above zero make classes. */
	static final class CountWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, "0" and "00" parse to 0 and are cleared, while "3" stays. The length
			// check lets an empty field pass untouched.
			if (s.length() > 0 && CheckUtil.parseInt(s) <= 0) {
				s.clear();
			}
		}
	}

	/** Watches the four counts with the given watcher, in place of the one set before. */
	final void setCountWatcher(TextWatcher watcher) {
		for (EditText edit : new EditText[] { littleCount, smallCount, middleCount, bigCount }) {
			// Removing the earlier watcher first keeps at most one watcher of this kind on each
			// field. Passing the same watcher twice still leaves it attached once.
			edit.removeTextChangedListener(countWatcher);
			edit.addTextChangedListener(watcher);
		}
		countWatcher = watcher;
	}

	@Override
	public void setContentView(int layoutResID) {
		// its launch class sets the layout again: the views bound here stay
		if (littleCountEdit == null) {
			super.setContentView(layoutResID);
		}
	}

	/** Creates the counted classes; blocks, so the launch class runs it in the background. */
	void submitClassNumbers(List<ClassNumber> classNumbers) {
		// Builds the same request as the done item, but waits for the response on the calling
		// thread.
		Put put = new Put(Uris.buildRestURL("/v3/school/class/create", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
		put.setBody(JsonUtil.toJson(classNumbers));
		try {
			HttpResponse response = HttpConnector.execute2(put);
			// A response whose body fails isHttpSucceed, or any thrown exception, both show the
			// failure message.
			showMessage(StringDefs.isHttpSucceed(response.body) ? "班级创建成功" : "班级创建失败");
		} catch (Exception e) {
			showMessage("班级创建失败");
		}
	}

	void showMessage(String message) {
		AlertUtil.showToast(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createschool_stepclass);

		littleCountEdit = (EditText) findViewById(R.id.mLittleCount);
		smallCountEdit = (EditText) findViewById(R.id.mSmallCount);
		middleCountEdit = (EditText) findViewById(R.id.mMiddleCount);
		bigCountEdit = (EditText) findViewById(R.id.mBigCount);

		middleLayout = findViewById(R.id.mMiddleLayout);
		bigLayout = findViewById(R.id.mBigLayout);

		setBackButtonVisible(false);

		// The tag is passed as the second ClassNumber argument for that field's count, so these
		// strings are what the server receives.
		littleCountEdit.setTag("SMALL");
		smallCountEdit.setTag("YOUNGER");
		middleCountEdit.setTag("MIDDLE");
		bigCountEdit.setTag("BIG");

		// Both rows follow the same flag, so they are shown or hidden together.
		ViewUtil.setVisible(middleLayout, isNewSchoolYear);
		ViewUtil.setVisible(bigLayout, isNewSchoolYear);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 2, 0, R.string.done).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {

		case 2:// 完成
			result = true;
			final List<ClassNumber> createClassNumbers = new ArrayList<ClassNumber>();
			EditText[] allEdits = new EditText[] { littleCountEdit,
					smallCountEdit, middleCountEdit, bigCountEdit };
			int count;
			// The array order fixes the list order. For example, little 2, small 0, middle 0 and
			// big 3 give [(2,"SMALL"), (3,"BIG")].
			for (EditText editText : allEdits) {
				count = CheckUtil.parseInt(editText.getText());
				if (count > 0) {
					createClassNumbers.add(new ClassNumber(count, editText
							.getTag().toString()));
				}
			}
			// When no count is above zero, only a toast appears and no request is made.
			if(CheckUtil.isEmpty(createClassNumbers)){
				result = false;
				AlertUtil.showToast(R.string.validate_input_classcount);
			}
			if (result) {
				loadingDialog.showDefaultLoading();
				final ClassResource_V3 instance = ClassResource_V3.getInstance();
				HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
							public void onHttpResult(boolean mSucceed,
									Object msg) {
								String jsonData=(String)msg;
								// Dismissing before the success check means a failed call also
								// hides the loading spinner.
								loadingDialog.dismissLoading();
								if (!mSucceed) {
									return;
								}
								loadingDialog.dismissLoading();
								// Even when the call succeeds, the body must pass isHttpSucceed;
								// otherwise nothing further happens.
								if (StringDefs.isHttpSucceed(jsonData)) {
									if(isNewSchoolYear){
										AlertUtil.showToast("新一学年的班级创建成功，您可以分配老师和通知家长加入啦");
										openMainScreen();
										finish();
									}else{
										// - 封定控件输入
										EditText[] lockEdits = new EditText[] {
												littleCountEdit, smallCountEdit,
												middleCountEdit, bigCountEdit };
										// Disabling the fields stops further edits after the
										// classes already exist.
										for (EditText lockView : lockEdits) {
											lockView.setEnabled(false);
										}
										inputLocked = true;
									}
								}
							}
						};
				String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
				Put put = new Put(Uris.buildRestURL("/v3/school/class/create", params));
				put.setBody(JsonUtil.toJson(createClassNumbers));
				// No dialog is passed to CreateClassResult; the listener above shows and dismisses
				// the loading spinner itself.
				HttpUIExecuter.execute(put, new ClassResource_V3.CreateClassResult(instance, listener));
			}
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 退出请求<br>
	 */
	@Override
	public final void onFinishRequested()
	{
		// Both branches cancel and finish from the callback. They differ in message, button
		// labels, and which callback slot of showDialog is filled.
		if(!isNewSchoolYear){
			PromptDialog.showDialog(getFragmentManager(), null, new PromptDialog.DialogCallback() {
				@Override
				public void onConfirm() {
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			}, "提示", "取消后您可以登录补充幼儿园信息", R.string.continue_dredge, R.string.cancel_dredge);
		}else{
			PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
				@Override
				public void onConfirm() {
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			}, null, "提示", "是否退出此次创建班级操作？", R.string.ok, R.string.cancel);
		}
	}
}
