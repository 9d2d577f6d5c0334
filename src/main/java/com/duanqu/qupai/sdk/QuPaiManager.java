/*
 * Wraps the Qupai short-video SDK for this app. It authenticates the logged-in user once,
 * configures the recording session and its music list, opens the record page after runtime
 * permissions, turns the editor's result intent into copied video and thumbnail files with a
 * formatted duration, and starts uploads. The static access token and user space are shared by all
 * calls and are written in the auth-complete callback. startRecordActivity checks them to decide
 * whether to authenticate first, while startUploadVideo reads them without checking.
 */
package com.duanqu.qupai.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.duanqu.qupai.auth.AuthService;
import com.duanqu.qupai.auth.QupaiAuthListener;
import com.duanqu.qupai.bean.QupaiUploadTask;
import com.duanqu.qupai.editor.EditorResult;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.upload.QupaiUploadListener;
import com.duanqu.qupai.upload.UploadService;
import com.record.RecordOptions;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.UUID;

import torvafen.android.db.dao.AccountManager;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtils;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.PermissionUtils;
import torvafen.android.libary.utils.PrefHelper;
import torvafen.android.libary.utils.config.QupaiConfig;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 短视频
 *
 */
public class QuPaiManager {
    /**
     * 短视频录制结果
     */
    public static class RecordResult {
        /**
         * 视频路径
         */
        public String videoPath;
        /**
         * 视频时长
         */
        public String durationFormated;
        /**
         * 视频预览图路径地址
         */
        public String thumbPath;

        public RecordResult(String videoPath, String durationFormated, String thumbPath) {
            this.videoPath = videoPath;
            this.durationFormated = durationFormated;
            this.thumbPath = thumbPath;
        }
    }

    /**
     * 视频SDK初始化状态
     */
    public interface AuthResult {
        /**
         * 
         * @param code 0：成功  1:"初始化失败"  2："未登录"  3："未授予权限"
         * @param msg
         */
        void onResult(int code, String msg);
    }
    
    /**
     * Empty token or user space means the SDK has not been authenticated in this process; being
     * static, the value outlives the QuPaiManager instance that set it.
     */
    private static String mAccessToken;
    /**
     * Holds the logged-in account id as a decimal string and is passed to both authentication and
     * upload.
     */
    private static String mUserSpace;

    /**
     * Reports through authResult: 0 when already authenticated or when auth completes, 1 on an
     * auth error, 2 when no user id above 0 is logged in, 3 when READ_PHONE_STATE is refused. A
     * null activity produces no callback at all.
     */
    void checkAndInitQupaiService(final Activity activity, final AuthResult authResult) {
        if (null != activity) {
            if (CheckUtil.isEmpty(mAccessToken) || CheckUtil.isEmpty(mUserSpace)) {
                long id = AccountManager.getInstance().getUserId();
                if (id <= 0) {
                    authResult.onResult(2, null);
                } else {
                    final String userSpace = String.valueOf(id);
                    final AuthService service = AuthService.getInstance();
                    // The listener is set on the AuthService instance before startAuth runs, so
                    // the completion callback is already in place; it replaces any listener set
                    // earlier on that instance.
                    service.setQupaiAuthListener(new QupaiAuthListener() {
                        
                        @Override
                        public void onAuthError(int errorCode, String msg) {
                            authResult.onResult(1, msg);
                            Log.e("QupaiAuth", "ErrorCode" + errorCode + "message" + msg);
                        }
                        
                        @Override
                        public void onAuthComplte(int errorCode, String accessToken) {
                            // The token and user space are stored and the record session is
                            // configured before code 0 is reported, so a caller that opens the
                            // record page on 0 finds the session ready.
                            mAccessToken = accessToken;
                            mUserSpace = userSpace;

                            initRecordParams(activity);
                            authResult.onResult(0, null);
                        }
                        
                    });
                    PermissionUtils.requestPermissions(activity, new PermissionUtils.PermissionCallback() {
                        
                        @Override
                        public void onRequestResult(boolean granted) {
                            if (granted) {
                                service.startAuth(activity, QupaiConfig.APP_KEY, QupaiConfig.APP_SECRET, userSpace);
                            } else {
                                authResult.onResult(3, null);
                            }
                        }
                    }, Manifest.permission.READ_PHONE_STATE);
                    
                }
            } else { //如果已初始化过，则直接回调初始化完成
                authResult.onResult(0, null);
            }
        }
    }

