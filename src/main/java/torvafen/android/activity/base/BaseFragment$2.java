package torvafen.android.activity.base;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.duanqu.qupai.sdk.FileUtils;
import com.lantemex.FileCache;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.PermissionUtil;

/**
 * On grant, creates a random cache file, passes its Uri as EXTRA_OUTPUT and starts the camera from
 * the fragment with request 201, so the result reaches BaseFragment.onActivityResult.
 */
public class BaseFragment$2 implements PermissionUtil.RequestListener {
    final BaseFragment fragment;
    public BaseFragment$2(final BaseFragment baseFragment) {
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
                    // A null FileCache does nothing. A null file shows the check_sdcard toast.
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
