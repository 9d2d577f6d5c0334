/*
 * Collects a new school's details from its principal and registers the school with the server. The
 * screen first shows an identity choice. Choosing teacher opens a web page and closes this screen;
 * choosing principal reveals the form and adds a next-step menu item. The phone field drives a
 * registration code request, and a successful request starts a resend countdown that updates the
 * send button once a second. Next step checks the inputs, sends the registration as a PUT and logs
 * in with the session key the server returns. A successful login message disables the form, marks
 * it submitted and opens the class step, and any later next-step press goes straight to that step.
 */
package torvafen.android.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.http.api.SchoolResource_V3;
import com.torvafen.http.api.VerificationCodeResource;
import torvafen.android.db.po.schoolmgmt.SchoolRegister;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.loader.DataLoader2;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.model.VerifyCodeType;
import torvafen.android.observer.SmsCodeObserver;
import torvafen.android.util.ViewActionUtils;

/**
 * 创建学校-学校信息
 */
public class CreateSchoolStepSchoolActivity extends BaseActivity {
    /**
     * The form container; it is made visible only when the principal identity is picked.
     */
    View createSchoolView;
    EditText schoolNameInput;
    EditText provinceInput;
    EditText referralCodeInput;
    EditText masterNameInput;
    EditText masterPhoneInput;
    EditText verifyCodeInput;
    Button sendCodeButton;
    TextView tryVoiceCodeView;
    /**
     * The identity choice shown first; it is hidden once the principal path is taken.
     */
    LinearLayout identityLayout;
    TextView masterIdentityView;
    TextView teacherIdentityView;

    /**
     * Seconds left before another code can be requested. Each successful send resets it to 60, and
     * the runnable posted by startResendCountdown lowers it by one each second.
     */
    private volatile int countdownSeconds = 60;

    /**
     * 是否成功提交
     */
    boolean submitted;
    /**
     * 是否显示下一步
     */
    boolean nextStepEnabled;

    /**
     * A RESULT_CANCELED return from any screen started for a result finishes this screen too;
     * other result codes leave it open.
     */
    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call goes through the override below; schoolNameInput is still null at this point,
        // so the layout is applied.
        setContentView(R.layout.activity_createschool_stepschool);

        setTitle("选择身份");
        createSchoolView = findViewById(R.id.mCreateSchoolView);
        identityLayout = (LinearLayout)findViewById(R.id.mSelectIdentityLay);
        masterIdentityView = (TextView)findViewById(R.id.mSelectdentityMaster);
        teacherIdentityView = (TextView)findViewById(R.id.mSelectdentityTeacher);
        schoolNameInput = (EditText) findViewById(R.id.mSchoolName);
        provinceInput = (EditText) findViewById(R.id.mSchoolProv);
        referralCodeInput = (EditText) findViewById(R.id.mReferralCode);
        masterNameInput = (EditText) findViewById(R.id.mSchoolMasterName);
        masterPhoneInput = (EditText) findViewById(R.id.mSchoolMasterPhone);
        verifyCodeInput = (EditText) findViewById(R.id.mSchoolVefyCode);
        sendCodeButton = (Button) findViewById(R.id.mSchoolSendVefyCode);
        tryVoiceCodeView = (TextView)findViewById(R.id.tv_try_voice_code);