    /**
     * Builds the recording session from UI switches, export options and project options, then
     * registers the bundled music.
     */
    private void initRecordParams(Context context) {
        QupaiService qupaiService = QupaiManager.getQupaiService(context);
        PrefHelper prefHelper = new PrefHelper(context);
        final Boolean isGuideShow = prefHelper.getBoolean("Qupai_has_video_exist_in_user_list_start_pref");
        UISettings callback = new UISettings() {
            @Override
            public boolean hasEditor() {
                return true;
            }

            @Override
            public boolean hasImporter() {
                return true;
            }

            @Override
            public boolean hasGuide() {
                return isGuideShow;
            }

            @Override
            public boolean hasSkinBeautifer() {
                return true;
            }
        };
        prefHelper.remove("Qupai_has_video_exist_in_user_list_start_pref");

        // The muxer flag "+faststart" places the MP4 index at the start of the file, so playback
        // can begin before the whole file has downloaded.
        MovieExportOptions movieExportOptions = new MovieExportOptions.Builder()
                .setVideoBitrate(Contant.DEFAULT_BITRATE)
                .configureMuxer("movflags", "+faststart")
                .build();

        // The frame is square because both width and height use DEFAULT_VIDEO_SIZE.
        ProjectOptions projectOptions = new ProjectOptions.Builder()
                .setVideoSize(Contant.DEFAULT_VIDEO_SIZE, Contant.DEFAULT_VIDEO_SIZE)
                .setVideoFrameRate(Contant.DEFAULT_FRAME_RATE)
                .setDurationRange(Contant.DEFAULT_DURATION_MIN, Contant.DEFAULT_DURATION_LIMIT)
                .get();

        // Exactly one thumbnail is exported; analysisRecordResult reads only index 0 of the
        // thumbnail array.
        ThumbnailExportOptions thumbnailExportOptions = new ThumbnailExportOptions.Builder().setCount(1).get();

        qupaiService.initRecord(new VideoSessionCreateInfo.Builder()
                .setCameraFacing(0)
                .setBeautyProgress(80)
                .setBeautySkinOn(true)
                .setMovieExportOptions(movieExportOptions)
                .setThumbnailExportOptions(thumbnailExportOptions)
                .build(), projectOptions, callback);
        initMusic(qupaiService);
    }

    private void initMusic(QupaiService qupaiService) {
        qupaiService.addMusic(0, "Athena", "assets://Qupai/music/Athena");
        qupaiService.addMusic(1, "Box Clever", "assets://Qupai/music/Box Clever");
        qupaiService.addMusic(2, "Byebye love", "assets://Qupai/music/Byebye love");
        qupaiService.addMusic(3, "chuangfeng", "assets://Qupai/music/chuangfeng");
        qupaiService.addMusic(4, "Early days", "assets://Qupai/music/Early days");
        qupaiService.addMusic(5, "Faraway", "assets://Qupai/music/Faraway");
        qupaiService.addMusic(6, "Fly love", "assets://Qupai/music/Fly love");
        qupaiService.addMusic(7, "Got it alone", "assets://Qupai/music/Got it alone");
        qupaiService.addMusic(8, "High high", "assets://Qupai/music/High high");
        qupaiService.addMusic(9, "Inside of Me", "assets://Qupai/music/Inside of Me");
        qupaiService.addMusic(10, "Mine", "assets://Qupai/music/Mine");
        qupaiService.addMusic(11, "Missing You", "assets://Qupai/music/Missing You");
        qupaiService.addMusic(12, "Morning", "assets://Qupai/music/Morning");
        qupaiService.addMusic(13, "motianlun", "assets://Qupai/music/motianlun");
        qupaiService.addMusic(14, "Queen", "assets://Qupai/music/Queen");
        qupaiService.addMusic(15, "Rabbit", "assets://Qupai/music/Rabbit");
        qupaiService.addMusic(16, "Say Yes", "assets://Qupai/music/Say Yes");
        qupaiService.addMusic(17, "String", "assets://Qupai/music/String");
        qupaiService.addMusic(18, "Teenage dream", "assets://Qupai/music/Teenage dream");
        qupaiService.addMusic(19, "Theory", "assets://Qupai/music/Theory");
    }

    /**
     * 开始录制视频
     * @param activity
     * @param requestCode
     */
    public static void startRecordActivity(final Activity activity, final int requestCode, final LoadingDialog loadingDialog) {
        // Without a stored token, authentication runs first behind a loading dialog. Code 3, a
        // refused permission, only hides the dialog and shows no message.
        if (CheckUtil.isEmpty(mAccessToken) || CheckUtil.isEmpty(mUserSpace)) {
            loadingDialog.showLoading("正在初始化视频服务...");
            QuPaiManager manager = new QuPaiManager();
            AuthResult authResult = new AuthResult() {
                
                @Override
                public final void onResult(int code, String msg) {
                    loadingDialog.hideLoading();
                    if (code == 0) {
                        QuPaiManager.doStartRecordActivity(activity, requestCode);
                    } else if (code == 1) {
                        PromptDialog.show(activity.getFragmentManager(), "短视频插件初始化失败，原因："+msg+"\n请再次尝试");
                    } else if (code == 2) {
                        AlertUtil.showToast("请登录后使用短视频功能");
                    }
                }
            };
            manager.checkAndInitQupaiService(activity, authResult);
        } else {
            doStartRecordActivity(activity, requestCode);
        }
    }
    
