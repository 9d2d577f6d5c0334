/*
 * Lets the user compose and publish a reading-plan record for a book, either as photos
 * (contentType 1) or as one recorded video (contentType 2), tied to one of the logged-in user's
 * children. Photo mode fills a grid from picked or captured image paths. Publishing first creates
 * a record on the server and then uploads the images through AttachUploadHelper, whose completion
 * callback confirms the record. Video mode uploads the file through AliyunUploadManager and then
 * registers the video URL and cover. Both paths finish with RESULT_OK and a list of
 * ReadPlanShowDTO under "read_plan_publish_picture".
 */
package torvafen.android.reading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ServiceException;
import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.duanqu.qupai.sdk.AliyunRecordManager;
import com.duanqu.qupai.sdk.AliyunUploadManager;
import com.duanqu.qupai.sdk.AliyunUploadManager.AliyunUploadListen;
import com.duanqu.qupai.sdk.AliyunUploadManager.ContentType;
import com.lantemex.FileCache;
import com.lantemex.FileCache.OnGetFileCache;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.torvafen.hedone.api.ReadplanExecutionResourceImpl;
import com.torvafen.hedone.model.PicCompleteRequest;
import com.torvafen.hedone.model.PicRequest;
import com.torvafen.hedone.model.PicResponse;
import com.torvafen.hedone.model.ReadPlanShowDTO;
import com.torvafen.hedone.model.VcrRequest;
import com.torvafen.hedone.model.VcrResponse;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.CreateChildActivity;
import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.classgroup.album.adapter.ActionDataAdapter;
import torvafen.android.activity.classgroup.album.adapter.ActionDataAdapter.ItemClickListener;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper.UploadCompleteListener;
import torvafen.android.activity.classgroup.album.model.ActionDataModel;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.setting.VideoPlayActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PopupUpSelect.PopupSelectListener;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.UserLoginUtil;

public class PlanBookImageShowActivity extends BaseActivity {

    /**
     * Grid items shown by photoAdapter; submit reads the chosen images from here through
     * ActionDataModel.extractData, not from imagePaths.
     */
    private List<ActionDataModel> actionDataList = new ArrayList<ActionDataModel>();
    /**
     * -1 means no child was picked from the popup; onPermissionChanged then falls back to the
     * first child.
     */
    long selectedChildId = -1L;

    /**
     * Children loaded by onPermissionChanged; the click handler reloads its own list instead of
     * using this one.
     */
    private List<ChildProfile> childList;

    // 重置视频
    private void resetVideo() {
        // Returns the video area to its empty state; the empty videoPath is what makes submit
        // refuse to publish in video mode.
        this.videoImage.setVisibility(View.GONE);
        this.videoAddButton.setVisibility(View.VISIBLE);
        this.videoPlayView.setVisibility(View.GONE);
        this.videoPath = "";
        this.videoDuration = 0;
        videoTimeText.setText("00:00");
    }

    @Override
    protected final void setCapturedImagePath(String path) {
        // A null path is ignored; otherwise the path is appended to imagePaths and the whole grid
        // is rebuilt.
        if (path != null) {
            imagePaths.add(path);
            showImages(imagePaths);
        }
    }