        // Principal path: swaps the identity choice for the form and sets nextStepEnabled.
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, which adds the next-step
        // item.
        masterIdentityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle("开通幼儿园");
                identityLayout.setVisibility(View.GONE);
                createSchoolView.setVisibility(View.VISIBLE);
                nextStepEnabled = true;
                invalidateOptionsMenu();
            }
        });

        // Teacher path: opens a page built by Uris.getUrlWithSessionKey, then finishes so this
        // screen does not stay on the back stack.
        teacherIdentityView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               String uriPath = Uris.getUrlWithSessionKey("/html/trsm.html").toString();
               WebViewActivity.start(CreateSchoolStepSchoolActivity.this, uriPath);
               finish();
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final CreateSchoolStepSchoolActivity me = CreateSchoolStepSchoolActivity.this;

                String phone = me.masterPhoneInput.getText().toString();
                // The number must pass CheckUtil.isPhoneNumber; an invalid number only shows a
                // toast and sends no request.
                if (!CheckUtil.isPhoneNumber(phone)) {
                    AlertUtil.showToast(R.string.reg_error_phone);
                } else {
                    me.loadingDialog.showDefaultLoading();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("phone", phone);
                    VerificationCodeResource.getInstance().sendVerificationCode(params,
                    		VerifyCodeType.registerTeacher.getName(), new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean isSucceed, Object result) {
                            String value = (String) result;
                            // The dialog is dismissed on every callback, whether or not the
                            // request succeeded.
                            me.loadingDialog.dismissLoading();
                            // On failure the dialog is only dismissed. On success the countdown
                            // starts even when the response text reports failure, and the toast
                            // says sent or failed according to StringDefs.isHttpSucceed on that
                            // text.
                            if (isSucceed) {
                                me.startResendCountdown(true);
                                StringDefs.isHttpSucceed(value);
                                AlertUtil.showToast(StringDefs.isHttpSucceed(value) ? R.string.vefy_code_send_succeed
                                        : R.string.vefy_code_send_failed);
                            }
                        }
                    }, null);
                }
            }
        });
        
        provinceInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	DeviceUtil.hideSoftInput(CreateSchoolStepSchoolActivity.this);
                // The picker puts the short area summary in the visible text and stores the area
                // code in the view's tag. Registration sends the tag as the city, not the text.
                SelectAreaActivity.start(CreateSchoolStepSchoolActivity.this, new SelectAreaActivity.AreaSelectedListener() {
					@Override
					public final void onAreaSelected(String summaryString, String fullString, String adCode) {
						provinceInput.setText(summaryString);
						provinceInput.setTag(adCode); 
					}
				});
            }
        });
        
        tryVoiceCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice-code path only checks that the trimmed number is non-empty, not its
                // format. Any exception from ViewActionUtils.sendVerifyCode is printed and
                // swallowed.
                String phone = masterPhoneInput.getText().toString().trim();
                if (CheckUtil.isEmpty((CharSequence) phone)) {
                    AlertUtil.showToast("请输入手机号");
                } else {
                    VerifyCodeType type = VerifyCodeType.registerTeacher;
                    try {
                        ViewActionUtils.sendVerifyCode(CreateSchoolStepSchoolActivity.this, tryVoiceCodeView, phone, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        
        //自动读取所在省份、地区
        final String adcode = LocationUtil.getAdCode();
        final String address = LocationUtil.getAddress();
        // Prefills the area from the location lookup only when an address is known. The text and
        // the tag then come from the same lookup; with no address, the field is left for the
        // picker.
        if (address != null) {
			provinceInput.setText(address);
			provinceInput.setTag(adcode);
        }
    }

    
    // The launch class's names for the same form fields, and its SMS code reader.
    EditText verifyCodeEdit;
    EditText referralCodeEdit;
    EditText schoolProvEdit;
    Button sendVerifyCodeButton;
    EditText schoolNameEdit;
    EditText masterPhoneEdit;
    EditText masterNameEdit;
    ActivityHelper activityHelper;
    DataLoader2 dataLoader;
    SmsCodeObserver smsCodeObserver;

    /**
     * After onCreate has bound schoolNameInput, any later call is ignored, so the view references
     * held in the fields keep pointing at the views on screen.
     */
    @Override
    public void setContentView(int layoutResID) {
        // its launch class sets the layout again: the views bound here stay
        if (schoolNameInput == null) {
            super.setContentView(layoutResID);
        }
    }

    /** Picks the school's area; the field shows it and keeps its code. */
    void onClickSelectProv() {
        DeviceUtil.hideSoftInput(this);
        SelectAreaActivity.start(this, new SelectAreaActivity.AreaSelectedListener() {
            @Override
            public final void onAreaSelected(String summaryString, String fullString, String adCode) {
                // Same result handling as the province field's click listener in onCreate: summary
                // as text, code as tag.
                provinceInput.setText(summaryString);
                provinceInput.setTag(adCode);
            }
        });
    }

    /** Sends the principal's phone a registration code (callable off the UI thread); the resend countdown starts once it is sent. */
    void sendVerifyCode(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        VerificationCodeResource.getInstance().sendVerificationCode(params, VerifyCodeType.registerTeacher.getName(), new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSucceed, Object result) {
                loadingDialog.dismissLoading();
                // Same outcome rules as the send button: the countdown starts on any successful
                // request, and the message text is chosen by StringDefs.isHttpSucceed.
                if (isSucceed) {
                    startResendCountdown(true);
                    showMessage(getString(StringDefs.isHttpSucceed((String) result) ? R.string.vefy_code_send_succeed : R.string.vefy_code_send_failed));
                }
            }
        }, null);
    }

    void showMessage(String message) {
        AlertUtil.showToast(message);
    }

    void showError(String message) {
        AlertUtil.showToast(message);
    }

    /** Registers the school (callable off the UI thread); the answer's session key logs the principal in. */
    void registerSchool(SchoolRegister schoolRegister) {
        // Same PUT as the next-step handler: the current session key goes in the query and the
        // register object goes as the JSON body. SchoolCreateResult turns the response into the
        // listener's result, which is cast to a session key string.
        Put put = new Put(Uris.buildRestURL("/v3/school/ad_create", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        put.setBody(JsonUtil.toJson(schoolRegister));
        HttpUIExecuter.execute(put, new SchoolResource_V3.SchoolCreateResult(SchoolResource_V3.getInstance(), new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSucceed, Object result) {
                loadingDialog.dismissLoading();
                // Login is tried only with a non-null result and a bound serviceAidl. The screen
                // then waits for a BL_LOGIN_RESULT message in onMessageReceived.
                if (isSucceed && result != null && serviceAidl != null) {
                    try {
                        serviceAidl.loginWithSessionKey((String) result);
                    } catch (Exception e) {
                        Log.e("UI", "exception occur", e);
                    }
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The observer is unregistered only when one exists.
    	if (smsCodeObserver != null) {
    	    getContentResolver().unregisterContentObserver(smsCodeObserver);
    	}
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Adds the next-step item (id 2) only after the principal path is chosen. The findItem
        // check stops repeated invalidateOptionsMenu calls from adding it twice.
        if (nextStepEnabled && menu.findItem(2) == null) {
            menu.add(0, 2, 0, R.string.next_step).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == 2) {
            // Before submission, next step validates the form and registers. Once a successful
            // login has set submitted, it only reopens the class step.
            if (!submitted) {
                boolean passed = true;
                // 验证幼儿园信息输入是否完整
                EditText[] sourceList = new EditText[] { schoolNameInput, provinceInput, masterNameInput, masterPhoneInput, verifyCodeInput };
                // Fields are checked in form order, and only the first empty one is reported,
                // using its hint in the validate_input message. The referral code is optional and
                // is not checked.
                for (EditText inputItem : sourceList) {
                    if (CheckUtil.isEmpty(inputItem.getText())) {
                        AlertUtil.showToast(getString(R.string.validate_input, inputItem.getHint()));
                        passed = false;
                        break;
                    }
                }
                if (passed) {
                	//提交幼儿园申请
                	//校验是否获取到正确地区
                	String city = (String)provinceInput.getTag();
               		// The city is the area code held in the tag, not the displayed text. Text
               		// without a stored code is refused until an area is picked.
               		if (CheckUtil.isEmpty((CharSequence) city)){
               			AlertUtil.showToast("自动获取所在地区失败，请手动选择");              		
               		} else {
						//获取设备基础信息
                    	String moreInfo = DeviceUtil.getMoreInfo();
                    	SchoolRegister schoolRegister = new SchoolRegister();
                    	schoolRegister.cellphone = masterPhoneInput.getText().toString();
                    	schoolRegister.referralCode = referralCodeInput.getText().toString();
                    	schoolRegister.city = city;
                    	// The address goes empty; the area is sent only as the code in city.
                    	schoolRegister.address = "";
                    	schoolRegister.contact = masterNameInput.getText().toString();
                    	schoolRegister.fullName = schoolNameInput.getText().toString();
                    	schoolRegister.verificationCode = verifyCodeInput.getText().toString();
                    	schoolRegister.deviceSn = DeviceUtil.getDeviceSn(this);
                    	schoolRegister.moreinfo = moreInfo;
                    	// The listener dismisses this dialog. A login attempt shows it again, and
                    	// BL_LOGIN_RESULT dismisses it.
                    	loadingDialog.showDefaultLoading();

                    	SchoolResource_V3 resource = SchoolResource_V3.getInstance();
                    	HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean isSucceed, Object result) {
                                // The result is the new session key produced by
                                // SchoolCreateResult.
                                final String sessionKey = (String) result;
                                loadingDialog.dismissLoading();
                                if (isSucceed) {
                                    loadingDialog.dismissLoading();
                                    // 使用新会话登录
                                    if (sessionKey != null && serviceAidl != null) {
                                        try {
                                            // Shown again so the dialog covers the wait for login;
                                            // onMessageReceived dismisses it.
                                            loadingDialog.showDefaultLoading();
                                            serviceAidl.loginWithSessionKey(sessionKey);
                                        } catch (Exception e) {
                                            Log.e("UI", "exception occur", e);
                                        }
                                    }
                                }
                            }
                        };
                    	// The current session key goes in the query string, while the key in the
                    	// answer is used to log in afterwards.
                    	String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                    	Put put = new Put(Uris.buildRestURL("/v3/school/ad_create", params));
                    	put.setBody(JsonUtil.toJson(schoolRegister));
                    	HttpUIExecuter.execute(put, new SchoolResource_V3.SchoolCreateResult(resource, listener));
               		}
                }
            } else {
                onPermissionChanged();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void onPermissionChanged() {
        // Starts the class step for a result, using RESULT_CANCELED (0) as the request code. A
        // cancelled return from it makes onExtraActivityResult finish this screen.
        startActivityForResult(new Intent(this, CreateSchoolStepClassActivity.class), RESULT_CANCELED);
    }

    /**
     * With isReset, the count restarts at 60 and the button is disabled. Each call shows the
     * remaining seconds and posts a check one second later. Example: 60 shows at once, 59 after
     * one second, and so on down to 0 after sixty seconds. One second after that, the label
     * returns to get_vefy_code, and the button is re-enabled only if submitted is still false.
     */
    final void startResendCountdown(boolean isReset) {
        if (isReset) {
            countdownSeconds = 60;
            sendCodeButton.setEnabled(false);
        }
        sendCodeButton.setText(getResources().getString(R.string.resend_with_timer, countdownSeconds));
        // View.postDelayed runs the runnable on the UI thread, so every text and enabled change
        // happens there.
        sendCodeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds > 0) {
                    countdownSeconds -= 1;
                    startResendCountdown(false);
                } else {
                    sendCodeButton.setText(getResources().getString(R.string.get_vefy_code));
                    sendCodeButton.setEnabled(!submitted);
                }
            }
        }, 1000);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        switch (msg.what) {
        case Msg.BL.BL_LOGIN_RESULT:
            loadingDialog.dismissLoading();
            // Only code 200 locks the form, sets submitted and opens the class step. Any other
            // code just dismisses the dialog, leaving the form editable for another try.
            if (msg.arg1 == 200) {
                View[] group = new View[] { schoolNameInput, provinceInput, referralCodeInput, masterNameInput, masterPhoneInput, verifyCodeInput,
                        sendCodeButton };
                for (View item : group) {
                    item.setEnabled(false);
                }               
                submitted = true;
                onPermissionChanged();
            }
            break;

        default:
            break;
        }
        // Every message, handled or not, is still passed to the base class.
        super.onMessageReceived(msg);
    }
}
