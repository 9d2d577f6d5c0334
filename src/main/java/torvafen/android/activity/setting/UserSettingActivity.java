/*
 * User-level settings screen built on BaseSettingActivity. It shows the server address as a toast
 * in the test environment. It also sets the new-version badge once the service connects and again
 * on tab-tip or sync messages.
 */
package torvafen.android.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;

import com.tencent.bugly.beta.Beta;

import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.UrisServerDefine;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.upgrade.VersionUtil;

public class UserSettingActivity extends BaseSettingActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onPermissionChanged();

		if (VersionUtil.isTestEnv()) {
			AlertUtil.showToast(UrisServerDefine.DEFAULT_SERVER_ADDR);
		}
	}

	@Override
	public final SettingType getSettingType() {
		return SettingType.USER_SETTING;
	}

	@Override
	protected final void onServiceReady(IServiceAIDL service) {
		super.onServiceReady(service);
		setupViews();
	}
	
	private void setupViews(){
		if(newSettingCounter != null && versionPreference != null){
			// The badge shows when the upgrade library reports upgrade info, and otherwise follows
			// versionPreference.hasNewVersion(). Nothing happens if either view is missing.
			ViewUtil.setVisible(newSettingCounter, (Beta.getUpgradeInfo()!=null) ? true : versionPreference.hasNewVersion());
		}
	}

	@Override
	protected final void onForceExit() {
		loadingDialog.dismiss();
		
		// Teacher builds open the login screen before finishing. Every build finishes this screen.
		if (VersionDefine.isTeacherVersion()) {
			startActivity(new Intent(Intents.getLoginIntent()));
		}
		finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected final void onMessageReceived(Message msg) {
		// Only these two messages are handled. Others are ignored, and the base handler is not
		// called.
		switch(msg.what){
			case Msg.BL.BL_MAIN_TAB_TIP:
			case Msg.BL.SYNC_DATA_RESULT:
				setupViews();
				break;
		}
	}
}