    /**
     * One listener serves the delete, re-record, play and child-selector views, dispatching on
     * view id; re-recording reuses request code 7, so its result lands in the video branch of
     * onExtraActivityResult.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // 删除视频
            if (v.getId() == R.id.mReadPlanVideoDelete) {
                resetVideo();
            } else if (v.getId() == R.id.mReadPlanVideoAddImage) {// 如果点击的摄像头
                                                                  // 重新录制
                AliyunRecordManager.getInstance().startRecorder(PlanBookImageShowActivity.this, 7);
            } else if (v.getId() == R.id.mReadPlanVideoPlayView) {
                // Plays the local file from the last recording result.
                VideoPlayActivity.start((Context) PlanBookImageShowActivity.this, videoPath);
            } else if (v.getId() == R.id.mRecordSelectBabyLay) {
                // 选择孩子
                List<ChildProfile> chilList = LoginResultDAO.getSqlManager().getChildren();
                // With no children only the label changes; selectedChild stays null, so submit
                // later opens CreateChildActivity.
                if (CheckUtil.isEmpty(chilList)) {
                    babyNameText.setText("创建孩子");
                } else if (chilList.size() == 1) {// 只有一个孩子时直接选中
                    // With a single child it is selected directly, without updating babyNameText.
                    selectedChild = chilList.get(0);
                } else {
                    // Each entry joins the display name with the child id, so the popup's onSelect
                    // receives an id, not a list position.
                    List<String> displayList = new ArrayList<String>();
                    for (ChildProfile childProfile : chilList) {
                        displayList.add(PopupUpSelect.joinWithIndex(childProfile.getDisplayName(), childProfile.getId()));
                    }
                    new PopupUpSelect(PlanBookImageShowActivity.this, displayList, new PopupSelectListener() {

                        @Override
                        public void onSelect(int value) {
                            // The int value from the popup is widened to a long id and looked up
                            // again; if the lookup returns null the label stays unchanged but
                            // selectedChild becomes null.
                            selectedChildId = value;
                            selectedChild = LoginResultDAO.getSqlManager().getChildProfile(selectedChildId);
                            if (null != selectedChild) {
                                babyNameText.setText(selectedChild.getDisplayName());
                            }
                        }
                    }, "选择孩子");
                }
            }
        }
    };
    private View videoPlayView;
    LinearLayout babySelectLayout;
    TextView babyNameText;
    ImageView babyArrowView;
    private EmojiconEditText descriptionEdit;
    private ExpandGridView photoGrid;
    private ActionDataAdapter photoAdapter;
    private TextView photoCountText;
    private RelativeLayout videoLayout;
    private ImageView videoImage;
    private TextView videoTimeText;
    private ImageView videoDeleteButton;
    private ImageView videoAddButton;
    private AttachUploadHelper uploadHelper;
    /**
     * Server record id returned by createPlanImgShow; the upload-completion request sends it back
     * to close the record.
     */
    long childRecordId;
    long bookId;
    long userPlanId;
    /**
     * 1 selects photo mode, 2 video mode; any other value leaves both branches of onCreate unused.
     */
    private int contentType;// 内容，照片还是视频

    String videoPath;// 视频地址

    /**
     * Length from DateUtil.getMediaDuration, sent as playTime and cast to int for display.
     */
    long videoDuration;// 视频时长

    /**
     * Replaced by the intent's "mImags" list in onCreate, so it may be null if the caller passed
     * none.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Cleared and refilled just before the result intent is built, so it holds only the latest
     * publish.
     */
    List<ReadPlanShowDTO> publishPictures = new ArrayList<ReadPlanShowDTO>();
    ChildProfile selectedChild;// 如果为null，则跳到创建孩子页面

