/*
 * Lets a parent put together and publish a child record, either as pictures sent through the
 * inherited upload path or as one recorded video sent through the Aliyun upload manager. The
 * shared field recordType picks the path: 1 for pictures and 2 for video. The capture, video and
 * remake buttons set it, and onCreate sets it to 1 when pictures are already present. For
 * pictures, publishRecord posts the record metadata first and then hands the paths and the
 * returned record id to the inherited startUpload; saveDraftRecord later completes that record by
 * the same id. For video, the file is uploaded first and the record is then created with the
 * returned cover and video URLs. On success, both paths send refresh messages to other screens and
 * finish the activity.
 */
package torvafen.android.activity.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ServiceException;
import com.duanqu.qupai.sdk.AliyunRecordManager;
import com.duanqu.qupai.sdk.AliyunUploadManager;
import com.lantemex.FileCache;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.ChildRecordResourceImpl;
import com.torvafen.hedone.model.WWShowVcrRequest;
import torvafen.android.db.table.ChildRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.setting.VideoPlayActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.SlipButton;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.UserLoginUtil;

public class PublishChildRecordActivityForParent extends PublishChildRecordActivity {
    /**
     * Id of the child the record is for. A value of -1 means none was given, and onCreate then
     * replaces it with the first child's id when the profile list is not empty.
     */
    private long childId;
    /**
     * Holds the inverse of the public switch. Both publish paths turn it into purview 0 when true
     * and 1 when false.
     */
    boolean privateRecord = false;
    private TextView dateView;
    /**
     * Today's date parts as Calendar returns them, so month is zero-based.
     */
    private int year, month, dayOfMonth;
    protected SlipButton publicSwitch;
    private TextView openHintView;
    private TextView babyNameView;
    private RoundedImageView babyIconView;

    protected TextView captureView;
    protected TextView videoView;
    protected LinearLayout publishLayout;

    private LinearLayout videoLayout;
    private ImageView videoImageView;
    private TextView videoTimeView;
    /**
     * Local path of the recorded video. A null or empty value counts as no video, and both the
     * publish check and uploadVideoRecord reject it.
     */
    String videoPath;
    /**
     * Measured from the file by DateUtil.getMediaDuration and sent as playTime in the video
     * request.
     */
    private long videoDuration;
    private LinearLayout videoPlayLayout;
    private TextView remakeView;
    private TextView deleteRecordView;

    LinearLayout selectBabyLayout;

    private ChildProfile selectedChild;
    private List<ChildProfile> childList;

    /**
     * Stops the profile-update handler from starting a second publish. It is set when a video
     * upload starts or when that handler begins a publish. It is cleared on upload failure, on an
     * empty child list, and after saveDraftRecord succeeds.
     */
    boolean sendInProgress;

    /**
     * The text returned by postNewChildRecord. It is parsed to a long both to start the picture
     * upload and to complete the record in saveDraftRecord.
     */
    volatile String recordUri;
    private String tagName;

    /**
     * Value 1 sends the publish action and the profile-update handler down the picture path, and
     * value 2 down the video path. It starts as 1.
     */
    private int recordType = 1;

    /**
     * Handles every button on the screen by view id. Video and remake both set video mode and open
     * the recorder with request code 8, whose result comes back through onExtraActivityResult.
     * Delete hides the video preview, empties videoPath so the publish check sees no video, and
     * shows the add-media buttons again. It does not reset recordType.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mNewRecordCapture) {
                recordType = 1;
                pickImageFromGallery();
            } else if (v.getId() == R.id.mRecordSelectBaby) {
                refreshActionData();
            } else if (v.getId() == R.id.mNewRecordVideo) {
                recordType = 2;
                AliyunRecordManager.getInstance().startRecorder(PublishChildRecordActivityForParent.this, 8);
            } else if (v.getId() == R.id.mChildRecordVideoPlayView) {
                VideoPlayActivity.start(PublishChildRecordActivityForParent.this, videoPath);
            } else if (v.getId() == R.id.mChildRecordDelete) {
                videoLayout.setVisibility(View.GONE);
                //清空对应的值
                videoPath = "";
                videoTimeView.setText("00:00");
                publishLayout.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.mChildRecordRemake) {
                recordType = 2;
                AliyunRecordManager.getInstance().startRecorder(PublishChildRecordActivityForParent.this, 8);
            }
        }
    };

    /**
     * Puts the child id and topic under the keys that onCreate reads back. An empty topic makes
     * onCreate hide the tag view.
     */
    public static void startForChild(Context context, long babyId, String topicName) {
        Intent intent = new Intent(context, PublishChildRecordActivityForParent.class);
        intent.putExtra("childId", babyId);
        intent.putExtra("mCurrentTagName", topicName);
        context.startActivity(intent);
    }

