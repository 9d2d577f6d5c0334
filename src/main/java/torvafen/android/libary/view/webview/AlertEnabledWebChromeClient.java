/*
 * Connects web page events to the app. Titles go to titleListener, load progress drives the
 * ProgressedWebView's bar, and geolocation, alert and confirm requests become PromptDialog
 * prompts. Without an activity, each prompt is answered at once: location and confirm are refused
 * and alerts are confirmed. File inputs pass through onShowFileChooser into openFileChooser, which
 * reads the accept type and capture hint and starts a camera, recorder, picker or chooser through
 * a fresh UploadHandler. That handler keeps the page callback and camera path in the public
 * uploadHandler, and this class only starts the activity.
 */
package torvafen.android.libary.view.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.duanqu.qupai.sdk.FileUtils;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.PermissionUtil;
import torvafen.android.libary.view.PromptDialog;

public class AlertEnabledWebChromeClient extends WebChromeClient {

    private Activity activity;
    private ProgressedWebView progressedWebView;

    public AlertEnabledWebChromeClient(Activity activity, ProgressedWebView progressedWebView) {
        this.activity = activity;
        this.progressedWebView = progressedWebView;
    }


    @Override
    public void onShowCustomView(View view, int i, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // Drops the int argument and uses the two-argument overload.
        onShowCustomView(view, customViewCallback);
    }

