/*
 * Uploads a recorded video and its cover image to OSS with temporary credentials, reporting
 * progress, success and failure to one listener. startUpload fetches a token for the chosen
 * content type, builds the client and names the objects, then hands off to uploadFile. uploadFile
 * puts the cover first and starts the video put only from the cover's success callback, after the
 * cover's MD5 check passes. Each progress callback posts a message to a main-looper handler that
 * turns it into text for onMessage. The uploadDone and uploadedKeys arrays carry state between the
 * two callbacks, and success is reported once both puts have passed their checks.
 */
package com.duanqu.qupai.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.upgrade.VersionUtil;

public class AliyunUploadManager {
    /**
     * Failure and success are called straight from the token and OSS callbacks; only onMessage is
     * routed through the main-looper handler.
     */
    public interface AliyunUploadListen {
        void onUploadSuccess(String videoId, String imageUrl);

        void onUploadFailed(ServiceException oe);

        void onMessage(String msg);
    }

    private OSS ossClient;
    private Context context;

    AliyunUploadListen listener;
    private String videoPath;
    private String coverPath;
    private ContentType contentType;
    /**
     * Slot 0 is the cover put and slot 1 the video put; a flag is set to true on a verified put
     * and startUpload does not clear it.
     */
    boolean[] uploadDone = new boolean[2];
    /**
     * Object keys of the finished puts, in the same slots as uploadDone, each with a leading slash
     * added.
     */
    String[] uploadedKeys = new String[2];

    public AliyunUploadManager(ContentType contentType, Context ctx, AliyunUploadListen lis) {
        listener = lis;
        context = ctx;
        this.contentType = contentType;
    }

    /**
     * Only stores the paths and requests a token; all uploading happens later in the callback. A
     * null coverImgPath means the cover is taken from a video frame.
     */
    public final void startUpload(String filePath, String coverImgPath) {
        videoPath = filePath;
        coverPath = coverImgPath;
        AliyunOSSTokenUtil.fetchToken(contentType.name, new AliyunOSSTokenUtil.OSSTokenCallback() {
            @Override
            public final void onSuccess(AliyunOSSTokenUtil.CachedOSSToken token) {
                // With a null token the callback ends without any listener call.
                if (token != null) {
                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(token.accessKeyId, token.accessKeySecret, token.securityToken);
                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                    conf.setSocketTimeout(15 * 1000); // socket超时15秒
                    conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                    conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
                    if (VersionUtil.isTestEnv()) {
                        OSSLog.enableLog();
                    }
                    // The client is replaced on every token success and is also used by the nested
                    // video put in uploadFile, so it must be set before uploadFile runs.
                    ossClient = new OSSClient(context, token.endPoint, credentialProvider, conf);
                    String fileName;
                    try {
                        File file = new File(videoPath);
                        // The UUID string is joined to the file name with no separator, so a video
                        // named clip.mp4 gives a name that ends in clip.mp4 and differs on each
                        // upload.
                        fileName = UUID.randomUUID() + file.getName();
                    } catch (Exception e) {
                        Log.e("UI", "video not found", e);
                        listener.onUploadFailed(createServiceError("视频文件未找到"));
                        return;
                    }
                    byte[] thumbByte;
                    try {
                        // Without a cover path, a frame from the video is encoded to bytes and
                        // uploaded from memory. Any exception from extraction, encoding or the MD5
                        // reading in uploadFile is reported as a cover failure.
                        if (coverPath == null) {
                            Bitmap thumbBm = extractFrameThumbnail(videoPath);
                            thumbByte = ImageUtil.bitmapToBytes(thumbBm);
                            uploadFile(token, thumbByte, null, fileName);
                        } else {
                            uploadFile(token, null, coverPath, fileName);
                        }
                    } catch (Exception e) {
                        Log.e("UI", "upload thumb failed", e);
                        listener.onUploadFailed(createServiceError("视频封面上传失败"));
                    }
                }
            }

            @Override
            public final void onFailure() {
                listener.onUploadFailed(createServiceError("网络异常，获取上传凭证失败"));
            }
        });
    }

