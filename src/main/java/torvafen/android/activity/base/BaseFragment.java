/*
 * Binds a fragment to AppService through its host activity on attach, and on detach unregisters
 * its Messenger and unbinds. onServiceReady runs once both the first attach and the first
 * connection have happened, with serviceLock around the check. Service messages are copied and
 * passed to the message hooks only while both flags are set, and this class handles none of them
 * itself. The camera flow runs through CameraPermissionListener with request 201, and gallery
 * results arrive as request 202; both are reported to onImageCaptured or onImageSelected.
 */
package torvafen.android.activity.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.duanqu.qupai.sdk.FileUtils;

import java.io.File;

import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.SafeHandler;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.service.AppService;
import android.provider.MediaStore;
import com.lantemex.FileCache;
import torvafen.android.activity.R;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.PermissionUtil;

public abstract class BaseFragment extends Fragment {

    public LoadingDialog loadingDialog;

    /**
     * Set on each connection and cleared on disconnect; hooks receive it through onServiceReady.
     */
    public IServiceAIDL serviceAidl = null;
    private Messenger serviceMessenger = null;
    /**
     * Set in onAttach and never cleared here, so getHostActivity keeps returning it after detach.
     */
    private Activity hostActivity = null;
    /**
     * attached and serviceReady are each set once and never cleared in this class, so
     * onServiceReady is not repeated on a re-attach or a reconnect.
     */
    private volatile boolean attached;
    volatile boolean serviceReady;
    private Object serviceLock = new Object();
    protected File cameraFile;


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceAidl = IServiceAIDL.Stub.asInterface(service);
            // Each connection gets a new Messenger tied to this fragment, and onDetach unregisters
            // only the latest one.
            serviceMessenger = new Messenger(new MessageHandler(BaseFragment.this));
            if (serviceMessenger != null) {
                try {
                    serviceAidl.registerCallback(serviceMessenger);
                } catch (Exception e) {
                    Log.e("UI", "exception occur", e);
                }
            }
            if (!serviceReady) {
                serviceReady = true;
                notifyServiceReady();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceAidl = null;
            onAppServiceLost();
        }
    };

    /**
     * 获取当前活动
     */
    public final Activity getHostActivity() {
        // Falls back to getActivity when onAttach has not stored the activity yet, and caches the
        // result.
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        return hostActivity;
    }

    public final FragmentManager getHostFragmentManager() {
        // Reads the field directly, so it returns null until onAttach or getHostActivity has set
        // it.
        return hostActivity == null ? null : hostActivity.getFragmentManager();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        IntentBridge.restoreBundleExtras(getArguments());
        // Binding goes through the host activity, so onDetach must unbind through that same
        // activity.
        getHostActivity().bindService(new Intent(getHostActivity(), AppService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        if (!attached) {
            attached = true;
            notifyServiceReady();
        }
    }

    @Override
    public void onDetach() {
        if (serviceAidl != null && serviceMessenger != null) {
            try {
                serviceAidl.unregisterCallback(serviceMessenger);
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
            serviceMessenger = null;
        }
        // Runs unconditionally because onAttach always bound.
        getHostActivity().unbindService(serviceConnection);
        super.onDetach();
    }


    @Override
    public void onPause() {
        EventReport.onPause(getHostActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        EventReport.onResume(getHostActivity());
        super.onResume();
    }

    protected void onAppServiceLost() {

    }

    void dispatchMessage(Message message) {
        onMessageReceived(message);
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onAttach runs before onCreate, so getHostActivity already returns the attached activity
        // here.
        loadingDialog = new LoadingDialog(getHostActivity());
        EventReport.beginPage(getHostActivity(), getClass().getName());
    }

    /**
     * Called from onAttach and onServiceConnected; the later of the two finds both flags true and
     * runs onServiceReady.
     */
    final void notifyServiceReady() {
        synchronized (serviceLock) {
            if (attached && serviceReady) {
                onServiceReady(serviceAidl);
            }
        }
    }

    private static final class MessageHandler extends SafeHandler {
        MessageHandler(BaseFragment obj) {
            super(obj);
        }

        @Override
        public final void handleTargetMessage(Object target, Message msg) {
            BaseFragment obj = (BaseFragment) target;
            // Messages that arrive before both flags are set are dropped; later ones are copied
            // with Message.obtain before they reach the hooks.
            if (obj.attached && obj.serviceReady) {
                obj.dispatchMessage(Message.obtain(msg));
            }
        }
    }

    /**
     * Only these two hooks follow; no third readiness hook is called here.
     */
    protected void onServiceReady(IServiceAIDL serviceAidl) {
        // Subclasses take this hook under other names too.
        onServiceConnected(serviceAidl);
        onBindService(serviceAidl);
    }

    protected void onServiceConnected(IServiceAIDL serviceAidl) {
    }

    protected void onBindService(IServiceAIDL serviceAidl) {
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

    @Override
    public void onDestroy() {
        loadingDialog.dismissLoading();
        EventReport.endPage(getHostActivity(), getClass().getName());
        super.onDestroy();
    }

    protected void onImageCaptured(String cachedImageFilePath) {
        // empty
    }

    protected void onImageSelected(String cachedImageFilePath) {
        // empty
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 201:
                    // Request 201 comes from CameraPermissionListener, which started the camera on
                    // this fragment with cameraFile as output, so the path is built from that file
                    // and not from data.
                    if (cameraFile != null && cameraFile.exists()) {
                        try {
                            onImageCaptured(FileUtils.a(getHostActivity(), cameraFile, false).toString());
                        } catch (Exception e) {
                            Log.e("UI", "onActivityResult PHOTO_REQUEST_CAREMA error", e);
                        }
                    }
                    break;
                case 202: {
                    if (data != null) {
                        // Gallery results carry the picked image as the intent's data Uri, whose
                        // string form goes to onImageSelected; any exception there is logged.
                        Uri uri = data.getData();
                        try {
                            onImageSelected(uri.toString());
                        } catch (Exception e) {
                            Log.e("UI", "PHOTO_REQUEST_GALLERY exception", e);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Permission callback that, on grant, fetches the file cache, stores a new random file in the
     * fragment's cameraFile and starts the camera with that file as EXTRA_OUTPUT and request code
     * 201, so the result returns to the fragment's onActivityResult. A denial or a null cache does
     * nothing; a null file shows the check_sdcard toast.
     */
    public static class CameraPermissionListener implements PermissionUtil.RequestListener {
        final BaseFragment fragment;
        public CameraPermissionListener(final BaseFragment baseFragment) {
            fragment = baseFragment;
        }
        @Override
        public final void onResult(final boolean ok) {
            if (ok) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可以用，可用进行存储
                FileCache.requestInstance(fragment.getHostActivity(), new FileCache.OnGetFileCache() {
                    @Override
                    public void onFileCacheReady(FileCache fc) {
                        if (fc != null) {
                            fragment.cameraFile = fc.createRandomFile();
                            if (fragment.cameraFile == null) {
                                AlertUtil.showToast(R.string.check_sdcard);
                            } else {
                                Uri cameraUri = FileUtils.a(fragment.getHostActivity(), fragment.cameraFile, true);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                fragment.startActivityForResult(cameraIntent, 201);
                            }
                        }
                    }
                });
            }
        }
    }
}
