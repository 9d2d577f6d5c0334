/*
 * A form for creating a child profile. It collects a name, a birthday from a date picker, a
 * gender, a relation, optional interests and an optional avatar. The relation comes from
 * ChildSelectRelationActivity (request 128), the interests from ChildInterestingActivity (request
 * 112), and the cropped avatar bitmap arrives under request 203. The fields year, month and day
 * are shared by the picker, the birthday label and the submit step. The done button validates the
 * fields in a fixed order, then sends a multipart POST to /user/child/create/v51. On success it
 * notifies the background service, saves the returned JSON and closes the screen.
 */
package torvafen.android.activity.child;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.ChildBaseInfoFormRequest;
import com.torvafen.hedone.model.NameValueDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.ChildInterestingAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.model.MD5Attacher;
import torvafen.android.util.CropUtils;

public class CreateChildActivity extends BaseActivity{
	private TextView nameInput, birthdayInput;
	private RoundedImageView captureImage;
	private RadioGroup genderGroup;
	private RadioButton femaleButton, maleButton;
	private View relationLayout, interestingLayout,nameLayout;
	private TextView relationDisplay;
	/**
	 * The avatar as bytes. It is sent as "attachBytes" only when the user picked an image.
	 */
	private byte[] avatarBytes;
	private NameValueDTO relation;
	/**
	 * Read from the "disableBackButton" extra and used to hide the back button.
	 */
	private boolean disableBack;
	private ChildInterestingAdapter interestingAdapter;
	private GridView interestingGrid;
	String interestingKey;
	/**
	 * Blocks a second submit while a create request is in flight. It is reset when the reply
	 * arrives and in onDestroy.
	 */
	boolean canSubmit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_child);

		nameInput = (TextView) findViewById(R.id.text_input_name);
		birthdayInput = (TextView) findViewById(R.id.text_input_birthday);
		captureImage = (RoundedImageView) findViewById(R.id.reg_user_capture);
		genderGroup = (RadioGroup) findViewById(R.id.radioGroup_gender);
		femaleButton = (RadioButton) findViewById(R.id.radioButton_female);
		maleButton = (RadioButton) findViewById(R.id.radioButton_male);
		relationLayout = findViewById(R.id.relation_layout);
		relationDisplay = (TextView) findViewById(R.id.relation_display);
		interestingLayout = findViewById(R.id.interesting_select);
		interestingGrid = (GridView) findViewById(R.id.mInterestingGrid);
		nameLayout = findViewById(R.id.mChildNameLayout);
		interestingAdapter = new ChildInterestingAdapter(this, false);
		interestingGrid.setAdapter(interestingAdapter);
		birthdayInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialog(CHANGE_BIRTHDAY);
			}
		});
		relationLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes child id 0 and no user id, so the relation screen uses the logged-in
				// user. Its reply is read under request 128.
				ChildSelectRelationActivity.startForChild(CreateChildActivity.this, 128, 0);
			}
		});
		interestingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventReport.trackKeyValueEvent(v.getContext(), "childinfo_detail_updatechildInfo_updateinterest", "OK");			
				Intent intent = new Intent(CreateChildActivity.this,ChildInterestingActivity.class);
				// Passes the current interest key so the picker can show what is already chosen.
				intent.putExtra("mSelected", interestingKey);
				startActivityForResult(intent, 112);
			}
		});
		disableBack = getIntent().getBooleanExtra("disableBackButton", false);
		setBackButtonVisible(!disableBack);
		Calendar select = Calendar.getInstance();
		final long pick = 0L;
		if (pick > 0) {
			select.setTimeInMillis(pick);
		}
		// The birthday starts as today's date, and onPermissionChanged writes it into the label.
		year = select.get(Calendar.YEAR);
		month = select.get(Calendar.MONTH);
		day = select.get(Calendar.DAY_OF_MONTH);
		onPermissionChanged();
	}
	private static final int CHANGE_BIRTHDAY = 1;
	private int year, month, day;
	/**
	 * Formats year, then month, then day, with no leading zeros. Submit parses the label back with
	 * this same format.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			CreateChildActivity.this.year = year;
			CreateChildActivity.this.month = monthOfYear;
			CreateChildActivity.this.day = dayOfMonth;
			onPermissionChanged();
		}
	};
	
	@Override
    protected final void setCapturedImagePath(String path) {
        super.setCapturedImagePath(path);
        // Starts a crop on the captured file's URI instead of using the raw photo.
        CropUtils.startCrop(this, Uri.parse(path));
    }
   
    @Override
    protected final void setSelectedImagePath(String path) {
        super.setSelectedImagePath(path);
        CropUtils.startCrop(this, Uri.parse(path));
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Id 1 is the only item this screen's submit handler checks for.
		menu.add(0, 1, 0, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			if (canSubmit) {
				String name = nameInput.getText().toString().trim();
				// Checks run in order: name, symbols, birthday not in the future, gender,
				// relation. Only the first failing check shows its toast.
				if (TextUtils.isEmpty(name)) {
					AlertUtil.showToast(R.string.please_input_name);
				} else if (CheckUtil.containsSymbols(nameInput.getText().toString().trim())) {
					AlertUtil.showToast(R.string.please_do_not_input_symbols);
				} else {
					Date date = null;
					try {
						// The label is always written with dateFormat, so this normally yields the
						// picked day at midnight.
						date = dateFormat.parse(birthdayInput.getText().toString().trim());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Rejects a birthday later than now. Today's date passes, because midnight
					// today is not later than the current time.
					if(date.getTime()>System.currentTimeMillis()){
						AlertUtil.showToast(R.string.new_child_input_birthday);
					}else if (!(femaleButton.isChecked() || maleButton.isChecked())) {
						AlertUtil.showToast(R.string.please_input_gender);
					}  else if (relation==null) {
						AlertUtil.showToast(R.string.please_select_relation);
					} else {
						loadingDialog.showDefaultLoading();
						canSubmit = false;
						 Calendar select = Calendar.getInstance();
						 // Calendar.set changes only year, month and day, so the time sent keeps
						 // the current clock time of the picked day.
						 select.set(year, month, day);
						ChildBaseInfoFormRequest request = new ChildBaseInfoFormRequest();
						// Male is sent as 1. Any other checked button, which here is female, is
						// sent as 0.
						request.gender = genderGroup.getCheckedRadioButtonId() == R.id.radioButton_male ? 1 : 0;
						// The relation's name is sent, while the label shows its value. A custom
						// relation has name equal to value.
						request.relation = relation.name;
						if (avatarBytes != null) {
							request.attachBytes = avatarBytes;
							MD5Attacher.attach(request);
						}
						
						String sessionParams = String.format(Locale.CHINA,"sessionKey=%s", Uris.getSessionKey());
						Post post = new Post(Uris.buildRestURLForNewAPI("/user/child/create/v51", sessionParams));
						 Map<String, byte[]> params = new HashMap<String, byte[]>();
						 if (request.attachBytes != null) {
				                params.put("attachBytes", avatarBytes);
				            }
				            // This screen always sends index "0".
				            params.put("index", "0".getBytes());
				            if (!CheckUtil.isEmpty(name)) {
				                // The name was already checked as non-empty, so this field is
				                // always present.
				                params.put("displayName", String.valueOf(name).getBytes());
				            }
				            params.put("birthday", String.valueOf(select.getTimeInMillis()).getBytes());
				            params.put("gender", String.valueOf(request.gender).getBytes());
				            if (request.relation != null) {
				                params.put("relation", String.valueOf(request.relation).getBytes());
				            }
				            if(!CheckUtil.isEmpty(interestingKey)){
				            	params.put("interesting", String.valueOf(interestingKey).getBytes());
				            }
				            HttpUIExecuter.multipartExecute(post, params, new HttpUIExecuter.HttpExecuteResult() {
								
								@Override
								public void onHttpResult(boolean succeed, String result) {
									// Resets the guard and the loading dialog for both success and
									// failure. On failure the form stays open so it can be sent
									// again.
									canSubmit=true;
									loadingDialog.dismissLoading();
									if(succeed){
										
										// The service is optional. A failure here is only logged,
										// and the success toast and finish still happen.
										if (serviceAidl != null) {
								            try {
								                serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_CHILD_PROFILE_UPDATE);
								                serviceAidl.saveLoginResultJson(result);
								            } catch (Exception e) {
								                Log.e("UI", "exception occur", e);
								            }
								        }
								        AlertUtil.showToast("添加孩子成功");
								        finish();
									}
								}
							});
						
					}

				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 203) {
				// 显示头像
				Bitmap bitmap = ImageUtil.sharedBitmap;
				captureImage.setImageBitmap(bitmap);
				avatarBytes = ImageUtil.bitmapToBytes(bitmap);
				ImageUtil.sharedBitmap = null;
			}
			else if (requestCode==112) {//选择兴趣
				interestingGrid.setVisibility(View.VISIBLE);
				// The interest picker returns its selection as a single string key, which also
				// drives the grid display.
				interestingKey = data.getStringExtra("common.def.unique.key");
				interestingAdapter.setDataFromString(interestingKey);
			}
			else if (requestCode == 128) {
				relation = data.getParcelableExtra("child_relation");
               if (relation!=null) {
				// Shows, for example, "我是妈妈" from the relation's value.
				ViewUtil.setTextOrHide(relationDisplay, "我是" + relation.value);
			}
			}
		}
	}

	public void selectCapture(View view) {
		// imagePath comes from the base activity. The chosen image returns through
		// setCapturedImagePath or setSelectedImagePath.
		showImageSourceDialogNoCustom(imagePath);
	}

	
	/**
	 * Writes the current year, month and day into the birthday label. It runs at start and after
	 * each date pick.
	 */
	private void onPermissionChanged() {
		Calendar select = Calendar.getInstance();
		select.set(year, month, day);
		birthdayInput.setText(dateFormat.format(select.getTime()));
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {

            case CHANGE_BIRTHDAY:
            	// showDialog creates this dialog only the first time; onPrepareDialog refreshes it
            	// on every later showing.
            	dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
                break;
            
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {

            case CHANGE_BIRTHDAY:
            	DatePickerDialog dialog2 = (DatePickerDialog) dialog;
            	// Moves the reused picker to the current fields, so it opens on the last chosen
            	// date.
            	dialog2.updateDate(year, month, day);
                break;
           
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the submit guard when the screen is destroyed.
		canSubmit=true;
	}

}
