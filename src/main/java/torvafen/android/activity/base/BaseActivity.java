/*
 * Binds the activity to AppService, relays the service's messages to subclass hooks, and offers
 * shared dialogs plus a camera and gallery image flow. onCreate starts the bind and binds again
 * every two seconds while no service interface has arrived. onServiceReady runs once the first
 * onStart and the first connection have both happened, whichever comes later, and serviceLock
 * guards that check. Service messages reach a per-connection Messenger whose handler calls the
 * message hooks and also handles logout, error notices, reloads and experience updates itself.
 * Image capture and gallery picks start activities with request codes 201 and 202, and
 * onActivityResult stores the decoded path in imagePath.
 */
package torvafen.android.activity.base;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.duanqu.qupai.sdk.FileUtils;
import com.igexin.sdk.PushManager;
import com.lantemex.FileCache;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import torvafen.android.activity.R;
import torvafen.android.activity.common.ImageActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.po.Experience;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.PermissionUtil;
import torvafen.android.libary.utils.SafeHandler;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.SysNotificationBuilder;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.RestClientErrorHandler;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.service.AppService;
import torvafen.android.service.PushIntentService;
import torvafen.android.service.TorvaFenPushService;
import torvafen.android.util.ExperienceLevelManager;

public class BaseActivity extends EnableBackActivity {

    /**
     * Holds the last dialog shown by showPromptDialog; it stays null if PromptDialog.showMessage
     * returned null.
     */
    protected PromptDialog promptDialog;
    /**
     * Created in onCreate before anything can show it, so every loading helper and onDestroy
     * assume it is non-null.
     */
    public LoadingDialog loadingDialog;

    /**
     * Set true on the first service connection and never cleared here, so a later reconnect
     * registers a new callback but does not rerun onServiceReady.
     */
    volatile boolean serviceBound;
    /**
     * Kept between takePhoto and onActivityResult so request 201 can check that the captured file
     * exists.
     */
    protected File cameraFile;

    public volatile IServiceAIDL serviceAidl = null;
    private Messenger serviceMessenger = null;

