/*
 * Screen for composing and publishing a class weekly task with a title, body text and up to 20
 * pictures, which only the teacher version can send from its menu. Publishing runs in three steps:
 * a JSON POST creates the task and returns its id, which is stored in taskId. The attached
 * pictures are then uploaded through AttachUploadHelper. Finally completeWeeklyTask is called with
 * "create", after which the activity finishes with RESULT_OK. taskId is the state these steps
 * share, so no upload or completion call can start before the create request has succeeded.
 */
package torvafen.android.activity.classgroup.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.torvafen.hedone.api.ClassWeeklyTaskResourceImpl;
import com.torvafen.hedone.model.ClassWeeklyTaskRquest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.activity.classgroup.notice.ImageAndTextContainer;
import torvafen.android.db.po.ImageTextPO;
import torvafen.android.db.po.classmoment.ClassMoment;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.view.PromptDialog;

public class PublishCourseTaskActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * View references are looked up once in onCreate, so nothing may use them before
     * setContentView has run.
     */
    LinearLayout mainContainer;
    View imageSelectBtn;
    View imageCaptureBtn;
    EditText titleField;
    EditText contentField;
    View rootLayout;
    protected EmojiconHelper emojiconHelper;

    ImageAndTextContainer imageTextContainer;
    /**
     * Holds the id returned by the create request, parsed with CheckUtil.parseLong; it stays unset
     * until that request succeeds.
     */
    long taskId;
    /**
     * Uploads the picture and text entries for the created task; when it reports through
     * onUploadCancelled, the activity runs the completion call.
     */
    AttachUploadHelper attachUploadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_course_task);
        mainContainer = (LinearLayout) findViewById(R.id.mMainContainer);
        imageSelectBtn = findViewById(R.id.mImageSelectBtn);
        imageCaptureBtn = findViewById(R.id.mImageCaptureBtn);
        titleField = (EditText) findViewById(R.id.mTitleField);
        contentField = (EditText) findViewById(R.id.mContentField);
        rootLayout = findViewById(R.id.rootLayout);
        // The picture container is built in code and appended to mainContainer, so it shows after
        // the views already in the layout.
        imageTextContainer = new ImageAndTextContainer(this);
        mainContainer.addView(imageTextContainer);
        emojiconHelper = new EmojiconHelper(this.getSupportFragmentManager(), findViewById(R.id.emojicons),
                findViewById(R.id.mEmojiconBtn), null, this);
        titleField.setOnTouchListener(touchListener);
        contentField.setOnTouchListener(touchListener);
        // The upload listener reads taskId when it fires, so it picks up the id set by the create
        // callback even though it is built here in onCreate.
        attachUploadHelper = new AttachUploadHelper(this, AttachUploadTask.UploadAttachType.CLASS_WEEKTASK, getFragmentManager(),
                new AttachUploadHelper.UploadCompleteListener() {
                    @Override
                    public final void onUploadCancelled() {
                        // Ends the flow that has pictures: the task is completed with "create",
                        // and only success shows the toast, sets RESULT_OK and closes the screen;
                        // on failure the user stays here.
                        ClassWeeklyTaskResourceImpl.getInstance().completeWeeklyTask(taskId, "create", new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean success, Object result) {
                                if (success) {
                                    AlertUtil.showToast("亲子任务发布成功");
                                    PublishCourseTaskActivity.this.setResult(RESULT_OK);
                                    PublishCourseTaskActivity.this.finish();
                                }
                            }
                        }, loadingDialog);
                    }
                });
        imageSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiconHelper.toggleSoftKeyboard(true);
                // Both picture buttons share the 20-picture cap, so a gallery pick and a camera
                // shot cannot push the container past 20.
                if (imageTextContainer.getCount() >= 20) {
                    AlertUtil.showToast("您最多只能选择20张照片");
                } else {
                    pickImageFromGallery();
                }
            }
        });
        imageCaptureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiconHelper.toggleSoftKeyboard(true);
                if (imageTextContainer.getCount() >= 20) {
                    AlertUtil.showToast("您最多只能选择20张照片");
                } else {
                    takePhoto();
                }
            }
        });
    }

    @Override
    protected final void pickImageFromGallery() {
        // Asks for only the free slots, for example 20 - 15 = 5 when 15 pictures are already
        // attached; request code 136 must match the check in onExtraActivityResult.
        ImageSelectorUtils.a(this, 136, 20 - imageTextContainer.getCount());
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code or a non-OK result are ignored here.
        if (resultCode == RESULT_OK && requestCode == 136) {
            Bundle bundle = data.getExtras();
            // A missing bundle, a missing key or an empty path list leaves the container
            // unchanged.
            if (bundle != null && bundle.containsKey("common.def.unique.key")) {
                ArrayList<String> mSelectPath = bundle.getStringArrayList("common.def.unique.key");
                if (!CheckUtil.isEmpty(mSelectPath)) {
                    imageTextContainer.addPictureUrls(mSelectPath);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is what onOptionsItemSelected matches; other versions get no publish item and
        // cannot start the flow from the menu.
        if (VersionDefine.isTeacherVersion()) {
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.button_text_publish)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                String mTitle = titleField.getText().toString();
                String content = contentField.getText().toString();
                // Title is checked before content, so only one prompt shows at a time, and nothing
                // is sent until both pass CheckUtil.isBlank.
                if (CheckUtil.isBlank((CharSequence) mTitle)) {
                    AlertUtil.showToast("请输入标题");
                } else if (CheckUtil.isBlank((CharSequence) content)) {
                    AlertUtil.showToast("请输入正文");
                } else {
                    ClassMoment classMoment = new ClassMoment();
                    classMoment.title = mTitle;
                    classMoment.content = content;
                    // Uses the class id passed in the "mClassId" extra, or Uris.getCurrentClass()
                    // when the extra is absent.
                    long mClassId = this.getIntent().getLongExtra("mClassId", Uris.getCurrentClass());
                    ClassWeeklyTaskRquest classWeeklyTaskRquest = new ClassWeeklyTaskRquest();
                    classWeeklyTaskRquest.content = classMoment.content;
                    classWeeklyTaskRquest.title = classMoment.title;
                    ClassWeeklyTaskResourceImpl instance = ClassWeeklyTaskResourceImpl.getInstance();
                    HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object result) {
                            // The result is cast to String before success is checked, since the
                            // create call hands back the new task id as a string.
                            String objectId = (String) result;
                            if (success) {
                                taskId = CheckUtil.parseLong(objectId);
                                // With no entries in the container, the upload step is skipped and
                                // the task is completed at once through the branch below.
                                ArrayList<ImageTextPO> listNote = imageTextContainer.copyModels((ImageTextPO.SubmitType) null);
                                if (!CheckUtil.isEmpty(listNote)) {
                                    attachUploadHelper.uploadImageTexts(0, taskId, listNote);
                                } else {
                                    // Ends the flow that has no pictures, with the same "create"
                                    // completion and the same finish on success as the upload
                                    // listener.
                                    ClassWeeklyTaskResourceImpl.getInstance().completeWeeklyTask(taskId, "create", new HttpUIExecuter.ExecuteResultListener() {
                                        @Override
                                        public void onHttpResult(boolean success, Object result) {
                                            if (success) {
                                                AlertUtil.showToast("亲子任务发布成功");
                                                PublishCourseTaskActivity.this.setResult(RESULT_OK);
                                                PublishCourseTaskActivity.this.finish();
                                            }
                                        }
                                    }, loadingDialog);
                                }
                            }
                        }
                    };
                    // Fills the path template with the class id, for example class 42 gives
                    // "/classsquare/weeklytask/create/42"; the session key goes in the query
                    // string.
                    String uri = "/classsquare/weeklytask/create/{classId}".replace("{classId}", String.valueOf(mClassId));
                    String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                    Post post = new Post(Uris.buildRestURLForNewAPI(uri, params));
                    post.setBody(JsonUtil.toJson(classWeeklyTaskRquest));

                    // The request is sent through ClassWeeklyTaskResourceImpl.CreateTaskResult, which wraps the
                    // listener above.
                    HttpUIExecuter.execute(post, new ClassWeeklyTaskResourceImpl.CreateTaskResult(instance, listener));
                }
        }
        // Case 2 is the last branch, so it falls through to the superclass call without a break.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void setCapturedImagePath(String imagePath) {
        // A single camera capture is wrapped in a one-element list so it can reuse addPictureUrls
        // like gallery picks.
        List<String> mSelectPath = new ArrayList<>();
        mSelectPath.add(imagePath);
        imageTextContainer.addPictureUrls(mSelectPath);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the text field keep handling the touch after the emoji panel
            // call.
            emojiconHelper.setEmojiconVisible(true);
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // While the emoji panel is shown, back calls setEmojiconVisible(true) and does not leave
        // the page.
        if (emojiconHelper.isEmojiconShown()) {
            emojiconHelper.setEmojiconVisible(true);
        } else
            onPermissionChanged();
    }

    // Asks for confirmation before leaving the page
    private void onPermissionChanged() {
        // Confirming finishes without setResult, so the caller gets Android's default result and
        // not RESULT_OK.
        PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
            @Override
            public final void onConfirm() {
                PublishCourseTaskActivity.this.finish();
            }
        }, getString(R.string.dialog_alert_title), getString(R.string.child_record_cancel_prompt));
    }

    @Override
    public final void goBack() {
        // The toolbar back action uses the same confirmation as the hardware back key.
        onPermissionChanged();
    }

    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        View focusView = getWindow().getDecorView().findFocus();
        // Emoji are inserted only when the focused view is an EmojiconEditText; when no view has
        // focus, or another view does, the click does nothing.
        if (focusView != null && focusView instanceof EmojiconEditText) {
            EmojiconsFragment.input((EmojiconEditText) focusView, emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        View focusView = getWindow().getDecorView().findFocus();
    }
}
