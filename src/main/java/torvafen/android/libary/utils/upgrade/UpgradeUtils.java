/*
 * Static helpers for the app's self-update. They build the download URL, start an UpgradeTask with
 * progress shown, check whether the saved APK is complete, and check free space on external
 * storage. installApk launches the system installer only after the archive's package name and
 * signatures match those of the installed app.
 */
package torvafen.android.libary.utils.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.duanqu.qupai.sdk.FileUtils;

import java.io.File;
import java.util.Arrays;

import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.TaskCallBack;

public class UpgradeUtils {

    /**
     * Anything isHttpUrl rejects is treated as a relative value and expanded by Uris; http URLs
     * come back unchanged.
     */
    public static String buildDownloadUrl(String url) {
        if (!ImageUtil.isHttpUrl(url)) {
            return Uris.buildUpGradeDownLoadURL(url);
        } else {
            return url;
        }
    }

    /**
     * Returns silently when matchesInstalledSignature fails. FLAG_ACTIVITY_NEW_TASK lets a context
     * that is not an Activity start the installer.
     */
    public static void installApk(Context context, File file) {
        if (!matchesInstalledSignature(context, file)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri fileUri = FileUtils.a(context, file, true);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Fails on any of these: an unreadable archive, a different package name, a missing or empty
     * signature array, or any exception. Arrays.equals compares the signatures element by element,
     * so both count and order must match.
     */
    private static boolean matchesInstalledSignature(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = installed.signatures;
            if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0) {
                return false;
            }
            return Arrays.equals(archiveSigs, installedSigs);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only if the file exists, its length cast to int equals apkSize, and its name equals the
     * name built from versionCode. For example, a 3,670,016-byte file with 3,670,016 saved passes
     * the size check. A null path throws inside the try and returns false.
     */
    public static boolean isApkDownloaded(String apkPath, int apkSize, int versionCode) {
        try {
            File targetFile = new File(apkPath);
            if (targetFile.exists()) {
                long fileSize = targetFile.length();
                if ((int) fileSize == apkSize) {
                    String downloadedName = targetFile.getName();
                    String expectedName = StringDefs.getVersionFileName(versionCode);
                    if (expectedName.equals(downloadedName)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static void startUpgrade(Context context, String downloadUrl) {
        // A null or empty URL is ignored. The callback does nothing, and passing true shows
        // progress and installs once the download finishes.
        if (CheckUtil.isEmpty((CharSequence) downloadUrl) == false) {
            new UpgradeTask(context, new TaskCallBack() {
                @Override
                public final void onResult(String result) {
                }
            }, true).execute(new String[] { downloadUrl });
        }
    }

    public static boolean hasEnoughSpace() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long availableSize = blockSize * availableBlocks;
        // The check needs strictly more than 50 MB. For example, 13,000 blocks of 4,096 bytes is
        // 53,248,000 bytes, which divides down to 50 and returns false.
        if ((availableSize / 1024L / 1024L > 50)) {
            return true;
        } else {
            return false;
        }
    }
}
