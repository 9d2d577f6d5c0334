/*
 * Edits a school's introduction text and saves it to the server. The text from the "content" extra
 * pre-fills the edit box, with the cursor at its end. Choosing a menu item checks that the trimmed
 * text is not empty, then posts the text. On success the activity returns RESULT_OK and finishes.
 */
package torvafen.android.activity.school;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.torvafen.hedone.api.MicroWebsiteResourceImpl;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 学校的编辑界面
 */

public class CommonSchoolEditActivity extends BaseActivity {
    EditText contentEdit;
    long schoolId;
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_school_edit);
        schoolId = getIntent().getLongExtra("mSchoolId", 0L);
        content = getIntent().getStringExtra("content");
        contentEdit = (EditText) findViewById(R.id.mCommonEdit);
        setTitle("园区简介");
        if (content != null) {
            contentEdit.setText(content);
            // Puts the cursor after the last character so typing continues the existing text.
            contentEdit.setSelection(content.length());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The finish item is added with id 1.
        menu.add(0, 1, 0, getString(R.string.finish)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id isn't checked, so any item that reaches this method runs the empty check and
        // the upload.
        String content = contentEdit.getText().toString();
        // Trimming is only used for the check. "   " shows the toast, while " 简介 " is sent with
        // its spaces.
        if (CheckUtil.isEmpty((CharSequence) content.trim())) {
            AlertUtil.showToast("内容不能为空");
        } else {
            upLoad(content);//上传数据到服务器
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 上传数据到服务器
     */
    private void upLoad(String content) {
        MicroWebsiteResourceImpl impl = MicroWebsiteResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean succeed, Object response) {
                if (succeed) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
        LoadingDialog dialog = loadingDialog;
        // Only the session key goes in the query string. The body is the raw text, not JSON.
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI("/school/microwebsite/desp/save/v43", params));
        post.setBody(content);
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // DespSaveResult is given the resource, the dialog and the listener. The listener acts
        // only on success.
        HttpUIExecuter.execute(post, new MicroWebsiteResourceImpl.DespSaveResult(impl, dialog, listener));
    }
}