    /**
     * Percent-decoded path of the latest captured or selected image; cleared in onDestroy.
     */
    public String imagePath = null;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the binder into the AIDL proxy that callback registration and every
            // readiness hook use.
            serviceAidl = IServiceAIDL.Stub.asInterface(service);
            // A new callback Messenger is registered on every connection. If a subclass returns
            // null from getCallbackMessenger, registration is skipped and no service messages arrive.
            serviceMessenger = getCallbackMessenger();
            if (serviceMessenger != null) {
                try {
                    serviceAidl.registerCallback(serviceMessenger);
                } catch (Exception e) {
                    Log.e("UI", "exception occur", e);
                }
            }
            // Only the first connection sets the flag and tries notifyServiceReady; if onStart has
            // not run yet, onStart makes the call instead.
            if (!serviceBound) {
                serviceBound = true;
                notifyServiceReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // serviceBound is left true, so onServiceReady is not repeated when the service
            // connects again.
            serviceAidl = null;
            onAppServiceLost();
        }
    };

    /**
     * Set on the first onStart only; together with serviceBound it gates onServiceReady and the
     * forwarding of service messages to hooks.
     */
    private volatile boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从Notification的Intent中恢复Intent的Extras数据到当前场景下的Intent
        IntentBridge.restoreIntentExtras(getIntent());
        // Opening any screen clears the launcher badge and resets the stored badge count to zero.
        ShortcutBadger.removeCount(this);
        SharedPreferencesUtil.saveInt(this,"mBadgeCount",0);
        // Must exist before onPermissionChanged starts binding, since message handling can call
        // showLoadingResId on it.
        loadingDialog = new LoadingDialog(this);
        // Starts the bind-and-retry loop that eventually delivers serviceAidl.
        onPermissionChanged();
        PushManager.getInstance().initialize(this.getApplicationContext(), TorvaFenPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
        EventReport.beginPage(this, BaseActivity.this.getLocalClassName());
    }


    @Override
    protected void onDestroy() {
        // Unregistering needs both the live interface and the registered Messenger; failures are
        // swallowed so teardown still reaches unbindService.
        if (serviceAidl != null && serviceMessenger != null) {
            try {
                serviceAidl.unregisterCallback(serviceMessenger);
            } catch (Exception e) {
            }
            serviceMessenger = null;
        }
        // Runs unconditionally, since onCreate always started a bind.
        unbindService(serviceConnection);
        loadingDialog.dismissLoading();
        EventReport.endPage(this, this.getLocalClassName());
        imagePath = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private boolean resumed;

    @Override
    protected void onPause() {
        // resumed gates the error-notice, reload and experience handling in MessageHandler, so
        // those messages are dropped while the screen is paused.
        resumed = false;
        EventReport.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        AlertUtil.setContext(getApplicationContext());
        EventReport.onResume(this);
        super.onResume();
    }

    /**
     * Also true before the first onResume, because resumed starts false.
     */
    public final boolean isPaused() {
        return !resumed;
    }

    /**
     * Binds with BIND_AUTO_CREATE, then checks two seconds later; if serviceAidl is still null it
     * calls itself again, which binds once more and schedules another check. On API 17 and above
     * the loop also stops once the activity is destroyed; below that only a connection ends it.
     */
    private void onPermissionChanged() {
        this.bindService(new Intent(this, AppService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // 两秒后仍未连接到服务则重新绑定
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!isDestroyed()) {
                        if (BaseActivity.this.serviceAidl == null) {
                            onPermissionChanged();
                        }
                    }
                } else {
                    if (BaseActivity.this.serviceAidl == null) {
                        onPermissionChanged();
                    }
                }

            }
        }, 2000);
    }




    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * 服务断开连接
     */
    protected void onAppServiceLost() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!started) {
            started = true;
            notifyServiceReady();
        }
        SysNotificationBuilder.cancelNotifications(this);

    }

    @Override
    protected void onPostCreate(Bundle arg0) {
        super.onPostCreate(arg0);
    }

    private Object serviceLock = new Object();

    /**
     * Called from both onStart and onServiceConnected; whichever runs second finds both flags true
     * and runs onServiceReady. The lock keeps the flag check and the call together.
     */
    final void notifyServiceReady() {
        synchronized (serviceLock) {
            if (started && serviceBound) {
                onServiceReady(serviceAidl);
            }
        }
    }

    /**
     * Hooks receive the serviceAidl current at the moment both flags became true.
     */
    protected void onServiceReady(IServiceAIDL serviceAidl) {
        // Subclasses take this hook under other names too.
        onServiceConnected(serviceAidl);
        onBindService(serviceAidl);
        onViewAndServiceReady(serviceAidl);
    }

    protected void onServiceConnected(IServiceAIDL serviceAidl) {
    }

    protected void onBindService(IServiceAIDL serviceAidl) {
    }

    protected void onViewAndServiceReady(IServiceAIDL serviceAidl) {
    }

    /**
     * 创建接收服务消息的 Messenger,子类可重写
     */
    public Messenger getCallbackMessenger() {
        return getMessenger();
    }

    protected Messenger getMessenger() {
        // Builds a new handler per call; the handler is given this activity as its target and
        // casts it back in handleTargetMessage.
        return new Messenger(new MessageHandler(this));
    }


    protected void onMessageReceived(Message msg) {
        // Subclasses take this hook under other names too.
        handleMessage(msg);
        onMessage(msg);
        onHandleMessage(msg);
    }

    protected void handleMessage(Message msg) {
    }

    protected void onMessage(Message msg) {
    }

    protected void onHandleMessage(Message msg) {
    }


    /**
     * Passes a copy of each message to the activity's hooks when started and bound, then, whatever
     * those flags are, handles four message kinds itself.
     */
    private static final class MessageHandler extends SafeHandler {

        MessageHandler(BaseActivity obj) {
            super(obj);
        }

        @Override
        public final synchronized void handleTargetMessage(Object obj, Message msg) {
            BaseActivity activity = (BaseActivity) obj;
            if (activity.started && activity.serviceBound) {
                // Message.obtain(msg) copies the message, so the hooks get their own instance
                // apart from the one the switch below reads.
                activity.onMessageReceived(Message.obtain(msg));
            }

            switch (msg.what) {
                case Msg.BL.BL_LOGOUT_RESULT:        //退出APP
                    // onForceExit finishes the activity unless a subclass overrides it.
                    activity.onForceExit();
                    break;
                case Msg.UI.HTTP_FALSE_ERROR_NOTICE: {
                    // Error notices appear only while resumed and when a payload is present;
                    // otherwise they are dropped.
                    if (activity.resumed && msg.obj != null) {
                        activity.showPromptDialog(msg.obj.toString());
                    }
                    break;
                }
                case Msg.BL.BL_RELOAD_DATA: {
                    if (activity.resumed) {
                        activity.showLoadingResId(R.string.loading_data);
                    }
                    break;
                }

                case Msg.UI.EXPERIENCE_LEVEL: {
                    final Experience experience = (Experience) msg.obj;
                    if (experience != null && activity.resumed) {
                        // An upgrade event hands the whole Experience to ExperienceLevelManager;
                        // any other type shows its tip, if non-empty, as a bold colored HTML
                        // toast, and a failing toast is only logged.
                        if ("LEVEL_UPGRADE".equals(experience.type)) {
                            ExperienceLevelManager experienceLevelManager = new ExperienceLevelManager(activity, (Experience) msg.obj);
                            experienceLevelManager.loadBackgroundImage();
                        } else {
                            if (!CheckUtil.isEmpty(experience.tip)) {
                                Spanned message = Html.fromHtml("<font color='#fb8f24'><b>" + experience.tip + "</b></font>");
                                try {
                                    AlertUtil.showToast(message);
                                } catch (Exception e) {
                                    Log.e("UI", "Experience::::" + e.getMessage());
                                }

                            }
                        }
                    }
                    break;
                }
            }
        }
    }


    /**
     * 用户按下确定按钮时,回调本接口
     */
    protected void onPromptConfirmed() {
        // empty
    }

    /**
     * 强制用户退出系统
     */
    protected void onForceExit() {
        finish();
    }

    /**
     * Codes above 7000 that carry moreInfo show that text; otherwise the code is looked up in
     * RestClientErrorHandler.ERROR_MESSAGES, and an unknown code or a null rmsg shows nothing. For
     * example, 7001 with moreInfo set shows moreInfo, while 7000 and a 7001 without moreInfo both
     * fall back to the table.
     */
    public final void showRestError(RestMessage rmsg) {
        if (rmsg != null) {
            if (rmsg.getErrorCode() > 7000 && rmsg.getMoreInfo() != null) {
                showPromptDialog(rmsg.getMoreInfo());
            } else if (RestClientErrorHandler.ERROR_MESSAGES.indexOfKey(rmsg.getErrorCode()) >= 0) {
                showPromptDialog(RestClientErrorHandler.ERROR_MESSAGES.get(rmsg.getErrorCode()));
            }

        }
    }

    /**
     * 显示提示对话框
     *
     * @param message 提示消息文字
     */
    protected final void showPromptDialog(String message) {
        // Stores the dialog so the OK callback can be attached; when showMessage returns null no
        // callback is set and onPromptConfirmed never runs.
        promptDialog = PromptDialog.showMessage(getFragmentManager(), "提示", message, R.string.ok);
        if (promptDialog != null) {
            promptDialog.okCallback = new PromptDialog.DialogCallback() {
                @Override
                public final void onConfirm() {
                    BaseActivity.this.onPromptConfirmed();
                }
            };
        }
    }


    /**
     * 隐藏actionbar
     */
    public final void hideActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public final void setTitleText(CharSequence message) {
        // Shows the loading dialog with the given text as its message.
        loadingDialog.showLoading(message);
    }

    public final void showLoadingResId(int loadingResId) {
        // Resolves the string resource before showing, so loadingResId must be a valid string id.
        loadingDialog.showLoading(getResources().getString(loadingResId));
    }

    public final void updateLoadingMessage(String messageContent) {
        loadingDialog.updateMessageContent(messageContent);
    }

    /**
     * Offers camera and gallery, plus a large-view option only when path is non-empty; each label
     * ends in '::' and the number onSelect compares against, so 3 opens ImageActivity with path.
     * The title is passed to the popup.
     */
    public final void showImageSourceDialog(String path, String title) {
        final String[] items;
        if (!CheckUtil.isEmpty(path)) {
            items = new String[]{
                    getResources().getString(R.string.from_camera) + "::1",
                    getResources().getString(R.string.from_local_gallery) + "::2",
                    getResources().getString(R.string.look_big_pic) + "::3"
            };
        } else {
            items = new String[]{
                    getResources().getString(R.string.from_camera) + "::1",
                    getResources().getString(R.string.from_local_gallery) + "::2"
            };

        }

        new PopupUpSelect(this, items, new PopupUpSelect.PopupSelectListener() {
            @Override
            public final void onSelect(int position) {
                if (position == 1) {
                    takePhoto();
                } else if (position == 2) {
                    pickImageFromGallery();
                } else if (position == 3) {
                    ImageActivity.start(BaseActivity.this, path);
                }
            }
        }, title);
    }

    public final void showImageSourceDialogNoCustom(final String path) {
        final String[] items;
        if (!CheckUtil.isEmpty(path)) {
            items = new String[]{
                    getResources().getString(R.string.from_camera) + "::1",
                    getResources().getString(R.string.from_local_gallery) + "::2",
                    getResources().getString(R.string.look_big_pic) + "::3"
            };
        } else {
            items = new String[]{
                    getResources().getString(R.string.from_camera) + "::1",
                    getResources().getString(R.string.from_local_gallery) + "::2"
            };

        }

        // Same options as showImageSourceDialog, but the popup gets a null title.
        new PopupUpSelect(this, items, new PopupUpSelect.PopupSelectListener() {
            @Override
            public final void onSelect(int position) {
                if (position == 1) {
                    takePhoto();
                } else if (position == 2) {
                    pickImageFromGallery();
                } else if (position == 3) {
                    ImageActivity.start(BaseActivity.this, path);
                }
            }
        }, null);
    }


    /**
     * 打开主APP窗口
     */
    public final void openMainScreen() {
        // Finishing after starting the main intent removes this screen from the back stack.
        startActivity(Intents.getMainIntent());
        finish();
    }


    /**
     * 选用/拍摄新的图像后的处理回调方法
     */
    protected void setCapturedImagePath(String imagePath) {
        // Uri.decode turns percent escapes back into characters, so "a%20b.jpg" becomes "a b.jpg".
        this.imagePath = Uri.decode(imagePath);
    }

    protected void setSelectedImagePath(String imagePath) {
        this.imagePath = Uri.decode(imagePath);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Extras are restored on every result, before the request code is examined.
        IntentBridge.restoreIntentExtras(data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 201 is the camera request from takePhoto; the path comes from cameraFile, not
                // from data, because the camera wrote to the file given as EXTRA_OUTPUT.
                case 201: {
                    if (cameraFile != null && cameraFile.exists()) {
                        try {
                            setCapturedImagePath(FileUtils.a(BaseActivity.this, cameraFile, false).toString());
                        } catch (Exception e) {
                            Log.e("UI", "onActivityResult PHOTO_REQUEST_CAREMA error", e);
                        }
                    }
                    break;
                }
                case 202: {
                    if (data != null) {
                        // 202 is the gallery request from pickImageFromGallery; only the first
                        // entry of the returned list is used, and an empty or missing list leaves
                        // imagePath unchanged.
                        if (data.hasExtra("common.def.unique.key")) {
                            ArrayList<String> images = data.getStringArrayListExtra("common.def.unique.key");
                            if (!CheckUtil.isEmpty(images)) {
                                try {
                                    setSelectedImagePath(images.get(0));
                                } catch (Exception e) {
                                    Log.e("UI", "PHOTO_REQUEST_GALLERY exception", e);
                                }
                            }
                        }
                    }
                    break;
                }
                // Results for these two request codes are passed to the Tencent SDK's result
                // handler.
                case 10103:
                case 11103:
                    Tencent.onActivityResultData(requestCode, resultCode, data, null);
                    break;
            }
        }
        // Runs for every request and result code, cancelled ones included, so subclasses see all
        // results here.
        onExtraActivityResult(requestCode, resultCode, data);
    }


    protected void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 拍照
     */
    public final void takePhoto() {
        // Asks for storage and camera permission together, and a denial does nothing further. On
        // grant the file cache is fetched asynchronously, a new random file becomes cameraFile,
        // and its Uri goes to the camera as EXTRA_OUTPUT with read permission granted. A null
        // cache does nothing; a null file shows the check_sdcard toast.
        PermissionUtil.requestPermissions(this, new PermissionUtil.RequestListener() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    FileCache.requestInstance(BaseActivity.this, new FileCache.OnGetFileCache() {
                        @Override
                        public void onFileCacheReady(FileCache fc) {
                            if (fc != null) {
                                cameraFile = fc.createRandomFile();
                                if (cameraFile == null) {
                                    AlertUtil.showToast(R.string.check_sdcard);
                                } else {
                                    Uri cameraUri = FileUtils.a(BaseActivity.this, cameraFile, true);
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivityForResult(cameraIntent, 201);
                                }
                            }
                        }
                    });
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

    }

    /**
     * 从图库获取
     */
    protected void pickImageFromGallery() {
        // 202 is the request code that onActivityResult treats as a gallery result.
        ImageSelectorUtils.a(this, 202);
    }


    /**
     * 启用全屏
     */
    public final void enableFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Adds FLAG_FULLSCREEN to the existing flags rather than replacing them, then lets the
        // window extend past the screen bounds.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }


    /**
     * Always offers only camera and gallery, with no title.
     */
    protected void showPhotoSourceDialog() {
        final String[] items = new String[]{
                getResources().getString(R.string.from_camera) + "::1",
                getResources().getString(R.string.from_local_gallery) + "::2"
        };
        new PopupUpSelect(this, items, new PopupUpSelect.PopupSelectListener() {
            @Override
            public final void onSelect(int position) {
                if (position == 1) {
                    takePhoto();
                } else if (position == 2) {
                    pickImageFromGallery();
                }
            }
        }, null);
    }

    public static void showSoftKeyboard(View mEdRemark) {
        DeviceUtil.showSoftInput(mEdRemark);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // flag is true only if every entry is granted. An empty grantResults array leaves it false.
        if (requestCode == 10) {
            boolean flag = grantResults.length > 0;
            for (int i : grantResults) {
                flag = flag && i == PackageManager.PERMISSION_GRANTED;
            }
            // Only request code 10 reaches PermissionUtil; other codes go no further than the
            // superclass.
            PermissionUtil.notifyPermissionResult(this, flag);
        }
    }

}
