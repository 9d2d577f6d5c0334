/*
 * Edits an existing class moment passed in the intent. The title, body and pictures are preloaded,
 * and the user can add pictures from the gallery or the camera, up to 20 in total, and insert
 * emoji. Publishing runs in a fixed order. First a JSON post sends the title, the body and the ids
 * of original pictures that no longer have a model. Then the container's picture models are
 * uploaded using the id the server returns. Finally a completion post closes the screen with
 * RESULT_OK, and pictures that fail to upload can be retried with the same upload URIs, which are
 * kept in fields for that.
 */
package torvafen.android.activity.classgroup.course;

import android.content.Intent;
import android.os.AsyncTask;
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

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.notice.ImageAndTextContainer;
import torvafen.android.db.po.ClassMomentPicture;
import torvafen.android.db.po.ClassMomentProfile;
import torvafen.android.db.po.ImageTextPO;
import torvafen.android.db.po.classmoment.ClassMoment;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.task.ImageAndTextUploadTaskGeneral;
import torvafen.android.libary.utils.task.OnTaskResultListener;
import torvafen.android.libary.utils.task.TaskUtil;
import torvafen.android.libary.view.PromptDialog;

public class EditCourseTaskActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Opens the gallery selector with a cap of 20 minus the pictures already in the container, so
     * with 5 pictures shown at most 15 more can be chosen; the result comes back to
     * onExtraActivityResult under REQUEST_CODE_SELECT_HEADER_PICTURE.
     */
    @Override
    protected final void pickImageFromGallery() {
        // 计算还最多可以选择多少张照片
        ImageSelectorUtils.a(EditCourseTaskActivity.this,REQUEST_CODE_SELECT_HEADER_PICTURE, 20 - imageContainer.getCount());
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the gallery request is handled; other request codes and
        // cancelled picks leave the container unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_HEADER_PICTURE) {
            // 获取返回的图片列表
            Bundle bundle = data.getExtras();
            // The selected paths come back as a string list under this key; a missing bundle, a
            // missing key or an empty list adds nothing.
            if (bundle != null && bundle.containsKey("common.def.unique.key")) {
                List<String> resultImageList = bundle.getStringArrayList("common.def.unique.key");
                if(!CheckUtil.isEmpty(resultImageList)){
                    imageContainer.addPictureUrls(resultImageList);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids start at 2, the id that onOptionsItemSelected handles as publish; the item is
        // added only in the teacher version, so other versions get no publish item here.
        int i = 2;

        if (VersionDefine.isTeacherVersion()) {
            menu.add(Menu.NONE, i++, Menu.NONE, R.string.button_text_publish)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Request code used both to launch the gallery picker and to recognise its result.
     */
    private static final int REQUEST_CODE_SELECT_HEADER_PICTURE = 136;

    /**
     * Moment being edited, read from the intent; at publish time its momentPictures list is the
     * reference set for working out which original pictures no longer have a model.
     */
    ClassMoment classMoment;

    LinearLayout contentLayout;
    View selectImageButton;
    View captureImageButton;
    EditText titleField;
    EditText contentField;
    View rootLayout;

    protected EmojiconHelper emojiconHelper;

    /**
     * Shared by both text fields; returning false lets the field still handle the touch for focus
     * and cursor after the emoji helper call.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            emojiconHelper.setEmojiconVisible(true);
            return false;
        }
    };

    ImageAndTextContainer imageContainer;
    /**
     * Current upload task, kept so startUpload does not start a second one while this one is still
     * running.
     */
    ImageAndTextUploadTaskGeneral uploadTask;
    /**
     * Targets of the last upload, stored so a retry from onUploadFinished can reuse them.
     */
    URI uploadUri;
    URI editUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_course_task);
        contentLayout = (LinearLayout) findViewById(R.id.mMainContainer);
        selectImageButton = findViewById(R.id.mImageSelectBtn);
        captureImageButton = findViewById(R.id.mImageCaptureBtn);
        titleField = (EditText) findViewById(R.id.mTitleField);
        contentField = (EditText) findViewById(R.id.mContentField);
        rootLayout = findViewById(R.id.rootLayout);

        classMoment = (ClassMoment) getIntent().getSerializableExtra("mClassMoment");

        // The container, emoji helper, text and pictures are set up only when a moment was passed
        // in.
        if (classMoment != null) {
            imageContainer = new ImageAndTextContainer(this);
            contentLayout.addView(imageContainer);

            View emojiconBtn = findViewById(R.id.mEmojiconBtn);
            View emojicons = findViewById(R.id.emojicons);
            emojiconHelper = new EmojiconHelper(getSupportFragmentManager(), emojicons, emojiconBtn, null, this);
            titleField.setOnTouchListener(touchListener);
            contentField.setOnTouchListener(touchListener);

            titleField.setText(classMoment.title);
            contentField.setText(classMoment.content);

            // Kept separately because the publish response overwrites it with the id the server
            // returns.
            classMomentId = classMoment.id;

            // The pictures are copied into new objects, so the container works on its own copies
            // while classMoment.momentPictures keeps the original set for the comparison at
            // publish.
            ArrayList<ClassMomentPicture> tempList = new ArrayList<ClassMomentPicture>();
            for(int i = 0; i < classMoment.momentPictures.size(); i++) {
                ClassMomentPicture classMomentPicture = new ClassMomentPicture();
                classMomentPicture.picture = classMoment.momentPictures.get(i).picture;
                classMomentPicture.description = classMoment.momentPictures.get(i).description;
                classMomentPicture.momentId = classMoment.momentPictures.get(i).momentId;
                classMomentPicture.id = classMoment.momentPictures.get(i).id;
                tempList.add(classMomentPicture);
            }
            imageContainer.addMomentPictures(tempList);
        }

        selectImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emojiconHelper.toggleSoftKeyboard(true);
                pickImageFromGallery();
            }
        });

        captureImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiconHelper.toggleSoftKeyboard(true);
                int count = imageContainer.getCount();
                // Camera capture is refused once 20 pictures are shown, matching the gallery cap;
                // below that, one more photo can be taken.
                if (count >= 20) {
                    AlertUtil.showToast("您最多只能选择20张照片");
                } else {
                    takePhoto();
                }
            }
        });
    }

    /**
     * Camera result: the single captured path is wrapped in a list so it goes through the same
     * container call as gallery picks.
     */
    @Override
    protected final void setCapturedImagePath(String imagePath) {
        List<String> list = new ArrayList<String>();
        list.add(imagePath);
        imageContainer.addPictureUrls(list);
    }

    long classMomentId;
    /**
     * Snapshot of the container's models taken at publish and read later by the response callback.
     */
    List<ImageTextPO> imageTexts;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 2:

                final String title = titleField.getText().toString();
                final String content = contentField.getText().toString();

                // Title and body are both required; an empty one shows a toast and breaks out of
                // the switch without sending anything.
                if (CheckUtil.isEmpty(title)) {
                    AlertUtil.showToast("请输入标题");
                    break;
                }

                if (CheckUtil.isEmpty(content)) {
                    AlertUtil.showToast("请输入正文");
                    break;
                }

                //build data
                StringBuilder sb = new StringBuilder();
                // Takes a snapshot of the container's models, then walks the original pictures. An
                // original that matches a model's dataId sets ignorePicture on that model and
                // gives it the picture's id. An unmatched original has its id appended with a
                // trailing comma. For example, with originals 7, 8 and 9 and only 8 still in the
                // container, sb ends as "7,9,".
                imageTexts = imageContainer.copyModels(ImageTextPO.SubmitType.ClassMoment);
                if (!CheckUtil.isEmpty(classMoment.momentPictures)) {
                    for (ClassMomentPicture img: classMoment.momentPictures) {
                        boolean used = false;
                        if (!CheckUtil.isEmpty(imageTexts)) {
                            for (ImageTextPO po: imageTexts) {
                                if (img.id == po.dataId) {
                                    po.ignorePicture = true;
                                    po.id = img.id;
                                    used = true;
                                    break;
                                }
                            }
                        }
                        if (!used) {
                            sb.append(img.id + ",");
                        }
                    }
                }

                ClassMomentProfile profile = new ClassMomentProfile();
                profile.title = title;
                profile.content = content;
                // An empty string when every original picture is still matched or the moment had
                // none.
                profile.pictureIds = sb.toString();

                URI uri = Uris.editClassWeekTask(classMomentId);
                Post post = new Post(uri);
                post.setBody(JsonUtil.toJson(profile));
                // The loading dialog stays up until the response arrives and is dismissed either
                // way; on failure nothing further happens and the screen stays open.
                loadingDialog.showLoading();
                HttpUIExecuter.HttpExecuteResult uploadCallback = new HttpUIExecuter.HttpExecuteResult() {

                    @Override
                    public void onHttpResult(boolean result, String resultData) {
                        loadingDialog.dismissLoading();
                        if(result){
                            // The response body is parsed as the moment id used for the picture
                            // URIs and for the later completion post.
                            classMomentId = CheckUtil.parseLong(resultData);
                            URI uploadUri1 = Uris.getUploadClassMomentPictureWithIndex(classMomentId);
                            URI editUri1 = Uris.getEditClassMomentPictureWithIndex(classMomentId);

                            // With no models there is nothing to upload, so the completion post is
                            // sent straight away.
                            if (CheckUtil.isEmpty(imageTexts)) {
                                onPermissionChanged();
                            } else {
                                startUpload(uploadUri1, editUri1, imageTexts);
                            }
                        }

                    }
                };
                HttpUIExecuter.execute(post, uploadCallback);

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the URIs, then starts an upload of list unless the previous task is still running, in
     * which case nothing else happens.
     */
    private void startUpload(URI uploadUri, URI editUri, final List<ImageTextPO> list) {
        this.uploadUri = uploadUri;
        this.editUri = editUri;
        if (uploadTask == null || uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
            uploadTask = new ImageAndTextUploadTaskGeneral(EditCourseTaskActivity.this, uploadUri, "COUSER_TASK", list, new OnTaskResultListener() {

                @Override
                public final void onResult(boolean result, String msg, Object data) {
                    // A successful result carrying a list gives the models still not uploaded; any
                    // other result treats the whole list as unfinished, so every failure leads to
                    // the retry prompt.
                    if (result && data != null && data instanceof List) {
                        List<ImageTextPO> unfinishedList = (List<ImageTextPO>) data;
                        onUploadFinished(unfinishedList);
                    } else {
                        onUploadFinished(list);
                    }
                }
            });
            TaskUtil.execute(uploadTask);
        }
    }

    // 仍有未上传的图片时提示重试
    private void onUploadFinished(final List<ImageTextPO> unfinishedList) {
        // An empty list means all pictures are uploaded, so the completion post follows. Otherwise
        // the prompt shows the total and unfinished counts: retry uploads only the unfinished
        // models, and cancel shows a failure toast and closes the screen.
        if (unfinishedList.size() == 0) {
            onPermissionChanged();
        } else {
            PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {

                @Override
                public final void onConfirm() {
                    startUpload(uploadUri, editUri, unfinishedList);
                }
            }, new PromptDialog.DialogCallback() {

                @Override
                public final void onConfirm() {
                    AlertUtil.showToast(R.string.publish_course_falied);
                    finish();
                }
            }, getString((R.string.dialog_alert_title)), getString((R.string.publish_images_failed_tip), imageContainer.getCount(), unfinishedList.size()),
                    R.string.btn_text_retry, R.string.cancel);
        }
    }

    /**
     * Final step of publishing: tells the server that data transfer for classMomentId is complete;
     * only on success does the screen return RESULT_OK and close, otherwise it stays open after
     * the loading dialog is dismissed.
     */
    final void onPermissionChanged() {
        Post post = new Post(Uris.postClassMomentDataTransferCompleted(classMomentId));
        loadingDialog.showLoading();
        HttpUIExecuter.HttpExecuteResult httpExecuteResult = new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean result, String resultData) {
                loadingDialog.dismissLoading();
                if (result) {
                    AlertUtil.showToast("亲子任务发布成功");
                    EditCourseTaskActivity.this.setResult(RESULT_OK);
                    finish();
                }
            }
        };
        HttpUIExecuter.execute(post, httpExecuteResult);
    }

    @Override
    public void onBackPressed() {
        // While the emoji panel is shown, back goes to the emoji helper instead of the exit
        // prompt.
        if (emojiconHelper.isEmojiconShown()) {
            emojiconHelper.setEmojiconVisible(true);
        } else {
            showExitDialog();
        }
    }

    /**
     * Asks before leaving; only the confirm callback closes the screen, and nothing is saved.
     */
    private void showExitDialog() {
        PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
            @Override
            public final void onConfirm() {
                finish();
            }
        }, getString(R.string.dialog_alert_title), getString(R.string.child_record_cancel_prompt));
    }

    public final void onCancelClicked() {
        showExitDialog();
    }

    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        // An emoji goes into whichever view holds focus, and only when that view is an
        // EmojiconEditText; otherwise the click is ignored.
        View focusView = getWindow().getDecorView().findFocus();
        if (focusView != null && focusView instanceof EmojiconEditText) {
            EmojiconsFragment.input((EmojiconEditText) focusView, emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        getWindow().getDecorView().findFocus();
    }
}
