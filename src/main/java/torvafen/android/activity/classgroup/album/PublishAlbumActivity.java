/*
 * Publishes a new class album, or edits an existing one, either as a set of photos or as a single
 * video. The launch extras pick the mode: mIntentType 1 loads the parcelled album for editing, and
 * any other value starts a new post with class selection; a new video post opens the recorder at
 * once. Picked images, previews and recordings come back through onExtraActivityResult and update
 * actionDataList or videoPath. The publish menu item later reads these to build a create, edit or
 * save request. Photo posts send the album request first and then hand image addresses to
 * AttachUploadHelper, while video posts upload the clip first and send the album request from the
 * upload callback. The video requests and the helper's completion callback finish in
 * onPermissionChanged, which asks other screens to reload and closes this one.
 */
package torvafen.android.activity.classgroup.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ServiceException;
import com.duanqu.qupai.sdk.AliyunRecordManager;
import com.duanqu.qupai.sdk.AliyunUploadManager;
import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.lantemex.FileCache;
import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.torvafen.hedone.api.ClassAblumResourceImpl;
import com.torvafen.hedone.model.AttachDTO;
import com.torvafen.hedone.model.AttachRequest;
import com.torvafen.hedone.model.ClassAlbumDetailResponse;
import com.torvafen.hedone.model.ClassAlbumRequest;
import com.torvafen.hedone.model.ClassAlbumWithAttachRequest;
import com.torvafen.hedone.model.MultipleAlbumWithVideoRequest;
import com.torvafen.hedone.model.MultipleClassAlbumRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.adapter.ActionDataAdapter;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.activity.classgroup.album.model.ActionDataModel;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.setting.VideoPlayActivity;
import torvafen.android.db.dao.GroupMenuDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.model.ClassInfoModle;
import torvafen.android.util.StringUtils;

/**
 * 发布照片界面
 */