    /**
     * Bytes are used when thumbByte is non-null, and coverPath only when thumbByte is null. The
     * video put is built later inside the cover's success callback, so the two puts never overlap.
     */
    private void uploadFile(final AliyunOSSTokenUtil.CachedOSSToken token, byte[] thumbByte, String coverPath, final String fileName) throws IOException {
        PutObjectRequest put;
        // The cover key reuses the video name: clip.mp4 becomes clip.jpg, while a name without
        // .mp4, such as clip.mov, is left unchanged and so becomes clip.mov.jpg.
        String thumbName = toThumbnailName(fileName);
        if (thumbName.equals(fileName)) {
            thumbName = fileName + ".jpg";
        }
        if (thumbByte == null) {
            put = new PutObjectRequest(token.bucketName, token.filePath + thumbName, coverPath);
        } else {
            put = new PutObjectRequest(token.bucketName, token.filePath + thumbName, thumbByte);
        }
        // The MD5 is taken over the same bytes or file the request sends, Base64 encoded as the
        // Content-MD5 header expects, and is compared again with the response header in onSuccess.
        String thumbMd5 = thumbByte == null ? BinaryUtil.calculateBase64Md5(coverPath) : BinaryUtil.calculateBase64Md5(thumbByte);
        // 设置MD5用于上传后校验
        final ObjectMetadata meta = new ObjectMetadata();
        meta.setContentMD5(thumbMd5);
        put.setMetadata(meta);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = new UploadProgress(UploadingType.THUMBNAIL, currentSize, totalSize);
                progressHandler.sendMessage(msg);
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        ossClient.asyncPutObject(put, new OSSCompletedCallback() {
            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException
                    serviceException) {
                // The listener gets the service exception as given, or an error built from the
                // client exception when the failure was local.
                listener.onUploadFailed(serviceException != null ? serviceException : createServiceError(String.valueOf(clientException)));
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }

            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // md5Verify stays false when the request, its metadata, the result or the response
                // header is missing, so any of these counts as a failed check.
                PutObjectResult ret = (PutObjectResult) result;
                PutObjectRequest o = (PutObjectRequest) request;
                boolean md5Verify = false;
                if (o != null && o.getMetadata() != null && ret != null && ret.getResponseHeader() != null) {
                    md5Verify = CheckUtil.isEqual(ret.getResponseHeader().get("Content-MD5"), o.getMetadata().getContentMD5());
                }
                if (!md5Verify) {
                    listener.onUploadFailed(createServiceError("视频封面MD5校验失败"));
                    return;
                }
                // Marked done before the video put starts, so the later both-done check can pass.
                uploadDone[0] = true;
                uploadedKeys[0] = ensureLeadingSlash(o.getObjectKey());
                try {
                    // The video MD5 is read here inside the cover callback; an exception here or
                    // while building the put is reported as a video failure rather than through
                    // onFailure.
                    String videoMd5 = BinaryUtil.calculateBase64Md5(videoPath);
                    ObjectMetadata objectMeta = new ObjectMetadata();
                    objectMeta.setContentMD5(videoMd5);
                    // Video and cover share the token's bucket and path prefix; only the final
                    // name differs.
                    PutObjectRequest videoPut = new PutObjectRequest(token.bucketName, token.filePath + fileName,  videoPath, objectMeta);
                    videoPut.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = new UploadProgress(UploadingType.VIDEO, currentSize, totalSize);
                            progressHandler.sendMessage(msg);
                            Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                        }
                    });
                    ossClient.asyncPutObject(videoPut, new OSSCompletedCallback() {
                        @Override
                        public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                            listener.onUploadFailed(serviceException != null ? serviceException : createServiceError(String.valueOf(clientException)));
                            // 请求异常
                            if (clientException != null) {
                                // 本地异常如网络异常等
                                clientException.printStackTrace();
                            }
                            if (serviceException != null) {
                                // 服务异常
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                        }

                        @Override
                        public void onSuccess(OSSRequest request, OSSResult result) {
                            PutObjectResult ret = (PutObjectResult) result;
                            PutObjectRequest o = (PutObjectRequest) request;
                            boolean md5Verify = false;
                            if (o != null && o.getMetadata() != null && ret != null && ret.getResponseHeader() != null) {
                                md5Verify = CheckUtil.isEqual(ret.getResponseHeader().get("Content-MD5"), o.getMetadata().getContentMD5());
                            }
                            if (!md5Verify) {
                                listener.onUploadFailed(createServiceError("视频封面MD5校验失败"));
                                return;
                            }
                            uploadDone[1] = true;
                            uploadedKeys[1] = ensureLeadingSlash(o.getObjectKey());
                            // The video put starts only after slot 0 is set, so this holds
                            // whenever the video check passes. The listener receives the cover key
                            // first and the video key second.
                            if (uploadDone[0] && uploadDone[1]) {
                                listener.onUploadSuccess(uploadedKeys[0], uploadedKeys[1]);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("UI", "upload video failed", e);
                    listener.onUploadFailed(createServiceError("视频上传失败"));
                }

            }
        });
    }

    /**
     * Adds one slash only when missing: a/b.jpg becomes /a/b.jpg and /a/b.jpg stays as it is. A
     * null key throws NullPointerException.
     */
    public static String ensureLeadingSlash(String key) {
        if (!key.startsWith("/")) {
            return "/" + key;
        }
        return key;
    }

    private static class UploadProgress {
        UploadingType type;
        long currentSize;
        long totalSize;
        int percent;


        public UploadProgress(UploadingType type, long currentSize, long totalSize) {
            this.type = type;
            this.currentSize = currentSize;
            this.totalSize = totalSize;
            // The product is taken in long before dividing, so large sizes do not overflow: 512 of
            // 2048 bytes gives 25. A totalSize of 0 throws ArithmeticException.
            this.percent = (int) (100 * currentSize / totalSize);
        }
    }

    /**
     * Bound to the main looper, so onMessage runs on the main thread whatever thread the progress
     * callback uses.
     */
    Handler progressHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                UploadProgress progress = (UploadProgress) message.obj;
                // The percent is passed as a string such as 25% into the single %s of the type's
                // format.
                listener.onMessage(String.format(Locale.CANADA, progress.type.messageFormat, progress.percent + "%"));
            }
            return false;
        }
    });

    /**
     * Returns whatever frame the retriever gives, which can be null; the retriever is released in
     * every case and a failing release is only logged.
     */
    public static Bitmap extractFrameThumbnail(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            return media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                Log.w("UI", "release retriever failed", e);
            }
        }
    }

    public static String toThumbnailName(String videoFileName) {
        // String.replace changes every .mp4, not only the ending, and is case-sensitive, so
        // clip.MP4 comes back unchanged.
        return videoFileName.replace(".mp4", ".jpg");
    }

    public static enum UploadingType {
        THUMBNAIL("正在上传视频封面...%s"), VIDEO("视频上传中...%s");
        String messageFormat;

        UploadingType(String message) {
            this.messageFormat = message;
        }
    }

    public enum ContentType {
        /**
         * The name string is what startUpload passes to the token request.
         */
        CHAT("chat"), ALBUM("album"), WWSHOW("wwshow");
        String name;

        ContentType(String s) {
            this.name = s;
        }
    }

    /**
     * Wraps a local failure message in a ServiceException with status 500, so listeners get one
     * exception type for local and server errors.
     */
    static ServiceException createServiceError(String message) {
        return new ServiceException(500, message, message, null, null, null);
    }

}
