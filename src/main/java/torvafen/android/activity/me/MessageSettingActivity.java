/*
 * Lets the user set do-not-disturb for one chat, named by the id and type passed through launch,
 * and clear that chat's history. On create it asks the server for the chat's current state and
 * sets the switch to match. Toggling the switch sends the new value and reverts the switch if the
 * request fails. After each successful read or write, the local service is told whether
 * notifications are enabled, which is the inverse of the do-not-disturb flag.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.torvafen.hedone.api.ContactUserResourceImpl;
import com.torvafen.hedone.model.ContactGroup;
import com.torvafen.hedone.model.MsgRequest;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.SlipButton;

public class MessageSettingActivity extends BaseActivity {

	/**
	 * These extra keys must match the ones read in onCreate.
	 */
	public static void launch(Context context, long id, int type) {
		Intent intent = new Intent(context, MessageSettingActivity.class);
		intent.putExtra("mMenuId", id);
		intent.putExtra("mMenuType", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_setting);

		// If an extra is missing, both id and type fall back to -1, and that value is still sent
		// in requests.
		menuType = getIntent().getIntExtra("mMenuType", -1);
		menuId = getIntent().getLongExtra("mMenuId", -1);

		openSwitch = (SlipButton) findViewById(R.id.mMainSetOpen);
		openSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public final void onChanged(final boolean checked) {

				MsgRequest request = new MsgRequest();
				request.msgType = menuType;
				request.msgGroupId = menuId;
				request.value = checked;
				ContactUserResourceImpl.getInstance().updateNotDisturb(request, new HttpUIExecuter.ExecuteResultListener() {
					@Override
					public void onHttpResult(boolean b, Object r) {
						// If the request failed, the switch goes back to where it was; for
						// example, a switch just turned on is turned off again.
						if (!b) {
							openSwitch.setChecked(!checked);
						} else {
							// Without the service, only the server records the new value.
							if (null != serviceAidl) {
								try {
									// Checked means do-not-disturb is on, so notifications are
									// disabled by passing the inverse.
									serviceAidl.updateChatNotifyEnable(menuId, menuType, !checked);
								} catch (Exception ex) {
									Log.e("UI", "", ex);
								}
							}
						}
					}
				});

			}

		});
		// 清空记录
		findViewById(R.id.mUserMessageClear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {

					@Override
					public final void onConfirm() {
						try {
							// History is cleared only after confirmation and only through the
							// service, so with no service, confirming does nothing.
							if (null != serviceAidl) {
								serviceAidl.clearChatHistory(menuId, menuType);
							}
						} catch (Exception e) {
							Log.e("UI", "exception occur", e);
						}
					}
				}, null, MessageSettingActivity.this.getString(R.string.dialog_alert_title), MessageSettingActivity.this.getString(R.string.button_text_clear_tip), R.string.ok,
						R.string.cancel);
			}
		});

		// 获取全局群状态
		MsgRequest request = new MsgRequest();
		request.msgType = menuType;
		request.msgGroupId = menuId;
		ContactUserResourceImpl.getInstance().getContactGroup(request, new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean b, Object r) {
				// The cast runs before success is checked; a null result casts to null and is then
				// skipped.
				ContactGroup rep = (ContactGroup) r;
				if (b && rep != null) {
					openSwitch.setChecked(rep.notDisturb);

					if (null != serviceAidl) {
						try {
							serviceAidl.updateChatNotifyEnable(menuId, menuType, !rep.notDisturb);
						} catch (Exception ex) {
							Log.e("UI", "", ex);
						}
					}
				}
			}
		});
	}

	/**
	 * These hold the chat identity read from the intent, and the listeners read them when they
	 * fire.
	 */
	long menuId;
	int menuType;
	SlipButton openSwitch;

}
