/*
 * Screen for writing a notice with a title, content text and up to 50 pictures held in an
 * ImageAndTextContainer. Pictures come either from a result with request code 136 or from a
 * captured photo path, and both go through addPictureUrls. The done menu item, added only in the
 * teacher version, checks the title and can ask a school master which kind of notice to publish.
 * It then calls createNotice to POST the request. On success, the returned id is stored in
 * noticeId and the pictures are uploaded through AttachUploadHelper, or completeNotice is called
 * directly when there are none. Emoji input and back handling go through EmojiconHelper and a
 * confirm dialog.
 */
package torvafen.android.activity.classgroup.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.torvafen.hedone.api.ClassNoticeResourceImpl;
import com.torvafen.hedone.api.ClassNoticeDialogStringCallback;
import com.torvafen.hedone.model.NoticeRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.ImageTextPO;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class PublishNoticeActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    LinearLayout container;
    View imageSelectBtn;
    View imageCaptureBtn;
    ImageView imageVideoBtn;
    EditText titleField;
    EditText contentField;
    View rootLayout;

    /**
     * Controls the emoji panel and soft keyboard shared by the title and content fields.
     */
    protected EmojiconHelper emojiconHelper;
    boolean schoolNotice;
    ImageAndTextContainer imageContainer;
    /**
     * Sent as the path segment of the create request; it is 0 for a school notice and can be set
     * to 0 by the school master's choice.
     */
    long classId;
    /**
     * Filled from the create response in createNotice, and read later when the upload helper's
     * onUploadCancelled callback completes the notice.
     */
    long noticeId;

    private AttachUploadHelper attachUploadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_notice_edit);
        container = (LinearLayout) findViewById(R.id.mMainContainer);
        imageSelectBtn = findViewById(R.id.mImageSelectBtn);
        imageCaptureBtn = findViewById(R.id.mImageCaptureBtn);
        imageVideoBtn = (ImageView) findViewById(R.id.mImageVideoBtn);
        titleField = (EditText) findViewById(R.id.mTitleField);
        contentField = (EditText) findViewById(R.id.mContentField);
        rootLayout = findViewById(R.id.rootLayout);
        schoolNotice = getIntent().getBooleanExtra("schoolNotice", false);
        classId = getIntent().getLongExtra("mCurrentClassId", Uris.getCurrentClass());
        if (schoolNotice) {
            setTitle(R.string.title_school_notice);
        }
        // This replaces the value read from mCurrentClassId above: a school notice gets 0,
        // otherwise the mClassId extra is used with the current class as default.
        classId = schoolNotice ? 0 : getIntent().getLongExtra("mClassId", Uris.getCurrentClass());
        // Built in code rather than inflated, and appended below the layout's existing children.
        imageContainer = new ImageAndTextContainer(this);
        container.addView(imageContainer);
        View emojiconBtn = findViewById(R.id.mEmojiconBtn);
        emojiconHelper = new EmojiconHelper(getSupportFragmentManager(), findViewById(R.id.emojicons), emojiconBtn, null, this);
        titleField.setOnTouchListener(touchListener);
        contentField.setOnTouchListener(touchListener);
        // onUploadCancelled calls completeNotice for the stored noticeId. A successful result sets
        // RESULT_OK and shows a toast, and the activity finishes in either case.
        attachUploadHelper = new AttachUploadHelper(this, AttachUploadTask.UploadAttachType.CLASS_NOTICE, getFragmentManager(), new AttachUploadHelper.UploadCompleteListener() {
            @Override
            public final void onUploadCancelled() {
                ClassNoticeResourceImpl.getInstance().completeNotice(noticeId, "create", new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean result, Object data) {
                        if (result) {
                            AlertUtil.showToast(R.string.publish_notice_success);
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                }, loadingDialog);
            }
        });
        imageSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiconHelper.toggleSoftKeyboard(true);
                emojiconHelper.setEmojiconVisible(true);
                // Enforces the 50-picture limit before anything opens; at 50 or more only a toast
                // is shown.
                int imageCount = imageContainer.getCount();
                if (imageCount >= 50) {
                    AlertUtil.showToast("您最多只能选择50张照片");
                    return;
                }
                pickImageFromGallery();
            }
        });
        imageCaptureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiconHelper.toggleSoftKeyboard(true);
                emojiconHelper.setEmojiconVisible(true);
                onPermissionChanged();
            }
        });
    }

    @Override
    protected final void pickImageFromGallery() {
        // Passes request code 136, which onExtraActivityResult matches, and the remaining
        // capacity, e.g. 50 - 12 = 38 when 12 pictures are present.
        ImageSelectorUtils.a(this, 136, 50 - imageContainer.getCount());
    }

    /**
     * Repeats the 50-picture check on the capture path before calling takePhoto; the captured file
     * comes back through setCapturedImagePath.
     */
    public final void onPermissionChanged() {
        emojiconHelper.toggleSoftKeyboard(true);
        int imageCount = imageContainer.getCount();
        if (imageCount >= 50) {
            AlertUtil.showToast("您最多只能选择50张照片");
            return;
        }
        takePhoto();
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with request code 136 are used. The picked paths are read from
        // the extras under a fixed key, and a missing key or empty list adds nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 136:
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.containsKey("common.def.unique.key")) {
                        ArrayList<String> images = extras.getStringArrayList("common.def.unique.key");
                        if (!CheckUtil.isEmpty(images)) {
                            imageContainer.addPictureUrls(images);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (VersionDefine.isTeacherVersion()) {
            // Item id 2 is the one onOptionsItemSelected reacts to; other versions never show it.
            menu.add(0, 2, 0, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            String title = titleField.getText().toString();
            String content = contentField.getText().toString();
            // An empty title only shows a toast. When no user profile is stored, nothing is sent
            // either.
            if (CheckUtil.isEmpty(title)) {
                AlertUtil.showToast(R.string.validate_input_title);
            } else {
                final NoticeRequest request = new NoticeRequest();
                request.title = title;
                request.content = content;
                final UserProfile profile = LoginResultDAO.getSqlManager().getUserProfile();
                if (profile != null) {
                    // The choice popup appears only for a positive classId and a school master.
                    // Choosing index 1 sets the field classId to 0 before createNotice, and any
                    // other index keeps it.
                    if (classId > 0 && profile.isSchoolMaster()) {
                        SimpleClassModel classModel = LoginResultDAO.getSqlManager().getClassModel(classId);
                        String[] items = {"园区公告（全园可见）::" + 1, "班级公告（仅" + (classModel != null ? classModel.getClassName() : "当前班") + "可见）"};
                        new PopupUpSelect(this, items, new PopupUpSelect.PopupSelectListener() {
                            @Override
                            public final void onSelect(int selectIndex) {
                                if (selectIndex == 1) {
                                    classId = 0;
                                }
                                createNotice(request, classId);
                            }
                        }, "请选择发布的公告类型");
                    } else {
                        createNotice(request, classId);
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the create URL by substituting classId into the path, e.g. 42 gives
     * "/classsquare/notice/create/42", and appends the session key as the query. The request is
     * sent as a JSON body. The loading dialog is shown before the call and passed on to the
     * callback.
     */
    public final void createNotice(NoticeRequest request, long classId) {
        ClassNoticeResourceImpl resource = ClassNoticeResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object data) {
                // The response data is taken as the new notice id in string form and parsed with
                // CheckUtil.parseLong.
                String noticeId = (String) data;
                if (result) {
                    PublishNoticeActivity.this.noticeId = CheckUtil.parseLong(noticeId);
                    // copyModels also writes the typed descriptions into the models and numbers
                    // the pictures from 1; a null submitType is passed through unchanged.
                    ArrayList<ImageTextPO> imageTextPOList = imageContainer.copyModels(null);
                    if (!CheckUtil.isEmpty(imageTextPOList)) {
                        attachUploadHelper.uploadImageTexts(0, PublishNoticeActivity.this.noticeId, imageTextPOList);
                    } else {
                        // With no pictures there is nothing to upload, so the notice is completed
                        // here with the same toast, RESULT_OK and finish handling as
                        // onUploadCancelled.
                        ClassNoticeResourceImpl.getInstance().completeNotice(PublishNoticeActivity.this.noticeId, "create", new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean result, Object data) {
                                if (result) {
                                    AlertUtil.showToast(R.string.publish_notice_success);
                                    setResult(RESULT_OK);
                                }
                                finish();
                            }
                        }, loadingDialog);
                    }
                }
            }
        };
        LoadingDialog dialog = loadingDialog;
        String path = "/classsquare/notice/create/{classId}".replace("{classId}", String.valueOf(classId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI(path, query));
        post.setBody(JsonUtil.toJson(request));
        if (dialog != null) {
            dialog.showLoading();
        }
        HttpUIExecuter.execute(post, new ClassNoticeDialogStringCallback(resource, dialog, listener));
    }

    @Override
    protected final void setCapturedImagePath(String path) {
        List<String> pictures = new ArrayList<String>();
        pictures.add(path);
        imageContainer.addPictureUrls(pictures);
    }

    /**
     * Returns false so the touch still reaches the EditText and it can take focus and place the
     * cursor.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            emojiconHelper.setEmojiconVisible(true);
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // While the emoji panel is shown, back is handed to emojiconHelper instead of opening the
        // exit prompt.
        if (emojiconHelper.isEmojiconShown()) {
            emojiconHelper.setEmojiconVisible(true);
        } else {
            showExitPrompt();
        }
    }

    @Override
    public final void goBack() {
        showExitPrompt();
    }

    // 退出确认方法
    private void showExitPrompt() {
        // The activity finishes only on confirm; dismissing the dialog keeps the draft.
        PromptDialog.showConfirm(getFragmentManager(),new PromptDialog.DialogCallback() {
            @Override
            public final void onConfirm() {
                finish();
            }
        },getString(R.string.dialog_alert_title),getString(R.string.child_record_cancel_prompt));
    }

    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        // Emojis go to whichever view has focus, and only if it is an EmojiconEditText; focus on
        // any other view ignores the click.
        View focusView = getWindow().getDecorView().findFocus();
        if (focusView != null && focusView instanceof EmojiconEditText) {
            EmojiconsFragment.input((EmojiconEditText) focusView, emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes in the focused EmojiconEditText only, following the same focus rule as
        // onEmojiconClicked.
        View focusView = getWindow().getDecorView().findFocus();
        if (focusView != null && focusView instanceof EmojiconEditText) {
            EmojiconsFragment.backspace((EditText) focusView);
        }
    }

}
