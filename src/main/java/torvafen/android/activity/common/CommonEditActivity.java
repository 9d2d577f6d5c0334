/*
 * Edits an existing weekly task or notice, which is passed in by one of two static starters.
 * onCreate loads the object's title, content and attachments into the form. Gallery and camera
 * buttons add images, and tapping an image lets the user preview it or replace it. Publishing runs
 * a chain of three calls: a PUT of the text, then either an upload of the current images through
 * AttachUploadHelper or a completion request, and last resultListener, which closes the screen
 * with result 1001. Fields such as selectedImages, targetId and the replace* values carry state
 * between these callbacks.
 */
package torvafen.android.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.torvafen.hedone.api.ClassNoticeResourceImpl;
import com.torvafen.hedone.api.ClassNoticeDialogCallback;
import com.torvafen.hedone.api.ClassWeeklyTaskResourceImpl;
import com.torvafen.hedone.model.AttachDTO;
import com.torvafen.hedone.model.ClassNoticeDetailDTO;
import com.torvafen.hedone.model.ClassWeeklyTaskResponse;
import com.torvafen.hedone.model.ClassWeeklyTaskRquest;
import com.torvafen.hedone.model.NoticeRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.activity.classgroup.notice.ImageAndTextContainer;
import torvafen.android.db.po.ImageTextPO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.utils.task.CommonImageAndTextUploadTask;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.util.SwichStringPopupUpSelect;

