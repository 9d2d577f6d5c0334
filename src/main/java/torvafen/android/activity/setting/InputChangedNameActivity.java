/*
 * Lets the user change their display name. The field is prefilled with the current name once the
 * service connects. On submit the trimmed name is checked, then sent through
 * serviceAidl.changeDisplayName while input is locked. The result arrives later as a
 * BL_CHANGE_NAME_RESPONSE message, which either closes the screen or unlocks the button.
 */
package torvafen.android.activity.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.EventReport;

/**
 * 输入新昵称Activity
 */
public class InputChangedNameActivity extends BaseActivity {
    /** 新昵称 */
    private EditText nameInput;
    /** 完成按钮 */
    private Button completeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_changed_name);

        nameInput = (EditText) findViewById(R.id.text_input_name);
        completeButton = (Button) findViewById(R.id.complete_button);

        // 监听输入框动态文本
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button follows the raw text, so whitespace-only input enables it. The click
                // handler still rejects that input after trimming.
                completeButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 修改新昵称
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = nameInput.getText().toString().trim();

                // Both limits check the trimmed length, 1 to 10 characters. The trimmed newName
                // is what gets sent, so " ab " goes out as "ab".
                if (newName.trim().length() == 0) {
                    AlertUtil.showToast(R.string.prompt_for_check_name_empty);
                } else if (newName.trim().length() > 10) {
                    AlertUtil.showToast(R.string.prompt_for_check_name_length);
                } else {
                    try {
                        // The loading dialog and disabled button stop repeat submissions until the
                        // response message arrives. If the call throws, both are restored at once.
                        loadingDialog.showLoading();
                        completeButton.setEnabled(false);
                        serviceAidl.changeDisplayName(newName);
                    } catch (Exception e) {
                        loadingDialog.hideLoading();
                        completeButton.setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    protected final void onServiceReady(IServiceAIDL aidl) {
        super.onServiceReady(aidl);
        try {
            // Prefill happens only when a current user exists. Any exception is swallowed, which
            // leaves the field as typed.
            UserProfile userProfile = aidl.getCurrentUser();
            if (userProfile != null) {
                nameInput.setText(userProfile.getDisplayName());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onMessageReceived(Message msg) {
        int actionId = msg.what;
        if (actionId == Msg.BL.BL_CHANGE_NAME_RESPONSE) {
            // The dialog hides for every response code. Only 200 shows success, reports the event
            // and closes the screen, and any other code just re-enables the button so the user can
            // retry.
            loadingDialog.hideLoading();
            int retCode = msg.arg1;
            if (retCode == 200) {
                AlertUtil.showToast(R.string.prompt_for_changed_name_succeed);
                EventReport.trackSimpleEvent(this, "mine_grouplist_userinfo_update_username");
                finish();
            } else {
                completeButton.setEnabled(true);
            }
        }
    }
}
