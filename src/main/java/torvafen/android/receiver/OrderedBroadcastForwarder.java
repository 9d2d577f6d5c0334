package torvafen.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.modules.BLModule;
import torvafen.android.modules.push.ThirdPartyPushModule;
import torvafen.android.service.AppService;

/**
 * Relays an incoming push broadcast to the app's own push action once ThirdPartyPushModule exists.
 * It starts AppService first so the module can get registered.
 */
public class OrderedBroadcastForwarder extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent data) {

        // try to start AppService
        AppService.startAppService(context);

        final Intent intent = new Intent(Intents.getIntentForPush());
        intent.putExtras(data);
        if (data.hasExtra("notification_dataId") && VersionDefine.isTeacherVersion()) {
            long classId = data.getLongExtra("notification_dataId", -1);
            // Teacher builds only. A positive class id that differs from the current class
            // refreshes that class; the -1 default never does.
            if (classId > 0 && classId != Uris.getCurrentClass()) {
                BLModule bl = BLModule.getInstance();
                if (bl != null) {
                    bl.getDataSyncModule().syncClassesRelativeData(classId, false);
                }
            }
        }
        forwardWhenModuleReady(context, intent, 0, goAsync());

    }

    private void forwardWhenModuleReady(final Context context, final Intent i, final int retryCount, final PendingResult result) {
        // 为确保 ThirdPartyPushModule 已经在 AppService 中注册, 延时操作
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Polled every 500 ms with retryCount 0 to 5, so there are at most six checks, the
                // last about 3 s after onReceive. If the module is still missing then, the intent
                // is dropped without being forwarded. The broadcast stays pending until then.
                if (ThirdPartyPushModule.getInstance() != null) {
                    // 转发消息
                    context.sendOrderedBroadcast(i, null);
                    result.abortBroadcast();
                    result.finish();
                } else if (retryCount < 5) {
                    Log.e("UI", "--------------delayForWaitModuleInit--------------");
                    forwardWhenModuleReady(context, i, retryCount + 1, result);
                } else {
                    result.finish();
                }
            }
        }, 500);
    }

}
