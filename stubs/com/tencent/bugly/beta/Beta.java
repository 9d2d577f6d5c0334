// Stand-in for Bugly's upgrade module (its upgrade server is not reachable here): keeps its
// settings; there is never upgrade info, and a check answers "no new version".
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

public class Beta {
    public static boolean autoDownloadOnWifi;
    public static boolean canShowApkInfo = true;
    public static boolean autoCheckUpgrade = true;
    public static UpgradeStateListener upgradeStateListener;

    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (upgradeStateListener != null) {
            upgradeStateListener.onUpgradeNoVersion(isManual);
        }
    }
}