    /**
     * Starts through IntentBridge with the picture list under KEY_STORE_DATA. No child id extra is
     * set, so onCreate falls back to the current child.
     */
    public static void startWithPictures(Context context, ArrayList<String> pictures) {
        Intent intent = new Intent(context, PublishChildRecordActivityForParent.class);
        intent.putExtra("KEY_STORE_DATA", pictures);
        IntentBridge.startActivityWithBridge(context, intent);
    }

    public static void start(Context context) {
        // Passing -1 as an explicit extra makes onCreate take the first child in the list, not the
        // current child.
        startForChild(context, -1, "");
    }

    public static void startForChildId(Context context, long childId) {
        startForChild(context, childId, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before the inherited onCreate and initViews run, so anything
        // they look up comes from this layout.
        setContentView(R.layout.activity_publish_child_record_for_parent);
        super.onCreate(savedInstanceState);
        super.initViews();

        ChildProfile child = LoginResultDAO.getSqlManager().getCurrentChild();
        // An explicit extra wins. Without one, the current child's id is used, or -1 when there is
        // no current child.
        childId = getIntent().getLongExtra("childId", child == null ? -1 : child.getId());
        tagName = getIntent().getStringExtra("mCurrentTagName");

        selectBabyLayout = (LinearLayout) findViewById(R.id.mRecordSelectBaby);
        babyNameView = (TextView) findViewById(R.id.mRecordBabyName);

        captureView = (TextView) findViewById(R.id.mNewRecordCapture);
        videoView = (TextView) findViewById(R.id.mNewRecordVideo);
        publishLayout = (LinearLayout) findViewById(R.id.mPublishRecordLay);
        babyIconView = (RoundedImageView) findViewById(R.id.mRecordBabyIcon);

        videoTimeView = (TextView) findViewById(R.id.mChildRecordVideoTime);
        videoLayout = (LinearLayout) findViewById(R.id.mChildRecordVideoLay);
        videoImageView = (ImageView) findViewById(R.id.mChildRecordVideoImage);
        videoPlayLayout = (LinearLayout) findViewById(R.id.mChildRecordVideoPlayView);
        remakeView = (TextView) findViewById(R.id.mChildRecordRemake);
        deleteRecordView = (TextView) findViewById(R.id.mChildRecordDelete);

        // If pictures are already present at this point, the screen starts in picture mode with
        // the add-media buttons hidden.
        if (!CheckUtil.isEmpty(selectedPaths)) {
            recordType = 1;
            publishLayout.setVisibility(View.GONE);
        } else {
            publishLayout.setVisibility(View.VISIBLE);
        }

        if (UserLoginUtil.isLoggedIn()) {
            selectBabyLayout.setVisibility(View.VISIBLE);
        } else {
            selectBabyLayout.setVisibility(View.GONE);
        }

        ScrollView scrollView = (ScrollView) findViewById(R.id.record_scrollview);
        // Returning false lets the ScrollView still handle the touch and scroll, while the emoji
        // helper is told to update its panel.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 点击空白区域也要表情输入面板必须也消失
                emojiconHelper.setEmojiconVisible(true);
                return false;
            }
        });

        childList = LoginResultDAO.getSqlManager().getChildren();
        // An empty child list hides the selector even when the user is logged in.
        if (CheckUtil.isEmpty(childList)) {
            selectBabyLayout.setVisibility(View.GONE);
        } else {
            if (childId != -1) {
                // The loop does not break, so if ids repeat the last match wins. If nothing
                // matches, selectedChild stays null and the picture path later posts nothing.
                for (int i = 0; i < childList.size(); i++) {
                    if (childId == childList.get(i).getId()) {
                        selectedChild = childList.get(i);
                        babyNameView.setText(selectedChild.getDisplayName());
                        CaptureImageLoader.displayImage(selectedChild.getPicture(), babyIconView);
                    }
                }
            } else {
                // With no id given, the first child becomes the default and its id is recorded.
                selectedChild = childList.get(0);
                childId = selectedChild.getId();
                babyNameView.setText(selectedChild.getDisplayName());
                CaptureImageLoader.displayImage(selectedChild.getPicture(), babyIconView);
            }
        }

        // A topic passed in is shown as a tag and copied into topicName, which both publish paths
        // prefix to the text.
        if (!CheckUtil.isEmpty(tagName)) {
            tagView.setVisibility(View.VISIBLE);
            tagNameView.setText(tagName);
            topicName = tagName;
        } else {
            tagView.setVisibility(View.GONE);
        }

        dateView = (TextView) findViewById(R.id.record_date);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DATE);
        // Setting the same year, month and day back leaves the time of day untouched. So a call at
        // 14:05 stores today at 14:05 in milliseconds as startTime.
        calendar.set(year, month, dayOfMonth);
        startTime = calendar.getTime().getTime();
        dateView.setText(DateUtil.formatDate(startTime));

        openHintView = (TextView) findViewById(R.id.child_record_open_hint);
        publicSwitch = (SlipButton) findViewById(R.id.record_public);
        // A checked switch means public. Unchecking marks the record private and swaps the hint
        // text.
        publicSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checkState) {
                privateRecord = !checkState;
                if (checkState) {
                    openHintView.setText(R.string.child_record_open_hint);
                } else {
                    openHintView.setText("不公开，仅亲友可见");
                }
            }
        });

        captureView.setOnClickListener(buttonClickListener);
        selectBabyLayout.setOnClickListener(buttonClickListener);
        videoView.setOnClickListener(buttonClickListener);
        videoPlayLayout.setOnClickListener(buttonClickListener);
        deleteRecordView.setOnClickListener(buttonClickListener);
        remakeView.setOnClickListener(buttonClickListener);
    }

    /**
     * Opens CreateChildActivity so a child profile can be made. Callers return right after, since
     * no child exists to attach a record to.
     */
    private void showCancelPrompt() {
        startActivity(new Intent(this, CreateChildActivity.class));
    }

    @Override
    public final void onPermissionChanged() {
        if ((CheckUtil.isEmpty(videoPath)) && CheckUtil.isEmpty(selectedPaths)) {
            AlertUtil.showToast("请添加照片或视频");
            return;
        }
        if (!UserLoginUtil.checkLoginWithTip(this, UserLoginUtil.LoginTipType.RECORD)) {
            return;
        }
        List<ChildProfile> childInfos = LoginResultDAO.getSqlManager().getChildren();
        if (CheckUtil.isEmpty(childInfos)) {
            showCancelPrompt();
            return;
        }
        if (recordType == 1) {
            if (selectedChild != null) {
                publishRecord(selectedChild.getId());
            }
        } else {
            uploadVideoRecord();
        }
    }

    @Override
    public final void saveDraftRecord() {
        ChildRecordResourceImpl.getInstance().completeChildRecord(CheckUtil.parseLong(recordUri), new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSucceed, Object resultObj) {
                if (isSucceed) {
                    AlertUtil.showToast(R.string.prompt_topic_post_send_succeed);
                    // tell the other screens to refresh
                    try {
                        if (VersionDefine.isParentVersion()) {
                            serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_BABYSHOW_CONTENT_UPDATE);
                            serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_BABYSHOW_COUNT_UPDATE);
                        } else {
                            serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_SYNC_TEACHER_RECORD_SUM);
                        }
                    } catch (Exception e) {
                    }
                    emojiconHelper.toggleSoftKeyboard(true);
                    sendInProgress = false;
                    finish();
                }
            }
        }, null);
    }

    @Override
    public final AttachUploadTask.UploadAttachType getUploadType() {
        return AttachUploadTask.UploadAttachType.PARENT_POST_RECORD;
    }

    private void refreshActionData() {
        // A chooser appears only with two or more children. With exactly one, nothing changes
        // here.
        List<ChildProfile> childInfos = LoginResultDAO.getSqlManager().getChildren();
        if (CheckUtil.isEmpty(childInfos)) {
            showCancelPrompt();
            return;
        }
        if (childInfos.size() > 1) {
            List<String> names = new ArrayList<>();
            for (ChildProfile child : childInfos) {
                // Each entry joins a display name with its child id through joinWithIndex.
                names.add(PopupUpSelect.joinWithIndex(child.getDisplayName(), child.getId()));
            }
            new PopupUpSelect(this, names, new PopupUpSelect.PopupSelectListener() {
                @Override
                public final void onSelect(int index) {
                    // The value given to onSelect is stored as childId and used for the profile
                    // lookup. A null result keeps the old name and icon on screen but leaves
                    // selectedChild null.
                    childId = index;
                    selectedChild = LoginResultDAO.getSqlManager().getChildProfile(childId);
                    if (selectedChild != null) {
                        CaptureImageLoader.displayImage(selectedChild.getPicture(), babyIconView);
                        babyNameView.setText(selectedChild.getDisplayName());
                    }
                }
            }, "选择孩子");
        }
    }

    /**
     * Posts the record metadata only. Pictures are handed to startUpload after the server returns
     * a record id.
     */
    private void publishRecord(long childId) {
        String textContent = contentEdit.getText().toString();
        if (!CheckUtil.isEmpty(topicName)) {
            // The topic is wrapped in hashes and put in front of the text. For example, topic
            // Sleep with text Nap gives #Sleep#Nap.
            textContent = "#" + topicName + "#" + textContent;
        }
        ChildRecord newChildRecord = new ChildRecord();
        newChildRecord.childId = childId;
        newChildRecord.content = textContent;
        newChildRecord.pictureCount = selectedPaths.size();
        newChildRecord.recordTime = startTime;
        newChildRecord.purview = privateRecord ? 0 : 1;
        emojiconHelper.setEmojiconVisible(true);
        emojiconHelper.toggleSoftKeyboard(true);
        // The callback uses this list reference when it starts the upload.
        ArrayList<String> paths = selectedPaths;
        showLoadingResId(R.string.child_record_sending);
        ChildRecordResourceImpl.getInstance().postNewChildRecord(newChildRecord, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSucceed, Object resultObj) {
                String result = (String) resultObj;
                // The loading dialog is dismissed on both outcomes. Only a success whose id parses
                // above zero starts the upload; a failed post shows nothing more here.
                loadingDialog.dismiss();
                if (isSucceed) {
                    recordUri = result;
                    if (!CheckUtil.isEmpty(recordUri)) {
                        try {
                            if (CheckUtil.parseLong(recordUri) > 0) {
                                startUpload(0, CheckUtil.parseLong(recordUri), paths);
                            }
                        } catch (IllegalArgumentException illegalEx) {
                            Log.e("UI", "sendChildRecord uri syntax exception", illegalEx);
                        }
                    }
                }
            }
        });
    }

    /**
     * Works in two stages: the upload manager sends the file and reports a cover URL and a video
     * URL, then createRecord stores the record with them. sendInProgress is set before the upload
     * and cleared here only on upload failure; a successful createRecord finishes the activity.
     */
    private void uploadVideoRecord() {
        if (CheckUtil.isEmpty(videoPath)) {
            AlertUtil.showToast("请录制您要发布的视频相册内容");
            return;
        }
        if (selectedChild == null) {
            startActivity(new Intent(this, CreateChildActivity.class));
            return;
        }
        sendInProgress = true;
        showLoadingResId(R.string.video_progress_create);
        AliyunUploadManager uploadManager = new AliyunUploadManager(AliyunUploadManager.ContentType.WWSHOW, this, new AliyunUploadManager.AliyunUploadListen() {
            @Override
            public final void onUploadSuccess(String imageUrl, String videoUrl) {
                // The text is read when the upload finishes, so edits made while it ran are
                // included.
                String textContent = contentEdit.getText().toString();
                if (!CheckUtil.isEmpty(topicName)) {
                    textContent = "#" + PublishChildRecordActivityForParent.this.topicName + "#" + textContent;
                }
                WWShowVcrRequest request = new WWShowVcrRequest();
                request.videoUrl = videoUrl;
                request.playTime = videoDuration;
                request.cover = imageUrl;
                request.childId = selectedChild.getId();
                request.content = textContent;
                request.userId = LoginResultDAO.getSqlManager().getUserId();
                request.purview = privateRecord ? 0 : 1;
                ChildRecordResourceImpl.getInstance().createRecord(request, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean isSucceed, Object resultObj) {
                        if (isSucceed) {
                            // re-key the cached local video under its uploaded URL
                            FileCache fileCache = FileCache.getInstance();
                            // When no cache instance is available, the local file is not moved.
                            if (fileCache != null) {
                                fileCache.moveAsync(videoPath, request.videoUrl, null);
                            }
                            // tell the other screens to refresh
                            try {
                                // Any exception from these messages is swallowed, so the dialog is
                                // still dismissed and the screen still closes.
                                if (VersionDefine.isParentVersion()) {
                                    serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_BABYSHOW_CONTENT_UPDATE);
                                    serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_BABYSHOW_COUNT_UPDATE);
                                } else {
                                    serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_SYNC_TEACHER_RECORD_SUM);
                                }
                            } catch (Exception e) {
                            }
                            // If createRecord fails, the dialog stays up and the activity stays
                            // open.
                            loadingDialog.dismiss();
                            finish();
                        }
                    }
                });
            }

            @Override
            public final void onUploadFailed(ServiceException e) {
                // Clearing the flag lets a later publish run. The dialog shows the OSS error code.
                sendInProgress = false;
                loadingDialog.dismiss();
                PromptDialog.showSimpleConfirm(getFragmentManager(), null, "视频上传失败,请重试\n" + "原因：" + e.getErrorCode());
            }

            @Override
            public final void onMessage(String message) {
                // Progress text from the upload manager replaces the loading dialog's message.
                updateLoadingMessage(message);
            }
        });
        uploadManager.startUpload(videoPath, null);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first. For codes 3 and 4, the add-media buttons then
        // show only while selectedPaths is empty.
        super.onExtraActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 || requestCode == 4) {
            if (CheckUtil.isEmpty(selectedPaths)) {
                publishLayout.setVisibility(View.VISIBLE);
            } else {
                publishLayout.setVisibility(View.GONE);
            }
        } else if (requestCode == 8) {
            // Code 8 is the recorder request made by the video and remake buttons. The result is
            // applied only once FileCache reports ready, and a null cache drops it.
            FileCache.requestInstance(this, new FileCache.OnGetFileCache() {
                @Override
                public final void onFileCacheReady(FileCache fileCache) {
                    if (fileCache == null) {
                        return;
                    }
                    if (data != null) {
                        publishLayout.setVisibility(View.GONE);
                        int resultType = data.getIntExtra("result_type", 0);
                        // For result type 4001 the path comes from crop_path; for any other type
                        // it comes from output_path.
                        if (resultType == 4001) {
                            //剪短视频
                            videoPath = data.getStringExtra("crop_path");
                        } else {
                            videoPath = data.getStringExtra("output_path");
                        }
                        videoLayout.setVisibility(View.VISIBLE);
                        // The duration and the preview frame both come from the chosen file, and
                        // the duration is cast to int for formatDuration.
                        videoDuration = DateUtil.getMediaDuration(videoPath);
                        videoTimeView.setText(DateUtil.formatDuration((int) videoDuration));
                        videoImageView.setImageBitmap(AliyunUploadManager.extractFrameThumbnail(videoPath));
                    } else {
                        // With no data returned, the add-media buttons come back and no video is
                        // set.
                        publishLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        // A login result with code 200 reopens the child chooser. A child profile update, while no
        // send is in progress, publishes straight away for the first child.
        switch (msg.what) {
            case Msg.BL.BL_LOGIN_RESULT:
                int code = msg.arg1;
                if (code == 200) {
                    refreshActionData();
                }
                break;
            case Msg.BL.BL_CHILD_PROFILE_UPDATE:
                if (!sendInProgress) {
                    // The flag is set first, so later profile updates do nothing until it is
                    // cleared. In this handler it is reset only when the child list is empty.
                    sendInProgress = true;
                    List<ChildProfile> childInfos = LoginResultDAO.getSqlManager().getChildren();
                    if (CheckUtil.isEmpty(childInfos)) {
                        sendInProgress = false;
                        break;
                    }
                    // The first child in the list replaces any earlier selection before
                    // publishing.
                    selectedChild = childInfos.get(0);
                    if (selectedChild != null) {
                        if (recordType == 1) {
                            publishRecord(selectedChild.getId());
                        } else {
                            uploadVideoRecord();
                        }
                    }
                }
                break;
        }
    }

}