    /**
     * Optional; while null, received titles are ignored.
     */
    public ProgressedWebView.TitleReceivedListener titleListener;

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleListener != null) {
            titleListener.onTitleReceived(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 100 means loaded, so the bar is hidden; it reappears on the next lower value.
        if (newProgress == 100) {
            progressedWebView.progressBar.setVisibility(View.GONE);
        } else {
            if (progressedWebView.progressBar.getVisibility() == View.GONE) {
                progressedWebView.progressBar.setVisibility(View.VISIBLE);
            }
            // Values below 10 are shown as 10 so the bar is visible from the start; progress 3
            // shows as 10.
            progressedWebView.progressBar.setProgress(newProgress < 10 ? 10 : newProgress);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        if (activity != null) {
            PromptDialog.showDialog(activity.getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    // The last argument false asks not to retain the decision, so the page is
                    // asked again next time.
                    callback.invoke(origin, true, false);
                }
            }, new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    callback.invoke(origin, false, false);
                }
            }, null, origin + " 请求获取您的位置信息", R.string.ok, R.string.cancel);
        } else {
            // With no activity to show a dialog, location access is refused.
            callback.invoke(origin, false, false);
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }


    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (activity != null) {
            PromptDialog.showWithOkText(activity.getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    result.confirm();
                }
            }, null, message, R.string.ok);
        } else {
            result.confirm();
        }
        // Returning true tells the web view this client handles the alert; the page waits until
        // result.confirm is called.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (activity != null) {
            PromptDialog.showDialog(activity.getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    result.confirm();
                }
            }, new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    result.cancel();
                }
            }, null, message, R.string.ok, R.string.cancel);
        } else {
            // Without an activity, the confirm is answered as cancelled.
            result.cancel();
        }
        return true;
    }

    /**
     * Empty holder passed to each UploadHandler.
     */
    public class Controller {
        Controller() {
        }
    }

    /**
     * Builds and starts the intents for one file request and keeps its state: the page callback,
     * the path of a camera photo, and whether the fallback chooser was used.
     */
    public class UploadHandler {


        public Controller controller;
        public boolean fallbackUsed;
        public String cameraFilePath;
        public boolean pending;
        public ValueCallback<Uri> filePathCallback;


        public UploadHandler(Controller controller) {
            this.controller = controller;
        }


        /**
         * Tries the given intent first. If no activity handles it, it retries with the general
         * chooser from createDefaultIntent under the same request code 4. Only when that also
         * fails does it show a toast saying file upload is disabled.
         */
        final void startChooser(Intent intent) {
            try {
                activity.startActivityForResult(intent, 4);
            } catch (ActivityNotFoundException ex) {
                try {
                    fallbackUsed = true;
                    activity.startActivityForResult(createDefaultIntent(), 4);
                } catch (ActivityNotFoundException ex1) {
                    Toast.makeText(activity, "文件上传已禁用", Toast.LENGTH_LONG).show();
                }
            }
        }


        /**
         * Uses an any-type content picker as the main option and offers camera, video and audio
         * capture as extra choices. Calling it also runs createCameraIntent, which sets
         * cameraFilePath.
         */
        final Intent createDefaultIntent() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");

            Intent chooser = createChooser(createCameraIntent(), createVideoIntent(), createAudioIntent());
            chooser.putExtra(Intent.EXTRA_INTENT, i);
            return chooser;
        }

        /**
         * The given intents become extra entries; callers add the main intent as EXTRA_INTENT.
         */
        Intent createChooser(Intent... intents) {
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            chooser.putExtra(Intent.EXTRA_TITLE, "选择文件");
            return chooser;
        }

        Intent createContentIntent(String accept) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(accept);
            return intent;
        }

        final Intent createCameraIntent() {

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Photos go to a browser-photos folder under the public DCIM directory, created if
            // missing.
            final File imageStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            final File file = new File(
                    imageStorageDir.getAbsolutePath()
                            + File.separator
                            + "browser-photos");
            file.mkdirs();
            // Each call names a new file from the current time in milliseconds and overwrites
            // cameraFilePath, so the path always belongs to the last camera intent built.
            cameraFilePath = file.getAbsolutePath() + File.separator
                    + System.currentTimeMillis() + ".jpg";
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.a(
                    activity, new File(cameraFilePath), true));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return takePictureIntent;
        }

        Intent createVideoIntent() {
            return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        Intent createAudioIntent() {
            return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        }






    }


    /**
     * Replaced on each openFileChooser call, so it holds the state of the latest request.
     */
    public UploadHandler uploadHandler;

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        uploadHandler = new UploadHandler(new Controller());
        final UploadHandler mHandler = uploadHandler;
        if (mHandler.filePathCallback != null) return;
        mHandler.filePathCallback = uploadMsg;

        String[] acceptArray = acceptType.split(";");
        //通过accept来限制文件类型
        String mime = acceptArray[0];
        String captureType = "filesystem";
        // A non-empty capture argument replaces the default "filesystem".
        if (capture.length() > 0) {
            captureType = capture;
        }
        // 只有capture为filesystem时才从accept参数中读取capture
        if (capture.equals("filesystem")) {
            for (String param : acceptArray) {
                String[] keyvalues = param.split("=");
                if (keyvalues.length != 2) continue;
                if ("capture".equals(keyvalues[0])) {
                    captureType = keyvalues[1];
                }
            }
        }

        // Cleared before branching, so only branches that build a camera intent leave a path
        // behind.
        mHandler.cameraFilePath = null;


        if (mime.equals("image/*")) {
            if (captureType.equals("camera")) {
                // Camera and storage permissions are requested first; if they are refused, the
                // page callback receives null.
                PermissionUtil.requestPermissions(activity, new PermissionUtil.RequestListener() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    mHandler.startChooser(mHandler.createCameraIntent());
                                } else {
                                    mHandler.filePathCallback.onReceiveValue(null);
                                }
                            }
                        },
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                Intent camera = mHandler.createCameraIntent();
                // Offers the camera as an extra choice beside an image picker, which is the main
                // intent.
                Intent i = mHandler.createChooser(camera);
                Intent content = mHandler.createContentIntent("image/*");
                i.putExtra(Intent.EXTRA_INTENT, content);
                mHandler.startChooser(i);
            }

        } else if (mime.equals("video/*")) {
            // "camcorder" goes straight to video recording, with no chooser.
            if (captureType.equals("camcorder")) {
                Intent video = mHandler.createVideoIntent();
                mHandler.startChooser(video);
            } else {
                Intent video = mHandler.createVideoIntent();
                Intent i = mHandler.createChooser(video);
                Intent content = mHandler.createContentIntent("video/*");
                i.putExtra(Intent.EXTRA_INTENT, content);
                mHandler.startChooser(i);
            }
        } else if (mime.equals("audio/*")) {
            // "microphone" goes straight to sound recording.
            if (captureType.equals("microphone")) {
                Intent audio = mHandler.createAudioIntent();
                mHandler.startChooser(audio);
            } else {
                Intent audio = mHandler.createAudioIntent();
                Intent i = mHandler.createChooser(audio);
                Intent content = mHandler.createContentIntent("audio/*");
                i.putExtra(Intent.EXTRA_INTENT, content);
                mHandler.startChooser(i);
            }
        } else {
            Intent i = mHandler.createDefaultIntent();
            mHandler.startChooser(i);
        }

    }

    @Override
    @SuppressLint("NewApi")
    public boolean onShowFileChooser(
            WebView mWebView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // 将accept类型拼接成以分号分隔的字符串
        String[] arrayString = fileChooserParams.getAcceptTypes();
        String acceptType = "";
        for (int i = 0; i < arrayString.length; i++) {
            if (arrayString[i] != null && arrayString[i].length() != 0) {
                acceptType += arrayString[i] + ";";
            }
        }
        // With no usable accept types, any file type is allowed.
        if (acceptType.length() == 0) {
            acceptType = "*/*";
        }
        // A fixed "filesystem" lets capture= segments inside the accept types choose the capture
        // mode.
        String capture = "filesystem";
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                // A single chosen URI becomes a one-element array; null, meaning nothing was
                // chosen, stays null.
                Uri[] array = null;
                if (value != null) {
                    array = new Uri[]{value};
                }
                filePathCallback.onReceiveValue(array);
            }
        }, acceptType, capture);


        // True tells the web view this client handles the request and will answer
        // filePathCallback.
        return true;
    }
}
