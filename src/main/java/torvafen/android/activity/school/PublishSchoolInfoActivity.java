/*
 * Lets a user edit the text and pictures of a school description and then save them. onCreate
 * reads the description from the intent and puts its text in contentField and its pictures in an
 * ImageAndTextContainer. It also wires the gallery and camera buttons, which add pictures up to
 * maxImageCount. The done item sends the text and the ids of dropped pictures, then hands the
 * pictures still shown to attachUploadHelper, whose listener reports RESULT_OK and closes. When
 * the activity is a HasViews instance, its launch class builds the screen and onPostCreate copies
 * that class's fields into the ones used here.
 */
package torvafen.android.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.torvafen.hedone.api.SchoolDescriptionResourceImpl;
import com.torvafen.hedone.api.SchoolDescriptionCheckResult;
import com.torvafen.hedone.model.DescriptionAttachDTO;
import com.torvafen.hedone.model.SchoolDescriptionRequest;
import com.torvafen.hedone.model.SchoolDescriptionResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.activity.classgroup.notice.ImageAndTextContainer;
import torvafen.android.db.po.ClassMomentPicture;
import torvafen.android.db.po.ImageTextPO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.view.PromptDialog;

/**
 * 编辑学校信息
 */
public class PublishSchoolInfoActivity extends BaseActivity {
    LinearLayout mainContainer;
    View imageSelectButton;
    View imageCaptureButton;
    EditText contentField;
    View rootLayout;
    /**
     * Upper bound on pictures in imageContainer, checked before either picker opens and used to
     * size the gallery request.
     */
    int maxImageCount = 50;
    /**
     * Holds both the description's existing pictures and newly added paths; the save step reads
     * its models from here.
     */
    ImageAndTextContainer imageContainer;
    AttachUploadHelper attachUploadHelper;
    /**
     * The description being edited: save overwrites its content from contentField, and its id
     * decides which id the pictures are uploaded under.
     */
    SchoolDescriptionResponse schoolResponse;
    /**
     * Joined with 编辑 to form the title; a missing extra leaves it null, which string concatenation
     * turns into "null".
     */
    String subtitleName;
    // The launch class's names for the buttons, the description, the pictures and their upload helper.
    View captureBtn;
    View selectBtn;
    SchoolDescriptionResponse response;
    ImageAndTextContainer noticeAdapter;
    AttachUploadHelper albumHelper;

    /** The pictures' upload has ended: the edit is saved. */
    static final class PictureResultListener implements AttachUploadHelper.UploadCompleteListener {
        private final PublishSchoolInfoActivity activity;

        PictureResultListener(PublishSchoolInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onUploadCancelled() {
            AlertUtil.showToast(R.string.content_send_succeed);
            // Reports success to the caller with RESULT_OK before closing the screen.
            activity.setResult(RESULT_OK);
            activity.finish();
        }
    }

    final void capturePicture() {
        // Calls takePhoto with no count check of its own.
        takePhoto();
    }

