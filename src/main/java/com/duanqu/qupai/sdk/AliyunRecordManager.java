/*
 * Launches the short-video recorder from an activity once storage, camera and microphone
 * permissions are granted, using one fixed set of recording parameters. A lazily created singleton
 * loads the native libraries once. On its first call, startRecorder builds a static list of filter
 * paths and a static AliyunSnapVideoParam, and later calls reuse both. The recorder starts only
 * when the permission request succeeds.
 */
package com.duanqu.qupai.sdk;

import android.Manifest;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.demo.recorder.AliyunVideoRecorder;
import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.snap.AliyunSnapVideoParam;

import java.io.File;
import java.io.IOException;

import torvafen.android.libary.utils.PermissionUtil;

public class AliyunRecordManager {

    /**
     * Built once in startRecorder and shared by every later call, whatever activity is passed.
     */
    private static AliyunSnapVideoParam snapParam;

    static AliyunRecordManager instance;

    /**
     * Built once from the first activity's cache directory; later activities reuse those paths.
     */
    private static String[] filterList;

    /**
     * Runs only when getInstance creates the singleton, so the four native libraries are loaded
     * once.
     */
    private AliyunRecordManager() {
        System.loadLibrary("openh264");
        System.loadLibrary("encoder");
        System.loadLibrary("QuCore-ThirdParty");
        System.loadLibrary("QuCore");
    }


    public static AliyunRecordManager getInstance() {
        // Double-checked creation: the lock is taken only while instance is still null, and the
        // inner check stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (AliyunRecordManager.class) {
                if (instance == null) {
                    instance = new AliyunRecordManager();
                }
            }
        }
        return instance;
    }

    public final void startRecorder(final Activity activity, final int mode) {
        // A null activity returns at once, without building parameters or asking for permissions.
        if (activity == null) {
            return;
        }
        try {
            // FileUtils.a runs on the thread pool while the paths are built here; nothing waits
            // for it, and its result is discarded.
            if (filterList == null) {
                // 设置滤镜列表，用于显示
                new AsyncTask<Object, Void, Object>() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        FileUtils.a(activity);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {

                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Every filter path shares this prefix, giving for example
                // <cache>/video_filter/filter/fentao.
                String basePath = StorageUtils.getCacheDirectory(activity).getAbsolutePath()
                        + File.separator + "video_filter" + File.separator;
                // Sixteen entries: null first, then fifteen paths under the filter folder.
                filterList = new String[]{
                        null,
                        basePath +  "filter/chihuang",
                        basePath + "filter/fentao",
                        basePath + "filter/hailan",
                        basePath + "filter/hongrun",
                        basePath + "filter/huibai",
                        basePath + "filter/jingdian",
                        basePath + "filter/maicha",
                        basePath + "filter/nonglie",
                        basePath + "filter/rourou",
                        basePath + "filter/shanyao",
                        basePath + "filter/xianguo",
                        basePath + "filter/xueli",
                        basePath + "filter/yangguang",
                        basePath + "filter/youya",
                        basePath + "filter/zhaoyang"
                };
            }

            // The builder takes filterList as it stands, so the list must be built before this
            // point; the maximum video length 10 * 60 * 1000 evaluates to 600000.
            if (snapParam == null)
                // 设置录制参数
                snapParam = new AliyunSnapVideoParam.Builder()
                        // 设置录制的分辨率
                        .setResulutionMode(1)
                        // 设置摄像头显示的比例模式
                        .setRatioMode(2)
                        // 设置视频录制模式
                        .setRecordMode(2)
                        // 设置滤镜列表
                        .setFilterList(filterList)
                        // 设置磨皮等级
                        .setBeautyLevel(80)
                        // 设置美颜状态
                        .setBeautyStatus(true)
                        // 设置前后摄像头
                        .setCameraType(CameraType.BACK)
                        // 设置是否需要录制
                        .setNeedRecord(true)
                        // 设置闪光灯模式
                        .setFlashType(FlashType.AUTO)
                        // 设置是否需要裁剪
                        .setNeedClip(true)
                        // 设置录制的最大时间
                        .setMaxDuration(Contant.DEFAULT_DURATION_LIMIT)
                        // 设置最小录制时间
                        .setMinDuration(Contant.DEFAULT_DURATION_MIN)
                        // 设置视频质量
                        .setVideQuality(VideoQuality.SD)
                        // 设置帧率
                        .setFrameRate(25)
                        // 设置裁剪模式
                        .setCropMode(ScaleMode.PS)
                        // 设置裁剪的最小时间
                        .setMinCropDuration(Contant.DEFAULT_DURATION_MIN)
                        // 设置视频的最小时长
                        .setMinVideoDuration(Contant.DEFAULT_DURATION_MIN)
                        // 设置视频的最大时长
                        .setMaxVideoDuration(10 * 60 * 1000)
                        // 设置相册选取排序方式
                        .setSortMode(0)
                        .build();
        } catch (IOException e) {
            // An IOException is only logged, and the permission request below still runs.
            Log.e("UI", "initRecordParams exception, ", e);
        }

        // 请求所需权限，授权后开始录制
        PermissionUtil.requestPermissions(activity, new PermissionUtil.RequestListener() {
            @Override
            public void onResult(boolean result) {
                // Only a granted result hands activity, mode and snapParam to
                // AliyunVideoRecorder.a; a refusal ends the call without starting the recorder.
                if (result) {
                    AliyunVideoRecorder.a(activity, mode, snapParam);
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }
}
