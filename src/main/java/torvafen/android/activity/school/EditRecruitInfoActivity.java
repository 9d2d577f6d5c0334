/*
 * Edits a school's recruitment details and saves them to the server. The intent supplies a school
 * id, a title and, optionally, existing details that prefill the five text fields. The Done menu
 * item collects the trimmed text from those fields and posts it as JSON. On success the screen
 * returns RESULT_OK and closes; on failure it stays open with the text still in place.
 */
package torvafen.android.activity.school;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.torvafen.hedone.api.MicroWebsiteResourceImpl;
import com.torvafen.hedone.model.RecruitDTO;
import com.torvafen.hedone.model.RecruitRequest;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

/** 招生信息编辑页面*/
public class EditRecruitInfoActivity extends BaseActivity {
	EditText toWhoEditText;
	EditText classesEditText;
	EditText timeEditText;
	EditText costEditText;
	EditText phoneEditText;
	long schoolId;
	String title;
	RecruitDTO recruitInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_recruit);
		// Defaults to 0 when the extra is missing.
		schoolId = getIntent().getLongExtra("mSchoolId", 0);
		title = getIntent().getStringExtra("mTitle");
		recruitInfo = getIntent().getParcelableExtra("mRecruitResponse");

		toWhoEditText = (EditText) findViewById(R.id.mRecruitObject);
		classesEditText = (EditText) findViewById(R.id.mRecruitClass);
		timeEditText = (EditText) findViewById(R.id.mRecruitTime);
		costEditText = (EditText) findViewById(R.id.mRecruitCost);
		phoneEditText = (EditText) findViewById(R.id.mRecruitPhone);
		// With no existing details, the fields keep what the layout gives them.
		if (recruitInfo != null) {
			toWhoEditText.setText(recruitInfo.toWho);
			classesEditText.setText(recruitInfo.classes);
			timeEditText.setText(recruitInfo.date);
			costEditText.setText(recruitInfo.chargeStand);
			phoneEditText.setText(recruitInfo.consultPhone);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "完成").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Trimmed text is sent, so whitespace-only input goes as empty strings; nothing is
		// validated before sending.
		if (item.getItemId() == 1) {
			RecruitRequest requestParam = new RecruitRequest();
			requestParam.toWho = toWhoEditText.getText().toString().trim();
			requestParam.classes = classesEditText.getText().toString().trim();
			requestParam.chargeStand = costEditText.getText().toString().trim();
			requestParam.date = timeEditText.getText().toString().trim();
			requestParam.consultPhone = phoneEditText.getText().toString().trim();

			MicroWebsiteResourceImpl resource = MicroWebsiteResourceImpl.getInstance();
			HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

						@Override
						public void onHttpResult(boolean isSucceed, Object result) {
							if (isSucceed) {
								setResult(RESULT_OK);
								finish();
							}
						}
					};
			// The dialog may be null, so showing it is guarded. The same reference is handed to
			// RecruitDetailSaveResult.
			LoadingDialog dialog = loadingDialog;
			String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
			// The session key goes in the query, and buildRestURLForNewAPI builds the URL for this
			// versioned save path.
			Post post = new Post(Uris.buildRestURLForNewAPI("/school/microwebsite/recruit/detail/save/v43", params));
			post.setBody(JsonUtil.toJson(requestParam));
			if (dialog != null) {
				dialog.showDefaultLoading();
			}
			HttpUIExecuter.execute(post, new MicroWebsiteResourceImpl.RecruitDetailSaveResult(resource, dialog, listener));
		}
		return super.onOptionsItemSelected(item);
	}
}
