package torvafen.android.activity.guide;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.po.NeedLoginType;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.upgrade.VersionUtil;

/**
 * 引导页：版本号变化后由LauncherActivity打开（extra "currentVersion" 为上一次的版本号），
 * 点击开始后按登录状态进入登录页或主页面，与LauncherActivity的跳转相同。
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.NoTitleTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ((TextView) findViewById(R.id.guide_version)).setText(VersionUtil.getVersionName(this));
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeedLoginType isLogin = NeedLoginType.NEED_LOGIN;
                try {
                    isLogin = serviceAidl.checkNeedLogin();
                } catch (Exception e) {
                    Log.e("UI", "GuideActivity checkNeedLogin Exception:", e);
                }
                // 老师版本未登录转向登录页面，否则进入主页面。
                boolean toLogin = isLogin == NeedLoginType.NEED_LOGIN && VersionDefine.isTeacherVersion();
                startActivity(toLogin ? Intents.getLoginIntent() : Intents.getMainIntent());
                finish();
            }
        });
    }
}
