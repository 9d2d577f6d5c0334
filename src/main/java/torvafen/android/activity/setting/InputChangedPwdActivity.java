/*
 * Changes the password using the current one. The new password is checked locally, length first
 * and then match with the confirmation, before serviceAidl.changePassword is called. The result
 * comes back as a BL_CHANGE_PWD_RESPONSE message: success closes the screen, 400 reports a wrong
 * old password, and any other code is only logged.
 */
package torvafen.android.activity.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.EventReport;

/**
 * 修改密码Activity
 * 
 */
public class InputChangedPwdActivity extends BaseActivity {
    /** 现在密码 */
    private EditText currentPwdInput;
    /** 新密码 */
    private EditText newPwdInput;
    /** 确认密码 */
    private EditText confirmPwdInput;
    /** 完成按钮 */
    private Button completeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_changed_password);

        currentPwdInput = (EditText) findViewById(R.id.text_input_current_pwd);
        newPwdInput = (EditText) findViewById(R.id.text_input_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.text_confirm_pwd);
        completeButton = (Button) findViewById(R.id.complete_button);

        newPwdInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the new-password field drives the button. The current and confirm fields
                // are not watched.
                completeButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPwd = newPwdInput.getText().toString();
                String confirmPwd = confirmPwdInput.getText().toString();

                // Length is checked untrimmed and allowed from 6 to 15 inclusive. A 5-character
                // password is rejected and a 15-character one passes. Both limits show the same
                // message.
                if (newPwd.length() < 6) {
                    AlertUtil.showToast(R.string.reg_error_password);
                } else if (newPwd.length() > 15) {
                    AlertUtil.showToast(R.string.reg_error_password);
                } else if (!newPwd.equals(confirmPwd)) {
                    AlertUtil.showToast(R.string.prompt_for_check_duplicate_input);
                } else {
                    String oldPwd = currentPwdInput.getText().toString();
                    try {
                        // The call comes before the dialog and the disable step. If it throws,
                        // neither happens and the exception is only logged.
                        serviceAidl.changePassword(oldPwd, newPwd);
                        loadingDialog.showLoading();
                        completeButton.setEnabled(false);
                    } catch (Exception e) {
                        Log.e("UI", "exception occur", e);
                    }
                }
            }
        });

    }

    @Override
    public final void onMessageReceived(Message msg) {
        int actionId = msg.what;
        if (actionId == Msg.BL.BL_CHANGE_PWD_RESPONSE) {
            loadingDialog.hideLoading();
            // The button is re-enabled for every response code, before the code is looked at.
            completeButton.setEnabled(true);

            int retCode = msg.arg1;
            if (retCode == 200) {
                AlertUtil.showToast(R.string.prompt_for_changed_pwd_succeed);
                EventReport.trackSimpleEvent(this, "mine_grouplist_userinfo_update_password");
                finish();
            } else if (retCode == 400) {
                AlertUtil.showToast(R.string.prompt_for_old_pwd_invalid);
            } else {
                // Codes other than 200 and 400 show nothing to the user. An exception carried in
                // obj is logged.
                Object arg = msg.obj;
                if (arg instanceof Exception) {
                    Log.e("UI", "failure with exception, unknown.", (Exception) arg);
                }
            }
        }
    }
}
