/*
 * Edits a child's name and hands it back to the caller. The name from the "childName" extra is
 * shown once the service is ready, the complete button is enabled only while the trimmed text is
 * non-empty, and a click returns the trimmed name as "childNewName" with RESULT_OK.
 */
package torvafen.android.activity.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.rockerhieu.emojicon.EmojiconEditText;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.device.DeviceUtil;

public class ChangeChildNameActivity extends BaseActivity {

    private EmojiconEditText nameInput;
    private Button completeButton;
    private String originalName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_child_name);
        originalName = getIntent().getStringExtra("childName");
        nameInput = (EmojiconEditText) findViewById(R.id.text_input_name);
        completeButton = (Button) findViewById(R.id.complete_button);
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input leaves the button disabled, so the trimmed name sent back
                // is never empty.
                completeButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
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
                String name = nameInput.getText().toString().trim();
                //默认长度是15
                if (name.length() >= 15) {
                    AlertUtil.showToast("名字太长了哦");
                } else {
                    // The incoming intent is reused, so the caller's own extras come back along
                    // with the new name.
                    Intent result = getIntent().putExtra("childNewName", name);
                    setResult(Activity.RESULT_OK, result);
                    DeviceUtil.hideSoftInput(ChangeChildNameActivity.this);
                    finish();
                }
            }
        });
    }
    
    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        super.onServiceReady(service);
        // setSelection puts the cursor after the last character; if the "childName" extra was
        // absent, originalName is null, the length call throws, and the catch only logs it.
        nameInput.setText(originalName);
        try {
            nameInput.setSelection(originalName.length());
        } catch (Exception e) {
            Log.e("UI", "", e);
        }
    }
}