@SuppressWarnings("rawtypes")
public class PublishAlbumActivity extends BaseActivity implements View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    // 视频相冊
    ImageView videoImage;
    TextView videoTimeText;
    View commentLayout;
    ImageView imageVideoButton;
    ImageView videoDeleteButton;
    ImageView emojiconButton;
    /**
     * 显示选择班级的layout
     */
    private LinearLayout selectClassLayout;
    /**
     * 显示选择班级的名称
     */
    private TextView selectClassNamesText;
    /**
     * Holds the video thumbnail, play area and delete button. It is shown once a clip exists and
     * is hidden again after deletion through VideoRemovedRunnable.
     */
    View videoLayout;
    /**
     * Only the video delete handler sets this to true. Once true, the record button may start a
     * new recording, and publishing treats the clip as new even while editing.
     */
    boolean allowRecord;
    RelativeLayout videoPlayLayout;
    /**
     * This is the clip that play and submit use: the edited album's video address, a recorder
     * output path, or an empty string after deletion.
     */
    String videoPath;
    String videoThumbPath;
    private GridView photoGridView;
    private EditText descEditText;
    private TextView countText;
    /**
     * 1 selects the video layout and the video submit path, and any other value is handled as a
     * photo album. It defaults to 0 for new posts and to -1 for edits launched without the extra.
     */
    int albumType;
    /**
     * 1 means editAlbum is being edited; any other value means a new post with class selection.
     */
    int intentType;
    /**
     * Read from the mClassId extra and sent only by the video edit that keeps its stored clip.
     */
    long classId;
    /**
     * Assigned only in the photo edit path, just before uploads start. onUploadCancelled uses it
     * to complete that edit.
     */
    long albumId;
    /**
     * True when the all-classes entry (classId -1) was picked in SelectClassDialog. It is sent
     * with both new-album requests.
     */
    boolean toAll;
    /**
     * 编辑相册时传入的相册详情
     */
    ClassAlbumDetailResponse editAlbum = null;
    /**
     * Grid items rebuilt by setImageList. extractData turns them back into image ids for preview
     * and submit, so the list is replaced as a whole rather than edited in place.
     */
    List<ActionDataModel> actionDataList = new ArrayList<>();
    private ActionDataAdapter photoAdapter;
    /**
     * Slide-out played on videoLayout before VideoRemovedRunnable hides it.
     */
    Animation hideAnimation;
    /**
     * 自动上传图片 帮助类
     */
    AttachUploadHelper attachUploadHelper;
    /**
     * 所有班级 班级信息
     */
    private ClassInfoModle allClassInfo;
    /**
     * 当前班级 班级信息
     */
    private ClassInfoModle currentClassInfo;
    /**
     * 班级列表信息,用来选择班级使用
     */
    List<ClassInfoModle> classList = new ArrayList<>();
    /**
     * 选择的班级id
     */
    List<Long> selectedClassIds = new ArrayList<>();
    /**
     * Links the emoji panel to emojiconButton. Touching the description reopens the panel.
     */
    protected EmojiconHelper emojiconHelper;

    /**
     * Looks up the video-related views before initViews runs, because initViews reads
     * videoPlayLayout, imageVideoButton and videoDeleteButton and sets listeners on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class sets the layout, binds the video views and calls initViews
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_publish_album);
        commentLayout = findViewById(R.id.mAlbumCommentLay);
        videoImage = (ImageView) findViewById(R.id.mAlbumVideoImage);
        videoTimeText = (TextView) findViewById(R.id.mAlbumVideoTime);
        videoDeleteButton = (ImageView) findViewById(R.id.mAlbumVideoDelete);
        videoLayout = findViewById(R.id.mAlbumVideoLay);
        imageVideoButton = (ImageView) findViewById(R.id.mImageVideoBtn);
        emojiconButton = (ImageView) findViewById(R.id.mEmojiconBtn);
        videoPlayLayout = (RelativeLayout) findViewById(R.id.mAlbumVideoPlay);
        initViews();
    }

    /**
     * Reads the launch extras, fills either the photo grid or the video box, prepares the class
     * choices for new posts, and wires the emoji panel, the upload helper and the click listeners.
     * albumType and intentType must be read before the mode branches, because both the edit loader
     * and the video branch depend on them.
     */
    void initViews() {
        // 选择班级名称text
        selectClassNamesText = (TextView) findViewById(R.id.mAlbumSelectClassNames);
        selectClassLayout = (LinearLayout) findViewById(R.id.mAlbumSelectClassLay);
        albumType = getIntent().getIntExtra("mAlbumType", 0);
        intentType = getIntent().getIntExtra("mIntentType", 0);
        classId = getIntent().getLongExtra("mClassId", 0);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.left_move_fade_300);
        // Resizing lets the layout shrink above the keyboard, so the description field stays
        // reachable while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        descEditText = (EditText) findViewById(R.id.text_album_desp);
        photoGridView = (GridView) findViewById(R.id.select_photo_gridview);
        countText = (TextView) findViewById(R.id.text_album_count);
        // The transparent selector removes the grid's default highlight on pressed items.
        photoGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        /*
         * 加号
		 * 进行取照操作
		 */
        photoAdapter = new ActionDataAdapter(this, new ActionDataAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, ActionDataModel item) {
                if (item.type == ActionDataModel.Type.ACTION_ADD) {
                    ImageSelectorUtils.a(PublishAlbumActivity.this, 4, 0);
                } else if (item.type == ActionDataModel.Type.DATA) {
                    // The preview returns with request code 3, whose result replaces the whole
                    // image list instead of adding to it; position is the index of the tapped
                    // tile.
                    BasePhotoSwapActivity.startPreviewForResult(
                            PublishAlbumActivity.this,
                            DeletablePhotoSwapActivity.class,
                            BasePhotoSwapActivity.toPreviewModels(ActionDataModel.extractData(actionDataList)),
                            position,
                            3);
                }
            }
        });
        if (getIntent() != null) {
            intentType = getIntent().getIntExtra("mIntentType", 0);
            // Edit mode: the parcelled album fills the description and images. The class picker is
            // hidden because none of the edit requests read selectedClassIds.
            if (intentType == 1) {
                editAlbum = getIntent().getParcelableExtra("mEditProfile");
                albumType = getIntent().getIntExtra("mAlbumType", -1);
                loadEditedContent();
                setTitle(R.string.edit_album);
                selectClassLayout.setVisibility(View.GONE);
            } else {
                // New post: images passed in the launch intent, if any, start the grid. Without
                // them the list is built from an empty image list.
                loadIntentImages(getIntent(), false);
                setTitle(R.string.publish_album);
                selectClassLayout.setVisibility(View.VISIBLE);
            }
        }
        if (albumType == 1) {
            photoGridView.setVisibility(View.GONE);
            imageVideoButton.setVisibility(View.VISIBLE);
            // An edited video shows the stored cover and keeps the stored video address, so
            // submitting without re-recording uploads nothing. A new video post opens the recorder
            // at once, and its result returns under request code 119.
            if (intentType == 1) {
                videoPath = editAlbum.video;
                ImageHope.getInstance().display(ImageUtil.to16x9Url(editAlbum.cover), videoImage);
                videoLayout.setVisibility(View.VISIBLE);
            } else {
                AliyunRecordManager.getInstance().startRecorder(this, 119);
            }
        } else {
            photoGridView.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
        }
        // Class choices exist only for new posts. The all-classes entry uses classId -1, the value
        // the selection callback checks to set toAll, and only school masters get it. The current
        // class starts selected and supplies the picker's label.
        if (intentType != 1) {
            // 获取所有班级
            if (LoginResult.isSchoolMaster(LoginResultDAO.getSqlManager().getLoginResult())) {
                allClassInfo = new ClassInfoModle();
                allClassInfo.className = "所有班级";
                allClassInfo.classId = -1;
                allClassInfo.isSelect = false;
            }
            // 当前班级的班级详情
            final SimpleClassModel model = LoginResultDAO.getSqlManager().getClassModel(Uris.getCurrentClass());
            // Without a stored model for the current class there is no current-class entry, and
            // the picker label keeps its layout text.
            if (model != null) {
                currentClassInfo = new ClassInfoModle();
                currentClassInfo.className = model.getClassName();
                currentClassInfo.classId = model.getClassId();
                currentClassInfo.isSelect = true;
                selectClassNamesText.setText(model.getClassName());
            }
        }

        // 初始化表情
        emojiconHelper = new EmojiconHelper(getSupportFragmentManager(), findViewById(R.id.emojicons), emojiconButton, null, this);
        descEditText.setOnTouchListener(touchListener);
        photoGridView.setAdapter(photoAdapter);

        // 上传相册
        attachUploadHelper = new AttachUploadHelper(this, AttachUploadTask.UploadAttachType.CLASS_ALBUM, getFragmentManager(), new AttachUploadHelper.UploadCompleteListener() {
            @Override
            public final void onUploadCancelled() {
                // Called by the helper through its completion listener. An edit first marks the
                // album complete under albumId and closes only if that request succeeds; a new
                // post closes at once.
                if (intentType == 1) {
                    ClassAblumResourceImpl.getInstance().completeAlbum(albumId, "edit", new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object response) {
                            if (success) {
                                onPermissionChanged();
                            }
                        }
                    }, loadingDialog);
                } else {
                    onPermissionChanged();
                }
            }
        });
        // All four views route to onClick, which tells them apart by view id.
        videoPlayLayout.setOnClickListener(this);
        videoDeleteButton.setOnClickListener(this);
        imageVideoButton.setOnClickListener(this);
        selectClassLayout.setOnClickListener(this);
    }

    /** Hides the video box once its slide-out has run. */
    static class VideoRemovedRunnable implements Runnable {
        /**
         * Keeps the activity referenced until the posted run executes.
         */
        final PublishAlbumActivity activity;

        VideoRemovedRunnable(PublishAlbumActivity activity) {
            this.activity = activity;
        }

        public void run() {
            activity.videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles taps on play, delete, record and the class picker, branching on the tapped view's
     * id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mAlbumVideoPlay) {
            if (!CheckUtil.isEmpty(videoPath)) {
                VideoPlayActivity.start(this, videoPath);
            }
        } else if (view.getId() == R.id.mAlbumVideoDelete) {
            // Deleting enables recording again and marks the next clip as new, so a later submit
            // uploads it even during an edit.
            allowRecord = true;
            videoTimeText.setText("");
            imageVideoButton.setEnabled(true);
            // An empty path keeps play and submit from using the removed clip. The record button
            // accepts a new recording because of this, or because of allowRecord.
            videoPath = "";
            // The box is hidden 300 ms later by VideoRemovedRunnable. The runnable is posted on
            // the view itself, so it runs on the UI thread.
            videoLayout.startAnimation(hideAnimation);
            videoLayout.postDelayed(new VideoRemovedRunnable(this), 300);
        } else if (view.getId() == R.id.mImageVideoBtn) {
            // A second clip is refused while one is attached. After deletion, or with no path at
            // all, the recorder starts again under request code 119.
            if (allowRecord || CheckUtil.isEmpty(videoPath)) {
                AliyunRecordManager.getInstance().startRecorder(this, 119);
            } else {
                AlertUtil.showToast("已有视频");
            }
        } else if (view.getId() == R.id.mAlbumSelectClassLay) {
            // The choice list is built on the first tap only: the all-classes entry, the current
            // class, then every class GroupMenuDAO returns, each unselected except the current
            // one. Later taps reuse the list the dialog returned last time.
            if (CheckUtil.isEmpty(classList)) {
                List<SimpleClassModel> simpleClassModels = GroupMenuDAO.getSqlManager().getClassesWithCounts(true);
                if (allClassInfo != null) {
                    classList.add(allClassInfo);
                }
                if (currentClassInfo != null) {
                    classList.add(currentClassInfo);
                }
                if (!CheckUtil.isEmpty(simpleClassModels)) {
                    for (SimpleClassModel simpleClassModel : simpleClassModels) {
                        ClassInfoModle classInfoModle = new ClassInfoModle();
                        classInfoModle.className = simpleClassModel.getClassName();
                        classInfoModle.classId = simpleClassModel.getClassId();
                        classInfoModle.isSelect = false;
                        classList.add(classInfoModle);
                    }
                }
            }
            // With no classes at all the dialog is not shown and selectedClassIds keeps its
            // previous contents.
            if (CheckUtil.isEmpty(classList)) {
                return;
            }
            // 选择需要分享的班级
            new SelectClassDialog(this, classList, new SelectClassDialog.SelectClassListen() {
                @Override
                public final void onClassesSelected(List<ClassInfoModle> selectedList) {
                    List<String> classNames = new ArrayList<>();
                    // The dialog's list replaces classList so its selection flags reappear next
                    // time. selectedClassIds and toAll are rebuilt from scratch on every
                    // confirmation.
                    classList = selectedList;
                    selectedClassIds.clear();
                    toAll = false;
                    if (!CheckUtil.isEmpty(classList)) {
                        for (ClassInfoModle classInfoModle : selectedList) {
                            // 如果选择了所有班级
                            if (classInfoModle.classId == -1 && classInfoModle.isSelect) {
                                toAll = true;
                                classNames.add(classInfoModle.className);
                                break;
                            } else if (classInfoModle.isSelect) {
                                // toAll is reset when a specific class is selected after it.
                                // Selecting nothing also clears it.
                                toAll = false;
                                selectedClassIds.add(classInfoModle.classId);
                                classNames.add(classInfoModle.className);
                            }
                        }
                        // When nothing is selected, the label shows the no-class text and
                        // selectedClassIds stays empty, so submit later falls back to the current
                        // class.
                        if (CheckUtil.isEmpty(classNames)) {
                            selectClassNamesText.setText("暂无班级");
                        } else {
                            selectClassNamesText.setText(StringUtils.joinWithComma(classNames));
                        }
                    } else {
                        // An empty or null result from the dialog sends to the current class and
                        // leaves the label unchanged.
                        selectedClassIds.add(Uris.getCurrentClass());
                    }
                }
            });
        }
    }

    /**
     * 加载本地编辑的内容
     */
    private void loadEditedContent() {
        if (editAlbum != null) {
            descEditText.setText(editAlbum.content);
            // Only photo albums list attachments. Each attachment's addr becomes a grid entry, and
            // a null attachment list gives an empty image list.
            if (albumType == 0) {
                List<AttachDTO> attachs = editAlbum.attachs;
                ArrayList<String> images = new ArrayList<>();
                if (attachs != null) {
                    for (AttachDTO attachDTO : attachs) {
                        images.add(attachDTO.addr);
                    }
                }
                setImageList(images, false);
            }
        }
    }

    /**
     * Cancelled results are ignored. Request 3 replaces the image list, 4 appends to it, and 119
     * takes a recorded clip.
     */
    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 3) {
            loadIntentImages(data, false);
        } else if (requestCode == 4) {
            loadIntentImages(data, true);
        } else if (requestCode == 119) {
            // The clip is taken only once the file cache is ready; a null cache drops the result
            // and leaves any earlier video in place. A result_type of 4001 reads the path from
            // crop_path, and any other type reads output_path.
            FileCache.requestInstance(this, new FileCache.OnGetFileCache() {
                @Override
                public final void onFileCacheReady(FileCache fileCache) {
                    if (fileCache == null) {
                        return;
                    }
                    if (data.getIntExtra("result_type", 0) == 4001) {
                        videoPath = data.getStringExtra("crop_path");
                    } else {
                        videoPath = data.getStringExtra("output_path");
                    }
                    // The thumbnail is a frame extracted from the new clip. It replaces any stored
                    // cover shown while editing.
                    videoLayout.setVisibility(View.VISIBLE);
                    Bitmap bitmap = AliyunUploadManager.extractFrameThumbnail(videoPath);
                    videoImage.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Reads image ids stored under the common.def.unique.key extra. A null intent or a missing
     * extra counts as no images: with append false this empties the grid, and with append true it
     * changes nothing.
     */
    private void loadIntentImages(Intent newData, boolean append) {
        String key = "common.def.unique.key";
        if (newData == null || !newData.hasExtra(key)) {
            setImageList((ArrayList<String>) null, append);
        } else {
            setImageList(newData.getStringArrayListExtra(key), append);
        }
    }

    /**
     * Either appends the ids to the current images or replaces them, then rebuilds actionDataList
     * through buildWithAddButton and hands it to the adapter before updating the counter. Empty
     * input changes nothing when appending.
     */
    private void setImageList(final ArrayList<String> uniqueIds, boolean append) {
        if (append) {
            if (!CheckUtil.isEmpty(uniqueIds)) {
                ArrayList<String> olds = ActionDataModel.extractData(actionDataList);
                olds.addAll(uniqueIds);
                actionDataList = ActionDataModel.buildWithAddButton(olds);
                photoAdapter.setItems(actionDataList);
            }
        } else {
            if (CheckUtil.isEmpty(uniqueIds)) {
                actionDataList = ActionDataModel.buildWithAddButton(new ArrayList<String>());
                photoAdapter.setItems(actionDataList);
            } else {
                actionDataList = ActionDataModel.buildWithAddButton(uniqueIds);
                photoAdapter.setItems(actionDataList);
            }
        }
        // The counter shows size() - 1 only when the list holds more than one item. For example, 4
        // items put 3 into the hint, while a single item hides the counter.
        if (actionDataList.size() > 1) {
            countText.setText(getString(R.string.hint_count, actionDataList.size() - 1));
            countText.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the publish action with id 2, the id onOptionsItemSelected checks for.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuItem item = menu.add(Menu.NONE, 2, Menu.NONE, R.string.class_album_publish);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Validates the post, then sends it by one of five routes: new video, edited video with a new
     * clip, edited video keeping its clip, photo edit, or new photo album.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {//完成
            // Without a current user from the service, the tap is consumed and nothing is sent.
            UserProfile currentUser = null;
            try {
                currentUser = serviceAidl.getCurrentUser();
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
            if (currentUser == null) {
                return true;
            }
            if (CheckUtil.isEmpty(descEditText.getText())) {
                AlertUtil.showToast(R.string.toast_input_desp);
            } else {
                // 如果是视频
                if (albumType == 1) {
                    // When no class was picked, the current class is used. It is added to the
                    // field itself, so the fallback stays in place for later attempts.
                    if (CheckUtil.isEmpty(selectedClassIds)) {
                        selectedClassIds.add(Uris.getCurrentClass());
                    }
                    // The video routes below copy this request's type and content; only the
                    // new-video route also sends its class list.
                    final MultipleClassAlbumRequest request = new MultipleClassAlbumRequest();
                    request.albumType = 1;
                    request.classids = selectedClassIds;
                    request.toAll = toAll;
                    request.content = descEditText.getText().toString();
                    if (CheckUtil.isEmpty(videoPath)) {
                        AlertUtil.showToast("请录制您要发布的视频相册内容");
                    } else {
                        DeviceUtil.hideSoftInput(this);
                        // A clip counts as new for a new post, or during an edit once the stored
                        // video was deleted, because only the delete handler sets allowRecord.
                        final boolean newVideo = editAlbum == null || allowRecord;
                        if (newVideo) {// 如果视频是新的
                            showLoadingResId(R.string.video_progress_create);
                            //视频上传
                            AliyunUploadManager.AliyunUploadListen listen = new AliyunUploadManager.AliyunUploadListen() {
                                @Override
                                public final void onUploadSuccess(String cover, String source) {
                                    loadingDialog.dismiss();
                                    AttachRequest attachRequest = new AttachRequest();
                                    attachRequest.path = source;
                                    if (CheckUtil.isEmpty(selectedClassIds)) {
                                        selectedClassIds.add(Uris.getCurrentClass());
                                    }
                                    MultipleAlbumWithVideoRequest albumRequest = new MultipleAlbumWithVideoRequest();
                                    albumRequest.albumType = request.albumType;
                                    albumRequest.classids = selectedClassIds;
                                    albumRequest.content = request.content;
                                    albumRequest.video = attachRequest;
                                    albumRequest.videoCover = cover;
                                    albumRequest.toAll = toAll;
                                    ClassAblumResourceImpl impl = ClassAblumResourceImpl.getInstance();
                                    HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                                        @Override
                                        public void onHttpResult(boolean success, Object msg) {
                                            loadingDialog.dismiss();
                                            if (success) {
                                                onPermissionChanged();
                                            }
                                        }
                                    };
                                    // Every request here carries the session key as a query
                                    // parameter on the URL built by buildRestURLForNewAPI.
                                    String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                                    if (editAlbum != null) {
                                        // A video recorded while editing replaces the edited
                                        // album's video instead of creating a new album.
                                        ClassAlbumWithAttachRequest editRequest = new ClassAlbumWithAttachRequest();
                                        editRequest.albumType = request.albumType;
                                        editRequest.classId = editAlbum.classId;
                                        editRequest.id = editAlbum.id;
                                        editRequest.content = request.content;
                                        editRequest.video = attachRequest;
                                        editRequest.videoCover = cover;
                                        Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/album/editwithattach/v50", query));
                                        post.setBody(JsonUtil.toJson(editRequest));
                                        HttpUIExecuter.execute(post, new ClassAblumResourceImpl.EditWithAttachResult(impl, listener));
                                        return;
                                    }
                                    Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/album/savewithattach/v55", query));
                                    post.setBody(JsonUtil.toJson(albumRequest));
                                    HttpUIExecuter.execute(post, new ClassAblumResourceImpl.SaveWithAttachResult(impl, listener));
                                }

                                @Override
                                public final void onUploadFailed(ServiceException error) {
                                    loadingDialog.dismiss();
                                    PromptDialog.showSimpleConfirm(getFragmentManager(), null, "视频上传失败,请重试\n原因：" + error.getErrorCode());
                                }

                                @Override
                                public final void onMessage(String message) {
                                    // Progress texts from the uploader replace the loading
                                    // dialog's message.
                                    updateLoadingMessage(message);
                                }
                            };
                            // The upload runs from videoPath, and its results arrive only through
                            // listen.
                            AliyunUploadManager aliyunUploadManager = new AliyunUploadManager(AliyunUploadManager.ContentType.ALBUM, this, listen);
                            aliyunUploadManager.startUpload(videoPath, null);
                        } else {
                            setTitleText("正在保存相册");
                            ClassAlbumWithAttachRequest albumRequest = new ClassAlbumWithAttachRequest();
                            albumRequest.albumType = request.albumType;
                            // Video edits that keep their video take classId from the mClassId
                            // extra, which is 0 if missing. Other edits take it from editAlbum.
                            albumRequest.classId = classId;
                            albumRequest.content = request.content;
                            // editAlbum is non-null here, because newVideo is false only when an
                            // album is being edited.
                            albumRequest.id = editAlbum.id;
                            ClassAblumResourceImpl impl = ClassAblumResourceImpl.getInstance();
                            HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean success, Object msg) {
                                    loadingDialog.dismiss();
                                    if (success) {
                                        onPermissionChanged();
                                    }
                                }
                            };
                            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                            Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/album/editwithattach/v50", query));
                            post.setBody(JsonUtil.toJson(albumRequest));
                            HttpUIExecuter.execute(post, new ClassAblumResourceImpl.EditWithAttachResult(impl, listener));
                        }
                    }
                } else {
                    // extractData gives the image ids behind actionDataList, and at least one is
                    // required.
                    final ArrayList<String> images = ActionDataModel.extractData(actionDataList);
                    if (images.size() == 0) {
                        AlertUtil.showToast(R.string.toast_select_images);
                    } else if (editAlbum != null) {
                        final ClassAlbumRequest request = new ClassAlbumRequest();
                        // The edit keeps the album's own attach type and class from editAlbum
                        // rather than anything picked on this screen.
                        request.albumType = editAlbum.attachType;
                        request.classId = editAlbum.classId;
                        request.id = editAlbum.id;
                        request.content = descEditText.getText().toString();
                        DeviceUtil.hideSoftInput(this);
                        showLoadingResId(R.string.album_progress_create);
                        ClassAblumResourceImpl impl = ClassAblumResourceImpl.getInstance();
                        long editId = request.id;
                        // 已有附件中不在当前图片列表里的,需要删除
                        StringBuffer deletedIdsBuffer = new StringBuffer();
                        Set<String> imageSet = new HashSet<>();
                        for (String image : images) {
                            imageSet.add(image);
                        }
                        for (AttachDTO attachDTO : editAlbum.attachs) {
                            if (attachDTO.addr != null && !imageSet.contains(attachDTO.addr)) {
                                deletedIdsBuffer.append(attachDTO.id);
                                deletedIdsBuffer.append(",");
                            }
                        }
                        String deletedIds = deletedIdsBuffer.toString();
                        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean success, Object msg) {
                                loadingDialog.dismiss();
                                // After a successful edit, only addresses for which isLocalPath is
                                // false go to the upload helper. Numbering continues from the last
                                // stored attachment's index, and updateProgress is true only when
                                // stored attachments exist.
                                if (success) {//成功后开始添加新的图片
                                    long id = request.id;
                                    if (id > 0) {
                                        ArrayList<String> images1 = new ArrayList<>();
                                        for (String addr : images) {
                                            if (!ImageUtil.isLocalPath(addr)) {
                                                images1.add(addr);
                                            }
                                        }
                                        // Stored so that onUploadCancelled can complete this
                                        // album.
                                        albumId = id;
                                        short index;
                                        boolean updateProgress = false;
                                        if (editAlbum != null && !CheckUtil.isEmpty(editAlbum.attachs)) {
                                            updateProgress = true;
                                            index = editAlbum.attachs.get(editAlbum.attachs.size() - 1).index;
                                        } else {
                                            index = 0;
                                        }
                                        attachUploadHelper.uploadUrls(index, id, images1, updateProgress);
                                    }
                                }
                            }
                        };
                        // Example: album 42 gives the path /classsquare/album/edit/42, with the
                        // deleted ids and the session key in the query.
                        String path = "/classsquare/album/edit/{albumId}".replace("{albumId}", String.valueOf(editId));
                        String query = String.format(Locale.CHINA, "momentPictureIds=%s&sessionKey=%s", String.valueOf(deletedIds),
                                Uris.getSessionKey());
                        Put put = new Put(Uris.buildRestURLForNewAPI(path, query));
                        put.setBody(JsonUtil.toJson(request));
                        HttpUIExecuter.execute(put, new ClassAblumResourceImpl.EditAlbumResult(impl, listener));
                    } else {
                        // 添加到多个班级中
                        if (CheckUtil.isEmpty(selectedClassIds)) {
                            selectedClassIds.add(Uris.getCurrentClass());
                        }
                        final MultipleClassAlbumRequest request = new MultipleClassAlbumRequest();
                        request.albumType = 0;
                        request.classids = selectedClassIds;
                        request.toAll = toAll;
                        request.content = descEditText.getText().toString();
                        DeviceUtil.hideSoftInput(this);
                        showLoadingResId(R.string.album_progress_create);
                        ClassAblumResourceImpl impl = ClassAblumResourceImpl.getInstance();
                        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean success, Object response) {
                                // The create result is read as the new album's id string, which is
                                // passed to the upload helper together with the image addresses.
                                String newAlbumId = (String) response;
                                loadingDialog.dismiss();
                                if (success) {//成功后开始添加新的图片
                                    ArrayList<String> urls = new ArrayList<>();
                                    for (String addr : images) {
                                        if (!ImageUtil.isLocalPath(addr)) {
                                            urls.add(addr);
                                        }
                                    }
                                    // editAlbum was null when this route was chosen, so uploads
                                    // here start from index 0.
                                    short index;
                                    if (editAlbum != null && !CheckUtil.isEmpty(editAlbum.attachs)) {
                                        index = editAlbum.attachs.get(editAlbum.attachs.size() - 1).index;
                                    } else {
                                        index = 0;
                                    }
                                    attachUploadHelper.uploadUrls(index, newAlbumId, urls);
                                }
                            }
                        };
                        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                        Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/album/create/v55", query));
                        post.setBody(JsonUtil.toJson(request));
                        HttpUIExecuter.execute(post, new ClassAblumResourceImpl.CreateAlbumResult(impl, listener));
                    }
                }
            }
            // Every publish tap is consumed, even when validation fails.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after a successful save. It moves the video file through FileCache when videoPath is
     * not null and a cache instance exists, shows the success toast, asks other screens to reload
     * the class album, then closes this screen.
     */
    final void onPermissionChanged() {
        if (videoPath != null) {
            FileCache fileCache = FileCache.getInstance();
            if (fileCache != null) {
                final String loc = videoPath;
                fileCache.moveAsync(loc, null, null);
            }
        }
        AlertUtil.showToast(getResources().getString(R.string.send_album_success));
        if (serviceAidl != null) {
            try {
                serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_RELOAD_CLASS_ALBUM);
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
        }
        finish();
    }

    // emojicon

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning false lets the touch continue to the EditText's own handling after the
            // emoji panel is made visible.
            emojiconHelper.setEmojiconVisible(true);
            return false;
        }
    };

    /**
     * Deletes only while an emoji-capable field has focus, and the deletion always acts on
     * descEditText.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        View focused = getWindow().getDecorView().findFocus();
        if (focused != null && focused instanceof EmojiconEditText) {
            if (descEditText != null) {
                EmojiconsFragment.backspace(descEditText);
            }
        }
    }

    /**
     * Inserts into whichever EmojiconEditText has focus. Taps made while no such field has focus
     * are dropped.
     */
    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        View focused = getWindow().getDecorView().findFocus();
        if (focused != null && focused instanceof EmojiconEditText) {
            EmojiconsFragment.input((EmojiconEditText) focused, emojicon);
        }
    }
}
