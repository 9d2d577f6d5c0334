/*
 * Asks the server for a newer app build, records the answer in AppVersionPreference, and either
 * tells the UI module what to offer or starts a background download on wifi. A check runs when
 * checkVersion is called directly or when an NW_CHANGED message reports an active wifi network.
 * Each outcome is a Msg.UPGRADE code sent to UI_MODULE. On UPGRADE_LAUNTCH_NO, arg1 tells a plain
 * no-update (1) from a request error (2).
 */
package torvafen.android.modules;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.net.URI;

import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.NetworkState;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionResponse;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.TaskCallBack;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.libary.utils.network.Networks;
import torvafen.android.libary.utils.upgrade.AppVersionPreference;
import torvafen.android.libary.utils.upgrade.UpgradeTask;
import torvafen.android.libary.utils.upgrade.UpgradeUtils;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.module.base.ModuleTag;
import torvafen.android.service.AppService;

/**
 * app升级模块
 */
public class UpgradeModule extends BaseModule {

    private static UpgradeModule instance;

    private Context context;
    private UpgradeTask task;
    private boolean autoUpgrade;
    private int currentRevision;
    AppVersionPreference versionPreference;
    private boolean connectedToWifi;

    public UpgradeModule() {

        instance = this;

        // Reads AppService.appContext at construction, so that context must already exist.
        context = AppService.appContext;
        connectedToWifi = Networks.isWifiConnected(context);
        versionPreference = new AppVersionPreference(context);
        currentRevision = VersionUtil.getRevision();

        // autoUpgrade is the inverse of the wifi-auto-download preference and is read once here;
        // this instance does not see later changes to that preference.
        autoUpgrade = !new AppVersionPreference(context).isWifiAutoDownload();
    }

    @Override
    public final ModuleTag getTag() {
        return ModuleTag.UPGRADE_MODULE;
    }


    @Override
    public final void onMessage(ModuleTag from, Message msg) {
        // Only network changes are handled, and every other message is ignored.
        if (msg.what == Msg.NETWORK.NW_CHANGED) {
            // msg.obj must be a NetworkState for this message.
            NetworkState state = (NetworkState) msg.obj;
            if (state.isActive()) { //network active

                // Only an active network updates connectedToWifi. Wifi then triggers
                // checkVersion(false), while an inactive network leaves the flag as it was.
                connectedToWifi = state.getType() == NetworkState.NetworkType.WIFI;
                if (connectedToWifi) {
                    checkVersion(false);
                } else {
                    if (task != null
                            && task.getStatus() == AsyncTask.Status.RUNNING
                            && !task.isCancelled()) {
                    }
                }
            }
        }
    }