    // 启动
    public static void start(Activity activity, long bookId, long planId, int mContentType, ArrayList<String> mImags) {
        // Extra keys here must match the ones read in onCreate; the caller receives the result
        // under request code 9 in its own activity.
        Intent intent = new Intent(activity, PlanBookImageShowActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("planID", planId);
        intent.putExtra("mContentType", mContentType);
        intent.putStringArrayListExtra("mImags", mImags);
        activity.startActivityForResult(intent, 9);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_book_imgshow);
        // Defaults mean a missing contentType is 0 and missing ids are -1, and those values are
        // sent unchanged in the requests.
        contentType = getIntent().getIntExtra("mContentType", 0);
        imagePaths = getIntent().getStringArrayListExtra("mImags");
        bookId = getIntent().getLongExtra("bookId", -1);
        userPlanId = getIntent().getLongExtra("planID", -1);
        videoPlayView = this.findViewById(R.id.mReadPlanVideoPlayView);
        babySelectLayout = (LinearLayout) this.findViewById(R.id.mRecordSelectBabyLay);
        babyNameText = (TextView) this.findViewById(R.id.mRecordSelectBabyName);
        babyArrowView = (ImageView) this.findViewById(R.id.mRecordSelectBabyArrow);

        // Must run after the selector views are looked up, since it toggles their visibility and
        // text.
        onPermissionChanged();

        descriptionEdit = (EmojiconEditText) this.findViewById(R.id.text_album_desp);
        photoGrid = (ExpandGridView) this.findViewById(R.id.select_photo_gridview);
        photoCountText = (TextView) this.findViewById(R.id.text_album_count);

        videoLayout = (RelativeLayout) this.findViewById(R.id.mReadPlanVideoLay);
        videoImage = (ImageView) this.findViewById(R.id.mReadPlanVideoImage);
        videoTimeText = (TextView) this.findViewById(R.id.mReadPlanVideoTime);
        videoDeleteButton = (ImageView) this.findViewById(R.id.mReadPlanVideoDelete);
        videoAddButton = (ImageView) this.findViewById(R.id.mReadPlanVideoAddImage);

        LayoutParams params = videoAddButton.getLayoutParams();
        Point screenShot = DeviceUtil.getScreenSize(this);
        // Width and height are equal, a quarter of the screen width minus 50dp; for a 1080px
        // screen with 50dp at 150px, (1080 - 150) / 4 = 232 by integer division.
        params.height = (screenShot.x - DeviceUtil.dpToPx(this, 50.0F)) / 4;
        params.width = (screenShot.x - DeviceUtil.dpToPx(this, 50.0F)) / 4;
        videoAddButton.setLayoutParams(params);

        videoDeleteButton.setOnClickListener(clickListener);
        videoPlayView.setOnClickListener(clickListener);
        videoAddButton.setOnClickListener(clickListener);
        babySelectLayout.setOnClickListener(clickListener);

        // 根据传递过来的contentType在初始化的时候将导航条的标题改变
        if (contentType == 1) {
            setTitle("照片记录");
            photoAdapter = new ActionDataAdapter(this, new ItemClickListener() {

                @Override
                public void onItemClick(int postion, ActionDataModel item) {
                    // The add tile opens the image selector; a data tile opens the deletable
                    // preview with request code 8, whose result replaces imagePaths.
                    if (item.type == ActionDataModel.Type.ACTION_ADD) {
                        selectCapture();
                    } else if (item.type == ActionDataModel.Type.DATA && !CheckUtil.isEmpty(imagePaths)) {
                        BasePhotoSwapActivity.startPreviewForResult(PlanBookImageShowActivity.this, DeletablePhotoSwapActivity.class,
                                BasePhotoSwapActivity.toPreviewModels(imagePaths), postion, 8);
                    }

                }
            });
            photoGrid.setAdapter(photoAdapter);
            descriptionEdit.setText("");
            descriptionEdit.setHint("用文字和照片记录宝宝读书瞬间");
            videoLayout.setVisibility(View.GONE);
            photoGrid.setVisibility(View.VISIBLE);
            photoGrid.setAdapter(photoAdapter);
            // Builds the initial grid from the images passed in by the caller, or just the add
            // tile when there are none.
            showImages(imagePaths);
        } else if (contentType == 2) {
            setTitle("视频记录");
            // Video mode starts empty and opens the recorder immediately; the recording comes back
            // through request code 7.
            resetVideo();// 重置视频
            descriptionEdit.setText("");
            descriptionEdit.setHint("跟宝宝一起表演一段绘本内容，帮助宝宝理解故事、增进亲子感情");
            videoLayout.setVisibility(View.VISIBLE);
            photoGrid.setVisibility(View.GONE);
            // 默认打开录制视频准备
            AliyunRecordManager.getInstance().startRecorder(this, 7);
        }

        // 上传的助手对象
        uploadHelper = new AttachUploadHelper(this, AttachUploadTask.UploadAttachType.READ_PLAN_PIC, getFragmentManager(), new UploadCompleteListener() {

            @Override
            public void onUploadCancelled() {
                // Runs once the helper's upload finishes; it confirms the record using
                // childRecordId, userPlanId and bookId set earlier by submit.
                PicCompleteRequest picCompleteReq = new PicCompleteRequest();
                picCompleteReq.childRecordId = childRecordId;
                picCompleteReq.userPlanId = userPlanId;
                picCompleteReq.bookId = bookId;
                ReadplanExecutionResourceImpl.getInstance().completePlanImgShow(picCompleteReq, new ExecuteResultListener() {

                    @Override
                    public void onHttpResult(boolean isSuccessful, Object result) {
                        // Only the success case acts; on failure the activity stays open with no
                        // message from this callback.
                        PicResponse response = (PicResponse) result;
                        if (isSuccessful) {
                            if (response != null && response.pic != null) {
                                publishPictures.clear();
                                // Each returned picture becomes its own DTO with attayType 0 and
                                // the shared route; for three pictures the result list has three
                                // entries.
                                for (int i = 0, length = response.pic.pictures.size(); i < length; i++) {
                                    ReadPlanShowDTO readPlanShowDTO = new ReadPlanShowDTO();
                                    readPlanShowDTO.attayType = 0;
                                    readPlanShowDTO.pictures = response.pic.pictures.get(i);
                                    readPlanShowDTO.route = response.pic.route;
                                    publishPictures.add(readPlanShowDTO);
                                }
                            }
                            AlertUtil.showToast("发布成功");
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The list is sent even if the response had no pictures, in which case
                            // it is empty.
                            bundle.putParcelableArrayList("read_plan_publish_picture", (ArrayList<? extends Parcelable>) publishPictures);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }

        });
    }

    /**
     * Re-reads the children and syncs the selector: hidden with none, shown but disabled with one,
     * enabled with an arrow with two or more.
     */
    private void onPermissionChanged() {
        childList = LoginResultDAO.getSqlManager().getChildren();
        if (CheckUtil.isEmpty(childList)) {
            babySelectLayout.setVisibility(View.GONE);
        } else {
            babySelectLayout.setVisibility(View.VISIBLE);
            if (childList.size() > 1) {
                babySelectLayout.setEnabled(true);
                babyArrowView.setVisibility(View.VISIBLE);
            } else {
                babySelectLayout.setEnabled(false);
                babyArrowView.setVisibility(View.GONE);
            }
            // An earlier popup choice is kept if that id is still in the list; if it is not,
            // selectedChild keeps its previous value.
            if (selectedChildId != -1) {
                for (int i = 0; i < childList.size(); i++) {
                    if (selectedChildId == childList.get(i).getId()) {
                        selectedChild = childList.get(i);
                        babyNameText.setText(selectedChild.getDisplayName());
                    }
                }
            } else {
                // With no earlier choice the first child becomes the default.
                selectedChild = childList.get(0);
                babyNameText.setText(selectedChild.getDisplayName());
            }
        }
    }

    public void selectCapture() {
        // Counts only data items, so with 3 images chosen the selector may add up to 6 more; its
        // result returns with request code 9 and is appended.
        int total = 9 - ActionDataModel.extractData(actionDataList).size();
        ImageSelectorUtils.a(this, 9, total);
    }

    private void showImages(ArrayList<String> dataList) {
        // Clears the old list before replacing it, so an adapter still holding it sees no stale
        // items.
        actionDataList.clear();
        if (CheckUtil.isEmpty(dataList)) {
            this.actionDataList = ActionDataModel.buildWithAddButton(new ArrayList<String>());
            photoAdapter.setItems(this.actionDataList);
        } else {
            // buildWithLimit caps the grid at 9 images.
            this.actionDataList = ActionDataModel.buildWithLimit(dataList, 9, true);
            photoAdapter.setItems(this.actionDataList);
        }
        // The shown count is the item count minus one; for example 3 items display 2, and a lone
        // item hides the count.
        if (this.actionDataList.size() > 1) {
            photoCountText.setText(getString(R.string.hint_count, actionDataList.size() - 1));
            photoCountText.setVisibility(View.VISIBLE);
        } else {
            photoCountText.setVisibility(View.GONE);
        }
    }

    /** 提交纪录 */
    private void submit() {
        /** 照片记录 */
        if (contentType == 1) {
            // Taken from the grid items rather than imagePaths, so it reflects what the adapter
            // shows.
            final ArrayList<String> selectedImages = ActionDataModel.extractData(actionDataList);
            if (selectedImages.size() == 0) {
                AlertUtil.showToast(R.string.toast_select_images);
            } else if (selectedChild == null) {// 跳到创建孩子页面
                startActivity(new Intent(PlanBookImageShowActivity.this, CreateChildActivity.class));
            } else {
                // Clears the flag that onMessageReceived sets before its automatic retry, so a
                // later child-profile update can trigger another retry.
                this.submitting = false;
                PicRequest request = new PicRequest();
                request.content = descriptionEdit.getText().toString();
                request.bookId = bookId;
                request.userPlanId = userPlanId;
                request.childId = selectedChild.getId();
                ReadplanExecutionResourceImpl.getInstance().createPlanImgShow(request, new ExecuteResultListener() {

                    @Override
                    public void onHttpResult(boolean isSuccessful, Object result) {
                        // On success the result is read as the new record id in text form; a value
                        // that does not parse lands in the catch and shows the failure toast.
                        String recordIdText = (String) result;
                        if (isSuccessful) {
                            try {
                                childRecordId = Long.parseLong(recordIdText);
                                ArrayList<String> urls = new ArrayList<String>();
                                // Only paths that ImageUtil.isLocalPath reports as not local are
                                // passed on to the helper.
                                for (String selectedImage : selectedImages) {
                                    if (!ImageUtil.isLocalPath(selectedImage)) {
                                        urls.add(selectedImage);
                                    }
                                }
                                // The helper's completion callback, onUploadCancelled, performs
                                // the second step of the publish.
                                uploadHelper.uploadUrls(0, childRecordId, urls, false);
                            } catch (Exception e) {
                                AlertUtil.showToast("发布失败");
                            }
                        }
                    }
                });
            }
        } else {// 视频记录
            // An empty or null path means nothing was recorded or the recording was deleted.
            if (CheckUtil.isEmpty((CharSequence) this.videoPath)) {
                AlertUtil.showToast("请录制您要发布的视频相册内容");
                return;
            }

            if (this.selectedChild == null) {// 跳到创建孩子页面
                startActivity(new Intent(PlanBookImageShowActivity.this, CreateChildActivity.class));
            } else {
                this.submitting = false;
                // The loading dialog stays up through upload and registration; each callback below
                // dismisses it or updates its text.
                showLoadingResId(R.string.video_progress_create);
                AliyunUploadListen listen = new AliyunUploadListen() {

                    @Override
                    public void onUploadSuccess(String coverImgUrl, String videoUrl) {
                        // Uses the URLs returned by the upload together with the locally measured
                        // duration and the current selectedChild.
                        VcrRequest request = new VcrRequest();
                        request.videoUrl = videoUrl;
                        request.playTime = videoDuration;
                        request.cover = coverImgUrl;
                        request.bookId = bookId;
                        request.childId = selectedChild.getId();
                        request.userPlanId = userPlanId;
                        ReadplanExecutionResourceImpl.getInstance().createPlanWwshowVcr(request,
                                new ExecuteResultListener() {

                                    @Override
                                    public void onHttpResult(boolean isSuccessful, Object result) {
                                        VcrResponse response = (VcrResponse) result;
                                        // Dismissed before the success check, so a failed
                                        // registration closes the dialog without a message.
                                        loadingDialog.dismissLoading();
                                        if (isSuccessful && response != null) {
                                            FileCache fileCache = FileCache.getInstance();
                                            // After a successful publish the recorded file is
                                            // handed to FileCache.moveAsync; this is skipped when
                                            // no cache instance exists.
                                            if (fileCache != null) {
                                                fileCache.moveAsync(videoPath, null, null);
                                            }
                                            publishPictures.clear();
                                            ReadPlanShowDTO readPlanShowDTO = new ReadPlanShowDTO();
                                            // A video result is a single DTO with attayType 1 and
                                            // the cover image as its picture.
                                            readPlanShowDTO.attayType = 1;
                                            readPlanShowDTO.pictures = response.vcr.cover;
                                            readPlanShowDTO.route = response.vcr.route;
                                            publishPictures.add(readPlanShowDTO);
                                            AlertUtil.showToast("视频发布成功");
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelableArrayList("read_plan_publish_picture", (ArrayList<? extends Parcelable>) publishPictures);
                                            intent.putExtras(bundle);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onUploadFailed(ServiceException e) {
                        loadingDialog.dismissLoading();
                        // Shows the service error code so the user can retry with the same
                        // recorded file, which videoPath still holds.
                        PromptDialog.showSimpleConfirm(getFragmentManager(), null, "视频上传失败,请重试" + "\n原因：" + e.getErrorCode());
                    }

                    @Override
                    public void onMessage(String msg) {
                        // Progress text from the uploader replaces the loading dialog's message.
                        updateLoadingMessage(msg);
                    }
                };
                // A new manager is created for each submit, bound to this listener.
                AliyunUploadManager manager = new AliyunUploadManager(ContentType.WWSHOW, this, listen);
                manager.startUpload(this.videoPath, null);
            }
        }
    }

    /**
     * Guards the automatic resubmit in onMessageReceived so that one child-profile update
     * publishes once.
     */
    boolean submitting;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the publish action handled in onOptionsItemSelected.
        menu.add(Menu.NONE, 1, Menu.NONE, "发布").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        if (msg.what == Msg.BL.BL_CHILD_PROFILE_UPDATE) {
            // After the user creates a child from the submit flow, the first child is taken and
            // the publish resumes without another tap.
            if (!this.submitting && this.selectedChild == null) {
                submitting = true;
                ChildProfile child = LoginResultDAO.getSqlManager().getChildren().get(0);
                if (child != null) {
                    this.selectedChild = child;
                    submit();
                }
            }
        } else if (msg.what == Msg.BL.BL_LOGIN_RESULT) {
            // Only a login result with arg1 200 refreshes the child selector.
            if (msg.arg1 == 200) {
                onPermissionChanged();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // Publishing requires login; UserLoginUtil.checkLogin decides, and submit runs only
            // when it returns true.
            if (UserLoginUtil.checkLogin(this)) {
                submit();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    // 如果append为true，则把intent中带的图片的添加到之前已选的图片后，否则，用intent中带的图片替换之前已选的图片
    private void handleIntentImages(Intent data, boolean append) {
        // Selected images arrive under "common.def.unique.key"; without that extra the grid is
        // rebuilt as empty.
        if (data != null && data.hasExtra("common.def.unique.key")) {
            final ArrayList<String> addedImages = data.getStringArrayListExtra("common.def.unique.key");
            if (append) {
                if (imagePaths == null) {
                    imagePaths = new ArrayList<String>();
                }
                if (!CheckUtil.isEmpty(addedImages)) {
                    imagePaths.addAll(addedImages);
                }
            } else {
                // Replace mode comes from the preview screen, so deletions made there are kept,
                // including a null list.
                imagePaths = addedImages;
            }
            showImages(imagePaths);
        } else {
            showImages((ArrayList<String>) null);
        }
    }

    @Override
    public final void onExtraActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 8 is the preview, 9 the image selector and 7 the recorder; non-OK
            // results change nothing.
            if (requestCode == 8) {
                handleIntentImages(data, false);
            } else if (requestCode == 9) {
                handleIntentImages(data, true);
            } else if (requestCode == 7) {// 视频录制返回
                // The video view is updated only after a FileCache instance is available; data is
                // captured from the enclosing method.
                FileCache.requestInstance(this, new OnGetFileCache() {

                    @Override
                    public void onFileCacheReady(FileCache fileCache) {
                        if (fileCache != null) {
                            // A result_type of 4001 takes the path from "crop_path", any other
                            // value from "output_path".
                            if (data.getIntExtra("result_type", 0) == 4001) {
                                videoPath = data.getStringExtra("crop_path");
                            } else {
                                videoPath = data.getStringExtra("output_path");
                            }
                            videoPlayView.setVisibility(View.VISIBLE);
                            videoImage.setVisibility(View.VISIBLE);
                            videoAddButton.setVisibility(View.GONE);
                            // Duration, label and thumbnail are all derived from the new path, and
                            // the add button is hidden so the play and delete views take its
                            // place.
                            videoDuration = DateUtil.getMediaDuration(videoPath);
                            videoTimeText.setText(DateUtil.formatDuration((int) videoDuration));
                            videoImage.setImageBitmap(AliyunUploadManager.extractFrameThumbnail(videoPath));
                        }
                    }
                });
            }
        }
    }

}
