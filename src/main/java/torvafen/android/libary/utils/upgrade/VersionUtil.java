/*
 * Reads version data for the running app. The name and code come from PackageManager, the revision
 * from assets/version.properties, and the install channel from manifest metadata. Image and file
 * base URLs are chosen by isTestEnv, which caches the inverse of UrisServerDefine.isProductEnv on
 * its first call.
 */
package torvafen.android.libary.utils.upgrade;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import torvafen.android.application.BaseApplication;
import torvafen.android.libary.types.UrisServerDefine;
import torvafen.android.libary.utils.ImageUtil;

public class VersionUtil {

    /**
     * Null until the first isTestEnv call, then fixed for the life of the process.
     */
    private static Boolean testEnvCache;

    /**
     * Returns versionName, an underscore, then versionCode, for example "2.1_35", or "debug" if
     * the lookup throws.
     */
    public static String getVersionName(Context context) {
        String defaultValues = "debug";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String appInfo = info.versionName + "_" + info.versionCode;
            return appInfo;
        } catch (Exception e) {
        }
        return defaultValues;
    }

    public static boolean isTestEnv() {
        if (null == testEnvCache)
            testEnvCache = !UrisServerDefine.isProductEnv();
        return testEnvCache;
    }

    /**
     * Returns 0 when the lookup throws.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * A missing file or a missing REVISION key gives 0.
     */
    public static int getRevision() {
        final Properties props = new Properties();
        int revision = 0;
        InputStream in = null;
        try {
            in = BaseApplication.getContext().getAssets().open("version.properties");
            props.load(in);
            revision = Integer.parseInt(props.getProperty("REVISION", "0"));
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return revision;
    }

    public static String getInstallChannel(Context context) {
        String pkgName = context.getPackageName();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // A missing key gives the text "null" rather than null; missing metadata throws and
            // the method returns null.
            return String.valueOf(applicationInfo.metaData.get("InstallChannel"));
        } catch (Exception e) {
        }
        return null;
    }

    public static String getImageBaseUrl() {
        if (isTestEnv())
            return "http://img-test.example";
        return "http://img.example";
    }

    /**
     * Relative paths are joined with exactly one slash. For example, "a/b.png" and "/a/b.png" both
     * become the base plus "/a/b.png". A null path that reaches here returns the base alone.
     */
    public static String buildFileUrl(String filePath) {

        if (!ImageUtil.isHttpUrl(filePath)) {
            String baseUrl = null;
            if (VersionUtil.isTestEnv())
                baseUrl = "http://files-test.example";
            else
                baseUrl = "http://files.example";
            if (filePath == null)
                return baseUrl;
            if (!filePath.startsWith("/"))
                return baseUrl + "/" + filePath;
            return baseUrl + filePath;
        }

        return filePath;
    }

}
