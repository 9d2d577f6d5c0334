/*
 * Splash screen that picks where the app goes at start. onCreate captures a pending URL from a
 * notification extra or a VIEW intent. If a scheme-parser activity exists, onCreate hands the URL
 * over and finishes; otherwise it finishes when the app already runs in a task, or else shows the
 * layout. After the service binds, launchHandler checks for a version change, which leads to
 * GuideActivity, or checks login. prepareLaunch then sets targetIntent and starts the ad manager.
 * onPermissionChanged starts that target with the URL when the ad ends or the screen resumes.
 */
package torvafen.android.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.guide.GuideActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.po.NeedLoginType;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.upgrade.AppVersionPreference;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.util.SchemeParserHolder;
import torvafen.android.util.ad.LaunchADManager;

/**
 * 启动Activity
 */
public class LauncherActivity extends BaseActivity {

  /**
   * Set by prepareLaunch and set back to null once started, so a pending launch runs at most once.
   */
  private Intent targetIntent;

  /**
   * Attached to the target as "wwxiu_url" when it is started.
   */
  private String pendingUrl;

  @Override
  protected void onServiceReady(IServiceAIDL serviceAIDL) {
    super.onServiceReady(serviceAIDL);
    // The flow waits for binding because message 2 queries serviceAidl.
    launchHandler.sendEmptyMessage(0);
  }

  private Handler launchHandler = new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      // Message 0 checks the version, 1 starts the pending target, and 2 checks login.
      if (msg.what == 0) {
        AppVersionPreference apv = new AppVersionPreference(LauncherActivity.this);
        // 上一次版本的版本号
        int version = apv.getMyVersionCode();
        // 当前版本的版本号
        int currentversion = VersionUtil.getVersionCode(LauncherActivity.this.getApplicationContext());
        if (version != currentversion) {
          // 将本次启动的版本号放到版本参数文件里
          apv.prefs.edit().putInt("KEY_NEW_INSTALLER", apv.getMyVersionCode()).apply();
          apv.prefs.edit().putInt("KEY_MY_VERSION", currentversion).apply();
          // 跳转到引导页
          Intent guideIntent = new Intent(LauncherActivity.this, GuideActivity.class);
          guideIntent.putExtra("currentVersion", version);
          startActivity(guideIntent);
          finish();
        } else {
          launchHandler.sendEmptyMessage(2);
        }

      } else if (msg.what == 1) {
        onPermissionChanged();
      } else if (msg.what == 2) {
        // 依据用户登录状态跳转到相关页面。
        NeedLoginType isLogin = NeedLoginType.NEED_LOGIN;
        // If the service call throws, the user is treated as needing login.
        try {
          isLogin = serviceAidl.checkNeedLogin();
        } catch (Exception e) {
          Log.e("UI", "StartUpTask Exception:", e);
        }
        prepareLaunch(isLogin);
      }
      return false;
    }
  });

  @Override
  protected void onMessageReceived(Message msg) {
    if (msg.what == Msg.BL.BL_LOGIN_RESULT) {
      // Any result code other than 200 is handled as needing login.
      if (msg.arg1 == 200) {
        prepareLaunch(NeedLoginType.NOT_NEED_LOGIN);
      } else {
        prepareLaunch(NeedLoginType.NEED_LOGIN);
      }
    }
    super.onMessageReceived(msg);
  }

  private void prepareLaunch(NeedLoginType isLogin) {
    /** 此处是处理跳转到哪些activity **/
    switch (isLogin) {
      case NEED_LOGIN:
        // 老师版本转向登录页面，否则进入主页面。
        targetIntent = VersionDefine.isTeacherVersion() ? Intents.getLoginIntent() : Intents.getMainIntent();
        break;
      case SESSION_KEY_LOGIN:
      case NOT_NEED_LOGIN:
        targetIntent = Intents.getMainIntent();
        break;
      // Any other type leaves targetIntent unchanged; if it is null, no ad manager is made and
      // nothing launches here.
      default:
        break;
    }
    if (targetIntent != null) {
      // 首页广告管理
      new LaunchADManager(LauncherActivity.this, launchHandler, (ImageView) findViewById(R.id.launcher_ads_image),
          (ViewGroup) findViewById(R.id.launcher_ads_frame), (TextView) findViewById(R.id.launcher_close), new LaunchADManager.ADListener() {
            @Override
            public final void onFinished() {
              onPermissionChanged();
            }
          });
    }
  }

  private void onPermissionChanged() {
    // Guards against a double start, because both the ad callback and onResume call this method.
    if (targetIntent != null) {
      if (pendingUrl != null) {
        targetIntent.putExtra("wwxiu_url", pendingUrl);
      }
      startActivity(targetIntent);
      finish();
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      targetIntent = null;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so it applies to the window.
    setTheme(R.style.NoTitleTheme);
    EventReport.init(getApplicationContext());
    super.onCreate(savedInstanceState);
    if (getIntent() != null) {
      if (getIntent().hasExtra("notification_data")) {
        pendingUrl = this.getIntent().getStringExtra("notification_data");
      } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
        Uri mUri = getIntent().getData();
        if (mUri != null) {
          pendingUrl = String.valueOf(mUri);
        }
      }
    }
    // A pending URL with a scheme-parser activity skips the splash entirely.
    if (SchemeParserHolder.hasActivity() && pendingUrl != null) {
      SchemeParserHolder.startWithUrl(this, pendingUrl);
      finish();
    } else {
      ActivityManager is = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
      boolean canLaunch = true;

      // 得到系统运行的任务列表
      List<ActivityManager.RunningTaskInfo> runningTaskInfos = is.getRunningTasks(1024);
      if (!runningTaskInfos.isEmpty()) {
        String pkgName = getPackageName();
        int size = runningTaskInfos.size();
        for (int i = 0; i < size; i++) {
          ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(i);
          // 循环运行的任务，直到找到属于同一包名的任务。
          if (pkgName.equals(runningTaskInfo.baseActivity.getPackageName())) {
            if (runningTaskInfo.numActivities == 1) {
              break;
            }
            canLaunch = false;
            break;
          }
        }
      }
      // When launch is refused, no layout is set.
      if (!canLaunch) {
        finish();
      } else {
        setContentView(R.layout.activity_launcher);
        afterSetContentView();
        // 版本号
        ((TextView) findViewById(R.id.version_text)).setText(VersionUtil.getVersionName(this));
      }
    }
  }

  /**
   * 启动页全屏显示（广告与版本号）
   */
  private void afterSetContentView() {
    enableFullScreen();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_HOME:
      // Back and home are consumed, so the splash can't be dismissed by them.
      case KeyEvent.KEYCODE_BACK:
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Resuming with a target still pending starts it at once, without waiting for the ad.
    if (targetIntent != null) {
      Log.i("LauncherActivity", "onResume: " + targetIntent.getAction());
      onPermissionChanged();
    }
  }
}
