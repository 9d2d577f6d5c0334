/*
 * Runs the main tabbed screen and keeps each tab's badge in step with stored flags and DAO counts.
 * The tab-change callback and onCreate write "true"/"false" strings through InformationDAO, and
 * the update*Badge methods read them back. Once the bound service reports ready, onServiceReady
 * may log in a visitor, handles the launch intent, syncs attention data, asks for an upgrade check
 * and schedules a popup ad. A Foreground listener reacts when the app comes back, and a
 * high-priority receiver forwards push intents to their target activities. Service messages
 * arriving in onMessageReceived refresh badges or show upgrade dialogs.
 */
package torvafen.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.model.AdRoute;
import com.torvafen.hedone.model.AppAdResponse;
import com.torvafen.http.api.VisitorLoginResource;
import com.torvafen.http.model.VisitorLoginRequest;

import java.util.ArrayList;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.MainFragmentAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.GlobalSettings;
import torvafen.android.db.dao.ChildDynamicDataDAO;
import torvafen.android.db.dao.GroupMenuDAO;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.dao.UserAttentionDataDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.UserAttentionData;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.types.VersionResponse;
import torvafen.android.libary.utils.AndroidTaskUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.Foreground;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.task.OnTaskResultListener;
import torvafen.android.libary.utils.task.TaskUtil;
import torvafen.android.libary.utils.upgrade.AppVersionPreference;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.service.PushIntentService;
import torvafen.android.util.AppTipManager;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.SchemeParserHolder;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.view.tab.TabViewPager;

public class MainActivity extends BaseActivity {

    /**
     * SharedPreferences key for the "when" timestamp of the last popup-ad response; it is built
     * from a fixed prefix plus the POP_UP type's x value and is sent back as lastApStart on the
     * next fetch.
     */
    static final String adPositionKey = "ad_position_" + AdActionType.AdType.POP_UP.x;
    /**
     * Created in onCreate before any tab callback can run; it holds the login and tab-read times
     * used by isLoggedInToday and the initial badge flags.
     */
    AppVersionPreference versionPreference;
    /**
     * Replaced each time a popup-ad response carries at least one ad; onPause dismisses it.
     */
    AppTipManager tipManager;
    private MainFragmentAdapter fragmentAdapter;
    /**
     * Registered in onPostCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private LauncherReceiver launcherReceiver;
    /**
     * Holds the last task started by the receiver, so a broadcast that arrives while that task is
     * RUNNING is dropped.
     */
    private AndroidTaskUtil taskUtil;
    /**
     * Kept so onDestroy can remove the same instance it added.
     */
    private Foreground.Listener foregroundListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        versionPreference = new AppVersionPreference(this);