    final void selectPicture() {
        // Goes through onPermissionChanged, so the maxImageCount limit applies.
        onPermissionChanged();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (imageContainer == null) { // its launch class set the screen up under its names
            // After this copy, every later method can use the first set of names, whichever way
            // the screen was built.
            imageCaptureButton = captureBtn;
            imageSelectButton = selectBtn;
            schoolResponse = response;
            imageContainer = noticeAdapter;
            attachUploadHelper = albumHelper;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof HasViews) return; // its launch class sets the screen up
        setContentView(R.layout.activity_publish_school_info);
        // subtitleName is read before the null check below, so it is set even when the screen then
        // closes.
        subtitleName = getIntent().getStringExtra("subtitleName");
        schoolResponse = getIntent().getParcelableExtra("mSchoolResponse");
        // With no description to edit, the screen closes before any view is looked up or any
        // listener is set.
        if (schoolResponse == null) {
            finish();
        } else {
            mainContainer = (LinearLayout) findViewById(R.id.mMainContainer);
            imageSelectButton = findViewById(R.id.mImageSelectBtn);
            imageCaptureButton = findViewById(R.id.mImageCaptureBtn);
            contentField = (EditText) findViewById(R.id.mContentField);
            rootLayout = findViewById(R.id.rootLayout);
            imageSelectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPermissionChanged();
                }
            });
            imageCaptureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks the camera once the container is full, e.g. 50 of 50, so the limit
                    // holds for both sources.
                    if (imageContainer.getCount() >= maxImageCount) {
                        AlertUtil.showToast("您最多只能选择" + maxImageCount + "张照片");
                        return;
                    }
                    takePhoto();
                }
            });

            if (schoolResponse == null) {
                finish();
            } else {
                setTitle(subtitleName + "编辑");
                // The container is created and attached to mMainContainer here, before any
                // pictures are added to it.
                imageContainer = new ImageAndTextContainer(this);
                mainContainer.addView(imageContainer);
                contentField.setText(schoolResponse.content);
                // toPictures returns null rather than an empty list when the description has no
                // pictures.
                List<ClassMomentPicture> momentPictures = toPictures(schoolResponse.pictures);
                imageContainer.addMomentPictures(momentPictures);
                // Pictures are uploaded with the SCHOOL_ALBUM type; the listener ends the screen
                // with RESULT_OK, like PictureResultListener.
                attachUploadHelper = new AttachUploadHelper(this, AttachUploadTask.UploadAttachType.SCHOOL_ALBUM, getFragmentManager(),
                        new AttachUploadHelper.UploadCompleteListener() {

                            @Override
                            public final void onUploadCancelled() {
                                AlertUtil.showToast(R.string.content_send_succeed);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
            }
        }
    }

    /**
     * Copies each attachment's id, description and addr (as picture) into a ClassMomentPicture,
     * keeping their order; the result is null when CheckUtil.isEmpty reports the input empty.
     */
    private static List<ClassMomentPicture> toPictures(List<DescriptionAttachDTO> pictures) {
        List<ClassMomentPicture> models = null;
        if (!CheckUtil.isEmpty(pictures)) {
            models = new ArrayList<>();
            for (DescriptionAttachDTO picrture : pictures) {
                ClassMomentPicture classMomentPicture = new ClassMomentPicture();
                classMomentPicture.description = picrture.description;
                classMomentPicture.picture = picrture.addr;
                classMomentPicture.id = picrture.id;
                models.add(classMomentPicture);
            }
        }
        return models;
    }

    @Override
    protected final void pickImageFromGallery() {
        // Passes 4, the code onExtraActivityResult accepts, and the number of pictures still
        // allowed: with 12 shown, 50 - 12 = 38.
        ImageSelectorUtils.a(this, 4, maxImageCount - imageContainer.getCount());
    }

    public final void onPermissionChanged() {
        // At or above maxImageCount only a toast is shown, and the gallery does not open.
        if (imageContainer.getCount() >= maxImageCount) {
            AlertUtil.showToast("您最多只能选择" + maxImageCount + "张照片");
            return;
        }
        pickImageFromGallery();
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only gallery results with code 4 are handled; the chosen paths arrive as a string list
        // under "common.def.unique.key" and are appended to the container, while cancelled or
        // empty picks change nothing.
        if (resultCode == RESULT_OK && requestCode == 4) {
            Bundle extras = intent.getExtras();

            if (null != extras) {
                if (extras.containsKey("common.def.unique.key")) {
                    ArrayList<String> stringArrayList = extras.getStringArrayList(
                            "common.def.unique.key");
                    if (!CheckUtil.isEmpty(stringArrayList)) {
                        imageContainer.addPictureUrls(stringArrayList);
                    }
                }
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item id 2 is the one onOptionsItemSelected matches to start the save.
        menu.add(0, 2, 0, R.string.done).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 2) {
            // The text is written into schoolResponse before the empty check, so the request built
            // in update carries it; empty text stops the save with a toast and sends nothing.
            schoolResponse.content = contentField.getText().toString();
            if (CheckUtil.isEmpty(schoolResponse.content)) {
                AlertUtil.showToast("内容不能为空");
            } else {
                StringBuilder pictureIds = new StringBuilder();
                // Snapshot of the pictures now in the container, in the form the upload helper
                // takes.
                List<ImageTextPO> list = imageContainer.copyModels(
                        ImageTextPO.SubmitType.ClassMoment);
                // 仍保留的原有图片不再上传，未保留的图片 id 拼接到 pictureIds
                if (!CheckUtil.isEmpty(schoolResponse.pictures)) {
                    // Example: originals 7, 8 and 9 with only 8 still shown gives pictureIds
                    // "7,9," (trailing comma included), and the model for 8 is marked
                    // ignorePicture and given id 8.
                    for (DescriptionAttachDTO p : schoolResponse.pictures) {
                        boolean ishas = false;
                        if (!CheckUtil.isEmpty(list)) {
                            for (ImageTextPO imageTextPO : list) {
                                if (p.id == imageTextPO.dataId) {
                                    ishas = true;
                                    imageTextPO.ignorePicture = true;
                                    imageTextPO.id = p.id;
                                    break;
                                }
                            }
                        }
                        if (!ishas) {
                            pictureIds.append(p.id + ",");
                        }
                    }
                }
                // Called even when pictureIds is empty, i.e. when every original picture was kept.
                update(schoolResponse, pictureIds.toString(), list);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void setCapturedImagePath(String path) {
        // The single camera path is wrapped in a list so it goes through the same addPictureUrls
        // as gallery picks.
        List<String> paths = new ArrayList<String>();
        paths.add(path);
        imageContainer.addPictureUrls(paths);
    }

    @Override
    public final void goBack() {
        // Back asks for confirmation; only on confirm does the screen finish, and no result is
        // set.
        PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
            @Override
            public final void onConfirm() {
                finish();
            }
        }, getString(R.string.dialog_alert_title), getString(R.string.child_record_cancel_prompt));
    }

    private void update(SchoolDescriptionResponse model, String pictureIds,
                        final List<ImageTextPO> list) {
        // The spinner shown here is dismissed in the listener, on success and failure alike.
        loadingDialog.showDefaultLoading();
        SchoolDescriptionResponse response = model;
        SchoolDescriptionRequest request = new SchoolDescriptionRequest();
        // id, content, title and type come from model, which is the same schoolResponse object
        // passed in by onOptionsItemSelected.
        request.id = response.id;
        request.content = response.content;
        request.title = response.title;
        request.schoolId = schoolResponse.schoolId;
        request.type = response.type;
        SchoolDescriptionResourceImpl impl = SchoolDescriptionResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean success, Object result) {
                Long id = (Long) result;
                loadingDialog.dismissLoading();
                // A save counts only when the request succeeded and the returned id is positive;
                // anything else leaves the screen open with a failure toast.
                if (success && id > 0) {
                    if (!CheckUtil.isEmpty(list)) {
                        // A new description (id 0 or less) gets its pictures under the id the
                        // server returned, e.g. 0 and 15 gives 15, while an existing one keeps its
                        // own id; with no pictures left, the screen closes at once with RESULT_OK.
                        attachUploadHelper.uploadImageTexts(0, schoolResponse.id <=0 ? id : schoolResponse.id, (ArrayList<ImageTextPO>) list);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    AlertUtil.showToast(R.string.content_send_failed);
                }
            }
        };
        // The removed-picture ids and the session key go in the query, and the description goes as
        // JSON in the body.
        String query = String.format(Locale.CHINA, "pictureIds=%s&sessionKey=%s", String.valueOf(pictureIds),
                Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI("/school/description/save/v42", query));
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, new SchoolDescriptionCheckResult(impl, listener));
    }
}