public class CommonEditActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Shared by the add picker and the replace picker; onExtraActivityResult tells them apart only
     * through replacingImage.
     */
    private static final int REQUEST_CODE = 136;

    /**
     * Snapshot of the image container taken at publish time; updateListener reads it later to
     * choose between uploading and completing directly.
     */
    private ArrayList<ImageTextPO> selectedImages;
    private EditText focusedEditText;
    private AttachUploadHelper attachUploadHelper;
    /**
     * Id of the task or notice being edited; it is used in the update URL, the image upload and
     * the completion call.
     */
    long targetId;
    private String typeLabel;
    private String title;
    private String content;

    /**
     * Number of attachments the object had when the screen opened; it is passed unchanged to
     * uploadImageTexts.
     */
    private int attachCount;

    /**
     * Attachments loaded from the DTO; at publish each one is matched against the current images
     * to build the id list sent to the server.
     */
    private List<AttachDTO> attachs = new ArrayList<AttachDTO>();
    CommonImageAndTextUploadTask.EditType editType;

    LinearLayout mainContainer;
    View imageSelectButton;
    View imageCaptureButton;
    EditText titleField;
    EditText contentField;
    View rootLayout;

    ImageAndTextContainer imageContainer;
    /**
     * Upper limit on images, checked before each add; notices raise it to 50 in onCreate.
     */
    int maxImageCount = 20;
    EmojiconHelper emojiconHelper;

    /**
     * Starts the screen with request code 0; on a successful edit the caller gets result code 1001
     * from resultListener.
     */
    public static void startWeeklyTaskEdit(Activity activity, ClassWeeklyTaskResponse weeklyTaskDTO) {
        Intent intent = new Intent(activity, CommonEditActivity.class);
        intent.putExtra("mEditType", CommonImageAndTextUploadTask.EditType.COURSE_TASK);
        intent.putExtra("weeklyTaskDTO", (Serializable) weeklyTaskDTO);
        activity.startActivityForResult(intent, 0);
    }

    public static void startNoticeEdit(Activity activity, ClassNoticeDetailDTO classNoticeDetailDTO) {
        Intent intent = new Intent(activity, CommonEditActivity.class);
        intent.putExtra("mEditType", CommonImageAndTextUploadTask.EditType.SCHOOL_NOTICE);
        intent.putExtra("noticeDetailDTO", (Serializable) classNoticeDetailDTO);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_edit);
        mainContainer = (LinearLayout) findViewById(R.id.mMainContainer);
        imageSelectButton = findViewById(R.id.mImageSelectBtn);
        imageCaptureButton = findViewById(R.id.mImageCaptureBtn);
        titleField = (EditText) findViewById(R.id.mTitleField);
        contentField = (EditText) findViewById(R.id.mContentField);
        rootLayout = findViewById(R.id.rootLayout);
        // A missing or unexpected type falls through to the else branch below.
        editType = (CommonImageAndTextUploadTask.EditType) getIntent().getSerializableExtra("mEditType");
        // an unknown edit type finishes the activity but still sets up the views below
        setupEdit:
        {
            if(editType == CommonImageAndTextUploadTask.EditType.COURSE_TASK){
                ClassWeeklyTaskResponse weeklyTaskDTO = (ClassWeeklyTaskResponse) getIntent().getSerializableExtra("weeklyTaskDTO");
                attachs.addAll(weeklyTaskDTO.attachs);
                title = weeklyTaskDTO.title;
                content = weeklyTaskDTO.content;
                targetId = weeklyTaskDTO.id;
                typeLabel = "亲子任务";
            } else if(editType == CommonImageAndTextUploadTask.EditType.SCHOOL_NOTICE){
                ClassNoticeDetailDTO classNoticeDetailDTO = (ClassNoticeDetailDTO) getIntent().getSerializableExtra("noticeDetailDTO");
                attachs.addAll(classNoticeDetailDTO.attachs);
                title = classNoticeDetailDTO.title;
                content = classNoticeDetailDTO.content;
                targetId = classNoticeDetailDTO.id;
                // A classId of 0 selects the first label and any other value selects the second.
                typeLabel = classNoticeDetailDTO.classId == 0 ? "园区公告" : "班级公告" ;
                maxImageCount = 50;
            } else {
                finish();
                break setupEdit;
            }
            // Taken before the user changes anything, so it reflects the server-side attachment
            // count.
            attachCount = attachs.size();
            // Weekly tasks upload as CLASS_WEEKTASK and every other edit type handled here uploads
            // as CLASS_NOTICE.
            AttachUploadTask.UploadAttachType uploadAttachType = editType == CommonImageAndTextUploadTask.EditType.COURSE_TASK ? AttachUploadTask.UploadAttachType.CLASS_WEEKTASK : AttachUploadTask.UploadAttachType.CLASS_NOTICE;
            attachUploadHelper = new AttachUploadHelper(this, uploadAttachType, getFragmentManager(), new AttachUploadHelper.UploadCompleteListener() {
                @Override
                public void onUploadCancelled() {
                    if (editType == CommonImageAndTextUploadTask.EditType.COURSE_TASK) {
                        ClassWeeklyTaskResourceImpl weeklyTaskResource = ClassWeeklyTaskResourceImpl.getInstance();
                        weeklyTaskResource.completeWeeklyTask(targetId, "edit", resultListener, loadingDialog);
                    } else if (editType == CommonImageAndTextUploadTask.EditType.SCHOOL_NOTICE) {
                        ClassNoticeResourceImpl weeklyTaskResource = ClassNoticeResourceImpl.getInstance();
                        weeklyTaskResource.completeNotice(targetId, "edit", resultListener, loadingDialog);
                    }
                }
            });
        }

        setTitle(typeLabel + "编辑");
        contentField.setHint("在此输入" + typeLabel + "内容，可以点击下方图标增加照片哦");
        View emojiconButton = findViewById(R.id.mEmojiconBtn);
        emojiconHelper = new EmojiconHelper(getSupportFragmentManager(), findViewById(R.id.emojicons), emojiconButton, null, this);
        imageContainer = new ImageAndTextContainer(this, imageClickListener);

        // 恢复默认设置
        titleField.setText(title);
        contentField.setText(content);
        // Existing attachments appear as images; at publish they are recognised again through the
        // dataId of the copied models.
        imageContainer.addAttachments(attachs);
        mainContainer.addView(imageContainer);

        // 初始化事件
        imageSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replacingImage = false; // 不是替换现有图片
                emojiconHelper.toggleSoftKeyboard(true);
                // Example: a weekly task already holding 20 images shows the limit toast instead
                // of opening the picker.
                if (imageContainer.getCount() >= maxImageCount) {
                    AlertUtil.showToast("您最多只能选择" + maxImageCount + "张照片");
                } else {
                    pickImageFromGallery();
                }
            }
        });
        imageCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replacingImage = false; // 不是替换现有图片
                emojiconHelper.toggleSoftKeyboard(true);
                if (imageContainer.getCount() >= maxImageCount) {
                    AlertUtil.showToast("您最多只能选择" + maxImageCount + "张照片");
                } else {
                    takePhoto();
                }
            }
        });

    }

    /**
     * Asks for confirmation before leaving; confirming finishes without sending anything, so
     * unsaved edits are dropped.
     */
    private void onPermissionChanged(){
        PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                emojiconHelper.toggleSoftKeyboard(true);
                finish();
            }
        }, getString(R.string.dialog_alert_title), getString(R.string.child_record_cancel_prompt));
    }

    @Override
    public final void goBack() {
        // While the emojicon view is shown, back hides it instead of showing the leave prompt.
        if (emojiconHelper.isEmojiconShown())
            emojiconHelper.setEmojiconVisible(true);
        else
            onPermissionChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only teacher and parent builds get the publish item, which is the only route to
        // onOptionsItemSelected's submit branch.
        if(VersionDefine.isTeacherVersion() || VersionDefine.isParentVersion())
            menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, R.string.button_text_publish).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id must match the one given to the item in onCreateOptionsMenu.
        if (item.getItemId() == Menu.FIRST + 1) {
            // The typed values overwrite the fields loaded from the DTO; the locals further down
            // copy them.
            title = titleField.getText().toString();
            content = contentField.getText().toString();
            // A blank or whitespace-only title stops publishing after a toast.
            if (CheckUtil.isEmpty((CharSequence) title.trim())) {
                AlertUtil.showToast(getString(R.string.publish_notice_title_null));
                return super.onOptionsItemSelected(item);
            }

            // Content may be blank only for notices; weekly tasks require it.
            if (editType != CommonImageAndTextUploadTask.EditType.SCHOOL_NOTICE && CheckUtil.isEmpty((CharSequence) content.trim())) {
                AlertUtil.showToast(getString(R.string.publish_notice_content_null));
                return super.onOptionsItemSelected(item);
            }
            // 提交
            selectedImages = imageContainer.copyModels(ImageTextPO.SubmitType.ClassMoment);
            List<ImageTextPO> imageTextPOs = selectedImages;
            StringBuilder attachIds = new StringBuilder();
            // For each original attachment, the current images are searched by dataId. A match is
            // marked ignorePicture and gets the attachment id. Each unmatched id is appended with
            // a trailing comma. Example: originals 11, 12 and 13 with only dataId 12 still present
            // give "11,13,".
            if (!CheckUtil.isEmpty(attachs)) {
                for(AttachDTO attachDTO : attachs){
                    boolean foundAttach = false;
                    if(!CheckUtil.isEmpty(imageTextPOs)){
                        for(ImageTextPO imageTextPO : imageTextPOs){
                            if(attachDTO.id == imageTextPO.dataId){
                                imageTextPO.ignorePicture = true;
                                imageTextPO.id = attachDTO.id;
                                foundAttach = true;
                                break;
                            }
                        }
                    }
                    if(!foundAttach)
                        attachIds.append(attachDTO.id + ",");
                }
            }
            String attachIdsStr = attachIds.toString();
            String title = this.title;
            String content = this.content;
            // The same id string goes into pictureIds for weekly tasks but into delAttachIds for
            // notices.
            if (editType == CommonImageAndTextUploadTask.EditType.COURSE_TASK) {
                ClassWeeklyTaskRquest rquest = new ClassWeeklyTaskRquest();
                rquest.title = title;
                rquest.content = content;
                rquest.pictureIds = attachIdsStr;
                ClassWeeklyTaskResourceImpl weeklyTaskResource = ClassWeeklyTaskResourceImpl.getInstance();
                LoadingDialog dialog = loadingDialog;
                // Example: targetId 42 gives "/classsquare/weeklytask/update/42".
                String path = "/classsquare/weeklytask/update/{taskId}".replace("{taskId}", String.valueOf(targetId));
                String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                Put put = new Put(Uris.buildRestURLForNewAPI(path, query));
                put.setBody(JsonUtil.toJson(rquest));
                // The dialog is shown before the request and is also passed to the callback along
                // with updateListener.
                if (dialog != null) {
                    dialog.show();
                }
                HttpUIExecuter.execute(put, new ClassWeeklyTaskResourceImpl.UpdateTaskResult(weeklyTaskResource, dialog, updateListener));
            } else if (editType == CommonImageAndTextUploadTask.EditType.SCHOOL_NOTICE) {
                NoticeRequest noticeRequest = new NoticeRequest();
                noticeRequest.title = title;
                noticeRequest.content = content;
                noticeRequest.delAttachIds = attachIdsStr;
                ClassNoticeResourceImpl noticeResource = ClassNoticeResourceImpl.getInstance();
                LoadingDialog dialog = loadingDialog;
                // Example: targetId 7 gives "/classsquare/notice/update/7".
                String path = "/classsquare/notice/update/{noticeId}".replace("{noticeId}", String.valueOf(targetId));
                String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                Put put = new Put(Uris.buildRestURLForNewAPI(path, query));
                put.setBody(JsonUtil.toJson(noticeRequest));
                if (dialog != null) {
                    dialog.show();
                }
                HttpUIExecuter.execute(put, new ClassNoticeDialogCallback(noticeResource, dialog, updateListener));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Second stage, run after the PUT. On success, any images in selectedImages are handed to the
     * upload helper; with none, the completion request is sent at once. A failed PUT does nothing
     * here, so the form stays open.
     */
    private HttpUIExecuter.ExecuteResultListener<String> updateListener = new HttpUIExecuter.ExecuteResultListener() {
        @Override
        public void onHttpResult(boolean succ, Object res) {
            if (succ) {
                if (!CheckUtil.isEmpty(selectedImages)) {
                    attachUploadHelper.uploadImageTexts(attachCount, targetId, selectedImages);
                } else {
                    if (editType == CommonImageAndTextUploadTask.EditType.COURSE_TASK) {
                        ClassWeeklyTaskResourceImpl weeklyTaskResource = ClassWeeklyTaskResourceImpl.getInstance();
                        weeklyTaskResource.completeWeeklyTask(targetId, "edit", resultListener, loadingDialog);
                    } else if (editType == CommonImageAndTextUploadTask.EditType.SCHOOL_NOTICE) {
                        ClassNoticeResourceImpl weeklyTaskResource = ClassNoticeResourceImpl.getInstance();
                        weeklyTaskResource.completeNotice(targetId, "edit", resultListener, loadingDialog);
                    }
                }
            }
        }
    };

    /**
     * Final stage: on success it shows a toast, sets result code 1001 and closes the screen; a
     * failure leaves the screen open.
     */
    HttpUIExecuter.ExecuteResultListener<String> resultListener = new HttpUIExecuter.ExecuteResultListener() {
        @Override
        public void onHttpResult(boolean succ, Object res) {
            if (succ) {
                AlertUtil.showToast(typeLabel + "编辑成功");
                setResult(1001);
                emojiconHelper.toggleSoftKeyboard(true);
                finish();
            }
        }
    };

    /**
     * An emoji is inserted only when the focused view is an EmojiconEditText; otherwise the click
     * is ignored.
     */
    @Override
    public final void onEmojiconClicked(Emojicon emojicon1) {
        View focusedView = getWindow().getDecorView().findFocus();
        if (focusedView != null && focusedView instanceof EmojiconEditText) {
            EmojiconEditText emojiconEditText = (EmojiconEditText) focusedView;
            EmojiconsFragment.input(emojiconEditText, emojicon1);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        View focusedView = getWindow().getDecorView().findFocus();
        if (focusedView != null && focusedView instanceof EmojiconEditText) {
            // The focused field is kept in the focusedEditText field before deleting from it.
            focusedEditText = (EditText) focusedView;
            if (focusedEditText != null)
                EmojiconsFragment.backspace(focusedEditText);
        }
    }

    /**
     * Set to true by the image-click popup and to false by both add buttons; the gallery and
     * camera results use it to choose between replacing and adding.
     */
    boolean replacingImage = false;
    /**
     * replaceIndex and replaceImagePath come from the last image click and are passed to
     * updateItem when a replacement arrives.
     */
    private int replaceIndex;
    private String replaceImagePath;

    @Override
    protected final void pickImageFromGallery() {
        // The last argument is the remaining capacity, for example 20 - 7 = 13 when seven images
        // are present.
        ImageSelectorUtils.a(this, REQUEST_CODE, maxImageCount-imageContainer.getCount());
    }

    /**
     * View of the last clicked image, so a replacement shows on screen at once.
     */
    private ImageView previewImageView;

    @Override
    protected final void onExtraActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only accepted results are handled; a cancelled picker leaves replacingImage as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.containsKey("common.def.unique.key")) {
                        List<String> selectPaths = bundle.getStringArrayList("common.def.unique.key");
                        if (!CheckUtil.isEmpty(selectPaths)) {
                            // A replacement uses only the first selected path; the container gets
                            // the index and the old file name.
                            if (replacingImage) {
                                // 替换现有图片
                                ImageHope.getInstance().display(ImageUtil.toLocalUri(selectPaths.get(0)), previewImageView);
                                imageContainer.updateItem(replaceIndex, selectPaths.get(0), replaceImagePath);
                            } else {
                                // 添加新图片
                                imageContainer.addPictureUrls(selectPaths);
                            }
                        } else {
                            // An empty selection clears the replace mode, so the next result adds
                            // images instead of replacing.
                            replacingImage = false;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected final void setCapturedImagePath(final String mCurrentPhotoPath) {
        List<String> selectPaths = new ArrayList<String>();
        selectPaths.add(mCurrentPhotoPath);
        if (replacingImage) {
            // 替换现有图片
            ImageHope.getInstance().display(ImageUtil.toLocalUri(selectPaths.get(0)), previewImageView);
            imageContainer.updateItem(replaceIndex, selectPaths.get(0), replaceImagePath);
        } else {
            // 添加新图片
            imageContainer.addPictureUrls(selectPaths);
        }
    }

    /**
     * Handles taps on images in the container; the popup then offers preview or replacement.
     */
    ImageAndTextContainer.OnImageClickListen imageClickListener = new ImageAndTextContainer.OnImageClickListen() {

        @Override
        public final void onImageClick(final int position, final List<String> pictures, ImageView imageView, String fileName) {
            // Recorded before the popup so that a later picker or camera result knows which item
            // to replace.
            previewImageView = imageView;
            replaceIndex = position;
            replaceImagePath = fileName;
            String[] edits = getResources().getStringArray(R.array.notice_pic_edit_type);
            List<String> editList = new ArrayList<>();
            Collections.addAll(editList, edits);

            new SwichStringPopupUpSelect(
                    R.string.please_input, CommonEditActivity.this, editList, new SwichStringPopupUpSelect.PopupSelectListener() {
                @Override
                public void onItemSelected(int select) {
                    // Option 0 opens a preview of a copy of the picture list at the tapped
                    // position; any other option turns on replace mode and reopens the picker with
                    // REQUEST_CODE.
                    if (select == 0) {
                        ArrayList<String> iamges = new ArrayList<String>();
                        for (String str : pictures) {
                            iamges.add(str);
                        }
                        BasePhotoSwapActivity.startPreview(CommonEditActivity.this, SaveLocalPhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(iamges), position);
                    } else {
                        replacingImage = true;
                        ImageSelectorUtils.a(CommonEditActivity.this, REQUEST_CODE);
                    }
                }
            });
        }
    };

    /**
     * The hardware back key always shows the leave prompt, unlike goBack, which checks the
     * emojicon view first.
     */
    @Override
    public void onBackPressed() {
        onPermissionChanged();
    }
}
