/*
 * Binds this device to the push service under an alias and keeps the service's user tags in line
 * with the user's schools. PUSH_START binds the alias, which is the session key or, without one,
 * the device serial, and then syncs tags. PUSH_STOP unbinds it and reports the logout, and
 * RELOAD_TAGS syncs tags alone. A receiver registered at construction turns push broadcasts into a
 * launch of the main activity and keeps the forwarded intent in pushIntent.
 */
package torvafen.android.modules.push;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.PushManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.R;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.module.base.IModuleContainer;
import torvafen.android.module.base.ModuleTag;
import torvafen.android.modules.BaseModule;
import torvafen.android.modules.UserTagBuilder;
import torvafen.android.service.AppService;
import torvafen.android.service.PushIntentService;

/**
 * 把设备注册到个推
 * 
 */
public class ThirdPartyPushModule extends BaseModule {
	/**
	 * Holds the intent rebuilt from the last push broadcast that was handled; only PushReceiver
	 * sets it.
	 */
	public Intent pushIntent = null;
	private Context context;

	public ThirdPartyPushModule() {
		context = AppService.appContext;
		receiver = new PushReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intents.getIntentForPush());
		filter.setPriority(1);
		// Only senders holding the push permission reach this receiver; priority 1 places it among
		// the receivers of this ordered broadcast.
		context.registerReceiver(receiver, filter, Intents.getPushPermission(), null);

		// getInstance returns the module built most recently, or null before any is built.
		instance = this;
	}

	private static ThirdPartyPushModule instance;

	public static final ThirdPartyPushModule getInstance() {
		return instance;
	}

	@Override
	public final ModuleTag getTag() {
		return ModuleTag.PUSH_MODULE;
	}

	@Override
	public final void onMessage(ModuleTag sender, Message msg) {
		switch (msg.what) {
		case Msg.PUSH.PUSH_START:
			registerPush();
			break;
		case Msg.PUSH.PUSH_STOP:
			int userId = msg.arg1;
			// The finally block clears the session and the current class and reports
			// BL_LOGOUT_RESULT with the user id even when unbinding throws.
			try {
				alias = null;
				String token = Uris.getSessionKeyForReg();
				if (token != null) {
					Log.i("UI", "ThirdPartyPushModule -> unregisterGetuiPush");
					PushManager.getInstance().unBindAlias(context, token, true);
				}
			} catch (Exception e) {
				Log.e("UI", "ThirdPartyPushModule registerXGPush error", e);
			} finally {
				Uris.setSessionKey(null);
				Uris.setCurrentClass(-1L);
				broadcastMessage(Msg.BL.BL_LOGOUT_RESULT, userId, 0, null);
			}
			break;
		case Msg.PUSH.RELOAD_TAGS:
			syncUserTags();
			break;
		default:
			break;
		}
	}

	@Override
	public final void setContainer(IModuleContainer container) {
		this.container = container;
	}

	public final void registerPush() {
		try {
			String origAlias = Uris.getSessionKeyForReg();
			if (origAlias == null) {
				origAlias = DeviceUtil.getDeviceSn(context);
			}

			// Skips rebinding when this alias is already bound, so repeated PUSH_START messages do
			// nothing.
			if (CheckUtil.isEqual(alias, origAlias)) {
				return;
			}

			String cid = PushIntentService.getClientId();
			// alias is left unchanged on this early return, so a later PUSH_START tries again once
			// a client id exists.
			if (origAlias == null || cid == null) {
				Log.w("UI", "ThirdPartyPushModule -> registerGetuiPush can not register, alias:" + origAlias + ", cid:" + cid);
				return;
			}

			Log.i("UI", "ThirdPartyPushModule -> registerGetuiPush, alias:" + origAlias + ", cid:" + cid);
			PushManager.getInstance().bindAlias(context, origAlias);
			alias = origAlias;
			syncUserTags();
		} catch (Exception e) {
			Log.e("UI", "ThirdPartyPushModule registerXGPush error", e);
		}
	}

	private void syncUserTags() {
		UserTagBuilder.Builder builder = UserTagBuilder.newBuilder();
		List<SimpleClassModel> classes = LoginResultDAO.getSqlManager().getClasses();
		if (!CheckUtil.isEmpty(classes)) {
			for (SimpleClassModel classModel : classes) {
				builder.tags.add(UserTagBuilder.TagType.SCHOOL_USER.name() + "_" + classModel.getSchoolId());
			}
		}

		String cached = InformationDAO.getSqlManager().getValue(InfoType.CACHED_USER_TAGS);
		// If the cache is null and tags exist, that is a change. If both are empty, it is not.
		// Otherwise the cached string is split on ## and compared as a set. Example: a cache of
		// SCHOOL_USER_5##SCHOOL_USER_7 against the tags for schools 5 and 7 gives no change.
		boolean needChange = cached == null && !builder.tags.isEmpty() ? true : cached == null && builder.tags.isEmpty() ? false : !builder.tags.equals(new HashSet<String>(Arrays.asList(cached.split("##"))));
		if (needChange) {
			String transactionId = String.valueOf(System.currentTimeMillis());
			int resCode = PushManager.getInstance().setTag(context, builder.toTags(), transactionId);
			// The cache is written only on result 0, so a failed setTag is tried again on the next
			// sync.
			if (resCode == 0) {
				String str = builder.joinedNames();
				InformationDAO.getSqlManager().setValue(InfoType.CACHED_USER_TAGS, str);
			} else {
				UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
				if (userProfile != null) {
					// Errors while building the report are ignored, and the failure is logged only
					// when a user profile exists.
					try {
						String msg = String.format(Locale.US, "[User:%d, %s][ErrorCode:%d]", userProfile.getId(), userProfile.getCellphone(), resCode);
						msg += context.getString(R.string.feedback_format, Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT, VersionUtil.getVersionName(context), PushIntentService.getClientId());
						EventReport.trackEvent(EventReport.EventType.getui_settag_failed, msg);
					} catch (Exception ignore) {
					}
					Log.e("UI", "ThirdPartyPushModule Set user tags failed with resp code:" + resCode);
				}
			}
		}
	}

	private class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when an earlier receiver of the ordered broadcast set a non-zero result
			// code. Otherwise the broadcast passes on untouched.
			if (getResultCode() != 0) {
				pushIntent = intent;
				// The forwarded intent takes its action from the common.def.unique.key extra and
				// carries all of the original extras.
				Intent push = new Intent(intent.getStringExtra("common.def.unique.key"));
				push.putExtras(intent);
				pushIntent = push;
				Intent mainIntent = Intent.makeMainActivity(new ComponentName(context.getPackageName(), Intents.getLauncher()));
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.getApplicationContext().startActivity(mainIntent);
				// Aborting keeps lower-priority receivers from also handling this push.
				abortBroadcast();
			}
		}
	}

	private String alias;
	private PushReceiver receiver;

}
