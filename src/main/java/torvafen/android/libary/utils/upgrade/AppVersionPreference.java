/*
 * Wraps one private SharedPreferences file that holds app-upgrade state (new version URL, path and
 * flags) and two timestamps. Getters read a fixed key and fall back to 0, false or null when
 * nothing is stored. Setters write through edit().apply().
 */
package torvafen.android.libary.utils.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

public class AppVersionPreference {
    private final String lastLoginTimeKey;
    private final String prefFileName;
    /**
     * Public, so callers can write the keys below directly. This class only has setters for the
     * auto-upgrade flag, the has-new-version flag and the two timestamps.
     */
    public SharedPreferences prefs;
    private final String timeForReadTabKey;
    public String newVersionUrlKey = "new_version_url";
    private String hasNewVersionKey = "has_new_version";
    public String newForceUpgradeKey = "new_force_upgrade";
    private String isAutoUpgradeKey = "is_auto_upgrade";
    String newVersionPathKey = "new_version_path";
    String newVersionSizeKey = "new_version_size";
    public String newVersionLengthKey = "new_version_length";
    private String newVersionCodeKey = "new_version_code";
    public String wifiAutoDownloadKey = "wifi_auto_download";

    public AppVersionPreference(Context context) {
        this.prefFileName = "preference.app.version";
        this.lastLoginTimeKey = "last_login_time";
        this.timeForReadTabKey = "time_for_read_tab";
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        this.prefs = context.getSharedPreferences(this.prefFileName, 0);
    }

    public final int getNewVersionCode() {
        // Reads the literal key NEW_VERSION_CODE and returns 0 until an int is stored under it.
        return this.prefs.getInt("NEW_VERSION_CODE", 0);
    }

    public final boolean isAutoUpgrade() {
        return this.prefs.getBoolean(this.isAutoUpgradeKey, false);
    }

    public final void setAutoUpgrade(boolean isAuto) {
        // apply() updates the in-memory map at once and writes to disk asynchronously, so a read
        // straight after this sees the new value.
        this.prefs.edit().putBoolean(this.isAutoUpgradeKey, isAuto).apply();
    }

    public final String getNewVersionPath() {
        return this.prefs.getString(this.newVersionPathKey, null);
    }

    public final String getNewVersionUrl() {
        return this.prefs.getString(this.newVersionUrlKey, null);
    }

    public final void setHasNewVersion(boolean hasNew) {
        this.prefs.edit().putBoolean(this.hasNewVersionKey, hasNew).apply();
    }

    public final boolean hasNewVersion() {
        return this.prefs.getBoolean(this.hasNewVersionKey, false);
    }

    public final boolean isWifiAutoDownload() {
        return this.prefs.getBoolean(this.wifiAutoDownloadKey, false);
    }

    public final int getMyVersionCode() {
        return this.prefs.getInt("KEY_MY_VERSION", 0);
    }

    public final boolean isForceUpgrade() {
        return this.prefs.getBoolean(this.newForceUpgradeKey, false);
    }

    public final long getLoginTime() {
        return this.prefs.getLong(this.lastLoginTimeKey, 0);
    }

    public final void saveLoginTime() {
        // Stores wall-clock epoch milliseconds. getLoginTime returns 0 until this has run once.
        this.prefs.edit().putLong(this.lastLoginTimeKey, System.currentTimeMillis()).apply();
    }

    public final long getReadTimeForTab() {
        return this.prefs.getLong(this.timeForReadTabKey, 0);
    }

    public final void saveReadTimeForTab() {
        this.prefs.edit().putLong(this.timeForReadTabKey, System.currentTimeMillis()).apply();
    }
}