    /**
     * Opens the record page only if storage, camera and audio permissions are all granted and the
     * service is non-null; otherwise nothing happens.
     */
    private static void doStartRecordActivity(final Activity activity, final int requestCode) {
        PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
            
            @Override
            public final void onRequestResult(boolean granted) {
                if (granted) {
                    QupaiService qupaiService = QupaiManager.getQupaiService(activity);
                    if (qupaiService != null) {
                        PrefHelper prefHelper = new PrefHelper(activity.getApplicationContext());
                        // The "video exists" flag is read, passed to the record page, then
                        // removed, so it applies to a single launch.
                        Boolean hasVideo = prefHelper.getBoolean("Qupai_has_video_exist_in_user_list_pref");
                        qupaiService.showRecordPage(activity, requestCode, hasVideo);
                        prefHelper.remove("Qupai_has_video_exist_in_user_list_pref");
                    }
                }
            }
        };
        PermissionUtils.requestPermissions(activity, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }
    
    /**
     * 短视频录制结果
     * @param options
     * @param data
     * @return
     */
    public static RecordResult analysisRecordResult(RecordOptions options, Intent data) {
        // Returns null when the record options or the intent are missing, so callers must handle a
        // null result.
        if (options == null || data == null || "".equals(data)) { return null; }
        EditorResult mEditorResult = new EditorResult(data);
        String mVideoPath = null;
        if (null != options.outputDir) {
            // A random UUID name gives each result a distinct .mp4 file in outputDir, so an
            // earlier recording is not overwritten.
            mVideoPath = new File(options.outputDir, UUID.randomUUID().toString() + ".mp4").getAbsolutePath();
        }
        String mThumbPath = ImageUtils.getThumbPath(mVideoPath);
        FileUtils.copyFile(mEditorResult.getPath(), mVideoPath, true);
        FileUtils.copyFile(mEditorResult.getThumbnail()[0], mThumbPath, true);

        // The pattern ".##" keeps at most two fraction digits and no leading zero, so 0.5 seconds
        // formats as ".5".
        DecimalFormat mDecimalFormat = new DecimalFormat(".##");
        // Divides by 10^9 in floating point, so the fraction is kept: 12,345,678,901
        // becomes 12.345678901 and formats as "12.35秒" with ".##".
        double seconds = mEditorResult.getDuration() / 1000D / 1000D / 1000D;
        String duration = mDecimalFormat.format(seconds) + "秒";
        // 删除工程目录
        removeProject(data.getData());
        return new RecordResult(mVideoPath, duration, mThumbPath);
    }

    /**
     * 删除工程目录
     * 
     * @param inputUri
     */
    private static void removeProject(Uri inputUri) {
        // 删除工程文件
        File f = new File(inputUri.getPath());
        // The project file is deleted right away; its parent directory is deleted recursively on a
        // background AsyncTask, so this method returns before the directory is gone.
        f.delete();
        // 删除工程目录
        final File parentDir = f.getParentFile();
        if (parentDir != null) {
            // Each File passed to execute is handled in doInBackground, and only parentDir is
            // passed here.
            new AsyncTask<File, Void, Void>() {
                @Override
                protected Void doInBackground(File... dirs) {
                    for (File dir : dirs) {
                        com.duanqu.qupai.utils.FileUtils.deleteDirectory(dir);
                    }
                    return null;
                }
            }.execute(parentDir);
        }
    }

    /**
     * 开始上传录制视频结果
     * @param context
     * @param path
     * @param thumbnail
     * @param uploadListener
     */
    public static void startUploadVideo(Context context, String path, String thumbnail, QupaiUploadListener uploadListener) {
        // Setting the listener on the UploadService instance replaces any listener set by an
        // earlier upload.
        UploadService service = UploadService.getInstance();
        service.setQupaiUploadListener(uploadListener);
        // The task gets a random UUID id and uses the static token and user space written by a
        // previous authentication.
        QupaiUploadTask task = service.createTask(context, UUID.randomUUID().toString(), new File(path), new File(thumbnail),
                mAccessToken, mUserSpace, 0,
                Contant.tags, Contant.description);
        // Any exception from startUpload is reported to the listener as an upload error with code
        // -1 and null for the other arguments, then logged.
        try {
            service.startUpload(task);
        } catch (Exception e) {
            uploadListener.onUploadError(null, -1, null);
            Log.d("upload", "Missing some arguments. " + e.getMessage());
        }
    }
    
    public static String buildQupaiVideoURL(String urlKey) {
        return String.format(Locale.CHINA, "http://%s/v/%s.mp4", QupaiConfig.HOST, urlKey);
    }
    public static String buildQupaiVideoThumbURL(String urlKey) {
        // Null or empty input gives null; otherwise every ".mp4" in the string becomes ".jpg", so
        // ".../v/abc.mp4" maps to ".../v/abc.jpg".
        return CheckUtil.isEmpty(urlKey) ? null :urlKey.replace(".mp4", ".jpg");
    }
}