    public final void checkVersion(boolean promptNoNewVersion) {
        // Revision 0 sends UPGRADE_LAUNTCH_NO with arg1 1, clears the new-version flag and makes
        // no request.
        if (currentRevision == 0) {// revision 0 is never upgraded
            sendMessage(Msg.UPGRADE.UPGRADE_LAUNTCH_NO, 1);
            versionPreference.setHasNewVersion(false);
        } else {
            // promptNoNewVersion only shapes the request URL; the response handling below does not
            // read it.
            URI uri = Uris.buildUpGradeURL(promptNoNewVersion);
            Get get = new Get(uri);
            HttpConnector.executeAsync(get, new HttpConnector.Callback() {
                @Override
                public void onDone(HttpResponse response) {
                    // Sent first on every completed response, whatever its status. A non-success
                    // status then sends nothing else and leaves the stored flags as they were.
                    sendMessage(Msg.UPGRADE.UPGRADE_HIDE_PRODIALOG);
                    if (CheckUtil.isHttpSuccess(response.statusCode)) {
                        // The flag is cleared before parsing, so an unparseable body leaves it
                        // false and sends no further message.
                        versionPreference.setHasNewVersion(false);
                        VersionResponse response2 = JsonUtil.toObject(response.body, VersionResponse.class);
                        if (response2 != null) {
                            if (response2.getRevision() > currentRevision) {  //has new version
                                boolean forceUpgrade;
                                // Forced when the installed revision is below the server's
                                // minimum. Example: current 120 with server revision 130 and
                                // minSupport 125 gives a forced upgrade; with minSupport 110 the
                                // upgrade is optional.
                                if (currentRevision < response2.getMinSupport()) {
                                    forceUpgrade = true;
                                } else {
                                    forceUpgrade = false;
                                }
                                // All four values are saved before the download check below, which
                                // reads the length from the same prefs and the path and code
                                // through versionPreference getters.
                                versionPreference.prefs.edit().putBoolean(versionPreference.newForceUpgradeKey, forceUpgrade).apply();
                                versionPreference.prefs.edit().putString(versionPreference.newVersionUrlKey, response2.getRelativePath()).apply();
                                versionPreference.setHasNewVersion(true);
                                versionPreference.prefs.edit().putInt("NEW_VERSION_CODE", response2.getRevision()).apply();
                                String path = versionPreference.getNewVersionPath();
                                // An APK that is already downloaded is offered directly:
                                // UPGRADE_LAUNTCH when the auto-upgrade preference is on, and
                                // UPGRADE_LAUNTCH_SET otherwise.
                                if (UpgradeUtils.isApkDownloaded(path,
                                        versionPreference.prefs.getInt(versionPreference.newVersionLengthKey, 0),
                                        versionPreference.getNewVersionCode())) {
                                    if (versionPreference.isAutoUpgrade()) {
                                        sendMessage(Msg.UPGRADE.UPGRADE_LAUNTCH, response2);
                                    } else {
                                        sendMessage(Msg.UPGRADE.UPGRADE_LAUNTCH_SET, response2);
                                    }
                                } else {
                                    // Not downloaded yet: a download starts only when auto-upgrade
                                    // is on, wifi is connected, autoUpgrade is true and storage
                                    // has room. Low storage sends UPGRADE_AVAILABLE_TOAST, no wifi
                                    // or a false autoUpgrade sends UPGRADE_LAUNTCH_3G, and
                                    // auto-upgrade off sends UPGRADE_LAUNTCH_SET3G.
                                    if (versionPreference.isAutoUpgrade()) {
                                        if (connectedToWifi) {
                                            if (autoUpgrade) {
                                                // check sd space before downloading
                                                if (UpgradeUtils.hasEnoughSpace()) {
                                                    // The task is kept in the field, and its callback
                                                    // reacts only to the "finished" result.
                                                    task = new UpgradeTask(context, new TaskCallBack() {
                                                        @Override
                                                        public final void onResult(String msg) {
                                                            if (msg.equals("finished")) {
                                                                versionPreference.setHasNewVersion(true);
                                                            }
                                                        }
                                                    }, false);
                                                    // The download URL is built from the same relative
                                                    // path saved above.
                                                    task.execute(UpgradeUtils.buildDownloadUrl(response2.getRelativePath()));
                                                } else {
                                                    sendMessage(Msg.UPGRADE.UPGRADE_AVAILABLE_TOAST);
                                                }
                                            } else {
                                                sendMessage(Msg.UPGRADE.UPGRADE_LAUNTCH_3G, response2);
                                            }
                                        } else {
                                            sendMessage(Msg.UPGRADE.UPGRADE_LAUNTCH_3G, response2);
                                        }
                                    } else {
                                        sendMessage(Msg.UPGRADE.UPGRADE_LAUNTCH_SET3G, response2);
                                    }
                                }
                            } else {
                                // The server revision is not newer, equal included: clear the flag
                                // and report no update with arg1 1.
                                versionPreference.setHasNewVersion(false);
                                sendMessage(Msg.UPGRADE.UPGRADE_LAUNTCH_NO, 1);
                            }
                        }
                    }
                }

                @Override
                public void onException(Exception we) {
                    Log.e("UI", "checkVersion http error.", we);
                    // A request failure reports UPGRADE_LAUNTCH_NO with arg1 2 and leaves the
                    // stored flags untouched.
                    sendMessage(Msg.UPGRADE.UPGRADE_LAUNTCH_NO, 2);
                }
            });
        }
    }
}