        TabHost tabHost = (TabHost)findViewById(android.R.id.tabhost);
        TabViewPager viewPager = (TabViewPager)findViewById(R.id.tabpager);
        // Opening the discover tab clears DISCOVER_MENU_NEW and records the login time once per
        // day. Opening the picture tab clears PICBOOK and stores the read time. Each then redraws
        // its own badge.
        fragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), this, viewPager, tabHost, new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tag) {
                if ("POSITION_DISCOVER".equals(tag)) {
                    InformationDAO.getSqlManager().setValue(InfoType.DISCOVER_MENU_NEW, "false");
                    updateDiscoverBadge();
                    if (!isLoggedInToday()) {
                        versionPreference.saveLoginTime();
                    }
                } else if ("POSITION_PICTURE".equals(tag)) {
                    InformationDAO.getSqlManager().setValue(InfoType.PICBOOK, "false");
                    updatePictureBadge();
                    versionPreference.saveReadTimeForTab();
                }
            }
        });
        // Sets the discover flag from the day of the last recorded login: "false" if it is today,
        // otherwise "true". No badge is redrawn here; badges are set later through
        // onPermissionChanged.
        if (isLoggedInToday()) {
            InformationDAO.getSqlManager().setValue(InfoType.DISCOVER_MENU_NEW, "false");
        } else {
            InformationDAO.getSqlManager().setValue(InfoType.DISCOVER_MENU_NEW, "true");
        }
        // The picture flag is "true" when the last tab read time falls before today; for example,
        // a read time from yesterday gives "true", and the badge shows once it is refreshed.
        if (!DateUtil.isBeforeToday(versionPreference.getReadTimeForTab())) {
            InformationDAO.getSqlManager().setValue(InfoType.PICBOOK, "false");
        } else {
            InformationDAO.getSqlManager().setValue(InfoType.PICBOOK, "true");
        }
        hideActionBar();
        disableSwipeBack();
        SchemeParserHolder.setCurrentActivity(this);

        Foreground foreground = Foreground.get(getApplication());
        if (foreground != null) {
            foregroundListener = new Foreground.Listener() {

                @Override
                public final void onBecameForeground(long durationMillis) {
                    Log.i("UI", "SplashTrack--onBecameForeground.");
                    // Integer division to seconds: 130000 ms gives 130, which starts the splash
                    // screen; 45000 ms gives 45, which fetches an ad and syncs; 19999 ms gives 19,
                    // which does nothing.
                    final long l = durationMillis / 1000;
                    if (l >= 2 * 60) {
                        Log.i("UI", "ForegroundListener, durationSeconds up:" + l);
                        // The fade transition is set before the splash activity starts.
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        SplashADActivity.start(MainActivity.this);
                    } else if (l >= 20) {
                        Log.i("UI", "ForegroundListener, durationSeconds down:" + l);
                        requestPopupAd();
                        syncUserAttention();
                    }
                }

            };
            foreground.addListener(foregroundListener);
        }
    }

    // 请求弹窗广告
    private void requestPopupAd() {
        // The timestamp saved from the previous response is sent so the server can judge what to
        // return.
        long lastApStart = SharedPreferencesUtil.getLong2(MainActivity.this, adPositionKey);
        // The last argument tells the server which client edition is asking: 1 for the parent
        // version, 2 for any other.
        AppAdResourceImpl.getInstance().fetchAppAd(AdActionType.AdType.POP_UP.x, 0, AdActionType.OsType.ANDROID.c, VersionDefine.isParentVersion() ? 1 : 2, lastApStart, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                // The cast runs before the success check, so result must be an AppAdResponse or
                // null even when the call fails.
                AppAdResponse response = (AppAdResponse) result;
                if (success && response != null) {
                    // The saved timestamp is overwritten only by a positive value, so a zero or
                    // negative "when" keeps the previous one.
                    if (response.when > 0) {
                        SharedPreferencesUtil.saveLong(MainActivity.this, adPositionKey, response.when);
                    }
                    if (!CheckUtil.isEmpty(response.ads)) {
                        // Only the first ad in the list is shown; any others are ignored.
                        AdRoute ad = response.ads.get(0);
                        tipManager = new AppTipManager(MainActivity.this, ad);
                        tipManager.showAdDialog();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on pause so the ad dialog does not stay up once the screen is no longer in
        // front.
        if (tipManager != null) {
            tipManager.dismiss();
        }
    }

    private void handleIntent(Intent intent) {
        if (null == intent) return;
        // Tab selection is handled on its own; after it, at most one of the following three extras
        // is acted on, in this order of priority.
        if (intent.hasExtra("extra_main_special_tab")) {
            String position = intent.getStringExtra("extra_main_special_tab");
            fragmentAdapter.selectTab(position);
        }
        if (intent.hasExtra("activity.flat.special_extra")) {
            String specialActivity = intent.getStringExtra("activity.flat.special_extra");
            // The extra is removed so that a later handleIntent on the same intent object does not
            // launch the activity again.
            intent.removeExtra("activity.flat.special_extra");
            // An empty Intent is passed, so no extras from the original intent reach the launched
            // activity.
            launchActivity(specialActivity, new Intent());
        } else if (intent.hasExtra("wwxiu_url")) {
            String wwxiuURL = intent.getStringExtra("wwxiu_url");
            // When parseNotificationJson returns false, the URL goes to NativeUrlParser instead,
            // with no callback.
            if (!PushIntentService.parseNotificationJson(wwxiuURL, true)) {
                NativeUrlParser.handleUrl((Context) this, wwxiuURL, (NativeUrlParser.CallbackHandler) null);
            }
        } else if (intent.hasExtra("extra_family_square")) {
            // A missing extra gives -1, and only a positive child id switches to the family group
            // tab.
            long childId = intent.getLongExtra("extra_family_square", -1L);
            if (childId > 0) {
                fragmentAdapter.selectTab("POSITION_FAMILY_GROUP");
                try {
                    setTitleText("正在同步数据...");
                    // serviceAidl comes from BaseActivity; any exception from the remote call is
                    // logged and ignored, and the title text stays set.
                    serviceAidl.switchChildAfterSyncData(childId);
                } catch (Exception e) {
                    Log.e("UI", "", e);
                }
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        launcherReceiver = new LauncherReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intents.getIntentForPush());
        // Priority 99 puts this receiver ahead of lower-priority ones for the ordered broadcast,
        // which onReceive then aborts. Only senders holding the push permission are delivered.
        filter.setPriority(99);
        registerReceiver(launcherReceiver, filter, Intents.getPushPermission(), null);
    }

    private void launchActivity(String action, Intent intent) {
        Intent i = new Intent(action);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from this activity.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extras of the given intent are carried over to the new one.
        i.putExtras(intent);
        getApplicationContext().startActivity(i);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onPostCreate, and drops this activity from
        // SchemeParserHolder and the Foreground listeners before the base class tears down.
        unregisterReceiver(launcherReceiver);
        SchemeParserHolder.releaseActivity(this);
        Foreground foreground = Foreground.get(getApplication());
        if (foreground != null) {
            foreground.removeListener(foregroundListener);
        }
        super.onDestroy();
    }

    // service ready
    @Override
    protected final void onServiceReady(IServiceAIDL aidl) {
        // A visitor login with device and location details is sent only in the parent version and
        // only when no user is logged in.
        if (VersionDefine.isParentVersion() && !UserLoginUtil.isLoggedIn()) {// 用户未登录
            VisitorLoginRequest request = new VisitorLoginRequest();
            request.uniqueKey = DeviceUtil.getUniqueKey(getApplicationContext());
            request.moreinfo = DeviceUtil.getMoreInfo();
            request.deviceSn = DeviceUtil.getDeviceSn(this);
            request.platform = "android";
            request.latitude = LocationUtil.getLatitude();
            request.longitude = LocationUtil.getLongitude();
            request.address = LocationUtil.getAdCode();
            VisitorLoginResource.getInstance().visitorLogin(request);
        }
        // The launch intent is handled here rather than in onCreate because the family-square path
        // calls serviceAidl.
        handleIntent(getIntent());
        onPermissionChanged();
        syncUserAttention();
        // Auto-upgrade is enabled before the service is asked to run its upgrade check.
        versionPreference.setAutoUpgrade(true);
        try {
            serviceAidl.upgradeVersion(false);
        } catch (Exception e) {
            Log.e("UI", "exception occur", e);
        }
        // 查看是否需要启动别的activity
        try {
            // The service may hold a pending intent to open next; null or any exception means
            // nothing is opened.
            Intent i = aidl.getNextIntent();
            if (i != null)
                startActivity(i);
        } catch (Exception e) {
            // do nothing
        }

        // After a 2-second delay, the popup ad is requested only if the login check passes;
        // checkLoginWithTip is given the LOGIN tip type.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (UserLoginUtil.checkLoginWithTip(MainActivity.this, UserLoginUtil.LoginTipType.LOGIN)) {
                    requestPopupAd();
                }
            }
        }, 2000);
    }

    private void onPermissionChanged() {
        // Refreshes the tabs from the stored login result and then recomputes all badges.
        fragmentAdapter.updateData(LoginResultDAO.getSqlManager().getLoginResult());
        updateGroupBadge();
    }

    private void updateGroupBadge() {
        // In this class, Integer.MAX_VALUE marks an update known only as yes or no, and 0 or -1
        // marks none; how these are drawn is up to MainFragmentAdapter.
        String groupId = VersionDefine.isParentVersion() ? "POSITION_FAMILY_GROUP" : "POSITION_CLASS_GROUP";
        if (!UserLoginUtil.isLoggedIn()) {
            fragmentAdapter.setBadgeCount(groupId, 0);
        } else if (fragmentAdapter != null) {
            int count = 0;
            if (VersionDefine.isParentVersion()) {
                ArrayList<ChildProfile> children = LoginResultDAO.getSqlManager().getChildren();
                // In the parent version the badge only signals whether any child has an update,
                // not how many.
                boolean hasUpdate = ChildDynamicDataDAO.getSqlManager().anyHasUpdate(children);
                count = hasUpdate ? Integer.MAX_VALUE : 0;
            } else {
                GroupMenuDAO dao = GroupMenuDAO.getSqlManager();
                int childNewCount = dao.getNotificationCount(Uris.getCurrentClass(), true);
                int orgNewCount = dao.getTotalNotificationCount();
                // In other versions the badge is the sum of the current class's notification count
                // and the total count; for example, 3 and 2 give 5.
                count = childNewCount + orgNewCount;
            }
            fragmentAdapter.setBadgeCount(groupId, count);
        }
        // These badges are refreshed whether or not a user is logged in; each one checks the login
        // state itself.
        updateMeBadge();
        updateDiscoverBadge();
        updatePictureBadge();
        updateMessageBadge();
    }

    private void updateMeBadge() {
        if (!UserLoginUtil.isLoggedIn()) {
            fragmentAdapter.setBadgeCount("POSITION_ME", 0);
        } else if (fragmentAdapter != null) {
            UpgradeInfo updateInfo = Beta.getUpgradeInfo();
            AppVersionPreference preference = new AppVersionPreference(this);
            boolean hasNewVersion = preference.hasNewVersion();
            // A new app version is flagged if Beta has upgrade info or the preference reports one.
            // In the teacher version, an unset recommendation flag also counts.
            boolean newApp = (updateInfo != null || hasNewVersion);
            if (VersionDefine.isTeacherVersion()) {
                newApp = newApp || !GlobalSettings.isPrefFlagRecm();
            }
            boolean haveNewUserTip = false;
            // Attention data is read only when no app-update tip applies; missing data means no
            // tip.
            if (!newApp) {
                UserAttentionData attentionData = UserAttentionDataDAO.getSqlManager().getAttentionData();
                haveNewUserTip = attentionData == null ? false : attentionData.isNeedNewTip();
            }
            boolean showTip = newApp || haveNewUserTip;
            int count = showTip ? Integer.MAX_VALUE : -1;
            fragmentAdapter.setBadgeCount("POSITION_ME", count);

        }
    }

    final void updateDiscoverBadge() {
        if (fragmentAdapter == null) return;
        if (VersionDefine.isTeacherVersion()) {
            // Only the teacher version sets this badge. Boolean.valueOf gives true only for "true"
            // in any case, so a null or missing value leaves the badge off.
            String discoverNewString = InformationDAO.getSqlManager().getValue(InfoType.DISCOVER_MENU_NEW);
            boolean discoverNew = Boolean.valueOf(discoverNewString);
            fragmentAdapter.setBadgeCount("POSITION_DISCOVER", discoverNew ? Integer.MAX_VALUE : -1);
        }
    }

    final void updatePictureBadge() {
        if (fragmentAdapter == null) return;
        String pictureTip = InformationDAO.getSqlManager().getValue(InfoType.PICBOOK);
        boolean needTip = Boolean.valueOf(pictureTip);
        fragmentAdapter.setBadgeCount("POSITION_PICTURE", needTip ? Integer.MAX_VALUE : -1);
    }

    private void updateMessageBadge() {
        if (fragmentAdapter == null) return;
        // The total notification count is passed through unchanged, so zero clears the badge.
        int count = MsgMenuItemDAO.getSqlManager().getTotalNotificationCount();
        fragmentAdapter.setBadgeCount("POSITION_MESSAGE", count);
    }

    @Override
    protected final void onForceExit() {
        // Only the teacher version closes this screen on a forced exit; other versions ignore it.
        if (VersionDefine.isTeacherVersion()) {
            finish();
        }
    }

    @Override
    public final void onMessageReceived(Message msg) {
        switch (msg.what) {
            case Msg.BL.BL_LOGIN_RESULT:
                // The badges are refreshed only when arg1 equals 200.
                if (msg.arg1 == 200) {
                    updateGroupBadge();
                }
                break;
            case Msg.BL.BL_LOGOUT_RESULT:
                updateGroupBadge();
                break;
            case Msg.BL.BL_CHILD_PROFILE_UPDATE:
            case Msg.BL.SYNC_DATA_RESULT:
            case Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP:
                // loadingDialog comes from BaseActivity; it is dismissed before the tabs and
                // badges are rebuilt.
                loadingDialog.dismiss();
                onPermissionChanged();
                break;
            case Msg.BL.BL_MSG_UPDATE:
            case Msg.BL.BL_CHAT_MENU_UPDATE:
            case Msg.BL.BL_USER_MESSAGE_UPDATE:
            case Msg.BL.BL_CHAT_CLEAR:
            case Msg.BL.BL_MENU_NOTIF_ENABLE_CHANGED:
                updateMessageBadge();
                break;
            case Msg.BL.BL_MAIN_TAB_TIP:
                updateGroupBadge();
                break;
            case Msg.BL.BL_USER_ATTENTION_UPDATE:
               updateMeBadge();
                break;
            case Msg.UPGRADE.UPGRADE_LAUNTCH:
                VersionResponse tmp = (VersionResponse) msg.obj;
                // The Wi-Fi and mobile-data upgrade dialogs differ only in their content string,
                // their confirm button and the final argument (1 here, 2 below).
                new UpgradeDialog(MainActivity.this, getFragmentManager(), tmp, R.string.new_version_alert_content_wifi, R.string.new_version_lanuch, R.string.new_version_cancel, 1);
                break;
            case Msg.UPGRADE.UPGRADE_AVAILABLE_TOAST:
                PromptDialog.showMessage(getFragmentManager(), "提醒", "可用存储空间不足，无法升级\n" +
                        "您必须预留至少50Mb的空间用于升级", R.string.know);
                break;
            case Msg.UPGRADE.UPGRADE_LAUNTCH_3G:
                VersionResponse responseFull = (VersionResponse) msg.obj;
                new UpgradeDialog(MainActivity.this, getFragmentManager(), responseFull, R.string.new_version_alert_content, R.string.new_version_sure, R.string.new_version_cancel, 2);
                break;
            case Msg.UPGRADE.UPGRADE_LAUNTCH_NO:
                // A listener with empty callbacks is installed before Beta checks for an upgrade
                // with both flags false.
                Beta.upgradeStateListener = new UpgradeStateListener() {

                    @Override
                    public void onUpgrading(boolean arg0) {
                    }

                    @Override
                    public void onUpgradeSuccess(boolean arg0) {
                    }

                    @Override
                    public void onUpgradeNoVersion(boolean arg0) {
                    }

                    @Override
                    public void onUpgradeFailed(boolean arg0) {
                    }

                    @Override
                    public void onDownloadCompleted(boolean arg0) {
                    }
                };
                Beta.checkUpgrade(false, false);
                break;
        }
    }

    private class LauncherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Broadcasts without the unique key are ignored and are not aborted.
            if (intent == null || !intent.hasExtra("common.def.unique.key")) {
                return;
            }
            final String uniqueKey = intent.getStringExtra("common.def.unique.key");
            // If the target is this main screen, a background task decides whether to launch it.
            // The launch happens when the task's Boolean data is false or this activity is paused.
            if (Intents.Activity.getMain().equals(uniqueKey)) {
                if (taskUtil != null && taskUtil.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                taskUtil = new AndroidTaskUtil(MainActivity.this, new OnTaskResultListener() {
                    @Override
                    public void onResult(boolean success, String message, Object data) {
                        if (!((Boolean) data) || isPaused()) {
                            launchActivity(uniqueKey, intent);
                        }
                    }
                });
                TaskUtil.execute(taskUtil);
            } else {
                // Any other target is launched directly, with the push intent's extras.
                launchActivity(uniqueKey, intent);
            }
            // Tab selection from the push applies whichever branch above was taken.
            if (intent.hasExtra("extra_main_special_tab")) {
                String position = intent.getStringExtra("extra_main_special_tab");
                fragmentAdapter.selectTab(position);
            }
            // Stops lower-priority receivers from getting this ordered broadcast.
            abortBroadcast();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Hides any soft keyboard left open when the activity comes back after being stopped.
        DeviceUtil.hideSoftInput(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing, so this activity and its
        // state stay alive.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 同步用户数据
    final void syncUserAttention() {
        // Does nothing until the service is bound, and syncs only for a logged-in user; remote
        // exceptions are logged.
        if (null == serviceAidl) {
            return;
        }
        if (UserLoginUtil.isLoggedIn()) {
            try {
                serviceAidl.syncUserAttentionInfo();
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * True when the stored login time falls on the same calendar day as now. That time is saved
     * when the discover tab is opened.
     */
    public final boolean isLoggedInToday() {
        long lastLoginTime = versionPreference.getLoginTime();
        return DateUtil.isSameDay(lastLoginTime, System.currentTimeMillis());
    }
}
