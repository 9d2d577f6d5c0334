package torvafen.android.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.utils.upgrade.VersionUtil;

/**
 * 关于我们：显示应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于我们");
        TextView versionText = new TextView(this);
        versionText.setGravity(Gravity.CENTER);
        versionText.setText(getApplicationInfo().loadLabel(getPackageManager()) + "\n" + VersionUtil.getVersionName(this));
        setContentView(versionText);
    }
}
